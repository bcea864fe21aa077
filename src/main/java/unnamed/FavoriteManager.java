package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds and deletes the user's favourites on the server. Posts 1 once the server has answered, then 4
 * with the server's message, 16 when a login is needed, 7 with the server's refusal or 2 on network
 * failure.
 */
public class FavoriteManager {

	static final String ADD_PATH = "api/fav/add";
	static final String DELETE_PATH = "api/fav/delete";

	private static FavoriteManager instance = null;

	private Context context;

	public static synchronized FavoriteManager getInstance() {
		if (instance == null) {
			instance = new FavoriteManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void deleteFavorites(Handler handler, List<String> favIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("favids", TextUtils.join(",", favIds));
		send(handler, DELETE_PATH, params);
	}

	/** id is a board's fid or a thread's tid; the server tells which. */
	public void addFavorite(Handler handler, String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		send(handler, ADD_PATH, params);
	}

	private void send(Handler handler, String path, Map<String, String> params) {
		new Thread(() -> {
			Api.Result result = Api.post(context, path, params);
			handler.sendEmptyMessage(1);
			handler.sendMessage(Api.answer(handler.obtainMessage(), result, true, 7, 4, r -> r.msg));
		}).start();
	}
}
