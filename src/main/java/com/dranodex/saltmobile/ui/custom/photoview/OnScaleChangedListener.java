package com.dranodex.saltmobile.ui.custom.photoview;

//이벤트 확대/축소 핸들러
public interface OnScaleChangedListener {
    //확대/축소 이벤트 발생시 발생됨
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
