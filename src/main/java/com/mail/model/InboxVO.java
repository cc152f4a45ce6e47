/*
 * Holds one inbox thread, parsed from JSON with unknown fields dropped, and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the same five
 * fields in the same order. Equality and hash use only id.
 */
package com.mail.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** One thread of the inbox: its latest message to the user. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InboxVO implements Parcelable {

    private long id;
    private long detailID;
    private String name;
    private String subject;
    private long time;

    public InboxVO() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, detailID, name, subject, time. Changing
     * the order on one side only scrambles the values.
     */
    protected InboxVO(Parcel in) {
        id = in.readLong();
        detailID = in.readLong();
        name = in.readString();
        subject = in.readString();
        time = in.readLong();
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<InboxVO> CREATOR = new Creator<InboxVO>() {
        @Override
        public InboxVO createFromParcel(Parcel in) {
            return new InboxVO(in);
        }

        @Override
        public InboxVO[] newArray(int size) {
            return new InboxVO[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDetailID() {
        return detailID;
    }

    public void setDetailID(long detailID) {
        this.detailID = detailID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // the same thread, whichever page it came on
    @Override
    public boolean equals(Object o) {
        // Only id counts, so two copies of a thread with different subject or time are equal.
        return o instanceof InboxVO && ((InboxVO) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, which keeps it consistent
        // with equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(detailID);
        dest.writeString(name);
        dest.writeString(subject);
        dest.writeLong(time);
    }
}
