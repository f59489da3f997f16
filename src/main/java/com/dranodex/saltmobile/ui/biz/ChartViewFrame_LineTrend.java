/*
 * Draws a line chart of an int series across the view's full width, scaled so that the value given
 * to setMaxValue reaches the top edge. onSizeChanged sets the drawing area, and setChardValues
 * must supply the series before onDraw, which reads it without a check. When setShowDot is true,
 * each point also gets a white circle outlined in the line colour.
 */
package com.dranodex.saltmobile.ui.biz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dranodex.saltmobile.R;

public class ChartViewFrame_LineTrend extends View {
	Paint paint = new Paint();
	private ShapeDrawable mDrawable;

	private double mPaddingLeft;
	private double mPaddingRight;
	private double mPaddingTop;
	private double mPaddingBottm;
	private double mThisW;
	private double mThisH;

	private double mMaxValue;
	private int[] mChartValues;

	private boolean mIsShowDot = false;
	private int mLineColor;

	public ChartViewFrame_LineTrend(Context context) {
		super(context);
	}

	public ChartViewFrame_LineTrend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Padding is given in dp and scaled to pixels by density, 0 at the sides and 1dp at top
		// and bottom; the rest is the drawing area mThisW by mThisH.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		mPaddingLeft = 0 * displayMetrics.density;
		mPaddingRight = 0 * displayMetrics.density;
		mPaddingTop = 1 * displayMetrics.density;
		mPaddingBottm = 1 * displayMetrics.density;

		mThisW = (int)(w - mPaddingLeft - mPaddingRight);
		mThisH = (int)(h - mPaddingTop - mPaddingBottm);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
	}

	public void setChardValues(int[] chartValues) {
		mChartValues = chartValues;
	}

	public void setShowDot(boolean isShowDot) {
		mIsShowDot = isShowDot;
	}

	public void setLineColor(int lineColor) {
		mLineColor = lineColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int maxValue = mChartValues[0];
		double y,x;
		int dotSize = (int)getResources().getDimension(R.dimen.x_4);
		int dotSize2 = (int)getResources().getDimension(R.dimen.x_10);
		for (int idx=0; idx<mChartValues.length; idx++) {
			if (mChartValues[idx]>maxValue) {
				maxValue = mChartValues[idx];
			}
		}
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(dotSize);
		paint.setColor(mLineColor);

		paint.setStyle(Paint.Style.STROKE);

		Path drawPath= new Path();
		// Points are spread evenly over length - 1 gaps: 4 values on a 300px width land at x 0,
		// 100, 200 and 300.
		x = mThisW/(mChartValues.length-1);
		double xx = 0;
		for (int idx=0; idx<mChartValues.length; idx++) {
			// Values are inverted because canvas y grows downward: with mThisH 200 and mMaxValue
			// 280, a value of 70 sits at y 150 before the top padding is added.
			y = mThisH - (mChartValues[idx] * mThisH/mMaxValue);
			float xPos = (float)(mPaddingLeft + xx);
			float yPos = (float)(mPaddingTop + y);
			if (idx==0) {
				drawPath.moveTo(xPos, yPos);
			} else {
				drawPath.lineTo(xPos, yPos);
			}
			xx = xx + x;
		}

		canvas.drawPath(drawPath, paint);

		if (!mIsShowDot) return;

		xx = 0;
		for (int idx=0; idx<mChartValues.length; idx++) {
			y = mThisH - (mChartValues[idx] * mThisH/mMaxValue);
			float xPos = (float)(mPaddingLeft + xx);
			float yPos = (float)(mPaddingTop + y);
			// The single Paint switches to white fill and back to stroke for each dot, so the
			// white disc covers the line under it before the ring is drawn.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(xPos, yPos, dotSize2, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(mLineColor);
			canvas.drawCircle(xPos, yPos, dotSize2, paint);

			xx = xx + x;
		}
	}

}
