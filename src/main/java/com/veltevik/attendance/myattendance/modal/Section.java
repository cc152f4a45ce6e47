/*
 * One section of a class as read from JSON, used as an entry of ClassInfo's section list. It holds
 * an id, name and sequence number, and unknown JSON properties are ignored.
 */
package com.veltevik.attendance.myattendance.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Section {

    private long sectionId;
    private String sectionName;
    /**
     * This is the sequence number carried with the section as received.
     */
    private int seqNo;

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }
}
