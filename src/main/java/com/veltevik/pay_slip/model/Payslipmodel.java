/*
 * Jackson bean for one pay-slip period, a year or a month: an id, a display name and a default
 * flag. Unknown JSON fields are skipped when reading.
 */
package com.veltevik.pay_slip.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A year or a month for which pay slips can be had
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Payslipmodel {

    private long id;

    private String name;

    private boolean isdefault;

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

    /**
     * Named getIsdefault, so the bean property is isdefault.
     */
    public boolean getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }
}
