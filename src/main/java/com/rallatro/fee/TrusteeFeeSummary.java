/*
 * Jackson-bound fee summary: two label-to-value maps kept in sorted key order, plus totals and a
 * percentage.
 */
package com.rallatro.fee;

import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrusteeFeeSummary {
    private TreeMap<String, Double> ageing;
    private TreeMap<String, Double> collecPer;
    private double amount;
    private double collected;
    private double max;
    private double percentage;
    /**
     * Binds the JSON key defaultColl to this field, whose getter getDefaultCollection would
     * otherwise imply a different property name.
     */
    @JsonProperty("defaultColl")
    private double defaultColl;

    public double getAmount() {
        return Math.round(amount);
    }

    public double getCollected() {
        return Math.round(collected);
    }

    public double getMax() {
        return Math.round(max);
    }

    public double getDefaultCollection() {
        return Math.round(defaultColl);
    }

    /**
     * Unlike the amounts, the percentage is returned unrounded.
     */
    public double getPercentage() {
        return percentage;
    }

    public TreeMap<String, Double> getAgeing() {
        return ageing;
    }

    public TreeMap<String, Double> getCollecPer() {
        return collecPer;
    }
}
