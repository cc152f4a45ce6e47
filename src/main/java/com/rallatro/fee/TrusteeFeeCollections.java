/*
 * Jackson-bound collection statistics plus a list of monthly chart points, which the collections
 * fragment shows in text fields and a line chart.
 */
package com.rallatro.fee;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrusteeFeeCollections {
    private double min;
    private double total;
    private double average;
    private double max;
    private ArrayList<GraphData> monthList;

    /**
     * Math.round gives a long that is widened back to double, so 1234.5 is returned as 1235.0.
     */
    public double getMin() {
        return Math.round(min);
    }

    public double getMax() {
        return Math.round(max);
    }

    public double getAverage() {
        return Math.round(average);
    }

    public double getTotal() {
        return Math.round(total);
    }

    public ArrayList<GraphData> getMonthList() {
        return monthList;
    }
}
