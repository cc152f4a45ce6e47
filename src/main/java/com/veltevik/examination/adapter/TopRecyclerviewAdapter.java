/*
 * Shows the staff's grades as a row of tinted circular labels and passes the tapped Grades object
 * to the click listener. The adapter keeps the list reference it gets from ERPModel.staff at
 * construction and reads it for every bind and count.
 */
package com.veltevik.examination.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.veltevik.examination.modal.Grades;
import com.utils.ERPModel;

import java.util.List;

public class TopRecyclerviewAdapter extends RecyclerView.Adapter<TopRecyclerviewAdapter.ViewHolder> {
    /**
     * Evaluated during construction, before the constructor body runs. ERPModel.staff must already
     * be set, or construction fails with a NullPointerException.
     */
    List<Grades> mGradesList = ERPModel.staff.getGradesInMarks();
    Context mContext;
    RecyclerViewClickListener mRecyclerViewClickListener;

    public TopRecyclerviewAdapter(Context context, RecyclerViewClickListener recyclerViewClickListener) {
        mContext = context;
        mRecyclerViewClickListener = recyclerViewClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.top_sheet_recyclerview_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Grades grade = mGradesList.get(position);

        GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circular_blue);

        // mutate() gives this label its own drawable state, so setting the color does not change
        // other drawables loaded from the same resource.
        GradientDrawable backgroundDrawable = (GradientDrawable) gradientDrawable.mutate();
        backgroundDrawable.setColor(mContext.getResources().getColor(R.color.examination_grade_color));
        holder.markText.setBackgroundDrawable(backgroundDrawable);
        holder.markText.setText(grade.getName());
        // The grade is captured on each bind, so a recycled label reports the grade it currently
        // shows.
        holder.markText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
               mRecyclerViewClickListener.onClick(grade);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mGradesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView markText;

        public ViewHolder(View itemView) {
            super(itemView);
            markText = (TextView) itemView.findViewById(R.id.marks_item_textview);

        }
    }
}
