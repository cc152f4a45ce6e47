/*
 * Robolectric tests of Google sign-in from the login screen's URL form. start grants GET_ACCOUNTS
 * and adds a Google-type account to the shadow AccountManager before the LoginActivity is built.
 * signIn types the school URL, taps the Google button and returns the captured start-for-result
 * request to SignInActivity. Each test then feeds LoginActivity a result: either the one a real
 * SignInActivity run produces, or a cancellation.
 */
package com.resources.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.View;

import com.daldavel.LoginActivity;
import com.daldavel.URLFragment;
import com.daldavel.UsersFragment;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.home.HomeActivity;
import com.utils.ERPModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @Rule
    public SchoolRule school = new SchoolRule();

    /** Starts the app on a device holding a Google account and taps Google sign-in for the school. */
    private ShadowActivity.IntentForResult signIn(final LoginActivity login) throws Exception {
        View urlScreen = login.getSupportFragmentManager().findFragmentByTag(URLFragment.class.getName()).getView();
        assertEquals(View.VISIBLE, urlScreen.findViewById(R.id.btn_sign_in).getVisibility());
        SchoolRule.type(urlScreen, R.id.branchDomainURL, school.url());
        urlScreen.findViewById(R.id.btn_sign_in).performClick();
        // peek only inspects the pending request; the get call below consumes it, so it is not
        // seen twice.
        SchoolRule.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    private LoginActivity start() {
        // The permission and the account are set up before setup() runs the activity's lifecycle,
        // so both are in place from its first call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("arjun.nair@example.com", "com.google"));
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void googleAccountLogsTheUserIn() throws Exception {
        final LoginActivity login = start();
        ShadowActivity.IntentForResult request = signIn(login);
        SignInActivity google = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        // Hands back the result code and intent SignInActivity set, as onActivityResult would
        // receive them after a real return.
        shadowOf(login).receiveResult(request.intent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        // LoginActivity finishing marks a completed login; then the user id and the selected child
        // are read from ERPModel's static fields.
        SchoolRule.waitFor(() -> login.isFinishing());
        assertEquals(12, ERPModel.parentLoggedIn.getUserId());
        assertEquals("Anika", ERPModel.selectedKid.getFirstName());
        assertNotNull(SchoolRule.next(login, HomeActivity.class));
    }

    @Test
    public void cancelledSignInStaysOnTheUrlScreen() throws Exception {
        LoginActivity login = start();
        ShadowActivity.IntentForResult request = signIn(login);
        // A cancel carries no data intent, hence null.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        SchoolRule.waitFor(() -> true);
        assertNull(login.getSupportFragmentManager().findFragmentByTag(UsersFragment.class.getName()));
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag(URLFragment.class.getName()).getView());
        // No parent is recorded, so nothing was logged in.
        assertNull(ERPModel.parentLoggedIn);
    }
}
