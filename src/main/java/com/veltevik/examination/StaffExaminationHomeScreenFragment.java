/*
 * Lists the subjects a staff member teaches that are marked Mandatory as a two-column grid with a
 * count, and opens the term screen for a tapped subject. Once the activity exists, a GET request
 * for the class list is sent, but only if the shared ERPModel holds a staff record, a branch with
 * a non-zero id and a non-zero staff id. The reply comes back through onResponseReceived, which
 * parses the subjectList array with Jackson and either fills the grid through setInfo and refresh
 * or shows the error layout. onResume resets the action bar and clears selection state on the
 * shared staff object.
 */
package com.veltevik.examination;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.examination.adapter.ExaminationHomeScreenAdapter;
import com.veltevik.examination.modal.TeacherSubject;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffExaminationHomeScreenFragment extends BaseFragment implements ServerRequestListener, RecyclerViewClickListener {

    private View mView;
    private RecyclerView mSubjectRecyclerview;
    /**
     * Holds every parsed subject, of any type; only the Mandatory ones reach the grid.
     */
    private List<TeacherSubject> mTeacherSubjects;
    private LinearLayout mErrorLayout, mLoadingLayout;
    private RelativeLayout mMainLayout;
    private TextView mErrorText, mTotalNoOfSubjects;

    public StaffExaminationHomeScreenFragment() {
    }

    // the module's tab builds its fragment with the tab's title
    public StaffExaminationHomeScreenFragment(String tabTitle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.staff_examination_home_screen, container, false);

        mSubjectRecyclerview = (RecyclerView) mView.findViewById(R.id.grid_recycler_view);
        mErrorLayout = (LinearLayout) mView.findViewById(R.id.errorLayout);
        mErrorText = (TextView) mView.findViewById(R.id.error);
        mTotalNoOfSubjects = (TextView) mView.findViewById(R.id.total_number_of_subjects);
        mMainLayout = (RelativeLayout) mView.findViewById(R.id.subject_MainLayout);
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.loadingLayout);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(_activity, 2);
        mSubjectRecyclerview.setLayoutManager(gridLayoutManager);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Every part of this guard is needed to build the path, e.g. branch 5 and staff 12 give
        // "5/examination/staff/12/getClassListForExamination", which is sent with
        // ERPModel.SERVER_URL; when the guard fails, no request goes out and the layout is left
        // untouched.
        if (ERPModel.staff != null && ERPModel.parentLoggedIn != null
                && ERPModel.parentLoggedIn.getBranch()!=null
                && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                && ERPModel.staffId != 0) {

            String subsequentUrl = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/examination" + "/staff" + "/"
                    + ERPModel.staffId + "/getClassListForExamination";
            new ServerRequestTask(this, ERPModel.SERVER_URL, subsequentUrl, null, false, "get").execute();
        }

    }

    @Override
    public void onResponseReceived(String url, String response) {

        // A reply that arrives after the fragment has left its activity or lost its view is
        // ignored, since every branch below changes views.
        if (isAdded() && getView() != null) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                ObjectMapper objectMapper = new ObjectMapper();

                // A reply without the subjectList key and one whose list is empty both end in the
                // same message.
                if (!jsonObject.has("subjectList")) {
                    showErrorLayout("No Subject Details found");

                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("subjectList");
                    // Jackson maps the array's JSON text to TeacherSubject objects, and the
                    // TypeReference keeps the list's element type.
                    mTeacherSubjects = objectMapper.readValue(jsonArray.toString(), new TypeReference<List<TeacherSubject>>() {
                    });

                    if (mTeacherSubjects != null && mTeacherSubjects.size() == 0) {
                        showErrorLayout("No Subject Details found");
                    } else {
                        setInfo();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showErrorLayout("Some error occurred");
            } catch (JsonParseException e) {
                e.printStackTrace();
                showErrorLayout("Some error occurred");
            } catch (JsonMappingException e) {
                e.printStackTrace();
                showErrorLayout("Some error occurred");
            } catch (IOException e) {
                e.printStackTrace();
                showErrorLayout("Some error occurred");
            }
        }

    }

    /**
     * The loading view gives way to the grid before the list is filtered.
     */
    private void setInfo() {
        mLoadingLayout.setVisibility(View.GONE);
        mMainLayout.setVisibility(View.VISIBLE);

        List<TeacherSubject> mandatorySubjects = new ArrayList<>();
        for (TeacherSubject teacherSubject : mTeacherSubjects) {
            if (teacherSubject.getSubjectType().equals("Mandatory")) {
                mandatorySubjects.add(teacherSubject);
            }
        }
        // Collections.sort is stable, so the second sort orders by section sequence and keeps
        // class order among equal sections: (class 2, section 1), (class 1, section 2), (class 1,
        // section 1) become (1,1), (2,1), (1,2).
        Collections.sort(mandatorySubjects, new Comparator<TeacherSubject>() {
            @Override
            public int compare(TeacherSubject teacherSubject1, TeacherSubject teacherSubject2) {
                return teacherSubject1.getClassSeqNo() - teacherSubject2.getClassSeqNo();
            }
        });
        Collections.sort(mandatorySubjects, new Comparator<TeacherSubject>() {
            @Override
            public int compare(TeacherSubject teacherSubject1, TeacherSubject teacherSubject2) {
                return teacherSubject1.getSectionSeqNo() - teacherSubject2.getSectionSeqNo();
            }
        });

        refresh(mandatorySubjects);

    }

    private void refresh(List<TeacherSubject> manditorySubjects) {
        // The count shown is the size of the Mandatory list, not of every parsed subject.
        mTotalNoOfSubjects.setText(String.valueOf(manditorySubjects.size()));

        // A fresh adapter is made on each call, with this fragment as its click listener.
        ExaminationHomeScreenAdapter adapter = new ExaminationHomeScreenAdapter(manditorySubjects, _activity, this);
        mSubjectRecyclerview.setAdapter(adapter);
    }

    @Override
    public void onExceptionOccured(String url, String exception) {
        // Uses the same attachment check as a reply, and the exception text itself is what gets
        // shown.
        if (isAdded() && getView() != null)
            showErrorLayout(exception);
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
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String url) {

    }

    @Override
    public void showLoadingDialog(String message) {

        // Shows the same fixed text as the no-argument form, whatever message is passed.
        ERPUtil.showLoadingDialog(_activity, "Loading..");

    }

    @Override
    public void onClick(Object object) {
        // The item passed by the adapter is cast to TeacherSubject; its section id goes into the
        // shared model, and the subject itself travels to TermActivitiesFragment as a parcelable
        // argument.
        TeacherSubject selectedSubject = (TeacherSubject) object;

        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedSubject", selectedSubject);
        ERPModel.sectionIdActivity = selectedSubject.getSectionId();

        TermActivitiesFragment termActivitiesFragment = new TermActivitiesFragment();
        termActivitiesFragment.setArguments(bundle);
        _onNavigationListener.onShowFragment(termActivitiesFragment, "Staff Term", true, false, false);

    }

    public void showErrorLayout(String error) {
        // Hides both the grid and the loading view, so only the error text stays on screen.
        if (mMainLayout.getVisibility() == View.VISIBLE)
            mMainLayout.setVisibility(View.GONE);

        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorText.setText(error);
    }

    @Override
    public void onResume() {
        super.onResume();

        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.exam_title));
        _activity.getSupportActionBar().setSubtitle(null);

        // Each time this screen comes back to the front, any activity list and selected assessment
        // kept on the shared staff object are cleared.
        if (ERPModel.staff != null) {
            ERPModel.staff.setActivityList(null);
            ERPModel.staff.setSelectedAssessment(null);
        }

    }

}
