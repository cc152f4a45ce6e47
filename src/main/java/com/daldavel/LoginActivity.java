/*
 * Runs the login flow in one container, swapping fragments through showFragment. Each fragment is
 * tagged with its class name, which is how later calls find it again. On first creation it shows
 * the child list when the intent asks for it and a parent is already logged in, and the school-url
 * screen otherwise. Google sign-in spans several calls: setGoogleSignIn checks the school through
 * URLFragment, the sign-in result returns to onActivityResult, and a UsersFragment is then pushed
 * and logs in with the account's email and token. It also records whether the device holds a
 * Google account, which needs the GET_ACCOUNTS permission.
 */
package com.daldavel;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.helper.ERPConstants;
import com.helper.ServerRequestTask;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

/**
 * Start of the app: school url, then user login (or Google sign-in), then the choice of the child.
 */
public class LoginActivity extends AppCompatActivity implements StudentInfoListener {

    /**
     * onActivityResult compares against this only after masking to the low 16 bits, so the value
     * must fit in 16 bits.
     */
    private static final int REQ_CODE_GOOGLE_SIGN_IN = 1001;
    private static final int REQ_CODE_GET_ACCOUNTS = 1002;

    public boolean isCompanyMailExist;
    /**
     * Cleared whenever a Google sign-in result arrives, whether it succeeded or not.
     */
    public boolean USER_CLICKED_GOOGLE_SIGN_IN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getSupportActionBar().hide();
        // Without the permission, isCompanyMailExist keeps its default false until the permission
        // is granted later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
            getSignedInGoogleAccounts();
        // opened from a notification: its module opens once the user is in
        if (getIntent().getBooleanExtra("fromNotification", false))
            ERPModel.moduleName = getIntent().getStringExtra("eventName");
        // On recreation the fragment manager restores the shown fragment by itself, so adding one
        // here is skipped.
        if (savedInstanceState == null) {
            // Putting the literal first means a missing extra (null) does not throw and counts as
            // not asked.
            if ("true".equals(getIntent().getStringExtra("showKids")) && ERPModel.parentLoggedIn != null)
                showFragment(new KidsFragment(), KidsFragment.class.getName(), false);
            else
                showFragment(new URLFragment(), URLFragment.class.getName(), false);
        }
    }

    public void showFragment(Fragment fragment, String fragmentTag, boolean addToStack) {
        // No transaction is started once the activity is finishing, so a late call, such as one
        // from a server answer, changes nothing.
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (addToStack) {
                ft.addToBackStack(fragmentTag);
            }
            // Uses replace rather than add, so the previous fragment leaves the container; with
            // addToStack it comes back on Back.
            ft.replace(R.id.container, fragment, fragmentTag);
            ft.commit();
        }
    }

    // the answer goes to the child list, which stores it
    @Override
    public void fetchInfo(String uri) {
        // Works only while a KidsFragment added under its class-name tag is present. Otherwise the
        // lookup gives null, and that null is passed on as the listener.
        KidsFragment kidsFragment = (KidsFragment) getSupportFragmentManager().findFragmentByTag(KidsFragment.class.getName());
        new ServerRequestTask(kidsFragment, ERPModel.SERVER_URL, uri, null, false, "get").execute();
    }

    // checks the entered school, then signs in with Google (URLFragment.setDomainInfo)
    public void setGoogleSignIn() {
        URLFragment urlFragment = (URLFragment) getSupportFragmentManager().findFragmentByTag(URLFragment.class.getName());
        // Requires URLFragment to be in the container under its tag. Its trimmed text becomes the
        // domain, and the server url is derived from that domain before the check request is sent.
        ERPModel.ENTERED_DOMAIN_URL = urlFragment.branchDomainURL.getText().toString().trim();
        ERPModel.SERVER_URL = ERPUtil.serverURLBasedOnDomain(ERPModel.ENTERED_DOMAIN_URL);
        new ServerRequestTask(urlFragment, ERPModel.SERVER_URL, ERPConstants.URI_DOMAIN_CHECK, null, true, "get").execute();
    }

    // Google sign-in is offered when the device holds a Google account
    public void getSignedInGoogleAccounts() {
        isCompanyMailExist = AccountManager.get(this).getAccountsByType("com.google").length > 0;
    }

    /**
     * When the permission is not yet granted, this asks for it and returns false at once; the
     * answer arrives later in onRequestPermissionsResult.
     */
    public boolean isAccountPermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQ_CODE_GET_ACCOUNTS);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty result arrays, hence the length check
        // before reading the first entry.
        if (requestCode == REQ_CODE_GET_ACCOUNTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getSignedInGoogleAccounts();
    }

    // the answer of the Google sign-in that URLFragment started; cancelled, the url screen stays
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library puts a fragment's index into the upper 16 bits of request codes
        // started from a fragment. Masking recovers 1001 whichever fragment started the sign-in.
        if ((requestCode & 0xffff) == REQ_CODE_GOOGLE_SIGN_IN) {
            USER_CLICKED_GOOGLE_SIGN_IN = false;
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                UsersFragment usersFragment = new UsersFragment();
                showFragment(usersFragment, UsersFragment.class.getName(), true);
                // Runs the replace now so the new UsersFragment is added before loginWithGoogle,
                // because its onResponseReceived ignores answers while it is not added.
                getSupportFragmentManager().executePendingTransactions();
                usersFragment.loginWithGoogle(result.getSignInAccount().getEmail(), result.getSignInAccount().getIdToken());
            }
        }
    }
}
