package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
		reloadForums(handler);
	}

	/** Loads for a pull-down refresh, which shows its own progress. */
	public void reloadForums(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Api.Result result = Api.get(context, FORUMS_PATH, null);
				Message msg = handler.obtainMessage();
				if (result.code == -1) {
					msg.what = 2;
				} else if (result.code != 0) {
					msg.what = 5;
					msg.obj = result.msg;
				} else {
					CatAndForumList data = result.as(CatAndForumList.class);
					if (data == null || data.getGroup() == null || data.getGroup().isEmpty()) {
						msg.what = 4104;
					} else {
						msg.what = 4;
						msg.obj = data;
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void loadFavorites(final Handler handler, String page) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		handler.sendEmptyMessage(1);
		new Thread() {
			@Override
			public void run() {
				Api.Result result = Api.get(context, FAV_FORUMS_PATH, params);
				Message msg = handler.obtainMessage();
				if (result.code == -1) {
					msg.what = 2;
				} else if (result.code == 16) {
					msg.what = 16;
				} else if (result.code != 0) {
					msg.what = 8;
					msg.obj = result.msg;
				} else {
					CatAndForumList data = result.as(CatAndForumList.class);
					if (data == null || data.getGroup() == null || data.getGroup().isEmpty()) {
						msg.what = 6;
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
