package com.library.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * The answer of the reservation history, a reservation and a cancel: the student's reservations
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResHistoryVO {

    private String code;
    private List<ResHistoryDetailVO> resHistoryList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ResHistoryDetailVO> getResHistoryList() {
        return resHistoryList;
    }

    public void setResHistoryList(List<ResHistoryDetailVO> resHistoryList) {
        this.resHistoryList = resHistoryList;
    }
}
