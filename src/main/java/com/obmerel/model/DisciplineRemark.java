/*
 * A Jackson-bound holder for a discipline-remarks reply: three lists of Discipline kept apart as
 * negative, positive and general, plus code and msg strings. Jackson fills and reads the fields
 * through the getters and setters, matching JSON property names to the bean names.
 */
package com.obmerel.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped rather than failing deserialization; properties missing from
 * the JSON leave their fields null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DisciplineRemark {

    private List<Discipline> negativeDisciplineList;
    private List<Discipline> positiveDisciplineList;
    private List<Discipline> generalDisciplineList;
    /**
     * Plain strings are copied from the reply as-is; nothing here checks or interprets them.
     */
    private String code;
    private String msg;

    public List<Discipline> getNegativeDisciplineList() {
        return negativeDisciplineList;
    }

    public void setNegativeDisciplineList(List<Discipline> negativeDisciplineList) {
        this.negativeDisciplineList = negativeDisciplineList;
    }

    public List<Discipline> getPositiveDisciplineList() {
        return positiveDisciplineList;
    }

    public void setPositiveDisciplineList(List<Discipline> positiveDisciplineList) {
        this.positiveDisciplineList = positiveDisciplineList;
    }

    public List<Discipline> getGeneralDisciplineList() {
        return generalDisciplineList;
    }

    public void setGeneralDisciplineList(List<Discipline> generalDisciplineList) {
        this.generalDisciplineList = generalDisciplineList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
