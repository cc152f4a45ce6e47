package com.obviRel.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Session {

    private long id;
    private String duration;
    private Boolean ifCurrent;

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
}
