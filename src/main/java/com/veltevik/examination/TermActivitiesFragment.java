/*
 * Lets a staff member pick a term and an assessment for one class subject, then lists that
 * assessment's activities and opens the marks screen for the one tapped. On start it reads the
 * subject from the arguments and requests the class's terms and assessments. onResponseReceived
 * routes each reply by its path to parseTermResponse or parseActivityResponse. The term reply
 * opens ChooseTermDialog, and onBottomSheetDismissed takes the chosen term and assessment,
 * requests its activities and shows the loading layout. The activity reply is sorted, kept on
 * ERPModel.staff and bound to the expandable list, whose click listeners put the chosen activity
 * into ERPModel before opening StaffMarksFragment.
 */
package com.veltevik.examination;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.examination.adapter.ActivitiesExpandableListAdapter;
import com.veltevik.examination.interfaces.BottomSheetListener;
import com.veltevik.examination.modal.Activity;
import com.veltevik.examination.modal.Assessment;
import com.veltevik.examination.modal.Grades;
import com.veltevik.examination.modal.SubActivity;
import com.veltevik.examination.modal.TeacherSubject;
import com.veltevik.examination.modal.Term;
import com.utils.ERPModel;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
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

/**
 * The fragment passes itself as the listener to both ServerRequestTask and ChooseTermDialog, so
 * request replies and the term choice all come back to this same instance.
 */
public class TermActivitiesFragment extends BaseFragment implements ServerRequestListener, BottomSheetListener {

    private View mView;
    private ExpandableListView mExpandableListView;
    private LinearLayout mLoadingLayout, mErrorLayout;
    private TextView mErrorTextView;
    /**
     * Argument keys under which the chosen term and assessment ids are handed to
     * StaffMarksFragment.
     */
    private static final String SELECTED_TERM_ID = "selectedTermId";
    private static final String SELECTED_ASSESSMENT_ID = "selectedAssessmentId";
    private TeacherSubject mSelectedSubject;
    /**
     * Stays null until a term reply is parsed; onActivityCreated uses that to tell a fresh
     * instance from one coming back from the marks screen.
     */
    private List<Term> mTermList;
    private List<Activity> mActivityList;
    private List<Grades> mGradeList;
    /**
     * Filter item captured in onPrepareOptionsMenu; it is shown once activities are bound and
     * hidden while activities load or after a term error.
     */
    private MenuItem mFilterMenu;
    /**
     * Set only by onBottomSheetDismissed; the click listeners read its id when opening the marks
     * screen.
     */
    private Term mSelectedTerm;
    private Assessment mSelectedAssessment;
    /**
     * Path of the most recent request; onBottomSheetDismissed sends whatever value it holds.
     */
    private String mUri;

    /**
     * Tags passed to the dialog's show, separating an opening from the toolbar from the automatic
     * one after the term reply.
     */
    private static final String OPENED_FROM_TOOL_BAR = "Opened From Toolbar";
    private static final String OPENED_FROM_FRAGMENT = "Opened From Fragment";

