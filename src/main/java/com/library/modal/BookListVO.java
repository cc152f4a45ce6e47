package com.library.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The answer of a catalogue search: the books found
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookListVO {

    /**
     * Null when the answer lacks list; ReserveBookAdapter.refreshData then shows an empty list.
     */
    private ArrayList<ReserveBookVO> list;

    public ArrayList<ReserveBookVO> getList() {
        return list;
    }

    public void setList(ArrayList<ReserveBookVO> list) {
        this.list = list;
    }
}
