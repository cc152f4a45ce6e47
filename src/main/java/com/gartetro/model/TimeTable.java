/*
 * Carries one time-table record as bound from JSON by Jackson, with unknown keys skipped: subject,
 * staff, period, weekday and times as text, the staff's name parts, a weekday number and a subject
 * type code.
 */
package com.gartetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One subject of a period on one weekday, or a cell of the time table grid (name is the cell's text)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeTable {

	private String name;
	private String subjectName;
	private String staffName;
	private String periodName;
	private String weekDayName;
	/**
	 * Start and end times are kept as the text the server sends; nothing here parses them.
	 */
	private String startTime;
	private String endTime;
	private String firstName;
	@JsonProperty
	private String middleName;
	@JsonProperty
	private String lastName;
	/**
	 * A primitive, so a record whose JSON lacks it reads 0.
	 */
	@JsonProperty
	private long weekDay;
	@JsonProperty
	private int subjectType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getPeriodName() {
		return periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public String getWeekDayName() {
		return weekDayName;
	}

	public void setWeekDayName(String weekDayName) {
		this.weekDayName = weekDayName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public long getWeekDay() {
		return weekDay;
	}

	public int getSubjectType() {
		return subjectType;
	}
}
