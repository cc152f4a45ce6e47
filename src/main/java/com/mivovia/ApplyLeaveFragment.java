/*
 * Lets the user pick a date range from today to one year ahead. On proceed it stores the first
 * date, last date and day count in static ERPModel fields. It then asks the navigation listener to
 * show LeaveReasonFragment, which works from those shared fields.
 */
package com.mivovia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.helper.BaseFragment;
import com.resources.erp.R;
import com.squareup.timessquare.CalendarPickerView;
import com.utils.ERPModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * First step of applying for a leave: picks the dates, then asks for the reason in LeaveReasonFragment
 */
public class ApplyLeaveFragment extends BaseFragment {

    View view;
    CalendarPickerView calendar;
    Button proceed_button;
    String currentTab;

    public ApplyLeaveFragment(String tabTittle) {
        this.currentTab = tabTittle;
    }

    public ApplyLeaveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.apply_leave_layout, container, false);

        calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        proceed_button = (Button) view.findViewById(R.id.proceedButton);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // Range mode with today already selected as the starting choice.
        calendar.init(new Date(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(new Date());

        proceed_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Date> dates = calendar.getSelectedDates();
                // In range mode the selected dates cover the whole range in order. The first and
                // last are its bounds, and the size is the inclusive day count: the 3rd to the 5th
                // gives 3.
                ERPModel.fromDate = dates.get(0);
                ERPModel.toDate = dates.get(dates.size() - 1);
                ERPModel.no_of_days = dates.size();
                _onNavigationListener.onShowFragment(new LeaveReasonFragment(), "Leave Reason", true, true, false);
            }
        });

        return view;
    }
}
