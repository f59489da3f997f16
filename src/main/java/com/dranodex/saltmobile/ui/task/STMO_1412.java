/*
 * Shows the result of a purchase from the jReqData JSON extra: package name, memo, formatted
 * amount and payment type. The OK button returns to STMO_1401 with CLEAR_TOP and a NEXT_PAGE extra
 * naming STMO_1413, then closes this screen.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONObject;

public class STMO_1412 extends GateViewActivity  implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.stmo_1412_renew);
			Intent mIntent = getIntent();
			// If jReqData is absent or lacks a key, the exception is caught; fields not yet set
			// keep their layout text and the OK button gets no listener.
			JSONObject jReqData = new JSONObject(mIntent.getStringExtra("jReqData"));
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			TextView tv_ServiceNm = (TextView)findViewById(R.id.tv_ServiceNm);
			TextView tv_PkgNm = (TextView)findViewById(R.id.tv_PkgNm);
			TextView tv_Amt = (TextView)findViewById(R.id.tv_Amt);
			TextView tv_PayType = (TextView)findViewById(R.id.tv_PayType);

			Button mBtn_Ok = (Button)findViewById(R.id.btn_Ok);

			tv_ServiceNm.setText(jReqData.getString("SEL_PKGNAM"));
			tv_PkgNm.setText(jReqData.getString("PKG_MEMO"));
			// The amount string is formatted by Convert.strAmount and followed by the won unit.
			tv_Amt.setText(Convert.strAmount.format(jReqData.getString("MOBILE_AMT")) + "원");

			// PAY_TYPE 1 shows credit card, 9 shows mobile phone and 0 shows coupon; any other
			// value leaves tv_PayType as the layout set it.
			if ("1".equals(jReqData.getString("PAY_TYPE"))) { tv_PayType.setText("신용카드"); }
			if ("9".equals(jReqData.getString("PAY_TYPE"))) { tv_PayType.setText("핸드폰"); }
			if ("0".equals(jReqData.getString("PAY_TYPE"))) { tv_PayType.setText("쿠폰"); }

			mBtn_Ok.setOnClickListener(this);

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
		if (v.getId() == R.id.btn_Ok) {
			Intent mIntent = new Intent(STMO_1412.this, STMO_1401.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("NEXT_PAGE", "com.dranodex.saltmobile.ui.task.STMO_1413");
			startActivity(mIntent);
			finish();
		}
	}
}
