/*
 * Checks the app's push-notification path under Robolectric. Each test logs in through
 * SchoolRule.home, then builds GCM payloads and feeds them to ERPGcmListenerService. It then reads
 * what followed: the notifications held by the shadow NotificationManager, the Intent behind each
 * notification's tap, the unseen counts in DBNotificationService and the deliveredNotifications
 * list the test server records. Token refresh leading to device registration, the notifications
 * screen and the primary-device setting are driven the same way.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.LoginActivity;
import com.home.HomeActivity;
import com.notification.GCMClient;
import com.notification.NotificationsActivity;
import com.notification.service.DBNotificationService;
import com.notification.service.ERPGcmListenerService;
import com.notification.service.ERPInstanceIDListenerService;
import com.notification.service.GcmRegistrationIntentService;
import com.settings.SettingsActivity;
import com.utils.ERPModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The Robolectric runner supplies the Android framework and the shadows that shadowOf reads, such
 * as the NotificationManager that keeps every posted notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Before each test the rule builds a new SchoolServer and clears ERPModel's login statics, so
     * one test's session cannot carry into the next.
     */
    @Rule
    public SchoolRule school = new SchoolRule();

    /** What the school server pushes: the notification as JSON under "default". */
    private static Bundle push(String notificationId, long profileId, String subject, long createdOn) throws Exception {
        // profileId selects the child the push is for: 101 and 102 are accepted after this login,
        // while 999 is dropped in incompletePushOrUnknownChildShowsNothing.
        JSONObject json = new JSONObject().put("message", "Sports day on Friday").put("createdOn", createdOn)
                .put("notificationId", notificationId).put("userId", "0").put("userName", "Meera").put("profileId", profileId);
        if (subject != null)
            json.put("subject", subject);
        Bundle bundle = new Bundle();
        bundle.putString("default", json.toString());
        return bundle;
    }

    /**
     * Each call makes a new service through Robolectric so onCreate has run, while posted
     * notifications build up in the one shadow NotificationManager that notifications() reads.
     */
    private static ERPGcmListenerService gcm() {
        return Robolectric.buildService(ERPGcmListenerService.class).create().get();
    }

    private static List<Notification> notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushForAChildIsStoredShownAndReported() throws Exception {
        // Logs in as a parent and picks a child, so ERPModel holds a logged-in parent when the
        // push arrives.
        school.home("meera", "meera123", "Riya");
        gcm().onMessageReceived("gcm", push("n-1", 101, "Announcement", 1780000000000L));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        // contentView is a RemoteViews, and apply inflates it into the parent so that
        // SchoolRule.texts can collect its visible strings in tree order.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("[SchoolApp, Hey Meera Shah, you got a Announcement notification., 1 new message ]",
                SchoolRule.texts(notification.contentView.apply(RuntimeEnvironment.getApplication(), parent)).toString());
        // The shadow of the PendingIntent returns the Intent it wraps, which is what a tap would
        // start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // A push with a subject opens HomeActivity and passes the subject in this extra.
        assertEquals("Announcement", tap.getStringExtra("fromNotificationActivity"));
        // The push is stored as unseen under key "11" and module "Announcement", the same pair the
        // notifications-screen test later sees drop to 0.
        assertEquals(1, new DBNotificationService(RuntimeEnvironment.getApplication()).getUnSeenModuleNotificationCount("11", "Announcement"));

        // The server records each delivery report, and index 0 is the report for this first push;
        // branchId 1 is reported even though the payload carries none.
        JSONObject delivered = new JSONObject(school.server.getData().get("deliveredNotifications").get(0).toString());
        assertEquals("n-1", delivered.getString("notificationId"));
        assertEquals(101, delivered.getLong("profileId"));
        assertEquals(1, delivered.getLong("branchId"));

        // sent as top-level keys, whose values GCM hands over as strings
        Bundle direct = new Bundle();
        // Here createdOn and profileId arrive as strings rather than numbers, so the listener has
        // to read them either way; without the "default" wrapper the keys sit directly in the
        // bundle.
        for (String[] pair : new String[][]{{"message", "Results are out"}, {"createdOn", "1780000001000"}, {"notificationId", "n-7"},
                {"userId", "0"}, {"userName", "Meera"}, {"profileId", "102"}, {"subject", "ExamResult"}})
            direct.putString(pair[0], pair[1]);
        gcm().onMessageReceived("gcm", direct);
        // The second push is shown next to the first and reported as index 1, with profileId 102
        // read from its string.
        assertEquals(2, notifications().size());
        assertEquals(102, new JSONObject(school.server.getData().get("deliveredNotifications").get(1).toString()).getLong("profileId"));
    }

    @Test
    public void tapTargetFollowsWhoIsLoggedIn() throws Exception {
        // With a parent logged in, a push with no subject opens NotificationsActivity instead of
        // HomeActivity.
        school.home("meera", "meera123", "Riya");
        gcm().onMessageReceived("gcm", push("n-2", 102, null, 1780000000000L));
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());

        // Clearing only parentLoggedIn makes the next push behave as if no one were logged in.
        ERPModel.parentLoggedIn = null;
        gcm().onMessageReceived("gcm", push("n-3", 101, "ExamResult", 1780000001000L));
        tap = shadowOf(notifications().get(1).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        // Without a session the tap opens LoginActivity and carries the subject as eventName.
        assertEquals("ExamResult", tap.getStringExtra("eventName"));
        // setup runs the whole start-up, so LoginActivity reads eventName and stores it in
        // ERPModel.moduleName.
        Robolectric.buildActivity(LoginActivity.class, tap).setup();
        assertEquals("ExamResult", ERPModel.moduleName);
    }

    @Test
    public void incompletePushOrUnknownChildShowsNothing() throws Exception {
        school.home("meera", "meera123", "Riya");
        // This bundle has no "default" key and no user or profile fields, and the next push names
        // a child this parent does not have. Neither posts a notification, and has() is false
        // because no delivery report was ever recorded.
        Bundle incomplete = new Bundle();
        incomplete.putString("message", "no user");
        gcm().onMessageReceived("gcm", incomplete);
        gcm().onMessageReceived("gcm", push("n-4", 999, "Announcement", 1780000000000L));
        assertTrue(notifications().isEmpty());
        assertFalse(school.server.getData().has("deliveredNotifications"));
    }

    @Test
    public void tokenRefreshRegistersThisDeviceForTheUser() throws Exception {
        school.home("meera", "meera123", "Riya");
        // onTokenRefresh only starts GcmRegistrationIntentService, and the shadow application
        // keeps that Intent.
        Robolectric.buildService(ERPInstanceIDListenerService.class).create().get().onTokenRefresh();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the registration on the test thread, so the token and the
        // primary-device flag for 11 are in place when the asserts run.
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, started).create().handleIntent();
        assertNotNull(ERPModel.GCM_REG_ID);
        assertTrue(new GCMClient().isPrimaryDevice(11));
    }

    @Test
    public void notificationsScreenListsNewestFirstAndMarksThemSeen() throws Exception {
        HomeActivity home = school.home("meera", "meera123", "Riya");
        gcm().onMessageReceived("gcm", push("n-5", 101, "Announcement", 1780000000000L));
        // This push has the later createdOn, so it becomes row 0 of the list.
        gcm().onMessageReceived("gcm", push("n-6", 102, null, 1789992000000L));
        SchoolRule.drawer(home, "Notifications");
        NotificationsActivity screen = SchoolRule.next(home, NotificationsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.notificationList);
        assertEquals(2, list.getAdapter().getCount());
        // Passing null as the convert view makes the adapter inflate a fresh row for position 0.
        TextView newest = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notificationDate);
        assertEquals("21/09/2026", newest.getText().toString());
        DBNotificationService db = new DBNotificationService(screen);
        // Opening the notifications screen marks the stored notifications as seen, so both counts
        // fall to 0.
        assertEquals(0, db.getUnSeenModuleNotificationCount("11", "Announcement"));
        assertEquals(0, db.getUnSeenModuleNotificationCount("11", "Normal"));
    }

    @Test
    public void settingsChooseWhetherThisDeviceGetsTheNotifications() throws Exception {
        HomeActivity home = school.home("meera", "meera123", "Riya");
        // Storing a registration id first makes the settings screen open with the primary-device
        // box checked.
        new GCMClient().storeRegistrationId("token-1");
        SchoolRule.drawer(home, "Settings");
        SettingsActivity settings = SchoolRule.next(home, SettingsActivity.class);
        CheckBox primary = (CheckBox) settings.findViewById(R.id.primaryDevice);
        assertTrue(primary.isChecked());
        // Unchecking the box drops this device as primary for 11 and sets
        // STATUS_NOTIFICATION_SETTINGS to 0.
        primary.performClick();
        assertFalse(new GCMClient().isPrimaryDevice(11));
        assertEquals(0, ERPModel.STATUS_NOTIFICATION_SETTINGS);
    }
}
