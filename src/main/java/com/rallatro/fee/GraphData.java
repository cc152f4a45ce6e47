/*
 * One labelled point of a chart, read from JSON by Jackson with unknown keys ignored.
 */
package com.rallatro.fee;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphData {
    private String chartName;

    public String getChartName() {
        return chartName;
    }

    public double getChartData() {
        return chartData;
    }

    private double chartData;
}
