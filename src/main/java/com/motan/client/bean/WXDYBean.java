/*
 * Holds the WeChat reading entries bound from JSON. Unlike most beans here it has a setter, so
 * callers can replace the whole list.
 */
package com.motan.client.bean;

import com.google.gson.Gson;
import java.util.List;

/** The plaza's WeChat reading section. */
public class WXDYBean {

    private List<WeiXinDyItem> childs;

    public List<WeiXinDyItem> getChilds() {
        return childs;
    }

    public void setChilds(List<WeiXinDyItem> childs) {
        this.childs = childs;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
