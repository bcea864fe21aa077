package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.PostsDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the focus page's posts of a category ("new", "hot", ...). Posts 1 when a
 * first load starts, then 4 with a PostsDataBean, 5 when the page is empty, 16 when a login is
 * needed, 7 with the server's refusal or 2 on network failure.
 */
public class PostsLoader {

	static final String PATH = "api/posts/category";

	private static PostsLoader instance = null;

	private Context context;

	public static synchronized PostsLoader getInstance() {
		if (instance == null) {
			instance = new PostsLoader();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** more: a further page is appended, so no loading message is sent. */
	public void load(Handler handler, String category, String page, boolean more) {
		if (!more) {
			handler.sendEmptyMessage(1);
		}
		request(handler, category, page);
	}

	/** Loads for a pull-down refresh, which shows its own progress. */
	public void initAndLoadRefresh(Handler handler, String category, String page) {
		request(handler, category, page);
	}

	private void request(final Handler handler, String category, String page) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		params.put("page", page);
		new Thread() {
			@Override
			public void run() {
				Api.Result result = Api.get(context, PATH, params);
				Message msg = handler.obtainMessage();
				if (result.code == -1) {
					msg.what = 2;
				} else if (result.code == 16) {
					msg.what = 16;
				} else if (result.code != 0) {
					msg.what = 7;
					msg.obj = result.msg;
				} else {
					PostsDataBean data = result.as(PostsDataBean.class);
					if (data == null || data.getForumlist() == null || data.getForumlist().isEmpty()) {
						msg.what = 5;
					} else {
						msg.what = 4;
						msg.obj = data;
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
