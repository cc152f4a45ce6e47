/*
 * Holds one month's attendance figures as a plain bean for Jackson, which fills it through the
 * setters and skips any JSON keys that have no matching property.
 */
package com.ralmetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MonthDetails {


    private String name;
    /**
     * percentage is an integer, while monthPercentage carries a separate text value; each has its
     * own accessors, and the two are not kept in sync.
     */
    private int percentage;
    private String monthPercentage;
    /**
     * Jackson matches this property by the name taken from its accessors, underscore included.
     */
    private long totalNumberof_Workingdays;
    /**
     * Day counts are doubles, so fractional values such as 0.5 can be stored.
     */
    private double presentCount;
    private double absentCount;
    private double   holidayCount;


    public String getMonthPercentage() {
        return monthPercentage;
    }

    public void setMonthPercentage(String monthPercentage) {
        this.monthPercentage = monthPercentage;
    }

    public long getTotalNumberof_Workingdays() {
        return totalNumberof_Workingdays;
    }

    public void setTotalNumberof_Workingdays(long totalNumberof_Workingdays) {
        this.totalNumberof_Workingdays = totalNumberof_Workingdays;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public double getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(double presentCount) {
        this.presentCount = presentCount;
    }

    public double getAbsentCount() {
        return absentCount;
    }

    public void setAbsentCount(double absentCount) {
        this.absentCount = absentCount;
    }

    public double getHolidayCount() {
        return holidayCount;
    }

    public void setHolidayCount(double holidayCount) {
        this.holidayCount = holidayCount;
    }
}
