/*
 * Serves a plain list of posts: setData turns the posts into row maps and redraws, and getView
 * hands each row's post and click flag to PostsListAdapter.postRow for its view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.motan.client.bean.PostsBean;
import com.motan.client.view.PullToRefreshRightListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the focus page's fifth category, which pages on in its list: each row is a map with the
 * PostsBean under "" and "isClick".
 */
public class ForumPagedAdapter extends BaseAdapter {

	private final Context context;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	public ForumPagedAdapter(Context context, PullToRefreshRightListView listView, List<PostsBean> posts) {
		this.context = context;
		setData(posts);
	}

	public void setData(List<PostsBean> posts) {
		// The current dataList is passed along with the posts, and the list that comes back
		// replaces it.
		dataList = PostsListAdapter.rows(posts, "", dataList);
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
		// Ids are positions, so a row's id changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> row = dataList.get(position);
		return PostsListAdapter.postRow(context, convertView, (PostsBean) row.get(""), (Boolean) row.get("isClick"));
	}
}
