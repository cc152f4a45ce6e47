/*
 * Describes one academic session as Jackson reads it: its id, a duration label, whether it is
 * current, and its start and end dates.
 */
package com.obviRel.modal;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Session {

    private long id;
    private String duration;
    /**
     * A Boolean object stays null when the JSON lacks it, and unboxing a null getIfCurrent() into
     * a boolean throws a NullPointerException.
     */
    private Boolean ifCurrent;
    private Date startDate;
    private Date endDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Boolean getIfCurrent() {
        return ifCurrent;
    }

    public void setIfCurrent(Boolean ifCurrent) {
        this.ifCurrent = ifCurrent;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
