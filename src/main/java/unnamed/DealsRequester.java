package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PlazaContentBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one life (deals) item. Posts 4 with a PlazaContentBean, 5 when the server has none,
 * 7 with the server's refusal, 2 on network failure.
 */
public class DealsRequester {

    static final String PATH = "api/plaza/content";

    private final Context context;

    private Handler handler;

    public DealsRequester(Context context) {
        this.context = context;
    }

    /** DealsDetailPage passes the same id here and to request; request's is the one fetched. */
    public void bind(Handler handler, String plazaId) {
        this.handler = handler;
    }

    public void request(String plazaId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", plazaId);
        Api.load(context, PATH, params, handler, false, 7, 5,
                r -> r.data == null || r.data.isJsonNull() ? null : r.as(PlazaContentBean.class));
    }
}
