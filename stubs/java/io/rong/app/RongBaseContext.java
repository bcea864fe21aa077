/*
 * Stand-in for the RongCloud IM SDK's io.rong.app.RongBaseContext, which cannot be had here.
 * It remembers whether a connection was asked for with a token, and holds the messages that arrive
 * for the connected user (receive stands for the IM server's push) with their unread count.
 */
package io.rong.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * IM connection state: connected after connect() with a non-empty token, until disconnect(), which
 * also drops the connection's messages.
 */
public class RongBaseContext {

    /** Told the unread count whenever it changes. */
    public interface UnreadListener {
        void onUnreadChanged(int count);
    }

    private static RongBaseContext instance = null;

    private boolean connected = false;

    private final List<String> messages = new ArrayList<String>();

    private int unread = 0;

    private UnreadListener unreadListener = null;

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

    public synchronized void disconnect() {
        connected = false;
        messages.clear();
        setUnread(0);
    }

    /** A message pushed to the connected user; none arrive while not connected. */
    public synchronized void receive(String message) {
        if (connected) {
            messages.add(message);
            setUnread(unread + 1);
        }
    }

    /** The conversation's messages, oldest first; reading them clears the unread count. */
    public synchronized List<String> readMessages() {
        setUnread(0);
        return new ArrayList<String>(messages);
    }

    /** Sets the listener (null for none) and tells it the current count. */
    public synchronized void setUnreadListener(UnreadListener listener) {
        unreadListener = listener;
        setUnread(unread);
    }

    private void setUnread(int count) {
        unread = count;
        if (unreadListener != null) {
            unreadListener.onUnreadChanged(count);
        }
    }
}
