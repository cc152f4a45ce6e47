/*
 * Pairs a date, kept as the raw JSON string, with the id of the attendance mark given on it; a
 * missing id reads as 0.
 */
package com.ralmetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceInfo {

    private String date;
    private long attendanceMarkId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getAttendanceMarkId() {
        return attendanceMarkId;
    }

    public void setAttendanceMarkId(long attendanceMarkId) {
        this.attendanceMarkId = attendanceMarkId;
    }
}
