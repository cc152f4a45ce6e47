/*
 * Jackson-mapped holder for one staff breakdown: a list of BreakUpType rows, with unknown JSON
 * properties ignored.
 */
package com.rallatro.staff;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffBreakUpDetails {

	public List<BreakUpType> getStaffBreakupList() {
		return staffBreakupList;
	}

	public void setStaffBreakupList(List<BreakUpType> staffBreakupList) {
		this.staffBreakupList = staffBreakupList;
	}


	public List<BreakUpType> staffBreakupList;

}
