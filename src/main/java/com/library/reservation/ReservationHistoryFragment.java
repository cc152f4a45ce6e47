/*
 * Shows the selected student's library reservation history and offers a button that opens the
 * reserve-book screen. Each resume builds a request path from the logged-in parent's branch id and
 * the student id. A non-empty list cached on the student is shown directly; otherwise the shared
 * response map decides between showing an error and requesting the list from the server. Server
 * replies arrive in onResponseReceived, which marks the path as answered, parses the JSON, stores
 * the list on the selected student and renders it through passResponse. Rows call back into
 * doCancelReser, which asks for confirmation and then posts a cancel request, and into
 * showRemarksPopup.
 */
package com.library.reservation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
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
import com.interfaces.StudentInfoListener;
import com.library.modal.ResHistoryDetailVO;
import com.library.modal.ResHistoryVO;
import com.library.reserveBook.ReserveBookFragment;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationHistoryFragment extends BaseFragment implements View.OnClickListener, ServerRequestListener {
    private ListView _listView;
    /**
     * Holds the list read from the selected student during a load; the adapter is first built
     * around it.
     */
    private List<ResHistoryDetailVO> _resHistoryList;
    private ReservationHistoryAdapter _adapter;
    private FloatingActionButton _fab;
    private TextView _noData;
    /**
     * Last request path built; both loading and cancelling overwrite it.
     */
    String uri;
    LinearLayout listLayout, errorLayout, loadingLayout;
    TextView textError;
    StudentInfoListener studentInfoListener;
    /**
     * Tab title given when the fragment is created with the one-argument constructor.
     */
    String currentTab;


    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public ReservationHistoryFragment() {
    }

    public ReservationHistoryFragment(String tabTittle) {
        currentTab = tabTittle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reservation_history, null);
        listLayout =(LinearLayout)view.findViewById(R.id.listLayout);
        loadingLayout=(LinearLayout)view.findViewById(R.id.loadingLayout);
        errorLayout=(LinearLayout)view.findViewById(R.id.errorLayout);
        textError=(TextView) view.findViewById(R.id.error);
        _fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The floating button opens the reserve-book screen through onClick below.
        _fab.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finds the list view here, before onResume runs a load that renders into it.
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs on every resume, but a non-empty cached list is shown without a request.
        callDataService();
    }

    private void callDataService(){
        // Keeps the list hidden until passResponse or showErrorLayout decides what to show.
        listLayout.setVisibility(View.GONE);
        // A path is built only when the branch id and the student id are both nonzero; for
        // example, branch 12 and student 345 give
        // "12/library/student/345/getReservationHistoryDetails". Otherwise the path is empty.
        if((ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) && (ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0)) {
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/library/student/" + ERPModel.selectedKid.getId() + "/getReservationHistoryDetails";
        } else {
            uri = "";
        }

        _resHistoryList = ERPModel.selectedKid.getResHistoryList();
        if (_resHistoryList != null && _resHistoryList.size() > 0) {
            passResponse(_resHistoryList);
        } else {
            // A true entry means this path was already answered without producing a non-empty
            // list, so an error is shown instead of requesting again. A member id of 0 means the
            // student is not a member, so the reserve button is hidden.
            if(ERPModel.responseMap.get(uri) != null && ERPModel.responseMap.get(uri) == true){
                if(ERPModel.selectedKid.getCurrentMemId()==(0)){
                    showErrorLayout("You are not a library member");
                    _fab.setVisibility(View.GONE);
                }else{
                    showErrorLayout("Student Library Details not found");
                }
            }else {
                // Sends a GET; the reply comes back through onResponseReceived or
                // onExceptionOccured.
                new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
            }
        }
    }

    private void initView(View view) {
        // Starts empty, so a freshly created view has no list until a load fills it.
        _resHistoryList = new ArrayList<>();
        _listView = (ListView) view.findViewById(R.id.res_hist_listview);
    }

    public void passResponse(List<ResHistoryDetailVO> resHistoryDetailVO) {
        if(resHistoryDetailVO!=null && resHistoryDetailVO.size()>0) {
            listLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            // A new adapter is built for each render, and setData then points it at the given
            // list.
            _adapter = new ReservationHistoryAdapter(this,_resHistoryList);
            _adapter.setData(resHistoryDetailVO);
            _listView.setAdapter(_adapter);
        }else if(ERPModel.selectedKid.getCurrentMemId()==(0)){
            showErrorLayout("You are not a library member");
            _fab.setVisibility(View.GONE);
        }
        else{
            showErrorLayout("Reservation history details are not found");
        }
    }

    /**
     * Shows only the error panel with the given text, hiding both the list and the loading panels.
     */
    public void showErrorLayout(String error){
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; only "Yes" sends the cancel request to
     * the captured path.
     */
    private void showConfirmationForDeleteDialog(final String uri){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_activity);
        alertDialogBuilder.setTitle(getResources().getString(R.string.deleteLeaveTitle));
        alertDialogBuilder.setMessage(getResources().getString(R.string.cancelReserveBook)).setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // The cancel reply is handled in the cancelReservation branch of
                // onResponseReceived.
                new ServerRequestTask(ReservationHistoryFragment.this, ERPModel.SERVER_URL, uri, null, true, "post").execute();
                dialog.cancel();
            }
        }).setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Called by the adapter for rows tagged 1. It does nothing unless the branch id and the
     * student id are both nonzero; for example, record 78 gives
     * ".../student/345/cancelReservation/78".
     */
    public void doCancelReser(Object object) {
        ResHistoryDetailVO historyDetail = (ResHistoryDetailVO) object;
        if((ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) && (ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0)) {
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/library/student/" + ERPModel.selectedKid.getId() + "/cancelReservation/" + historyDetail.getId();
            showConfirmationForDeleteDialog(uri);
        }
    }

    /**
     * Called by the adapter for any tag other than 1; the dialog is shown only when the record has
     * non-empty remarks.
     */
    public void showRemarksPopup(ResHistoryDetailVO resHistoryDetailVO){
        if(resHistoryDetailVO.getRemarks() != null && !resHistoryDetailVO.getRemarks().isEmpty()){
            android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(_activity);
            alertBuilder.setTitle("Alert");
            if(resHistoryDetailVO.getRemarks() == null && !resHistoryDetailVO.getRemarks().equals("")){
                alertBuilder.setMessage("No remarks provided!");
            }
            else {
                alertBuilder.setMessage(resHistoryDetailVO.getRemarks());
            }
            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertBuilder.show();
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String serviceUri) {
        CustomLogger.i("ReservationHistoryFragment ","getRequestHeaders()");
        // Headers come from the shared helper, keyed by the request path.
        return ERPUtil.getRequestHeaders(serviceUri);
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
     * This screen does nothing for payment screens or for a loading dialog that takes a message.
     */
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
    public void onClick(View v) {
        ReserveBookFragment reserveBookFragment = new ReserveBookFragment();
        // Pushes the reserve-book screen through the navigation listener from the base fragment.
        _onNavigationListener.onShowFragment(reserveBookFragment, "Reserve Book", true,false,false);
    }

    @Override
    public void onResponseReceived(String uri, String responseString) {
        // Replies that arrive after the view is gone or the fragment is detached are dropped.
        if(getView() != null && isAdded()) {
            // A cancel reply is parsed as the refreshed history and then redrawn; both branches
            // record the path as answered in the shared map.
            if (uri.indexOf("cancelReservation") != (-1)) {
                ERPModel.responseMap.put(uri,true);
                parseReservationHistoryResponse(responseString);
                _adapter.notifyDataSetChanged();
            }else{
                ERPModel.responseMap.put(uri,true);
                parseReservationHistoryResponse(responseString);
            }
        }
    }

    @Override
    public void onExceptionOccured(String uri, String message) {
        if(getView() != null && isAdded()) {
            // A session-expired message opens the session dialog; any other error is shown in the
            // error panel.
            if(message.contains(getString(R.string.session_expired))){
                ERPUtil.showSessionExpiredDialog(_activity, message);
            } else {
                showErrorLayout(message);
            }
        }
    }

    /**
     * Turns the reply into a ResHistoryVO with Jackson. On any parse failure the newly constructed
     * ResHistoryVO is kept, and its list is stored and rendered.
     */
    private void parseReservationHistoryResponse(String jsonResponse) {
        ResHistoryVO resHistoryVO = new ResHistoryVO();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonResponse);
            if (jsonObject != null) {
                ObjectMapper objectMapper = new ObjectMapper();
                resHistoryVO = objectMapper.readValue(jsonObject.toString(), ResHistoryVO.class);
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
        // Storing the list on the selected student lets later resumes show it without a request.
        if (ERPModel.selectedKid != null) {
            ERPModel.selectedKid.setResHistoryList(resHistoryVO.getResHistoryList());
            passResponse(ERPModel.selectedKid.getResHistoryList());
        }
    }
}
