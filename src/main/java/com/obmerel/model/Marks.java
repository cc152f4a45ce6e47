package com.obmerel.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Marks (or grade) of one subject in an annual, term or assessment report.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Marks {

    /**
     * Public fields with no setters, which Jackson binds directly. marks is a String, so a grade
     * fits too.
     */
    public String subjectName;
    public String marks;

    public String getSubjectName() {
        return subjectName;
    }

    public String getMarks() {
        return marks;
    }
}
