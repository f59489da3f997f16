package com.dranodex.saltmobile.ui.custom.photoview;

import android.view.MotionEvent;

/**
 * Fling callback that receives both motion events and the x and y velocities.
 */
public interface OnSingleFlingListener {

    /**
     * Someone did a fling on the PhotoViewAttacher
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY);
}
