/*
 * Mutable holder for one cached JSON payload. Every field has a setter, so callers fill it before
 * storing and read it back afterwards. toString re-encodes the bean itself as JSON, which nests
 * jsonData inside as an escaped string.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** One cached entry: id, JSON text, time saved (millis) and type. */
public class CacheBean {

    private String cid;
    private String jsonData;
    /**
     * Kept as a String, so comparing two save times needs Long.parseLong first. Comparing the
     * strings directly orders them correctly only when both have the same digit count; "999" sorts
     * after "1000".
     */
    private String cacheTime;
    private String type;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
