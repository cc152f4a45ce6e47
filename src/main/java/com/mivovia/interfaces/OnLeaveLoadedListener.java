/*
 * Declares a single no-argument callback, onLeaveLoaded, for implementers.
 */
package com.mivovia.interfaces;

public interface OnLeaveLoadedListener {
    void onLeaveLoaded();
}
