/*
 * Tests the Personal Information module for parents and for staff. Parent tests open it from the
 * drawer of a child's home screen, staff tests from the staff home's module list, and each waits
 * for the fields the server fills before reading their text. Several tests first edit a child's
 * record in the server data through child() to set up empty or partial contacts. The tests also
 * cover how many tabs are shown, and how choosing another session sends the app back to the child
 * list.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldavel.DashBoardActivity;
import com.daldavel.KidsFragment;
import com.daldavel.LoginActivity;
import com.home.HomeActivity;
import com.utils.ERPModel;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Opens Personal Information from the drawer of the child's home screen. */
    private DashBoardActivity openPersonalInformation(String user, String password, String child) throws Exception {
        // With childName null, home() skips the child list, which the single-child login in these
        // tests relies on.
        HomeActivity home = school.home(user, password, child);
        SchoolRule.drawer(home, "Personal Information");
        // next fails unless DashBoardActivity was the last activity the home screen started.
        return SchoolRule.next(home, DashBoardActivity.class);
    }

    @Test
    public void studentProfileShowsTheDetailsOfTheSelectedChild() throws Exception {
        final DashBoardActivity dashboard = openPersonalInformation("meera", "meera123", "Riya");
        final ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        // This parent gets two tabs, while restrictedFeatureIsNoTab shows another parent getting
        // only one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Personal Info", pager.getAdapter().getPageTitle(0));
        assertEquals("Contacts", pager.getAdapter().getPageTitle(1));
        // The fields stay empty until the profile response is handled, so the test waits for the
        // admission number to have text.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.admissionNumber) != null
                && ((TextView) dashboard.findViewById(R.id.admissionNumber)).getText().length() > 0);
        assertEquals("GV-2019-101", ((TextView) dashboard.findViewById(R.id.admissionNumber)).getText().toString());
        assertEquals("VI", ((TextView) dashboard.findViewById(R.id.class_text)).getText().toString());
        assertEquals("14", ((TextView) dashboard.findViewById(R.id.rollNumber)).getText().toString());
        assertEquals("Rohan Shah", ((TextView) dashboard.findViewById(R.id.fatherName)).getText().toString());
    }

    @Test
    public void switchingTheSessionReloadsTheChildrenForIt() throws Exception {
        final DashBoardActivity dashboard = openPersonalInformation("meera", "meera123", "Riya");
        // The session spinner becomes visible only after the sessions have loaded.
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.session_spinner) != null
                && dashboard.findViewById(R.id.session_spinner).getVisibility() == View.VISIBLE);
        Spinner sessions = (Spinner) dashboard.findViewById(R.id.session_spinner);
        assertEquals(2, sessions.getAdapter().getCount());
        // Picking the second session stores its label in ERPModel.duration_selected and finishes
        // the dashboard.
        sessions.setSelection(1);
        SchoolRule.waitFor(() -> dashboard.isFinishing());
        assertEquals("2025-2026", ERPModel.duration_selected);

        final LoginActivity login = SchoolRule.next(dashboard, LoginActivity.class);
        // KidsFragment is found by its class name, the tag that SchoolRule.home uses too.
        KidsFragment kids = (KidsFragment) login.getSupportFragmentManager().findFragmentByTag(KidsFragment.class.getName());
        final RecyclerView list = (RecyclerView) kids.getView().findViewById(R.id.recycler_view);
        // The new session lists two children, and the assertion reads the class and section of the
        // first one.
        SchoolRule.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals("V - A", ((TextView) list.getChildAt(0).findViewById(R.id.kid_class_Section)).getText().toString());
    }

    /** The child as the stand-in server holds it. */
    private ObjectNode child(long kidId) {
        // A linear search of the server's children array by id. It returns the node itself, so
        // edits change what the server serves during this test, and an unknown id fails the test.
        for (JsonNode kid : school.server.getData().get("children"))
            if (kid.get("id").getLongValue() == kidId)
                return (ObjectNode) kid;
        throw new AssertionError("no child " + kidId);
    }

    @Test
    public void contactsListTheParents() throws Exception {
        // a contact the school left empty is passed over
        ObjectNode empty = ((ArrayNode) child(101).get("contacts")).addObject();
        for (String field : new String[]{"firstName", "lastName", "phone1", "emailId1"})
            empty.put(field, "");
        empty.put("relationship", "Guardian");
        final DashBoardActivity dashboard = openPersonalInformation("meera", "meera123", "Riya");
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.layout_parent) != null
                && dashboard.findViewById(R.id.layout_parent).getVisibility() == View.VISIBLE);
        View contacts = dashboard.findViewById(R.id.layout_parent);
        // The relationship labels show in upper case.
        assertTrue(SchoolRule.texts(contacts).containsAll(java.util.Arrays.asList("Meera Shah", "9820011111", "MOTHER", "Rohan Shah", "FATHER")));
        assertTrue(!SchoolRule.texts(contacts).contains("SELF"));
    }

    @Test
    public void profileOfAChildWithoutContactsOpensAgainWithTheEmptyState() throws Exception {
        // This child has no contacts; the screen is opened twice so the second opening must show
        // the same empty state as the first.
        HomeActivity home = school.home("meera", "meera123", "Kabir");
        for (int opening = 0; opening < 2; opening++) {
            SchoolRule.drawer(home, "Personal Information");
            final DashBoardActivity dashboard = SchoolRule.next(home, DashBoardActivity.class);
            SchoolRule.waitFor(() -> dashboard.findViewById(R.id.admissionNumber) != null
                    && ((TextView) dashboard.findViewById(R.id.admissionNumber)).getText().length() > 0);
            assertEquals("GV-2022-102", ((TextView) dashboard.findViewById(R.id.admissionNumber)).getText().toString());
            // On the first tab the contact block stays hidden for a child with no contacts.
            assertEquals(View.GONE, dashboard.findViewById(R.id.layout_contact).getVisibility());
            ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
            // The whole window is searched because the empty-state message may sit outside the
            // contacts layout.
            SchoolRule.waitFor(() -> SchoolRule.texts(dashboard.getWindow().getDecorView()).contains("Parent info not found"));
            // Finishing the dashboard lets the next drawer tap start a new one, which next then
            // picks up.
            dashboard.finish();
        }
    }

    @Test
    public void theOnlyContactIsShown() throws Exception {
        // Anika's father is her only contact, with a phone and no mail
        ((ObjectNode) child(103).get("contacts").get(0)).put("emailId1", "");
        final DashBoardActivity dashboard = openPersonalInformation("arjun", "arjun123", null);
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.admissionNumber) != null
                && ((TextView) dashboard.findViewById(R.id.admissionNumber)).getText().length() > 0);
        View contact = dashboard.findViewById(R.id.layout_contact);
        // Unlike the child without contacts, this child's contact block is visible on the first
        // tab.
        assertEquals(View.VISIBLE, contact.getVisibility());
        assertTrue(SchoolRule.texts(contact).containsAll(java.util.Arrays.asList("FATHER", "9890044444")));
    }

    @Test
    public void restrictedFeatureIsNoTab() throws Exception {
        DashBoardActivity dashboard = openPersonalInformation("arjun", "arjun123", null);
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        // One page only, and the tab strip is hidden.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Personal Info", pager.getAdapter().getPageTitle(0));
        assertEquals(View.GONE, dashboard.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void staffPersonalInformationFromTheStaffHome() throws Exception {
        final DashBoardActivity dashboard = SchoolRule.openModule(school.home("kavita", "kavita123", null), "Personal Information");
        // Tapping the staff module sets selectedModuleNo to 201.
        assertEquals(201, ERPModel.selectedModuleNo);
        SchoolRule.waitFor(() -> dashboard.findViewById(R.id.emp_id) != null
                && ((TextView) dashboard.findViewById(R.id.emp_id)).getText().length() > 0);
        assertEquals("GV-T-021", ((TextView) dashboard.findViewById(R.id.emp_id)).getText().toString());
        assertEquals("Kavita Iyer", ((TextView) dashboard.findViewById(R.id.Teacher_dashboard_name)).getText().toString());
        assertEquals("Mathematics", ((TextView) dashboard.findViewById(R.id.dept_txt)).getText().toString());
    }
}
