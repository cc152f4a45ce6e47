/*
 * Robolectric tests of the home screen after login, covering the module list, opening a module,
 * switching child, switching academic session, choosing branches as an admin, logout, and a login
 * that has expired. Each test logs in through school.home with a user, a password and a child
 * name, or with null for a login that picks no child. Results are checked partly on screen and
 * partly in ERPModel's static fields, which the app sets as the user acts.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.daldavel.LoginActivity;
import com.daldavel.SessionFragment;
import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.notification.NotificationsActivity;
import com.utils.ERPModel;
import com.zalneren.service.DBService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    @Test
    public void parentHomeListsTheChildsModulesLessTheRestrictedOnes() throws Exception {
        // The two children's home screens are expected to differ in modules, following the
        // features the server data restricts for each.
        HomeActivity home = school.home("meera", "meera123", "Kabir");
        assertTrue(SchoolRule.modules(home).contains("Notifications"));
        assertFalse(SchoolRule.modules(home).contains("Personal Information"));

        home = school.home("meera", "meera123", "Riya");
        assertFalse(SchoolRule.modules(home).contains("Notifications"));
    }

    @Test
    public void moduleOpensItsScreen() throws Exception {
        HomeActivity home = school.home("meera", "meera123", "Kabir");
        ListView list = (ListView) home.findViewById(R.id.moduleList);
        int position = SchoolRule.modules(home).indexOf("Notifications");
        // The row is built with getView and clicked with its position also passed as the id, so
        // this test depends on the index from modules matching the adapter's order.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), started.getComponent().getClassName());
        // The module number stored in ERPModel is checked as well as the activity started.
        assertEquals(16, ERPModel.selectedModuleNo);
    }

    @Test
    public void switchChildFromTheDrawer() throws Exception {
        final HomeActivity home = school.home("meera", "meera123", "Kabir");
        RecyclerView kids = (RecyclerView) home.findViewById(R.id.kidsList);
        // A RecyclerView creates no child views until it is measured and laid out; without these
        // two calls getChildAt would return null. measure(0, 0) passes UNSPECIFIED specs, and
        // layout gives a 500x500 box.
        kids.measure(0, 0);
        kids.layout(0, 0, 500, 500);
        View riya = kids.getChildAt(0);
        assertEquals(View.VISIBLE, riya.findViewById(R.id.kidName).getVisibility());
        // The first row shows a name and the second hides it, so the two rows are expected to be
        // drawn differently.
        assertEquals(View.GONE, kids.getChildAt(1).findViewById(R.id.kidName).getVisibility());
        riya.findViewById(R.id.parent).performClick();
        // Picking another child finishes this home screen; the new child is then read from
        // ERPModel and a fresh HomeActivity is expected.
        SchoolRule.waitFor(() -> home.isFinishing());
        assertEquals("Riya", ERPModel.selectedKid.getFirstName());
        SchoolRule.next(home, HomeActivity.class);
    }

    @Test
    public void academicSessionsAreListedAndSwitched() throws Exception {
        final HomeActivity home = school.home("meera", "meera123", "Kabir");
        SchoolRule.drawer(home, "Academic Session");
        home.getSupportFragmentManager().executePendingTransactions();
        SessionFragment sessions = (SessionFragment) home.getSupportFragmentManager().findFragmentByTag(SessionFragment.class.getName());
        final RecyclerView list = (RecyclerView) sessions.getView().findViewById(R.id.my_recycler_view);
        // Waits for the adapter and both sessions before laying out, so getChildAt finds two rows.
        SchoolRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);

        list.getChildAt(0).findViewById(R.id.sessionId).performClick();
        // Tapping the session already in use gives only this toast and does not restart anything.
        assertEquals("You are currently in the same session.", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.sessionId).performClick();
        // Tapping the other session finishes the home screen and records the session's duration
        // string in ERPModel.
        SchoolRule.waitFor(() -> home.isFinishing());
        assertEquals("2025-2026", ERPModel.duration_selected);
        // the children's choice opens again for the new session (PersonalInformationTest follows it to their new classes)
        SchoolRule.next(home, LoginActivity.class);
    }

    @Test
    public void adminChoosesBranches() throws Exception {
        // An admin login chooses no child, hence null.
        HomeActivity home = school.home("trustee", "trustee123", null);
        SchoolRule.drawer(home, "Select Branch");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView branches = (ListView) dialog.findViewById(R.id.branchList);
        assertEquals(2, branches.getAdapter().getCount());
        for (int i = 0; i < 2; i++)
            branches.getAdapter().getView(i, null, branches).findViewById(R.id.checkBox).performClick();
        dialog.findViewById(R.id.button).performClick();
        // Confirming with no branch selected keeps the dialog open and shows this toast.
        assertEquals("Please select at least one branch.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Checking one branch again is enough for the confirm button to close the dialog.
        branches.getAdapter().getView(1, null, branches).findViewById(R.id.checkBox).performClick();
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutDeletesTheUserAndReturnsToLogin() throws Exception {
        final HomeActivity home = school.home("kavita", "kavita123", null);
        DBService db = new DBService(home);
        // The logged-in user (id "21") is in the local database until logout removes it.
        assertTrue(db.isUserExist("21"));
        SchoolRule.drawer(home, "Logout");
        SchoolRule.waitFor(() -> home.isFinishing());
        assertFalse(db.isUserExist("21"));
        assertNull(ERPModel.parentLoggedIn);
        SchoolRule.next(home, LoginActivity.class);
    }

    @Test
    public void expiredLoginAsksToLogInAgain() throws Exception {
        final HomeActivity home = school.home("meera", "meera123", "Kabir");
        // With the HttpClient's cookies cleared, the next server call, made here by Logout, is
        // expected to be answered as an expired login, bringing up the session_expired dialog.
        ServerRequestTask.httpClient.getCookieStore().clear();
        SchoolRule.drawer(home, "Logout");
        SchoolRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(home.getString(R.string.session_expired), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SchoolRule.waitFor(() -> ERPModel.parentLoggedIn == null);
        SchoolRule.next(home, LoginActivity.class);
    }
}
