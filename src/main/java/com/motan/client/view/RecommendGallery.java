package com.motan.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Advert gallery in the focus page header; while a finger is on it, the enclosing ViewPager does
 * not take the swipe.
 */
public class RecommendGallery extends Gallery {

	private ViewPager viewPager;

	public RecommendGallery(Context context) {
		super(context);
	}

	public RecommendGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/** 0 until an adapter is set, so the caller can index its adverts before binding them. */
	@Override
	public int getSelectedItemPosition() {
		return getAdapter() == null ? 0 : super.getSelectedItemPosition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewPager != null) {
			int action = event.getAction();
			viewPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
