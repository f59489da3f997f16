/*
 * Verifies the displayed phone number by SMS before moving on to login. The number shown comes
 * from the VMS_PHONE_NO extra. A request (SALT_COMM_016) stores the returned AUTH_NO and restarts
 * a five-minute CounterClass countdown shown as m:ss, and when the countdown finishes the code
 * input area is hidden. Checking the code (SALT_COMM_017) cancels the timer and swaps
 * mBtnAuthCheck for mBtnAuthConfirm. Next treats mBtnAuthConfirm's visibility as the verified flag
 * and forwards the incoming intent, with its extras, to Login_0301.
 */
package com.dranodex.saltmobile.ui.lgn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 휴대전화번호 입력 화면 
 *
 */
public class JoinTempUser_11114_R2 extends GateViewActivity implements OnClickListener, BizInterface {

	private ComTran mComTran;

	private String mCertData;					// 본인인증 결과값

	//결제서비스코드 - 회원정보
	private String mShopGbn = "";				// 가맹점구분자(A:신용정보제공공통플랫폼,B:그외)
	private String mBizInfo = "";				// 사업자번호 (가맹점번호)
	
    // 본인 인증 관련 필드
	private String mCertNo 		= "";
	private String mRcertNo1   	= "";
	private String mRcertNo2   	= "";
	private String mRcertNo3   	= "";

	/**
	 * Visible until a verification response arrives, then replaced by mBtnAuthConfirm.
	 */
	private Button mBtnAuthCheck;		// 인증번호확인 버튼 
	/**
	 * Its visibility is the verified flag: GONE means not yet verified, and Next refuses to
	 * continue.
	 */
	private Button mBtnAuthConfirm;		// 인증번호확인 버튼

	private Button mBtnReqAuthNo;		// 인증번호요청 버튼 
	private Button mBtnRequest;			// 재전송 버튼
	private EditText mEtAuthNo;			// 인증번호 
	private LinearLayout mLl_Auth;
	private LinearLayout mLl_Timer;
	private TextView mTvTimer;
	private Button mBtnPrev;
	private Button mBtnNext;
	
	//API 호출 결과값에 있는 인증번호 필드 
	private String mAUTH_NO;		
	private TextView mTvHpNo;
	private InputMethodManager mImm;
	/**
	 * Null until the first request response arrives, and replaced on every new request.
	 */
	private CounterClass mTimer;
	private TimerTask mTask;
	
	private ArrayList<String> mHpArraylist;
	

