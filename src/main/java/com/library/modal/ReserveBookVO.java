/*
 * A catalogue book that Jackson fills from JSON and Android can pass between screens inside a
 * Parcel, for example in a Bundle. writeToParcel and the Parcel constructor move the three strings
 * in the same order, and Android uses CREATOR to rebuild the object on the receiving side.
 */
package com.library.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A book found in the catalogue, handed on to its details screen
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReserveBookVO implements Parcelable {

    private String accNo;
    private String title;
    private String author;

    /**
     * Needed by Jackson, which builds the object first and then calls the setters.
     */
    public ReserveBookVO() {
    }

    protected ReserveBookVO(Parcel in) {
        // Must read in the same order that writeToParcel writes (accNo, title, author); changing
        // one side without the other swaps the fields.
        accNo = in.readString();
        title = in.readString();
        author = in.readString();
    }

    public static final Creator<ReserveBookVO> CREATOR = new Creator<ReserveBookVO>() {
        @Override
        public ReserveBookVO createFromParcel(Parcel in) {
            return new ReserveBookVO(in);
        }

        @Override
        public ReserveBookVO[] newArray(int size) {
            return new ReserveBookVO[size];
        }
    };

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accNo);
        dest.writeString(title);
        dest.writeString(author);
    }
}
