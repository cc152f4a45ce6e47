/*
 * Robolectric tests that drive the staff Attendance module as a teacher would: each test logs in
 * through the SchoolRule, opens the module, taps menu cards, pickers and dialogs, and checks the
 * texts, colours and dialogs the screens show. openAttendance brings up the menu, open taps a card
 * and returns the view of the resumed fragment of the wanted type, and laidOut forces a
 * RecyclerView to lay out so that its rows exist as children. The rule's server keeps its data as
 * a Jackson tree; tests edit it before opening screens, stop the server to test failures, and read
 * it after saving.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.home.HomeActivity;
import com.veltevik.attendance.markabsent.MarkAbsentFragment;
import com.veltevik.attendance.markabsent.SearchStudentFragment;
import com.veltevik.attendance.markattendance.StaffMarkAttendanceFragment;
import com.veltevik.attendance.myattendance.MonthWiseCalederViewFragmnet;
import com.veltevik.attendance.myattendance.StaffMonthwiseAttendanceFragment;
import com.veltevik.attendance.reports.StaffReportsFragment;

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

/**
 * The Robolectric runner runs activities and views on the JVM; where a step has to finish before
 * the next, the main looper is idled by hand or a wait is used.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffAttendanceTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Logs in as the teacher, taps Attendance and waits for the menu of the module. */
    private DashBoardActivity openAttendance() throws Exception {
        // Logging in and opening the module are separate steps, so a test that needs a failure can
        // stop the server between them, as menuSaysWhyTheClassesCannotBeFetched does.
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("kavita", "kavita123", null), "Attendance");
        // The list may not exist yet, so the null check comes first and && stops before
        // getVisibility while findViewById still returns null.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.attendanceHome) != null
                && dashboard.findViewById(R.id.attendanceHome).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    /** The list laid out, so that its rows are there. */
    private static RecyclerView laidOut(View root, int id) {
        // The cast assumes the id names a RecyclerView under root, which may be a fragment's view
        // or the window's decor view.
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // measure(0, 0) passes the UNSPECIFIED mode with size 0; a RecyclerView only binds and
        // attaches rows during layout, so without these two calls getChildAt would return null.
        list.measure(0, 0);
        // A 500 by 2000 pixel box from the top: only the rows that fit become children, so a child
        // index matches the adapter position only counting from the first row.
        list.layout(0, 0, 500, 2000);
        return list;
    }

    @Test
    public void menuShowsTheFourFeatures() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        RecyclerView menu = laidOut(dashboard.getWindow().getDecorView(), R.id.attendanceHome);
        // Each card gives two texts, a one-character text and then its label, so four features
        // give eight texts in this order.
        assertEquals(Arrays.asList("v", "My Attendance", "r", "Mark Attendance", "D", "Report", "t", "Mark Absent"), SchoolRule.texts(menu));
        assertEquals("Attendance", dashboard.getSupportActionBar().getTitle().toString());
    }

    /** Taps the menu card with that name and waits for the screen it opens. */
    private static View open(DashBoardActivity dashboard, String feature, Class<? extends Fragment> type) throws Exception {
        // The menu is laid out here again, so its cards exist even if the caller never laid it
        // out.
        RecyclerView menu = laidOut(dashboard.getWindow().getDecorView(), R.id.attendanceHome);
        // Every card whose label matches is tapped, with no break after the first; a name missing
        // from the menu taps nothing and leaves the wait below nothing to find.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i).findViewById(R.id.label_text)).getText().toString().equals(feature))
                menu.getChildAt(i).findViewById(R.id.parent).performClick();
        // The fragment switch happens after the click, so the test waits for it; screen is then
        // called again because the lambda's result can't be returned.
        SchoolRule.waitFor(() -> screen(dashboard, type) != null);
        return screen(dashboard, type);
    }

    private static View screen(DashBoardActivity dashboard, Class<? extends Fragment> type) {
        // Requiring isResumed keeps a fragment of the same type that is held by the manager but
        // not in front from being taken.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment) && fragment.isResumed())
                return fragment.getView();
        // null tells the waiting callers that the screen is not there yet.
        return null;
    }

    /** Taps the date and sets it in the date picker that opens (month counted from 0). */
    private static void pickDate(View date, int year, int month, int day) {
        // The tap makes the screen show its picker, which ShadowDialog records as the latest
        // dialog; the cast fails if the tap opened anything else.
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts the month from 0, so month 4 sets May; the 2026-05-14 server key and
        // the "May 14, 2026" label read in the tests below bear this out.
        picker.updateDate(year, month, day);
        // The positive button delivers the date to the screen's listener, as a user confirming
        // would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the listener posted, so the screen has reacted to
        // the date before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of a row of the list. */
    private static List<String> row(RecyclerView list, int position) {
        // position is a child index among the laid-out rows, not an adapter position.
        return SchoolRule.texts(list.getChildAt(position));
    }

    @Test
    public void myAttendanceListsTheMonthsOfTheSession() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        View months = open(dashboard, "My Attendance", StaffMonthwiseAttendanceFragment.class);
        // The adapter is set once the months arrive, so the test waits for it before laying the
        // list out.
        SchoolRule.waitFor(() -> ((RecyclerView) months.findViewById(R.id.attendanceHome)).getAdapter() != null);
        RecyclerView list = laidOut(months, R.id.attendanceHome);
        // getItemCount counts every month, including rows that did not fit in the layout box.
        assertEquals(12, list.getAdapter().getItemCount());
        List<String> texts = SchoolRule.texts(list);
        // The texts of all rows come flattened into one list; indexOf finds the month's name and
        // the next five texts are that row's figures. The figures agree: 23.5 + 1.5 = 25 and 23.5
        // / 25 = 94%; for May 11.0 + 1.0 = 12 and 11 / 12 ≈ 91.67%.
        int april = texts.indexOf("April-26");
        assertEquals(Arrays.asList("April-26", "30", "25", "23.5", "1.5", "94%"), texts.subList(april, april + 6));
        int may = texts.indexOf("May-26");
        assertEquals(Arrays.asList("May-26", "31", "12", "11.0", "1.0", "91.67%"), texts.subList(may, may + 6));
    }

    /** The colour of that day in the month calendar, as its cell is drawn. */
    private static int dayColor(View month, int day) {
        // The day grid is read through its adapter, not its children, so every day is reached
        // however the grid is laid out.
        RecyclerView days = (RecyclerView) month.findViewById(R.id.day_layout);
        for (int i = 0; i < days.getAdapter().getItemCount(); i++) {
            // A fresh holder is created and bound for each position, giving its cell the colour
            // the binding sets; the holder is never attached to the list.
            RecyclerView.ViewHolder cell = days.getAdapter().createViewHolder(days, days.getAdapter().getItemViewType(i));
            days.getAdapter().bindViewHolder(cell, i);
            TextView text = (TextView) cell.itemView.findViewById(R.id.day_no);
            // Day numbers are padded with spaces, as the "  1" of the French test shows, so the
            // text is trimmed before comparing; blank cells never match.
            if (text.getText().toString().trim().equals(String.valueOf(day)))
                return ((GradientDrawable) ((LayerDrawable) text.getBackground()).findDrawableByLayerId(R.id.shape)).getColor().getDefaultColor();
        }
        // Reached only when no cell carries that day's number, which fails the test.
        throw new AssertionError("no day " + day);
    }

    /** Opens My Attendance and taps the details of April 2026; returns its screen once it is there. */
    private static View openApril(DashBoardActivity dashboard) throws Exception {
        View months = open(dashboard, "My Attendance", StaffMonthwiseAttendanceFragment.class);
        // The adapter is set once the months arrive, so the list is laid out only after that.
        SchoolRule.waitFor(() -> ((RecyclerView) months.findViewById(R.id.attendanceHome)).getAdapter() != null);
        RecyclerView list = laidOut(months, R.id.attendanceHome);
        // Only the row named April-26 has its details tapped; a row beyond the layout box is not a
        // child and can't be found.
        for (int i = 0; i < list.getChildCount(); i++)
            if (row(list, i).get(0).equals("April-26"))
                list.getChildAt(i).findViewById(R.id.show_details).performClick();
        // The month details replace the months screen, so the wait is for a resumed
        // MonthWiseCalederViewFragmnet.
        SchoolRule.waitFor(() -> screen(dashboard, MonthWiseCalederViewFragmnet.class) != null);
        return screen(dashboard, MonthWiseCalederViewFragmnet.class);
    }

    @Test
    public void monthDetailsShowTheMonthAsACalendar() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        View month = openApril(dashboard);
        // mainLayout turns visible once the month has loaded; before that the checks below would
        // read empty views.
        SchoolRule.waitFor(() -> month.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        assertEquals("April-26", dashboard.getSupportActionBar().getTitle().toString());
        assertEquals("94%", ((TextView) month.findViewById(R.id.progress_percentageText)).getText().toString());
        // Colours are compared as ARGB ints; Color.parseColor turns the hex text into the same
        // form.
        assertEquals(Color.GREEN, dayColor(month, 1));
        assertEquals(Color.BLUE, dayColor(month, 14));
        assertEquals(Color.parseColor("#FFA500"), dayColor(month, 22));
        assertEquals(Color.YELLOW, dayColor(month, 29));
        RecyclerView days = (RecyclerView) month.findViewById(R.id.day_layout);
        // A laid-out cell with a height shows the grid is drawn, not only filled with data.
        assertTrue(days.getChildCount() > 0 && days.getChildAt(0).getHeight() > 0);
        // The counts come as label then count; each check finds the label and reads the text after
        // it, so the order of the marks in the list doesn't matter.
        List<String> counts = SchoolRule.texts(laidOut(month, R.id.mark_count_recycler_view));
        for (List<String> mark : Arrays.asList(Arrays.asList("Present", "23"), Arrays.asList("Absent", "0"), Arrays.asList("Half Day", "1"),
                Arrays.asList("Holiday", "1"), Arrays.asList("Leave", "1")))
            assertEquals(mark.get(1), counts.get(counts.indexOf(mark.get(0)) + 1));
    }

    @Test
    @Config(qualifiers = "fr")
    public void monthDetailsOnADeviceInAnotherLanguage() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        View month = openApril(dashboard);
        SchoolRule.waitFor(() -> month.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        // The percentage text must not change with the device's language.
        assertEquals("94%", ((TextView) month.findViewById(R.id.progress_percentageText)).getText().toString());
        // 1 April 2026 is a Wednesday: three blank days before it
        assertEquals(3, SchoolRule.texts(laidOut(month, R.id.day_layout)).indexOf("  1"));
    }

    @Test
    public void menuSaysWhyTheClassesCannotBeFetched() throws Exception {
        // Logging in while the server still runs and stopping it only before the module opens
        // makes the failure hit the module's own request.
        HomeActivity home = school.home("kavita", "kavita123", null);
        school.server.stop();
        final DashBoardActivity dashboard = SchoolRule.openModule(home, "Attendance");
        // The whole window is handed to SchoolRule.refusalShown, so the message may sit anywhere
        // in it.
        SchoolRule.refusalShown(dashboard.getWindow().getDecorView());
    }

    @Test
    public void monthSaysWhyItCannotBeFetched() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        View months = open(dashboard, "My Attendance", StaffMonthwiseAttendanceFragment.class);
        SchoolRule.waitFor(() -> ((RecyclerView) months.findViewById(R.id.attendanceHome)).getAdapter() != null);
        // Stopped only after the months list has loaded, so the request left to fail is the
        // month's details.
        school.server.stop();
        // The first laid-out row is tapped, whatever month it shows.
        laidOut(months, R.id.attendanceHome).getChildAt(0).findViewById(R.id.show_details).performClick();
        SchoolRule.waitFor(() -> screen(dashboard, MonthWiseCalederViewFragmnet.class) != null);
        View month = screen(dashboard, MonthWiseCalederViewFragmnet.class);
        SchoolRule.refusalShown(month);
    }

    @Test
    public void markingASectionSavesTheMarksForTheParent() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        View marking = open(dashboard, "Mark Attendance", StaffMarkAttendanceFragment.class);
        // Month 4 is May counted from 0, matching the 2026-05-14 key read from the server at the
        // end.
        pickDate(marking.findViewById(R.id.selecteddate), 2026, 4, 14);
        // A P in any row shows that the marks for the date have arrived.
        SchoolRule.waitFor(() -> SchoolRule.texts(laidOut(marking, R.id.student_list_view)).contains("P"));
        RecyclerView students = laidOut(marking, R.id.student_list_view);
        // Each row gives name, admission number and mark text; Aarav's mark text is empty while
        // Riya's is P.
        assertEquals(Arrays.asList("Aarav Joshi", "GV-2019-104", ""), row(students, 0));
        assertEquals(Arrays.asList("Riya Shah", "GV-2019-101", "P"), row(students, 2));
        assertEquals("4", ((TextView) marking.findViewById(R.id.total_number_of_students)).getText().toString());

        // The first tap on the mark action brings up the check boxes; the rows are laid out again
        // so the boxes exist before they are tapped.
        shadowOf(dashboard).clickMenuItem(R.id.action_mark);
        laidOut(marking, R.id.student_list_view);
        // Rows 0 and 2 are checked: Aarav and Riya.
        students.getChildAt(0).findViewById(R.id.checkBox).performClick();
        students.getChildAt(2).findViewById(R.id.checkBox).performClick();
        RecyclerView chips = laidOut(marking, R.id.recyclerview_top_sheet);
        assertEquals(Arrays.asList("P", "A", "HD", "H", "L"), SchoolRule.texts(chips));
        // Index 1 of the chips is A.
        chips.getChildAt(1).performClick();
        // The second tap on the mark action asks for confirmation, and the positive button sends
        // the marks.
        shadowOf(dashboard).clickMenuItem(R.id.action_mark);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the list comes again from the server, without the check boxes
        SchoolRule.waitFor(() -> row(laidOut(marking, R.id.student_list_view), 2).equals(Arrays.asList("Riya Shah", "GV-2019-101", "A")));
        // students still holds the same RecyclerView, which the reload refilled; Riya's mark image
        // is now red.
        assertEquals(Color.RED, ((GradientDrawable) students.getChildAt(2).findViewById(R.id.selectable_image).getBackground()).getColor().getDefaultColor());
        // The server stores the mark for 101 on that date as the number 2.
        assertEquals(2, school.server.getData().get("attendance").get("101").get("2026-05-14").getIntValue());
    }

    @Test
    public void schoolMarkingByDaySessionAsksForTheSession() throws Exception {
        ((ObjectNode) school.server.getData().get("staffAttendance")).put("attendanceTypeId", 2);
        DashBoardActivity dashboard = openAttendance();
        View marking = open(dashboard, "Mark Attendance", StaffMarkAttendanceFragment.class);
        pickDate(marking.findViewById(R.id.selecteddate), 2026, 4, 14);
        // The session list sits in the latest dialog; getView with no view to reuse builds each
        // row so that its text can be read.
        ListView sessions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.day_session_list_view);
        assertEquals("Morning", ((TextView) sessions.getAdapter().getView(0, null, sessions)).getText().toString());
        assertEquals("Afternoon", ((TextView) sessions.getAdapter().getView(1, null, sessions)).getText().toString());
        // Tapping Morning picks the session that the section names in the spinner then carry.
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        SchoolRule.waitFor(() -> SchoolRule.texts(laidOut(marking, R.id.student_list_view)).contains("P"));
        Spinner section = (Spinner) marking.findViewById(R.id.class_section_spinner);
        assertEquals("VI-A(Morning)", ((TextView) section.getAdapter().getView(0, null, section)).getText().toString());
    }

    /** Opens the report, picks the section and the date, and returns the texts of each student's row and details. */
    private static List<List<String>> report(DashBoardActivity dashboard, int section, int year, int month, int day) throws Exception {
        View report = open(dashboard, "Report", StaffReportsFragment.class);
        ((Spinner) report.findViewById(R.id.section_spinner)).setSelection(section);
        // The total count turns visible once the section's students have loaded.
        SchoolRule.waitFor(() -> report.findViewById(R.id.total_number_of_students).getVisibility() == View.VISIBLE);
        ExpandableListView list = (ExpandableListView) report.findViewById(R.id.studentListView);
        // Picking the date sets a new adapter object, so the old one is kept and the wait is for a
        // different one, meaning the list for that date has arrived.
        final ExpandableListAdapter before = list.getExpandableListAdapter();
        pickDate(report.findViewById(R.id.selecteddate), year, month, day);
        SchoolRule.waitFor(() -> list.getExpandableListAdapter() != before);
        List<List<String>> rows = new java.util.ArrayList<>();
        // For each student the group view gives name and number and the first child view the
        // details; only child 0 is read.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Views are built through the adapter with no view to reuse, so collapsed groups and
            // rows out of sight are read too.
            List<String> row = SchoolRule.texts(list.getExpandableListAdapter().getGroupView(i, false, null, list));
            row.addAll(SchoolRule.texts(list.getExpandableListAdapter().getChildView(i, 0, true, null, list)));
            rows.add(row);
        }
        return rows;
    }

    @Test
    public void reportCountsEachStudentsDaysUpToTheDate() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        // Section 1 of the spinner and 14 May 2026, month counted from 0.
        List<List<String>> rows = report(dashboard, 1, 2026, 4, 14);
        View report = screen(dashboard, StaffReportsFragment.class);
        assertEquals("4", ((TextView) report.findViewById(R.id.total_number_of_students)).getText().toString());
        // Six figures follow name and number; Riya's 30.5 and 5.5 add up to 36, the figure every
        // row shows first, while Aarav's are 0 but for the final 2.
        assertEquals(Arrays.asList("Aarav Joshi", "GV-2019-104", "36", "0", "0", "0", "0", "2"), rows.get(0));
        assertEquals(Arrays.asList("Riya Shah", "GV-2019-101", "36", "30.5", "5.5", "0", "1", "2"), rows.get(3));
        assertEquals("Reports", dashboard.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void reportOfASectionWithoutIdIsTheReportOfItsClass() throws Exception {
        // VI-A, the first section in the list, has no id of its own
        ((ObjectNode) school.server.getData().get("staffAttendance").get("classes").get("21").get(1).get("sectionList").get(0)).put("sectionId", 0);
        // The same section and date as the previous test give Riya the same row, so a section id
        // of 0 leaves the report unchanged.
        List<List<String>> rows = report(openAttendance(), 1, 2026, 4, 14);
        assertEquals(Arrays.asList("Riya Shah", "GV-2019-101", "36", "30.5", "5.5", "0", "1", "2"), rows.get(3));
    }

    /** Marks the student found by the text absent on 14 May 2026. */
    private static void markAbsent(DashBoardActivity dashboard, String search) throws Exception {
        View absentees = open(dashboard, "Mark Absent", MarkAbsentFragment.class);
        assertEquals("Search and Add Students to Mark them Absent", ((TextView) absentees.findViewById(R.id.default_text)).getText().toString());
        // Month 4 is May counted from 0, as the date shown next confirms.
        pickDate(absentees.findViewById(R.id.date_layout), 2026, 4, 14);
        assertEquals("May 14, 2026", ((TextView) absentees.findViewById(R.id.selected_date)).getText().toString());
        // The search action opens the search screen over the absentee screen.
        shadowOf(dashboard).clickMenuItem(R.id.action_search);
        SchoolRule.waitFor(() -> screen(dashboard, SearchStudentFragment.class) != null);
        View searching = screen(dashboard, SearchStudentFragment.class);
        // The search box sits in the action bar's custom view, not in the fragment's view.
        SchoolRule.type(dashboard.getSupportActionBar().getCustomView(), R.id.search_student_text, search);
        // student_layout turns visible once the results have come back.
        SchoolRule.waitFor(() -> searching.findViewById(R.id.student_layout).getVisibility() == View.VISIBLE);
        RecyclerView found = laidOut(searching, R.id.students_list);
        // A result row: an empty text first, then name, number and class.
        assertEquals(Arrays.asList("", "Diya Kulkarni", "GV-2019-105", "VI A"), row(found, 0));
        found.getChildAt(0).findViewById(R.id.checkBox).performClick();
        searching.findViewById(R.id.add_button).performClick();
        SchoolRule.waitFor(() -> screen(dashboard, MarkAbsentFragment.class) != null);
        View selected = screen(dashboard, MarkAbsentFragment.class);
        // After Add, the absentee screen lists the chosen student after a serial text; the list is
        // laid out before its root view is searched for the row.
        assertEquals(Arrays.asList(" - 1", "Diya Kulkarni", "GV-2019-105", "VI A"), SchoolRule.texts(laidOut(selected, R.id.students_list).getRootView().findViewById(R.id.student_layout)));
        // done_img sends the absentees, and the screen shows its default layout again afterwards.
        selected.findViewById(R.id.done_img).performClick();
        SchoolRule.waitFor(() -> selected.findViewById(R.id.default_layout).getVisibility() == View.VISIBLE);
        // popBackStack only schedules the pop; it runs when the main looper next gets to it.
        dashboard.getSupportFragmentManager().popBackStack();
    }

    @Test
    public void absenteeMarkedShowsInTheReport() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        markAbsent(dashboard, "kul");
        // Row 1 is Diya's; her fourth figure is now 1, where Aarav's in the same report is 0.
        assertEquals(Arrays.asList("Diya Kulkarni", "GV-2019-105", "36", "0", "1", "0", "0", "2"), report(dashboard, 1, 2026, 4, 14).get(1));
    }

    @Test
    public void searchAsksForThreeCharacters() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        open(dashboard, "Mark Absent", MarkAbsentFragment.class);
        shadowOf(dashboard).clickMenuItem(R.id.action_search);
        SchoolRule.waitFor(() -> screen(dashboard, SearchStudentFragment.class) != null);
        // Two characters are below the minimum, so the screen warns by toast and keeps its prompt.
        SchoolRule.type(dashboard.getSupportActionBar().getCustomView(), R.id.search_student_text, "ri");
        assertEquals("Please type atleast 3 characters", ShadowToast.getTextOfLatestToast());
        assertEquals("Search Students by Name", ((TextView) screen(dashboard, SearchStudentFragment.class).findViewById(R.id.error_text)).getText().toString());
    }

    @Test
    public void searchingAgainShowsTheStudentsFoundUnchecked() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        View absentees = open(dashboard, "Mark Absent", MarkAbsentFragment.class);
        pickDate(absentees.findViewById(R.id.date_layout), 2026, 4, 14);
        shadowOf(dashboard).clickMenuItem(R.id.action_search);
        SchoolRule.waitFor(() -> screen(dashboard, SearchStudentFragment.class) != null);
        View searching = screen(dashboard, SearchStudentFragment.class);
        // kul finds Diya, whose box is checked before a new search replaces the results.
        SchoolRule.type(dashboard.getSupportActionBar().getCustomView(), R.id.search_student_text, "kul");
        SchoolRule.waitFor(() -> searching.findViewById(R.id.student_layout).getVisibility() == View.VISIBLE);
        laidOut(searching, R.id.students_list).getChildAt(0).findViewById(R.id.checkBox).performClick();
        SchoolRule.type(dashboard.getSupportActionBar().getCustomView(), R.id.search_student_text, "riy");
        SchoolRule.waitFor(() -> row(laidOut(searching, R.id.students_list), 0).contains("Riya Shah"));
        // The first row after the new search is Riya's, and its box is unchecked: checks don't
        // carry over to another search's results.
        assertFalse(((CheckBox) laidOut(searching, R.id.students_list).getChildAt(0).findViewById(R.id.checkBox)).isChecked());
    }
}
