/*
 * A Spinner subclass whose constructors pass straight through to Spinner; it adds no behaviour of
 * its own.
 */
package com.dranodex.saltmobile.ui.biz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class NDSpinner extends Spinner {
	private int lastSelected = 0;

	public NDSpinner(Context context) {
		super(context);
	}

	public NDSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NDSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
