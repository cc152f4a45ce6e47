/*
 * Binds a list of Period cells to the timetable grid, one week_item view per entry, and styles
 * each cell by the text of its name. Day-name cells such as "Mon" or "Blank" and time labels
 * containing ":" get the dark header background with both borders hidden. The header cell whose
 * week name is today is tinted, and period cells at the position held in ERPModel.currentDay get
 * the selected background. A click on any cell hands its Period to the listener passed to the
 * constructor.
 */
package com.veltevik.timetable.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.resources.erp.util.ApplicationGlobal;
import com.veltevik.timetable.modal.Period;
import com.utils.ERPModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class StaffCustomRecyclerAdapter extends RecyclerView.Adapter<StaffCustomRecyclerAdapter.CustomViewHolder> {
    private int position;
    RecyclerViewClickListener recyclerViewClickListener;
    /**
     * The adapter holds the caller's list reference, so getItemCount and binding always read its
     * current contents.
     */
    private ArrayList<Period> _weekdays;
    public StaffCustomRecyclerAdapter(ArrayList<Period> weekdays,RecyclerViewClickListener recyclerViewClickListener) {
        this._weekdays=weekdays;
        this.recyclerViewClickListener=recyclerViewClickListener;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.week_item, parent, false);
        CustomViewHolder holder = new CustomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        this.position=position;
        // Held in a final local so the click listener below reports the Period bound at this
        // moment, not a later one.
        final Period timeTable=_weekdays.get(position);
        // A null or empty name skips all styling and text, so the cell keeps whatever its view
        // already shows.
        if(_weekdays.get(position).getName()!=null&&!_weekdays.get(position).getName().isEmpty())
        {
            // matches needs the whole name to match, so "Mon" or "Blank" qualifies but "Monday"
            // does not.
            if(_weekdays.get(position).getName().matches("Mon|Tue|Wed|Thu|Fri|Sat|Sun|Blank"))
            {
                // Today's full English day name, e.g. "Wednesday", compared with getWeekName so
                // only the header for the current day gets the bright text colour.
                String weekday_name = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(System.currentTimeMillis());
                if(timeTable.getWeekName()!=null) {
                    if (timeTable.getWeekName().equals(weekday_name)) {
                        holder.weekDay.setTextColor(Color.parseColor("#CCFF66"));
                    } else {
                        holder.weekDay.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.daysColor));
                    }
                }
                holder.weekDay.setBackgroundColor(ApplicationGlobal.getContext().getResources().getColor(R.color.colorPrimaryDark));
                holder.weekDayRightborder.setVisibility(View.GONE);
                holder.weekDayBottomborder.setVisibility(View.GONE);
            }
            // Any name containing ":", such as "09:00", is styled as a smaller time label on the
            // header background.
            if(_weekdays.get(position).getName().indexOf(":")!=-1)
            {
                holder.weekDay.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.white));
                holder.weekDay.setBackgroundColor(ApplicationGlobal.getContext().getResources().getColor(R.color.colorPrimaryDark));
                holder.weekDay.setTextSize(10);
                holder.weekDayRightborder.setVisibility(View.GONE);
                holder.weekDayBottomborder.setVisibility(View.GONE);
            }
            // "Blank" cells receive no text, so they stay empty headers.
            if(!_weekdays.get(position).getName().equals("Blank")) {
                holder.weekDay.setText(_weekdays.get(position).getName());
            }
            if(_weekdays.get(position).getName().equals("Free")){
                holder.weekDay.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.freePeriod));
            }

            // The adapter position is compared directly with ERPModel.currentDay; day names and
            // "space" are excluded so only period cells get the selected background.
            if(position==ERPModel.currentDay){
                if(!_weekdays.get(position).getName().matches("Mon|Tue|Wed|Thu|Fri|Sat|Sun|space")) {
                    holder.weekDay.setBackgroundColor(ApplicationGlobal.getContext().getResources().getColor(R.color.selectedDayBackgroundColor));
                }
            }
        }

        // Set on every bind, replacing the previous listener of a recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recyclerViewClickListener!=null) {
                    recyclerViewClickListener.onClick(timeTable);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return _weekdays.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView weekDay;
        TextView weekDayRightborder;
        TextView weekDayBottomborder;
        public CustomViewHolder(View itemView) {
            super(itemView);
            weekDay = (TextView) itemView.findViewById(R.id.weektxt);
            weekDayRightborder=(TextView)itemView.findViewById(R.id.weektxtborderright);
            weekDayBottomborder=(TextView)itemView.findViewById(R.id.weektxtborderbottom);
            weekDayBottomborder.setBackgroundColor(ApplicationGlobal.getContext().getResources().getColor(R.color.light_grey));
            // Cell width comes from ERPModel.width cast to int, so a width of 120.7 becomes 120
            // pixels; the bottom border below is 3 pixels high.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ERPModel.width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.weektxt);
            weekDay.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) ERPModel.width,3);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.weektxtborderbottom);
            weekDayBottomborder.setLayoutParams(params1);
        }
    }
}
