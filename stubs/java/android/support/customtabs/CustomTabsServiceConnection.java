/*
 * Stand-in for the support library's Custom Tabs service connection (com.android.support:customtabs, not served):
 * a ServiceConnection that hands a client over once connected. Only the members the app calls.
 */
package android.support.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The client is made without the binder, unlike the library's.
        onCustomTabsServiceConnected(name, new CustomTabsClient());
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);
}
