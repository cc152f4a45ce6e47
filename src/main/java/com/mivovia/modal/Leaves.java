/*
 * Holds one leave request as parsed from JSON, with unknown fields ignored. The request, start and
 * end are each held as a java.util.Date.
 */
package com.mivovia.modal;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One leave request of a student
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Leaves {

    private long id;
    /**
     * Kept as the raw status string; no value is checked here.
     */
    private String leaveStatus;
    private Date fromDate;
    private Date toDate;
    private Date requestDate;
    /**
     * Taken as given in the data; nothing here works it out from fromDate and toDate.
     */
    private long noOfDays;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    public long getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(long noOfDays) {
        this.noOfDays = noOfDays;
    }
}
