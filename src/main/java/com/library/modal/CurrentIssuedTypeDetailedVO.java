/*
 * One issued book bound from JSON, with unknown keys skipped, that also serves as a row of the
 * current issues list next to the CurrentIssueHeaderVO month headers.
 */
package com.library.modal;

import com.library.Issue.CurrentIssuedItemVO;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A book issued to the student now; the dates are in milliseconds
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentIssuedTypeDetailedVO implements CurrentIssuedItemVO {

    private String title;
    private String accessionNo;
    /**
     * Epoch milliseconds, used to sort the rows and to pick each row's month header; 0 when absent
     * from the reply.
     */
    private long issueDate;
    private long returnDueDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccessionNo() {
        return accessionNo;
    }

    public void setAccessionNo(String accessionNo) {
        this.accessionNo = accessionNo;
    }

    public long getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(long issueDate) {
        this.issueDate = issueDate;
    }

    public long getReturnDueDate() {
        return returnDueDate;
    }

    public void setReturnDueDate(long returnDueDate) {
        this.returnDueDate = returnDueDate;
    }

    @Override
    public int layoutType() {
        // 2 marks a book row, while CurrentIssueHeaderVO returns 1 for month headers.
        return 2;
    }
}
