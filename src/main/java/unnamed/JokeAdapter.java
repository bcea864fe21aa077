/*
 * Builds each row once as a vertical layout with a bold title view and a body view, then on reuse
 * only refills their text from the joke at that position. The list is used as given, so its size
 * and order decide the rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/**
 * Rows of the joke list: each joke's title above its text.
 */
public class JokeAdapter extends BaseAdapter {

    private final Context context;

    private final List<JokeDetailBean> jokes;

    public JokeAdapter(Context context, List<JokeDetailBean> jokes) {
        this.context = context;
        this.jokes = jokes;
    }

    @Override
    public int getCount() {
        return jokes.size();
    }

    @Override
    public Object getItem(int position) {
        return jokes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Twelve density-independent pixels of padding, e.g. 36 pixels at density 3.0.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(context);
            title.setTextSize(16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(title);
            TextView text = new TextView(context);
            text.setTextSize(15);
            row.addView(text);
        }
        // The children are read back by index, so the title must stay the first view added and the
        // body the second; the body's HTML markup is rendered through Html.fromHtml.
        JokeDetailBean joke = jokes.get(position);
        ((TextView) row.getChildAt(0)).setText(joke.getTitle());
        ((TextView) row.getChildAt(1)).setText(Html.fromHtml(joke.getContent()));
        return row;
    }
}
