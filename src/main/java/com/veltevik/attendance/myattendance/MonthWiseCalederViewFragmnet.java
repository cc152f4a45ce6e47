/*
 * Shows one staff member's attendance for a chosen month: a spinner of months from the shared
 * ERPModel state, a GET request for that month's attendance records, and, once the reply arrives,
 * a coloured calendar, a percentage progress bar and a two-column grid of per-mark day counts.
 * onCreateView binds the views and spinner, onActivityCreated sends the first request and then
 * re-requests whenever a different month is picked. onResponseReceived parses the JSON with
 * Jackson, then builds the mark maps, paints the calendar, sets the percentage and fills the count
 * grid, in that order. mAttendanceMarkList must be supplied through setAttendanceMarkList before
 * any reply arrives, because building the mark maps iterates it.
 */
package com.veltevik.attendance.myattendance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmetro.model.AttendanceInfo;
import com.ralmetro.model.AttendanceMark;
import com.ralmetro.model.SessionMonthWiseDetails;
import com.torvenex.calendar.SelectableCalendarView;
import com.torvenex.progressbar.RoundedHorizontalProgressBar;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.attendance.myattendance.adapter.AttendanceOverviewAdapter;
import com.veltevik.attendance.myattendance.adapter.MonthSpinerAdapter;
import com.veltevik.attendance.myattendance.modal.CalenderMarkInfo;
import com.veltevik.attendance.myattendance.modal.OverviewMarkCount;
import com.veltevik.attendance.myattendance.modal.SesstionMonthDetils;
import com.utils.ERPModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ServerRequestListener, so every request it starts reports back to
 * onResponseReceived or onExceptionOccured below.
 */
public class MonthWiseCalederViewFragmnet extends BaseFragment implements ServerRequestListener {

    private String _year;
    private String _month;
    private RelativeLayout relativeLayout;
    TextView _absent_text;
    LinearLayout _errorLayout;
    FrameLayout _loadingLayout;
    Spinner _selectedMonthSpinner;
    TextView _errorText;

    /**
     * Taken from the session month details matching the selected month; if none matches it keeps
     * its previous value, which is 0 before the first match.
     */
    private long daysInMonth;


    RoundedHorizontalProgressBar _progressBar;
    private CalenderMarkInfo staffAttendanceInfo;
    private SelectableCalendarView _calendar;
    TextView _attendance_percentage;
    /**
     * Mark ids resolved by type name in setInfo; each is -1 when no mark type has that name.
     */
    long absentId;
    long presentId;
    long halfDayId;
    long holidayId;
    long lateId;
    long leaveId;

    RecyclerView mMarkCountRecyclerView;
    ImageView mArrowDown;
    List<AttendanceMark> mAttendanceMarkList;
    List<OverviewMarkCount> mMarkCountList = null;
    Map<Long, AttendanceMark> mAttendanceMarkMap = null;
    Map<Long, OverviewMarkCount> mMarkCountMap = null;

    /**
     * Day-of-month numbers of holidays for the selected month; left at its previous value when the
     * holiday map list is null or empty.
     */
    List<Integer> holidayList= null;


    /**
     * Index into ERPModel.monthdetailliststaff; it is what onResume and the spinner listener use
     * to read the current month's name and year.
     */
    private int mSelectedIndex;
    private SesstionMonthDetils mMonthdetails;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staffcalenderviewlayout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        _absent_text = (TextView) view.findViewById(R.id.absent_count);
        _attendance_percentage = (TextView) view.findViewById(R.id.progress_percentageText);
        _progressBar = (RoundedHorizontalProgressBar) view.findViewById(R.id.attendance_progress);

