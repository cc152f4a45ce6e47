/*
 * Holds a calendar's attendance tallies and its list of AttendanceInfo entries. The tallies are
 * half days, present, late and absent. Jackson fills the object through its getters and setters.
 */
package com.veltevik.attendance.myattendance.modal;

import com.ralmetro.model.AttendanceInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing the mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalenderMarkInfo {
/**
 * Counts are doubles, so they can hold fractions, and a tally missing from the JSON stays 0.
 */
double halfday;

    public double getHalfday() {
        return halfday;
    }

    public void setHalfday(double halfday) {
        this.halfday = halfday;
    }

    public double getPresent() {
        return present;
    }

    public void setPresent(double present) {
        this.present = present;
    }

    double present;

    public double getLate() {
        return late;
    }

    public void setLate(double late) {
        this.late = late;
    }

    double late;

    public double getAbsent() {
        return absent;
    }

    public void setAbsent(double absent) {
        this.absent = absent;
    }

    double absent;
    List<AttendanceInfo> attendanceInfoList;

    public List<AttendanceInfo> getAttendanceInfoList() {
        return attendanceInfoList;
    }

    public void setAttendanceInfoList(List<AttendanceInfo> attendanceInfoList) {
        this.attendanceInfoList = attendanceInfoList;
    }
}
