/*
 * Shows a student's attendance summary: today's status, a current-month card and a whole-session
 * card. Data comes from the StudentAttendance cached on ERPModel.selectedKid or, when none is
 * cached, from a POST to the branch's attendance overview endpoint. That reply is parsed in
 * setAttendanceInfo, stored back on the selected kid, and refresh then calls setInfo. setInfo
 * works in a fixed order: session totals first (which also name and score each month and rebuild
 * the shared ERPModel.monthDetailsList), then working days, then the current-month lookup, then
 * the views. Tapping either card opens a monthly or month-wise detail fragment.
 */
package com.ralmetro;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.model.AttendanceMark;
import com.ralmetro.model.MonthDetails;
import com.ralmetro.model.SessionMonthWiseDetails;
import com.ralmetro.model.StudentAttendance;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

public class AttendanceInfoFragment extends BaseFragment implements ServerRequestListener {
    View view;
    View circleImage, circleImage1, line;
    LinearLayout todayAttendanceLayout, daySummaryLayout, loadingLayout, errorLayout, remarksLayout, cardLayout;
    TextView presentStatus, presentStatus1, textError, overallText, currentMonthTotalText, currentMonthPresentText, overallTotalText, overallPresentText, overallPercentage, currentMonthPercentage, currentMonthName, overallWorkingDaysValue, currentWorkingDaysValue;
    CardView cardviewCurrentMonth, cardviewOverall;
    /**
     * Taken from ERPModel.selectedKid. It is kept between calls, so a refresh with no selected kid
     * reuses the last value.
     */
    StudentAttendance studentAttendance;
    MonthDetails currentMonthDetails;
    /**
     * currentMonth starts as a three-letter English abbreviation from getCurrentMonth, such as
     * "Jan". Once setCurrentMonth finds a matching key it becomes that key without digits, such as
     * "January". currentYear holds the four-digit year text, and neither is set while todayDate is
     * -1.
     */
    String todayStatus;
    String currentMonth = null, currentYear = null, currentSession = "";
    /**
     * Sums of absent and present counts over the session's months. They are doubles because counts
     * can hold fractions, which the display code prints with a decimal, and both are reset at the
     * start of calculateOverallAttendance.
     */
    double overallAbsent = 0, overallPresent = 0;
    /**
     * Read from the workingMap; each keeps its previous value when no matching key exists.
     */
    long currentMonthWorkingDays =0, overallWorkingDays = 0;

    /**
     * The tab title argument is not stored, so this builds the same fragment as the no-argument
     * constructor.
     */
    public AttendanceInfoFragment(String tabTittle) {
        super();
    }

