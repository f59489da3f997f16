/*
 * A deprecated TextView subclass whose three constructors each call init, which is empty, so it
 * behaves as a plain TextView.
 */
package com.dranodex.saltmobile.ui.biz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * biz common text view
 */
@Deprecated
public class BizTextView extends TextView  {

	public BizTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BizTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BizTextView(Context context) {
		super(context);
		init();
	}

	public void init() {
	}
}
