/*
 * Holds a student's profile as Jackson reads it, with unknown fields ignored: names, birth date,
 * admission and class details, a nested contact address and a list of contacts. Apart from the
 * roll number, every field stays null when the JSON leaves it out.
 */
package com.obviRel.modal;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The basic profile of a student, as the profile answer gives it
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Student {

    private String firstName;
    private String middleName;
    private String lastName;
    private Date dateOfBirth;
    private String admissionNumber;
    private String studyClass;
    private String section;
    /**
     * A Long rather than a long, so a missing or null roll number is kept as null and only the
     * getter turns it into a number.
     */
    private Long rollNumber;
    /**
     * Read from a nested JSON object; null when the profile has none.
     */
    private StudentAddress studentContactAddress;
    /**
     * Null, not empty, when the JSON has no contacts, so check it before iterating; the Contact
     * getters themselves never return null.
     */
    private List<Contact> contacts;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }

    public String getStudyClass() {
        return studyClass;
    }

    public void setStudyClass(String studyClass) {
        this.studyClass = studyClass;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    // 0 when the school gave none
    public long getRollNumber() {
        return rollNumber == null ? 0 : rollNumber;
    }

    public void setRollNumber(Long rollNumber) {
        this.rollNumber = rollNumber;
    }

    public StudentAddress getStudentContactAddress() {
        return studentContactAddress;
    }

    public void setStudentContactAddress(StudentAddress studentContactAddress) {
        this.studentContactAddress = studentContactAddress;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
