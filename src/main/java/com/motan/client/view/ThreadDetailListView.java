package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.bean.PostDetialListBean.ForumMsgInfo;

/**
 * 帖子楼层列表: a ListView with its own "previous page" header and page footer that asks its
 * ScrollCallback for the page before the first shown and the page after the last shown.
 */
public class ThreadDetailListView extends ListView implements AbsListView.OnScrollListener {

	/** A whole page replaces the list (first load, order switch, page jump). */
	public static final int PAGING_PAGE = 0;
	/** The next page is appended. */
	public static final int PAGING_NEXT = 1;
	/** The previous page is put in front. */
	public static final int PAGING_PREVIOUS = 2;

	/** Asks for pages next to the ones shown. */
	public interface ScrollCallback {
		void onLoadNextPage(String page);

		void onLoadPreviousPage(String page);
	}

	/** Told when a floor row is tapped. */
	public interface ItemCallback {
		void onItemClick(ForumMsgInfo floor);
	}

	private OnScrollListener scrollListener;
	private ScrollCallback scrollCallback;
	private ItemCallback itemCallback;
	private TextView headerText;
	private TextView footerText;
	private int firstPage = 0;
	private int lastPage = 0;
	private int totalPage = 0;
	private int pagingState = PAGING_PAGE;
	private boolean paging = false;

	public ThreadDetailListView(Context context) {
		super(context);
		init(context);
	}

	public ThreadDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The own header is row 0, so the presenter's two headers are rows 1 and 2.
		LinearLayout header = new LinearLayout(context);
		headerText = createText(context);
		headerText.setText("正在加载上一页…");
		headerText.setVisibility(View.GONE);
		header.addView(headerText);
		addHeaderView(header);
		footerText = createText(context);
		addFooterView(footerText);
		super.setOnScrollListener(this);
	}

	/** The list stays its own scroll listener and hands the events on. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	private TextView createText(Context context) {
		TextView text = new TextView(context);
		text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		text.setGravity(Gravity.CENTER);
		text.setPadding(10, 20, 10, 20);
		return text;
	}

	public void setScrollCallback(ScrollCallback callback) {
		this.scrollCallback = callback;
	}

	public void setItemCallback(ItemCallback callback) {
		this.itemCallback = callback;
	}

	public void setThreadAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}

	/**
	 * Records a loaded page: it becomes the whole range, its new end or its new start, by the
	 * paging state, and ends the paging.
	 */
	public void setPageInfo(String nowPage, String total) {
		int page = Integer.parseInt(nowPage);
		// An empty total is a thread with only one page.
		totalPage = "".equals(total) ? 1 : Integer.parseInt(total);
		if (pagingState == PAGING_NEXT) {
			lastPage = page;
		} else if (pagingState == PAGING_PREVIOUS) {
			firstPage = page;
		} else {
			firstPage = page;
			lastPage = page;
		}
		restorePaging();
	}

	public int getPagingState() {
		return pagingState;
	}

	public void setPagingState(int state, boolean paging) {
		this.pagingState = state;
		this.paging = paging;
		if (paging && state == PAGING_NEXT) {
			footerText.setText("正在加载…");
		} else if (paging && state == PAGING_PREVIOUS) {
			headerText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ends any paging: the header hides and the footer shows where the thread's pages stand.
	 */
	public void restorePaging() {
		pagingState = PAGING_PAGE;
		paging = false;
		headerText.setVisibility(View.GONE);
		if (lastPage == 0) {
			footerText.setText("");
		} else if (lastPage < totalPage) {
			footerText.setText("上拉加载第 " + (lastPage + 1) + " 页（共 " + totalPage + " 页）");
		} else {
			footerText.setText("已是最后一页（共 " + totalPage + " 页）");
		}
	}

	public void resetHeader() {
		firstPage = 0;
		headerText.setVisibility(View.GONE);
	}

	public void resetFooter() {
		lastPage = 0;
		totalPage = 0;
		restorePaging();
	}

	/**
	 * Asks for the page before the first one shown; does nothing on page 1 or while paging.
	 */
	public void loadPreviousPage() {
		if (paging || firstPage <= 1 || scrollCallback == null) {
			return;
		}
		setPagingState(PAGING_PREVIOUS, true);
		scrollCallback.onLoadPreviousPage(String.valueOf(firstPage - 1));
	}

	private void loadNextPage() {
		if (paging || lastPage == 0 || lastPage >= totalPage || scrollCallback == null) {
			return;
		}
		setPagingState(PAGING_NEXT, true);
		scrollCallback.onLoadNextPage(String.valueOf(lastPage + 1));
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		Object item = getItemAtPosition(position);
		if (item instanceof ForumMsgInfo && itemCallback != null) {
			itemCallback.onItemClick((ForumMsgInfo) item);
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads when a scroll comes to rest with the last row in sight.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			loadNextPage();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
