package com.motan.client.bean;

import com.google.gson.Gson;
import java.util.List;
import java.util.Map;

/** Board groups and, per group, its boards as maps ("fid", "title", "todayposts"). */
public class CatAndForumList {

    private List<Map<String, String>> group;
    private List<List<Map<String, String>>> childs;

    public List<Map<String, String>> getGroup() {
        return group;
    }

    public List<List<Map<String, String>>> getChilds() {
        return childs;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
