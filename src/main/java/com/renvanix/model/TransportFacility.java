/*
 * Jackson-bound transport details: a GPS integration flag, pickup and drop objects, the vehicle
 * and an effective date, each with a getter and setter; unknown keys are ignored.
 */
package com.renvanix.model;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransportFacility {

    private boolean ifGpsDeviceIntegrated;

    /**
     * Under bean naming, both this getter and the setter map to the property
     * ifGpsDeviceIntegrated, matching the field and the JSON key.
     */
    public boolean isIfGpsDeviceIntegrated() {
        return ifGpsDeviceIntegrated;
    }

    public void setIfGpsDeviceIntegrated(boolean ifGpsDeviceIntegrated) {
        this.ifGpsDeviceIntegrated = ifGpsDeviceIntegrated;
    }

    private PickUp pickUp;

    public PickUp getPickUp() {
        return pickUp;
    }

    public void setPickUp(PickUp pickUp) {
        this.pickUp = pickUp;
    }

    private Drop drop;

    public Drop getDrop() {
        return drop;
    }

    public void setDrop(Drop drop) {
        this.drop = drop;
    }

    private String vehicle;

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    private Date effectiveDate;

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }
    private String code;
    private String msg;

}
