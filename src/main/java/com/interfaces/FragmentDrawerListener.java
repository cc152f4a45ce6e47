/*
 * Hands a drawer tap to its host, either as a user item with its name or as an admin item.
 */
package com.interfaces;

import android.view.View;

public interface FragmentDrawerListener {
    public void onDrawerItemSelected(View view, int position, String selectedNavItem);

    public void onAdminDrawerItemSelected(View view, int position);
}
