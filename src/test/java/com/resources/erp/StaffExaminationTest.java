/*
 * Robolectric tests that drive the teacher's Examination module: they open it through SchoolRule,
 * pick a subject card, choose a term and assessment in a dialog fragment, open an activity's marks
 * list, and enter marks or grades, checking the screens and the data the rule's server holds
 * afterwards. The helpers chain, openSubjects, chooseTerm or termDialog, openActivities, then
 * openMarks, each waiting for its screen before returning the view the next step needs. Some tests
 * edit the server's Jackson data first, stop the server to check the failure message, or rotate
 * the activity and carry on with the new one.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.home.HomeActivity;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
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
public class StaffExaminationTest {

    /**
     * JUnit 4 makes a new test instance, and so a new SchoolRule, for each test method.
     */
    @Rule
    public SchoolRule school = new SchoolRule();

    /** Opens Examination and waits for the teacher's subjects. */
    private DashBoardActivity openSubjects() throws Exception {
        // The grid fills after its data arrives, so the wait asks for at least one card, not only
        // for the list.
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("kavita", "kavita123", null), "Examination");
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.grid_recycler_view) != null
                && ((RecyclerView) dashboard.findViewById(R.id.grid_recycler_view)).getChildCount() > 0);
        return dashboard;
    }

    /** Taps the first subject (Mathematics VI-A); returns the term and assessment dialog that opens. */
    private DialogFragment chooseTerm(final DashBoardActivity dashboard) throws Exception {
        ((RecyclerView) dashboard.findViewById(R.id.grid_recycler_view)).getChildAt(0).findViewById(R.id.subject_card_view).performClick();
        // Tapping the card only starts the dialog; termDialog waits for it.
        return termDialog(dashboard);
    }

    /** The term and assessment dialog, once it shows. */
    private DialogFragment termDialog(final DashBoardActivity dashboard) throws Exception {
        // The tag finds the dialog fragment, but its dialog stays null until the fragment has
        // created it, so both are waited for.
        SchoolRule.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("Opened From Fragment") != null
                && ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Opened From Fragment")).getDialog() != null);
        return (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Opened From Fragment");
    }

    /** Chooses Term 2 and its assessment, Unit Test 2; returns the activity list. */
    private ExpandableListView openActivities(final DashBoardActivity dashboard) throws Exception {
        // Uses the dialog opened by tapping the first subject.
        return openActivities(dashboard, chooseTerm(dashboard));
    }

    /** Chooses Term 2 and Unit Test 2 in the term dialog; returns the activity list. */
    private ExpandableListView openActivities(final DashBoardActivity dashboard, DialogFragment dialog) throws Exception {
        ((Spinner) dialog.getDialog().findViewById(R.id.term_spinner)).setSelection(1);
        // A condition already true is passed to waitFor only for the waiting it does, so the term
        // selection is handled and the assessment set before Proceed is tapped.
        SchoolRule.waitFor(() -> true);
        dialog.getDialog().findViewById(R.id.proceed_btn).performClick();
        // The list belongs to the screen Proceed opens, so it is looked up on the activity, not in
        // the dialog.
        final ExpandableListView activities = (ExpandableListView) dashboard.findViewById(R.id.expandable_list_view);
        SchoolRule.waitFor(() -> activities.getVisibility() == View.VISIBLE && activities.getChildCount() > 0);
        return activities;
    }

    /** Presses the device's back key. */
    private void back(DashBoardActivity dashboard) {
        // A down and then an up event make one press, as the hardware key sends them.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Taps the activity (a group without rubrics) and waits for the class's students. */
    private RecyclerView openMarks(DashBoardActivity dashboard, ExpandableListView activities, int group) throws Exception {
        // group serves as both child index and flat position, which match only while no group
        // above it is expanded and the list starts at its top.
        activities.performItemClick(activities.getChildAt(group), group, activities.getItemIdAtPosition(group));
        // executePendingTransactions adds the marks fragment at once, so students_list can be
        // found right away.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        final RecyclerView students = (RecyclerView) dashboard.findViewById(R.id.students_list);
        SchoolRule.waitFor(() -> students.getChildCount() > 0);
        return students;
    }

    @Test
    public void subjectsOfTheTeacherAreListed() throws Exception {
        DashBoardActivity dashboard = openSubjects();
        assertEquals("Examination", dashboard.getSupportActionBar().getTitle());
        // The header's 2 matches the two subject cards checked next.
        assertEquals("2", SchoolRule.text(dashboard.findViewById(R.id.subject_MainLayout), R.id.total_number_of_subjects));
        RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.grid_recycler_view);
        assertEquals(Arrays.asList("Mathematics", "VI-A", "Mathematics", "VIII-C"),
                Arrays.asList(SchoolRule.text(grid.getChildAt(0), R.id.subject_name), SchoolRule.text(grid.getChildAt(0), R.id.section_name),
                        SchoolRule.text(grid.getChildAt(1), R.id.subject_name), SchoolRule.text(grid.getChildAt(1), R.id.section_name)));
    }

    @Test
    public void termAndAssessmentChosenShowTheActivities() throws Exception {
        final DashBoardActivity dashboard = openSubjects();
        DialogFragment dialog = chooseTerm(dashboard);
        Spinner terms = (Spinner) dialog.getDialog().findViewById(R.id.term_spinner);
        // Two terms; index 1 is Term 2.
        assertEquals(2, terms.getCount());
        terms.setSelection(1);
        SchoolRule.waitFor(() -> true);
        Spinner assessments = (Spinner) dialog.getDialog().findViewById(R.id.assessment_spinner);
        // After the term changes, the assessment spinner shows Unit Test 2 as its selected item.
        assertEquals("Unit Test 2", ((TextView) assessments.getSelectedView()).getText().toString());
        dialog.getDialog().findViewById(R.id.proceed_btn).performClick();
        final ExpandableListView activities = (ExpandableListView) dashboard.findViewById(R.id.expandable_list_view);
        SchoolRule.waitFor(() -> activities.getVisibility() == View.VISIBLE && activities.getChildCount() > 0);
        assertEquals("Mathematics VI-A", dashboard.getSupportActionBar().getTitle());
        assertEquals("Unit Test 2", dashboard.getSupportActionBar().getSubtitle());
        assertEquals(Arrays.asList("Written test", "Project", "Class work"), SchoolRule.texts(activities));
        // Tapping Project, index 1, expands it, so its two children then sit between it and Class
        // work in the texts.
        activities.performItemClick(activities.getChildAt(1), 1, activities.getItemIdAtPosition(1));
        SchoolRule.waitFor(() -> activities.isGroupExpanded(1));
        SchoolRule.waitFor(() -> SchoolRule.texts(activities).equals(Arrays.asList("Written test", "Project", "Model", "Presentation", "Class work")));

        // back to the subjects, which show their own title; a subject tapped again asks for the term again
        dashboard.onBackPressed();
        // The same wait as openSubjects.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.grid_recycler_view) != null
                && ((RecyclerView) dashboard.findViewById(R.id.grid_recycler_view)).getChildCount() > 0);
        assertEquals("Examination", dashboard.getSupportActionBar().getTitle());
        // The subtitle set by the activities screen is cleared.
        assertEquals(null, dashboard.getSupportActionBar().getSubtitle());
        // If the dialog did not open again, chooseTerm's wait would never be met.
        chooseTerm(dashboard);
    }

    @Test
    public void marksEnteredAreSavedAndReachTheParent() throws Exception {
        final DashBoardActivity dashboard = openSubjects();
        ExpandableListView activities = openActivities(dashboard);
        RecyclerView students = openMarks(dashboard, activities, 0);
        assertEquals("Written test", dashboard.getSupportActionBar().getTitle());
        // Label and maximum come as one text with no space between.
        assertEquals("Max Marks20.0", SchoolRule.text(dashboard.findViewById(R.id.top_context_layout), R.id.maxMarks));
        View riya = students.getChildAt(0);
        assertEquals("Riya Shah", SchoolRule.text(riya, R.id.students_name));
        assertEquals("Marks", SchoolRule.text(riya, R.id.marks_text));
        // absent chosen and cancelled: the mark typed next is taken
        riya.findViewById(R.id.marks_text).performClick();
        dashboard.findViewById(R.id.mark_absent).performClick();
        dashboard.findViewById(R.id.cancel_btn).performClick();
        // Lets the cancel finish before the row is tapped again.
        SchoolRule.waitFor(() -> true);
        // The row is fetched again from the list rather than reusing riya, since its view may have
        // been rebound.
        students.getChildAt(0).findViewById(R.id.marks_text).performClick();
        // 17 is within the 20.0 maximum shown above.
        SchoolRule.type(dashboard.findViewById(R.id.marks_edit_layout), R.id.marks_edit_text, "17");
        dashboard.findViewById(R.id.save_btn).performClick();
        SchoolRule.waitFor(() -> true);
        // The typed mark shows in the row before any upload.
        assertEquals("17", SchoolRule.text(students.getChildAt(0), R.id.marks_text));

        // back with the mark not yet uploaded asks first, each time; No stays on the marks
        for (int i = 0; i < 2; i++) {
            back(dashboard);
            SchoolRule.waitFor(() -> true);
            AlertDialog unsaved = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(unsaved.isShowing());
            // No, the negative button, leaves the marks fragment added, checked by its tag.
            unsaved.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            SchoolRule.waitFor(() -> true);
            assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("Marks Fragment").isAdded());
        }
        // Upload sends the marks; the success message may appear anywhere in the window.
        dashboard.findViewById(R.id.upload_marks_img).performClick();
        SchoolRule.waitFor(() -> SchoolRule.texts(dashboard.findViewById(R.id.students_list).getRootView()).contains("Inserted Marks Successfully"));
        // Riya's second assessment now holds 17/20 for Mathematics after the Science mark already
        // there; 20 is the activity's maximum.
        assertEquals("[{\"subjectName\":\"Science\",\"marks\":\"18/20\"},{\"subjectName\":\"Mathematics\",\"marks\":\"17/20\"}]",
                school.server.getData().get("exams").get("101").get("assessments").get(1).get("marks").toString());

        // opened again, the screen shows the saved mark
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        // The back stack was popped to the activities, so the list is looked up again rather than
        // reusing the old reference.
        activities = (ExpandableListView) dashboard.findViewById(R.id.expandable_list_view);
        final RecyclerView again = openMarks(dashboard, activities, 0);
        // The saved mark comes back when the marks are opened again.
        SchoolRule.waitFor(() -> SchoolRule.text(again.getChildAt(0), R.id.marks_text).equals("17"));
    }

    @Test
    public void gradeChosenFromTheGradesIsSaved() throws Exception {
        // VIII-C's Mathematics first in the data, Unit Test 2 not yet in Riya's report
        ArrayNode subjects = (ArrayNode) school.server.getData().get("staffExams").get("subjects").get("21");
        // The second subject moves to the front, so the first card, the one chooseTerm taps, is
        // VIII-C's Mathematics.
        subjects.insert(0, subjects.remove(1));
        ((ArrayNode) school.server.getData().get("exams").get("101").get("assessments")).remove(1);
        final DashBoardActivity dashboard = openSubjects();
        RecyclerView students = openMarks(dashboard, openActivities(dashboard), 2);
        // No grade yet shows as N/M.
        assertEquals("N/M", SchoolRule.text(students.getChildAt(0), R.id.selectable_image));
        // Checking the row opens the grade sheet.
        students.getChildAt(0).findViewById(R.id.checkBox).performClick();
        final RecyclerView grades = (RecyclerView) dashboard.findViewById(R.id.grade_list_sheet);
        // Shown and holding five rows means the grades have loaded.
        SchoolRule.waitFor(() -> grades.isShown() && grades.getChildCount() == 5);
        assertEquals(Arrays.asList("A1", "A2", "B1", "B2", "C"), SchoolRule.texts(grades));
        // Index 1 is A2.
        grades.getChildAt(1).performClick();
        SchoolRule.waitFor(() -> true);
        assertEquals("A2", SchoolRule.text(students.getChildAt(0), R.id.selectable_image));
        dashboard.findViewById(R.id.upload_marks_img).performClick();
        // The upload button hides once the upload is done.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.upload_marks_img).getVisibility() == View.GONE);
        // The re-created assessment at index 1 holds only the grade.
        assertEquals("{\"id\":25,\"name\":\"Unit Test 2\",\"academicTerm\":8,\"marks\":[{\"subjectName\":\"Mathematics\",\"marks\":\"A2\"}]}",
                school.server.getData().get("exams").get("101").get("assessments").get(1).toString());
    }

    @Test
    public void markAboveTheMaximumIsNotTaken() throws Exception {
        final DashBoardActivity dashboard = openSubjects();
        RecyclerView students = openMarks(dashboard, openActivities(dashboard), 0);
        students.getChildAt(0).findViewById(R.id.marks_text).performClick();
        // 25 is over the 20.0 maximum.
        SchoolRule.type(dashboard.findViewById(R.id.marks_edit_layout), R.id.marks_edit_text, "25");
        // Toasts are reset first, so the latest toast is the one from save.
        ShadowToast.reset();
        dashboard.findViewById(R.id.save_btn).performClick();
        assertEquals("Please Enter some marks to save", ShadowToast.getTextOfLatestToast());
        // Nothing was saved, so the upload button stays hidden.
        assertEquals(View.GONE, dashboard.findViewById(R.id.upload_marks_img).getVisibility());
    }

    @Test
    public void activityWithNoEndDateIsOpenForMarks() throws Exception {
        // Every activity loses its endDate before the module opens.
        for (JsonNode activity : school.server.getData().get("staffExams").get("activities"))
            ((ObjectNode) activity).remove("endDate");
        final DashBoardActivity dashboard = openSubjects();
        RecyclerView students = openMarks(dashboard, openActivities(dashboard), 0);
        // The check box shows, so marks can be entered.
        assertEquals(View.VISIBLE, students.getChildAt(0).findViewById(R.id.checkBox).getVisibility());
        // The latest dialog, the term dialog at least, is no longer showing, so no dialog stands
        // in front of the marks.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void subjectsNotReachedShowWhy() throws Exception {
        HomeActivity home = school.home("kavita", "kavita123", null);
        // Stopped after login and before the module opens, so the subjects request is the one that
        // fails.
        school.server.stop();
        final DashBoardActivity dashboard = SchoolRule.openModule(home, "Examination");
        // The parent of the subjects layout is the screen checked for the message.
        final View screen = (View) dashboard.findViewById(R.id.subject_MainLayout).getParent();
        SchoolRule.refusalShown(screen);
    }

    @Test
    public void turnedScreenAsksTheTermAgain() throws Exception {
        // turned while the term dialog shows, then while the activities show: the term is asked again each time
        DashBoardActivity dashboard = openSubjects();
        chooseTerm(dashboard);
        // rotate returns the recreated activity; the old one is gone, so dashboard is replaced
        // each time.
        dashboard = SchoolRule.rotate(dashboard);
        openActivities(dashboard, termDialog(dashboard));
        dashboard = SchoolRule.rotate(dashboard);
        RecyclerView students = openMarks(dashboard, openActivities(dashboard, termDialog(dashboard)), 0);
        // The marks screen of the recreated activity works as before rotation.
        assertEquals("Written test", dashboard.getSupportActionBar().getTitle());
        assertEquals("Riya Shah", SchoolRule.text(students.getChildAt(0), R.id.students_name));
    }
}
