package com.dranodex.saltmobile.ui.custom.photoview;

/**
 * Drag callback that receives the x and y offsets as dx and dy.
 */
public interface OnViewDragListener {
	/*
		@ Touch 후 Drag 이벤트 발생시 사진이 보이는 화면 표시 영역 제어
	 */
    /**
     * Callback for when the X and Y position of the target view is changed by Dragging
     *
     */
    void onDrag(float dx, float dy);

}
