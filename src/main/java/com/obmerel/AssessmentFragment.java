/*
 * Shows the selected child's assessments as an expandable list and loads an assessment's marks
 * when its group is tapped. Results are cached on the KidMarks of ERPModel.selectedKid: the
 * assessment list, plus a map from assessment id to marks, so a later visit or tap can skip the
 * server. When nothing is cached, a ServerRequestTask is started with this fragment as listener.
 * onResponseReceived then routes the reply by uri to setAssessmentInfo or
 * setAssessmentStudentMarksInfo. The shared ERPModel.URI_ASSESSMENT_ID ties a tapped group to the
 * reply that answers it.
 */
package com.obmerel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerel.helper.AnimatedExpandableListView;
import com.obmerel.model.Assessment;
import com.obmerel.model.KidMarks;
import com.obmerel.model.Marks;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssessmentFragment extends BaseFragment implements ServerRequestListener {

    View view;
    LinearLayout loadingLayout;
    LinearLayout errorLayout;
    TextView textError;
    AnimatedExpandableListView listView;
    public Context context;
    AssessmentAdapter assessmentAdapter;
    AssessmentChildAdapter assessmentChildAdapter;
    List<Assessment> assessmentList = new ArrayList<>();
    /**
     * Group that was expanded last, or -1 when none is; compared against
     * currentClickedGroupPosition to decide whether a tap should expand a group.
     */
    int previousClickedGroupPosition = -1;
    /**
     * Group of the most recent tap; expandChildList expands this position once its marks are
     * available.
     */
    int currentClickedGroupPosition = -1;
    String uri;
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    StudentInfoListener studentInfoListener;
    String currentTab;


    public AssessmentFragment() {
    }

    public AssessmentFragment(String tabTittle) {
        this.currentTab = tabTittle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_assessment, container, false);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        listView = (AnimatedExpandableListView) view.findViewById(R.id.listView);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden until setInfo has data, so the loading layout is what the user
        // sees while a request runs.
        listView.setVisibility(View.GONE);
        KidMarks kidMarks = null;
        if (ERPModel.selectedKid != null) {
            kidMarks = ERPModel.selectedKid.getKidMarks();
        }
        // The assessment list is fetched only when no cached list exists; a cached list, even an
        // empty one, goes straight to setInfo.
        if (kidMarks == null || kidMarks.getAssessmentsList() == null) {
            // A branch id of 0 is treated as missing, so no request is made and the loading layout
            // stays visible.
            if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
                    && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/exam/assessment";
                new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
            }
        } else {
            setInfo(kidMarks.getAssessmentsList());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.assessment_report_title));
    }


    /**
     * Binds the group adapter and installs a click handler that takes over all expand and collapse
     * work. Returning true from the handler stops the list's default toggling, so only
     * collapseGroupWithAnimation and expandChildList change what is expanded.
     */
    public void setInfo(List<Assessment> assessmentList) {
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        this.assessmentList = assessmentList;
        assessmentAdapter = new AssessmentAdapter(_activity);
        assessmentAdapter.setData(assessmentList);
        listView.setAdapter(assessmentAdapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                currentClickedGroupPosition = groupPosition;
                Assessment assessment = assessmentList.get(groupPosition);
                // The id is stored globally as a string because it is both the cache key in the
                // assessments map and the uri suffix that onResponseReceived matches against.
                ERPModel.URI_ASSESSMENT_ID = Long.toString(assessment.getId());
                // Any open group is collapsed first, so at most one assessment is shown expanded
                // at a time.
                if (listView.isGroupExpanded(previousClickedGroupPosition)) {
                    listView.collapseGroupWithAnimation(previousClickedGroupPosition);
                    previousClickedGroupPosition = -1;
                }
                // After a collapse, previousClickedGroupPosition is -1, so this test only fails
                // when the tapped group is the one that was open.
                if (previousClickedGroupPosition != currentClickedGroupPosition) {
                    if (!listView.isGroupExpanded(currentClickedGroupPosition)) {
                        Map<String, List<Marks>> assessmentMap = null;
                        if (ERPModel.selectedKid != null && ERPModel.selectedKid.getKidMarks() != null) {
                            assessmentMap = ERPModel.selectedKid.getKidMarks().getAssessmentsMap();
                        }
                        // Marks already cached under this id are shown without a request;
                        // otherwise they are fetched.
                        if (assessmentMap != null && assessmentMap.get(ERPModel.URI_ASSESSMENT_ID) != null) {
                            List<Marks> marksList = assessmentMap.get(ERPModel.URI_ASSESSMENT_ID);
                            expandChildList(marksList);
                        } else {
                            if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
                                    && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.URI_ASSESSMENT_ID != null) {

                                // Example: branch 12, term T1 and id 5 give
                                // "12/exam/term/T1/assessment/5", which ends with "/assessment/5"
                                // and is routed to the marks parser.
                                String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/exam/term/"
                                        + assessment.getAcademicTerm() + "/assessment/"
                                        + ERPModel.URI_ASSESSMENT_ID;
                                new ServerRequestTask(AssessmentFragment.this, ERPModel.SERVER_URL, uri,
                                        null, true, "get").execute();
                            }
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Swaps in an AssessmentChildAdapter that holds this one marks list together with the full
     * assessment list, then expands the tapped group. Because the adapter is rebuilt on each
     * expansion, only the current group's marks are held at a time. previousClickedGroupPosition
     * is updated last so the next tap can collapse this group.
     */
    public void expandChildList(List<Marks> marksList) {

        assessmentChildAdapter = new AssessmentChildAdapter(_activity);
        assessmentChildAdapter.setData(marksList, assessmentList);
        listView = (AnimatedExpandableListView) view.findViewById(R.id.listView);
        listView.setAdapter(assessmentChildAdapter);
        listView.expandGroupWithAnimation(currentClickedGroupPosition);
        previousClickedGroupPosition = currentClickedGroupPosition;
    }

    /**
     * Hides both the list and the loading layout so that only the error text remains.
     */
    public void showErrorLayout(String error) {
        listView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    /**
     * Parses the "assessments" array into Assessment objects with Jackson. A missing, null or
     * empty array leaves the list null. The result is always written to KidMarks, which is created
     * if absent, so a failed lookup is cached too. A non-empty list is displayed; otherwise the
     * not-found message is shown. Exceptions are logged, and the screen is left as it was.
     */
    private void setAssessmentInfo(String uri, String response) {
        try {
            KidMarks kidMarks = null;
            if (ERPModel.selectedKid != null) {
                kidMarks = ERPModel.selectedKid.getKidMarks();
            }
            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonObject = new JSONObject(response);
            List<Assessment> assessmentList = null;
            if (jsonObject.has("assessments") && !jsonObject.isNull("assessments")) {
                JSONArray jsonArray = jsonObject.getJSONArray("assessments");
                if (jsonArray.length() > 0) {
                    assessmentList = mapper.readValue(jsonArray.toString(), new TypeReference<ArrayList<Assessment>>() {
                    });
                }
            }
            if (kidMarks == null) {
                kidMarks = new KidMarks();
            }
            kidMarks.setAssessmentsList(assessmentList);

            if (ERPModel.selectedKid != null) {
                ERPModel.selectedKid.setKidMarks(kidMarks);
            }
            if (kidMarks.getAssessmentsList() != null && kidMarks.getAssessmentsList().size() > 0) {
                setInfo(kidMarks.getAssessmentsList());
            } else {
                showErrorLayout("Assessment Details Not Found ");
            }
        } catch (Exception e) {
            CustomLogger.e("DashBoardActivity", "inside setAssessmentInfo()", e);
        }

    }

    /**
     * Parses "studentMarks", caches it under the current ERPModel.URI_ASSESSMENT_ID and expands
     * the tapped group. The map is written back only when the selected kid and its KidMarks exist;
     * otherwise it is used just for this display. A reply without the key shows a toast and leaves
     * the group collapsed.
     */
    private void setAssessmentStudentMarksInfo(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonObject = new JSONObject(response);
            List<Marks> marksList = new ArrayList<>();
            if (jsonObject.has("studentMarks") && !jsonObject.isNull("studentMarks")) {
                JSONArray jsonArray = jsonObject.getJSONArray("studentMarks");
                marksList = mapper.readValue(jsonArray.toString(), new TypeReference<ArrayList<Marks>>() {
                });
                Map<String, List<Marks>> assessmentsMap = null;
                if (ERPModel.selectedKid != null && ERPModel.selectedKid.getKidMarks() != null) {
                    assessmentsMap = ERPModel.selectedKid.getKidMarks().getAssessmentsMap();
                }
                if (assessmentsMap == null) {
                    assessmentsMap = new HashMap<>();
                }
                assessmentsMap.put(ERPModel.URI_ASSESSMENT_ID, marksList);

                if (ERPModel.selectedKid != null && ERPModel.selectedKid.getKidMarks() != null) {
                    ERPModel.selectedKid.getKidMarks().setAssessmentsMap(assessmentsMap);
                }
                expandChildList(marksList);
            } else {
                ERPUtil.showToast(_activity, "Assessment Marks not found.");
            }
        } catch (Exception e) {
            CustomLogger.e("DashBoardActivity", "inside setAssessmentStudentMarksInfo()", e);
        }

    }


    @Override
    public void onResponseReceived(String uri, String response) {
        // Replies can arrive after the fragment has been detached or its view destroyed. They are
        // dropped so that no views are touched.
        if (getView() == null || !isAdded()) {
            return;
        }
        // The marks check must come first, because a marks uri also contains "assessment". The
        // list uri, such as "12/exam/assessment", does not end with "/assessment/" plus an id, so
        // it falls through to the second branch. A marks reply is only recognised while
        // ERPModel.URI_ASSESSMENT_ID still holds the id it was requested for.
        if (uri.endsWith("/assessment/" + ERPModel.URI_ASSESSMENT_ID)) {
            ERPModel.responseMap.put(uri, true);
            setAssessmentStudentMarksInfo(response);
        } else if (uri.indexOf("assessment") != -1) {
            ERPModel.responseMap.put(uri, true);
            setAssessmentInfo(uri, response);
        }
    }

    @Override
    public void showPaymentLoadingScreen(String uri) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String motechId, String paymentStatus) {

    }

    @Override
    public void onExceptionOccured(String uri, String errorMessage) {
        if (getView() == null || !isAdded()) {
            return;
        }
        // A message containing the session-expired string opens the session dialog; any other
        // failure replaces the list with the error layout.
        if (errorMessage.contains(_activity.getResources().getString(R.string.session_expired))) {
            ERPUtil.showSessionExpiredDialog(_activity, errorMessage);
        } else {
            showErrorLayout(errorMessage);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        return ERPUtil.getRequestHeaders(uri);
    }

    @Override
    public void showLoadingDialog(String uri) {

    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }
}
