package com.dranodex.saltmobile.ui.custom.photoview;

import android.widget.ImageView;

/**
 * Called with the image view when a tap misses the photo.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * 사진 밖 빈공간을 Tap 했을때
     *
     */
    void onOutsidePhotoTap(ImageView imageView);
}
