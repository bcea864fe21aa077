package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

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

    public void load(Handler handler) {
        Api.load(context, PATH, null, handler, false, 7, 5,
                r -> r.data == null || !r.data.isJsonArray() || r.data.getAsJsonArray().size() == 0 ? null : r.data.toString());
    }
}
