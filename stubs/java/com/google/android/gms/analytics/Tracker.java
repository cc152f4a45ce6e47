/*
 * Stand-in for Google Analytics' Tracker. Analytics is a Google service that can't run here:
 * a screen view hit is only logged.
 */
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void sendScreenView() {
        Log.v("Tracker", "screen view: " + screenName);
    }
}
