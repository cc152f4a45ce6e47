/*
 * Fetches fee collection statistics for the admin's selected branches and shows them as four rupee
 * figures and a monthly line chart. Control runs from onViewCreated to initView to callWebService,
 * which posts the request with this fragment as listener. The response is handled in
 * onResponseReceived, which parses the JSON and calls refresh, then setInfo, then createChart. The
 * chart is HTML built in memory and loaded into a WebView, whose page-finished callback closes the
 * loading dialog. The text views and WebView are bound in initView and must exist before a
 * response arrives.
 */
package com.rallatro.fee;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevia.model.BranchListType;
import com.helper.BaseFragment;
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrusteeFeeCollectionsFragment extends BaseFragment implements ServerRequestListener {
    private TextView _totCollections;
    private TextView _avgCollections;
    private TextView _minCollections;
    private TextView _maxCollections;

    StudentInfoListener _basicInfoListener;
    private View chart;
    /**
     * Last parsed statistics; setInfo reads every figure from it, so refresh sets it first.
     */
    private TrusteeFeeCollections _feeCollections;
    private String currentTab;
    private LinearLayout _linearLayout;
    private WebView _webView;
    private LinearLayout _chartContainer;

    public TrusteeFeeCollectionsFragment() {

    }

    public TrusteeFeeCollectionsFragment(String tabTittle) {
        currentTab = tabTittle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container is not used to resolve the root's layout
        // params.
        View view = inflater.inflate(R.layout.trustee_fee_collections, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView both binds views and starts the network request, so each newly created view
        // triggers a fresh fetch.
        initView(view);
    }

    private void initView(View view) {
        _totCollections = (TextView) view.findViewById(R.id.total_collections_amount);
        _avgCollections = (TextView) view.findViewById(R.id.average_collections_amount);
        _minCollections = (TextView) view.findViewById(R.id.minimum_amount);
        _maxCollections = (TextView) view.findViewById(R.id.maximum_amount);
        _chartContainer = (LinearLayout) view.findViewById(R.id.chart);
        _linearLayout = (LinearLayout) view.findViewById(R.id.analysis_layout);
        _webView = (WebView) view.findViewById(R.id.webView1);
        // Dismisses the loading dialog once the chart HTML has finished loading in the WebView.
        _webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("TrusteeFee", "onPageFinished: page loading finished");
                dismissLoadingDialog();
            }
        });
        callWebService();
    }

    /**
     * Endpoint path of the last request, built from the logged-in branch id.
     */
    private String uri;

    private void callWebService() {
        HashMap<String, Object> hashMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Nothing is sent unless the admin has a non-empty branch list.
        if(ERPModel.admin != null && ERPModel.admin.getBranchList() != null && ERPModel.admin.getBranchList().getBranchList() != null && ERPModel.admin.getBranchList().getBranchList().size() > 0) {
            List<BranchListType> branchList = ERPModel.admin.getBranchList().getBranchList();
            // Branches without a selection flag count as selected
            for (BranchListType branchListType : branchList) {
                // Example: branches with ids 5 (flag null), 7 (false) and 9 (true) produce the
                // array [5, 9].
                if (branchListType.getSelected() == null)
                    jsonArray.put(branchListType.getId());
                else if (branchListType.getSelected())
                    jsonArray.put(branchListType.getId());
            }
            try {
                // The request map carries one entry, KEY, whose value is the JSON text
                // {"branchIdList":[...]}.
                jsonObject.put("branchIdList", jsonArray);
                hashMap.put("KEY", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A branch id of 0 counts as absent, so no request goes out; with id 12 the path
            // becomes 12/institutionHome/getFeeDataAnalysis, sent as a post to
            // ERPModel.SERVER_URL.
            if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0) {
                uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/institutionHome/getFeeDataAnalysis";
                new ServerRequestTask(this, ERPModel.SERVER_URL, uri, hashMap, true, "post").execute();
            }
        }
    }

    public void refresh(TrusteeFeeCollections feeCollections) {
        _feeCollections = feeCollections;
        setInfo();
    }

    private void setInfo() {
        // Each figure is rounded by its getter, then comma-grouped and prefixed with the rupee
        // symbol.
        _totCollections.setText(ERPModel.rupeeSymbol + " " + ERPUtil.getCommaSeparated(_feeCollections.getTotal()));
        _avgCollections.setText(ERPModel.rupeeSymbol + " " + ERPUtil.getCommaSeparated(_feeCollections.getAverage()));
        _minCollections.setText(ERPModel.rupeeSymbol + " " + ERPUtil.getCommaSeparated(_feeCollections.getMin()));
        _maxCollections.setText(ERPModel.rupeeSymbol + " " + ERPUtil.getCommaSeparated(_feeCollections.getMax()));
        // With monthly points the chart is drawn; with a null or empty list the analysis layout is
        // hidden but keeps its space (INVISIBLE), and a centred message is added to the chart
        // container.
        if (_feeCollections.getMonthList() != null && _feeCollections.getMonthList().size() > 0) {
            createChart();
        } else {
            _linearLayout.setVisibility(View.INVISIBLE);
            TextView error = new TextView(_activity);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams.gravity = Gravity.CENTER;
            error.setLayoutParams(lparams);
            error.setGravity(Gravity.CENTER);
            error.setText("Collections details not found");
            _chartContainer.addView(error);
        }
    }

    // Renders the monthly collections as a Google Charts line chart in the WebView
    private void createChart() {
        ArrayList<List<String>> list = new ArrayList<>();
        for (GraphData data : _feeCollections.getMonthList()) {
            String[] dataArr = {data.getChartName(), data.getChartData() + ""};
            List<String> row = Arrays.asList(dataArr);
            list.add(row);
        }
        // The page is stitched from three parts: the fixed head and column setup, one row per
        // month, then the chart options and the target div.
        String content1 = "<html>\n" +
                "  <head>\n" +
                "    <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n" +
                "    <script type=\"text/javascript\">\n" +
                "      google.charts.load('current', {'packages':['corechart']});\n" +
                "      google.charts.setOnLoadCallback(drawChart);\n" +
                "\n" +
                "      function drawChart() {\n" +
                "\t  var data = new google.visualization.DataTable();\n" +
                "        data.addColumn('string', 'month');\n" +
                "      data.addColumn('number', 'Collections');\n" +
                "\n" +
                "      data.addRows([";

        StringBuilder value = new StringBuilder();
        for (GraphData data : _feeCollections.getMonthList()) {
            // JSONObject.quote turns the month name into a quoted, escaped JavaScript string; the
            // value is written as a Java double, for example ["Jan", 1500.0].
            value.append("          [" + JSONObject.quote(String.valueOf(data.getChartName())) + ", " + data.getChartData() + "],\n");
        }
        String content2 = value.toString();
        String content3 = "]);\n" +
                "\n" +
                "      var options = {\n" +
                "      \n" +
                "        vAxis: {\n" +
                "          title: 'Collections'\n" +
                "        },\n" +
                "        hAxis: {\n" +
                "         \n" +
                "                 title: 'Months'\n" +
                "        },\n" +
                "        backgroundColor: '#ffffff',\n" +
                "        curveType: 'function',\n" +
                "\t\tlegend: { position: 'none' }\n" +
                "        \n" +
                "      };\t\n" +
                "\n" +
                "      var chart = new google.visualization.LineChart(document.getElementById('chart_div'));\n" +
                "      chart.draw(data, options);\n" +
                "      }\n" +
                "    </script>\n" +
                "  </head>\n" +
                "  <body>\n" +
                "    <div id=\"chart_div\" style=\"width: 100%; height: 100%\"></div>\n" +
                "  </body>\n" +
                "</html>";
        String content = content1 + content2 + content3;

        WebSettings webSettings = _webView.getSettings();
        // The chart needs JavaScript, and it pulls the Google Charts loader from gstatic, so
        // rendering requires network access.
        webSettings.setJavaScriptEnabled(true);
        // A null base URL loads the page as local data; the chart script still comes from its
        // absolute https address.
        _webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    private void setFeeCollectionDetails(String response) {
        ObjectMapper objectMapper = null;
        JSONObject jsonObject;
        TrusteeFeeCollections trusteeFeeCollections = null;
        try {
            jsonObject = new JSONObject(response);
            // A server error is shown to the user as a toast with its msg, and nothing is parsed
            // further.
            if (jsonObject.getString("code").equals("error")) {
                ERPUtil.showToast(_activity, jsonObject.getString("msg"));
                return;
            }
            objectMapper = new ObjectMapper();
            // The same response text is then mapped onto TrusteeFeeCollections, ignoring unknown
            // keys.
            trusteeFeeCollections = objectMapper.readValue(response, TrusteeFeeCollections.class);
        } catch (Exception jsone) {
            CustomLogger.e("DashBoardActivity", "inside setStaffInfoDetails()", jsone);
        }
        if (trusteeFeeCollections == null)
            return;
        refresh(trusteeFeeCollections);
        Log.v("screenName", "Refreshing TrusteeFeeCollectionsFragment");
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // Only responses whose uri contains getFeeDataAnalysis are handled; the uri is first
        // recorded in ERPModel.responseMap as answered.
        if (uri.indexOf("getFeeDataAnalysis") != -1) {
            ERPModel.responseMap.put(uri, true);
            setFeeCollectionDetails(response);
        }
    }

    @Override
    public void showPaymentLoadingScreen(String url) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {

    }

    @Override
    public void showLoadingDialog(String url) {

    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        // Skips work when the fragment has no view or is detached, since getString needs an
        // attached context.
        if (getView() == null || !isAdded())
            return;
        // Only session-expiry messages, matched by the session_expired string resource, produce a
        // dialog; other errors are dropped without notice.
        if (msg.contains(getString(R.string.session_expired)))
            ERPUtil.showSessionExpiredDialog(_activity, msg);
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        // Headers for each request come from the shared ERPUtil helper for the given url.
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
}
