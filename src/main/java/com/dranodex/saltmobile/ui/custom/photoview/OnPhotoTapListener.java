/*
 * Callback receiving the tapped ImageView and tap coordinates within the photo.
 */
package com.dranodex.saltmobile.ui.custom.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /**
     * 포토뷰 사진을 Tap 했을때
     *
     */
    void onPhotoTap(ImageView view, float x, float y);

}
