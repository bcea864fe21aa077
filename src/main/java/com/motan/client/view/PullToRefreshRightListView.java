package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The focus page's post list: PullToRefreshPostsListView with a switchable pull-down and the
 * load-more names the focus page uses.
 */
public class PullToRefreshRightListView extends PullToRefreshPostsListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public PullToRefreshRightListView(Context context) {
		super(context);
	}

	public PullToRefreshRightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
		setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				listener.onLoadMore();
			}
		});
	}

	public void setPullEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	/** New rows arrived, so further pages may be loaded again. */
	public void onDataLoaded() {
		clearLoadOver();
	}
}
