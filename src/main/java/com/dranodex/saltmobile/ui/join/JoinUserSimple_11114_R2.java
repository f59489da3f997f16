/*
 * Drives one step of a sign-up flow that verifies the representative's phone number with an SMS
 * code before the user can continue. onCreate reads the launching intent's extras and shows the
 * formatted phone number. Button clicks call msgTrSend, which builds a parameter map for a
 * transaction code and hands it to ComTran. msgTrRecv handles each code's reply: the request reply
 * stores AUTH_NO and starts a five-minute CounterClass countdown, and the check reply stops it and
 * shows the confirm button. Next is allowed only once that confirm button is visible, and it
 * forwards the collected extras to JoinUserSimple_11115_R2.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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

public class JoinUserSimple_11114_R2 extends GateViewActivity implements View.OnClickListener, BizInterface{
    /**
     * Created in onCreate with this activity; every outgoing transaction in this screen goes
     * through it.
     */
    private ComTran mComTran;

    /**
     * Overwritten in onCreate from the "shopGbn" extra even when it is absent, so it can become
     * null and is forwarded as is.
     */
    private String mShopGbn = "";
	private String mBizInfo = "";
	/**
	 * Carried through unchanged to the next screen.
	 */
	private String mCertData;

    private InputMethodManager mImm;

	/**
	 * The countdown for the current auth code; a new one replaces it on each request reply, and it
	 * is cancelled on re-request, on a successful check and in onDestroy.
	 */
	private CounterClass mTimer;
	private TimerTask mTask;

    private TextView mTvHpNo;
    private TextView mTvTimer;

    private EditText mEtAuthNo;

    private LinearLayout mLl_Auth;
    private LinearLayout mLl_Timer;

    private Button mBtnReqAuthNo;
    private Button mBtnRequest;
    private Button mBtnAuthCheck;
    private Button mBtnAuthConfirm;

    private Button mBtnPrev;
    private Button mBtnNext;
    
    private String mCertNo = "";
    private String mRcertNo1 = "";
    private String mRcertNo2 = "";
    private String mRcertNo3 = "";
    /**
     * Issued by the SALT_COMM_016 reply and sent back with SALT_COMM_017; it stays null until the
     * first reply arrives.
     */
    private String mAUTH_NO;
    
    private ArrayList<String> mHpArraylist;
    
	private final int REQUESTCODE_AUTH_HPNO = 1;
	
	/**
	 * 300000 ms is five minutes, ticked every 1000 ms, so the first tick shows "5:00".
	 */
	private final int AUTH_TIME = 300000;
	private int miTimerValue;
	/**
	 * Stays null unless the "BC" extra is present; forwarded unchanged to the next screen.
	 */
	private String bc_yn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {

        setContentView(R.layout.joinusersimple_11114_r2);

        mComTran = new ComTran(this);

        if (getIntent().hasExtra("certData"))  {
        	mCertData = getIntent().getStringExtra("certData");
        }

        // mMemoryPreference and mInflater are not declared here, so they come from
        // GateViewActivity.
        mMemoryPreference = MemoryPreferenceDelegator.getInstance();

		mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        
        
        mLl_Auth = (LinearLayout) findViewById(R.id.ll_Auth);
        
        
        mBtnReqAuthNo = (Button)findViewById(R.id.btn_ReqAuthNo);
        mBtnRequest = (Button)findViewById(R.id.btn_Request);
        mBtnAuthCheck = (Button)findViewById(R.id.btn_AuthCheck);
        mBtnAuthConfirm = (Button)findViewById(R.id.btn_AuthConfirm);

        mTvHpNo = (TextView)findViewById(R.id.tv_HpNo);
        mEtAuthNo = (EditText)findViewById(R.id.et_AuthNo);

        mLl_Timer = (LinearLayout) findViewById(R.id.ll_timer);
        mTvTimer = (TextView) findViewById(R.id.tv_timer);

        mBtnPrev = (Button)findViewById(R.id.btn_Prev);
        mBtnNext = (Button)findViewById(R.id.btn_Next);

        mBtnReqAuthNo.setOnClickListener(this);
        mBtnRequest.setOnClickListener(this);
        mBtnAuthCheck.setOnClickListener(this);
        mBtnAuthConfirm.setOnClickListener(this);

        mBtnPrev.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        
        // Only onTextChanged acts; the other two callbacks are required by TextWatcher and do
        // nothing.
        mEtAuthNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				// Hide the keyboard once the full 6-digit auth number is entered
				if (text.length() == 6) {
					mImm.hideSoftInputFromWindow(mEtAuthNo.getWindowToken(), 0);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
        	
		});


		Intent intent = getIntent();
		mShopGbn = intent.getStringExtra("shopGbn");

		if (intent.hasExtra("bizInfo")) {
			mBizInfo = intent.getStringExtra("bizInfo");
		}

		if (getIntent().hasExtra("certData")) {
			mCertData = getIntent().getStringExtra("certData");
		}

		if (getIntent().hasExtra("hpNo")) {
			// The formatted number is what later requests send, after its spaces are stripped in
			// msgTrSend.
			String hpNo = Convert.formatTelNum(getIntent().getStringExtra("hpNo"));
			mTvHpNo.setText(hpNo);
		}

		if ((getIntent() != null) && (getIntent().hasExtra("BC"))) {
			bc_yn = getIntent().getStringExtra("BC");
		}

	} catch (Exception e) { ThrowableExtension.printStackTrace(e); } }

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer update views after the activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {

		// The launching intent is reused, so any extras it already holds, such as hpNo, travel to
		// the next screen with the ones added below.
		Intent intent = getIntent();

		try {

			switch(v.getId())
			{
				case R.id.btn_ReqAuthNo: {
					// With no phone number shown, an alert is displayed and no request is sent.
					if("".equals(mTvHpNo.getText().toString()))
					{
						BizDlgAlert.Alert(this, "알림", "고객센터(1600-0000) 또는 관리대리점으로 문의하여 대표자 번호를 등록하여 주시기 바랍니다.");
						return;
					}
					mBtnReqAuthNo.setVisibility(View.GONE);
					mBtnRequest.setVisibility(View.VISIBLE);
					
					mLl_Auth.setVisibility(View.VISIBLE);
					mLl_Timer.setVisibility(View.VISIBLE);
					
					msgTrSend("SALT_COMM_016");
				} break;
				case R.id.btn_AuthCheck: {
					// Sends the typed code with mAUTH_NO, which is null if no SALT_COMM_016 reply
					// has come yet.
					msgTrSend("SALT_COMM_017");
				} break;

				case R.id.btn_Request: {
					// The old countdown is cancelled first so two timers never write to the same
					// timer text.
					if (mTimer != null) {
						mTimer.cancel();
					}
					mEtAuthNo.setText("");
					
					mLl_Auth.setVisibility(View.VISIBLE);
					mLl_Timer.setVisibility(View.VISIBLE);
					
					// Resets the confirmed state, so Next is blocked again until the new code is
					// checked.
					mBtnAuthCheck.setVisibility(View.VISIBLE);
					mBtnAuthConfirm.setVisibility(View.GONE);
					msgTrSend("SALT_COMM_016");
				}break;

				case R.id.btn_Prev:
				{
					finish();
				} break;
				case R.id.btn_Next:
				{
					// The confirm button's visibility serves as the "verified" flag; only a check
					// reply makes it visible.
					if(mBtnAuthConfirm.getVisibility() == View.GONE)
					{
						BizDlgAlert.Alert(this, "알림", "인증번호 확인을 진행해 주세요.");
						return;
					}
					intent.setClass(this, JoinUserSimple_11115_R2.class);
					intent.putExtra("bizInfo", mBizInfo);
					intent.putExtra("certData", mCertData);
					intent.putExtra("shopGbn", mShopGbn);
					intent.putExtra("BC", bc_yn);
					startActivity(intent);
				} break;

			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		try{
			// An AUTH_NO delivered to the running activity fills the input, and a 6-character
			// value also hides the keyboard through the watcher.
			if(intent.hasExtra("AUTH_NO")) {
				mEtAuthNo.setText(intent.getStringExtra("AUTH_NO"));
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		super.onNewIntent(intent);
	}


	@Override
	public Boolean msgTrSend(String msgTrCd) {
		try {

			if ("SALT_COMM_001".equals(msgTrCd)) {

				String uniqNo = Convert.getRandomKey();
				String Date = Convert.ComDate.currDateTime();
				// The certificate number is the current date-time followed by a random key, and it
				// is kept so SALT_COMM_002 can send it again.
				mCertNo = Date+uniqNo;

				// Removes the spaces added by Convert.formatTelNum for display.
				String hpNo = mTvHpNo.getText().toString().replace(" ", "").trim();

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("certNum", mCertNo);
				params.put("date"	, Date);
				params.put("phoneNo", hpNo);
				params.put("phoneCorp", "SKT");
				params.put("birthDay", "19770407");
				params.put("gender", "0");
				params.put("nation", "0");
				params.put("name", "홍길동");

				mComTran.msgTrSend(msgTrCd, params);
			} else if ("SALT_COMM_002".equals(msgTrCd)) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("certNum", mCertNo);
				params.put("smsNum", mEtAuthNo.getText().toString());
				params.put("check_1", mRcertNo1);
				params.put("check_2", mRcertNo2);
				params.put("check_3", mRcertNo3);

				mComTran.msgTrSend(msgTrCd, params);
			} else if ("SALT_COMM_016".equals(msgTrCd)) {
				String hpNo = mTvHpNo.getText().toString().replace(" ", "").trim();

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("PHONE_NO", hpNo);
				
				mComTran.msgTrSend(msgTrCd, params);
			} else if ("SALT_COMM_017".equals(msgTrCd)) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("AUTH_NO", mAUTH_NO);
				params.put("AUTH_VAL", mEtAuthNo.getText().toString());
				mComTran.msgTrSend(msgTrCd, params);
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		
		return true;
		
	}
	
	@Override
	public void msgTrRecv(String msgTrCd, Object resData) {
		try {
			if ("SALT_COMM_001".equals(msgTrCd)) {
				JSONObject resDto = (JSONObject) resData;
				mRcertNo1 = resDto.getString("r_check_1"); 
				mRcertNo2 = resDto.getString("r_check_2");
				mRcertNo3 = resDto.getString("r_check_3");

				mTimer= new CounterClass(AUTH_TIME, 1000);
				mTimer.start();
			} 
			if ("SALT_COMM_002".equals(msgTrCd)) {
				mTimer.cancel();
				mBtnAuthCheck.setVisibility(View.GONE);
				mBtnAuthConfirm.setVisibility(View.VISIBLE);
				
				// INVISIBLE rather than GONE keeps the timer row's space in the layout.
				mLl_Timer.setVisibility(View.INVISIBLE);

			} else if ("SALT_COMM_016".equals(msgTrCd)) {
				JSONObject resDto = (JSONObject) resData;
				mAUTH_NO = resDto.getString("AUTH_NO"); 
				
				// A fresh five-minute countdown starts for every code issued.
				mTimer= new CounterClass(AUTH_TIME, 1000);
				mTimer.start();
			} else if ("SALT_COMM_017".equals(msgTrCd)) {
				mTimer.cancel();
				mBtnAuthCheck.setVisibility(View.GONE);
				mBtnAuthConfirm.setVisibility(View.VISIBLE);
				
				mLl_Timer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void msgTrNotFound(String msgTrCd, Object resDto) {

	}

	@Override
	public void msgTrError(String msgTrCd, Object resDto) throws Exception {

	}
	
	// Shows the remaining auth time as m:ss and hides the auth input when it runs out
	public class CounterClass extends CountDownTimer {

	    /**
	     * millisInFuture is the total run time and countDownInterval the time between onTick
	     * calls, both in milliseconds.
	     */
	    public CounterClass(long millisInFuture, long countDownInterval) {
	    	super(millisInFuture, countDownInterval);
	    }

	    @Override
	    public void onFinish() {
	    	// When time runs out, the whole auth input area is hidden; the request button remains
	    	// available to ask for a new code.
	    	mLl_Auth.setVisibility(View.GONE);
	    }

	    @Override
	    public void onTick(long millisUntilFinished) {
			// Hours are subtracted out of the minutes and minutes out of the seconds; for example
			// 125000 ms gives 2 − 0 = 2 minutes and 125 − 120 = 5 seconds, shown as "2:05".
			String hms = String.format(Locale.KOREA, "%01d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
					TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
			);

	        mTvTimer.setText(hms);
	    }
	}

}
