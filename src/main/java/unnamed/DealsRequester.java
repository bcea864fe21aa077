package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", plazaId);
        new Thread() {
            @Override
            public void run() {
                Api.Result result = Api.get(context, PATH, params);
                Message msg = handler.obtainMessage();
                if (result.code == -1) {
                    msg.what = 2;
                } else if (result.code != 0) {
                    msg.what = 7;
                    msg.obj = result.msg;
                } else if (result.data == null || result.data.isJsonNull()) {
                    msg.what = 5;
                } else {
                    msg.what = 4;
                    msg.obj = result.as(PlazaContentBean.class);
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
}
