/*
 * Binds the name, time and fee of a drop stop from JSON, skipping unknown properties.
 */
package com.renvanix.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The student's drop stop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Drop {
    private String name;
    private String dropTime;
    /**
     * Primitive double, so a fee missing from the JSON reads as 0.0 and not as null.
     */
    private double feeAmount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
