/*
 * Holds attendance totals per category, read from JSON by Jackson. Each long field is bound to the
 * JSON key with the same uppercase name, and unknown keys are ignored. A key missing from the JSON
 * leaves its field at 0.
 */
package com.veltevik.attendance.markattendance.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CountData {
    @JsonProperty("PRESENT")
    long PRESENT;
    @JsonProperty("ABSENT")
    long ABSENT;
    @JsonProperty("LATE")
    long LATE;
    @JsonProperty("HALFDAY")
    long HALFDAY;
    @JsonProperty("LEAVES")
    long LEAVES;

    public long getPRESENT() {
        return PRESENT;
    }

    public void setPRESENT(long PRESENT) {
        this.PRESENT = PRESENT;
    }

    public long getABSENT() {
        return ABSENT;
    }

    public void setABSENT(long ABSENT) {
        this.ABSENT = ABSENT;
    }

    public long getLATE() {
        return LATE;
    }

    public void setLATE(long LATE) {
        this.LATE = LATE;
    }

    public long getHALFDAY() {
        return HALFDAY;
    }

    public void setHALFDAY(long HALFDAY) {
        this.HALFDAY = HALFDAY;
    }

    public long getLEAVES() {
        return LEAVES;
    }

    public void setLEAVES(long LEAVES) {
        this.LEAVES = LEAVES;
    }
}
