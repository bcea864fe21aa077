package com.motan.client.bean;

import com.google.gson.Gson;
import java.io.Serializable;

/** One thread type that a new thread can be filed under. */
public class PostThemeType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeName;
    private String typeId;

    public String getTypeName() {
        return typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
