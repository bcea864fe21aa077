package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.motan.client.bean.NoticeNumBean;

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

    /** Hands the server's notice counts to the person center (logged in only). */
    public void loadNotice(final Context context, final PersonCenterView personCenter) {
        new Thread(() -> {
            Api.Result result = Api.get(context, "api/notice", null);
            if (result.code == 0) {
                new Handler(Looper.getMainLooper()).post(() -> personCenter.refreshNotice(result.as(NoticeNumBean.class)));
            }
        }).start();
    }

    public void disconnect(Context context) {
        RongBaseContext.getInstance().disconnect();
        unreadCount = 0;
    }
}
