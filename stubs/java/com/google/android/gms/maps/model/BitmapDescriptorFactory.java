/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (see GoogleMap).
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
