/*
 * Verifies the phone number given in the hpNo extra with a code sent to it, and lets the user
 * continue only after the server accepts the code. The request button sends SALT_COMM_016 with the
 * number. Its reply supplies an AUTH_NO key and starts a five-minute CounterClass countdown, shown
 * as m:ss. The check button sends SALT_COMM_017 with that key and the typed code. That reply
 * cancels the countdown and swaps the check button for the confirm button, and Next treats the
 * confirm button's visibility as the record of success before returning RESULT_OK.
 */
package com.dranodex.saltmobile.ui.join;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Handles clicks for all six buttons and is passed to ComTran as the BizInterface for request
 * replies.
 */
@SuppressLint("DefaultLocale")
public class UpdateUserSimple_11115B_startup_R2 extends GateViewActivity implements OnClickListener, BizInterface {

    private Button mBtnNext;

    private Button mBtnPrev;

    //서비스 API 수행 관련 Class member variables.
    private String mCertData;

    private Button mBtnRequest;

    private ComTran mComTran;

    private Button mBtnAuthCheck; //인증체크 버튼
    private Button mBtnAuthConfirm;
    private EditText mEtAuthNo; //인증번호
    private TextView mTvHpNo; //핸드폰번호
    private Button mBtnReqAuthNo;
    /**
     * Shows the remaining time written by CounterClass.onTick.
     */
    private TextView mTvTimer;
    private LinearLayout mLl_Timer;
    /**
     * CounterClass.onFinish hides this panel when time runs out; either request button shows it
     * again.
     */
    private LinearLayout mLl_Auth;
    private TimerTask mTask;
    /**
     * Null until the first reply that starts a countdown; each such reply replaces it with a new
     * CounterClass.
     */
    private CounterClass mTimer;
    private ArrayList<String> mHpArraylist;

    private int miTimerValue;
    private String mCertNo = "";
    private String mRcertNo1 = "";
    private String mRcertNo2 = "";
    private String mRcertNo3 = "";
    /**
     * Key from the SALT_COMM_016 reply that SALT_COMM_017 sends back with the typed code; it stays
     * null until that reply arrives.
     */
    private String mAUTH_NO;

    private final int REQUESTCODE_AUTH_HPNO = 1;


    private final int AUTH_TIME = 300000;        // millisInFuture=Total Running Time = 5분(300,000ms=5m)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.updateusersimple_11115b_startup_r2);

            mComTran = new ComTran(this);
            if (getIntent().hasExtra("certData"))
                mCertData = getIntent().getStringExtra("certData");
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();
            mInflater = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLl_Auth = (LinearLayout) findViewById(R.id.ll_Auth);
            mBtnReqAuthNo = (Button) findViewById(R.id.btn_ReqAuthNo);
            mBtnRequest = (Button) findViewById(R.id.btn_Request);
            mBtnAuthCheck = (Button) findViewById(R.id.btn_AuthCheck);
            mBtnAuthConfirm = (Button) findViewById(R.id.btn_AuthConfirm);
            mTvHpNo = (TextView) findViewById(R.id.tv_HpNo);
            mEtAuthNo = (EditText) findViewById(R.id.et_AuthNo);
            mLl_Timer = (LinearLayout) findViewById(R.id.ll_timer);
            mTvTimer = (TextView) findViewById(R.id.tv_timer);
            mBtnPrev = (Button) findViewById(R.id.btn_Prev);
            mBtnNext = (Button) findViewById(R.id.btn_Next);


            mBtnReqAuthNo.setOnClickListener(this);
            mBtnRequest.setOnClickListener(this);
            mBtnAuthCheck.setOnClickListener(this);
            mBtnAuthConfirm.setOnClickListener(this);
            mBtnPrev.setOnClickListener(this);
            mBtnNext.setOnClickListener(this);

            Intent iint = getIntent();



            if (getIntent().hasExtra("certData"))
                mCertData = getIntent().getStringExtra("certData");
            // The number is displayed as given; msgTrSend strips spaces before sending it.
            if (getIntent().hasExtra("hpNo"))
                mTvHpNo.setText(getIntent().getStringExtra("hpNo"));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick and onFinish from touching views after the screen is destroyed.
        if (mTimer != null) mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                //인증번호 요청 : SALT_COMM_016
                case R.id.btn_ReqAuthNo:
                    // The first request swaps in the re-request button and shows the code entry
                    // and timer before sending SALT_COMM_016.
                    mBtnReqAuthNo.setVisibility(View.GONE);
                    mBtnRequest.setVisibility(View.VISIBLE);
                    mLl_Auth.setVisibility(View.VISIBLE);
                    mLl_Timer.setVisibility(View.VISIBLE);
                    msgTrSend("SALT_COMM_016");
                    break;
                //재요청 : SALT_COMM_016
                case R.id.btn_Request:
                    // the timer only exists once a SALT_COMM_016 response has arrived
                    if (mTimer != null) mTimer.cancel();
                    // A re-request clears the old code, restores the check button and hides the
                    // confirm button, so an earlier success no longer lets Next through.
                    mEtAuthNo.setText("");
                    mLl_Auth.setVisibility(View.VISIBLE);
                    mLl_Timer.setVisibility(View.VISIBLE);
                    mBtnAuthCheck.setVisibility(View.VISIBLE);
                    mBtnAuthConfirm.setVisibility(View.GONE);
                    msgTrSend("SALT_COMM_016");
                    break;
                //인증체크 : SALT_COMM_017
                case R.id.btn_AuthCheck:
                    // Sends the typed code with the current AUTH_NO; the screen changes only when
                    // msgTrRecv gets the SALT_COMM_017 reply.
                    msgTrSend("SALT_COMM_017");

