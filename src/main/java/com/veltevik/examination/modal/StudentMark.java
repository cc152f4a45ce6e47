/*
 * Holds one student's row of marks data. The annotated fields are read from a JSON payload under
 * upper-case keys. The unannotated ones keep per-row editing state: an entered mark, a chosen
 * grade, and checked and edited flags. Nothing here computes; the class only stores what Jackson
 * or the caller sets.
 */
package com.veltevik.examination.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentMark {

    /**
     * Each annotation binds a field to an upper-case JSON key; without it Jackson would look for
     * the camel-case bean name, such as studentName, and leave the field at its default.
     */
    @JsonProperty(value = "ADM_NO")
    private String adm_no;

    @JsonProperty(value = "IMAGE")
    private String imageUrl;

    @JsonProperty(value = "NAME")
    private String studentName;

    @JsonProperty(value = "STUDENT_ID")
    private long studentId;

    @JsonProperty(value = "GRADE")
    private String grade;

    /**
     * Read as a double, so a fractional mark such as 7.5 keeps its value; a missing MARKS key
     * leaves 0.0.
     */
    @JsonProperty(value = "MARKS")
    private double marks;

    @JsonProperty(value = "RUB_MARKS_ID")
    private long rubrickMarksId;

    /**
     * Defaults to -1, not 0 as marks does, so a fresh object reports -1 until setEditedMarks is
     * called.
     */
    private double editedMarks = -1;
    /**
     * This field and isEdited have no upper-case key, so the payload does not fill them; both
     * start false.
     */
    private boolean isChecked;

    @JsonProperty(value = "STATUS")
    private long status;

    /**
     * Stays null until setSelectedGrade is called, since no upper-case JSON key maps to it.
     */
    private Grades selectedGrade;
    private boolean isEdited;

    @JsonProperty(value = "MASTER_GRADE_ID")
    private long masterGradeId;

    @JsonProperty(value = "MARKS_ID")
    private long marksId;

    @JsonProperty(value = "CCE_MARKS_ID")
    private long cceMarksId;

    public String getAdm_no() {
        return adm_no;
    }

    public void setAdm_no(String adm_no) {
        this.adm_no = adm_no;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public double getMarks() {
        return marks;
    }

    public void setMarks(double marks) {
        this.marks = marks;
    }

    public long getRubrickMarksId() {
        return rubrickMarksId;
    }

    public void setRubrickMarksId(long rubrickMarksId) {
        this.rubrickMarksId = rubrickMarksId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public double getEditedMarks() {
        return editedMarks;
    }

    public void setEditedMarks(double editedMarks) {
        this.editedMarks = editedMarks;
    }

    public Grades getSelectedGrade() {
        return selectedGrade;
    }

    public void setSelectedGrade(Grades selectedGrade) {
        this.selectedGrade = selectedGrade;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public long getMasterGradeId() {
        return masterGradeId;
    }

    public void setMasterGradeId(long masterGradeId) {
        this.masterGradeId = masterGradeId;
    }

    public long getMarksId() {
        return marksId;
    }

    public void setMarksId(long marksId) {
        this.marksId = marksId;
    }

    public long getCceMarksId() {
        return cceMarksId;
    }

    public void setCceMarksId(long cceMarksId) {
        this.cceMarksId = cceMarksId;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
