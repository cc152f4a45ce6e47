/*
 * Binds one stop from JSON, skipping unknown properties. The same type serves as the student's own
 * pick-up stop and as each stop in a route list, so every field can be filled from either answer.
 */
package com.renvanix.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A stop of a route, with its pick-up and drop times ("HH:mm:ss"): the student's pick-up stop and each route stop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PickUp {
    /**
     * Being primitives, id and feeAmount read as 0 when the JSON omits them, so a real 0 looks the
     * same as an absent value.
     */
    private long id;
    private String name;
    private String route;
    /**
     * Kept as text; ERPUtil.getMilliSecs and changeTimeFormat read this form by splitting on
     * colons.
     */
    private String pickupTime;
    private String dropTime;
    private double feeAmount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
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

    public double getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(double feeAmount) {
        this.feeAmount = feeAmount;
    }
}
