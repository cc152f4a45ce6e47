/*
 * Binds one contact phone of a driver from JSON, skipping unknown properties.
 */
package com.renvanix.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverContactDetails {
    private String phone1;

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }
}
