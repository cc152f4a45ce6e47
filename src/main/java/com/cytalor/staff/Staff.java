/*
 * Plain Jackson-mapped bean that groups one staff member's data from several areas: personal info,
 * holidays, announcements, transport, attendance, timetable, grades, activities, the selected
 * assessment, and section data. The only behaviour beyond getters and setters is that staff
 * attendance and student attendance share a single field.
 */
package com.cytalor.staff;

import com.selrinix.model.Announcements;
import com.ralmetro.model.StudentAttendance;
import com.cyteRo.model.Holidays;
import com.veltevik.attendance.myattendance.modal.ClassDetails;
import com.veltevik.attendance.reports.modal.SortedClassData;
import com.veltevik.examination.modal.Activity;
import com.veltevik.examination.modal.Assessment;
import com.veltevik.examination.modal.Grades;
import com.veltevik.personal_information.model.Teacher;
import com.veltevik.timetable.modal.StaffTimeTableInfo;
import com.renvanix.model.TransportFacility;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Lets deserialization succeed when the JSON has properties this class does not declare, which are
 * then dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Staff {

    /**
     * No field has a default, so each getter returns null until a setter or the JSON supplies a
     * value; the lists are stored and returned as the same references they were given.
     */
    private Teacher staffPersonalInfo;
    private List<Holidays> holidaysList;
    private List<Announcements> staffAnnouncements;
    private TransportFacility transportFacility;
    /**
     * Backs both the student and staff attendance accessors, so whichever setter runs last decides
     * what both getters return.
     */
    private StudentAttendance studentAttendance;
    private StaffTimeTableInfo timeTableInfo;
    private List<Grades> gradesInMarks;
    private List<Activity> activityList;
    private Assessment selectedAssessment;
    /**
     * A single ClassDetails, kept separate from sectionsInfo, which holds a list of
     * SortedClassData.
     */
    private ClassDetails sectionData;
    private List<SortedClassData> sectionsInfo;

    public StudentAttendance getStudentAttendance() {
        return studentAttendance;
    }

    public void setStudentAttendance(StudentAttendance studentAttendance) {
        this.studentAttendance = studentAttendance;
    }
//    use studentAttendance for storing both staff and student.

    public ClassDetails getSectionData() {
        return sectionData;
    }

    public void setSectionData(ClassDetails sectionData) {
        this.sectionData = sectionData;
    }

    public List<SortedClassData> getSectionsInfo() {
        return sectionsInfo;
    }

    public void setSectionsInfo(List<SortedClassData> sectionsInfo) {
        this.sectionsInfo = sectionsInfo;
    }

    /**
     * Writes into studentAttendance, replacing any student attendance stored earlier.
     */
    public void setStaffAttendance(StudentAttendance staffAttendance) {
        studentAttendance = staffAttendance;
    }

    /**
     * Returns the same object as getStudentAttendance.
     */
    public StudentAttendance getStaffAttendance() {
        return studentAttendance;
    }


    public void setTransportFacility(TransportFacility transportFacility) {
        this.transportFacility = transportFacility;
    }

    public TransportFacility getTransportFacility() {
        return transportFacility;
    }

    public void setStaffAnnouncements(List<Announcements> staffAnnouncements) {
        this.staffAnnouncements = staffAnnouncements;
    }

    public List<Announcements> getStaffAnnouncements() {
        return staffAnnouncements;
    }

    public void setStaffPersonalInfo(Teacher staffPersonalInfo) {
        this.staffPersonalInfo = staffPersonalInfo;
    }

    public Teacher getStaffPersonalInfo() {
        return staffPersonalInfo;
    }

    public List<Holidays> getHolidaysList() {
        return holidaysList;
    }

    public void setHolidaysList(List<Holidays> holidaysList) {
        this.holidaysList = holidaysList;
    }

    public StaffTimeTableInfo getTimeTableInfo() {
        return timeTableInfo;
    }

    public void setTimeTableInfo(StaffTimeTableInfo timeTableInfo) {
        this.timeTableInfo = timeTableInfo;
    }

    public List<Grades> getGradesInMarks() {
        return gradesInMarks;
    }

    public void setGradesInMarks(List<Grades> gradesInMarks) {
        this.gradesInMarks = gradesInMarks;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }

    public Assessment getSelectedAssessment() {
        return selectedAssessment;
    }

    public void setSelectedAssessment(Assessment selectedAssessment) {
        this.selectedAssessment = selectedAssessment;
    }
}
