/*
 * Lets staff search students by name for one attendance date and add the checked ones to a list
 * they had already picked, then hand the merged list back to the fragment that opened this one.
 * The fragment arguments supply a date key and the earlier selection, and onActivityCreated turns
 * the key into two date strings. Typing in a search field placed in the action bar sends a GET
 * request. The response is parsed, filtered and shown in a RecyclerView. The add button merges the
 * checked students and returns them through the target fragment's onActivityResult.
 */
package com.veltevik.attendance.markabsent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.attendance.markabsent.adapter.SelectStudentsAdapter;
import com.veltevik.attendance.markabsent.model.StudentAttendanceInfo;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStudentFragment extends BaseFragment implements View.OnClickListener, ServerRequestListener,
        TextWatcher {
    /**
     * The same keys are used to read the fragment arguments and to write the result intent, so the
     * caller reads back what it sent.
     */
    private static final String SELECTED_DATE = "selectedDate";
    private static final String SELECTED_STUDENTS = "selectedStudents";

    private AppCompatButton mAddButton;
    private RecyclerView mStudentRecyclerView;
    private SelectStudentsAdapter mAdapter;
    /**
     * Raw key from the arguments; it is returned unchanged in the result intent.
     */
    private String mSelectedDateKey;
    /**
     * Day-Mon-year form of the date, placed in the search request path.
     */
    private String mServerPostDate;
    /**
     * Students chosen before this screen opened; handleBack appends the newly checked ones before
     * returning it.
     */
    private ArrayList<StudentAttendanceInfo> mSelectedStudents;
    private ArrayList<StudentAttendanceInfo> mCurrentSelectedStudents;
    private List<StudentAttendanceInfo> mStudentsList;
    /**
     * Ids of the earlier selection, used so that search results never offer a student twice.
     */
    private List<Long> mSelectedStudentIds;
    /**
     * Zero-padded yyyy-MM-dd date, used as the inner key when looking up holidays.
     */
    private String mSelectedDate;
    private LinearLayoutManager mLinearLayoutManager;
    private EditText mSearchStudent;
    private LinearLayout mErrorLayout;
    private TextView mErrorText;
    /**
     * Maps a class id string to a map keyed by date string; any entry for a date removes that
     * class's students, whatever its Boolean value.
     */
    private Map<String, Map<String, Boolean>> mStudentHolidayMap;
    private RelativeLayout mStudentLayout;
    private ImageView mClearSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_student, container, false);
        initCustomActionBar();
        return view;
    }

    /**
     * Replaces the action bar title with a search layout and registers this fragment as the text
     * watcher, so each edit reaches afterTextChanged. It runs from onCreateView, before
     * onViewCreated.
     */
    private void initCustomActionBar() {
        _activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        LayoutInflater mInflater = LayoutInflater.from(_activity);
        _activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        _activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        _activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
        View mCustomView = mInflater.inflate(R.layout.custom_action_bar_search_student, null);
        mClearSearch = (ImageView) mCustomView.findViewById(R.id.clear_search_icon);
        // The clear icon is tagged "close"; only its drawable changes as text is typed.
        mClearSearch.setTag("close");
        mSearchStudent = (EditText) mCustomView.findViewById(R.id.search_student_text);
        mSearchStudent.addTextChangedListener(this);
        _activity.getSupportActionBar().setCustomView(mCustomView, layoutParams);
        _activity.getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        _activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Forces the soft keyboard open so the user can type at once.
        showKeyboard();

    }

    /**
     * Binds the layout views; onActivityCreated and the response handler expect these to be set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddButton = (AppCompatButton) view.findViewById(R.id.add_button);
        mStudentRecyclerView = (RecyclerView) view.findViewById(R.id.students_list);
        mErrorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        mErrorText = (TextView) view.findViewById(R.id.error_text);
        mStudentLayout = (RelativeLayout) view.findViewById(R.id.student_layout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Before any search, the list is hidden and a prompt is shown in the error area.
        mStudentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorText.setText("Search Students by Name");
        Bundle bundle = getArguments();
        mSelectedDateKey = bundle.getString(SELECTED_DATE);
        mSelectedStudents = bundle.getParcelableArrayList(SELECTED_STUDENTS);
        mSelectedStudentIds = new ArrayList<>();
        // A missing earlier selection is allowed and leaves the id list empty.
        if (mSelectedStudents != null)
            for (StudentAttendanceInfo studentAttendanceInfo : mSelectedStudents) {
                mSelectedStudentIds.add(studentAttendanceInfo.getId());
            }
        // The date key is day-month-year with a zero-based month
        String[] arr = mSelectedDateKey.split("-");
        // Rebuilds the date as year-month-day with the month made one-based: a key with day 7 and
        // month index 2 gives year-3-7.
        mSelectedDate = arr[2] + "-" + ((Integer.valueOf(arr[1]) + 1) + "") + "-" + arr[0];
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Parsing and reformatting pads the fields, so year-3-7 becomes year-03-07; if parsing
            // fails, the unpadded string is kept.
            date = inFormat.parse(mSelectedDate);
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
            mSelectedDate = outFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The zero-based month indexes getMonths() directly, so no +1 is needed here: index 2
        // gives the first three letters of March's name in the default locale.
        mServerPostDate = arr[0] + "-" + new DateFormatSymbols().getMonths()[Integer.valueOf(arr[1])].substring(0, 3) + "-" + arr[2];
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * Expects that a search response has already created mAdapter. It requires at least one
     * student checked in this screen. Otherwise it shows a toast and stays on the screen.
     */
    public void handleBack() {
        addCurrentSelectedStudents();
        if (mCurrentSelectedStudents.size() == 0) {
            Toast.makeText(getContext(), "Please Select atleast one student", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SELECTED_DATE, mSelectedDateKey);
        intent.putExtra(SELECTED_STUDENTS, mSelectedStudents);
        // The result goes straight to the target fragment with the original date key and the
        // merged list; popping the back stack then closes this screen.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        _activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only URIs containing getSearchStudentList are handled. Each response replaces the whole
     * student list. A missing studentList key or a null mapping result becomes an empty list, so
     * the size checks below always have a list to work on.
     */
    @Override
    public void onResponseReceived(String uri, String response) {
        ObjectMapper objectMapper = new ObjectMapper();
        if (uri.contains("getSearchStudentList")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("studentList")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("studentList");
                    mStudentsList = null;
                    mStudentsList = objectMapper.readValue(jsonArray.toString(), new TypeReference<List<StudentAttendanceInfo>>() {
                    });
                } else {
                    mStudentsList = null;
                }
                if (mStudentsList == null)
                    mStudentsList = new ArrayList<>();
                // Filtering runs before the list reaches the adapter, so excluded students are
                // never shown.
                filterSelectedStudents();
                // The adapter and layout manager are created on the first response only; later
                // responses just swap the adapter's list.
                if (mAdapter == null) {
                    mAdapter = new SelectStudentsAdapter(getContext(), mStudentsList);
                    mLinearLayoutManager = new LinearLayoutManager(getContext());
                    mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mStudentRecyclerView.setLayoutManager(mLinearLayoutManager);
                    mStudentRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.setStudentsList(mStudentsList);
                }
                // An empty result after filtering shows "No Students Found" instead of the list.
                if (mStudentsList.size() > 0) {
                    mErrorLayout.setVisibility(View.GONE);
                    mStudentLayout.setVisibility(View.VISIBLE);
                } else {
                    mStudentLayout.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorText.setText("No Students Found");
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
        // Printed for every response, including ones whose URI is not handled.
        System.out.println("Students Received");
    }

    /**
     * Reads the holiday map afresh from the staff's section data on each call. Removal goes
     * through the iterator, which lets the list shrink while it is being walked.
     */
    private void filterSelectedStudents() {
        mStudentHolidayMap = ERPModel.staff.getSectionData().getHolidayMapStudent();
        if (mStudentsList != null)
            for (Iterator<StudentAttendanceInfo> iterator = mStudentsList.iterator(); iterator.hasNext(); ) {
                StudentAttendanceInfo studentAttendanceInfo = iterator.next();
                // Already selected students are dropped first. Otherwise, a student is dropped
                // when their class id has any holiday entry for mSelectedDate.
                if (mSelectedStudentIds.contains(studentAttendanceInfo.getId())) {
                    iterator.remove();
                } else if (mStudentHolidayMap != null && mStudentHolidayMap.get(String.valueOf(studentAttendanceInfo.getClassId())) != null &&
                        mStudentHolidayMap.get(String.valueOf(studentAttendanceInfo.getClassId())).get(mSelectedDate) != null) {
                    iterator.remove();
                }
            }
    }

    /**
     * Collects the checked students from the adapter's current list into mCurrentSelectedStudents.
     * Both lists are created when null, so neither is null afterwards. The new ones are then
     * appended to mSelectedStudents.
     */
    private void addCurrentSelectedStudents() {
        List<StudentAttendanceInfo> studentsList = mAdapter.getStudentsList();
        for (StudentAttendanceInfo studentAttendanceInfo : studentsList) {
            if (studentAttendanceInfo.isChecked()) {
                if (mCurrentSelectedStudents == null)
                    mCurrentSelectedStudents = new ArrayList<>();
                mCurrentSelectedStudents.add(studentAttendanceInfo);
            }
        }
        if (mSelectedStudents == null) {
            mSelectedStudents = new ArrayList<>();
        }
        if (mCurrentSelectedStudents == null)
            mCurrentSelectedStudents = new ArrayList<>();
        mSelectedStudents.addAll(mCurrentSelectedStudents);
    }

    /**
     * Any request failure shows the same toast, whatever the URI or message.
     */
    @Override
    public void onExceptionOccured(String uri, String msg) {
        Toast.makeText(getContext(), "Some error has occured while fetching students", Toast.LENGTH_LONG).show();
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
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
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * After each edit, the icon shows close when there is text and search when the field is empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= 1) {
            mClearSearch.setImageDrawable(getResources().getDrawable(R.mipmap.ic_close));
        } else {
            mClearSearch.setImageDrawable(getResources().getDrawable(R.mipmap.ic_search));
        }
        // A request is sent only for three or more characters. Shorter text, including clearing
        // the field, shows a toast on each edit.
        if (s.length() >= 3) {
            // With no logged-in branch, a zero branch id or a zero staff id, the request is
            // skipped without any message.
            if (ERPModel.parentLoggedIn == null || ERPModel.parentLoggedIn.getBranch() == null || ERPModel.parentLoggedIn.getBranch().
                    getBranchId() == 0 || ERPModel.staffId == 0) {
                return;
            }
            // The path has the form
            // branchId/attendance/staff/staffId/serverPostDate/getSearchStudentList/query, with
            // the typed text appended as it is.
            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/attendance/staff/" + ERPModel.staffId + "/" + mServerPostDate + "/getSearchStudentList/" + s.toString();
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri,
                    null, true, "get").execute();
        } else {
            Toast.makeText(getContext(), "Please type atleast 3 characters", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns off the custom search view and restores the home and title display that
     * initCustomActionBar switched off, then hides the keyboard.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _activity.getSupportActionBar().setDisplayShowCustomEnabled(false);
        _activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        _activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        hideKeyboard();
    }

    private void hideKeyboard() {
        // The keyboard is hidden only while a view exists, since its window token is needed.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void showKeyboard(){
        InputMethodManager imgr = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is dismissed explicitly, as hideKeyboard does
        // when the view is destroyed.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
}
