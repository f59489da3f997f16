/*
 * Lets a signed-in member check a business registration number, edit that business's shop details,
 * optionally change the password, and then run a chain of server transactions that ends by
 * finishing with RESULT_OK. onCreate binds the views and shows the session user; text watchers and
 * onClick decide whether the business number is confirmed, and executeJoinProcess validates input
 * before sending. Each request goes through msgTrSend, and replies come back to msgTrRecv or
 * msgTrError. Those handlers pick the next request from shared fields such as mBizInfo, mShopGbn
 * and the boolean flags. Sub-screens return through onActivityResult, which re-enters the same
 * chain.
 */
package com.dranodex.saltmobile.ui.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.lgn.Login_0301;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원정보수정
 *
 */
public class UpdateUserSimple_11115_startup_R2 extends GateViewActivity implements View.OnClickListener, BizInterface {
    /**
     * Built in onCreate with this activity passed in; every request is sent through it by
     * msgTrSend, and replies are dispatched by trKey to the msgTrRecv, msgTrError and
     * msgTrNotFound overrides below.
     */
    private ComTran mComTran ;
    /**
     * Shared session store obtained as a singleton; setUserInfo reads from it, and the
     * password-change and login replies write back to it.
     */
    private MemoryPreferenceDelegator mMemoryPreference;
    private TextView mTv_UserId, mTvPwd, mTv_UserNm, mTv_HpNo;		// 화면필드
    private LinearLayout mLl_Pwd, mLl_ChangePwd;
    private EditText mEtPwdNo1, mEtPwdNo2, mEtPwdNo3;
    private EditText mEtCompNo1, mEtCompNo2, mEtCompNo3;
    private Button mBtnChangePwd, mBtnCheckBizInfo, mBtnJoinBizInfo;

    private EditText mEt_CompNm, mEtAddress2, mEt_PhoneNo1, mEt_PhoneNo2, mEt_PhoneNo3, mEt_Email;
    private TextView mTvZipCd, mTvAddress1;
    private Button mBtnSearchAddress, mBtnPrev, mBtnNext;

    /**
     * Full business number built from the three input parts (3 + 2 + 5 characters, e.g. "123" +
     * "45" + "67890" = "1234567890"). The text watchers compare the typed number with it, and the
     * cancel button of the change dialog splits it back at 3, 5 and 10.
     */
    private String mCompNo = "";				// 사업자번호
    /**
     * Branch code of the chosen business record, read from COMPIDX in setShopInfo and sent with
     * SALT_MEMB_003 and SALT_MEMB_014.
     */
    private String mCompIdx = "";				// 사업자번호지점
    private boolean mIsCheckDup = false;		// 사업자번호 확인 여부
    /**
     * Business type of the chosen record: "N" marks a number with no record (set by msgTrError),
     * "S" is rewritten to "U" in setShopInfo, and "V" can require representative authentication in
     * executeJoinProcess.
     */
    private String mShopGbn = "";				// 사업자구분
    /**
     * JSON text of the chosen business record; an empty string means no record has been chosen
     * yet. callUpdateBizInfo clears it before each lookup, and setShopInfo, executeJoinProcess and
     * the SALT_MEMB_004 request parse it.
     */
    private String mBizInfo = "";				// 사업자정보
    /**
     * Set from the "type" value of the address search result in onDialogResult.
     */
    private String mAddressType = "2";			// 주소검색 결과구분

    /**
     * Becomes true once setShopInfo accepts a non-empty record, and is cleared by the watchers
     * whenever the typed number no longer matches mCompNo. Shop field clicks, address search and
     * the Next button all check it.
     */
    private boolean mIsUpdateBizInfo = false;	// 사업자번호 확인 완료여부
    /**
     * Set after a SALT_MEMB_003 or SALT_MEMB_014 reply so that the next SALT_MEMB_002 reply
     * continues toward login instead of refilling the shop fields.
     */
    private boolean mIsAfterJoin = false;		// 사업자정보 보완 후 가입여부
    /**
     * Set when the representative authentication screen returns OK, so a re-run of
     * executeJoinProcess skips that screen; the Next button resets it.
     */
    private boolean mIsRpresAuthOK = false;		// 대표자인증 완료여부
    /**
     * Set when the password change reply arrives, so the re-run of executeJoinProcess skips the
     * password checks and does not resend SALT_MEMB_009.
     */
    private boolean mIsChangePwd = false;		// 비밀번호 변경여부
    /**
     * While false, setShopInfo overwrites the shop fields with values from the chosen record.
     */
    private boolean mIsUseCurrBizInfo = false;	// 기존 입력정보를 사용하는지 여부
    /**
     * Set when the terms screen returns SALT_YN "Y"; it makes SALT_LOGI_001 send SALT_YN "Y"
     * instead of an empty value.
     */
    private boolean mIsSaltUser = false;        // SALT 사용자인지 여부

    /**
     * Member id for SALT_MEMB_005; cleared before SALT_MEMB_004 and filled from that reply.
     */
    private String mMembId;						// 회원아이디
    private String mCertData;					// 인증데이터

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private final int REQCD_SELECT_BIZINFO = 2;	// 사업자번호별 사업자 정보 선택 Activity 요청번호
    private final int REQCD_AUTH_RPRESPHNO = 3;	// 대표자본인인증 Popup 요청번호
    private final int REQCD_SALT_TERMS = 4;     // SALT 미사용자 약관동의 Activity 요청번호

    private InputMethodManager mImm;
    /**
     * Preference keys read by getRegistrationId: the stored registration id and the version code
     * saved with it.
     */
    public final static String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 화면 캡처 방지
            int flags = WindowManager.LayoutParams.FLAG_SECURE;
            // FLAG_SECURE stops screenshots and screen recording of this window, which shows the
            // member's data.
            getWindow().addFlags( flags );

            setContentView(R.layout.updateusersimple_11115_startup_r2);
            mComTran = new ComTran(this);				// 거래 통신용 Class
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();

            mTv_UserId = (TextView)findViewById(R.id.tv_UserId);// 아이디
            mTvPwd = (TextView)findViewById(R.id.tv_Pwd);		// 비밀번호
            mLl_Pwd = (LinearLayout)findViewById(R.id.ll_Pwd);

            mBtnChangePwd = (Button)findViewById(R.id.btn_ChangePwd);
            mLl_ChangePwd = (LinearLayout)findViewById(R.id.ll_ChangePwd);
            mEtPwdNo1 = (EditText)findViewById(R.id.et_Pwd1);
            mEtPwdNo2 = (EditText)findViewById(R.id.et_Pwd2);
            mEtPwdNo3 = (EditText)findViewById(R.id.et_Pwd3);
            mTv_UserNm = (TextView)findViewById(R.id.tv_UserNm);// 성명
            mTv_HpNo = (TextView)findViewById(R.id.tv_HpNo);	// 휴대전화번호
            mEtCompNo1 = (EditText)findViewById(R.id.et_CompNo1);
            mEtCompNo2 = (EditText)findViewById(R.id.et_CompNo2);
            mEtCompNo3 = (EditText)findViewById(R.id.et_CompNo3);
            mBtnCheckBizInfo = (Button)findViewById(R.id.btn_CheckBizInfo);
            mBtnJoinBizInfo = (Button)findViewById(R.id.btn_JoinBizInfo);

