/*
 * Wraps the list of Marks read from a JSON property whose name differs from the field's.
 */
package com.obmerel.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentMarks {

    /**
     * Binds the JSON key "studentMarks" to this field, so the field name annualMarksList is never
     * used as a JSON key.
     */
    @JsonProperty("studentMarks")
    private List<Marks> annualMarksList;

    public List<Marks> getAnnualMarksList() {
        return annualMarksList;
    }

    public void setAnnualMarksList(List<Marks> annualMarksList) {
        this.annualMarksList = annualMarksList;
    }
}
