/*
 * Wraps each PostsBean in a row map so the list can remember which threads were read. rows builds
 * the maps and carries each "isClick" flag over from the previous rows when an item with the same
 * string form comes back. postRow draws one row, reusing a convertView's two text views. setData
 * replaces the rows and addData appends to them, while getData returns the live list, so changes
 * to its maps show on the next redraw.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rows of a board's thread list: each row is a map with the PostsBean under "pb" and "isClick". */
public class PostsListAdapter extends BaseAdapter {

	private final Context context;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	public PostsListAdapter(Context context, List<PostsBean> posts) {
		this.context = context;
		setData(posts);
	}

	public void setData(List<PostsBean> posts) {
		// Passing the current rows as previous keeps the read flag of every thread that appears
		// again after a reload.
		data = rows(posts, "pb", data);
		notifyDataSetChanged();
	}

	public void addData(List<PostsBean> posts) {
		// Flags from rows already shown carry over to new rows holding an equal item, for example
		// a thread that moved onto the next page.
		data.addAll(rows(posts, "pb", data));
		notifyDataSetChanged();
	}

	public Map<String, Object> getItemData(int position) {
		return data.get(position);
	}

	public List<Map<String, Object>> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> row = data.get(position);
		return postRow(context, convertView, (PostsBean) row.get("pb"), (Boolean) row.get("isClick"));
	}

	/**
	 * Wraps each item in a row map under key, with "isClick" false, or kept from the previous row
	 * holding an equal item.
	 */
	static List<Map<String, Object>> rows(List<?> items, String key, List<Map<String, Object>> previous) {
		Map<String, Object> clicked = new HashMap<String, Object>();
		for (Map<String, Object> row : previous) {
			// Keys are String.valueOf(item), so matching depends on the item's string form; when
			// two previous rows share a string, the later one's flag wins.
			clicked.put(String.valueOf(row.get(key)), row.get("isClick"));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object item : items) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put(key, item);
			// Boolean.TRUE.equals turns a missing or null flag into false.
			row.put("isClick", Boolean.TRUE.equals(clicked.get(String.valueOf(item))));
			rows.add(row);
		}
		return rows;
	}

	/** A thread row: the subject (id post_title, greyed once read) over author and reply count. */
	static View postRow(Context context, View convertView, PostsBean post, boolean clicked) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// 10 dp converted to pixels, for example 20 px at density 2.
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			TextView title = new TextView(context);
			title.setId(R.id.post_title);
			title.setTextSize(16);
			row.addView(title);
			row.addView(new TextView(context));
			// The title's default colours go into the tag, so a reused row that was greyed can
			// return to them.
			row.setTag(title.getTextColors());
		}
		// Children are found by position, the title at 0 and the author line at 1, which is the
		// order they were added in.
		TextView title = (TextView) row.getChildAt(0);
		title.setText(post.getSubject());
		if (clicked) {
			title.setTextColor(context.getResources().getColor(R.color.post_title_click));
		} else {
			title.setTextColor((ColorStateList) row.getTag());
		}
		((TextView) row.getChildAt(1)).setText(post.getAuthor() + "  回复 " + post.getReplies());
		return row;
	}
}
