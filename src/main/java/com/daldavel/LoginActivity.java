package com.daldavel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.helper.ServerRequestTask;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;

/**
 * Start of the app: school url, then user login, then the choice of the child.
 */
public class LoginActivity extends AppCompatActivity implements StudentInfoListener {

    public boolean isCompanyMailExist;
    public boolean USER_CLICKED_GOOGLE_SIGN_IN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getSupportActionBar().hide();
        if (savedInstanceState == null) {
            if ("true".equals(getIntent().getStringExtra("showKids")) && ERPModel.parentLoggedIn != null)
                showFragment(new KidsFragment(), KidsFragment.class.getName(), false);
            else
                showFragment(new URLFragment(), URLFragment.class.getName(), false);
        }
    }

    public void showFragment(Fragment fragment, String fragmentTag, boolean addToStack) {
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (addToStack) {
                ft.addToBackStack(fragmentTag);
            }
            ft.replace(R.id.container, fragment, fragmentTag);
            ft.commit();
        }
    }

    /* the answer goes to the child list, which stores it */
    @Override
    public void fetchInfo(String uri) {
        KidsFragment kidsFragment = (KidsFragment) getSupportFragmentManager().findFragmentByTag(KidsFragment.class.getName());
        new ServerRequestTask(kidsFragment, ERPModel.SERVER_URL, uri, null, false, "get").execute();
    }

    public void setGoogleSignIn() {
    }

    public void getSignedInGoogleAccounts() {
    }

    public boolean isAccountPermissionGranted() {
        return false;
    }
}