            mEt_CompNm = (EditText)findViewById(R.id.et_CompNm);// 가맹점명
            mBtnSearchAddress = (Button)findViewById(R.id.btnSearchAddress);
            mTvZipCd = (TextView)findViewById(R.id.tvZipCd);
            mTvAddress1 = (TextView)findViewById(R.id.tvAddress1);
            mEtAddress2 = (EditText)findViewById(R.id.etAddress2);
            mEt_PhoneNo1 = (EditText)findViewById(R.id.et_PhoneNo1);
            mEt_PhoneNo2 = (EditText)findViewById(R.id.et_PhoneNo2);
            mEt_PhoneNo3 = (EditText)findViewById(R.id.et_PhoneNo3);
            mEt_Email = (EditText)findViewById(R.id.et_Email);
            mBtnPrev = (Button)findViewById(R.id.btn_Prev);
            mBtnNext = (Button)findViewById(R.id.btn_Next);

            // The password-change panel stays hidden until btn_ChangePwd is pressed;
            // executeJoinProcess uses its visibility to decide whether to validate and send a
            // password change.
            mLl_ChangePwd.setVisibility(View.GONE);		// 비밀번호변경입력창 Hide

            // Kept so the last business-number watcher can close the soft keyboard.
            mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // 회원기본정보를 화면에 세팅
            setUserInfo();
            // Each keystroke rebuilds the whole number from all three parts. A mismatch with
            // mCompNo drops the confirmation and shows the check button; a match shows the join
            // button again. Example: with mCompNo "1234567890", retyping "123", "45", "67890"
            // brings back the join button.
            mEtCompNo1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String compNo = mEtCompNo1.getText().toString().trim() + mEtCompNo2.getText().toString().trim() + mEtCompNo3.getText().toString().trim();
                    if (!mCompNo.equals(compNo)) {
                        mIsUpdateBizInfo = false;
                        mBtnCheckBizInfo.setVisibility(View.VISIBLE);
                        mBtnJoinBizInfo.setVisibility(View.GONE);
                    } else {
                        mBtnCheckBizInfo.setVisibility(View.GONE);
                        mBtnJoinBizInfo.setVisibility(View.VISIBLE);
                    }
                    // The first part is three characters long, so focus moves on once it is full.
                    if( s.length() == 3 ) {
                        mEtCompNo2.requestFocus();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

			// Same match logic as the first part; this middle part is two characters long before
			// focus moves to the third part.
			mEtCompNo2.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String compNo = mEtCompNo1.getText().toString().trim() + mEtCompNo2.getText().toString().trim() + mEtCompNo3.getText().toString().trim();
					if (!mCompNo.equals(compNo)) {
						mIsUpdateBizInfo = false;
						mBtnCheckBizInfo.setVisibility(View.VISIBLE);
						mBtnJoinBizInfo.setVisibility(View.GONE);
					} else {
						mBtnCheckBizInfo.setVisibility(View.GONE);
						mBtnJoinBizInfo.setVisibility(View.VISIBLE);
					}
					if (s.length() == 2) {
						mEtCompNo3.requestFocus();
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// The last part is five characters long; once it is full, focus jumps to the shop name
			// and the keyboard closes.
			mEtCompNo3.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String compNo = mEtCompNo1.getText().toString().trim()+mEtCompNo2.getText().toString().trim()+mEtCompNo3.getText().toString().trim();
					if (!mCompNo.equals(compNo)){
						mIsUpdateBizInfo = false;
						mBtnCheckBizInfo.setVisibility(View.VISIBLE);
						mBtnJoinBizInfo.setVisibility(View.GONE);
					} else{
						mBtnCheckBizInfo.setVisibility(View.GONE);
						mBtnJoinBizInfo.setVisibility(View.VISIBLE);
					}
					if( s.length() == 5 ) {
						mEt_CompNm.requestFocus();
						// All the fields share one window, so the first part's token is enough to
						// close the keyboard.
						mImm.hideSoftInputFromWindow(mEtCompNo1.getWindowToken(), 0);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// 전화번호 입력 후 자동 focus
			mEt_PhoneNo1.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// 02일 때는 2자리에서 다음 칸으로 이동
					String chknum = s.toString();
					// Seoul's area code "02" has only two digits, so focus moves after "02"; other
					// codes such as "031" move after three characters.
					if( s.length() == 3 || chknum.equals("02")) {
						mEt_PhoneNo2.requestFocus();
					}
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			mEt_PhoneNo2.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Moves on after four digits; a three-digit middle part needs a manual tap to
					// reach the last field.
					if( s.length() == 4 ) {
						mEt_PhoneNo3.requestFocus();
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mEt_PhoneNo3.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// A full four-digit last part sends focus to the email field.
					if (s.length() == 4) {
						mEt_Email.requestFocus();
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

            // The click listeners on editable shop fields only warn while the number is
            // unconfirmed; setShopInfo removes them once a record is accepted.
            mBtnChangePwd.setOnClickListener(this);
            mBtnCheckBizInfo.setOnClickListener(this);
            mEt_CompNm.setOnClickListener(this);
            mTvZipCd.setOnClickListener(this);
            mTvAddress1.setOnClickListener(this);
            mEtAddress2.setOnClickListener(this);
            mBtnSearchAddress.setOnClickListener(this);
            mEt_PhoneNo1.setOnClickListener(this);
            mEt_PhoneNo2.setOnClickListener(this);
            mEt_PhoneNo3.setOnClickListener(this);
            mEt_Email.setOnClickListener(this);
            mBtnPrev.setOnClickListener(this);
            mBtnNext.setOnClickListener(this);

        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="private - setShopInfo">
    private void setShopInfo() throws JSONException {

        // Runs after a business record is chosen: from a single-row lookup, from the selection
        // screen, or from the local record that msgTrError builds. It shows the join button and
        // makes the shop fields editable. Unless the record type is "N", it then fills the fields
        // from mBizInfo.
        mBtnCheckBizInfo.setVisibility(View.GONE);
        mBtnJoinBizInfo.setVisibility(View.VISIBLE);

        // 가맹점정보 편집처리
        mEt_CompNm.setFocusable(true);
        // Makes the shop inputs focusable by key and by touch so they can be edited once the
        // business is confirmed.
        mEtAddress2.setFocusable(true);
        mEt_PhoneNo1.setFocusable(true);
        mEt_PhoneNo2.setFocusable(true);
        mEt_PhoneNo3.setFocusable(true);
        mEt_Email.setFocusable(true);

        mEt_CompNm.setFocusableInTouchMode(true);
        mEtAddress2.setFocusableInTouchMode(true);
        mEt_PhoneNo1.setFocusableInTouchMode(true);
        mEt_PhoneNo2.setFocusableInTouchMode(true);
        mEt_PhoneNo3.setFocusableInTouchMode(true);
        mEt_Email.setFocusableInTouchMode(true);

        // Removes the warning click handlers from these fields only; the zip, address and search
        // views keep theirs because they still open the address search.
        mEt_CompNm.setOnClickListener(null);
        mEtAddress2.setOnClickListener(null);
        mEt_PhoneNo1.setOnClickListener(null);
        mEt_PhoneNo2.setOnClickListener(null);
        mEt_PhoneNo3.setOnClickListener(null);
        mEt_Email.setOnClickListener(null);

        // If no record has been chosen, the fields and mIsUpdateBizInfo are left as they are.
        if (!"".equals(mBizInfo)) {
            mIsUpdateBizInfo = true;
            if (!mIsUseCurrBizInfo) {
                // A number with no record starts from blank shop fields for fresh entry.
                if (mShopGbn.equals("N")) {		// 미가입사업자
                    if (!mIsUseCurrBizInfo) {
                        mEt_CompNm.setText("");
                        mTvZipCd.setText("");
                        mTvAddress1.setText("");
                        mEtAddress2.setText("");
                        mEt_PhoneNo1.setText("");
                        mEt_PhoneNo2.setText("");
                        mEt_PhoneNo3.setText("");
                        mEt_Email.setText("");
                    }
                } else {
                    if ("S".equals(mShopGbn)) {
                        // Type "S" is stored as "U" from here on, so the later "N", "V" and VMS
                        // checks see "U".
                        mShopGbn = "U";// S 구분은 U로 처리
                    }
                    // Each key is read only when present, so a missing key keeps the earlier value
                    // of the field or member.
                    JSONObject jsobjRes = new JSONObject(mBizInfo);
                    if (jsobjRes.has("COMPNO")) mCompNo = jsobjRes.getString("COMPNO"); // 사업자번호
                    if (jsobjRes.has("COMPIDX")) mCompIdx = jsobjRes.getString("COMPIDX"); // 지점번호
                    if (!mIsUseCurrBizInfo) {
                        if (jsobjRes.has("MEMBNAM")) mEt_CompNm.setText(jsobjRes.getString("MEMBNAM")); // 가맹점명
                        if (jsobjRes.has("ZIPNO1")) { // 우편번호
                        	// Hyphens are removed and a six-digit code is shown as 3-3: "123456"
                        	// becomes "123-456". Codes of any other length, such as five digits,
                        	// are shown unchanged.
                        	String rpc = jsobjRes.getString("ZIPNO1").trim().replace("-", "");
                            int len = rpc.length();
                            if (len == 6) {
                            	String raw = rpc;
                            	rpc = raw.substring(0, 3);
                            	rpc += "-";
                            	rpc += raw.substring(3, 6);
                            }
                            mTvZipCd.setText(rpc);
                        }
                        if (jsobjRes.has("CRTADR1")) mTvAddress1.setText(jsobjRes.getString("CRTADR1")); // 주소1
                        if (jsobjRes.has("CRTADR1_1")) mEtAddress2.setText(jsobjRes.getString("CRTADR1_1")); // 주소2
                        if (jsobjRes.has("EMAIL")) mEt_Email.setText(jsobjRes.getString("EMAIL")); // EMAIL

                        // 전화번호
						if (jsobjRes.has("PHONNO")) {

						// Spaces are stripped, then the length picks the split. 9 gives 2-3-4
						// ("021234567" becomes "02", "123", "4567"), 10 starting "02" gives 2-4-4,
						// other 10-digit numbers give 3-3-4, and 11 gives 3-4-4 ("01012345678"
						// becomes "010", "1234", "5678"). Any other length leaves the phone fields
						// untouched.
						String PHONNO = jsobjRes.getString("PHONNO").replace(" ", "").trim();

						if(PHONNO.length() > 0) {
							switch (PHONNO.length()) {
								case 9:
									mEt_PhoneNo1.setText(PHONNO.substring(0, 2));
									mEt_PhoneNo2.setText((String) PHONNO.subSequence(2, 5));
									mEt_PhoneNo3.setText((String) PHONNO.subSequence(5, 9));

									break;
								case 10:
									// The break inside this if leaves the switch, so the 3-3-4
									// split below runs only for 10-digit numbers that do not start
									// with "02".
									if (PHONNO.substring(0, 2).equals("02")) {

										mEt_PhoneNo1.setText(PHONNO.substring(0, 2));
										mEt_PhoneNo2.setText((String) PHONNO.subSequence(2, 6));
										mEt_PhoneNo3.setText((String) PHONNO.subSequence(6, 10));

										break;
									}
									mEt_PhoneNo1.setText(PHONNO.substring(0, 3));
									mEt_PhoneNo2.setText((String) PHONNO.subSequence(3, 6));
									mEt_PhoneNo3.setText((String) PHONNO.subSequence(6, 10));

									break;
								case 11:
									mEt_PhoneNo1.setText(PHONNO.substring(0, 3));
									mEt_PhoneNo2.setText((String) PHONNO.subSequence(3, 7));
									mEt_PhoneNo3.setText((String) PHONNO.subSequence(7, 11));

									break;
							}
						}
						}
                    }
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="private - setUserInfo">
    private void setUserInfo() throws JSONException {
        // Fills the read-only member rows from the session store.
        String strUserId, pwdStr, strUserNm, strHpNo, stridDesc, rpreNam, iDAddr1, iDAddr2;

        strUserId = mMemoryPreference.getUserId_2();		// 아이디(사용자아이디)
        pwdStr = mMemoryPreference.getPwd();				// 비밀번호
        strUserNm = mMemoryPreference.getUserNm();			// 성명
        strHpNo = mMemoryPreference.getHpNo();				// HP번호
        stridDesc = mMemoryPreference.getIdDesc();
        rpreNam = mMemoryPreference.getRpreNam();			// 대표자명
        iDAddr1 = mMemoryPreference.getIDAddr1();
        iDAddr2 = mMemoryPreference.getIDAddr2();

        // 화면세팅
        mTv_UserId.setText(strUserId);						// 아이디
        // Shows one bullet per password character, e.g. an 8-character password shows 8 bullets.
        // The requests read the real value from the session, never from this view.
        mTvPwd.setText(StringUtils.repeat("\u2022", pwdStr.length()));		// 비밀번호
        mTv_UserNm.setText(strUserNm);						// 성명
        mTv_HpNo.setText(strHpNo);							// 휴대전화번호
    }
    // </editor-fold>


    @Override
    protected void onResume() {

        super.onResume();
    }

    // <editor-fold defaultstate="collapsed" desc="onClick">
    @Override
    public void onClick(View v) {
        try {
            // Dispatches on the clicked view's id; any exception is printed and the click is
            // ignored.
            switch (v.getId()) {
                case R.id.btn_CheckBizInfo:			// 사업자번호 확인
                    // The parts must hold at least 3, 2 and 5 characters before a lookup is
                    // allowed.
                    if (mEtCompNo1.getText().toString().trim().length() < 3) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
                    } else if (mEtCompNo2.getText().toString().trim().length() < 2) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
                    } else if (mEtCompNo3.getText().toString().trim().length() < 5) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
                    } else {
                        String compNm = mEt_CompNm.getText().toString();
                        String address1 = mTvAddress1.getText().toString();
                        String address2 = mEtAddress2.getText().toString();
                        String phoneNo = mEt_PhoneNo1.getText().toString()+mEt_PhoneNo2.getText().toString()+mEt_PhoneNo3.getText().toString();
                        String email = mEt_Email.getText().toString();

                        // If every shop field is empty, the lookup runs at once; otherwise the
                        // user must first confirm, because a new lookup replaces what was typed.
                        if (compNm.length() <= 0 && address1.length() <= 0 && address2.length() <= 0 && phoneNo.length() <= 0 && email.length() <= 0) {
                            callUpdateBizInfo();
                        } else {
                            new AlertDialog.Builder(this).setTitle("알림").setMessage("사업자번호를 변경하시면 입력된 내용이 변경됩니다. 변경하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mIsUseCurrBizInfo = false;
                                    callUpdateBizInfo();
                                }
                            }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Putting the old number back fires the watchers. The first
                                    // two setText calls leave a partial number that differs from
                                    // mCompNo and clear the flag; the third restores the match and
                                    // the join button. The flag is set true again afterwards.
                                    mEtCompNo1.setText(mCompNo.subSequence(0,3));
                                    mEtCompNo2.setText(mCompNo.subSequence(3, 5));
                                    mEtCompNo3.setText(mCompNo.subSequence(5, 10));
                                    mIsUpdateBizInfo = true;
                                }
                            }).create().show();
                        }
                    }
                    break;
                case R.id.btn_ChangePwd:			// 비밀번호변경 버튼
                    mLl_ChangePwd.setVisibility(View.VISIBLE);
                    // Swaps the masked password row for the old, new and confirm password inputs.
                    mLl_Pwd.setVisibility(View.GONE);
                    break;
                case R.id.btn_Prev:					// 이전 버튼
                    finish();
                    break;
                case R.id.btn_Next:					// 다음 버튼
                    // Clearing both flags makes every Next press re-check representative
                    // authentication and any open password change.
                    mIsRpresAuthOK = false;
                    mIsChangePwd = false;
                    executeJoinProcess();
                    break;
                case R.id.et_CompNm:		// 가맹점명
                case R.id.etAddress2:
                case R.id.et_PhoneNo1:
                case R.id.et_PhoneNo2:
                case R.id.et_PhoneNo3:
                case R.id.et_Email:
                    // These fields only warn here; once a record is accepted, setShopInfo has
                    // removed their listeners.
                    if (!mIsUpdateBizInfo) {
                        BizDlgAlert.Alert(this, "알림", "사업자번호 확인 버튼을 눌러주세요.");
                    }
                    break;
                case R.id.btnSearchAddress:			// 주소검색 버튼
                case R.id.tvZipCd:					// 우편번호 텍스트뷰
                case R.id.tvAddress1:				// 주소1 텍스트뷰
                    if (!mIsUpdateBizInfo) {
                        BizDlgAlert.Alert(this, "알림", "사업자번호 확인 버튼을 눌러주세요.");
                        break;
                    }
                    getIntent();
                    // The chosen address comes back through onDialogResult under
                    // REQCD_SEARCH_ADDR.
                    new AddressSearch_Dlg(this).show();
                    break;
                default:
                	break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="msgTrSend">
    /**
     * 데이터 통신 전송
     */
    @Override
    public Boolean msgTrSend(String trKey) {
        // Builds the parameter map for the given trKey and sends it through mComTran. Returns true
        // after sending or after showing a validation alert, and false when an exception is
        // caught. Keys are distinct, so at most one branch runs per call, even though
        // SALT_MEMB_009 starts a second if chain.
        try {

            if ("SALT_LOGI_001".equals(trKey)) {
                // SALT 로그인
                String userId = mTv_UserId.getText().toString();
                // The password comes from the session store, which holds the new value after a
                // successful change.
                String pwdStr = mMemoryPreference.getPwd();

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("USER_ID", userId);
                params.put("PASSWD", pwdStr);
                params.put("POS_PROGRAM", "9001");
                if (mIsSaltUser) {
                    params.put("SALT_YN", "Y");
				} else
					params.put("SALT_YN", "");
                // PHONE_OS : ANDROID "A"
                params.put("PHONE_OS", "A");
                // An empty token is sent when no registration id is stored or the app version has
                // changed since it was stored.
                params.put("PHONE_TOKEN", getRegistrationId(getApplicationContext()));
                params.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);	// APP VERSION
                mComTran.msgTrSend(trKey, params);
            } else if ("LOGIN".equals(trKey)) {
                // 로그인
                String userId = mTv_UserId.getText().toString();
                String pwdStr = mMemoryPreference.getPwd();

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("user_id", userId);
                params.put("passwd", pwdStr);
                params.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);	// APP VERSION
                mComTran.msgTrSend(trKey, params);

            } else if ("SALT_MEMB_002".equals(trKey)) {
                // 사업자번호별 사업자현황 조회
                EditText mEtCompNo1 = (EditText)findViewById(R.id.et_CompNo1);
                EditText mEtCompNo2 = (EditText)findViewById(R.id.et_CompNo2);
                EditText mEtCompNo3 = (EditText)findViewById(R.id.et_CompNo3);
                if (!(mEtCompNo1.getText().toString().trim().length() <= 0 && mEtCompNo2.getText().toString().trim().length() <= 0 && mEtCompNo3.getText().toString().trim().length() <= 0)) {
                    if (mEtCompNo1.getText().toString().trim().length() < 3) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
                        return true;
                    } else if (mEtCompNo2.getText().toString().trim().length() < 2) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
                        return true;
                    } else if (mEtCompNo3.getText().toString().trim().length() < 5) {
                        BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
                        return true;
                    }
                }
                // Updating mCompNo here is what lets the text watchers treat the looked-up number
                // as confirmed.
                mCompNo = mEtCompNo1.getText().toString().trim()+mEtCompNo2.getText().toString().trim()+mEtCompNo3.getText().toString().trim();
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("COMPNO", mCompNo);				// 사업자번호
                mComTran.msgTrSend(trKey, params);

            } else if ("SALT_MEMB_003".equals(trKey)) {
                // 미가입사업자 가입
                String compNo0 = mEtCompNo1.getText().toString().trim()+mEtCompNo2.getText().toString().trim()+mEtCompNo3.getText().toString().trim();
                EditText et_RecomId = (EditText)findViewById(R.id.et_RecomId);		// 추천아이디
                String userId = mTv_UserId.getText().toString();
                String recomId =  et_RecomId.getText().toString();
                String phoneNo = "";

                // The phone parts are joined without separators, e.g. "02" + "123" + "4567"
                // becomes "021234567".
                phoneNo = mEt_PhoneNo1.getText().toString()+mEt_PhoneNo2.getText().toString()+mEt_PhoneNo3.getText().toString();

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("COMPNO", compNo0);							// 사업자번호
                params.put("SHOP_GBN", mShopGbn);						// 사업자구분
                params.put("COMPIDX", mCompIdx);						// 사업자지점
                params.put("SHOP_NAME", mEt_CompNm.getText().toString());				// 가맹점명
                params.put("ADD_FLAG", "2");
                params.put("ADDRESS_1", mTvAddress1.getText().toString());							// 주소 - 1
                params.put("ADDRESS_2", mEtAddress2.getText().toString());							// 주소 - 2
                // The displayed zip, which may hold the hyphen added by setShopInfo, is passed
                // through Convert.getNumber before sending.
                params.put("ZIP_CODE", Convert.getNumber(mTvZipCd.getText().toString().trim()));				// 우편번호
                params.put("SHOP_PHONE_NO", phoneNo);				// 가맹점전화번호
                params.put("EMAIL", mEt_Email.getText().toString());					// EMAIL
                params.put("AGREE_YN", "N");							// 약관동의여부
                params.put("AGREE_START_DATE", Convert.ComDate.today());			// 약관동의일자
                params.put("USER_ID", userId.replace(" ", "").trim());					// 사용자아이디
                // The password for this request is read from the new-password input, not from the
                // session.
                params.put("PASSWORD", mEtPwdNo2.getText().toString());				// 비밀번호
                params.put("USER_NAME", mTv_UserNm.getText().toString());				// 사용자명
                params.put("PHONE_NO", mTv_HpNo.getText().toString());					// 휴대전화번호
                params.put("RECOM_ID", recomId);							// 추천아이디
                params.put("POS_PROGRAM", "9001");				// POS프로그램코드
                params.put("LOG_MASS", "1");
                mComTran.msgTrSend(trKey, params);

            }
            if ("SALT_MEMB_009".equals(trKey)) {
                // 비밀번호 변경

                String userId = mTv_UserId.getText().toString();
                // Spaces are removed from the id and from both passwords before sending; the
                // confirmation is not sent because executeJoinProcess has already compared it.
                String oldPwd =  mEtPwdNo1.getText().toString();
                String newPwd =  mEtPwdNo2.getText().toString();
                String confirmPwd = mEtPwdNo3.getText().toString();

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("USER_ID", userId.replace(" ", "").trim());					// 사용자아이디
                params.put("CURR_PW", oldPwd.replace(" ", "").trim());					// 기존비밀번호
                params.put("NEW_PW", newPwd.replace(" ", "").trim());						// 신규비밀번호
                mComTran.msgTrSend(trKey, params);
            } else if ("SALT_MEMB_014".equals(trKey)) {
                // 일반/간편사업자 정보수정

                String compNo0 = mEtCompNo1.getText().toString().trim()+mEtCompNo2.getText().toString().trim()+mEtCompNo3.getText().toString().trim();
                EditText et_RecomId = (EditText)findViewById(R.id.et_RecomId);		// 추천아이디
                String userId = mTv_UserId.getText().toString();
                String recomId =  et_RecomId.getText().toString();
                String phoneNo = "";
                phoneNo = mEt_PhoneNo1.getText().toString()+mEt_PhoneNo2.getText().toString()+mEt_PhoneNo3.getText().toString();

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("USER_ID", 		userId);
                params.put("EMAIL", 		mEt_Email.getText().toString());
                params.put("SHOP_NAME", 	mEt_CompNm.getText().toString().trim());
                params.put("SHOP_PHONE_NO", Convert.formatTelNum(phoneNo));
                params.put("ADD_FLAG", 		"2");
                params.put("ZIP_CODE", 		Convert.getNumber(mTvZipCd.getText().toString().trim()));
                params.put("ADDRESS_1", 	mTvAddress1.getText().toString());
                params.put("ADDRESS_2", 	mEtAddress2.getText().toString().trim());
                params.put("SHOP_GBN", 		mShopGbn);
                params.put("COMPNO", 		compNo0);
                params.put("COMPIDX", 		mCompIdx);

                mComTran.msgTrSend(trKey, params);

            } else if ("SALT_MEMB_004".equals(trKey)) {
                // VMS 회원아이디 조회
                mMembId = "";

                Map<String,Object> params = new HashMap<String, Object>();
                // The number, branch and representative phone come from the chosen record, not
                // from the inputs; a missing key throws JSONException, which is caught and makes
                // this call return false.
                JSONObject jsobjRes = new JSONObject(mBizInfo);
                params.put("COMPNO", jsobjRes.getString("COMPNO")); //사업자등록번호
                params.put("COMPIDX", jsobjRes.getString("COMPIDX")); //사업자등록번호지점
                params.put("PHONE_NO", Convert.formatTelNum(jsobjRes.getString("RPRESPHNO"))); // 대표자 전화번호
                params.put("MEMBID", mMembId);
                mComTran.msgTrSend(trKey, params);

            } else if ("SALT_MEMB_005".equals(trKey)) {
                // SBIZ 가입처리
                String userId = mTv_UserId.getText().toString();
                // Joins with the session password and the member id from the SALT_MEMB_004 reply.
                String pwdStr = mMemoryPreference.getPwd();

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("USER_ID", userId);
                params.put("PASSWORD", pwdStr);
                params.put("USER_NAME", mTv_UserNm.getText().toString());
                params.put("MEMBID", mMembId);
                mComTran.msgTrSend(trKey, params);

            }



        } catch(Exception e) {
            // Any failure while building or sending is printed and reported as false.
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return true;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="msgTrRecv">
    /**
     * 데이터 통신 Recv
     */
    @Override
    public void msgTrRecv(String trKey, Object trObjOut) {
        // Handles successful replies and chooses the next request. A first lookup fills the form.
        // After an update, the chain runs through SALT_MEMB_002, optionally SALT_MEMB_004 and
        // SALT_MEMB_005, then SALT_LOGI_001 and optionally LOGIN, and ends in
        // returnCallerActivity.
        try {
            if ("SALT_MEMB_002".equals(trKey)) {		// 사업자번호별 사업자현황 조회
                if (!mIsAfterJoin) {
                    JSONArray jsarrRes = (JSONArray)trObjOut;

                    // Several records for one number open the selection screen, whose result
                    // arrives under REQCD_SELECT_BIZINFO. A single record is used directly. An
                    // empty array makes get(0) throw, and the exception is printed.
                    if (jsarrRes.length() > 1) {
                        Intent it = new Intent(this, UpdateUserSimple_11115A_startup_R2.class);		// 사업자정보선택
                        it.putExtra("compNo", mCompNo);
                        it.putExtra("certData", "");
                        startActivityForResult(it, REQCD_SELECT_BIZINFO);
                    } else {
                        JSONObject jsobj = (JSONObject)jsarrRes.get(0);
                        mBizInfo = jsobj.toString();
                        mShopGbn = jsobj.getString("SHOP_GBN");
                        setShopInfo();
                    }
                } else if (mIsAfterJoin) {
                    JSONArray jsarrRes = (JSONArray)trObjOut;
                    // mShopGbn still holds the type from before the update. A business that had no
                    // record goes straight to login; the others go through joinSBIZservice using
                    // the stored mBizInfo.
                    if ("N".equals(mShopGbn)) {		// 미가입사업자(아직 업데이트 되지 않음)
                        msgTrSend("SALT_LOGI_001");

                    } else {
                        joinSBIZservice(new JSONObject(mBizInfo));
                    }
                }
            } else if ("SALT_MEMB_009".equals(trKey)) {
                // 비밀번호변경 완료 시
                mIsChangePwd = true;
                String newPwd =  mEtPwdNo2.getText().toString();
                mMemoryPreference.setPwd(newPwd.replace(" ", "").trim());	// 신규비밀번호 Set
                mLl_ChangePwd.setVisibility(View.GONE);
                mLl_Pwd.setVisibility(View.VISIBLE);
                executeJoinProcess();										// 회원정보수정 진행
            } else if ("SALT_MEMB_003".equals(trKey)) {	// 미가입사업자 업데이트
                // After saving, the number is looked up again with mIsAfterJoin set, so the reply
                // moves the chain forward instead of refilling the form.
                mIsAfterJoin = true;
                msgTrSend("SALT_MEMB_002");				// 업데이트 후 최신 가맹점 정보로 사업자번호별 사업자현황 조회
            } else if ("SALT_MEMB_014".equals(trKey)) {	// 일반/간편사업자 정보수정
                mIsAfterJoin = true;
                msgTrSend("SALT_MEMB_002");				// 사업자번호별 사업자현황 조회
            } else if ("SALT_MEMB_004".equals(trKey)) {	// VMS 회원아이디 조회
                JSONObject jsobjRes = (JSONObject)trObjOut;
                // Only the first entry of VMS_LIST is used.
                mMembId = jsobjRes.getJSONArray("VMS_LIST").getJSONObject(0).getString("MEMBID");
                msgTrSend("SALT_MEMB_005");
            } else if ("SALT_MEMB_005".equals(trKey)) {	// SBIZ 가입처리
                // SBIZ 사용자 설정
                mMemoryPreference.setSBizYn("Y");
                msgTrSend("SALT_LOGI_001");
            } else if ("SALT_LOGI_001".equals(trKey)) {
                JSONObject jsobjRes = (JSONObject)trObjOut;
                // SALT_YN "N" opens the terms screen and stops here; the chain resumes in
                // onActivityResult under REQCD_SALT_TERMS.
                if(jsobjRes.has("SALT_YN") && "N".equals(jsobjRes.getString("SALT_YN"))) {
                    Intent i = new Intent(this, JoinSBIZUser_11111_R2.class);
                    i.putExtra("SALT_YN", "N");
                    startActivityForResult(i, REQCD_SALT_TERMS);
                    return;
                }

                // Stores the login reply as the session; SBIZ_YN "Y" also requires the second
                // LOGIN request before the screen closes.
                mMemoryPreference.setSaltUserSession(jsobjRes);
                if(jsobjRes.has("SBIZ_YN") && "Y".equals(jsobjRes.getString("SBIZ_YN"))) {
                    msgTrSend("LOGIN");
                } else {
                    returnCallerActivity();
                }
            } else if ("LOGIN".equals(trKey)) {
                JSONObject jsobjRes = (JSONObject)trObjOut;
                // Stores the second login reply and closes the screen with RESULT_OK.
                mMemoryPreference.setSBizUserSession(jsobjRes);
                returnCallerActivity();
            }

        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="msgTrNotFound">
    @Override
    public void msgTrNotFound(String trKey, Object trObjOut) {

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="msgTrError">
    @Override
    public void msgTrError(String trKey, Object trObjOut) throws Exception {
        // Handles failed replies. A failed first lookup is treated as a number with no record, and
        // login failures are shown in dialogs. Errors on other keys are ignored.
        JSONObject obj;
        if ("SALT_MEMB_002".equals(trKey)) {	// 사업자번호별 사업자현황 조회
            if (!mIsAfterJoin) {
                // 미등록사업자 관련 처리
                String compNo = mEtCompNo1.getText().toString().trim()+mEtCompNo2.getText().toString().trim()+mEtCompNo3.getText().toString().trim();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("COMPNO", compNo);				// 사업자번호
                params.put("COMPIDX", "00");				// 사업자지점
                params.put("SHOP_GBN", "N");				// 사업자구분
                params.put("VMS_GBN", "N");
                JSONObject jsobj = new JSONObject(params);
                mBizInfo = jsobj.toString();				// 사업자정보
                mShopGbn = jsobj.getString("SHOP_GBN");		// 사업자상태값
                setShopInfo();
            }
        } else if ("SALT_LOGI_001".equals(trKey) || "LOGIN".equals(trKey)) {
            obj = (JSONObject)trObjOut;
            // Only replies carrying both ERRCODE and MOVEPAGE can lead to the login screen; all
            // other login failures just show the message.
            if (obj.has("ERRCODE") && obj.has("MOVEPAGE")) {
                if ("E05".equals(obj.getString("ERRCODE")) || "E08".equals(obj.getString("ERRCODE"))) {
                    // Codes "E05" and "E08" carry user data; the user name sits under
                    // USER_INFO/USER_NAME for SALT_LOGI_001 and under USER/user_name for LOGIN.
                    JSONObject jsObj = (JSONObject)obj.get("OBJ");
                    if ("SALT_LOGI_001".equals(trKey)) {
                        JSONObject jsObjRet = (JSONObject)jsObj.get("USER_INFO");
                        mMemoryPreference.setUserNm(jsObjRet.getString("USER_NAME"));
                    } else {
                        JSONObject jsObjRet = (JSONObject)jsObj.get("USER");
                        mMemoryPreference.setUserNm(jsObjRet.getString("user_name"));
                    }

                    // Showing a dialog on a finishing activity can fail, so the dialog is skipped
                    // then.
                    if (!isFinishing()) {
                        new AlertDialog.Builder(this)
                                .setTitle("알림")
                                .setMessage(obj.getString("MSG"))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // 로그인 화면으로 이동
                                        String userId = mTv_UserId.getText().toString();
                                        String pwdStr = mMemoryPreference.getPwd();
                                        // Opens the login screen with the current id and session
                                        // password; this activity is not finished here.
                                        Intent intent = new Intent(UpdateUserSimple_11115_startup_R2.this, Login_0301.class);
                                        intent.putExtra("ID", userId);
                                        intent.putExtra("PASSWORD", pwdStr);
                                        startActivity(intent);
                                    }
                                }).create().show();
                    }

                }
                else {
                    if (!isFinishing()) {
                        new AlertDialog.Builder(this)
                                .setTitle("알림")
                                .setMessage(obj.getString("MSG"))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            }
            else {
                if (!isFinishing()) {
                    new AlertDialog.Builder(this)
                          .setTitle("알림")
                          .setMessage(obj.getString("MSG"))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                          }).create().show();
                }

            }

        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="private - callUpdateBizInfo">
    // 사업자번호 확인 처리
    private void callUpdateBizInfo() {
        // Clearing mBizInfo first means a failed lookup leaves no old record behind for
        // setShopInfo or executeJoinProcess to reuse.
        mBizInfo = "";
        msgTrSend("SALT_MEMB_002");				// 사업자번호별 사업자현황 조회
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="private - joinSBIZservice">
    private void joinSBIZservice(JSONObject jsonObj) throws JSONException {
        // Chooses the step after a successful update. A record of type "V" or with VMS_GBN "Y"
        // whose member is marked "N" must first get a member id (SALT_MEMB_004, then
        // SALT_MEMB_005); everything else logs in directly. Example: type "U" with VMS_GBN "N"
        // goes straight to SALT_LOGI_001.
        if(jsonObj.getString("SHOP_GBN").equals("V") || jsonObj.getString("VMS_GBN").equals("Y")) { // SHOP_GBN 이 V 이거나 VMS_GBN 이 Y 일 때

            if("N".equals(mMemoryPreference.getSBizYn())) {
                // SBIZ 미가입 사용자일 때
                msgTrSend("SALT_MEMB_004");

            } else {
                msgTrSend("SALT_LOGI_001");
            }

        }else{ // SHOP_GBN 이 V 가 아니고 VMS_GBN 도 Y 가 아닐 때
            msgTrSend("SALT_LOGI_001");
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="private - executeJoinProcess">
    private void executeJoinProcess() throws JSONException {
        // 입력값 체크
        String compNo0 = mEtCompNo1.getText().toString().trim()+mEtCompNo2.getText().toString().trim()+mEtCompNo3.getText().toString().trim();


        EditText et_RecomId = (EditText)findViewById(R.id.et_RecomId);
        String userId = mTv_UserId.getText().toString();
        String oldPwd =  mEtPwdNo1.getText().toString();
        String newPwd =  mEtPwdNo2.getText().toString();
        String confirmPwd = mEtPwdNo3.getText().toString();
        String paramUserId = mTv_UserId.getText().toString();
        String recomId =  et_RecomId.getText().toString();
        String phoneNo = "";
        phoneNo = mEt_PhoneNo1.getText().toString()+mEt_PhoneNo2.getText().toString()+mEt_PhoneNo3.getText().toString();
        // Nothing is sent until a business record has been accepted for the current number.
        if (!mIsUpdateBizInfo) {
            BizDlgAlert.Alert(this, "알림", "사업자 번호 확인 버튼을 눌러 주세요.");
            return;
        }
        if (mEtCompNo1.getText().toString().trim().length() < 3) {
            BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
            return;
        } else if (mEtCompNo2.getText().toString().trim().length() < 2) {
            BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
            return;
        } else if (mEtCompNo3.getText().toString().trim().length() < 5) {
            BizDlgAlert.Alert(this, "알림", "사업자 번호를 확인해 주세요.");
            return;
        }

        if(mEt_CompNm.getText().toString().length() == 0) {
            BizDlgAlert.Alert(this, "알림", "가맹점명을 입력해 주십시오.");
            return;
        }

        // Both the zip and the first address line must be filled, which normally happens through
        // the address search.
        if (mTvZipCd.getText().toString().length() == 0 || mTvAddress1.getText().toString().length() == 0) {
            BizDlgAlert.Alert(this, "알림", "가맹점주소를 입력해 주십시오.");
            return;
        }

        // The joined phone must have at least 9 digits, the shortest split setShopInfo handles
        // ("02" + "123" + "4567").
        if (phoneNo.trim().length() < 9) {
            BizDlgAlert.Alert(this, "알림", "가맹점 전화번호를 입력해 주십시오.");
            return;
        } else  {
        	Convert.formatTelNum(phoneNo.trim());

        }


        if (mEt_Email.getText().toString().length() == 0) {
            BizDlgAlert.Alert(this, "알림", "이메일을 입력하여 주십시오.");
            return;
        }

        // 이메일 유효성 검사
        if (!ComUtil.isValidEmail(mEt_Email.getText().toString())) {
            BizDlgAlert.Alert(this, "알림", "올바른 이메일 형식이 아닙니다.");
            return;
        }

        // The referral id may be empty, must be at most 10 characters, and the regex rejects any
        // Hangul consonant, vowel or syllable.
        if (recomId.length() > 10) {
            BizDlgAlert.Alert(this, "알림", "추천인 아이디는 10자리 이하로 입력하셔야 합니다.");
            return;
        }
        if (recomId.length() > 0 && recomId.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
            BizDlgAlert.Alert(this, "알림", "추천아이디는 한글을 입력할 수 없습니다.");
            return;
        }


        // Password rules apply only while the change panel is open and no change has succeeded
        // yet; if they pass, the change is sent and the rest of this method runs when its reply
        // re-enters.
        if (mLl_ChangePwd.getVisibility() == View.VISIBLE && !mIsChangePwd) {
            if (userId.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "아이디를 입력해 주십시오.");
                return;
            }
            if (oldPwd.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "기존비밀번호를 입력해 주십시오.");
                return;
            }
            if (newPwd.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호를 입력해 주십시오.");
                return;
            }
            // The new password needs at least 7 characters, and both Convert.getNumber and
            // Convert.getCharacter must return non-empty results for it.
            if (newPwd.length() < 7) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 7자리 이상입니다.");
                return;
            }
            if (Convert.getNumber(newPwd).length() == 0 || Convert.getCharacter(newPwd).length() == 0) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 문자와 숫자를 포함해야 합니다.");
                return;
            }
            if (!isValidPassword1(newPwd)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");
                return;
            }
            if (!isValidPassword2(newPwd)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            if (!isValidPassword3(newPwd)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            if (!isValidPassword4(newPwd)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            if (!isValidPassword5(newPwd, paramUserId)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 아이디에 포함된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            if (confirmPwd.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "비밀번호확인을 입력해 주십시오.");
                return;
            }
            if (!confirmPwd.equals(newPwd)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호와 비밀번호확인이 일치 하지 않습니다.");
                return;
            }

            // Returns right after sending; the SALT_MEMB_009 reply calls this method again.
            msgTrSend("SALT_MEMB_009");
            return;
        }

        // Representative authentication is needed when the type is not "N", the record is "V" or
        // VMS_GBN is "Y", and the digits of RPRESPHNO differ from the member's phone. Example:
        // member "010-1111-2222" and RPRESPHNO "01033334444" differ, so the authentication screen
        // opens unless it has already succeeded.
        if (!"N".equals(mShopGbn)) {
            JSONObject jsobjRes = new JSONObject(mBizInfo);
            String hpNo = Convert.getNumber(mTv_HpNo.getText().toString());
            if (("V".equals(mShopGbn) || "Y".equals(jsobjRes.getString("VMS_GBN"))) && !Convert.getNumber(jsobjRes.getString("RPRESPHNO")).equals(hpNo) && !mIsRpresAuthOK) {	// VMS 가입사업자이면서 회원정보의 핸드폰번호와 대표자핸드폰번호가 다를 경우
                String rpresPhoneNo = "";

                rpresPhoneNo = jsobjRes.getString("RPRESPHNO");
                Intent intent = new Intent(this, UpdateUserSimple_11115B_startup_R2.class);
                intent.putExtra("hpNo", rpresPhoneNo);
                // The result arrives under REQCD_AUTH_RPRESPHNO, which sets mIsRpresAuthOK and
                // re-runs this method.
                startActivityForResult(intent, REQCD_AUTH_RPRESPHNO);
                return;
            }
        }

        // 상점 정보 수정 처리
        msgTrSend("SALT_MEMB_014");


    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="private - returnCallerActivity">
    private void returnCallerActivity() {
        // Clears the temporary join values kept in the session before returning RESULT_OK to the
        // caller.
        mMemoryPreference.setJoinTempNm("");
        mMemoryPreference.setJoinTempHpNo("");
        mMemoryPreference.setReAuthComplete("");
        mMemoryPreference.setPrevData("");
        mMemoryPreference.setReAuth("");
        setResult(Activity.RESULT_OK);
        finish();
    }
    // </editor-fold>

    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject payload) {
        // A cancelled dialog changes nothing; an address search result fills the zip and first
        // address line and records the address type.
        if (resultCode != Activity.RESULT_OK) return;

        // 주소검색 결과
        if (requestCode == BizConst.reqCd.Comm.REQCD_SEARCH_ADDR) {
            try {
                mAddressType = ComUtil.getJsonStrValue(payload, "type");
                mTvZipCd.setText(ComUtil.getJsonStrValue(payload, "postcd"));
                mTvAddress1.setText(ComUtil.getJsonStrValue(payload, "address1"));
            } catch(Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling any sub-screen ends the flow there: no record chosen, no authentication, or
        // no terms accepted.
        if(resultCode != Activity.RESULT_OK) { return; }

        try {
            switch(requestCode) {
                case REQCD_SELECT_BIZINFO:			// 사업자번호별 사업자 정보 선택 Activity 결과처리
                    // The selection screen returns the chosen record as JSON text together with
                    // its type.
                    mBizInfo = data.getStringExtra("bizInfo");
                    mShopGbn = data.getStringExtra("shopGbn");
                    setShopInfo();
                    break;
                case REQCD_AUTH_RPRESPHNO:			// 대표자본인인증 Dialog 결과처리
                    mIsRpresAuthOK = true;
                    // Re-runs validation with authentication marked done, so the shop update goes
                    // out.
                    executeJoinProcess();
                    break;
                case REQCD_SALT_TERMS:
                    // Login is retried with SALT_YN "Y" only when the terms screen confirms it;
                    // any other value does nothing.
                    if(data.hasExtra("SALT_YN") && "Y".equals(data.getStringExtra("SALT_YN"))) {
                        mIsSaltUser = true;
                        msgTrSend("SALT_LOGI_001");
                    }
                    break;
            }
        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /****************************************************************
     * Function		: isValidPassword1
     * Description	: 3자리 문자열이 반복되는 경우
     * Parameter	: 비밀번호
     * Return		: boolean( 유효하면 true )
     ****************************************************************/
    private boolean isValidPassword1(String pwd) {
        int i, iPos1;
        String strPos;
        // Checks every 3-character window; a window whose first and last positions differ occurs
        // at least twice. Example: "abcXabc" repeats "abc" and "aaaa" repeats "aaa", so both fail.
        // Passwords shorter than 3 characters skip the loop and pass.
        for ( i=0, iPos1=0; iPos1 < pwd.length()-2; iPos1+=1) {
            strPos = pwd.substring(iPos1, iPos1+3);
            if (pwd.lastIndexOf(strPos) != pwd.indexOf(strPos)) {
                i++;
            }
        }
        return (i==0)?true:false;
    }
    /****************************************************************
     * Function		: isValidPassword2
     * Description	: 동일한 문자나 동일한 숫자가 연속적으로 3자리 이상인 경우
     * Parameter	: 비밀번호
     * Return		: boolean( 유효하면 true )
     ****************************************************************/
    private boolean isValidPassword2(String pwd) {
        int i, iPos1;
        String strPos, strPos2;
        // Searches for each character written three times in a row, e.g. "pass111" contains "111"
        // and fails.
        for ( i=0, iPos1 = 0; iPos1<pwd.length(); iPos1 += 1) {
            strPos = pwd.substring(iPos1, iPos1+1);
            strPos2 = strPos+strPos+strPos;
            if (pwd.indexOf(strPos2) >= 0) {
                i++;
            }
        }
        return (i==0)?true:false;
    }
    /****************************************************************
     * Function		: isValidPassword3
     * Description	: 연속된 문자와 연속된 숫자가 3자리 이상 오름차순이나 내림차순으로 입력되는 경우
     * Parameter	: 비밀번호
     * Return		: boolean( 유효하면 true )
     ****************************************************************/
    private boolean isValidPassword3(String pwd) {
        int i, iPos1;
        String strPos;
        // Digits run up and then back down, and letters run a to z, A to Z, then back down in both
        // cases. Any 3-character window found in either list fails, e.g. "x123" through "123" and
        // "zcba" through "cba".
        String strList  = "012345678987654321";
        String strList2 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZYXWVUTSRQPONMLKJIHGFEDCBAzyxwvutsrqponmlkjihgfedcba";
        for ( i=0, iPos1 = 0; iPos1 < pwd.length()-2; iPos1 += 1) {
            strPos = pwd.substring(iPos1, iPos1+3);
            if (strList.indexOf(strPos) >= 0 || strList2.indexOf(strPos) >= 0) {
                i++;
            }
        }
        return (i==0)?true:false;
    }
    /****************************************************************
     * Function		: isValidPassword4
     * Description	: 키보드 배열에 있는 인접한 문자가 3자리 이상 연속으로 입력되는 경우
     * Parameter	: 비밀번호
     * Return		: boolean( 유효하면 true )
     ****************************************************************/
    private boolean isValidPassword4(String pwd) {
        int i, iPos1;
        String strPos;
        // Keyboard rows forward and reversed are separated by newlines, so a window cannot join
        // the end of one row to the next. The second list holds diagonal column runs such as
        // "qaz". Example: "qwe1" and "1ewq" both fail, but "qWe" passes because the case is mixed.
        String strList  = "qwertyuiop\nasdfghjkl\nzxcvbnm\nQWERTYUIOP\nASDFGHJKL\nZXCVBNM\nMNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\nmnbvcxz\nlkjhgfdsa\npoiuytrewq";
        String strList2 = "qazwsxedcrfvtgbyhnujmQAZWSXEDCRFVTGBYHNUJMJUNHYBGTVFRCDEXSWZAQmjunhybgtvfrcdexswzaq";
        for ( i=0, iPos1 = 0; iPos1 < pwd.length()-2; iPos1 += 1) {
            strPos = pwd.substring(iPos1, iPos1+3);
            if (strList.indexOf(strPos) >= 0 || strList2.indexOf(strPos) >= 0) {
                i++;
            }
        }
        return (i==0)?true:false;
    }
    /****************************************************************
     * Function		: isValidPassword5
     * Description	: 아이디에 포함된 문자와 숫자가 3자리 이상 사용되는 경우
     * Parameter	: 비밀번호, 아이디
     * Return		: boolean( 유효하면 true )
     ****************************************************************/
    private boolean isValidPassword5(String pwd, String ID) {
        int i, iPos1;
        String strPos;
        // Fails when any 3-character window of the password occurs in the id, e.g. id "abc1234"
        // with password "x1234y" fails on "123".
        for ( i=0, iPos1 = 0; iPos1 < pwd.length()-2; iPos1+=1) {
            strPos = pwd.substring(iPos1, iPos1+3);
            if (ID.indexOf(strPos) >= 0 || ID.indexOf(strPos) >= 0) {
                i++;
            }
        }
        return (i==0)?true:false;
    }

    private String getRegistrationId(Context context) {
        // Returns the stored registration id, or an empty string when none is stored or it was
        // saved under a different version code. The Integer.MIN_VALUE default makes a missing
        // version count as changed.
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.d("REGID", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored registration ID is not used.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d("REGID", "App version changed.");
            return "";
        }
        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode, not versionName, is compared with the stored version.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences(Context context) {
        // Reads the private preferences file named after MainActivity_renew's simple class name,
        // so it shares the store with any code that uses that name.
        return getSharedPreferences(MainActivity_renew.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
}
