package com.veltevik.attendance.markattendance.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

// An attendance mark a student can be given: its colour name and the short text on its circle
@JsonIgnoreProperties(ignoreUnknown = true)
public class Mark {

    /**
     * Jackson fills these through the setters. JSON properties not listed here are skipped because
     * of ignoreUnknown.
     */
    private long markId;
    private String name;
    private String color;
    private String mark;

    public long getMarkId() {
        return markId;
    }

    public void setMarkId(long markId) {
        this.markId = markId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
