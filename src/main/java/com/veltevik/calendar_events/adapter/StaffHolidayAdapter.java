/*
 * Binds a mixed list of header rows and holiday rows to a RecyclerView. Each Holidays entry's view
 * type picks the layout: type 1 inflates a header that shows its header name, and any other type
 * inflates a card with month, day, name, date range and description. Tapping a card toggles its
 * description between one line and full length, and the current state is kept in the description
 * view's tag.
 */
package com.veltevik.calendar_events.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteRo.model.Holidays;
import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.utils.ERPUtil;

import java.util.Date;
import java.util.List;

public class StaffHolidayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference: the list built by the fragment's setInfo is indexed directly, with no
     * copy.
     */
    List<Holidays> holidaysList;
    String uri;
    RecyclerViewClickListener recyclerViewClickListener;

    public StaffHolidayAdapter(List<Holidays> holidaysDataList, RecyclerViewClickListener recyclerViewClickListener) {
        this.holidaysList = holidaysDataList;
        this.recyclerViewClickListener=recyclerViewClickListener;
    }

    @Override
    public int getItemCount() {
        return holidaysList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the entry's own view type, so onCreateViewHolder and onBindViewHolder branch on
        // the same value for a given position.
        return holidaysList.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // view type 1 is a header row
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_issue_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_vacation_list_adapter, parent, false);
            viewHolder =  new CustomViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holidays rowData = holidaysList.get(position);
        if (getItemViewType(position) == 1) {
            HeaderViewHolder customViewHolder = (HeaderViewHolder) viewHolder;
            customViewHolder.headerTextView.setText(rowData.getHeaderName());
        }else {
            final CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
            // Both dates are turned into timestamps first, so that equality can tell a one-day
            // entry from a range.
            long lastDayStamp = ERPUtil.convertStringToTimestamp(rowData.getDATE());
            long firstDayStamp = ERPUtil.convertStringToTimestamp(rowData.getTODATE());
            // TODATE holds the server's DATE, the first day: the fragments cross the two keys
            customViewHolder.text_month.setText(ERPUtil.getMonthFromDate(new Date(firstDayStamp)));
            // Month and day number both come from the first day, so a first day on the 5th shows 5
            // in the date field.
            int dayValue = ERPUtil.getDateFromDate(new Date(firstDayStamp));
            customViewHolder.text_date.setText(dayValue + "");
            customViewHolder.text_holiday.setText(rowData.getName());
            // Equal timestamps show a single date; otherwise the text shows the first day, then
            // "to", then the last day, each in ERPUtil's date format.
            if (lastDayStamp == firstDayStamp) {
                customViewHolder.text_holiday_date_range.setText(ERPUtil.changeDateFormat(new Date(firstDayStamp)));
            } else {
                customViewHolder.text_holiday_date_range.setText(ERPUtil.changeDateFormat(new Date(firstDayStamp)) + " to " + ERPUtil.changeDateFormat(new Date(lastDayStamp)));
            }
            // The description counts as present when it is non-null and is not the text null in
            // any letter case.
            if (rowData.getDescription() != null && !(rowData.getDescription() != null && rowData.getDescription().equalsIgnoreCase("null"))) {
                customViewHolder.text_discription.setText(rowData.getDescription());
                // Tag 0 means collapsed to one line and tag 1 means expanded. The tag is set again
                // on every bind because holders are reused for other rows.
                customViewHolder.text_discription.setTag(0);
                customViewHolder.text_discription.setMaxLines(1);
            } else {
                // A missing description shows NA with tag 1, so the first tap collapses it to one
                // line and the next tap expands it.
                customViewHolder.text_discription.setText("NA");
                customViewHolder.text_discription.setTag(1);
            }
            // tapping the card toggles the description between one line and full text
            customViewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tags are compared by reference. This matches because setTag(0) and
                    // setTag(1) box through Integer.valueOf, which returns the same cached Integer
                    // objects for small values.
                    if (customViewHolder.text_discription.getTag() == Integer.valueOf(0)) {
                        customViewHolder.text_discription.setMaxLines(Integer.MAX_VALUE);
                        customViewHolder.text_discription.setTag(1);
                    } else if (customViewHolder.text_discription.getTag() == Integer.valueOf(1)) {
                        customViewHolder.text_discription.setMaxLines(1);
                        customViewHolder.text_discription.setTag(0);
                    }
                }
            });
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView headerTextView;

        private HeaderViewHolder(View view) {
            super(view);
            // Only the current_issue_header text view of the header layout is bound.
            headerTextView = (TextView) view.findViewById(R.id.current_issue_header);
        }
    }

 static class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parentLayout;
        CardView card_view;
        TextView text_discription_more;
        TextView text_holiday,text_month,text_date,text_holiday_date_range,text_discription;

        public CustomViewHolder(View view) {
            super(view);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            text_holiday = (TextView) itemView.findViewById(R.id.holidayText);
            text_month = (TextView) itemView.findViewById(R.id.monthValue);
            text_date = (TextView) itemView.findViewById(R.id.dateValue);
            text_holiday_date_range= (TextView) itemView.findViewById(R.id.holidayDateRange);
            text_discription = (TextView) itemView.findViewById(R.id.holidayDisc);
        }
    }
}
