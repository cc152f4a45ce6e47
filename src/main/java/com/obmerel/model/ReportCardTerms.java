/*
 * Carries the id and name of one term, read from JSON by Jackson with unknown fields ignored; a
 * missing id reads as 0.
 */
package com.obmerel.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A term whose report card the student can view.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportCardTerms {

    private long id;
    private String name;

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
}
