package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the plaza sections: 4 hands the JSON to parseData and hides the load panel when a
 * section was shown; otherwise the panel stays with its retry text and becomes tappable.
 */
class PlazaLoadHandler extends Handler {

    private final PlazaFragment fragment;

    PlazaLoadHandler(PlazaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                if (fragment.parseData((String) msg.obj)) {
                    fragment.hideLoading();
                } else {
                    fragment.showNoData();
                    fragment.loadLayout.setEnabled(true);
                }
                break;
            case 5:
                fragment.showNoData();
                fragment.loadLayout.setEnabled(true);
                break;
            case 7:
                fragment.showShortToast((String) msg.obj);
                fragment.showLoadError();
                fragment.loadLayout.setEnabled(true);
                break;
            case 2:
                fragment.showLoadError();
                fragment.loadLayout.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
