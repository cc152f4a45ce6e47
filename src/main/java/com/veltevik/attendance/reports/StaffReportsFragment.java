/*
 * Shows one staff member's attendance report for a chosen section and day. On activity creation it
 * checks today against the academic session bounds, fills a section spinner behind a placeholder
 * entry, and wires a date picker. Picking a new section or a date calls makecall, which sends a
 * GET whose path holds the branch, staff id, section id and the date label's text. The reply comes
 * back in onResponseReceived, which parses the JSON list with Jackson and hands it to setData to
 * be sorted and bound to the expandable list. The two showErrorLayout overloads swap the list area
 * for a message.
 */
package com.veltevik.attendance.reports;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.attendance.adapter.SectionSpinnerAdapter;
import com.veltevik.attendance.myattendance.modal.ClassInfo;
import com.veltevik.attendance.reports.adapter.ExpandableListViewAdapter;
import com.veltevik.attendance.reports.modal.SortedClassData;
import com.veltevik.attendance.reports.modal.StaffAttendanceReport;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffReportsFragment extends BaseFragment implements ServerRequestListener {

    private Spinner _sectionSpinner;
    private TextView _selectDate;
    private ExpandableListView _studentListView;

    private TextView _totalStudents;
    LinearLayout _loadingLayout ;
    LinearLayout _errorLayout;
    private TextView _textError;

    private String _uri;
    TextView _studnetText ,  _showText;
    private RelativeLayout mShowfieldLayout;
    private LinearLayout spinnerLayout;
    /**
     * Section id put into the request path; it falls back to the class id when the chosen entry
     * has no section id.
     */
    private long _sectionId;
    private View _view;
    private List<ClassInfo> sectionInfos = null;
    /**
     * Gate for makecall: no request is sent until the spinner listener has run, even after a date
     * is picked.
     */
    private boolean isSectionSelected = false;
    private boolean isMonthSelected = false;
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    /**
     * Set when today is past the session end, so the picker is capped at the session end rather
     * than at now.
     */
    private boolean isDateGreaterthanCurrentDate = false;
    private boolean isDateLessthanCurrentDate = false;

    /**
     * Day the picker opens on and the first date label; these come from Calendar fields, so mMonth
     * is 0-based.
     */
    private int mYear , mMonth , mDay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
          _view= inflater.inflate(R.layout.staff_reports,container,false);

            initViews(_view);

        return _view;
    }

    public void initViews(View _view) {


        _sectionSpinner = (Spinner) _view.findViewById(R.id.section_spinner);
        _selectDate = (TextView) _view.findViewById(R.id.selecteddate);
        _studentListView = (ExpandableListView) _view.findViewById(R.id.studentListView);
        _totalStudents = (TextView) _view.findViewById(R.id.total_number_of_students);
        _loadingLayout = (LinearLayout) _view.findViewById(R.id.loadingLayout);
        _errorLayout = (LinearLayout) _view.findViewById(R.id.errorLayout);
        _textError = (TextView) _view.findViewById(R.id.error);
        mShowfieldLayout = (RelativeLayout) _view.findViewById(R.id.userLayout);
        _studnetText = (TextView) _view.findViewById(R.id.student_text);
        _showText = (TextView) _view.findViewById(R.id.show_message_text);
        spinnerLayout = (LinearLayout) _view.findViewById(R.id.marks_edit_layout);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Starts as now and is moved to the session end when today is past it.
        final Calendar calendar = Calendar.getInstance();
        if(ERPModel.startDateofSchool !=null && ERPModel.endDateofSchool !=null) {

            // checkDate returns -1 before the session start, 1 after its end and 0 inside it.
            int dateReturnValue = checkDate(calendar);

            if (dateReturnValue == 1) {
                calendar.setTime(ERPModel.endDateofSchool);
                isDateGreaterthanCurrentDate = true;

            }

            // Before the session start, the message also hides the spinner row, but setup still
            // goes on below.
            if(dateReturnValue <= -1){

                showErrorLayout(getResources().getString(R.string.checkseesion),false);


            }


            // These must be set before setSpinnerAdapter, which writes them into the date label.
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);


            setSpinnerAdapter();

            setClicklistView();//EXpandable ListView


            // Position 0 is the "Select Section" placeholder, so position n maps to
            // getSectionsInfo().get(n - 1).
            _sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 0) {


                        // Uses the section id when it is non-zero, then the staff list entry at
                        // the offset index, and finally the class id.
                        if (sectionList.get(position).getSectionId() != 0) {
                            _sectionId = sectionList.get(position).getSectionId();
                        } else if (ERPModel.staff.getSectionsInfo().get(position - 1).getSectionId() != 0) {

                            _sectionId = ERPModel.staff.getSectionsInfo().get(position - 1).getSectionId();

                            isSectionSelected = true;

                        } else {

                            _sectionId = sectionList.get(position).getClassId();

                        }
                    }

                    // Set for every callback, including the placeholder, so a later date pick can
                    // send a request.
                    isSectionSelected = true;

                    if (position != 0) {

                        // _spinnerPreviousSelecteposition starts at 0, so the spinner's first
                        // callback on the placeholder never sends a request, and picking the same
                        // section again does not re-request.
                        if (_spinnerPreviousSelecteposition != position) {

                            makecall();
                        }
                    }

                    _spinnerPreviousSelecteposition = position;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            _selectDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    DatePickerDialog mDatePicker = new DatePickerDialog(_activity,
                            new DatePickerDialog.OnDateSetListener() {

                                public void onDateSet(DatePicker datepicker, int selectedYear,
                                                      int selectedMonth, int selectedDay) {


                                    // The label is both display and request input; month index 2
                                    // becomes "Mar", so day 7 shows as "7-Mar-" plus the year, and
                                    // that same text goes into the URL path.
                                    _selectDate.setText(selectedDay + "-" + getselectedMonth(selectedMonth) + "-" + selectedYear);
                                    isMonthSelected = true;


                                    makecall();


                                }

                            }, mYear, mMonth, mDay);

                    // The lower bound is always the session start; the upper bound is the session
                    // end when today is past it, otherwise now.
                    if (isDateGreaterthanCurrentDate) {
                        Calendar min = Calendar.getInstance();
                        min.setTime(ERPModel.startDateofSchool);
                        mDatePicker.getDatePicker().setMinDate(min.getTimeInMillis());
                        Calendar max = Calendar.getInstance();
                        max.setTime(ERPModel.endDateofSchool);
                        mDatePicker.getDatePicker().setMaxDate(max.getTimeInMillis());
                    }else{
                        Calendar min = Calendar.getInstance();
                        min.setTime(ERPModel.startDateofSchool);
                        mDatePicker.getDatePicker().setMinDate(min.getTimeInMillis());
                        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

                    }
                    mDatePicker.show();
                }
            });

        }else{
            // Without both session dates no listeners are attached, so the screen can't send a
            // request.
            showErrorLayout("Current academic session details not found!");

        }



    }
    /**
     * Compares full timestamps, time of day included; a null bound is left as now.
     */
    private int checkDate(Calendar calendarnow){
        Calendar max = Calendar.getInstance();
        if (ERPModel.endDateofSchool != null) {
            max.setTime(ERPModel.endDateofSchool);
        }
        long endday = max.getTimeInMillis();
        Calendar min = Calendar.getInstance();
        if (ERPModel.startDateofSchool != null) {
            min.setTime(ERPModel.startDateofSchool);
        }
        long startday = min.getTimeInMillis();

        long curentday = calendarnow.getTimeInMillis();

        if(curentday <  startday){

            return -1;

        }else if(curentday > endday){

            return 1;

        }else{
            return 0;
        }
    }

    @Override
    public void onResponseReceived(String url, String result) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = null;
        // Requests are told apart only by this substring of the URL built in makecall.
        if (url.contains("getStaffAttendanceReport")) {

            try {

                jsonObject = new JSONObject(result);
                // A missing "code", "msg", "studentCount" or "list" key throws JSONException and
                // ends in the "Details Not Found" message.
                if (jsonObject.getString("code").equals("error")) {
                    showErrorLayout("Details not found");
                }else {

                    // The message is shown, but parsing goes on, and setData then hides the
                    // message layout if the list parses.
                    if (jsonObject.getString("msg").equals("null" ) || jsonObject.getString("msg").equalsIgnoreCase("No records found.") ){
                        showErrorLayout(" Students Details not found");
                    }

                    // Stored before setData, which reads it for the total label.
                    _totalNo = jsonObject.getString("studentCount");
                    JSONArray ja = jsonObject.getJSONArray("list");
                    // Unknown JSON fields are ignored rather than failing the mapping into
                    // StaffAttendanceReport.
                    mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    List<StaffAttendanceReport> staffAttendanceReports = mapper.readValue(
                            ja.toString(), new TypeReference<List<StaffAttendanceReport>>() {
                            });

                    setData(staffAttendanceReports);
                }


            } catch (JSONException e) {
                // The traces go to the log and the user sees only the message layout.
                e.printStackTrace();
                showErrorLayout("Details Not Found");
            } catch (JsonParseException e) {
                e.printStackTrace();
                showErrorLayout("Some error occurred!");
            } catch (JsonMappingException e) {
                e.printStackTrace();
                showErrorLayout("Some error occurred!");
            } catch (IOException e) {
                e.printStackTrace();
                showErrorLayout("Some error occurred!");
            }

        }
    }


    /**
     * Maps a 0-based month (Calendar or DatePicker) to its short name; an index outside 0 to 11
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getselectedMonth(int MonthNumber) {
        String[] MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};




        return MONTHS[MonthNumber];
    }

    @Override
    public void onExceptionOccured(String url, String result) {

    }


    /**
     * Does nothing when no section has been selected yet, when the logged-in branch is missing or
     * has id 0, or when the staff id is 0.
     */
    public void makecall() {
        if (isSectionSelected && ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.staffId != 0) {

            // Path layout:
            // branchId/attendance/staff/staffId/report/sectionId/dateLabel/getStaffAttendanceReport,
            // resolved against ERPModel.SERVER_URL.
            String url = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/report/" + _sectionId + "/" + _selectDate.getText() + "/getStaffAttendanceReport";

            ServerRequestTask serverRequestTask = new ServerRequestTask(this, ERPModel.SERVER_URL, url, null, true, "get");
            serverRequestTask.execute();

        }


    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {

        return null;
    }

    String _totalNo;


    /**
     * Each response rebuilds the adapter, so the list shows only the latest section and day.
     */
    private void setData(List<StaffAttendanceReport> staffAttendanceReports) {


        // Undoes the INVISIBLE set by showErrorLayout after an earlier failed request.
        if(_studentListView.getVisibility() == View.INVISIBLE){
            _studentListView.setVisibility(View.VISIBLE);
        }

        _totalStudents.setVisibility(View.VISIBLE);
        _studnetText.setVisibility(View.VISIBLE);
        mShowfieldLayout.setVisibility(View.GONE);

        _totalStudents.setText(String.valueOf(_totalNo));
        // Sorts in place by student name, ignoring case; a null name throws NullPointerException.
        Collections.sort(staffAttendanceReports , new Comparator<StaffAttendanceReport>(){
            @Override
            public int compare(StaffAttendanceReport s1, StaffAttendanceReport s2) {
                return s1.getStudentName().compareToIgnoreCase(s2.getStudentName());
            }
        });

        ExpandableListViewAdapter widgetListAdapter = new ExpandableListViewAdapter(staffAttendanceReports, _activity);

        _studentListView.setAdapter(widgetListAdapter);
    }

    List<SortedClassData> sectionList;

    /**
     * Copies the staff's sections into a new list and puts a placeholder first, so spinner
     * positions are shifted one from getSectionsInfo.
     */
    private void setSpinnerAdapter() {

        sectionList = new ArrayList<SortedClassData>();


        for (SortedClassData sectionData : ERPModel.staff.getSectionsInfo()) {

            sectionList.add(sectionData);
        }
        if (sectionList.size() > 0) {
            SortedClassData selectsection = new SortedClassData();
            selectsection.setClass_section_name("Select Section");
            sectionList.add(0, selectsection);
            SectionSpinnerAdapter sectionSpinnerAdapter = new SectionSpinnerAdapter(_activity, sectionList);
            _sectionSpinner.setAdapter(sectionSpinnerAdapter);

            // Sets the first date label only when sections exist; makecall sends this text unless
            // a date is picked.
            _selectDate.setText(mDay + "-" + getselectedMonth(mMonth) + "-" + mYear);
        } else {
            // With no sections, the spinner gets no adapter, so no section can be chosen and no
            // request is made.
            showErrorLayout("Section Details Not Found");
        }
    }

    /**
     * Last spinner position handled; starts at 0, the placeholder.
     */
    int _spinnerPreviousSelecteposition;


    /**
     * Keeps at most one group open at a time and blocks tapping headers.
     */
    private void setClicklistView() {


        _studentListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the group opened before when another one opens, then records the new
                // one.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    _studentListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });


        _studentListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });


        _studentListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                Toast.makeText(_activity, "Group in not doing", Toast.LENGTH_SHORT).show();

                // Returning true consumes the tap, so a header tap shows the toast and never
                // toggles the group.
                return true;
            }
        });

    }

    /**
     * Hides the count, label and list and shows the message, leaving the spinner row visible so
     * the user can pick again.
     */
    private void showErrorLayout(String string) {
        _studnetText.setVisibility(View.INVISIBLE);
        _studentListView.setVisibility(View.INVISIBLE);
        _totalStudents.setVisibility(View.INVISIBLE);
        mShowfieldLayout.setVisibility(View.VISIBLE);
        _showText.setText(string);

    }
    private void showErrorLayout(String string,boolean value) {


        // Unlike the one-argument form, this also hides the spinner row, so no section can be
        // chosen.
        spinnerLayout.setVisibility(View.INVISIBLE);
        _studnetText.setVisibility(View.INVISIBLE);
        _studentListView.setVisibility(View.INVISIBLE);
        _totalStudents.setVisibility(View.INVISIBLE);
        mShowfieldLayout.setVisibility(View.VISIBLE);
        _showText.setText(string);

    }

    @Override
    public void showLoadingDialog() {
        // Called by the request task around the network call, along with dismissLoadingDialog.
        ERPUtil.showLoadingDialog(_activity , "Loading..");
    }

    @Override
    public void showPaymentLoadingScreen(String appName) {

    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    @Override
    public void showLoadingDialog(String appName) {

    }



    @Override
    public void dismissPaymentLoadingScreen(String url, String response) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the action bar title each time the fragment comes back to the foreground.
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.reports));

    }
    @Override
    public void onDetach() {
        super.onDetach();


        // Drops the placeholder that setSpinnerAdapter put at index 0; the size check skips an
        // empty list.
        if (sectionList !=null && sectionList.size() > 0) {
            sectionList.remove(0);
        }
    }

}
