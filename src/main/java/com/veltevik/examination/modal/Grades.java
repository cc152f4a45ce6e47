package com.veltevik.examination.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A grade of the school's grading scale, given in place of marks
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Grades {

    /**
     * Only an id and a name. Other JSON properties are dropped by ignoreUnknown.
     */
    private long id;

    private String name;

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
}
