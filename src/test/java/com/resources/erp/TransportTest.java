/*
 * Tests the transport screens: a child's transport details, the live map fed by a TrackingServer,
 * the bus-tracking summary with its detail view, calling the driver, and the staff transport
 * screen. Tests edit the stub server's data through school.server.getData() before the screen that
 * requests it is opened, because a screen reads the data only when it loads. routeIsLive and the
 * time-zone setup put the current time inside a run. openTransport and openBusTracking chain from
 * the home screen to the details and then to the tracking activity. openLiveMap points the static
 * ERPModel.TRACKING_URL at a local tracking server and hands back the map markers, which
 * busReaches polls.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.daldavel.DashBoardActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.home.HomeActivity;
import com.renvanix.TransportActivity;
import com.renvanix.fragment.TransportMapFragment;
import com.stubs.TrackingServer;
import com.utils.ERPModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public SchoolRule school = new SchoolRule();

    /** Moves the first and last stops of the Kothrud route to now, so that its runs are live. */
    private void routeIsLive() {
        // The time is formatted in the default time zone, which the summary test changes, and the
        // same value goes into pickupTime and dropTime of the first and last stop; the middle
        // stops keep their fixture times.
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        JsonNode stops = school.server.getData().get("busRoutes").get(0).get("stops");
        for (JsonNode stop : Arrays.asList(stops.get(0), stops.get(stops.size() - 1)))
            for (String time : new String[]{"pickupTime", "dropTime"})
                ((ObjectNode) stop).put(time, now);
    }

    /** Opens Transport from the drawer of the child's home screen and waits for the details. */
    private DashBoardActivity openTransport(String child) throws Exception {
        HomeActivity home = school.home("meera", "meera123", child);
        // Transport is reached from the drawer, not from the module list.
        SchoolRule.drawer(home, "Transport");
        final DashBoardActivity dashboard = SchoolRule.next(home, DashBoardActivity.class);
        // The details view may not exist until the fragment's view is created, so the null check
        // must come before the visibility check.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.layout_details) != null
                && dashboard.findViewById(R.id.layout_details).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    /** Opens the bus tracking summary of the child from its transport details and waits for the route. */
    private TransportActivity openBusTracking(String child) throws Exception {
        DashBoardActivity dashboard = openTransport(child);
        dashboard.findViewById(R.id.track).performClick();
        final TransportActivity tracking = SchoolRule.next(dashboard, TransportActivity.class);
        SchoolRule.waitFor(() -> tracking.findViewById(R.id.parent_layout).getVisibility() == View.VISIBLE);
        return tracking;
    }

    @Test
    public void transportDetailsOfTheChildWithTheLiveStatusOnlyForAGpsBusInItsRun() throws Exception {
        // The route must be live before the screen opens, because the details are fetched on
        // opening.
        routeIsLive();
        DashBoardActivity dashboard = openTransport("Riya");
        View details = dashboard.findViewById(R.id.layout_details);
        assertEquals("Route 1 - Kothrud", SchoolRule.text(details, R.id.routeName));
        assertEquals("Kothrud Depot at 07:20 AM", SchoolRule.text(details, R.id.pickUpPlace));
        assertEquals("Paud Road at 02:20 PM", SchoolRule.text(details, R.id.dropPlace));
        assertEquals("MH12 AB 4521", SchoolRule.text(details, R.id.vehicle));
        assertEquals("02/06/2025", SchoolRule.text(details, R.id.effectiveDate));
        // The fee is shown as the text of a double, hence "1500.0".
        assertEquals("1500.0", SchoolRule.text(details, R.id.transportFee));
        // The live-status button appears only after an asynchronous check, so it is awaited.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.live_status_btn).getVisibility() == View.VISIBLE);

        DashBoardActivity noGps = openTransport("Kabir");
        assertEquals("Baner Gaon at 07:05 AM", SchoolRule.text(noGps.findViewById(R.id.layout_details), R.id.pickUpPlace));
        // Idling the main looper first lets any pending visibility change run before the button is
        // checked to be GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, noGps.findViewById(R.id.live_status_btn).getVisibility());
    }

    /** Opens the live map of Riya's bus in its run, with the tracking server as its tracking address; returns the map's markers. */
    private List<Marker> openLiveMap(TrackingServer tracking) throws Exception {
        // The tracking address is a static field, so it must be set before the live map opens and
        // reads it.
        ERPModel.TRACKING_URL = "http://127.0.0.1:" + tracking.getPort() + "/livetracking";
        routeIsLive();
        final DashBoardActivity dashboard = openTransport("Riya");
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.live_status_btn).getVisibility() == View.VISIBLE);
        dashboard.findViewById(R.id.live_status_btn).performClick();
        // Idling commits the fragment transaction that shows the map screen.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mapScreen = dashboard.getSupportFragmentManager().findFragmentByTag(TransportMapFragment.class.getName());
        final List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) mapScreen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(maps::add);
        SchoolRule.waitFor(() -> !maps.isEmpty());
        // Callers read markers 0 to 3 as the stops and marker 4 as the bus, which appears only
        // once a position has arrived.
        return maps.get(0).getMarkers();
    }

    /** Lets the bus marker move until it is at the latitude. */
    private static void busReaches(List<Marker> markers, double latitude) throws Exception {
        // At most 300 rounds, each advancing the looper by 500 ms and sleeping 10 ms of real time,
        // so positions pushed in real time can arrive; it returns quietly when the limit runs out,
        // and callers assert the position afterwards.
        for (int i = 0; i < 300 && (markers.size() < 5 || Math.abs(markers.get(4).getPosition().latitude - latitude) > 1e-9); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
    }

    @Test
    public void liveMapShowsTheStopsAndMovesTheBusToThePositionsTheTrackingServerSends() throws Exception {
        TrackingServer tracking = new TrackingServer(0, new File("stubs/school.json"), 100);
        try {
            final List<Marker> markers = openLiveMap(tracking);
            assertEquals("Karve Nagar", markers.get(0).getTitle());
            assertEquals("Green Valley School", markers.get(3).getTitle());

            // the bus shows at a position the server sends, then goes on to the last one
            SchoolRule.waitFor(() -> markers.size() == 5);
            // The positions the stub server holds for the tracked bus, read back to compare with
            // the marker.
            JsonNode sent = school.server.getData().get("busPositions").get("356938035643809");
            boolean known = false;
            for (JsonNode position : sent)
                known |= Math.abs(markers.get(4).getPosition().latitude - position.get("latitude").asDouble()) < 1e-9;
            assertTrue(known);
            // Then the bus must go on to the position at index 3, whose coordinates are asserted
            // next.
            busReaches(markers, sent.get(3).get("latitude").asDouble());
            assertPosition(18.5045, 73.8165, markers.get(4).getPosition());
            // Still five markers: the bus marker is moved, never added again.
            assertEquals(5, markers.size());
        } finally {
            tracking.stop();
        }
    }

    @Test
    public void busTurnsTheShortWayToItsNewHeading() throws Exception {
        // the bus heads north-east, then due south: a turn of about 150 degrees to the left
        ObjectNode data = (ObjectNode) new ObjectMapper().readTree(new File("stubs/school.json"));
        // putArray replaces the bus's stored positions with the three points below.
        ArrayNode positions = ((ObjectNode) data.get("busPositions")).putArray("356938035643809");
        for (double[] at : new double[][]{{18.489, 73.821}, {18.495, 73.8175}, {18.480, 73.8175}}) {
            ObjectNode position = positions.addObject();
            position.put("latitude", at[0]);
            position.put("longitude", at[1]);
        }
        // The edited data is written to a temporary file, removed when the JVM exits, which the
        // tracking server then serves.
        File file = File.createTempFile("school", ".json");
        file.deleteOnExit();
        new ObjectMapper().writeValue(file, data);
        TrackingServer tracking = new TrackingServer(0, file, 400);
        try {
            List<Marker> markers = openLiveMap(tracking);
            busReaches(markers, 18.480);
            // One more second of looper time lets the marker finish moving and turning before its
            // position and rotation are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertPosition(18.480, 73.8175, markers.get(4).getPosition());
            // the marker's heading for due south
            assertEquals(270, markers.get(4).getRotation(), 0.5);
        } finally {
            tracking.stop();
        }
    }

    private static void assertPosition(double latitude, double longitude, LatLng position) {
        // Coordinates must match within 1e-9, so small rounding errors do not fail the test.
        assertEquals(latitude, position.latitude, 1e-9);
        assertEquals(longitude, position.longitude, 1e-9);
    }

    @Test
    public void detailsOfATransportWithAPickUpOnly() throws Exception {
        ((ObjectNode) school.server.getData().get("transport").get("101")).remove("drop");
        // With the drop removed from the stored transport, the details still show the route, the
        // pick-up and the fee.
        View details = openTransport("Riya").findViewById(R.id.layout_details);
        assertEquals("Route 1 - Kothrud", SchoolRule.text(details, R.id.routeName));
        assertEquals("Kothrud Depot at 07:20 AM", SchoolRule.text(details, R.id.pickUpPlace));
        assertEquals("1500.0", SchoolRule.text(details, R.id.transportFee));

        ((ObjectNode) school.server.getData().get("staffTransport").get("21")).remove("drop");
        // The staff transport also loses its drop before the screen opens; the wait needs the
        // route name both present and non-empty.
        final DashBoardActivity staff = SchoolRule.openModule(school.home("kavita", "kavita123", null), "Transport");
        SchoolRule.waitFor(() -> staff.findViewById(R.id.routeName) != null && SchoolRule.text(staff.findViewById(R.id.layout_details), R.id.routeName).length() > 0);
        // containsAll, since the staff layout holds more texts than are checked.
        assertTrue(SchoolRule.texts(staff.findViewById(R.id.layout_details)).containsAll(Arrays.asList("Karve Nagar at 07:10 AM", "600.0")));
    }

    @Test
    public void summaryFollowsTheRunIntoItsLiveWindow() throws Exception {
        // the morning run's window (from half an hour before its first stop) opens a few seconds after the summary,
        // on a device whose clock shows about ten in the morning, so that the run stays within the day
        TimeZone zone = TimeZone.getDefault();
        // The offset makes the local hour 10 for every UTC hour: at UTC hour 0 it is (46 - 0) % 24
        // - 12 = +10, giving 10; at UTC hour 20 it is 26 % 24 - 12 = -10, giving 10; at UTC hour
        // 23 it is +11, giving 10 on the next day. Minutes are unchanged.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((46 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24 - 12)));
        try {
            DashBoardActivity dashboard = openTransport("Riya");
            // The first stop is set 30 minutes after opens, so the window starting half an hour
            // before it opens at opens, 8 seconds from now; the last stop is set 60 minutes after
            // opens.
            LocalTime opens = LocalTime.now().plusSeconds(8);
            JsonNode stops = school.server.getData().get("busRoutes").get(0).get("stops");
            ((ObjectNode) stops.get(0)).put("pickupTime", opens.plusMinutes(30).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            ((ObjectNode) stops.get(stops.size() - 1)).put("pickupTime", opens.plusMinutes(60).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            dashboard.findViewById(R.id.track).performClick();
            final TransportActivity tracking = SchoolRule.next(dashboard, TransportActivity.class);
            final View summary = tracking.findViewById(R.id.parent_layout);
            // Before the window opens, the summary must say the bus is not in transit.
            SchoolRule.waitFor(() -> SchoolRule.text(summary, R.id.estimatedTimeText).equals("Bus not in transit!Click on detail view for more details."));

            // Real time must pass the window's start by more than a second, since the app compares
            // against the device clock.
            while (!LocalTime.now().isAfter(opens.plusSeconds(1)))
                Thread.sleep(100);
            tracking.findViewById(R.id.details).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Opening the detail view and popping back rebuilds the summary, which then must show
            // the run as live.
            tracking.getSupportFragmentManager().popBackStackImmediate();
            SchoolRule.waitFor(() -> tracking.findViewById(R.id.parent_layout) != null && tracking.findViewById(R.id.parent_layout).getVisibility() == View.VISIBLE);
            assertEquals("Bus has crossed your stop at", SchoolRule.text(tracking.findViewById(R.id.parent_layout), R.id.estimatedTimeText));
        } finally {
            // Restored in finally, so the changed time zone does not leak into later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void busTrackingSummaryShowsTheBusTheDriverAndTheStopItCrossed() throws Exception {
        routeIsLive();
        final TransportActivity tracking = openBusTracking("Riya");
        final View summary = tracking.findViewById(R.id.parent_layout);
        assertEquals("Summary", tracking.getSupportActionBar().getTitle().toString());
        assertEquals("MH12 AB 4521", SchoolRule.text(summary, R.id.busNumberValue));
        assertEquals("Suresh", SchoolRule.text(summary, R.id.driverNameValue));
        assertEquals("9822012345", SchoolRule.text(summary, R.id.driverMobileValue));
        // The last crossed stop is filled asynchronously, so the other summary fields are checked
        // only after it appears.
        SchoolRule.waitFor(() -> SchoolRule.text(summary, R.id.lastCrossedLocationValue).length() > 0);
        assertEquals("Kothrud Depot", SchoolRule.text(summary, R.id.lastCrossedLocationValue));
        assertEquals("Bus has crossed your stop at", SchoolRule.text(summary, R.id.estimatedTimeText));
        assertEquals("07:22 AM", SchoolRule.text(summary, R.id.estimatedTime));
        assertEquals("Kothrud Depot", SchoolRule.text(summary, R.id.school_address));
        assertEquals("Green Valley School", SchoolRule.text(summary, R.id.home_address));
    }

    @Test
    public void trackYourBusRefusesTheRunFromSchoolDuringThePickUp() throws Exception {
        routeIsLive();
        final TransportActivity tracking = openBusTracking("Riya");
        tracking.findViewById(R.id.details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Track Your Bus", tracking.getSupportActionBar().getTitle().toString());
        assertEquals("Suresh", SchoolRule.text(tracking.getWindow().getDecorView(), R.id.driverNameValue));
        final Spinner days = (Spinner) tracking.findViewById(R.id.spinnerDays);
        final Spinner mode = (Spinner) tracking.findViewById(R.id.spinnerMode);
        assertEquals("Today", days.getSelectedItem());
        assertEquals("To School", mode.getSelectedItem());
        // Toasts are cleared so an earlier toast cannot satisfy the wait.
        ShadowToast.reset();
        // Selecting the second mode during the pick-up must be refused with a toast, and the
        // spinner returns to the first mode.
        mode.setSelection(1);
        SchoolRule.waitFor(() -> "Not a valid selection".equals(ShadowToast.getTextOfLatestToast()));
        SchoolRule.waitFor(() -> "To School".equals(mode.getSelectedItem()));
    }

    @Test
    public void callTheDriverOrHearThatHeHasNoPhone() throws Exception {
        TransportActivity tracking = openBusTracking("Riya");
        tracking.findViewById(R.id.call_icon).performClick();
        // With a driver phone number, the call icon starts an ACTION_CALL intent whose data is the
        // tel: uri of that number.
        Intent call = shadowOf(tracking).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822012345", call.getData().toString());

        TransportActivity noPhone = openBusTracking("Kabir");
        assertEquals("Ramesh", SchoolRule.text(noPhone.findViewById(R.id.parent_layout), R.id.driverNameValue));
        ShadowToast.reset();
        noPhone.findViewById(R.id.call_icon).performClick();
        // Without a phone number, no activity is started and only the invalid-number toast
        // appears.
        assertEquals(null, shadowOf(noPhone).getNextStartedActivity());
        assertEquals(noPhone.getString(R.string.driver_no_not_valid), ShadowToast.getTextOfLatestToast());

        // a driver whose contact list is empty has no call button
        ((ObjectNode) school.server.getData().get("busRoutes").get(1).get("vehicle").get("driver")).putArray("contacts");
        // The route is opened again after the driver's contacts were replaced with an empty array,
        // so the new data is read.
        TransportActivity noContact = openBusTracking("Kabir");
        assertEquals("Ramesh", SchoolRule.text(noContact.findViewById(R.id.parent_layout), R.id.driverNameValue));
        assertEquals(View.GONE, noContact.findViewById(R.id.call_icon).getVisibility());
    }

    @Test
    public void staffTransportWithoutTheServerAndAfterARestart() throws Exception {
        HomeActivity home = school.home("kavita", "kavita123", null);
        // The server stops after login, so the transport module meets a refused connection.
        school.server.stop();
        ListView modules = (ListView) home.findViewById(R.id.moduleList);
        int position = SchoolRule.modules(home).indexOf("Transport");
        modules.performItemClick(modules.getAdapter().getView(position, null, modules), position, position);
        final ActivityController<DashBoardActivity> transport = Robolectric.buildActivity(DashBoardActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // SchoolRule.refusalShown checks the whole window for the refusal.
        SchoolRule.refusalShown(transport.get().getWindow().getDecorView());

        // Android ended the app and brings this screen back: the login is read again, the staff record and id are not
        ERPModel.staff = null;
        // With the staff record cleared and the id at 0, recreating the screen must still restore
        // its title.
        ERPModel.staffId = 0;
        transport.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Transport", transport.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void staffTransportDetailsFromTheStaffHome() throws Exception {
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("kavita", "kavita123", null), "Transport");
        // The route name is filled after loading, so the wait needs it present and non-empty
        // before the texts are read.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.routeName) != null && SchoolRule.text(dashboard.findViewById(R.id.layout_details), R.id.routeName).length() > 0);
        assertTrue(SchoolRule.texts(dashboard.findViewById(R.id.layout_details)).containsAll(Arrays.asList(
                "Route 1 - Kothrud", "Karve Nagar at 07:10 AM", "Karve Nagar at 02:40 PM", "MH12 AB 4521", "600.0")));
    }
}
