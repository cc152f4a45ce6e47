/*
 * Holds one subject taught in a class section; Jackson fills it, and it is carried across screens
 * as a Parcelable. writeToParcel writes the nine fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order with the same types.
 */
package com.veltevik.examination.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A subject the staff member teaches in a class section; handed between the examination screens in a Bundle
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeacherSubject implements Parcelable {

    private long classId;
    private String className;
    /**
     * The class and section sequence numbers are carried alongside their names.
     */
    private int classSeqNo;
    private long sectionId;
    private String sectionName;
    private int sectionSeqNo;
    private long subjectId;
    private String subjectName;
    /**
     * This is kept as the raw string received.
     */
    private String subjectType;

    /**
     * Jackson needs this empty constructor because it creates the object first and then calls the
     * setters. Declaring the Parcel constructor removes the implicit default one.
     */
    public TeacherSubject() {
    }

    /**
     * The reads mirror writeToParcel exactly: long, String and int for the class, the same for the
     * section, then a long and two Strings for the subject. Swapping any two shifts every later
     * read.
     */
    protected TeacherSubject(Parcel in) {
        classId = in.readLong();
        className = in.readString();
        classSeqNo = in.readInt();
        sectionId = in.readLong();
        sectionName = in.readString();
        sectionSeqNo = in.readInt();
        subjectId = in.readLong();
        subjectName = in.readString();
        subjectType = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, so renaming or
     * removing it breaks reading the object back.
     */
    public static final Creator<TeacherSubject> CREATOR = new Creator<TeacherSubject>() {
        @Override
        public TeacherSubject createFromParcel(Parcel in) {
            return new TeacherSubject(in);
        }

        @Override
        public TeacherSubject[] newArray(int size) {
            return new TeacherSubject[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(classId);
        dest.writeString(className);
        dest.writeInt(classSeqNo);
        dest.writeLong(sectionId);
        dest.writeString(sectionName);
        dest.writeInt(sectionSeqNo);
        dest.writeLong(subjectId);
        dest.writeString(subjectName);
        dest.writeString(subjectType);
    }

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

    public int getClassSeqNo() {
        return classSeqNo;
    }

    public void setClassSeqNo(int classSeqNo) {
        this.classSeqNo = classSeqNo;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSectionSeqNo() {
        return sectionSeqNo;
    }

    public void setSectionSeqNo(int sectionSeqNo) {
        this.sectionSeqNo = sectionSeqNo;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }
}
