/*
 * Shows a Google Map with a marker for each route stop and a bus marker that follows live
 * positions pushed over a Socket.IO connection. The host must call setMapDetails before the map
 * becomes ready and before the socket connects, because onMapReady reads the stops and the connect
 * handler reads the first device id. Each live location event passes through
 * mLocationUpdateListener, which measures the gap since the previous event and schedules
 * handleLocationUpdate on a Handler. handleLocationUpdate places the bus marker on the first fix
 * and later slides it with animateMarker, which turns it through rotateMarker and recentres the
 * camera when the slide ends. The timing fields are shared by the socket listener, the delayed
 * runnables and the animation callbacks.
 */
package com.renvanix.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.helper.BaseFragment;
import com.home.HomeActivity;
import com.resources.erp.R;
import com.renvanix.model.RouteStop;
import com.utils.ERPModel;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportMapFragment extends BaseFragment implements OnMapReadyCallback{
    private static final String SOCKET_LOG = "socketLog";
    private static final String ADD_USER_EVENT = "adderpuser";
    private static final String LIVE_LOCATION_EVENT = "livelocation";
    ImageView mBackBtn;
    private GoogleMap mMap;
    private Socket mSocket;
    private List<RouteStop> mRouteStops;
    private String[] mDeviceIds;
    private LatLng mBusLocation, mPreviousBusLocation;
    private long mAnimationDuration, mPreviousSysTime;
    private boolean mIsPickup;
    private Marker mBusMarker;
    /**
     * Stays -1 until onMapLoaded reads the real zoom, and is kept current by the camera idle
     * listener so that recentring after each slide keeps the user's zoom.
     */
    private float mZoomLevel = -1;
    /**
     * Gap in milliseconds between location events; above it, the slide uses a fixed 25 second base
     * instead of the measured gap.
     */
    private static long M_RESET_TIME = 30000;
    /**
     * All in milliseconds: the pending time of queued slides, and either the start time of the
     * last handled update or 0 once a slide has finished.
     */
    private long mLocationUpdateTime = 0, mPastLocationUpdateTime = 00, mAnimationElapsedTime = 0;
    /**
     * Set while a rotation runs, so rotateMarker ignores new turns until the current one reaches
     * its target.
     */
    private boolean isMarkerRotating = false;

    /**
     * Bound to the looper of the thread that creates the fragment, so delayed location updates run
     * on that thread.
     */
    private Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transport_map, container, false);
        mBackBtn = view.findViewById(R.id.back_btn);

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, so the stop markers appear only once the map is available.
        mapFragment.getMapAsync(this);
        ((HomeActivity)getActivity()).mToolbar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _activity.onBackPressed();
            }
        });

        //Socket connection
        try {
            IO.Options options = new IO.Options();
            // Socket.IO endpoint path on the tracking server; the library's default path is not
            // used here.
            options.path = "/livetracking/socket.io";
            // If the URL is malformed, the exception is only printed and mSocket stays null, so
            // the next call throws.
            mSocket = IO.socket(ERPModel.TRACKING_URL, options);
        } catch (URISyntaxException e) {e.printStackTrace();}
        // Adds the session cookie and device header to every transport request
        mSocket.io().on("transport", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                // Fires for each transport the manager creates, so the headers are also added
                // after reconnects and transport upgrades.
                Transport transport = (Transport) args[0];

                // The header map is filled in place just before each HTTP request of the
                // transport.
                transport.on("requestHeaders", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        @SuppressWarnings("unchecked")
                        Map<String, List<String>> headers = (Map<String, List<String>>) args[0];

                        List<String> cookie_head = Arrays.asList("NLPSESSIONID=SESSION_ID_PLACEHOLDER;authToken=AUTH_TOKEN_PLACEHOLDER;");
                        headers.put("Cookie", cookie_head);

                        headers.put("Source-Device", Arrays.asList("erpmobile"));

                    }
                });
            }
        });

        // Registers the bus device on connect by sending a one-element JSON array holding its
        // first device id; for id "123" the payload is [{"imei":"123"}]. mDeviceIds must be set
        // and non-empty by then.
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Connection has been established");
                Object[] deviceArr = new Object[1];
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("imei", mDeviceIds[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deviceArr[0] = jsonObject.toString();
                String device = "{\"data\": \""+mDeviceIds[0]+"\"}";
                String[] js = {device};
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray.put(0, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mSocket.emit(ADD_USER_EVENT, jsonArray);
            }
        });

        mSocket.on(LIVE_LOCATION_EVENT, mLocationUpdateListener);

        // Socket callbacks arrive off the UI thread, so the toast is posted with runOnUiThread,
        // and only while the view is still attached.
        mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Socket Connection has been Disconnection disconnected");
                if(getView() != null && isAdded() && !_activity.isFinishing()){
                    _activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(_activity, "Unable to Reach our Servers", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        // Connects only after every listener is registered, so the connect event and early
        // location events are not missed.
        mSocket.connect();
    }

    /**
     * Must run before the map is ready and before the socket connects; both arrays are kept by
     * reference.
     */
    public void setMapDetails(List<RouteStop> routeStops, String[] deviceIds){
        this.mRouteStops = routeStops;
        this.mDeviceIds = deviceIds;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(_activity, R.raw.maptype_gray));

        List<Marker> markers = new ArrayList<>();

        // Stops missing either coordinate are skipped; coordinate text that is not numeric makes
        // Double.valueOf throw.
        if(mRouteStops != null && mRouteStops.size() > 0) {
            for (int i = 0; i < mRouteStops.size(); i++) {
                RouteStop routeStop = mRouteStops.get(i);
                if(routeStop.getLatitude() != null && routeStop.getLongitude() != null) {
                    LatLng latLng = new LatLng(Double.valueOf(routeStop.getLatitude()), Double.valueOf(routeStop.getLongitude()));
                    int drawable = R.drawable.nextstop_pointer;
                    if (routeStop.isStudentStop())
                        drawable = R.drawable.studentstop_pointer;
                    Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(routeStop.getName()).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(drawable)));
                    markers.add(marker);
                }
            }
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker mark : markers) {
            builder.include(mark.getPosition());
        }
        CameraUpdate cu = null;
        // Bounds are fitted only for two or more stops; with zero or one the camera keeps its
        // default position. The call uses a 300 by 300 pixel area with no padding.
        if(markers.size() > 1)
            cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 300, 300, 0);
        final CameraUpdate cameraUpdate = cu;
        mMap.setMaxZoomPreference(19.0f);
        mMap.setMinZoomPreference(3.0f);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // The fit is applied once the map has loaded, and the resulting zoom becomes the level
        // used for later recentring.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if(cameraUpdate != null)
                    mMap.moveCamera(cameraUpdate);
                mZoomLevel = mMap.getCameraPosition().zoom;
            }
        });
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if(mMap.getCameraPosition().zoom != mZoomLevel)
                    mZoomLevel = mMap.getCameraPosition().zoom;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity)getActivity()).mToolbar.setVisibility(View.VISIBLE);
        // Stops location and disconnect callbacks from reaching a view that is gone before the
        // connection is closed.
        mSocket.off(LIVE_LOCATION_EVENT, mLocationUpdateListener);
        mSocket.off(Socket.EVENT_DISCONNECT);
        mSocket.disconnect();
    }

    /**
     * Each event queues its update behind any slide still running. With the last update handled at
     * 10000, 5000 ms of slides pending, and a new event at 12000 after one at 10000: gap 2000,
     * elapsed 2000; 5000 > 2000, so the update waits 3000 ms and the pending total becomes 7000.
     * Otherwise the pending total resets to the gap and the update runs at once.
     */
    private Emitter.Listener mLocationUpdateListener = new Emitter.Listener(){
        @Override
        public synchronized void call(final Object... args) {
            if(getView() != null && isAdded() && !_activity.isFinishing()) {
                if (mBusLocation == null) {
                    mPastLocationUpdateTime = 0;
                    mPreviousSysTime = 0;
                }
                long currentTime = System.currentTimeMillis();
                System.out.println(SOCKET_LOG + " Update Time is " + currentTime);
                // On the first event mPreviousSysTime is 0, so the gap equals the whole clock
                // value, which is later taken as longer than M_RESET_TIME.
                long currentLocationUpdate = currentTime - mPreviousSysTime;
                mPreviousSysTime = currentTime;
                // Turns the stored start time of the last handled update into the time since then;
                // a stored 0 yields the current clock value.
                mAnimationElapsedTime = mPreviousSysTime - mAnimationElapsedTime;
                long timerTime = 0;
                if(mPastLocationUpdateTime > currentLocationUpdate && mAnimationElapsedTime != 0) {
                    timerTime = mPastLocationUpdateTime - mAnimationElapsedTime;
                    mPastLocationUpdateTime += currentLocationUpdate;
                }
                else{
                    mPastLocationUpdateTime = currentLocationUpdate;
                }
                System.out.println(SOCKET_LOG+" Timer Time is : "+timerTime);
                // A zero gap, from two events in the same millisecond, drops the second update.
                if(currentLocationUpdate > 0)
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleLocationUpdate(args, currentLocationUpdate);
                        }
                    }, timerTime);
            }
        }
    };

    /**
     * Runs on the Handler's thread and hands marker work to the UI thread. The slide always starts
     * from the previous destination, so a missed update makes the marker jump rather than drift.
     */
    private synchronized void handleLocationUpdate(Object[] args, final long updateTime){
        mAnimationElapsedTime = System.currentTimeMillis();
        if(mBusLocation == null){
            mPastLocationUpdateTime = 0;
        }
        mBusLocation = mPreviousBusLocation;
        if(args.length > 0) {
            double latitude = -1, longitude = -1;
            // The payload must be a JSONObject; any other type throws a ClassCastException.
            JSONObject locationUpdate = (JSONObject) args[0];
            // If parsing throws, any coordinate not yet read stays at -1.
            if (locationUpdate != null && locationUpdate.has("latitude") && locationUpdate.has("longitude")) {
                try {
                    latitude = locationUpdate.getDouble("latitude");
                    longitude = locationUpdate.getDouble("longitude");
                    System.out.println(SOCKET_LOG+" New Location, Latitude: " + latitude + " Longitude: " + longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final LatLng newLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                // First fix: adds the bus marker with a fixed starting rotation and zooms to 16.5
                // around it, with no slide.
                if(mBusLocation == null){
                    mBusLocation = newLocation;
                    mPreviousBusLocation = newLocation;
                    mLocationUpdateTime += updateTime;
                    mPastLocationUpdateTime = 0;
                    mAnimationElapsedTime = 0;
                    _activity.runOnUiThread(new Runnable() {
                        public void run() {
                            mBusMarker = mMap.addMarker(new MarkerOptions().position(mBusLocation).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon)));
                            mBusMarker.setRotation(186);
                            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(mBusLocation, 16.5f);
                            mMap.animateCamera(yourLocation);
                        }});
                }
                else{
                    // Slides take 95% of the gap, leaving slack before the next event. A gap over
                    // 30 s gives 25000 * 0.95 = 23750 ms; a 4000 ms gap gives 3800 ms. The long
                    // multiply truncates the result.
                    if(updateTime > M_RESET_TIME){
                        mAnimationDuration = 25 * 1000;
                        mAnimationDuration *= 0.95;
                        _activity.runOnUiThread(new Runnable() {
                            public void run() {
                                animateMarker(mBusLocation, newLocation, mBusMarker, updateTime);
                                // Updated on the UI thread after the slide starts, so the next
                                // update starts from this destination.
                                mPreviousBusLocation = newLocation;
                            }});
                    }
                    else{
                        mAnimationDuration = updateTime;
                        mAnimationDuration *= 0.95;
                        _activity.runOnUiThread(new Runnable() {
                            public void run() {
                                animateMarker(mBusLocation, newLocation, mBusMarker, updateTime);
                                mPreviousBusLocation = newLocation;
                            }
                        });
                    }
                    mLocationUpdateTime += updateTime;
                }
            }
        }
    }

    /**
     * Takes the duration from mAnimationDuration at call time, not from updateTime. Nothing
     * happens while the bus marker is still null.
     */
    public synchronized void animateMarker(LatLng src, LatLng destination, Marker marker, long updateTime) {
        if (marker != null) {
            final LatLng end = destination;
            final long duration = mAnimationDuration;

            System.out.println(SOCKET_LOG + " Animation Time is " + duration);

            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(duration);

            // Fires when the slide should end: it removes this update's time from the pending
            // total, clears the start time and recentres on the destination at the tracked zoom.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println(SOCKET_LOG + " Animation Done " + destination.latitude + " , " + destination.longitude);
                    mPastLocationUpdateTime -= updateTime;
                    mAnimationElapsedTime = 0;
                    CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(destination, mZoomLevel);
                    mMap.animateCamera(yourLocation);
                }
            },mAnimationDuration);

            valueAnimator.setInterpolator(new LinearInterpolator());
            double bearing = bearingBetweenLocations(src, end);
            // Adds 90 degrees in effect: a northward move (0) gives 90 and an eastward move (90)
            // gives 180.
            bearing = (bearing - 270 + 360) % 360;
            rotateMarker(marker, (float) bearing);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // The linear interpolator makes the fraction grow evenly from 0 to 1 over
                        // the duration.
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, src, end);
                        marker.setPosition(newPosition);
                    } catch (Exception ex) {

                    }
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Returns the initial great-circle bearing from the first point to the second, in degrees
     * clockwise from north in [0, 360). For a due-north move dLon is 0, so y is 0, x is positive
     * and the result is 0.
     */
    private double bearingBetweenLocations(LatLng latLng1,LatLng latLng2) {

        // Converts degrees to radians with a five-digit value of pi, which shifts results very
        // slightly.
        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double bearing = Math.atan2(y, x);

        bearing = Math.toDegrees(bearing);
        // atan2 gives -180..180; adding 360 and taking the remainder maps -90 to 270.
        bearing = (bearing + 360) % 360;

        return bearing;
    }

    /**
     * Turns the marker toward the target angle by the shorter way around, one step every 16 ms.
     * From 350 to 10 the raw change -340 becomes 20; from 10 to 350 the change 340 becomes -20.
     */
    private void rotateMarker(final Marker marker, final float toRotation) {
        if(!isMarkerRotating) {
            final android.os.Handler handler = new android.os.Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            float rot = toRotation - startRotation;
            if (rot < -180 || rot > 180) {
                if (toRotation > startRotation) {
                    rot = toRotation - startRotation - 360;
                } else {
                    rot = 360 - startRotation + toRotation;
                }
            }
            final float deviation = rot;
            // The turn takes 3000 ms, or a third of a shorter slide, for example 500 ms for a 1500
            // ms slide.
            long dur = 3000;
            if (mAnimationDuration < 3000)
                dur = mAnimationDuration / 3;
            final long duration = dur;
            System.out.println("Rotation Animation : start " + startRotation);
            System.out.println("Rotation Animation : end " + toRotation);

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Set in the first frame, not when the turn is requested; cleared when the
                    // last frame lands on the target.
                    isMarkerRotating = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);

                    if (t > 1.0)
                        t = 1;

                    float rot = t * deviation;

                    // Adding 360 before the remainder keeps the angle positive when the change is
                    // negative: 10 + (-20) + 360 = 350.
                    float mid1 = startRotation + rot + 360;
                    rot = mid1 % 360;
                    System.out.println("Rotation Animation : start,end " + startRotation + " hoo " + toRotation);
                    System.out.println("Rotation Animation : rot " + rot);

                    marker.setRotation(rot);

                        if (t < 1.0) {
                            // Post again 16ms later.
                            handler.postDelayed(this, 16);
                        } else {
                            handler.removeCallbacks(this);
                            isMarkerRotating = false;
                        }


                }
            });
        }
    }


    /**
     * Computes a point part of the way between two positions for the bus slide.
     */
    private interface LatLngInterpolator {

        LatLng interpolate(float fraction, LatLng a, LatLng b);

        /**
         * Interpolates latitude and longitude linearly and crosses the antimeridian the short way.
         */
        public class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // From 170 to -170 the delta -340 becomes 20, so the marker moves east through
                    // 180 instead of west across the globe.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                // Longitude can pass 180 here, for example 180 at halfway in the case above;
                // LatLng wraps it back into range.
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }
}
