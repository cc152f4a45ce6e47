/*
 * Holds a term's id, name, sequence number and list of assessments read from JSON, ignoring
 * unknown properties.
 */
package com.veltevik.examination.modal;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A term of a class with its assessments
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Term {

    private long id;

    private String name;

    private int seq;

    /**
     * Jackson leaves this null when the JSON has no assessment list, so check it before handing it
     * to an adapter.
     */
    private List<Assessment> assessmentList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public List<Assessment> getAssessmentList() {
        return assessmentList;
    }

    public void setAssessmentList(List<Assessment> assessmentList) {
        this.assessmentList = assessmentList;
    }
}
