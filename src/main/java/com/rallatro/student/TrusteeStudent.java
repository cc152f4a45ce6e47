/*
 * Holds a student summary that Jackson maps from a server reply: a count map, an admission map and
 * a schools count, with unknown keys ignored. The four breakup fields act as per-category caches.
 * setStudentBreakUpDetails in StudentBreakUpDetailsFragment stores each parsed reply in the slot
 * for the selected key, and that fragment's refresh reads it back.
 */
package com.rallatro.student;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrusteeStudent {
	public Map<String,Long> getStudentsCount() {
		return studentsCount;
	}
	public void setStudentsCount(Map<String,Long> studentsCount) {
		this.studentsCount = studentsCount;
	}
	public Map<String,Long> getAdmissionList() {
		return admissionList;
	}
	public void setAdmissionList(Map<String,Long> admissionList) {
		this.admissionList = admissionList;
	}
	public long getSchoolsCount() {
		return schoolsCount;
	}
	public void setSchoolsCount(long schoolsCount) {
		this.schoolsCount = schoolsCount;
	}
	public StudentBreakUpDetails getClassStudentBreakUpDetails() {
		return classStudentBreakUpDetails;
	}
	public void setClassStudentBreakUpDetails(
			StudentBreakUpDetails classStudentBreakUpDetails) {
		this.classStudentBreakUpDetails = classStudentBreakUpDetails;
	}
	public StudentBreakUpDetails getReligionStudentBreakUpDetails() {
		return religionStudentBreakUpDetails;
	}
	public void setReligionStudentBreakUpDetails(
			StudentBreakUpDetails religionStudentBreakUpDetails) {
		this.religionStudentBreakUpDetails = religionStudentBreakUpDetails;
	}
	public StudentBreakUpDetails getCasteStudentBreakUpDetails() {
		return casteStudentBreakUpDetails;
	}
	public void setCasteStudentBreakUpDetails(
			StudentBreakUpDetails casteStudentBreakUpDetails) {
		this.casteStudentBreakUpDetails = casteStudentBreakUpDetails;
	}
	public StudentBreakUpDetails getCategoryStudentBreakUpDetails() {
		return categoryStudentBreakUpDetails;
	}
	public void setCategoryStudentBreakUpDetails(
			StudentBreakUpDetails categoryStudentBreakUpDetails) {
		this.categoryStudentBreakUpDetails = categoryStudentBreakUpDetails;
	}
	public Map<String,Long> studentsCount;
	public Map<String,Long> admissionList;
	public long schoolsCount;
	/**
	 * Each slot is filled only for the category key it matches (class, religion, caste or
	 * category) and is overwritten by the next reply stored for that key.
	 */
	StudentBreakUpDetails classStudentBreakUpDetails;
	StudentBreakUpDetails religionStudentBreakUpDetails;
	StudentBreakUpDetails casteStudentBreakUpDetails;
	StudentBreakUpDetails categoryStudentBreakUpDetails;
}
