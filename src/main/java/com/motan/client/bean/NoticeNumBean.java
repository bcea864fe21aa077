package com.motan.client.bean;

import com.google.gson.Gson;

/** Counts of new notices: replies to my posts and private messages. */
public class NoticeNumBean {

    private int mypost;
    private int pm;

    public int getMypost() {
        return mypost;
    }

    public int getPm() {
        return pm;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
