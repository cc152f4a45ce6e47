/*
 * Plain data holder for one activity as Jackson reads it from JSON, with getters and setters over
 * package-private fields and no logic linking them.
 */
package com.veltevik.examination.modal;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JSON keys that match no property are skipped instead of failing the whole decode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Activity {

    long id;

    int markType;

    int seqNo;

    float maxMarks;

    String name;


    /**
     * Pins the JSON key to isRubric, because bean naming alone would map the isRubric()/setRubric
     * pair to a property called rubric.
     */
    @JsonProperty(value="isRubric")
    boolean isRubric;

    /**
     * Stays null when the JSON omits it, so check it before iterating.
     */
    List<SubActivity> rubricList;

    /**
     * Same key pinning as isRubric, for the isMarks()/setMarks pair.
     */
    @JsonProperty(value="isMarks")
    boolean isMarks;

    Date endDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public float getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(float maxMarks) {
        this.maxMarks = maxMarks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRubric() {
        return isRubric;
    }

    public void setRubric(boolean rubric) {
        isRubric = rubric;
    }

    public List<SubActivity> getRubricList() {
        return rubricList;
    }

    public void setRubricList(List<SubActivity> rubricList) {
        this.rubricList = rubricList;
    }

    public boolean isMarks() {
        return isMarks;
    }

    public void setMarks(boolean marks) {
        isMarks = marks;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
