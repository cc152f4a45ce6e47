/*
 * Drives the Library module end to end under Robolectric. Each test logs a parent in through
 * SchoolRule, opens the module from one child's home screen, and works its fragments through real
 * clicks. Meanwhile the tests edit SchoolRule's server JSON, either to set up a case or to check
 * what the app wrote. The helpers find the pager's child fragments, wait until a tab's loading
 * layout is gone, and flatten list rows into one text list so a whole screen is compared in one
 * assertion. Search and book details replace the pager in the activity's frameLayout, so each step
 * runs pending fragment transactions before it looks a view up.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daldavel.DashBoardActivity;
import com.library.Issue.CurrentIssuesFragment;
import com.library.LibraryPagerFragment;
import com.library.reservation.ReservationHistoryFragment;
import com.utils.ERPModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * JUnit 4 builds a new instance per test method, so every test gets its own SchoolRule and starts
 * from the rule's data, not from another test's edits.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Taps Library on the child's home screen; returns the module's screen. */
    private DashBoardActivity openLibrary(String child) throws Exception {
        // Every test logs in with the same parent account; only the child name changes. Running
        // pending transactions makes the pager fragment attached before library() looks it up.
        DashBoardActivity dashboard = SchoolRule.openModule(school.home("meera", "meera123", child), "Library");
        dashboard.getSupportFragmentManager().executePendingTransactions();
        return dashboard;
    }

    private static LibraryPagerFragment library(DashBoardActivity dashboard) {
        // The pager fragment is found by its class name used as the tag. The result is null while
        // it is not in the manager, and reservingABookReturnsToTheHistoryWithIt waits on exactly
        // that.
        return (LibraryPagerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(LibraryPagerFragment.class.getName());
    }

    /** The view of the module's tab of that class, once its answer is shown. */
    private static View tab(DashBoardActivity dashboard, Class<? extends Fragment> type) throws Exception {
        // When several child fragments match the type, the view of the last one is used.
        View view = null;
        for (Fragment fragment : library(dashboard).getChildFragmentManager().getFragments())
            if (type.isInstance(fragment))
                view = fragment.getView();
        final View tab = view;
        // Each tab hides its loading layout once a list or an error is shown, so this wait also
        // covers tabs that end in an error.
        SchoolRule.waitFor(() -> tab.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return tab;
    }

    /** The texts of the list's rows, each row laid out by its adapter. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // getView(i, null, list) inflates a fresh row for every position, so the texts reflect the
        // adapter's current data and not a recycled view. Rows are flattened in order; in the
        // issued list a month heading and each book's texts follow one another.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.addAll(SchoolRule.texts(list.getAdapter().getView(i, null, list)));
        return texts;
    }

    private JsonNode reservation(long kidId, long bookId) {
        // Reservations are keyed by the kid id as a string. Each entry is matched on its numeric
        // "book" field, and null is returned when that kid has no reservation of that book.
        for (JsonNode reservation : school.server.getData().get("library").get("reservations").get(String.valueOf(kidId)))
            if (reservation.get("book").getLongValue() == bookId)
                return reservation;
        return null;
    }

    @Test
    public void libraryOpensWithIssuedAndHistoryTabs() throws Exception {
        DashBoardActivity dashboard = openLibrary("Riya");
        ViewPager pager = (ViewPager) library(dashboard).getView().findViewById(R.id.pager);
        // A child with every feature allowed gets both pages, in the order issued then history.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("ISSUED", pager.getAdapter().getPageTitle(0));
        assertEquals("HISTORY", pager.getAdapter().getPageTitle(1));
        assertEquals("Library", dashboard.getSupportActionBar().getTitle());

        // a feature the school restricts for the child is no tab; the strip goes with a single tab
        ArrayNode restricted = ((ObjectNode) school.server.getData().get("children").get(1)).putArray("featureConfig");
        restricted.add(22);
        // The module is opened again after the edit, so the pager is built from the changed data.
        dashboard = openLibrary("Kabir");
        pager = (ViewPager) library(dashboard).getView().findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("HISTORY", pager.getAdapter().getPageTitle(0));
        // With only one page left, the tab strip is hidden instead of showing a single tab.
        assertEquals(View.GONE, library(dashboard).getView().findViewById(R.id.tabLayout).getVisibility());
    }

    @Test
    public void issuedTabShowsTheBooksUnderTheMonthTheyWereIssuedIn() throws Exception {
        // a book issued in April listed after May's, as the answer may list them
        ObjectNode treasureIsland = ((ArrayNode) school.server.getData().get("library").get("issues").get("101")).addObject();
        treasureIsland.put("book", 6);
        treasureIsland.put("issueDate", 1777291200000L);
        treasureIsland.put("returnDueDate", 1778500800000L);
        View issued = tab(openLibrary("Riya"), CurrentIssuesFragment.class);
        assertEquals(Arrays.asList("April 2026", "Wings of Fire", "LIB-1001", "20/04/2026", "04/05/2026",
                "Treasure Island", "LIB-1006", "27/04/2026", "11/05/2026",
                "May 2026", "The Jungle Book", "LIB-1002", "04/05/2026", "18/05/2026"),
                rows((ListView) issued.findViewById(R.id.current_issue_listview)));
        // Loading the issued tab also stores the child's membership id on ERPModel.selectedKid.
        assertEquals(5001, ERPModel.selectedKid.getCurrentMemId());
    }

    @Test
    public void historyListsTheReservationsWithTheirStatus() throws Exception {
        View history = tab(openLibrary("Riya"), ReservationHistoryFragment.class);
        // Rows with an action button end with that button's text, here "i" for a reservation that
        // is still open and "L" for one cancelled with remarks. The issued row contributes only
        // its three texts.
        assertEquals(Arrays.asList("Malgudi Days", "LIB-1003", "Reserved", "i",
                "The Secret Garden", "LIB-1005", "Reservation Cancelled", "L",
                "Wings of Fire", "LIB-1001", "Issued"),
                rows((ListView) history.findViewById(R.id.res_hist_listview)));
        // The add button shows only for a member; see childWhoIsNotAMemberIsToldSo for the hidden
        // case.
        assertEquals(View.VISIBLE, history.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void cancellingAReservationRefreshesTheHistory() throws Exception {
        View history = tab(openLibrary("Riya"), ReservationHistoryFragment.class);
        final ListView list = (ListView) history.findViewById(R.id.res_hist_listview);
        // Row 0 is the open reservation. Its button asks for confirmation before cancelling.
        list.getAdapter().getView(0, null, list).findViewById(R.id.action_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancellation is asynchronous, so the test polls the rows. Text index 2 is the first
        // row's status, so the wait ends when the refreshed list shows the new status.
        SchoolRule.waitFor(() -> rows(list).get(2).equals("Cancelled"));
        // The server data for kid 101 and book 3 must carry the new status, not just the screen.
        assertEquals("Cancelled", reservation(101, 3).get("status").getTextValue());
        // Re-inflating row 0 shows that a cancelled reservation has no action button.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.action_button).getVisibility());
    }

    @Test
    public void rejectedReservationShowsItsRemarks() throws Exception {
        View history = tab(openLibrary("Riya"), ReservationHistoryFragment.class);
        ListView list = (ListView) history.findViewById(R.id.res_hist_listview);
        // Row 1 is the cancelled reservation. Its button opens the remarks in an alert instead of
        // a cancel confirmation.
        list.getAdapter().getView(1, null, list).findViewById(R.id.action_button).performClick();
        ShadowAlertDialog remarks = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Alert", remarks.getTitle());
        assertEquals("The book is being rebound; please reserve it next month.", remarks.getMessage());
    }

    /** Opens Reserve Book from the history's add button and searches the catalogue for the text. */
    private ListView search(DashBoardActivity dashboard, String type, String text) throws Exception {
        // The add button opens Reserve Book, and its pending transaction must run before the
        // action bar's custom view holds the spinner and the search field.
        tab(dashboard, ReservationHistoryFragment.class).findViewById(R.id.fab).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        View actionBar = dashboard.getSupportActionBar().getCustomView();
        ((Spinner) actionBar.findViewById(R.id.title_author)).setSelection(Arrays.asList("Title", "Author").indexOf(type));
        // Typing into the autocomplete field starts the search; no submit step exists.
        SchoolRule.type(actionBar, R.id.autoCompleteTextView_library, text);
        final View found = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        // The search fragment shows either its list or its error layout when the answer arrives,
        // and the wait accepts both.
        SchoolRule.waitFor(() -> found.findViewById(R.id.listLayout).getVisibility() == View.VISIBLE
                || found.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        return (ListView) found.findViewById(R.id.res_books_list);
    }

    /** Taps the book in the search's list; returns its details' screen once they or an error show. */
    private static View book(DashBoardActivity dashboard, ListView books, int position) throws Exception {
        // The tapped row is freshly inflated, and position doubles as the item id.
        books.performItemClick(books.getAdapter().getView(position, null, books), position, position);
        dashboard.getSupportFragmentManager().executePendingTransactions();
        final View detail = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        SchoolRule.waitFor(() -> detail.findViewById(R.id.listLayout).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void searchFindsTheBooksOfAnAuthorAsTheNameIsTyped() throws Exception {
        ListView books = search(openLibrary("Riya"), "Author", "narayan");
        // The lower-case query matches "R. K. Narayan", so author search ignores case. Each result
        // contributes title, author and accession number.
        assertEquals(Arrays.asList("Malgudi Days", "R. K. Narayan", "LIB-1003", "Swami and Friends", "R. K. Narayan", "LIB-1004"), rows(books));
    }

    @Test
    public void reservingABookReturnsToTheHistoryWithIt() throws Exception {
        final DashBoardActivity dashboard = openLibrary("Riya");
        ListView books = search(dashboard, "Title", "swami and");
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
        dashboard.getSupportFragmentManager().executePendingTransactions();
        final View detail = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        SchoolRule.waitFor(() -> detail.findViewById(R.id.listLayout).getVisibility() == View.VISIBLE);
        // A reservation runs three days from now: 3 × 86,400,000 ms = 259,200,000 ms added to the
        // current time, formatted with the app's own day-and-month format.
        String till = ERPModel.dateAndMonthFormat.format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        assertEquals(Arrays.asList("Swami and Friends", "Author - R. K. Narayan", "Acc No - LIB-1004", "Reserve To - " + till, "Reserve"),
                SchoolRule.texts(detail.findViewById(R.id.listLayout)));
        assertEquals("Book Details", dashboard.getSupportActionBar().getTitle());

        detail.findViewById(R.id.reserve_button).performClick();
        // Reserving pops back to the pager. The pager fragment and its view are re-created, so the
        // test waits for both to be present.
        SchoolRule.waitFor(() -> library(dashboard) != null && library(dashboard).getView() != null);
        ListView history = (ListView) tab(dashboard, ReservationHistoryFragment.class).findViewById(R.id.res_hist_listview);
        // Before reserving, the history held 11 texts (4 + 4 + 3 for its three rows), so the new
        // open reservation fills texts 11 to 14 at the end of the list.
        assertEquals(Arrays.asList("Swami and Friends", "LIB-1004", "Reserved", "i"), rows(history).subList(11, 15));
        assertEquals("Reserved", reservation(101, 4).get("status").getTextValue());
    }

    @Test
    public void bookThatLeftTheCatalogueHasNoDetails() throws Exception {
        DashBoardActivity dashboard = openLibrary("Riya");
        ListView books = search(dashboard, "Title", "swami and");
        ((ArrayNode) school.server.getData().get("library").get("books")).remove(3);
        assertEquals("Book details are not found", SchoolRule.text(book(dashboard, books, 0), R.id.error));
    }

    @Test
    public void reservingABookReservedAlreadySaysWhy() throws Exception {
        DashBoardActivity dashboard = openLibrary("Riya");
        // This book already has an open reservation in the history, so reserving it again must
        // fail.
        final View detail = book(dashboard, search(dashboard, "Title", "malgudi"), 0);
        detail.findViewById(R.id.reserve_button).performClick();
        SchoolRule.waitFor(() -> detail.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals("The book is not available.", SchoolRule.text(detail, R.id.error));
        // On failure the loading layout is hidden as well as the error shown, so the screen does
        // not keep spinning.
        assertEquals(View.GONE, detail.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void bookDetailsAndSearchThatCannotBeFetchedSayWhy() throws Exception {
        DashBoardActivity dashboard = openLibrary("Riya");
        ListView books = search(dashboard, "Author", "narayan");
        // The server stops after the search list has loaded, so only the details request fails.
        school.server.stop();
        // The expected text comes from the app's string resource, so the assertion follows any
        // change of wording.
        String refused = dashboard.getString(R.string.err_connetion_refused);
        assertEquals(refused, SchoolRule.text(book(dashboard, books, 0), R.id.error));

        // back to the search, which is asked for again
        dashboard.onBackPressed();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        final View found = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        SchoolRule.waitFor(() -> found.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals(refused, SchoolRule.text(found, R.id.error));
        assertEquals(View.GONE, found.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void onlineLibraryOpensTheBookshelfInTheBrowserOnceConfirmed() throws Exception {
        DashBoardActivity dashboard = openLibrary("Riya");
        // The menu item does not open the browser directly; it shows a confirmation dialog first.
        shadowOf(dashboard).clickMenuItem(R.id.online_library);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Agreeing starts an ACTION_VIEW intent for the fixed bookshelf address and dismisses the
        // dialog.
        confirm.findViewById(R.id.agree_btn).performClick();
        Intent browser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.gutenberg.org/wiki/Category:Bookshelf", browser.getDataString());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void childWhoIsNotAMemberIsToldSo() throws Exception {
        // The second child has no library membership in the data, so both tabs load into their
        // error layout.
        DashBoardActivity dashboard = openLibrary("Kabir");
        View issued = tab(dashboard, CurrentIssuesFragment.class);
        View history = tab(dashboard, ReservationHistoryFragment.class);
        assertEquals("You are not a library member", ((TextView) issued.findViewById(R.id.error)).getText().toString());
        assertEquals("You are not a library member", ((TextView) history.findViewById(R.id.error)).getText().toString());
        // A non-member cannot reserve, so the history hides its add button.
        assertEquals(View.GONE, history.findViewById(R.id.fab).getVisibility());

        // he joins and has a book issued: back on the screen, the Issued tab shows it, without the error
        ObjectNode library = (ObjectNode) school.server.getData().get("library");
        ((ObjectNode) library.get("members")).put("102", 5002);
        ObjectNode treasureIsland = ((ObjectNode) library.get("issues")).putArray("102").addObject();
        treasureIsland.put("book", 6);
        treasureIsland.put("issueDate", 1777291200000L);
        treasureIsland.put("returnDueDate", 1778500800000L);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the activity makes the issued tab fetch again. The earlier view
        // reference stays valid, so the wait below polls the same view.
        instrumentation.callActivityOnPause(dashboard);
        instrumentation.callActivityOnResume(dashboard);
        SchoolRule.waitFor(() -> issued.findViewById(R.id.listLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, issued.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(Arrays.asList("April 2026", "Treasure Island", "LIB-1006", "27/04/2026", "11/05/2026"),
                rows((ListView) issued.findViewById(R.id.current_issue_listview)));
    }
}
