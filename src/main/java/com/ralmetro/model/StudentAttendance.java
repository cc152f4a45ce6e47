/*
 * Carries a student's attendance data as deserialized by Jackson: day maps keyed by string,
 * per-day attendance lists, marks, today's mark, and month-wise summaries held as MonthDetails.
 * Keys the class does not know are ignored instead of failing deserialization. Fields absent from
 * the JSON keep Java defaults, which is null for the maps and lists and 0 for todayDate. Each
 * field is exposed through a plain getter and setter with no checks.
 */
package com.ralmetro.model;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentAttendance {

    /**
     * The three day maps differ in value type: Boolean flags in workingDayMap and holidayMap, Long
     * values in workingMap. Their string keys are not checked by this class.
     */
    private Map<String,Boolean>  workingDayMap ;
    private Map<String,Boolean>  holidayMap;
    private Map<String,Long>      workingMap;
    private String duration;
    private Map<String,List<AttendanceInfo>> attendanceResponseMap;
    private List<AttendanceMark> attendanceMarkList;
    private long todayDate;
    /**
     * The JSON key attendanceMark is bound to this field, so the name in the payload differs from
     * the Java name.
     */
    @JsonProperty("attendanceMark")
    private AttendanceMark todayAttendanceMark;
    /**
     * Likewise, the JSON key column fills the month-wise session list.
     */
    @JsonProperty("column")
    private List<SessionMonthWiseDetails>  sessionMonthlyDetails;
    /**
     * Keyed by string, each value holds one month's counts and percentages.
     */
    private Map<String,MonthDetails> monthWiseAttendanceDetails;
    /**
     * Unlike holidayMap, this maps each key to a list of integers rather than a single flag.
     */
    private Map<String,List<Integer>> holidayMapList;



    public Map<String, Boolean> getWorkingDayMap() {
        return workingDayMap;
    }

    public void setWorkingDayMap(Map<String, Boolean> workingDayMap) {
        this.workingDayMap = workingDayMap;
    }

    public Map<String, Boolean> getHolidayMap() {
        return holidayMap;
    }

    public void setHolidayMap(Map<String, Boolean> holidayMap) {
        this.holidayMap = holidayMap;
    }

    public Map<String, Long> getWorkingMap() {
        return workingMap;
    }

    public void setWorkingMap(Map<String, Long> workingMap) {
        this.workingMap = workingMap;
    }
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Map<String, List<AttendanceInfo>> getAttendanceResponseMap() {
        return attendanceResponseMap;
    }

    public void setAttendanceResponseMap(Map<String, List<AttendanceInfo>> attendanceResponseMap) {
        this.attendanceResponseMap = attendanceResponseMap;
    }

    public List<AttendanceMark> getAttendanceMarkList() {
        return attendanceMarkList;
    }

    public void setAttendanceMarkList(List<AttendanceMark> attendanceMarkList) {
        this.attendanceMarkList = attendanceMarkList;
    }

    public long getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(long todayDate) {
        this.todayDate = todayDate;
    }

    public AttendanceMark getTodayAttendanceMark() {
        return todayAttendanceMark;
    }

    public void setTodayAttendanceMark(AttendanceMark todayAttendanceMark) {
        this.todayAttendanceMark = todayAttendanceMark;
    }

    public List<SessionMonthWiseDetails> getSessionMonthlyDetails() {
        return sessionMonthlyDetails;
    }

    public void setSessionMonthlyDetails(List<SessionMonthWiseDetails> sessionMonthlyDetails) {
        this.sessionMonthlyDetails = sessionMonthlyDetails;
    }

    public Map<String, MonthDetails> getMonthWiseAttendanceDetails() {
        return monthWiseAttendanceDetails;
    }

    public void setMonthWiseAttendanceDetails(Map<String, MonthDetails> monthWiseAttendanceDetails) {
        this.monthWiseAttendanceDetails = monthWiseAttendanceDetails;
    }

    public Map<String,List<Integer>> getHolidayMapList() {
        return holidayMapList;
    }

    public void setHolidayMapList(Map<String,List<Integer>> holidayMapList) {
        this.holidayMapList = holidayMapList;
    }
}
