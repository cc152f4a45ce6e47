/*
 * Describes one month of a session: its name as text, its year and its day count; the numeric
 * fields are primitives and read as 0 when absent.
 */
package com.ralmetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionMonthWiseDetails {

    private String monthName;
    private long year;
    private int daysInMonth;

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public long getYear() {
        return year;
    }

    public void setYear(long year) {
        this.year = year;
    }

    public int getDaysInMonth() {
        return daysInMonth;
    }

    public void setDaysInMonth(int daysInMonth) {
        this.daysInMonth = daysInMonth;
    }
}
