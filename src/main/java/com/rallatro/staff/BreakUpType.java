/*
 * A named share and its percentage, read from JSON with unknown fields skipped; only getters
 * exist.
 */
package com.rallatro.staff;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BreakUpType {
    private String name;
    private double percentage;

    public String getName() {
        return name;
    }

    public double getPercentage() {
        return percentage;
    }
}
