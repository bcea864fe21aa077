/*
 * Adapts a list of floor beans to list rows, keeping its own copy of the list. setData replaces
 * that copy, appendData extends it at the end and prependData at the front, and each one then
 * tells the list to redraw. getView reads the saved text size on every call and builds the row
 * from scratch: a grey info line four points smaller than the message, then the message rendered
 * from HTML.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motan.client.bean.PostDetialListBean.ForumMsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子楼层列表适配器: one row per floor (floor, author, time, content), in the saved text size.
 */
class PostListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The adapter owns this list; the constructor and the setters copy the caller's elements in,
	 * so later changes to the caller's list show only after another setData.
	 */
	private final List<ForumMsgInfo> floors = new ArrayList<ForumMsgInfo>();

	PostListAdapter(Context context, List<ForumMsgInfo> floors) {
		this.context = context;
		this.floors.addAll(floors);
	}

	void setData(List<ForumMsgInfo> floors) {
		this.floors.clear();
		this.floors.addAll(floors);
		notifyDataSetChanged();
	}

	void appendData(List<ForumMsgInfo> floors) {
		this.floors.addAll(floors);
		notifyDataSetChanged();
	}

	void prependData(List<ForumMsgInfo> floors) {
		// Inserting at index 0 keeps the new floors in their own order ahead of the existing ones,
		// and every existing row's position shifts by the number added.
		this.floors.addAll(0, floors);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return floors.size();
	}

	@Override
	public Object getItem(int position) {
		return floors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id changes for every row when prependData shifts them.
		return position;
	}

	/**
	 * "l" is small, "h" is big, "" and "m" are the middle size.
	 */
	private int textSize() {
		String size = AppPrefs.getTextSize(context);
		if ("l".equals(size)) {
			return 14;
		} else if ("h".equals(size)) {
			return 20;
		}
		// Any other value, null included, falls through to 16.
		return 16;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are built anew each time, so a text size change shows on the next redraw.
		ForumMsgInfo floor = floors.get(position);
		// For example, "h" gives a 20-point message and a 16-point info line.
		int size = textSize();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(16, 12, 16, 12);
		TextView info = new TextView(context);
		info.setTextColor(Color.GRAY);
		info.setTextSize(size - 4);
		info.setText(floor.getFloor() + "楼  " + floor.getAuthor() + "  " + floor.getDateline());
		row.addView(info);
		TextView message = new TextView(context);
		message.setTextColor(Color.BLACK);
		message.setTextSize(size);
		message.setText(Html.fromHtml(floor.getMessage()));
		row.addView(message);
		return row;
	}
}
