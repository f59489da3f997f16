package com.dranodex.saltmobile.ui.custom.photoview;

import android.view.View;

/**
 * Called with the tapped view and the tap's x and y.
 */
public interface OnViewTapListener {

    /**
     * A view has been tapped
     */
    void onViewTap(View view, float x, float y);

}
