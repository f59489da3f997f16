/*
 * Extends the platform ScrollView so that each scroll change is passed to up to three optional
 * listeners. A raw scroll callback runs first. A top-reached callback fires when the vertical
 * offset is zero. A bottom-reached callback fires when the last child's bottom edge lines up
 * exactly with the visible bottom.
 */
package com.dranodex.saltmobile.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 스크롤 변경과 맨 위/맨 아래 도달을 리스너로 알려주는 커스텀 ScrollView
 *
 */
public class InteractiveScrollView extends ScrollView {

	/**
	 * One listener of each kind is kept, and any may stay null because every call is null-checked;
	 * a new setter call replaces the old listener.
	 */
	private OnBottomReachedListener mBottomListener;
	private OnTopReachedListener mTopListener;
	private OnScrollChangedListener mScrollChangedListener;
	
	public InteractiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public InteractiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public InteractiveScrollView(Context context) {
		super(context);
	}

    @Override            
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The last child counts as the content, and diff is how far its bottom lies below the
        // visible bottom: bottom 2000, height 800 and scrollY 1200 give 0, which counts as
        // reaching the bottom.
        View view = getChildAt(getChildCount() - 1);
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        if(mScrollChangedListener!=null){
        	mScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        if(getScrollY()==0){
            if(mTopListener != null){
            	mTopListener.onTopReached();
            }
        }
        if (diff == 0) {
            if(mBottomListener != null){
            	mBottomListener.onBottomReached();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        mBottomListener = listener;
    }
    public void setOnTopReachedListener(OnTopReachedListener listener) {
        mTopListener = listener;
    }
    public void setOnScrollChangedReachedListener(OnScrollChangedListener listener) {
        mScrollChangedListener = listener;
    }

    public interface OnBottomReachedListener {
        public void onBottomReached();
    }
    public interface OnTopReachedListener {
        public void onTopReached();
    }
    public interface OnScrollChangedListener {
        public void onScrollChanged(int x, int y, int oldX,int oldY);
    }
}
