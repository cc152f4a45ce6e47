/*
 * Shows the selected child's report-card terms in a list and opens a term's report card as a PDF
 * when a row is tapped. When the fragment's activity is created, it reuses the terms cached on
 * ERPModel.selectedKid, and asks the server for the branch's term list only when that cache is
 * null or empty. The reply comes back through onResponseReceived and is parsed by
 * setReportCardTerms. The parsed list is cached on the selected kid and passed to setInfo, which
 * fills the ListView and sets up the tap handler. Request failures arrive in onExceptionOccured,
 * which shows either a session-expired dialog or the error layout.
 */
package com.obmerel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerel.ReportCardTermAdapter;
import com.obmerel.TermChildAdapter;
import com.obmerel.model.ReportCardTerms;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportCardTermFragment extends BaseFragment implements ServerRequestListener{

    View v;
    LinearLayout loadingLayout;
    LinearLayout errorLayout;
    ListView listView;
    TextView textError;
    String uri;

    ReportCardTermAdapter termAdapter;
    List<ReportCardTerms> termList = new ArrayList<ReportCardTerms>();
    StudentInfoListener studentInfoListener;

    int previousClickedGroupPosition=-1;
    int currentClickedGroupPosition=-1;
    String currentTab;

    public Context context;
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    TermChildAdapter termChildAdapter;

    public ReportCardTermFragment() {

    }

    public ReportCardTermFragment(String tabTittle) {
        this.currentTab = tabTittle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement StudentInfoListener; otherwise the cast fails and a
            // ClassCastException naming the activity is thrown while the fragment attaches.
            studentInfoListener = (StudentInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" must implement BasicInfoListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        v = inflater.inflate(R.layout.fragment_reportcard_term, container, false);
        loadingLayout = (LinearLayout) v.findViewById(R.id.loadingLayout);
        listView = (ListView) v.findViewById(R.id.list);
        errorLayout = (LinearLayout) v.findViewById(R.id.errorLayout);
        textError = (TextView) v.findViewById(R.id.error);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list stays hidden until setInfo has data to show, so a failed or skipped request
        // never shows an empty list.
        listView.setVisibility(View.GONE);

        List<ReportCardTerms> reportCardTermsList = null;

        if(ERPModel.selectedKid!=null){
            reportCardTermsList = ERPModel.selectedKid.getReportCardTerms();
        }
        // A cached non-empty list skips the network entirely: with 3 cached terms, setInfo runs at
        // once; with a null or 0-size list, the server is asked instead.
        if(reportCardTermsList!=null&&reportCardTermsList.size()>0){
            setInfo(reportCardTermsList);
        }else{
            // With no logged-in parent, no branch, or a branch id of 0, no request is made and the
            // list stays hidden.
            if(ERPModel.parentLoggedIn!=null) {
                if((ERPModel.parentLoggedIn.getBranch()!=null)
                        &&ERPModel.parentLoggedIn.getBranch().getBranchId()!=0) {
                    // Relative path, for example branch 12 gives
                    // "12/reportCard/getTermListForReportCard"; onResponseReceived recognises the
                    // reply by the "getTermListForReportCard" substring.
                    uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/reportCard/getTermListForReportCard";
                    new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
                }
            }
        }
    }

    /**
     * Each call replaces termList and builds a fresh adapter; the click listener reads from the
     * same termsList the adapter shows, so a row position indexes the matching term.
     */
    public void setInfo(final List<ReportCardTerms> termsList){
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        this.termList = termsList;
        termAdapter = new ReportCardTermAdapter(termsList);
        listView.setAdapter(termAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ReportCardTerms term = termsList.get(position);
                callWebServiceToFetchReportCard(term.getId());
            }
        });
    }

    /**
     * Builds an absolute URL from SERVER_URL, the branch id and the term id; branch 12 and term 5
     * give SERVER_URL + "12/reportCard/term/5". Without a parent or a non-zero branch id, the tap
     * does nothing.
     */
    private void callWebServiceToFetchReportCard(long id){
        if(ERPModel.parentLoggedIn!=null){
            if((ERPModel.parentLoggedIn.getBranch()!=null)
                    &&ERPModel.parentLoggedIn.getBranch().getBranchId()!=0) {
                String uri = ERPModel.SERVER_URL +ERPModel.parentLoggedIn.getBranch().getBranchId() + "/reportCard/term/"+id;
                ERPUtil.openPdf(_activity,uri,"View Report Card");
            }
        }
    }

    public void showErrorLayout(String error){
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        textError.setText(error);
    }

    /**
     * A missing or null "termList" only shows a toast and leaves the list hidden. An empty array
     * is still cached and shown, and its size of 0 makes the next onActivityCreated request the
     * terms again.
     */
    private void setReportCardTerms(String response) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject jsonObject = new JSONObject(response);
            List<ReportCardTerms> reportCardTermsList = new ArrayList<ReportCardTerms>();
            if (jsonObject.has("termList") && !jsonObject.isNull("termList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("termList");
                // The TypeReference keeps the generic element type, so Jackson builds
                // ReportCardTerms objects rather than maps.
                reportCardTermsList = objectMapper.readValue(jsonArray.toString(), new TypeReference<ArrayList<ReportCardTerms>>() {
                });
                if (ERPModel.selectedKid != null) {
                    ERPModel.selectedKid.setReportCardTerms(reportCardTermsList);
                }
                setInfo(reportCardTermsList);
            } else {
                ERPUtil.showToast(_activity, "No Report card Found");
            }
        }catch (Exception jsone){
            CustomLogger.e("ReportCardTermFragment","inside setReportCardTerms()",jsone);
        }
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // Replies for other URIs are ignored; a matching URI is recorded in ERPModel.responseMap
        // as true before it is parsed.
        if(uri.indexOf("getTermListForReportCard")!=-1){
            ERPModel.responseMap.put(uri,true);
            setReportCardTerms(response);
        }
    }

    @Override
    public void onExceptionOccured(String uri,String msg) {
        // A message containing the session_expired string opens the session dialog; every other
        // message replaces the list with the error text.
        if(msg.contains(getString(R.string.session_expired))){
            ERPUtil.showSessionExpiredDialog(_activity,msg);
        }else {
            showErrorLayout(msg);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(_activity,"Loading..");

    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);

    }

    @Override
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String url,String response) {

    }

}
