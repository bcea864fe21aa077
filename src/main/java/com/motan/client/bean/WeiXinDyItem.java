/*
 * Wraps each WeChat reading article in a static nested Content, matching a JSON object with a
 * content key. isRead is the only mutable field: callers change it with setIsRead, and toString
 * afterwards includes the new value. Both levels print as JSON.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** One WeChat reading entry. */
public class WeiXinDyItem {

    private Content content;

    public Content getContent() {
        return content;
    }

    /** The article: title, source address and whether it was read. */
    public static class Content {

        private String title;
        private String sourceurl;
        /**
         * Gson binds by field name, so the JSON key is isRead, not the getter name isIsRead.
         */
        private boolean isRead;

        public String getTitle() {
            return title;
        }

        public String getSourceurl() {
            return sourceurl;
        }

        public boolean isIsRead() {
            return isRead;
        }

        public void setIsRead(boolean isRead) {
            this.isRead = isRead;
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
