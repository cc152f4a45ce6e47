/*
 * Shows the available Mark entries as coloured badges, and tapping a badge reports its position to
 * a RecyclerViewClickListener. Each badge fill comes from the mark's colour name in colourMap,
 * with white used for a null or unknown name. Yellow marks get black text and all others get
 * white.
 */
package com.veltevik.attendance.markattendance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.veltevik.attendance.markattendance.modal.Mark;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopMarkSheetAdapter extends RecyclerView.Adapter<TopMarkSheetAdapter.MyViewHolder> {

    Context mContext;
    List<Mark> mMarkList;
    private RecyclerViewClickListener mRecyclerViewClickListener;
    LayoutInflater mLayoutInflater;
    /**
     * Case-sensitive table from colour name to colour, built the same way as in MarkListAdapter;
     * Violet maps to Color.MAGENTA.
     */
    Map<String, Integer> colourMap = new HashMap<String, Integer>();


    public TopMarkSheetAdapter(List<Mark> markList, Context context, RecyclerViewClickListener recyclerViewClickListener) {
        mContext = context;
        mMarkList = markList;
        mRecyclerViewClickListener = recyclerViewClickListener;
        mLayoutInflater = LayoutInflater.from(mContext);
        createColourMap();
    }

    /**
     * Replaces the list and rebinds every badge, which also refreshes the positions captured by
     * the click listeners.
     */
    public void setMarkList(List<Mark> markList) {
        mMarkList = markList;
        notifyDataSetChanged();
    }

    private void createColourMap() {
        colourMap.put("Red", Color.RED);
        colourMap.put("Violet", Color.MAGENTA);
        colourMap.put("Green", Color.GREEN);
        colourMap.put("Yellow", Color.YELLOW);
        colourMap.put("Blue", Color.BLUE);
        colourMap.put("Orange", Color.parseColor("#FFA500"));
        colourMap.put("Green", Color.GREEN);
        colourMap.put("Pink", Color.parseColor("#FF69B4"));
    }

    @Override
    public TopMarkSheetAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params declared on the item's root are not
        // applied and RecyclerView supplies defaults.
        View view = mLayoutInflater.inflate(R.layout.top_sheet_recyclerview_item, null, false);
        TopMarkSheetAdapter.MyViewHolder myviewHolder = new TopMarkSheetAdapter.MyViewHolder(view);
        return myviewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Mark mark = mMarkList.get(position);
        // The item background must be a GradientDrawable. mutate() gives each badge its own shape
        // state, so setColor does not recolour the other badges.
        GradientDrawable bgShape = (GradientDrawable) holder.markText.getBackground().mutate();
        // Checks the name for null before the lookup. For example, Blue fills with Color.BLUE,
        // while blue in lower case or a missing colour falls back to white.
        if (mark.getColor() != null && colourMap.get(mark.getColor()) != null) {
            bgShape.setColor(colourMap.get(mark.getColor()));
        } else {
            bgShape.setColor(Color.WHITE);
        }
        holder.markText.setText(mark.getMark());
        if (mark.getColor() != null && mark.getColor().equalsIgnoreCase("Yellow")) {
            holder.markText.setTextColor(Color.BLACK);
        } else {
            holder.markText.setTextColor(Color.WHITE);
        }

        holder.markText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecyclerViewClickListener != null) {
                    // Sends the bind-time position; when the listener is null, taps do nothing.
                    mRecyclerViewClickListener.onClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current mark list, which must be non-null because it is read without a check.
        return mMarkList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView markText;

        public MyViewHolder(View itemView) {
            super(itemView);
            markText = (TextView) itemView.findViewById(R.id.marks_item_textview);
        }

    }
}
