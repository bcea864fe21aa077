package unnamed;

import android.os.Handler;

import com.motan.client.activity5358.R;

/**
 * The thread's more menu: 0 分享, 1 收藏, 2 跳页, 3 路径, 4 举报. Each needs the thread loaded.
 */
class MoreMenuListener implements DropDownMenu.OnSelectListener {
	private final ThreadDetailPresenter presenter;
	private final Handler reportHandler;

	MoreMenuListener(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
		this.reportHandler = new ThreadActionHandler(presenter);
	}

	@Override
	public void onSelected(int position) {
		if (presenter.postDetailList == null) {
			presenter.showShortToast(R.string.get_data_before);
			return;
		}
		switch (position) {
			case 0:
				presenter.shareThread();
				break;
			case 1:
				presenter.addToFavorites();
				break;
			case 2:
				// As the popup's 跳页: an empty total page count means a single page.
				if ("".equals(presenter.postDetailList.getPageinfo().getTotalPage())) {
					presenter.showShortToast(R.string.current_only_1page);
				} else {
					presenter.showPageJumpDialog();
				}
				break;
			case 3:
				presenter.trackHandler.obtainMessage(0, presenter.postDetailList.getNavigation()).sendToTarget();
				break;
			case 4:
				ReplySender replySender = ReplySender.getInstance();
				replySender.init(presenter.context);
				replySender.report(reportHandler, presenter.threadId);
				break;
			default:
				break;
		}
	}
}
