/*
 * Mutable form for a new thread. Callers set the subject, message, board id and thread type, then
 * read them back when sending. toString shows the whole form as JSON.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** A new thread to send: subject, message, board and thread type. */
public class PostThreadBean {

    private String subject;
    private String message;
    private String fid;
    /**
     * Takes a thread type id such as the one PostThemeType.getTypeId returns. It stays null unless
     * setTypeid is called.
     */
    private String typeid;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
