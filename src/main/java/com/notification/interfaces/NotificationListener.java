/*
 * Callback that receives the name of a fragment to navigate to.
 */
package com.notification.interfaces;

public interface NotificationListener {
    public void navigate(String fragmentName);
}
