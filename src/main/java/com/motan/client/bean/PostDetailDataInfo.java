/*
 * Holds a board's thread types and implements Serializable so it can be written with Java
 * serialization. The list contents are PostThemeType, which is Serializable too, as it must be.
 */
package com.motan.client.bean;

import com.google.gson.Gson;
import java.io.Serializable;
import java.util.List;

/** Posting details for a board: its thread types. */
public class PostDetailDataInfo implements Serializable {

    /**
     * Explicit version id. Java serialization rejects stored data whose id differs from this one.
     */
    private static final long serialVersionUID = 1L;

    private List<PostThemeType> themetype;

    public List<PostThemeType> getThemetype() {
        return themetype;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
