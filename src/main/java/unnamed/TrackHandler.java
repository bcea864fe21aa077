package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Shows the path (足迹) popup for the navigation list in obj; posted by the more menu so the popup
 * opens after the menu has closed.
 */
class TrackHandler extends Handler {
	private final ThreadDetailPresenter presenter;

	TrackHandler(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		presenter.showTrackPopup((List<String>) msg.obj);
	}
}
