/*
 * Drives a staff screen that loads one section's student attendance for a chosen date, lets the
 * teacher assign marks to selected students, and posts the changes. Setup in onActivityCreated
 * validates the session and section data, picks the start date, and passes it to
 * checkDayWorkingDayorNot, which either shows a holiday message, asks for a day session first, or
 * calls makeServerCall. onResponseReceived turns the list response into rows and counts through
 * setMarkListInfo. Row toggles (setCheckbox, checkAll) fill mCurrentSelectedMarks, a mark tap
 * (onClick) moves those rows into mSelectedAttendanceMarks behind an undo window, and the options
 * menu confirms and calls postAttendanceData, whose success response clears both sets and reloads.
 */
package com.veltevik.attendance.markattendance;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.attendance.adapter.SectionSpinnerAdapter;
import com.veltevik.attendance.markattendance.adapter.AttendanceMarkCountAdapter;
import com.veltevik.attendance.markattendance.modal.CountData;
import com.veltevik.attendance.markattendance.modal.Mark;
import com.veltevik.attendance.markattendance.modal.StaffMark;
import com.veltevik.attendance.markattendance.modal.StudentAttendanceCount;
import com.veltevik.attendance.markattendance.modal.StudentAttendanceData;
import com.veltevik.attendance.myattendance.modal.ClassDetails;
import com.veltevik.attendance.myattendance.modal.DaySession;
import com.veltevik.attendance.reports.modal.SortedClassData;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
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
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffMarkAttendanceFragment extends BaseFragment implements ServerRequestListener,
        CheckboxChangeListener, RecyclerViewClickListener {
    /**
     * Start date used to open the date picker, with mMonth zero-based as in Calendar.MONTH; set
     * once in onActivityCreated and not updated when a new date is picked.
     */
    int mYear, mMonth, mDay;
    private long mClassId;
    private long mSectionId;
    private View mView;
    /**
     * Spinner position last acted on; onItemSelected compares against it so re-selecting the same
     * section does not trigger another load.
     */
    private int mSelectionSecPos;
    private Spinner mClassSectionSpinner;
    private TextView mSelectDate;
    /**
     * Flipped on every options item tap; true means the list is in selection mode and the menu
     * item reads "Done" or "Save".
     */
    private boolean isDone = false;
    private LinearLayout mSpinnerLayout;
    private TextView mTotalNumStudents;
    /**
     * Rows for the current response, rebuilt by markStudentsAttendance; list indices double as the
     * row positions stored in the selection sets.
     */
    private List<StudentAttendanceData> mStudentsData;
    private int mTotalNoOfStudents;
    private RecyclerView mRecyclerVie_top_sheet;
    private StaffMark mStaffMark;
    List<Mark> markList;
    private TopMarkSheetAdapter mTopSheetAdapter;
    private MarkListAdapter mAdapter;
    private RecyclerView mStudentRecyclerview;
    Map<String, Boolean> workingDayMap;
    Map<String, Boolean> holiDaymap;
    private RelativeLayout mMarkLayout;
    private RelativeLayout checkBoxLayout;
    boolean isworkingday;
    private RelativeLayout mErrorLayout;
    private TextView mErrorText;
    /**
     * Keyed by class id as a string, then by a zero-padded "yyyy-MM-dd" date; only the presence of
     * a date key is checked, never its Boolean value.
     */
    private Map<String, Map<String, Boolean>> mHolidayMapStudent;
    private CheckBox mCheckbox;
    /**
     * Mark id to Mark, created on first use and only added to, so marks from earlier responses
     * stay in it.
     */
    private HashMap<Long, Mark> mAttendanceMarksMap;
    /**
     * Row positions currently ticked in the list; null means nothing is selected, and it is reset
     * after each undo window ends or is undone.
     */
    private Set<Long> mCurrentSelectedMarks;
    /**
     * Set to false around programmatic changes to the select-all checkbox so its listener does not
     * call checkAll in response.
     */
    private boolean mUserClicked = true;
    /**
     * True during the undo window after a mark is applied; setCheckbox ignores row toggles while
     * it is set.
     */
    private boolean mShowingSnackBar = false;
    /**
     * True when today lies past the session end; the date picker is then capped at the session end
     * instead of the current time.
     */
    private boolean isDateGreaterthanCurrentDate = false;
    /**
     * Not reassigned in this class, so the back key in the day-session dialog always leaves the
     * screen.
     */
    private boolean isFromAttendanceHomeScreen = true;
    private SectionSpinnerAdapter mSectionSpinnerAdapter;
    private DaySession mSelectedDaySession;
    /**
     * Fixed colour names to ARGB ints, filled by createColourMap.
     */
    private Map<String, Integer> mColourMap = new HashMap<>();
    /**
     * Lower-cased mark name to that mark's colour string as sent by the server.
     */
    Map<String, String> mMarkColorMap = new HashMap<>();
    /**
     * Date placed in the insert URL as day, three-letter English month and year, with no zero
     * padding on the day.
     */
    private String mServerPostDate;
    private RecyclerView mAttendanceCountRecyclerView;
    private CardView mAttendanceCountCardView;
    /**
     * Layout params of the count grid captured after setup; restored to collapse the card.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    private ImageView mExpandCollapseImage;
    private boolean mIsExpanded = false;
    /**
     * Date sent when loading the list, as year-month-day with no zero padding and a one-based
     * month.
     */
    private String mSelectedDate;
    /**
     * Rows with pending changes, keyed by row position; only the keys decide what is posted, while
     * the values hold the previous mark during the undo window and the current mark after it.
     */
    private Map<Long, Mark> mSelectedAttendanceMarks;
    ClassDetails sectionData;

    /**
     * Inflates the layout and binds views; the menu stays hidden until a response with at least
     * one student arrives.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mark_attendance_layout, container, false);
        initilizeLayouts();
        setHasOptionsMenu(false);
        return mView;
    }

    /**
     * Binds all views: the mark sheet scrolls horizontally, the student list vertically, and the
     * count cards sit in a two-column grid.
     */
    private void initilizeLayouts() {
        mClassSectionSpinner = (Spinner) mView.findViewById(R.id.class_section_spinner);
        mSelectDate = (TextView) mView.findViewById(R.id.selecteddate);
        mSpinnerLayout = (LinearLayout) mView.findViewById(R.id.spinnerLayout);
        mTotalNumStudents = (TextView) mView.findViewById(R.id.total_number_of_students);
        mCheckbox = (CheckBox) mView.findViewById(R.id.checkbox);
        mStudentRecyclerview = (RecyclerView) mView.findViewById(R.id.student_list_view);
        mMarkLayout = (RelativeLayout) mView.findViewById(R.id.topsheetLayout);
        mRecyclerVie_top_sheet = (RecyclerView) mView.findViewById(R.id.recyclerview_top_sheet);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager topSheetLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerVie_top_sheet.setLayoutManager(topSheetLayoutManager);
        mStudentRecyclerview.setLayoutManager(linearLayoutManager);
        mErrorLayout = (RelativeLayout) mView.findViewById(R.id.errorLayout);
        mErrorText = (TextView) mView.findViewById(R.id.error);
        checkBoxLayout = (RelativeLayout) mView.findViewById(R.id.checkboxrelativelayout);
        mAttendanceCountRecyclerView = (RecyclerView) mView.findViewById(R.id.attendance_count_recycler_view);
        mAttendanceCountCardView = (CardView) mView.findViewById(R.id.attendance_count_card_view);
        mExpandCollapseImage = (ImageView) mView.findViewById(R.id.expand_collapse_image);
        mAttendanceCountRecyclerView.setLayoutManager(new GridLayoutManager(_activity, 2));
    }

    /**
     * Runs setup only when the staff has at least one section and the session dates are known;
     * each failed guard shows an error with the spinner hidden, since nothing can be chosen.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (ERPModel.staff != null && ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getList() != null && ERPModel.staff.getSectionData().getList().size() > 0){
        Calendar mCurrentDate = Calendar.getInstance();
        if (ERPModel.startDateofSchool != null && ERPModel.endDateofSchool != null) {
            // checkDate yields -1 before the session, 1 after it and 0 inside; a date past the end
            // is moved back to the session end so attendance can still be marked there.
            int dateReturnValue = checkDate(mCurrentDate);
            if (dateReturnValue == 1) {
                mCurrentDate.setTime(ERPModel.endDateofSchool);
                isDateGreaterthanCurrentDate = true;
            }
            if (dateReturnValue <= -1) {
                showErrorLayout(getResources().getString(R.string.checkseesion),true);
            } else {
                mYear = mCurrentDate.get(Calendar.YEAR);
                mMonth = mCurrentDate.get(Calendar.MONTH);
                mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                // Starting at 0 means the spinner's selection event for its first item is ignored,
                // so checkDayWorkingDayorNot below makes the only initial load.
                mSelectionSecPos = 0;
               List<SortedClassData> sortedList = ERPModel.staff.getSectionsInfo();
               if (sortedList != null && sortedList.size() != 0){
                   mSectionSpinnerAdapter = new SectionSpinnerAdapter(_activity, sortedList);
                   mClassSectionSpinner.setAdapter(mSectionSpinnerAdapter);
                   // Right after setAdapter the selected position is the first item, so the first
                   // section in the sorted list is loaded first.
                   mSectionId = ERPModel.staff.getSectionsInfo().get(mClassSectionSpinner.getSelectedItemPosition()).getSectionId();
                   mClassId=ERPModel.staff.getSectionsInfo().get(mClassSectionSpinner.getSelectedItemPosition()).getClassId();
                   setClickLisners();
                   sectionData = ERPModel.staff.getSectionData();
                   workingDayMap = sectionData.getWorkingDayMap();
                   holiDaymap = sectionData.getHolidayMap();
                   // Calendar months are zero-based, so month index 2 is written as 3 here, while
                   // getselectedMonth and constructSelectedDate take the raw index.
                   mSelectedDate = mYear + "-" + (mMonth + 1) + "-" + mDay;
                   mServerPostDate = mDay + "-" + getselectedMonth(mMonth) + "-" + mYear;
                   mSelectDate.setText(constructSelectedDate(mDay, mMonth, mYear));
                   checkDayWorkingDayorNot(mSelectedDate);
                   // Tapping the count card toggles between the captured collapsed params and a
                   // wrap-content height, rotating the arrow 180 degrees while expanded.
                   mAttendanceCountCardView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (mIsExpanded) {
                               mAttendanceCountRecyclerView.setLayoutParams(mLayoutParams);
                               mIsExpanded = false;
                               mExpandCollapseImage.setRotation(0);
                               Log.i(getClass().getSimpleName(), "onClick: mExpanded = "+mIsExpanded+" "+mExpandCollapseImage.getRotation());
                           } else {
                               LinearLayout.LayoutParams expandedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                               mAttendanceCountRecyclerView.setLayoutParams(expandedParams);
                               mIsExpanded = true;
                               mExpandCollapseImage.setRotation(180);
                               Log.i(getClass().getSimpleName(), "onClick: mExpanded = "+mIsExpanded+"  "+mExpandCollapseImage.getRotation());
                           }
                       }
                   });
                   // Captured after the listener is set but before any tap, so the first collapse
                   // restores the layout's original params.
                   mLayoutParams = (LinearLayout.LayoutParams) mAttendanceCountRecyclerView.getLayoutParams();
               }else{
                   showErrorLayout("Section Details Not found",true);
               }
            }
        } else {
            showErrorLayout("Current academic session details not found!",true);
        }
    } else {
            showErrorLayout("Class Details not found!",true);
        }
    }

    /**
     * Compares full millisecond instants, time of day included; if the session end is stored as
     * midnight of its last day, any later moment that day returns 1 and the caller clamps to the
     * end date.
     */
    private int checkDate(Calendar calendar) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(ERPModel.endDateofSchool);
        long endday = calendar1.getTimeInMillis();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(ERPModel.startDateofSchool);
        long startday = calendar2.getTimeInMillis();
        long curentday = calendar.getTimeInMillis();
        if (curentday < startday) {
            return -1;
        } else if (curentday > endday) {
            return 1;
        } else {
            return 0;
        }
    }

    private void setClickLisners() {
        mSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a pick, both date strings are rebuilt and the day is checked again, which may
                // reload the list; the picker always opens at mYear, mMonth and mDay.
                DatePickerDialog mDatePicker = new DatePickerDialog(_activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        mSelectedDate = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
                        mServerPostDate = selectedday + "-" + getselectedMonth(selectedmonth) + "-" + selectedyear;
                        checkDayWorkingDayorNot(mSelectedDate);
                        mSelectDate.setText(constructSelectedDate(selectedday, selectedmonth, selectedyear));
                    }
                }, mYear, mMonth, mDay);
                // The earliest selectable day is the session start; the latest is the session end
                // when today is past it, otherwise the current time, so future days cannot be
                // picked.
                if (isDateGreaterthanCurrentDate) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(ERPModel.startDateofSchool);
                    mDatePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    calendar.setTime(ERPModel.endDateofSchool);
                    mDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(ERPModel.startDateofSchool);
                    mDatePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                }

                mDatePicker.show();
            }
        });
        mClassSectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On a real change, records the new section and class ids and re-runs the day
                // check for the current date, which reloads the list if the day qualifies.
                if (mSelectionSecPos != position) {
                    mSelectionSecPos = position;
                    mSectionId = ERPModel.staff.getSectionsInfo().get(position).getSectionId();
                    mClassId=ERPModel.staff.getSectionsInfo().get(position).getClassId();
                    checkDayWorkingDayorNot(mSelectedDate);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps reach checkAll; code that sets the box itself clears mUserClicked
                // first.
                if (mUserClicked) {
                    checkAll(isChecked);
                }
            }
        });
    }

    /**
     * Uses month names of the default locale, so day 5 with month index 2 becomes "March 5, "
     * followed by the year in an English locale.
     */
    private String constructSelectedDate(int day, int month, int year) {
        String monthName = new DateFormatSymbols().getMonths()[month];
        String displayDate = monthName + " " + day + ", " + year;
        return displayDate;
    }

    /**
     * Decides whether the chosen date can take attendance: a holiday for the current class returns
     * at once, a weekday absent from workingDayMap only shows a message, and a valid day either
     * opens the day-session dialog (attendance type 2) or loads directly.
     */
    public void checkDayWorkingDayorNot(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mHolidayMapStudent = ERPModel.staff.getSectionData().getHolidayMapStudent();
        try {
            // SimpleDateFormat is lenient by default, so the unpadded "yyyy-M-d" string parses; a
            // ParseException is only logged and leaves the screen unchanged.
            Date d = sdf.parse(date);
            SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE");
            String dayName = dayNameFormat.format(d);
            // Full day name in the default locale, such as "Monday" in English, must appear as a
            // key; the map's values are not consulted.
            isworkingday = workingDayMap.containsKey(dayName);
            // Re-formatting pads the date, turning month 3 day 5 into "03-05", so it matches the
            // holiday map's padded keys.
            String dateKey = sdf.format(d);
            boolean isHoliday = false;
            if (mHolidayMapStudent != null && mHolidayMapStudent.get(String.valueOf(mClassId)) != null) {
                if (mHolidayMapStudent.get(String.valueOf(mClassId)).get(dateKey) != null) {
                    isHoliday = true;
                }
                if (isHoliday){
                    showHolidayMessage("Selected date is Holiday");
                    return;
                }
            }
            if (!isworkingday) {
                showHolidayMessage("Selected date is not a working day");
            }
            // For attendance type 2 the load waits for a session choice in the dialog; the dialog
            // callback calls makeServerCall.
            if (isworkingday && !isHoliday) {
                if (ERPModel.staff.getSectionData().getAttendanceTypeId() == 2){
                    if (ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getDaySessionList() != null && ERPModel.staff.getSectionData().getDaySessionList().size() > 0){
                        showDaySessionDialog();
                    }else {
                        showErrorLayout("Sessions not found",true);
                    }
                }else {
                    makeServerCall();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a zero-based month index 0 to 11 and returns fixed English abbreviations regardless
     * of locale, so index 2 gives "Mar".
     */
    private String getselectedMonth(int position) {
        String[] MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String selectedMonth = MONTHS[position];
        return selectedMonth;
    }

    /**
     * Builds the list request for the current section and date, sending daySessionId 0 when no
     * session was chosen; nothing is sent unless a branch id and staff id are both non-zero.
     */
    void makeServerCall() {
        HashMap<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("sectionId", mSectionId);
        reqParamMap.put("date", mSelectedDate);
        reqParamMap.put("searchStr", "");
        if (mSelectedDaySession != null){
            reqParamMap.put("daySessionId", mSelectedDaySession.getDaySessionId());
        }else {
            reqParamMap.put("daySessionId",0);
        }
        reqParamMap.put("json", true);
        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                && ERPModel.staffId != 0) {
            String  uri;
            // Type 2 uses the "New" endpoint; both names contain
            // "getStudentAttendanceDetailsList", which is how onResponseReceived recognises either
            // reply.
            if (ERPModel.staff.getSectionData().getAttendanceTypeId() == 2){
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/getStudentAttendanceDetailsListNew";
            }else {
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/getStudentAttendanceDetailsList";
            }
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqParamMap, true,"post").execute();
        }
    }

    /**
     * Routes by substring of the request URI: list replies fill the screen, insert replies show
     * the server message and reload.
     */
    @Override
    public void onResponseReceived(String uri, String result) {
        ObjectMapper objectMapper = new ObjectMapper();
        if (uri.contains("getStudentAttendanceDetailsList")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a "success" code maps the whole body onto StaffMark; an "error" code shows
                // an error but keeps the spinner visible, and any other code changes nothing.
                if (jsonObject.has("code") && jsonObject.getString("code").equalsIgnoreCase("success")) {
                    mStaffMark = objectMapper.readValue(jsonObject.toString(), StaffMark.class);
                    if (mStaffMark != null && mStaffMark.getAttendanceList() != null){
                        mStudentRecyclerview.setVisibility(View.VISIBLE);
                        setMarkListInfo(mStaffMark);
                        // The options menu, and with it selection mode, is offered only when at
                        // least one student came back.
                        if (mStaffMark.getAttendanceList().size() > 0){
                            setHasOptionsMenu(true);
                        }else {
                            setHasOptionsMenu(false);
                        }
                    }else {
                        showErrorLayout("Student Details not found",false);
                    }
                } else if (jsonObject.has("code") && jsonObject.getString("code").equalsIgnoreCase("error")) {
                    showErrorLayout("Error occurred while fetching student list!",false);
                }
            } catch (JSONException e) {
                showErrorLayout("Error occurred while fetching student list!",false);
                e.printStackTrace();
            } catch (JsonParseException e) {
                showErrorLayout("Error occurred while fetching student list!",false);
                e.printStackTrace();
            } catch (JsonMappingException e) {
                showErrorLayout("Error occurred while fetching student list!",false);
                e.printStackTrace();
            } catch (IOException e) {
                showErrorLayout("Error occurred while fetching student list!",false);
                e.printStackTrace();
            }
        }
        if (uri.contains("insertStudentAttendance")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A reply without "msg" throws here and falls to the generic error snackbar,
                // skipping the reload and leaving the pending marks in place.
                String msg = jsonObject.getString("msg");
                Snackbar bar = Snackbar.make(mView, msg, Snackbar.LENGTH_SHORT);
                bar.show();
                // Leaves selection mode and reloads so the rows show the saved marks; the pending
                // and selected sets are cleared because their row positions refer to the old list.
                mAdapter.showCheckBox(false);
                mCheckbox.setVisibility(View.GONE);
                makeServerCall();
                mSelectedAttendanceMarks = null;
                mCurrentSelectedMarks = null;
            } catch (JSONException e) {
                Snackbar bar = Snackbar.make(mView, "Some error occurred!", Snackbar.LENGTH_SHORT);
                bar.show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the list for a successful response; marks must be mapped before markStudentsAttendance
     * looks them up, and rows are built before the adapter receives them.
     */
    private void setMarkListInfo(StaffMark staffMark) {
        if (mErrorLayout.getVisibility() == View.VISIBLE){
            mErrorLayout.setVisibility(View.INVISIBLE);
        }
            if (checkBoxLayout.getVisibility() == View.INVISIBLE || checkBoxLayout.getVisibility() == View.GONE) {
                checkBoxLayout.setVisibility(View.VISIBLE);
            }
            // The mark sheet stays hidden until the user enters selection mode or uses select-all.
            mMarkLayout.setVisibility(View.GONE);
            if (staffMark.getAttendanceList() != null && staffMark.getAttendanceList().size() > 0) {
                mAttendanceCountCardView.setVisibility(View.VISIBLE);
            } else {
                mAttendanceCountCardView.setVisibility(View.GONE);
            }
            markList = staffMark.getMarkList();
            createMarksMap(markList);
            createColourMap(markList);
            markStudentsAttendance(staffMark.getAttendanceList());
            List<CountData> count = staffMark.getCount();
            // Adapters are created on the first response and refilled afterwards, so the same
            // adapter instances persist across loads.
            if (mTopSheetAdapter == null){
                mTopSheetAdapter = new TopMarkSheetAdapter(markList, _activity,this);
                mRecyclerVie_top_sheet.setAdapter(mTopSheetAdapter);
            }else {
                mTopSheetAdapter.setMarkList(markList);
            }
            setAttendanceInfo(count);
            // Reloaded rows always start unticked.
            for (StudentAttendanceData object : mStudentsData) {
                object.setIschecked(false);
            }
            if (mAdapter == null) {
                mAdapter = new MarkListAdapter(mStudentsData, _activity, markList, this);
                mStudentRecyclerview.setAdapter(mAdapter);
            }else {
                mAdapter.setStudentsList(mStudentsData,true);
            }
            // If the select-all box is still showing, selection mode is active and the refreshed
            // rows keep their checkboxes.
            if (mCheckbox.getVisibility() == View.VISIBLE){
                mAdapter.showCheckBox(true);
            }
            // mTotalNoOfStudents is what setCheckbox compares the selection size against to tick
            // select-all.
            mTotalNoOfStudents = mStudentsData.size();
            mTotalNumStudents.setText(String.valueOf(mTotalNoOfStudents));
        if (staffMark.getAttendanceList() != null && staffMark.getAttendanceList().size() > 0){
            Map<Long,StudentAttendanceCount> attendanceCountMap = calculateAttendanceCount(staffMark.getAttendanceList());
            if (attendanceCountMap.size() > 0){
                showAttendanceCount(attendanceCountMap);
            }
        }
    }

    /**
     * Creates one counter per known mark, then adds one to the matching counter for each student;
     * unmarked students (MARK_ID 0) and unknown ids add nothing. With marks 1 and 2 and students
     * marked 1, 1, 2 and 0, mark 1 gains two and mark 2 gains one.
     */
    private Map<Long, StudentAttendanceCount> calculateAttendanceCount(List<StudentAttendanceData> mStudentsData) {
        Map<Long,StudentAttendanceCount> attendanceCountMap = new HashMap<>();
        Iterator<Map.Entry<Long, Mark>> iterator = mAttendanceMarksMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<Long, Mark> entry = iterator.next();
            Mark mark = entry.getValue();
            StudentAttendanceCount attendanceCount = new StudentAttendanceCount();
            attendanceCount.setMark(mark);
            attendanceCountMap.put(mark.getMarkId(),attendanceCount);
        }
        for (StudentAttendanceData attendanceData : mStudentsData){
            StudentAttendanceCount attendanceCount = attendanceCountMap.get(attendanceData.getMARK_ID());
            if (attendanceCount != null){
                int count = attendanceCount.getCount();
                count++;
                attendanceCount.setCount(count);
            }
        }
        Log.i(getClass().getSimpleName(), "calculateAttendanceCount: attendance count calculated");
        return attendanceCountMap;
    }

    /**
     * Card order follows HashMap iteration, so it need not match the order of the mark list; a new
     * adapter is set on every load.
     */
    private void showAttendanceCount(Map<Long, StudentAttendanceCount> attendanceCountMap) {
        List<StudentAttendanceCount> attendanceCounts = new ArrayList<>();
        Iterator<Map.Entry<Long, StudentAttendanceCount>> iterator = attendanceCountMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Long, StudentAttendanceCount> entry = iterator.next();
            StudentAttendanceCount attendanceCount = entry.getValue();
            attendanceCounts.add(attendanceCount);
        }
        AttendanceMarkCountAdapter adapter = new AttendanceMarkCountAdapter(attendanceCounts, _activity);
        mAttendanceCountRecyclerView.setAdapter(adapter);
    }

    /**
     * Keeps every row: unmarked rows as they are, marked rows with their Mark looked up by id,
     * which is null if the id is not in the map.
     */
    private void markStudentsAttendance(List<StudentAttendanceData> studentsData) {
        mStudentsData = new ArrayList<>();
        if (studentsData != null && studentsData.size() > 0) {
            for (StudentAttendanceData studentAttendanceData : studentsData) {
                // check whether student is marked or not
                if (studentAttendanceData.getMARK_ID() != 0) {
                    if (mAttendanceMarksMap != null) {
                        studentAttendanceData.setMarkInfo(mAttendanceMarksMap.get(studentAttendanceData.getMARK_ID()));
                        mStudentsData.add(studentAttendanceData);
                    }
                } else {
                    mStudentsData.add(studentAttendanceData);
                }
            }
        }
    }

    /**
     * Adds or replaces by mark id and never removes, so a duplicate id keeps the last Mark seen.
     */
    private void createMarksMap(List<Mark> markList) {
        if (mAttendanceMarksMap == null) {
            mAttendanceMarksMap = new HashMap<>();
        }
        if (markList != null && markList.size() > 0){
            for (Mark mark : markList){
                mAttendanceMarksMap.put(mark.getMarkId(),mark);
            }
        }
    }

    private void setAttendanceInfo(List<CountData> count) {
    }

    @Override
    public void onExceptionOccured(String uri, String exception) {

    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        return null;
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
    public void showPaymentLoadingScreen(String message) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String message, String status) {

    }

    @Override
    public void showLoadingDialog(String message) {

    }

    /**
     * Called only after setHasOptionsMenu(true), which happens once a non-empty list is loaded.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mark_attendance_menu, menu);
    }

    /**
     * First tap enters selection mode; the second tap saves. With nothing pending it warns and
     * returns to selection mode titled "Save"; otherwise it asks for confirmation, where "No" also
     * returns to "Save" and "yes" posts. The mark sheet is shown on every tap.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mMarkLayout.setVisibility(View.VISIBLE);
        isDone = !isDone;
        switch (item.getItemId()) {
            case R.id.action_mark:
                if (isDone) {
                    item.setTitle("Done");
                    if (mAdapter != null) {
                        mAdapter.showCheckBox(true);
                    }
                    mCheckbox.setVisibility(View.VISIBLE);
                    checkBoxLayout.setVisibility(View.VISIBLE);
                    mAttendanceCountCardView.setVisibility(View.GONE);
                    return true;
                } else {
                    item.setTitle("Mark");
                    if (mSelectedAttendanceMarks == null || mSelectedAttendanceMarks.size() < 1) {
                        Snackbar snackbar = Snackbar.make(mView, "Please Mark Atleast One Student", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        item.setTitle("Save");
                        isDone = true;
                        break;
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_activity);
                    String message = "student";
                    // Pluralises by pending row count, so one row gives "student" and any other
                    // count gives "students".
                    if (mSelectedAttendanceMarks.size() != 1) {
                        message += "s";
                    }
                    alertDialogBuilder.setMessage("You want to Mark Attendance for selected " + message);
                    alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            postAttendanceData();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            item.setTitle("Save");
                            isDone = true;
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                break;
        }
        return false;
    }

    /**
     * Applies the mark at the tapped sheet position to every ticked row, remembering each row's
     * previous mark for undo. A 1000 ms snackbar offers UNDO while a 1300 ms timer closes the
     * window; during it mShowingSnackBar blocks new row toggles.
     */
    @Override
    public void onClick(Object markObj) {
        int markPosition = (Integer) markObj;
        Mark selectedMark = markList.get(markPosition);
        List<StudentAttendanceData> studentsList = mAdapter.getStudentsList();
        if (mCurrentSelectedMarks == null) {
            Toast.makeText(getContext(), "Please Select at least one Student", Toast.LENGTH_SHORT).show();
        } else {
            if (mSelectedAttendanceMarks == null) {
                mSelectedAttendanceMarks = new HashMap<>();
            }
            // Applying a mark unticks the rows, so select-all is cleared silently without running
            // checkAll.
            if (mCheckbox.isChecked()) {
                mUserClicked = false;
                mCheckbox.setChecked(false);
                mUserClicked = true;
            }
            if (mCurrentSelectedMarks != null && mCurrentSelectedMarks.size() > 0) {
                for (Long pos : mCurrentSelectedMarks) {
                    // Row position keys the pending map; the value saved is the mark the row had
                    // before this tap, which UNDO puts back.
                    mSelectedAttendanceMarks.put(pos, studentsList.get((int) pos.longValue()).getMarkInfo());
                    studentsList.get((int) pos.longValue()).setMarkInfo(selectedMark);
                    studentsList.get((int) pos.longValue()).setIschecked(false);
                }
            }
            mShowingSnackBar = true;
            mAdapter.setStudentsList(studentsList,true);
            final Timer timer = new Timer();
            // The message reads the count then the mark name, such as "3 marked " followed by the
            // name.
            Snackbar bar = Snackbar.make(mView, mCurrentSelectedMarks.size()+ " marked " + selectedMark.getName(), Snackbar.LENGTH_SHORT)
                    .setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling the timer stops it from overwriting the restored state;
                            // the undone rows are removed from the pending map so they are not
                            // posted.
                            timer.cancel();
                            mShowingSnackBar = false;
                            List<StudentAttendanceData> studentsList = mAdapter.getStudentsList();
                            if (studentsList != null && studentsList.size() > 0) {
                                if (mCurrentSelectedMarks != null) {
                                    for (Long pos : mCurrentSelectedMarks) {
                                        studentsList.get((int) pos.longValue()).setMarkInfo(mSelectedAttendanceMarks.get(pos));
                                        mSelectedAttendanceMarks.remove(pos);
                                    }
                                }
                            }
                            mCurrentSelectedMarks = null;
                            mAdapter.setStudentsList(studentsList,true);
                        }
                    });
            bar.setDuration(1000);
            bar.show();
            // java.util.Timer runs this on its own background thread; once the window closes, the
            // pending values become the rows' current marks and the selection is cleared so new
            // toggles start fresh.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mShowingSnackBar = false;
                    List<StudentAttendanceData> studentsList = mAdapter.getStudentsList();
                    if (mCurrentSelectedMarks != null && mCurrentSelectedMarks.size() > 0) {
                        for (long pos : mCurrentSelectedMarks) {
                            mSelectedAttendanceMarks.put(pos,studentsList.get((int) pos).getMarkInfo());
                        }
                    }
                    mCurrentSelectedMarks = null;
                }
            }, 1300);
        }
    }

    /**
     * Builds one JSON object per pending row from the row's current data rather than the map
     * value, so the mark sent is the one showing at save time. A row that throws is logged and
     * skipped, and i advances only on success so the array stays contiguous.
     */
    private void postAttendanceData() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        Iterator<Map.Entry<Long, Mark>> iterator = mSelectedAttendanceMarks.entrySet().iterator();
        int i = 0;
        List<StudentAttendanceData> studentsList = mAdapter.getStudentsList();
        while (iterator.hasNext()) {
            Map.Entry<Long, Mark> pair = iterator.next();
            long position = pair.getKey();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("attendanceId", studentsList.get((int) position).getATTENDANCE_ID());
                jsonObject.put("studentId", studentsList.get((int) position).getSTUDENT_ID());
                jsonObject.put("markId", studentsList.get((int) position).getMarkInfo().getMarkId());
                if (mSelectedDaySession != null){
                    jsonObject.put("daySessionId", mSelectedDaySession.getDaySessionId());
                }else {
                    jsonObject.put("daySessionId",0);
                }
                list.add(jsonObject);
                jsonArray.put(i, jsonObject);
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> requestparams = new HashMap<>();
        requestparams.put("studentAttendanceMarkRequestList", jsonArray);
        requestparams.put("json", true);
        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                && ERPModel.staffId != 0) {
            String uri;
            // The insert endpoint puts the section and the day-month-abbreviation-year date in the
            // path, unlike the list request, which sends a year-month-day date as a parameter.
            if (ERPModel.staff.getSectionData().getAttendanceTypeId() == 2){
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/section/" + mSectionId + "/" + mServerPostDate + "/insertStudentAttendanceNew";
            }else {
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/section/" + mSectionId + "/" + mServerPostDate + "/insertStudentAttendance";
            }
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, requestparams, true,"post").execute();
        }
    }

    /**
     * Refills the same seven fixed colours on every response, then maps each mark's lower-cased
     * name to its server colour.
     */
    private void createColourMap(List<Mark> markList) {
        mColourMap.put("Red", Color.RED);
        mColourMap.put("Violet", Color.MAGENTA);
        mColourMap.put("Green", Color.GREEN);
        mColourMap.put("Yellow", Color.YELLOW);
        mColourMap.put("Blue", Color.BLUE);
        mColourMap.put("Orange", Color.parseColor("#FFA500"));
        mColourMap.put("Pink", Color.parseColor("#FF69B4"));

        for (Mark mark : markList) {
            String markCOlor = mark.getColor();
            mMarkColorMap.put(mark.getName().toLowerCase(), markCOlor);
        }
    }

    /**
     * Callback for a single row checkbox at the given list position, ignored during the undo
     * window; it keeps the select-all box in step, so ticking the last of 30 rows gives a set of
     * size 30 and ticks select-all without running checkAll.
     */
    @Override
    public void setCheckbox(boolean flag, int position) {
        if (!mShowingSnackBar) {
            if (mCurrentSelectedMarks == null) {
                mCurrentSelectedMarks = new HashSet<>();
            }
            if (flag) {
                mCurrentSelectedMarks.add((long) position);
            } else {
                mCurrentSelectedMarks.remove((long) position);
            }
            if (mCurrentSelectedMarks.size() == mTotalNoOfStudents) {
                if (!mCheckbox.isChecked()) {
                    mUserClicked = false;
                    mCheckbox.setChecked(true);
                    mUserClicked = true;
                }
            } else {
                if (mCheckbox.isChecked()) {
                    mUserClicked = false;
                    mCheckbox.setChecked(false);
                    mUserClicked = true;
                }
            }
        }
    }

    /**
     * Select-all: true puts every row index from 0 to size minus one into the selection and shows
     * the mark sheet, false empties the selection; either way every row's tick is set to the flag
     * and the list is refreshed.
     */
    private void checkAll(boolean flag) {
        mUserClicked = true;
        if (!flag) {
            mCurrentSelectedMarks = null;
            mMarkLayout.setVisibility(View.VISIBLE);
            mCurrentSelectedMarks = null;
        }
        List<StudentAttendanceData> studentsList = mAdapter.getStudentsList();
        for (int i = 0; i < studentsList.size(); i++) {
            StudentAttendanceData student = studentsList.get(i);
            student.setIschecked(flag);
            if (flag) {
                if (mCurrentSelectedMarks == null) {
                    mCurrentSelectedMarks = new HashSet<>();
                }
                mCurrentSelectedMarks.add((long) i);
                mMarkLayout.setVisibility(View.VISIBLE);
            }
        }
        mAdapter.setStudentsList(studentsList,true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Modal session picker; a choice stores the session, labels the current spinner entry with its
     * name and loads the list. Because it cannot be cancelled, the back key is handled here: it
     * dismisses the dialog and, with isFromAttendanceHomeScreen set, pops the fragment off the
     * back stack.
     */
    private void showDaySessionDialog() {
        DaySessionDialog dialog = new DaySessionDialog(getContext(), ERPModel.staff.getSectionData().getDaySessionList(), new DialogListener() {
            @Override
            public void geSelectedDaySession(DaySession daySession) {
                Log.i(StaffMarkAttendanceFragment.class.getSimpleName(), "geSelectedDaySession: selected day session " + daySession.getSessionName());
                mSelectedDaySession = daySession;
                    mSectionSpinnerAdapter.setSelectedSessionPosition(mSelectionSecPos,daySession.getSessionName());
                    mSectionSpinnerAdapter.notifyDataSetChanged();
                makeServerCall();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the key-down of back is consumed; the matching key-up and all other keys
                // fall through.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isFromAttendanceHomeScreen) {
                        dialog.dismiss();
                        _activity.getSupportFragmentManager().popBackStack();
                        return true;
                    } else {
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Replaces the list, count card, checkbox row and menu with an error text; hideTopSpinner is
     * true for setup failures where no section or date can be chosen, false for load failures so
     * another section or date can still be tried.
     */
    private void showErrorLayout(String error,boolean hideTopSpinner) {
        mStudentRecyclerview.setVisibility(View.GONE);
        if (hideTopSpinner){
            mSpinnerLayout.setVisibility(View.GONE);
        }
        setHasOptionsMenu(false);
        checkBoxLayout.setVisibility(View.INVISIBLE);
        mAttendanceCountCardView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorText.setText(error);
    }
    /**
     * Same as showErrorLayout but always keeps the spinner row, so the user can pick another date
     * or section.
     */
    private void showHolidayMessage(String error) {
        mStudentRecyclerview.setVisibility(View.GONE);
         mAttendanceCountCardView.setVisibility(View.GONE);
        setHasOptionsMenu(false);
        checkBoxLayout.setVisibility(View.INVISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorText.setText(error);
    }
    /**
     * Converts using the screen's horizontal physical density over the 160 dpi baseline, so 8 dp
     * on a screen with an xdpi of 320 gives 16 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
}
