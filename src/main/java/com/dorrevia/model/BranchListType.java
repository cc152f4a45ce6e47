/*
 * One entry of an admin's branch list, bound from JSON with unknown keys skipped; the id is a
 * primitive long, so a missing id reads as 0.
 */
package com.dorrevia.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchListType {

    private long id;
    private String name;
    private Boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // null until the admin ticks or unticks the branch
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
