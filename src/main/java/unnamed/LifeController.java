/*
 * Builds a PageHelper list whose rows show each life item's title and dateline, and a tap opens
 * the detail screen for that item's id. init must run before refreshData, because page stays null
 * until then.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.motan.client.activity.DealsDetailActivity;

/**
 * The community page's life tab: the server's life (deals) items; a tap opens the item in
 * DealsDetailActivity.
 */
public class LifeController {

    static final String PATH = "api/life";

    private PageHelper page = null;

    public void init(final Context context, ViewGroup root) {
        page = new PageHelper(context, root, PATH, "title", "dateline");
        page.setItemListener(new PageHelper.ItemListener() {
            @Override
            public void onItemClick(JsonObject item) {
                Intent intent = new Intent(context, DealsDetailActivity.class);
                // The id is read through PageHelper.text, so an item with no id sends an empty
                // string rather than null.
                intent.putExtra("plazaId", PageHelper.text(item, "id"));
                context.startActivity(intent);
            }
        });
    }

    public void refreshData() {
        page.load();
    }
}
