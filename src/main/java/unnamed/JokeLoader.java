package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.JokeDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches one page of jokes. Posts 4 with a JokeLoader.Page, 5 when the page is empty, 7 with the
 * server's refusal, 2 on network failure.
 */
public class JokeLoader {

    static final String PATH = "api/jokes";

    /** One page of jokes as the server sends it. */
    public static class Page {
        int page;
        int totalPage;
        List<JokeDetailBean> list;
    }

    private final Context context;

    public JokeLoader(Context context) {
        this.context = context;
    }

    /** Page 0 (the retry) asks for the first page. */
    public void load(Handler handler, int page, String category) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(Math.max(page, 1)));
        if (category != null) {
            params.put("category", category);
        }
        Api.load(context, PATH, params, handler, false, 7, 5, r -> {
            Page data = r.as(Page.class);
            return data == null || data.list == null || data.list.isEmpty() ? null : data;
        });
    }
}
