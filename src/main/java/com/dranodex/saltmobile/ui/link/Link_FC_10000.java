/*
 * A two-tab screen, marked deprecated. The first tab is shown at start, and selectTab swaps the
 * tab images and content visibility, sending a code through HistoryTran for the tab chosen. The
 * two call buttons store a number in mCallNo and ask for confirmation through
 * BizDlgAlert.AlertOkCancel. The "BizDlgAlertCall" argument matches the method that places the
 * call, which reads mCallNo. Next opens Link_FC_30000 through callMenu.
 */
package com.dranodex.saltmobile.ui.link;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

@Deprecated public class Link_FC_10000 extends GateViewActivity implements View.OnClickListener {
	private ImageView mIv_Tab1;
	private ImageView mIv_Tab2;
	private LinearLayout lLContents1;
	private LinearLayout lLContents2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.link_fc_10000);
			
			mIv_Tab1 = (ImageView)findViewById(R.id.iv_tab1);
			mIv_Tab2 = (ImageView)findViewById(R.id.iv_tab2);
			
			lLContents1 = (LinearLayout)findViewById(R.id.ll_Tab1Container);
			lLContents2 = (LinearLayout)findViewById(R.id.ll_Tab2Container);
			
			lLContents1.setVisibility(View.VISIBLE);
			lLContents2.setVisibility(View.GONE); 
			
			// Sends the same code that selecting tab 0 sends, because the screen opens on that tab
			// without calling selectTab.
			HistoryTran.getInstance().msgTrSend("32302");//고객센터전화

		}catch (Exception e) {e.printStackTrace();}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_Call1: 
			mCallNo = "1500-0000"; 
			// mCallNo is stored before the alert opens because BizDlgAlertCall reads it later, not
			// from the alert's arguments.
			BizDlgAlert.AlertOkCancel(this, "고객센터("+ mCallNo +") 로 연결하시겠습니까?", "BizDlgAlertCall", "");
			break;
		case R.id.btn_Call2: 
			mCallNo="02-0000-0000"; 
			BizDlgAlert.AlertOkCancel(this, "고객센터("+ mCallNo +") 로 연결하시겠습니까?", "BizDlgAlertCall", "");
			break;
		case R.id.btn_Next: 
			mStrMenuID = "Link_FC_30000";
			callMenu("");
			break;
		case R.id.iv_tab1:
			selectTab(0);
			break;
		case R.id.iv_tab2:
			selectTab(1);
			break;
		}
	}
	
	/**
	 * Puts both tabs back to their normal images and hides both containers, then highlights and
	 * shows the chosen one. An index other than 0 or 1 leaves both hidden and sends no code.
	 */
	private void selectTab(int tabIdx) {
		try{
			mIv_Tab1.setImageResource(R.drawable.fc_01_tab_01_n);
			mIv_Tab2.setImageResource(R.drawable.fc_01_tab_02_n);
			
			lLContents1.setVisibility(View.GONE); 
			lLContents2.setVisibility(View.GONE);
			
			switch(tabIdx){
			case 0 : 
				mIv_Tab1.setImageResource(R.drawable.fc_01_tab_01_s);
				lLContents1.setVisibility(View.VISIBLE);
				HistoryTran.getInstance().msgTrSend("32302");//고객센터전화
				break;
			
			case 1 :
				mIv_Tab2.setImageResource(R.drawable.fc_01_tab_02_s);
				lLContents2.setVisibility(View.VISIBLE);
				HistoryTran.getInstance().msgTrSend("32303");//콜센터도착알림
				break;
			}
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	/*********************************************************************************************
	 * 선택한 전화번호로 전화걸기.
	 * 
	 *********************************************************************************************/
	private String mCallNo="";
	/**
	 * Runs from the confirm alert. ACTION_CALL needs the CALL_PHONE permission. Without it the
	 * dialer is opened with the number instead; any other failure is only logged.
	 */
	public void BizDlgAlertCall() {
		try {
			ComUtil.callOrDial(this, Uri.parse("tel:"+ mCallNo));
		} catch (Exception e) {e.printStackTrace();}
	}
	
}
