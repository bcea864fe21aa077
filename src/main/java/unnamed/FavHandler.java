/*
 * Receives the favorites list that PostListView.loadFavForums requests. Code 4 stores the list and
 * lets checkFavorite mark the current forum. Codes 7, 8 and 16 clear the stored list and show the
 * forum as not favorited.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5358.R;
import com.motan.client.bean.FavDataBean;

class FavHandler extends Handler {

    private final PostListView postList;

    FavHandler(PostListView postListView) {
        this.postList = postListView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                // msg.obj must be a FavDataBean here. checkFavorite then resets isFavorite and
                // searches the list for the current fid.
                postList.favData = (FavDataBean) msg.obj;
                postList.checkFavorite();
                break;
            case 7:
                postList.favData = null;
                postList.isFavorite = false;
                postList.favButton.setImageResource(R.drawable.bar_ic_collect);
                break;
            case 8:
                postList.favData = null;
                postList.isFavorite = false;
                postList.favButton.setImageResource(R.drawable.bar_ic_collect);
                break;
            case 16:
                postList.favData = null;
                postList.isFavorite = false;
                postList.favButton.setImageResource(R.drawable.bar_ic_collect);
                break;
            default:
                break;
        }
    }

}
