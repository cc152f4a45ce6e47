package com.mivovia.modal;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Leave settings of a student: the types of leave it may apply for
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicLeaveData {

    /**
     * The leave types a request may name. The getter returns this list itself, not a copy.
     */
    private List<LeaveType> leaveTypeList;

    public List<LeaveType> getLeaveTypeList() {
        return leaveTypeList;
    }
}
