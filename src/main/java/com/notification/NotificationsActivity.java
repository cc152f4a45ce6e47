package com.notification;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.helper.OnNavigationListener;

public class NotificationsActivity extends AppCompatActivity implements OnNavigationListener {

    @Override
    public void onShowFragment(Fragment f, String tagName, boolean addToBackStack, boolean useAnimations, boolean clearBackStack) {
    }

    @Override
    public void onShowProgress(boolean showProgress) {
    }
}
