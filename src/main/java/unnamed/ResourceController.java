package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

/**
 * The community page's resource tab: the server's resources; a tap opens the resource's link in
 * the browser.
 */
public class ResourceController {

    static final String PATH = "api/resources";

    private PageHelper page = null;

    public void init(final Context context, ViewGroup root) {
        page = new PageHelper(context, root, PATH, "title", "summary");
        page.setItemListener(new PageHelper.ItemListener() {
            @Override
            public void onItemClick(JsonObject item) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PageHelper.text(item, "url"))));
            }
        });
    }

    public void refreshData() {
        page.load();
    }
}
