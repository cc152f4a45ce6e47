/*
 * Holds the weekly timetable response that Jackson maps from the server's JSON. Unknown JSON
 * fields are skipped. timeTableMap holds a list of TimeTable entries for each key and decides
 * whether the fragment shows a grid or an error, while the size of workingDayMap sets how many day
 * columns appear.
 */
package com.gartetro.model;

import com.zallatia.model.Periods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Because unknown properties are ignored, extra response fields do not make mapping fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeTableInfo {
	private String code;
	private String msg;
	private Map<String, ArrayList<TimeTable>> timeTableMap;
	/**
	 * Only this map's entry count is read by the fragment; more than 5 entries add Saturday and
	 * more than 6 add Sunday.
	 */
	private Map<String, Boolean> workingDayMap;
	private List<Periods> periods;

	public List<Periods> getPeriods() {
		return periods;
	}

	public void setPeriods(List<Periods> periods) {
		this.periods = periods;
	}

	public Map<String, Boolean> getWorkingDayMap() {
		return workingDayMap;
	}

	public void setWorkingDayMap(Map<String, Boolean> workingDayMap) {
		this.workingDayMap = workingDayMap;
	}

	public Map<String, ArrayList<TimeTable>> getTimeTableMap() {
		return timeTableMap;
	}

	public void setTimeTableMap(Map<String, ArrayList<TimeTable>> timeTableMap) {
		this.timeTableMap = timeTableMap;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
