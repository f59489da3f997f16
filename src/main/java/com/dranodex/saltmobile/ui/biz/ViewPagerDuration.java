/*
 * Sets how long a page change scrolls. Through reflection it swaps in a Scroller that ignores the
 * duration ViewPager asks for and uses a fixed one.
 */
package com.dranodex.saltmobile.ui.biz;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change scrolls for a set time.
 */
public class ViewPagerDuration extends ViewPager {

    public ViewPagerDuration(Context context) {
        super(context);
    }

    public ViewPagerDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces ViewPager's private scroller with one that always takes duration ms.
     */
    public void setScrollDuration(final int duration) {
        try {
            // The field is looked up on ViewPager.class because getDeclaredField does not search
            // superclasses. If the field is absent, the exception is only logged and the default
            // scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
