package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.HomeChildren;

import java.util.List;

/**
 * Loads the board tree for the compose screen (GET api/forum/tree) on a background thread and
 * posts 4 with the List of HomeChildren, 5 empty, 2 network failure or 7 with the server's message.
 */
class ThemeFetcher {
	static final String PATH = "api/forum/tree";

	private final Context context;

	ThemeFetcher(Context context) {
		this.context = context;
	}

	void fetch(Handler handler) {
		Api.load(context, PATH, null, handler, false, 7, 5, r -> {
			List<HomeChildren> tree = new Gson().fromJson(r.data, new TypeToken<List<HomeChildren>>() {}.getType());
			return tree == null || tree.isEmpty() ? null : tree;
		});
	}
}
