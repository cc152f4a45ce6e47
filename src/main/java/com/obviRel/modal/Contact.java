/*
 * Holds one contact person of a student as Jackson reads it, with unknown fields ignored. Each
 * getter turns a null field into the empty string and stores it back, so callers can display or
 * join the values without null checks.
 */
package com.obviRel.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Contact {

    private String relationship;
    private String firstName;
    private String lastName;
    private String phone1;
    private String emailId1;

    public String getRelationship() {
        // The write-back sticks: after a null is set, the next call leaves "" in the field, though
        // a later setRelationship(null) can put null back.
        if(relationship==null){
            relationship="";
        }
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getFirstName() {
        if(firstName==null){
            firstName="";
        }
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        if(lastName==null){
            lastName="";
        }
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone1() {
        if(phone1==null){
            phone1="";
        }
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getEmailId1() {
        if(emailId1==null){
            emailId1="";
        }
        return emailId1;
    }

    public void setEmailId1(String emailId1) {
        this.emailId1 = emailId1;
    }
}
