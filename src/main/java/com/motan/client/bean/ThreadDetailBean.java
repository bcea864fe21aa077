package com.motan.client.bean;

import com.google.gson.Gson;

/** One post of a thread, the target of a reply. */
public class ThreadDetailBean {

    private String pid;
    private String author;
    private String message;

    public String getPid() {
        return pid;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
