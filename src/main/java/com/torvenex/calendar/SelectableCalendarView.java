/*
 * Draws a month grid for a date range: a weekday heading row above a seven-column RecyclerView of
 * Day cells fed by CalendarAdapter. setStartEndDate must be called first, because it splits the
 * range into "year/month" keys, fixes the first and last day shown for the current month, and then
 * builds the heading and the day cells. getDaysList pads the grid with blank cells (day -1) so
 * that rows line up under Sunday-first headings, and it takes days in the window from the caller's
 * map. Day clicks toggle string keys in mSelectedDays, which getSelectedDates turns back into
 * sorted Dates.
 */
package com.torvenex.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.resources.erp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectableCalendarView extends RelativeLayout implements CalendarAdapter.DayClickListener{

    private static final String TAG = "KESTREL";

    private String mMonthName = "Feb 2017";
    private int mStartMonth;
    private int mStartYear;
    private int mNoOfDays;
    private int mDayOfWeek;
    private int mStartDay;
    private int mEndMonth;
    private int mEndYear;
    private int mEndDay;

    private Map<Integer, Day> mDayMap;

    private GridView mWeekHeadingView;
    private RecyclerView mDayView;
    private CalendarAdapter mCalendarAdapter;

    private HashMap<String, Boolean> mSelectedDays;
    private final String[] mDayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private int[] mDays = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 , -1, -1, -1, -1};

    /**
     * Keys are Calendar.DAY_OF_WEEK values, and a day in the window whose weekday is a key gets
     * the "Disabled" label.
     */
    private Map<Integer, Boolean> mDisabledDays = new HashMap<>();
    private GridLayoutManager mGridLayoutManager;
    private Date mMonthStartDate;
    private Date mMonthEndDate;
    private Date mEndDate;
    private Date mStartDate;

    private List<String> mMonths;
    /**
     * Index into mMonths of the month being shown, where 0 is the month holding the start date.
     */
    private int mMonthIndex;
    private boolean mHasNext;
    private boolean mHasPrevious;

    public SelectableCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.calendar_view, this, true);

        // Key 1 is Calendar.SUNDAY, so Sundays in the window are disabled.
        mDisabledDays.put(1, true);
        //Setting the heading
        mWeekHeadingView = (GridView) findViewById(R.id.week_heading_view);

        mDayView = (RecyclerView) findViewById(R.id.day_layout);

        // Round the width down to a multiple of the 7 columns
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // For example, 1080 pixels gives 154 per column and a total width of 1078, so the seven
        // columns split evenly.
        int recyclerWidth = width/7;
        recyclerWidth = recyclerWidth * 7;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(recyclerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, mWeekHeadingView.getId());
        mDayView.setLayoutParams(params);

        ViewTreeObserver vto = mDayView.getViewTreeObserver();
        // Runs once after the first layout: it removes itself, then sizes this view to the grid's
        // measured width and to the grid height plus the heading height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16, and older versions have only
                // the deprecated spelling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mDayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mDayView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int calendarHeadingHeight = mWeekHeadingView.getMeasuredHeight();
                int recyclerHeight = mDayView.getMeasuredHeight();
                int recyclerWidth = mDayView.getMeasuredWidth();

                ViewGroup.LayoutParams params = getLayoutParams();
                int height = recyclerHeight + calendarHeadingHeight;
                params.width = recyclerWidth;
                params.height = height;
                setLayoutParams(params);
            }
        });

    }

    private void init() {

        // Relies on mMonthStartDate and mMonthEndDate, which configureCurrentMonth sets, and on
        // mDayMap.
        setCurrentMonth();

        //Sets the header of the calendar
        setMonthHeading();

        //Populate the entries in the calendar
        populateDays();

    }


    /**
     * Rebuilds the window for mMonthIndex and hands new cells to the existing adapter, so
     * populateDays must have run first.
     */
    private void refresh(){
        configureCurrentMonth();

        setCurrentMonth();

        refreshCalendar();
    }

    private void refreshCalendar(){
        mCalendarAdapter.setData(getDaysList(), mMonthIndex);
    }




    private void setMonth() {
        Calendar sysCal = Calendar.getInstance();
        Date now = sysCal.getTime();

        DateFormat df = new SimpleDateFormat("MMM yyyy");

        df.format(now);
    }

    private void setCurrentMonth() {

        //Calculate start month and start year
        Calendar sysCal = Calendar.getInstance();
        sysCal.setTime(mMonthStartDate);
        // The month is zero-based, as Calendar.MONTH returns it, and every key built here uses the
        // same base.
        mStartMonth = sysCal.get(Calendar.MONTH);
        mStartYear = sysCal.get(Calendar.YEAR);
        mStartDay = sysCal.get(Calendar.DAY_OF_MONTH);

        //Calculate no. of days and the weekday of the first day
        Calendar calendar = new GregorianCalendar(mStartYear, mStartMonth, 1);
        mNoOfDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        //Calculate End day
        sysCal = Calendar.getInstance();
        sysCal.setTime(mMonthEndDate);
        mEndMonth = sysCal.get(Calendar.MONTH);
        mEndYear = sysCal.get(Calendar.YEAR);
        mEndDay = sysCal.get(Calendar.DAY_OF_MONTH);

        // When the window's end date lies in another month, the window runs to the last day of the
        // start month.
        if (mStartMonth != mEndMonth){
            mEndDay = mNoOfDays;
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this becomes the count of blank cells before
        // day 1; a month starting on Wednesday (4) gets 3.
        mDayOfWeek--;

        DateFormat df = new SimpleDateFormat("MMM yyyy");
        mMonthName = df.format(mMonthStartDate);

    }


    private void setMonthHeading() {
        ArrayAdapter<String> adp = new ArrayAdapter<String>(getContext(), R.layout.week_heading_view, mDayNames);
        mWeekHeadingView.setAdapter(adp);
    }

    private void populateDays(){

        mCalendarAdapter = new CalendarAdapter(getContext(), getDaysList(), this, mMonthIndex);
        // Seven columns match the seven day names in the heading.
        mDayView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        mDayView.setAdapter(mCalendarAdapter);
    }

    private List<Day> getDaysList() {
        List<Day> daysList = new ArrayList<>();
        int i = 0;

        //Filling up with the empty spaces
        for (i = 0; i < mDayOfWeek; i++) {
            Day day = new Day(-1, false, "");
            daysList.add(day);
        }

        //Filling up with the days
        for (int x = 1; x <= mNoOfDays; x++) {

            String key = mStartYear + "/" + mStartMonth + "/" + x;
            // Days between the window's first and last day come from the caller's map when
            // present, so mDayMap must not be null if any day falls in that range.
            if (x >= mStartDay && x <= mEndDay) {
                if (mDayMap.containsKey(x))
                    daysList.add(mDayMap.get(x));
                else {
                    // A weekday in mDisabledDays gets the "Disabled" label, and other days get an
                    // empty one.
                    if (mDisabledDays.containsKey(getDayOfWeek(x))) {
                        daysList.add(new Day(x, false, "Disabled"));
                    } else {
                        daysList.add(new Day(x, false, ""));
                    }

                }
            } else {
                if (mSelectedDays != null && mSelectedDays.containsKey(key)){
                }
                daysList.add(new Day(x, true, "Present"));
            }


        }

        //Adding the finishing space for the last week

        int blankSpaces = (i + mNoOfDays) % 7;

        // Pads the last week to seven cells: with 3 leading blanks and 30 days, 33 % 7 is 5,
        // giving 2 trailing blanks and 35 cells in all.
        if (blankSpaces == 0)
            blankSpaces = 0;
        else
            blankSpaces = (blankSpaces - 7) * (-1);

        for (int j = 0; j < blankSpaces; j++) {
            Day day = new Day(-1, false, "");
            daysList.add(day);
        }

        return daysList;
    }

    private int getDayOfWeek(int day) {
        Calendar sysCal = Calendar.getInstance();
        // Uses the shown month and year, so the result is the Calendar.DAY_OF_WEEK value of that
        // day in this month.
        sysCal.set(mStartYear, mStartMonth, day, 0, 0);

        return sysCal.get(Calendar.DAY_OF_WEEK);
    }


    @Override
    public void onDayClicked(String date) {
        // The map is created on the first click, and clicking the same date key again removes it,
        // so clicks toggle.
        if (mSelectedDays == null)
            mSelectedDays = new HashMap<>();

        if (mSelectedDays.containsKey(date))
            mSelectedDays.remove(date);
        else
            mSelectedDays.put(date, true);

    }

    public List<Date> getSelectedDates() {
        List<Date> selectedDates = new ArrayList<Date>();

        if (mSelectedDays != null) {

            Iterator<Map.Entry<String, Boolean>> itr = mSelectedDays.entrySet().iterator();


            while (itr.hasNext()) {
                // Getting Key
                Map.Entry<String, Boolean> entry = itr.next();
                String dateString = entry.getKey();
                // Keys are parsed as year/month/day, with the month passed straight to
                // GregorianCalendar and so read as zero-based.
                String[] arr = dateString.split("/");

                Date date = new GregorianCalendar(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2])).getTime();
                selectedDates.add(date);
            }
        }
        // Sorting is needed because HashMap iteration order is not date order.
        Collections.sort(selectedDates);
        return selectedDates;
    }



    public void setStartEndDate(Date startDate, Date endDate, Map<Integer, Day> dayMap) {
        mStartDate = startDate;
        mEndDate = endDate;
        mDayMap = dayMap;
        // Always restarts at the first month of the new range.
        mMonthIndex = 0;

        // Order matters: the month list must exist before the current month is chosen, and both
        // must be set before init reads the window.
        configureMonths();

        configureCurrentMonth();

        init();

    }

    public void configureMonths() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(mStartDate);

        int startMonth = startCal.get(Calendar.MONTH);
        int startYear = startCal.get(Calendar.YEAR);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(mEndDate);

        int endMonth = endCal.get(Calendar.MONTH);
        int endYear = endCal.get(Calendar.YEAR);

        int noOfMonths;
        if (startYear != endYear){
            // Counts the whole years in between, the rest of the start year and the start of the
            // end year; a start in month 10 of year Y and an end in month 1 of year Y+2 gives 12 +
            // 2 + 2 = 16 months.
            int noOfYearMonths = (endYear - startYear - 1) * 12;
            int startYearMonths = 11 - startMonth + 1;
            int endYearMonths = endMonth + 1;

            noOfMonths = noOfYearMonths + startYearMonths + endYearMonths;
        }
        else
            noOfMonths = endMonth - startMonth + 1;

        mMonths = new ArrayList<>();

        // Each key is "year/month" with a zero-based month, stepping over year ends, so month 11
        // is followed by month 0 of the next year.
        for (int i=0;i<noOfMonths; i++) {
            mMonths.add(startYear + "/" + startMonth);
            if (startMonth == Calendar.DECEMBER){
                startMonth = Calendar.JANUARY;
                startYear++;
            }
            else
                startMonth++;
        }

        System.out.println("KESTREL mMonths : " + Arrays.toString(mMonths.toArray()));
    }

    private void configureCurrentMonth() {
        String[] arr = mMonths.get(mMonthIndex).split("/");

        Calendar cal = new GregorianCalendar(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), 1);

        // The first month starts at the range start date and the last ends at the range end date,
        // while every other month spans day 1 to its last day. A one-month range takes both ends
        // from the range.
        if (mMonthIndex == 0)
            mMonthStartDate = mStartDate;
        else
            mMonthStartDate = cal.getTime();

        if (mMonthIndex == mMonths.size()-1)
            mMonthEndDate = mEndDate;
        else {
            int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            cal = new GregorianCalendar(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), lastDay);
            mMonthEndDate = cal.getTime();
        }
    }

    /**
     * One grid cell, where day -1 marks a blank pad cell and color carries a label string such as
     * "Disabled", "Present" or an empty string.
     */
    public static class Day {
        private int day;
        private boolean selectable;
        private String color;

        public Day(int day, boolean selectable, String color) {
            this.day = day;
            this.selectable = selectable;
            this.color = color;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
