/*
 * Binds one attachment's id, server location, display name and MIME type from JSON, skipping
 * unknown properties.
 */
package com.selrinix.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A file attached to an announcement, kept on the server under fileLoc
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementAttachment {

    private long id;
    private String fileLoc;
    private String displayName;
    /**
     * The media type exactly as the server sends it, for example application/pdf. Nothing in this
     * class checks or normalises it.
     */
    private String mimeType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileLoc() {
        return fileLoc;
    }

    public void setFileLoc(String fileLoc) {
        this.fileLoc = fileLoc;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
