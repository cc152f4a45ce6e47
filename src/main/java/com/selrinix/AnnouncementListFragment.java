/*
 * Lists announcements for either the logged-in staff member or the selected child. When the cached
 * list on ERPModel.staff or ERPModel.selectedKid is non-empty it is used; otherwise the list is
 * fetched with ServerRequestTask, with this fragment as listener. The response is parsed with
 * Jackson, stored back on the same model object, and then refresh re-reads it to show the
 * RecyclerView or an error message. Tapping a row puts the announcement in
 * ERPModel.selectedAnnouncement and opens AnnouncementDescriptionFragment. Destroying the view
 * marks the Announcement module's notifications as seen.
 */
package com.selrinix;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrinix.model.Announcements;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.RecyclerViewClickListener;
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

public class AnnouncementListFragment extends BaseFragment implements RecyclerViewClickListener,ServerRequestListener {

    View view;
    LinearLayout loadingLayout,errorLayout;
    TextView textError;
    StudentInfoListener studentInfoListener;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;

    /**
     * uri is the path relative to ERPModel.SERVER_URL for the fetch. currentTab holds the title
     * passed to the one-argument constructor.
     */
    String uri, currentTab;
    List<Announcements> announcementsList;

    AnnouncementsListAdapter announcementsListAdapter;

    public AnnouncementListFragment(String tabTittle) {
        super();
        currentTab = tabTittle;
    }

    /**
     * Android uses this no-argument constructor when it re-creates the fragment, leaving
     * currentTab null.
     */
    public AnnouncementListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_announcements_list,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(_activity);
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);
        // The loading layout stays up and the list stays hidden until setInfo or showErrorLayout
        // runs.
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // The staff path needs a non-zero staffId. For example, branch 7 and staff 42 give
        // "7/announcement/42/getAnnouncements".
        if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getBranch()!=null && ERPModel.parentLoggedIn.getRole()!=null
                && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("staff") && ERPModel.staffId!=0){
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/announcement/" + ERPModel.staffId+"/getAnnouncements";
            if(ERPModel.staff!=null){
                announcementsList = ERPModel.staff.getStaffAnnouncements();
            }
        }else if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getBranch()!=null
                && ERPModel.selectedKid!=null && ERPModel.selectedKid.getId()!=0){
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/announcement/" + ERPModel.selectedKid.getId()+"/getAnnouncements";
            announcementsList = ERPModel.selectedKid.getAnnouncementsList();
        }

        // A non-empty cached list skips the network. A null or empty list triggers the request; if
        // neither branch matched above, uri is still null at that point.
        if(announcementsList!=null && announcementsList.size()>0){
            setInfo(announcementsList);
        }
        else{
            //calling web service
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false,"get").execute();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        _activity.getSupportActionBar().setTitle(R.string.announcement_title);

    }
    /**
     * Chooses staff or kid by the same role test as onActivityCreated, but without the branch and
     * id checks. If neither model object exists, announcementsList keeps its previous value.
     */
    public void refresh()
    {
        if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null
                && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("staff")
                && ERPModel.staff!=null){
            announcementsList = ERPModel.staff.getStaffAnnouncements();
        }else if(ERPModel.selectedKid!=null){
            announcementsList = ERPModel.selectedKid.getAnnouncementsList();
        }

        if(announcementsList!=null && announcementsList.size()>0){
            setInfo(announcementsList);
        }
        else
            showErrorLayout("No Announcements Found");
    }

    /**
     * Builds a new adapter on every call. errorLayout is not hidden here.
     */
    public void setInfo(List<Announcements> announcementsList){
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        announcementsListAdapter = new AnnouncementsListAdapter(_activity,this,announcementsList);
        recyclerView.setAdapter(announcementsListAdapter);

    }
    public void showErrorLayout(String error){
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    @Override
    public void onClick(Object object) {
        Announcements announcement = (Announcements)object;
        // AnnouncementDescriptionFragment reads this static field in its onActivityCreated, so it
        // must be set before the navigation call.
        ERPModel.selectedAnnouncement = announcement;

        AnnouncementDescriptionFragment announcementDescriptionFragment = new AnnouncementDescriptionFragment();
        _onNavigationListener.onShowFragment(announcementDescriptionFragment,"Announcements",true,false,false);
    }


    /*************************************************************************************************************************************
     *************************************************************************************************************************************
     ************************************************* ServerRequestListener Callback methods ********************************************
     *************************************************************************************************************************************
     *************************************************************************************************************************************/


    private void setAnnouncementDetails(String response) {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            List<Announcements> announcementsList=null;

            // If the key is missing, announcementsList stays null and is still stored, so refresh
            // then shows "No Announcements Found".
            if(jsonObject.has("announcements"))
            {
                // org.json returns the text "null" for a JSON null value. In that case the stored
                // list is left as it was.
                if(jsonObject.getString("announcements").equals("null"))
                {
                    showErrorLayout("Details not found");
                    return;
                }
                JSONArray announcementsJsonArray = jsonObject.getJSONArray("announcements");
                ObjectMapper objectMapper = new ObjectMapper();

                 announcementsList = objectMapper.readValue(announcementsJsonArray.toString(),
                        new TypeReference<ArrayList<Announcements>>() {});
            }

            if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null
                    && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("staff") && ERPModel.staff!=null)
            {
                ERPModel.staff.setStaffAnnouncements(announcementsList);
            }else if(ERPModel.selectedKid!=null)
                ERPModel.selectedKid.setAnnouncementsList(announcementsList);
                // The refresh and log calls run after either branch. Only the line just above
                // belongs to the else-if, whatever the indentation suggests.
                refresh();
                Log.v("screenName","Refreshing AnnouncementListFragment");

        }
        catch (Exception jsone)
        {
            // Parse or mapping failures are only logged; the layouts stay as they were.
            CustomLogger.e("DashBoardActivity", "inside setAnnouncementDetails()", jsone);
        }
    }

    @Override
    public void onResponseReceived(String uri, String response)
    {
        // Responses can arrive after the fragment is detached or its view destroyed, and touching
        // the views then would fail.
        if(getView() == null || !isAdded())
        {
            return;
        }
        setAnnouncementDetails(response);
    }

    @Override
    public void onExceptionOccured(String uri, String msg)
    {
        if(!isAdded() || getView()==null)
            return;

        // A session expiry is detected by the message containing the localized session_expired
        // string.
        if(msg.contains(_activity.getString(R.string.session_expired)))
        {
            ERPUtil.showSessionExpiredDialog(_activity, msg);
        }
        else
        {
            showErrorLayout(msg);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }

    /**
     * Only the no-argument loading dialog and its dismissal do anything here; the message and
     * payment variants are empty.
     */
    @Override
    public void showLoadingDialog(String msg) {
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
    public void dismissPaymentLoadingScreen(String reqUrl, String status) {
    }

    @Override
    public void onDestroyView()
    {
        // Runs every time this fragment's view is destroyed.
        ERPUtil.makeModuleNotificationAsSeen(_activity, "Announcement");
        super.onDestroyView();
    }


}
