package com.mail.model;

/** A department of the school that a message can go to. */
public class DeptListVO {

    /**
     * There is no equals here, so list and set lookups match only the very same object.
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
