package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;

/**
 * The person center's 追踪 page: notices about the logged-in user's threads (new replies); a tap
 * opens the thread.
 */
public class TrackController {

    static final String PATH = "api/notice";

    private PageHelper page = null;

    public void init(final Context context, RelativeLayout root) {
        page = new PageHelper(context, root, PATH, "subject", "message");
        page.setItemListener(new PageHelper.ItemListener() {
            @Override
            public void onItemClick(JsonObject item) {
                PageHelper.openThread(context, item);
            }
        });
    }

    public void loadData() {
        page.load();
    }
}
