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

	private void load(int requestId, String page, String order) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", threadId);
		params.put("page", page);
		params.put("order", order);
		new Thread(() -> {
			Api.Result result = Api.get(context, PATH, params);
			if (canceled) {
				return;
			}
			Message msg = handler.obtainMessage();
			msg.arg1 = requestId;
			handler.sendMessage(Api.answer(msg, result, true, 7, 5, r -> {
				PostDetialListBean data = r.as(PostDetialListBean.class);
				return data.getForummsginfo() == null || data.getForummsginfo().isEmpty() ? null : data;
			}));
		}).start();
	}
}
