package com.motan.client.bean;

import com.google.gson.Gson;

/** One picture being uploaded: its local path and the progress text shown for it. */
public class AddPicItemBean {

    private String picPath;
    private String progress;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
