/*
 * Shows the selected child's annual marks in a list. When the activity is created, it uses marks
 * already cached on ERPModel.selectedKid. Otherwise it requests the branch's annual exam path from
 * ERPModel.SERVER_URL through a ServerRequestTask, with this fragment as the listener. A
 * successful response is parsed into StudentMarks, cached on the selected kid and shown through
 * AnnualMarksAdapter, while a missing result or a server error brings up the error layout instead.
 * onCreateView binds the views that onActivityCreated and every callback later use.
 */
package com.obmerel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.model.KidMarks;
import com.obmerel.model.StudentMarks;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class AnnualReportFragment extends BaseFragment implements
        ServerRequestListener {
    String currentTab;
    View rootView;
    ListView listView;
    TextView textError;
    String uri;
    StudentInfoListener studentInfoListener;
    LinearLayout loadingLayout, errorLayout;

    public AnnualReportFragment(String tabTittle) {
        this.currentTab = tabTittle;
    }

    /**
     * Android re-creates fragments through this no-argument constructor, so currentTab stays null
     * in that case.
     */
    public AnnualReportFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_annual_report, container,
                false);
        loadingLayout=(LinearLayout)rootView.findViewById(R.id.loadingLayout);
        listView = (ListView) rootView.findViewById(R.id.list);
        errorLayout=(LinearLayout)rootView.findViewById(R.id.errorLayout);
        textError=(TextView)rootView.findViewById(R.id.error);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden until setInfo has data. If there are no cached marks and no
        // logged-in parent with a nonzero branch id, no request is made at all.
        listView.setVisibility(View.GONE);
        KidMarks kidMarks = null;
        if(ERPModel.selectedKid !=null)
            kidMarks = ERPModel.selectedKid.getKidMarks();
        if (kidMarks != null && kidMarks.getStudentMarks() != null)
            setInfo(kidMarks.getStudentMarks());
        else if (ERPModel.parentLoggedIn != null
                && ERPModel.parentLoggedIn.getBranch() != null
                && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
            // With branch id 12 the request path is "12/exam/annual", and its "annual" part is
            // what onResponseReceived matches on.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
                    + "/exam/annual";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get")
                    .execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.annual_report_title));
    }

    /**
     * annualMark is dereferenced at once, so it must not be null.
     */
    public void setInfo(StudentMarks annualMark) {
        AnnualMarksAdapter adapter = new AnnualMarksAdapter(
                annualMark.getAnnualMarksList());
        listView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public void showErrorLayout(String error) {
        listView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    private void setMarksInfo(String uri, String response) {
        KidMarks kidMarks = null;
        try {
            if(ERPModel.selectedKid !=null)
                kidMarks = ERPModel.selectedKid.getKidMarks();

            // The JSON check only decides whether to map. Jackson then maps the whole response
            // body, not just the studentMarks field, into StudentMarks.
            JSONObject jsonObject = new JSONObject(response);

            StudentMarks annualMark = null;
            if (jsonObject.has("studentMarks")
                    && !jsonObject.isNull("studentMarks")) {
                ObjectMapper objectMapper = new ObjectMapper();
                annualMark = objectMapper.readValue(response,
                        StudentMarks.class);
            }

            // When studentMarks is absent or null, null is stored here, which clears any earlier
            // cached marks and leads to the error layout below.
            if (kidMarks == null)
                kidMarks = new KidMarks();

            kidMarks.setStudentMarks(annualMark);

            if(ERPModel.selectedKid !=null)
                ERPModel.selectedKid.setKidMarks(kidMarks);

            // The marks are read back from the selected kid, so with no selected kid the parsed
            // marks are not shown and the error layout appears instead.
            if (ERPModel.selectedKid != null && ERPModel.selectedKid.getKidMarks() != null
                    && ERPModel.selectedKid.getKidMarks().getStudentMarks() != null)
                setInfo(ERPModel.selectedKid.getKidMarks().getStudentMarks());
            else {
                showErrorLayout("Annual Marks Details Not Found");
            }
        } catch (Exception e) {
            // Parse and mapping failures are only logged, and the screen is left as it was.
            CustomLogger.e("MarksActivity", "inside setMarksInfo()", e);
        }
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // A response that arrives after the view is gone or the fragment is detached is dropped,
        // and so is any response whose uri lacks "annual".
        if (getView() != null && isAdded() && uri.indexOf("annual") != -1) {
            ERPModel.responseMap.put(uri, true);
            setMarksInfo(uri, response);
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        if (getView() != null && isAdded()) {
            // A message containing the session-expired string opens the session dialog, and any
            // other message goes to the error layout.
            if (msg.contains(getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            } else {
                showErrorLayout(msg);
            }
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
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
    public void showPaymentLoadingScreen(String uri) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String uri, String response) {

    }

    @Override
    public void showLoadingDialog(String uri) {

    }
}
