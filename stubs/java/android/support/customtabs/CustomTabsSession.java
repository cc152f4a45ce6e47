/*
 * Stand-in for the support library's Custom Tabs session (com.android.support:customtabs, not served):
 * a session the client hands out; it carries nothing here.
 */
package android.support.customtabs;

public final class CustomTabsSession {

    CustomTabsSession() {
    }
}
