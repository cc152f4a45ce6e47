/*
 * Describes a class read from JSON: its id, name, sequence number and the sections belonging to
 * it. JSON properties without a matching setter are ignored.
 */
package com.veltevik.attendance.myattendance.modal;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassInfo {

    private long classId;
    private String className;
    private int seqNo;
    /**
     * Jackson leaves this null when the JSON has no section list, so check it before iterating.
     */
    private List<Section> sectionList;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }
}
