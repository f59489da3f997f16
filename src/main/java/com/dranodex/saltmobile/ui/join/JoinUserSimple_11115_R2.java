/*
 * Collects and validates the sign-up details for a merchant user, then drives a chain of server
 * transactions through ComTran before opening the next sign-up screen. onCreate reads the intent
 * extras, fills the form from the "bizInfo" JSON via setShopInfo, and wires the auto-focus and
 * ID-change watchers. msgTrSend builds and sends each request, and msgTrRecv handles each reply
 * and sends the next request: SALT_MEMB_003 leads to SALT_MEMB_002, which leads either to
 * SALT_MEMB_004 and then SALT_MEMB_005, or straight to SALT_TERMS_002, which ends in
 * goNextActivity. mIsCheckDup, mPrevUserID and mUserId link the duplicate-ID check to the final
 * submit. mShopGbn, mCompIdx and mMembId carry values between the steps of the chain.
 */
package com.dranodex.saltmobile.ui.join;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자정보입력Activity
 *
 * */
public class JoinUserSimple_11115_R2 extends GateViewActivity implements android.view.View.OnClickListener, BizInterface  {

    /** 공통통신Class */
	private ComTran	mComTran;

	/** 가맹정보의 COMPIDX 값 */
	private String mCompIdx = "";

    /** 버튼 */
	private Button mBtnPrev;
	private Button mBtnNext;

	/** 입력받은 아이디 중복체크 여부, [true]:중복체크완료, [false]:중복체크시작 */
	private boolean mIsCheckDup = false;

	/** 처리구분 */
	private String mShopGbn = "";

	/** 가맹정보 */
	private String mBizInfo = "" , bc_yn = null;

	/** 주소구분[1:지번, 2:도로명] */
	private String mAddressType = "2" ;

	/** 중복체크시 사용할 화면에서 입력받은 사용자ID */
	private String mPrevUserID = "";

	/** 본인인증정보 */
	private String mCertData;

	/**
	 * Trimmed user ID sent with the last SALT_MEMB_001 request; msgTrRecv copies it into
	 * mPrevUserID when the reply arrives.
	 */
	private String mUserId;

	/** 팝업에서 넘어온 우편번호 */
	private TextView mTvZipCd;

	/** 팝업에서 넘어온 주소정보 */
	private TextView mTvAddress1;

	/** 팝업에서 넘어온 상세주소정보 */
	private EditText mEtAddress2;

    /** 사용자ID EditView */
	private EditText mEt_UserId;

	/** 가맹고유ID */
	private String	mMembId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

    		// FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps
    		// view, because this screen takes a password.
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            setContentView(R.layout.joinusersimple_11115_r2);

            // 공통통신Class 설정
            mComTran = new ComTran(this);

			getIntent();

            /** 버튼 설정 */
            Button mBtnCheckId = (Button)findViewById(R.id.btn_CheckId);

            TextView mtv_CompNo = (TextView)findViewById(R.id.tv_CompNo);
            TextView mtv_CompIdx = (TextView)findViewById(R.id.tv_CompIdx);
            TextView mtv_HpNo = (TextView)findViewById(R.id.tv_HpNo);
            EditText met_CompNm = (EditText)findViewById(R.id.et_CompNm);

            Button mBtnSearchAddress = (Button)findViewById(R.id.btnSearchAddress);
            mTvZipCd = (TextView)findViewById(R.id.tvZipCd);
            mTvAddress1 = (TextView)findViewById(R.id.tvAddress1);
            mEtAddress2 = (EditText)findViewById(R.id.etAddress2);

            EditText met_PhoneNo1 = (EditText)findViewById(R.id.et_PhoneNo1);
            EditText met_PhoneNo2 = (EditText)findViewById(R.id.et_PhoneNo2);
            EditText met_PhoneNo3 = (EditText)findViewById(R.id.et_PhoneNo3);

            EditText met_Email = (EditText)findViewById(R.id.et_Email);

            mEt_UserId = (EditText)findViewById(R.id.et_UserId);


            mBtnPrev = (Button)findViewById(R.id.btn_Prev);
            mBtnNext = (Button)findViewById(R.id.btn_Next);

			// shopGbn may be absent, leaving mShopGbn null; later code only tests it with
			// "S".equals, so null simply never counts as "S".
			Intent intent = getIntent();
			mShopGbn = intent.getStringExtra("shopGbn");

			// Without this extra mBizInfo keeps its "" default, which setShopInfo and the submit
			// step treat as "no merchant data".
			if( intent.hasExtra("bizInfo")){
				mBizInfo = intent.getStringExtra("bizInfo");
			}

			if( getIntent().hasExtra("certData")){
				mCertData = getIntent().getStringExtra("certData");
			}

