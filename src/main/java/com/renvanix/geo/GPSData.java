package com.renvanix.geo;

import com.renvanix.model.CrossedStoppageDetails;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * What the bus's GPS device tells of one run: the stops crossed so far, by stop id, in the order they were crossed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GPSData {
    /**
     * Keyed by stop id as a string. Empty by default, so the getter gives no null when the field
     * is absent.
     */
    private Map<String, CrossedStoppageDetails> crossedStopages = new LinkedHashMap<>();

    public Map<String, CrossedStoppageDetails> getCrossedStopages() {
        return crossedStopages;
    }

    /**
     * Takes a LinkedHashMap, so Jackson builds that type and keeps the JSON's crossing order.
     */
    public void setCrossedStopages(LinkedHashMap<String, CrossedStoppageDetails> crossedStopages) {
        this.crossedStopages = crossedStopages;
    }
}
