/*
 * Shows a two-tab screen where each tab image switches between two content containers, with the
 * first container visible when the screen opens. Clicks on a tab image go through onClick to
 * selectTab. selectTab first resets both tabs to their normal images and hides both containers,
 * then highlights only the chosen tab and shows its container.
 */
package com.dranodex.saltmobile.ui.sav;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

@Deprecated
public class STMO_1320_R2 extends GateViewActivity implements View.OnClickListener {
    //Member Variable
    private ImageView mIv_Tab1;
    private ImageView mIv_Tab2;
    private LinearLayout lLContents1;
    private LinearLayout lLContents2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
        	setContentView(R.layout.stmo_1320_r2_renew);

        	mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
        	mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);
        	lLContents1 = (LinearLayout) findViewById(R.id.ll_Tab1Container);
        	lLContents2 = (LinearLayout) findViewById(R.id.ll_Tab2Container);

        	// This gives the containers the same state that selectTab(0) produces, while the tab
        	// images keep what the layout sets.
        	lLContents1.setVisibility(View.VISIBLE);
        	lLContents2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
        case R.id.iv_tab1:
        	selectTab(0);
        	break;
        case R.id.iv_tab2:
        	selectTab(1);
        	break;
    	}
    }

	/** 탭항목 선택 */
	private void selectTab(int index){
		try {
			//디폴트값 및 색깔세팅 기본값
			mIv_Tab1.setImageResource(R.drawable.loan3_tab01_normal);
			mIv_Tab2.setImageResource(R.drawable.loan3_tab02_normal);
			// Hiding both containers first leaves at most one visible after the switch; an index
			// other than 0 or 1 leaves both tabs normal and both containers hidden.
			lLContents1.setVisibility(View.GONE);
			lLContents2.setVisibility(View.GONE);
			
			//인덱스번호에따라 탭세팅값설정
			switch(index) {
			case 0:
				mIv_Tab1.setImageResource(R.drawable.loan3_tab01_select);
				lLContents1.setVisibility(View.VISIBLE);
				break;
	        case 1:
	        	mIv_Tab2.setImageResource(R.drawable.loan3_tab02_select);
	        	lLContents2.setVisibility(View.VISIBLE);
	        	break;			
	        }    		
        } catch (Exception e) {
            e.printStackTrace();
		}                
    }
	/** 탭항목 선택 END */

}
