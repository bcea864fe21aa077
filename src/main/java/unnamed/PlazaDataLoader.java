package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Fetches the plaza sections. Posts 4 with the sections' JSON array text (what
 * PlazaFragment.parseData reads), 5 when there are none, 7 with the server's refusal, 2 on
 * network failure.
 */
public class PlazaDataLoader {

    static final String PATH = "api/plaza";

    private final Context context;

    public PlazaDataLoader(Activity activity) {
        this.context = activity;
    }

    public void load(final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Api.Result result = Api.get(context, PATH, new HashMap<String, String>());
                Message msg = handler.obtainMessage();
                if (result.code == -1) {
                    msg.what = 2;
                } else if (result.code != 0) {
                    msg.what = 7;
                    msg.obj = result.msg;
                } else if (result.data == null || !result.data.isJsonArray()
                        || result.data.getAsJsonArray().size() == 0) {
                    msg.what = 5;
                } else {
                    msg.what = 4;
                    msg.obj = result.data.toString();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
}
