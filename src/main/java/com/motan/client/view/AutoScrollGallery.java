/*
 * Auto-advancing gallery. One Runnable reposts itself every INTERVAL milliseconds, starting when
 * the view is attached and stopping when it is detached, so it moves one item forward per tick
 * only while the view is attached to a window.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery that moves on to the next item every few seconds while it is attached to a window.
 */
@SuppressWarnings("deprecation")
public class AutoScrollGallery extends Gallery {

    private static final long INTERVAL = 4000;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // With zero or one item there is nothing to move to, but the runnable still reposts so
            // ticks continue if items arrive later.
            if (getCount() > 1) {
                setSelection(getSelectedItemPosition() + 1, true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollGallery(Context context) {
        super(context);
    }

    public AutoScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(advance, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback ends the self-reposting loop, so a later reattach, which posts
        // again, does not leave two loops running at once.
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
