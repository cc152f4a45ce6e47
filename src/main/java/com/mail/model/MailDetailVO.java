/*
 * Wraps the messages of one thread parsed from JSON; list stays null when the field is absent.
 */
package com.mail.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** The messages of one thread. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MailDetailVO {

    private ArrayList<MessageDetailVO> list;

    public ArrayList<MessageDetailVO> getList() {
        return list;
    }

    public void setList(ArrayList<MessageDetailVO> list) {
        this.list = list;
    }
}
