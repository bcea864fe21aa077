package com.motan.client.bean;

import com.google.gson.Gson;
import java.util.List;

/** The list of adverts for one ad position. */
public class AdListBean {

    private List<AdBean> data;

    public List<AdBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
