/*
 * Pull-to-refresh list with load-more paging. onTouchEvent tracks a downward drag that begins at
 * the top, turns the finger travel into header padding and moves the header through its states via
 * setState. Releasing past the header height calls refresh, and the owner must call
 * onRefreshComplete to hide the header again. Load-more runs through requestLoad, either when the
 * list comes to rest at its end or when the footer is tapped. The owner ends a load with
 * onLoadMoreComplete or showLoadOver. A data change on an adapter given to setPostsAdapter clears
 * the last-page mark.
 */
package com.motan.client.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity5358.R;

import java.text.DateFormat;
import java.util.Date;

import unnamed.PostsListAdapter;

/**
 * ListView with a pull-down refresh header (list position 0) and a load-more footer that loads
 * when the list comes to rest at its end or the footer is tapped.
 */
public class PullToRefreshPostsListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Called from refresh, after a released pull or a direct call. The owner reloads, then calls
	 * onRefreshComplete.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Called from requestLoad with loading already set. The owner fetches a page and ends with
	 * onLoadMoreComplete or showLoadOver.
	 */
	public interface OnLoadListener {
		void onLoad();
	}

	/** Told when a pull-down starts. */
	public interface OnPullListener {
		void onPull();
	}

	/**
	 * Header states. setState repaints the header only when the state actually changes.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger travel per pixel of header shown. */
	private static final int RATIO = 3;

	private LinearLayout headerView;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerTips;
	private TextView headerLastUpdated;
	/**
	 * Height of the header content, measured once in init. The header is hidden by a top padding
	 * of minus this value.
	 */
	private int headerHeight;

	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private TextView footerText;

	private int state = DONE;
	/**
	 * True while the current gesture started at, or has reached, the top of the list and is being
	 * turned into a pull.
	 */
	private boolean tracking;
	/**
	 * Finger y where tracking began; the pull distance is measured from here.
	 */
	private int startY;
	/**
	 * Protected so subclasses can switch pulling off; onTouchEvent then passes touches straight to
	 * ListView.
	 */
	protected boolean pullEnabled = true;
	/**
	 * Set by requestLoad and cleared by onLoadMoreComplete or showLoadOver. While it is set,
	 * further load requests are ignored.
	 */
	private boolean loading;
	/**
	 * Blocks loading after the last page until clearLoadOver runs, for example on an adapter data
	 * change.
	 */
	private boolean loadOver;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private OnPullListener pullListener;

	public PullToRefreshPostsListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 10 dp in pixels; a density of 2.0 gives 20 px.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerArrow = new ImageView(context);
		headerArrow.setImageResource(R.drawable.arrow);
		headerView.addView(headerArrow);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerView.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, padding, padding, padding);
		headerTips = new TextView(context);
		headerTips.setText(R.string.pull_down_refresh);
		texts.addView(headerTips);
		headerLastUpdated = new TextView(context);
		texts.addView(headerLastUpdated);
		headerView.addView(texts);
		// Measured as UNSPECIFIED before being attached so that headerHeight is known for the
		// hiding padding. The height includes the text block's padding.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		// A negative top padding equal to the header's height pulls it fully out of sight.
		headerView.setPadding(0, -headerHeight, 0, 0);
		// Added as not selectable, and in the constructor before callers can add headers, so it
		// sits at position 0.
		addHeaderView(headerView, null, false);

		LinearLayout footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(padding, padding, padding, padding);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerContent.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setPadding(padding, 0, 0, 0);
		footerContent.addView(footerText);
		// Only the content collapses; the outer footerView stays in the list.
		footerContent.setVisibility(View.GONE);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoad();
			}
		});
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void setOnPullListener(OnPullListener listener) {
		pullListener = listener;
	}

	public void setPostsAdapter(PostsListAdapter adapter) {
		setAdapter(adapter);
		// Any change the adapter reports, such as new rows, clears loadOver so paging can start
		// again. This happens only for adapters set through this method.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				clearLoadOver();
			}
		});
	}

	/** Shows the header spinning and asks the refresh listener to reload. */
	public void refresh() {
		// Jumps to position 0, the header, so the spinning header is in view.
		setSelection(0);
		setState(REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Stamps the completion time in the default locale's date-time format, then collapses the
	 * header.
	 */
	public void onRefreshComplete() {
		headerLastUpdated.setText(getContext().getString(R.string.lately_refresh)
				+ DateFormat.getDateTimeInstance().format(new Date()));
		setState(DONE);
	}

	/**
	 * Ends loading so requestLoad accepts the next page.
	 */
	public void onLoadMoreComplete() {
		loading = false;
		refreshFooter();
	}

	/** Marks the last page as reached: the footer says so and stops loading. */
	public void showLoadOver() {
		loading = false;
		loadOver = true;
		refreshFooter();
	}

	/** Shows the footer for the current state; it stays hidden while the list has no rows. */
	public void refreshFooter() {
		// getCount includes the header and footer, so data rows exist only when it exceeds their
		// sum; 1 header, 1 footer and 3 posts give 5 > 2.
		boolean hasRows = getCount() > getHeaderViewsCount() + getFooterViewsCount();
		footerContent.setVisibility(hasRows && (loading || loadOver) ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		// The text is set even while the footer is hidden, so it is already right when shown.
		footerText.setText(loadOver ? R.string.load_over : R.string.load_ing);
	}

	protected void clearLoadOver() {
		loadOver = false;
		refreshFooter();
	}

	private void requestLoad() {
		// Skips when already loading, after the last page, with no listener, or with no data rows.
		// The last check keeps an empty list from loading at once.
		if (loading || loadOver || loadListener == null
				|| getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		// Set before calling the listener, so a load request made from within onLoad is ignored.
		loading = true;
		refreshFooter();
		loadListener.onLoad();
	}

	private void setState(int newState) {
		// The early return avoids resetting text and padding on every move event of the same
		// state.
		if (state == newState) {
			return;
		}
		state = newState;
		headerArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		headerArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			headerTips.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			headerTips.setText(R.string.refresh_ing);
			// Zero padding shows the header at its natural height while refreshing.
			headerView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			headerTips.setText(R.string.pull_down_refresh);
			headerView.setPadding(0, -headerHeight, 0, 0);
			break;
		default:
			// PULL_TO_REFRESH case; its padding is set by onTouchEvent as the finger moves.
			headerTips.setText(R.string.pull_down_refresh);
			break;
		}
	}

	private boolean atTop() {
		// At the top means the header row is first and has not scrolled up; an empty list also
		// counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, or when pulling is off, touches go straight to ListView.
		if (pullEnabled && state != REFRESHING) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture that starts away from the top can still turn into a pull once it
				// scrolls the list to the top; ACTION_MOVE handles that.
				tracking = atTop();
				startY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!tracking && atTop()) {
					tracking = true;
					// Measuring restarts here, so the distance scrolled before reaching the top
					// does not count.
					startY = y;
				}
				if (tracking) {
					// Divided by RATIO so the pull resists. 300 px of drag gives a distance of
					// 100, enough for RELEASE_TO_REFRESH when headerHeight is 100 or less.
					int distance = (y - startY) / RATIO;
					if (distance > 0) {
						// onPull fires on the first positive move out of DONE. It can fire again
						// within one gesture if the pull drops back to DONE and comes down again.
						if (state == DONE && pullListener != null) {
							pullListener.onPull();
						}
						setState(distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						// Padding of distance minus headerHeight: at distance 0 the header is
						// hidden, at headerHeight it is fully shown, and beyond that it adds space
						// above.
						headerView.setPadding(0, distance - headerHeight, 0, 0);
					} else {
						// Moving back to, or above, the start point hides the header again.
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the header height refreshes; a shorter pull snaps back.
				if (state == RELEASE_TO_REFRESH) {
					refresh();
				} else {
					setState(DONE);
				}
				tracking = false;
				break;
			default:
				break;
			}
		}
		// The event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position equal to getCount() - 1 is the footer, meaning the list has
		// come to rest at its very end.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			requestLoad();
		}
	}

	/**
	 * Required by OnScrollListener; loading is triggered only by scroll-state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
