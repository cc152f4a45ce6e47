/*
 * Jackson bean holding one staff member's personal details as plain get/set pairs. The server's
 * JSON fills it through the setters, and fields the class doesn't know are skipped rather than
 * failing the read. The two dates are kept as long numbers and the class-teacher list as strings.
 */
package com.veltevik.personal_information.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Personal information of a staff member
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Teacher {

    private String name;
    private long dob;
    private String phoneNo;
    private String role;
    private String empId;
    private String address;
    private String gender;
    private String natureOfEmp;
    private String dept;
    private String email;
    private long doj;
    /**
     * Starts empty, so a record read without this field gives an empty list, not null;
     * setClassTeacher(null) can still replace it with null.
     */
    private List<String> classTeacher = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDob() {
        return dob;
    }

    public void setDob(long dob) {
        this.dob = dob;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNatureOfEmp() {
        return natureOfEmp;
    }

    public void setNatureOfEmp(String natureOfEmp) {
        this.natureOfEmp = natureOfEmp;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getDoj() {
        return doj;
    }

    public void setDoj(long doj) {
        this.doj = doj;
    }

    // the classes the staff member is class teacher of
    public List<String> getClassTeacher() {
        return classTeacher;
    }

    public void setClassTeacher(List<String> classTeacher) {
        // Keeps the caller's list itself, so later changes to that list show through
        // getClassTeacher.
        this.classTeacher = classTeacher;
    }
}
