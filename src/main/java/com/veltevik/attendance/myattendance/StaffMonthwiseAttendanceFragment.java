/*
 * Shows a staff member's month-by-month attendance as a list, using the attendance already held on
 * ERPModel.staff or, when none is held, fetching an overview from the server. The server reply
 * comes back through onResponseReceived into setAttendanceInfo. That method turns the JSON into a
 * StudentAttendance, stores it on ERPModel.staff and hands it to refresh. setInfo then calls
 * calculateOverallAttendance, which rebuilds the shared ERPModel.monthdetailliststaff rows and
 * ERPModel.monthDetailsList, and arrangeMonthNames rotates those rows to start at the current
 * month before a new adapter is set. Month data from the separate JSON parts is joined by a key
 * made of the month name directly followed by the year.
 */
package com.veltevik.attendance.myattendance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.veltevik.attendance.myattendance.adapter.AttendanceMonthWiseAdapter;
import com.veltevik.attendance.myattendance.modal.SesstionMonthDetils;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

public class StaffMonthwiseAttendanceFragment extends BaseFragment implements ServerRequestListener {

    private RecyclerView _recyclerView;
    private LinearLayout _errorLayout;
    private LinearLayout _loadingLayout;
    private TextView _errorText;
    private View _view;
    private String _uri;
    /**
     * Starts as an empty object, not null, so the null check in onActivityCreated passes even when
     * ERPModel.staff is null, and the empty object is shown. The server request is made only when
     * ERPModel.staff exists but holds no attendance.
     */
    StudentAttendance _staffattendanceInfo=new StudentAttendance();
    List<SessionMonthWiseDetails> sortedMonthdetailslist=new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment system adds the returned view to
        // the container itself.
        _view = inflater.inflate(R.layout.monthwistaffatendancedetails,container,false);
        _recyclerView = (RecyclerView)_view.findViewById(R.id.attendanceHome);
        initView(_view);
        return _view;
    }

    private void initView(View view) {
        _errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        _loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        _errorText = (TextView) view.findViewById(R.id.error);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_activity,
                LinearLayoutManager.VERTICAL,false);
        _recyclerView.setLayoutManager(linearLayoutManager);

        if(ERPModel.staff!=null) {
            _staffattendanceInfo = ERPModel.staff.getStaffAttendance();
        }
        if (_staffattendanceInfo!=null) {
            refresh(_staffattendanceInfo);
        }else if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getBranch()!=null && ERPModel.parentLoggedIn.getBranch().getBranchId()!=0 && ERPModel.staffId!=0){
                // The branch id and staff id are both built into the request path, which is why
                // the check above requires each to be non-zero.
                _uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/"+ ERPModel.staffId+"/getOverViewForStaff";
                if (_uri.indexOf("attendance") != -1) {
                    HashMap<String, Object> reqParamMap = new HashMap<>();
                    // Both flags go with the request as parameters of a "post" call. The reply
                    // arrives in onResponseReceived or, on failure, in onExceptionOccured.
                    reqParamMap.put("ifMonthly",true);
                    reqParamMap.put("json", true);
                    new ServerRequestTask(this, ERPModel.SERVER_URL, _uri, reqParamMap, true, "post").execute();
                }

        }

    }

    @Override
    public void onResponseReceived(String uri, String response) {
        setAttendanceInfo(response);
    }

    /**
     * Any failure while parsing, mapping or storing lands in the catch block and shows a generic
     * error. This includes a reply with no "code" field, since getString throws. Each optional
     * part that is missing or null stays null and is still passed to its setter below.
     */
    private void setAttendanceInfo(String response) {
        try {
            ObjectMapper objectMapper=new ObjectMapper();
            JSONObject jsonObject=new JSONObject(response);
            if(jsonObject.getString("code").equals("error")){
                showErrorLayout("Attendance Details not found");
            }else{
                StudentAttendance studentAttendance=new StudentAttendance();
                AttendanceMark todayAttendanceMark = null;
                // The top-level object is mapped to StudentAttendance only when one of these keys
                // is present. Otherwise the empty instance created above gets its values only from
                // the setters further down.
                if(jsonObject.has("duration")|| jsonObject.has("todayDate") || jsonObject.has("holidayMap")||
                        jsonObject.has("workingMap")||jsonObject.has("workingDayMap") ){
                    studentAttendance = objectMapper.readValue(jsonObject.toString(), StudentAttendance.class);
                    studentAttendance=setHolidayMap(studentAttendance);
                }
                if(jsonObject.has("todayStatus") && !jsonObject.isNull("todayStatus")) {
                    JSONObject todayJsonObject = jsonObject.getJSONObject("todayStatus");
                    if(todayJsonObject.has("attendanceMark") && !todayJsonObject.isNull("attendanceMark")) {
                        JSONObject dailyAttendanceJsonObject = todayJsonObject.getJSONObject("attendanceMark");
                         todayAttendanceMark = objectMapper.readValue(dailyAttendanceJsonObject.toString(), AttendanceMark.class);
                    }
                }
                String staffId=String.valueOf(ERPModel.staffId);
                Map<String,MonthDetails> attendanceDetails=null;
                if (jsonObject.has("countList") && !jsonObject.isNull("countList")) {
                    JSONObject countListJsonObject = jsonObject.getJSONObject("countList");
                    // countList is keyed by staff id as a string. Its value maps month keys to
                    // that staff member's MonthDetails.
                    if(countListJsonObject.has(staffId)){
                        JSONObject attendanceJsonObject=countListJsonObject.getJSONObject(staffId);
                        attendanceDetails = objectMapper.readValue(attendanceJsonObject.toString(),
                                new TypeReference<Map<String, MonthDetails>>() {
                                });

                    }
                }

                List<SessionMonthWiseDetails> monthDetails=null;
                if (jsonObject.has("column") && !jsonObject.isNull("column")) {
                    monthDetails = objectMapper.readValue(
                            jsonObject.getJSONArray("column").toString(),
                            new TypeReference<List<SessionMonthWiseDetails>>() {});
                }
                List<AttendanceMark> attendanceMarkList=null;
                if (jsonObject.has("markList") && !jsonObject.isNull("markList")) {

                    attendanceMarkList = objectMapper.readValue(
                            jsonObject.getJSONArray("markList").toString(),
                            new TypeReference<List<AttendanceMark>>() {});
                }

                studentAttendance.setTodayAttendanceMark(todayAttendanceMark);
                studentAttendance.setMonthWiseAttendanceDetails(attendanceDetails);
                studentAttendance.setSessionMonthlyDetails(monthDetails);
                studentAttendance.setAttendanceMarkList(attendanceMarkList);

                // Caching the result on ERPModel.staff lets onActivityCreated reuse it next time
                // instead of making another request.
                ERPModel.staff.setStaffAttendance(studentAttendance);
                refresh(studentAttendance);
                Log.v("screenName", "Refreshing AttendanceInfoFragment");

            }

        }catch(Exception jsone){
            showErrorLayout("Some error occurred!");
            CustomLogger.e("StaffMonthwiseAttendanceFragment","inside setAttendanceInfo",jsone);
        }

    }

    /**
     * Hides the loading view and shows the given message in its place.
     */
    private void showErrorLayout(String responce) {
        _loadingLayout.setVisibility(View.GONE);
        _errorLayout.setVisibility(View.VISIBLE);
        _errorText.setText(responce);
    }


    public void refresh(StudentAttendance studentAttendance) {

        setInfo(studentAttendance);
    }

    /**
     * calculateOverallAttendance runs before the adapter is made, so ERPModel.monthdetailliststaff
     * already holds the ordered rows when the adapter is set.
     */
    public void setInfo(StudentAttendance studentAttendance){



        _loadingLayout.setVisibility(View.GONE);

        calculateOverallAttendance(studentAttendance);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_activity,
                LinearLayoutManager.VERTICAL,false);
        _recyclerView.setLayoutManager(linearLayoutManager);

        AttendanceMonthWiseAdapter adapter = new AttendanceMonthWiseAdapter(_activity,_onNavigationListener);

        _recyclerView.setAdapter(adapter);
    }


    /**
     * Builds one display row per session month, in the order of the "column" list, and fills in
     * counts and a percentage where countList has that month. A null session list leaves
     * ERPModel.monthdetailliststaff as a new empty list and skips the reordering.
     */
    public void calculateOverallAttendance(StudentAttendance studentAttendance){

        List<SessionMonthWiseDetails> sessionDetailsList = studentAttendance.getSessionMonthlyDetails();
        Map<String, MonthDetails> monthDetailsMap = studentAttendance.getMonthWiseAttendanceDetails();
        Map<String, Long> workingMap = studentAttendance.getWorkingMap();
        ERPModel.monthdetailliststaff = new ArrayList<>();

        if (sessionDetailsList != null) {
            // Emptied before refilling so that months from an earlier call do not remain. It is
            // created below only when some month actually has details.
            if(ERPModel.monthDetailsList != null) {
                ERPModel.monthDetailsList.clear();
            }
            for (SessionMonthWiseDetails sessionMonthWiseDetails : sessionDetailsList) {
                // The month name is directly followed by the year digits, with no space, which
                // must match the keys of countList and workingMap.
                String monthKey = sessionMonthWiseDetails.getMonthName() + String.valueOf(sessionMonthWiseDetails.getYear());
                SesstionMonthDetils filteredmonthDetils = new SesstionMonthDetils();

                filteredmonthDetils.setMonthname(sessionMonthWiseDetails.getMonthName());
                filteredmonthDetils.setYear(String.valueOf(sessionMonthWiseDetails.getYear()));
                filteredmonthDetils.setMonthdays(String.valueOf(sessionMonthWiseDetails.getDaysInMonth()));



                // When countList had no entry for this staff id, monthDetailsMap is null and the
                // row keeps only its name, year and day count.
                if (monthDetailsMap != null) {

                    if(monthDetailsMap.get(monthKey) != null){

                        if(ERPModel.monthDetailsList == null) {
                            ERPModel.monthDetailsList = new ArrayList<>();
                        }
                        MonthDetails monthDetails = monthDetailsMap.get(monthKey);

                        // The working-day count from workingMap replaces the one already in
                        // MonthDetails. If the month is missing from workingMap, the value set is
                        // null.
                        if(workingMap != null) {
                            Long workingDaysInmonth = workingMap.get(monthKey);
                            monthDetails.setTotalNumberof_Workingdays(workingDaysInmonth);
                            filteredmonthDetils.setTotallNumberworkingdays(workingDaysInmonth);
                        }
                        // For example, 22 working days with 18 present gives 81.8181…, which is
                        // written as "81.82".
                        String percentage = calculatePercentage(monthDetails.getTotalNumberof_Workingdays(),monthDetails.getPresentCount());

                        monthDetails.setMonthPercentage(percentage);
                        monthDetails.setName(monthKey);

                        filteredmonthDetils.setPercentage(percentage);
                        filteredmonthDetils.setPresent(String.valueOf(monthDetails.getPresentCount()));
                        filteredmonthDetils.setAbsent(String.valueOf(monthDetails.getAbsentCount()));
                        ERPModel.monthDetailsList.add(monthDetails);



                    }else{
                        // Months without details show zero present, absent and percentage. They
                        // carry a working-day count only if workingMap has one.
                        filteredmonthDetils.setPercentage("0");

                        if(workingMap != null) {
                            if(workingMap.get(monthKey) != null){
                                filteredmonthDetils.setTotallNumberworkingdays(workingMap.get(monthKey));
                            }

                        }
                        filteredmonthDetils.setAbsent("0");
                        filteredmonthDetils.setPresent("0");
                    }
                }
                // Every session month gets a row, whether or not it has details.
                ERPModel.monthdetailliststaff.add(filteredmonthDetils);

            }
            arrangeMonthNames();
        }
    }

    /**
     * Groups the holiday dates flagged true in the staff section's holiday map by month, giving
     * each month key a list of day-of-month numbers. For example, the 15th of a March adds 15
     * under "March" followed by that year. With no holiday map, or no true entry, the list map is
     * set to null. A key not in yyyy-MM-dd form throws ParseException to the caller, and a null
     * flag fails on unboxing.
     */
    private StudentAttendance setHolidayMap(StudentAttendance studentAttendance) throws ParseException {
        Map<String, Boolean> holidayMap = null;
        if (ERPModel.staff != null && ERPModel.staff.getSectionData().getHolidayMap()!= null) {
            holidayMap = ERPModel.staff.getSectionData().getHolidayMap();
        }
        Map<String, List<Integer>> holidayMapList = null;

        if (holidayMap != null && holidayMap.size() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            Iterator<Map.Entry<String, Boolean>> entries = holidayMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Boolean> entry = entries.next();
                boolean isTrue = entry.getValue();
                if (isTrue) {
                    String monthDate = entry.getKey();
                    Date date = simpleDateFormat.parse(monthDate);
                    calendar.setTime(date);
                    // Locale.ENGLISH fixes the month name so that keys do not depend on the device
                    // language.
                    String key = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    key = key + calendar.get(Calendar.YEAR);
                    if (holidayMapList == null) {
                        holidayMapList = new HashMap<>();
                    }
                    // Reading the list and then putting it back creates each month's list on first
                    // use.
                    List<Integer> list = holidayMapList.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(calendar.get(Calendar.DAY_OF_MONTH));
                    holidayMapList.put(key, list);
                }
            }
        }
        studentAttendance.setHolidayMapList(holidayMapList);
        return studentAttendance;

    }


    /**
     * Rotates ERPModel.monthdetailliststaff so it starts at the first row whose month name equals
     * the current month, keeping the cyclic order. For example, rows April through March with a
     * current month of June become June through March, then April and May. Only the name is
     * compared, not the year. If no row matches, position stays 0 and the order is unchanged.
     */
    public void arrangeMonthNames(){

        ArrayList<SesstionMonthDetils> sortedList = new ArrayList<>();
        int position=0;

        // Rows are matched against these names with equals, so getMonthname must return exactly
        // these English names.
        String monthName[] = {"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};

        Calendar cal = Calendar.getInstance();
        int monthcode = cal.get(Calendar.MONTH);
        String month = monthName[monthcode];
        int year=cal.get(Calendar.YEAR);
        String s=month+year;


        List<SesstionMonthDetils> list=ERPModel.monthdetailliststaff;
        for(int i=0;i<list.size();i++){
            SesstionMonthDetils monthDetils=list.get(i);
            if(monthDetils.getMonthname().equals(month)){
                position=i;
                break;
            }
        }


        //sort monthnames according to current month

        for(int j=position; j<list.size(); j++) {
            sortedList.add(list.get(j));
        }
        for(int j=0; j<position; j++){
            sortedList.add(list.get(j));
        }

        // Refilled in place so that ERPModel keeps the same list object.
        ERPModel.monthdetailliststaff.clear();
        ERPModel.monthdetailliststaff.addAll(sortedList);
    }

    /**
     * Divides as doubles so partial percentages are kept. "##.##" keeps at most two decimals and
     * drops trailing zeros, so 11 of 22 gives "50" and 22 of 22 gives "100". With zero working
     * days the quotient is infinite or NaN, and DecimalFormat writes its symbol for that instead
     * of a number.
     */
    public String calculatePercentage(double workingdays ,double present ){
        double percentage =(present/workingdays)*100;
        // with a point, as Double.parseDouble reads it back
        return new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(percentage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when returning from another screen.
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.attendance_title));
    }

    /**
     * Shows the failed request's message in the error view.
     */
    @Override
    public void onExceptionOccured(String uri, String msg) {
        showErrorLayout(msg);
    }

    /**
     * Supplies no extra headers for any URL.
     */
    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return null;
    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void showLoadingDialog() {
        // Shows a "Loading.." dialog over the activity; dismissLoadingDialog removes it.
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
