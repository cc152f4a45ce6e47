/*
 * Shows a paged inbox of messages for either a staff member or a selected child, and opens compose
 * or detail screens from it. onViewCreated wires the views and requests page 0, and onScroll
 * requests further pages when the last row comes into view. Each server reply comes back through
 * onResponseReceived and is parsed by setInboxDetails. It is then passed to refresh, which merges
 * new messages into existinginboxVOs, sorts them and hands them to the adapter. paginationFlag and
 * loadingFlag gate scrolling, so only one request runs at a time and none are made after an empty
 * page.
 */
package com.mail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.mail.model.InboxVO;
import com.resources.erp.R;
import com.veltevik.messaging.StaffComposeFragment;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class InboxFragment.
 */
public class InboxFragment extends BaseFragment implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ServerRequestListener{
    private FloatingActionButton _compose;

    /** The _msg inbox lv. */
    private ListView _msgInboxLV;

    /** The _adapter. */
    private MessagingInboxAdapter _adapter;

    /**
     * Cleared once a page comes back empty, which stops onScroll from requesting any more pages.
     */
    private boolean paginationFlag = true;

    /**
     * True while a page request is pending, so onScroll does not start a second one.
     */
    private boolean loadingFlag;

    /**
     * Next page number onScroll asks for; page 0 is loaded by onViewCreated, so scrolling starts
     * at 1 and the counter is raised after each request.
     */
    int pagination = 1;
    TextView textError;
    LinearLayout loadingLayout;
    StudentInfoListener studentInfoListener;
    private String uri;
    /**
     * Every message loaded so far across pages, without repeats and sorted in place; both the
     * adapter and onItemClick index into this list.
     */
    private ArrayList<InboxVO> existinginboxVOs;
    String currentTab;

    public InboxFragment(){

    }

    public InboxFragment(String tabTittle){
        currentTab = tabTittle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_inbox_layout, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Only the first page is loaded here; later pages come from onScroll.
        callInboxService(0);

    }

