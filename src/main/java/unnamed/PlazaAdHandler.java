package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.AdListBean;

/**
 * Receives the plaza ads. The sections are loaded only once the ads are in, because the
 * gallery section reads adList; without ads the retry panel is shown.
 */
class PlazaAdHandler extends Handler {

    private final PlazaFragment fragment;

    PlazaAdHandler(PlazaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                fragment.adList = (AdListBean) msg.obj;
                fragment.startLoader();
                break;
            case 5:
            case 7:
            case 2:
                fragment.showLoadError();
                fragment.loadLayout.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
