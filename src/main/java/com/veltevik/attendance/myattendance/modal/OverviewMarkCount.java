/*
 * Pairs an AttendanceMark with the display name and count shown for it. Every field starts empty
 * or 0 and is filled only through the setters.
 */
package com.veltevik.attendance.myattendance.modal;

import com.ralmetro.model.AttendanceMark;

// The number of days of a month that have one attendance mark
public class OverviewMarkCount {

    /**
     * This is the mark object the count belongs to, kept alongside its names.
     */
    private AttendanceMark attendanceMark;
    private String markName;
    private String displayName;
    /**
     * This stays 0 until setCount is called.
     */
    private int count;

    public AttendanceMark getAttendanceMark() {
        return attendanceMark;
    }

    public void setAttendanceMark(AttendanceMark attendanceMark) {
        this.attendanceMark = attendanceMark;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