                    break;
                case R.id.btn_Next:
                    // The confirm button stays GONE until a verification reply makes it visible,
                    // and a re-request hides it again, so its visibility is the only gate on
                    // continuing.
                    if (mBtnAuthConfirm.getVisibility() == View.GONE) {
                        BizDlgAlert.Alert(this, "알림", "인증번호 확인을 진행해 주세요.");
                        break;
                    }
                    else {
                        // Returns RESULT_OK with no data; certData is not passed back from this
                        // screen.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    }
                case R.id.btn_Prev:

                    // Closes without setResult, so the caller receives the default cancelled
                    // result.
                    finish();
                    break;

            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // Fills the code field from an AUTH_NO extra when a new intent reaches the running
            // activity, so a code delivered this way need not be typed. It does not send
            // SALT_COMM_017 itself.
            if (intent.hasExtra("AUTH_NO"))     mEtAuthNo.setText(intent.getStringExtra("AUTH_NO"));
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        super.onNewIntent(intent);
    }

    @Override
    public Boolean msgTrSend(String trcode) {
        try {
            //본인인증 요청
            if ("SALT_COMM_001".equals(trcode)) {

                String certNum = Convert.getRandomKey();
                String random = Convert.ComDate.currDateTime();
                mCertNo = random + certNum;                        // 인증번호 = 현재날자시간 + 랜덤키
                String phoneNo = mTvHpNo.getText().toString().replace(" ", "").trim();

                Map<String, Object> map = new HashMap<>();
                map.put("certNum", mCertNo);
                map.put("date", random);
                map.put("phoneNo", phoneNo);
                map.put("phoneCorp", "SKT");
                map.put("birthDay", "19770407");
                map.put("gender", "0");
                map.put("nation", "0");
                map.put("name", "홍길동");
                mComTran.msgTrSend(trcode, map);
            }
            //인증번호 확인
            else if ("SALT_COMM_002".equals(trcode)) {

                Map<String, Object> map = new HashMap<>();
                map.put("certNum", mCertNo);
                map.put("smsNum", mEtAuthNo.getText().toString());
                map.put("check_1", mRcertNo1);
                map.put("check_2", mRcertNo2);
                map.put("check_3", mRcertNo3);
                mComTran.msgTrSend(trcode, map);
            }
            //인증번호 요청
            else if ("SALT_COMM_016".equals(trcode)) {

                // Spaces are removed from the displayed number, so "010 1234 5678" becomes
                // "01012345678".
                String phoneNo = mTvHpNo.getText().toString().replace(" ", "").trim();
                Map<String, Object> map = new HashMap<>();
                map.put("PHONE_NO", phoneNo);
                mComTran.msgTrSend(trcode, map);
            }
            //인증번호 확인
            else if ("SALT_COMM_017".equals(trcode)) {

                Map<String, Object> map = new HashMap<>();
                // AUTH_NO must come from the latest SALT_COMM_016 reply; before any reply it is
                // null.
                map.put("AUTH_NO", mAUTH_NO);
                map.put("AUTH_VAL", mEtAuthNo.getText().toString());
                mComTran.msgTrSend(trcode, map);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }

        return true;
    }

    /**
     * Runs the step that follows each reply: a SALT_COMM_016 reply stores AUTH_NO and starts a
     * fresh countdown, and a SALT_COMM_017 reply ends verification. Exceptions such as a missing
     * key are caught and logged.
     */
    @Override
    public void msgTrRecv(String trCode, Object resobj) {

        try {
            if ("SALT_COMM_001".equals(trCode)) {
                JSONObject jObject = (JSONObject) resobj;
                mRcertNo1 = jObject.getString("r_check_1");
                mRcertNo2 = jObject.getString("r_check_2");
                mRcertNo3 = jObject.getString("r_check_3");

                mTimer = new CounterClass(AUTH_TIME, 1000);
                mTimer.start();
            }
            //인증번호 일치시
            if ("SALT_COMM_002".equals(trCode)) {
                mTimer.cancel();
                mBtnAuthCheck.setVisibility(View.GONE);
                mBtnAuthConfirm.setVisibility(View.VISIBLE);
                mLl_Timer.setVisibility(View.INVISIBLE);
            }
            //인증번호 문자 전송 요청 응답
            else if ("SALT_COMM_016".equals(trCode)) {
                JSONObject jObject = (JSONObject) resobj;
                // getString throws if AUTH_NO is missing, which also skips starting the timer.
                mAUTH_NO = jObject.getString("AUTH_NO");
                // Each reply creates a new CounterClass. The re-request button cancels the
                // previous timer before sending, so only one countdown writes to mTvTimer.
                mTimer = new CounterClass(AUTH_TIME, 1000);
                mTimer.start();
            }
            //인증번호 정상 응답
            else if ("SALT_COMM_017".equals(trCode)) {
                // Cancelling stops onFinish from hiding the code panel after a successful check.
                // The timer row is made INVISIBLE rather than GONE, so its space stays reserved.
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
    public void msgTrNotFound(String trCode, Object resobj) {
    }

    @Override
    public void msgTrError(String trCode, Object resobj) throws Exception {
    }

    /**
     * Counts down AUTH_TIME in one-second steps, writing the remaining time to mTvTimer and hiding
     * the code panel at zero. As an inner class it reaches the activity's views directly.
     */
    public class CounterClass extends CountDownTimer{

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Expiry only hides the panel: Next stays blocked unless verification already
            // succeeded, and the re-request button brings the panel back.
            mLl_Auth.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes are taken modulo the hour and seconds modulo the minute, and the minutes are
            // never zero-padded. For example, 125,000 ms gives 2 minutes and 125 − 120 = 5
            // seconds, shown as "2:05".
            String hms = String.format(Locale.KOREA, "%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)-
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            mTvTimer.setText(hms);
        }

    }
}
