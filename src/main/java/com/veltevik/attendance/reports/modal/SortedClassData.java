/*
 * A class-and-section pair read from JSON, holding a combined display name and both ids; unknown
 * properties are ignored.
 */
package com.veltevik.attendance.reports.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SortedClassData {

    /**
     * The underscored name makes the setter setClass_section_name match the JSON property
     * class_section_name, so it cannot be camel-cased without changing the mapping.
     */
    private String class_section_name;
    private long classId;
    private long sectionId;

    public String getClass_section_name() {
        return class_section_name;
    }

    public void setClass_section_name(String class_section_name) {
        this.class_section_name = class_section_name;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }
}
