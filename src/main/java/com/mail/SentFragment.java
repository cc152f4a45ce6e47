/*
 * Loads the user's sent messages page by page and shows them newest first. onViewCreated asks for
 * page 0, and each later page is requested by onScroll when the last row comes into view;
 * loadingFlag blocks a second request while one is pending, and paginationFlag stops requests
 * after an empty page. Replies are parsed in setSentDetails and merged by refresh into
 * existingSentVOs, which onItemClick reads by position.
 */
package com.mail;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mail.model.SentVO;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

/**
 * The Class SentFragment: the messages the user sent, paged as the list is scrolled, newest first.
 */
public class SentFragment extends BaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ServerRequestListener {

    private ListView _msgSentLV;
    private MessagingSentAdapter _adapter;
    /**
     * Cleared for good by the first empty page, after which scrolling requests nothing more.
     */
    private boolean paginationFlag = true;
    private boolean loadingFlag;
    /**
     * The next page for onScroll to request; page 0 is requested on creation, so scrolling starts
     * at 1.
     */
    int pagination = 1;
    TextView textError;
    LinearLayout loadingLayout;
    private String uri;
    private ArrayList<SentVO> existingSentVOs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.msg_inbox_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        callSentService(0);
    }

    private void callSentService(int page) {
        // Staff use their staffId and other roles use the selected kid's id; when neither applies,
        // uri keeps its earlier value, which is null the first time, and no request is sent while
        // it is null.
        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getRole() != null && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("Staff") && ERPModel.staffId != 0) {
            // For example, branch 12, staff 7 and page 2 give
            // 12/messaging/staff/7/getStaffSentList/2.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/messaging/staff/" + ERPModel.staffId + "/getStaffSentList/" + page;
        } else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getRole() != null && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/messaging/student/" + ERPModel.selectedKid.getId() + "/getSentList/" + page;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        if (uri != null) {
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
        }
        loadingFlag = true;
    }

    private void setSentDetails(String response) {
        ArrayList<SentVO> sentVOList = new ArrayList<SentVO>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or null list leaves the empty list, which refresh reads as the end of the
            // pages; a parse failure is logged and handled the same way.
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                sentVOList = new ObjectMapper().readValue(jsonObject.getJSONArray("list").toString(), new TypeReference<ArrayList<SentVO>>() {
                });
            }
        } catch (Exception jsone) {
            CustomLogger.e("SentFragment", "inside setSentDetails()", jsone);
        }
        refresh(sentVOList);
    }

    public void refresh(ArrayList<SentVO> sentVOList) {
        loadingLayout.setVisibility(View.GONE);
        loadingFlag = false;
        if (sentVOList != null && sentVOList.size() > 0) {
            textError.setVisibility(View.GONE);
            for (SentVO sentVO : sentVOList) {
                // contains relies on SentVO's equals, so a message already present is not added
                // twice when pages overlap.
                if (!existingSentVOs.contains(sentVO))
                    existingSentVOs.add(sentVO);
            }
            Collections.sort(existingSentVOs, new Comparator<SentVO>() {
                @Override
                public int compare(SentVO sentVO, SentVO sentVO2) {
                    // Sorts by descending time, newest first, comparing the longs directly rather
                    // than subtracting them.
                    return sentVO.getTime() == sentVO2.getTime() ? 0 : sentVO.getTime() < sentVO2.getTime() ? 1 : -1;
                }
            });
            _adapter.setData(existingSentVOs);
        } else {
            paginationFlag = false;
            // The no-data text shows only when nothing was ever loaded; an empty later page just
            // ends paging.
            if (existingSentVOs.size() == 0)
                textError.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        textError = (TextView) view.findViewById(R.id.no_data);
        _msgSentLV = (ListView) view.findViewById(R.id.inbox_list_view);
        _msgSentLV.setOnScrollListener(this);
        _msgSentLV.setOnItemClickListener(this);
        // a message is composed from the inbox
        view.findViewById(R.id.compose).setVisibility(View.GONE);
        // refresh passes this same list to setData, and onItemClick indexes it by the tapped
        // position, so its order must match the rows shown.
        existingSentVOs = new ArrayList<>();
        _adapter = new MessagingSentAdapter(_activity, existingSentVOs);
        _msgSentLV.setAdapter(_adapter);
    }

    @Override
    public void onResponseReceived(String key, String response) {
        // Both path names are checked because getStaffSentList does not contain getSentList.
        if (getView() != null && isAdded() && (key.indexOf("getSentList") != -1 || key.indexOf("getStaffSentList") != -1)) {
            ERPModel.responseMap.put(key, true);
            setSentDetails(response);
        }
    }

    @Override
    public void onExceptionOccured(String key, String msg) {
        // A session-expired message opens the dialog; any other failure hides the loading view,
        // clears loadingFlag so scrolling can request again, and shows the message as a toast.
        if (getView() != null && isAdded() && msg.contains(_activity.getString(R.string.session_expired)))
            ERPUtil.showSessionExpiredDialog(_activity, msg);
        else if (getView() != null && isAdded()) {
            loadingLayout.setVisibility(View.GONE);
            loadingFlag = false;
            // the page that failed is asked for again on the next scroll to the end
            pagination--;
            ERPUtil.showToast(_activity, msg);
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

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible, the list is not empty, paging has not ended and no
        // request is pending; for example, with 20 rows and 8 visible from row 12, 12 + 8 = 20
        // requests the next page, and then pagination advances.
        if ((totalItemCount == visibleItemCount + firstVisibleItem) && (totalItemCount > 0) && paginationFlag && !loadingFlag) {
            callSentService(pagination);
            pagination++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        MailDetailFragment mailFragment = new MailDetailFragment();
        // inboxvo is false for a sent message, and the detail screen is pushed onto the back stack
        // under the tag Message Info.
        bundle.putBoolean("inboxvo", false);
        bundle.putSerializable("mailvo", existingSentVOs.get(i));
        mailFragment.setArguments(bundle);
        _onNavigationListener.onShowFragment(mailFragment, "Message Info", true, false, false);
    }
}
