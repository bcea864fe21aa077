package com.motan.client.bean;

import com.google.gson.Gson;
import java.util.List;

/** One page of a thread list, with the board's thread types and sub-boards (each a HomeChildren JSON string). */
public class PostsDataBean {

    private List<PostsBean> forumlist;
    private PageInfo pageinfo;
    private List<ThreadType> threadtypes;
    private List<String> subforumlist;

    public List<PostsBean> getForumlist() {
        return forumlist;
    }

    public PageInfo getPageinfo() {
        return pageinfo;
    }

    public List<ThreadType> getThreadtypes() {
        return threadtypes;
    }

    public List<String> getSubforumlist() {
        return subforumlist;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
