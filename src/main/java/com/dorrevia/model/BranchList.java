/*
 * Wraps the JSON list of branches in an admin's scope; each entry carries an id, a name and a
 * selected flag, and unknown keys are skipped.
 */
package com.dorrevia.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The branches an admin looks after
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchList {

    private List<BranchListType> branchList;

    public List<BranchListType> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<BranchListType> branchList) {
        this.branchList = branchList;
    }
}
