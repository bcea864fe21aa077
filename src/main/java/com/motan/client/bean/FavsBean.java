package com.motan.client.bean;

import com.google.gson.Gson;

/** One favourite: the board id and the favourite's own id. */
public class FavsBean {

    private String fid;
    private String favid;

    public String getFid() {
        return fid;
    }

    public String getFavid() {
        return favid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
