/*
 * Jackson bean for one timetable cell. The fields marked @JsonProperty are written straight into
 * private fields that have getters only. name and weekName carry no annotation and are reached
 * through their public setters.
 */
package com.veltevik.timetable.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A period a staff member teaches ("yyyy-MM-dd HH:mm" times, day a weekday name), or a header cell of the week
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Period {

    private String name;
    private String weekName;
    /**
     * The annotation is what lets Jackson fill these private fields; without it they would stay
     * unset, as only getters exist.
     */
    @JsonProperty
    private String day;
    @JsonProperty
    private String subject;
    @JsonProperty
    private String section;
    @JsonProperty
    private String start;
    @JsonProperty
    private String end;
    @JsonProperty
    private String periodName;
    @JsonProperty
    private String room;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public String getDay() {
        return day;
    }

    public String getSubject() {
        return subject;
    }

    public String getSection() {
        return section;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getRoom() {
        return room;
    }
}
