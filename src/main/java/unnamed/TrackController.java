package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/**
 * The person center's 追踪 page: the threads read in this app, newest first (the "read" entries the
 * lists write to CacheManager's table); a tap opens the thread.
 */
public class TrackController {

    private PageHelper page = null;

    public void init(final Context context, RelativeLayout root) {
        page = new PageHelper(context, root, null, "subject", "author") {
            @Override
            public void load() {
                JsonArray items = new JsonArray();
                for (String json : CacheManager.getCachedJson(context, "read")) {
                    items.add(JsonParser.parseString(json));
                }
                show(items);
            }
        };
        page.setItemListener(item -> PageHelper.openThread(context, item));
    }

    public void loadData() {
        page.load();
    }
}
