package unnamed;

import android.content.Context;
import android.os.Handler;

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
	public void loadRefresh(Handler handler, String category, String page) {
		request(handler, category, page);
	}

	private void request(Handler handler, String category, String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		params.put("page", page);
		Api.load(context, PATH, params, handler, true, 7, 5, r -> {
			PostsDataBean data = r.as(PostsDataBean.class);
			return data == null || data.getForumlist() == null || data.getForumlist().isEmpty() ? null : data;
		});
	}
}
