/*
 * Checks the timetable and calendar screens for a parent and for a staff account by comparing the
 * texts the screens show. Each test signs in through school.home, opens a module with
 * SchoolRule.openModule, waits for the list or the error layout, and then reads texts. find
 * searches a view tree for a text view by exact text. shown collects the non-empty texts under a
 * view. tab picks a pager fragment by class and waits for it to settle. Taps on cells are checked
 * through the latest dialog recorded by ShadowDialog. Two tests stop the stub server after login,
 * to check the refusal messages and the restore of a screen after a restart.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteRo.EventFragment;
import com.cyteRo.HolidayFragment;
import com.daldavel.DashBoardActivity;
import com.home.HomeActivity;
import com.utils.ERPModel;
import com.veltevik.calendar_events.StaffHolidayEventFragment;
import com.veltevik.calendar_events.StaffHolidayVactionFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// a tall screen, so that every row of the lists is laid out
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner.class)
public class TimeTableCalendarTest {

    /**
     * JUnit creates the test class once per test method, so each test gets a fresh rule.
     */
    @Rule
    public SchoolRule school = new SchoolRule();

    /** The first text view under the root that shows the text. */
    private static TextView find(View root, String text) {
        // Depth-first, pre-order: a view is tested before its children, and the first match in
        // child order wins; returns null when nothing matches, so callers that dereference the
        // result fail on a missing text.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts shown under the view, without the empty ones of borders and blank cells. */
    private static List<String> shown(View view) {
        // removeIf requires the list returned by SchoolRule.texts to be modifiable.
        List<String> texts = SchoolRule.texts(view);
        texts.removeIf(String::isEmpty);
        return texts;
    }

    /** The visible texts of the tab's fragment once its list is shown. */
    private static List<String> tab(DashBoardActivity dashboard, Class<? extends Fragment> type) throws Exception {
        // The first fragment of the requested class is used; the wait accepts either the list
        // layout or the error layout, so a tab that failed to load still returns its error text.
        for (final Fragment fragment : dashboard.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) {
                SchoolRule.waitFor(() -> fragment.getView().findViewById(R.id.listLayout).getVisibility() == View.VISIBLE
                        || fragment.getView().findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
                return shown(fragment.getView());
            }
        // An AssertionError naming the class makes a missing tab fail with a clear message instead
        // of a null.
        throw new AssertionError("no tab " + type.getName());
    }

    @Test
    public void parentTimeTableShowsTheWeekAndThePeriodTapped() throws Exception {
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("meera", "meera123", "Riya"), "Time Table");
        final View grid = dashboard.findViewById(R.id.listLayout);
        SchoolRule.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        List<String> texts = shown(grid);
        // The first six entries are day headers; entries 6 to 12 are the period 1 row, one label
        // followed by one cell for each of the six days.
        assertEquals(Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), texts.subList(0, 6));
        assertEquals(Arrays.asList("PERIOD 1\n08:00\n08:45", "Mat", "Eng", "Mat", "Sci", "Mat", "Eng"), texts.subList(6, 13));
        // Entries 13 to 28 are the period 2 row (7 entries), the recess row with only its time and
        // label (2 entries), and the period 3 row (7 entries); 7 + 2 + 7 = 16 = 29 - 13.
        assertEquals(Arrays.asList("PERIOD 2\n08:45\n09:30", "Sci", "Mat", "Mus/Art", "Sci\n(Lab)", "Free", "Mat",
                "09:30\n09:50", "RECESS", "PERIOD 3\n09:50\n10:35", "Eng", "Sci", "Free", "Mat", "Eng", "Free"), texts.subList(13, 29));

        ((View) find(grid, "Mus/Art").getParent()).performClick();
        // A tap on a cell opens a dialog, and ShadowDialog keeps the latest one, so its decor view
        // holds the period details.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View period = dialog.getWindow().getDecorView();
        // A shared period lists both teachers in one text, joined by a slash.
        assertEquals("Maria  DSouza/Farhan  Ali", SchoolRule.text(period, R.id.teacherName));
        assertEquals("Period 2 - Music/Art", SchoolRule.text(period, R.id.periodNo));
        assertEquals("Wednesday, 08:45 - 09:30", SchoolRule.text(period, R.id.workingDay));
        // The dialog's button must dismiss it.
        dialog.findViewById(R.id.but).performClick();
        assertFalse(dialog.isShowing());

        // rows bound again, and each row's cells laid out again, keep their own cells and subject names
        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.dayslayout);
        rows.getAdapter().notifyDataSetChanged();
        // Idling the main looper for 100 ms runs the layout passes posted by the rebind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Each row holds its own nested RecyclerView of cells; rebinding every row's cell adapter
        // shows whether recycled cells pick up another row's subjects.
        for (int row = 0; row < rows.getChildCount(); row++)
            ((RecyclerView) rows.getChildAt(row).findViewById(R.id.itemview_id)).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The whole grid must read exactly as before the rebinds, and the same cell must still
        // open period 2.
        assertEquals(texts, shown(grid));
        ((View) find(grid, "Mus/Art").getParent()).performClick();
        assertEquals("Period 2 - Music/Art", SchoolRule.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.periodNo));
    }

    @Test
    public void classWithoutTimeTableSaysSo() throws Exception {
        // A child whose class has no timetable gets the error layout with the server's message,
        // and the list layout is GONE.
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("meera", "meera123", "Kabir"), "Time Table");
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals("Student Time Table Details not Found", ((TextView) dashboard.findViewById(R.id.error)).getText().toString());
        assertEquals(View.GONE, dashboard.findViewById(R.id.listLayout).getVisibility());
    }

    @Test
    public void parentCalendarSplitsHolidaysAndEventsUnderMonthHeaders() throws Exception {
        DashBoardActivity dashboard = SchoolRule.openModule(school.home("meera", "meera123", "Riya"), "Calendar Events");
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        // The calendar is a two-page pager, holidays first and events second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Holidays", pager.getAdapter().getPageTitle(0));
        assertEquals("Events", pager.getAdapter().getPageTitle(1));

        List<String> holidays = tab(dashboard, HolidayFragment.class);
        // containsAll is used because each month header and its entries are spread over several
        // texts; the event entry must not appear among the holidays.
        assertTrue(holidays.containsAll(Arrays.asList("August 2026", "Independence Day", "15/08/2026", "National holiday",
                "November 2026", "Nov", "7", "Diwali Vacation", "07/11/2026 to 12/11/2026", "NA", "December 2026", "Christmas")));
        assertFalse(holidays.contains("Annual Sports Day"));
        // the holidays past, then those to come, in the school's order
        assertTrue(holidays.indexOf("August 2026") < holidays.indexOf("November 2026"));
        assertTrue(holidays.indexOf("November 2026") < holidays.indexOf("December 2026"));
        // Each event entry shows, in order, a month header when the month changes, the short
        // month, the day, the title, the date or date range, and the description.
        assertEquals(Arrays.asList("December 2026", "Dec", "18", "Annual Sports Day", "18/12/2026 to 19/12/2026",
                "Track and field events on the school ground", "January 2027", "Jan", "15", "Science Exhibition", "15/01/2027",
                "Projects of classes VI to VIII"), tab(dashboard, EventFragment.class));

        TextView description = find(dashboard.getWindow().getDecorView(), "Track and field events on the school ground");
        // The description starts collapsed to a single line.
        assertEquals(1, description.getMaxLines());
        ((View) description.getParent().getParent().getParent()).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
    }

    @Test
    public void staffTimeTableShowsTheirPeriodsAndThePeriodTapped() throws Exception {
        // The staff account has no child, hence null, and its module is named "Time table" with a
        // lower-case t.
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("kavita", "kavita123", null), "Time table");
        // The staff grid is read once the loading layout is GONE rather than on list visibility.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        View grid = dashboard.findViewById(R.id.mainlayout);
        List<String> texts = shown(grid);
        // The first three texts are hour labels; the counts then show that one section fills six
        // periods and another two. The leading space in each cell's text belongs to the text.
        assertEquals(Arrays.asList("8AM", "9AM", "10AM"), texts.subList(0, 3));
        assertEquals(6, texts.stream().filter(" Mat\nVI - A"::equals).count());
        assertEquals(2, texts.stream().filter(" Mat\nVIII - C"::equals).count());

        // Tapping a cell of the section with two periods opens its dialog with time, subject,
        // section and room.
        find(grid, " Mat\nVIII - C").performClick();
        View period = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Period 2", SchoolRule.text(period, R.id.periodNo));
        assertEquals("8:45 AM - 9:30 AM", SchoolRule.text(period, R.id.workingDayTime));
        assertEquals("Mathematics", SchoolRule.text(period, R.id.subject));
        assertEquals("VIII - C", SchoolRule.text(period, R.id.section));
        assertEquals("Room 8", SchoolRule.text(period, R.id.building_name));
    }

    @Test
    public void staffTimeTableAndCalendarWithoutTheServerAndAfterARestart() throws Exception {
        HomeActivity home = school.home("kavita", "kavita123", null);
        // The server is stopped after login, so opening the module can only reach a refused
        // connection.
        school.server.stop();
        final DashBoardActivity timeTable = SchoolRule.openModule(home, "Time table");
        SchoolRule.waitFor(() -> timeTable.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        List<String> refused = Arrays.asList(timeTable.getString(R.string.err_connetion_refused));
        // The error layout must show only the connection-refused string.
        assertEquals(refused, shown(timeTable.findViewById(R.id.errorLayout)));
        ListView modules = (ListView) home.findViewById(R.id.moduleList);
        int position = SchoolRule.modules(home).indexOf("Calendar Events");
        // The module list is clicked through performItemClick with an adapter-built view, and the
        // activity it started is then built from its intent.
        modules.performItemClick(modules.getAdapter().getView(position, null, modules), position, position);
        // The ActivityController is kept so the screen can be recreated below.
        ActivityController<DashBoardActivity> calendar = Robolectric.buildActivity(DashBoardActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(refused, tab(calendar.get(), StaffHolidayVactionFragment.class));
        assertEquals(refused, tab(calendar.get(), StaffHolidayEventFragment.class));

        // Android ended the app and brings this screen back: the login is read again, the staff record and id are not
        ERPModel.staff = null;
        // With the staff record cleared and the id set to 0, recreate and idle run the restore
        // path, which must still show the module title.
        ERPModel.staffId = 0;
        calendar.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Calendar Events", calendar.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void staffCalendarSplitsVacationsAndEvents() throws Exception {
        // The staff calendar uses its own pair of fragments, vacations and events, under the same
        // two tab titles.
        DashBoardActivity dashboard = SchoolRule.openModule(school.home("kavita", "kavita123", null), "Calendar Events");
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        assertEquals("Holidays", pager.getAdapter().getPageTitle(0));
        assertEquals("Events", pager.getAdapter().getPageTitle(1));
        // A vacation shows its date range, and "NA" stands where an entry has no description.
        assertEquals(Arrays.asList("December 2026", "Dec", "24", "Winter Vacation", "24/12/2026 to 02/01/2027", "NA",
                "January 2027", "Jan", "26", "Republic Day", "26/01/2027", "National holiday"), tab(dashboard, StaffHolidayVactionFragment.class));
        assertEquals(Arrays.asList("December 2026", "Dec", "14", "Staff Training Workshop", "14/12/2026", "Workshop on assessment"),
                tab(dashboard, StaffHolidayEventFragment.class));
    }
}
