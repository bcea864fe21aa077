package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
                SQLiteDatabase db = context.openOrCreateDatabase("motan_cache.db", Context.MODE_PRIVATE, null);
                try {
                    Cursor cursor = db.rawQuery("SELECT json FROM cache WHERE type = ? ORDER BY CAST(time AS INTEGER) DESC",
                            new String[] { "read" });
                    while (cursor.moveToNext()) {
                        items.add(JsonParser.parseString(cursor.getString(0)));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    // no table yet: nothing read
                }
                db.close();
                show(items);
            }
        };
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
