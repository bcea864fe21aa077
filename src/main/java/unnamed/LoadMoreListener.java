/*
 * Requests the next page when the list reaches its end, unless a request is already running or the
 * last page was reached.
 */
package unnamed;

import com.motan.client.activity5358.R;
import com.motan.client.view.PullToRefreshRightListView;

class LoadMoreListener implements PullToRefreshRightListView.OnLoadMoreListener {
	final FocusFragment fragment;
	LoadMoreListener(FocusFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onLoadMore() {
		if (fragment.loadingMore == true) {
			return;
		}
		// Needs a loaded first page. Both numbers are parsed from strings, so with page "2" and a
		// total of "3" it sets page to "3" and loads that page through loadMoreHandler.
		int totalPage = Integer.parseInt(fragment.postsData.getPageinfo()
				.getTotalPage());
		int currentPage = Integer.parseInt(fragment.page);

		if (currentPage < totalPage) {
			fragment.page = (currentPage + 1) + "";
			fragment.postsLoader.init(fragment.context);
			fragment.postsLoader.load(fragment.loadMoreHandler,
					fragment.typeKeys.get(fragment.currentType),
					fragment.page, true);
			fragment.loadingMore = true;
		} else {
			fragment.rightListView.showLoadOver();
			fragment.rightListView.refreshFooter();
			fragment.showShortToast(R.string.load_over);
		}
	}
}
