/*
 * Binds one route stop for display with its map position, skipping unknown JSON properties. Times
 * and coordinates are kept as text, as the server sends them, and they stay null when absent.
 */
package com.renvanix.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A stop of the student's route with its place on the map; studentStop marks the student's own stop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteStop {
    private String name;
    private String pickupTime;
    private String dropTime;
    /**
     * Text, not a number, so a caller that turns latitude or longitude into a double has to handle
     * null or malformed values itself.
     */
    private String latitude;
    private String longitude;
    /**
     * Reads as false when the JSON omits it, so the flag is set only on stops the answer marks
     * explicitly.
     */
    private boolean studentStop;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getDropTime() {
        return dropTime;
    }

    public void setDropTime(String dropTime) {
        this.dropTime = dropTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isStudentStop() {
        return studentStop;
    }

    public void setStudentStop(boolean studentStop) {
        this.studentStop = studentStop;
    }
}
