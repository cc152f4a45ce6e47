/*
 * Stand-in for the support library's Custom Tabs client (com.android.support:customtabs, not served): no browser
 * here offers the Custom Tabs service, so binding to it fails and the page opens with a plain ACTION_VIEW intent
 * (see CustomTabsIntent). Only the members the app calls.
 */
package android.support.customtabs;

import android.content.Context;

public class CustomTabsClient {

    CustomTabsClient() {
    }

    /** No Custom Tabs service can be bound here: the connection is never called. */
    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        return false;
    }

    public boolean warmup(long flags) {
        return false;
    }

    public CustomTabsSession newSession(Object callback) {
        return new CustomTabsSession();
    }
}
