package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.ThreadDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a reply to a thread (POST api/reply, after uploading its images) and a report of a thread
 * (POST api/report), each on a background thread, posting the answer to the given Handler.
 */
class ReplySender {
	static final String REPLY_PATH = "api/reply";
	static final String REPORT_PATH = "api/report";

	private static ReplySender instance;
	private Context context;

	static synchronized ReplySender getInstance() {
		if (instance == null) {
			instance = new ReplySender();
		}
		return instance;
	}

	void init(Context context) {
		this.context = context;
	}

	/**
	 * Posts 1 at once, then 4 sent, 3 when an upload failed (ImageAttachments has told the user),
	 * 2 network failure, 16 login needed or 7 with the server's message. A null target replies to
	 * the thread, a null location sends none.
	 */
	void send(final Handler handler, ThreadDetailBean target, String threadId, String text,
			final ImageAttachments attachments, List<String> images, String location) {
		final Context context = this.context;
		final List<String> paths = new ArrayList<String>(images);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("tid", threadId);
		params.put("message", text);
		if (target != null) {
			params.put("pid", target.getPid());
		}
		if (location != null) {
			params.put("location", location);
		}
		handler.sendEmptyMessage(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String aids = attachments.upload(context, paths);
				if (aids == null) {
					handler.sendEmptyMessage(3);
					return;
				}
				params.put("aids", aids);
				handler.sendMessage(answer(handler, Api.post(context, REPLY_PATH, params)));
			}
		}).start();
	}

	/**
	 * Posts 4 with the server's message, 2 network failure, 16 login needed or 7 with the server's
	 * message.
	 */
	void report(final Handler handler, String threadId) {
		final Context context = this.context;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("tid", threadId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(answer(handler, Api.post(context, REPORT_PATH, params)));
			}
		}).start();
	}

	private static Message answer(Handler handler, Api.Result result) {
		return Api.answer(handler.obtainMessage(), result, true, 7, 4, r -> r.msg);
	}
}
