/*
 * Groups the plaza picture recommendations into three lists of ItemBean, each bound from the JSON
 * array with the same name. A list stays null when its key is missing. ItemBean is a static nested
 * class, so Gson can build it without an outer instance, and both levels print themselves as JSON.
 */
package com.motan.client.bean;

import com.google.gson.Gson;
import java.util.List;

/** The plaza's daily picture recommendations. */
public class MJTJBean {

    private List<ItemBean> jiong;
    private List<ItemBean> meng;
    private List<ItemBean> childs;

    public List<ItemBean> getJiong() {
        return jiong;
    }

    public List<ItemBean> getMeng() {
        return meng;
    }

    public List<ItemBean> getChilds() {
        return childs;
    }

    /** One picture recommendation. */
    public static class ItemBean {

        private String mark;
        private String id;
        private String title;
        private String imgUrl;

        public String getMark() {
            return mark;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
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
