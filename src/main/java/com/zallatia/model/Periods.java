/*
 * Read-only Jackson bean for one period of the school day. @JsonProperty on each private field
 * lets Jackson fill them without setters, and unknown JSON fields are skipped.
 */
package com.zallatia.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A period of the school day: its name and its times ("HH:mm:ss")
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Periods {

    @JsonProperty
    private long id;
    @JsonProperty
    private String name;
    @JsonProperty
    private String startTime;
    @JsonProperty
    private String endTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
