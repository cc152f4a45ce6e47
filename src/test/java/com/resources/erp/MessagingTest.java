/*
 * Drives the Messaging module for a parent login and a staff login. It covers the inbox and sent
 * pages in the pager, the thread screen opened in the activity's frameLayout, replies, and
 * composing. Recipients are picked through a first dialog of departments or classes, then a dialog
 * of staff or students. Tests work the real views and dialogs, then read results back from views
 * or from SchoolRule's server data. There, messages sit in the "messages" array as threads, each
 * with an "id" and a "details" list. Fetches finish asynchronously, so helpers poll for loading or
 * list layouts, and fragments are looked up only after pending transactions run or inside a wait.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.home.HomeActivity;
import com.mail.ComposeFragment;
import com.mail.InboxFragment;
import com.mail.MailDetailFragment;
import com.mail.MailPagerFragment;
import com.mail.ReplyFragment;
import com.mail.SentFragment;
import com.utils.ERPModel;
import com.veltevik.messaging.StaffComposeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Several tests end by reading the server's "messages" array, so the expected thread ids and
 * counts depend on the rule's starting data.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Logs in, taps Messaging on the home screen; returns the module's screen. */
    private DashBoardActivity openMessaging(String user, String password, String child) throws Exception {
        // The credentials choose between a parent and a staff account; staff tests pass null for
        // the child.
        DashBoardActivity dashboard = SchoolRule.openModule(school.home(user, password, child), "Messaging");
        dashboard.getSupportFragmentManager().executePendingTransactions();
        return dashboard;
    }

    /** The tab's fragment of that type, once its list has stopped loading. */
    private static <T extends Fragment> T tab(final DashBoardActivity dashboard, final Class<T> type) throws Exception {
        // The search runs inside the wait because the pager fragment may not exist yet on the
        // first polls.
        final List<T> found = new ArrayList<>();
        SchoolRule.waitFor(() -> {
            Fragment mail = dashboard.getSupportFragmentManager().findFragmentByTag(MailPagerFragment.class.getName());
            if (mail == null || mail.getView() == null)
                return false;
            for (Fragment f : mail.getChildFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null && f.getView().getParent() != null
                        && f.getView().findViewById(R.id.loadingLayout).getVisibility() == View.GONE)
                    found.add(type.cast(f));
            // The list is filled on the poll that first finds a match, and that same poll ends the
            // wait, so the first element is what the caller gets.
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The rows of a tab's list as "name: subject". */
    private static List<String> rows(Fragment tab, int nameId) {
        // Both pages reuse the inbox list id. nameId picks the sender field for the inbox or the
        // recipient field for sent.
        ListView list = (ListView) tab.getView().findViewById(R.id.inbox_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(nameId)).getText() + ": " + ((TextView) row.findViewById(R.id.msg_subject)).getText());
        }
        return rows;
    }

    /** Taps the row of a tab's list; returns the thread that opens, once shown. */
    private static ListView openThread(DashBoardActivity dashboard, Fragment tab, int position) throws Exception {
        ListView list = (ListView) tab.getView().findViewById(R.id.inbox_list_view);
        // The item is clicked with a freshly inflated row and its position as id. Opening a thread
        // replaces the pager in frameLayout.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return thread(dashboard);
    }

    private static ListView thread(final DashBoardActivity dashboard) throws Exception {
        // The wait ends only when the thread fragment is in frameLayout and its list layout shows.
        // Its error case is checked separately in threadWithNoMessagesLeftSaysSo.
        SchoolRule.waitFor(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            return f instanceof MailDetailFragment && f.getView() != null && f.getView().findViewById(R.id.listLayout).getVisibility() == View.VISIBLE;
        });
        return (ListView) dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.msg_detail_list);
    }

    /** The texts of a thread's row as its adapter shows it now. */
    private static List<String> row(ListView thread, int position) {
        List<String> texts = new ArrayList<>();
        for (String text : SchoolRule.texts(thread.getAdapter().getView(position, null, thread)))
            texts.add(text.trim());
        return texts;
    }

    /** The items of a dialog's list. */
    private static List<String> items(Dialog dialog, int listId) {
        ListView list = (ListView) dialog.findViewById(listId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            items.addAll(SchoolRule.texts(list.getAdapter().getView(i, null, list)));
        return items;
    }

    private static void send(DashBoardActivity dashboard) {
        // The send button is in the action bar's custom view, not in the compose or reply
        // fragment.
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.msg_send).performClick();
    }

    private static void pick(Dialog dialog, int listId, String item) {
        ListView list = (ListView) dialog.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (SchoolRule.texts(row).contains(item)) {
                // Staff and student rows carry a checkbox that toggles selection. Department and
                // class rows have none, and an item click on them opens the next dialog.
                if (row.findViewById(R.id.staff_list_checkbox) != null)
                    row.findViewById(R.id.staff_list_checkbox).performClick();
                else
                    list.performItemClick(row, i, i);
                return;
            }
        }
        // The failure lists the dialog's items, so a missing name shows what was offered instead.
        throw new AssertionError("no " + item + " in " + items(dialog, listId));
    }

    /** The names of a compose screen's recipient chips. */
    private static List<String> chips(Fragment compose) {
        // Each chosen recipient is one chip inside the flow container, so its texts are the chip
        // names in order.
        return SchoolRule.texts(compose.getView().findViewById(R.id.flow_container));
    }

    /** The thread of the stand-in's data with that id; its latest message. */
    private JsonNode latest(long threadId) {
        // Threads are matched on their numeric "id". The message returned is the last element of
        // "details", which is where a reply or a new message lands.
        for (JsonNode thread : school.server.getData().get("messages"))
            if (thread.get("id").getLongValue() == threadId)
                return thread.get("details").get(thread.get("details").size() - 1);
        throw new AssertionError("no thread " + threadId);
    }

    @Test
    public void inboxPagesNewestFirst() throws Exception {
        DashBoardActivity dashboard = openMessaging("meera", "meera123", "Riya");
        Fragment mail = dashboard.getSupportFragmentManager().findFragmentByTag(MailPagerFragment.class.getName());
        ViewPager pager = (ViewPager) mail.getView().findViewById(R.id.pager);
        assertEquals(Arrays.asList("Inbox", "Sent"), Arrays.asList(pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1)));
        assertTrue(dashboard.findViewById(R.id.tabs).getVisibility() != View.VISIBLE);
        assertEquals("Messaging", dashboard.getSupportActionBar().getTitle());
        InboxFragment inbox = tab(dashboard, InboxFragment.class);
        // The first page of the inbox holds five threads.
        assertEquals(5, rows(inbox, R.id.msg_from).size());

        // the end of the list shows: the next page comes
        final ListView list = (ListView) inbox.getView().findViewById(R.id.inbox_list_view);
        // Measuring and laying the list out 2000 pixels high shows every row, so the list's end is
        // on screen. That makes the inbox request the next page, which brings the count from five
        // to six.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        SchoolRule.waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals(Arrays.asList("Kavita Iyer: Maths homework", "Farhan Ali: Art supplies", "Maria DSouza: Music practice",
                "Kavita Iyer: Unit test on Friday", "Suresh Kumar: Science fair", "Anita Rao: Reading list"), rows(inbox, R.id.msg_from));
    }

    @Test
    public void sentListOpensItsThread() throws Exception {
        DashBoardActivity dashboard = openMessaging("meera", "meera123", "Riya");
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        SentFragment sent = tab(dashboard, SentFragment.class);
        assertEquals(Arrays.asList("Kavita Iyer: Re: Maths homework"), rows(sent, R.id.msg_to));
        ListView thread = openThread(dashboard, sent, 0);
        // The opened thread holds the original message and the reply, and the reply is row 1.
        assertEquals(2, thread.getAdapter().getCount());
        assertEquals(Arrays.asList("Riya Shah", "Re: Maths homework"), row(thread, 1));
    }

    @Test
    public void threadRowsOpenAndCloseOnATap() throws Exception {
        DashBoardActivity dashboard = openMessaging("meera", "meera123", "Riya");
        ListView thread = openThread(dashboard, tab(dashboard, InboxFragment.class), 0);
        assertEquals("Message Info", dashboard.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Kavita Iyer", "Maths homework"), row(thread, 0));
        assertEquals(Arrays.asList("Riya Shah", "Re: Maths homework"), row(thread, 1));
        // An item click toggles a row. An open row adds the message body and shows its reply and
        // reply-all buttons, while other rows stay as they were; a second click closes it.
        thread.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Riya Shah", "Re: Maths homework", "Riya will hand it in on Monday."), row(thread, 1));
        assertEquals(View.VISIBLE, thread.getAdapter().getView(1, null, thread).findViewById(R.id.reply).getVisibility());
        assertEquals(View.VISIBLE, thread.getAdapter().getView(1, null, thread).findViewById(R.id.reply_all).getVisibility());
        assertEquals(Arrays.asList("Kavita Iyer", "Maths homework"), row(thread, 0));
        thread.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Riya Shah", "Re: Maths homework"), row(thread, 1));
    }

    @Test
    public void replyJoinsTheThread() throws Exception {
        final DashBoardActivity dashboard = openMessaging("meera", "meera123", "Riya");
        // Inbox row 1 is the second thread. Its row 0 is opened first so its reply button is
        // shown.
        ListView thread = openThread(dashboard, tab(dashboard, InboxFragment.class), 1);
        thread.performItemClick(null, 0, 0);
        thread.getAdapter().getView(0, null, thread).findViewById(R.id.reply).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        ReplyFragment reply = (ReplyFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Reply");
        assertEquals("Reply", ((TextView) dashboard.getSupportActionBar().getCustomView().findViewById(R.id.screen_title)).getText().toString());
        SchoolRule.type(reply.getView(), R.id.reply_mail, "We will bring them.");
        send(dashboard);
        // With only the body typed, sending is refused by a toast and nothing is sent.
        assertEquals("Please enter subject/mail. It's must!", ShadowToast.getTextOfLatestToast());

        SchoolRule.type(reply.getView(), R.id.reply_subject_value, "Re: Art supplies");
        send(dashboard);
        // A sent reply removes the reply fragment, and the thread screen under it shows the reply
        // as the thread's second row.
        SchoolRule.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("Reply") == null);
        thread = thread(dashboard);
        assertEquals(Arrays.asList("Riya Shah", "Re: Art supplies"), row(thread, 1));
        // The reply is stored as the latest message of thread 6, addressed to one staff recipient.
        assertEquals("[\"staff/25\"]", latest(6).get("to").toString());
    }

    @Test
    public void composeToStaffLandsInTheSentList() throws Exception {
        final DashBoardActivity dashboard = openMessaging("meera", "meera123", "Riya");
        tab(dashboard, InboxFragment.class).getView().findViewById(R.id.compose).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        ComposeFragment compose = (ComposeFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Compose");
        // The department list arrives asynchronously on ERPModel.selectedKid, and the department
        // dialog needs it first.
        SchoolRule.waitFor(() -> ERPModel.selectedKid.getDeptListVOs() != null);
        compose.getView().findViewById(R.id.dept_layout).performClick();
        Dialog departments = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Mathematics", "Languages", "Science", "Arts"), items(departments, R.id.dept_list_view));
        pick(departments, R.id.dept_list_view, "Arts");
        // Picking a department opens a second dialog for that department's staff, which becomes
        // the latest dialog once loaded.
        SchoolRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.staff_list) != null);
        Dialog staff = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Maria DSouza", "Farhan Ali"), items(staff, R.id.staff_list));
        pick(staff, R.id.staff_list, "Maria DSouza");
        // Done closes the staff dialog and turns each checked name into a chip.
        staff.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("Maria DSouza"), chips(compose));

        SchoolRule.type(compose.getView(), R.id.msg_subject_value, "Choir timing");
        SchoolRule.type(compose.getView(), R.id.msg_mail, "Riya will come at four.");
        send(dashboard);
        SchoolRule.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("Compose") == null);
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        SentFragment sent = tab(dashboard, SentFragment.class);
        // The new message lists first in sent, above the one that was there before.
        assertEquals(Arrays.asList("Maria DSouza: Choir timing", "Kavita Iyer: Re: Maths homework"), rows(sent, R.id.msg_to));
        // The new message starts thread 8, addressed to one staff recipient.
        assertEquals("[\"staff/24\"]", latest(8).get("to").toString());
    }

    @Test
    public void composeWithNoRecipientIsRefused() throws Exception {
        final DashBoardActivity dashboard = openMessaging("meera", "meera123", "Riya");
        tab(dashboard, InboxFragment.class).getView().findViewById(R.id.compose).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        Fragment compose = dashboard.getSupportFragmentManager().findFragmentByTag("Compose");
        SchoolRule.type(compose.getView(), R.id.msg_subject_value, "Choir timing");
        SchoolRule.type(compose.getView(), R.id.msg_mail, "Riya will come at four.");
        send(dashboard);
        // With subject and body but no chip, the screen refuses before any request.
        assertEquals("Select recipients whom you want to send mail", ShadowToast.getTextOfLatestToast());
        // An always-true wait lets queued tasks run once, so the checks below see whatever would
        // have followed.
        SchoolRule.waitFor(() -> true);
        assertTrue(compose.isAdded());
        // The messages array keeps its seven threads, so nothing reached the server.
        assertEquals(7, school.server.getData().get("messages").size());
    }

    @Test
    public void composeTheSchoolRefusesSaysWhy() throws Exception {
        final DashBoardActivity dashboard = openMessaging("meera", "meera123", "Riya");
        tab(dashboard, InboxFragment.class).getView().findViewById(R.id.compose).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        final Fragment compose = dashboard.getSupportFragmentManager().findFragmentByTag("Compose");
        SchoolRule.waitFor(() -> ERPModel.selectedKid.getDeptListVOs() != null);
        compose.getView().findViewById(R.id.dept_layout).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.dept_list_view, "Arts");
        SchoolRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.staff_list) != null);
        Dialog staff = ShadowDialog.getLatestDialog();
        pick(staff, R.id.staff_list, "Maria DSouza");
        staff.findViewById(R.id.done).performClick();
        // a subject of blanks only
        SchoolRule.type(compose.getView(), R.id.msg_subject_value, "  ");
        SchoolRule.type(compose.getView(), R.id.msg_mail, "Riya will come at four.");
        send(dashboard);
        SchoolRule.waitFor(() -> compose.getView().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals("Please enter subject/mail. It's must!", SchoolRule.text(compose.getView(), R.id.error));
        assertTrue(compose.isAdded());
    }

    @Test
    public void inboxAndSentThatCannotBeFetchedSayWhy() throws Exception {
        HomeActivity home = school.home("meera", "meera123", "Riya");
        // The server stops after login but before the module opens, so both pages fail their first
        // fetch.
        school.server.stop();
        DashBoardActivity dashboard = SchoolRule.openModule(home, "Messaging");
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // tab() still returns, because a failed fetch also hides the loading layout; the
        // connection error reaches the user as a toast.
        tab(dashboard, InboxFragment.class);
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        tab(dashboard, SentFragment.class);
        assertEquals(dashboard.getString(R.string.err_connetion_refused), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threadWithNoMessagesLeftSaysSo() throws Exception {
        final DashBoardActivity dashboard = openMessaging("meera", "meera123", "Riya");
        InboxFragment inbox = tab(dashboard, InboxFragment.class);
        // Thread 6 keeps its inbox row but loses every message before it is opened.
        for (JsonNode thread : school.server.getData().get("messages"))
            if (thread.get("id").getLongValue() == 6)
                ((ArrayNode) thread.get("details")).removeAll();
        ListView list = (ListView) inbox.getView().findViewById(R.id.inbox_list_view);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        SchoolRule.waitFor(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            // The wait checks for the error layout instead of using thread(), which waits for the
            // list layout.
            return f instanceof MailDetailFragment && f.getView() != null && f.getView().findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE;
        });
        View thread = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        assertEquals("No details", SchoolRule.text(thread, R.id.error));
        assertEquals(View.GONE, thread.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void staffWritesToStudentsOfTheirClasses() throws Exception {
        // Staff accounts log in with no child, and their compose button opens the staff compose
        // screen.
        final DashBoardActivity dashboard = openMessaging("kavita", "kavita123", null);
        InboxFragment inbox = tab(dashboard, InboxFragment.class);
        assertEquals(Arrays.asList("Anika Nair: Doubt in algebra", "Riya Shah: Re: Maths homework"), rows(inbox, R.id.msg_from));
        inbox.getView().findViewById(R.id.compose).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        final Fragment compose = dashboard.getSupportFragmentManager().findFragmentByTag("Compose");
        assertTrue(compose instanceof StaffComposeFragment);
        // The staff's classes arrive asynchronously on ERPModel.staff, and the class dialog needs
        // them first.
        SchoolRule.waitFor(() -> ERPModel.staff.getSectionsInfo() != null);
        // One class is picked per pass, and one student from that class. Chips accumulate across
        // passes in the order picked.
        for (String section : new String[]{"VI-A", "VIII-C"}) {
            compose.getView().findViewById(R.id.dept_layout).performClick();
            final Dialog classes = ShadowDialog.getLatestDialog();
            assertEquals(Arrays.asList("VI-A", "VIII-C"), items(classes, R.id.dept_list_view));
            pick(classes, R.id.dept_list_view, section);
            // After the first pass, the previous students dialog can still be the latest. The wait
            // therefore requires a showing dialog with a student list.
            SchoolRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.staff_list) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog students = ShadowDialog.getLatestDialog();
            pick(students, R.id.staff_list, section.equals("VI-A") ? "Riya" : "Zoya");
            students.findViewById(R.id.done).performClick();
        }
        assertEquals(Arrays.asList("Riya", "Zoya"), chips(compose));
        // a chip tapped away is no recipient any more
        ((ViewGroup) compose.getView().findViewById(R.id.flow_container)).getChildAt(0).performClick();
        // Removing the first chip leaves the other recipient, and only that one is sent.
        assertEquals(Arrays.asList("Zoya"), chips(compose));

        SchoolRule.type(compose.getView(), R.id.msg_subject_value, "Algebra");
        SchoolRule.type(compose.getView(), R.id.msg_mail, "See page 40.");
        send(dashboard);
        SchoolRule.waitFor(() -> !compose.isAdded());
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(Arrays.asList("Zoya Khan: Algebra", "Riya Shah: Maths homework", "Riya Shah: Unit test on Friday"),
                rows(tab(dashboard, SentFragment.class), R.id.msg_to));
        // The new thread 8 is addressed to a single student.
        assertEquals("[\"student/107\"]", latest(8).get("to").toString());
    }

    @Test
    public void staffComposeTellsWhyNoClassesCame() throws Exception {
        // the server has no classes of Kavita's: her class list comes as null
        ((ObjectNode) school.server.getData().get("staffAttendance").get("classes")).remove("21");
        final DashBoardActivity dashboard = openMessaging("kavita", "kavita123", null);
        tab(dashboard, InboxFragment.class).getView().findViewById(R.id.compose).performClick();
        // A missing class list gives a toast. The compose screen stays added, with no way to pick
        // recipients.
        SchoolRule.waitFor(() -> "Class details not found!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("Compose").isAdded());

        // the server not reached: the compose screen says why
        dashboard.onBackPressed();
        InboxFragment inbox = tab(dashboard, InboxFragment.class);
        school.server.stop();
        inbox.getView().findViewById(R.id.compose).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        final View compose = dashboard.getSupportFragmentManager().findFragmentByTag("Compose").getView();
        SchoolRule.waitFor(() -> compose.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        // When the server cannot be reached, the compose screen shows the connection error in its
        // own error layout instead of a toast.
        assertEquals(dashboard.getString(R.string.err_connetion_refused), SchoolRule.text(compose, R.id.error));
    }
}
