/*
 * Robolectric tests of the attendance module as a parent account against SchoolRule's test server.
 * They cover the overview, the month calendar opened from card_view1, the month list opened from
 * card_view2, a German-locale run, and the cases with no data. Helpers wait until the overview's
 * or a sub-screen's loading view is gone, then read texts, calendar cell colours and shape colours
 * from the views. Some tests first change the server's JSON, such as the school's working days or,
 * after the overview loaded, the marks of May.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Taps Attendance on the child's home screen and waits for the overview's answer. */
    private DashBoardActivity openAttendance(String child) throws Exception {
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("meera", "meera123", child), "Attendance");
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.loadingLayout) != null
                && dashboard.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return dashboard;
    }

    /** Waits for the sub-screen shown under that tag to have its answer. */
    private static View screen(final DashBoardActivity dashboard, final String tag) throws Exception {
        // A sub-screen counts as ready once its fragment has a view, and that view either has no
        // loading view or has it GONE. Screens without a loading view pass at once.
        SchoolRule.waitFor(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && (f.getView().findViewById(R.id.loadingLayout) == null
                    || f.getView().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        });
        return dashboard.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The background colour of that day's cell in the month calendar. */
    private static int dayColor(View month, int day) {
        GridView calendar = (GridView) month.findViewById(R.id.calendar);
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            // Cells are built through the adapter's getView, so this works without a layout pass;
            // the first cell whose text is the day number wins.
            TextView cell = (TextView) calendar.getAdapter().getView(i, null, calendar).findViewById(R.id.calendar_day_gridcell);
            // The cast expects a plain ColorDrawable background; any other drawable type throws
            // ClassCastException.
            if (cell.getText().toString().equals(String.valueOf(day)))
                return ((ColorDrawable) cell.getBackground()).getColor();
        }
        // A day missing from the grid fails the test.
        throw new AssertionError("no day " + day);
    }

    /** The colour of a view's shape background. */
    private static int shapeColor(View row, int id) {
        // GradientDrawable.getColor gives a ColorStateList; its default colour is the one
        // compared.
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void overviewShowsTodayTheCurrentMonthAndTheSession() throws Exception {
        DashBoardActivity dashboard = openAttendance("Riya");
        // getRootView gives the whole window, so ids from every card can be found.
        View overview = dashboard.findViewById(R.id.card_view2).getRootView();
        assertEquals("Present", SchoolRule.text(overview, R.id.todayAttendanceStatus));
        assertEquals("May", SchoolRule.text(overview, R.id.currentMonthValue));
        // 11 present of 12 working days is 91.7%, shown as 92%.
        assertEquals("92%", SchoolRule.text(overview, R.id.currentMonthPercentage));
        assertEquals("11", SchoolRule.text(overview, R.id.currentMonthpresentDaysValue));
        assertEquals("12", SchoolRule.text(overview, R.id.currentWorkingDaysValue));
        assertEquals("Year 2026-2027", SchoolRule.text(overview, R.id.overallText));
        assertEquals("85%", SchoolRule.text(overview, R.id.overAllPercentage));
        // Present days can be fractional: 31.5 of 37 is 85.1%, shown as 85%.
        assertEquals("31.5", SchoolRule.text(overview, R.id.presentDaysValue));
        assertEquals("37", SchoolRule.text(overview, R.id.totalDaysValue));
        assertEquals("37", SchoolRule.text(overview, R.id.totalWorkingDaysValue));
    }

    @Test
    public void currentMonthCardOpensItsCalendar() throws Exception {
        // a Monday-to-Friday school week: May up to the school's today, the 15th, has 10 working days (the 1st a holiday); its Saturdays would make 12
        ArrayNode week = ((ObjectNode) school.server.getData().get("timeTable")).putArray("workingDays");
        for (String day : Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday"))
            week.add(day);
        DashBoardActivity dashboard = openAttendance("Riya");
        dashboard.findViewById(R.id.card_view1).performClick();
        View month = screen(dashboard, dashboard.getString(R.string.MonthlyAttendanceTitle));
        // The action bar title names the month and year being shown.
        assertEquals("May 2026", dashboard.getSupportActionBar().getTitle().toString());
        assertEquals("92%", SchoolRule.text(month, R.id.percentageText));
        assertEquals("Working Days - 10", SchoolRule.text(month, R.id.working_day_value));
        // Colours per mark: the absent 7th is red, the holiday on the 1st blue, and the present
        // 15th green.
        assertEquals(Color.RED, dayColor(month, 7));
        assertEquals(Color.BLUE, dayColor(month, 1));
        assertEquals(Color.GREEN, dayColor(month, 15));
        GridView calendar = (GridView) month.findViewById(R.id.calendar);
        // The last cell ends within the grid's height, so the whole month is on screen without
        // scrolling.
        assertTrue(calendar.getChildAt(calendar.getCount() - 1).getBottom() <= calendar.getHeight());
        RecyclerView counts = (RecyclerView) month.findViewById(R.id.attendance_count_recycler_view);
        // RecyclerView creates its rows only in a layout pass, so the test measures and lays it
        // out by hand before reading them.
        counts.measure(0, 0);
        counts.layout(0, 0, 500, 1000);
        List<String> texts = SchoolRule.texts(counts);
        // texts lists each label followed by its count, so a label's count is the next entry.
        for (List<String> mark : Arrays.asList(Arrays.asList("Present", "11"), Arrays.asList("Absent", "1"), Arrays.asList("Holiday", "1")))
            assertEquals(mark.get(1), texts.get(texts.indexOf(mark.get(0)) + 1));
        // Each row yields two texts, so the row index is half the label's index: "Absent" at 2 is
        // row 1.
        View absent = counts.getChildAt(texts.indexOf("Absent") / 2);
        assertEquals(Color.RED, shapeColor(absent, R.id.attendance_color));
    }

    @Test
    public void monthWhoseMarksAreGoneSaysSo() throws Exception {
        DashBoardActivity dashboard = openAttendance("Riya");
        // the school takes back the marks of May after the overview was fetched
        for (Iterator<String> days = school.server.getData().get("attendance").get("101").getFieldNames(); days.hasNext(); )
            if (days.next().startsWith("2026-05"))
                days.remove();
        // The overview still shows May, so only the month screen's own request meets the emptied
        // data.
        dashboard.findViewById(R.id.card_view1).performClick();
        View month = screen(dashboard, dashboard.getString(R.string.MonthlyAttendanceTitle));
        assertEquals("Attendance Information is not found", SchoolRule.text(month, R.id.error));
    }

    @Test
    @Config(qualifiers = "de")
    public void overviewFindsTheCurrentMonthOnADeviceInAnotherLanguage() throws Exception {
        // With the device language set to German, the current month and its working days must come
        // out as under the default locale.
        View overview = openAttendance("Riya").findViewById(R.id.card_view2).getRootView();
        assertEquals("May", SchoolRule.text(overview, R.id.currentMonthValue));
        assertEquals("12", SchoolRule.text(overview, R.id.currentWorkingDaysValue));
    }

    @Test
    public void sessionCardListsTheMonths() throws Exception {
        DashBoardActivity dashboard = openAttendance("Riya");
        dashboard.findViewById(R.id.card_view2).performClick();
        View months = screen(dashboard, dashboard.getString(R.string.MonthwiseAttendanceTitle));
        RecyclerView list = (RecyclerView) months.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        // Texts come row by row, month then percentage.
        assertEquals(Arrays.asList("April", "82%", "May", "92%"), SchoolRule.texts(list));
        TextView april = (TextView) list.getChildAt(0).findViewById(R.id.percentageText);
        // 82% is drawn in yellow, text and shape alike, while 92% gets the primary colour.
        assertEquals(dashboard.getResources().getColor(R.color.yellowColor), april.getCurrentTextColor());
        assertEquals(dashboard.getResources().getColor(R.color.yellowColor), shapeColor(list.getChildAt(0), R.id.view));
        assertEquals(dashboard.getResources().getColor(R.color.colorPrimary), shapeColor(list.getChildAt(1), R.id.view));
    }

    @Test
    public void childWithNoMarksIsTold() throws Exception {
        DashBoardActivity dashboard = openAttendance("Kabir");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.errorLayout).getVisibility());
        assertEquals("Student Attendance Details Not Found", SchoolRule.text(dashboard.findViewById(R.id.errorLayout), R.id.error));
        // != VISIBLE accepts GONE and INVISIBLE alike.
        assertTrue(dashboard.findViewById(R.id.card_view2).getVisibility() != View.VISIBLE);
    }
}
