/*
 * Runs one join screen with two tabs: each tab collects a mobile number and verifies it with an
 * authorization code from the server, and tab 0 also takes a three-part business number. onClick
 * checks the inputs and calls msgTrSend, which builds a parameter map for the transaction code and
 * the current tab and hands it to ComTran. Replies come back through msgTrRecv, which stores the
 * returned codes, starts a five-minute CounterClass countdown, swaps the check and confirm
 * buttons, or opens the next join activity based on how many rows came back. miTabIdx decides
 * which tab's fields every send, reply and incoming code uses. msgTrError turns a failed
 * SALT_MEMB_002 lookup into a SALT_MEMB_018 lookup.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every button reports to onClick, and ComTran results come back through the BizInterface
 * callbacks below. Each field ending in "_2" mirrors the field without the suffix, but for the
 * second tab.
 */
public class JoinUserSimple_11112_R2 extends GateViewActivity  implements View.OnClickListener, BizInterface {

	/**
	 * Built in onCreate with this activity, which supplies the msgTrRecv, msgTrError and
	 * msgTrNotFound callbacks.
	 */
	private ComTran mComTran;

	private ImageView mIv_Tab1;
	private ImageView mIv_Tab2;

	private InputMethodManager mImm;

	private EditText mEtCompNo1;
	private EditText mEtCompNo2;
	private EditText mEtCompNo3;

	private EditText mEtHpNo2;
	private EditText mEtHpNo3;
	private EditText mEtAuthNo;
	private Spinner mSpinner1;
	private Button mBtnReqAuthNo;
	private Button mBtnRequest;
	private Button mBtnAuthCheck;
	private Button mBtnAuthConfirm;

	private EditText mEtHpNo2_2;
	private EditText mEtHpNo3_2;
	private EditText mEtAuthNo_2;
	private Spinner mSpinner1_2;
	private Button mBtnReqAuthNo_2;
	private Button mBtnRequest_2;
	private Button mBtnAuthCheck_2;
	private Button mBtnAuthConfirm_2;

	private TextView mTvTimer;
	private TextView mTvTimer_2;

	private Button mBtnPrev;
	private Button mBtnNext;

	/**
	 * Holds 0 or 1 and is set only by selectTab. msgTrSend, msgTrRecv and onNewIntent all read it,
	 * so a reply is applied to whichever tab is showing when it arrives, not the tab that sent the
	 * request.
	 */
	private int miTabIdx;
	private ArrayList<String> mHpArraylist;
	private LinearLayout mLl_Auth;
	private LinearLayout mLl_Timer;

	/**
	 * Replaced by a new CounterClass on each SALT_COMM_016 or SALT_COMM_001 reply. CounterClass
	 * compares itself with this field to choose its views, so an older instance that is still
	 * running no longer updates anything.
	 */
	private CounterClass mTimer;
	private int miTimerValue;
	private TextView mTvTimerDesc;

	private CounterClass mTimer_2;
	private TextView mTvTimerDesc_2;

	private LinearLayout mLl_Auth_2;
	private LinearLayout mLl_Timer_2;


	/**
	 * Set from SHOP_GBN in a single-row SALT_MEMB_002 reply and forwarded as the "shopGbn" extra.
	 */
	private String mShopGbn ="";//가맹 상점 구분
	/**
	 * Forwarded as the "certData" extra only when the representative's number differs from the
	 * verified number.
	 */
	private String mCertData;
	/**
	 * mCertNo is the timestamp-plus-random key sent with SALT_COMM_001. mRcertNo1 to mRcertNo3
	 * take r_check_1 to r_check_3 from that reply and are echoed back as check_1 to check_3 in
	 * SALT_COMM_002.
	 */
	private String mCertNo = "";
	private String mRcertNo1 = "";
	private String mRcertNo2 = "";
	private String mRcertNo3 = "";
	/**
	 * Taken from the SALT_COMM_016 reply and returned with the user's code in SALT_COMM_017. It
	 * stays null until a reply arrives.
	 */
	private String mAUTH_NO;

	/**
	 * Second-tab copies of the certification values above, used the same way when miTabIdx is 1.
	 */
	private String mCertData_2;
	private String mCertNo_2 = "";
	private String mRcertNo1_2 = "";
	private String mRcertNo2_2 = "";
	private String mRcertNo3_2 = "";
	private String mAUTH_NO_2;

	private final int REQUESTCODE_AUTH_HPNO = 1;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the countdown length. With 1000 ms ticks the display starts at
	 * 5:00.
	 */
	private final int AUTH_TIME = 5 * 60 * 1000;

	private TimerTask mTask;
	/**
	 * "Y" when the launching intent carries BC=Y. It locks the prefilled business number, blocks
	 * tab 2, and is passed as "BC" to every next activity.
	 */
	private String bc_yn = null;

	@Override
	protected void onDestroy() {
		if (mTimer != null) mTimer.cancel();
		if (mTimer_2 != null) mTimer_2.cancel();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.joinusersimple_11112_r2);

			// mMemoryPreference and mInflater are fields of the parent class and are filled here.
			mComTran = new ComTran(this);
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();

			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mLl_Auth = findViewById(R.id.ll_Auth);
			mLl_Auth_2 = findViewById(R.id.ll_Auth_2);

