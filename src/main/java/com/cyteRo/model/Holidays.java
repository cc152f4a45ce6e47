/*
 * Jackson-mapped holiday or calendar entry. It holds a name, type and description, plus a from/to
 * range stored both as numbers and as the string fields DATE and TODATE. viewType and headerName
 * let the same class serve as either an entry row or a month header row in a list. Unknown JSON
 * fields are skipped.
 */
package com.cyteRo.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Holidays {

    private long id;
    private String name;
    private long typeId;
    /**
     * The numeric from and to values are separate from the DATE and TODATE strings. No method here
     * converts between the two forms, so each must be set on its own.
     */
    private long fromDate;
    private long toDate;
    private String description;
    private String DATE;
    private String TODATE;
    /**
     * Defaults to 0 when never set, so an entry is not marked as a header unless setViewType(1) is
     * called.
     */
    private int viewType;
    private String headerName;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public long getTypeId() {
        return typeId;
    }

    public long getFromDate() {
        return fromDate;
    }

    // the server's "date" of the entry, kept as fromDate
    public long getDate() {
        return fromDate;
    }

    public long getToDate() {
        return toDate;
    }

    public String getDescription() {
        return description;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getTODATE() {
        return TODATE;
    }

    public void setTODATE(String TODATE) {
        this.TODATE = TODATE;
    }

    // 1 for a month header row
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}
