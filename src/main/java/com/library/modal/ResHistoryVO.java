package com.library.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * The answer of the reservation history, a reservation and a cancel: the student's reservations and the server's message
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResHistoryVO {

    /**
     * The result code and message are kept as the server's text; nothing in this class interprets
     * them.
     */
    private String code;
    private String msg;
    /**
     * Null when the answer carries no reservation list.
     */
    private List<ResHistoryDetailVO> resHistoryList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResHistoryDetailVO> getResHistoryList() {
        return resHistoryList;
    }

    public void setResHistoryList(List<ResHistoryDetailVO> resHistoryList) {
        this.resHistoryList = resHistoryList;
    }
}
