package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5358.R;
import com.motan.client.bean.HomeChildren;

import java.util.List;

/**
 * Keeps the board tree ThemeFetcher loaded, so the board row can open its popup; otherwise toasts
 * the load error.
 */
class ThemeLoadHandler extends Handler {
	private final PostMsgView postView;

	ThemeLoadHandler(PostMsgView postView) {
		this.postView = postView;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == 4) {
			postView.themeChildren = (List<HomeChildren>) msg.obj;
			postView.themeLoaded = true;
		} else if (msg.what == 7) {
			postView.showShortToast((String) msg.obj);
		} else {
			postView.showShortToast(R.string.forum_list_load_error);
		}
	}
}
