package com.dranodex.saltmobile.ui.custom.photoview;

import android.graphics.RectF;

/**
 * Receives a RectF each time the photo view matrix changes.
 */
public interface OnMatrixChangedListener {

    /**
     * 포토뷰 매트릭스가 변경될때 호출됨
     *
     */
    void onMatrixChanged(RectF rect);
}
