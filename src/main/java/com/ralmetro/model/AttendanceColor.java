package com.ralmetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

// The colour name (GREEN, RED, ...) an attendance mark is shown in
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceColor {

    /**
     * Null when the JSON gives no colour name.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
