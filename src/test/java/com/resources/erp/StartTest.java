/*
 * Drives the app's start-up path under Robolectric against the stub school server held by the
 * SchoolRule field: entering a school address, signing in, and choosing a child. Each test starts
 * either from the rule's enterSchool or from a freshly built LoginActivity, and clicks views
 * directly. Requests run asynchronously, so outcomes are awaited with SchoolRule.waitFor, polling
 * for a toast text or for the login activity to finish. Results are read back from static fields
 * of ERPModel that the app fills in as the flow goes, so each assertion holds only after the step
 * that sets that field.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldavel.KidsFragment;
import com.daldavel.LoginActivity;
import com.daldavel.URLFragment;
import com.daldavel.UsersFragment;
import com.home.HomeActivity;
import com.sun.net.httpserver.HttpServer;
import com.utils.ERPModel;
import com.zalneren.service.DBService;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    @Test
    public void enteredSchoolUrlLeadsToLogin() throws Exception {
        LoginActivity login = school.enterSchool(school.url());
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag(UsersFragment.class.getName()));
        // The expected base url is the entered address followed by "/nerp/app/", so any other
        // suffix kept by the app fails here.
        assertEquals(school.url() + "/nerp/app/", ERPModel.SERVER_URL);
        assertEquals("Green Valley School", ERPModel.selectedBranch.getName());
    }

    @Test
    public void emptyOrUnknownSchoolUrlIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View urlScreen = login.getSupportFragmentManager().findFragmentByTag(URLFragment.class.getName()).getView();
        // Pressing Enter with the address field still empty must be refused with the
        // required-address toast.
        urlScreen.findViewById(R.id.branchDomainEnter).performClick();
        assertEquals(login.getString(R.string.err_url_required), ShadowToast.getTextOfLatestToast());

        SchoolRule.type(urlScreen, R.id.branchDomainURL, school.url() + "/unknown");
        urlScreen.findViewById(R.id.branchDomainEnter).performClick();
        // An unknown path on the stub server yields the server's own message as a toast, and no
        // users screen may appear.
        SchoolRule.waitFor(() -> "No school is registered at this url.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(login.getSupportFragmentManager().findFragmentByTag(UsersFragment.class.getName()));

        // a web server that answers with an error page
        HttpServer failing = SchoolRule.pageServer(500, "Internal Server Error");
        // The JDK HttpServer answers every request with a 500 page, which checks the error-page
        // path separately from the stub server's own refusals.
        try {
            SchoolRule.type(urlScreen, R.id.branchDomainURL, "http://127.0.0.1:" + failing.getAddress().getPort());
            urlScreen.findViewById(R.id.branchDomainEnter).performClick();
            SchoolRule.waitFor(() -> "Enter correct school url and try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopped in finally so the server's port and thread are released even when the wait
            // above fails.
            failing.stop(0);
        }
        assertNull(login.getSupportFragmentManager().findFragmentByTag(UsersFragment.class.getName()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = school.enterSchool(school.url());
        school.logIn(login, "meera", "wrong");
        SchoolRule.waitFor(() -> "Invalid user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave no parent in the static model.
        assertNull(ERPModel.parentLoggedIn);
    }

    @Test
    public void passwordInAnyScriptLogsInAndIsNotKeptReadable() throws Exception {
        ((ObjectNode) school.server.getData().get("users").get(1)).put("password", "अर्जुन१२३");
        // The password of the second user in the stub data is rewritten before entering the
        // school, so the server expects a password in a non-Latin script.
        final LoginActivity login = school.enterSchool(school.url());
        school.logIn(login, "arjun", "अर्जुन१२३");
        // The login activity finishing is the sign that the login succeeded and the next screen
        // was started.
        SchoolRule.waitFor(() -> login.isFinishing());
        // The stored password of user id 12 must not contain the typed text; how it is encoded is
        // not checked.
        assertFalse(new DBService(login).getPasswordById(12).contains("अर्जुन१२३"));
    }

    @Test
    public void parentChoosesOneOfSeveralChildren() throws Exception {
        final LoginActivity login = school.enterSchool(school.url());
        school.logIn(login, "meera", "meera123");
        final KidsFragment kids = (KidsFragment) login.getSupportFragmentManager().findFragmentByTag(KidsFragment.class.getName());
        final RecyclerView list = (RecyclerView) kids.getView().findViewById(R.id.recycler_view);
        // Wait until the list is visible with both of this parent's children bound as rows.
        SchoolRule.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals("Select your Child", login.getSupportActionBar().getTitle());
        assertEquals(11, ERPModel.parentLoggedIn.getUserId());

        // Tapping the second card selects the second child and finishes the login.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        SchoolRule.waitFor(() -> login.isFinishing());
        assertEquals("Kabir", ERPModel.selectedKid.getFirstName());
        // SchoolRule.next yields the HomeActivity that the login started.
        HomeActivity home = SchoolRule.next(login, HomeActivity.class);
        assertEquals(0, ERPModel.parentLoggedIn.getModuleConfig().size());
        assertNotNull(home);
    }

    @Test
    public void onlyChildIsTakenAtOnce() throws Exception {
        // A parent with exactly one child skips the chooser: the login finishes at once with that
        // child selected.
        final LoginActivity login = school.enterSchool(school.url());
        school.logIn(login, "arjun", "arjun123");
        SchoolRule.waitFor(() -> login.isFinishing());
        assertEquals("Anika", ERPModel.selectedKid.getFirstName());
        // The feature configuration is compared through its toString form, so it must hold exactly
        // one value, 2.
        assertEquals("[2]", ERPModel.parentLoggedIn.getFeatureConfig().toString());
        SchoolRule.next(login, HomeActivity.class);
    }
}
