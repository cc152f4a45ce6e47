package com.mail.model;

/** A staff member of a department that a message can go to. */
public class StaffListVO {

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

    // the same staff member, as chosen before and listed again
    @Override
    public boolean equals(Object o) {
        return o instanceof StaffListVO && ((StaffListVO) o).id == id;
    }

    @Override
    public int hashCode() {
        // The hash follows equals: it is built from id alone, folded from 64 to 32 bits.
        return (int) (id ^ (id >>> 32));
    }
}
