/*
 * Splash cover screen. bindContext makes the cover layout the activity's content and routes
 * touches on it through a GestureDetector. loadCover hands the cached bitmap to a timer that
 * displays it. A leftward fling replaces this screen with the main activity. releaseCover recycles
 * the bitmap, empties the shared cache and drops the detector, so it belongs after touch handling
 * ends.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity5358.R;

public class CoverPage extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private View coverLayout;
    private ImageView coverImage;

    private GestureDetector gestureDetector;
    private float flingThreshold = 100;

    private Bitmap coverBitmap = null;

    @Override
    public void bindContext(Context context) {
        super.bindContext(context);

        activity.setContentView(R.layout.cover);

        coverLayout = activity.findViewById(R.id.cover_layout);
        coverImage = (ImageView)activity.findViewById(R.id.cover_img);

        coverLayout.setOnTouchListener(this);
        // onDown returns false, so onTouch declines the down event. Being long-clickable lets the
        // layout's own touch handling claim the gesture, so later move and up events still reach
        // the detector and a fling can be seen.
        coverLayout.setLongClickable(true);
        gestureDetector = new GestureDetector(context, this);
    }

    private CoverTimer timer = new FixedCoverTimer(3000);

    public void loadCover() {
        coverBitmap = CoverCache.getInstance().getBitmap();
        timer.show(coverBitmap, coverImage);
    }

    /**
     * The isRecycled check avoids recycling twice. Clearing the cache keeps the recycled bitmap
     * from being handed out again.
     */
    public void releaseCover() {
        gestureDetector = null;
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        CoverCache.getInstance().setBitmap(null);
        coverBitmap = null;
        System.gc();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    // A leftward fling opens the main screen
    @Override
    public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
        // Example: down at x 400 and up at x 250 gives 150, which is over the 100 threshold, so
        // with horizontal speed above 50 the main screen opens. A rightward fling gives a negative
        // difference and is ignored.
        if ((from.getX() - to.getX()) > flingThreshold && Math.abs(velocityX) > 50) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
            activity.finish();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is fed to the detector, which calls back into the methods above.
        return gestureDetector.onTouchEvent(event);
    }
}
