/*
 * Backs a ListView whose rows are plain TextViews holding each item's title, grey once its content
 * is marked read and black otherwise. The constructor makes this adapter the list's click
 * listener, so a tap saves a CacheBean keyed by the source URL, flags the content read, redraws
 * the rows and then opens that URL with a VIEW intent. setItems replaces the whole list and
 * redraws.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.bean.CacheBean;
import com.motan.client.bean.WeiXinDyItem;

import java.util.List;

/**
 * Rows of the plaza's WeChat reads (dy items), read ones in grey. A tap opens the article's
 * source in the browser and records it as read in CacheManager under its source URL, as type
 * "read_plaza" ("read" entries are threads, which the person center's track tab lists).
 */
public class WeiXinDyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;

    /**
     * May be null; getCount then reports zero rows, so getView and getItem are never asked for
     * one.
     */
    private List<WeiXinDyItem> items;

    public WeiXinDyAdapter(Context context, List<WeiXinDyItem> items, ListView listView) {
        this.context = context;
        this.items = items;
        listView.setOnItemClickListener(this);
    }

    public void setItems(List<WeiXinDyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is a TextView, so a recycled view can be cast and reused;
        // only text and colour are reset below.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // 12 dp in pixels: at a density of 2.0 this is 24 px of padding on each side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
        }
        WeiXinDyItem.Content content = items.get(position).getContent();
        row.setText(content.getTitle());
        row.setTextColor(content.isIsRead() ? Color.GRAY : Color.BLACK);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looking the item up through the parent's adapter keeps a position that counts header
        // rows pointing at the right item; a null result ends the tap with nothing saved or
        // opened.
        WeiXinDyItem item = (WeiXinDyItem) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        WeiXinDyItem.Content content = item.getContent();
        CacheBean cache = new CacheBean();
        cache.setCid(content.getSourceurl());
        cache.setJsonData(item.toString());
        cache.setCacheTime(String.valueOf(System.currentTimeMillis()));
        cache.setType("read_plaza");
        CacheManager.saveCache(context, cache);
        // The in-memory flag is set before notifyDataSetChanged so the row turns grey at once,
        // without reading the cache back.
        content.setIsRead(true);
        notifyDataSetChanged();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getSourceurl())));
    }
}
