/*
 * Loads a fee summary for the logged-in branch and the admin's selected branches, then shows it as
 * three amounts, a circular collection percentage and two lists. Once the view exists, initView
 * looks up every widget and starts a POST. The reply comes back through onResponseReceived and is
 * parsed by setFeeSummaryDetails into a TrusteeFeeSummary. That summary goes to refresh, which
 * stores it and lets setInfo fill the widgets. Server error replies only raise a toast, while
 * parse or request failures swap the main layout for the error layout; branch selection, the
 * server address and the response map all live in the shared ERPModel state.
 */
package com.rallatro.fee;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dorrevia.model.BranchListType;
import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.helper.BaseFragment;
import com.helper.CircularProgressBar;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrusteeFeeSummaryFragment extends BaseFragment implements ServerRequestListener{

    private TextView _totReceivables;
    private TextView _collectedReceivables;
    private TextView _defaultReceivables;
    /**
     * Last summary given to refresh; setInfo reads only this field, so it must be assigned before
     * setInfo runs.
     */
    private TrusteeFeeSummary _feeSummary;

    private ListView _defaultersAgeingLV;
    private ListView _collectionsPercentageLV;
    private ScrollView _scrollView;
    private TextView _defaultersError;
    private TextView _collectionsError;
    private TextView _percentage;

    private String currentTab, uri;
    private CircularProgressBar _circularProgressBar;
    private RoundCornerProgressBar _progressBarTotalReceivables;


    private SpeedometerGauge speedometer;
    private ProgressBar _progressBar;

    /** All the screen components related to  Error and Main layout**/
    private LinearLayout _errorLayout, _mainLayout;
    private TextView _errorTextView;

    StudentInfoListener _basicInfoListener;
    public TrusteeFeeSummaryFragment() {

    }

    public TrusteeFeeSummaryFragment(String tabTittle) {
        currentTab = tabTittle;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A host activity that does not implement StudentInfoListener makes this cast fail,
            // and the failure is rethrown with the activity's name in the message.
            _basicInfoListener = (StudentInfoListener)activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()+" must implement BasicInfoListener.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout's root is not attached here and its layout_
        // attributes are not resolved against the container.
        View view = inflater.inflate(R.layout.trustee_fee_summary, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
        _totReceivables = (TextView) view.findViewById(R.id.total_receivables_amount);
        _collectedReceivables = (TextView) view.findViewById(R.id.collected_amount);
        _defaultReceivables = (TextView) view.findViewById(R.id.default_amount);

        _defaultersError = (TextView) view.findViewById(R.id.defaulters_error);
        _collectionsError = (TextView) view.findViewById(R.id.coll_per_error);
        _progressBarTotalReceivables= (RoundCornerProgressBar) view.findViewById(R.id.progressBar);

        _defaultersAgeingLV = (ListView)view.findViewById(R.id.defaulters_ageing_list_view);
        _collectionsPercentageLV = (ListView) view.findViewById(R.id.collections_percentages_list_view);
        _scrollView = (ScrollView)view.findViewById(R.id.scroll_view);
        _circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circularProgressbar);

        _mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        _errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        _errorTextView = (TextView) view.findViewById(R.id.error_txt);
        // The request starts only after every widget reference is set, because the reply path
        // writes straight into them.
        callWebService();
    }

    /**
     * Builds the POST body and sends it only when the admin has at least one branch and the
     * logged-in branch id is non-zero; otherwise nothing is requested and the screen stays as
     * inflated. The body is a single "KEY" entry holding JSON text, e.g. branches 3 (flag null), 5
     * (true) and 7 (false) give {"branchIdList":[3,5]}.
     */
    private void callWebService(){
        HashMap<String,Object> params = new HashMap<String, Object>();
        JSONObject paramObject = new JSONObject();
        JSONArray branchIdList = new  JSONArray();

        if(ERPModel.admin!=null && ERPModel.admin.getBranchList()!=null
                && ERPModel.admin.getBranchList().getBranchList()!=null
                && ERPModel.admin.getBranchList().getBranchList().size()>0) {
            List<BranchListType> list = ERPModel.admin.getBranchList().getBranchList();
            // Branches without a selection flag count as selected
            for (BranchListType entry : list) {
                if(entry.getSelected()==null){
                    branchIdList.put(entry.getId());
                }
                else if (entry.getSelected()) {
                    branchIdList.put(entry.getId());
                }
            }

            try {
                paramObject.put("branchIdList", branchIdList);
                params.put("KEY", paramObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getBranch()!=null
                    && ERPModel.parentLoggedIn.getBranch().getBranchId()!=0) {
                // The path is the branch id followed by the endpoint, e.g. branch 12 gives
                // "12/institutionHome/getFeeDetails"; onResponseReceived matches on the
                // "getFeeDetails" part.
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId()
                        + "/institutionHome/" + "getFeeDetails";
                ServerRequestTask serverRequestTask = new ServerRequestTask(this,ERPModel.SERVER_URL , uri,
                        params, false, "post");
                serverRequestTask.execute();

            }
        }

    }

    /**
     * Public entry point that replaces the held summary and redraws; a null summary is stored but
     * leaves every widget unchanged.
     */
    public void refresh(TrusteeFeeSummary feeSummary) {
        _feeSummary = feeSummary;
        setInfo();
    }

    private void setInfo(){

        if(_feeSummary!=null)
        {
            _totReceivables
                    .setText(ERPModel.rupeeSymbol + " " + ERPUtil.getCommaSeparated(_feeSummary.getMax()));
            _collectedReceivables
                    .setText(ERPModel.rupeeSymbol + " " + ERPUtil.getCommaSeparated(_feeSummary.getCollected()));
            _defaultReceivables
                    .setText(ERPModel.rupeeSymbol + " " + ERPUtil.getCommaSeparated(_feeSummary.getDefaultCollection()));

            // Math.round gives the nearest whole percent before the cast, e.g. 72.5 becomes 73 and
            // 72.4 becomes 72.
            _circularProgressBar.setProgress((int) Math.round(_feeSummary.getPercentage()));
            _circularProgressBar.setProgressColor(_activity.getResources().getColor(R.color.colorPrimaryDark));
            _circularProgressBar.setProgressWidth(10);
            _circularProgressBar.showProgressText(true);
            _circularProgressBar.useRoundedCorners(true);


            // Each list is shown only when it has at least one row; a null or empty list shows its
            // error text instead and keeps whatever adapter was set before.
            if (_feeSummary.getAgeing() != null
                    && _feeSummary.getAgeing().size() > 0) {

                DynamicAdapter adapter = new DynamicAdapter(_activity, _feeSummary.getAgeing(),true);
                _defaultersAgeingLV.setAdapter(adapter);
                ERPUtil.setListViewHeightDynamically(_defaultersAgeingLV);
                _defaultersAgeingLV.setClickable(false);
                _defaultersAgeingLV.setFocusable(false);
                _defaultersAgeingLV.setDivider(null);
                _defaultersError.setVisibility(View.GONE);
            } else {
                _defaultersError.setVisibility(View.VISIBLE);
            }


            if (_feeSummary.getCollecPer() != null
                    && _feeSummary.getCollecPer().size() > 0) {

                DynamicAdapter CollPerAdapter = new DynamicAdapter(_activity, _feeSummary.getCollecPer(),false);
                _collectionsPercentageLV.setAdapter(CollPerAdapter);
                ERPUtil.setListViewHeightDynamically(_collectionsPercentageLV);
                _collectionsPercentageLV.setClickable(false);
                _collectionsPercentageLV.setFocusable(false);
                _collectionsPercentageLV.setDivider(null);
                _collectionsError.setVisibility(View.GONE);
            } else {
                _collectionsError.setVisibility(View.VISIBLE);
            }

            // Scrolls back to the top once the content above may have changed height.
            _scrollView.smoothScrollTo(0, 0);


            // The bar's scale is 0 to 100 and its fill is the constant 50, independent of the
            // summary's values.
            _progressBarTotalReceivables.setProgressColor(Color.parseColor("#189b52"));
            _progressBarTotalReceivables.setProgressBackgroundColor(Color.parseColor("#d3d3d3"));
            _progressBarTotalReceivables.setMax(100);
            _progressBarTotalReceivables.setProgress(50);

        }


    }

    /**
     * A "code" of "error" shows the server's "msg" as a toast and leaves the screen unchanged;
     * anything else is mapped in full onto TrusteeFeeSummary by Jackson. A missing "code" key,
     * invalid JSON or a mapping failure all land in the catch, which logs and shows the error
     * layout, so refresh runs only after a successful parse.
     */
    private void setFeeSummaryDetails(String json) {
        TrusteeFeeSummary feeSummary;
        try {

            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");

            if(code.equals("error")) {
                ERPUtil.showToast(_activity, jsonObject.getString("msg"));
                return;
            }
            ObjectMapper objectMapper = new ObjectMapper();
            feeSummary = objectMapper.readValue(json, TrusteeFeeSummary.class);

        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity",
                    "inside setStaffInfoDetails()", jsone);
            showErrorLayout("Some errors occurred!");
            return;
        }
        refresh(feeSummary);
        Log.v("screenName", "Refreshing TrusteeFeeSummaryFragment");
    }

    @Override
    public void onResponseReceived(String url, String response) {
        // Replies that arrive after the fragment lost its view or left its activity are ignored,
        // since the widgets and activity may no longer be usable.
        if(getView()==null || !isAdded())
            return;

        // Only replies whose URL contains "getFeeDetails" are handled, and the URL is recorded as
        // answered in the shared response map before parsing.
        if(url.indexOf("getFeeDetails")!=-1)
        {
            ERPModel.responseMap.put(url,true);
            setFeeSummaryDetails(response);
        }
    }

    @Override
    public void onExceptionOccured(String url, String Msg) {
        if(getView()==null || !isAdded())
            return;
        // A message containing the session-expired string opens the session dialog; every other
        // failure replaces the main layout with a generic error.
        if(Msg.contains(getString(R.string.session_expired)))
            ERPUtil.showSessionExpiredDialog(_activity, Msg);
        else
            showErrorLayout("Some error occurred!");
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }

    @Override
    public void showLoadingDialog() {

        ERPUtil.showLoadingDialog(_activity, "Loading..");
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(_activity);
    }


    /**
     * Payment progress and the message-taking loading variant are not used on this screen, so
     * these callbacks do nothing.
     */
    @Override
    public void showPaymentLoadingScreen(String method) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String response, String method) {

    }

    @Override
    public void showLoadingDialog(String message) {

    }

    /**
     * Hides the whole main layout, including any fee data already shown, and puts the given text
     * in the error layout; nothing in this class makes the main layout visible again.
     */
    private void showErrorLayout(String error){
        _mainLayout.setVisibility(View.GONE);
        _errorLayout.setVisibility(View.VISIBLE);
        _errorTextView.setText(error);
    }
}
