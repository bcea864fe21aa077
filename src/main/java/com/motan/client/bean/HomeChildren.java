/*
 * Read-only node of the board tree, filled from JSON by field name and exposed through getters.
 * PostsDataBean carries sub-boards as JSON strings of this shape, so parsing each of those strings
 * yields one node. toString writes the node back as JSON.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** One node of the board tree shown when choosing where to post. */
public class HomeChildren {

    private String title;
    private String fid;
    private int node;
    private boolean hasChild;
    private String type;
    private String path;
    private String typeid;

    public String getTitle() {
        return title;
    }

    public String getFid() {
        return fid;
    }

    public int getNode() {
        return node;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getTypeid() {
        return typeid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
