package com.mail.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** One thread of the sent list: the user's latest message in it and whom it went to. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SentVO implements Serializable {

    /**
     * It is Serializable rather than Parcelable, so it can go into a Bundle or Intent only as a
     * Serializable.
     */
    private long id;
    private long detailID;
    private String name;
    private String subject;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDetailID() {
        return detailID;
    }

    public void setDetailID(long detailID) {
        this.detailID = detailID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // the same thread, whichever page it came on
    @Override
    public boolean equals(Object o) {
        // Only id counts, so a newer copy of the thread equals the one already held.
        return o instanceof SentVO && ((SentVO) o).id == id;
    }

    @Override
    public int hashCode() {
        // This uses the same folding as Long.hashCode, so equal ids always give equal hashes.
        return (int) (id ^ (id >>> 32));
    }
}
