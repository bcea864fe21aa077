/*
 * Serves two shapes from one class. The tree constructor feeds SimpleExpandableListAdapter and
 * uses its group and child views. The list constructor gives the superclass empty data and answers
 * the ListAdapter calls from dataList. setPressedChild and getChildView share the pressed
 * position, while setData and getView share dataList.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Board adapter in two shapes. Built from group and child maps it is the board tree of an
 * ExpandableListView, with the tapped board highlighted. Built from a list of posts (PostsBean) or
 * sub-boards (HomeChildren) it is a flat list whose rows are maps with the bean under "" and
 * "isClick".
 */
public class ForumListAdapter extends SimpleExpandableListAdapter implements ListAdapter {

	private final Context context;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Both stay at -1 until setPressedChild runs, so no child matches and none is highlighted.
	 */
	private int pressedGroup = -1;
	private int pressedChild = -1;

	public ForumListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo, ExpandableListView listView) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		this.context = context;
	}

	/**
	 * Empty group and child data leave the tree side with no groups, so only the ListAdapter
	 * methods show rows for an adapter built this way.
	 */
	public ForumListAdapter(Context context, List<?> items) {
		super(context, Collections.<Map<String, String>>emptyList(), 0, new String[0], new int[0],
				Collections.<List<Map<String, String>>>emptyList(), 0, new String[0], new int[0]);
		this.context = context;
		setData(items);
	}

	/**
	 * Only records the position; the highlight appears once the list redraws, since nothing here
	 * notifies it.
	 */
	public void setPressedChild(int group, int child) {
		pressedGroup = group;
		pressedChild = child;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		// The else branch puts the selector back, so a child view passed in again as convertView
		// does not keep the highlight of another position.
		if (groupPosition == pressedGroup && childPosition == pressedChild) {
			view.setBackgroundColor(context.getResources().getColor(R.color.child_press_true));
		} else {
			view.setBackgroundResource(R.drawable.child_list_item_selector);
		}
		return view;
	}

	public void setData(List<?> items) {
		dataList = PostsListAdapter.rows(items, "", dataList);
		notifyDataSetChanged();
	}

	public Map<String, Object> getDataItem(int position) {
		return dataList.get(position);
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// Empty only when both shapes are: no groups and no flat rows, so a tree adapter with
		// groups is not reported empty.
		return getGroupCount() == 0 && dataList.isEmpty();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> row = dataList.get(position);
		Object item = row.get("");
		if (item instanceof HomeChildren) {
			TextView text = (TextView) convertView;
			if (text == null) {
				// Twelve density-independent pixels turned into pixels, e.g. 24 at density 2.0,
				// used on all four sides of a newly made row.
				int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
				text = new TextView(context);
				text.setTextSize(16);
				text.setPadding(padding, padding, padding, padding);
			}
			text.setText(((HomeChildren) item).getTitle());
			return text;
		}
		// Any row that is not a sub-board is read as a post and drawn by PostsListAdapter.postRow
		// with its isClick flag.
		return PostsListAdapter.postRow(context, convertView, (PostsBean) item, (Boolean) row.get("isClick"));
	}
}
