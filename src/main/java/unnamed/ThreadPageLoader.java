package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.PostDetialListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of a thread's floors (GET api/thread) on a background thread and posts one
 * message with the request id in arg1: 4 with the PostDetialListBean, 5 no floors, 2 network
 * failure, 7 refused with the server's message, 16 login needed. A cancelled loader posts nothing.
 */
class ThreadPageLoader {
	static final String PATH = "api/thread";

	private final Context context;
	private final String threadId;
	private final Handler handler;
	private volatile boolean canceled = false;

	ThreadPageLoader(Context context, String threadId, Handler handler) {
		this.context = context;
		this.threadId = threadId;
		this.handler = handler;
	}

	void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	void loadAscending(int requestId, String page) {
		load(requestId, page, "asc");
	}

	void loadDescending(int requestId, String page) {
		load(requestId, page, "desc");
	}

	private void load(final int requestId, String page, String order) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("tid", threadId);
		params.put("page", page);
		params.put("order", order);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Api.Result result = Api.get(context, PATH, params);
				if (canceled) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.arg1 = requestId;
				if (result.code == -1) {
					msg.what = 2;
				} else if (result.code == 16) {
					msg.what = 16;
				} else if (result.code != 0) {
					msg.what = 7;
					msg.obj = result.msg;
				} else {
					PostDetialListBean data = result.as(PostDetialListBean.class);
					if (data.getForummsginfo() == null || data.getForummsginfo().isEmpty()) {
						msg.what = 5;
					} else {
						msg.what = 4;
						msg.obj = data;
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
