/*
 * Hosts the bus-tracking fragments and serves as their network listener. Replies to the requests
 * it starts come back through onResponseReceived or onExceptionOccured, told apart by
 * getRouteDetails or getGpsData in the uri. Route details are stored on ERPModel.selectedKid as
 * its BusTracking. GPS data is stored on the same kid, turned into ERPModel.estimatedTime and
 * isBusCrossed, and then handed to whichever fragment still has a view. Route details must be
 * stored before GPS data arrives, because the estimate reads them.
 */
package com.renvanix;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.renvanix.fragment.TransportContainerFragment;
import com.renvanix.fragment.TransportSummaryFragment;
import com.renvanix.geo.GPSData;
import com.renvanix.model.BusTracking;
import com.renvanix.model.CrossedStoppageDetails;
import com.renvanix.model.PickUp;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Bus tracking of the selected child: the summary, then the track-your-bus detail. Fetches the child's route
 * details for them, and the stops the bus has crossed on the run in runType (4 to school, 3 from school), again and
 * again while that run is live.
 */
public class TransportActivity extends AppCompatActivity implements StudentInfoListener, ServerRequestListener {

    /**
     * 30 000 ms, so the live run is asked for every 30 seconds.
     */
    private static final long LIVE_REFRESH_TIME = 30000;
    // the run asked for: 4 to school (pick-up), 3 from school (drop)
    public int runType;
    private final Handler timer = new Handler();
    private final Runnable liveRequest = new Runnable() {
        @Override
        public void run() {
            // Each run sends one request and reschedules itself, so a single removeCallbacks stops
            // the whole loop.
            requestToServer();
            timer.postDelayed(this, LIVE_REFRESH_TIME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        // a new visit: the summary finds its time window again
        ERPModel.isSummaryFragmentLive = false;
        // These flags and the estimate live in ERPModel's static fields, which outlive this
        // activity, so values from an earlier visit must be reset here.
        ERPModel.beforeLive = ERPModel.pickUpLive = ERPModel.afterPickup = ERPModel.dropLive = ERPModel.afterDrop = false;
        ERPModel.isBusCrossed = false;
        ERPModel.estimatedTime = "";
        // Not added to the back stack: the summary is the root, so Back from it leaves the
        // activity.
        showSupportFragment(new TransportSummaryFragment(), TransportSummaryFragment.class.getName(), false);
    }

    @Override
    protected void onDestroy() {
        // Without this, the loop would keep sending requests and calling back into a destroyed
        // activity.
        timer.removeCallbacks(liveRequest);
        super.onDestroy();
    }

    public void showSupportFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.replace(R.id.frameLayout, fragment, tag).commit();
    }

    @Override
    public void fetchInfo(String uri) {
        new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
    }

    // the crossed stops of the run in runType, today or on the day chosen in the detail
    public void requestToServer() {
        TransportContainerFragment detail = (TransportContainerFragment) getSupportFragmentManager()
                .findFragmentByTag(TransportContainerFragment.class.getName());
        Calendar day = Calendar.getInstance();
        // Only the Yesterday choice in the detail moves the day back; any other choice, or no
        // detail fragment, asks for today.
        if (detail != null && "Yesterday".equals(detail.spinner_selected_day))
            day.add(Calendar.DATE, -1);
        // Built from the branch id, transport, kid id, run type, the day as dd-MM-yyyy and
        // getGpsData; for branch 12, kid 7 and the pick-up run it starts 12/transport/7/4/.
        String uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/transport/" + ERPModel.selectedKid.getId()
                + "/" + runType + "/" + new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()) + "/getGpsData";
        new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, false, "get").execute();
    }

    // the run of the live window (ERPModel.before: to school), now and every LIVE_REFRESH_TIME
    public void startTimer() {
        runType = ERPModel.before ? 4 : 3;
        // Removing any pending run first keeps a second startTimer call from starting a second
        // loop; run then sends at once and schedules the next.
        timer.removeCallbacks(liveRequest);
        liveRequest.run();
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        TransportSummaryFragment summary = (TransportSummaryFragment) getSupportFragmentManager()
                .findFragmentByTag(TransportSummaryFragment.class.getName());
        TransportContainerFragment detail = (TransportContainerFragment) getSupportFragmentManager()
                .findFragmentByTag(TransportContainerFragment.class.getName());
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            if (uri.contains("getRouteDetails")) {
                // A reply without routeStoppages is not mapped; the summary shows the not-found
                // message instead.
                if (new JSONObject(response).has("routeStoppages")) {
                    ERPModel.selectedKid.setBusTracking(objectMapper.readValue(response, BusTracking.class));
                    // A fragment can be found yet have no view, before its view is made or after
                    // it is destroyed, so updates are skipped then.
                    if (summary != null && summary.getView() != null)
                        summary.setRouteDetails(ERPModel.selectedKid.getBusTracking());
                } else {
                    ERPModel.responseMap.put(uri, true);
                    if (summary != null && summary.getView() != null)
                        summary.showErrorLayout("Student Route Details not Found");
                }
            } else if (uri.contains("getGpsData")) {
                GPSData gpsData = objectMapper.readValue(response, GPSData.class);
                ERPModel.selectedKid.setGpsData(gpsData);
                // Reads the stored BusTracking; if route details are not there yet, the exception
                // is caught below, logged and shown as a toast.
                setEstimatedTime(gpsData);
                if (summary != null && summary.getView() != null)
                    summary.refresh();
                if (detail != null && detail.getView() != null)
                    detail.setEstimatedTime();
            }
        } catch (Exception e) {
            CustomLogger.e("TransportActivity", "inside onResponseReceived()", e);
            ERPUtil.showToast(this, "Some error occurred!");
        }
    }

    // when the bus crossed the child's stop, or when it will: its time there, late as much as at the last crossed stop
    private void setEstimatedTime(GPSData gpsData) {
        BusTracking busTracking = ERPModel.selectedKid.getBusTracking();
        PickUp home = busTracking.getTransportFacility().getPickUp();
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        CrossedStoppageDetails crossedHome = gpsData.getCrossedStopages().get(String.valueOf(home.getId()));
        // Crossed when the child's stop id is a key of the crossed stops; the shown time is then
        // the real crossing time.
        ERPModel.isBusCrossed = crossedHome != null;
        if (crossedHome != null) {
            ERPModel.estimatedTime = timeFormat.format(crossedHome.getCrossedTime());
            return;
        }
        // delay ends as the gap between crossing time and scheduled time at the last route stop
        // matched in map order, both measured through ERPUtil.getMilliSecs; with no matching stop
        // it stays 0 and the plain scheduled time is shown.
        long delay = 0;
        for (Map.Entry<String, CrossedStoppageDetails> crossed : gpsData.getCrossedStopages().entrySet())
            for (PickUp stop : busTracking.getRouteStoppages())
                if (String.valueOf(stop.getId()).equals(crossed.getKey()))
                    delay = ERPUtil.getMilliSecs(new SimpleDateFormat("HH:mm:ss").format(crossed.getValue().getCrossedTime()))
                            - ERPUtil.getMilliSecs(runType == 4 ? stop.getPickupTime() : stop.getDropTime());
        // Run type 4 reads pick-up times and any other value reads drop times, both here and for
        // the crossed stop above.
        ERPModel.estimatedTime = timeFormat.format(ERPUtil.getMilliSecs(runType == 4 ? home.getPickupTime() : home.getDropTime()) + delay);
    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        TransportSummaryFragment summary = (TransportSummaryFragment) getSupportFragmentManager()
                .findFragmentByTag(TransportSummaryFragment.class.getName());
        // Session expiry is recognised by the message text and is checked before every other case.
        if (msg.contains(getString(R.string.session_expired))) {
            ERPUtil.showSessionExpiredDialog(this, msg);
        } else if (uri.contains("getRouteDetails") && summary != null && summary.getView() != null) {
            summary.showErrorLayout(msg);
        } else {
            ERPUtil.showToast(this, msg);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return ERPUtil.getRequestHeaders(url);
    }

    @Override
    public void showLoadingDialog() {
        ERPUtil.showLoadingDialog(this, "Loading..");
    }

    @Override
    public void showLoadingDialog(String msg) {
    }

    @Override
    public void dismissLoadingDialog() {
        ERPUtil.dismissLoadingDialog(this);
    }

    @Override
    public void showPaymentLoadingScreen(String msg) {
    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {
    }
}
