/*
 * Carries a class's attendance calendar as mapped by Jackson. It holds working-day and holiday
 * flags keyed by string, per-student holiday maps, the ClassInfo list, day sessions, a duration
 * and an attendance type id.
 */
package com.veltevik.attendance.myattendance.modal;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Properties in the JSON without a matching field are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassDetails {

    private Map<String,Boolean> workingDayMap;
    private Map<String,Boolean> holidayMap;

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
    private List<ClassInfo> list;

    public List<ClassInfo> getList() {
        return list;
    }

    public void setList(List<ClassInfo> list) {
        this.list = list;
    }

    /**
     * Each outer key maps to its own inner map of string keys to Boolean flags, the same shape as
     * holidayMap.
     */
    private Map<String,Map<String, Boolean>> holidayMapStudent;

    public Map<String, Map<String, Boolean>> getHolidayMapStudent() {
        return holidayMapStudent;
    }

    public void setHolidayMapStudent(Map<String, Map<String, Boolean>> holidayMapStudent) {
        this.holidayMapStudent = holidayMapStudent;
    }

    /**
     * The accessors are named getDaySessionList and setDaySessionList, so this annotation is what
     * ties the JSON key "daySessions" to the field.
     */
    @JsonProperty("daySessions")
    private List<DaySession> daySessions;
    private String duration;
    /**
     * As a primitive long, the id is 0 when the JSON omits it.
     */
    @JsonProperty("attendanceTypeId")
    private long attendanceTypeId;

    public List<DaySession> getDaySessionList() {
        return daySessions;
    }

    public void setDaySessionList(List<DaySession> daySessionList) {
        this.daySessions = daySessionList;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getAttendanceTypeId() {
        return attendanceTypeId;
    }

    public void setAttendanceTypeId(long attendanceTypeId) {
        this.attendanceTypeId = attendanceTypeId;
    }
}
