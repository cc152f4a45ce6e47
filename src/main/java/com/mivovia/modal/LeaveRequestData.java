/*
 * Wraps the leave requests parsed from JSON, ignoring unknown fields; null if absent.
 */
package com.mivovia.modal;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaveRequestData {

    private List<Leaves> leaves;

    public List<Leaves> getLeaves() {
        return leaves;
    }

    public void setLeaves(List<Leaves> leaves) {
        this.leaves = leaves;
    }
}
