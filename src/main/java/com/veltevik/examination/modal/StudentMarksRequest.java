/*
 * Carries one student's mark entry: ids naming the student, grade and mark records, flags for how
 * the entry is to be read, and the mark value. It has no annotations, so a serializer uses the
 * bean names of its getters.
 */
package com.veltevik.examination.modal;

public class StudentMarksRequest {

    /**
     * Ids not set stay at 0 and flags not set stay false, since every field is a primitive.
     */
    private long cceMarksId;
    private long studentId;
    private long masterGradeId;
    private long cceRubMarksId;
    private long cceRubId;
    private boolean isGrade;
    private boolean isMarksType;
    private boolean isAbsent;
    private boolean isDC;
    private double marks;

    /**
     * Named getIsGrade rather than isGrade, so bean naming yields the property isGrade and not
     * grade; the other flag getters follow the same pattern.
     */
    public boolean getIsGrade() {
        return isGrade;
    }

    public void setIsGrade(boolean grade) {
        isGrade = grade;
    }

    public boolean getIsAbsent() {
        return isAbsent;
    }

    public void setIsAbsent(boolean absent) {
        isAbsent = absent;
    }

    public boolean getIsDC() {
        return isDC;
    }

    public void setIsDC(boolean DC) {
        isDC = DC;
    }

    public long getCceMarksId() {
        return cceMarksId;
    }

    public void setCceMarksId(long cceMarksId) {
        this.cceMarksId = cceMarksId;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public long getMasterGradeId() {
        return masterGradeId;
    }

    public void setMasterGradeId(long masterGradeId) {
        this.masterGradeId = masterGradeId;
    }

    public long getCceRubMarksId() {
        return cceRubMarksId;
    }

    public void setCceRubMarksId(long cceRubMarksId) {
        this.cceRubMarksId = cceRubMarksId;
    }

    public boolean getIsMarksType() {
        return isMarksType;
    }

    public void setIsMarksType(boolean marksType) {
        isMarksType = marksType;
    }

    public long getCceRubId() {
        return cceRubId;
    }

    public void setCceRubId(long cceRubId) {
        this.cceRubId = cceRubId;
    }

    public double getMarks() {
        return marks;
    }

    public void setMarks(double marks) {
        this.marks = marks;
    }
}
