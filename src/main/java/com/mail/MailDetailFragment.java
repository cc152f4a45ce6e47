/*
 * Loads and lists the details of one message opened from the inbox or the sent list. The arguments
 * say which kind was opened, and callMailDetailService posts its id and detail id to the role's
 * details endpoint. The reply goes through onResponseReceived and setMailDetails to passResponse,
 * which shows the rows or an error layout. Row clicks toggle indexes in _positions for the adapter
 * and adjust the list's transcript mode.
 */
package com.mail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.mail.model.InboxVO;
import com.mail.model.MailDetailVO;
import com.mail.model.MessageDetailVO;
import com.mail.model.SentVO;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class MailDetailFragment.
 */
public class MailDetailFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,ServerRequestListener {

    /** The _msg detail lv. */
    private ListView _msgDetailLV;

    /** The _adapter. */
    private MessageDetailAdapter _adapter;



    /** The _positions. */
    private ArrayList<Integer> _positions;

    /** The last visible position. */
    private int lastVisiblePosition;

    /**
     * Request path; passResponse and refresh also use it to look up a recorded response in
     * ERPModel.responseMap.
     */
    private String uri;
    TextView textError;
    LinearLayout loadingLayout;
    LinearLayout listLayout;
    LinearLayout errorLayout;
    StudentInfoListener studentInfoListener;
    private ArrayList<MessageDetailVO> msgDetailVOs;
    /**
     * Id of the opened message, handed to each new MessageDetailAdapter.
     */
    private long id;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_detail_layout, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so returning from a pushed screen restores it.
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.message_info_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        callMailDetailService();
    }

    private void callMailDetailService() {
        listLayout.setVisibility(View.GONE);

        // Same role choice as the inbox: staff with a staff ID use getStaffMailDetails, otherwise
        // the selected child's ID is used. No request is made while uri is null.
        if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null && ERPModel.parentLoggedIn.getRole().equalsIgnoreCase("Staff") && ERPModel.staffId!=0){
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+"/messaging/student/"+ERPModel.staffId+"/getStaffMailDetails";
        }else if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getRole()!=null && ERPModel.selectedKid!=null && ERPModel.selectedKid.getId() !=0){
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+"/messaging/student/"+ERPModel.selectedKid.getId()+"/getMailDetails";
        }

        Bundle bundle = getArguments();
        // Arguments must be set. The flag reads false when absent, so a missing flag treats mailvo
        // as a SentVO. Both branches post {id, detailId, tabType} as a JSON string under KEY.
        if(bundle.getBoolean("inboxvo")){
        InboxVO inboxVO = (InboxVO)bundle.get("mailvo");
            HashMap<String, Object> reqMap = new HashMap<String, Object>();
            JSONObject params = new JSONObject();
            id=inboxVO.getId();
            try {
                params.put("id", inboxVO.getId());
                params.put("detailId", inboxVO.getDetailID());
                params.put("tabType","inbox");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reqMap.put("KEY", params.toString());

            if (uri != null) {
                new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqMap, false, "post").execute();
            }
        }
        else{
            SentVO sentVO = (SentVO)bundle.get("mailvo");
            HashMap<String, Object> reqMap = new HashMap<String, Object>();
            JSONObject params = new JSONObject();
            id = sentVO.getId();
            try {
                params.put("id", sentVO.getId());
                params.put("detailId", sentVO.getDetailID());
                params.put("tabType","sent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reqMap.put("KEY", params.toString());

            // The inbox and sent requests differ only in tabType and in the fourth
            // ServerRequestTask argument: false above, true through callMessageDetails.
            if (uri != null) {
                callMessageDetails(uri,reqMap);
            }
        }
    }

    public void callMessageDetails(String uri, HashMap<String, Object> reqMap){
        new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqMap, true, "post").execute();
    }

    public void passResponse(ArrayList<MessageDetailVO> msgDetailVOs){
        if(msgDetailVOs!=null && msgDetailVOs.size()>0){
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            // A fresh adapter is built for every non-empty result rather than updating the
            // previous one.
            _adapter = new MessageDetailAdapter(_activity, msgDetailVOs,id,this);
            _msgDetailLV.setAdapter(_adapter);

        } else if(ERPModel.responseMap.get(uri)!=null && ERPModel.responseMap.get(uri)) {
            showErrorLayout("No details");
        }
    }

    /**
     * Shows the detail list cached on the selected child instead of calling the server, with the
     * same empty-result rule as passResponse.
     */
    public void refresh(){
        ArrayList<MessageDetailVO> messageDetailVOs = null;
        if(ERPModel.selectedKid!=null && ERPModel.selectedKid.getMessageDetailVOArrayList()!=null)
            messageDetailVOs = ERPModel.selectedKid.getMessageDetailVOArrayList();
        if (messageDetailVOs != null && messageDetailVOs.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            passResponse(messageDetailVOs);
        } else if(ERPModel.responseMap.get(uri)!=null && ERPModel.responseMap.get(uri)) {
            showErrorLayout("No details");
        }
    }

    public void showErrorLayout(String error){
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    // =========================================================================================
    // ------------------------------ CLICK METHODS & UTILITIES ---------------------------------
    // =========================================================================================

    /**
     * Inits the view.
     *
     */
    private void initView(View view) {
        listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
        textError = (TextView) view.findViewById(R.id.error);
        _msgDetailLV = (ListView)view.findViewById(R.id.msg_detail_list);
        _msgDetailLV.setOnItemClickListener(this);
        _positions = new ArrayList<>();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Transcript mode is reset on each click. It is raised to always-scroll only when a newly
        // added row is at, or just before, lastVisiblePosition, so the list scrolls to the bottom
        // as its contents change.
        _msgDetailLV.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        if(_positions.contains(i)){
            // Boxing i makes remove drop the value i, not the element at index i.
            _positions.remove(new Integer(i));
            _adapter.setPositions(_positions);
        }else {
            _positions.add(i);
            _adapter.setPositions(_positions);
            if(lastVisiblePosition==(i+1) || lastVisiblePosition==i)
                _msgDetailLV.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    private void setMailDetails(String response) {
        MailDetailVO mailDetailVO = new MailDetailVO();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
            if(object!=null && object.has("list")) {
                // Here "list" is an object mapped to MailDetailVO, whose own list holds the rows.
                // If parsing throws, mailDetailVO stays the empty instance, and its list is what
                // reaches passResponse.
                JSONObject jsonObject = object.optJSONObject("list");
                ObjectMapper objectMapper = new ObjectMapper();
                mailDetailVO=objectMapper.readValue(jsonObject.toString(), MailDetailVO.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(mailDetailVO!=null)
            passResponse(mailDetailVO.getList());
    }

    @Override
    public void onResponseReceived(String key, String response) {
        if(getView()!=null && isAdded()) {
            // Matches either detail endpoint by substring and records the key in responseMap,
            // which the empty-result check later reads.
            if (key.indexOf("getMailDetails") != -1||key.indexOf("getStaffMailDetails") != -1) {
                ERPModel.responseMap.put(key,true);
                setMailDetails(response);
            }
        }
    }

    @Override
    public void onExceptionOccured(String key, String msg) {
        if(getView()!=null && isAdded()) {
            // An expired session gets a dialog; any other error replaces the list with the message
            // text.
            if (msg.contains(_activity.getString(R.string.session_expired)))
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            else
                showErrorLayout(msg);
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

    /**
     * Pushes a ReplyFragment titled "Reply" through the navigation listener; it is public, and the
     * adapter receives this fragment, so the adapter can reach it.
     */
    public void showReplyFragment(ReplyFragment replyFragment) {
        _onNavigationListener.onShowFragment(replyFragment, "Reply", true,false,false);
    }
}
