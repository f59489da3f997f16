/*
 * Shows a three-tab information screen with a call button. onCreate binds every view, shows only
 * the first container and registers the call button. A tab change resets all three tab images and
 * containers before highlighting the chosen one, and redraws the two gap images to match. onClick
 * sends tab image ids to selectTab and the call button to the shared call-or-dial helper.
 */
package com.dranodex.saltmobile.ui.link;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

public class Link_41000 extends GateViewActivity implements View.OnClickListener {

	private LinearLayout	lLContents1			;
	private LinearLayout	lLContents2			;
	private LinearLayout	lLContents3			;
	
	private ImageView		mIv_Tab1			;
	private ImageView		mIv_Tab2			;
	private ImageView		mIv_Tab3			;

    /**
     * Gap images whose drawables depend on the selected tab; selectTab sets both of them for every
     * valid index.
     */
    private ImageView       iv_Tab1Gap          ;
    private ImageView       iv_Tab2Gap          ;
	private Button			mBtnCall1			;

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
    	try {
	        setContentView(R.layout.link_41000_renew);
	        
	        lLContents1				= (LinearLayout)		findViewById(R.id.ll_Tab1Container)					;
			lLContents2				= (LinearLayout)		findViewById(R.id.ll_Tab2Container)					;
			lLContents3				= (LinearLayout)		findViewById(R.id.ll_Tab3Container)					;

	        mIv_Tab1				= (ImageView)			findViewById(R.id.iv_tab1)							;
	        mIv_Tab2				= (ImageView)			findViewById(R.id.iv_tab2)							;
	        mIv_Tab3				= (ImageView)			findViewById(R.id.iv_tab3)							;

            iv_Tab1Gap              = (ImageView)           findViewById(R.id.iv_Tab1Gap)                       ;
            iv_Tab2Gap              = (ImageView)           findViewById(R.id.iv_Tab2Gap)                       ;

	        mBtnCall1				= (Button)				findViewById(R.id.btn_Call1)						;
	
	        // Leaves the containers in the state selectTab(0) would produce, but the tab and gap
	        // images keep whatever the layout gives them, because selectTab is not called here.
	        lLContents1.setVisibility(View.VISIBLE);
	        lLContents2.setVisibility(View.GONE);
	        lLContents3.setVisibility(View.GONE);
	
	        mBtnCall1.setOnClickListener(this);
    	
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		
		// Tab image ids map to selectTab indexes 0, 1 and 2; any other id matches no case and does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_tab1:
			selectTab(0);
			break;
		case R.id.iv_tab2:
			selectTab(1);
			break;
		case R.id.iv_tab3:
			selectTab(2);
			break;
			
		case R.id.btn_Call1:
			// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission.
			// Without that permission, the dialer is opened with the number instead.
			ComUtil.callOrDial(this, Uri.parse("tel:1600-0000"));
			break;
		}
	}

	/**
	 * 선택 화면 정보 출력
	 */
	private void selectTab(int index) {
		try {
			
			// Every tab is reset to its normal image and every container is hidden first, so only
			// the chosen index ends up highlighted and visible; an index outside 0..2 leaves all
			// three hidden.
			mIv_Tab1.setImageResource(R.drawable.freepay_tab01_normal);
			mIv_Tab2.setImageResource(R.drawable.freepay_tab02_normal);
			mIv_Tab3.setImageResource(R.drawable.freepay_tab03_normal);
			lLContents1.setVisibility(View.GONE);
			lLContents2.setVisibility(View.GONE);
			lLContents3.setVisibility(View.GONE);
	
			switch (index) {
			case 0:
				mIv_Tab1.setImageResource(R.drawable.freepay_tab01_select);
				lLContents1.setVisibility(View.VISIBLE);
                // Both gap images are set in every case, so neither keeps the drawable chosen for
                // the tab that was selected before.
                iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a01);
                iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a03);
				break;
			case 1:
				mIv_Tab2.setImageResource(R.drawable.freepay_tab02_select);
				lLContents2.setVisibility(View.VISIBLE);
                iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a02);
                iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a01);
				break;
			case 2:
				mIv_Tab3.setImageResource(R.drawable.freepay_tab03_select);
				lLContents3.setVisibility(View.VISIBLE);
                iv_Tab1Gap.setImageResource(R.drawable.freepay2_tab01_a03);
                iv_Tab2Gap.setImageResource(R.drawable.freepay2_tab01_a02);
				break;
			}
	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
