package com.notification.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class ERPInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "ERPInstanceIDListenerService";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when
     * the InstanceID token is initially generated so this is where you would
     * retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch the updated Instance ID token.
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        // Fetching and storing the new token is handed to GcmRegistrationIntentService, which runs
        // off the main thread.
        startService(intent);
    }
}