			mIv_Tab1 = findViewById(R.id.iv_tab1);
			mIv_Tab2 = findViewById(R.id.iv_tab2);
			mBtnReqAuthNo = findViewById(R.id.btn_ReqAuthNo);
			mBtnRequest = findViewById(R.id.btn_Request);
			mBtnAuthCheck = findViewById(R.id.btn_AuthCheck);
			mBtnAuthConfirm = findViewById(R.id.btn_AuthConfirm);

			mEtCompNo1 = findViewById(R.id.et_CompNo1);
			mEtCompNo2 = findViewById(R.id.et_CompNo2);
			mEtCompNo3 = findViewById(R.id.et_CompNo3);
			// Input starts at the first part of the business number.
			mEtCompNo1.requestFocus();

			mEtHpNo2 = findViewById(R.id.et_HpNo2);
			mEtHpNo3 = findViewById(R.id.et_HpNo3);
			mEtAuthNo = findViewById(R.id.et_AuthNo);

			mLl_Timer = findViewById(R.id.ll_timer);
			mTvTimer = findViewById(R.id.tv_timer);

			mBtnReqAuthNo_2 = findViewById(R.id.btn_ReqAuthNo_2);
			mBtnRequest_2 = findViewById(R.id.btn_Request_2);
			mBtnAuthCheck_2 = findViewById(R.id.btn_AuthCheck_2);
			mBtnAuthConfirm_2 = findViewById(R.id.btn_AuthConfirm_2);

			mEtHpNo2_2 = findViewById(R.id.et_HpNo2_2);
			mEtHpNo3_2 = findViewById(R.id.et_HpNo3_2);
			mEtAuthNo_2 = findViewById(R.id.et_AuthNo_2);

			mLl_Timer_2 = findViewById(R.id.ll_timer_2);
			mTvTimer_2 = findViewById(R.id.tv_timer_2);

			mBtnPrev = findViewById(R.id.btn_Prev);
			mBtnNext = findViewById(R.id.btn_Next);

			mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Must run after the phone fields are found and before selectTab(0). setHpSpinner
			// fills the phone fields from the device number and assigns mSpinner1_2, which
			// sendDataToTab1 reads.
			setHpSpinner();

			// Copies tab 2's phone inputs into tab 1. They hold the same prefilled values at this
			// point, so the visible result does not change.
			selectTab(0);

