package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.view.ThreadDetailListView;

/**
 * Shows a whole page of the thread (first load, reload, order switch) from ThreadPageLoader's
 * message; results of superseded requests are dropped. Failures before any data show the refresh
 * view with its errorAction, later ones a toast.
 */
class PageHandler extends Handler {
	private final ThreadDetailPresenter presenter;

	PageHandler(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 != presenter.requestId) {
			return;
		}
		if (msg.what == 4) {
			showPage(presenter, (PostDetialListBean) msg.obj, false);
			// A reply held back for a login goes out once the thread is shown again.
			if (presenter.pendingReply != null) {
				presenter.pendingReply = null;
				presenter.replyButton.performClick();
			}
		} else {
			showError(presenter, msg);
		}
	}

	/**
	 * Replaces the floors with the page's, then updates the page indicator and the page tip.
	 */
	static void showPage(ThreadDetailPresenter presenter, PostDetialListBean data, boolean showCurrent) {
		presenter.hideLoading();
		presenter.loadingProgress.setVisibility(View.GONE);
		presenter.postDetailList = data;
		if (presenter.listAdapter == null) {
			presenter.listAdapter = new PostListAdapter(presenter.context, data.getForummsginfo());
			presenter.listView.setThreadAdapter(presenter.listAdapter);
		} else {
			presenter.listAdapter.setData(data.getForummsginfo());
		}
		presenter.listView.setVisibility(View.VISIBLE);
		presenter.listView.setPagingState(ThreadDetailListView.PAGING_PAGE, false);
		presenter.updatePageIndicator(showCurrent);
		presenter.updatePageTip();
		presenter.listView.setSelection(0);
	}

	/**
	 * Codes 2 and 5 offer a reload (errorAction 0), 7 going back with the server's message (1),
	 * 16 a login (2).
	 */
	static void showError(ThreadDetailPresenter presenter, Message msg) {
		presenter.hideLoading();
		presenter.loadingProgress.setVisibility(View.GONE);
		if (presenter.postDetailList != null) {
			if (msg.what == 7) {
				presenter.showShortToast((String) msg.obj);
			} else if (msg.what == 16) {
				presenter.showShortToast(R.string.login_tip);
			} else {
				presenter.showShortToast(R.string.no_net_and_check);
			}
			return;
		}
		presenter.refreshView.setVisibility(View.VISIBLE);
		presenter.refreshTextView.setVisibility(View.VISIBLE);
		switch (msg.what) {
			case 5:
				presenter.refreshView.setText(R.string.no_data_and_click);
				presenter.refreshTextView.setText(R.string.load_empty_data);
				presenter.errorAction = 0;
				break;
			case 7:
				presenter.refreshView.setText(R.string.back_to_the_previous_level);
				presenter.refreshTextView.setText((String) msg.obj);
				presenter.errorAction = 1;
				break;
			case 16:
				presenter.refreshView.setText(R.string.login);
				presenter.refreshTextView.setText(R.string.login_tip);
				presenter.loginHintText.setVisibility(View.VISIBLE);
				presenter.errorAction = 2;
				break;
			default:
				presenter.refreshView.setText(R.string.no_data_and_click);
				presenter.refreshTextView.setText(R.string.load_error_tv);
				presenter.errorAction = 0;
				break;
		}
	}
}
