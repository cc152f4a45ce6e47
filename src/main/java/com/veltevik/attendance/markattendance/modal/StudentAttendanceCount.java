package com.veltevik.attendance.markattendance.modal;

// The number of students of the section that have one mark
public class StudentAttendanceCount {

    private Mark mark;
    /**
     * count is an int, so an unset count reads as 0.
     */
    private int count;

    public Mark getMark() {
        return mark;
    }

    public void setMark(Mark mark) {
        this.mark = mark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
