/*
 * Collects a new member's ID, password, name and optional recommender ID, validates them on the
 * device, and drives a chain of server transactions through ComTran. The ID duplicate check
 * (SALT_MEMB_001) must succeed for the current ID text before sign-up (SALT_MEMB_003) can be sent.
 * The fields mIsCheckDup, mPrevUserID and mPendingUserID carry that state between the text
 * watcher, msgTrSend and msgTrRecv. A sign-up response triggers SALT_TERMS_002 to store the terms
 * agreement, and its response opens JoinUserSimple_11116_R2 with the entered details. The phone
 * number comes from the join temp values in mMemoryPreference, which are cleared before leaving.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class JoinUserSimple_11115_startup_R2 extends GateViewActivity implements OnClickListener, BizInterface {

	private ComTran mComTran;
	private EditText mEt_UserId;
	private EditText mEt_UserNm;
	private EditText mEt_UserPw1;
	private EditText mEt_UserPw2;
	private Button mBtnPrev;
	private Button mBtnNext;

	/**
	 * True only while the ID field's trimmed text equals the last ID the server answered for;
	 * sign-up is refused while it is false.
	 */
	private boolean mIsCheckDup = false;
	/**
	 * Trimmed ID from the last answered duplicate check. It starts empty, so an empty field sets
	 * the flag, but sign-up rejects IDs under 7 characters before the flag is looked at.
	 */
	private String mPrevUserID = "";
	/**
	 * ID sent with the pending duplicate check, kept so the reply is compared against what was
	 * checked rather than whatever is typed when it arrives.
	 */
	private String mPendingUserID = "";
	/**
	 * Value of the optional "BC" extra; null when the extra is absent, and then every "Y"
	 * comparison is false and no MCHTNO is sent.
	 */
	private String bc_yn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// FLAG_SECURE keeps this window, which shows passwords, out of screenshots and
			// non-secure displays.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			setContentView(R.layout.joinusersimple_11115_startup_r2);

			mComTran = new ComTran(this);

			Button btn_CheckId = (Button) findViewById(R.id.btn_CheckId);
			TextView tv_HpNo = (TextView) findViewById(R.id.tv_HpNo);
			mEt_UserId = (EditText) findViewById(R.id.et_UserId);
			mEt_UserPw1 = (EditText) findViewById(R.id.et_Pwd1);
			mEt_UserPw2 = (EditText) findViewById(R.id.et_Pwd2);
			mEt_UserNm = (EditText) findViewById(R.id.et_UserNm);
			String tempHpNo = mMemoryPreference.getJoinTempHpNo();
			String hpNo = StringUtils.right(tempHpNo, 8);
			
			mBtnPrev = (Button) findViewById(R.id.btn_Prev);
			mBtnNext = (Button) findViewById(R.id.btn_Next);

			// The formatted text shown here is what is later sent as PHONE_NO and passed to the
			// next screen.
			tv_HpNo.setText(Convert.formatTelNum(mMemoryPreference.getJoinTempHpNo()));

			// 아이디가 바뀌면 중복확인을 다시 해야 한다.
			mEt_UserId.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Re-evaluated on every edit, so typing back to the exact checked ID, ignoring
					// surrounding spaces, restores the flag without a new server call.
					if (!mEt_UserId.getText().toString().trim().equals(mPrevUserID)) {
						mIsCheckDup = false;
					} else {
						mIsCheckDup = true;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			btn_CheckId.setOnClickListener(this);
			mBtnPrev.setOnClickListener(this);
			mBtnNext.setOnClickListener(this);
			
			if(this.getIntent() != null){
				if(this.getIntent().hasExtra("BC")){
					bc_yn = getIntent().getStringExtra("BC");
				}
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
	public void onClick(View v) {
		try {
			
			// Every action button hands off to msgTrSend, which does validation and sending;
			// results arrive later in msgTrRecv.
			switch (v.getId()) {
			case R.id.btn_CheckId: // 중복확인 버튼

				msgTrSend("SALT_MEMB_001");

				break;

			case R.id.btn_Ok: // 확인 버튼

				msgTrSend("SALT_MEMB_003");
				
				break;
			case R.id.btn_Next: // 다음 버튼

				msgTrSend("SALT_MEMB_003");

				break;

			case R.id.btn_Prev: // 이전 버튼

				finish();

				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns true both when a request goes out and when validation stops it with an alert; it
	 * returns false only when an exception is caught.
	 */
	@Override
	public Boolean msgTrSend(String trCode) {
		try {

			if ("SALT_MEMB_003".equals(trCode)) { // 회원가입
				
				EditText et_UserId = (EditText) findViewById(R.id.et_UserId);
				EditText et_Pwd1 = (EditText) findViewById(R.id.et_Pwd1);
				EditText et_Pwd2 = (EditText) findViewById(R.id.et_Pwd2);
				TextView tv_HpNo = (TextView) findViewById(R.id.tv_HpNo);
				EditText et_UserNm = (EditText) findViewById(R.id.et_UserNm);
				EditText et_RecomId = (EditText) findViewById(R.id.et_RecomId);

				String ls_user_id = et_UserId.getText().toString();
				String ls_recom_id = et_RecomId.getText().toString();


				// Length is checked first because the pattern below also matches an empty string.
				// The pattern allows only ASCII letters, digits and hyphens.
				if (ls_user_id.length() < 7) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "아이디를 입력해 주십시오.");

					return true;
				}

				if (!ls_user_id.matches("^[a-zA-Z0-9-]*$")) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "사용자 아이디는 영문과 숫자만 입력하셔야 합니다.");

					return true;
				}

				// Checked after the format rules, so a badly formed ID gets the format message
				// even if it was never checked.
				if (!mIsCheckDup) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "사용자 ID 중복확인을 해 주십시오.");
					return true;
				}

				if (et_Pwd1.getText().toString().length() == 0) {// 비밀번호가 공백일경우
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "비밀번호을 입력해 주십시오.");

					return true;
				}

				if (et_Pwd1.getText().toString().length() < 7) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "비밀번호는 7자리 이상입니다.");

					return true;
				}

				// Requires both Convert.getNumber and Convert.getCharacter to return a non-empty
				// result for the password.
				if (Convert.getNumber(et_Pwd1.getText().toString()).length() == 0
						|| Convert.getCharacter(et_Pwd1.getText().toString()).length() == 0) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "비밀번호는 문자와 숫자를 포함해야 합니다.");

					return true;
				}

				// The five rule checks run in this order and only the first failure's alert is
				// shown. Each scans 3-character windows, so the 7-character minimum above
				// guarantees every rule actually runs.
				if (!isValidPassword1(et_Pwd1.getText().toString())) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림",
							"비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");

					return true;
				}

				if (!isValidPassword2(et_Pwd1.getText().toString())) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림",
							"비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");

					return true;
				}

				if (!isValidPassword3(et_Pwd1.getText().toString())) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림",
							"비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");

					return true;
				}
				if (!isValidPassword4(et_Pwd1.getText().toString())) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림",
							"비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");

					return true;
				}
				
				if (!isValidPassword5(et_Pwd1.getText().toString(), et_UserId.getText().toString())) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림",
							"비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.");

					return true;
				}

				if (et_Pwd2.getText().toString().length() == 0) {// 비밀번호확인이 공백일경우
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "비밀번호확인을 입력해 주십시오.");

					return true;
				}

				// The confirmation is compared exactly, with no trimming, and only after the
				// password itself has passed every rule.
				if (!et_Pwd2.getText().toString().equals(et_Pwd1.getText().toString())) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "비밀번호와 비밀번호확인이 일치 하지 않습니다.");

					return true;
				}

				if (et_UserNm.getText().toString().length() == 0) { // 사용자명이 공백일경우
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "가입자명을 입력해 주십시오.");

					return true;
				}

				// The recommender ID is optional: an empty value passes both checks, and the
				// Hangul pattern covers consonant and vowel jamo as well as syllables.
				if (ls_recom_id.length() > 10) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림",
							"추천인 아이디는 10자리 이하로 입력하셔야 합니다.");

					return true;
				}

				String koreaPattern = ".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*";
				if (ls_recom_id.length() > 0 && ls_recom_id.matches(koreaPattern) == true) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림",
							"추천아이디는 한글을 입력할 수 없습니다.");

					return true;
				}

				HashMap<String, Object> dataMap = new HashMap<String, Object>();

				// Shop-related fields are sent empty, and AGREE_START_DATE is today's date from
				// Convert.ComDate.
				dataMap.put("COMPNO", "");
				dataMap.put("SHOP_GBN", "");
				dataMap.put("COMPIDX", "");
				dataMap.put("SHOP_NAME", "");
				dataMap.put("ADD_FLAG", "2");
				dataMap.put("ADDRESS_1", "");
				dataMap.put("ADDRESS_2", "");
				dataMap.put("ZIP_CODE", "");
				dataMap.put("SHOP_PHONE_NO", "");
				dataMap.put("EMAIL", "");
				dataMap.put("AGREE_YN", "N");
				dataMap.put("AGREE_START_DATE", Convert.ComDate.today()); 

				// Spaces are stripped from USER_ID, while PASSWORD and USER_NAME are sent exactly
				// as typed.
				dataMap.put("USER_ID", et_UserId.getText().toString().replace(" ", "").trim());
				dataMap.put("PASSWORD", et_Pwd1.getText().toString());
				dataMap.put("USER_NAME", et_UserNm.getText().toString());
				dataMap.put("PHONE_NO", tv_HpNo.getText().toString());
				dataMap.put("RECOM_ID", et_RecomId.getText().toString());
				dataMap.put("POS_PROGRAM", "9001");
				dataMap.put("LOG_MASS", "1");

				// PUSH_YN and SMS_YN come from the launching intent and are put as null when those
				// extras are absent.
				if (this.getIntent() != null) {
					Intent params = getIntent();
					String isPush = params.getStringExtra("PUSH_YN");
					String isSMS = params.getStringExtra("SMS_YN");

					dataMap.put("PUSH_YN", isPush);
					dataMap.put("SMS_YN", isSMS);
				}
				
				if("Y".equals(bc_yn)){
					// Only in the BC flow is the merchant number read from the shared
					// MemoryPreferenceDelegator object. An exception here is caught below, and
					// then nothing is sent.
					dataMap.put("MCHTNO", MemoryPreferenceDelegator.getInstance().getjObjcBC().getString("MCHTNO"));
				}

				mComTran.msgTrSend(trCode, dataMap);
			} else if ("SALT_TERMS_002".equals(trCode)) { // 회원약관 가입정보 저장

				EditText et_UserId = (EditText) findViewById(R.id.et_UserId);
				String str_uerId = et_UserId.getText().toString().replace(" ", "").trim();
				
				// TERMS_LIST carries the placeholder "emptyUserId", which is replaced by the
				// space-stripped ID. If the extra is missing, replace throws and the catch returns
				// false without sending.
				String termsInfo = getIntent().getStringExtra("TERMS_LIST");
				termsInfo = termsInfo.replace("emptyUserId", str_uerId);
				
				mComTran.msgTrSend(trCode, termsInfo);
			} else if ("SALT_MEMB_001".equals(trCode)) { // 중복확인

				EditText et_UserId = (EditText) findViewById(R.id.et_UserId);

				// Uses the same length and format rules as sign-up, so no check is sent for an ID
				// that sign-up would reject.
				if (et_UserId.getText().toString().length() < 7) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "사용자ID를 7자 이상 입력해 주십시오.");

					return true;
				}

				if (!et_UserId.getText().toString().matches("^[a-zA-Z0-9-]*$")) {
					BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "알림", "사용자 아이디는 영문과 숫자만 입력하셔야 합니다.");

					return true;
				}

				HashMap<String, Object> dataMap = new HashMap<String, Object>();
				// Recorded before sending so msgTrRecv knows which ID the reply belongs to.
				mPendingUserID = et_UserId.getText().toString();
				dataMap.put("USER_ID", mPendingUserID);
				mComTran.msgTrSend(trCode, dataMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Each reply starts the next step: the sign-up reply leads to saving the terms, and the terms
	 * reply leads to the next screen. The reply data itself is not read here.
	 */
	@Override
	public void msgTrRecv(String trCode, Object data) {

		try {

			if ("SALT_MEMB_003".equals(trCode)) {
				msgTrSend("SALT_TERMS_002");
			} else if ("SALT_TERMS_002".equals(trCode)) {
				goNextActivity();
			} else if ("SALT_MEMB_001".equals(trCode)) {
				mPrevUserID = mPendingUserID.trim();
				// If the field was edited while the check was in flight, the flag stays false even
				// though the alert below still appears. Example: checked "salt1234", field now
				// "salt12345", so the flag is false.
				mIsCheckDup = mEt_UserId.getText().toString().trim().equals(mPrevUserID);

				BizDlgAlert.Alert(JoinUserSimple_11115_startup_R2.this, "사용할 수 있는 ID 입니다.");
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Clears the join temp values first; the views still hold what was entered, so the reads below
	 * are unaffected. This activity is not finished here.
	 */
	private void goNextActivity() {

		mMemoryPreference.setJoinTempNm("");
		mMemoryPreference.setJoinTempHpNo("");
		mMemoryPreference.setReAuthComplete("");
		mMemoryPreference.setPrevData("");
		mMemoryPreference.setReAuth("");

		EditText et_UserId = (EditText) findViewById(R.id.et_UserId);
		EditText et_UserNm = (EditText) findViewById(R.id.et_UserNm);
		TextView tv_HpNo = (TextView) findViewById(R.id.tv_HpNo);
		EditText et_Pwd1 = (EditText) findViewById(R.id.et_Pwd1);

		Intent intent = new Intent(this, JoinUserSimple_11116_R2.class);
		intent.putExtra("bizInfo", "");
		intent.putExtra("compNo", ""); // 사업자 번호
		intent.putExtra("userNm", et_UserNm.getText().toString()); // 사용자 이름
		intent.putExtra("userHpNo", tv_HpNo.getText().toString()); // 휴대폰번호
		intent.putExtra("userId", et_UserId.getText().toString()); // 아이디
		intent.putExtra("password", et_Pwd1.getText().toString()); // 비밀번호
		intent.putExtra("BC", bc_yn);
		startActivity(intent);
	}

	@Override
	public void msgTrNotFound(String trCode, Object data) {

	}

	@Override
	public void msgTrError(String trCode, Object data) throws Exception {
		
	}

	/**
	 * Fails when any 3-character substring occurs twice, because indexOf and lastIndexOf then
	 * differ. Overlaps count: "aaaa" fails on "aaa" at 0 and 1, and "ab1cab1" fails on "ab1".
	 */
	private boolean isValidPassword1(String cur_pw) {
		// 3자 이상이 반복되는 문자 및 숫자는 사용할 수 없다.
		String ani_str = cur_pw;
		String str;

		for (int i = 0; i < ani_str.length() - 2; i++) {
			str = ani_str.substring(i, i + 3);

			if (ani_str.lastIndexOf(str) != ani_str.indexOf(str))
				return false;
		}

		return true;
	}

	/**
	 * Looks for each character repeated three times in a row: "x111y" fails on "111", while
	 * "x11y1" passes.
	 */
	private boolean isValidPassword2(String cur_pw) {
		// 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없다.
		String ani_str = cur_pw;
		String str;

		for (int i = 0; i < ani_str.length(); i++) {
			str = ani_str.substring(i, i + 1);

			if (ani_str.indexOf(str + str + str) >= 0)
				return false;
		}

		return true;
	}

	/**
	 * Each window is looked up in runs that go up and then back down, so "345" and "543" fail. The
	 * digit run does not wrap, so "890" passes.
	 */
	private boolean isValidPassword3(String cur_pw) {
		// 3자 이상의 연속된 문자 및 숫자는 사용할 수 없다.
		String ani_str = cur_pw;
		String str;
		String num = "012345678987654321";
		String eng = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZYXWVUTSRQPONMLKJIHGFEDCBAzyxwvutsrqponmlkjihgfedcba";

		for (int i = 0; i < ani_str.length() - 2; i++) {
			str = ani_str.substring(i, i + 3);

			if (num.indexOf(str) >= 0)
				return false;
			if (eng.indexOf(str) >= 0)
				return false;
		}

		return true;
	}

	private boolean isValidPassword4(String cur_pw) {
		// 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없다.
		String ani_str = cur_pw;
		String str;
		// engk lists the keyboard rows forwards and then in reverse, each ended by a line break. So
		// "qwe" and "ewq" fail, but "pas" across two rows does not. korek does the same for
		// columns, so "qaz" and "zaq" fail.
		String engk = "qwertyuiop\nasdfghjkl\nzxcvbnm\nQWERTYUIOP\nASDFGHJKL\nZXCVBNM\nMNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\nmnbvcxz\nlkjhgfdsa\npoiuytrewq";
		String korek = "qazwsxedcrfvtgbyhnujmQAZWSXEDCRFVTGBYHNUJMJUNHYBGTVFRCDEXSWZAQmjunhybgtvfrcdexswzaq";

		// Case must match inside a window: "qwe" and "QWE" fail, but "qWe" passes because neither
		// string contains it.
		for (int i = 0; i < ani_str.length() - 2; i++) {
			str = ani_str.substring(i, i + 3);

			if (engk.indexOf(str) >= 0)
				return false;
			if (korek.indexOf(str) >= 0)
				return false;
		}

		return true;
	}
	
	/**
	 * Fails when any 3-character window of the password occurs in the user ID, case-sensitively.
	 * With ID "salt1234", password "x234yz" fails on "234".
	 */
	private boolean isValidPassword5(String cur_pw, String user_id) {
		// 아이디에 포함된 3자 이상의 문자 및 숫자는 사용할 수 없다.
		String ani_str = cur_pw;
		String str;
		
		for (int i = 0; i < ani_str.length() - 2; i++) {
			str = ani_str.substring(i, i + 3);

			if (user_id.indexOf(str) >= 0)
				return false;
			if (user_id.indexOf(str) >= 0)
				return false;
		}

		return true;
	}
}
