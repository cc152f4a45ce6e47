/*
 * One reservation bound from JSON, with unknown keys skipped. Status and remarks stay as the
 * server's text, and no fixed set of values is checked here; the id is a primitive long, so a
 * reservation sent without one reads 0.
 */
package com.library.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A reservation of a book, with its status and the librarian's remarks
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResHistoryDetailVO {

    private long id;
    private String title;
    private String accessionNo;
    private String status;
    private String remarks;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccessionNo() {
        return accessionNo;
    }

    public void setAccessionNo(String accessionNo) {
        this.accessionNo = accessionNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
