/*
 * Holds one child of the logged-in parent together with the data loaded for that child later. The
 * constructor fixes the identity and display fields (id, names, class, section and image url),
 * which have getters only. Most other fields are slots that a setter fills and a getter returns,
 * so one Kid object is shared mutable state between the code that loads a module and the code that
 * shows it. Until a setter runs, object slots are null, reportCard is false and currentMemId is 0,
 * so readers must allow for those defaults.
 */
package com.cytalor.kid.model;

import com.cyteRo.model.Holidays;
import com.mail.model.DeptListVO;
import com.mail.model.MessageDetailVO;
import com.mail.model.StaffListVO;
import com.cytalor.parent.AcademicSession;
import com.mivovia.modal.BasicLeaveData;
import com.gartetro.model.TimeTableInfo;
import com.library.modal.ResHistoryDetailVO;
import com.mivovia.modal.LeaveRequestData;
import com.obmerel.model.DisciplineRemark;
import com.obmerel.model.KidMarks;
import com.obmerel.model.ReportCardTerms;
import com.obviRel.modal.Student;
import com.ralmetro.model.StudentAttendance;
import com.selrinix.model.Announcements;
import com.renvanix.geo.GPSData;
import com.renvanix.model.BusTracking;

import java.util.ArrayList;
import java.util.List;

/**
 * A child of the logged in parent, with the information fetched for it
 */
public class Kid {

    /**
     * The constructor sets this and no setter exists, so nothing in this class changes a Kid's id
     * after creation.
     */
    private long id;
    private String firstName;
    private String middleName;
    private String lastName;
    private String studyClass;
    private String section;
    private String imageUrl;
    /**
     * This flag has no constructor argument. It starts false and changes only through
     * setReportCard.
     */
    private boolean reportCard;
    /**
     * AcademicSession wraps a list of sessions, so this child's sessions arrive as one object
     * rather than as a bare list.
     */
    private AcademicSession academicSession;
    private List<Holidays> holidaysList;
    private BasicLeaveData basicLeaveData;
    private LeaveRequestData leaveRequestData;
    private Student student;
    private StudentAttendance studentAttendance;
    private List<Announcements> announcementsList;
    private TimeTableInfo timeTableInfo;
    private BusTracking busTracking;
    private GPSData gpsData;
    private KidMarks kidMarks;
    private DisciplineRemark disciplineRemark;
    /**
     * It is a primitive long, so an unset value reads as 0 rather than null.
     */
    private long currentMemId;
    private List<ResHistoryDetailVO> resHistoryList;
    private List<ReportCardTerms> reportCardTerms;
    /**
     * The message, department and staff lists are declared as ArrayList rather than List, so their
     * setters accept only ArrayList instances.
     */
    private ArrayList<MessageDetailVO> messageDetailVOArrayList;
    private ArrayList<DeptListVO> deptListVOs;
    private ArrayList<StaffListVO> staffListVOs;

    /**
     * Takes only the fixed identity and display fields. Module data is attached afterwards through
     * setters, so a freshly built Kid returns null from every list and module-data getter.
     */
    public Kid(long id, String firstName, String middleName, String lastName, String studyClass, String section, String imageUrl) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.studyClass = studyClass;
        this.section = section;
        this.imageUrl = imageUrl;
    }

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStudyClass() {
        return studyClass;
    }

    public String getSection() {
        return section;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isReportCard() {
        return reportCard;
    }

    public void setReportCard(boolean reportCard) {
        this.reportCard = reportCard;
    }

    public AcademicSession getAcademicSession() {
        return academicSession;
    }

    public void setAcademicSession(AcademicSession academicSession) {
        this.academicSession = academicSession;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * other holder of this Kid.
     */
    public List<Holidays> getHolidaysList() {
        return holidaysList;
    }

    public void setHolidaysList(List<Holidays> holidaysList) {
        this.holidaysList = holidaysList;
    }

    public BasicLeaveData getBasicLeaveData() {
        return basicLeaveData;
    }

    public TimeTableInfo getTimeTableInfo() {
        return timeTableInfo;
    }

    public void setTimeTableInfo(TimeTableInfo timeTableInfo) {
        this.timeTableInfo = timeTableInfo;
    }

    public LeaveRequestData getLeaveRequestData() {
        return leaveRequestData;
    }

    public void setLeaveRequestData(LeaveRequestData leaveRequestData) {
        this.leaveRequestData = leaveRequestData;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public StudentAttendance getStudentAttendance() {
        return studentAttendance;
    }

    public void setStudentAttendance(StudentAttendance studentAttendance) {
        this.studentAttendance = studentAttendance;
    }

    public List<Announcements> getAnnouncementsList() {
        return announcementsList;
    }

    public void setAnnouncementsList(List<Announcements> announcementsList) {
        this.announcementsList = announcementsList;
    }

    public BusTracking getBusTracking() {
        return busTracking;
    }

    public void setBusTracking(BusTracking busTracking) {
        this.busTracking = busTracking;
    }

    public GPSData getGpsData() {
        return gpsData;
    }

    public void setGpsData(GPSData gpsData) {
        this.gpsData = gpsData;
    }

    public KidMarks getKidMarks() {
        return kidMarks;
    }

    public void setKidMarks(KidMarks kidMarks) {
        this.kidMarks = kidMarks;
    }

    public DisciplineRemark getDisciplineRemark() {
        return disciplineRemark;
    }

    public void setDisciplineRemark(DisciplineRemark disciplineRemark) {
        this.disciplineRemark = disciplineRemark;
    }

    // the student's library member id, 0 when not a member
    public long getCurrentMemId() {
        return currentMemId;
    }

    public void setCurrentMemId(long currentMemId) {
        this.currentMemId = currentMemId;
    }

    public List<ResHistoryDetailVO> getResHistoryList() {
        return resHistoryList;
    }

    public void setResHistoryList(List<ResHistoryDetailVO> resHistoryList) {
        this.resHistoryList = resHistoryList;
    }

    public List<ReportCardTerms> getReportCardTerms() {
        return reportCardTerms;
    }

    public void setReportCardTerms(List<ReportCardTerms> reportCardTerms) {
        this.reportCardTerms = reportCardTerms;
    }

    public ArrayList<MessageDetailVO> getMessageDetailVOArrayList() {
        return messageDetailVOArrayList;
    }

    public ArrayList<DeptListVO> getDeptListVOs() {
        return deptListVOs;
    }

    public void setDeptListVOs(ArrayList<DeptListVO> deptListVOs) {
        this.deptListVOs = deptListVOs;
    }

    public ArrayList<StaffListVO> getStaffListVOs() {
        return staffListVOs;
    }

    public void setStaffListVOs(ArrayList<StaffListVO> staffListVOs) {
        this.staffListVOs = staffListVOs;
    }
}
