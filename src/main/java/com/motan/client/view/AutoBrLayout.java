/*
 * Wrapping row layout. onMeasure and onLayout walk the children with the same break rule, so rows
 * split at the same places in both passes when the width matches. GONE children are skipped and
 * take no space. A child starts a new row only when the current row already holds something, so a
 * child wider than the row still gets a row of its own. Child margins are not taken into account.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, starting a new row when the next one does not fit. */
public class AutoBrLayout extends ViewGroup {

	public AutoBrLayout(Context context) {
		super(context);
	}

	public AutoBrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width means no wrapping at all. Otherwise the limit is the width inside
		// the padding.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test keeps an over-wide first child on the current row instead of leaving
			// an empty row. With maxWidth 100 and widths 60 and 50: 60 fits, then 60 + 50 = 110 >
			// 100, so the second child starts row two at y equal to the first row's height.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				y += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			usedWidth = Math.max(usedWidth, x);
		}
		// resolveSize caps the wanted size at an AT_MOST limit and takes the given size for
		// EXACTLY. The height is every full row plus the last row plus vertical padding.
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Same break test as in onMeasure.
			if (x > 0 && x + width > maxWidth) {
				y += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + width,
					getPaddingTop() + y + height);
			x += width;
			rowHeight = Math.max(rowHeight, height);
		}
	}
}
