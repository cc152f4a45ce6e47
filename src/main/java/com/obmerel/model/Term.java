package com.obmerel.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A term of the academic session, with the student's overall grade in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Term {

    private long id;
    private String name;
    /**
     * Null when the JSON has none, and TermAdapter then hides the grade label. id is 0 when
     * absent.
     */
    private String grade;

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
}
