/*
 * Holds one staff announcement decoded from JSON by Jackson 1.x. Each upper-case JSON key maps
 * onto the field of the same name through @JsonProperty, and unknown keys are skipped rather than
 * failing the parse. The validity window stays as raw strings, so any date parsing or comparison
 * is left to the caller.
 */
package com.veltevik.announcement.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffAnnouncement implements Serializable {

    /**
     * A primitive long, so a payload without this key leaves the id at 0 rather than null.
     */
    @JsonProperty("ANNOUNCEMENT_ID")
    private long ANNOUNCEMENT_ID;

    @JsonProperty("VALID_TO")
    private String VALID_TO;

    @JsonProperty("VALID_FROM")
    private String VALID_FROM;

    @JsonProperty("DESCRIPTION")
    private String DESCRIPTION;

    @JsonProperty("SUBJECT")
    private String SUBJECT;

    public long getANNOUNCEMENT_ID() {
        return ANNOUNCEMENT_ID;
    }

    public void setANNOUNCEMENT_ID(long ANNOUNCEMENT_ID) {
        this.ANNOUNCEMENT_ID = ANNOUNCEMENT_ID;
    }

    public String getVALID_TO() {
        return VALID_TO;
    }

    public void setVALID_TO(String VALID_TO) {
        this.VALID_TO = VALID_TO;
    }

    public String getVALID_FROM() {
        return VALID_FROM;
    }

    public void setVALID_FROM(String VALID_FROM) {
        this.VALID_FROM = VALID_FROM;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
    }

}
