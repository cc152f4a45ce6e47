/*
 * Lets a staff member pick a date, and a day session where the section uses them, collect students
 * from a search screen and post their ids to the server to mark them absent. Date state starts in
 * setData, called from onActivityCreated, and is replaced by the date picker. The selected
 * students list is shared by the adapter, the search fragment's arguments, the post request and
 * the success handler. handleLayoutChanges is the single place that switches between the default
 * message and the student list, and it runs after every change to that list.
 */
package com.veltevik.attendance.markabsent;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.attendance.markabsent.adapter.SelectedStudentsAdapter;
import com.veltevik.attendance.markabsent.interfaces.OnDeleteListener;
import com.veltevik.attendance.markabsent.model.StudentAttendanceInfo;
import com.veltevik.attendance.markattendance.DaySessionDialog;
import com.veltevik.attendance.markattendance.DialogListener;
import com.veltevik.attendance.myattendance.modal.DaySession;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MarkAbsentFragment extends BaseFragment implements ServerRequestListener, View.OnClickListener, OnDeleteListener {

    /**
     * Request code passed to setTargetFragment when opening the search screen; onActivityResult
     * only accepts the student list when it comes back with this code.
     */
    private static final int RC_GET_STUDENTS = 1001;

    private TextView mDateText;
    private ImageView mSessionDropDown;
    private ImageView mDateDropDown;
    private RelativeLayout mDateLayout;
    private RelativeLayout mSessionLayout;
    private int mDay, mMonth, mYear;

    /**
     * The same chosen date in three forms: display text such as "March 5, <year>", a key
     * "day-monthIndex-year" with a zero-based month, and the "day-Mon-year" form placed in the
     * post URI.
     */
    private String mSelectedDate, mSelectedDateKey, mServerPostDate;
    /**
     * Set in setData when today is after the school end date; the date picker then allows dates up
     * to the end date instead of up to now.
     */
    private boolean isDateGreaterThanCurrentDate = false;

    private LinearLayout mDefaultLayout, errorLayout;
    private TextView mDefaultText, error_text;

    private RelativeLayout mStudentLayout;
    private LinearLayout mSpinnerLayout;
    private RecyclerView mStudentsRecyclerView;
    private TextView mNoOfStudents, mSelectedSessionText;
    private ImageView mMarkImg;

    /**
     * Students to mark absent; null or empty means the default message is shown, and it is cleared
     * after a successful post or a new date.
     */
    private ArrayList<StudentAttendanceInfo> mSelectedStudentsList;
    private SelectedStudentsAdapter mSelectedStudentsAdapter;
    private DaySession mSelectedDaySession;

    /**
     * True until the search screen or the session selector is opened, so the session dialog opens
     * by itself only on the first view creation, and back in that dialog leaves the screen.
     */
    private boolean isFromAttendanceHomeScreen = true;

    public MarkAbsentFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_mark_absent, container, false);
        return view;
    }

    /**
     * Compares the given time with the school start and end dates from ERPModel and returns -1
     * before the start, 1 after the end and 0 in between, the bounds counting as inside; both
     * dates must be non-null.
     */
    private int checkDate(Calendar calendar) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(ERPModel.endDateofSchool);
        long endDay = cal.getTimeInMillis();

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(ERPModel.startDateofSchool);
        long startDay = cal1.getTimeInMillis();

        long currentDay = calendar.getTimeInMillis();
        return (currentDay < startDay ? -1 : (currentDay > endDay ? 1 : 0));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mark_absent_menu, menu);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDateText = (TextView) view.findViewById(R.id.selected_date);
        mSessionDropDown = (ImageView) view.findViewById(R.id.drop_down1);
        mDefaultLayout = (LinearLayout) view.findViewById(R.id.default_layout);
        mDefaultText = (TextView) view.findViewById(R.id.default_text);
        mDateLayout = (RelativeLayout) view.findViewById(R.id.date_layout);
        mStudentLayout = (RelativeLayout) view.findViewById(R.id.student_layout);
        mStudentsRecyclerView = (RecyclerView) view.findViewById(R.id.students_list);
        mSpinnerLayout = (LinearLayout) view.findViewById(R.id.spinner_layout);
        mNoOfStudents = (TextView) view.findViewById(R.id.no_of_students);
        mMarkImg = (ImageView) view.findViewById(R.id.done_img);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        error_text = (TextView) view.findViewById(R.id.error_text);
        mSelectedSessionText = (TextView) view.findViewById(R.id.selected_session);
        mDateDropDown = (ImageView) view.findViewById(R.id.drop_down2);
        mSessionLayout = (RelativeLayout) view.findViewById(R.id.session_layout);

        mDateLayout.setOnClickListener(this);
        mSessionDropDown.setOnClickListener(this);
        mDateDropDown.setOnClickListener(this);
        mSessionLayout.setOnClickListener(this);
    }

    /**
     * Returns -1 and shows the error layout when today is before the school start, otherwise 0;
     * after the end date it works from the end date instead of today.
     */
    private int setData() {
        int result = -1;
        Calendar calendar = Calendar.getInstance();
        int dateReturnValue = checkDate(calendar);
        if (dateReturnValue == 1) {
            calendar.setTime(ERPModel.endDateofSchool);
            isDateGreaterThanCurrentDate = true;
        }
        if (dateReturnValue <= -1) {
            calendar.setTime(ERPModel.startDateofSchool);
            showErrorLayout(getResources().getString(R.string.checkseesion));
        } else {

            // Date fields are filled only when all three are null, so a date already chosen
            // survives the view being recreated after returning from the search screen.
            if (mSelectedDate == null && mSelectedDateKey == null && mServerPostDate == null) {
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                mMonth = calendar.get(Calendar.MONTH);
                mYear = calendar.get(Calendar.YEAR);
                mSelectedDate = constructSelectedDate(mDay, mMonth, mYear);
                // Calendar.MONTH is zero-based, so day 5 of month index 2 gives the key
                // "5-2-<year>" and, in an English locale, getMonths()[2] is "March", giving the
                // post date "5-Mar-<year>".
                mSelectedDateKey = mDay + "-" + mMonth + "-" + mYear;
                String[] arr = mSelectedDateKey.split("-");
                String month = new DateFormatSymbols().getMonths()[Integer.valueOf(arr[1])].substring(0, 3);
                mServerPostDate = arr[0] + "-" + month + "-" + arr[2];
            }
            result = 0;
        }
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both school dates are required because checkDate and the date picker bounds read them
        // directly.
        if (ERPModel.startDateofSchool != null && ERPModel.endDateofSchool != null) {
            int dateResult = setData();
            mDateText.setText(mSelectedDate);
            // Setting null to reset the reload the recycler view adapter, just in case
            // some students were removed from adapter and recycler view needs to be reloaded
            mSelectedStudentsAdapter = null;

            // Skipped when setData returned -1, because the error layout already hides the student
            // and default layouts.
            if (dateResult != -1)
                handleLayoutChanges();

            // The session row and the session dialog are only used when the section's attendance
            // type id is 2, the same case in which postAbsenteesData sends the chosen session id.
            if (ERPModel.staff != null && ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getAttendanceTypeId() == 2) {
                mSessionLayout.setVisibility(View.VISIBLE);
                // checking  isFromAttendanceHomeScreen == true because we need to ask only for the first time day session dialog.
                if (isFromAttendanceHomeScreen) {
                    if (ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getDaySessionList() != null && ERPModel.staff.getSectionData().getDaySessionList().size() > 0)
                        showDaySessionDialog();
                    else
                        showErrorLayout("Session not found!");
                }
            }

            mMarkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postAbsenteesData();
                }
            });
        } else {
            showErrorLayout("Current academic session details not found!");
        }

    }

    /**
     * Sends the selected ids as a JSON array under studentIdList, with json=true and a
     * daySessionId that is 0 when no session applies. Nothing is sent unless a branch id and staff
     * id are both non-zero.
     */
    private void postAbsenteesData() {
        HashMap<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("json", true);
        if (ERPModel.staff != null && ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getAttendanceTypeId() == 2 && mSelectedDaySession != null) {
            reqParamMap.put("daySessionId", mSelectedDaySession.getDaySessionId());
        } else {
            // IT should be 0 if attendance is not day session wise
            reqParamMap.put("daySessionId", 0);
        }
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < mSelectedStudentsList.size(); i++) {
            try {
                jsonArray.put(i, mSelectedStudentsList.get(i).getId());
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }

        reqParamMap.put("studentIdList", jsonArray);

        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.staffId != 0) {
            String uri;
            // The "New" endpoint is used for session-wise sections; onResponseReceived recognises
            // both endpoints because "insertAbsenteesListNew" contains "insertAbsenteesList".
            if (ERPModel.staff != null && ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getAttendanceTypeId() == 2) {
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/" + mServerPostDate + "/insertAbsenteesListNew";
            } else {
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/" + mServerPostDate + "/insertAbsenteesList";
            }
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqParamMap, true, "post").execute();
        }
    }

    /**
     * Shows the list and count when students are selected, creating the adapter only when it is
     * null and otherwise handing it the current list. With a null or empty list it shows the
     * default prompt. The session name is refreshed in both cases.
     */
    private void handleLayoutChanges() {
        if (mSelectedStudentsList != null && mSelectedStudentsList.size() > 0) {
            mDefaultLayout.setVisibility(View.GONE);
            mStudentLayout.setVisibility(View.VISIBLE);

            mNoOfStudents.setText(" - " + mSelectedStudentsList.size());

            // Other methods set the adapter to null after the list object is replaced, which makes
            // this branch build a new adapter and attach it to the RecyclerView again.
            if (mSelectedStudentsAdapter == null) {
                mSelectedStudentsAdapter = new SelectedStudentsAdapter(getContext(), mSelectedStudentsList, this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mStudentsRecyclerView.setLayoutManager(linearLayoutManager);
                mStudentsRecyclerView.setAdapter(mSelectedStudentsAdapter);
            } else {
                mSelectedStudentsAdapter.setStudentsList(mSelectedStudentsList);
            }
        } else {
            showDefaultLayout("Search and Add Students to Mark them Absent");
            mStudentLayout.setVisibility(View.GONE);
        }
        if (mSelectedDaySession != null)
            mSelectedSessionText.setText(mSelectedDaySession.getSessionName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                showSearchFragment();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Replaces this fragment with the search screen, passing the date key and the current
     * selection, and adds the change to the back stack so back returns here. The search screen is
     * given this fragment as its target with RC_GET_STUDENTS.
     */
    private void showSearchFragment() {
        FragmentTransaction fragmentTransaction = _activity.getSupportFragmentManager().beginTransaction();
        SearchStudentFragment searchStudentFragment = new SearchStudentFragment();
        // Cleared before leaving so that, when the view is recreated, onActivityCreated does not
        // open the session dialog again.
        isFromAttendanceHomeScreen = false;
        Bundle bundle = new Bundle();
        bundle.putString("selectedDate", mSelectedDateKey);
        bundle.putParcelableArrayList("selectedStudents", mSelectedStudentsList);
        searchStudentFragment.setArguments(bundle);
        searchStudentFragment.setTargetFragment(this, RC_GET_STUDENTS);
        fragmentTransaction.replace(R.id.frameLayout, searchStudentFragment, MarkAbsentFragment.class.getName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Takes the returned list and drops the adapter; the adapter is rebuilt when
     * handleLayoutChanges next runs from onActivityCreated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RC_GET_STUDENTS) {
                mSelectedStudentsList = data.getParcelableArrayListExtra("selectedStudents");
                mSelectedStudentsAdapter = null;
            }
        }
    }

    /**
     * Handles success for both absentee endpoints.
     */
    @Override
    public void onResponseReceived(String uri, String response) {
        if (uri.contains("insertAbsenteesList")) {
            String studentWord = "Student";
            // Chooses between "Student" and "Students" from the count: one gives "1 Student", zero
            // or two give "Students".
            if (mSelectedStudentsList.size() != 1)
                studentWord += "s";
            // The message reads the list size before the list is set to null on the next lines;
            // handleLayoutChanges then shows the default prompt.
            Snackbar snackbar = Snackbar.make(getView(), mSelectedStudentsList.size() + " " + studentWord + " have been marked Absent", Snackbar.LENGTH_SHORT);
            snackbar.show();
            mSelectedStudentsList = null;
            handleLayoutChanges();
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        Toast.makeText(getContext(), "Some error has occured while marking the Students Absent", Toast.LENGTH_LONG).show();
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return null;
    }

    @Override
    public void showLoadingDialog(String msg) {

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
    public void showPaymentLoadingScreen(String s) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String s, String s1) {

    }

    /**
     * The date row and its arrow both open the date flow; the session row and its arrow both
     * reopen the session dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mDateDropDown.getId() || v.getId() == mDateLayout.getId()) {
            showConfirmDialog();
        } else if (v.getId() == mSessionDropDown.getId() || v.getId() == mSessionLayout.getId()) {
            // Marks that the dialog was opened by hand, so pressing back in it only closes the
            // dialog.
            isFromAttendanceHomeScreen = false;
            if (ERPModel.staff.getSectionData() != null && ERPModel.staff.getSectionData().getDaySessionList() != null && ERPModel.staff.getSectionData().getDaySessionList().size() > 0)
                showDaySessionDialog();
            else
                showErrorLayout("Session not found!");
        }
    }

    /**
     * With students selected, asks first, because choosing a new date clears the list; "No" leaves
     * the date and list unchanged.
     */
    public void showConfirmDialog() {
        if (mSelectedStudentsList != null && mSelectedStudentsList.size() > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    _activity);
            // set dialog message
            alertDialogBuilder
                    .setMessage("You have some Selected Dates for this particular selected date. Discard those changes?");
            alertDialogBuilder
                    .setPositiveButton("yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    showDatePickerDialog();
                                }
                            });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } else {
            showDatePickerDialog();
        }
    }

    /**
     * Opens the picker at the stored mYear, mMonth and mDay. The earliest date is always the
     * school start. The latest date is the school end when that has already passed, and now
     * otherwise.
     */
    private void showDatePickerDialog() {
        DatePickerDialog mDatePicker = new DatePickerDialog(_activity,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        // Builds the same three date forms as setData, with selectedmonth also
                        // zero-based.
                        mSelectedDate = constructSelectedDate(selectedday, selectedmonth, selectedyear);
                        mSelectedDateKey = selectedday + "-" + selectedmonth + "-" + selectedyear;
                        String[] arr = mSelectedDateKey.split("-");
                        String month = new DateFormatSymbols().getMonths()[Integer.valueOf(arr[1])].substring(0, 3);
                        mServerPostDate = arr[0] + "-" + month + "-" + arr[2];

                        mDateText.setText(mSelectedDate);

                        // A new date drops the selection, so students chosen for one date are
                        // never posted under another.
                        mSelectedStudentsList = null;
                        handleLayoutChanges();
                    }
                }, mYear, mMonth, mDay);

        if (isDateGreaterThanCurrentDate) {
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

    /**
     * Indexes getMonths() with the zero-based month, so index 0 gives the first month name; the
     * result has the form "<Month> <day>, <year>".
     */
    private String constructSelectedDate(int day, int month, int year) {
        String month_name = new DateFormatSymbols().getMonths()[month];
        String dayPart = " " + day + ", ";
        String selectedDate = month_name + dayPart + year;

        return selectedDate;
    }

    /**
     * Only changes visibility and text of the default layout; the caller hides the student layout.
     */
    private void showDefaultLayout(String msg) {
        if (mDefaultLayout.getVisibility() == View.GONE)
            mDefaultLayout.setVisibility(View.VISIBLE);
        mDefaultText.setText(msg);
    }

    /**
     * Hides the options menu and every content layout, leaving only the error message on screen.
     */
    private void showErrorLayout(String msg) {
        setHasOptionsMenu(false);
        mSpinnerLayout.setVisibility(View.GONE);
        mDateLayout.setVisibility(View.GONE);
        mStudentLayout.setVisibility(View.GONE);
        mDefaultLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        error_text.setText(msg);
    }

    /**
     * Called from the adapter with the row position; removes that student from the shared list and
     * refreshes the count and layouts.
     */
    @Override
    public void onDelete(int position) {
        mSelectedStudentsList.remove(position);
        handleLayoutChanges();
    }

    /**
     * Shows the day session list so that a session can be selected when the section takes attendance per day session.
     */
    private void showDaySessionDialog()
    {
        // The listener stores the chosen session for postAbsenteesData and shows its name in the
        // session row.
        DaySessionDialog dialog = new DaySessionDialog(getContext(), ERPModel.staff.getSectionData().getDaySessionList(), new DialogListener() {
            @Override
            public void geSelectedDaySession(DaySession daySession) {
                Log.i(MarkAbsentFragment.class.getSimpleName(), "geSelectedDaySession: selected day session " + daySession.getSessionName());
                mSelectedDaySession = daySession;
                mSelectedSessionText.setText(daySession.getSessionName());
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so a touch outside cannot close it; back is handled by the key listener
        // below.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Acts only on the key-down event so one back press is handled once; returning
                // true consumes it.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (isFromAttendanceHomeScreen) {
                        // When the dialog opened by itself on first entry, back also pops the back
                        // stack and leaves this screen.
                        _activity.getSupportFragmentManager().popBackStack();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                    return true;
                } else
                    return false;
            }
        });
        dialog.show();
    }
}
