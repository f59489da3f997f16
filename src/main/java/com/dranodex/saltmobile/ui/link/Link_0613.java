/*
 * An Activity showing a card transaction's details from the DETAIL_DATA extra, using the link_0612
 * layout, with buttons to call the agency or the card company. onCreate reads phone numbers from
 * the CSINFO array of the stored login info, wires the buttons, fills the text views and finally
 * shows one call panel chosen by the acquirer name. onClick dials through ComUtil.callOrDial and
 * has no case for btn_ApproveHoldFree, so clicking that button does nothing here. A failure
 * anywhere in onCreate is only logged and skips every later step.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 앱 링크
 */
public class Link_0613 extends GateViewActivity implements View.OnClickListener {

	/**
	 * Panels holding the two call buttons; onCreate hides both and then shows exactly one.
	 */
	private LinearLayout mLlCallAgency;
	private LinearLayout mLlCallBCCard;

	/**
	 * Set from the CSINFO entry named 대리점. It stays empty when that entry is missing, which makes
	 * the dial URI just "tel:".
	 */
	private String mCallAgency = "";
	/**
	 * Set from the entry named BC카드, with the same empty default.
	 */
	private String mCallBCCard = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{

			setContentView(R.layout.link_0612);
		
			// 처리할 데이터
			String loginInfo = mMemoryPreference.getLoginInfo();
			
			JSONObject jsObj = new JSONObject(loginInfo);
			// An absent CSINFO array throws here, and the catch skips all view binding below.
			JSONArray jsArr = jsObj.getJSONArray("CSINFO");
	        
	        // A later entry with a repeated NAME overwrites the earlier number, and entries
	        // lacking NAME are skipped. A non-object element fails the cast and ends onCreate.
	        for(int count = 0; count < (jsArr.length()); count ++) {
	        	JSONObject jsTemp = (JSONObject)jsArr.get(count);
	        	
	        	if(jsTemp.has("NAME") && "고객센터".equals(jsTemp.getString("NAME"))) {
	        		// 고객센터 번호는 사용하지 않음
	        	} else if(jsTemp.has("NAME") && "대리점".equals(jsTemp.getString("NAME"))) {
					mCallAgency = jsTemp.getString("TEL");
	        	} else if(jsTemp.has("NAME") && "BC카드".equals(jsTemp.getString("NAME"))) {
					mCallBCCard = jsTemp.getString("TEL");
	        	}
	        }

			// 전표데이터 표시
			Intent intent = getIntent();

			// The listener is registered, but onClick has no case for this id.
			Button btnApproveHold = (Button) findViewById(R.id.btn_ApproveHoldFree);								btnApproveHold.setOnClickListener(this);
			Button mBtnCallAgency = (Button) findViewById(R.id.btn_CallAgency);										mBtnCallAgency.setOnClickListener(this);
			Button mBtnCallCardCo = (Button) findViewById(R.id.btn_CallBCCard);										mBtnCallCardCo.setOnClickListener(this);

			mLlCallAgency = (LinearLayout)findViewById(R.id.ll_CallAgency);
			mLlCallBCCard = (LinearLayout)findViewById(R.id.ll_CallBCCard);
			
			mLlCallAgency.setVisibility(View.GONE);
			mLlCallBCCard.setVisibility(View.GONE);
			
			TextView tv_TsDate		= (TextView) findViewById(R.id.tv_TsDate);
			TextView tv_NrspcNm		= (TextView) findViewById(R.id.tv_NrspcNm);
			TextView tv_CardNo		= (TextView) findViewById(R.id.tv_CardNo);
			TextView tv_IstmOn		= (TextView) findViewById(R.id.tv_IstmOn);
			TextView tv_Amt3		= (TextView) findViewById(R.id.tv_Amt3);
			TextView tv_Amt2 		= (TextView) findViewById(R.id.tv_Amt2);
			TextView tv_Amt1 		= (TextView) findViewById(R.id.tv_Amt1);
			TextView tv_AuthNo		= (TextView) findViewById(R.id.tv_AuthNo);
			TextView tv_AcqHid 		= (TextView) findViewById(R.id.tv_AcqHid);
			TextView tv_DepDate		= (TextView) findViewById(R.id.tv_DepDate);
			TextView tv_TermId 		= (TextView) findViewById(R.id.tv_TermId);
			TextView tv_AcqbId 		= (TextView) findViewById(R.id.tv_AcqbId);
			TextView tv_CheckFlag 	= (TextView) findViewById(R.id.tv_CheckFlag);
			TextView tv_OrgDate 	= (TextView) findViewById(R.id.tv_OrgDate);
			TextView tv_hcode 		= (TextView) findViewById(R.id.tv_hcode);

			// Parsing fails when the extra is missing or malformed; the buttons are already wired
			// by then, but no text has been set.
			JSONObject jsobj = new JSONObject(intent.getStringExtra("DETAIL_DATA"));

			// The combined date and time are shown only when both keys exist.
			if(jsobj.has("TSDATE") && jsobj.has("TSTIME"))
				tv_TsDate.setText(Convert.ComDate.formatDelimiter(jsobj.getString("TSDATE")) + " " + Convert.ComDate.strTime.formatTimeDelimiter(jsobj.getString("TSTIME")));

			if(jsobj.has("NRSPC_NM"))
				tv_NrspcNm.setText(jsobj.getString("NRSPC_NM"));

			if(jsobj.has("CDNO"))
				tv_CardNo.setText(Convert.Card.formatToAsta(jsobj.getString("CDNO")));

			if(jsobj.has("ISTMMON"))
				tv_IstmOn.setText(jsobj.getString("ISTMMON"));

			// Amounts are formatted by Convert.strAmount with the won unit appended.
			if(jsobj.has("AMT3"))
				tv_Amt3.setText( Convert.strAmount.format( jsobj.getString("AMT3") ) + " 원");

			if(jsobj.has("AMT2"))
				tv_Amt2.setText( Convert.strAmount.format( jsobj.getString("AMT2") ) + " 원");

			if(jsobj.has("AMT1"))
				tv_Amt1.setText( Convert.strAmount.format( jsobj.getString("AMT1") ) + " 원");

			if(jsobj.has("AUTHNO"))
				tv_AuthNo.setText(jsobj.getString("AUTHNO"));

			if(jsobj.has("ACQHID"))
				tv_AcqHid.setText(jsobj.getString("ACQHID"));

			if(jsobj.has("DEPDATE"))
				tv_DepDate.setText(jsobj.getString("DEPDATE"));

			if(jsobj.has("TERMID"))
				tv_TermId.setText(jsobj.getString("TERMID"));

			if(jsobj.has("ACQBID"))
				tv_AcqbId.setText(jsobj.getString("ACQBID"));

			if(jsobj.has("CHECK_FLAG"))
				tv_CheckFlag.setText(jsobj.getString("CHECK_FLAG"));

			if(jsobj.has("ORGDATE"))
				tv_OrgDate.setText(jsobj.getString("ORGDATE"));

			if(jsobj.has("HCODE_MSG"))
				tv_hcode.setText(jsobj.getString("HCODE_MSG"));

			// The decision uses the acquirer text as shown, so with no ACQHID the layout's text
			// decides. The exact text 비씨 selects the card-company panel and any other text the
			// agency panel.
			if("비씨".equals(tv_AcqHid.getText()))
				mLlCallBCCard.setVisibility(View.VISIBLE);
			else
				mLlCallAgency.setVisibility(View.VISIBLE);
				
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
                public void onClick(View v) {
		try{

			switch (v.getId()) {
				case R.id.btn_CallAgency : 
					try {
						// ACTION_CALL needs the CALL_PHONE permission. Without it the dialer is
						// opened instead.
						ComUtil.callOrDial(this, Uri.parse("tel:"+mCallAgency));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;

				// Dials the card-company number, which is empty when login info had no BC카드 entry.
				case R.id.btn_CallBCCard :
					try {
						ComUtil.callOrDial(this, Uri.parse("tel:"+mCallBCCard));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	@Override
	protected void onResume() {
		super.onResume();


	}
	

}
