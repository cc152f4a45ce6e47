/*
 * Holds the breakup rows returned by a student breakup request; Jackson fills studentsBreakupList
 * and skips any other keys in the reply.
 */
package com.rallatro.student;

import com.rallatro.staff.BreakUpType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentBreakUpDetails {

	public List<BreakUpType> getStudentsBreakupList() {
		return studentsBreakupList;
	}
	public void setStudentsBreakupList(List<BreakUpType> studentsBreakupList) {
		this.studentsBreakupList = studentsBreakupList;
	}
	public List<BreakUpType> studentsBreakupList;
}
