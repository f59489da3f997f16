/*
 * Shows a four-tab information screen with call buttons. onCreate binds the tab images, their four
 * content containers, the three gap images between the tabs and the first call button, then shows
 * only the first container. onClick sends tab taps to selectTab, which resets every tab image and
 * container before showing the chosen one. It sends call buttons to ComUtil.callOrDial with a tel:
 * URI.
 */
package com.dranodex.saltmobile.ui.adv;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

public class BusinessReport_10000 extends GateViewActivity implements View.OnClickListener{
	private ImageView mIv_Tab1, mIv_Tab2, mIv_Tab3, mIv_Tab4;
	private LinearLayout lLContents1, lLContents2, lLContents3, lLContents4;
	private ImageView iv_Tab1Gap, iv_Tab2Gap, iv_Tab3Gap;
	private Button mBtnCall1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.business_report_10000_renew);
			
			mIv_Tab1 = (ImageView)findViewById(R.id.iv_tab1);
			mIv_Tab2 = (ImageView)findViewById(R.id.iv_tab2);
			mIv_Tab3 = (ImageView)findViewById(R.id.iv_tab3);
			mIv_Tab4 = (ImageView)findViewById(R.id.iv_tab4);
			lLContents1 = (LinearLayout)findViewById(R.id.ll_Tab1Container);
			lLContents2 = (LinearLayout)findViewById(R.id.ll_Tab2Container);
			lLContents3 = (LinearLayout)findViewById(R.id.ll_Tab3Container);
			lLContents4 = (LinearLayout)findViewById(R.id.ll_Tab4Content);
			
			iv_Tab1Gap = (ImageView)findViewById(R.id.iv_Tab1Gap);
			iv_Tab2Gap = (ImageView)findViewById(R.id.iv_Tab2Gap);
			iv_Tab3Gap = (ImageView)findViewById(R.id.iv_Tab3Gap);
			mBtnCall1 = (Button)findViewById(R.id.btn_Call1);
			
			// At start only tab 1's container is shown. The tab and gap images keep what the
			// layout sets, because selectTab is not called here.
			lLContents1.setVisibility(View.VISIBLE);
			lLContents2.setVisibility(View.GONE);
			lLContents3.setVisibility(View.GONE);
			lLContents4.setVisibility(View.GONE);
			
			// Of the views handled in onClick, only mBtnCall1 gets this listener here.
			mBtnCall1.setOnClickListener(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		Uri uri;
		switch(v.getId()){
		case R.id.iv_tab1:{
			selectTab(0);
			break;
		}
		case R.id.iv_tab2:{
			selectTab(1);
			break;
		}
		case R.id.iv_tab3:{
			selectTab(2);
			break;
		}
		case R.id.iv_tab4:{
			selectTab(3);
			break;
		}
		case R.id.btn_Call1:{
			uri = Uri.parse("tel:1500-0000");
			ComUtil.callOrDial(this, uri);
			break;
		}
		case R.id.btn_Call2:{
			uri = Uri.parse("tel:1500-0001");
			ComUtil.callOrDial(this, uri);
			break;
		}
		}
	}
	
	/**
	 * Resets all four tab images to normal and hides all containers first, so each call with
	 * iSelect 0 to 3 shows exactly one tab. Any other value leaves every container hidden and the
	 * gap images unchanged.
	 */
	private void selectTab(int iSelect){
		try{
			mIv_Tab1.setImageResource(R.drawable.business_tab01_normal);
			mIv_Tab2.setImageResource(R.drawable.business_tab02_normal);
			mIv_Tab3.setImageResource(R.drawable.business_tab03_normal);
			mIv_Tab4.setImageResource(R.drawable.business_tab04_normal);

			lLContents1.setVisibility(View.GONE);
			lLContents2.setVisibility(View.GONE);
			lLContents3.setVisibility(View.GONE);
			lLContents4.setVisibility(View.GONE);

			// Each case sets the three gap images by where the chosen tab sits. Example: iSelect 1
			// selects tab 2, shows its container and sets the gaps to a02, a01 and a03.
			switch(iSelect){
				case 0:{
					//탭바뀜
					mIv_Tab1.setImageResource(R.drawable.business_tab01_select);
					lLContents1.setVisibility(View.VISIBLE);
					iv_Tab1Gap.setImageResource(R.drawable.business_tab_a01);
					iv_Tab2Gap.setImageResource(R.drawable.business_tab_a03);
					iv_Tab3Gap.setImageResource(R.drawable.business_tab_a03);
					break;
				}
				case 1:{
					//탭바뀜
					mIv_Tab2.setImageResource(R.drawable.business_tab02_select);
					lLContents2.setVisibility(View.VISIBLE);
					iv_Tab1Gap.setImageResource(R.drawable.business_tab_a02);
					iv_Tab2Gap.setImageResource(R.drawable.business_tab_a01);
					iv_Tab3Gap.setImageResource(R.drawable.business_tab_a03);
					break;
				}
				case 2:{
					//탭바뀜
					mIv_Tab3.setImageResource(R.drawable.business_tab03_select);
					lLContents3.setVisibility(View.VISIBLE);
					iv_Tab1Gap.setImageResource(R.drawable.business_tab_a03);
					iv_Tab2Gap.setImageResource(R.drawable.business_tab_a02);
					iv_Tab3Gap.setImageResource(R.drawable.business_tab_a01);
					break;
				}
				case 3:{
					//탭바뀜
					mIv_Tab4.setImageResource(R.drawable.business_tab04_select);
					lLContents4.setVisibility(View.VISIBLE);
					iv_Tab1Gap.setImageResource(R.drawable.business_tab_a03);
					iv_Tab2Gap.setImageResource(R.drawable.business_tab_a03);
					iv_Tab3Gap.setImageResource(R.drawable.business_tab_a02);
					break;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
