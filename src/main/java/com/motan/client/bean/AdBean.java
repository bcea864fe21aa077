/*
 * Data holder for one advert read from JSON. It has getters but no setters or constructor, so its
 * fields are filled only by reflection, as Gson does. toString serializes every field back to JSON
 * and builds a new Gson on each call.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** One advert: its title, type ("2" thread, "7" board, else web page), target and image. */
public class AdBean {

    private String adID;
    private String adTitle;
    private String adType;
    private String tid;
    private String fid;
    private String webUrl;
    private String imgUrl;

    public String getAdID() {
        return adID;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdType() {
        return adType;
    }

    public String getTid() {
        return tid;
    }

    public String getFid() {
        return fid;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
