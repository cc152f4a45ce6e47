/*
 * Fetches the books now issued to the selected student each time the fragment resumes and lists
 * them by month. A reply flows from onResponseReceived to parseCurrentIssuesResponse, which stores
 * the member id on ERPModel.selectedKid, and then to passResponse, which either fills the list
 * with month headers followed by books or shows one of two messages. Failures go to
 * onExceptionOccured, which opens the session-expired dialog or shows the message in errorLayout.
 */
package com.library.Issue;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.library.modal.CurrentIssueHeaderVO;
import com.library.modal.CurrentIssuedTypeDetailedVO;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The books issued to the student now, under the month they were issued in
 */
public class CurrentIssuesFragment extends BaseFragment implements ServerRequestListener {
    private ListView _listView;
    private CurrentIssuedAdapter _adapter;
    /**
     * Path of the last request, relative to ERPModel.SERVER_URL.
     */
    String uri;
    LinearLayout listLayout, errorLayout, loadingLayout;
    TextView textError;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.current_issues, null);
        listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        _listView = (ListView) view.findViewById(R.id.current_issue_listview);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches the list again.
        callDataService();
    }

    private void callDataService() {
        // The list stays hidden until a reply arrives; without a logged-in parent with a non-zero
        // branch id and a selected kid with a non-zero id, no request is sent.
        listLayout.setVisibility(View.GONE);
        if ((ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) && (ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0)) {
            // For example, branch 12 and student 345 give
            // 12/library/student/345/getCurrentIssueDetails.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/library/student/" + ERPModel.selectedKid.getId() + "/getCurrentIssueDetails";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
        }
    }

    public void passResponse(List<CurrentIssuedTypeDetailedVO> currentIssues) {
        if (currentIssues != null && currentIssues.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            // A new adapter is made on each load, so rows from an earlier load never mix with
            // these.
            _adapter = new CurrentIssuedAdapter(_activity, new ArrayList<CurrentIssuedItemVO>());
            _adapter.setData(addMonthHeaders(currentIssues));
            _listView.setAdapter(_adapter);
        } else if (ERPModel.selectedKid.getCurrentMemId() == 0) {
            showErrorLayout("You are not a library member");
        } else {
            showErrorLayout("Current issue details are not found");
        }
    }

    // a header row with the month before the first book issued in it
    private List<CurrentIssuedItemVO> addMonthHeaders(List<CurrentIssuedTypeDetailedVO> currentIssues) {
        List<CurrentIssuedItemVO> rows = new ArrayList<>();
        String month = null;
        // Sorts the given list in place, oldest issue first, comparing the longs directly instead
        // of subtracting them and casting to int, which could overflow.
        Collections.sort(currentIssues, new Comparator<CurrentIssuedTypeDetailedVO>() {
            @Override
            public int compare(CurrentIssuedTypeDetailedVO issue, CurrentIssuedTypeDetailedVO issue2) {
                return issue.getIssueDate() == issue2.getIssueDate() ? 0 : issue.getIssueDate() < issue2.getIssueDate() ? -1 : 1;
            }
        });
        for (CurrentIssuedTypeDetailedVO issue : currentIssues) {
            // Full English month name and year, formatted in the device's default time zone.
            String name = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date(issue.getIssueDate()));
            // month starts as null, so the first book always gets a header; for example, two books
            // of one month and one of the next give header, book, book, header, book.
            if (!name.equals(month)) {
                rows.add(new CurrentIssueHeaderVO(name));
                month = name;
            }
            rows.add(issue);
        }
        return rows;
    }

    public void showErrorLayout(String error) {
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    @Override
    public Map<String, String> getRequestHeaders(String serviceUri) {
        CustomLogger.i("CurrentIssuesFragment ", "getRequestHeaders()");
        return ERPUtil.getRequestHeaders(serviceUri);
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
    public void onResponseReceived(String uri, String responseString) {
        // Replies that arrive after the view is gone or the fragment is detached are dropped,
        // since the layouts can no longer be updated.
        if (getView() != null && isAdded()) {
            // Marks this uri as answered in ERPModel.responseMap before parsing.
            ERPModel.responseMap.put(uri, true);
            parseCurrentIssuesResponse(responseString);
        }
    }

    @Override
    public void onExceptionOccured(String uri, String message) {
        if (getView() != null && isAdded()) {
            // Decided by whether the message contains the session_expired string resource.
            if (message.contains(getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, message);
            } else {
                showErrorLayout(message);
            }
        }
    }

    // the answer carries the student's library member id (0 for none) and the books issued now
    private void parseCurrentIssuesResponse(String jsonResponse) {
        List<CurrentIssuedTypeDetailedVO> currentIssues = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // optLong gives 0 when the key is missing, which passResponse reads as not a member;
            // if the reply is not valid JSON, this line is skipped and the previous member id
            // stays.
            ERPModel.selectedKid.setCurrentMemId(jsonObject.optLong("currentMemId"));
            JSONArray list = jsonObject.optJSONArray("currentIssueList");
            if (list != null) {
                currentIssues = new ObjectMapper().readValue(list.toString(), new TypeReference<List<CurrentIssuedTypeDetailedVO>>() {
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called even after a parse failure; currentIssues is then null, so the error layout is
        // shown.
        passResponse(currentIssues);
    }
}
