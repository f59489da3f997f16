/*
 * Infers keyboard visibility from height changes of a view that fills the window. A drop in height
 * with the width unchanged counts as opening, and a rise counts as closing. mShownKeyboard keeps
 * each listener from firing twice for the same state. Either listener may be left unset.
 */
package com.dranodex.saltmobile.ui;

import android.content.Context;
import android.view.View;

/**
 * Invisible full-size view (added with addContentView) that reports the soft keyboard: the
 * window shrinks when it opens and grows back when it closes.
 */
public class SoftKeyboardDectectorView extends View {
    private boolean mShownKeyboard;
    private OnShownKeyboardListener mOnShownSoftKeyboard;
    private OnHiddenKeyboardListener mOnHiddenSoftKeyboard;

    public SoftKeyboardDectectorView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw) {
            return; // first layout or rotation
        }

        // A second shrink while mShownKeyboard is true fires nothing. The flag flips back only on
        // a later growth, so show and hide calls always alternate.
        if (h < oldh && !mShownKeyboard) {
            mShownKeyboard = true;
            if (mOnShownSoftKeyboard != null) {
                mOnShownSoftKeyboard.onShowSoftKeyboard();
            }
        } else if (h > oldh && mShownKeyboard) {
            mShownKeyboard = false;
            if (mOnHiddenSoftKeyboard != null) {
                mOnHiddenSoftKeyboard.onHiddenSoftKeyboard();
            }
        }
    }

    public void setOnShownKeyboard(OnShownKeyboardListener listener) {
        mOnShownSoftKeyboard = listener;
    }

    public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
        mOnHiddenSoftKeyboard = listener;
    }

    public interface OnShownKeyboardListener {
        void onShowSoftKeyboard();
    }

    public interface OnHiddenKeyboardListener {
        void onHiddenSoftKeyboard();
    }
}
