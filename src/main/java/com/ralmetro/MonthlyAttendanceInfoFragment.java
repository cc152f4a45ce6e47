/*
 * Shows one month's attendance for the selected child as a color-coded calendar grid, a percentage
 * bar and a count for each attendance mark. onActivityCreated reads the selected month and child
 * from the static ERPModel state and builds a request path from the branch id, kid id, year and
 * month. It then either reuses a list cached under that path in the child's attendance response
 * map or fetches it with ServerRequestTask. A fetched response comes back through
 * onResponseReceived and is parsed and cached by setAttendanceInfo; both routes then render
 * through setInfo. Missing data, parse failures and server errors switch the screen to the error
 * layout.
 */
package com.ralmetro;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmetro.model.AttendanceInfo;
import com.ralmetro.model.AttendanceMark;
import com.ralmetro.model.MonthDetails;
import com.ralmetro.model.StudentAttendance;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.attendance.myattendance.adapter.AttendanceOverviewAdapter;
import com.veltevik.attendance.myattendance.modal.OverviewMarkCount;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyAttendanceInfoFragment extends BaseFragment implements ServerRequestListener {
    RecyclerView mAttendanceCountRecyclerView;
    /**
     * Per-mark counters keyed by attendance mark id, rebuilt by createAttendanceMarkMap on every
     * setInfo call and filled by setOverviewAttendanceCount.
     */
    Map<Long, OverviewMarkCount> mMarkCountMap;
    View view;
    MonthDetails monthDetails;
    CalendarCellAdapter adapter;
    GridView calendarView;
    int currentMonth;
    int currentYear, percentage;
    TextView monthName, mWorkingDayValue;
    View lineView;
    TextView percentageText;
    GradientDrawable drawable;
    ProgressBar attendanceProgress;
    /**
     * Day of month mapped to a color name. It is created only when null, so entries persist across
     * setInfo calls on the same fragment.
     */
    Map<Integer, String> dateColorMap;
    /**
     * Attendance marks keyed by id, used to look up the color for each day; rebuilt together with
     * mMarkCountMap.
     */
    Map<Long, AttendanceMark> mAttendanceMarkMap;
    /**
     * Day-of-month numbers that are holidays in the selected month, taken from the holiday map
     * under the month's name; stays null when there is none.
     */
    List<Integer> holidayList;
    LinearLayout loadingLayout, cardSummaryLayout, errorLayout;
    CardView cardView;
    /**
     * month starts as an empty string and year as null; both are set only when the selected month
     * has a name.
     */
    String month = "", year;
    TextView textError;
    ArrayList<Date> dates;
    /**
     * The five mark ids are resolved by getIdByParameter at the start of setInfo and stay -1 when
     * no mark of that type exists.
     */
    long absentId;
    long presentId;
    long halfDayId;
    long holidayId;
    long leaveId;
    /**
     * Working days for the month, read from the working map with a fallback of 27.
     */
    double totalDays;
    /**
     * Request path, also used as the cache key in the child's attendance response map.
     */
    String uri;
    ScrollView mParentLayout;
    GridView weekgridview;

    public MonthlyAttendanceInfoFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds view references here; loading and filling them happens in onActivityCreated.
        view = inflater.inflate(R.layout.fragment_monthly_attendance, container, false);
        mParentLayout = (ScrollView) view.findViewById(R.id.scrollViewParent);
        calendarView = (GridView) view.findViewById(R.id.calendar);
        weekgridview = (GridView) view.findViewById(R.id.weekgridview);
        lineView = view.findViewById(R.id.view);
        monthName = (TextView) view.findViewById(R.id.monthName);
        attendanceProgress = (ProgressBar) view.findViewById(R.id.attendance_progress);
        percentageText = (TextView) view.findViewById(R.id.percentageText);
        cardView = (CardView) view.findViewById(R.id.card_view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        cardSummaryLayout = (LinearLayout) view.findViewById(R.id.cardSummaryLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        mAttendanceCountRecyclerView = (RecyclerView) view.findViewById(R.id.attendance_count_recycler_view);
        mWorkingDayValue = (TextView) view.findViewById(R.id.working_day_value);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Two columns of per-mark count tiles.
        mAttendanceCountRecyclerView.setLayoutManager(new GridLayoutManager(_activity, 2));
        // Hidden until setInfo has filled in the summary.
        cardSummaryLayout.setVisibility(View.GONE);
        // The month is chosen elsewhere and handed over through ERPModel.selectedMonth; without it
        // only the error message is shown.
        monthDetails = ERPModel.selectedMonth;
        if (monthDetails == null) {
            showErrorLayout("Attendance Information is not found");
        } else {
            Map<String, List<Integer>> holidayMapList = null;
            if (ERPModel.selectedKid != null && ERPModel.selectedKid.getStudentAttendance() != null && ERPModel.selectedKid.getStudentAttendance() != null) {
                holidayMapList = ERPModel.selectedKid.getStudentAttendance().getHolidayMapList();
            }
            if (holidayMapList != null && holidayMapList.size() > 0) {
                // Holiday days are keyed by the full month name, the same key
                // getWorkingDaysOfSelectedMonth uses.
                holidayList = holidayMapList.get(monthDetails.getName());
            }
            totalDays = getWorkingDaysOfSelectedMonth(monthDetails.getName());
            if (monthDetails.getName() != null) {
                String monthName = monthDetails.getName();
                // Digits go to year and everything else to month, so a name like "ABC 99" gives
                // year "99" and month "ABC " with the space kept.
                year = monthName.replaceAll("[^0-9]", "");
                month = monthName.replaceAll("[0-9]", "");
            }
            // A request or cache lookup happens only with a non-zero branch id and kid id;
            // otherwise neither setInfo nor a server call runs.
            if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {
                // The path has the shape
                // branchId/attendance/student/kidId/year/month/attendanceInfo. The trailing
                // segment is what onResponseReceived matches on.
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/student" + "/" + ERPModel.selectedKid.getId() + "/" + year + "/" + month + "/" + "attendanceInfo";
                StudentAttendance studentAttendance = ERPModel.selectedKid.getStudentAttendance();
                Map<String, List<AttendanceInfo>> attendanceResponseMap = studentAttendance.getAttendanceResponseMap();
                if (attendanceResponseMap == null) {
                    attendanceResponseMap = new HashMap<String, List<AttendanceInfo>>();
                }
                List<AttendanceInfo> attendanceInfoList = null;
                // A cached list from an earlier visit to the same month and child skips the
                // network call.
                if (attendanceResponseMap.get(uri) != null) {
                    attendanceInfoList = attendanceResponseMap.get(uri);
                }
                if (attendanceInfoList != null) {
                    setInfo(attendanceInfoList);
                } else {
                    // Asynchronous GET; the result arrives through onResponseReceived or
                    // onExceptionOccured.
                    new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // year stays null when the month had no name, and the title is then cleared.
        if (month != null && year != null) {
            _activity.getSupportActionBar().setTitle(month + " " + year);
        } else {
            _activity.getSupportActionBar().setTitle("");
        }
    }

    /**
     * Renders one month: resolves mark ids, builds the mark maps, colors the calendar, styles the
     * percentage and fills the count grid. Finally it swaps the loading layout for the summary.
     */
    public void setInfo(List<AttendanceInfo> attendanceInfoList) {
        // Ids are found by matching attendance type names case-insensitively against string
        // resources, plus the literal "LEAVE".
        absentId = getIdByParameter(getResources().getString(R.string.absent));
        presentId = getIdByParameter(getResources().getString(R.string.present));
        halfDayId = getIdByParameter(getResources().getString(R.string.half_day));
        holidayId = getIdByParameter(getResources().getString(R.string.holiday));
        leaveId = getIdByParameter("LEAVE");
        // Must run before getDatesBasedOnId, which reads mAttendanceMarkMap to pick each day's
        // color.
        createAttendanceMarkMap();
        // The calendar is built only when at least one of the five mark types exists.
        if (absentId != -1 || presentId != -1 || holidayId != -1 || halfDayId != -1 || leaveId != -1) {
            getDatesBasedOnId(attendanceInfoList);
            Calendar firstDay = Calendar.getInstance();
            if (attendanceInfoList != null) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // The calendar's month and year come from the first entry's date. An empty
                    // list would throw here and be handled by the catch below.
                    Date date = dateFormat.parse(attendanceInfoList.get(0).getDate());
                    firstDay.setTime(date);
                    currentMonth = firstDay.get(Calendar.MONTH);
                    currentYear = firstDay.get(Calendar.YEAR);
                    // The adapter receives the day-to-color map built by getDatesBasedOnId.
                    adapter = new CalendarCellAdapter(_activity, R.id.calendar_day_gridcell, currentMonth, currentYear, dateColorMap);
                    adapter.notifyDataSetChanged();
                    calendarView.setAdapter(adapter);
                    // Seven columns, one per weekday.
                    setGridViewHeightBasedOnChildren(calendarView, 7);

                    // Week header labels, starting with Sunday.
                    List<String> list = new ArrayList<String>();
                    list.add("Sun");
                    list.add("Mon");
                    list.add("Tue");
                    list.add("Wed");
                    list.add("Thu");
                    list.add("Fri");
                    list.add("Sat");
                    ArrayAdapter<String> adp = new ArrayAdapter<String>(_activity, R.layout.monthname_layout, list);
                    weekgridview.setAdapter(adp);

                } catch (Exception e) {
                    CustomLogger.e("MonthlyAttendanceInfoFragment", "inside setInfo()", e);
                }
            }
        }

        // The percentage comes from the month details and is not computed from the attendance
        // list.
        percentage = monthDetails.getPercentage();
        monthName.setText(month);
        attendanceProgress.setMax(100);
        attendanceProgress.setIndeterminate(false);
        // The line view's background must be a GradientDrawable for this cast to succeed.
        drawable = (GradientDrawable) lineView.getBackground();
        percentageText.setText(String.valueOf(percentage) + "%");
        attendanceProgress.setProgress(percentage);

        // Bands are green for 85 to 100, yellow for 50 to 84 and red below 50; for example 72
        // gives yellow. A value above 100 matches no band and keeps the default styling.
        if (percentage >= 85 && percentage <= 100) {
            drawable.setColor(getResources().getColor(R.color.colorPrimary));
            attendanceProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_green));
            percentageText.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (percentage >= 50 && percentage < 85) {
            drawable.setColor(getResources().getColor(R.color.yellowColor));
            attendanceProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_yellow));
            percentageText.setTextColor(getResources().getColor(R.color.yellowColor));
        } else if (percentage < 50) {
            drawable.setColor(getResources().getColor(R.color.redColor));
            attendanceProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_red));
            percentageText.setTextColor(getResources().getColor(R.color.redColor));
        }
        // Counts are filled before the summary is made visible.
        setOverviewAttendanceCount(attendanceInfoList);
        loadingLayout.setVisibility(View.GONE);
        cardSummaryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Counts dateColorMap entries whose value equals the holiday string resource; returns 0 when
     * the map has not been built.
     */
    private int getHolidays() {
        String holiday;
        int holidayCount = 0;
        if (dateColorMap != null) {
            Iterator it = dateColorMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
                holiday = entry.getValue();
                if (holiday.equals(getResources().getString(R.string.holiday))) {
                    holidayCount++;
                }
            }
        }
        return holidayCount;
    }

    /**
     * Returns the id of the first mark whose type name is "absent" in any letter case, or -1 when
     * none matches.
     */
    public long getAbsentId() {
        long id = -1;
        List<AttendanceMark> attendanceMarkList = ERPModel.selectedKid.getStudentAttendance().getAttendanceMarkList();
        for (AttendanceMark attendanceMark : attendanceMarkList) {
            if (attendanceMark.getAttendanceType().getName().equalsIgnoreCase("absent")) {
                id = attendanceMark.getId();
                break;
            }
        }
        return id;
    }

    /**
     * The first mark whose type name equals the given text ignoring case wins, so "Present"
     * matches a type named "PRESENT". The result is -1 when nothing matches.
     */
    public long getIdByParameter(String attendanceType) {
        long id = -1;
        List<AttendanceMark> attendanceMarkList = ERPModel.selectedKid.getStudentAttendance().getAttendanceMarkList();
        for (AttendanceMark attendanceMark : attendanceMarkList) {
            if (attendanceMark.getAttendanceType().getName().equalsIgnoreCase(attendanceType)) {
                id = attendanceMark.getId();
                break;
            }
        }
        return id;
    }

    /**
     * Appends the parsed date of every entry carrying the given mark id to dates, creating the
     * list on first use. The list is not cleared here, so repeated calls accumulate. Unparseable
     * dates are logged and skipped.
     */
    public void getTobeSelectedDates(List<AttendanceInfo> attendanceInfoList, long absentId) {
        for (AttendanceInfo attendanceInfo : attendanceInfoList) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            if (absentId == attendanceInfo.getAttendanceMarkId()) {
                if (dates == null) {
                    dates = new ArrayList<>();
                }
                try {
                    Date date = dateFormat.parse(attendanceInfo.getDate());
                    dates.add(date);
                } catch (Exception e) {
                    CustomLogger.e("MonthlyAttendanceInfoFragment", "inside getTobeSelectedDates()", e);
                }
            }
        }
    }

    /**
     * Maps each entry's day of month to its mark's color name, using "WHITE" when the mark has no
     * color. Entries with unknown mark ids are skipped. A later entry for the same day overwrites
     * an earlier one.
     */
    public void getDatesBasedOnId(List<AttendanceInfo> attendanceInfoList) {
        long attendanceId = -1;
        int dayOfMonth = 1;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (dateColorMap == null) {
            dateColorMap = new HashMap<>();
        }
        for (AttendanceInfo attendanceInfo : attendanceInfoList) {
            attendanceId = attendanceInfo.getAttendanceMarkId();
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(attendanceInfo.getDate());
                calendar.setTime(date);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                CustomLogger.e("MonthlyAttendanceInfoFragment", "inside getDatesBasedOnId()", e);
            }
            if (mAttendanceMarkMap.get(attendanceId) != null) {
                String color;
                if (mAttendanceMarkMap.get(attendanceId).getColor() != null) {
                    color = mAttendanceMarkMap.get(attendanceId).getColor().getName();
                } else {
                    color = "WHITE";
                }
                dateColorMap.put(dayOfMonth, color);
            }
        }
        // Holiday days are written last, so they override any attendance color for that day, but
        // only when a holiday mark exists.
        if (holidayList != null && holidayList.size() > 0) {
            for (Integer i : holidayList) {
                if (mAttendanceMarkMap.get(holidayId) != null) {
                    String color;
                    if (mAttendanceMarkMap.get(holidayId).getColor() != null) {
                        color = mAttendanceMarkMap.get(holidayId).getColor().getName();
                    } else {
                        color = "WHITE";
                    }
                    dateColorMap.put(i, color);
                }
            }
        }
    }

    /**
     * Looks for a key exactly equal to the month name; when the map is missing or has no such key
     * the result is 27.
     */
    public long getWorkingDaysOfSelectedMonth(String monthName) {
        long totalDays = 27;
        Map<String, Long> workingMap = ERPModel.selectedKid.getStudentAttendance().getWorkingMap();
        if (workingMap != null) {
            Set<String> keys = workingMap.keySet();
            for (String key : keys) {
                if (key.equals(monthName)) {
                    totalDays = workingMap.get(key);
                    break;
                }
            }
        }
        return totalDays;
    }

    /**
     * Hides the whole scroll view and the loading layout so only the message remains.
     */
    public void showErrorLayout(String error) {
        mParentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    /**
     * Sets the grid height to one item's measured height times the row count, plus 20 pixels, so
     * the grid shows every row inside the outer scroll view.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;

        // measure(0, 0) passes UNSPECIFIED specs, so the cell reports its natural height.
        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        if (items > columns) {
            // Rounds up the row count: 35 cells in 7 columns gives (35 + 6) / 7 = 5 rows. With no
            // more items than columns the height stays one row.
            x = (items + columns - 1) / columns;
            rows = (int) x;
            totalHeight *= rows;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + 20;
        gridView.setLayoutParams(params);
    }

    /**
     * Parses the server reply. A missing or null attendanceInfoList key, an empty array or any
     * exception leads to the error layout.
     */
    public void setAttendanceInfo(String uri, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            StudentAttendance studentAttendance = ERPModel.selectedKid.getStudentAttendance();
            Map<String, List<AttendanceInfo>> attendanceResponseMap = studentAttendance.getAttendanceResponseMap();
            if (!jsonObject.has("attendanceInfoList") || jsonObject.isNull("attendanceInfoList")) {
                showErrorLayout("Attendance Information is not found");
            } else {
                JSONArray attendanceJsonArray = jsonObject.getJSONArray("attendanceInfoList");
                if (attendanceJsonArray.length() > 0) {
                    List<AttendanceInfo> attendanceInfoList = new ArrayList<AttendanceInfo>();
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Jackson maps the array into AttendanceInfo objects by field name.
                    attendanceInfoList = objectMapper.readValue(attendanceJsonArray.toString(), new TypeReference<List<AttendanceInfo>>() {
                    });
                    if (attendanceResponseMap == null) {
                        attendanceResponseMap = new HashMap<String, List<AttendanceInfo>>();
                    }
                    // Caches the list under the request path and stores the map back, which is
                    // needed when it was newly created just above.
                    attendanceResponseMap.put(uri, attendanceInfoList);
                    studentAttendance.setAttendanceResponseMap(attendanceResponseMap);
                    setInfo(attendanceInfoList);
                } else {
                    showErrorLayout("Attendance Information is not found");
                }
            }
        } catch (Exception jsone) {
            CustomLogger.e("MarksActivity", "inside setAttendanceInfo()", jsone);
            showErrorLayout("Attendance Information is not found");
        }
    }

    /**
     * Builds fresh maps and fresh OverviewMarkCount objects on every call, so counts from an
     * earlier render don't carry over.
     */
    private void createAttendanceMarkMap() {
        mMarkCountMap = new HashMap<>();
        mAttendanceMarkMap = new HashMap<>();
        if (ERPModel.selectedKid != null && ERPModel.selectedKid.getStudentAttendance() != null && ERPModel.selectedKid.getStudentAttendance().getAttendanceMarkList() != null) {
            for (AttendanceMark mark : ERPModel.selectedKid.getStudentAttendance().getAttendanceMarkList()) {
                mAttendanceMarkMap.put(mark.getId(), mark);
                OverviewMarkCount overviewMarkCount = new OverviewMarkCount();
                overviewMarkCount.setAttendanceMark(mark);
                overviewMarkCount.setMarkName(mark.getAttendanceType().getName());
                overviewMarkCount.setDisplayName(mark.getName());
                mMarkCountMap.put(mark.getId(), overviewMarkCount);
            }
        }
    }

    /**
     * Counts each date only once, for the mark of the first entry seen with that date string. Then
     * it adds the holiday days to the holiday mark.
     */
    private void setOverviewAttendanceCount(List<AttendanceInfo> attendanceInfoList) {
        Set<String> dateSet = new HashSet<>();
        String selectedMonth = monthDetails.getName();
        long workingDaysCount = getWorkingDaysOfSelectedMonth(selectedMonth);
        mWorkingDayValue.setText("Working Days - " + String.valueOf(workingDaysCount));
        for (AttendanceInfo attendanceInfo : attendanceInfoList) {
            if (mMarkCountMap.get(attendanceInfo.getAttendanceMarkId()) != null) {
                // With entries (d1, present), (d1, absent), (d2, absent), present counts 1 and
                // absent counts 1.
                if (!dateSet.contains(attendanceInfo.getDate())) {
                    int count = mMarkCountMap.get(attendanceInfo.getAttendanceMarkId()).getCount();
                    mMarkCountMap.get(attendanceInfo.getAttendanceMarkId()).setCount(++count);
                }
            }
            // Added even for unknown mark ids, so such an entry also blocks later entries with the
            // same date.
            dateSet.add(attendanceInfo.getDate());
        }
        int holidayCount = 0;
        if (holidayList != null) {
            holidayCount = holidayList.size();
        }
        // Holidays are counted from holidayList, not from the attendance entries.
        if (mMarkCountMap.get(holidayId) != null) {
            int count = mMarkCountMap.get(holidayId).getCount();
            mMarkCountMap.get(holidayId).setCount(count + holidayCount);
        }
        // Tile order follows HashMap iteration order and is not sorted.
        List<OverviewMarkCount> overviewMarkCountList = new ArrayList<>();
        // Create the Set of entries that would be present in the map
        Set<Map.Entry<Long, OverviewMarkCount>> entrySet = mMarkCountMap.entrySet();
        // Collect the mark counts of all entries into the list
        for (Iterator<Map.Entry<Long, OverviewMarkCount>> i = entrySet.iterator(); i.hasNext(); ) {
            Map.Entry<Long, OverviewMarkCount> entry = i.next();
            OverviewMarkCount overviewMarkCount = entry.getValue();
            overviewMarkCountList.add(overviewMarkCount);
        }
        System.out.print(overviewMarkCountList);
        AttendanceOverviewAdapter adapter = new AttendanceOverviewAdapter(overviewMarkCountList, _activity);
        mAttendanceCountRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // The reply can arrive after the fragment is detached; then it is ignored so no views are
        // touched.
        if (getView() != null && isAdded()) {
            // Only attendance-info paths are handled by this fragment.
            if (uri.indexOf("attendanceInfo") != -1) {
                setAttendanceInfo(uri, response);
            }
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        if (getView() != null && isAdded()) {
            // A session-expired message opens the session dialog; any other message is shown in
            // the error layout.
            if (msg.contains(getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            } else {
                showErrorLayout(msg);
            }
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        // Headers for each request come from ERPUtil.
        return ERPUtil.getRequestHeaders(url);
    }

    @Override
    public void showLoadingDialog() {
        // Shows the shared loading dialog while ServerRequestTask runs.
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    @Override
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {

    }
}
