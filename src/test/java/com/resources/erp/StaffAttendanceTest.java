package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.home.HomeActivity;
import com.veltevik.attendance.markattendance.StaffMarkAttendanceFragment;
import com.veltevik.attendance.myattendance.MonthWiseCalederViewFragmnet;
import com.veltevik.attendance.myattendance.StaffMonthwiseAttendanceFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StaffAttendanceTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Logs in as the teacher, taps Attendance and waits for the menu of the module. */
    private DashBoardActivity openAttendance() throws Exception {
        HomeActivity home = school.home("kavita", "kavita123", null);
        ListView list = (ListView) home.findViewById(R.id.moduleList);
        int position = SchoolRule.modules(home).indexOf("Attendance");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        final DashBoardActivity dashboard = SchoolRule.next(home, DashBoardActivity.class);
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.attendanceHome) != null
                && dashboard.findViewById(R.id.attendanceHome).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    /** The list laid out, so that its rows are there. */
    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        return list;
    }

    @Test
    public void menuShowsTheFourFeatures() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        RecyclerView menu = laidOut(dashboard.findViewById(R.id.attendanceHome).getRootView(), R.id.attendanceHome);
        assertEquals(Arrays.asList("v", "My Attendance", "r", "Mark Attendance", "D", "Report", "t", "Mark Absent"), SchoolRule.texts(menu));
        assertEquals("Attendance", dashboard.getSupportActionBar().getTitle().toString());
    }

    /** Taps the menu card with that name and waits for the screen it opens. */
    private static View open(DashBoardActivity dashboard, String feature, Class<? extends Fragment> type) throws Exception {
        RecyclerView menu = laidOut(dashboard.getWindow().getDecorView(), R.id.attendanceHome);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i).findViewById(R.id.label_text)).getText().toString().equals(feature))
                menu.getChildAt(i).findViewById(R.id.parent).performClick();
        SchoolRule.waitFor(() -> screen(dashboard, type) != null);
        return screen(dashboard, type);
    }

    private static View screen(DashBoardActivity dashboard, Class<? extends Fragment> type) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment) && fragment.isResumed())
                return fragment.getView();
        return null;
    }

    /** Taps the date and sets it in the date picker that opens (month counted from 0). */
    private static void pickDate(View date, int year, int month, int day) {
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The texts of the rows of the list, one list a row. */
    private static List<String> row(RecyclerView list, int position) {
        return SchoolRule.texts(list.getChildAt(position));
    }

    @Test
    public void myAttendanceListsTheMonthsOfTheSession() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        View months = open(dashboard, "My Attendance", StaffMonthwiseAttendanceFragment.class);
        SchoolRule.waitFor(() -> ((RecyclerView) months.findViewById(R.id.attendanceHome)).getAdapter() != null);
        RecyclerView list = laidOut(months, R.id.attendanceHome);
        assertEquals(12, list.getAdapter().getItemCount());
        List<String> texts = SchoolRule.texts(list);
        int april = texts.indexOf("April-26");
        assertEquals(Arrays.asList("April-26", "30", "25", "23.5", "1.5", "94%"), texts.subList(april, april + 6));
        int may = texts.indexOf("May-26");
        assertEquals(Arrays.asList("May-26", "31", "12", "11.0", "1.0", "91.67%"), texts.subList(may, may + 6));
    }

    /** The colour of that day in the month calendar, as its cell is drawn. */
    private static int dayColor(View month, int day) {
        RecyclerView days = (RecyclerView) month.findViewById(R.id.day_layout);
        for (int i = 0; i < days.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder cell = days.getAdapter().createViewHolder(days, days.getAdapter().getItemViewType(i));
            days.getAdapter().bindViewHolder(cell, i);
            TextView text = (TextView) cell.itemView.findViewById(R.id.day_no);
            if (text.getText().toString().trim().equals(String.valueOf(day)))
                return ((GradientDrawable) ((LayerDrawable) text.getBackground()).findDrawableByLayerId(R.id.shape)).getColor().getDefaultColor();
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void monthDetailsShowTheMonthAsACalendar() throws Exception {
        DashBoardActivity dashboard = openAttendance();
        View months = open(dashboard, "My Attendance", StaffMonthwiseAttendanceFragment.class);
        SchoolRule.waitFor(() -> ((RecyclerView) months.findViewById(R.id.attendanceHome)).getAdapter() != null);
        RecyclerView list = laidOut(months, R.id.attendanceHome);
        for (int i = 0; i < list.getChildCount(); i++)
            if (row(list, i).get(0).equals("April-26"))
                list.getChildAt(i).findViewById(R.id.show_details).performClick();
        SchoolRule.waitFor(() -> screen(dashboard, MonthWiseCalederViewFragmnet.class) != null
                && screen(dashboard, MonthWiseCalederViewFragmnet.class).findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        View month = screen(dashboard, MonthWiseCalederViewFragmnet.class);
        assertEquals("April-26", dashboard.getSupportActionBar().getTitle().toString());
        assertEquals("94%", ((TextView) month.findViewById(R.id.progress_percentageText)).getText().toString());
        assertEquals(Color.GREEN, dayColor(month, 1));
        assertEquals(Color.BLUE, dayColor(month, 14));
        assertEquals(Color.parseColor("#FFA500"), dayColor(month, 22));
        assertEquals(Color.YELLOW, dayColor(month, 29));
        List<String> counts = SchoolRule.texts(laidOut(month, R.id.mark_count_recycler_view));
        for (List<String> mark : Arrays.asList(Arrays.asList("Present", "23"), Arrays.asList("Absent", "0"), Arrays.asList("Half Day", "1"),
                Arrays.asList("Holiday", "1"), Arrays.asList("Leave", "1")))
            assertEquals(mark.get(1), counts.get(counts.indexOf(mark.get(0)) + 1));
    }
}
