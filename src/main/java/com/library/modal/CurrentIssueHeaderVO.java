package com.library.modal;

import com.library.Issue.CurrentIssuedItemVO;

/**
 * A header row of the current issues: the month the books below it were issued in
 */
public class CurrentIssueHeaderVO implements CurrentIssuedItemVO {

    private String title;

    /**
     * The month text, e.g. "March 2024".
     */
    public CurrentIssueHeaderVO(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 1 marks a header row; book rows return 2.
     */
    @Override
    public int layoutType() {
        return 1;
    }
}
