/*
 * Carries one month's attendance totals as read from JSON. Jackson matches JSON property names to
 * these setter names, so renaming a setter changes which property fills it.
 */
package com.veltevik.attendance.myattendance.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

// One month of the staff member's session as the month-wise list and the calendar show it
@JsonIgnoreProperties(ignoreUnknown = true)
public class SesstionMonthDetils {

    private String monthname;
    /**
     * The year is kept as text. MonthSpinerAdapter shows only its last two characters, so it needs
     * at least two.
     */
    private String year;
    private String monthdays;
    /**
     * The percentage and day counts arrive and stay as strings, so parse them before doing
     * arithmetic.
     */
    private String percentage;
    private String present;
    private String absent;
    /**
     * This is a boxed Long, so it stays null when the JSON lacks it; unboxing it then throws.
     */
    private Long totallNumberworkingdays;

    public String getMonthname() {
        return monthname;
    }

    public void setMonthname(String monthname) {
        this.monthname = monthname;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonthdays() {
        return monthdays;
    }

    public void setMonthdays(String monthdays) {
        this.monthdays = monthdays;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public Long getTotallNumberworkingdays() {
        return totallNumberworkingdays;
    }

    public void setTotallNumberworkingdays(Long totallNumberworkingdays) {
        this.totallNumberworkingdays = totallNumberworkingdays;
    }
}
