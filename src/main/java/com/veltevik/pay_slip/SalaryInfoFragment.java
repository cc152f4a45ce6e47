/*
 * Lets a staff member pick a payslip year and month and then download that payslip.
 * onActivityCreated requests the year list. Its response fills the year spinner, and each year
 * selection requests that year's months. The download button first posts a check request, and only
 * a success reply starts a file download with a notification. All server replies come back through
 * onResponseReceived, which tells them apart by text in the uri. The spinner listeners set _yearId
 * and _monthId, and the check and download requests then read those fields.
 */
package com.veltevik.pay_slip;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.DownloadFileTask;
import com.helper.ServerRequestTask;
import com.interfaces.DownloadFileListener;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.pay_slip.adapter.PaySlipSpinerAdapter;
import com.veltevik.pay_slip.model.Payslipmodel;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryInfoFragment extends BaseFragment implements ServerRequestListener, DownloadFileListener {

    /**
     * Names of the placeholder entries, which get id 100. The download click compares the selected
     * names against these to detect that no real year or month was chosen.
     */
    private static final String SELECT_MONTH="Select Month";
    private static final String SELECT_YEAR="Select Year";
    List<Payslipmodel> _yearList;
    List<Payslipmodel> _monthList;
    Spinner _yearSpinner;
    Spinner _monthSpinner;

    PaySlipSpinerAdapter _monthAdapter;

    Button downloadPayslip_btn;


    /**
     * Set by the spinner listeners from the selected entry's id, and sent by checkPaySlip and
     * downloadReceipt.
     */
    long _monthId;
    long _yearId;

    RelativeLayout _salaryLayout;
    ProgressBar _loadingBar;


    View _view;
    /**
     * Overwritten by each request. Replies are routed by the uri argument of onResponseReceived,
     * not by this field.
     */
    String _uri;

    /**
     * True until the first year selection callback, so the month request it triggers shows no
     * loading dialog. Later selections, made by the user, pass showLoading as true.
     */
    boolean _isSpinnerInitiating=true;
    CoordinatorLayout _coordinatorLayout;

    public SalaryInfoFragment() {
    }

    // the module's tab builds its fragment with the tab's title
    public SalaryInfoFragment(String tabTitle) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.fragment_pay_slip, container, false);
        _yearSpinner=(Spinner)_view.findViewById(R.id.spinner_year);
        _monthSpinner=(Spinner)_view.findViewById(R.id.spinner_month);
        downloadPayslip_btn=(Button)_view.findViewById(R.id.download_btn);

        _salaryLayout=(RelativeLayout)_view.findViewById(R.id.salary_layout);
        _loadingBar=(ProgressBar)_view.findViewById(R.id.loadingBar);
        _coordinatorLayout=(CoordinatorLayout)_view.findViewById(R.id.salary_coordinator_layout);
        return _view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

       // The year list is requested only when the logged-in parent has a branch with a nonzero id
       // and staffId is nonzero; otherwise the spinners get no adapters. Example: branch 7 and
       // staff 42 give "7/payslip/42/getYearListForPayslip".
       if(ERPModel.parentLoggedIn!=null&&ERPModel.parentLoggedIn.getBranch()!=null&&ERPModel.parentLoggedIn.getBranch().getBranchId()!=0&&ERPModel.staffId!=0){


           _uri=ERPModel.parentLoggedIn.getBranch().getBranchId()+"/payslip/"+ERPModel.staffId+"/getYearListForPayslip";


           fetchInfo(_uri,false);
       }
        downloadPayslip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outcomes are: both entries missing shows "Select year and month"; both real
                // sends the check; both placeholders shows "Select year and month"; exactly one
                // placeholder shows "Select month also".
                Payslipmodel selectedMonthObject=(Payslipmodel)_monthSpinner.getSelectedItem();
                Payslipmodel selectedYearObject=(Payslipmodel)_yearSpinner.getSelectedItem();

                if(selectedMonthObject!=null&&selectedYearObject!=null) {
                    if (!selectedMonthObject.getName().equals(SELECT_MONTH)&&!selectedYearObject.getName().equals(SELECT_YEAR)) {
                        if(ERPModel.parentLoggedIn!=null&&ERPModel.parentLoggedIn.getBranch()!=null&&ERPModel.parentLoggedIn.getBranch().getBranchId()!=0&&ERPModel.staffId!=0) {
                            _uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/payslip/" +ERPModel.staffId+"/"+ "getPayslipCheck";
                            checkPaySlip(_uri);
                        }
                    }else if(selectedMonthObject.getName().equals(SELECT_MONTH)&&selectedYearObject.getName().equals(SELECT_YEAR)){
                        Snackbar.make(_coordinatorLayout,"Select year and month",Snackbar.LENGTH_SHORT).show();
                    }else {
                        Snackbar.make(_coordinatorLayout,"Select month also",Snackbar.LENGTH_SHORT).show();

                    }
                }else{
                    Snackbar.make(_coordinatorLayout,"Select year and month",Snackbar.LENGTH_SHORT).show();
                }
            }

        });



        _yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes _yearList because the year adapter is built from that list. A
                // placeholder year still sends id 100. Example: year id 3 gives
                // ".../getMonthListBasedOnYear/3".
                _yearId=_yearList.get(i).getId();

                if(ERPModel.parentLoggedIn!=null&&ERPModel.parentLoggedIn.getBranch()!=null&&ERPModel.parentLoggedIn.getBranch().getBranchId()!=0&&ERPModel.staffId!=0) {
                    _uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/payslip/" + ERPModel.staffId + "/" + "getMonthListBasedOnYear" + "/" + _yearId;
                    fetchInfo(_uri,!_isSpinnerInitiating);
                }
                _isSpinnerInitiating=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        _monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes _monthList, which the month adapter is built from; the
                // placeholder yields 100.
                _monthId=_monthList.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.salary_info_title));
    }



    /**
     * Sends a GET request to the server to fetch data
     * @param uri
     */
    void fetchInfo(String uri, boolean showLoading) {
        // Plain GET with no parameters. The reply arrives in onResponseReceived with this uri.
        ServerRequestTask serverRequestTask = new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null,showLoading, "get");
        serverRequestTask.execute();
    }

    void checkPaySlip(String uri) {
        // Ids are sent as decimal strings, using whatever the spinners last set.
        HashMap<String, Object> reqParams = new HashMap<String, Object>();
        reqParams.put("yearId",Long.toString(_yearId));
        reqParams.put("monthId",Long.toString(_monthId));
		reqParams.put("json", true);
		ServerRequestTask serverRequestTask = new ServerRequestTask(this, ERPModel.SERVER_URL, uri, reqParams, true, "post");
		serverRequestTask.execute();
    }


    @Override
    public void onResponseReceived(String uri, String response) {
        // Drops replies that arrive after the fragment is detached or its view is gone, since
        // every branch below touches views.
        if (!isAdded() || getView() == null){
            return;
        }

        // The three checks are independent ifs keyed on substrings of the uri.
        if(uri.indexOf("getYearListForPayslip")!=-1){
            try{
                JSONObject jsonObject=new JSONObject(response);
                ObjectMapper  objectMapper=new ObjectMapper();

                final JSONArray jsonArray=jsonObject.getJSONArray("durationList");
                try {
                    _yearList=objectMapper.readValue(jsonArray.toString(),new TypeReference<ArrayList<Payslipmodel>>() {});
                    Payslipmodel payslipmodel=new Payslipmodel();

                    boolean isDefaultPresent=false;


                    // Each default entry is moved to the front. Example: [A, B, C] with C default
                    // becomes [C, A, B]. The later indexes are unaffected because entries after k
                    // keep their positions.
                    for (int k=0;k<_yearList.size();k++){
                        if (_yearList.get(k).getIsdefault()){
                           setDefaultYearOnTop(_yearList.get(k),k);
                           isDefaultPresent=true;
                        }
                    }

                    // With no default year, a "Select Year" placeholder goes first. A "Select
                    // Month" placeholder is appended to the month list, which is created if it was
                    // null. With a default year, the month list is left alone here and filled by
                    // the month response for the selected year.
                    if(!isDefaultPresent){
                        if(_monthList==null) {
                            _monthList = new ArrayList<Payslipmodel>();
                        }

                        payslipmodel.setId(100);
                        payslipmodel.setName(SELECT_YEAR);

                        if(_yearList==null){
                            _yearList=new ArrayList<Payslipmodel>();
                        }

                        _yearList.add(0,payslipmodel);

                        payslipmodel=new Payslipmodel();
                        payslipmodel.setId(100);
                        payslipmodel.setName(SELECT_MONTH);

                        _monthList.add(payslipmodel);
                    }


                    PaySlipSpinerAdapter yearAdapter=new PaySlipSpinerAdapter(_activity,_yearList);

                    _yearSpinner.setAdapter(yearAdapter);


                    // If a default year existed and no months were loaded earlier, the month
                    // spinner gets its adapter only from the month response.
                    if(_monthList!=null){
                        _monthAdapter=new PaySlipSpinerAdapter(_activity,_monthList);

                        _monthSpinner.setAdapter(_monthAdapter);
                    }



                    // Reached only after a successful parse; on a parse failure the loading bar
                    // and layout keep their previous visibility.
                    _loadingBar.setVisibility(View.GONE);
                    _salaryLayout.setVisibility(View.VISIBLE);
                }catch (IOException e){
                    e.printStackTrace();
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        if(uri.indexOf("getMonthListBasedOnYear")!=-1){
            try {
                JSONObject jsonObject=new JSONObject(response);
                ObjectMapper objectMapper=new ObjectMapper();
                final JSONArray jsonArray=jsonObject.getJSONArray("monthList");
                // The month list is replaced wholesale, and the placeholder at index 0 keeps the
                // first spinner entry non-real.
                _monthList=objectMapper.readValue(jsonArray.toString(),new TypeReference<ArrayList<Payslipmodel>>() {});

                Payslipmodel payslipmodel=new Payslipmodel();
                payslipmodel.setId(100);
                payslipmodel.setName(SELECT_MONTH);
                _monthList.add(0,payslipmodel);

                _monthAdapter=new PaySlipSpinerAdapter(_activity,_monthList);


                _monthSpinner.setAdapter(_monthAdapter);

                _loadingBar.setVisibility(View.GONE);
                _salaryLayout.setVisibility(View.VISIBLE);

            }catch (JSONException e){
                e.printStackTrace();
            }

            catch (JsonParseException e){
                e.printStackTrace();
            }
            catch (JsonMappingException e){
                e.printStackTrace();
            }
            catch (IOException e){
                e.printStackTrace();
            }

        }

        // Acts only when status, msg and code are all present. If status is true and code is
        // "success" (case-insensitive), the download starts. If status is false and code is
        // "error", the server's msg is shown. Any other combination does nothing.
        if (uri.contains("getPayslipCheck")){
            CustomLogger.d("SalaryInfoFragment",uri+" response--->"+response);
            try {
                JSONObject jsonObject=new JSONObject(response);
                if (jsonObject.has("status")&&(jsonObject.has("msg"))&&(jsonObject.has("code"))){
                    if (jsonObject.getBoolean("status")&&jsonObject.getString("code").equalsIgnoreCase("success")){
                        downloadReceipt();
                    }else if (!jsonObject.getBoolean("status")&&jsonObject.getString("code").equalsIgnoreCase("error")){
                        Snackbar.make(_coordinatorLayout,jsonObject.getString("msg"),Snackbar.LENGTH_SHORT).show();
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                // Malformed or mistyped JSON falls back to a generic message.
                Snackbar.make(_coordinatorLayout,"Some error occured",Snackbar.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Builds a new list with the default first and the rest in their old order, then reassigns
     * _yearList. The caller's loop therefore reads the reordered list on later iterations.
     */
    private void setDefaultYearOnTop(Payslipmodel defaultYear, int DefaultPositon) {

        List<Payslipmodel> payslipmodels=new ArrayList<>();
        payslipmodels.add(defaultYear);
        for (int i=0;i<_yearList.size();i++){
            if (i!=DefaultPositon){
                payslipmodels.add(_yearList.get(i));
            }

        }
        _yearList=payslipmodels;


    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return null;
    }

    @Override
    public void showLoadingDialog() {
        // Loading dialog handling is delegated to ERPUtil with the current activity.
        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }

    @Override
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String url, String response) {

    }

    @Override
    public void showLoadingDialog(String s) {

    }


    private void downloadReceipt() {
        // Same login guard as the other requests; without it nothing is downloaded and no message
        // appears.
        if(ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.staffId != 0) {


            // Unlike the check request, the ids go here as JSON numbers inside one string under
            // "KEY".
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("yearId", _yearId);
                jsonObject.put("monthId", _monthId);
            }catch (JSONException e){
                e.printStackTrace();
            }
            HashMap<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("KEY", jsonObject.toString());

            String uri = ERPModel.parentLoggedIn.getBranch().getBranchId()+"/payslip/"+ERPModel.staffId+"/downloadPayslip";
            // DownloadFileTask takes the full address, so the base URL is joined here rather than
            // passed separately as with ServerRequestTask.
            String url = ERPModel.SERVER_URL + uri;

            Bitmap icon = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.erp_launcher);
            NotificationManager mNotifyManager = (NotificationManager)
                    _activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds the "Downloading..." notification, with the app launcher icon as the large
            // icon, and passes it to the task with the notification manager.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_activity);
            mBuilder.setContentText("Downloading...")
                    .setLargeIcon(icon)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.download);
            mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
            // This fragment is passed as the listener, so the result arrives in
            // onDownloadResponse. The request is sent with "post".
            DownloadFileTask fileTask = new DownloadFileTask(_activity, url, reqMap, "", mNotifyManager, mBuilder, 10, this, "post");
            fileTask.execute();
            Snackbar.make(_coordinatorLayout,"Downloading....",Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadResponse(String response) {
        // The download task's response text is shown to the user as given.
        Snackbar.make(_coordinatorLayout,response,Snackbar.LENGTH_SHORT).show();

    }
}
