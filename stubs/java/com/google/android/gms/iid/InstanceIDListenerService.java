/*
 * Stand-in for Google Play services' InstanceIDListenerService: the instance id service can't run here,
 * so a test or the runner calls onTokenRefresh as it would.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
