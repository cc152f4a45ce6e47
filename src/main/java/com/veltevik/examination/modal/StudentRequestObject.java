/*
 * Groups the ids that place one activity's marks (class, subject, section, term, assessment,
 * activity) with the per-student requests and the student ids. isRubric uses getIsRubric and
 * setIsRubric, so a bean serializer names that property isRubric rather than rubric.
 */
package com.veltevik.examination.modal;

import java.util.List;

/**
 * The marks of an activity sent to be saved: where they belong, and one request a student
 */
public class StudentRequestObject {

    private long classId;
    private long subjectId;
    private long sectionId;
    private long termId;
    private long assessmentId;
    private long activityId;
    /**
     * This tells whether the marks are for rubrics of the activity rather than for the activity as
     * a whole.
     */
    private boolean isRubric;
    private List<StudentMarksRequest> insertStudentMarksRequest;
    /**
     * These are boxed Long values; the field is null until setStudentIds is called.
     */
    private List<Long> studentIds;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public long getTermId() {
        return termId;
    }

    public void setTermId(long termId) {
        this.termId = termId;
    }

    public long getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(long assessmentId) {
        this.assessmentId = assessmentId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public boolean getIsRubric() {
        return isRubric;
    }

    public void setIsRubric(boolean isRubric) {
        this.isRubric = isRubric;
    }

    public List<StudentMarksRequest> getInsertStudentMarksRequest() {
        return insertStudentMarksRequest;
    }

    public void setInsertStudentMarksRequest(List<StudentMarksRequest> insertStudentMarksRequest) {
        this.insertStudentMarksRequest = insertStudentMarksRequest;
    }

    public List<Long> getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(List<Long> studentIds) {
        this.studentIds = studentIds;
    }
}
