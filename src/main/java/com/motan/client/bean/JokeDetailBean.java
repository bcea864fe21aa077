/*
 * Read-only joke record bound from JSON through its private fields. Getters expose its id, title
 * and content, and toString re-serializes the whole record with Gson.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** One joke. */
public class JokeDetailBean {

    private String id;
    private String content;
    private String title;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
