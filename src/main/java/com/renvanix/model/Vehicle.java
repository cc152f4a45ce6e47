/*
 * Binds a bus's number and its driver from JSON, skipping unknown properties. The driver is a
 * nested Driver object and is null when absent.
 */
package com.renvanix.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Vehicle {
    private String number;
    private Driver driver;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }
}
