/*
 * One day session read from JSON. DaySessionAdapter uses its id as the row id and shows its name.
 */
package com.veltevik.attendance.myattendance.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DaySession {

    private long daySessionId;
    /**
     * This is the text shown in the session list.
     */
    private String sessionName;

    public long getDaySessionId() {
        return daySessionId;
    }

    public void setDaySessionId(long daySessionId) {
        this.daySessionId = daySessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }
}
