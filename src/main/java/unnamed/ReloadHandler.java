package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.PostDetialListBean;

/**
 * Shows the page chosen in the page jump dialog and toasts its number; a failure restores the
 * list's paging and is shown like PageHandler's.
 */
class ReloadHandler extends Handler {
	private final ThreadDetailPresenter presenter;

	ReloadHandler(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 != presenter.requestId) {
			return;
		}
		if (msg.what == 4) {
			PageHandler.showPage(presenter, (PostDetialListBean) msg.obj, true);
		} else {
			presenter.listView.restorePaging();
			PageHandler.showError(presenter, msg);
		}
	}
}
