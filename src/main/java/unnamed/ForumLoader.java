package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.CatAndForumList;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the grouped board list, or the user's favourite boards in the same grouped form.
 * Boards: 1 when a load starts, 4 with a CatAndForumList, 4104 when there are no boards, 5 with
 * the server's refusal, 2 on network failure. Favourites: 1, then 4, 6 when there are none,
 * 16 when a login is needed, 8 with the server's refusal, 2 on network failure.
 */
public class ForumLoader {

	static final String FORUMS_PATH = "api/forums";
	static final String FAV_FORUMS_PATH = "api/fav/groups";

	private final Context context;

	public ForumLoader(Context context) {
		this.context = context;
	}

	public void loadForums(Handler handler) {
		handler.sendEmptyMessage(1);
		forums(handler);
	}

	/** Loads for a pull-down refresh, which shows its own progress: the favourites while the page shows them. */
	public void reloadForums(Handler handler) {
		if ("fav".equals(AppPrefs.getString(context, "forum_type"))) {
			favorites(handler, "1");
		} else {
			forums(handler);
		}
	}

	private void forums(Handler handler) {
		Api.load(context, FORUMS_PATH, null, handler, false, 5, 4104, ForumLoader::groups);
	}

	public void loadFavorites(Handler handler, String page) {
		handler.sendEmptyMessage(1);
		favorites(handler, page);
	}

	private void favorites(Handler handler, String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		Api.load(context, FAV_FORUMS_PATH, params, handler, true, 8, 6, ForumLoader::groups);
	}

	/** The answer's boards, null when there are none. */
	private static CatAndForumList groups(Api.Result r) {
		CatAndForumList data = r.as(CatAndForumList.class);
		return data == null || data.getGroup() == null || data.getGroup().isEmpty() ? null : data;
	}
}
