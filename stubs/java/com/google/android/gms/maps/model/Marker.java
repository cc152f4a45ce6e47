/*
 * Stand-in for Google Maps' Marker: keeps its position, rotation, title and icon (see GoogleMap).
 */
package com.google.android.gms.maps.model;

public class Marker {
    private LatLng position;
    private float rotation;
    private final String title;
    private final BitmapDescriptor icon;

    /**
     * Ignores the options' anchor, which Maps uses to place the icon.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getTitle() {
        return title;
    }
}
