/*
 * Jackson-mapped wrapper whose one field is the list of sessions;
 * @JsonIgnoreProperties(ignoreUnknown = true) makes the mapping skip any other JSON fields instead
 * of failing.
 */
package com.cytalor.parent;

import com.obviRel.modal.Session;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AcademicSession {

    private List<Session> academicSessionList;

    public List<Session> getAcademicSessionList() {
        return academicSessionList;
    }

    public void setAcademicSessionList(List<Session> academicSessionList) {
        this.academicSessionList = academicSessionList;
    }
}
