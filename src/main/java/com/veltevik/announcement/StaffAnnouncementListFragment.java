/*
 * Fetches the logged-in staff member's announcements from the server and lists them, opening the
 * description screen when one is tapped. onActivityCreated sets up the RecyclerView, shows the
 * loading layout and starts a GET through ServerRequestTask, using the static ERPModel login data
 * to build the path. The task reports back through the ServerRequestListener methods:
 * onResponseReceived parses the JSON and replaces the loading layout with either the list or the
 * error layout. If the branch or staff id is missing, no request is sent and the loading layout
 * stays on screen.
 */
package com.veltevik.announcement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.resources.erp.R;
import com.veltevik.announcement.adapter.StaffAnnouncementsListAdapter;
import com.veltevik.announcement.model.StaffAnnouncement;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class StaffAnnouncementListFragment extends BaseFragment implements RecyclerViewClickListener, ServerRequestListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    private View view;
    private StaffAnnouncementsListAdapter announcementsListAdapter;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private TextView textError;
    private String uri;

    public StaffAnnouncementListFragment() {
    }

    public StaffAnnouncementListFragment(String tabtitle) {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_announcements_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        errorLayout = view.findViewById(R.id.errorLayout);
        textError = view.findViewById(R.id.error);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks the RecyclerView as fixed-size so its size is not recomputed each time the adapter
        // content changes.
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(_activity);
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);
        // Loading is shown and the list hidden until a response swaps them through setInfoForStaff
        // or showErrorLayout.
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // The request is sent only when a parent login with a branch exists and both the branch id
        // and ERPModel.staffId are non-zero.
        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null &&
                ERPModel.parentLoggedIn.getBranch().getBranchId()!=0 && ERPModel.staffId!=0) {
            // The path is relative to ERPModel.SERVER_URL. For example, branch id 12 and staff id
            // 34 give "12/announcement/34/getStaffAnnouncementList".
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/announcement/" + ERPModel.staffId + "/getStaffAnnouncementList";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
        }

    }

    /**
     * A new adapter is built on every call, so the list shown always matches the latest parsed
     * response.
     */
    public void setInfoForStaff(List<StaffAnnouncement> announcementsList){

        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        announcementsListAdapter = new StaffAnnouncementsListAdapter(announcementsList,_activity,this);
        recyclerView.setAdapter(announcementsListAdapter);
    }

    /**
     * Hides both the list and the loading layout. Nothing in this class hides the error layout
     * again.
     */
    public void showErrorLayout(String error){
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle("Announcement");
    }

    @Override
    public void onClick(Object object) {
        // The announcement is set before onShowFragment so that its arguments are in place before
        // the new fragment is attached and reads them.
        StaffAnnouncementDescriptionFragment staffAnnouncementDescriptionFragment = new StaffAnnouncementDescriptionFragment();
        if (object instanceof StaffAnnouncement) {
            staffAnnouncementDescriptionFragment.setStaffAnnouncement((StaffAnnouncement) object);
        }
        _onNavigationListener.onShowFragment(staffAnnouncementDescriptionFragment,"Announcements", true, false, false);
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // The response can arrive after the fragment's view is gone or the fragment is detached.
        // Updating the layouts then would touch views that no longer exist, so the response is
        // dropped.
        if(getView() != null && isAdded()){
            setAnnouncementDetails(response);
        }
    }

    /**
     * Expects an object with an "announcements" key. A JSON null there reads as the string "null"
     * through getString and shows "Details not found". If the key is absent, or parsing throws,
     * nothing changes on screen, so the loading layout stays visible; parse errors are only
     * logged.
     */
    void setAnnouncementDetails(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("announcements")){
                if(jsonObject.getString("announcements").equals("null")){

                    showErrorLayout("Details not found");

                } else {

                    JSONArray announcementsJsonArray = jsonObject.getJSONArray("announcements");
                    // Jackson maps each array element to a StaffAnnouncement. The anonymous
                    // TypeReference carries the element type that generics would otherwise erase.
                    ObjectMapper objectMapper = new ObjectMapper();
                    ArrayList<StaffAnnouncement> staffAnnouncements = objectMapper.readValue(announcementsJsonArray.toString(),
                            new TypeReference<ArrayList<StaffAnnouncement>>() {
                            });

                    setInfoForStaff(staffAnnouncements);
                }
            }
        }catch (Exception jsone){
            CustomLogger.e("DashBoardActivity", "inside setAnnouncementDetails()", jsone);
        }
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {

    }

    @Override
    public Map<String, String> getRequestHeaders(String requestURI) {
        // Request headers for each URI come from the shared ERPUtil helper.
        return ERPUtil.getRequestHeaders(requestURI);
    }

    @Override
    public void showLoadingDialog() {
        // The loading dialog is shown and dismissed through ERPUtil against the hosting activity.
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void showLoadingDialog(String message) {

    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    @Override
    public void showPaymentLoadingScreen(String message) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String response,String requestURI) {

    }
}
