/*
 * Read-only row of a thread list, filled from JSON by field name. Even replies is kept as a
 * String, so code that sorts or sums reply counts must parse it first.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** One thread in a thread list. */
public class PostsBean {

    private String tid;
    private String subject;
    private String author;
    private String replies;
    private String fid;

    public String getTid() {
        return tid;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getReplies() {
        return replies;
    }

    public String getFid() {
        return fid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
