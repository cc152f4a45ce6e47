/*
 * Holds one person's attendance summary, read from JSON by Jackson 1.x and shown by the expandable
 * report list. The identity fields bind to the JSON keys named in their annotations, and unknown
 * keys are skipped. The unannotated count fields are reached through their public setters and
 * getters, which Jackson detects by property name. The day counts are floats so fractional days
 * can appear, and percentage is a double that the adapter narrows to float.
 */
package com.veltevik.attendance.reports.modal;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StaffAttendanceReport {
    @JsonProperty("STUDENT_ID")
    long STUDENT_ID;
    @JsonIgnore
    String totalmembers;
    @JsonProperty("IMAGE")
    String IMAGE;
    @JsonProperty("StudentName")
    String StudentName;
    /**
     * Bound from JSON, but the adapter's roll_number view shows AdmissionNo instead.
     */
    @JsonProperty("RollNo")
    int RollNo;
    @JsonProperty("AdmissionNo")
    String AdmissionNo;
    /**
     * Bound through setWorkingDays under the key workingDays; the adapter prints it as a whole
     * number when its fraction is zero.
     */
    float workingDays;

    float totalNoOfPresent;
    float totalNoOfabsent;
    float totalNoLate;
    /**
     * Unlike the counts, this is a double; the adapter casts it to float and draws it only when it
     * is zero or above.
     */
    double percentage;
    float totalNoOfHalfDay;
    float totalHolidays;

    public String getTotalmembers() {
        return totalmembers;
    }

    public void setTotalmembers(String totalmembers) {
        this.totalmembers = totalmembers;
    }


    public float getTotalNoOfPresent() {
        return totalNoOfPresent;
    }

    public void setTotalNoOfPresent(float totalNoOfPresent) {
        this.totalNoOfPresent = totalNoOfPresent;
    }


    public float getTotalNoLate() {
        return totalNoLate;
    }

    public void setTotalNoLate(float totalNoLate) {
        this.totalNoLate = totalNoLate;
    }


    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public float getTotalNoOfHalfDay() {
        return totalNoOfHalfDay;
    }

    public void setTotalNoOfHalfDay(float totalNoOfHalfDay) {
        this.totalNoOfHalfDay = totalNoOfHalfDay;
    }

    public float getTotalHolidays() {
        return totalHolidays;
    }

    public void setTotalHolidays(float totalHolidays) {
        this.totalHolidays = totalHolidays;
    }




    public float getTotalNoOfabsent() {
        return totalNoOfabsent;
    }

    public void setTotalNoOfabsent(float totalNoOfabsent) {
        this.totalNoOfabsent = totalNoOfabsent;
    }

    public int getRollNo() {
        return RollNo;
    }

    public void setRollNo(int rollNo) {
        RollNo = rollNo;
    }

    public String getAdmissionNo() {
        return AdmissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        AdmissionNo = admissionNo;
    }



    public float getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(float workingDays) {
        this.workingDays = workingDays;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getIMAGE() {
        return IMAGE;
    }

    public void setIMAGE(String IMAGE) {
        this.IMAGE = IMAGE;
    }


    public long getSTUDENT_ID() {
        return STUDENT_ID;
    }

    public void setSTUDENT_ID(long STUDENT_ID) {
        this.STUDENT_ID = STUDENT_ID;
    }

}
