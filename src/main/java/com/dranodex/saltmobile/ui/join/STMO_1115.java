/*
 * Terms-agreement step of merchant sign-up. Both service-terms toggles must be on before Next
 * sends SALT_MEMB_004 through ComTran. In msgTrRecv, a COMP_GBN of "1" takes the first MEMBID from
 * VMS_LIST and chains SALT_MEMB_005 to register the login; any other value forwards this same
 * intent to STMO_1115A for manual entry. The input values come from a "bizInfo" JSON extra, or
 * from mMemoryPreference when that extra is absent, and msgTrSend tests mBizInfoString for null to
 * choose between them. On success, a dialog clears the temporary join name and phone, sets SBizYn
 * to "Y", and then either returns RESULT_OK or opens the main screen.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class STMO_1115 extends GateViewActivity implements View.OnClickListener, BizInterface {

	/**
	 * Created in onCreate with this activity passed in, and every request below goes through it.
	 */
	private ComTran		mComTran;
	
	/**
	 * Empty unless the caller passes "finish_mode". Only the value "return" makes the success
	 * dialog answer with RESULT_OK instead of opening the main screen.
	 */
	private String		mFinishMode;
	private String		mUserId;
	private String		mPassword;
	private String		mUserNm;

	
	/**
	 * Raw JSON from the intent. When it is null, the member is already known and mMemoryPreference
	 * supplies the company and phone instead. It must hold COMPNO, COMPIDX and RPRESPHNO, or
	 * building SALT_MEMB_004 throws.
	 */
	private String 		mBizInfoString;


	/**
	 * Set from the stored login code only when there is no bizInfo. Otherwise it is filled from
	 * the SALT_MEMB_004 reply before SALT_MEMB_005 is sent.
	 */
	private String mMembId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			
			setContentView(R.layout.stmo_1112);
			// 통신인터페이스 생성
			mComTran = new ComTran(this);
			Intent bundle = getIntent();
			
			if(bundle.hasExtra("bizInfo")) {
				mBizInfoString = bundle.getStringExtra("bizInfo");
			}else {
				mMembId = mMemoryPreference.getLoCode();
			}
			
			mFinishMode = "";
			if(bundle.hasExtra("finish_mode")){
				mFinishMode = bundle.getStringExtra("finish_mode");
			}
			
			// These stay null when the extras are absent, and the branch without bizInfo then
			// reads the stored login instead.
			mUserId = bundle.getStringExtra("userId");
			mPassword = bundle.getStringExtra("password");
			mUserNm = bundle.getStringExtra("userNm");
			
			final WebView mWebView1 = (WebView) findViewById(R.id.wv_Terms1);
			final WebView mWebView2 = (WebView) findViewById(R.id.wv_Terms2);
			TextView tvAgree1 = (TextView) findViewById(R.id.tv_1);
			TextView tvAgree2 = (TextView) findViewById(R.id.tv_2);
			Button btnNext    = (Button) findViewById(R.id.btn_Next);
			LinearLayout llStep = (LinearLayout) findViewById(R.id.ll_Step);
			
			llStep.setVisibility(View.GONE);
			
			mWebView1.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SERVICE_1.html");
			mWebView2.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SERVICE_2.html");
			
			setTitle(getResources().getString(R.string.stmo_1115_title));
			
			tvAgree1.setOnClickListener(this);
			tvAgree2.setOnClickListener(this);
			btnNext.setOnClickListener(this);
			
		}
		catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	public void onClick(View view) {

		try {
			
			// The toggles are looked up on each click because onCreate keeps no reference to them.
			ToggleButton tbAgree1 = (ToggleButton) findViewById(R.id.chk_1);
			ToggleButton tbAgree2 = (ToggleButton) findViewById(R.id.chk_2);
			
			switch(view.getId()) {
			// Tapping the label text flips its toggle, so agreement can be changed from the text
			// as well as from the toggle.
			case R.id.tv_1: // 체크박스
							if(tbAgree1.isChecked())
								tbAgree1.setChecked(false);
							else
								tbAgree1.setChecked(true);
							break;
			case R.id.tv_2: // 체크박스
							if(tbAgree2.isChecked())
								tbAgree2.setChecked(false);
							else
								tbAgree2.setChecked(true);
							break;
			
			case R.id.btn_Next:
							// Both terms must be agreed. If either toggle is off, an alert is
							// shown and nothing is sent.
							if(!tbAgree1.isChecked() || !tbAgree2.isChecked()) 
							{
								BizDlgAlert.Alert(this, "알림", "약관에 동의하여 주십시오.");
	
								return;
							}
					
							else
							{
								msgTrSend("SALT_MEMB_004");
							}
			}
		}
		catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	
	
	@Override
	public Boolean msgTrSend(String msgType) {

		try {
			if("SALT_MEMB_004".equals(msgType)) 
			{
				HashMap<String, Object> input = new HashMap<String, Object>();


				// With bizInfo, the phone goes through Convert.formatTelNum, while the stored
				// branch sends getRpresphNo as stored. MEMBID is sent empty in both branches.
				if(mBizInfoString != null){
					JSONObject object = new JSONObject(mBizInfoString);
					input.put("COMPNO", object.getString("COMPNO"));
					input.put("COMPIDX", object.getString("COMPIDX"));
					input.put("PHONE_NO", Convert.formatTelNum(object.getString("RPRESPHNO")));
					input.put("MEMBID", "");

				}else{
					input.put("COMPNO", mMemoryPreference.getCompNo());
					input.put("COMPIDX", mMemoryPreference.getCompIdx());
					input.put("PHONE_NO", mMemoryPreference.getRpresphNo());
					input.put("MEMBID", "");
				}

				mComTran.msgTrSend("SALT_MEMB_004", input);
			} else if ("SALT_MEMB_005".equals(msgType)) {

				HashMap<String, Object> input = new HashMap<String, Object>();

				if(mBizInfoString != null){
					// Every space is removed from USER_ID, so "ab c" is sent as "abc". MEMBID here
					// is the value taken from the SALT_MEMB_004 reply.
					input.put("USER_ID", mUserId.replace(" ", "").trim());
					input.put("PASSWORD", mPassword);
					input.put("USER_NAME", mUserNm);
					input.put("MEMBID", mMembId);
				}else{
					input.put("USER_ID", mMemoryPreference.getUserId_2().replace(" ", "").trim());
					input.put("PASSWORD", mMemoryPreference.getPwd());
					input.put("USER_NAME", mMemoryPreference.getUserNm());
					input.put("MEMBID", mMembId);
				}


				mComTran.msgTrSend("SALT_MEMB_005", input);
			}
		}
		catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
			// Any exception while building or sending is logged and reported as false.
			return false;
		}
		
		return true;
	}
	
	@Override
	public void msgTrRecv(String msgType, Object output) {
		
		try {

			// The cast expects ComTran to hand back a JSONObject. Anything else lands in the catch
			// and is only logged.
			JSONObject resultJson = (JSONObject) output;
			
			if("SALT_MEMB_004".equals(msgType)) {
				
				if("1".equals(resultJson.getString("COMP_GBN")))
				{
					JSONArray vmsList = resultJson.getJSONArray("VMS_LIST");

					// Only the first VMS_LIST entry is used. An empty list throws and is only
					// logged.
					mMembId = vmsList.getJSONObject(0).getString("MEMBID");
					msgTrSend("SALT_MEMB_005");
				}
				else
				{
					// Reusing getIntent passes userId, password, userNm, bizInfo and finish_mode
					// on to STMO_1115A.
					Intent intent = getIntent();
					intent.setClass(this, STMO_1115A.class);
					// STMO_1115A answers the caller in this screen's place.
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					STMO_1115.this.startActivity(intent);
					finish();
				}
			}
			//정보등록후 성공하면 화면 이동
			if ("SALT_MEMB_005".equals(msgType)) 
			{
				// The reply can arrive after the user has left, so no dialog is shown on a
				// finishing activity.
				if(isFinishing()) {
					return;
				}
				BizDialogComm eDlg = new BizDialogComm(STMO_1115.this);
				eDlg.setTitle("알림").setMessage("예시상사 가맹점 회원가입이 완료되었습니다.").setNeutralText("확인")
							.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {

								@Override
								public void onClick(BizDialogComm bdc) {
									
									bdc.dismiss();
									
									// The temporary join name and phone are cleared both here and
									// on back press, so a later sign-up starts empty.
									mMemoryPreference.setJoinTempNm("");
									mMemoryPreference.setJoinTempHpNo("");

									mMemoryPreference.setSBizYn("Y");
									if(mFinishMode.equals("return")){
										setResult(RESULT_OK, new Intent());
										finish();
									}else{
										Intent intent = new Intent(STMO_1115.this, MainActivity_renew.class);
										// CLEAR_TOP with SINGLE_TOP reuses an existing main screen
										// and removes the screens above it. "MENU_BAR" is passed
										// under the "LOGOUT" key.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);									
										intent.putExtra("LOGOUT", "MENU_BAR");
										STMO_1115.this.startActivity(intent);
										finish();
									}
									
									
								}
				
							}).show();
				
			}

		}
		catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Error and not-found replies are ignored, so the user stays on this screen with no message.
	 */
	@Override
	public void msgTrError(String msgType, Object error) throws Exception {}

	@Override
	public void msgTrNotFound(String msgType, Object error) {}
	
	@Override
	public void onBackPressed() {
		
		// The temporary join data is cleared before the usual back navigation.
		mMemoryPreference.setJoinTempNm("");
		mMemoryPreference.setJoinTempHpNo("");

		super.onBackPressed();
	}
}
