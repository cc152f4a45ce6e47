package com.veltevik.messaging.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** A student of a class section that a staff member can write to. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Student {

    private long id;
    private String firstName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    // the same student, as chosen before and listed again
    @Override
    public boolean equals(Object o) {
        // Equality uses the id only. The same student listed again with a different firstName
        // still counts as equal.
        return o instanceof Student && ((Student) o).id == id;
    }

    @Override
    public int hashCode() {
        // This is the same hash as Long.hashCode(id), so students equal by id share a hash.
        return (int) (id ^ (id >>> 32));
    }
}
