/*
 * Holds one assessment as Jackson reads it from JSON, skipping unknown fields: its id, name and
 * grade, and the academic term it belongs to, given as a numeric id rather than a nested object.
 * Both numeric fields are primitives, so a missing value reads as 0.
 */
package com.obmerel.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An assessment of a term, with the student's overall grade in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Assessment {

    private long id;
    private String name;
    private String grade;
    private long academicTerm;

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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public long getAcademicTerm() {
        return academicTerm;
    }

    public void setAcademicTerm(long academicTerm) {
        this.academicTerm = academicTerm;
    }
}
