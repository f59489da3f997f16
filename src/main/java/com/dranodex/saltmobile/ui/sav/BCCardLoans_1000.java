/*
 * Shows a two-tab screen with a text label per tab and a content panel per tab, after sending
 * history code "10900" through HistoryTran. initLayout caches the labels and panels and starts
 * with the first panel visible. Later, selectTab swaps which panel is visible and which label is
 * highlighted. selectTab uses these fields, so initLayout must run before any click reaches it.
 */
package com.dranodex.saltmobile.ui.sav;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/**
 * 
 *{@link Activity} <br>
 *  <p>Comment : BCCard</p>
 */
public class BCCardLoans_1000 extends GateViewActivity {
	
	
	private TextView tv_1;
	private TextView tv_2;

	private LinearLayout lLContents1;
	private LinearLayout lLContents2;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        	setContentView(R.layout.bccard_loans_1000);
        	HistoryTran.getInstance().msgTrSend("10900");
        	initLayout();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
	
	private void initLayout(){
		tv_1=(TextView)findViewById(R.id.tv_1);
		tv_2=(TextView)findViewById(R.id.tv_2);
		lLContents1 = (LinearLayout)findViewById(R.id.ll_Tab1Container);
		lLContents2 = (LinearLayout)findViewById(R.id.ll_Tab2Container);
		// Only visibility is set here. The label colours keep their layout values until selectTab
		// first runs.
		lLContents1.setVisibility(View.VISIBLE);
		lLContents2.setVisibility(View.GONE);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_1:
			selectTab(0);
			break;
		case R.id.tv_2:
			selectTab(1);
			break;
		}
	}
	/**
	 * Hides both panels first, so at most one is visible afterwards. The chosen label gets orange
	 * (253,137,0) text on white and the other gets white on orange. An idx other than 0 or 1
	 * leaves both panels hidden and the colours unchanged.
	 */
	private void selectTab(int idx){
		try{
			
			lLContents1.setVisibility(View.GONE);
			lLContents2.setVisibility(View.GONE);
			
			switch(idx){
			case 0:
				tv_1.setTextColor(Color.rgb(253, 137, 0));   
				tv_1.setBackgroundColor(Color.rgb(255, 255, 255));
				tv_2.setTextColor(Color.rgb(255, 255, 255));   
				tv_2.setBackgroundColor(Color.rgb(253, 137, 0));  
				lLContents1.setVisibility(View.VISIBLE);
				break;
			case 1:
				tv_1.setTextColor(Color.rgb(255, 255, 255));   
				tv_1.setBackgroundColor(Color.rgb(253, 137, 0));  
				tv_2.setTextColor(Color.rgb(253, 137, 0));   
				tv_2.setBackgroundColor(Color.rgb(255, 255, 255));
				lLContents2.setVisibility(View.VISIBLE);
				break;

			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
