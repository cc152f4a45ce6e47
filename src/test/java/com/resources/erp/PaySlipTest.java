/*
 * Drives the Salary Information module as a staff user against the test server. The module is
 * opened from the staff home, and the tests wait for the year and month spinners to fill before
 * pressing download. One test picks a month and compares the saved PDF byte for byte with what the
 * server returns for the same request, expecting one notification. The other presses download with
 * no month picked and expects a snackbar message, no notification and no file in Downloads.
 */
package com.resources.erp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Spinner;

import com.daldavel.DashBoardActivity;
import com.helper.ServerRequestTask;
import com.utils.ERPModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaySlipTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Logs in as the teacher, taps Salary Information and waits for the years and months. */
    private DashBoardActivity openSalaryInformation() throws Exception {
        // The spinners are filled once the server answers on other threads. waitFor idles the main
        // looper until the month spinner holds more than its first entry, the one that is still
        // selected when no month has been picked.
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("kavita", "kavita123", null), "Salary Information");
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.spinner_month) != null
                && ((Spinner) dashboard.findViewById(R.id.spinner_month)).getCount() > 1);
        return dashboard;
    }

    private static boolean snackbarShows(DashBoardActivity dashboard, String text) {
        // texts collects only visible TextViews under the coordinator layout, so the check matches
        // only a snackbar that is shown.
        return SchoolRule.texts(dashboard.findViewById(R.id.salary_coordinator_layout)).contains(text);
    }

    @Test
    public void paySlipOfTheMonthIsDownloaded() throws Exception {
        final DashBoardActivity dashboard = openSalaryInformation();
        assertEquals("Salary Information", dashboard.getSupportActionBar().getTitle());
        Spinner years = (Spinner) dashboard.findViewById(R.id.spinner_year);
        // Each spinner row's first text is its year label, with the newer year at position 0.
        assertEquals(Arrays.asList("2026", "2025"), Arrays.asList(SchoolRule.texts(years.getAdapter().getView(0, null, years)).get(0),
                SchoolRule.texts(years.getAdapter().getView(1, null, years)).get(0)));
        Spinner months = (Spinner) dashboard.findViewById(R.id.spinner_month);
        assertEquals(3, months.getCount());
        months.setSelection(1);
        // A condition that is always true still idles the looper once, so the selection listener
        // runs before download is clicked.
        SchoolRule.waitFor(() -> true);
        dashboard.findViewById(R.id.download_btn).performClick();
        SchoolRule.waitFor(() -> snackbarShows(dashboard, "Download completed"));
        File slip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Payslip_October_2026.pdf");
        // the saved file is the slip the school serves for Kavita (staff 21) for October 2026
        HttpPost request = new HttpPost(ERPModel.SERVER_URL + "1/payslip/21/downloadPayslip");
        request.setEntity(new StringEntity("{\"yearId\":2026,\"monthId\":10}"));
        byte[] served = EntityUtils.toByteArray(ServerRequestTask.httpClient.execute(request).getEntity());
        assertArrayEquals(served, Files.readAllBytes(slip.toPath()));
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, the one for the finished download.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void paySlipWithNoMonthChosenIsNotRequested() throws Exception {
        final DashBoardActivity dashboard = openSalaryInformation();
        dashboard.findViewById(R.id.download_btn).performClick();
        SchoolRule.waitFor(() -> snackbarShows(dashboard, "Select month also"));
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        String[] downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).list();
        // list() returns null when the Downloads directory was never created, so both null and
        // empty count as nothing saved.
        assertTrue(downloads == null || downloads.length == 0);
    }
}
