/*
 * Fetches the terms list from the server, shows it split into required and optional groups, and
 * records which terms the user agreed to. onCreate sends SALT_TERMS_001, and msgTrRecv inflates
 * one row per record, appending its toggle to mArrCheckedReq or mArrCheckedOpt in record order.
 * The Next handler walks the same JSON array again and relies on that order to pair each record
 * with its toggle. Depending on TEMP_USER_YN, the resulting agreement string is either sent as
 * SALT_TERMS_002, which ends with RESULT_OK, or forwarded in the reused intent to Login_0301 or
 * JoinTempUser_11114_R2.
 */
package com.dranodex.saltmobile.ui.lgn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_0000_R2;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 약관 조회 및 동의 화면 
 *
 */
public class JoinTempUser_11111_R3 extends GateViewActivity implements OnClickListener, BizInterface {
	
	/**
	 * Filled in the order that records with VITAL_FLAG "Y" arrive. The Next handler indexes it
	 * with a running counter, so its order must match mJRecordArray.
	 */
	private ArrayList<ToggleButton> mArrCheckedReq;	// 필수 약관 리스트
	private ArrayList<ToggleButton> mArrCheckedOpt;	// 선택 약관 리스트
	/**
	 * Both containers start hidden, and each becomes visible only when msgTrRecv adds a row of its
	 * group.
	 */
	private LinearLayout mLlListReq;				// 필수 약관 리스트
	private LinearLayout mLlListOpt;				// 선택 약관 리스트
	private ImageView mIv_1_All;
	private ImageView mIv_2_All;
	/**
	 * JSON text of TERMS_LIST built by the Next handler. Each entry holds the placeholder
	 * "emptyUserId" until the SALT_TERMS_002 send replaces it.
	 */
	private String mStrTermsList;

	private ComTran mComTran;
	/**
	 * Records from the SALT_TERMS_001 response. It stays null until that response arrives, and the
	 * Next handler checks for this.
	 */
	private JSONArray mJRecordArray;
	
	private String mCertData;					// 본인인증 결과값
	private String mStrServiceCode = "";	// 결제서비스코드
	
