package unnamed;

import android.content.Context;

import io.rong.app.RongBaseContext;

/** Front for the IM (chat) connection and its unread message count. */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();

    private static int unreadCount = 0;

    public static MessageManager getInstance() {
        return instance;
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void setUnreadCount(int count) {
        unreadCount = count;
    }

    public boolean isConnected() {
        return RongBaseContext.getInstance().isConnected();
    }

    public void disconnect(Context context) {
        RongBaseContext.getInstance().disconnect();
        unreadCount = 0;
    }
}
