/*
 * Holds a rubric's id, name, maximum marks and sequence number read from JSON, ignoring unknown
 * properties.
 */
package com.veltevik.examination.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A rubric of an activity, marked on its own
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubActivity {

    private long id;

    private String name;

    /**
     * This is a float, so fractional maxima such as 2.5 are kept.
     */
    private float maxMarks;

    /**
     * This is the sequence number carried as received.
     */
    private int seqNo;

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

    public float getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(float maxMarks) {
        this.maxMarks = maxMarks;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }
}
