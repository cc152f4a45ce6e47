/*
 * Lists attendance mark types as rows, one per OverviewMarkCount in the list given to the
 * constructor, each with a coloured circle, a display name and a count. Binding reads the mark's
 * colour name, maps it through getColor to an Android colour int and paints a circle drawable with
 * it before setting the name and count text.
 */
package com.veltevik.attendance.myattendance.adapter;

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
import com.veltevik.attendance.myattendance.modal.OverviewMarkCount;

import java.util.List;

public class AttendanceOverviewAdapter extends RecyclerView.Adapter<AttendanceOverviewAdapter.OverviewHolder> {

    private List<OverviewMarkCount> mOverviewMarkCounts;
    private Context mContext;

    /**
     * Constructor
     *
     * @param markCounts List of {@link OverviewMarkCount}
     * @param context    {@link Context}
     */
    public AttendanceOverviewAdapter(List<OverviewMarkCount> markCounts, Context context) {
        // The list is kept by reference, and its size is the row count.
        mOverviewMarkCounts = markCounts;
        mContext = context;
    }

    @Override
    public OverviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_mark_count_adapter, parent, false);
        return new OverviewHolder(view);
    }

    @Override
    public void onBindViewHolder(OverviewHolder holder, int position) {
        GradientDrawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mutate gives this row its own drawable state, so the setColor call below does not
            // recolour other circles loaded from the same resource.
            drawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_black, null).mutate();
        } else {
            drawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_black);
        }
        // The colour name is upper-cased before lookup, so "green" and "Green" both map to
        // Color.GREEN.
        drawable.setColor(getColor(mOverviewMarkCounts.get(position).getAttendanceMark().getColor().getName().toUpperCase()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.attendanceColor.setBackground(drawable);
        } else {

            // Below Jelly Bean the plain resource is set as background, so the colour chosen above
            // is not shown there.
            holder.attendanceColor.setBackgroundResource(R.drawable.circle_black);
        }
        holder.attendanceName.setText(mOverviewMarkCounts.get(position).getDisplayName());
        holder.attendanceCount.setText(String.valueOf(mOverviewMarkCounts.get(position).getCount()));
    }

    /**
     * Maps an upper-case colour name to an ARGB int. VIOLET becomes Color.MAGENTA, ORANGE is
     * parsed from its hex string, and any name not listed falls back to white.
     */
    private int getColor(String color) {
        int finalColor;
        switch (color) {
            case "GREEN":
                finalColor = Color.GREEN;
                break;
            case "BLUE":
                finalColor = Color.BLUE;
                break;
            case "RED":
                finalColor = Color.RED;
                break;
            case "VIOLET":
                finalColor = Color.MAGENTA;
                break;
            case "ORANGE":
                finalColor = Color.parseColor("#FFA500");
                break;
            case "YELLOW":
                finalColor = Color.YELLOW;
                break;
            default:
                finalColor = Color.WHITE;
                break;
        }
        return finalColor;
    }

    @Override
    public int getItemCount() {
        return mOverviewMarkCounts.size();
    }

    class OverviewHolder extends RecyclerView.ViewHolder {
        View attendanceColor;
        TextView attendanceName, attendanceCount;

        /**
         * Views are looked up once per holder, so binding only sets values.
         */
        OverviewHolder(View view) {
            super(view);
            attendanceColor = view.findViewById(R.id.attendance_color);
            attendanceName = (TextView) view.findViewById(R.id.attendance_type_label);
            attendanceCount = (TextView) view.findViewById(R.id.attendance_count);
        }
    }
}