	private int miTimerValue;
	private final int REQUESTCODE_AUTH_HPNO = 1;
	/**
	 * 5*60*1000 = 300000 ms, i.e. a five-minute countdown with ticks every 1000 ms.
	 */
	private final int AUTH_TIME 	= 5*60*1000;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {

			setContentView(R.layout.jointempuser_11114_r2);
			
			mComTran = new ComTran(this);
			
			if (getIntent().hasExtra("certData")) {
				mCertData = getIntent().getStringExtra("certData");
			}

			mMemoryPreference = MemoryPreferenceDelegator.getInstance();
			mInflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mLl_Auth = (LinearLayout) findViewById(R.id.ll_Auth);
			
			mBtnReqAuthNo   = (Button) findViewById(R.id.btn_ReqAuthNo);
			mBtnRequest   = (Button) findViewById(R.id.btn_Request);
			mBtnAuthCheck   = (Button) findViewById(R.id.btn_AuthCheck);
			mBtnAuthConfirm   = (Button) findViewById(R.id.btn_AuthConfirm);
			mTvHpNo = (TextView) findViewById(R.id.tv_HpNo);
			mEtAuthNo = (EditText) findViewById(R.id.et_AuthNo);
			mLl_Timer = (LinearLayout) findViewById(R.id.ll_timer);
			mTvTimer = (TextView) findViewById(R.id.tv_timer);
			
			mBtnPrev   = (Button) findViewById(R.id.btn_Prev);
			mBtnNext   = (Button) findViewById(R.id.btn_Next);
			
			mBtnReqAuthNo.setOnClickListener(this);
			mBtnRequest.setOnClickListener(this);
			mBtnAuthCheck.setOnClickListener(this);
			mBtnAuthConfirm.setOnClickListener(this);
			mBtnPrev.setOnClickListener(this);
			mBtnNext.setOnClickListener(this);

			mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard once the code reaches six characters, the length this listener
			// assumes a code has.
			mEtAuthNo.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.length() == 6){
						mImm.hideSoftInputFromWindow(mEtAuthNo.getWindowToken(), 0);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			Intent intent = getIntent();
			String VMS_PHONE_NO 		= "";
			// Without this extra, the number view stays empty and the request button only shows an
			// alert.
			if(getIntent().hasExtra("VMS_PHONE_NO")){
				VMS_PHONE_NO = getIntent().getStringExtra("VMS_PHONE_NO");
				// Formatted for display. The send paths strip spaces again before use.
				VMS_PHONE_NO = Convert.formatTelNum(VMS_PHONE_NO);
				
				mTvHpNo.setText(VMS_PHONE_NO);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating the views of a destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}


	@Override
	public void onClick(View view) {
		
		try {
			
			switch (view.getId()) {
							
				case R.id.btn_ReqAuthNo :
					
					String msg = "고객센터(1500-0000) 또는 관리대리점으로 문의하여 대표자 번호를 등록하여 주시기 바랍니다.";
					
					if ( "".equals(mTvHpNo.getText().toString())) {
						BizDlgAlert.Alert(JoinTempUser_11114_R2.this, "알림", msg);
						return;
					}
					
					// Swaps the request button for the resend button and reveals the code input
					// and timer before the request is sent.
					mBtnReqAuthNo.setVisibility(View.GONE);
					mBtnRequest.setVisibility(View.VISIBLE);
					mLl_Auth.setVisibility(View.VISIBLE);
					mLl_Timer.setVisibility(View.VISIBLE);
					
					msgTrSend("SALT_COMM_016");
				break;
				
				case R.id.btn_Request :
					// Resend stops the old countdown, clears the typed code and returns the UI to
					// the unverified state before requesting a new code.
					if (mTimer != null) {
						mTimer.cancel();
					}
					mEtAuthNo.setText("");
					mLl_Auth.setVisibility(View.VISIBLE);
					mLl_Timer.setVisibility(View.VISIBLE);
					mBtnAuthCheck.setVisibility(View.VISIBLE);
					mBtnAuthConfirm.setVisibility(View.GONE);
					
					msgTrSend("SALT_COMM_016");
				break;
				
				case R.id.btn_AuthCheck :
					msgTrSend("SALT_COMM_017");
				break;
				
				case R.id.btn_Prev :
					finish();
				break;

				case R.id.btn_Next :
					if(mBtnAuthConfirm.getVisibility() == View.GONE){
						BizDlgAlert.Alert(JoinTempUser_11114_R2.this, "알림", "인증번호 확인을 진행해 주세요.");
						return;
					}
					// 결과 데이타 처리
					Intent intent = getIntent();
					// Reuses the incoming intent, so extras such as ID and TERMS_LIST from the
					// terms screen reach Login_0301.
					intent.setClass(this, Login_0301.class);
					startActivity(intent);
				break;
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		
		try {
			
			// Fills the code field when the activity receives a new intent carrying an AUTH_NO
			// extra.
			if(intent.hasExtra("AUTH_NO")){
				mEtAuthNo.setText(intent.getStringExtra("AUTH_NO"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onNewIntent(intent);
	}

	@Override
	public Boolean msgTrSend(String trCode) {
		
		try {
			
			if ("SALT_COMM_001".equals(trCode)) {
				
				String RandomKey = Convert.getRandomKey();
				String currDateTime = Convert.ComDate.currDateTime();
				
				// The cert number joins the current date-time with a random key, and is kept for
				// the follow-up SALT_COMM_002 request.
				mCertNo = currDateTime + RandomKey;

				String phoneNo = mTvHpNo.getText().toString().replace(" ", "").trim();
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("certNum", mCertNo);
				map.put("date", currDateTime);
				map.put("phoneNo", phoneNo);	//전화번호
				map.put("phoneCorp", "SKT");	//통신사코드 TODO
				map.put("birthDay", "19770407");	//생년월일 TODO
				map.put("gender", "0");	//성별 TODO
				map.put("nation", "0");	//국적 TODO
				map.put("name", "홍길동");	//이름 TODO
				mComTran.msgTrSend(trCode, map);
				
			} else if ("SALT_COMM_002".equals(trCode)) {
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("certNum", mCertNo);
				map.put("smsNum", mEtAuthNo.getText().toString());	//SMS 인증번호
				// These check values come from the SALT_COMM_001 response stored in msgTrRecv.
				map.put("check_1", mRcertNo1);
				map.put("check_2", mRcertNo2);
				map.put("check_3", mRcertNo3);
				mComTran.msgTrSend(trCode, map);
				
			}  else if ("SALT_COMM_016".equals(trCode)) {
				
				// Spaces inserted for display are removed and the ends trimmed before the number
				// is sent as PHONE_NO.
				String phoneNo = mTvHpNo.getText().toString().replace(" ", "").trim();
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("PHONE_NO", phoneNo);	//전화번호
				
				mComTran.msgTrSend(trCode, map);
				
			} else if ("SALT_COMM_017".equals(trCode)) {
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("AUTH_NO", mAUTH_NO);
				map.put("AUTH_VAL", mEtAuthNo.getText().toString());
				mComTran.msgTrSend(trCode, map);
				
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building or sending the request is printed and reported as
			// false. Otherwise the method returns true.
			return false;
		}
		
		return true;
	}

	@Override
	public void msgTrRecv(String trCode, Object objRecv) {

		try {
			if ("SALT_COMM_001".equals(trCode)) {
				
				//본인 인증 결과를 리턴 받음. 
				JSONObject jRecord = (JSONObject) objRecv;
				mRcertNo1 = jRecord.getString("r_check_1");
				mRcertNo2 = jRecord.getString("r_check_2");
				mRcertNo3 = jRecord.getString("r_check_3");
				mTimer = new CounterClass(AUTH_TIME, 1000);
				mTimer.start();
			}
			
			
			/*
			 * SMS 인증결과를 받음.
			 */
			if("SALT_COMM_002".equals(trCode)){

				mTimer.cancel();
				mBtnAuthCheck.setVisibility(View.GONE);
				mBtnAuthConfirm.setVisibility(View.VISIBLE);
				mLl_Timer.setVisibility(View.INVISIBLE);
			} else if("SALT_COMM_016".equals(trCode)){
				
		    	JSONObject jParse = (JSONObject) objRecv;
		    	mAUTH_NO = jParse.getString("AUTH_NO");
		    	// The previous countdown is cancelled before it is replaced, so only one timer
		    	// updates mTvTimer.
		    	if (mTimer != null) {
		    		mTimer.cancel();
		    	}
		    	mTimer = new CounterClass(AUTH_TIME, 1000);
				mTimer.start();
			} else if("SALT_COMM_017".equals(trCode)){
				// Any SALT_COMM_017 response delivered here marks the code as verified and freezes
				// the timer area.
				mTimer.cancel();
				mBtnAuthCheck.setVisibility(View.GONE);
				mBtnAuthConfirm.setVisibility(View.VISIBLE);
				mLl_Timer.setVisibility(View.INVISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	@Override
	public void msgTrError(String trCode, Object objRecv) throws Exception {
	}


	/**
	 * A non-static inner class, so its callbacks can update this activity's views.
	 */
	public class CounterClass extends CountDownTimer {

		public CounterClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
			// When time runs out, the code input area is hidden, and a new request is needed to
			// show it again.
			mLl_Auth.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		    // The hour part is subtracted so only minutes and seconds remain. Example: 254000 ms
		    // gives 4 minutes and 254-240=14 seconds, displayed as "4:14".
		    String hms = String.format(Locale.KOREA, "%01d:%02d", 
		            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), 
		            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
		    
			mTvTimer.setText(hms);
		}
	}

	@Override
	public void msgTrNotFound(String trCode, Object objRecv) {}
}
