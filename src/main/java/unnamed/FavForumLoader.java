package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.FavDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the user's favourite boards (fid and favid each). Posts 4 with a FavDataBean, 8 when no
 * data came, 16 when a login is needed, 7 with the server's refusal or 2 on network failure.
 */
public class FavForumLoader {

	private final Context context;

	public FavForumLoader(Context context) {
		this.context = context;
	}

	public void load(final Handler handler, String pageIndex, final String path) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("page", pageIndex);
		new Thread() {
			@Override
			public void run() {
				Api.Result result = Api.get(context, path, params);
				Message msg = handler.obtainMessage();
				if (result.code == -1) {
					msg.what = 2;
				} else if (result.code == 16) {
					msg.what = 16;
				} else if (result.code != 0) {
					msg.what = 7;
					msg.obj = result.msg;
				} else {
					FavDataBean data = result.as(FavDataBean.class);
					if (data == null || data.getData() == null) {
						msg.what = 8;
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
