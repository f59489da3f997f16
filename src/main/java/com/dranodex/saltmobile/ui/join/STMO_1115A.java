/*
 * Manual membership entry: the user types a customer number, and Confirm sends it as MEMBID in
 * SALT_MEMB_005 together with the user id, password and name. msgTrRecv shows a completion dialog
 * whose button clears the temporary join fields and sets SBizYn to "Y". It then either returns
 * RESULT_OK or brings the main screen to the front. Back always goes to the main screen rather
 * than to the previous one.
 */
package com.dranodex.saltmobile.ui.join;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.BaseActivity;

import java.util.HashMap;

public class STMO_1115A extends BaseActivity implements View.OnClickListener, BizInterface {

	private ComTran		mComTran;

	/**
	 * Set once in onCreate from the intent or the stored login, and read by msgTrSend on each
	 * confirm.
	 */
	private String				mUserId;
	private String				mPassword;
	private String				mUserNm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			
			setContentView(R.layout.stmo_1115a);
			// 통신인터페이스 생성
			mComTran = new ComTran(this);
			Intent bundle = getIntent();
			
			mUserId = bundle.getStringExtra("userId");
			mPassword = bundle.getStringExtra("password");
			mUserNm = bundle.getStringExtra("userNm");
			// Opened for a logged-in member (GateViewActivity.joinSalesReports puts no user), the
			// member's own login is used, as STMO_1115 does.
			if (mUserId == null) {
				mUserId = mMemoryPreference.getUserId_2();
				mPassword = mMemoryPreference.getPwd();
				mUserNm = mMemoryPreference.getUserNm();
			}
			
			Button btnShowSample = (Button) findViewById(R.id.btn_ShowSample);
			Button btnConfirm = (Button) findViewById(R.id.btn_Confirm);
			
			btnShowSample.setOnClickListener(this);
			btnConfirm.setOnClickListener(this);
			
		}
		catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	public void onClick(View view) {

		try {

			View vShowSample = findViewById(R.id.v_ShowSample);
			
			switch(view.getId()) {
			case R.id.btn_ShowSample: // 예시보기
								      // Each tap flips the sample panel between VISIBLE and GONE,
								      // starting from whatever visibility the layout gives it.
								      if(vShowSample.getVisibility() == View.VISIBLE) 
								      {
								    	  vShowSample.setVisibility(View.GONE);
								      }
								      else
								      {
								    	  vShowSample.setVisibility(View.VISIBLE);
								      }
								      
								      break;
									
			case R.id.btn_Confirm: // 저장
								   msgTrSend("SALT_MEMB_005");
								   break;
			}
		}
		catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public Boolean msgTrSend(String msgType) {

		try {
			
			if("SALT_MEMB_005".equals(msgType)) {			
				
				EditText etCustNo  = (EditText) findViewById(R.id.et_CustNo);
				
				HashMap<String, Object> input = new HashMap<String, Object>();
				
				input.put("USER_ID", mUserId.replace(" ", "").trim());
				input.put("PASSWORD", mPassword);
				input.put("USER_NAME", mUserNm);
				// MEMBID is sent exactly as typed, while USER_ID has every space removed.
				input.put("MEMBID", etCustNo.getText().toString());
				
				mComTran.msgTrSend("SALT_MEMB_005", input);
			}
		}
		catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
			// Returns false only when building or sending throws; the confirm click ignores the
			// result.
			return false;
		}
		
		return true;
	}
	
	@Override
	public void msgTrRecv(String msgType, Object output) {
		
		try {
			
			// The reply body is not read here, so any SALT_MEMB_005 reply delivered to this method
			// leads to the completion dialog.
			if("SALT_MEMB_005".equals(msgType)) 
			{
				// No dialog is shown if the activity is already finishing when the reply arrives.
				if(isFinishing()) {
					return;
				}
				
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				
				dlgBuilder.setTitle("알림").setMessage("예시상사 가맹점 회원가입이 완료되었습니다.").setPositiveButton(getString(R.string.confirm), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							
								dialog.dismiss();
								
								mMemoryPreference.setJoinTempNm("");
								mMemoryPreference.setJoinTempHpNo("");
								mMemoryPreference.setSBizYn("Y");
								// In "return" mode (forwarded by STMO_1115), RESULT_OK goes back to the caller.
								if ("return".equals(getIntent().getStringExtra("finish_mode"))) {
									setResult(RESULT_OK, new Intent());
									finish();
									return;
								}
								
								Intent intent = new Intent(STMO_1115A.this, MainActivity_renew.class);
								
								// This brings an existing main screen forward and drops the
								// screens stacked above it.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								
								STMO_1115A.this.startActivity(intent);
								finish();
							}
						});

				AlertDialog dlg = dlgBuilder.create();
				
				dlg.show();
				
			}
		}
		catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Error and not-found replies are ignored, and the entry form stays open.
	 */
	@Override
	public void msgTrError(String msgType, Object error) throws Exception {}

	@Override
	public void msgTrNotFound(String msgType, Object error) {}
	
	@Override
	public void onBackPressed() {

		// Back clears the temporary join data and opens the main screen, so a caller in "return"
		// mode receives no RESULT_OK on this path.
		mMemoryPreference.setJoinTempNm("");
		mMemoryPreference.setJoinTempHpNo("");
		
		Intent intent = new Intent(this, MainActivity_renew.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
