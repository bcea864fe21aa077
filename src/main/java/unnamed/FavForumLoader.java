package unnamed;

import android.content.Context;
import android.os.Handler;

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

	public void load(Handler handler, String pageIndex, String path) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", pageIndex);
		Api.load(context, path, params, handler, true, 7, 8, r -> {
			FavDataBean data = r.as(FavDataBean.class);
			return data == null || data.getData() == null ? null : data;
		});
	}
}
