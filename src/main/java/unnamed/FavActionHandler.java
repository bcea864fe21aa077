/*
 * Turns the results of add-favorite and delete-favorite requests, which PostListView's favorite
 * button starts, into toasts and the button icon. After each message it reloads the favorites, so
 * FavHandler and checkFavorite can recompute isFavorite.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5358.R;

class FavActionHandler extends Handler {

    private final PostListView postList;

    FavActionHandler(PostListView postListView) {
        this.postList = postListView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Code 1 chooses its text and icon from isFavorite as it stood when the request was sent:
        // true means a delete was sent, so the plain icon is shown. The flag itself changes only
        // later, in checkFavorite.
        case 1:
            if (postList.isFavorite) {
                postList.showShortToast(R.string.del_saving);
                postList.favButton.setImageResource(R.drawable.bar_ic_collect);
            } else {
                postList.showShortToast(R.string.saving);
                postList.favButton.setImageResource(R.drawable.bar_ic_collect_sel);
            }
            break;
        case 2:
            postList.showLoadError();
            break;
        case 4:
            // Codes 4, 7, 4100 and 4103 expect a String in msg.obj and show it as the toast.
            postList.showShortToast((String) msg.obj);
            break;
        case 7:
            postList.showShortToast((String) msg.obj);
            break;
        case 5:
            postList.showShortToast(R.string.collect_error);
            break;
        case 6:
            postList.showShortToast(R.string.collect_error);
            break;
        case 4101:
            postList.showShortToast(R.string.collect_error);
            break;
        case 4102:
            postList.showShortToast(R.string.collect_error);
            break;
        case 4100:
            postList.showShortToast((String) msg.obj);
            break;
        case 4103:
            postList.showShortToast((String) msg.obj);
            break;

        // Request code 201 comes back through onActivityResult, which then reloads page 1 of the
        // original forum.
        case 16:
            postList.showShortToast(R.string.login_tip);
            postList.startLoginForResult(201);
            break;
        default:
            break;
        }
        // 每次操作后重新加载收藏的版块
        postList.loadFavForums();
    }

}
