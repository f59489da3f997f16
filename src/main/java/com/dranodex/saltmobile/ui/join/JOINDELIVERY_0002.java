/*
 * Delivery sign-up completion screen. It shows the values JOINDELIVERY_0001 placed in its intent
 * extras. The OK button, the navigation button and the back key all return to MainActivity_renew.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

/**
 * 딜리버리 가입완료 화면 액티비티
 *
 */
public class JOINDELIVERY_0002 extends GateViewActivity implements View.OnClickListener{

	private MemoryPreferenceDelegator mMemoryPreference; 
	private String mBizInfoString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.joindelivery_0002);
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();
			
			TextView tv_BizNo = (TextView) findViewById(R.id.tv_BizNo);
			TextView tv_UserNm = (TextView) findViewById(R.id.tv_UserNm);
			TextView tv_phoneNo = (TextView) findViewById(R.id.tv_phoneNo);
			TextView tv_CompNm = (TextView) findViewById(R.id.tv_CompNm);
			TextView tv_UserId = (TextView) findViewById(R.id.tv_UserId);
			TextView tv_Email = (TextView) findViewById(R.id.tv_Email);
			
			// Each extra key must match what JOINDELIVERY_0001 puts; getStringExtra yields null
			// for any missing key, and the company number goes through Convert.formatCorpNo again
			// before display.
			tv_BizNo.setText(Convert.formatCorpNo(getIntent().getStringExtra("compNo")));
			tv_UserNm.setText(getIntent().getStringExtra("userNm"));
			tv_phoneNo.setText(getIntent().getStringExtra("phoneNo"));
			tv_CompNm.setText(getIntent().getStringExtra("compNm"));
			tv_UserId.setText(getIntent().getStringExtra("userId"));
			tv_Email.setText(getIntent().getStringExtra("eMail"));
			
			Button btnOk = (Button)findViewById(R.id.btn_Ok);
			Button btnNavLeft = (Button)findViewById(R.id.btn_NavLeft);
			btnOk.setOnClickListener(this);
			btnNavLeft.setOnClickListener(this);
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
		try {
			switch (v.getId()) {
			case R.id.btn_NavLeft:	// back also returns to the main screen
			case R.id.btn_Ok:
				// CLEAR_TOP with SINGLE_TOP finishes every activity above an existing
				// MainActivity_renew in the task and hands this intent to that instance instead of
				// creating a new one.
				final Intent i = new Intent(JOINDELIVERY_0002.this, MainActivity_renew.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		final Intent i = new Intent(JOINDELIVERY_0002.this, MainActivity_renew.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}
}
