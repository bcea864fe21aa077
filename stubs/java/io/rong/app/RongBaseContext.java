/*
 * Stand-in for the RongCloud IM SDK's io.rong.app.RongBaseContext, which cannot be had here.
 * It only remembers whether a connection was asked for with a token.
 */
package io.rong.app;

import android.app.Activity;

/**
 * IM connection state: connected after connect() with a non-empty token, until disconnect().
 */
public class RongBaseContext {

    private static RongBaseContext instance = null;

    private boolean connected = false;

    public static synchronized RongBaseContext getInstance() {
        if (instance == null) {
            instance = new RongBaseContext();
        }
        return instance;
    }

    public void connect(Activity activity, String ryToken) {
        connected = ryToken != null && ryToken.length() > 0;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