        _calendar = (SelectableCalendarView) view.findViewById(R.id.calendar);
        _selectedMonthSpinner = (Spinner) view.findViewById(R.id.months_spinner);
        _loadingLayout = (FrameLayout) view.findViewById(R.id.loadingLayout);
        _errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        _errorText = (TextView) view.findViewById(R.id.error);
        relativeLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);

        MonthSpinerAdapter adapter = new MonthSpinerAdapter(_activity,ERPModel.monthdetailliststaff);
        _selectedMonthSpinner.setAdapter(adapter);
        // indexOf matches by equals and gives -1 when the globally selected month is not in the
        // list.
        mSelectedIndex = ERPModel.monthdetailliststaff.indexOf(ERPModel.selectedMonthinstaff);

        mMarkCountRecyclerView = (RecyclerView) view.findViewById(R.id.mark_count_recycler_view);
        mArrowDown = (ImageView) view.findViewById(R.id.arrow_down);
        mMarkCountRecyclerView.setLayoutManager(new GridLayoutManager(_activity, 2));

        // The selection is set before the listener is attached in onActivityCreated, and the
        // listener's index check then ignores this same position, so the first month is requested
        // only once.
        _selectedMonthSpinner.setSelection(mSelectedIndex);
    }

    public void setAttendanceMarkList(List<AttendanceMark> attendanceMarkList) {
        this.mAttendanceMarkList = attendanceMarkList;
    }

    private void setOverViewAttendance() {
        SesstionMonthDetils sesstionMonthDetils = ERPModel.monthdetailliststaff.get(mSelectedIndex);
        double percentage = 0 ;
        // The percentage arrives as a string; the cast below truncates it, so "87.5" draws a bar
        // at 87 while the label still reads "87.5%".
        percentage= Double.parseDouble(sesstionMonthDetils.getPercentage()) ;
        _progressBar.animateProgress(1000,0,(int)percentage);
        _attendance_percentage.setText(sesstionMonthDetils.getPercentage()+"%");
    }

    /**
     * Counts days per mark: each attendance record adds one to its mark's count, except that a
     * record on a school holiday adds to the holiday count instead. Records whose mark id has no
     * count entry are skipped entirely. Example: records present, present-on-a-school-holiday and
     * absent, plus one school holiday with no record, give present 1, absent 1, holiday 2.
     */
    private void calculateOverviewAttendanceCount() {

        Map<String, Boolean> holidayMapForSchool = getCurrentMonthHolidayMap();
        // Only key presence is read later; it marks which dates already had a record so the second
        // loop does not count them twice.
        Map<String, Boolean> holidayMap = new HashMap<>();

        if(staffAttendanceInfo!=null) {

            for(AttendanceInfo info : staffAttendanceInfo.getAttendanceInfoList()) {
                long id = info.getAttendanceMarkId();
                if(id == holidayId) {
                    holidayMap.put(info.getDate(),true);
                } else {
                    holidayMap.put(info.getDate(),false);
                }
                if(mMarkCountMap.get(id) != null) {

                    if(holidayMapForSchool != null && holidayMapForSchool.get(info.getDate()) != null && holidayMapForSchool.get(info.getDate()) == true) {
                        if( mMarkCountMap.get(holidayId) != null) {
                            int countValue = mMarkCountMap.get(holidayId).getCount();
                            mMarkCountMap.get(holidayId).setCount(++countValue);
                            continue;
                        }
                    }
                    int countValue = mMarkCountMap.get(id).getCount();
                    mMarkCountMap.get(id).setCount(++countValue);
                }
            }
            // School holidays that have no attendance entry still count as holidays
            if(holidayMapForSchool != null) {
                for(Map.Entry<String,Boolean> holidayMapEntry : holidayMapForSchool.entrySet()) {
                    String dateString = holidayMapEntry.getKey();
                    if(holidayMap.get(dateString) == null) {
                        if(mMarkCountMap.get(holidayId) != null) {
                            int count = mMarkCountMap.get(holidayId).getCount();
                            mMarkCountMap.get(holidayId).setCount(++count);
                        }
                    }
                }
            }

            // Built from the HashMap values, so tile order follows hash order rather than the
            // order of the mark list.
            mMarkCountList = new ArrayList<>();

            for (Map.Entry<Long,OverviewMarkCount> entry : mMarkCountMap.entrySet()) {
                OverviewMarkCount overviewMarkCount = entry.getValue();
                mMarkCountList.add(overviewMarkCount);
            }
        }
        // When no attendance info has been parsed, the adapter receives whatever mMarkCountList
        // already held, which is null before the first successful reply.
        AttendanceOverviewAdapter attendanceOverviewAdapter = new AttendanceOverviewAdapter(mMarkCountList, _activity);
        mMarkCountRecyclerView.setAdapter(attendanceOverviewAdapter);
    }
    /**
     * Filters the section's holiday map down to dates whose month, as a US long name such as
     * "March", equals the selected month's name ignoring case; matching is on month name alone.
     */
    private Map<String,Boolean> getCurrentMonthHolidayMap() {

        Map<String, Boolean> holidayMap = ERPModel.staff.getSectionData().getHolidayMap();
        Map<String, Boolean> currentMonthHolidayMap = new HashMap<>();

        // Holiday keys are expected as yyyy-MM-dd; a key that fails to parse is only printed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String monthName = null;

        Calendar cal = Calendar.getInstance();

        if(holidayMap != null) {

            for(Map.Entry<String,Boolean> entry : holidayMap.entrySet()) {

                String dateString = entry.getKey();
                try {
                    Date date = sdf.parse(dateString);
                    cal.setTime(date);
                    monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if(monthName != null && mMonthdetails != null && mMonthdetails.getMonthname().equalsIgnoreCase(monthName)) {
                    currentMonthHolidayMap.put(dateString,true);
                }


            }

        }
        return currentMonthHolidayMap;
    }
    /**
     * Rebuilds both lookups keyed by mark id; with duplicate ids the last mark wins. Fresh
     * OverviewMarkCount objects replace existing entries for the same ids, so counting for those
     * marks starts again on every reply.
     */
    private void createAttendanceMarkMap() {
        mAttendanceMarkMap = new HashMap<>();
        for(AttendanceMark am : mAttendanceMarkList) {
            mAttendanceMarkMap.put(am.getId(),am);
        }
        if(mMarkCountMap == null) {
            mMarkCountMap = new HashMap<>();
        }

        for(AttendanceMark am : mAttendanceMarkList) {
            OverviewMarkCount overviewMarkCount = new OverviewMarkCount();
            overviewMarkCount.setAttendanceMark(am);
            overviewMarkCount.setMarkName(am.getAttendanceType().getName());
            overviewMarkCount.setDisplayName(am.getName());

            mMarkCountMap.put(am.getId(),overviewMarkCount);
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMonthdetails =ERPModel.selectedMonthinstaff;
        // The first request uses the month selected globally, before the user touches the spinner.
        makeRestCall(mMonthdetails);
        _selectedMonthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Re-selecting the current month sends no new request.
                        if (mSelectedIndex != i) {
                            mSelectedIndex= i;
                            mMonthdetails=ERPModel.monthdetailliststaff.get(i);
                            if (mMonthdetails != null) {
                                makeRestCall(mMonthdetails);
                                // The title is the month name, a dash and the last two characters
                                // of the year.
                                _activity.getSupportActionBar().setTitle(ERPModel.monthdetailliststaff.get(mSelectedIndex).getMonthname()+"-"+getSubString(ERPModel.monthdetailliststaff.get(mSelectedIndex).getYear()));

                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        );
    }

    private void makeRestCall(SesstionMonthDetils monthDetils) {
        // The holiday list is keyed by the month name followed directly by the year string.
        Map<String, List<Integer>> holidayMapList = ERPModel.staff.getStudentAttendance().getHolidayMapList();
        if(holidayMapList != null && holidayMapList.size() > 0) {
            holidayList = holidayMapList.get(monthDetils.getMonthname()+monthDetils.getYear());
        }
        // Loading is shown and content hidden before the request; the reply or error handler
        // switches them back.
        _loadingLayout.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.INVISIBLE);
        _errorLayout.setVisibility(View.GONE);
        _year = monthDetils.getYear();
        _month = monthDetils.getMonthname();
        // The URL uses the first three letters of the month name, so the name must be at least
        // three characters long.
        String current_month =_month.substring(0,3);
        // Without a logged-in parent with a branch id, or without a staff id, no request is sent
        // and the loading layout stays visible.
        if(ERPModel.parentLoggedIn==null||ERPModel.parentLoggedIn.getBranch()==null
                ||ERPModel.parentLoggedIn.getBranch().getBranchId()==0||ERPModel.staffId==0){
            return;
        }
        // Relative path of branch id, staff id, year and short month name, passed to the task
        // along with ERPModel.SERVER_URL.
        String _uri = ""+ERPModel.parentLoggedIn.getBranch().getBranchId()+"/attendance/staff/"+ERPModel.staffId+"/"+_year+"/"+current_month+"/getStaffAttendanceInfo";
        new ServerRequestTask(this, ERPModel.SERVER_URL, _uri, null, true, "get").execute();

    }

    @Override
    public void onResponseReceived(String uri, String response) {

        // Drops replies that arrive after the fragment is detached or its view destroyed, since
        // the handlers touch views.
        if (isAdded() && getView() != null) {
            setAttendanceInfo(response);
        }
    }
    /**
     * Any JSON or Jackson failure is only printed, so the layouts stay in their loading state.
     */
    private void setAttendanceInfo(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // A reply with code "error" shows the not-found message; a JSON null
            // attendanceInfoList reads back as the string "null" and is treated the same way.
            if (jsonObject.getString("code").equals("error")) {
                showErrorLayout("Attendance Details not found");
            } else if(jsonObject.getString("attendanceInfoList").equals("null")){
                showErrorLayout("Attendance Details not found");

            }
            else if (jsonObject.has("attendanceInfoList")) {
                ObjectMapper mapper = new ObjectMapper();
                // The whole reply object is mapped onto CalenderMarkInfo, which must match its
                // field names.
                staffAttendanceInfo = mapper.readValue(jsonObject.toString(), CalenderMarkInfo.class);
                // Order matters: the mark maps must exist before the calendar reads
                // mAttendanceMarkMap, and setInfo resolves holidayId before the counts use it.
                createAttendanceMarkMap();

                setInfo(staffAttendanceInfo.getAttendanceInfoList());
                setOverViewAttendance();
                calculateOverviewAttendanceCount();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        // Network or server failures show their message in the error layout.
        showErrorLayout(msg);
    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        return null;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showPaymentLoadingScreen(String message) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String message, String response) {

    }

    @Override
    public void showLoadingDialog(String message) {

    }


    /**
     * Shows the content area, then resolves each mark id by matching localized mark names against
     * the staff's mark types.
     */
    public void setInfo(List<AttendanceInfo> attendanceInfoList) {

        relativeLayout.setVisibility(View.VISIBLE);
        _selectedMonthSpinner.setVisibility(View.VISIBLE);
        _loadingLayout.setVisibility(View.GONE);
        _errorLayout.setVisibility(View.GONE);

        absentId = this.getIdByParameter(_activity.getResources().getString(R.string.absent));
        presentId = this.getIdByParameter(_activity.getResources().getString(R.string.present));
        halfDayId = this.getIdByParameter(_activity.getResources().getString(R.string.half_day));
        holidayId = this.getIdByParameter(_activity.getResources().getString(R.string.holiday));
        leaveId = this.getIdByParameter(_activity.getResources().getString(R.string.leave));
        lateId = this.getIdByParameter(_activity.getResources().getString(R.string.late));

        // The calendar is painted when at least one of the six names matched; otherwise it keeps
        // its earlier days.
        if(absentId != -1 || presentId != -1 || holidayId != -1 || halfDayId != -1 || leaveId != -1 || lateId != -1){

            getDatesBasedOnId(attendanceInfoList);
        }
    }

    private void showErrorLayout(String message) {
        _loadingLayout.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);
        _errorLayout.setVisibility(View.VISIBLE);
        _errorText.setText(message);

    }

    /**
     * Maps day of month to a calendar Day coloured with its mark's colour name, or "WHITE" when
     * the mark has no colour. Records whose mark id is not in mAttendanceMarkMap are skipped, and
     * a later record for the same day replaces an earlier one.
     */
    public void getDatesBasedOnId(List<AttendanceInfo> attendanceInfoList){

        Map<Integer, SelectableCalendarView.Day> dayMap = new HashMap<>();
        int day = 1;
        String greenColor = _activity.getResources().getString(R.string.green);
        String presentA = getResources().getString(R.string.present);
        String halfA = getResources().getString(R.string.half_day);
        String holidayA = getResources().getString(R.string.holiday);
        String lateA = getResources().getString(R.string.late);
        String leaveA = getResources().getString(R.string.leave);

        // Record dates are parsed as yyyy-MM-dd; only the day of month is used, since the calendar
        // is limited to the selected month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for(AttendanceInfo attendanceInfo : attendanceInfoList) {

            long attendanceId = attendanceInfo.getAttendanceMarkId();
            String color = "WHITE";
            Calendar calendar = Calendar.getInstance();

            try {
                Date date = sdf.parse(attendanceInfo.getDate());
                calendar.setTime(date);
                day=calendar.get(Calendar.DAY_OF_MONTH) ;

            } catch (Exception e){
                CustomLogger.e("MonthlyAttendanceInfoFragment","inside getDatesBasedOnId()",e);
            }


            if(mAttendanceMarkMap.get(attendanceId) != null) {

                if(mAttendanceMarkMap.get(attendanceId).getColor() != null) {
                    color = mAttendanceMarkMap.get(attendanceId).getColor().getName();
                }

                dayMap.put(day, new SelectableCalendarView.Day(day, true,color));
            }
        }
        // Listed holiday days are written last, so they overwrite any record colour on those days,
        // and only when a holiday mark exists.
        if(holidayList != null && holidayList.size() > 0) {
            for (Integer dayFromList:holidayList) {
                if(mAttendanceMarkMap.get(holidayId)!=null){
                    String color="WHITE";
                    if(mAttendanceMarkMap.get(holidayId).getColor()!=null){
                        color=  mAttendanceMarkMap.get(holidayId).getColor().getName();

                    }
                    dayMap.put(dayFromList, new SelectableCalendarView.Day(dayFromList, true,color));
                }


            }
        }

        setYearAndMonth(dayMap);

    }

    /**
     * Sets the calendar range from day 1 of the selected month to the day count given by the
     * matching session details, and passes the coloured days along.
     */
    private void setYearAndMonth(Map<Integer, SelectableCalendarView.Day> dayMap) {

        List<SessionMonthWiseDetails> monthdetails = ERPModel.staff.getStaffAttendance().getSessionMonthlyDetails();
        for (SessionMonthWiseDetails session : monthdetails) {
            if (session.getMonthName().equals(_month)&&session.getYear()==Long.parseLong(_year)) {
                this.daysInMonth = session.getDaysInMonth();

            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.parseInt(_year), getMonthNumber(_month), 1, 0, 0);
        Date startDate = calendar.getTime();
        int daysInMon = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, which getMonthNumber already returns; the end day comes
        // from daysInMonth, not from the calendar's own maximum.
        calendar.set(Integer.parseInt(_year), getMonthNumber(_month), (int) daysInMonth, 0, 0);
        Date endDate = calendar.getTime();
        _calendar.setStartEndDate(startDate, endDate, dayMap);
    }

    /**
     * Parses a month name with the English "MMM" pattern, which also accepts full names, so
     * "March" gives 2. A name that fails to parse returns 0, which is January.
     */
    private int getMonthNumber(String month) {
        int monthNumber=0;
        try {
            Date date = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(month);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            monthNumber = cal.get(Calendar.MONTH);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthNumber;
    }

    /**
     * Returns the id of the first mark in the staff attendance mark list whose type name equals
     * param ignoring case, or -1 when none does. It reads that list from ERPModel rather than from
     * mAttendanceMarkList.
     */
    public long getIdByParameter(String param){
        List<AttendanceMark> attendanceMarkList = ERPModel.staff.getStaffAttendance().getAttendanceMarkList();
        for(AttendanceMark attendanceMark : attendanceMarkList){
            if(attendanceMark.getAttendanceType().getName().equalsIgnoreCase(param)){
                return attendanceMark.getId();
            }
        }
        return -1;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The title is restored on every resume because it is shared with the host activity's
        // action bar.
        _activity.getSupportActionBar().setTitle(ERPModel.monthdetailliststaff.get(mSelectedIndex).getMonthname()+"-"+getSubString(ERPModel.monthdetailliststaff.get(mSelectedIndex).getYear()));
    }
    /**
     * Keeps the last two characters of a year longer than two characters; shorter strings are
     * returned unchanged.
     */
    private String getSubString(String p_year) {

        return (p_year.length() > 2) ? p_year.substring(p_year.length()-2) : p_year;
    }


}
