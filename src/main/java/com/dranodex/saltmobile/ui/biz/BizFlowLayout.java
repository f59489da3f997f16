/*
 * Lays out children left to right in rows, wrapping to a new row when the next child would pass
 * the right padding edge. onMeasure measures each visible child and runs the same wrapping to find
 * the total height, storing the tallest child plus PAD_V in mHeight. onLayout repeats that
 * wrapping with the measured sizes and places each child. GONE children take no space in either
 * pass, and PAD_H is the horizontal gap between neighbours in a row.
 */
package com.dranodex.saltmobile.ui.biz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BizFlowLayout extends ViewGroup {

	/**
	 * Tallest child height plus PAD_V, rebuilt on each measure pass and read only by the AT_MOST
	 * height check.
	 */
	private int mHeight; // 높이
	private static final int PAD_H = 2;
	private static final	int PAD_V = 2;

	public BizFlowLayout(Context context) {
	        super(context);
	    }

	public BizFlowLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int cntChild = getChildCount();

		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();
		int childHeightMeasureSpec;
		// Only an AT_MOST parent limits child height; EXACTLY and UNSPECIFIED both let children
		// choose their own height.
		if (modeHeight == MeasureSpec.AT_MOST) {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST);
		} else {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		}
		int lineHeight = 0;
		mHeight = 0;
		for (int idx = 0; idx < cntChild; idx++) {
			final View childView = getChildAt(idx);
			if (childView.getVisibility() != GONE) {
				childView.measure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST), childHeightMeasureSpec);
				int childw = childView.getMeasuredWidth();
				int childh = childView.getMeasuredHeight();
				mHeight = Math.max(mHeight, childView.getMeasuredHeight() + PAD_V);

				// Example with content width 100 and no padding: 40-wide children sit at x 0 and
				// 42, and the third wraps because 84 + 40 > 100.
				if (xpos + childw > sizeWidth + getPaddingLeft()) { // need wrap
					xpos = getPaddingLeft();
					// lineHeight does not include PAD_V, so rows stack with no vertical gap
					// between them.
					ypos = ypos + lineHeight;
					lineHeight = 0;
				}
				xpos = xpos + childw + PAD_H;
				if (childh > lineHeight) {
					lineHeight = childh;
				}
			}
		}
		// UNSPECIFIED shrinks to the height of the rows; AT_MOST shrinks only while mHeight plus
		// ypos is under the limit; EXACTLY keeps the given size.
		if (modeHeight == MeasureSpec.UNSPECIFIED) {
			sizeHeight = ypos + lineHeight;
		} else if (modeHeight == MeasureSpec.AT_MOST) {
			if (mHeight + ypos < sizeHeight) {
				sizeHeight = ypos + lineHeight;
			}
		}
		sizeHeight = sizeHeight + 5;
		setMeasuredDimension(sizeWidth + getPaddingLeft() + getPaddingRight(), sizeHeight);
	}
	@Override
	protected void onLayout(boolean arg0, int l, int t, int r, int b) {
		final int width = r - l;
		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();

		int lineHeight = 0;
		int childw=0;
		int childh=0;

		// Uses the sizes from onMeasure and wraps when a child would pass r - l less the right padding.
		for (int idx = 0; idx < getChildCount(); idx++) {
			final View childView = getChildAt(idx);
			if (childView.getVisibility() != GONE) {
				childw = childView.getMeasuredWidth();
				childh = childView.getMeasuredHeight();

				if (xpos + childw > width - getPaddingRight()) {
					xpos = getPaddingLeft();
					ypos = ypos + lineHeight;
					lineHeight = 0;
				}
				childView.layout(xpos, ypos, xpos + childw, ypos + childh);
				xpos = xpos + childw + PAD_H;
				if (childh > lineHeight) {
					lineHeight = childh;
				}
			}
		}
	}
}