	/**
	 * Flipped only by taps on the group rows in onClick. Tapping a single term leaves these flags
	 * unchanged.
	 */
	private boolean mIsChecked_1_All = false;
	private boolean mIsChecked_2_All = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {

			setContentView(R.layout.jointempuser_11111_r3);
			
			// The activity passes itself, since it implements BizInterface, whose
			// msgTrRecv/msgTrError methods it overrides.
			mComTran = new ComTran(this);
			mArrCheckedReq = new ArrayList<ToggleButton>();
			mArrCheckedOpt = new ArrayList<ToggleButton>();
			
			if (getIntent().hasExtra("certData")) {
				mCertData = getIntent().getStringExtra("certData");
			}

			// The service code stays an empty string when the extra is absent, and it is sent
			// as-is in SALT_TERMS_001.
			if (getIntent().hasExtra("SERVICE_CODE")) {
				mStrServiceCode = getIntent().getStringExtra("SERVICE_CODE");
			}
			
			mLlListReq = (LinearLayout) findViewById(R.id.ll_TermsListReq);
			mLlListOpt = (LinearLayout) findViewById(R.id.ll_TermsListOpt);
			mLlListReq.setVisibility(View.GONE);
			mLlListOpt.setVisibility(View.GONE);
			
			mIv_1_All  = (ImageView) findViewById(R.id.iv_1_All);
			LinearLayout ll_1_All = (LinearLayout) findViewById(R.id.ll_1_All);
			
			mIv_2_All  = (ImageView) findViewById(R.id.iv_2_All);
			LinearLayout ll_2_All = (LinearLayout) findViewById(R.id.ll_2_All);
			
			Button btn_Next = (Button) findViewById(R.id.btn_Next);
			
			ll_1_All.setOnClickListener(this);
			ll_2_All.setOnClickListener(this);
			btn_Next.setOnClickListener(this);
				
			// The lists stay empty, and Next is refused, until the response to this request
			// reaches msgTrRecv.
			msgTrSend("SALT_TERMS_001");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	public void onClick(View view) {
		
		try {
		
			ImageView iv_1_All = (ImageView) findViewById(R.id.iv_1_All);
			ImageView iv_2_All = (ImageView) findViewById(R.id.iv_2_All);
	
			switch (view.getId()) {
			
				// Sets every toggle in the group to the opposite of the flag, then flips the flag.
				// Example: flag false with three required toggles, so all three become checked,
				// the image shows the selected state, and the flag becomes true.
				case R.id.ll_1_All :
					if(mIsChecked_1_All){
						for (int i = 0; i < mArrCheckedReq.size(); i++) {
							ToggleButton tb_Checked = mArrCheckedReq.get(i);
							tb_Checked.setChecked(false);
						}
						
						iv_1_All.setImageResource(R.drawable.checkbox_normal);
					} else {
						for (int i = 0; i < mArrCheckedReq.size(); i++) {
							ToggleButton tb_Checked = mArrCheckedReq.get(i);
							tb_Checked.setChecked(true);
						}
						
						iv_1_All.setImageResource(R.drawable.checkbox_select);
					}
					mIsChecked_1_All = !mIsChecked_1_All;
				break;
				
				case R.id.ll_2_All :
					if(mIsChecked_2_All){
						for (int i = 0; i < mArrCheckedOpt.size(); i++) {
							ToggleButton tb_Checked = mArrCheckedOpt.get(i);
							tb_Checked.setChecked(false);
						}
						
						iv_2_All.setImageResource(R.drawable.checkbox_normal);
					} else {
						for (int i = 0; i < mArrCheckedOpt.size(); i++) {
							ToggleButton tb_Checked = mArrCheckedOpt.get(i);
							tb_Checked.setChecked(true);
						}
						
						iv_2_All.setImageResource(R.drawable.checkbox_select);
					}
					mIsChecked_2_All = !mIsChecked_2_All;
				break;
				
				case R.id.btn_Next :
					
					// Until the terms response has arrived there is nothing to agree to.
					if (mJRecordArray == null) {
						BizDlgAlert.Alert(JoinTempUser_11111_R3.this, "알림", "약관에 동의하여 주십시오.");
						return;
					}
					
					// Every required toggle must be checked. An empty required list passes this
					// check.
					for (int i = 0; i < mArrCheckedReq.size(); i++) {
						ToggleButton tb = mArrCheckedReq.get(i);
						if (!tb.isChecked()) {
							BizDlgAlert.Alert(JoinTempUser_11111_R3.this, "알림", "약관에 동의하여 주십시오.");
							return;
						}
					}
					
					HashMap<String, Object> mapTermsRoot = new HashMap<String, Object>();
					ArrayList<HashMap<String, Object>> arrTermsList = new ArrayList<HashMap<String,Object>>();
					int indexReq = 0; int indexOpt = 0;
					// Uses the same two counters as msgTrRecv, so the nth "Y" record maps to the
					// nth required toggle. Example: flags Y,N,Y map to req[0], opt[0], req[1].
					for (int i = 0; i < mJRecordArray.length(); i++) {
			
						JSONObject jRecord = mJRecordArray.getJSONObject(i);
						String termsNo   = jRecord.getString("TERMS_NO");
						String vitalFlag = jRecord.getString("VITAL_FLAG");
						
						ToggleButton cb = null;
						if ("Y".equals(vitalFlag)) {
							cb = mArrCheckedReq.get(indexReq);
							indexReq++;
						} else {
							cb = mArrCheckedOpt.get(indexOpt);
							indexOpt++;
						}
						
						HashMap<String, Object> mapTerms = new HashMap<String, Object>();
						// Placeholder id, swapped for the stored user id in
						// msgTrSend("SALT_TERMS_002").
						mapTerms.put("USER_ID", "emptyUserId");
						mapTerms.put("TERMS_NO", termsNo);
						mapTerms.put("TERMS_FLAG", cb.isChecked() ? "Y" : "N");
		
						arrTermsList.add(mapTerms);
					}
					
					mapTermsRoot.put("TERMS_LIST", arrTermsList);
					// Convert serialises the map as {"TERMS_LIST":[...]}, one entry per record,
					// each with TERMS_FLAG "Y" or "N".
					mStrTermsList = Convert.convertMapToString(mapTermsRoot);
					
					// 결과 데이타 처리
					Intent intent = getIntent();
					boolean isHomeGdsUser = false;
					// A TRANS_PATH of "HG" later sends the user straight to login, whatever the
					// phone numbers are.
					if(intent.hasExtra("TRANS_PATH")){
						String STR_TRANS_PATH = intent.getStringExtra("TRANS_PATH");
						if(STR_TRANS_PATH.equals("HG")){
							isHomeGdsUser = true;
						}
					}
					
					// When the extra is absent, the value defaults to "N", which sends the
					// agreement to the server instead of moving to another screen.
					String tempUserYn = "N";
					if (intent.hasExtra("TEMP_USER_YN")) {
						tempUserYn = intent.getStringExtra("TEMP_USER_YN");
					}
					
					if ("N".equals(tempUserYn)) {
						msgTrSend("SALT_TERMS_002");
					} else {
						String ID           		= intent.getStringExtra("ID");
						String MOBILE_NO    		= intent.getStringExtra("ID_MOBILE");;
						String VMS_PHONE_NO 		= intent.getStringExtra("VMS_PHONE_NO");
						
						// Both numbers are normalised with Convert.getNumber before they are
						// compared below.
						MOBILE_NO    		= Convert.getNumber(MOBILE_NO);
						String VMS_NUMBER    		= Convert.getNumber(VMS_PHONE_NO);
						
						// 최초 이용등록자와 동일하면 로그인만 이동
						if( (MOBILE_NO.equals(VMS_NUMBER)  && !"".equals(VMS_NUMBER))|| isHomeGdsUser ){
							
							// Reached when the mobile number equals a non-empty VMS number, or on
							// the "HG" path. The reused intent keeps its incoming extras and adds
							// the ID and the agreement string.
							intent.setClass(this, Login_0301.class);
							intent.putExtra("ID"   		 		, ID);
							intent.putExtra("TERMS_LIST" 		, mStrTermsList);
							startActivity(intent);
						}else{
							// 휴대전화번호 인증 화면으로 이동
							intent.setClass(this, JoinTempUser_11114_R2.class);
							// The verification screen also needs VMS_PHONE_NO, which it formats
							// and displays as the number to verify.
							intent.putExtra("ID"   		 		, ID);
							intent.putExtra("TERMS_LIST" 		, mStrTermsList);
							intent.putExtra("VMS_PHONE_NO"      , VMS_PHONE_NO);
							
							startActivity(intent);
						}
						
					}
					
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public Boolean msgTrSend(String trCode) {
		try {
			
			if ("SALT_TERMS_001".equals(trCode)) {
				
				// 전달 데이타 취득
				Intent intent = getIntent();
				
				String ID = intent.getStringExtra("ID");
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				// USER_ID comes from the ID extra, so it is null when the caller did not pass one.
				map.put("USER_ID", ID);
				map.put("SERVICE_CODE", mStrServiceCode);
				mComTran.msgTrSend(trCode, map);
				
			} else if ("SALT_TERMS_002".equals(trCode)) {
				
				// 전달 데이타 취득
				Intent intent = getIntent();
				
				// mMemoryPreference is inherited from GateViewActivity.
				String ID = mMemoryPreference.getUserId_2();
				
				// Requires mStrTermsList to have been built by the Next handler first. Otherwise
				// the replace call throws, the exception is caught, and the method returns false.
				mStrTermsList = mStrTermsList.replace("emptyUserId", ID);
				
				mComTran.msgTrSend(trCode, mStrTermsList);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	
	@Override
	public void msgTrRecv(String trCode, Object objRecv) {
		
		try {
			
			if ("SALT_TERMS_001".equals(trCode)) {
				
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The SALT_TERMS_001 response is expected to be a JSONArray of records with
				// TERMS_NO, SUBJECT, CONTENTS and VITAL_FLAG.
				mJRecordArray = (JSONArray) objRecv;
				
				// Cleared so the toggle lists hold only this response's records, which keeps them
				// aligned with mJRecordArray.
				mArrCheckedReq.clear();
				mArrCheckedOpt.clear();
				
				int indexReq = 0; int indexOpt = 0;
				for (int i = 0; i < mJRecordArray.length(); i++) {
		
					JSONObject jRecord = mJRecordArray.getJSONObject(i);
					String termsNo = jRecord.getString("TERMS_NO");
					String subject = jRecord.getString("SUBJECT");
					final String sContents = jRecord.getString("CONTENTS");
					final String vitalFlag = jRecord.getString("VITAL_FLAG");
					
					LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.joinusersimple_11111_r3_item, null);
					
					// Records whose TERMS_NO is "8" use a separate row layout. It must contain the
					// same view ids, or the lookups below fail.
					if ( "8".equals(termsNo) ) {
						view = (LinearLayout) layoutInflater.inflate(R.layout.joinusersimple_11111_r3_item_freepay, null);						
					}
					
					final ToggleButton tb_Checked = (ToggleButton) view.findViewById(R.id.tb_Checked);
					TextView tv_TermsNo = (TextView) view.findViewById(R.id.tv_TermsNo);
					TextView tv_Subject = (TextView) view.findViewById(R.id.tv_Subject);
					TextView tv_VitalFlag = (TextView) view.findViewById(R.id.tv_VitalFlag);
					TextView tv_Contents = (TextView) view.findViewById(R.id.tv_Contents);
					Button btn_Detail = (Button) view.findViewById(R.id.btn_Detail);
					
					tv_TermsNo.setText(termsNo);
					tv_Subject.setText(subject);
					tv_Contents.setText(sContents);
					
					if (vitalFlag.equals("Y")) {					// 필수인 경우
						mLlListReq.setVisibility(View.VISIBLE);
						tv_VitalFlag.setText("(필수)");
	
						// The running index appends each row after the previous row of its group,
						// keeping the server's order.
						mLlListReq.addView(view, indexReq);
						indexReq++;
						
						mArrCheckedReq.add(tb_Checked);
					} else {										// 선택인 경우
						mLlListOpt.setVisibility(View.VISIBLE);
						tv_VitalFlag.setText("(선택)");
						
						mLlListOpt.addView(view, indexOpt);
						indexOpt++;
						
						mArrCheckedOpt.add(tb_Checked);
					}
					
					// Tapping the subject or the required/optional label toggles that row's
					// checkbox. These taps do not touch the select-all flags.
					tv_Subject.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (tb_Checked.isChecked()) {
								tb_Checked.setChecked(false);
							} else {
								tb_Checked.setChecked(true);
							}
						}
					});
					
					tv_VitalFlag.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (tb_Checked.isChecked()) {
								tb_Checked.setChecked(false);
							} else {
								tb_Checked.setChecked(true);
							}
						}
					});

					btn_Detail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// CONTENTS is shown as text and is also passed as the URL to the
							// detail screen.
							Intent intent = new Intent(JoinTempUser_11111_R3.this, STMO_0000_R2.class);
							intent.putExtra("URL", sContents);
							startActivity(intent);
						}
					});
				}

			} else if ("SALT_TERMS_002".equals(trCode)) {
				// A SALT_TERMS_002 response returns RESULT_OK with an empty intent and closes the
				// screen.
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void msgTrError(String trCode, Object objRecv) {
	}

	@Override
	public void msgTrNotFound(String trCode, Object objRecv) {
	}
	
	// 기본 키 이벤트 오버라이드 처리
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the screen, and the key event is still passed on to super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
