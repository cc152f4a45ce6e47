/*
 * Wraps one book's details under the JSON key list, which here is a single object rather than an
 * array; unknown keys are skipped.
 */
package com.library.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The answer of a book's details
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookDetailVO {

    private ReserveBookDetailVO list;

    public ReserveBookDetailVO getList() {
        return list;
    }

    public void setList(ReserveBookDetailVO list) {
        this.list = list;
    }
}
