/*
 * Read-only details of one plaza entry, bound from JSON by field name. Every field is a String,
 * the times and the lat/lng pair included. A key missing from the JSON leaves its getter returning
 * null.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** One plaza (deals/life) entry with its details. */
public class PlazaContentBean {

    private String id;
    private String title;
    private String dateline;
    private String deputytitle;
    private String content;
    private String starttime;
    private String endtime;
    private String addr;
    private String author;
    private String phone;
    /**
     * lat and lng must be parsed before any numeric use, for example with
     * Double.parseDouble("31.2"). A missing value comes back as null, and parsing null throws
     * NullPointerException.
     */
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDateline() {
        return dateline;
    }

    public String getDeputytitle() {
        return deputytitle;
    }

    public String getContent() {
        return content;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getAddr() {
        return addr;
    }

    public String getAuthor() {
        return author;
    }

    public String getPhone() {
        return phone;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
