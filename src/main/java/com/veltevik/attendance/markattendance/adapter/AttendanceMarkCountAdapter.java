/*
 * Fills a RecyclerView with one row per StudentAttendanceCount, and each row shows a colored
 * circle, the mark's name and the count. onCreateViewHolder inflates the row layout, and
 * MarkCountHolder looks up its three views once. onBindViewHolder then reads the item at the given
 * position and fills those views. The circle color comes from the mark's color name through
 * getColor, which maps a fixed set of names to color ints and falls back to white. The list given
 * to the constructor is kept by reference, and getItemCount calls size() on it, so it must not be
 * null.
 */
package com.veltevik.attendance.markattendance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.resources.erp.R;
import com.veltevik.attendance.markattendance.modal.StudentAttendanceCount;

import java.util.List;

public class AttendanceMarkCountAdapter extends RecyclerView.Adapter<AttendanceMarkCountAdapter.MarkCountHolder> {
    private List<StudentAttendanceCount> mAttendanceCounts;
    private Context mContext;

    public AttendanceMarkCountAdapter(List<StudentAttendanceCount> mAttendanceCounts, Context mContext) {
        this.mAttendanceCounts = mAttendanceCounts;
        this.mContext = mContext;
    }

    @Override
    public MarkCountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_mark_count_adapter, parent, false);
        return new MarkCountHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceMarkCountAdapter.MarkCountHolder holder, int position) {
        GradientDrawable drawable;
        // mutate() so each row's circle keeps its own color instead of sharing one state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_black, null).mutate();
        } else {
            drawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_black).mutate();
        }
        // If the mark or its color is null, the circle keeps the drawable's own color. The name is
        // uppercased first, so "green" and "Green" both match the "GREEN" case.
        if (mAttendanceCounts.get(position).getMark() != null
                && mAttendanceCounts.get(position).getMark().getColor() != null) {
            drawable.setColor(getColor(mAttendanceCounts.get(position).getMark().getColor().toUpperCase()));
        }
        // setBackground exists only from API 16. Below that the raw resource is set instead, so
        // the mark color set above is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.attendanceColor.setBackground(drawable);
        } else {
            holder.attendanceColor.setBackgroundResource(R.drawable.circle_black);
        }
        // The name is written only when it is non-null and non-empty; otherwise the label is left
        // unchanged.
        if (mAttendanceCounts.get(position).getMark() != null &&
                mAttendanceCounts.get(position).getMark().getName() != null
                && !mAttendanceCounts.get(position).getMark().getName().isEmpty()) {
            holder.attendanceName.setText(mAttendanceCounts.get(position).getMark().getName());
        }
        // String.valueOf turns the count into its decimal text, so 12 becomes "12".
        holder.attendanceCount.setText(String.valueOf(mAttendanceCounts.get(position).getCount()));
    }

    @Override
    public int getItemCount() {
        return mAttendanceCounts.size();
    }

    /**
     * Holds the row's views so that binding does not repeat findViewById. attendanceColor is a
     * plain View because only its background is used.
     */
    class MarkCountHolder extends RecyclerView.ViewHolder {
        View attendanceColor ;
        TextView attendanceName;
        TextView attendanceCount;

        MarkCountHolder(View itemView) {
            super(itemView);
            attendanceColor = itemView.findViewById(R.id.attendance_color);
            attendanceName = (TextView) itemView.findViewById(R.id.attendance_type_label);
            attendanceCount = (TextView) itemView.findViewById(R.id.attendance_count);
        }
    }

    /**
     * Expects an uppercase name, which onBindViewHolder supplies; a null name would throw, and the
     * caller's null check prevents that. "VIOLET" maps to Color.MAGENTA. "ORANGE" is parsed from a
     * hex string because Color has no orange constant. Any other name, for example "PINK", gives
     * white.
     */
    private int getColor(String color){
        int colorCode;
        switch (color){
            case "YELLOW" : colorCode = Color.YELLOW;
                break;
            case "GREEN" : colorCode = Color.GREEN;
                break;
            case "RED" : colorCode = Color.RED;
                break;
            case "VIOLET" : colorCode = Color.MAGENTA;
                break;
            case "BLUE" : colorCode = Color.BLUE;
                break;
            case "ORANGE" : colorCode = Color.parseColor("#FFA500");
                break;
            default: colorCode = Color.WHITE;
        }
        return colorCode;

    }
}
