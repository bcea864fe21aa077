/*
 * Keeps one shared instance and a static unread count. Connection state and disconnect go to the
 * RongBaseContext singleton. Notice counts are fetched on a new background thread and handed to
 * the person center on the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.motan.client.bean.NoticeNumBean;

import io.rong.app.RongBaseContext;

/** Front for the IM (chat) connection and its unread message count. */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();

    /**
     * Static and shared by the whole process. disconnect resets it to 0, and setUnreadCount
     * replaces it with no checks.
     */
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

    /** Hands the server's notice counts to the person center; zero counts when not logged in. */
    public void loadNotice(final Context context, final PersonCenterView personCenter) {
        new Thread(() -> {
            Api.Result result = Api.get(context, "api/notice", null);
            // Code 0 uses the server's counts and 16 uses an empty NoticeNumBean. Any other code
            // posts nothing, so the person center keeps its previous counts.
            if (result.code == 0 || result.code == 16) {
                NoticeNumBean counts = result.code == 0 ? result.as(NoticeNumBean.class) : new NoticeNumBean();
                new Handler(Looper.getMainLooper()).post(() -> personCenter.refreshNotice(counts));
            }
        }).start();
    }

    public void disconnect(Context context) {
        RongBaseContext.getInstance().disconnect();
        unreadCount = 0;
    }
}
