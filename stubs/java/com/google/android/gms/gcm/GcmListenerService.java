/*
 * Stand-in for Google Play services' GcmListenerService. Google Cloud Messaging is a service that can't run
 * here: nothing delivers messages by itself; a test or the runner calls onMessageReceived as GCM would.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