    public TermActivitiesFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu do not run, and mFilterMenu
        // is never set.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_staff_term, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView looks views up in mView, so it must run after onCreateView has inflated the
        // layout.
        initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle mArguments = getArguments();
        if (mArguments != null) {
            mSelectedSubject = mArguments.getParcelable("selectedSubject");
            // only the screen that chose the term shows its cached activities again (back from the marks);
            // one made again after a rotation or a restore has no term, assessment or menu yet: it asks for the term
            if (mTermList != null && ERPModel.staff.getActivityList() != null && ERPModel.staff.getActivityList().size() > 0) {
                setActivityInfo(ERPModel.staff.getActivityList());
            } else if (ERPModel.parentLoggedIn != null) {
                if (ERPModel.parentLoggedIn.getBranch() != null) {
                    if (ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
                        if (mSelectedSubject != null) {
                            // With branch 4, staff 12 and class 7 this gives
                            // "4/examination/staff/12/getTermClassAndAssesmentList/7";
                            // onResponseReceived matches that last segment name.
                            mUri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/examination/staff/"
                                    + ERPModel.staffId + "/getTermClassAndAssesmentList/"
                                    + mSelectedSubject.getClassId();
                            // The reply comes back to onResponseReceived together with this same
                            // path.
                            new ServerRequestTask(TermActivitiesFragment.this, ERPModel.SERVER_URL,
                                    mUri, null,
                                    true, "get")
                                    .execute();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the menu through the host activity's inflater rather than the one passed in.
        _activity.getMenuInflater().inflate(R.menu.term_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Taps are ignored while the loading layout is visible, which onBottomSheetDismissed sets
        // while an activity request is pending.
        if (mLoadingLayout.getVisibility() == View.GONE) {
            if (item.getItemId() == R.id.open_selection) {
                // Reopens the dialog on the term list already parsed, without a new request.
                ChooseTermDialog dialog = new ChooseTermDialog(TermActivitiesFragment.this, mTermList);
                dialog.show(_activity.getSupportFragmentManager(), OPENED_FROM_TOOL_BAR);
            }
        }
        // Passes to super even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        mFilterMenu = menu.findItem(R.id.open_selection);
        super.onPrepareOptionsMenu(menu);
    }

    private void initView() {
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.expandable_list_view);
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.loading_layout);
        mErrorLayout = (LinearLayout) mView.findViewById(R.id.error_layout);
        mErrorTextView = (TextView) mView.findViewById(R.id.error_text);

        // The listener remembers the last tapped group and its row view; previousGroup -1 means no
        // group has been tapped yet.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            ImageView groupIndicator;
            View previousGroupView;
            int previousGroup = -1;

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.i("TermActivitiesFragment", "onGroupClick: ");
                // When a different group is tapped, the earlier one is collapsed and its arrow
                // reset, so tapping a new rubric group closes the old one.
                if (previousGroup != -1 && previousGroup != groupPosition) {
                    mExpandableListView.collapseGroup(previousGroup);
                    if (previousGroupView != null) {
                        groupIndicator = (ImageView) previousGroupView.findViewById(R.id.group_indicator);
                        groupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    }

                }

                // Rubric activities expand to their sub-activities; any other activity goes
                // straight to the marks screen.
                if (mActivityList.get(groupPosition).isRubric()) {
                    groupIndicator = (ImageView) v.findViewById(R.id.group_indicator);
                    if (mExpandableListView.isGroupExpanded(groupPosition)) {
                        mExpandableListView.collapseGroup(groupPosition);
                        groupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    } else {
                        mExpandableListView.expandGroup(groupPosition);
                        groupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    }
                } else {
                    // Clearing the sub-activity tells the marks screen that the whole activity was
                    // chosen, not one rubric.
                    ERPModel.selectedActivity = mActivityList.get(groupPosition);
                    ERPModel.selectedSubActivity = null;
                    StaffMarksFragment fragment = new StaffMarksFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("selectedSubject", mSelectedSubject);
                    // mSelectedTerm and mSelectedAssessment are set by onBottomSheetDismissed,
                    // which has to run before any tap.
                    args.putLong(SELECTED_TERM_ID, mSelectedTerm.getId());
                    args.putLong(SELECTED_ASSESSMENT_ID, mSelectedAssessment.getId());
                    fragment.setArguments(args);
                    _onNavigationListener.onShowFragment(fragment, "Marks Fragment", true, false, false);
                }
                previousGroup = groupPosition;
                previousGroupView = v;
                // Returning true consumes the click, so ExpandableListView does not toggle the
                // group a second time and undo the expand or collapse done above.
                return true;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ERPModel.selectedActivity = mActivityList.get(groupPosition);
                // childPosition indexes the rubric list in the order that parseActivityResponse
                // sorted it.
                ERPModel.selectedSubActivity = mActivityList.get(groupPosition).getRubricList().get(childPosition);
                StaffMarksFragment fragment = new StaffMarksFragment();
                Bundle args = new Bundle();
                args.putParcelable("selectedSubject", mSelectedSubject);
                args.putLong(SELECTED_TERM_ID, mSelectedTerm.getId());
                args.putLong(SELECTED_ASSESSMENT_ID, mSelectedAssessment.getId());
                fragment.setArguments(args);
                _onNavigationListener.onShowFragment(fragment, "Marks Fragment", true, false, false);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // For subject "Maths", class "8" and section "B" the title reads "Maths 8-B".
        _activity.getSupportActionBar().setTitle(mSelectedSubject.getSubjectName() + " " +
                mSelectedSubject.getClassName() + "-" + mSelectedSubject.getSectionName());
        // The subtitle comes from the assessment that onBottomSheetDismissed stored, so it is
        // shown again after returning from the marks screen.
        if (ERPModel.staff != null && ERPModel.staff.getSelectedAssessment() != null) {
            if (ERPModel.staff.getSelectedAssessment().getName() != null) {
                _activity.getSupportActionBar().setSubtitle(ERPModel.staff.getSelectedAssessment().getName());
            }
        }
    }

    private void parseTermResponse(String response) {
        // The reply can arrive after the fragment is detached or its view destroyed; in that case
        // it returns without touching views.
        if (!isAdded() || getView() == null)
            return;
        ObjectMapper mapper = new ObjectMapper();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("terms")) {
                JSONArray termArray = object.getJSONArray("terms");
                // Jackson maps the "terms" array into Term objects.
                mTermList = mapper.readValue(termArray.toString(), new TypeReference<List<Term>>() {
                });
                if (mTermList != null && mTermList.size() > 0) {
                    // Terms are put in ascending seq order; seqs 3, 1, 2 become 1, 2, 3.
                    Collections.sort(mTermList, new Comparator<Term>() {
                        @Override
                        public int compare(Term term, Term term2) {
                            return term.getSeq() - term2.getSeq();
                        }
                    });
                    // An iterator lets terms with no assessments be removed during the loop; each
                    // remaining term has its assessments sorted by seq.
                    Iterator<Term> iterator = mTermList.iterator();
                    while (iterator.hasNext()) {
                        Term term = iterator.next();
                        if (term.getAssessmentList() != null && term.getAssessmentList().size() > 0) {
                            Collections.sort(term.getAssessmentList(), new Comparator<Assessment>() {
                                @Override
                                public int compare(Assessment assessment, Assessment assessment2) {
                                    return assessment.getSeq() - assessment2.getSeq();
                                }
                            });
                        } else {
                            iterator.remove();
                        }
                    }
                    // Reached when every term was removed for having no assessments.
                    if (mTermList.size() <= 0) {
                        showErrorLayout("Assessment details not found", false);
                    } else {
                        // If show throws IllegalStateException, the trace is printed and no dialog
                        // appears.
                        try {
                            ChooseTermDialog dialog = new ChooseTermDialog(TermActivitiesFragment.this,
                                    mTermList);
                            dialog.show(_activity.getSupportFragmentManager(), OPENED_FROM_FRAGMENT);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorLayout("Term Details not found!", false);
                }
            } else {
                showErrorLayout("Term Details not found!", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorLayout("Some error occurred!", false);
        } catch (JsonParseException e) {
            e.printStackTrace();
            showErrorLayout("Some error occurred!", false);
        } catch (JsonMappingException e) {
            e.printStackTrace();
            showErrorLayout("Some error occurred!", false);
        } catch (IOException e) {
            e.printStackTrace();
            showErrorLayout("Some error occurred!", false);
        }
    }

    private void parseActivityResponse(String response) {
        if (!isAdded() || getView() == null)
            return;
        ObjectMapper mapper = new ObjectMapper();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("activityList")) {
                JSONArray activityArray = object.getJSONArray("activityList");
                mActivityList = mapper.readValue(activityArray.toString(), new TypeReference<List<Activity>>() {
                });
                Log.i("TermActivities", "parseActivityResponse: " + mActivityList);
                // Activities are put in ascending seqNo order, the order in which they appear as
                // list groups.
                if (mActivityList != null && mActivityList.size() > 0) {
                    Collections.sort(mActivityList, new Comparator<Activity>() {
                        @Override
                        public int compare(Activity activity, Activity activity2) {
                            return activity.getSeqNo() - activity2.getSeqNo();
                        }
                    });

                    // Only rubric activities have their sub-activity list sorted, matching the
                    // child positions that the child click listener reads.
                    for (int i = 0; i < mActivityList.size(); i++) {
                        if (mActivityList.get(i).isRubric()) {
                            Collections.sort(mActivityList.get(i).getRubricList(), new Comparator<SubActivity>() {
                                @Override
                                public int compare(SubActivity subActivity, SubActivity subActivity2) {
                                    return subActivity.getSeqNo() - subActivity2.getSeqNo();

                                }
                            });
                        }
                    }

                    // The list is cached so that onActivityCreated can rebind it when the user
                    // returns from the marks screen, without a new request.
                    ERPModel.staff.setActivityList(mActivityList);
                    setActivityInfo(mActivityList);
                } else {
                    // Passing true keeps the filter, so the user can pick another assessment from
                    // here.
                    showErrorLayout("Activity details not found!", true);
                }
            } else {
                showErrorLayout("Activity details not found!", true);
            }
            // Grades are read whether or not the activity list was usable, and stored on
            // ERPModel.staff.
            if (object.has("gradeList")) {
                JSONArray gradesArray = object.getJSONArray("gradeList");
                mGradeList = mapper.readValue(gradesArray.toString(), new TypeReference<List<Grades>>() {
                });
                ERPModel.staff.setGradesInMarks(mGradeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorLayout("Some error occurred!", true);
        } catch (JsonParseException e) {
            e.printStackTrace();
            showErrorLayout("Some error occurred!", true);
        } catch (JsonMappingException e) {
            e.printStackTrace();
            showErrorLayout("Some error occurred!", true);
        } catch (IOException e) {
            e.printStackTrace();
            showErrorLayout("Some error occurred!", true);
        }
    }

    private void setActivityInfo(List<Activity> activityList) {
        // A null list falls through to the error layout.
        if (activityList != null && activityList.size() >= 0) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mExpandableListView.setVisibility(View.VISIBLE);
            ActivitiesExpandableListAdapter adapter = new ActivitiesExpandableListAdapter(_activity,
                    activityList);
            mExpandableListView.setAdapter(adapter);
            // Removing the built-in indicator leaves the row's own group_indicator image, which
            // the group click listener switches.
            mExpandableListView.setGroupIndicator(null);
            // Relies on mFilterMenu having been captured in onPrepareOptionsMenu.
            mFilterMenu.setVisible(true);
        } else {
            showErrorLayout("Activity Details not found!", true);
        }
    }

    /**
     * The ServerRequestListener loading callbacks do nothing; this screen shows progress through
     * mLoadingLayout instead.
     */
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
    public void onResponseReceived(String uri, String response) {
        // The term path is checked first; an activity path such as ".../subject/3/assessment/9"
        // holds "assessment" and goes to parseActivityResponse.
        if (uri.contains("getTermClassAndAssesmentList")) {
            parseTermResponse(response);
        } else if (uri.contains("assessment")) {
            parseActivityResponse(response);
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
    }

    @Override
    public void showLoadingDialog(String message) {

    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return null;
    }

    @Override
    public void onBottomSheetDismissed(Term selectedTerm, Assessment selectedAssessment) {
        // The choice is stored before the request so that the click listeners can read its ids
        // once the list appears.
        mSelectedTerm = selectedTerm;
        mSelectedAssessment = selectedAssessment;
        if (ERPModel.parentLoggedIn != null) {
            if (ERPModel.parentLoggedIn.getBranch() != null) {
                if (ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
                    if (ERPModel.staffId != 0 && mSelectedSubject != null) {
                        // With branch 4, staff 12, class 7, subject 3 and assessment 9 this gives
                        // "4/examination/staff/12/class/7/subject/3/assessment/9".
                        mUri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/examination/staff/"
                                + ERPModel.staffId + "/class/" + mSelectedSubject.getClassId()
                                + "/subject/" + mSelectedSubject.getSubjectId() + "/assessment/" + selectedAssessment.getId();
                    }
                }
            }
        }
        new ServerRequestTask(TermActivitiesFragment.this, ERPModel.SERVER_URL,
                mUri, null,
                true, "get")
                .execute();
        // Shows the loading layout and hides the list and filter, so onOptionsItemSelected ignores
        // filter taps until the reply is handled.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
        mFilterMenu.setVisible(false);
        _activity.getSupportActionBar().setSubtitle(selectedAssessment.getName());
        // Stored so that onResume can restore the subtitle later.
        ERPModel.staff.setSelectedAssessment(selectedAssessment);
    }

    private void showErrorLayout(String error, boolean showFilter) {
        mExpandableListView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(error);
        // False drops the fragment's menu, since there is nothing to choose after a term error;
        // true keeps it so another assessment can be picked.
        setHasOptionsMenu(showFilter);
        mFilterMenu.setVisible(showFilter);
    }
}
