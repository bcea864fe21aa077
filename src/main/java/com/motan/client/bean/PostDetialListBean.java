/*
 * One page of a thread as bound from JSON. Paging comes in PageInfo, the posts in order as
 * ForumMsgInfo, and the board path as plain strings. PageInfo keeps page numbers as strings, so
 * paging code must parse them. Everything is read-only and prints as JSON.
 */
package com.motan.client.bean;

import com.google.gson.Gson;
import java.util.List;

/** One page of a thread's posts, with paging and the board path. */
public class PostDetialListBean {

    private PageInfo pageinfo;
    private List<ForumMsgInfo> forummsginfo;
    private List<String> navigation;

    public PageInfo getPageinfo() {
        return pageinfo;
    }

    public List<ForumMsgInfo> getForummsginfo() {
        return forummsginfo;
    }

    public List<String> getNavigation() {
        return navigation;
    }

    /** One post (floor) of the thread. */
    public static class ForumMsgInfo {

        /**
         * pid has no getter, so it is filled only by binding and is visible only in toString
         * output.
         */
        private String pid;
        private String urls;
        private String author;
        private String message;
        private String dateline;
        /**
         * Floor number kept as text; callers that sort or jump by floor must parse it.
         */
        private String floor;

        public String getUrls() {
            return urls;
        }

        public String getAuthor() {
            return author;
        }

        public String getMessage() {
            return message;
        }

        public String getDateline() {
            return dateline;
        }

        public String getFloor() {
            return floor;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