			// Auto-advance: when a business-number part reaches its length (3, then 2, then 5),
			// focus moves to the next field. onTextChanged sees the length after the edit.
			mEtCompNo1.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 3) {
						mEtCompNo2.requestFocus();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			mEtCompNo2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 2) {
						mEtCompNo3.requestFocus();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			mEtCompNo3.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 5) {
						mEtHpNo2.requestFocus();
					}
					// Closes the keyboard once every business and phone part meets the lengths in
					// isCompleteInput. Any view's window token works because all fields share this
					// window.
					if (isCompleteInput() == true) {
						mImm.hideSoftInputFromWindow(mEtCompNo1.getWindowToken(), 0);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Four characters in the middle phone part move focus to the last part.
			mEtHpNo2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 4) {
						mEtHpNo3.requestFocus();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			mEtHpNo3.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (isCompleteInput() == true) {
						mImm.hideSoftInputFromWindow(mEtCompNo1.getWindowToken(), 0);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// The authorization code is treated as complete at six characters, so the keyboard
			// closes.
			mEtAuthNo.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 6) {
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


			mBtnReqAuthNo.setOnClickListener(this);
			mBtnRequest.setOnClickListener(this);
			mBtnAuthCheck.setOnClickListener(this);
			mBtnAuthConfirm.setOnClickListener(this);

			// Second-tab phone watchers, the same as tab 1's but without business-number checks.
			mEtHpNo2_2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 4) {
						mEtHpNo3_2.requestFocus();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			mEtHpNo3_2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 4) {
						mEtHpNo3_2.requestFocus();
					}

					if (isCompleteInput_2() == true) {
						mImm.hideSoftInputFromWindow(mEtHpNo3_2.getWindowToken(), 0);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			mEtAuthNo_2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 6) {
						mImm.hideSoftInputFromWindow(mEtAuthNo_2.getWindowToken(), 0);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			mBtnReqAuthNo_2.setOnClickListener(this);
			mBtnRequest_2.setOnClickListener(this);
			mBtnAuthCheck_2.setOnClickListener(this);
			mBtnAuthConfirm_2.setOnClickListener(this);

			mBtnPrev.setOnClickListener(this);
			mBtnNext.setOnClickListener(this);


			// The "BC" extra is optional. Without it bc_yn stays null and all the BC branches are
			// skipped.
			if (getIntent() != null) {
				if (getIntent().hasExtra("BC")) {
					bc_yn = getIntent().getStringExtra("BC");
				}
			}
			// TAXNO is split 3/2/rest, so "1234567890" fills "123", "45" and "67890". These
			// setText calls fire the watchers above and move focus along. Values shorter than ten
			// characters leave the fields empty and editable. A missing TAXNO key throws, and the
			// catch below only prints the error.
			if ("Y".equals(bc_yn)) {
				JSONObject taxnoInfo = MemoryPreferenceDelegator.getInstance().getjObjcBC();
				String taxnoValue = taxnoInfo.getString("TAXNO");
				if (taxnoValue != null && taxnoValue.length() >= 10) {
					mEtCompNo1.setText(taxnoValue.substring(0, 3));
					mEtCompNo2.setText(taxnoValue.substring(3, 5));
					mEtCompNo3.setText(taxnoValue.substring(5));
					mEtCompNo1.setEnabled(false);
					mEtCompNo2.setEnabled(false);
					mEtCompNo3.setEnabled(false);
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			
			case R.id.iv_tab1:

				selectTab(0);

				break;

			// Tab 2 is refused while bc_yn is "Y", so these users always go through the
			// business-number check.
			case R.id.iv_tab2:
				if("Y".equals(bc_yn)){
                    BizDlgAlert.Alert(this, "알림", "BC카드 가맹점 가입자는 사용할 수 없습니다.");
				 return;
				}else
					selectTab(1);

				break;

			// First request: the phone parts need at least 3 and 4 characters. The code field is
			// cleared, the code and timer rows are shown, and the request button is swapped for
			// the re-request button before SALT_COMM_016 is sent. The countdown starts only when
			// the reply arrives.
			case R.id.btn_ReqAuthNo:

				if(mEtHpNo2.getText().toString().trim().length() < 3) {
					BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
					mEtHpNo2.requestFocus();
					return;
				}
				if(mEtHpNo3.getText().toString().trim().length() < 4) {
					BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
					mEtHpNo3.requestFocus();
					return;
				}
				mEtAuthNo.setText("");
				mLl_Auth.setVisibility(View.VISIBLE);
				mLl_Timer.setVisibility(View.VISIBLE);
				mBtnReqAuthNo.setVisibility(View.GONE);
				mBtnRequest.setVisibility(View.VISIBLE);

				msgTrSend("SALT_COMM_016"); // ARS 인증번호를 요청한다

				break;
			
			// Re-request: stops the running countdown and puts the check button back in place of
			// confirm, so a new code must be checked before Next will proceed.
			case R.id.btn_Request:

				if(mEtHpNo2.getText().toString().trim().length() < 3) {
					BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
					mEtHpNo2.requestFocus();
					return;
				}
				if(mEtHpNo3.getText().toString().trim().length() < 4) {
					BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
					mEtHpNo3.requestFocus();
					return;
				}

				if (mTimer != null) mTimer.cancel();
				mEtAuthNo.setText("");
				mLl_Auth.setVisibility(View.VISIBLE);
				mLl_Timer.setVisibility(View.VISIBLE);
				mBtnAuthCheck.setVisibility(View.VISIBLE);
				mBtnAuthConfirm.setVisibility(View.GONE);

				msgTrSend("SALT_COMM_016"); // ARS 인증번호를 요청한다

				break;
			
			// Sends whatever is in the code field with the stored mAUTH_NO. The length is not
			// checked here.
			case R.id.btn_AuthCheck:


				msgTrSend("SALT_COMM_017"); // ARS 인증번호를 확인한다

				break;
			 
			// Tab 2 versions of the request, re-request and check steps, with the same length
			// rules.
			case R.id.btn_ReqAuthNo_2:
				if(mEtHpNo2_2.getText().toString().trim().length() < 3) {
					BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
					mEtHpNo2_2.requestFocus();
					return;
				}
				if(mEtHpNo3_2.getText().toString().trim().length() < 4) {
					BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
					mEtHpNo3_2.requestFocus();
					return;
				}
				mEtAuthNo_2.setText("");
				mLl_Auth_2.setVisibility(View.VISIBLE);
				mLl_Timer_2.setVisibility(View.VISIBLE);
				mBtnReqAuthNo_2.setVisibility(View.GONE);
				mBtnRequest_2.setVisibility(View.VISIBLE);

				msgTrSend("SALT_COMM_016"); // ARS 인증번호를 요청한다
				break;
			case R.id.btn_Request_2:
				if(mEtHpNo2_2.getText().toString().trim().length() < 3) {
					BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
					mEtHpNo2_2.requestFocus();
					return;
				}
				if(mEtHpNo3_2.getText().toString().trim().length() < 4) {
					BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
					mEtHpNo3_2.requestFocus();
					return;
				}
				if (mTimer_2 != null) mTimer_2.cancel();

				mEtAuthNo_2.setText("");
				mLl_Auth_2.setVisibility(View.VISIBLE);
				mLl_Timer_2.setVisibility(View.VISIBLE);
				mBtnAuthCheck_2.setVisibility(View.VISIBLE);
				mBtnAuthConfirm_2.setVisibility(View.GONE);

				msgTrSend("SALT_COMM_016"); // ARS 인증번호를 요청한다
				break;
			case R.id.btn_AuthCheck_2:
				msgTrSend("SALT_COMM_017"); // ARS 인증번호를 확인한다
				break;
			
			// Closes this screen and returns to the previous one.
			case R.id.btn_Prev:

				finish();

				break; 
				
			// Next: tab 0 needs business parts of at least 3, 2 and 5 characters, valid phone
			// parts, and a visible confirm button. The confirm button is shown only by a
			// SALT_COMM_017 or SALT_COMM_002 reply. It then sends SALT_MEMB_002, and msgTrRecv or
			// msgTrError picks the next screen.
			case R.id.btn_Next:
				
				switch (miTabIdx) {
				
				case 0:
					if(mEtCompNo1.getText().toString().trim().length() < 3) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
						mEtCompNo1.requestFocus();
				             return;
				    }
				    if(mEtCompNo2.getText().toString().trim().length() < 2) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
						mEtCompNo2.requestFocus();
				             return;
				    }
				    if(mEtCompNo3.getText().toString().trim().length() < 5) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
						mEtCompNo3.requestFocus();
				             return;
				    }
				    
				    mSpinner1.getSelectedItem().toString().trim();
				    if(mEtHpNo2.getText().toString().trim().length() < 3) {
                        BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
						mEtHpNo2.requestFocus();
				             return;
				    }
				    if(mEtHpNo3.getText().toString().trim().length() < 4) {
                        BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
						mEtHpNo3.requestFocus();
				             return;
				    }
					// 인증번호 확인을 마친 경우에만 진행
					if (mBtnAuthConfirm.getVisibility() == View.GONE) {
						BizDlgAlert.Alert(this, "알림", "인증번호 확인을 진행해 주세요.");
						return;
					}
				    msgTrSend("SALT_MEMB_002"); // 기가맹 여부 체크
					break;
					
				// Tab 2 has no business-number lookup. After the same phone and confirmation
				// checks it goes straight to the startup activity, with empty certData, shopGbn
				// and bizInfo extras.
				case 1:
					
					mSpinner1_2.getSelectedItem().toString().trim();
				    if(mEtHpNo2_2.getText().toString().trim().length() < 3) {
                        BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
						mEtHpNo2_2.requestFocus();
				             return;
				    }
				    if(mEtHpNo3_2.getText().toString().trim().length() < 4) {
                        BizDlgAlert.Alert(this, "알림", "휴대폰 번호를 확인해 주세요.");
						mEtHpNo3_2.requestFocus();
				             return;
				    }

					// 인증번호 확인을 마친 경우에만 진행
					if (mBtnAuthConfirm_2.getVisibility() == View.GONE) {
						BizDlgAlert.Alert(this, "알림", "인증번호 확인을 진행해 주세요.");
						return;
					}

					// Reuses the launching intent, so its original extras travel on. setClass only
					// changes the target.
					Intent intent = getIntent();
					intent.setClass(this, JoinUserSimple_11115_startup_R2.class);
					intent.putExtra("certData", "");
					intent.putExtra("shopGbn", "");
					intent.putExtra("bizInfo", "");

					intent.putExtra("BC", bc_yn);

					startActivity(intent);

					break;
				} 
				break; 
			}
			
		} catch (Exception e) {
            e.printStackTrace();
		}
		
	}
	
	/**
	 * All six prefixes share one adapter, so a position means the same prefix in both spinners.
	 * Each listener copies its position to the other spinner, and the != check ends the copying
	 * once both match.
	 */
	private void setHpSpinner() {
		
		try {

			mHpArraylist = new ArrayList<String>();
			mHpArraylist.add("010");
			mHpArraylist.add("011");
			mHpArraylist.add("016");
			mHpArraylist.add("017");
			mHpArraylist.add("018");
			mHpArraylist.add("019");
			
			//어댑터 생성
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.link_0201_spinner_item, mHpArraylist);//select item

			mSpinner1 = findViewById(R.id.spinner1);
			mSpinner1.setAdapter(adapter);
			mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				 
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (mSpinner1_2.getSelectedItemPosition() != position) mSpinner1_2.setSelection(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			mSpinner1_2 = findViewById(R.id.spinner1_2);
			mSpinner1_2.setAdapter(adapter);
			mSpinner1_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				 
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (mSpinner1.getSelectedItemPosition() != position) mSpinner1.setSelection(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			//유심정보 가져오기

			String myPhoneNumber = ComUtil.getPhoneNumber(JoinUserSimple_11112_R2.this);

			myPhoneNumber = Convert.getNumberFREEPay(myPhoneNumber);
			String phoneNum = Convert.formatTelNum(myPhoneNumber);

			String[] numbers = phoneNum.split("-");
			String phoneNum1 = numbers[0]; // 첫 번째 부분 (국번)
			String phoneNum2 = numbers[1]; // 두 번째 부분
			String phoneNum3 = numbers[2]; // 세 번째 부분

			mEtHpNo2.setText(phoneNum2);
			mEtHpNo3.setText(phoneNum3);
			mEtHpNo2_2.setText(phoneNum2);
			mEtHpNo3_2.setText(phoneNum3);

			// The spinners are set to the adapter position of the device number's prefix.
			int position = adapter.getPosition(phoneNum1);
			mSpinner1.setSelection(position);
			mSpinner1_2.setSelection(position);

		} catch (Exception e) {
            e.printStackTrace();
		}
		
	}

	/**
	 * Puts an AUTH_NO extra from a new intent into the current tab's code field. Six characters
	 * there then close the keyboard. getIntent() still returns the original intent because
	 * setIntent is not called.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		try {
			
			if (intent.hasExtra("AUTH_NO")) {
				
				switch (miTabIdx) {
				case 0:
			    	mEtAuthNo.setText(intent.getStringExtra("AUTH_NO"));
				    break;
				    
				case 1:
			    	mEtAuthNo_2.setText(intent.getStringExtra("AUTH_NO"));
				    break;
				}
				 
			}
			
		} catch (Exception e) {
            e.printStackTrace();
		}
		
		super.onNewIntent(intent);

	}

	/**
	 * Builds the request for the given code and the current tab. It returns false only when an
	 * exception is thrown. An unknown code sends nothing and returns true.
	 */
	@Override
	public Boolean msgTrSend(String trCode) {
		
		try {
			
			if ("SALT_MEMB_002".equals(trCode)) {
				
				HashMap<String, Object> params = new HashMap<String, Object>();
				
				// The three parts are joined, so "123" + "45" + "67890" gives "1234567890".
				params.put("COMPNO", mEtCompNo1.getText().toString().trim() + mEtCompNo2.getText().toString().trim() + mEtCompNo3.getText().toString().trim());
				
				mComTran.msgTrSend(trCode, params);
				
			} else if ("SALT_MEMB_018".equals(trCode)) {
				
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The same joined number as for SALT_MEMB_002, but under the key TAXNO.
				params.put("TAXNO", mEtCompNo1.getText().toString().trim() + mEtCompNo2.getText().toString().trim() + mEtCompNo3.getText().toString().trim());
				mComTran.msgTrSend(trCode, params);

			} else if ("SALT_COMM_001".equals(trCode)) {
				
				switch (miTabIdx) {
				
				case 0:
					
					// The timestamp plus a random key make a certification number, which is kept
					// so SALT_COMM_002 can refer to it.
					String random = Convert.getRandomKey();
					String currDatetime = Convert.ComDate.currDateTime();
					
					mCertNo = currDatetime + random;
					
					String phoneNo = mSpinner1.getSelectedItem().toString() + mEtHpNo2.getText().toString().trim() + mEtHpNo3.getText().toString().trim();
					// Stores the full phone number so the SALT_MEMB_002 reply can compare it with
					// the representative's number.
					mMemoryPreference.setJoinTempHpNo(phoneNo);
		
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("certNum", mCertNo);
					params.put("date", currDatetime);
					params.put("phoneNo", phoneNo);
					params.put("phoneCorp", "SKT");
					params.put("birthDay", "19770407");
					params.put("gender", "0");
					params.put("nation", "0");
					params.put("name", "홍길동"); 
				    
				    mComTran.msgTrSend(trCode, params);
				    
					break;
					
				case 1:
					
					String random2 = Convert.getRandomKey();
					String currDatetime2 = Convert.ComDate.currDateTime();
					
					mCertNo_2 = currDatetime2 + random2;
					
					String phoneNo_2 = mSpinner1_2.getSelectedItem().toString() + mEtHpNo2_2.getText().toString().trim() + mEtHpNo3_2.getText().toString().trim();
					mMemoryPreference.setJoinTempHpNo(phoneNo_2);
		
					HashMap<String, Object> params_2 = new HashMap<String, Object>();
					params_2.put("certNum", mCertNo_2);
					params_2.put("date", currDatetime2);
					params_2.put("phoneNo", phoneNo_2);
					params_2.put("phoneCorp", "SKT");
					params_2.put("birthDay", "19770407");
					params_2.put("gender", "0");
					params_2.put("nation", "0");
					params_2.put("name", "홍길동"); 
				    
				    mComTran.msgTrSend(trCode, params_2);
					
					break;
				}
				
			} else if ("SALT_COMM_002".equals(trCode)) {
				
				switch (miTabIdx) {
				case 0:
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					
					// The entered code is sent as typed, without trim.
					params.put("certNum", mCertNo);
					params.put("smsNum", mEtAuthNo.getText().toString());
					params.put("check_1", mRcertNo1);
					params.put("check_2", mRcertNo2);
					params.put("check_3", mRcertNo3);
					
					mComTran.msgTrSend(trCode, params);
					
					break;
					
				case 1:
					
					HashMap<String, Object> params_2 = new HashMap<String, Object>();
					
					params_2.put("certNum", mCertNo_2);
					params_2.put("smsNum", mEtAuthNo_2.getText().toString());
					params_2.put("check_1", mRcertNo1_2);
					params_2.put("check_2", mRcertNo2_2);
					params_2.put("check_3", mRcertNo3_2);
					
					mComTran.msgTrSend(trCode, params_2);
					
					break;
				}
				
			} else if ("SALT_COMM_016".equals(trCode)) {
				
				switch (miTabIdx) {
				case 0:
					
					// Prefix plus parts, for example "010" + "1234" + "5678" = "01012345678". It
					// is saved for the representative-number comparison in msgTrRecv.
					String phoneNo = mSpinner1.getSelectedItem().toString() + mEtHpNo2.getText().toString().trim() + mEtHpNo3.getText().toString().trim();
					mMemoryPreference.setJoinTempHpNo(phoneNo);
				
					HashMap<String, Object> params = new HashMap<String, Object>();

					params.put("PHONE_NO", phoneNo);
					
					mComTran.msgTrSend(trCode, params);
					
					break;
					
				case 1:
					
					String phoneNo_2 = mSpinner1_2.getSelectedItem().toString() + mEtHpNo2_2.getText().toString().trim() + mEtHpNo3_2.getText().toString().trim();
					mMemoryPreference.setJoinTempHpNo(phoneNo_2);
				
					HashMap<String, Object> params_2 = new HashMap<String, Object>();
					
					params_2.put("PHONE_NO", phoneNo_2);
					
					mComTran.msgTrSend(trCode, params_2);
					
					break;
				}
				
			} else if ("SALT_COMM_017".equals(trCode)) {
				
				switch (miTabIdx) {
				case 0:
					HashMap<String, Object> params = new HashMap<String, Object>();

					// mAUTH_NO comes from the last SALT_COMM_016 reply for tab 0.
					params.put("AUTH_NO", mAUTH_NO);
					params.put("AUTH_VAL", mEtAuthNo.getText().toString());
					
					mComTran.msgTrSend(trCode, params);
					
					break;
					
				case 1:
					
					HashMap<String, Object> params_2 = new HashMap<String, Object>();

					params_2.put("AUTH_NO", mAUTH_NO_2);
					params_2.put("AUTH_VAL", mEtAuthNo_2.getText().toString());
					
					mComTran.msgTrSend(trCode, params_2);
					
					break;
				}
				
			}
			
		} catch (Exception e) {
            e.printStackTrace();
        	return false;
		}

		return true;
		
	}

	/**
	 * Casts the message according to the code. A wrong type or a missing key is caught and
	 * printed, and the screen stays as it was.
	 */
	@Override
	public void msgTrRecv(String trCode, Object message) {

		try {
			
			// Every navigation below reuses the launching intent, so its extras carry forward.
			Intent intent = getIntent();
			
			// One matching row opens 11114 or 11115. More than one row opens the list screen 11113
			// with the typed number. An empty array does nothing.
			if ("SALT_MEMB_002".equals(trCode)) {

				JSONArray jsonArray = (JSONArray) message;
				if (jsonArray.length() == 1) {
					JSONObject job = (JSONObject)jsonArray.get(0);

					mShopGbn = job.getString("SHOP_GBN");//V : 비가맹

					// Goes to 11114 when SHOP_GBN is "V" or VMS_GBN is "Y", and the representative
					// number after Convert.getNumber differs from the number stored in msgTrSend.
					// For example, a stored "01012345678" against "01099998888" takes this branch.
					if (("V".equals(mShopGbn) || "Y".equals(job.getString("VMS_GBN")))
							&& !Convert.getNumber(job.getString("RPRESPHNO")).equals(mMemoryPreference.getJoinTempHpNo()))
					{//대표자 번호와 인증 번호가 다른 경우.

						String hpNoResult = job.getString("RPRESPHNO");

						intent.setClass(JoinUserSimple_11112_R2.this, JoinUserSimple_11114_R2.class);

						intent.putExtra("hpNo", hpNoResult);													// 대표자 휴대폰번호
						intent.putExtra("bizInfo", job.toString());										// BIZ정보 객체

						intent.putExtra("certData", mCertData);											// 고객 본인 개인정보 객체

						intent.putExtra("shopGbn", mShopGbn);												// 가맹 상점 구분

						intent.putExtra("BC", bc_yn);

						startActivity(intent);

						return;
					}

					intent.setClass(JoinUserSimple_11112_R2.this, JoinUserSimple_11115_R2.class);

					intent.putExtra("bizInfo", job.toString());										// BIZ정보 객체

					intent.putExtra("certData", "");											// 고객 본인 개인정보 객체

					intent.putExtra("shopGbn", mShopGbn);												// 가맹 상점 구분

					intent.putExtra("BC", bc_yn);

					startActivity(intent);

				} else if (jsonArray.length() > 1) {
					
					String taxNo = mEtCompNo1.getText().toString().trim() + mEtCompNo2.getText().toString().trim() + mEtCompNo3.getText().toString().trim(); 

					intent.setClass(JoinUserSimple_11112_R2.this, JoinUserSimple_11113_R2.class);
					
					intent.putExtra("compNo", taxNo);												// 사업자번호
					intent.putExtra("certData", "");											// 고객 본인 개인정보 객체

					intent.putExtra("BC", bc_yn);
					startActivity(intent);
							
				}



			} else  if ("SALT_MEMB_018".equals(trCode)) {
				//데이터가 없는경우 비가맹점 업체 일 수도 있기에 태깅기 가입여부 조회로 분기하기위해 if문 추가
				if(message instanceof JSONObject){
					if(!((JSONObject) message).has("TAXNO")){
						String taxNo = mEtCompNo1.getText().toString().trim() + mEtCompNo2.getText().toString().trim() + mEtCompNo3.getText().toString().trim();
						Map<String, String> obMap = new HashMap<>();
						obMap.put("TAXIDX", "00");
						obMap.put("TAXNO",taxNo);
						obMap.put("SHOP_GBN", "N");
						obMap.put("VMS_GBN", "N");
						JSONObject job = new JSONObject(obMap);
						intent.setClass(JoinUserSimple_11112_R2.this, JoinUserSimple_11115_R2_otherVan.class);

						intent.putExtra("bizInfo", job.toString());										// BIZ정보 객체

						intent.putExtra("shopGbn", "N");													// 가맹 상점 구분

						intent.putExtra("_select_gbn", "0");
						intent.putExtra("BC", bc_yn);

						startActivity(intent);
						return;
					}
				}
				// An empty array throws on get(0) before any branch, so nothing is opened.
				JSONArray jsonArray = (JSONArray) message;
				JSONObject job = (JSONObject)jsonArray.get(0);
				
				// A single row is passed on as bizInfo with _select_gbn "1". Several rows go to
				// the otherVan list screen with the typed number.
				if (jsonArray.length() == 1) {
					JSONObject b = (JSONObject)jsonArray.get(0);

					intent.setClass(JoinUserSimple_11112_R2.this, JoinUserSimple_11115_R2_otherVan.class);

					intent.putExtra("bizInfo", b.toString());										// BIZ정보 객체

					intent.putExtra("certData", "");											// 고객 본인 개인정보 객체

					intent.putExtra("shopGbn", "N");												// 가맹 상점 구분

					intent.putExtra("_select_gbn", "1");	
					intent.putExtra("BC", bc_yn);

					startActivity(intent);

				} else if (jsonArray.length() > 1) {
					
					String taxNo = mEtCompNo1.getText().toString().trim() + mEtCompNo2.getText().toString().trim() + mEtCompNo3.getText().toString().trim(); 

					intent.setClass(JoinUserSimple_11112_R2.this, JoinUserSimple_11113_R2_otherVan.class);
					
					intent.putExtra("compNo", taxNo);	

					intent.putExtra("certData", "");								// 고객 본인 개인정보 객체

					intent.putExtra("BC", bc_yn);
					startActivity(intent);
							
				}
				
				

			} else if ("SALT_COMM_001".equals(trCode)) {
				
				// Stores the three r_check values for SALT_COMM_002 and starts the current tab's
				// five-minute countdown.
				JSONObject object = (JSONObject) message;
				
				switch (miTabIdx) {
				case 0:
					
					mRcertNo1 = object.getString("r_check_1");
					mRcertNo2 = object.getString("r_check_2");
					mRcertNo3 = object.getString("r_check_3");

					mTimer = new CounterClass(AUTH_TIME, 1000);
					mTimer.start();
					
					break;
					
				case 1:
					
					mRcertNo1_2 = object.getString("r_check_1");
					mRcertNo2_2 = object.getString("r_check_2");
					mRcertNo3_2 = object.getString("r_check_3");
 
					mTimer_2 = new CounterClass(AUTH_TIME, 1000);
					mTimer_2.start();
					
					break;
				}
									
			} else if ("SALT_COMM_002".equals(trCode)) {
				
				// A successful code check stops the countdown and swaps check for confirm, which
				// Next requires. INVISIBLE hides the timer row but keeps its space.
				switch (miTabIdx) {
				case 0:      
					
					mTimer.cancel();

					mBtnAuthCheck.setVisibility(View.GONE);
					mBtnAuthConfirm.setVisibility(View.VISIBLE);

					mLl_Timer.setVisibility(View.INVISIBLE);
					
					break;
					
				case 1:
					
					mTimer_2.cancel();

					mBtnAuthCheck_2.setVisibility(View.GONE);
					mBtnAuthConfirm_2.setVisibility(View.VISIBLE);

					mLl_Timer_2.setVisibility(View.INVISIBLE);
					
					break;
				}
									
			} else if ("SALT_COMM_016".equals(trCode)) {
				
				// Keeps AUTH_NO for SALT_COMM_017 and starts a new countdown for the current tab.
				JSONObject object = (JSONObject) message;
				
				switch (miTabIdx) {
				case 0:
					
					mAUTH_NO = object.getString("AUTH_NO");

					mTimer = new CounterClass(AUTH_TIME, 1000);
					mTimer.start();
					
					break;
					
				case 1:
					
					mAUTH_NO_2 = object.getString("AUTH_NO");
 
					mTimer_2 = new CounterClass(AUTH_TIME, 1000);
					mTimer_2.start();
					
					break;
				}
									
			} else if ("SALT_COMM_017".equals(trCode)) {
				
				JSONObject object = (JSONObject) message;
				
				// Handled the same way as SALT_COMM_002: the code is verified, so the confirm
				// button appears.
				switch (miTabIdx) {
				case 0:      
					
					mTimer.cancel();

					mBtnAuthCheck.setVisibility(View.GONE);
					mBtnAuthConfirm.setVisibility(View.VISIBLE);

					mLl_Timer.setVisibility(View.INVISIBLE);
					
					break;
					
				case 1:
					
					mTimer_2.cancel();

					mBtnAuthCheck_2.setVisibility(View.GONE);
					mBtnAuthConfirm_2.setVisibility(View.VISIBLE);

					mLl_Timer_2.setVisibility(View.INVISIBLE);
					
					break;
				}
									
			}

		} catch (Exception e) {
            e.printStackTrace();
		}
		
	}


	/**
	 * Resets both tab images and hides both containers, then shows only the selected one. First it
	 * copies the other tab's phone inputs over, so the number carries across tabs. A position
	 * other than 0 or 1 leaves both tabs hidden.
	 */
	private void selectTab(int position) {

		try {

			mIv_Tab1.setImageResource(R.drawable.join_tab01_normal);
			mIv_Tab2.setImageResource(R.drawable.join_tab02_normal);

			miTabIdx = position;
			
			LinearLayout ll_Tab1Container = (LinearLayout) findViewById(R.id.ll_Tab1Container);
			LinearLayout ll_Tab2Container = (LinearLayout) findViewById(R.id.ll_Tab2Container);
			
			ll_Tab1Container.setVisibility(View.GONE);
			ll_Tab2Container.setVisibility(View.GONE);
		
			switch(miTabIdx)
			{
	  		case 0:	

				mIv_Tab1.setImageResource(R.drawable.join_tab01_select);
				
				sendDataToTab1();
				
				ll_Tab1Container.setVisibility(View.VISIBLE);
								
	  		    break;

	  		case 1:
	  			
				mIv_Tab2.setImageResource(R.drawable.join_tab02_select);
				
				sendDataToTab2();
				
				ll_Tab2Container.setVisibility(View.VISIBLE);
				
	  		    break;	

		    }

		} catch (Exception e) {
            e.printStackTrace();
		}
		
	}
	
	private void sendDataToTab1() {
		
		// Setting these texts fires the tab 1 phone watchers, just as typing would.
		int tab2Idx = mSpinner1_2.getSelectedItemPosition();
		mSpinner1.setSelection(tab2Idx);
		
		mEtHpNo2.setText(mEtHpNo2_2.getText().toString().trim());
		mEtHpNo3.setText(mEtHpNo3_2.getText().toString().trim());
		
	}
	
	private void sendDataToTab2() {
		
		int tab1Idx = mSpinner1.getSelectedItemPosition();
		mSpinner1_2.setSelection(tab1Idx);
		
		mEtHpNo2_2.setText(mEtHpNo2.getText().toString().trim());
		mEtHpNo3_2.setText(mEtHpNo3.getText().toString().trim());

	}
	
	/**
	 * Every check runs and no return is early. This one needs four characters in the middle phone
	 * part, so a three-character part that onClick accepts does not close the keyboard.
	 */
	private boolean isCompleteInput() {

		boolean isComplete = true;

		if (mEtCompNo1.getText().toString().trim().length() < 3) {
			isComplete = false;
		}
		if (mEtCompNo2.getText().toString().trim().length() < 2) {
			isComplete = false;
		}
		if (mEtCompNo3.getText().toString().trim().length() < 5) {
			isComplete = false;
		}

		mSpinner1.getSelectedItem().toString().trim(); // 휴대폰 앞자리
		if (mEtHpNo2.getText().toString().trim().length() < 4) {
			isComplete = false;
		}
		if (mEtHpNo3.getText().toString().trim().length() < 4) {
			isComplete = false;
		}
		return isComplete;
	}

	/**
	 * Checks only tab 2's phone parts, each needing at least four characters.
	 */
	private boolean isCompleteInput_2() {

		mSpinner1_2.getSelectedItem().toString().trim(); // 휴대폰 앞자리
		if (mEtHpNo2_2.getText().toString().trim().length() < 4) {
			return false;
		}
		if (mEtHpNo3_2.getText().toString().trim().length() < 4) {
			return false;
		}
		return true;
	}


	/**
	 * 인증번호 입력 제한시간 타이머
	 */
	public class CounterClass extends CountDownTimer {

	    public CounterClass(long millisInFuture, long countDownInterval) {
	      super(millisInFuture, countDownInterval);
	    }

	    /**
	     * On expiry, hides the code-entry row of whichever tab this timer belongs to. The
	     * re-request button can then start a new round.
	     */
	    @Override 
	    public void onFinish() {
			if (this == mTimer) {
				mLl_Auth.setVisibility(View.INVISIBLE);// 인증번호 입력폼 숨김.
			}
			else if (this == mTimer_2) {
				mLl_Auth_2.setVisibility(View.INVISIBLE);// 인증번호 입력폼 숨김.
			}
	    }
	    
	    /**
	     * Shows minutes within the hour and seconds within the minute. 299500 ms gives 4 minutes
	     * and 299 - 240 = 59 seconds, so "4:59".
	     */
	    @Override
	    public void onTick(long millisUntilFinished) {
	      String hms = String.format(Locale.KOREA, "%01d:%02d",
	    	        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
	    	        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

			if (this == mTimer) {
				mTvTimer.setText(hms);
			}
			else if (this == mTimer_2) {
				mTvTimer_2.setText(hms);
			}
	    }
  	}





	/**
	 * Unknown transactions are ignored.
	 */
	@Override
	public void msgTrNotFound(String trCode, Object message) {

	}

	@Override
	public void msgTrError(String trCode, Object message) throws Exception {
		// When the SALT_MEMB_002 lookup fails, the same typed number is looked up again with
		// SALT_MEMB_018. Errors for other codes are ignored.
		if("SALT_MEMB_002".equals(trCode)){
			msgTrSend("SALT_MEMB_018");
		}
	}

}
