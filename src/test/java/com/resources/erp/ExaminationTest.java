/*
 * Robolectric tests that walk the Examination module from a parent's home screen into its marks
 * menu, each report screen and the remarks tab, checking the texts rendered against JSON held by
 * the rule's server. openExamination logs in and opens the module, and openReport taps a menu row
 * by its tag. child and reportCardShownToday edit that JSON in place, so every edit has to come
 * before the screen that reads it is opened. Report screens are added to the dashboard's back
 * stack, and popping it returns to the menu so another report can be opened from the same login.
 */
package com.resources.erp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.helper.ServerRequestTask;
import com.obmerel.ExamPagerFragment;
import com.utils.ERPModel;
import com.utils.ERPUtil;
import com.zallatia.pdfviewer.PdfViewerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ExaminationTest {

    /**
     * JUnit 4 builds a new test-class instance for each test method, so each test gets its own
     * SchoolRule and its edits to the server data stay within that test.
     */
    @Rule
    public SchoolRule school = new SchoolRule();

    /** Taps Examination on the child's home screen; returns the module's screen. */
    private DashBoardActivity openExamination(String child) throws Exception {
        DashBoardActivity dashboard = SchoolRule.openModule(school.home("meera", "meera123", child), "Examination");
        // Runs the queued fragment transactions now, so callers can find ExamPagerFragment by tag
        // at once instead of getting null.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        return dashboard;
    }

    /** Taps the report type in the Marks menu; returns the screen it opens. */
    private Fragment openReport(DashBoardActivity dashboard, String report) throws Exception {
        final ListView menu = (ListView) dashboard.findViewById(R.id.marks_item);
        // The menu's adapter can still be null when the module opens, and getCount below would
        // then throw.
        SchoolRule.waitFor(() -> menu.getAdapter() != null);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, so its tag can be
            // read without a layout pass. Rows are matched by tag, not by displayed text. The loop
            // does not stop at a match, so a duplicated tag would be clicked twice, and a missing
            // one clicks nothing.
            View row = menu.getAdapter().getView(i, null, menu);
            if (row.getTag().equals(report))
                menu.performItemClick(row, i, i);
        }
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // The tapped report replaces the content of frameLayout; without the
        // executePendingTransactions call above, this lookup could still return the Examination
        // screen.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** The child as the stand-in server holds it. */
    private ObjectNode child(long kidId) {
        // Linear scan of the server's children array by numeric id. It returns the live
        // ObjectNode, not a copy, so put calls on it change what the server serves next.
        for (JsonNode kid : school.server.getData().get("children"))
            if (kid.get("id").getLongValue() == kidId)
                return (ObjectNode) kid;
        // Fails with the missing id named, instead of a NullPointerException in the caller.
        throw new AssertionError("no child " + kidId);
    }

    /** Makes the child's report card shown today, as the school's report-card dates allow it. */
    private void reportCardShownToday(long kidId) {
        // 86400000 ms is one day, so the window runs from a day before now to a day after and
        // contains the current moment at any time of day the test runs.
        child(kidId).put("reportCardDisplayStartDate", ERPUtil.toDate(System.currentTimeMillis() - 86400000L));
        child(kidId).put("reportCardDisplayEndDate", ERPUtil.toDate(System.currentTimeMillis() + 86400000L));
    }

    @Test
    public void marksMenuListsTheReportTypesOfTheChild() throws Exception {
        // The window is set before login so the loaded data includes it; with it, Report Card is
        // the fourth menu entry.
        reportCardShownToday(101);
        DashBoardActivity dashboard = openExamination("Riya");
        ExamPagerFragment exam = (ExamPagerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(ExamPagerFragment.class.getName());
        ViewPager pager = (ViewPager) exam.getView().findViewById(R.id.pager);
        // Two pages, MARKS then REMARKS, for an unrestricted child.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("MARKS", pager.getAdapter().getPageTitle(0));
        assertEquals("REMARKS", pager.getAdapter().getPageTitle(1));
        assertEquals("Examination", dashboard.getSupportActionBar().getTitle());
        final ListView menu = (ListView) exam.getView().findViewById(R.id.marks_item);
        SchoolRule.waitFor(() -> menu.getAdapter() != null);
        assertEquals(Arrays.asList("Annual Report", "Term Report", "Assessment Report", "Report Card"), SchoolRule.texts(menu));

        // features the school restricts for the child are neither tabs nor report types
        ArrayNode restrictedFeatures = child(102).putArray("featureConfig");
        restrictedFeatures.add(5);
        restrictedFeatures.add(8);
        dashboard = openExamination("Kabir");
        exam = (ExamPagerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(ExamPagerFragment.class.getName());
        assertEquals(1, ((ViewPager) exam.getView().findViewById(R.id.pager)).getAdapter().getCount());
        // With a single page left, the tab strip is hidden rather than showing one tab.
        assertEquals(View.GONE, exam.getView().findViewById(R.id.tabLayout).getVisibility());
        final ListView restricted = (ListView) exam.getView().findViewById(R.id.marks_item);
        SchoolRule.waitFor(() -> restricted.getAdapter() != null);
        assertEquals(Arrays.asList("Annual Report", "Assessment Report"), SchoolRule.texts(restricted));
    }

    @Test
    public void annualReportListsTheSubjectsWithMarks() throws Exception {
        final DashBoardActivity dashboard = openExamination("Riya");
        final Fragment annual = openReport(dashboard, "Annual Report");
        // The list turns visible only once the subjects have loaded, so reading texts earlier
        // could miss them.
        SchoolRule.waitFor(() -> annual.getView().findViewById(R.id.list).getVisibility() == View.VISIBLE);
        assertEquals("Annual Report", dashboard.getSupportActionBar().getTitle());
        // containsAll checks subjects and marks without fixing their order or excluding other
        // rows.
        assertTrue(SchoolRule.texts(annual.getView().findViewById(R.id.list)).containsAll(Arrays.asList("English", "86", "Mathematics", "92")));
    }

    @Test
    public void reportCardOfATermOpensAsPdf() throws Exception {
        // Without this window the Report Card row is absent from the menu, and openReport would
        // click nothing.
        reportCardShownToday(101);
        final DashBoardActivity dashboard = openExamination("Riya");
        final Fragment reportCard = openReport(dashboard, "Report Card");
        final ListView terms = (ListView) reportCard.getView().findViewById(R.id.list);
        SchoolRule.waitFor(() -> terms.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Term 1", "Term 2"), SchoolRule.texts(terms));
        // getChildAt(0) needs the list laid out, which the wait for VISIBLE above allows; row 0 is
        // Term 1.
        terms.performItemClick(terms.getChildAt(0), 0, 0);
        final PdfViewerActivity viewer = SchoolRule.next(dashboard, PdfViewerActivity.class);
        assertEquals("View Report Card", viewer.getTitle());
        final TextView message = (TextView) viewer.findViewById(R.id.pdf_message);
        // The page-count message is filled in only after the PDF has been loaded, so an empty text
        // means it is not ready yet.
        SchoolRule.waitFor(() -> message.getText().length() > 0);
        assertEquals("1 page", message.getText().toString());
        // the file shown is the report card the school serves for the child's Term 1 (id 7)
        byte[] served = EntityUtils.toByteArray(ServerRequestTask.httpClient.execute(new HttpGet(ERPModel.SERVER_URL + "1/reportCard/term/7")).getEntity());
        assertArrayEquals(served, Files.readAllBytes(new File(viewer.getCacheDir(), "document.pdf").toPath()));
    }

    /** Taps the group of the expandable list. */
    private static void tapGroup(ExpandableListView list, int group) {
        // Turns a group index into a flat list position, which counts expanded children too, then
        // subtracts the first visible position because getChildAt indexes only on-screen views.
        // For example, with group 0 expanded to three subjects and the list scrolled to the top,
        // group 1 is flat position 4 and child view 4. The group row must be on screen or
        // getChildAt returns null.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void termReportOpensOneTermAtATimeWithItsMarks() throws Exception {
        final DashBoardActivity dashboard = openExamination("Riya");
        final ExpandableListView terms = (ExpandableListView) openReport(dashboard, "Term Report").getView().findViewById(R.id.listView);
        // Two laid-out child views means both term rows are drawn while still collapsed.
        SchoolRule.waitFor(() -> terms.getVisibility() == View.VISIBLE && terms.getChildCount() == 2);
        // Each collapsed term row gives its title followed by its overall grade.
        assertEquals(Arrays.asList("Term 1", "A", "Term 2", "A+"), SchoolRule.texts(terms));
        tapGroup(terms, 0);
        // Science is the last subject of Term 1, so seeing it means all of the term's rows are in
        // the list.
        SchoolRule.waitFor(() -> terms.isGroupExpanded(0) && SchoolRule.texts(terms).contains("Science"));
        assertEquals(Arrays.asList("Term 1", "A", "English", "A2", "Mathematics", "A1", "Science", "A2", "Term 2", "A+"), SchoolRule.texts(terms));
        tapGroup(terms, 1);
        SchoolRule.waitFor(() -> terms.isGroupExpanded(1));
        // Expanding Term 2 is expected to collapse Term 1, so one term at a time is open.
        assertTrue(!terms.isGroupExpanded(0));
        // After the collapse, Term 2's subjects follow its header and Term 1's rows are gone.
        SchoolRule.waitFor(() -> SchoolRule.texts(terms).equals(Arrays.asList("Term 1", "A", "Term 2", "A+", "English", "A1", "Mathematics", "A1")));
    }

    @Test
    public void assessmentReportOpensAnAssessmentWithItsMarks() throws Exception {
        final DashBoardActivity dashboard = openExamination("Riya");
        final ExpandableListView assessments = (ExpandableListView) openReport(dashboard, "Assessment Report").getView().findViewById(R.id.listView);
        // Two child views means both assessments are shown collapsed.
        SchoolRule.waitFor(() -> assessments.getVisibility() == View.VISIBLE && assessments.getChildCount() == 2);
        assertEquals("Assessment Report", dashboard.getSupportActionBar().getTitle());
        // The second assessment row carries no grade text of its own, so it contributes a single
        // string.
        assertEquals(Arrays.asList("Unit Test 1", "B+", "Unit Test 2"), SchoolRule.texts(assessments));
        tapGroup(assessments, 1);
        SchoolRule.waitFor(() -> assessments.isGroupExpanded(1) && SchoolRule.texts(assessments).contains("18/20"));
        // Expanding Unit Test 2 shows its one subject and its mark out of the maximum.
        assertEquals(Arrays.asList("Unit Test 1", "B+", "Unit Test 2", "Science", "18/20"), SchoolRule.texts(assessments));
    }

    @Test
    public void reportsListTheirTermsAndAssessmentsAgainAfterALogInThatOpenedOne() throws Exception {
        // the school numbers Term 1 and Unit Test 1 as 1, as it does the branch
        ObjectNode exams = (ObjectNode) school.server.getData().get("exams").get("101");
        ((ObjectNode) exams.get("terms").get(0)).put("id", 1);
        ((ObjectNode) exams.get("assessments").get(0)).put("id", 1);
        ((ObjectNode) exams.get("assessments").get(0)).put("academicTerm", 1);
        // Two logins in one test: the first expands the first row of each report, and the second
        // checks that both lists still open with that row titled correctly after the renumbering
        // above.
        for (int login = 0; login < 2; login++) {
            DashBoardActivity dashboard = openExamination("Riya");
            for (String[] report : new String[][]{{"Term Report", "Term 1"}, {"Assessment Report", "Unit Test 1"}}) {
                // The lambdas below need the list in a final local, hence this variable declared
                // inside the loop.
                final ExpandableListView list = (ExpandableListView) openReport(dashboard, report[0]).getView().findViewById(R.id.listView);
                SchoolRule.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
                assertEquals(report[1], SchoolRule.texts(list).get(0));
                if (login == 0) {
                    tapGroup(list, 0);
                    SchoolRule.waitFor(() -> list.isGroupExpanded(0));
                }
                // Pops the report off the back stack so the marks menu is showing again for the
                // next openReport call.
                dashboard.getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Test
    public void remarksKeepTheirHeadersWhenTheListScrolls() throws Exception {
        // 1 general, 13 positive and 1 negative remark: more rows than the screen holds
        ArrayNode positive = (ArrayNode) school.server.getData().get("discipline").get("101").get("positiveDisciplineList");
        // Adds the first positive remark twelve more times, giving 13 positive rows. With one
        // general and one negative remark, that makes 15 rows: general at position 0, positive at
        // 1 to 13, and negative at 14.
        for (int i = 0; i < 12; i++)
            positive.add(positive.get(0));
        final DashBoardActivity dashboard = openExamination("Riya");
        ExamPagerFragment exam = (ExamPagerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(ExamPagerFragment.class.getName());
        ((ViewPager) exam.getView().findViewById(R.id.pager)).setCurrentItem(1);
        final View remarks = exam.getView().findViewById(R.id.listLayout);
        SchoolRule.waitFor(() -> remarks != null && remarks.getVisibility() == View.VISIBLE && SchoolRule.texts(remarks).contains("GENERAL REMARKS"));
        RecyclerView list = (RecyclerView) remarks.findViewById(R.id.my_recycler_view);
        // down to the end and back: only the first row of each kind shows its header
        for (int step = 0; step < 30; step++) {
            // Fifteen steps of 150 px down and fifteen of 150 px up, so the list travels 2250 px
            // each way and ends back at the top. Each step checks every row on screen, so recycled
            // rows showing or losing a header by mistake are caught.
            list.scrollBy(0, step < 15 ? 150 : -150);
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                // A row's first text ends with " REMARKS" exactly when it is a section header.
                // Here that is positions 0, 1 and 14, the first row of each kind.
                assertEquals(position == 0 || position == 1 || position == 14, SchoolRule.texts(list.getChildAt(i)).get(0).endsWith(" REMARKS"));
            }
        }
        // After scrolling back up the same distance, the first adapter position is on screen
        // again.
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void remarksAreGroupedGeneralPositiveNegative() throws Exception {
        final DashBoardActivity dashboard = openExamination("Riya");
        ExamPagerFragment exam = (ExamPagerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(ExamPagerFragment.class.getName());
        ((ViewPager) exam.getView().findViewById(R.id.pager)).setCurrentItem(1);
        final View remarks = exam.getView().findViewById(R.id.listLayout);
        // Points -2 belongs to the last (negative) remark, so seeing it means the whole list has
        // been bound.
        SchoolRule.waitFor(() -> remarks != null && remarks.getVisibility() == View.VISIBLE && SchoolRule.texts(remarks).contains("Points -2"));
        assertEquals(Arrays.asList("GENERAL REMARKS", "\"Keeps a neat notebook\"", "Kavita  Iyer", "14/07/2026",
                "POSITIVE REMARKS", "\"Helped organise the science fair\"", "Kavita  Iyer", "21/08/2026", "Points 5",
                "NEGATIVE REMARKS", "\"Late to class\"", "Kavita  Iyer", "03/09/2026", "Points -2"), SchoolRule.texts(remarks));
    }

    @Test
    public void childWithoutMarksSeesTheScreensMessages() throws Exception {
        // Child 102 has no report-card window set here, so its menu has no Report Card row.
        final DashBoardActivity dashboard = openExamination("Kabir");
        ExamPagerFragment exam = (ExamPagerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(ExamPagerFragment.class.getName());
        final ListView menu = (ListView) exam.getView().findViewById(R.id.marks_item);
        SchoolRule.waitFor(() -> menu.getAdapter() != null);
        assertEquals(Arrays.asList("Annual Report", "Term Report", "Assessment Report"), SchoolRule.texts(menu));
        // Each report is paired with the error text it shows when there is no data. The assessment
        // message is matched with its trailing space, so changing either string breaks the match.
        for (String[] report : new String[][]{{"Annual Report", "Annual Marks Details Not Found"},
                {"Term Report", "Term Details Not Found"}, {"Assessment Report", "Assessment Details Not Found "}}) {
            final Fragment screen = openReport(dashboard, report[0]);
            SchoolRule.waitFor(() -> screen.getView().findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
            assertEquals(report[1], ((TextView) screen.getView().findViewById(R.id.error)).getText().toString());
            // Back to the menu before opening the next report.
            dashboard.getSupportFragmentManager().popBackStackImmediate();
        }
        // Looked up again after the back-stack pops, so the view read below belongs to the
        // fragment currently attached.
        exam = (ExamPagerFragment) dashboard.getSupportFragmentManager().findFragmentByTag(ExamPagerFragment.class.getName());
        ((ViewPager) exam.getView().findViewById(R.id.pager)).setCurrentItem(1);
        final View remarks = exam.getView();
        SchoolRule.waitFor(() -> SchoolRule.texts(remarks).contains("Student Remarks Details not Found"));
    }
}
