/*
 * Model annotated for Jackson that holds a count map, a schools count and four staff breakdowns by
 * department, designation, religion and category; unknown JSON properties are ignored.
 */
package com.rallatro.staff;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrusteeStaff {
	public Map<String, Long> staffsCount;
	public long schoolsCount;
	/**
	 * StaffBreakUpDetailsFragment writes these four slots after each successful fetch and reads
	 * them back in its refresh, choosing one slot by the selected category name; each is null
	 * until set.
	 */
	StaffBreakUpDetails departmentStaffBreakUpDetails;
	StaffBreakUpDetails designationStaffBreakUpDetails;
	StaffBreakUpDetails religionStaffBreakUpDetails;
	StaffBreakUpDetails categoryStaffBreakUpDetails;
	/**
	 * @return the staff counts
	 */
	public Map<String, Long> getStudentsCount() {
		// The staffsCount map is exposed under the getStudentsCount and setStudentsCount names,
		// and the getter returns the held map itself.
		return staffsCount;
	}

	/**
	 * @param students_count
	 *            the staff counts to set
	 */
	public void setStudentsCount(Map<String, Long> students_count) {
		this.staffsCount = students_count;
	}

	/**
	 * @return the schools_count
	 */
	public long getSchoolsCount() {
		return schoolsCount;
	}

	/**
	 * @param schools_count
	 *            the schools_count to set
	 */
	public void setSchoolsCount(long schools_count) {
		this.schoolsCount = schools_count;
	}

	public StaffBreakUpDetails getDepartmentStaffBreakUpDetails() {
		return departmentStaffBreakUpDetails;
	}

	public void setDepartmentStaffBreakUpDetails(StaffBreakUpDetails departmentStaffBreakUpDetails) {
		this.departmentStaffBreakUpDetails = departmentStaffBreakUpDetails;
	}

	public StaffBreakUpDetails getDesignationStaffBreakUpDetails() {
		return designationStaffBreakUpDetails;
	}

	public void setDesignationStaffBreakUpDetails(StaffBreakUpDetails designationStaffBreakUpDetails) {
		this.designationStaffBreakUpDetails = designationStaffBreakUpDetails;
	}

	public StaffBreakUpDetails getReligionStaffBreakUpDetails() {
		return religionStaffBreakUpDetails;
	}

	public void setReligionStaffBreakUpDetails(StaffBreakUpDetails religionStaffBreakUpDetails) {
		this.religionStaffBreakUpDetails = religionStaffBreakUpDetails;
	}

	public StaffBreakUpDetails getCategoryStaffBreakUpDetails() {
		return categoryStaffBreakUpDetails;
	}

	public void setCategoryStaffBreakUpDetails(StaffBreakUpDetails categoryStaffBreakUpDetails) {
		this.categoryStaffBreakUpDetails = categoryStaffBreakUpDetails;
	}
}
