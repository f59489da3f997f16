/*
 * Draws a two-stroke check whose drawn length follows mProgress from 0 to 1. The first third of
 * the progress grows the short stroke and the rest grows the long one. startTickAnim drives the
 * progress with an Animation that only stores the time and redraws.
 */
package com.dranodex.saltmobile.ui.biz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Success mark of the dialogs: a check that draws itself in startTickAnim().
 */
public class SuccessTickView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress = 1f;

    public SuccessTickView(Context context) {
        super(context);
        init();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(Color.parseColor("#A5DC86"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // short stroke down-right, then the long stroke up-right
        float x0 = w * 0.2f, y0 = h * 0.55f, x1 = w * 0.42f, y1 = h * 0.75f, x2 = w * 0.8f, y2 = h * 0.3f;
        // Example: at progress 0.2 the short stroke is 60% drawn (0.2 × 3). From 1/3 on, it stays
        // full.
        float p = Math.min(mProgress * 3f, 1f);
        canvas.drawLine(x0, y0, x0 + (x1 - x0) * p, y0 + (y1 - y0) * p, mPaint);
        if (mProgress > 1f / 3f) {
            // Rescales the remaining two thirds to 0..1. At progress 2/3, q is 0.5 and the long
            // stroke is half drawn.
            float q = (mProgress - 1f / 3f) * 1.5f;
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * q, y1 + (y2 - y1) * q, mPaint);
        }
    }

    public void startTickAnim() {
        // Reset and redraw first, so the check is blank during the 100 ms start offset.
        mProgress = 0f;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mProgress = interpolatedTime;
                invalidate();
            }
        };
        tickAnim.setDuration(750);
        tickAnim.setStartOffset(100);
        startAnimation(tickAnim);
    }
}
