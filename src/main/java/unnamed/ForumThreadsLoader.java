package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostsDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of a board's threads, optionally of one thread type. Posts 1 when the load
 * starts, then 4 with a PostsDataBean (its list may be empty), 5 when no data came, 16 when a login
 * is needed, 7 with the server's refusal or 2 on network failure.
 */
public class ForumThreadsLoader {

	static final String PATH = "api/forum/threads";

	private static ForumThreadsLoader instance = null;

	private Context context;
	private String fid;

	public static synchronized ForumThreadsLoader getInstance() {
		if (instance == null) {
			instance = new ForumThreadsLoader();
		}
		return instance;
	}

	public void setForum(Context context, String fid) {
		this.context = context.getApplicationContext();
		this.fid = fid;
	}

	public void loadPosts(Handler handler, String page, String typeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fid", fid);
		params.put("page", page);
		params.put("typeid", typeId);
		handler.sendEmptyMessage(1);
		Api.load(context, PATH, params, handler, true, 7, 5, r -> {
			PostsDataBean data = r.as(PostsDataBean.class);
			return data == null || data.getForumlist() == null ? null : data;
		});
	}
}
