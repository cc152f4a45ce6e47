/*
 * Holds one discipline remark read from JSON by Jackson, with unknown fields skipped. The
 * underscore-named accessors follow the bean naming Jackson uses, so they bind to JSON keys
 * spelled with the same underscores.
 */
package com.obmerel.model;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A discipline remark a teacher gave the student.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Discipline {

    private String remark;
    /**
     * Jackson must be able to turn the JSON value into a Date with the mapper's date settings, or
     * the whole object fails to read.
     */
    private Date created_on;
    private String name;
    private String m_name;
    private String l_name;
    /**
     * Primitive, so a missing value reads as 0.
     */
    private long points;
    // general, positive or negative: set from the list the remark came in
    private String remarkType;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreated_on() {
        return created_on;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getL_name() {
        return l_name;
    }

    public void setL_name(String l_name) {
        this.l_name = l_name;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getRemarkType() {
        return remarkType;
    }

    public void setRemarkType(String remarkType) {
        this.remarkType = remarkType;
    }
}