    /**
     * Android recreates fragments through the public no-argument constructor.
     */
    public AttendanceInfoFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds views. onActivityCreated and setInfo set visibility and content later and
        // call methods on every field bound here.
        view = inflater.inflate(R.layout.fragment_attendance, container, false);
        daySummaryLayout =  (LinearLayout)view.findViewById(R.id.dayAttendanceSummaryLayout);
        cardLayout =  (LinearLayout)view.findViewById(R.id.cardLayout);
        line = view.findViewById(R.id.view);
        remarksLayout = (LinearLayout)view.findViewById(R.id.remarksStatusLayout);
        todayAttendanceLayout =  (LinearLayout)view.findViewById(R.id.todayAttendanceLayout);
        presentStatus = (TextView) view.findViewById(R.id.todayAttendanceStatus);
        presentStatus1 = (TextView) view.findViewById(R.id.todayAttendanceStatus1);
        circleImage =  view.findViewById(R.id.circleImage);
        circleImage1 = view.findViewById(R.id.circleImage1);
        overallText = (TextView)view.findViewById(R.id.overallText);
        overallTotalText = (TextView)view.findViewById(R.id.totalDaysValue);
        overallPresentText = (TextView)view.findViewById(R.id.presentDaysValue);
        overallPercentage = (TextView)view.findViewById(R.id.overAllPercentage);
        overallWorkingDaysValue = (TextView)view.findViewById(R.id.totalWorkingDaysValue);
        currentMonthTotalText = (TextView)view.findViewById(R.id.currentMonthtotalDaysValue);
        currentMonthPresentText = (TextView)view.findViewById(R.id.currentMonthpresentDaysValue);
        currentMonthPercentage = (TextView)view.findViewById(R.id.currentMonthPercentage);
        currentMonthName = (TextView)view.findViewById(R.id.currentMonthValue);
        currentWorkingDaysValue = (TextView)view.findViewById(R.id.currentWorkingDaysValue);
        cardviewCurrentMonth = (CardView)view.findViewById(R.id.card_view1);
        cardviewOverall = (CardView)view.findViewById(R.id.card_view2);
        loadingLayout =  (LinearLayout)view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout)view.findViewById(R.id.errorLayout);
        textError =  (TextView)view.findViewById(R.id.error);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything starts hidden. setTodayStatus, createCardView and setOverallDetails each
        // reveal only their own part once data exists, so a missing piece of data leaves that part
        // hidden.
        daySummaryLayout.setVisibility(View.GONE);
        line.setVisibility(View.INVISIBLE);
        remarksLayout.setVisibility(View.INVISIBLE);
        todayAttendanceLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        cardviewOverall.setVisibility(View.GONE);
        circleImage.setVisibility(View.INVISIBLE);
        circleImage1.setVisibility(View.INVISIBLE);
        if(ERPModel.selectedKid!=null) {
            studentAttendance = ERPModel.selectedKid.getStudentAttendance();
        }
        // A cached result skips the network. Otherwise a request is sent only when both the branch
        // id and the kid id are non-zero, and nothing else is shown until a reply arrives.
        if(studentAttendance!=null){
            setInfo(studentAttendance);
        }else{
            if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null  && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
                if(ERPModel.selectedKid!=null && ERPModel.selectedKid.getId() != 0){
                    // Branch 7 and kid 42 give "7/attendance/student/42/getOverView".
                    // onResponseReceived only handles URIs containing "attendance".
                    uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/student/" + ERPModel.selectedKid.getId() + "/getOverView";
                    HashMap<String, Object> reqParamMap = new HashMap<>();
                    reqParamMap.put("ifMonthly", true);
                    reqParamMap.put("json", true);
                    new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqParamMap, false,
                            "post").execute();
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Sets the action bar title each time the fragment resumes.
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.attendance_title));
    }

    /**
     * Re-reads the kid's attendance, which setAttendanceInfo has just stored, and shows an error
     * message when none is available.
     */
    public void refresh() {
        if(ERPModel.selectedKid!=null) {
            studentAttendance = ERPModel.selectedKid.getStudentAttendance();
        }
        if(studentAttendance!=null){
            setInfo(studentAttendance);
        }else{
            showErrorLayout("Student Attendance Details not Found");
        }
    }

    public void setInfo(StudentAttendance studentAttendance){
        // Order matters here. calculateOverallAttendance gives each MonthDetails the name and
        // percentage that createCardView reads later, and the totals it sums decide whether the
        // overall card is shown.
        calculateOverallAttendance(studentAttendance);
        getOverallWorkingDays(studentAttendance);
        long todayDate = studentAttendance.getTodayDate();
        currentSession = studentAttendance.getDuration();
        // A value of -1 marks a missing today date. The month and year then keep whatever they
        // held, so on a first call they stay null and the current-month card is skipped.
        if(todayDate != -1){
            currentMonth = getCurrentMonth(todayDate);
            currentYear = getCurrentYear(todayDate);
        }
        if(currentMonth!=null){
            // setCurrentMonth can rewrite currentMonth from "Jan" to "January" before
            // getCurrentMonthWorkingDays matches on it. Both lookups use contains, so either form
            // matches.
            setCurrentMonth(studentAttendance);
            getCurrentMonthWorkingDays(studentAttendance);
        }
        AttendanceMark todayAttendanceMark = studentAttendance.getTodayAttendanceMark();
        if(todayAttendanceMark!=null){
            todayStatus = todayAttendanceMark.getAttendanceType().getName();
            setTodayStatus(todayStatus);
        }
        if(currentMonthDetails!=null) {
            createCardView(currentMonthDetails);
        }
        // A zero total would give a 0/0 percentage, so the overall card stays hidden in that case.
        if(overallPresent+overallAbsent >0){
            setOverallDetails();
        }

        loadingLayout.setVisibility(View.GONE);
        cardviewCurrentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the month on the shared ERPModel.selectedMonth before navigating. The field
                // is read when the card is tapped, not when the listener is attached.
                ERPModel.selectedMonth = currentMonthDetails;
                MonthlyAttendanceInfoFragment monthlyAttendanceInfoFragment = new MonthlyAttendanceInfoFragment();
                _onNavigationListener.onShowFragment(monthlyAttendanceInfoFragment, getString(R.string.MonthlyAttendanceTitle), true, false, false);
            }
        });

        cardviewOverall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthWiseAttendanceInfoFragment monthWiseAttendanceInfoFragment = new MonthWiseAttendanceInfoFragment();
                _onNavigationListener.onShowFragment(monthWiseAttendanceInfoFragment, getString(R.string.MonthwiseAttendanceTitle), true, false, false);
            }
        });
    }

    /**
     * Returns the English three-letter month abbreviation of an epoch-millisecond date, such as
     * "Jan" for a January date. SimpleDateFormat formats it in the device's default time zone.
     */
    public String getCurrentMonth(long todayDate){
        String formattedDate = new SimpleDateFormat("MMM", Locale.ENGLISH).format(new Date(todayDate));
        return formattedDate;
    }

    /**
     * Formats the date with slashes and returns the third field, the four-digit year text.
     * setCurrentMonth and getCurrentMonthWorkingDays match that text as a substring of map keys.
     */
    public String getCurrentYear(long todayDate){
        String formattedDate = new SimpleDateFormat("dd/mmm/yyyy", Locale.ENGLISH).format(new Date(todayDate));
        return formattedDate.split("/")[2];
    }

    /**
     * Maps the attendance type name, compared without case, to a label and circle colors. Present,
     * discipline and late show as present; absent, leave and sick show as absent; calendar_events
     * shows as holiday; half day shows as half day. Any other name changes no text or color but
     * still makes the circles and the day summary visible.
     */
    public void setTodayStatus(String todayStatus){

        GradientDrawable drawable = (GradientDrawable) circleImage.getBackground();
        GradientDrawable drawable1 = (GradientDrawable) circleImage1.getBackground();
        if(todayStatus.equalsIgnoreCase("present") || todayStatus.equalsIgnoreCase("discipline") || todayStatus.equalsIgnoreCase("late") ){
            presentStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
            presentStatus.setText(getResources().getString(R.string.present));
            presentStatus1.setTextColor(getResources().getColor(R.color.colorPrimary));
            presentStatus1.setText(getResources().getString(R.string.present));
            drawable.setColor(getResources().getColor(R.color.colorPrimary));
            drawable1.setColor(getResources().getColor(R.color.colorPrimary));
        }
        else if(todayStatus.equalsIgnoreCase("absent") || todayStatus.equalsIgnoreCase("leave") || todayStatus.equalsIgnoreCase("sick") ){
            presentStatus.setTextColor(getResources().getColor(R.color.redColor));
            presentStatus.setText(getResources().getString(R.string.absent));
            presentStatus1.setTextColor(getResources().getColor(R.color.redColor));
            presentStatus1.setText(getResources().getString(R.string.absent));
            drawable.setColor(getResources().getColor(R.color.redColor));
            drawable1.setColor(getResources().getColor(R.color.redColor));
        }
        else if(todayStatus.equalsIgnoreCase("calendar_events")){
            // The holiday and half-day branches set no text color, so the labels keep their
            // current color.
            presentStatus.setText(getResources().getString(R.string.holiday));
            presentStatus1.setText(getResources().getString(R.string.holiday));
            drawable.setColor(getResources().getColor(R.color.yellowColor));
            drawable1.setColor(Color.parseColor("#99e0ff"));
        }
        else if(todayStatus.equalsIgnoreCase("half day")){
            presentStatus.setText(getResources().getString(R.string.half_day));
            presentStatus1.setText(getResources().getString(R.string.half_day));
            // Only the second circle is recolored here; the first keeps its current color.
            drawable1.setColor(Color.parseColor("#fffe8e"));
        }

        circleImage.setVisibility(View.VISIBLE);
        circleImage1.setVisibility(View.VISIBLE);
        daySummaryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the first key that contains both the month abbreviation (compared without case) and
     * the year text, so "Jan" plus a year matches "January" followed by that year. The map's
     * iteration order decides which key is first. With no match, currentMonthDetails and
     * currentMonth keep their earlier values.
     */
    public void setCurrentMonth(StudentAttendance studentAttendance){
        Map<String, MonthDetails> monthDetailsMap = studentAttendance.getMonthWiseAttendanceDetails();
        if(monthDetailsMap!=null) {
            Set<String> keys = monthDetailsMap.keySet();
            for(String key: keys){
                if(key.toLowerCase().contains(currentMonth.toLowerCase()) && key.toLowerCase().contains(currentYear)){
                    MonthDetails monthDetails = monthDetailsMap.get(key);
                    // Removing the digits leaves only the month name, such as "January".
                    currentMonth = key.replaceAll("[0-9]","");
                    currentMonthDetails = monthDetails;
                    return;
                }
            }
        }

    }

    /**
     * Hides the day summary and the loader, then shows the message; the other layouts are left as
     * they are.
     */
    public void showErrorLayout(String error){
        daySummaryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    /**
     * Fills the current-month card from a MonthDetails whose name and percentage were set in
     * calculateOverallAttendance. The name is shown without its year digits.
     */
    public void createCardView(MonthDetails monthDetails){
        int percentage = monthDetails.getPercentage();
        String currentMonth = monthDetails.getName();
        if(currentMonth == null){
            currentMonth = "";
        }
        currentMonth = currentMonth.replaceAll("[0-9]","");
        currentMonthName.setText(currentMonth);
        currentMonthPercentage.setText(String.valueOf(percentage)+"%");
        // Uses the value found by getCurrentMonthWorkingDays, which stays 0 when no working-map
        // key matched.
        currentWorkingDaysValue.setText(String.valueOf((int)currentMonthWorkingDays));
        long longValue = (long)monthDetails.getPresentCount();
        // Whole counts print without a decimal. 12.0 shows "12", while 12.5 leaves a remainder of
        // 0.5 and shows "12.5". The total below applies the same test to present plus absent.
        if((monthDetails.getPresentCount() - longValue) > 0){
            currentMonthPresentText.setText(""+String.valueOf(monthDetails.getPresentCount()));
        }else {
            currentMonthPresentText.setText(""+String.valueOf((int) monthDetails.getPresentCount()));
        }
        longValue = (long)(monthDetails.getPresentCount() + monthDetails.getAbsentCount());
        if(((monthDetails.getPresentCount() + monthDetails.getAbsentCount()) - longValue) > 0){
            currentMonthTotalText.setText(""+String.valueOf(monthDetails.getPresentCount() + monthDetails.getAbsentCount()));
        }else {
            currentMonthTotalText.setText(""+String.valueOf((int)(monthDetails.getPresentCount() + monthDetails.getAbsentCount())));
        }
        cardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rounds present divided by present plus absent to a whole percent. For example, 18 present
     * and 2 absent give 0.9, so 90. With both zero the division yields NaN, and Math.round returns
     * 0.
     */
    public int calculatePercentage(double present, double absent){
        double totDays = present + absent;
        double percentage = present / totDays;
        int totalPercentage = (int) Math.round(100 * percentage);
        return totalPercentage;

    }

    /**
     * Walks the session's months in list order and builds each key as month name plus year, such
     * as "January" followed by the year. For each month found in the month-wise map, it adds the
     * counts to the totals, stores the percentage, sets the key as the name and appends the month
     * to the shared ERPModel.monthDetailsList.
     */
    public void calculateOverallAttendance(StudentAttendance studentAttendance){
        overallAbsent = 0;
        overallPresent = 0;
        List<SessionMonthWiseDetails> sessionDetailsList = studentAttendance.getSessionMonthlyDetails();
        Map<String, MonthDetails> monthDetailsMap = studentAttendance.getMonthWiseAttendanceDetails();
        if(sessionDetailsList!=null){
            if(ERPModel.monthDetailsList!=null){
                // The shared list is emptied first so repeated calls don't duplicate months. It is
                // only created when a first month matches, so it can stay null.
                ERPModel.monthDetailsList.clear();
            }
            for (SessionMonthWiseDetails sessionMonthWiseDetails : sessionDetailsList){
                String monthKey = sessionMonthWiseDetails.getMonthName() + String.valueOf(sessionMonthWiseDetails.getYear());
                if(monthDetailsMap!=null) {
                    if (monthDetailsMap.get(monthKey)!=null) {
                        if(ERPModel.monthDetailsList == null) {
                            ERPModel.monthDetailsList = new ArrayList();
                        }
                        MonthDetails monthDetails = monthDetailsMap.get(monthKey);
                        overallAbsent = overallAbsent + monthDetails.getAbsentCount();
                        overallPresent = overallPresent + monthDetails.getPresentCount();
                        int percentage = calculatePercentage(monthDetails.getPresentCount(), monthDetails.getAbsentCount());
                        monthDetails.setPercentage(percentage);
                        monthDetails.setName(monthKey);
                        ERPModel.monthDetailsList.add(monthDetails);
                    }
                }else{
                    // Without a month map, the error is shown once per session month and the
                    // totals stay zero.
                    showErrorLayout("Student Attendance Details Not Found");
                }
            }
        }else{
            showErrorLayout("Student Attendance Details Not Found");
        }
    }

    /**
     * Adds the "Year" prefix only when the session text is non-empty. The totals and working days
     * shown here were set earlier in setInfo.
     */
    public void setOverallDetails(){
        if(!currentSession.equals("")) {
            overallText.setText("Year " + currentSession);
        }
        int percentage = calculatePercentage(overallPresent, overallAbsent);
        overallPercentage.setText(String.valueOf(percentage)+"%");
        double overallTotal = overallPresent + overallAbsent;
        overallWorkingDaysValue.setText(String.valueOf((int)overallWorkingDays));
        long longValue = (long)overallTotal;
        // Uses the same whole-number test as the month card: a total of 40.5 prints "40.5" and
        // 40.0 prints "40".
        if((overallTotal - longValue) > 0){
            overallTotalText.setText(String.valueOf(overallTotal));
        }else {
            overallTotalText.setText(String.valueOf((int) overallTotal));
        }

        longValue = (long)overallPresent;
        if((overallPresent - longValue) > 0){
            overallPresentText.setText(String.valueOf(overallPresent));
        }else {
            overallPresentText.setText(String.valueOf((int) overallPresent));
        }

        cardviewOverall.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the "TotalWD" entry; without it, overallWorkingDays keeps its previous value.
     */
    public void getOverallWorkingDays(StudentAttendance studentAttendance) {
        Map<String, Long> workingMap = studentAttendance.getWorkingMap();
        if(workingMap !=null){
            if(workingMap.get("TotalWD")!=null){
                overallWorkingDays = workingMap.get("TotalWD");
            }
        }
    }

    /**
     * Finds the first working-map key containing the current month name and year, matching the
     * same way as setCurrentMonth. With no match the previous value is kept.
     */
    public void getCurrentMonthWorkingDays(StudentAttendance studentAttendance){
        Map<String, Long> workingMap = studentAttendance.getWorkingMap();
        if(workingMap!=null) {
            Set<String> keys = workingMap.keySet();
            for(String k:keys){
                if(k.toLowerCase().contains(currentMonth.toLowerCase()) && k.toLowerCase().contains(currentYear)){
                    currentMonthWorkingDays = workingMap.get(k);
                    return;
                }
            }
        }
    }

    /**
     * Parses the overview JSON. Top-level fields are bound into StudentAttendance with Jackson,
     * then todayStatus.attendanceMark, the countList entry under the kid's id, the column array
     * and markList are each read separately and set on it. The result is cached on the selected
     * kid before refresh redraws the screen.
     */
    private void setAttendanceInfo(String response) {
        try {

            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject jsonObject = new JSONObject(response);

            AttendanceMark todayAttendanceMark = null;
            Map<String, MonthDetails> attendanceDetails = null;
            List<SessionMonthWiseDetails> monthDetails = null;
            List<AttendanceMark> attendanceMarkList = null;
            StudentAttendance studentAttendance = null;
            // The object is bound only when at least one of these keys is present. Otherwise
            // studentAttendance stays null and the calls below end in the catch block.
            if(jsonObject.has("duration") || jsonObject.has("todayDate") || jsonObject.has("holidayMap") || jsonObject.has("workingMap") || jsonObject.has("workingDayMap")){
               studentAttendance = objectMapper.readValue(jsonObject.toString(), StudentAttendance.class);
                // Also groups the dates marked true by month so they are available as per-month
                // day lists.
                studentAttendance = setHolidayMap(studentAttendance);
            }
            if (jsonObject.has("todayStatus") && !jsonObject.isNull("todayStatus")) {
                JSONObject todayJsonObject = jsonObject.getJSONObject("todayStatus");
                if (todayJsonObject.has("attendanceMark") && !todayJsonObject.isNull("attendanceMark")) {
                    JSONObject dailyAttendanceJsonObject = todayJsonObject.getJSONObject("attendanceMark");
                    todayAttendanceMark = objectMapper.readValue(dailyAttendanceJsonObject.toString(), AttendanceMark.class);
                }
            }
            String studentId = String.valueOf(ERPModel.selectedKid.getId());
            if (jsonObject.has("countList") && !jsonObject.isNull("countList")) {
                JSONObject countListJsonObject = jsonObject.getJSONObject("countList");
                // Month counts are keyed by the student's id as text, such as "42". A missing
                // entry leaves the month map null, and calculateOverallAttendance then shows its
                // error.
                if(countListJsonObject.has(studentId)) {

                    JSONObject attendanceJsonObject = countListJsonObject.getJSONObject(studentId);
                    attendanceDetails = objectMapper.readValue(attendanceJsonObject.toString(),
                            new TypeReference<Map<String, MonthDetails>>() {});
                }
            }
            if (jsonObject.has("column") && !jsonObject.isNull("column")) {
                monthDetails = objectMapper.readValue(jsonObject.getJSONArray("column").toString(),
                        new TypeReference<List<SessionMonthWiseDetails>>() {});
            }
            if (jsonObject.has("markList") && !jsonObject.isNull("markList")) {
                attendanceMarkList = objectMapper.readValue(jsonObject.getJSONArray("markList").toString(),
                            new TypeReference<List<AttendanceMark>>() {});
            }
            studentAttendance.setTodayAttendanceMark(todayAttendanceMark);
            studentAttendance.setMonthWiseAttendanceDetails(attendanceDetails);
            studentAttendance.setSessionMonthlyDetails(monthDetails);
            studentAttendance.setAttendanceMarkList(attendanceMarkList);
            ERPModel.selectedKid.setStudentAttendance(studentAttendance);
            refresh();
            Log.v("screenName", "Refreshing AttendanceInfoFragment");
        } catch (Exception jsonE) {
            jsonE.printStackTrace();
            CustomLogger.e("DashBoardActivity", "inside setAttendanceInfo", jsonE);
            showErrorLayout("Some error occurred!");
        }
    }

    /**
     * Builds a map from month name plus year to the day numbers of dates marked true; false
     * entries are skipped. For example, a yyyy-MM-dd key for the 26th of a January adds 26 to the
     * list under "January" followed by that year. The result stays null when no entry is true, and
     * a malformed date throws ParseException to the caller's catch.
     */
    private StudentAttendance setHolidayMap(StudentAttendance studentAttendance) throws ParseException {
        Map<String,Boolean> holidayMap = studentAttendance.getHolidayMap();
        Map<String,List<Integer>> holidayMapList = null;
        if(holidayMap!=null && holidayMap.size()>0){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            for (Map.Entry<String, Boolean> entry : holidayMap.entrySet())
            {
                boolean isTrue = entry.getValue();
                if(isTrue){
                    String monthDate = entry.getKey();
                    Date date = dateFormat.parse(monthDate);
                    cal.setTime(date);
                    String key = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    key = key+cal.get(Calendar.YEAR);
                    if(holidayMapList == null){
                        holidayMapList = new HashMap<>();
                    }
                    List<Integer> list = holidayMapList.get(key);
                    if(list==null){
                        list = new ArrayList<>();
                    }
                    list.add(cal.get(Calendar.DAY_OF_MONTH));
                    holidayMapList.put(key, list);
                }
            }
        }
        studentAttendance.setHolidayMapList(holidayMapList);
        return studentAttendance;
    }


    /**
     * Holds the path of the outgoing overview request. onResponseReceived takes its own uri
     * argument, which hides this field inside that method.
     */
    String uri;
    @Override
    public void onResponseReceived(String uri, String response) {
        // The reply can arrive after the view is destroyed or the fragment is detached. In that
        // case it is dropped, because the handlers use views and resources.
        if(getView()!=null && isAdded()) {
            if (uri.indexOf("attendance") != -1) {
                // Marks this URI as answered in the shared response map before parsing.
                ERPModel.responseMap.put(uri, true);
                setAttendanceInfo(response);
            }
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        if(getView()!=null && isAdded()){
            // A message containing the localized session-expired text opens the session dialog;
            // any other message is shown in the error layout.
            if (msg.contains(_activity.getResources().getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            }
            else {
                showErrorLayout(msg);
            }
        }

    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }

    /**
     * Left empty, so this screen shows no message-based loader and no payment screen.
     */
    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {

    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
    	ERPUtil.dismissLoadingDialog(_activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each time the view is destroyed, marks the StudentAttendance module's notifications as
        // seen.
        ERPUtil.makeModuleNotificationAsSeen(_activity, "StudentAttendance");
    }

}
