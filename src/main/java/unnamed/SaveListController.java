package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;


/**
 * The person center's 收藏 page: the logged-in user's favourite threads; a tap opens the thread.
 */
public class SaveListController {

    static final String PATH = "api/user/favthreads";

    private PageHelper page = null;

    public void init(final Context context, RelativeLayout root) {
        page = new PageHelper(context, root, PATH, "subject", "dateline");
        page.setItemListener(item -> PageHelper.openThread(context, item));
    }

    public void loadData() {
        page.load();
    }
}
