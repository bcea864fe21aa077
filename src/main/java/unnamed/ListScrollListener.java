package unnamed;

import android.widget.AbsListView;

/**
 * Hides the keyboard and the reply's more panel when the list starts scrolling under a finger.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final ThreadDetailPresenter presenter;

	ListScrollListener(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			presenter.hideInputMethod();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
