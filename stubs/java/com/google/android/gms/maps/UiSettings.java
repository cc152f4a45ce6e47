/*
 * Stand-in for Google Maps' UiSettings: keeps which map controls are on (see GoogleMap).
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean compassEnabled = true, mapToolbarEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
