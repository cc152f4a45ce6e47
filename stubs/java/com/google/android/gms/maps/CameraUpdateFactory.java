/*
 * Stand-in for Google Maps' CameraUpdateFactory (see GoogleMap): bounds are shown from their centre, at the
 * zoom whose 256-pixel tiles span their larger side.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * Padding is ignored here; Maps keeps that many pixels clear around the bounds.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        double zoom = Math.log(360 * Math.min(width, height) / 256.0 / Math.max(span, 1e-6)) / Math.log(2);
        return new CameraUpdate(bounds.getCenter(), (float) zoom);
    }
}
