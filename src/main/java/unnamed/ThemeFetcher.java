package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.HomeChildren;

import java.util.HashMap;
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

	void fetch(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Api.Result result = Api.get(context, PATH, new HashMap<String, String>());
				Message msg = handler.obtainMessage();
				if (result.code == -1) {
					msg.what = 2;
				} else if (result.code != 0) {
					msg.what = 7;
					msg.obj = result.msg;
				} else {
					List<HomeChildren> tree = new Gson().fromJson(result.data, new TypeToken<List<HomeChildren>>() {}.getType());
					if (tree == null || tree.isEmpty()) {
						msg.what = 5;
					} else {
						msg.what = 4;
						msg.obj = tree;
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
