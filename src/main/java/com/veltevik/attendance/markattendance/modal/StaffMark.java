/*
 * Groups three lists from one JSON payload: per-student attendance rows, count records and marks.
 * Jackson fills them through the setters, and unknown keys are skipped. A key that is absent
 * leaves its list null, so callers must check before iterating.
 */
package com.veltevik.attendance.markattendance.modal;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffMark {
    List<StudentAttendanceData> attendanceList;
    List<CountData> count;
    List<Mark> markList;

    public List<CountData> getCount() {
        return count;
    }

    public void setCount(List<CountData> count) {
        this.count = count;
    }

    public List<StudentAttendanceData> getAttendanceList() {
        return attendanceList;
    }

    public void setAttendanceList(List<StudentAttendanceData> attendanceList) {
        this.attendanceList = attendanceList;
    }

    public List<Mark> getMarkList() {
        return markList;
    }

    public void setMarkList(List<Mark> markList) {
        this.markList = markList;
    }
}
