/*
 * Holds one student's attendance row. The uppercase fields are bound by Jackson to the JSON keys
 * with the same names, and unknown keys are ignored. The remaining fields have no @JsonProperty
 * and keep their starting values until a setter changes them: ischecked and isEdited start false,
 * and markInfo starts null.
 */
package com.veltevik.attendance.markattendance.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentAttendanceData {
    /**
     * MARK_ID, ATTENDANCE_ID and STUDENT_ID are primitive longs, so a key missing from the JSON
     * reads as 0 rather than null.
     */
    @JsonProperty("MARK_ID")
    long MARK_ID;
    /**
     * The String fields stay null when their key is absent, so readers must null-check them before
     * use.
     */
    @JsonProperty("NAME")
    String NAME;
    @JsonProperty("MARK")
    String MARK;
    @JsonProperty("MARK_TYPE")
    String MARK_TYPE;
    @JsonProperty("MARK_NAME")
    String MARK_NAME;
    @JsonProperty("ADM_NO")
    String ADM_NO;
    @JsonProperty("IMAGE")
    String IMAGE;
    @JsonProperty("ATTENDANCE_ID")
    long ATTENDANCE_ID;
    @JsonProperty("STUDENT_ID")
    long STUDENT_ID;
    /**
     * ischecked is changed only through setIschecked and read through ischecked().
     */
    boolean ischecked=false;
    /**
     * markInfo starts null and is filled only by setMarkInfo, so callers must check it before
     * dereferencing.
     */
    Mark markInfo;
    private boolean isEdited = false;

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public Mark getMarkInfo() {
        return markInfo;
    }

    public void setMarkInfo(Mark markInfo) {
        this.markInfo = markInfo;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public long getMARK_ID() {
        return MARK_ID;
    }

    public void setMARK_ID(long MARK_ID) {
        this.MARK_ID = MARK_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getMARK() {
        return MARK;
    }

    public void setMARK(String MARK) {
        this.MARK = MARK;
    }

    public String getMARK_TYPE() {
        return MARK_TYPE;
    }

    public void setMARK_TYPE(String MARK_TYPE) {
        this.MARK_TYPE = MARK_TYPE;
    }

    public String getMARK_NAME() {
        return MARK_NAME;
    }

    public void setMARK_NAME(String MARK_NAME) {
        this.MARK_NAME = MARK_NAME;
    }

    public String getADM_NO() {
        return ADM_NO;
    }

    public void setADM_NO(String ADM_NO) {
        this.ADM_NO = ADM_NO;
    }

    public String getIMAGE() {
        return IMAGE;
    }

    public void setIMAGE(String IMAGE) {
        this.IMAGE = IMAGE;
    }

    public long getATTENDANCE_ID() {
        return ATTENDANCE_ID;
    }

    public void setATTENDANCE_ID(long ATTENDANCE_ID) {
        this.ATTENDANCE_ID = ATTENDANCE_ID;
    }

    public long getSTUDENT_ID() {
        return STUDENT_ID;
    }

    public void setSTUDENT_ID(long STUDENT_ID) {
        this.STUDENT_ID = STUDENT_ID;
    }
}
