/*
 * Renders a mixed list of header rows and event cards. Each Holidays item decides its own row kind
 * through getViewType: 1 selects the header layout and holder, anything else the card layout.
 * onBindViewHolder casts the holder by the same test, so both methods must agree on the value.
 * Cards show the start date split into month and day, a date range, and a one-line description
 * that expands or collapses when the card is tapped.
 */
package com.cyteRo;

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

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Holidays> holidaysList;
    private RecyclerViewClickListener recyclerViewClickListener;
    private Calendar mCalendar;
    private int CURRENT_MONTH;

    public HolidayEventAdapter(List<Holidays> holidaysDataList, RecyclerViewClickListener mRecyclerViewClickListener) {
        this.holidaysList = holidaysDataList;
        this.recyclerViewClickListener = mRecyclerViewClickListener;
        CURRENT_MONTH = Calendar.getInstance().get(Calendar.MONTH);
        mCalendar = Calendar.getInstance();
    }

    @Override
    public int getItemCount() {
        return holidaysList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows exist only if the list passed in contains items whose view type is 1.
        return holidaysList.get(position).getViewType();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final Holidays holiday = holidaysList.get(position);
        if (getItemViewType(position) == 1) {
            HeaderViewHolder headerViewHolder = ((HeaderViewHolder) viewHolder);
            headerViewHolder.headerTextView.setText(holiday.getHeaderName());

        } else {
            final CustomViewHolder viewHolder1 = (CustomViewHolder) viewHolder;
            // fromDate and toDate are epoch milliseconds wrapped in java.util.Date; the month text
            // and the day number both come from fromDate.
            viewHolder1.textMonth.setText(ERPUtil.getMonthFromDate(new java.util.Date(holiday.getFromDate())));
            int date = ERPUtil.getDateFromDate(new java.util.Date(holiday.getFromDate()));
            viewHolder1.textDate.setText(date + "");
            viewHolder1.textHoliday.setText(holiday.getName());
            // Equal start and end show a single date; otherwise the text reads as start to end,
            // for example A to B, with both dates formatted by ERPUtil.changeDateFormat.
            if (holiday.getToDate() == holiday.getFromDate()) {
                viewHolder1.textHolidayDateRange.setText(ERPUtil.changeDateFormat(new java.util.Date(holiday.getFromDate())));
            } else {
                viewHolder1.textHolidayDateRange.setText(ERPUtil.changeDateFormat(new java.util.Date(holiday.getFromDate())) + " to " + ERPUtil.changeDateFormat(new java.util.Date(holiday.getToDate())));
            }
            // tag 0: description collapsed to one line, tag 1: expanded or not available
            if (holiday.getDescription() == null || (holiday.getDescription() != null && holiday.getDescription().equalsIgnoreCase("null"))) {
                viewHolder1.textDescription.setText("NA");
                viewHolder1.textDescription.setTag(1);
            } else {
                viewHolder1.textDescription.setText(holiday.getDescription());
                // maxLines is set on each bind because holders are recycled: a card left expanded
                // at another position starts collapsed again.
                viewHolder1.textDescription.setMaxLines(1);
                viewHolder1.textDescription.setTag(0);
            }

            // A new listener is attached on every bind so that it captures this position's holiday
            // and holder.
            viewHolder1.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding restores the full text and lifts the line limit; collapsing only
                    // sets the limit back to one line and leaves the text as it is.
                    if (viewHolder1.textDescription.getTag() == Integer.valueOf(0)) {
                        viewHolder1.textDescription.setMaxLines(Integer.MAX_VALUE);
                        viewHolder1.textDescription.setText(holiday.getDescription());
                        viewHolder1.textDescription.setTag(1);
                    } else if (viewHolder1.textDescription.getTag() == Integer.valueOf(1)) {
                        viewHolder1.textDescription.setMaxLines(1);
                        viewHolder1.textDescription.setTag(0);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Must test the same value as onBindViewHolder, whose cast expects a HeaderViewHolder for
        // type 1 and a CustomViewHolder otherwise.
        if (viewType == 1) {
            View header_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_issue_header, parent, false);
            holder = new HeaderViewHolder(header_view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_vacation_list_adapter, parent, false);
            holder = new CustomViewHolder(view);
        }
        return holder;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTextView = (TextView) itemView.findViewById(R.id.current_issue_header);
        }
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView textHoliday, textMonth, textDate, textHolidayDateRange, textDescription;
        LinearLayout parentLayout;
        CardView cardView;

        public CustomViewHolder(View view) {
            super(view);
            parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
            cardView = (CardView) view.findViewById(R.id.card_view);
            textHoliday = (TextView) view.findViewById(R.id.holidayText);
            textMonth = (TextView) view.findViewById(R.id.monthValue);
            textDate = (TextView) view.findViewById(R.id.dateValue);
            textHolidayDateRange = (TextView) view.findViewById(R.id.holidayDateRange);
            textDescription = (TextView) view.findViewById(R.id.holidayDisc);
        }
    }
}
