/*
 * Shows a staff member's transport details: pick-up and drop places with times, route, vehicle,
 * effective date and fee. Details cached on ERPModel.staff are shown at once; otherwise two GET
 * requests go out, one for the transport record and one for the GPS device list. Both answers
 * arrive in onResponseReceived, which tells them apart by URI, fills the views through setInfo and
 * caches the parsed record back on the staff. Failures of the main request replace the details
 * with an error message, while device-list failures are ignored.
 */
package com.veltevik.transport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.renvanix.model.Drop;
import com.renvanix.model.PickUp;
import com.renvanix.model.TransportFacility;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffTransportInfoFragment extends BaseFragment implements ServerRequestListener {
    TextView pickUpPlace,dropPlace,routeName,vehicle,effectiveDate,transportFee,textError;
    StudentInfoListener studentInfoListener;
    LinearLayout layout_details,loadingLayout,errorLayout;
    TransportFacility transportFacility;
    LinearLayout track_layout;
    Button track;
    View v;
    TextView dropTime;
    TextView pickUpTime;
    String uri;
    String currentTab;
    private String mDeviceUri;
    private String mDeviceId;
    /**
     * The framework recreates fragments through this constructor, so currentTab is then null.
     */
    public StaffTransportInfoFragment() {
    }
    public StaffTransportInfoFragment(String currentTab) {
        this.currentTab=currentTab;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views found here are used by setInfo and showErrorLayout, so those only work after
        // onCreateView has run.
        v=inflater.inflate(R.layout.fragment_transport_info,container, false);
        layout_details=(LinearLayout)v.findViewById(R.id.layout_details);
        routeName=(TextView)v.findViewById(R.id.routeName);
        pickUpPlace=(TextView)v.findViewById(R.id.pickUpPlace);
        dropPlace=(TextView)v.findViewById(R.id.dropPlace);
        vehicle=(TextView)v.findViewById(R.id.vehicle);
        effectiveDate=(TextView)v.findViewById(R.id.effectiveDate);
        transportFee=(TextView)v.findViewById(R.id.transportFee);
       
        loadingLayout=(LinearLayout)v.findViewById(R.id.loadingLayout);
        errorLayout=(LinearLayout)v.findViewById(R.id.errorLayout);
        textError=(TextView)v.findViewById(R.id.error);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Details stay hidden until setInfo has data to show.
        layout_details.setVisibility(View.GONE);
        // A cached facility skips the network entirely.
        if(ERPModel.staff != null && ERPModel.staff.getTransportFacility()!=null){
            setInfo(ERPModel.staff.getTransportFacility());
        } else{
            // Both branch id and staff id must be non-zero; otherwise no request is sent and
            // neither details nor an error are shown.
            if(ERPModel.parentLoggedIn!=null&& ERPModel.parentLoggedIn.getBranch()!=null
                    && ERPModel.parentLoggedIn.getBranch().getBranchId()!=0
                    &&  ERPModel.staffId!=0){
                // For branch 12 and staff 45 this gives
                // "12/transport/staff/45/getStaffTransportInfo".
                uri=ERPModel.parentLoggedIn.getBranch().getBranchId()+"/transport/staff/"+ERPModel.staffId+"/getStaffTransportInfo";
                mDeviceUri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/transport/staff/" + ERPModel.staffId + "/getGpsDeviceListStaff";
                // The two requests run independently and may answer in either order.
                new ServerRequestTask(this, ERPModel.SERVER_URL,uri,null,true,"get").execute();
                new ServerRequestTask(this, ERPModel.SERVER_URL,mDeviceUri,null,true,"get").execute();
            }
        }


    }

    /**
     * Called both from the cached path and from a parsed server response.
     */
    public void setInfo(TransportFacility transportFacility){
        layout_details.setVisibility(View.VISIBLE);
        PickUp pickUp=transportFacility.getPickUp();
        Drop drop=transportFacility.getDrop();
        // a staff member may have only a pick-up or only a drop
        if(pickUp!=null){
            // The route name comes only from the pick-up, so a drop-only record leaves it unset.
            routeName.setText(pickUp.getRoute());
            pickUpPlace.setText(pickUp.getName()+" at "+ERPUtil.changeTimeFormat(pickUp.getPickupTime()));
        }
        if(drop!=null)
            dropPlace.setText(drop.getName()+" at "+ERPUtil.changeTimeFormat(drop.getDropTime()));
        vehicle.setText(transportFacility.getVehicle());
        effectiveDate.setText(ERPUtil.changeDateFormat(transportFacility.getEffectiveDate()));
        // The larger of the two fees is shown: pick-up 500 and drop 300 shows 500; equal fees take
        // the drop branch, which prints the same value.
        if(pickUp!=null && (drop==null || pickUp.getFeeAmount()>drop.getFeeAmount())){
            transportFee.setText(""+pickUp.getFeeAmount());
        }else if(drop!=null){
            transportFee.setText(""+drop.getFeeAmount());
        }


        // Loading is hidden only on success; showErrorLayout hides it on failure.
        loadingLayout.setVisibility(View.GONE);
    }

    public void showErrorLayout(String error){
        layout_details.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.transport_title));
    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // Responses are routed by a substring of the request URI, matching the two URIs built in
        // onActivityCreated.
        if(uri.contains("getGpsDeviceListStaff")) {
            if (response != null) {
                try {
                    JSONObject deviceResponse = new JSONObject(response);
                    if (deviceResponse.has("imeiNo")) {
                        JSONArray deviceIds = deviceResponse.getJSONArray("imeiNo");
                        if (deviceIds != null && deviceIds.length() > 0) {
                            // Only the first device id in the "imeiNo" array is kept.
                            mDeviceId = (String) deviceIds.get(0);
                            System.out.println("Found the DeviceId of the Transport Device : " + mDeviceId);
                        }
                    }
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                    // A malformed device response is only logged and leaves the transport details
                    // untouched.
                    Log.v("JSON parsing Exception", "Some Error Occured while Parsing Transport Device Response");
                }
            }
        }else {
            try {
                // Any response other than the device list is treated as the transport record; a
                // "code" of "error" shows "Details Not Found".
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("code").equals("error")) {
                    showErrorLayout("Details Not Found");
                } else {
                    JSONObject transportJsonObject = jsonObject.getJSONObject("transportFacility");
                    String transportJson = transportJsonObject.toString();
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Jackson maps the nested "transportFacility" object onto TransportFacility.
                    TransportFacility transportFacility = objectMapper.readValue(transportJson, TransportFacility.class);
                    setInfo(transportFacility);
                    // Caching here lets the next visit take the direct path in onActivityCreated
                    // without a request.
                    if (ERPModel.staff != null)
                        ERPModel.staff.setTransportFacility(transportFacility);

                }

            } catch (JSONException e) {
                // Parse failures are only printed, so neither details nor an error message appear.
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Payment and message-dialog callbacks have no use on this screen and do nothing.
     */
    @Override
    public void showPaymentLoadingScreen(String uri) {

    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        // A failed device lookup returns early so it cannot replace the transport details with an
        // error screen.
        if(uri.contains("getGpsDeviceListStaff")){
            return;
        }
        showErrorLayout(msg);
    }

    @Override
    public void dismissPaymentLoadingScreen(String uri, String msg) {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public Map<String, String> getRequestHeaders(String url) {
        // Headers for both requests come from the shared helper.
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
