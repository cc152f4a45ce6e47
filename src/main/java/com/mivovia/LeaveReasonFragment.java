/*
 * Collects a reason and an optional leave type for a leave period that is already stored in
 * ERPModel (fromDate, toDate, no_of_days), then posts it to the server. onCreateView binds the
 * widgets. onActivityCreated fills the spinner from the selected kid's BasicLeaveData, shows the
 * period and wires both buttons. Apply builds a map, turns it into JSON with Jackson and hands it
 * to sendLeaveDetails, which sends it through ServerRequestTask with this fragment as the
 * listener. The reply comes back through onResponseReceived into setLeaveRequestDetails, which
 * stores the parsed leave list on ERPModel.selectedKid for LeaveSummaryFragment to show.
 */
package com.mivovia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.zallatia.model.IconceptModel;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.mivovia.modal.BasicLeaveData;
import com.mivovia.modal.LeaveRequestData;
import com.mivovia.modal.LeaveType;
import com.resources.erp.R;
import com.squareup.timessquare.CalendarPickerView;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class LeaveReasonFragment extends BaseFragment implements ServerRequestListener {

    View view;
    EditText leave_reason_editText;
    TextView leaveType;
    TextView no_Of_Days;
    TextView current_date;
    Button apply_leave, cancel_leave, proceed_button;
    /**
     * Same LeaveType entries whose names fill the spinner; at submit the selected name is looked
     * up here to find the id that is sent.
     */
    List<LeaveType> leaveList;
    Spinner leave_type_spinner;
    ImageView leave_spinner_arrow;
    private CalendarPickerView calendar;
    String currentTab;
    BasicLeaveData basicLeaveData;

    StudentInfoListener studentInfoListener;

    /**
     * Keeps the tab title in currentTab; the no-argument constructor below leaves it null.
     */
    public LeaveReasonFragment(String tabTittle) {
        this.currentTab = tabTittle;
    }
    public LeaveReasonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.leave_reason_layout,
                container, false);

        no_Of_Days = (TextView)view.findViewById(R.id.noOfDaysValue);
        current_date = (TextView)view.findViewById(R.id.currentDateValue);
        leaveType = (TextView)view.findViewById(R.id.leaveTypeId);
        leave_type_spinner = (Spinner) view.findViewById(R.id.leaveTypeSpinner);
        leave_spinner_arrow = (ImageView)view.findViewById(R.id.spinnerArrow);
        leave_reason_editText = (EditText)view.findViewById(R.id.reasonValue);
        apply_leave = (Button)view.findViewById(R.id.applyLeaveButton);
        cancel_leave = (Button)view.findViewById(R.id.cancelButton);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ERPModel.selectedKid is dereferenced without a check, so it must be set before this
        // fragment's activity is created.
        basicLeaveData = ERPModel.selectedKid.getBasicLeaveData();

        // The spinner, its arrow and its label are shown only when the kid has a leave type list;
        // without one they are hidden and the request carries firstLeaveType as null.
        if(basicLeaveData!=null && basicLeaveData.getLeaveTypeList()!=null){
            leave_type_spinner.setVisibility(View.VISIBLE);
            leave_spinner_arrow.setVisibility(View.VISIBLE);
            leaveType.setVisibility(View.VISIBLE);
            leaveList = basicLeaveData.getLeaveTypeList();
            // Labels are added in leaveList order, so spinner position i shows the name of
            // leaveList entry i.
            List<String> leaveTypeList = new ArrayList<String>();
            for (LeaveType leaveInfo : leaveList) {
                leaveTypeList.add(leaveInfo.getName());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(_activity,
                    R.layout.spinner_item, leaveTypeList);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            leave_type_spinner.setAdapter(dataAdapter);
        }
        else{
            leave_type_spinner.setVisibility(View.GONE);
            leave_spinner_arrow.setVisibility(View.GONE);
            leaveType.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns the count into text, for example 3 becomes "3".
        no_Of_Days.setText(""+ERPModel.no_of_days);

        // Equal dates show one formatted day; different dates show "from - to". If either date is
        // null the label keeps whatever text the layout gives it.
        if(ERPModel.fromDate!=null && ERPModel.toDate!=null) {
            if (!((ERPModel.fromDate).equals(ERPModel.toDate))) {
                current_date.setText(ERPModel.dateAndMonthFormat.format(ERPModel.fromDate) + " - " + ERPModel.dateAndMonthFormat.format(ERPModel.toDate));
            } else {
                current_date.setText(ERPModel.dateAndMonthFormat.format(ERPModel.fromDate));
            }
        }

        cancel_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops only the top back stack entry when there is one; with an empty stack
                // nothing would be left to return to, so the activity is closed instead.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    _activity.finish();
                }
            }
        });

        apply_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isEmpty does not trim, so a reason of only spaces passes and is sent; an empty
                // field only shows the error toast.
                if(!leave_reason_editText.getText().toString().isEmpty()){

                    // The map keys become the field names of the JSON body sent to the server.
                    Map<String,Object> leaveDetails = new HashMap<>();
                    leaveDetails.put("studentId", ERPModel.selectedKid.getId());
                    leaveDetails.put("fromDate",ERPModel.fromDate);
                    leaveDetails.put("toDate",ERPModel.toDate);
                    leaveDetails.put("noOfDays",ERPModel.no_of_days);
                    // The selected label is matched back to a LeaveType by name. The loop has no
                    // break, so if two types share a name the last one's id wins, and if none
                    // matches the key is left out of the map altogether.
                    if(basicLeaveData!=null && basicLeaveData.getLeaveTypeList()!=null && leave_type_spinner.getSelectedItem()!=null) {
                        String text = leave_type_spinner.getSelectedItem().toString();
                        for (LeaveType leaveInfo : leaveList) {
                            if (leaveInfo.getName().equals(text)) {
                                leaveDetails.put("firstLeaveType", leaveInfo.getId());
                            }
                        }
                    }
                    else{
                        // Putting an explicit null keeps the key, so the JSON holds
                        // "firstLeaveType": null rather than omitting it.
                        leaveDetails.put("firstLeaveType", null);
                    }
                    // The second leave type is always sent as 0.
                    leaveDetails.put("secondLeaveType", 0);
                    leaveDetails.put("reason",leave_reason_editText.getText().toString());
                    // Jackson writes into an in-memory buffer; the catch blocks only print the
                    // trace, so whatever bytes the buffer holds afterwards are what gets sent.
                    OutputStream out = new ByteArrayOutputStream();
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        mapper.writeValue(out, leaveDetails);
                    } catch (JsonGenerationException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The cast holds because out was created as a ByteArrayOutputStream just
                    // above. new String uses the platform default charset.
                    final byte[] data = ((ByteArrayOutputStream) out).toByteArray();
                    System.out.println(new String(data));


                    sendLeaveDetails(new String(data));
                }else{
                    ERPUtil.showToast(_activity,IconceptModel.context.getString(R.string.err_leave_reason));
                }


            }
        });

    }

    /**
     * Wraps the JSON as the single "KEY" parameter and posts it. The path is relative to
     * ERPModel.SERVER_URL: branch 12 and kid 345 give "12/leave/student/345/requestForLeave". If
     * the login, branch or kid is missing or has id 0, nothing is sent and no message is shown.
     */
    public void sendLeaveDetails(String leaveJson){
        String uri;
        HashMap<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("KEY", leaveJson);

        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null
                && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0
                && ERPModel.selectedKid != null && ERPModel.selectedKid.getId() != 0) {

            uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+ "/leave/student/" + ERPModel.selectedKid.getId() + "/requestForLeave";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqParamMap, true, "post").execute();
        }
    }

    /**
     * The reply must hold a "code" field; a missing one makes getString throw, which the catch
     * below only logs. An "error" code shows the server's "msg" as a toast.
     */
    private void setLeaveRequestDetails(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);

            LeaveRequestData leaveRequestData = null;

            if(jsonObject.getString("code").equals("error")){
                ERPUtil.showToast(_activity,jsonObject.getString("msg"));
            }
            else {
                // only an accepted request closes the form; after an error the reason stays to be sent again
                _activity.getSupportFragmentManager().popBackStack("Leave Reason", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // The whole reply is mapped onto LeaveRequestData, not just the "leaves" array. If
                // a success reply has no "leaves" key, null is stored on the kid, and
                // LeaveSummaryFragment.refresh then shows its not-found message.
                if (jsonObject.has("leaves")) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    leaveRequestData = objectMapper.readValue(response, LeaveRequestData.class);
                }

                ERPModel.selectedKid.setLeaveRequestData(leaveRequestData);
                // the history tab beside shows the new list
                for (Fragment fragment : _activity.getSupportFragmentManager().getFragments())
                    if (fragment instanceof LeaveSummaryFragment && fragment.getView() != null)
                        ((LeaveSummaryFragment) fragment).refresh();
            }
        }catch (Exception jsone){
            // Any parse or mapping failure ends here and is only logged; the user sees no message.
            CustomLogger.e("LeaveReasonFragment", "inside setLeaveRequestDetails()", jsone);
        }

    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // The reply can arrive after the fragment has lost its view or been detached; the guard
        // skips all UI work then.
        if(getView() != null && isAdded()) {
            if (uri.indexOf("requestForLeave") != -1) {
                // Marks this request path as answered in the shared responseMap before the body is
                // handled.
                ERPModel.responseMap.put(uri,true);
                setLeaveRequestDetails(response);
            }
        }
    }

    /**
     * Left empty; the loading dialog is shown by the no-argument showLoadingDialog further down.
     */
    @Override
    public void showLoadingDialog(String message) {

    }

    @Override
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String url, String response) {

    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        if(getView() != null && isAdded()) {
            // Only session-expiry messages get a dialog; other failures produce no feedback here.
            if (msg.contains(getString(R.string.session_expired))) {
                ERPUtil.showSessionExpiredDialog(_activity, msg);
            }
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String uri) {
        // Headers come from ERPUtil so that every request from this screen uses the same header
        // set.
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
}
