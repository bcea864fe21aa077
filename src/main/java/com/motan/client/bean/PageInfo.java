package com.motan.client.bean;

import com.google.gson.Gson;

/** Paging of a list: current page and page count. */
public class PageInfo {

    private String nowPage;
    private String totalPage;

    public String getNowPage() {
        return nowPage;
    }

    public String getTotalPage() {
        return totalPage;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
