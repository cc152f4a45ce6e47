/*
 * Feeds month entries to a spinner. Each row inflates month_spinner_layout and fills its monthName
 * text with the month name, a dash, and the last two characters of the year.
 */
package com.veltevik.attendance.myattendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.resources.erp.R;
import com.veltevik.attendance.myattendance.modal.SesstionMonthDetils;

import java.util.List;

// The months of the session in the calendar's spinner, shown as Month-YY
public class MonthSpinerAdapter extends BaseAdapter {

    /**
     * The list is held as passed, so later changes to the caller's list show once the adapter is
     * told the data changed.
     */
    List<SesstionMonthDetils> monthDetails;
    private LayoutInflater inflater;

    public MonthSpinerAdapter(Context context, List<SesstionMonthDetils> spinnerData) {
        this.monthDetails = spinnerData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return monthDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return monthDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions; read getItem for the month itself.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.month_spinner_layout, viewGroup, false);
        // The year is cut to its last two characters. For example, year "1234" and month "March"
        // show as "March-34". A null year, or one shorter than two characters, throws here.
        String year = monthDetails.get(i).getYear();
        ((TextView) vi.findViewById(R.id.monthName)).setText(monthDetails.get(i).getMonthname() + "-" + year.substring(year.length() - 2));
        return vi;
    }
}
