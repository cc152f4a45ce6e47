/*
 * Jackson-mapped form of the user object in the login answer. UsersFragment reads the "user" JSON
 * into it, replaces branch with the branch chosen earlier, and stores the result in ERPModel and
 * in preferences. Unknown JSON fields are skipped. The role string, matched without regard to
 * case, decides what follows: "admin" and "staff" go straight to the home screen and anything else
 * goes to the child list. NavDrawerFragment uses the same "admin" test to pick its menu.
 */
package com.cytalor.parent;

import com.cytalor.kid.model.Kid;
import com.dorrevia.model.Branch;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The logged in user (parent, staff or admin), as the login answer gives it
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Parent {

    private long userId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String userName;
    private String userType;
    private String emailId;
    private String role;
    private String imageUrl;
    /**
     * UsersFragment overwrites whatever the login answer holds here with ERPModel.selectedBranch
     * right after mapping.
     */
    private Branch branch;
    /**
     * Module and feature numbers arrive as plain Integer lists. If the JSON lacks the field, the
     * setter is never called and the list stays null rather than empty.
     */
    private List<Integer> moduleConfig;
    private List<Integer> featureConfig;
    /**
     * This field can only be written in this class: Jackson fills it through setChildren when the
     * JSON has a children field.
     */
    private List<Kid> children;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Branch getBranch() {
        return branch;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    // modules restricted for this user
    public List<Integer> getModuleConfig() {
        return moduleConfig;
    }

    public void setModuleConfig(List<Integer> moduleConfig) {
        this.moduleConfig = moduleConfig;
    }

    // features restricted for this user
    public List<Integer> getFeatureConfig() {
        return featureConfig;
    }

    public void setFeatureConfig(List<Integer> featureConfig) {
        this.featureConfig = featureConfig;
    }

    public void setChildren(List<Kid> children) {
        this.children = children;
    }
}
