/*
 * Robolectric tests that log in as the trustee through SchoolRule, open each dashboard module
 * (students, staff, fees) and compare the texts shown with the figures the rule's server holds.
 * Each test sets home first, then reads screens through open, shown, breakup and collections. All
 * of these poll with SchoolRule.waitFor, because the figures arrive after the screen is made.
 * Later tests stop the server, point requests at a plain web page, or drop a branch's data, and
 * check that nothing is filled in and an error shows instead.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.helper.CircularProgressBar;
import com.home.HomeActivity;
import com.rallatro.fee.TrusteeFeeCollectionsFragment;
import com.rallatro.fee.TrusteeFeeSummaryFragment;
import com.rallatro.staff.StaffBreakUpDetailsFragment;
import com.rallatro.staff.TrusteeStaffFragment;
import com.rallatro.student.StudentBreakUpDetailsFragment;
import com.rallatro.student.TrusteeStudentFragment;
import com.sun.net.httpserver.HttpServer;
import com.utils.ERPModel;

import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// a tall screen, so that every row of the lists is laid out
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner.class)
public class TrusteeTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own SchoolRule
     * and server.
     */
    @Rule
    public SchoolRule school = new SchoolRule();

    /**
     * Each test must set this before open, which starts every module from this home screen.
     */
    private HomeActivity home;

    /** Opens the module from the admin's home screen; returns its fragment of that type once its view is made. */
    private <T extends Fragment> T open(String module, final Class<T> type) throws Exception {
        final DashBoardActivity dashboard = SchoolRule.openModule(home, module);
        // The fragment is looked up again on every poll, because it is added some time after
        // openModule returns.
        SchoolRule.waitFor(() -> fragment(dashboard, type) != null && fragment(dashboard, type).getView() != null);
        return fragment(dashboard, type);
    }

    /**
     * Scans the attached fragments in order and returns the first of the type, or null when there
     * is none. isInstance is false for null entries, so they are skipped; the waits treat null as
     * not ready yet.
     */
    private static <T extends Fragment> T fragment(DashBoardActivity dashboard, Class<T> type) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    /** The non-empty texts shown under the view, once the text view with that id shows something. */
    private static List<String> shown(final View view, final int filledId) throws Exception {
        // Text in that view is taken as the sign that the answer has been applied to the screen.
        SchoolRule.waitFor(() -> ((TextView) view.findViewById(filledId)).getText().length() > 0);
        List<String> texts = SchoolRule.texts(view);
        // Labels and values left blank are dropped, so the expected lists hold only what is
        // actually shown.
        texts.removeIf(String::isEmpty);
        return texts;
    }

    /** Taps the category on the information screen; returns the names and percentages of the breakup shown, or its error. */
    private List<String> breakup(Fragment info, String category, Class<? extends Fragment> type) throws Exception {
        ListView categories = (ListView) info.getView().findViewById(R.id.categoryList);
        // getChildAt only reaches rows that are laid out, which is why the class asks for a tall
        // screen. The category must be one of the row texts.
        int position = SchoolRule.texts(categories).indexOf(category);
        categories.performItemClick(categories.getChildAt(position), position, position);
        final DashBoardActivity dashboard = (DashBoardActivity) info.getActivity();
        // Waits for either the list or the error layout to show, so both a good answer and a
        // failure return.
        SchoolRule.waitFor(() -> fragment(dashboard, type) != null && fragment(dashboard, type).getView() != null
                && (fragment(dashboard, type).getView().findViewById(R.id.list).getVisibility() == View.VISIBLE
                || fragment(dashboard, type).getView().findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE));
        List<String> texts = SchoolRule.texts(fragment(dashboard, type).getView());
        texts.removeIf(String::isEmpty);
        return texts;
    }

    @Test
    public void studentInformationSumsTheChosenBranches() throws Exception {
        home = school.home("trustee", "trustee123", null);
        assertEquals(Arrays.asList("Student Information", "Staff Information", "Fee Details"), SchoolRule.modules(home));
        TrusteeStudentFragment info = open("Student Information", TrusteeStudentFragment.class);
        // Girls plus boys give the total: 398 + 412 = 810.
        assertEquals(Arrays.asList("2", "Schools", "810", "Students", "398", "Girls", "412", "Boys", "Admission status",
                "Applied", "66", "Admitted", "45", "Rejected", "8", "Waiting list", "4",
                "Breakup by", "Class", "Religion", "Caste", "Category"), shown(info.getView(), R.id.schoolValue));

        // the second branch (Green Valley School East) unticked in the drawer's Select Branch dialog
        SchoolRule.drawer(home, "Select Branch");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView branches = (ListView) dialog.findViewById(R.id.branchList);
        // Index 1 is the second branch. Its row view is made fresh from the adapter, and its
        // checkbox is clicked.
        branches.getAdapter().getView(1, null, branches).findViewById(R.id.checkBox).performClick();
        dialog.findViewById(R.id.button).performClick();
        // The module is opened again so that it loads the remaining branch only.
        info = open("Student Information", TrusteeStudentFragment.class);
        // Only the first 15 texts are compared. 248 + 262 = 510, so the unticked branch held 810 −
        // 510 = 300 students.
        assertEquals(Arrays.asList("1", "Schools", "510", "Students", "248", "Girls", "262", "Boys", "Admission status",
                "Applied", "46", "Admitted", "31", "Rejected", "6"), shown(info.getView(), R.id.schoolValue).subList(0, 15));
    }

    @Test
    public void studentBreakupByReligion() throws Exception {
        home = school.home("trustee", "trustee123", null);
        TrusteeStudentFragment info = open("Student Information", TrusteeStudentFragment.class);
        shown(info.getView(), R.id.schoolValue);
        // These match 560, 125, 80, 30 and 15 of the 810 students; for example, 560 / 810 =
        // 69.14%. Trailing zeros are dropped, as in "3.7%".
        assertEquals(Arrays.asList("Hindu", "69.14%", "Muslim", "15.43%", "Christian", "9.88%", "Sikh", "3.7%", "Jain", "1.85%"),
                breakup(info, "Religion", StudentBreakUpDetailsFragment.class));
    }

    @Test
    public void staffInformationSumsTheChosenBranches() throws Exception {
        home = school.home("trustee", "trustee123", null);
        TrusteeStaffFragment info = open("Staff Information", TrusteeStaffFragment.class);
        // 44 + 26 = 70 staff.
        assertEquals(Arrays.asList("2", "Schools", "70", "Staff", "44", "Female", "26", "Male",
                "Breakup by", "Department", "Designation", "Religion", "Category"), shown(info.getView(), R.id.schoolValue));
    }

    @Test
    public void staffBreakupByDesignation() throws Exception {
        home = school.home("trustee", "trustee123", null);
        TrusteeStaffFragment info = open("Staff Information", TrusteeStaffFragment.class);
        shown(info.getView(), R.id.schoolValue);
        // Out of 70 staff: 48 teachers give 68.57%, 7 give 10.0%, 2 give 2.86% and 6 give 8.57%.
        // Here one decimal stays, as in "10.0%".
        assertEquals(Arrays.asList("Teacher", "68.57%", "Head of Department", "10.0%", "Principal", "2.86%", "Clerk", "10.0%", "Peon", "8.57%"),
                breakup(info, "Designation", StaffBreakUpDetailsFragment.class));
    }

    @Test
    public void feeSummaryOfTheChosenBranches() throws Exception {
        home = school.home("trustee", "trustee123", null);
        TrusteeFeeSummaryFragment summary = open("Fee Details", TrusteeFeeSummaryFragment.class);
        TabLayout tabs = (TabLayout) summary.getActivity().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Summary", tabs.getTabAt(0).getText().toString());
        assertEquals("Collections", tabs.getTabAt(1).getText().toString());
        // The ageing buckets sum to the default: 500,000 + 270,000 + 135,000 + 80,000 = 985,000.
        // The students by collection percentage sum to the 810 students.
        assertEquals(Arrays.asList("Total receivables", "₹ 13,700,000", "Collected", "₹ 10,200,000", "Default", "₹ 985,000",
                "Defaulters ageing", "0-30 days", "₹ 500,000", "31-60 days", "₹ 270,000", "61-90 days", "₹ 135,000", "90+ days", "₹ 80,000",
                "Students by collection percentage", "0-25%", "30", "26-50%", "55", "51-75%", "100", "76-100%", "625"),
                shown(summary.getView(), R.id.total_receivables_amount));
        // 10,200,000 / 13,700,000 ≈ 74.45%, which rounds to 74.
        assertEquals(74, Math.round(((CircularProgressBar) summary.getView().findViewById(R.id.circularProgressbar)).getProgress()));
    }

    /** The amounts of the collections tab and the chart page it made. */
    private List<String> collections(TrusteeFeeCollectionsFragment tab, String... chartRows) throws Exception {
        ((TabLayout) tab.getActivity().findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 (Collections) was selected just above. This waits until its total is filled in.
        List<String> texts = shown(tab.getView(), R.id.total_collections_amount);
        // Robolectric's shadow gives the HTML last loaded into the chart's WebView.
        String page = shadowOf((WebView) tab.getView().findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        // The page is the assertion message, so a failing row prints the whole chart.
        for (String row : chartRows)
            assertTrue(page, page.contains(row));
        return texts;
    }

    @Test
    public void feeCollectionsWithTheirChart() throws Exception {
        home = school.home("trustee", "trustee123", null);
        TrusteeFeeCollectionsFragment tab = open("Fee Details", TrusteeFeeCollectionsFragment.class);
        // 3.6M + 2.2M + 2.8M + 1.6M = 10.2M; divided by four months that gives 2.55M. July is the
        // minimum and April the maximum.
        assertEquals(Arrays.asList("Total collections", "₹ 10,200,000", "Average", "₹ 2,550,000", "Minimum", "₹ 1,600,000", "Maximum", "₹ 3,600,000"),
                collections(tab, "[\"Apr\", 3600000.0],\n          [\"May\", 2200000.0],\n          [\"Jun\", 2800000.0],\n          [\"Jul\", 1600000.0],\n]);"));
    }

    @Test
    public void breakupLeftBeforeItsRequestFails() throws Exception {
        home = school.home("trustee", "trustee123", null);
        List<Fragment> infos = Arrays.asList(open("Student Information", TrusteeStudentFragment.class), open("Staff Information", TrusteeStaffFragment.class));
        for (Fragment info : infos)
            shown(info.getView(), R.id.schoolValue);
        // left while its request is out, which is then answered, then fails
        for (int round = 0; round < 2; round++) {
            // In round 0 the server answers after the screen is left; in round 1 it is stopped, so
            // the request fails.
            if (round == 1)
                school.server.stop();
            for (Fragment info : infos) {
                ListView categories = (ListView) info.getView().findViewById(R.id.categoryList);
                // Taps the second category row.
                categories.performItemClick(categories.getChildAt(1), 1, 1);
                FragmentManager fragments = info.getActivity().getSupportFragmentManager();
                // Runs the pending transaction, so the breakup screen is added before it is
                // popped.
                fragments.executePendingTransactions();
                fragments.popBackStackImmediate();
                // Waits until the progress dialog has closed.
                SchoolRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                // The pager showing again means the information screen is back.
                assertEquals(View.VISIBLE, info.getActivity().findViewById(R.id.pager).getVisibility());
            }
        }
    }

    @Test
    public void answerThatIsNoJsonFillsNothing() throws Exception {
        home = school.home("trustee", "trustee123", null);
        // a web page where the school's answers should be, as a network's sign-in page answers
        HttpServer page = SchoolRule.pageServer(200, "Sign in to the network");
        // SERVER_URL is static, so every request made after this line goes to the page server.
        ERPModel.SERVER_URL = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
        try {
            TrusteeStudentFragment students = open("Student Information", TrusteeStudentFragment.class);
            TrusteeStaffFragment staff = open("Staff Information", TrusteeStaffFragment.class);
            SchoolRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // An answer that is not JSON leaves the figures empty on both screens.
            assertEquals("", SchoolRule.text(students.getView(), R.id.studentValue));
            assertEquals("", SchoolRule.text(staff.getView(), R.id.studentValue));
            assertEquals(Arrays.asList("Some errors occurred!"), breakup(students, "Religion", StudentBreakUpDetailsFragment.class));
            assertEquals(Arrays.asList("Some errors occurred!"), breakup(staff, "Religion", StaffBreakUpDetailsFragment.class));
        } finally {
            // A delay of 0 stops the page server at once.
            page.stop(0);
        }
    }

    @Test
    public void serverErrorIsShownAndNothingFilled() throws Exception {
        ((ObjectNode) school.server.getData().get("institution")).remove("2");
        home = school.home("trustee", "trustee123", null);
        // Earlier toasts are cleared, so only a toast from this screen ends the wait below.
        ShadowToast.reset();
        TrusteeStudentFragment info = open("Student Information", TrusteeStudentFragment.class);
        SchoolRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No figures for branch 2.", ShadowToast.getTextOfLatestToast());
        // Only the toast is shown; the student count stays empty.
        assertEquals("", ((TextView) info.getView().findViewById(R.id.studentValue)).getText().toString());
    }
}