    private void callInboxService(int page) {
        // Staff with a known staff ID use the staff endpoint, and other logged-in roles with a
        // selected child use the student one. For example, branch 3, staff 12 and page 0 give
        // 3/messaging/staff/12/getStaffInboxList/0. Because uri is a field, it keeps its last
        // value when neither branch matches, and no request is sent while it is null.
        if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("Staff") && ERPModel.staffId!=0){
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+"/messaging/staff/"+ERPModel.staffId+"/getStaffInboxList/"+page;
        }else if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null && ERPModel.selectedKid!=null && ERPModel.selectedKid.getId() !=0){
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+"/messaging/student/"+ERPModel.selectedKid.getId()+"/getInboxList/"+page;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        if (uri != null) {
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
        }
        loadingFlag = true;
    }

    public void passResponse(ArrayList<InboxVO> inboxVOList){
        if(inboxVOList!=null && inboxVOList.size()>0){
            for(InboxVO inboxVO:inboxVOList){
                // Relies on InboxVO's equals to skip messages already held, so a page fetched
                // twice adds nothing.
                if(!existinginboxVOs.contains(inboxVO))
                    existinginboxVOs.add(inboxVO);
            }

            loadingLayout.setVisibility(View.GONE);
            _adapter.setData(getInboxVOsSorted());
        }
    }

    private ArrayList<InboxVO> getInboxVOsSorted() {
        if(existinginboxVOs!=null && existinginboxVOs.size()>0){
            // Sorts in place, so the adapter and onItemClick keep seeing the same list object in
            // the new order.
            Collections.sort(existinginboxVOs, new InboxComparator());
        }
        return existinginboxVOs;
    }

    private void setInboxDetails(String response) {
        ArrayList<InboxVO> inboxVOList = new ArrayList<InboxVO>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or null "list" leaves the empty list, which refresh treats as the end of
            // paging; parse errors are logged and end up the same way.
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                JSONArray inboxJsonArray = jsonObject.getJSONArray("list");
                ObjectMapper objectMapper = new ObjectMapper();
                inboxVOList = objectMapper.readValue(inboxJsonArray.toString(), new TypeReference<ArrayList<InboxVO>>() {
                });
            }
        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity", "inside setInboxDetails()",
                    jsone);
        }
        refresh(inboxVOList);
        Log.v("screenName","Refreshing inboxfragment");
    }

    @Override
    public void onResponseReceived(String key, String response) {
        // Drops responses that arrive after the view is gone or the fragment is detached.
        if(getView()!=null && isAdded()){
            // Matches both inbox endpoints by a substring of the request key, and records the key
            // in responseMap before parsing.
            if (key.indexOf("getInboxList") != -1||key.indexOf("getStaffInboxList") != -1) {
                ERPModel.responseMap.put(key,true);
                setInboxDetails(response);
            }
        }
    }

    @Override
    public void onExceptionOccured(String key, String msg) {
        if(getView()!=null && isAdded()){
            // An expired session gets a dialog instead, leaving loadingFlag and pagination
            // unchanged.
            if (msg.contains(_activity.getString(R.string.session_expired)))
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            else {
                // Clearing loadingFlag lets the next scroll to the end start a new request.
                loadingLayout.setVisibility(View.GONE);
                loadingFlag = false;
                // the page that failed is asked for again on the next scroll to the end
                pagination--;
                ERPUtil.showToast(_activity, msg);
            }
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String key) {
        return ERPUtil.getRequestHeaders(key);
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

    public void refresh(ArrayList<InboxVO> inboxVOList) {
        // Loading state is cleared first, so either outcome lets onScroll run again. An empty page
        // turns paginationFlag off for good, and the no-data text shows only if nothing was ever
        // loaded.
        loadingLayout.setVisibility(View.GONE);
        loadingFlag = false;
        if(inboxVOList!=null && inboxVOList.size() > 0 ){
            textError.setVisibility(View.GONE);
            passResponse(inboxVOList);
        } else{
            paginationFlag = false;
            if(existinginboxVOs == null || (existinginboxVOs!=null && existinginboxVOs.size() == 0))
                textError.setVisibility(View.VISIBLE);
        }
    }

    // =========================================================================================
    // ------------------------------ CLICK METHODS & UTILITIES ---------------------------------
    // =========================================================================================

    /**
     * Inits the view.
     *
     * @param view
     *            the view
     */
    private void initView(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        textError = (TextView) view.findViewById(R.id.no_data);
        _msgInboxLV = (ListView) view.findViewById(R.id.inbox_list_view);
        _msgInboxLV.setOnScrollListener(this);
        _msgInboxLV.setOnItemClickListener(this);
        _compose = (FloatingActionButton) view.findViewById(R.id.compose);
        _compose.setOnClickListener(this);
        // The list is created before the adapter, so the adapter starts with the same empty list
        // object that passResponse later fills.
        existinginboxVOs = new ArrayList<>();
        _adapter = new MessagingInboxAdapter(_activity, getInboxVOsSorted());
        _msgInboxLV.setAdapter(_adapter);

        // Composing is hidden when a selected duration is set and differs from the current one.
        if (ERPModel.duration_selected!=null
                && !ERPModel.current_duration.equals(
                ERPModel.duration_selected)) {

            _compose.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.compose:
                // Staff open StaffComposeFragment and any other role opens ComposeFragment; with
                // no logged-in user or role, the click does nothing.
                if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("Staff")){
                    StaffComposeFragment composeFragment = new StaffComposeFragment();
                    _onNavigationListener.onShowFragment(composeFragment, "Compose", true,false,false);
                }else if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null){
                    ComposeFragment composeFragment = new ComposeFragment();
                    _onNavigationListener.onShowFragment(composeFragment,"Compose", true,false,false);
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.v("inboxcount","totalitemcount"+totalItemCount);
        Log.v("inboxcount","visiblefirstvisible"+visibleItemCount+"=="+firstVisibleItem);
        // Fires when the last row is visible (e.g. first 5 + visible 5 == total 10), and only if
        // rows exist, more pages remain and no request is pending.
        if ((totalItemCount == visibleItemCount+firstVisibleItem) && (totalItemCount > 0) && paginationFlag && !loadingFlag) {
            Log.v("inboxcount","paginaation"+pagination);
            Log.v("inboxcount","inside"+pagination);
            callInboxService(pagination);
            pagination++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes existinginboxVOs directly; it lines up with the rows because the
        // adapter was given this same sorted list.
        InboxVO inboxVO = existinginboxVOs.get(i);
        Bundle bundle = new Bundle();
        MailDetailFragment mailFragment = new MailDetailFragment();
        // inboxvo=true tells MailDetailFragment that mailvo holds an InboxVO rather than a SentVO.
        bundle.putBoolean("inboxvo", true);
        bundle.putParcelable("mailvo", inboxVO);
        mailFragment.setArguments(bundle);
        _onNavigationListener.onShowFragment(mailFragment,"Message Info",true,false,false);
    }

    @Override
    public void onDestroyView() {
        // Leaving the inbox marks Messaging notifications as seen.
        ERPUtil.makeModuleNotificationAsSeen(_activity,"Messaging");
        super.onDestroyView();
    }

    public class InboxComparator implements Comparator<InboxVO> {
        @Override
        public int compare(InboxVO inboxVO, InboxVO inboxVO2) {
            // Orders by getTime() descending: times 5 and 9 sort as 9, 5, and equal times compare
            // as 0.
            return inboxVO.getTime() == inboxVO2.getTime() ? 0 : inboxVO.getTime() < inboxVO2.getTime() ? 1 : -1;
        }
    }

}
