/*
 * Lets a staff member enter marks or grades for every student of one exam activity, or of one of
 * its sub-activities. The chosen activity and sub-activity are read from ERPModel. The student
 * list is fetched from the server, sorted by name and shown through StudentsMarksAdapter. Rows the
 * user checks are held as list positions in mCurrentSelectedMarks. Applying a mark, a grade or an
 * AB/DC status writes it into those rows and moves the positions into mSelectedStudentMarks. The
 * upload icon sends those rows as one JSON request; on success both sets are cleared and the list
 * is fetched again. While unsaved positions exist, the back key asks for confirmation first.
 */
package com.veltevik.examination;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.filters.DecimalDigitsInputFilter;
import com.torvenex.filters.InputFilterMinMax;
import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.attendance.markattendance.CheckboxChangeListener;
import com.veltevik.examination.adapter.StudentsMarksAdapter;
import com.veltevik.examination.adapter.TopRecyclerviewAdapter;
import com.veltevik.examination.interfaces.OnMarksEditedListener;
import com.veltevik.examination.modal.Activity;
import com.veltevik.examination.modal.Grades;
import com.veltevik.examination.modal.StudentMark;
import com.veltevik.examination.modal.StudentMarksRequest;
import com.veltevik.examination.modal.StudentRequestObject;
import com.veltevik.examination.modal.SubActivity;
import com.veltevik.examination.modal.TeacherSubject;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffMarksFragment extends BaseFragment implements ServerRequestListener, RecyclerViewClickListener, CheckboxChangeListener, OnMarksEditedListener, View.OnClickListener {

    /**
     * onResponseReceived tells the two requests apart by checking whether the request uri contains
     * one of these suffixes, testing the list suffix first.
     */
    private static final String GET_STUDENTS_LIST_URI = "getStudentList";
    private static final String POST_STUDENTS_MARKS_URI = "getStudentMarks";
    /**
     * Status codes stored on each StudentMark. setMarks and handleGradeType write them, and
     * postStudentMarksData turns them into absent and don't-consider flags; every status other
     * than present is sent with marks 0.
     */
    private static final long STATUS_TYPE_ABSENT = 0;
    private static final long STATUS_TYPE_DONT_CONSIDER = 1;
    private static final long STATUS_TYPE_PRESENT = 2;
    /**
     * Keys of the student-list request map; the two selected-id keys below are read from the
     * fragment arguments instead.
     */
    private static final String ACTIVITY_ID = "activityId";
    private static final String IS_RUBRIC = "isRubric";
    private static final String RUBRIC_ID = "rubricId";
    private static final String SECTION_ID = "sectionId";
    private static final String JSON = "json";
    private static final String MARK_TYPE = "markType";
    private static final String SELECTED_TERM_ID = "selectedTermId";
    private static final String SELECTED_ASSESSMENT_ID = "selectedAssessmentId";


    private Button mCancelBtn;
    private Button mSaveBtn;
    private RelativeLayout mMarksEditLayout, mTopContextLayout;
    private RecyclerView mGradesRecylerView;
    private RecyclerView mStudentsRecyclerView;
    private LinearLayout mErrorLayout;
    private TextView mErrorTextview;
    private TextView mTotalNoOfStudents, mMaxMarksText;
    private LinearLayoutManager mHorizontalLayoutManager, mVerticalLayoutManager;
    private boolean isGrade;
    /**
     * False once the activity's end date has passed. It then hides the select-all checkbox, is
     * passed to the adapter and makes a dialog appear after each list load.
     */
    private boolean mCanEdit;
    /**
     * Stops a second unsaved-data dialog from being stacked on top of one already open; it is
     * reset in that dialog's dismiss listener.
     */
    private boolean mIsAlertShowing;
    private RelativeLayout mTopGradeSheet;
    private TopRecyclerviewAdapter mGradesAdapter;
    private StudentsMarksAdapter mStudentListAdapter;
    /**
     * Parsed student rows, sorted by name before display; every position kept in the two sets
     * below indexes into the adapter's copy of this order.
     */
    private List<StudentMark> mStudentMarks;

    private RelativeLayout mCheckBoxLayout;
    long activityId;
    boolean isrubric;
    /**
     * Hidden until an edit has been applied, so an upload can only start after at least one
     * change.
     */
    private ImageView mUploadMarksImg;
    // false while the select-all checkbox is changed from code, so checkAll is not triggered
    private boolean mUserClicked = true;
    private Activity mSelectedActivity;
    private android.widget.CheckBox mCheckbox;
    private boolean mIsMark;
    /**
     * Number parsed from the edit box on Save and written into every selected row by setMarks.
     */
    private double mEditedMarks;
    /**
     * Positions edited since the last successful upload. Null or empty means nothing to save;
     * non-empty makes the back key prompt and drives postStudentMarksData.
     */
    private Set<Long> mSelectedStudentMarks;
    long rubricId;
    int marktype;


    private TextView mMarkAbsent;
    private TextView mDontConsider, mGradeMarkAbsent, mGradeDontConsider;
    private SubActivity mSelectedSubActivity;
    /**
     * Grade id to Grades, filled only in grade mode.
     */
    private HashMap<Long, Grades> mExaminationGrades;
    float mMaxMarks;
    /**
     * Pending status for the current selection: -1 for none or a plain mark, otherwise one of the
     * status constants. It is reset to -1 after every apply or cancel.
     */
    private long mCurrentMark = -1;
    /**
     * Positions checked right now. It is set to null after apply or cancel and recreated on demand
     * by checkAll and setCheckbox.
     */
    private Set<Long> mCurrentSelectedMarks = new HashSet<>();
    /**
     * Marks input box; it also shows the text AB or DC while one of those statuses is pending.
     */
    EditText mMarksEditSelected;

    private TeacherSubject mSelectedSubject;
    private long mSelectedTermId;
    private long mSelectedAssessmentId;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only copies the global selection into fields here; the views are looked up in
        // onViewCreated.
        View view = inflater.inflate(R.layout.examination_edit_mark_layout, null, false);
        mSelectedActivity = ERPModel.selectedActivity;
        mSelectedSubActivity = ERPModel.selectedSubActivity;
        if (mSelectedActivity != null) {
            activityId = mSelectedActivity.getId();
            isrubric = mSelectedActivity.isRubric();
            marktype = mSelectedActivity.getMarkType();
            mIsMark = mSelectedActivity.isMarks();
            // Editing is allowed when there is no end date or the current time has not passed it.
            mCanEdit = mSelectedActivity.getEndDate() == null || !(isDateCrossed(mSelectedActivity.getEndDate()));

        }

        // A sub-activity takes precedence. Its id becomes rubricId and its max marks are used; for
        // example, activity max 50 with sub-activity max 10 gives mMaxMarks 10. Without one,
        // rubricId 0 marks a whole-activity entry, and postStudentMarksData uses that 0 to choose
        // the ids it sends.
        if (mSelectedSubActivity != null) {
            rubricId = mSelectedSubActivity.getId();
            mMaxMarks = mSelectedSubActivity.getMaxMarks();
        } else {
            rubricId = 0;
            mMaxMarks = (mSelectedActivity != null) ? mSelectedActivity.getMaxMarks() : 0;
        }

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGradesRecylerView = view.findViewById(R.id.grade_list_sheet);
        mMarksEditLayout = view.findViewById(R.id.marks_edit_layout);
        mStudentsRecyclerView = view.findViewById(R.id.students_list);
        mTopContextLayout = view.findViewById(R.id.top_context_layout);
        mTopGradeSheet = view.findViewById(R.id.top_grade_sheet);
        mErrorLayout = view.findViewById(R.id.errorLayout);
        mErrorTextview = view.findViewById(R.id.error);
        mSaveBtn = view.findViewById(R.id.save_btn);
        mCancelBtn = view.findViewById(R.id.cancel_btn);
        mMarksEditSelected = view.findViewById(R.id.marks_edit_text);
        mUploadMarksImg = view.findViewById(R.id.upload_marks_img);
        mCheckbox = view.findViewById(R.id.checkbox);
        mMaxMarksText = view.findViewById(R.id.maxMarks);
        mTotalNoOfStudents = view.findViewById(R.id.total_number_of_students);
        mCheckBoxLayout = view.findViewById(R.id.checkbox_layout);

        mMarkAbsent = view.findViewById(R.id.mark_absent);
        mDontConsider = view.findViewById(R.id.dont_consider);
        mGradeMarkAbsent = view.findViewById(R.id.grade_mark_absent);
        mGradeDontConsider = view.findViewById(R.id.grade_dont_consider);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mUploadMarksImg.setVisibility(View.GONE);

        // Without edit rights there is no select-all; row editing is restricted through the
        // mCanEdit flag given to the adapter.
        if (!mCanEdit) {
            mCheckbox.setVisibility(View.GONE);
        }
        Bundle bundle= getArguments();

        if(bundle!=null){

            mSelectedSubject=bundle.getParcelable("selectedSubject");
            mSelectedTermId=bundle.getLong(SELECTED_TERM_ID);
            mSelectedAssessmentId=bundle.getLong(SELECTED_ASSESSMENT_ID);
        }
        // Grade mode builds the grade map, hides the numeric box and max-marks label and shows a
        // horizontal grade strip; a tap on a grade comes back through onClick(Object).
        if (!mIsMark) {
            createExaminationGradesMap();

            mMarksEditLayout.setVisibility(View.GONE);
            mMaxMarksText.setVisibility(View.GONE);
            mHorizontalLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.HORIZONTAL, false);
            mGradesRecylerView.setLayoutManager(mHorizontalLayoutManager);
            mGradesAdapter = new TopRecyclerviewAdapter(_activity, this);
            mGradesRecylerView.setAdapter(mGradesAdapter);
        }
        // The request is sent before the listeners below are attached; its answer arrives later in
        // onResponseReceived.
        getStudentMarksList();

        // The text is joined with no separator, so a maximum of 10 reads "Max Marks10.0".
        mMaxMarksText.setText("Max Marks" + String.valueOf(mMaxMarks));

        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Code that changes this checkbox sets mUserClicked to false around setChecked, so
                // only real taps select or clear every row.
                if (mUserClicked) {
                    checkAll(isChecked);
                }
            }
        });

        // Typed values must lie between 0 and mMaxMarks with at most two decimals. setCustomMarks
        // drops these filters while AB or DC text is shown, and cleanMarkTypesUi puts them back.
        mMarksEditSelected.setFilters(new InputFilter[]{new InputFilterMinMax(0, mMaxMarks), new DecimalDigitsInputFilter(2)});
        mMarksEditSelected.setTextColor(_activity.getResources().getColor(android.R.color.black));

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the marks box is visible and at least one row is selected.
                if (mMarksEditLayout.getVisibility() == View.VISIBLE && mCurrentSelectedMarks != null && mCurrentSelectedMarks.size() > 0) {
                    String value = mMarksEditSelected.getText().toString();
                    if (!value.equals("")) {
                        // With AB or DC pending, the box holds that text and is not parsed;
                        // setMarks then writes 0 for those rows. An empty box is rejected first,
                        // so the parse never sees an empty string.
                        if (mCurrentMark == STATUS_TYPE_ABSENT || mCurrentMark == STATUS_TYPE_DONT_CONSIDER) {
                        } else {
                            mEditedMarks = Double.parseDouble(value);
                        }
                        hideKeyboard();
                        mMarksEditSelected.setText("");

                        // Resets the box and the AB/DC buttons but not mCurrentMark, which
                        // setMarks still reads to tell a status from a number.
                        cleanMarkTypesUi();
                        setMarks();
                    } else {
                        Toast.makeText(_activity, "Please Enter some marks to save", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the selection and pending status and hides the box; rows already applied
                // stay in mSelectedStudentMarks for upload.
                cleanMarkTypesUi();
                mCurrentSelectedMarks = null;
                mCurrentMark = -1;

                if (mCheckbox.isChecked()) {
                    mUserClicked = false;
                    mCheckbox.setChecked(false);
                    mUserClicked = true;
                }
                showEditTextLayout(View.GONE);
            }
        });


        mUploadMarksImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postStudentMarksData();
            }
        });
        mGradeMarkAbsent.setOnClickListener(this);
        mGradeDontConsider.setOnClickListener(this);

        mMarkAbsent.setOnClickListener(this);
        mDontConsider.setOnClickListener(this);


        // The root view must be focusable and focused to get key events. Back is consumed only
        // when unsaved edits exist; otherwise the normal back handling runs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (mSelectedStudentMarks != null && mSelectedStudentMarks.size() != 0) {
                        showUnSavedAlert();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });


    }

    /**
     * Yes pops the back stack up to and including the entry named "Marks Fragment", discarding the
     * edits; No only closes the dialog.
     */
    private void showUnSavedAlert() {
        if (!mIsAlertShowing) {
            mIsAlertShowing = true;
            AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(_activity, R.style.AppCompatAlertDialogStyle);
            mAlertBuilder.setTitle("You have unsaved data , Do you want to go back without saving");
            mAlertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    _activity.getSupportFragmentManager().popBackStack("Marks Fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });
            mAlertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });
            mAlertBuilder.setCancelable(true);
            mAlertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsAlertShowing = false;
                }
            });
            mAlertBuilder.show();
        }

    }

    /**
     * True only when the current time is strictly later than the end date; an equal time in
     * milliseconds counts as not crossed.
     */
    private boolean isDateCrossed(Date date) {
        long endDate = date.getTime();
        long currentDate = 0;
        if (Calendar.getInstance() != null && Calendar.getInstance().getTime() != null) {
            currentDate = Calendar.getInstance().getTime().getTime();
        }

        if (currentDate > endDate) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds a uri such as "12/staff/7/getStudentList" for branch 12 and staff 7. No request is
     * sent when there is no logged-in branch or the staff id is 0.
     */
    private void getStudentMarksList() {
        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.staffId != 0) {
            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/" + "staff" + "/" + ERPModel.staffId + "/" + GET_STUDENTS_LIST_URI;
            HashMap<String, Object> reqParamMap = new HashMap<>();
            reqParamMap.put(SECTION_ID, ERPModel.sectionIdActivity);
            reqParamMap.put(ACTIVITY_ID, activityId);
            reqParamMap.put(RUBRIC_ID, rubricId);
            reqParamMap.put(IS_RUBRIC, isrubric);
            reqParamMap.put(MARK_TYPE, marktype);
            reqParamMap.put(JSON, true);
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqParamMap, true, "post").execute();
        }
    }

    /**
     * Checks or unchecks every row and adds or removes its position; with 3 students, checking
     * gives the set {0,1,2}. It then shows or hides the marks box in marks mode, or the grade
     * sheet in grade mode.
     */
    private void checkAll(boolean isChecked) {
        if (mCurrentSelectedMarks == null) {
            mCurrentSelectedMarks = new HashSet<>();
        }
        mUserClicked = true;
        List<StudentMark> studentMarks = mStudentListAdapter.getStudentMarks();

        for (int j = 0; j < studentMarks.size(); j++) {
            if (isChecked) {
                studentMarks.get(j).setChecked(true);
                mCurrentSelectedMarks.add((long) j);

            } else {
                studentMarks.get(j).setChecked(false);
                mCurrentSelectedMarks.remove((long) j);
            }

        }
        if (isChecked) {
            if (mIsMark) {
                mMarksEditLayout.setVisibility(View.VISIBLE);
            } else {
                mTopGradeSheet.setVisibility(View.VISIBLE);
            }
        } else {
            if (mIsMark) {
                mMarksEditLayout.setVisibility(View.GONE);
            } else {
                mTopGradeSheet.setVisibility(View.GONE);
            }
        }


        // Hands the same list back to the adapter so the changed checked flags are drawn.
        mStudentListAdapter.setStudentMarks(studentMarks);

    }

    /**
     * For each selected position, a pending AB or DC is stored with edited marks 0; otherwise
     * mEditedMarks is stored with status present. For example, with mCurrentMark -1, mEditedMarks
     * 7.5 and selection {0,2}, rows 0 and 2 get 7.5, are unchecked and are added to
     * mSelectedStudentMarks. The selection, select-all box and marks box are then cleared and the
     * upload icon shown.
     */
    private void setMarks() {
        List<StudentMark> studentMarks = mStudentListAdapter.getStudentMarks();

        if (mSelectedStudentMarks == null) {
            mSelectedStudentMarks = new HashSet<>();
        }
        for (Long k : mCurrentSelectedMarks) {
            if (mCurrentMark == STATUS_TYPE_ABSENT || mCurrentMark == STATUS_TYPE_DONT_CONSIDER) {
                studentMarks.get(k.intValue()).setStatus(mCurrentMark);
                studentMarks.get(k.intValue()).setEditedMarks(0);

            } else {
                studentMarks.get(k.intValue()).setEditedMarks(mEditedMarks);
                studentMarks.get(k.intValue()).setStatus(STATUS_TYPE_PRESENT);
            }
            studentMarks.get(k.intValue()).setChecked(false);
            mSelectedStudentMarks.add(k);
        }
        mCurrentSelectedMarks = null;
        if (mCheckbox.isChecked()) {
            mUserClicked = false;
            mCheckbox.setChecked(false);
            mUserClicked = true;
        }
        showEditTextLayout(View.GONE);
        mStudentListAdapter.setStudentMarks(studentMarks);
        mCurrentMark = -1;
        mUploadMarksImg.setVisibility(View.VISIBLE);

    }

    /**
     * Ignores late answers once the fragment is detached or has no view. A successful upload
     * clears both position sets, hides the upload icon and fetches the list again.
     */
    @Override
    public void onResponseReceived(String uri, String response) {
        if (!isAdded() || getView() == null)
            return;
        if (uri.contains(GET_STUDENTS_LIST_URI)) {
            setStudentsList(response);
            if (!mCanEdit) {
                showDateCrossedDialog();
            }
        } else if (uri.contains(POST_STUDENTS_MARKS_URI)) {
            Snackbar mSnackBar = Snackbar.make(getView(), "Inserted Marks Successfully", Snackbar.LENGTH_LONG);
            mSnackBar.show();
            mCurrentSelectedMarks = null;
            mSelectedStudentMarks = null;
            mUploadMarksImg.setVisibility(View.GONE);
            getStudentMarksList();

        }
    }

    /**
     * A response without a "studentList" key leaves the screen unchanged. Parse failures are only
     * printed, so the old list stays in place.
     */
    private void setStudentsList(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject.has("studentList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("studentList");
                ObjectMapper objectMapper = new ObjectMapper();
                mStudentMarks = objectMapper.readValue(jsonArray.toString(), new TypeReference<List<StudentMark>>() {
                });

                // a JSON null status means the student is present
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject studentObject = (JSONObject) jsonArray.get(i);
                    if (studentObject.has("STATUS") && studentObject.get("STATUS").equals(null)) {
                        mStudentMarks.get(i).setStatus(STATUS_TYPE_PRESENT);
                    }

                }

                // An empty array shows the no-students message in place of the list.
                if (mStudentMarks == null || mStudentMarks.size() == 0) {
                    showErrorLayout(_activity.getResources().getString(R.string.examination_no_students_found));
                } else {
                    setStudentsRecyclerView();
                }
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

    /**
     * The case-insensitive name sort fixes the positions that every later selection and upload
     * refers to.
     */
    private void setStudentsRecyclerView() {
        Collections.sort(mStudentMarks, new Comparator<StudentMark>() {
            @Override
            public int compare(StudentMark s1, StudentMark s2) {
                return s1.getStudentName().compareToIgnoreCase(s2.getStudentName());
            }
        });
        mTotalNoOfStudents.setText(String.valueOf(mStudentMarks.size()));
        // The adapter is made once; later loads, such as the one after an upload, only replace its
        // list.
        if (mStudentListAdapter == null) {
            mVerticalLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
            mStudentsRecyclerView.setLayoutManager(mVerticalLayoutManager);
            mStudentListAdapter = new StudentsMarksAdapter(_activity, _activity, mStudentMarks, mIsMark, mMaxMarks, this, StaffMarksFragment.this, mCanEdit);
            mStudentsRecyclerView.setAdapter(mStudentListAdapter);
        } else {
            mStudentListAdapter.setStudentMarks(mStudentMarks);
        }
    }

    /**
     * Shown after every list load while editing is closed, as a notice only.
     */
    private void showDateCrossedDialog() {

        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(_activity, R.style.AppCompatAlertDialogStyle);
        mAlertBuilder.setTitle("Due Date is exceeded , you cannot mark");
        mAlertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mAlertBuilder.setCancelable(true);
        mAlertBuilder.show();

    }


    /**
     * Any failed request, whether list or upload, replaces the list with a generic error layout.
     */
    @Override
    public void onExceptionOccured(String uri, String msg) {
        if (!isAdded() || getView() == null)
            return;
        showErrorLayout("Some Error has occured");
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

    /**
     * A tap in the grade strip applies that grade to the selected rows as present.
     */
    @Override
    public void onClick(Object object) {
        Grades grade = (Grades) object;
        mCurrentMark = STATUS_TYPE_PRESENT;
        handleGradeType(grade);
    }


    /**
     * The title shows the activity name, with the sub-activity name after a hyphen when one is
     * selected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSelectedSubActivity == null) {
            _activity.getSupportActionBar().setTitle(mSelectedActivity.getName());
        } else {
            _activity.getSupportActionBar().setTitle(mSelectedActivity.getName() + "-" + mSelectedSubActivity.getName());
        }
    }


    /**
     * Adapter callback for one row's checkbox. Select-all is kept checked exactly when the
     * selection size equals the student count, changed silently through mUserClicked. For example,
     * with 4 students and 3 checked it is cleared.
     */
    @Override
    public void setCheckbox(boolean isChecked, int position) {
        if (mCurrentSelectedMarks == null) {
            mCurrentSelectedMarks = new HashSet<>();
        }
        if (isChecked) {
            mCurrentSelectedMarks.add((long) position);
        } else {
            mCurrentSelectedMarks.remove((long) position);
        }

        if (mCurrentSelectedMarks.size() == mStudentMarks.size()) {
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
        // Any selection shows the marks box or grade sheet; unchecking the last row does not hide
        // them again.
        if (mCurrentSelectedMarks.size() >= 1) {
            if (mIsMark) {
                mMarksEditLayout.setVisibility(View.VISIBLE);
                if (mMarksEditLayout.getVisibility() == View.INVISIBLE || mMarksEditLayout.getVisibility() == View.GONE) {

                }
            } else if (this.mTopGradeSheet.getVisibility() == View.INVISIBLE || this.mTopGradeSheet.getVisibility() == View.GONE) {
                mTopGradeSheet.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The marks box is made INVISIBLE rather than GONE, so its space in the layout is kept.
     */
    private void showErrorLayout(String error) {
        mStudentsRecyclerView.setVisibility(View.GONE);
        mCheckBoxLayout.setVisibility(View.GONE);
        mMarksEditLayout.setVisibility(View.INVISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorTextview.setText(error);

    }

    /**
     * Records a position the adapter reports as edited in place, so it is uploaded and the back
     * key prompts.
     */
    @Override
    public void onMarksEdited(int position) {
        if (mSelectedStudentMarks == null) {
            mSelectedStudentMarks = new HashSet<>();
        }
        mSelectedStudentMarks.add(Long.valueOf(position));

    }

    /**
     * Collects ids and one entry per edited position into a StudentRequestObject; isRubric is true
     * whenever rubricId is not 0.
     */
    private void postStudentMarksData() {
        StudentRequestObject studentRequestObject = new StudentRequestObject();
        List<Long> studentIds = new ArrayList<>();
        studentRequestObject.setClassId(mSelectedSubject.getClassId());
        studentRequestObject.setSubjectId(mSelectedSubject.getSubjectId());
        studentRequestObject.setSectionId(mSelectedSubject.getSectionId());
        studentRequestObject.setTermId(mSelectedTermId);
        studentRequestObject.setAssessmentId(mSelectedAssessmentId);
        studentRequestObject.setActivityId(activityId);
        if (rubricId == 0) {
            studentRequestObject.setIsRubric(false);
        } else {
            studentRequestObject.setIsRubric(true);
        }

        List<StudentMarksRequest> studentMarksRequests = new ArrayList<>();
        for (Long k : mSelectedStudentMarks) {
            StudentMarksRequest studentMarksRequest = new StudentMarksRequest();
            StudentMark studentMark = mStudentListAdapter.getStudentMarks().get(k.intValue());
            if (mIsMark) {
                studentMarksRequest.setIsMarksType(true);
                studentMarksRequest.setIsGrade(false);
            } else {
                studentMarksRequest.setIsMarksType(false);
                studentMarksRequest.setIsGrade(true);
            }
            studentMarksRequest.setStudentId(studentMark.getStudentId());
            studentIds.add(studentMark.getStudentId());
            studentMarksRequest.setCceRubId(rubricId);
            // Absent or don't-consider rows send marks 0 with the matching flag. The marks id
            // comes from getMarksId when there is no sub-activity and from getCceMarksId when
            // there is one.
            if (studentMark.getStatus() != STATUS_TYPE_PRESENT) {
                if (studentMark.getStatus() == STATUS_TYPE_ABSENT) {
                    studentMarksRequest.setIsAbsent(true);
                    studentMarksRequest.setIsDC(false);

                } else if (studentMark.getStatus() == STATUS_TYPE_DONT_CONSIDER) {
                    studentMarksRequest.setIsAbsent(false);
                    studentMarksRequest.setIsDC(true);
                }
                studentMarksRequest.setMarks(0.0);
                studentMarksRequest.setCceRubMarksId(studentMark.getRubrickMarksId());
                studentMarksRequest.setMasterGradeId(studentMark.getMasterGradeId());
                if (rubricId == 0) {
                    studentMarksRequest.setCceMarksId(studentMark.getMarksId());
                } else {
                    studentMarksRequest.setCceMarksId(studentMark.getCceMarksId());
                }

            } else {
                // Present rows use the same id rule. Marks mode sends the edited marks; grade mode
                // sends 0 and the selected grade's id, so present rows in grade mode need a
                // selected grade. For example, rubricId 0, marks mode and edited marks 8 send
                // marks 8 with cceMarksId taken from getMarksId.
                if (mIsMark && rubricId != 0) {
                    studentMarksRequest.setCceMarksId(studentMark.getCceMarksId());
                    studentMarksRequest.setCceRubMarksId(studentMark.getRubrickMarksId());
                    studentMarksRequest.setMarks(studentMark.getEditedMarks());
                    studentMarksRequest.setMasterGradeId(studentMark.getMasterGradeId());
                } else if (mIsMark && rubricId == 0) {
                    studentMarksRequest.setCceMarksId(studentMark.getMarksId());
                    studentMarksRequest.setCceRubMarksId(studentMark.getRubrickMarksId());
                    studentMarksRequest.setMarks(studentMark.getEditedMarks());
                    studentMarksRequest.setMasterGradeId(studentMark.getMasterGradeId());
                } else if (!mIsMark && rubricId == 0) {
                    studentMarksRequest.setMarks(0.0);
                    studentMarksRequest.setCceMarksId(studentMark.getMarksId());
                    studentMarksRequest.setCceRubMarksId(studentMark.getRubrickMarksId());
                    studentMarksRequest.setMasterGradeId(studentMark.getSelectedGrade().getId());
                } else if (!mIsMark && rubricId != 0) {
                    studentMarksRequest.setMarks(0.0);
                    studentMarksRequest.setCceMarksId(studentMark.getCceMarksId());
                    studentMarksRequest.setCceRubMarksId(studentMark.getRubrickMarksId());
                    studentMarksRequest.setMasterGradeId(studentMark.getSelectedGrade().getId());
                }

            }

            studentMarksRequests.add(studentMarksRequest);
        }
        studentRequestObject.setInsertStudentMarksRequest(studentMarksRequests);
        studentRequestObject.setStudentIds(studentIds);

        // The object is serialized with Jackson, parsed into a JSONObject and sent as a string
        // under "KEY" to a uri such as "12/examination/staff/7/getStudentMarks".
        ObjectWriter objectWriter = new ObjectMapper().writer().withDefaultPrettyPrinter();
        String json = null;
        try {
            json = objectWriter.writeValueAsString(studentRequestObject);
        } catch (IOException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("KEY", jsonObject.toString());

        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.staffId != 0) {
            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/" + "examination" + "/" + "staff" + "/" + ERPModel.staffId + "/" + POST_STUDENTS_MARKS_URI;
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqParamMap, true, "post").execute();
        }

    }

    private void showEditTextLayout(int visible) {
        mMarksEditLayout.setVisibility(visible);
    }

    /**
     * Closes the soft keyboard after Save; it needs the fragment's view for the window token.
     */
    private void hideKeyboard() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The grade-mode AB and DC buttons apply at once with no grade. The marks-mode buttons only
     * toggle a pending status, which is applied when Save is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grade_mark_absent:
                mCurrentMark = STATUS_TYPE_ABSENT;
                handleGradeType(null);
                break;
            case R.id.grade_dont_consider:
                mCurrentMark = STATUS_TYPE_DONT_CONSIDER;
                handleGradeType(null);
                break;

            case R.id.mark_absent:
                handleMarkTypesClick((TextView) v);
                break;
            case R.id.dont_consider:
                handleMarkTypesClick((TextView) v);
                break;
        }
    }

    /**
     * Needs a current selection, which exists because the grade sheet only opens once rows are
     * selected. AB and DC clear the row's selected grade but leave its grade text as it was.
     */
    private void handleGradeType(Grades grade) {
        if (mSelectedStudentMarks == null) {
            mSelectedStudentMarks = new HashSet<>();
        }
        List<StudentMark> studentMarks = mStudentListAdapter.getStudentMarks();
        for (Long k : mCurrentSelectedMarks) {
            studentMarks.get(k.intValue()).setSelectedGrade(grade);
            if (grade != null) {
                studentMarks.get(k.intValue()).setGrade(grade.getName());
            }
            studentMarks.get(k.intValue()).setStatus(mCurrentMark);
            studentMarks.get(k.intValue()).setChecked(false);
            mSelectedStudentMarks.add(k);
        }
        if (mCheckbox.isChecked()) {
            mUserClicked = false;
            mCheckbox.setChecked(false);
            mUserClicked = true;
        }
        mTopGradeSheet.setVisibility(View.GONE);
        mStudentListAdapter.setStudentMarks(studentMarks);
        mCurrentSelectedMarks = null;
        mCurrentMark = -1;
        mUploadMarksImg.setVisibility(View.VISIBLE);
    }

    /**
     * Keyed by grade id, so a repeated id keeps the last Grades object.
     */
    private void createExaminationGradesMap() {
        if (mExaminationGrades == null) {
            mExaminationGrades = new HashMap<>();
        }
        if (ERPModel.staff.getGradesInMarks() != null && ERPModel.staff.getGradesInMarks().size() > 0) {
            for (Grades g : ERPModel.staff.getGradesInMarks()) {
                mExaminationGrades.put(g.getId(), g);
            }
        }
    }

    /**
     * Works as a toggle pair. Tapping the active status clears it and restores numeric entry;
     * tapping the other one greys the old button first. For example, with AB active, tapping DC
     * leaves mCurrentMark at 1 and the box showing "DC".
     */
    private void handleMarkTypesClick(TextView textView) {
        TextView clickedTextView;
        TextView otherTextView;
        long clickedTextStatusType;
        long otherTextStatusType;
        String markText;
        if (textView.getId() == R.id.mark_absent) {
            clickedTextView = mMarkAbsent;
            otherTextView = mDontConsider;
            clickedTextStatusType = STATUS_TYPE_ABSENT;
            otherTextStatusType = STATUS_TYPE_DONT_CONSIDER;
            markText = "AB";


        } else {
            clickedTextView = mDontConsider;
            otherTextView = mMarkAbsent;
            clickedTextStatusType = STATUS_TYPE_DONT_CONSIDER;
            otherTextStatusType = STATUS_TYPE_ABSENT;
            markText = "DC";
        }
        if (mCurrentMark == clickedTextStatusType) {
            mCurrentMark = -1;
            setUiForMarkTypes(clickedTextView, false);
            setCustomMarks(null, false);

        } else {
            if (mCurrentMark == otherTextStatusType) {
                setUiForMarkTypes(otherTextView, false);
            }
            mCurrentMark = clickedTextStatusType;
            setUiForMarkTypes(clickedTextView, true);
            setCustomMarks(markText, true);

        }
    }

    /**
     * Filters are removed before setting AB or DC because the numeric filters would reject
     * letters. The box is made non-focusable so the status text cannot be typed over.
     */
    private void setCustomMarks(String mark, boolean isMarksSelected) {

        if (isMarksSelected) {
            mMarksEditSelected.setFilters(new InputFilter[]{});
            mMarksEditSelected.setText(mark);
            mMarksEditSelected.setFocusable(false);
            mMarksEditSelected.setTextColor(_activity.getResources().getColor(R.color.redColor));
        } else {
            mMarksEditSelected.setFilters(new InputFilter[]{new InputFilterMinMax(0, mMaxMarks), new DecimalDigitsInputFilter(2)});
            mMarksEditSelected.setText("");
            mMarksEditSelected.setFocusableInTouchMode(true);
            mMarksEditSelected.setTextColor(_activity.getResources().getColor(android.R.color.black));
        }
        mMarksEditSelected.clearFocus();
    }

    /**
     * mutate() gives this button its own drawable state, so recolouring it does not change other
     * views drawn from the same resource.
     */
    private void setUiForMarkTypes(TextView view, boolean shouldBeClicked) {

        GradientDrawable background = (GradientDrawable) _activity.getResources().getDrawable(R.drawable.absent_rectangle_background);
        int backgroundColor;
        int textColor;
        if (shouldBeClicked) {
            backgroundColor = _activity.getResources().getColor(R.color.redColor);
            textColor = _activity.getResources().getColor(R.color.white);

        } else {

            backgroundColor = _activity.getResources().getColor(R.color.grey);
            textColor = _activity.getResources().getColor(R.color.mark_sheet_background);

        }
        ((GradientDrawable) background.mutate()).setColor(backgroundColor);
        view.setBackgroundDrawable(background);
        view.setTextColor(textColor);

    }

    /**
     * Restores the box's filters, colour and focus and greys both status buttons; the two buttons
     * share one mutated drawable.
     */
    private void cleanMarkTypesUi() {
        mMarksEditSelected.setFilters(new InputFilter[]{new InputFilterMinMax(0, mMaxMarks), new DecimalDigitsInputFilter(2)});
        mMarksEditSelected.setTextColor(_activity.getResources().getColor(android.R.color.black));
        mMarksEditSelected.setText("");
        mMarksEditSelected.setFocusableInTouchMode(true);
        GradientDrawable background = (GradientDrawable) _activity.getResources().getDrawable(R.drawable.absent_rectangle_background);
        ((GradientDrawable) background.mutate()).setColor(_activity.getResources().getColor(R.color.grey));
        mMarkAbsent.setBackgroundDrawable(background);
        mDontConsider.setBackgroundDrawable(background);
        mMarkAbsent.setTextColor(_activity.getResources().getColor(R.color.mark_sheet_background));
        mDontConsider.setTextColor(_activity.getResources().getColor(R.color.mark_sheet_background));
    }
}
