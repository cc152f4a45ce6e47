/*
 * Robolectric tests of the announcements module against SchoolRule's test school server. Each test
 * logs in as a parent with a chosen child, or as staff, opens Announcements from the home screen
 * and waits until the loading view is gone. It then checks the list rows, the detail fragment the
 * app adds under the tag "Announcements", and attachment downloads through the storage permission.
 * Where a case needs it, a test first edits the server's JSON data, such as stamping an
 * announcement with the current time or removing a served file.
 */
package com.resources.erp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.daldavel.DashBoardActivity;
import com.veltevik.announcement.StaffAnnouncementDescriptionFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    /**
     * JUnit builds a new test object, and so a new rule, for each test method.
     */
    @Rule
    public SchoolRule school = new SchoolRule();

    /** Logs in, taps Announcements on the home screen and waits for the list's answer. */
    private DashBoardActivity openAnnouncements(String user, String password, String child) throws Exception {
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home(user, password, child), "Announcements");
        // Checking for null first keeps the condition from throwing while the view isn't found
        // yet.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.loadingLayout) != null
                && dashboard.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return dashboard;
    }

    private static RecyclerView list(DashBoardActivity dashboard) {
        return (RecyclerView) dashboard.findViewById(R.id.recycler_view);
    }

    /** Taps the first announcement and returns the detail screen that opens. */
    private static View openFirst(DashBoardActivity dashboard) throws Exception {
        // Needs at least one laid-out row; on an empty list getChildAt(0) returns null and this
        // line throws.
        list(dashboard).getChildAt(0).findViewById(R.id.parent).performClick();
        SchoolRule.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("Announcements") != null
                && dashboard.getSupportFragmentManager().findFragmentByTag("Announcements").getView() != null);
        return dashboard.getSupportFragmentManager().findFragmentByTag("Announcements").getView();
    }

    @Test
    public void parentListShowsTheClassAnnouncements() throws Exception {
        // Under Robolectric the app's clock is ShadowSystem's, so this value is "now" for the
        // list's formatting.
        long now = ShadowSystem.currentTimeMillis();
        // The second announcement of class VI - A gets created and valid-from set to now, so the
        // list treats it as posted today.
        ObjectNode today = (ObjectNode) school.server.getData().get("announcements").get("VI - A").get(1);
        today.put("createdOn", now);
        today.put("validFrom", now);
        DashBoardActivity dashboard = openAnnouncements("meera", "meera123", "Riya");
        RecyclerView list = list(dashboard);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        // Titles are cut to their first 25 characters plus "...": "Annual sports day on the main
        // ground" becomes "Annual sports day on the ...".
        assertEquals("Annual sports day on the ...", SchoolRule.text(first, R.id.title));
        assertEquals("Dec 01", SchoolRule.text(first, R.id.postedOn));
        // trim() makes the check ignore whitespace around the description text.
        assertEquals("Sports day is on 12 December. Students come in their house T-shirts by 8:30.", SchoolRule.text(first, R.id.description).trim());
        assertEquals(View.VISIBLE, first.findViewById(R.id.attachmentImage).getVisibility());
        View second = list.getChildAt(1);
        // Posted today, so the row shows the time in 12-hour form instead of month and day.
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date(now)), SchoolRule.text(second, R.id.postedOn));
        // INVISIBLE rather than GONE for the row without an attachment, so that row still keeps
        // the icon's space.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.attachmentImage).getVisibility());
    }

    @Test
    public void tapOpensTheAnnouncementWithItsAttachments() throws Exception {
        View detail = openFirst(openAnnouncements("meera", "meera123", "Riya"));
        assertEquals("Annual sports day on the main ground", SchoolRule.text(detail, R.id.title));
        assertEquals("Valid from : 01-Dec-2026", SchoolRule.text(detail, R.id.postedOn));
        assertEquals(View.GONE, detail.findViewById(R.id.validTill).getVisibility());
        // The body is loaded as HTML into the WebView, so bold markup from the server is kept.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<b>12 December</b>"));
        ListView attachments = (ListView) detail.findViewById(R.id.list);
        assertEquals(1, attachments.getAdapter().getCount());
        // getView(0, null, list) builds the row straight from the adapter, with no layout pass
        // needed.
        assertEquals("Sports day schedule.txt", SchoolRule.text(attachments.getAdapter().getView(0, null, attachments), R.id.attachment_name));
    }

    @Test
    public void attachmentIsDownloadedOnceStorageIsGranted() throws Exception {
        DashBoardActivity dashboard = openAnnouncements("meera", "meera123", "Riya");
        ListView attachments = (ListView) openFirst(dashboard).findViewById(R.id.list);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Sports day schedule.txt");

        // First tap: without the storage permission the app asks for WRITE_EXTERNAL_STORAGE.
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Denying it must leave no notification and no file.
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(saved.exists());

        // Second tap, then the permission is granted on the shadow application so the app's own
        // permission check passes. The result is delivered with the first request's code.
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears earlier toasts, so the wait below can only pass on a toast from this download.
        ShadowToast.reset();
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        SchoolRule.waitFor(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps file contents as text under a path key; the saved file must hold
        // exactly that text's UTF-8 bytes.
        byte[] served = school.server.getData().get("files").get("announcements/501/sports day schedule.txt").getTextValue().getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        // The finished download leaves one notification.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void attachmentThatCannotBeFetchedIsReportedAsFailed() throws Exception {
        // the school no longer holds the file: its server answers 404
        ((ObjectNode) school.server.getData().get("files")).remove("announcements/501/sports day schedule.txt");
        DashBoardActivity dashboard = openAnnouncements("meera", "meera123", "Riya");
        ListView attachments = (ListView) openFirst(dashboard).findViewById(R.id.list);
        // Granted before the tap, so the download starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        SchoolRule.waitFor(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download leaves no file in Downloads.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Sports day schedule.txt").exists());

        // Second failure mode: with the server stopped the request can't connect at all, and the
        // same toast must appear. The reset keeps the earlier toast from passing the wait.
        school.server.stop();
        ShadowToast.reset();
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        SchoolRule.waitFor(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void childWithoutAnnouncementsSeesTheEmptyState() throws Exception {
        // This child has no announcements, so the error layout replaces the list.
        DashBoardActivity dashboard = openAnnouncements("meera", "meera123", "Kabir");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.errorLayout).getVisibility());
        assertEquals("No Announcements Found", SchoolRule.text(dashboard.findViewById(R.id.errorLayout), R.id.error));
    }

    @Test
    public void staffListShowsTheirAnnouncements() throws Exception {
        // Staff log in without choosing a child.
        DashBoardActivity dashboard = openAnnouncements("kavita", "kavita123", null);
        RecyclerView list = list(dashboard);
        assertEquals(1, list.getChildCount());
        assertEquals("Staff meeting about the h...", SchoolRule.text(list.getChildAt(0), R.id.title));
        assertEquals("Dec 04", SchoolRule.text(list.getChildAt(0), R.id.postedOn));
        assertEquals("All teachers meet in the staff room on Friday at 3:30 pm.", SchoolRule.text(list.getChildAt(0), R.id.description).trim());
    }

    @Test
    public void staffTapOpensTheAnnouncement() throws Exception {
        DashBoardActivity dashboard = openAnnouncements("kavita", "kavita123", null);
        View detail = openFirst(dashboard);
        Fragment shown = dashboard.getSupportFragmentManager().findFragmentByTag("Announcements");
        // Staff get their own detail fragment, under the same tag as the parent's.
        assertTrue(shown instanceof StaffAnnouncementDescriptionFragment);
        assertEquals("Staff meeting about the half-yearly examinations", SchoolRule.text(detail, R.id.title));
        assertEquals("04-Dec-2026", SchoolRule.text(detail, R.id.postedOn));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<b>Friday at 3:30 pm</b>"));
        assertEquals(View.GONE, detail.findViewById(R.id.list).getVisibility());

        // the device turned, the announcement shows again
        DashBoardActivity turned = SchoolRule.rotate(dashboard);
        SchoolRule.waitFor(() -> true);
        // After recreation the fragment is found again under its tag, with the same announcement
        // shown.
        detail = turned.getSupportFragmentManager().findFragmentByTag("Announcements").getView();
        assertEquals("Staff meeting about the half-yearly examinations", SchoolRule.text(detail, R.id.title));
    }
}
