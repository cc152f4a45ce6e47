package com.ralmetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

// The kind of an attendance mark (present, absent, holiday, ...)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceType {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
