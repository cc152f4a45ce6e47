package com.cyteRo.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Holidays {

    private long id;
    private String name;
    private long typeId;
    private long fromDate;
    private long toDate;
    private String description;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
