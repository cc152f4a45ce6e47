/*
 * Shows one card per TeacherSubject in a RecyclerView, each with the subject name, a class-section
 * label and an icon glyph. A tap on a card hands the subject to an optional click listener. The
 * list passed to the constructor is read directly on every bind and count, so changes to it appear
 * only after the adapter is notified.
 */
package com.veltevik.examination.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.veltevik.examination.modal.TeacherSubject;
import com.utils.ERPModel;

import java.util.List;

public class ExaminationHomeScreenAdapter extends RecyclerView.Adapter<ExaminationHomeScreenAdapter.TeacherViewHoler> {
    private List<TeacherSubject> mListofClasses;

    private Context mContext;
    private RecyclerViewClickListener mRecyclerViewClickListener;

    public ExaminationHomeScreenAdapter(List<TeacherSubject> listofClasses, Context context, RecyclerViewClickListener recyclerViewClickListener) {
        this.mListofClasses = listofClasses;
        this.mContext=context;
        this.mRecyclerViewClickListener=recyclerViewClickListener;
    }


    @Override
    public TeacherViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card the RecyclerView's
        // layout params but leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.examination_main_screen_item, parent, false);
        TeacherViewHoler teacherViewHoler=new TeacherViewHoler(view);
        return teacherViewHoler;
    }

    @Override
    public void onBindViewHolder(TeacherViewHoler holder, final int position) {
        final TeacherSubject teacherSubject=mListofClasses.get(position);

        holder.subjectName.setText(teacherSubject.getSubjectName());
        // Class and section are joined with a hyphen, so class "10" and section "B" read "10-B".
        holder.sectionName.setText(teacherSubject.getClassName()+"-"+teacherSubject.getSectionName());

        // The icon is text drawn in the shared subject typeface. The subject name is the key into
        // ERPModel.subjectsIconCode, and names without an entry fall back to a fixed glyph.
        holder.subjectImage.setTypeface(ERPModel.subjectTypeface);
        if (ERPModel.subjectsIconCode.containsKey(teacherSubject.getSubjectName())) {
            holder.subjectImage.setText(ERPModel.subjectsIconCode.get(teacherSubject.getSubjectName()));
        } else {
            holder.subjectImage.setText("e");
        }


        holder.subjectCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, so with none set a tap on the card does nothing. The
                // item is looked up again using the position captured at bind time.
                if(null!=mRecyclerViewClickListener)
                    mRecyclerViewClickListener.onClick(mListofClasses.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListofClasses.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding needs no further
     * findViewById calls.
     */
    public class TeacherViewHoler extends RecyclerView.ViewHolder {
        CardView subjectCardview;
        TextView subjectName;
        TextView sectionName;
        TextView subjectImage;

        public TeacherViewHoler(View itemView) {
            super(itemView);
            subjectCardview=(CardView)itemView.findViewById(R.id.subject_card_view);
            subjectName=(TextView)itemView.findViewById(R.id.subject_name);
            sectionName=(TextView)itemView.findViewById(R.id.section_name);
            subjectImage=(TextView)itemView.findViewById(R.id.subject_image);
        }
    }
}
