/*
 * Builds its views once in the constructor and fills them through a main-looper handler. load asks
 * Api for the path's list, and show posts an array already at hand; both results go to that same
 * handler. The handler turns code 4 into rows and the other codes into status text, then
 * re-enables the status line so a tap retries. items and rows stay index-aligned, so a tapped
 * row's position leads back to its JSON object for the listener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5358.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One server list on a page: a status line (loading, empty, failed; tap to retry) above a
 * ListView of two-line rows, both added to the page's root view. The server's data is a JSON
 * array of objects; each row shows two of their fields.
 */
public class PageHelper {

    /** Told which item was tapped. */
    public interface ItemListener {
        void onItemClick(JsonObject item);
    }

    private final Context context;
    private final String path;
    private final String titleKey;
    private final String infoKey;
    private final TextView statusText;
    private final ListView listView;
    /**
     * Entry i is the JSON object behind row i, so both lists are cleared and filled together in
     * showItems.
     */
    private final List<JsonObject> items = new ArrayList<JsonObject>();
    /**
     * The adapter's backing list. Each map holds the keys "title" and "info" that the adapter's
     * from array names.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private final SimpleAdapter adapter;
    private ItemListener itemListener = null;

    /**
     * Bound to the main looper, so the views are changed on the main thread whatever thread sends
     * the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    showItems((JsonElement) msg.obj);
                    break;
                case 5:
                    statusText.setText(R.string.no_data_and_click);
                    break;
                case 7:
                    statusText.setText((String) msg.obj);
                    break;
                case 2:
                    statusText.setText(R.string.load_error_tv);
                    break;
                default:
                    break;
            }
            // Every outcome, unknown codes included, re-enables the status line that load
            // disabled, so a tap can retry. On success, showItems has already hidden the line.
            statusText.setEnabled(true);
        }
    };

    public PageHelper(Context context, ViewGroup root, String path, String titleKey, String infoKey) {
        this.context = context;
        this.path = path;
        this.titleKey = titleKey;
        this.infoKey = infoKey;

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        statusText = new TextView(context);
        // 16 density-independent pixels turned into pixels. For example, at density 2.0 the
        // padding is 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        statusText.setPadding(pad, pad, pad, pad);
        statusText.setGravity(Gravity.CENTER);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        container.addView(statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        // Maps each row's "title" and "info" values onto the two text views of the platform's
        // two-line item layout.
        adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly because this list view has no header rows.
                if (itemListener != null) {
                    itemListener.onItemClick(items.get(position));
                }
            }
        });
        container.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The container fills root, and inside it the list takes the space below the status line.
        root.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /** Reads the list again from the server; posts 4 (data array), 5 (empty), 7 (refusal) or 2. */
    public void load() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.load_ing);
        // Disabled while a request is in flight, so tapping the status line cannot start a second
        // load until the handler answers.
        statusText.setEnabled(false);
        // The converter gives null for a missing, non-array or empty data field, which is the
        // empty case. A non-empty array passes through and is what showItems later receives.
        Api.load(context, path, null, handler, false, 7, 5,
                r -> r.data == null || !r.data.isJsonArray() || r.data.getAsJsonArray().size() == 0 ? null : r.data);
    }

    /** Shows a list already at hand (a JSON array of objects) as load shows the server's. */
    public void show(JsonArray data) {
        // Goes through the same handler as load, so an empty array shows the empty text and
        // enables the status line, and a tap on it then runs load for the server's list.
        handler.obtainMessage(data.size() == 0 ? 5 : 4, data).sendToTarget();
    }

    private void showItems(JsonElement data) {
        items.clear();
        rows.clear();
        // Each element must be a JSON object, since Gson's getAsJsonObject throws on any other
        // kind.
        for (JsonElement element : data.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            items.add(item);
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", text(item, titleKey));
            row.put("info", text(item, infoKey));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        statusText.setVisibility(View.GONE);
    }

    /** The item's field as text, "" when it is missing. */
    static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        // Primitives come back as text, so a number such as 12 gives "12". An absent key and JSON
        // null both give "".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Opens the item's thread ("tid", "subject", "forumname") in the thread screen. */
    static void openThread(Context context, JsonObject item) {
        Intent intent = new Intent(context, ThreadDetailActivity.class);
        intent.putExtra("tid", text(item, "tid"));
        intent.putExtra("titleName", text(item, "subject"));
        intent.putExtra("plateName", text(item, "forumname"));
        context.startActivity(intent);
    }
}
