package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.bean.PostThreadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a new thread (POST api/post/new, after uploading its images) on a background thread and
 * posts to SendHandler: 9 with the new thread id, 4 when the board holds it for a moderator (no id
 * yet), 3 when an upload failed (ImageAttachments has told the user), 2 network failure, 5 with
 * the server's message.
 */
class PostSender {
	static final String PATH = "api/post/new";

	private static PostSender instance;
	private Context context;

	static synchronized PostSender getInstance() {
		if (instance == null) {
			instance = new PostSender();
		}
		return instance;
	}

	void bind(Context context) {
		this.context = context;
	}

	void send(final Handler handler, PostThreadBean thread, PostDetailDataInfo detail,
			final ImageAttachments attachments, List<String> paths, CharSequence location) {
		final Context context = this.context;
		final List<String> images = new ArrayList<String>(paths);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("subject", thread.getSubject());
		params.put("message", thread.getMessage());
		params.put("fid", thread.getFid());
		params.put("typeid", thread.getTypeid());
		if (location != null) {
			params.put("location", location.toString());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String aids = attachments.upload(context, images);
				if (aids == null) {
					handler.sendEmptyMessage(3);
					return;
				}
				params.put("aids", aids);
				Api.Result result = Api.post(context, PATH, params);
				if (result.code == -1) {
					handler.sendEmptyMessage(2);
				} else if (result.code != 0) {
					handler.obtainMessage(5, result.msg).sendToTarget();
				} else if (!result.data.getAsJsonObject().has("tid")) {
					handler.sendEmptyMessage(4);
				} else {
					handler.obtainMessage(9, result.data.getAsJsonObject().get("tid").getAsString()).sendToTarget();
				}
			}
		}).start();
	}
}
