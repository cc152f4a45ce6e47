/*
 * Holds a child's marks as Jackson reads them: lists of Assessment and Term, two maps from string
 * keys to lists of Marks, and a nested StudentMarks object. The getters and setters give Jackson
 * and callers direct access, with no copying or validation.
 */
package com.obmerel.model;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Extra JSON properties are ignored, and absent ones leave the matching field null, so callers
 * must expect null lists and maps.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KidMarks {

	private List<Assessment> assessmentsList;
	private List<Term> termsList;
    /**
     * Jackson reads these JSON objects into maps, one entry per property name, each holding a list
     * of Marks.
     */
    private Map<String,List<Marks>> assessmentsMap;
    private Map<String,List<Marks>> termsMap;
    private StudentMarks studentMarks;

    public Map<String, List<Marks>> getAssessmentsMap() {
        return assessmentsMap;
    }

    public void setAssessmentsMap(Map<String, List<Marks>> assessmentsMap) {
        this.assessmentsMap = assessmentsMap;
    }

    public Map<String, List<Marks>> getTermsMap() {
        return termsMap;
    }

    public void setTermsMap(Map<String, List<Marks>> termsMap) {
        this.termsMap = termsMap;
    }

    public List<Assessment> getAssessmentsList() {
        return assessmentsList;
    }

    public void setAssessmentsList(List<Assessment> assessmentsList) {
        this.assessmentsList = assessmentsList;
    }

    public List<Term> getTermsList() {
        return termsList;
    }

    public void setTermsList(List<Term> termsList) {
        this.termsList = termsList;
    }

    public StudentMarks getStudentMarks() {
        return studentMarks;
    }

    public void setStudentMarks(StudentMarks studentMarks) {
        this.studentMarks = studentMarks;
    }
}
