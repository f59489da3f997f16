/*
 * Runs an SMS authentication-number screen with a five-minute countdown. Check values come from a
 * PREV_DATA JSON extra, and the cert key comes from CERT_KEY. Request sends SALT_COMM_003 with a
 * new certNum. The reply replaces the cert number and the three check values, shows the Next
 * button and restarts the timer. Next sends SALT_COMM_002 with the typed number. A successful
 * reply returns RESULT_OK with KMC_AUTH_RESULT "Y" and finishes the activity. When the timer
 * expires, Next is hidden until a new request is made.
 */
package com.dranodex.saltmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class KMCAuth extends GateViewActivity implements View.OnClickListener, BizInterface {

	private EditText mEtAuthNo;
	private TextView tv_timer_2;
	private ComTran mComTran;
	private Button btnNext;
	private String mCertNo;
	private String mRcertNo1;
	private String mRcertNo2;
	private String mRcertNo3;
	private CounterClass mTimer;
	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private final int AUTH_TIME = 5 * 60 * 1000; // 인증시간 5분

	/**
	 * Starting from empty strings means a request sent before any data arrives carries "" and not
	 * null.
	 */
	public KMCAuth() {
		mCertNo = "";
		mRcertNo1 = "";
		mRcertNo2 = "";
		mRcertNo3 = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.kmcauth);


			mComTran = new ComTran(this);
			Button btn_Request = findViewById(R.id.btn_Request);
			btnNext = findViewById(R.id.btn_Next);
			mEtAuthNo = findViewById(R.id.et_AuthNo);

			tv_timer_2 = findViewById(R.id.tv_timer_2);

			Intent oReceive = getIntent();

			// PREV_DATA must be JSON holding r_check_1 to r_check_3; a missing key throws
			// JSONException, and the catch below then skips the remaining setup, including the
			// click listeners and the timer.
			if (oReceive.hasExtra("PREV_DATA")) {
				JSONObject objDevInfo = new JSONObject(oReceive.getStringExtra("PREV_DATA"));

				mRcertNo1 = objDevInfo.getString("r_check_1");
				mRcertNo2 = objDevInfo.getString("r_check_2");
				mRcertNo3 = objDevInfo.getString("r_check_3");
			}

			if (oReceive.hasExtra("CERT_KEY")) {
				mCertNo = oReceive.getStringExtra("CERT_KEY");
			}

			btn_Request.setOnClickListener(this);
			btnNext.setOnClickListener(this);

			btnNext.setVisibility(View.VISIBLE);

			// Ticks once a second for 300000 ms, so the first tick shows about 5:00.
			mTimer = new CounterClass(AUTH_TIME, 1000);
			mTimer.start();




		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later onTick and onFinish calls from touching views of a destroyed
		// activity.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_Request :
					// Next stays hidden and the countdown stopped until the SALT_COMM_003 reply
					// shows it and starts a new timer.
					btnNext.setVisibility(View.GONE);
					mTimer.cancel();
					msgTrSend("SALT_COMM_003");
					break;
				case R.id.btn_Next :
					// Only an exactly empty input is rejected, so whitespace still reaches
					// SALT_COMM_002.
					if (mEtAuthNo.getText().toString().equals("")) {
						BizDlgAlert.Alert(this, "알림", "인증번호를 확인해 주십시오.");

					} else {
						msgTrSend("SALT_COMM_002");
					}


					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {

		try {
			// An empty stored value skips parsing and keeps the current check values.
			if (!"".equals(mMemoryPreference.getPrevData())) {
				JSONObject objDevInfo = new JSONObject(mMemoryPreference.getPrevData());

				mRcertNo1 = objDevInfo.getString("r_check_1");
				mRcertNo2 = objDevInfo.getString("r_check_2");
				mRcertNo3 = objDevInfo.getString("r_check_3");
			}

			if (intent.hasExtra("AUTH_NO")) {
				mEtAuthNo.setText(intent.getStringExtra("AUTH_NO"));
			}

			// A re-auth value of "Y" hides the ll_Step layout.
			if ("Y".equals(mMemoryPreference.getReAuth())) {

				LinearLayout llStep = findViewById(R.id.ll_Step);
				llStep.setVisibility(View.GONE);
			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onNewIntent(intent);
	}

	@Override
	public Boolean msgTrSend(String TranCode) {

		try {
			HashMap<String, Object> objParam;
			if ("SALT_COMM_002".equals(TranCode)) {// 인증번호 확인요청

				objParam = new HashMap<>();

				objParam.put("certNum", mCertNo);
				objParam.put("smsNum", mEtAuthNo.getText().toString());
				objParam.put("check_1", mRcertNo1);
				objParam.put("check_2", mRcertNo2);
				objParam.put("check_3", mRcertNo3);

				mComTran.msgTrSend(TranCode, objParam);

			} else if ("SALT_COMM_003".equals(TranCode)) {// 인증번호 발송요청

				// The new certNum is Convert.ComDate.currDateTime() followed by
				// Convert.getRandomKey(), and the reply's r_certNum later overwrites it.
				mCertNo = Convert.ComDate.currDateTime() + Convert.getRandomKey();

				objParam = new HashMap<>();

				objParam.put("certNum", mCertNo);
				objParam.put("check_1", mRcertNo1);
				objParam.put("check_2", mRcertNo2);
				objParam.put("check_3", mRcertNo3);

				mComTran.msgTrSend(TranCode, objParam);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// false is returned only when an exception occurs, while an unknown code sends nothing
			// and still returns true.
			return false;
		}

		return true;

	}

	@Override
	public void msgTrRecv(String TranCode, Object ojbRecv) {
		try {

			if ("SALT_COMM_002".equals(TranCode)) {

				mEtAuthNo.setText("");

				mTimer.cancel();

				Intent intent = new Intent();
				intent.putExtra("KMC_AUTH_RESULT", "Y");
				setResult(RESULT_OK, intent);

				finish();


			} else if ("SALT_COMM_003".equals(TranCode)) {

				// The reply must be a JSONObject carrying r_certNum and r_check_1 to r_check_3;
				// otherwise the catch leaves Next hidden and no timer running.
				JSONObject objRecv = (JSONObject) ojbRecv;

				mCertNo = objRecv.getString("r_certNum");
				mRcertNo1 = objRecv.getString("r_check_1");
				mRcertNo2 = objRecv.getString("r_check_2");
				mRcertNo3 = objRecv.getString("r_check_3");

				btnNext.setVisibility(View.VISIBLE);

				// Each reply creates a fresh timer; the previous one was cancelled when Request
				// was clicked.
				mTimer = new CounterClass(AUTH_TIME, 1000);
				mTimer.start();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String TranCode, Object ojbRecv) throws Exception {

	}

	@Override
	public void msgTrNotFound(String TranCode, Object ojbRecv) {

	}

	public class CounterClass extends CountDownTimer {
		public CounterClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}


		@Override
		public void onTick(long millisUntilFinished) {
			// Shows minutes within the hour and seconds within the minute: 125000 ms gives
			// toMinutes 2 minus 0 hours, then 125 − 120 = 5 seconds, so the text is "2:05".
			String hms = String.format(Locale.KOREA,"%01d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

			tv_timer_2.setText(hms);
		}

		@Override
		public void onFinish() {
			tv_timer_2.setText("0:00");

			// Once the countdown ends, Next is hidden so no number can be submitted until Request
			// starts a new cycle.
			btnNext.setVisibility(View.GONE);
		}
	}

}
