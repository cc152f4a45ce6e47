/*
 * Shows the selected child's transport details (route, pick-up and drop stops with times, vehicle,
 * effective date and fee) and decides whether a live-status map button appears. When the activity
 * is created, it builds two branch- and student-specific URIs and sends a GET request to each,
 * unless a facility is already held or the shared response map flags the transport URI. Both
 * replies arrive through onResponseReceived, which tells them apart by URI. The facility reply is
 * parsed into a TransportFacility plus route stops, from which the earliest and latest pick-up and
 * drop times are taken; the device reply fills the IMEI array. Each handler re-evaluates the live
 * button from these shared fields, so the outcome depends on what the other reply has already
 * stored.
 */
package com.renvanix.fragment;

import android.content.Intent;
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
import com.helper.CustomLogger;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.renvanix.TransportActivity;
import com.renvanix.model.Drop;
import com.renvanix.model.PickUp;
import com.renvanix.model.RouteStop;
import com.renvanix.model.TransportFacility;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportInfoFragment extends BaseFragment implements ServerRequestListener {

	View 				v;
	LinearLayout		loadingLayout;
	LinearLayout		errorLayout;
	LinearLayout layout_details, track_layout;
	TransportFacility 	transportFacility;
	String 				uri;
	private String 		mDeviceId;
	private String []	mDeviceImeis;
	Button				track;
	Button 				liveStatusBtn;
	TextView 			textError;
	TextView 			routeName;
	TextView 			pickUpPlace;
	TextView 			dropPlace;
	TextView 			vehicle;
	TextView 			pickUpTime;
	TextView 			dropTime;
	TextView 			effectiveDate;
	TextView 			transportFee;
	private String 		mDeviceUri;
	private List<RouteStop> mRouteStops;
	/**
	 * Earliest and latest stop times in milliseconds from ERPUtil.getMilliSecs, reset to null on
	 * every facility parse; null means no usable time for that leg, which keeps that leg from
	 * enabling the live button.
	 */
	private Long mFirstPickUpTime, mLastPickUpTime, mFirstDropTime, mLastDropTime;
	String currentTab;
	/**
	 * Written only by isGpsActivated when it returns true, and read by the live-status click
	 * handler to choose which stop name to mark; it defaults to false, which selects the drop
	 * stop.
	 */
	boolean isPickup;

	public TransportInfoFragment(String tabTittle) {
		this.currentTab = tabTittle;
	}
	/**
	 * Android recreates fragments through the no-argument constructor, in which case currentTab
	 * stays null.
	 */
	public TransportInfoFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// attachToRoot is false because the framework attaches the returned view itself.
		v = inflater.inflate(R.layout.fragment_transport_info, container, false);

		layout_details = (LinearLayout) v.findViewById(R.id.layout_details);
		routeName = (TextView) v.findViewById(R.id.routeName);
		pickUpPlace = (TextView) v.findViewById(R.id.pickUpPlace);
		dropPlace = (TextView) v.findViewById(R.id.dropPlace);
		vehicle = (TextView) v.findViewById(R.id.vehicle);
		effectiveDate = (TextView) v.findViewById(R.id.effectiveDate);
		transportFee = (TextView) v.findViewById(R.id.transportFee);
		loadingLayout = (LinearLayout) v.findViewById(R.id.loadingLayout);
		errorLayout = (LinearLayout) v.findViewById(R.id.errorLayout);
		textError = (TextView) v.findViewById(R.id.error);
		liveStatusBtn = (Button) v.findViewById(R.id.live_status_btn);
		track_layout = (LinearLayout) v.findViewById(R.id.track_layout);
		track = (Button) v.findViewById(R.id.track);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// For branch 12 and kid 34 this yields "12/profile/34/transport".
		uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/profile/"+
				ERPModel.selectedKid.getId() + "/transport";
		// The "getGpsDeviceListStudent" suffix is the marker onResponseReceived and
		// onExceptionOccured use to recognise the device reply.
		mDeviceUri= ERPModel.parentLoggedIn.getBranch().getBranchId()+"/transport/student/"+ERPModel.selectedKid.getId()+"/getGpsDeviceListStudent";

		// Details stay hidden until setInfo makes them visible.
		layout_details.setVisibility(View.GONE);


		if (transportFacility != null) {
			setInfo(transportFacility);
		} else if (ERPModel.responseMap.get(uri) != null && ERPModel.responseMap.get(uri)) {
			showErrorLayout("Student Transport Details not Found");
		} else {
			new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
			// The device list is fetched only in this branch, so a held facility reuses whatever
			// IMEIs are already stored.
			new ServerRequestTask(this, ERPModel.SERVER_URL, mDeviceUri, null, true, "get").execute();
		}

		// the module's bus-tracking feature, unless the school restricts it
		List<Integer> restrictedFeatures = ERPModel.parentLoggedIn.getFeatureConfig();
		// A null restriction list leaves tracking visible; the layout is hidden only when the
		// bus-track feature number appears in the list.
		track_layout.setVisibility(restrictedFeatures != null && restrictedFeatures.contains(ERPModel.featureConfig.BUS_TRACK.getFeatureNo()) ? View.GONE : View.VISIBLE);
		track.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(_activity, TransportActivity.class));
			}
		});

			liveStatusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TransportMapFragment transportMapFragment = new TransportMapFragment();
					// With no route stops the map receives the list unchanged, which may be null
					// or empty.
					if (mRouteStops != null && mRouteStops.size() > 0) {
						String routeName = "";
						if (isPickup && transportFacility.getPickUp() != null) {
							routeName = transportFacility.getPickUp().getName();
						} else {
							if (transportFacility.getDrop() != null)
								routeName = transportFacility.getDrop().getName();
						}
						for (int i = 0; i < mRouteStops.size(); i++) {
							RouteStop routeStop = mRouteStops.get(i);
							// Matching is by name, so every stop sharing the student's stop name
							// is flagged.
							if (routeStop != null && routeStop.getName().equals(routeName)) {
								routeStop.setStudentStop(true);
							}
							mRouteStops.set(i, routeStop);
						}
					}
					transportMapFragment.setMapDetails(mRouteStops, mDeviceImeis);
					_onNavigationListener.onShowFragment(transportMapFragment,
							TransportMapFragment.class.getName(), true, false, false);
				}
			});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the title is reapplied whenever this fragment returns to the
		// foreground.
		_activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.transport_title));
	}

	public void refresh() {
		refresh(transportFacility);
	}

	/**
	 * Replaces the held facility; null shows the not-found error instead of details.
	 */
	public void refresh(TransportFacility tf) {
		transportFacility = tf;
		if (transportFacility != null) {
			setInfo(transportFacility);
		} else {
			showErrorLayout("Student Transport Details not Found");
		}
	}

	public void setInfo(TransportFacility transportFacility) {
		PickUp pickUp  = transportFacility.getPickUp();
		Drop drop = transportFacility.getDrop();
		// a student may have only a pick-up or only a drop
		if (pickUp != null) {
			routeName.setText(pickUp.getRoute());
			pickUpPlace.setText(pickUp.getName() +" at "+ ERPUtil.changeTimeFormat(pickUp.getPickupTime()));
		}
		if (drop != null)
			dropPlace.setText(drop.getName() +" at "+ ERPUtil.changeTimeFormat(drop.getDropTime()));
		vehicle.setText(transportFacility.getVehicle());
		effectiveDate.setText(ERPUtil.changeDateFormat(transportFacility.getEffectiveDate()));
		// The larger fee wins: pick-up 500 and drop 300 shows 500, pick-up 300 and drop 500 shows
		// 500, and equal amounts take the drop branch with the same value.
		if (pickUp != null && (drop == null || pickUp.getFeeAmount() > drop.getFeeAmount())) {
			transportFee.setText(""+pickUp.getFeeAmount());
		} else if (drop != null) {
			transportFee.setText(""+drop.getFeeAmount());
		}

		layout_details.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}


	public void showErrorLayout(String error) {
		layout_details.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		textError.setText(error);
	}

	/**
	 * Parses the facility reply into a local facility that shadows the field; the field changes
	 * only through the final refresh call, after the live button has been decided.
	 */
	private void setTransportInfo(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			TransportFacility transportFacility = null;
			boolean ifGpsDeviceIntegrated = false;
			if (jsonObject.has("transportFacility")) {
				JSONObject studentJsonObject = jsonObject.getJSONObject("transportFacility");
				String studentJsonString = studentJsonObject.toString();
				ObjectMapper objectMapper = new ObjectMapper();
				transportFacility = objectMapper.readValue(studentJsonString, TransportFacility.class);
			}
			if (jsonObject.has("ifGpsDeviceIntegrated")) {
				ifGpsDeviceIntegrated = jsonObject.getBoolean("ifGpsDeviceIntegrated");
			}
			// Cleared first so times from an earlier reply cannot keep the button enabled.
			mFirstPickUpTime = null;
			mLastPickUpTime = null;
			mFirstDropTime = null;
			mLastDropTime = null;
			if (jsonObject.has("routeStopages")) {
				JSONArray jsonArray = jsonObject.getJSONArray("routeStopages");
				if (jsonArray != null && jsonArray.length() > 0) {
					ObjectMapper objectMapper = new ObjectMapper();
					mRouteStops = objectMapper.readValue(jsonArray.toString(), new TypeReference<ArrayList<RouteStop>>() {
					});
					long time;
					if (mRouteStops != null && mRouteStops.size() > 0) {
						// Pick-up times count only if the student has a pick-up with a time; stops
						// at 07:10, 07:40 and 07:25 give a first time of 07:10 and a last time of
						// 07:40.
						for (RouteStop routeStop : mRouteStops) {
							if (transportFacility != null && transportFacility.getPickUp() != null && transportFacility.getPickUp().getPickupTime() != null && routeStop.getPickupTime() != null) {
								time = ERPUtil.getMilliSecs(routeStop.getPickupTime());
								if (mFirstPickUpTime == null) {
									mFirstPickUpTime = time;
									mLastPickUpTime = time;
								}
								if (time < mFirstPickUpTime) {
									mFirstPickUpTime = time;
								}
								if (time > mLastPickUpTime) {
									mLastPickUpTime = time;
								}
							}
						}
					}
					if (mRouteStops != null && mRouteStops.size() > 0) {
						for (RouteStop routeStop : mRouteStops) {
							if (transportFacility != null && transportFacility.getDrop() != null && transportFacility.getDrop().getDropTime() != null && routeStop.getDropTime() != null) {
								time = ERPUtil.getMilliSecs(routeStop.getDropTime());
								if (mFirstDropTime == null) {
									mFirstDropTime = time;
									mLastDropTime = time;
								}
								if (time < mFirstDropTime) {
									mFirstDropTime = time;
								}
								if (time > mLastDropTime) {
									mLastDropTime = time;
								}
							}
						}
					}
				}
			}
			if (transportFacility != null) {
				transportFacility.setIfGpsDeviceIntegrated(ifGpsDeviceIntegrated);
			}
			// The button needs at least one IMEI, the integration flag and an active window for a
			// leg; the pick-up check runs first, so the drop window is tested only when pick-up is
			// not active.
			if (mDeviceImeis != null && mDeviceImeis.length > 0 && ifGpsDeviceIntegrated && transportFacility != null && (
					(transportFacility.getPickUp() != null && mFirstPickUpTime != null && isGpsActivated(mFirstPickUpTime, mLastPickUpTime,true)) ||
							(transportFacility.getDrop() != null && mFirstDropTime != null && isGpsActivated(mFirstDropTime, mLastDropTime,false)))) {
				liveStatusBtn.setVisibility(View.VISIBLE);
			} else {
				liveStatusBtn.setVisibility(View.GONE);
			}
			refresh(transportFacility);
			Log.v("screenName", "Refreshing TransportInfoFragment");
		} catch(Exception jsonE) {
			CustomLogger.e("DashBoardActivity", "inside setTransportInfo()", jsonE);
			showErrorLayout("Some error occurred!");
		}
	}

	@Override
	public void onResponseReceived(String uri, String response) {
		if(uri.contains("getGpsDeviceListStudent")) {
			if (response != null) {
				try {
					JSONObject deviceResponse = new JSONObject(response);
					if (deviceResponse.has("imeiNo")) {
						JSONArray deviceIds = deviceResponse.getJSONArray("imeiNo");
						if (deviceIds != null && deviceIds.length() > 0) {
							//Get the first device only for now
							mDeviceId = (String) deviceIds.get(0);
							mDeviceImeis = new String[deviceIds.length()];
							for (int i = 0; i < deviceIds.length(); i++) {
								mDeviceImeis[i] = (String) deviceIds.get(i);
							}
							// If the facility has not been parsed yet, the button is decided later
							// by setTransportInfo, which checks the IMEIs stored here.
							if(transportFacility != null) {
								if(transportFacility.isIfGpsDeviceIntegrated() && ((transportFacility.getPickUp() != null && mFirstPickUpTime != null && isGpsActivated(mFirstPickUpTime, mLastPickUpTime,true)) ||
										(transportFacility.getDrop() != null && mFirstDropTime != null && isGpsActivated(mFirstDropTime, mLastDropTime,false)))) {
									liveStatusBtn.setVisibility(View.VISIBLE);
								} else {
									liveStatusBtn.setVisibility(View.GONE);
								}
							}
							System.out.println("Found the DeviceId of the Transport Device : " + mDeviceId);
						}
					}
				} catch (JSONException jsone) {
					jsone.printStackTrace();
					Log.v("JSON parsing Exception", "Some Error Occured while Parsing Transport Device Response");
				}
			}
		} else {
			// The view must be attached because setTransportInfo updates views; only transport
			// URIs without "getRouteDetails" are handled.
			if (getView() != null && isAdded() && uri.indexOf("transport") != -1 && uri.indexOf("getRouteDetails") == -1) {
				setTransportInfo(response);
			}
		}
	}

	@Override
	public void onExceptionOccured(String uri, String msg) {
		// A device-list failure is ignored, so the button keeps its current state; other failures
		// show either the session-expired dialog or the message.
		if(!uri.contains("getGpsDeviceListStudent")) {
			if (getView() != null && isAdded()) {
				if (msg.contains(getString(R.string.session_expired))) {
					ERPUtil.showSessionExpiredDialog(_activity, msg);
				} else {
					showErrorLayout(msg);
				}
			}
		}
	}

	@Override
	public Map<String,String> getRequestHeaders(String url) {
		return ERPUtil.getRequestHeaders(url);
	}

	@Override
	public void showLoadingDialog() {
		ERPUtil.showLoadingDialog(_activity, "Loading..");
	}
	@Override
	public void showLoadingDialog(String msg) {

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
	public void onDestroyView() {
		ERPUtil.makeModuleNotificationAsSeen(_activity,"StudentTransportFacility");
		// Cleared so that a recreated view fetches fresh data instead of redisplaying the old
		// facility.
		this.transportFacility = null;
		super.onDestroyView();
	}

	/**
	 * The parameters are the first and last stop times of one leg, and the window runs from 30
	 * minutes (1,800,000 ms) before the first to 30 minutes after the last, exclusive; for 07:10
	 * and 07:40 that is 06:40 to 08:10.
	 */
	private boolean isGpsActivated(long pickupTime, long dropTime, boolean isPickup) {
		long beforeTime = pickupTime - (1000*60*30); //30 minutes before
		long afterTime = dropTime + (1000*60*30); //30 minutes after
		long currentTime = System.currentTimeMillis();
		if(currentTime > beforeTime && currentTime < afterTime) {
			this.isPickup=isPickup;
			return true;
		} else {
			return false;
		}
	}
}
