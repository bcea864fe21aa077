package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The person center's 消息 page: the logged-in user's messages, each with its sender.
 */
public class MessageController {

    static final String PATH = "api/user/messages";

    private final PageHelper page;

    public MessageController(Context context, RelativeLayout root) {
        page = new PageHelper(context, root, PATH, "message", "author");
    }

    public void loadData() {
        page.load();
    }
}
