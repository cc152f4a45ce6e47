/*
 * Draws one horizontal row of timetable cells, one cell per TimeTable in the list it is given.
 * Each cell's text and colours are chosen from the entry's name: weekday or "Blank" headers, names
 * holding a ":" as time headers, "Free" cells, and a highlight for the cell whose position equals
 * ERPModel.currentDay. A tap on a cell passes that cell's TimeTable to the click listener. The
 * holder sets every cell to the column width in ERPModel.width.
 */
package com.gartetro;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.resources.erp.util.ApplicationGlobal;
import com.gartetro.model.TimeTable;
import com.utils.ERPModel;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class CustomRecyclerAdapter extends RecyclerView.Adapter<CustomRecyclerAdapter.CustomViewHolder> {

    /**
     * May be null; taps are then ignored, because the check happens when the click arrives.
     */
    RecyclerViewClickListener recyclerViewClickListener;
    /**
     * The list is kept as given, not copied, so getItemCount and binding follow any later changes
     * made to it by the caller.
     */
    private ArrayList<TimeTable> _weekdays;
    private int position;

    public CustomRecyclerAdapter(ArrayList<TimeTable> weekDays, RecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
        this._weekdays = weekDays;
        // Calls size() on the list, so a null list fails here rather than on the first bind.
        Log.d("some", "" + _weekdays.size());
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.week_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Only the most recently bound position is kept; it is overwritten on every bind.
        this.position = position;
        final TimeTable timeTable = _weekdays.get(position);

        // A null or empty name gets no text or styling, but it still receives a click listener
        // below.
        if (_weekdays.get(position).getName() != null && !_weekdays.get(position).getName().equals("")) {
            // matches() must match the whole name, so "Monday" or "Mon 1" does not count as a
            // header.
            if (_weekdays.get(position).getName().matches("Mon|Tue|Wed|Thu|Fri|Sat|Sun|Blank")) {

                if (position == ERPModel.currentDay) {
                    holder.weekDay.setTextColor(Color.parseColor("#CCFF66"));
                } else {
                    holder.weekDay.setTextColor((ApplicationGlobal.getContext().getResources().getColor(R.color.white)));
                }
                holder.weekDay.setBackgroundColor((ApplicationGlobal.getContext().getResources().getColor(R.color.colorPrimaryDark)));
                holder.weekDayRightborder.setVisibility(View.GONE);
            }

            // Period headers built by ListRecyclerAdapter look like "PERIOD 1\n09:00\n09:45", so
            // the ":" selects small white text with both borders hidden.
            if (_weekdays.get(position).getName().indexOf(":") != -1) {
                holder.weekDay.setTextColor((ApplicationGlobal.getContext().getResources().getColor(R.color.white)));
                holder.weekDay.setBackgroundColor((ApplicationGlobal.getContext().getResources().getColor(R.color.colorPrimaryDark)));
                holder.weekDay.setTextSize(10);
                holder.weekDayRightborder.setVisibility(View.GONE);
                holder.weekDayBottomborder.setVisibility(View.GONE);

            }

            // "Blank" cells are styled as headers above but keep whatever text the view already
            // had.
            if (!_weekdays.get(position).getName().equals("Blank")) {
                holder.weekDay.setText(_weekdays.get(position).getName());
            }
            // Runs after the header styling, so a "Free" cell always ends up in the free-period
            // colour.
            if (_weekdays.get(position).getName().equals("Free")) {
                holder.weekDay.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.freePeriod));
            }

            // This list has "space" where the header test has "Blank", so a "Blank" cell at the
            // current-day position is highlighted as well.
            if (position == ERPModel.currentDay && !_weekdays.get(position).getName().matches("Mon|Tue|Wed|Thu|Fri|Sat|Sun|space")) {
                holder.weekDay.setBackgroundColor((ApplicationGlobal.getContext().getResources().getColor(R.color.selectedDayBackgroundColor)));

            }
        }
        // The listener captures this row's TimeTable, so a recycled view reports the entry it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onClick(timeTable);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return _weekdays.size();
    }


    /**
     * Looks up the three text views once and fixes their sizes. The bottom border is 3 pixels high
     * and the text cell and border are ERPModel.width wide, truncated to an int.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView weekDay;
        TextView weekDayRightborder;
        TextView weekDayBottomborder;

        public CustomViewHolder(View itemView) {
            super(itemView);
            weekDay = (TextView) itemView.findViewById(R.id.weektxt);
            weekDayRightborder = (TextView) itemView.findViewById(R.id.weektxtborderright);
            weekDayBottomborder = (TextView) itemView.findViewById(R.id.weektxtborderbottom);

            weekDayBottomborder.setBackgroundColor(ApplicationGlobal.getContext().getResources().getColor(R.color.textLabelColor));
            RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams((int) ERPModel.width, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramsTxt.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.weektxt);
            weekDay.setLayoutParams(paramsTxt);

            RelativeLayout.LayoutParams paramsTime = new RelativeLayout.LayoutParams((int) ERPModel.width, 3);
            paramsTime.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.weektxtborderbottom);
            weekDayBottomborder.setLayoutParams(paramsTime);
        }

    }
}
