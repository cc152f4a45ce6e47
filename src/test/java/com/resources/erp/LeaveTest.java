/*
 * Robolectric tests of the Leave module for child 101: applying for leave through the calendar and
 * the reason form, refusing an empty or blank reason, listing the history tab, failing to fetch
 * it, and cancelling a leave. pickDates works on the Apply tab and opens the reason form, so it
 * must come before anything that uses that form. history switches the pager to its second tab and
 * waits for an exact row count. riyasLeaves reads the server's live leave array, which tests
 * inspect after an action to see what the app sent or removed.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.home.HomeActivity;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Logs in as Meera, picks Riya and taps Leave on her home screen. */
    private DashBoardActivity openLeave() throws Exception {
        return SchoolRule.openModule(school.home("meera", "meera123", "Riya"), "Leave");
    }

    /** Extends the day picked on the Apply tab, today, to the day after tomorrow and proceeds to the reason; returns the days. */
    private List<Date> pickDates(final DashBoardActivity leave) throws Exception {
        CalendarPickerView calendar = (CalendarPickerView) leave.findViewById(R.id.calendar_view);
        Calendar day = Calendar.getInstance();
        // Today is already picked, so selecting the day after tomorrow makes a range of three
        // days: today, tomorrow and that day.
        day.add(Calendar.DATE, 2);
        calendar.selectDate(day.getTime());
        leave.findViewById(R.id.proceedButton).performClick();
        // The apply button exists only once the reason form is shown.
        SchoolRule.waitFor(() -> leave.findViewById(R.id.applyLeaveButton) != null);
        return calendar.getSelectedDates();
    }

    /** Shows the history tab and waits for its rows. */
    private RecyclerView history(final DashBoardActivity leave, final int rows) throws Exception {
        ((ViewPager) leave.findViewById(R.id.pager)).setCurrentItem(1);
        final RecyclerView list = (RecyclerView) leave.findViewById(R.id.my_recycler_view);
        // rows must equal the number of leaves the server holds, or the wait never ends.
        SchoolRule.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == rows);
        return list;
    }

    private JsonNode riyasLeaves() {
        return school.server.getData().get("leaves").get("101");
    }

    @Test
    public void applyingSendsTheLeaveAndTheHistoryShowsItAsPending() throws Exception {
        final DashBoardActivity leave = openLeave();
        ViewPager pager = (ViewPager) leave.findViewById(R.id.pager);
        assertEquals("APPLY LEAVE", pager.getAdapter().getPageTitle(0));
        assertEquals("LEAVE SUMMARY", pager.getAdapter().getPageTitle(1));
        List<Date> days = pickDates(leave);
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        // The range text joins the first and third selected days with " - ".
        String dates = format.format(days.get(0)) + " - " + format.format(days.get(2));
        View reason = leave.getSupportFragmentManager().findFragmentByTag("Leave Reason").getView();
        assertEquals("3", ((TextView) reason.findViewById(R.id.noOfDaysValue)).getText().toString());
        assertEquals(dates, ((TextView) reason.findViewById(R.id.currentDateValue)).getText().toString());
        // No leave-type choice is offered for this child.
        assertEquals(View.GONE, leave.findViewById(R.id.leaveTypeSpinner).getVisibility());

        SchoolRule.type(reason, R.id.reasonValue, "Grandmother's visit");
        leave.findViewById(R.id.applyLeaveButton).performClick();
        // An empty back stack means the reason form was removed after a successful send.
        SchoolRule.waitFor(() -> leave.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // The server already holds three leaves, so the new one is at index 3 of its array.
        JsonNode sent = riyasLeaves().get(3);
        assertEquals("Pending", sent.get("leaveStatus").getTextValue());
        assertEquals("Grandmother's visit", sent.get("reason").getTextValue());
        // fromDate is sent in milliseconds and equals the first selected day's Date.
        assertEquals(days.get(0).getTime(), sent.get("fromDate").getLongValue());
        assertEquals(3, sent.get("noOfDays").getIntValue());

        RecyclerView list = history(leave, 4);
        // The newest leave heads the history: the range with its day count, then today as the
        // applied date, then two texts the same as those on the pending leave in
        // historyListsTheLeavesNewestFirstWithTheirStatus.
        assertEquals(Arrays.asList(dates + " (3 days)", format.format(new Date()), "y", "i"),
                SchoolRule.texts(list.getChildAt(0)));
    }

    @Test
    public void anEmptyReasonIsRefused() throws Exception {
        final DashBoardActivity leave = openLeave();
        pickDates(leave);
        // Cleared so the latest toast can only come from this click.
        ShadowToast.reset();
        leave.findViewById(R.id.applyLeaveButton).performClick();
        assertEquals(leave.getString(R.string.err_leave_reason), ShadowToast.getTextOfLatestToast());
        // The reason form is still on the back stack and the server still holds three leaves, so
        // nothing was sent.
        assertEquals(1, leave.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(3, riyasLeaves().size());

        // a blank reason, which the school refuses: the form stays with it
        View reason = leave.getSupportFragmentManager().findFragmentByTag("Leave Reason").getView();
        SchoolRule.type(reason, R.id.reasonValue, "   ");
        ShadowToast.reset();
        leave.findViewById(R.id.applyLeaveButton).performClick();
        // The blank reason gets past the form's own check and is refused by the server, so the
        // toast appears only after the server's reply.
        SchoolRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please give the dates and the reason of the leave.", ShadowToast.getTextOfLatestToast());
        // Runs any remaining work posted to the main thread before checking that the form and its
        // text were left as they were.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, leave.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("   ", SchoolRule.text(reason, R.id.reasonValue));
        assertEquals(3, riyasLeaves().size());
    }

    @Test
    public void historyListsTheLeavesNewestFirstWithTheirStatus() throws Exception {
        RecyclerView list = history(openLeave(), 3);
        // Newest first, each row with its range, the day count (singular for one day), the applied
        // date and status texts.
        assertEquals(Arrays.asList("21 Sep 2026 - 23 Sep 2026 (3 days)", "15 Sep 2026", "y", "i"), SchoolRule.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("14 Aug 2026 (1 day)", "10 Aug 2026", "A"), SchoolRule.texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("06 Jul 2026 - 07 Jul 2026 (2 days)", "01 Jul 2026", "d"), SchoolRule.texts(list.getChildAt(2)));
    }

    @Test
    public void historyThatCannotBeFetchedSaysWhy() throws Exception {
        HomeActivity home = school.home("meera", "meera123", "Riya");
        // The server is stopped after login, so the module still opens but fetching the history
        // fails.
        school.server.stop();
        final DashBoardActivity leave = SchoolRule.openModule(home, "Leave");
        ((ViewPager) leave.findViewById(R.id.pager)).setCurrentItem(1);
        SchoolRule.waitFor(() -> leave.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        // The error layout shows the connection-refused message.
        assertEquals(leave.getString(R.string.err_connetion_refused), ((TextView) leave.findViewById(R.id.error)).getText().toString());
    }

    /** Taps the delete mark of the newest leave and says yes. */
    private void cancelNewest(RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.leave_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel leave", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ShadowToast.reset();
        // Toasts are cleared before confirming, so the next toast read comes from the cancel
        // request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancellingAPendingLeaveRemovesIt() throws Exception {
        DashBoardActivity leave = openLeave();
        cancelNewest(history(leave, 3));
        // After the cancel, the history reloads with one row fewer.
        history(leave, 2);
        assertEquals(2, riyasLeaves().size());
        // The leave left at index 1 keeps its status; only the cancelled one was removed.
        assertEquals("Rejected", riyasLeaves().get(1).get("leaveStatus").getTextValue());
    }

    @Test
    public void aLeaveApprovedMeanwhileIsNotCancelled() throws Exception {
        RecyclerView list = history(openLeave(), 3);
        ((ObjectNode) riyasLeaves().get(2)).put("leaveStatus", "Approved");
        cancelNewest(list);
        SchoolRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Only a pending leave can be cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, riyasLeaves().size());
        // The server refuses, and both the server data and the list keep all three leaves.
        assertEquals(3, list.getChildCount());
    }
}
