/*
 * Jackson-bound record holding just the time a stoppage was crossed; other JSON keys are ignored.
 */
package com.renvanix.model;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CrossedStoppageDetails {
    private Date crossedTime;

    public Date getCrossedTime() {
        return crossedTime;
    }

    public void setCrossedTime(Date crossedTime) {
        this.crossedTime = crossedTime;
    }
}
