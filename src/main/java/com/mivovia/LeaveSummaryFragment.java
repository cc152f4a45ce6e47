/*
 * Lists the selected kid's leave requests in reverse of server order and deletes pending ones.
 * onActivityCreated uses the LeaveRequestData cached on ERPModel.selectedKid, or fetches it with a
 * GET to "fetchListOfLeaves" when nothing is cached. A delete tap from LeaveSummaryAdapter opens a
 * confirmation dialog and then sends a GET to the delete path. Both replies go through
 * setLeaveRequestDetails, which stores the parsed data back on the kid, tells a parent
 * LeavePagerFragment, and calls refresh to rebuild the list. LeaveReasonFragment also calls
 * refresh after a leave is applied, so the kid's cached data is the state the two screens share.
 */
package com.mivovia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.mivovia.modal.LeaveRequestData;
import com.mivovia.modal.Leaves;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Shows a List of Leave Summary
 */

public class LeaveSummaryFragment extends BaseFragment implements RecyclerViewClickListener,ServerRequestListener{

    View view;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    LeaveSummaryAdapter leaveSummaryAdapter;
    /**
     * Last data read from the selected kid; it is rebuilt into the list by setInfo.
     */
    LeaveRequestData leaveRequestData;
    String currentTab;
    LinearLayout loadingLayout, errorLayout, listLayout;
    TextView textError;
    /**
     * Holds the path of the latest fetch or delete request; each new request overwrites it.
     */
    String uri;
    StudentInfoListener studentInfoListener;

    public LeaveSummaryFragment(String tabTittle) {
        this.currentTab = tabTittle;
    }

