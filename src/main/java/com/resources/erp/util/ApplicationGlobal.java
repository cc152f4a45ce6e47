package com.resources.erp.util;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.zallatia.model.IconceptModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: gives the app context to the helpers that need one
 */
public class ApplicationGlobal extends Application {

    private static Context context;
    private static Tracker tracker;
    // screen name of each module title, for the screen view hits
    public static Map<String, String> screenNamesMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once when the application starts, before any activity runs; getContext returns null
        // before then.
        context = getApplicationContext();
        IconceptModel.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Synchronized so that two threads asking at once create only one tracker.
     */
    public static synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
