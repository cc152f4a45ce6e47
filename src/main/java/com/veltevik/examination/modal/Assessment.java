/*
 * Holds an assessment's id, name and sequence number read from JSON, ignoring unknown properties.
 */
package com.veltevik.examination.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An assessment of a term, e.g. a unit test
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Assessment {

    private long id;

    private String name;

    /**
     * This is the sequence number carried as received; nothing here orders by it.
     */
    private int seq;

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
}
