/*
 * Coupon redemption screen: the user enters a coupon number and a PIN, and the use button sends
 * transaction SALT_CUPN_004 through ComTran with buyer fields taken from the jReqData extra.
 * ComTran replies through the BizInterface callbacks. When msgTrRecv receives that transaction,
 * the same incoming intent, still carrying jReqData, is redirected to the STMO_1412 completion
 * screen. The error and not-found callbacks do nothing, so a failed request leaves the user on
 * this screen.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class STMO_1411_2 extends GateViewActivity implements View.OnClickListener, BizInterface {
	private ComTran mComTran;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.stmo_2233_renew);

			// Created with this activity as the BizInterface, so replies arrive at msgTrRecv,
			// msgTrError or msgTrNotFound.
			mComTran = new ComTran(this);

			((BizNavigationBar)findViewById(R.id.BizNavigationBar)).setTitle(getResources().getString(R.string.stmo_1411_title));

			((Button)findViewById(R.id.btn_Use)).setOnClickListener(this);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_Use :
				msgTrSend("SALT_CUPN_004");
				break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public Boolean msgTrSend(String aTran) {
		try {
			if ("SALT_CUPN_004".equals(aTran)) {

				EditText et_CoponNo = (EditText)findViewById(R.id.et_CoponNo);
				EditText et_PinNo = (EditText)findViewById(R.id.et_PinNo);

				// An empty coupon number or PIN shows an alert and returns false without sending;
				// a field holding only spaces still counts as input.
				if (et_CoponNo.getText().toString().length() == 0) {
					BizDlgAlert.Alert(this, "쿠폰번호를 입력해 주십시오.");
					return false;
				}
				if (et_PinNo.getText().toString().length() == 0) {
					BizDlgAlert.Alert(this, "PIN 번호를 입력해 주십시오.");
					return false;
				}

				// A missing jReqData key makes getString throw, which the catch turns into a false
				// return before anything is sent. BUYERTEL fills both PHONE_NO and BUYERTEL.
				JSONObject jReqData = new JSONObject(getIntent().getStringExtra("jReqData"));
				HashMap<String, Object> mParam = new HashMap<String, Object>();
				mParam.put("COUPON_NO", et_CoponNo.getText().toString());
				mParam.put("COUPON_PIN_NO", et_PinNo.getText().toString());
				mParam.put("USER_ID", jReqData.getString("MALLUSERID"));
				mParam.put("BUYERNAME", jReqData.getString("BUYERNAME"));
				mParam.put("PHONE_NO", jReqData.getString("BUYERTEL"));
				mParam.put("BUYERTEL", jReqData.getString("BUYERTEL"));
				mParam.put("BUYEREMAIL", jReqData.getString("BUYEREMAIL"));
				mParam.put("SERVICE_GBN", "3");

				mComTran.msgTrSend("SALT_CUPN_004", mParam);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		// True means the request was handed to ComTran, or that aTran was not SALT_CUPN_004; it
		// does not mean the coupon was accepted.
		return true;
	}

	@Override
	public void msgTrRecv(String aTran, Object aObj) {
		try {
			if ("SALT_CUPN_004".equals(aTran)) {
				// The original intent is reused with only its target class changed, so every extra
				// it carries, including jReqData, reaches STMO_1412.
				Intent mIntent = getIntent();
				mIntent.setClass(this, STMO_1412.class);
				startActivity(mIntent);
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void msgTrError(String aTran, Object aObj) throws Exception {

	}

	@Override
	public void msgTrNotFound(String aTran, Object aObj) {

	}
}
