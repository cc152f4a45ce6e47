/*
 * Binds a driver's first name, photo address and contact list from JSON, skipping unknown
 * properties. The decoded photo is set separately and is never read from or written to JSON.
 */
package com.renvanix.model;

import android.graphics.Bitmap;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The driver of the bus; image is the downloaded photo of imageUrl, kept out of the stored child.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Driver {
    private String firstName;
    private String imageUrl;
    private transient Bitmap image;
    private List<DriverContactDetails> contacts;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonIgnore
    public Bitmap getImage() {
        return image;
    }

    @JsonIgnore
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public List<DriverContactDetails> getContacts() {
        return contacts;
    }

    public void setContacts(List<DriverContactDetails> contacts) {
        this.contacts = contacts;
    }
}
