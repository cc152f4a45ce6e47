/*
 * Holds the trustee student, trustee staff and branch list objects for an admin session through
 * plain getters and setters. The fee collections fragment reads the branch list through
 * ERPModel.admin to decide which branch ids go into its request.
 */
package com.rallatro;

import com.dorrevia.model.BranchList;
import com.rallatro.staff.TrusteeStaff;
import com.rallatro.student.TrusteeStudent;

/**
 * For initializing admin specific infomation
 */
public class Admin {

    TrusteeStudent trusteeStudent;

    BranchList branchList;

    TrusteeStaff trusteeStaff;

    public TrusteeStudent getTrusteeStudent() {
        return trusteeStudent;
    }

    public void setTrusteeStudent(TrusteeStudent trusteeStudent) {
        this.trusteeStudent = trusteeStudent;
    }

    public BranchList getBranchList() {
        return branchList;
    }

    public void setBranchList(BranchList branchList) {
        this.branchList = branchList;
    }

    public TrusteeStaff getTrusteeStaff() {
        return trusteeStaff;
    }

    public void setTrusteeStaff(TrusteeStaff trusteeStaff) {
        this.trusteeStaff = trusteeStaff;
    }
}
