/*
 * Holds one message parsed from JSON, with unknown fields ignored. Its plain getters and setters
 * let the JSON mapper fill it.
 */
package com.mail.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** One message of a thread; rplyAll when it went to several recipients. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageDetailVO {

    private long id;
    private String from;
    private String subject;
    private String message;
    /**
     * Because the getter is isRplyAll, the mapper treats the JSON property as rplyAll.
     */
    private boolean rplyAll;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRplyAll() {
        return rplyAll;
    }

    public void setRplyAll(boolean rplyAll) {
        this.rplyAll = rplyAll;
    }
}
