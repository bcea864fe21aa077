package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.PostDetialListBean.ForumMsgInfo;
import com.motan.client.view.ThreadDetailListView;

import java.util.List;

/**
 * Adds the floors of the next page after the shown ones, or of the previous page before them, by
 * the list's paging state; a failure ends the paging with a toast.
 */
class FloorHandler extends Handler {
	private final ThreadDetailPresenter presenter;

	FloorHandler(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 != presenter.requestId) {
			return;
		}
		presenter.loadingProgress.setVisibility(View.GONE);
		switch (msg.what) {
			case 4:
				PostDetialListBean data = (PostDetialListBean) msg.obj;
				List<ForumMsgInfo> floors = data.getForummsginfo();
				presenter.postDetailList = data;
				// Read before updatePageIndicator, which ends the paging.
				boolean previous = presenter.listView.getPagingState() == ThreadDetailListView.PAGING_PREVIOUS;
				if (previous) {
					presenter.listAdapter.prependData(floors);
				} else {
					presenter.listAdapter.appendData(floors);
				}
				presenter.updatePageIndicator(false);
				if (previous) {
					presenter.updatePageTip();
					// Keeps the floor that was on top in place.
					presenter.listView.setSelection(presenter.listView.getHeaderViewsCount() + floors.size());
				}
				break;
			case 5:
				presenter.listView.restorePaging();
				presenter.showShortToast(R.string.load_over);
				break;
			case 7:
				presenter.listView.restorePaging();
				presenter.showShortToast((String) msg.obj);
				break;
			case 16:
				presenter.listView.restorePaging();
				presenter.showShortToast(R.string.login_tip);
				break;
			default:
				presenter.listView.restorePaging();
				presenter.showShortToast(R.string.no_net_and_check);
				break;
		}
	}
}
