package com.veltevik.timetable.modal;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A staff member's week: the day's first and last hour ("HH:mm:ss"), the working days by name, and the periods
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffTimeTableInfo {

    @JsonProperty
    private String startTime;
    @JsonProperty
    private String endTime;
    /**
     * A day missing from this map gives null from get(), not false. Unboxing that null directly
     * throws.
     */
    @JsonProperty
    private Map<String, Boolean> workingDayMap;
    @JsonProperty
    private ArrayList<Period> jsonData;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Map<String, Boolean> getWorkingDayMap() {
        return workingDayMap;
    }

    public ArrayList<Period> getJsonData() {
        return jsonData;
    }
}
