/*
 * Wraps the favourites list read from JSON. getData returns null when the payload had no data
 * field.
 */
package com.motan.client.bean;

import com.google.gson.Gson;
import java.util.List;

/** The user's favourite boards. */
public class FavDataBean {

    private List<FavsBean> data;

    public List<FavsBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
