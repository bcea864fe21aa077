/*
 * Daily joke section bound from JSON: an id at the top level and a nested Mrbx object that holds
 * the joke's own id and content. Mrbx is static, so Gson can create it on its own, and toString at
 * either level outputs JSON.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/** The plaza's daily joke section. */
public class MRBXBean {

    private String id;
    private Mrbx mrbx;

    public String getId() {
        return id;
    }

    public Mrbx getMrbx() {
        return mrbx;
    }

    /** The joke itself. */
    public static class Mrbx {

        private String id;
        private String content;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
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
