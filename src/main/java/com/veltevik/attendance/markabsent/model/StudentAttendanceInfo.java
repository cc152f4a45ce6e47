/*
 * Holds one student's details plus a checked flag and lets them travel in a Parcel. writeToParcel
 * writes the eight fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Jackson fills the same fields through the setters and
 * ignores JSON properties the class lacks.
 */
package com.veltevik.attendance.markabsent.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

// A student found by the search, handed between the search and the absentees screens
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentAttendanceInfo implements Parcelable {

    private long id;
    private String name;
    private String admNo;
    private String imageUrl;
    private String className;
    private String sectionName;
    private long classId;
    /**
     * This is selection state carried along with the student; it is sent as one byte, 1 for true.
     */
    private boolean checked;

    /**
     * Jackson needs this empty constructor because it creates the object first and then calls the
     * setters. Declaring the Parcel constructor removes the implicit default one.
     */
    public StudentAttendanceInfo() {
    }

    /**
     * The reads must match writeToParcel field for field and type for type. Adding a field means
     * adding it at the same place in both methods, or every later value is read from the wrong
     * bytes.
     */
    protected StudentAttendanceInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        admNo = in.readString();
        imageUrl = in.readString();
        className = in.readString();
        sectionName = in.readString();
        classId = in.readLong();
        checked = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays when
     * unparcelling, so it must stay public, static and named so.
     */
    public static final Creator<StudentAttendanceInfo> CREATOR = new Creator<StudentAttendanceInfo>() {
        @Override
        public StudentAttendanceInfo createFromParcel(Parcel in) {
            return new StudentAttendanceInfo(in);
        }

        @Override
        public StudentAttendanceInfo[] newArray(int size) {
            return new StudentAttendanceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(admNo);
        dest.writeString(imageUrl);
        dest.writeString(className);
        dest.writeString(sectionName);
        dest.writeLong(classId);
        // checked is written as a byte, and the constructor turns it back into a boolean with !=
        // 0.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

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

    public String getAdmNo() {
        return admNo;
    }

    public void setAdmNo(String admNo) {
        this.admNo = admNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