    public LeaveSummaryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.leave_summary_fragment, container, false);

        listLayout = (LinearLayout)view.findViewById(R.id.listLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that item changes never change its own size, so adapter swaps need no
        // relayout of the parent.
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(_activity);
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);

        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached data is shown straight away. Only when the kid has none is the list fetched, and
        // without valid branch and kid ids nothing is requested, so neither the list nor the error
        // is shown by this code.
        if (ERPModel.selectedKid != null) {
            leaveRequestData = ERPModel.selectedKid.getLeaveRequestData();
        }
        if (leaveRequestData != null) {
            // Data that exists but has no leaves list shows the not-found message rather than an
            // empty list.
            if (leaveRequestData.getLeaves() == null) {
                showErrorLayout("Student Leave Request Details not Found");
            } else {
                setInfo(leaveRequestData);
            }
        } else {
            if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
                    && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0l
                    && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0l) {

                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/leave/student/" + ERPModel.selectedKid.getId() + "/fetchListOfLeaves";
                new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
            }
        }
    }

    /**
     * Unlike onActivityCreated, this never fetches: missing data shows the error message. If
     * selectedKid is null, the previously read leaveRequestData field is used again.
     */
    public void refresh() {

        if (ERPModel.selectedKid != null) {
            leaveRequestData = ERPModel.selectedKid.getLeaveRequestData();
        }
        if (leaveRequestData != null) {
            if (leaveRequestData.getLeaves() == null) {
                showErrorLayout("Student Leave Request Details not Found");
            } else {
                setInfo(leaveRequestData);
            }
        } else {
            showErrorLayout("Student Leave Request Details not Found");
        }
    }

    /**
     * Copies the leaves so that reversing does not reorder the kid's cached list; the last entry
     * from the server ends up at the top. A new adapter is built on every call.
     */
    public void setInfo(LeaveRequestData leaveRequestData){

        List<Leaves> arrayList = new ArrayList<Leaves>();

        if (leaveRequestData.getLeaves() != null) {
            arrayList.addAll(leaveRequestData.getLeaves());
        }

        Collections.reverse(arrayList);

        leaveSummaryAdapter = new LeaveSummaryAdapter(arrayList, this);
        recyclerView.setAdapter(leaveSummaryAdapter);
        listLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both the list and the loading views so that only the message is visible.
     */
    public void showErrorLayout(String error) {
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    /**
     * Called by the adapter's delete glyph; the object must be a Leaves. Branch 12, kid 345 and
     * leave 7 give "12/leave/student/345/delete/7". With missing ids no dialog opens.
     */
    @Override
    public void onClick(Object object) {

        Leaves leaves = (Leaves)object;

        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
                && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0l
                && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0l) {

            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/leave/student/" + ERPModel.selectedKid.getId() + "/delete/"+leaves.getId();
            showConfirmationForDeleteDialog(uri);
        }
    }

    /**
     * Only "yes" sends the delete request. "No", a tap outside the dialog or the back key just
     * close it, because the dialog is cancelable.
     */
    private void showConfirmationForDeleteDialog(final String uri) {

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity,
                R.style.AppCompatAlertDialogStyle);

        builder.setTitle(getResources().getString(R.string.deleteLeaveTitle));
        builder.setMessage(getResources().getString(R.string.deleteLeaveMessage));
        builder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d,
                                        int arg1) {
                        new ServerRequestTask(LeaveSummaryFragment.this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
                        d.cancel();
                    }
                });
        builder.setNegativeButton("no",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d,
                                        int arg1) {
                        d.cancel();

                    }
                });
        builder.setCancelable(true);
        builder.show();


    }

    /**
     * One parser serves both the fetch and the delete reply. A success reply without "leaves"
     * stores null on the kid, and refresh then shows the not-found message.
     */
    private void setLeaveRequestDetails(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);

            LeaveRequestData leaveRequestData = null;

            // An error reply only shows the server message; the cached data and the list stay as
            // they were.
            if (jsonObject.getString("code").equals("error")) {
                ERPUtil.showToast(_activity, jsonObject.getString("msg"));
            } else {
                if (jsonObject.has("leaves")) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    leaveRequestData = objectMapper.readValue(response, LeaveRequestData.class);
                }

                ERPModel.selectedKid.setLeaveRequestData(leaveRequestData);

                // The parent call has its own try so that a failure there still lets refresh run
                // below.
                try {
                    if (getParentFragment() instanceof LeavePagerFragment) {
                        System.out.println("Calling : BeforeOnLeaveLoaded");
                        LeavePagerFragment leavePagerFragment = (LeavePagerFragment) getParentFragment();
                        leavePagerFragment.onLeaveLoaded();
                        System.out.println("Calling : OnLeaveLoaded");
                    }
                } catch (Exception e) {
                    System.out.println("Calling : " + e.getMessage());
                    System.out.println("Calling : SetApplyLeaveMode");

                }
                refresh();
                Log.v("screenName", "Refreshing LeaveSummaryFragment");
            }


        } catch (Exception jsone) {
            // A missing "code" field or a mapping failure is only logged, and the list is not
            // updated.
            CustomLogger.e("DashBoardActivity", "inside setLeaveRequestDetails()", jsone);
        }
    }

    @Override
    public void onResponseReceived(String uri, String response) {

        if(getView() != null && isAdded()) {
            // The two checks are independent substring tests: a fetch path has no "delete" in it,
            // and a delete path contains "/delete/".
            if (uri.indexOf("fetchListOfLeaves") != -1) {
                ERPModel.responseMap.put(uri,true);
                setLeaveRequestDetails(response);
            }

            if (uri.indexOf("delete") != -1) {
                ERPModel.responseMap.put(uri,true);
                setLeaveRequestDetails(response);
            }
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {

        // Non-session errors replace the list with the error view showing the failure message.
        if (isAdded() && getView() != null) {
            if (msg.contains(_activity.getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            }else{
                showErrorLayout(msg);
            }
        }
    }

    @Override
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String url, String response) {

    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        return ERPUtil.getRequestHeaders(uri);
    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(_activity,"Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    /**
     * Left empty; the loading dialog is shown by the no-argument showLoadingDialog above.
     */
    @Override
    public void showLoadingDialog(String message) {

    }
}
