/*
 * One reservable book bound from JSON, with unknown keys skipped, carrying id, title, author and
 * accession number. resTill is in epoch milliseconds and the id is a primitive long, so either
 * reads 0 when missing from the reply.
 */
package com.library.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A book that can be reserved, and the day (in milliseconds) a reservation made now holds until
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReserveBookDetailVO {

    private long id;
    private String title;
    private String author;
    /**
     * The accession number comes under the key accNo, unlike accessionNo in the issue and
     * reservation records.
     */
    private String accNo;
    private long resTill;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public long getResTill() {
        return resTill;
    }

    public void setResTill(long resTill) {
        this.resTill = resTill;
    }
}
