/*
 * Describes one attendance mark as Jackson reads it: id and name, plus its type and colour as
 * nested objects. Each nested object is null when the JSON leaves it out, so reading a colour's
 * name needs both steps checked.
 */
package com.ralmetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceMark {

    private long id;
    private String name;
    private AttendanceType attendanceType;
    private AttendanceColor color;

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

    public AttendanceType getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(AttendanceType attendanceType) {
        this.attendanceType = attendanceType;
    }

    public AttendanceColor getColor() {
        return color;
    }

    public void setColor(AttendanceColor color) {
        this.color = color;
    }
}
