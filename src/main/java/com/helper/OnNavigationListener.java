package com.helper;

import android.support.v4.app.Fragment;

/**
 * Interface to Navigate the app into different screens
 *
 */

public interface OnNavigationListener {
    /**
     * tagName names the shown fragment; the flags steer back-stack handling and animations.
     */
    public void onShowFragment(Fragment f, String tagName, boolean addToBackStack, boolean useAnimations, boolean clearBackStack);

    public void onShowProgress(boolean showProgress);
}
