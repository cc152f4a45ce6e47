/*
 * Binds an announcement's subject, text, creation and validity dates, and attached files from
 * JSON, skipping unknown properties. The three dates go through Jackson's own Date handling, so
 * the answer must send them in a form Jackson accepts, such as epoch milliseconds. Each attachment
 * is bound as an AnnouncementAttachment.
 */
package com.selrinix.model;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An announcement for the class of a child (or for a staff member), with its attachments
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Announcements {

    private String subject;
    private Date createdOn;
    /**
     * validFrom and validTo mark the period the announcement covers. Either one is null when the
     * answer omits it.
     */
    private Date validFrom;
    private Date validTo;
    private String description;
    /**
     * Null when the property is missing and empty when the JSON sends an empty array, so a caller
     * iterating it must handle both.
     */
    private List<AnnouncementAttachment> announcementFiles;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<AnnouncementAttachment> getAnnouncementFiles() {
        return announcementFiles;
    }

    public void setAnnouncementFiles(List<AnnouncementAttachment> announcementFiles) {
        this.announcementFiles = announcementFiles;
    }
}
