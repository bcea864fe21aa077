package unnamed;

import com.motan.client.view.ThreadDetailListView;

/**
 * Loads the page the list asks for, in the current order, for FloorHandler to add.
 */
class ListScrollCallback implements ThreadDetailListView.ScrollCallback {
	private final ThreadDetailPresenter presenter;

	ListScrollCallback(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onLoadNextPage(String page) {
		presenter.currentPage = page;
		presenter.loadThreadPage(presenter.floorHandler, presenter.ascendingOrder);
	}

	@Override
	public void onLoadPreviousPage(String page) {
		presenter.currentPage = page;
		presenter.loadThreadPage(presenter.floorHandler, presenter.ascendingOrder);
	}
}