			// The subscriber's phone number is taken from the temporary join value in memory
			// preferences, not from the form, and is shown read-only.
			mtv_HpNo.setText(Convert.formatTelNum(mMemoryPreference.getJoinTempHpNo()));

			// Must run after mTvZipCd, mTvAddress1 and mEtAddress2 are assigned, because it writes
			// into them; a JSONException here jumps to the catch at the end, so the listeners
			// below are not registered.
			setShopInfo();

			// Keeps mIsCheckDup true only while the trimmed text equals the last confirmed ID;
			// e.g. after "abcdefg" is confirmed, typing "abcdefgh" clears the flag and deleting
			// the "h" sets it again without a new check.
			mEt_UserId.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(!mEt_UserId.getText().toString().trim().equals(mPrevUserID)) {
						mIsCheckDup = false;
					} else {
						mIsCheckDup = true;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});

			// Moves focus to the middle part once three digits are typed, or at once for "02",
			// whose area code has only two digits; "010" advances on its third digit.
			met_PhoneNo1.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String phoneNo1 = s.toString();
					if (s.length() == 3 || phoneNo1.equals("02")){
						met_PhoneNo2.requestFocus();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});


			// The middle part advances to the last part at four characters; a three-digit middle
			// part needs a manual move.
			met_PhoneNo2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if( s.length()==4 )
						met_PhoneNo3.requestFocus();


				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});


			// The last part hands focus to the email field at four characters, completing the
			// phone auto-advance chain.
			met_PhoneNo3.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if( s.length()==4 )
						met_Email.requestFocus();

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});



            /** 버튼 클릭 이벤트 설정 */
            mBtnCheckId.setOnClickListener(this);
            //사업장주소
            mTvZipCd.setOnClickListener(this);
            // The zip code, the address text and the search button all open the same address
            // dialog (see onClick); its result comes back through onDialogResult.
            mTvAddress1.setOnClickListener(this);
            mBtnSearchAddress.setOnClickListener(this);


            mBtnPrev.setOnClickListener(this);
            mBtnNext.setOnClickListener(this);

            // bc_yn stays null unless the "BC" extra is present; only the value "Y" adds MCHTNO to
            // the SALT_MEMB_003 request, and the value is passed on to the next screen.
            if (getIntent() != null) {
				if (getIntent().hasExtra("BC")) {
					bc_yn = getIntent().getStringExtra("BC");
				}
		}
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /***************************************************************************************
     *
     * 가맹정보 셋팅
     *
     ***************************************************************************************/
    @SuppressLint("SetTextI18n")
	private void setShopInfo() throws JSONException {

        TextView mtv_CompNo = (TextView)findViewById(R.id.tv_CompNo);
        TextView mtv_CompIdx = (TextView)findViewById(R.id.tv_CompIdx);
        EditText met_CompNm = (EditText)findViewById(R.id.et_CompNm);
        EditText met_PhoneNo1 = (EditText)findViewById(R.id.et_PhoneNo1);
        EditText met_PhoneNo2 = (EditText)findViewById(R.id.et_PhoneNo2);
        EditText met_PhoneNo3 = (EditText)findViewById(R.id.et_PhoneNo3);
        EditText met_Email = (EditText)findViewById(R.id.et_Email);

        // Each key is optional and checked with has(), so a partial bizInfo leaves the matching
        // fields blank.
        if(!"".equals(mBizInfo)) {
			JSONObject jObjcmembInfo = new JSONObject(mBizInfo);

			if (jObjcmembInfo.has("COMPNO")) {
				mtv_CompNo.setText(Convert.formatCorpNo2(jObjcmembInfo.getString("COMPNO")));
			}

			if (jObjcmembInfo.has("COMPIDX")) {
				mCompIdx = jObjcmembInfo.getString("COMPIDX");
				// mCompIdx is kept for the SALT_MEMB_003 request and shown in square brackets.
				mtv_CompIdx.setText("[" + mCompIdx + "]");
			}

			if (jObjcmembInfo.has("MEMBNAM")) {
				met_CompNm.setText(jObjcmembInfo.getString("MEMBNAM"));
			}

			if (jObjcmembInfo.has("ZIPNO1")) {
				// Dashes are stripped, and only a six-digit code is re-split 3-3, e.g. "123456"
				// becomes "123-456"; a five-digit code is shown as it is.
				String sZipCd = jObjcmembInfo.getString("ZIPNO1").trim().replace("-", "");

				if (sZipCd.length() == 6) {
					sZipCd = sZipCd.subSequence(0, 3) + "-" + sZipCd.subSequence(3, 6);
				}

				mTvZipCd.setText(sZipCd);
			}

			if (jObjcmembInfo.has("CRTADR1")) {
				mTvAddress1.setText(jObjcmembInfo.getString("CRTADR1"));
			}

			if (jObjcmembInfo.has("CRTADR1_1")) {
				mEtAddress2.setText(jObjcmembInfo.getString("CRTADR1_1"));
			}

			if (jObjcmembInfo.has("PHONNO")) {

				// Splits the merchant phone number by its digit count: 9 gives 2-3-4 ("021234567"
				// → 02/123/4567); 10 gives 2-4-4 when it starts with "02", otherwise 3-3-4
				// ("0311234567" → 031/123/4567); 11 gives 3-4-4 ("01012345678" → 010/1234/5678).
				// Any other length leaves the three fields empty.
				String sPhoneNo = jObjcmembInfo.getString("PHONNO").replace(" ", "").trim();
				int nPhoneNoLength = sPhoneNo.length();
				if (nPhoneNoLength > 0) {
					switch (nPhoneNoLength) {
						case 9:
							met_PhoneNo1.setText(sPhoneNo.substring(0, 2));
							met_PhoneNo2.setText(sPhoneNo.subSequence(2, 5));
							met_PhoneNo3.setText(sPhoneNo.subSequence(5, 9));
							break;
						case 10:
							if (sPhoneNo.substring(0, 2).equals("02")) {
								met_PhoneNo1.setText(sPhoneNo.substring(0, 2));
								met_PhoneNo2.setText(sPhoneNo.subSequence(2, 6));
								met_PhoneNo3.setText(sPhoneNo.subSequence(6, 10));
							} else {
								met_PhoneNo1.setText(sPhoneNo.substring(0, 3));
								met_PhoneNo2.setText(sPhoneNo.subSequence(3, 6));
								met_PhoneNo3.setText(sPhoneNo.subSequence(6, 10));
							}
							break;
						case 11:
							met_PhoneNo1.setText(sPhoneNo.substring(0, 3));
							met_PhoneNo2.setText(sPhoneNo.subSequence(3, 7));
							met_PhoneNo3.setText(sPhoneNo.subSequence(7, 11));
							break;
						default:
							break;
					}

				}
			}
			if (jObjcmembInfo.has("EMAIL")) {
				met_Email.setText(jObjcmembInfo.getString("EMAIL"));
			}
		}

    }


    /***************************************************************************************
     *
     * Button Click Listener
     *
     ***************************************************************************************/
    @Override
    public void onClick(View v) {
        try {
            // btn_Ok and btn_Next send the same submit transaction; the duplicate check and the
            // submit only start the network step, and their results arrive in msgTrRecv.
            switch(v.getId()) {
                case R.id.btnSearchAddress :
                case R.id.tvAddress1 :
                case R.id.tvZipCd :
                    // 주소검색
                    new AddressSearch_Dlg(JoinUserSimple_11115_R2.this).show();
                    break;
                case R.id.btn_CheckId :
                    // 사용자 ID 중복검사
                    msgTrSend("SALT_MEMB_001");
                    break;
                case R.id.btn_Ok :
                    msgTrSend("SALT_MEMB_003");
                    break;
                case R.id.btn_Next :
                	msgTrSend("SALT_MEMB_003");
                  break;
				case R.id.btn_Prev:
					finish();
					break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***************************************************************************************
     *
     * Common Transaction Message Send Listener
     *
     ***************************************************************************************/
	@Override
	public Boolean msgTrSend(String trName) {
		// Returns true for every handled name and for unknown names; false only when an exception
		// is caught, in which case nothing further is sent.
		try {
			// 설    명 : 입력받은 ID 중복검사
			if ("SALT_MEMB_001".equals(trName)) {

				EditText	met_UserId = (EditText)findViewById(R.id.et_UserId);

				// 필수입력 검사
				if( met_UserId.getText().toString().length() < 7 ) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "사용자ID를 7자 이상 입력해 주십시오.");
					return true;
				}

				// The pattern accepts ASCII letters, digits and hyphens only, so whitespace is
				// rejected and the trimmed and untrimmed IDs below are always equal.
				if(!met_UserId.getText().toString().matches("^[a-zA-Z0-9-]*$")) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "사용자 아이디는 영문과 숫자만 입력하셔야 합니다.");
					return true;
				}

				HashMap<String, Object> uMap = new HashMap<>();
				uMap.put("USER_ID", met_UserId.getText().toString());
				// The trimmed ID is remembered so the reply handler can compare it against the
				// field as it stands when the answer arrives.
				mUserId = met_UserId.getText().toString().trim();
	
				mComTran.msgTrSend(trName, uMap);
	
	        	return true;
	        }
			// 설    명 : 사업자번호 전송
			else if ("SALT_MEMB_002".equals(trName)) {
				HashMap<String, Object> mMap = new HashMap<>();
				mMap.put("COMPNO", (!"".equals(mBizInfo) ? new JSONObject(mBizInfo) : null).getString("COMPNO"));

				mComTran.msgTrSend(trName, mMap);
				return true;
			}
            // =========================================================
            // 설    명 : 가입정보 입력값 검사 및 전송
            // =========================================================
			else if ("SALT_MEMB_003".equals(trName)) {

				// The checks run in a fixed order; the first one that fails shows an alert and
				// returns true without sending anything.
				EditText	met_UserId = (EditText)findViewById(R.id.et_UserId);

				EditText	met_Pwd1 = (EditText)findViewById(R.id.et_Pwd1);
				EditText	met_Pwd2 = (EditText)findViewById(R.id.et_Pwd2);
				TextView	mtv_UserHpno = (TextView)findViewById(R.id.tv_HpNo);
				EditText	met_MembName = (EditText)findViewById(R.id.et_UserNm);
				EditText	met_CompNm = (EditText)findViewById(R.id.et_CompNm);

				//사업자 전화번호
				EditText	met_PhoneNo1 = (EditText)findViewById(R.id.et_PhoneNo1);
				EditText	met_PhoneNo2 = (EditText)findViewById(R.id.et_PhoneNo2);
				EditText	met_PhoneNo3 = (EditText)findViewById(R.id.et_PhoneNo3);
				//사업장이메일
				EditText	et_Email = (EditText)findViewById(R.id.et_Email);

				//추천인
				EditText	met_RecomId = (EditText)findViewById(R.id.et_RecomId);

				String Id	= met_UserId.getText().toString();

				String sRecomId = met_RecomId.getText().toString();

				JSONObject jObjcBizInfo = null;
				if( Id.length() < 7 ) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "아이디를 입력해 주십시오.");
					return true;
				}

				if(!Id.matches("^[a-zA-Z0-9-]*$")) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "사용자 아이디는 영문과 숫자만 입력하셔야 합니다.");
					return true;
				}

				//사용자 ID 중복체크 여부
				if(!mIsCheckDup){
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "사용자 ID 중복확인을 해 주십시오.");
					return true;
				}


				String Pwd	= met_Pwd1.getText().toString();
				if( Pwd.length() == 0) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호을 입력해 주십시오.");
					return true;
				}
				if( Pwd.length() < 7 ) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호는 7자리 이상입니다.");
					return true;
				}
				// The password must produce a non-empty result from both Convert.getNumber and
				// Convert.getCharacter before the pattern rules below are applied.
				if( Convert.getNumber(Pwd).length() == 0 || Convert.getCharacter(Pwd).length() == 0 ) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호는 문자와 숫자를 포함해야 합니다.");
					return true;
				}
				if(!isValidPassword1(Pwd)) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");
					return true;
				}
				if(!isValidPassword2(Pwd)) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");
					return true;
				}

				if(!isValidPassword3(Pwd)) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");
					return true;
				}

				if(!isValidPassword4(Pwd)) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");
					return true;
				}
				if(!isValidPassword5(Pwd, met_UserId.getText().toString())) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.");
					return true;
				}

				if( met_Pwd2.getText().toString().length() == 0) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호확인을 입력해 주십시오.");
					return true;
				}
				if( !met_Pwd2.getText().toString().equals(met_Pwd1.getText().toString())) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "비밀번호와 비밀번호확인이 일치 하지 않습니다.");
					return true;
				}
				//가맹점명 입력 체크
				if( met_CompNm.getText().toString().length() == 0) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "가맹점명을 입력해 주십시오.");
					return true;
				}
				if( met_MembName.getText().toString().length() == 0) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "가입자명을 입력해 주십시오.");
					return true;
				}

				//가맹점 전화번호 체크 및 처리

				//가맹점번호
				String sPhoneNo = met_PhoneNo1.getText().toString() + met_PhoneNo2.getText().toString() + met_PhoneNo3.getText().toString();
				// Non-digits are stripped from the three joined parts before the length check, so
				// typed separators do not count.
				sPhoneNo = sPhoneNo.replaceAll("[^0-9]","");

				// The phone number is optional: an empty value passes, 1 to 8 digits are rejected,
				// and 9 or more digits pass.
				if (sPhoneNo.trim().length() > 0 && sPhoneNo.trim().length() < 9) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "가맹점 전화번호를 입력해 주십시오.");
					return true;
				}

				sPhoneNo = Convert.formatTelNum(sPhoneNo.trim());

				//가맹점 이메일 체크 및 처리
				if( et_Email.getText().toString().length() > 0 ) {
					if(!ComUtil.isValidEmail(et_Email.getText().toString())) {
						BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "올바른 이메일 형식이 아닙니다.");
						return true;
					}
				}

				// 추천인 ID 체크 (10자)
				if(sRecomId.length() > 10) {

					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "추천인 아이디는 10자리 이하로 입력하셔야 합니다.");
					return true;
				}
				// 추천인 ID 한글 체크
				if(sRecomId.length() > 0 && sRecomId.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
					BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "알림", "추천아이디는 한글을 입력할 수 없습니다.");
					return true;
				}


				// 가맹정보 변경 여부 확인
				if(!"".equals(mBizInfo)) {
					jObjcBizInfo = new JSONObject(mBizInfo);

					if("S".equals(mShopGbn)) {

						if (!jObjcBizInfo.getString("MEMBNAM").equals(met_CompNm.getText().toString().trim())) {
							mShopGbn = "U";
						}
						if (!jObjcBizInfo.getString("CRTADR1").equals(mTvAddress1.getText().toString())) {
							mShopGbn = "U";
						}
						if (!jObjcBizInfo.getString("CRTADR1_1").equals(mEtAddress2.getText().toString())) {
							mShopGbn = "U";
						}
						if (!jObjcBizInfo.getString("EMAIL").equals(et_Email.getText().toString().trim())) {
							mShopGbn = "U";
						}

						if (!sPhoneNo.replaceAll("[^0-9]","").equals(jObjcBizInfo.getString("PHONNO").replaceAll("[^0-9]",""))) {
							mShopGbn = "U";
						}
					}
				}


				HashMap<String, Object> mMap = new HashMap<String, Object>();

				//필수
				mMap.put("COMPNO",          jObjcBizInfo.getString("COMPNO"));       //사업자번호
				mMap.put("SHOP_GBN",        mShopGbn);      //처리구분
				mMap.put("COMPIDX",         mCompIdx);
				mMap.put("SHOP_NAME",       met_CompNm.getText().toString());      //가맹점명
				mMap.put("ADD_FLAG",        mAddressType);      //주소구분(지번=1  , 도로명=2)
				mMap.put("ADDRESS_1",       mTvAddress1.getText().toString());         //주소
				mMap.put("ADDRESS_2",       mEtAddress2.getText().toString());         //상세주소
				// Only the digits of the shown zip code are sent, so "123-456" goes out as
				// "123456".
				mMap.put("ZIP_CODE",        Convert.getNumber(mTvZipCd.getText().toString().trim()));         //우편번호
				mMap.put("SHOP_PHONE_NO",   sPhoneNo);      //가맹점 전화번호 처리
				mMap.put("EMAIL",           et_Email.getText().toString());         //이메일
				// Consent is always sent as "N", with today's date as its start date.
				mMap.put("AGREE_YN",        "N");       //전자문서동의여부
				mMap.put("AGREE_START_DATE",Convert.ComDate.today());      //전자문서 동의 적용일자

				//공통
				mMap.put("USER_ID",     met_UserId.getText().toString().replace(" ", "").trim());  // 사용자ID
				mMap.put("PASSWORD",    met_Pwd1.getText().toString());     // 비밀번호
				mMap.put("USER_NAME",   met_MembName.getText().toString());    // 가입자명
				mMap.put("PHONE_NO",    mtv_UserHpno.getText().toString());    // 가입번호
				mMap.put("RECOM_ID",    met_RecomId.getText().toString()); // 추천아이디

				mMap.put("POS_PROGRAM", "9001");
				mMap.put("LOG_MASS", "1");

				if(getIntent() != null) {
					Intent intent = getIntent();
					// Each of these extras may be absent, in which case the map holds a null value
					// for that key.
					String sPushYN = intent.getStringExtra("PUSH_YN");
					String sSmsYN = intent.getStringExtra("SMS_YN");

					mMap.put("PUSH_YN", sPushYN);
					mMap.put("SMS_YN", sSmsYN);
				}

				if("Y".equals(bc_yn)){
					// MCHTNO is read from the BC JSON held by MemoryPreferenceDelegator and must
					// be present there when bc_yn is "Y".
					mMap.put("MCHTNO",MemoryPreferenceDelegator.getInstance().getjObjcBC().getString("MCHTNO"));

				}

				mComTran.msgTrSend(trName, mMap);
				return true;
			}



			/*****************************************************************************
			 * 
			 * 약관데이타 설정
			 *
			 ****************************************************************************/
			else if ("SALT_TERMS_002".equals(trName)) {

				EditText	met_UserId = (EditText)findViewById(R.id.et_UserId);
				// The TERMS_LIST extra carries the placeholder text "emptyUserId", which is
				// replaced here with the user ID, with spaces removed, before the whole string is
				// sent as the request body.
				String sUserId	= met_UserId.getText().toString().replace(" ", "").trim();

				String sTermsData = getIntent().getStringExtra("TERMS_LIST");
				sTermsData = sTermsData.replace("emptyUserId", sUserId);

				mComTran.msgTrSend(trName, sTermsData);

				return true;
			}


			/*****************************************************************************
			 *
			 * 가맹고유 ID 임시 설정
			 *
			 ****************************************************************************/
			else if ("SALT_MEMB_004".equals(trName)) {
				// mMembId is reset before the request; the SALT_MEMB_004 reply fills it in, and
				// SALT_MEMB_005 then sends it.
				mMembId = "";
				HashMap<String, Object> mMap = new HashMap<>();
				if(mBizInfo != null) {
					JSONObject jObjcbizInfo = new JSONObject(mBizInfo);

					mMap.put("COMPNO", jObjcbizInfo.getString("COMPNO"));
					mMap.put("COMPIDX", jObjcbizInfo.getString("COMPIDX"));
					// The phone number here comes from RPRESPHNO in bizInfo, not from the form
					// fields.
					mMap.put("PHONE_NO", Convert.formatTelNum(jObjcbizInfo.getString("RPRESPHNO")));    // 가입번호
					mMap.put("MEMBID", mMembId);
				}

				mComTran.msgTrSend(trName, mMap);

				return true;
			}

			/*****************************************************************************
			 * 
			 * 가맹고유 ID조회
			 *
			 ****************************************************************************/
			else if ("SALT_MEMB_005".equals(trName)) {
				EditText	met_UserId = (EditText)findViewById(R.id.et_UserId);
				EditText	mEt_compNm = (EditText)findViewById(R.id.et_CompNm);   	// 가맹점명
				EditText	mEt_Usernm = (EditText)findViewById(R.id.et_UserNm);   	// 가입자명
				TextView	mTv_HpNo = (TextView)findViewById(R.id.tv_HpNo);   		// 가입자 휴대폰번호
				EditText	mEt_Password = (EditText)findViewById(R.id.et_Pwd1);   	// 비밀번호
				EditText	met_Email = (EditText)findViewById(R.id.et_Email);   	// 이메일

				HashMap<String, Object> mMap = new HashMap<>();
				// Sends the credentials together with the MEMBID taken from the SALT_MEMB_004
				// reply; the other views looked up above are not used in this request.
				mMap.put("USER_ID", met_UserId.getText().toString());
				mMap.put("PASSWORD", mEt_Password.getText().toString());
				mMap.put("USER_NAME", mEt_Usernm.getText().toString());
				mMap.put("MEMBID", mMembId);

				mComTran.msgTrSend(trName, mMap);
				return true;
			}
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
	}
	
    /***************************************************************************************
     *
     * Common Transaction Message Recv Listener
     *
     ***************************************************************************************/
    @Override
    public void msgTrRecv(String trName, Object o) {
    	
		try {
	        if("SALT_MEMB_001".equals(trName)) {

				// A SALT_MEMB_001 response counts as "ID available". The trimmed ID sent with the
				// request becomes the reference the TextWatcher compares against.
				mIsCheckDup = true;
				// 설     명 : 중복되지 않음, 사용자 ID 사용 가능

				mPrevUserID = mUserId;
				// Recomputed so that an edit made while the request was in flight leaves the flag
				// false, even though the reply itself said the ID is available.
				mIsCheckDup = mEt_UserId.getText().toString().trim().equals(mPrevUserID);
	        	BizDlgAlert.Alert(JoinUserSimple_11115_R2.this, "사용할 수 있는 ID 입니다.");

	        }

            /*****************************************************************************
             *
             * 통신 성공시 처리
             *
             ****************************************************************************/

            // 설     명 : 기 등록서버, 가맹정보 처리
            else if("SALT_MEMB_002".equals(trName)) {
            	JSONArray jArr = (JSONArray)o;
				// Which branch comes next is decided from SHOP_GBN and VMS_GBN in the bizInfo
				// intent data, not from the reply.
				JSONObject jObjcBizInfo = new JSONObject(mBizInfo);

				joinSBIZservice(jObjcBizInfo);

        	}

            /*****************************************************************************
             *
             * 통신 성공시 처리
             *
             ****************************************************************************/

            // 설     명 : 가입정보 전송 완료 후 가맹정보 요청
            else if("SALT_MEMB_003".equals(trName)) {
				// A successful submit continues the chain with the merchant-number request; the
				// next step follows in the SALT_MEMB_002 branch above.
				msgTrSend("SALT_MEMB_002");
        	}

            /* ****************************************************************************
             *
             * 약관 데이터 받는 부분
             *
             *****************************************************************************/

            // 설     명 : 약관 데이터 셋팅
			else if("SALT_TERMS_002".equals(trName)) {
				goNextActivity();
			}

            /*****************************************************************************
             *
             * 통신 성공시 처리
             *
             ****************************************************************************/

            // 설     명 : 가맹고유 ID 수신
            else if("SALT_MEMB_004".equals(trName)) {
            	JSONObject	objResData = (JSONObject)o;
            	JSONArray 	aryReqData = objResData.getJSONArray("VMS_LIST");

            	// MEMBID is taken from the first entry of VMS_LIST; an empty list throws, and the
            	// catch below stops the chain there.
            	mMembId = aryReqData.getJSONObject(0).getString("MEMBID");

				msgTrSend("SALT_MEMB_005");

        	}

            /*****************************************************************************
             *
             * 통신 성공시 처리
             *
             ****************************************************************************/

            // 설     명 : 기 등록서버, 가맹정보 처리
            else if("SALT_MEMB_005".equals(trName)) {
				// The SBizYn flag is set before the terms request, so it stays "Y" even if the
				// terms step fails later.
				mMemoryPreference.setSBizYn("Y");

				//약관 데이타 받는부분
				msgTrSend("SALT_TERMS_002");

        	}

        }catch(Exception e) {
        	// Any failure while handling a reply is only printed, so the chain stops at that step
        	// and the screen stays as it is.
        	e.printStackTrace(); 
        }
    }

	/**
	 * A SHOP_GBN of "V" or a VMS_GBN of "Y" routes through SALT_MEMB_004 and SALT_MEMB_005 before
	 * the terms request; any other values go straight to SALT_TERMS_002. Both keys must exist in
	 * bizInfo.
	 */
	private void joinSBIZservice(JSONObject jObjcBizInfo) throws JSONException {
		if(jObjcBizInfo.getString("SHOP_GBN").equals("V") || jObjcBizInfo.getString("VMS_GBN").equals("Y")) {
			msgTrSend("SALT_MEMB_004");
		}
		else {
			msgTrSend("SALT_TERMS_002");
		}
	}

	private void goNextActivity() {
		// Clears the temporary join values and re-auth markers before leaving; the phone number
		// already shown in tv_HpNo is not affected by the clearing.
		mMemoryPreference.setJoinTempNm("");
		mMemoryPreference.setJoinTempHpNo("");
		mMemoryPreference.setReAuthComplete("");
		mMemoryPreference.setPrevData("");
		mMemoryPreference.setReAuth("");

		EditText	met_UserId = (EditText)findViewById(R.id.et_UserId);
		EditText	mEtCompNm = (EditText)findViewById(R.id.et_CompNm);  //가맹점명
		EditText	mEtUsernm = (EditText)findViewById(R.id.et_UserNm);   //가입자명
		TextView	mTvHpNo = (TextView)findViewById(R.id.tv_HpNo);   		//가입자 휴대폰번호


		EditText	mEtEmail = (EditText)findViewById(R.id.et_Email);   	//가입자이메일주소

		EditText	met_Pwd1 = (EditText)findViewById(R.id.et_Pwd1); //비밀번호

		// Hands the entered name, phone, shop name, ID, password, email and the BC flag to the
		// next sign-up screen; this activity is not finished.
		Intent	intent = new Intent(JoinUserSimple_11115_R2.this, JoinUserSimple_11116_R2.class);

		intent.putExtra("bizInfo", mBizInfo);

		intent.putExtra("userNm", mEtUsernm.getText().toString());			//가입자명(대표자명)
		intent.putExtra("userHpNo", mTvHpNo.getText().toString());			//휴대폰번호
		intent.putExtra("compNm", mEtCompNm.getText().toString());				//가맹점명

		intent.putExtra("userId", met_UserId.getText().toString());			//사용자ID
		intent.putExtra("password", met_Pwd1.getText().toString());	//패스워드
		intent.putExtra("eMail", mEtEmail.getText().toString());			//이메일
		intent.putExtra("BC", bc_yn);

		startActivity(intent);

    }


    /**
     * This method and msgTrNotFound have empty bodies, so a failed or unknown transaction produces
     * no change on this screen.
     */
    @Override
    public void msgTrError(String trName, Object o) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trName, Object o) {

    }


    /***************************************************************************************
     * 
     * Dialog Result Listener
     *
     ***************************************************************************************/
    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject jInput) {
    	
        // Dialog 업무 상태 호출하기
        if(resultCode != RESULT_OK){
            // OK했을 경우만 처리한다.
            return;
        }
        
        // Only the address dialog's result is handled: the address type, zip code and main address
        // are replaced, and the detail address is kept.
        if( requestCode == BizConst.reqCd.Comm.REQCD_SEARCH_ADDR )
        {
        	try
        	{
	        	mAddressType = ComUtil.getJsonStrValue(jInput, "type");
	        	mTvZipCd.setText(ComUtil.getJsonStrValue(jInput, "postcd"));
	        	mTvAddress1.setText(ComUtil.getJsonStrValue(jInput, "address1"));
        	}
        	catch (Exception e) {

                e.printStackTrace();
            }
        }
        
    }
    
    /***************************************************************************************
     * 
     * Activity Result Listener
     *
     ***************************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
		// Nothing is done with activity results beyond the superclass call.
		super.onActivityResult(requestCode, resultCode, data);
		
        // Activity 결과 호출하기
        if(resultCode != RESULT_OK){
            return;
        }
    }

    /**
     * Rejects a password when any 3-character run appears twice, overlaps included; "abcXabc"
     * fails on "abc" at indexes 0 and 4, and "aaaa" fails on "aaa" at 0 and 1. Passwords shorter
     * than 3 characters skip the loop and pass.
     */
    private boolean isValidPassword1(String password) {

        int length = password.length();

        for (int i = 0; i < length - 2; i++) {

            String part = password.substring(i, i + 3);

            int firstOccurrence = password.indexOf(part);
            int lastOccurrence = password.lastIndexOf(part);

            if (lastOccurrence != firstOccurrence) {

                return false;
            }
        }

        return true;

    }

    /**
     * Rejects three identical characters in a row; "ab111c" fails because "111" is found. The
     * tripled string is built from each character of the password in turn.
     */
    private boolean isValidPassword2(String password) {

        int length = password.length();

        for (int i = 0; i < length; i++) {

            char currentChar = password.charAt(i);

            String currentCharString = String.valueOf(currentChar);

            String repeatedDigits = currentCharString + currentCharString + currentCharString;

            if (password.indexOf(repeatedDigits) >= 0) {

                return false;
            }
        }

        return true;

    }

    /**
     * Rejects a 3-character window that appears in the ascending or descending digit and letter
     * runs; "a123b" fails on "123", and "xyz" and "CBA" fail too. Matching is case-sensitive
     * within a run, so "aBc" passes.
     */
    private boolean isValidPassword3(String password) {

        int length = password.length();

        for (int i = 0; i < length - 2; i++) {

            String substring = password.substring(i, i + 3);

            String digits = "012345678987654321"; // 연속된 숫자 및 역순 숫자 매핑

            String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                    "YXWVUTSRQPONMLKJIHGFEDCBAzyxwvutsrqponmlkjihgfedcba"; // 연속된 알파벳 및 역순 알파벳 매핑


            if (digits.indexOf(substring) >= 0
            || alpha.indexOf(substring) >= 0) {

                return false;
            }
        }
        return true;
    }

    private boolean isValidPassword4(String password) {

        int length = password.length();

        for (int i = 0; i < length - 2; i++) {

            String substring = password.substring(i, i + 3);

            // The newline separators keep a window from matching across two keyboard rows, so
            // "opa" passes while "qwe", "asd" and "lkj" fail.
            String keyboard1 = "qwertyuiop\nasdfghjkl\nzxcvbnm\n" + "QWERTYUIOP\nASDFGHJKL\nZXCVBNM\n" + // 키보드 배열에서 연속된 알파벳
                    "MNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\n" + // 키보드 배열에서 연속된 역순 문자
                    "mnbvcxz\nlkjhgfdsa\npoiuytrewq"; // 키보드 배열에서 연속된 역순 문자

            // These strings list the keyboard columns read downward, so windows such as "qaz" or
            // "wsx" fail, and so do windows that span adjacent columns.
            String keyboard2 = "qazwsxedcrfvtgbyhnujm" + "QAZWSXEDCRFVTGBYHNUJM" + // 키보드 배열에서 연속된 알파벳
                    "JUNHYBGTVFRCDEXSWZAQ" + // 키보드 배열에서 연속된 역순 문자
                    "mjunhybgtvfrcdexswzaq"; // 키보드 배열에서 연속된 역순 문자

            if (keyboard1.indexOf(substring) >= 0
            || keyboard2.indexOf(substring) >= 0) {

                return false;
            }
        }
        return true;
    }

    /**
     * Rejects the password when any 3-character window also appears in the user ID; with ID
     * "salt1234", password "x1234y!" fails on "123". The check is case-sensitive and compares
     * against the untrimmed field text.
     */
    private boolean isValidPassword5(String password, String userId) {

        int length = password.length();

        for (int i = 0; i < length - 2; i++) {

            String substring = password.substring(i, i + 3);


            if (userId.indexOf(substring) >= 0
                    || userId.indexOf(substring) >= 0) {

                return false;
            }
        }
        return true;

    }
}
