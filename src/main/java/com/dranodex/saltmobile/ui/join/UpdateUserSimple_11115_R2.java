/*
 * Shows the signed-in member's stored business and user details, lets the user edit the shop
 * address, phone and email and optionally change the password, then runs a chain of server
 * transactions before returning RESULT_OK. Pressing Next calls executeJoinProcess, which checks
 * the inputs and sends either SALT_MEMB_009 (password change) or SALT_MEMB_014 (profile update)
 * through msgTrSend. Each reply is handled in msgTrRecv under the same code and usually triggers
 * the next request: 009 leads to 014, then 002, then joinSBIZservice, optionally 004 and 005, then
 * SALT_LOGI_001, optionally LOGIN, and finally returnCallerActivity. The steps share state through
 * the fields mBizInfo, mShopGbn, mMembId, mIsSaltUser and mIsChangePwd, and through the stored
 * password in mMemoryPreference.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Context;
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
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserSimple_11115_R2 extends GateViewActivity implements View.OnClickListener,BizInterface {

    private TextView mTv_CompNo;
    private TextView mTv_CompIdx;
    private String mCompIdx = "";
    private TextView mTv_UserId;
    private TextView mTvPwd;
    private LinearLayout mLl_Pwd;
    private Button mBtnChangePwd;
    private LinearLayout mLl_ChangePwd;
    private EditText mEtPwdNo1;
    private EditText mEtPwdNo2;
    private EditText mEtPwdNo3;
    private TextView mTv_CompNm;
    private TextView mTv_UserNm;
    private TextView mTv_HpNo;
    private Button mBtnSearchAddress; //도로명 주소검색

    private TextView mTvZipCd; //도로명 주소검색 -> 우편번호
    private TextView mTvAddress1; //도로명 주소검색 -> 도로명주소
    private EditText mEtAddress2;
    private EditText mEt_PhoneNo1;
    private EditText mEt_PhoneNo2;
    private EditText mEt_PhoneNo3;
    private EditText mEt_Email;
    //님께서 입력하신 정보 끝

    private Button mBtnPrev;
    private Button mBtnNext;

    private String mCertData;

    private ComTran mComTran;

    /**
     * Set to true only when a SALT_MEMB_001 reply arrives; this class never reads it.
     */
    private boolean mIsCheckDup = false;

    /**
     * Starts as the "shopGbn" intent extra. It is overwritten with "U" just before a SALT_MEMB_014
     * request and again with SHOP_GBN from the SALT_MEMB_002 reply.
     */
    private String mShopGbn = "";

    /**
     * Becomes true once the terms screen returns SALT_YN=Y. After that, SALT_LOGI_001 requests
     * send SALT_YN "Y" instead of an empty value.
     */
    private boolean mIsSaltUser = false;

    /**
     * Overwritten by the "type" value of each address search result, whether it arrives in
     * onDialogResult or onActivityResult.
     */
    private String mAddressType = "2";          // 도로명(2) /지번(1:건물번호 없음)
    /**
     * True between a successful password-change reply and the next Next press. While it is set,
     * executeJoinProcess skips the password checks and goes straight to the profile update.
     */
    private boolean mIsChangePwd = false;

    /**
     * Key of the push registration ID inside the preferences returned by getGcmPreferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";



    /**
     * Key of the app versionCode that was recorded together with the registration ID.
     * getRegistrationId compares it with the running version.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Request code handled in onActivityResult, which reads the "type", "postcd" and "address1"
     * extras from the result.
     */
    private final int REQUESTCODE_FIND_ADDRESS = 0;
    /**
     * Request code for the terms screen that is started when the login reply carries SALT_YN=N.
     */
    private final int REQUESTCODE_SALT_TERMS = 4;


    /**
     * Cleared before each SALT_MEMB_004 request, filled from the first VMS_LIST entry of its
     * reply, and sent back in SALT_MEMB_005.
     */
    private String mMembId; //VMS MEMBID
    /**
     * JSON text holding COMPNO, COMPIDX and RPRESPHNO for SALT_MEMB_004. It comes from the
     * "bizInfo" extra or from the first row of a SALT_MEMB_002 reply.
     */
    private String mBizInfo = "";    //VMS 사업자 등록정보




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // FLAG_SECURE keeps this window out of screenshots and non-secure displays, because it
            // shows the account and password fields.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

            setContentView(R.layout.updateusersimple_11115_r2);

            mComTran = new ComTran(this);

            // mMemoryPreference must be assigned before setUserInfo below reads the stored member
            // data from it.
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();

            mTv_CompNo = (TextView)findViewById(R.id.tv_CompNo);
            mTv_CompIdx = (TextView)findViewById(R.id.tv_CompIdx);
            mTv_UserId = (TextView)findViewById(R.id.tv_UserId);
            mTvPwd = (TextView)findViewById(R.id.tv_Pwd);
            mLl_Pwd = (LinearLayout)findViewById(R.id.ll_Pwd);
            mBtnChangePwd = (Button)findViewById(R.id.btn_ChangePwd);
            mLl_ChangePwd = (LinearLayout)findViewById(R.id.ll_ChangePwd);
            mEtPwdNo1 = (EditText)findViewById(R.id.et_Pwd1);
            mEtPwdNo2 = (EditText)findViewById(R.id.et_Pwd2);
            mEtPwdNo3 = (EditText)findViewById(R.id.et_Pwd3);
            mTv_CompNm = (TextView)findViewById(R.id.tv_CompNm);
            mTv_UserNm = (TextView)findViewById(R.id.tv_UserNm);
            mTv_HpNo = (TextView)findViewById(R.id.tv_HpNo);
            mBtnSearchAddress = (Button)findViewById(R.id.btnSearchAddress); //도로명주소 검색

            mTvZipCd = (TextView)findViewById(R.id.tvZipCd);  //도로명 주소검색 -> 우편번호
            mTvAddress1 = (TextView)findViewById(R.id.tvAddress1);  //도로명 주소검색 -> 도로명 주소
            mEtAddress2 = (EditText)findViewById(R.id.etAddress2);

            mEt_PhoneNo1 = (EditText)findViewById(R.id.et_PhoneNo1);
            mEt_PhoneNo2 = (EditText)findViewById(R.id.et_PhoneNo2);
            mEt_PhoneNo3 = (EditText)findViewById(R.id.et_PhoneNo3);

            mEt_Email = (EditText)findViewById(R.id.et_Email);


            //입력하신 나의정보 종료

            mBtnPrev = (Button)findViewById(R.id.btn_Prev);
            mBtnNext = (Button)findViewById(R.id.btn_Next);

            // The password-change inputs start hidden. executeJoinProcess only takes the password
            // path when this layout is visible, which happens after btn_ChangePwd is tapped.
            mLl_ChangePwd.setVisibility(View.GONE);


            Intent intent = getIntent();
            mShopGbn = intent.getStringExtra("shopGbn");
            if(intent.hasExtra( "bizInfo" )) mBizInfo = intent.getStringExtra( "bizInfo" );

            if (getIntent().hasExtra("certData")) {
                mCertData = getIntent().getStringExtra("certData");
            }

            // Runs after every findViewById call, because it writes into those views. An exception
            // here skips the listener setup below, since all of onCreate shares one catch block.
            setUserInfo();

            mEt_PhoneNo1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    String mobile = charSequence.toString();
                    // Focus moves on after three digits, or after only two when the prefix is
                    // "02". This matches the two-digit split that setUserInfo applies to 9- and
                    // 10-digit numbers starting with 02.
                    if(charSequence.length()==3 || mobile.equals("02")) mEt_PhoneNo2.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            mEt_PhoneNo2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The middle part moves focus on after four digits, so a three-digit middle
                    // part must be left by hand.
                    if(charSequence.length()==4) mEt_PhoneNo3.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            mEt_PhoneNo3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // After the fourth digit of the last part, focus jumps to the email field.
                    if(charSequence.length()==4) mEt_Email.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            mBtnChangePwd.setOnClickListener(this);
            mTvZipCd.setOnClickListener(this);
            mTvAddress1.setOnClickListener(this);
            mBtnSearchAddress.setOnClickListener(this);
            mBtnPrev.setOnClickListener(this);
            mBtnNext.setOnClickListener(this);
        } catch (Exception err) {
            ThrowableExtension.printStackTrace(err);
        }
    }

    /**
     * Copies the member fields kept in mMemoryPreference into the views. Throws JSONException to
     * the caller, where onCreate catches it.
     */
    private void setUserInfo() throws JSONException {

        String compNo = Convert.formatCorpNo(mMemoryPreference.getCompNo()); //파라미터에서 하이픈까지 있는 사업자번호를 반환
        // The brackets are for display only. executeJoinProcess and SALT_MEMB_014 strip everything
        // except digits and capital letters, so "[A01]" is sent as "A01".
        String compIdx = "[" + mMemoryPreference.getCompIdx() + "]";
        String userId = mMemoryPreference.getUserId_2();
        // The password is never shown. Only one bullet per stored character is displayed, so a
        // 9-character password appears as nine bullets.
        String pwd = StringUtils.repeat("•", mMemoryPreference.getPwd().length());
        String userNm = mMemoryPreference.getUserNm();
        String hpNo = mMemoryPreference.getHpNo();
        String compNm = mMemoryPreference.getIdDesc();
        mMemoryPreference.getRpreNam();
        String iDZipc = mMemoryPreference.getIDZipc();
        String iDAddr1 = mMemoryPreference.getIDAddr1();
        String iDAddr2 = mMemoryPreference.getIDAddr2();
        String email = mMemoryPreference.getIDEmail();
        String phoneNo = Convert.getNumber(mMemoryPreference.getPhoneNo());


        mTv_CompNo.setText(compNo);
        mTv_CompIdx.setText(compIdx);
        mTv_UserId.setText(userId);
        mTvPwd.setText(pwd);
        mTv_CompNm.setText(compNm);
        mTv_UserNm.setText(userNm);
        mTv_HpNo.setText(hpNo);

        //우편번호 변환
        String iDZipcVal ="";
        // A stored code of six digits, for example 123456 or 123-456, is shown as 123-456. Any
        // other length shows the trimmed value with hyphens removed.
        iDZipcVal = iDZipc.trim().replace("-","");
        if (iDZipcVal.length() == 6) {
            iDZipcVal = iDZipcVal.subSequence(0,3)+"-"+iDZipcVal.subSequence(3, 6);
        }

        mTvZipCd.setText(iDZipcVal);
        mTvAddress1.setText(iDAddr1);
        mEtAddress2.setText(iDAddr2);
        mEt_Email.setText(email);

        // The stored shop number is split by digit count into the three phone boxes. For example,
        // 9 digits 021234567 becomes 02/123/4567, 10 digits 0311234567 becomes 031/123/4567, 10
        // digits starting with 02 become 2/4/4, and 11 digits 01012345678 become 010/1234/5678.
        // Any other length leaves the boxes empty.
        if (phoneNo.length() > 0) {
            switch (phoneNo.length()) {
                case 9:
                    mEt_PhoneNo1.setText(phoneNo.substring(0, 2));
                    mEt_PhoneNo2.setText(phoneNo.subSequence(2, 5));
                    mEt_PhoneNo3.setText(phoneNo.subSequence(5, 9));
                    break;
                case 10:
                    if (phoneNo.substring(0, 2).equals("02")) {
                        mEt_PhoneNo1.setText(phoneNo.substring(0, 2));
                        mEt_PhoneNo2.setText(phoneNo.subSequence(2, 6));
                        mEt_PhoneNo3.setText(phoneNo.subSequence(6, 10));
                    }
                    else {
                        mEt_PhoneNo1.setText(phoneNo.substring(0, 3));
                        mEt_PhoneNo2.setText(phoneNo.subSequence(3, 6));
                        mEt_PhoneNo3.setText(phoneNo.subSequence(6, 10));
                    }
                    break;
                case 11:
                    mEt_PhoneNo1.setText(phoneNo.substring(0, 3));
                    mEt_PhoneNo2.setText(phoneNo.subSequence(3, 7));
                    mEt_PhoneNo3.setText(phoneNo.subSequence(7, 11));
                    break;
                default: break;
            }
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_Prev:
                    finish();
                    break;

                case R.id.btn_Next:
                    // Resetting the flag makes a fresh Next press run the password checks again
                    // whenever the change-password section is open.
                    mIsChangePwd = false;
                    executeJoinProcess();
                    break;

                case R.id.btn_ChangePwd:
                    // Swapping the masked password row for the three input fields is the only
                    // thing that switches executeJoinProcess onto the password-change path.
                    mLl_ChangePwd.setVisibility(View.VISIBLE);
                    mLl_Pwd.setVisibility(View.GONE);
                    break;



                case R.id.btnSearchAddress:
                case R.id.tvZipCd:
                case R.id.tvAddress1:

                    // All three address views open the same search dialog. Its result is applied
                    // in onDialogResult when the caller ID is REQCD_SEARCH_ADDR.
                    AddressSearch_Dlg dlg = new AddressSearch_Dlg(this);
                    dlg.show();

            }
        } catch (Exception err) {
            ThrowableExtension.printStackTrace(err);
        }
    }

    @Override
    public Boolean msgTrSend(String msgTrCode) {
        Boolean fRet = true;
        try {
            if  ("SALT_LOGI_001".equals(msgTrCode)) {
                String userId = mTv_UserId.getText().toString();
                // The password comes from mMemoryPreference, not from the screen, so a login after
                // a password change uses the new value stored in msgTrRecv.
                String pwd = mMemoryPreference.getPwd();

                HashMap<String, Object> reqData = new HashMap<String, Object>();
                reqData.put("USER_ID", userId);         // 사용자ID
                reqData.put("PASSWD", pwd);              // 비밀번호
                reqData.put("POS_PROGRAM", "9001");     // POS PROGRAM ID
                if (mIsSaltUser) {
                    reqData.put("SALT_YN", "Y");         // 암호화 사용 여부
                }
                else {
                    reqData.put("SALT_YN", "");         // 암호화 사용 여부
                }
                reqData.put("PHONE_OS", "A");           // PHONE OS 구분
                // An empty string is sent when no registration ID is stored or the app version
                // changed since registration.
                reqData.put("PHONE_TOKEN", getRegistrationId(getApplicationContext())); // PHONE TOKEN값
                reqData.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName); // 사용자 APP 버전

                mComTran.msgTrSend(msgTrCode, reqData);
            }
            else if ("LOGIN".equals(msgTrCode)) {    //SBIZ 로그인
                String userId = mTv_UserId.getText().toString();
                String pwd = mMemoryPreference.getPwd();

                HashMap<String, Object> reqData = new HashMap<String, Object>();
                reqData.put("user_id", userId);         // 사용자ID
                reqData.put("passwd", pwd);              // 비밀번호
                reqData.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName); // 사용자 APP 버전

                mComTran.msgTrSend(msgTrCode, reqData);
            }
            else if ("SALT_MEMB_002".equals(msgTrCode)) {   //사업자번호로 사업자상태 정보 가져오는 TR
                // The displayed business number is hyphenated. Removing every non-digit turns, for
                // example, "123-45-67890" into "1234567890".
                String compNo = mTv_CompNo.getText().toString().replaceAll("[^0-9]", "");

                HashMap<String, Object> reqData = new HashMap<String, Object>();
                reqData.put("COMPNO", compNo);              // 사업자번호
                mComTran.msgTrSend( msgTrCode, reqData );
            }

            else if ("SALT_MEMB_014".equals(msgTrCode)) {  // 사용자 수정 TR (POS회원 -> 솔트회원 정보변경)
                // The recommender ID is read here but is not put into this request.
                EditText etRecomId = (EditText)findViewById(R.id.et_RecomId);
                String compNo = mTv_CompNo.getText().toString().replaceAll("[^0-9]", "");
                String compIdx = mTv_CompIdx.getText().toString().replaceAll("[^0-9A-Z]", "");
                String userId = mTv_UserId.getText().toString();

                String recomId = etRecomId.getText().toString();
                String phoneNo = mEt_PhoneNo1.getText().toString() + mEt_PhoneNo2.getText().toString() +mEt_PhoneNo3.getText().toString();
                phoneNo = Convert.formatTelNum(phoneNo);

                // SHOP_GBN is forced to "U" for this update. The SALT_MEMB_002 reply that follows
                // replaces it with the server's value.
                mShopGbn = "U";

                HashMap<String, Object> reqData = new HashMap<String, Object>();
                reqData.put("USER_ID", userId);           // 사용자ID
                reqData.put("EMAIL", mEt_Email.getText().toString());            // Email
                reqData.put("SHOP_PHONE_NO", phoneNo);  // 사업장 전화번호
                reqData.put("ADD_FLAG", "2");                                 // 추가기능
                reqData.put("ZIP_CODE", Convert.getNumber(mTvZipCd.getText().toString().trim())); // 우편번호
                reqData.put("ADDRESS_1", mTvAddress1.getText().toString());      // 주소_1
                reqData.put("ADDRESS_2", mEtAddress2.getText().toString()); // 주소_2
                reqData.put("SHOP_GBN", mShopGbn);               // 사업장구분
                reqData.put("COMPNO", compNo);            // 사업자번호
                reqData.put("COMPIDX", compIdx);            //사업자번호 앞3자리(사업자구분자,지점번호,사업장번호)
                mComTran.msgTrSend( msgTrCode, reqData );
            }

            else if ("SALT_MEMB_009".equals(msgTrCode)) {    //비밀번호변경
                String userNm = mTv_UserId.getText().toString();
                String currPw = mEtPwdNo1.getText().toString();
                String newPw = mEtPwdNo2.getText().toString();
                String newPwChk = mEtPwdNo3.getText().toString();

                // Only the ID, the current password and the new password are sent. The
                // confirmation field is matched locally in executeJoinProcess before this request
                // is made.
                HashMap<String, Object> reqData = new HashMap<String, Object>();
                reqData.put("USER_ID",mTv_UserId.getText().toString().replace(" ","").trim()); // 사용자ID
                reqData.put("CURR_PW", mEtPwdNo1.getText().toString()); // 기존 비밀번호
                reqData.put("NEW_PW", mEtPwdNo2.getText().toString()); // 새로운 비밀번호

                mComTran.msgTrSend( msgTrCode, reqData );

            }

            else if ("SALT_MEMB_004".equals(msgTrCode)) {    //VMS 회원확인 및 등록
                // MEMBID is always sent empty on this path. The value returned in the reply is
                // what SALT_MEMB_005 uses.
                mMembId = "";
                HashMap<String, Object> reqData = new HashMap<String, Object>();

                if (mBizInfo != null) {
                    // If mBizInfo is still its initial empty string, or lacks one of the three
                    // keys, this line or the getString calls below throw. The catch block then
                    // returns false, and nothing is sent.
                    JSONObject BizInfo = new JSONObject(mBizInfo);

                    reqData.put( "COMPNO", BizInfo.getString("COMPNO") );      //사업자번호(필)
                    reqData.put( "COMPIDX", BizInfo.getString("COMPIDX") );      //사업자 IDX(필)
                    reqData.put( "PHONE_NO", Convert.formatTelNum(BizInfo.getString("RPRESPHNO")) );      //사용자의 전화번호(필)
                    reqData.put( "MEMBID", mMembId );      //통신용 MEMBID(신규:‘ ’, 기존회원: MEMBID값)(필)
                }
                mComTran.msgTrSend(msgTrCode, reqData);
            }

            else if ("SALT_MEMB_005".equals(msgTrCode)) {    //VMS 회원등록
                String userId = mTv_UserId.getText().toString();
                String pwd = mMemoryPreference.getPwd();

                HashMap<String, Object> reqData = new HashMap<String, Object>();
                reqData.put( "USER_ID", userId );            // VMS 사용자ID( 필)
                reqData.put( "PASSWORD", pwd );              // 비밀번호(필)
                reqData.put( "USER_NAME", mTv_UserNm.getText().toString() );            // 회원명(필)
                // Relies on msgTrRecv having stored MEMBID from the SALT_MEMB_004 reply before
                // this request is built.
                reqData.put( "MEMBID", mMembId );           // 통신용 MEMBID( 필)

                mComTran.msgTrSend( msgTrCode, reqData );
            }

        } catch (Exception err) {
            ThrowableExtension.printStackTrace(err);
            fRet = false;
        }

        return fRet;
    }


    /**
     * Error replies cause no UI change on this screen, so the request chain simply stops at that
     * step.
     */
    @Override
    public void msgTrError(String msgTrCode, Object jobj) throws Exception {
    }

    /**
     * Not-found replies are ignored here as well, which also ends the chain.
     */
    @Override
    public void msgTrNotFound(String msgTrCode, Object jobj) {
    }

    @Override
    public void msgTrRecv(String msgTrCode, Object jobj) {
        JSONObject jjrsJSONObject = null;
        try {
            if ("SALT_MEMB_002".equals(msgTrCode)) {   //사업자번호로 사업자상태 정보 가져오는 TR

                // This reply is a JSON array. Only its first row is used, and it becomes the
                // business info that the VMS steps read.
                jjrsJSONObject = (JSONObject)((JSONArray)jobj).get(0);

                mBizInfo = jjrsJSONObject.toString();

                mShopGbn = jjrsJSONObject.getString("SHOP_GBN");

                joinSBIZservice(new JSONObject(mBizInfo));

            }


            else if ("SALT_MEMB_014".equals(msgTrCode)) {  // 사용자 수정 TR
                // After the profile update succeeds, the business status is fetched again so the
                // VMS and login decisions use fresh data.
                msgTrSend("SALT_MEMB_002");    // 다시 한번 사업자번호 상태값가져오기
            }

            else if ("SALT_MEMB_001".equals(msgTrCode)) {    //ID 중복확인
                mIsCheckDup = true;
                BizDlgAlert.Alert(this, "사용할 수 있는 ID 입니다.");
            }

            else if ("SALT_MEMB_009".equals(msgTrCode)) {    //비밀번호변경
                mIsChangePwd = true;

                //사용자 비밀번호 변경
                mMemoryPreference.setPwd(mEtPwdNo2.getText().toString().replace(" ","").trim());

                // Runs the checks again with mIsChangePwd now true, so this second pass skips the
                // password block and sends SALT_MEMB_014.
                executeJoinProcess();
            }



            else if ("SALT_MEMB_005".equals(msgTrCode)) {            //VMS 회원등록
                //sbiz 가입여부 Y설정
                mMemoryPreference.setSBizYn("Y");

                // Marks the user as joined before logging in, so a later joinSBIZservice call goes
                // straight to login instead of registering again.
                msgTrSend("SALT_LOGI_001");
            }

            else if ("SALT_MEMB_004".equals(msgTrCode)) {        //VMS 회원확인 및 가단가입
                jjrsJSONObject = (JSONObject)jobj;

                // Takes MEMBID from the first VMS_LIST entry. An empty list throws and is caught
                // below, ending the chain.
                mMembId = jjrsJSONObject.getJSONArray("VMS_LIST").getJSONObject(0).getString("MEMBID");  //통신용 MEMBID

                msgTrSend("SALT_MEMB_005");

            }

            else if ("SALT_LOGI_001".equals(msgTrCode)) {            //SALT 로그인
                jjrsJSONObject = (JSONObject)jobj;

                // A login reply with SALT_YN=N opens the terms screen and returns before any
                // session is saved. onActivityResult retries the login once the terms are
                // accepted.
                if (jjrsJSONObject.has( "SALT_YN" ) && "N".equals( jjrsJSONObject.getString( "SALT_YN" ) )) {
                    // Salt Mobile 약관 팝업
                    Intent intent = new Intent( UpdateUserSimple_11115_R2.this, JoinSBIZUser_11111_R2.class );
                    intent.putExtra( "SALT_YN", "N" );      //terms dialog만 띄우기 위해
                    startActivityForResult( intent, REQUESTCODE_SALT_TERMS );
                    return;
                }

                //로그인 정보저장
                mMemoryPreference.setSaltUserSession(jjrsJSONObject);

                // Only a user whose reply has SBIZ_YN=Y gets the second LOGIN request. Any other
                // user finishes right after the salt session is saved.
                if (jjrsJSONObject.has("SBIZ_YN") && "Y".equals(jjrsJSONObject.getString("SBIZ_YN"))) {    //이미 가입한 정보
                    msgTrSend("LOGIN");
                }
                else {
                    returnCallerActivity();
                }

            }   //로그인 정보 저장 끝

            else if ("LOGIN".equals(msgTrCode)) {    //SBIZ 로그인정보
                jjrsJSONObject = (JSONObject)jobj;

                //SBIZ로그인 정보저장
                mMemoryPreference.setSBizUserSession(jjrsJSONObject);

                // The screen finishes only after both sessions are stored.
                returnCallerActivity();

            }  //SBIZ로그인 정보 저장 끝
        } catch (Exception err) {
            ThrowableExtension.printStackTrace(err);
        }
    }

    /**
     * Chooses between VMS registration and a plain login. VMS applies when SHOP_GBN is "V" or
     * VMS_GBN is "Y"; because of short-circuiting, VMS_GBN is read only when SHOP_GBN is not "V",
     * and a missing VMS_GBN key then throws. Registration (SALT_MEMB_004) starts only when the
     * stored SBiz flag is exactly "N"; any other value, including empty, goes to SALT_MEMB_001
     * login.
     */
    private void joinSBIZservice(JSONObject bizInfo) throws JSONException {
        if (bizInfo.getString("SHOP_GBN").equals("V") || bizInfo.getString("VMS_GBN").equals("Y")) { //VMS 회원필요

            if ("N".equals(mMemoryPreference.getSBizYn())) {    //최초 가입 회원
                msgTrSend("SALT_MEMB_004");
            }
            else {
                msgTrSend("SALT_LOGI_001");
            }

        }
        else { //VMS 회원 해당없음
            msgTrSend("SALT_LOGI_001");
        }
    }


    /**
     * Checks the inputs in a fixed order and stops at the first failure with an alert: address,
     * phone, email, recommender ID, then password fields when they apply. Only when every check
     * passes does it send either the password change or the profile update.
     */
    private void executeJoinProcess() throws JSONException {
        EditText etRecomId = (EditText)findViewById(R.id.et_RecomId);
        String compNo = mTv_CompNo.getText().toString().replaceAll("[^0-9]", "");
        String compIdx = mTv_CompIdx.getText().toString().replaceAll("[^0-9A-Z]", "");
        String userId = mTv_UserId.getText().toString();

        String recomId = etRecomId.getText().toString();

        //비밀번호 변경 입력값
        userId = mTv_UserId.getText().toString();
        String currPw = mEtPwdNo1.getText().toString();
        String newPw = mEtPwdNo2.getText().toString();
        String newPwChk = mEtPwdNo3.getText().toString();

        String phoneNo = mEt_PhoneNo1.getText().toString() + mEt_PhoneNo2.getText().toString() +mEt_PhoneNo3.getText().toString();

        // Both the zip code and the first address line must be filled. They are only set from the
        // address search, or from the stored data in setUserInfo.
        if(mTvZipCd.getText().toString().length() == 0 || mTvAddress1.getText().toString().length() == 0) {
            BizDlgAlert.Alert(this, "알림", "가맹점주소를 입력해 주십시오.");
            return;
        }

        //전화번호 입력 검사
        if(phoneNo.trim().length()<9){
            BizDlgAlert.Alert(this, "알림", "가맹점 전화번호를 입력해 주십시오.");
            return;
        }

        phoneNo = Convert.formatTelNum(phoneNo.trim());


        //이메일 입력 검사
        if(mEt_Email.getText().toString().length()==0){
            BizDlgAlert.Alert(this, "알림", "이메일을 입력하여 주십시오.");
            return;
        }else if(mEt_Email.getText().toString().length()>0&&!ComUtil.isValidEmail(mEt_Email.getText().toString())){
            BizDlgAlert.Alert(this, "알림", "올바른 이메일 형식이 아닙니다.");
            return;
        }



        if (recomId.length() > 10) {
            BizDlgAlert.Alert(this, "알림", "추천인 아이디는 10자리 이하로 입력하셔야 합니다.");
            return;
        }
        if (recomId.length() > 0) {
            // Rejects any Hangul consonant, vowel or syllable anywhere in the recommender ID, for
            // example "abc가".
            if (recomId.matches( ".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                BizDlgAlert.Alert(this, "알림", "추천아이디는 한글을 입력할 수 없습니다.");
                return;
            }
        }

        // The password block runs only when the change section is open and no change has succeeded
        // yet. Otherwise the profile update is sent.
        if(mLl_ChangePwd.getVisibility() == View.VISIBLE && !mIsChangePwd) {
            if (userId.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "아이디를 입력해 주십시오.");
                return;
            }
            if (currPw.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "기존비밀번호를 입력해 주십시오.");
                return;
            }
            if (newPw.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호를 입력해 주십시오.");
                return;
            }
            // Example: "abc12" fails here for being shorter than seven characters, before the
            // content rules are checked.
            if (newPw.length() < 7) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 7자리 이상입니다.");
                return;
            }
            // The new password must contain at least one digit and at least one letter, as
            // extracted by the two Convert helpers.
            if (Convert.getNumber(newPw).length() == 0 || Convert.getCharacter(newPw).length() == 0) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 문자와 숫자를 포함해야 합니다.");
                return;
            }
            //알려진 패턴검사하여 리젝
            if (!isValidPassword1(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");
                return;
            }
            if (!isValidPassword2(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            if (!isValidPassword3(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            if (!isValidPassword4(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            // The ID match is case-sensitive and works on any three-character run, so "hong99"
            // rejects "ong12x!q".
            if (!isValidPassword5(newPw, userId)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            if (newPwChk.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "비밀번호확인을 입력해 주십시오.");
                return;
            }
            if (!newPwChk.equals(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호와 비밀번호확인이 일치 하지 않습니다.");
                return;
            }

            //비밀번호 변경 업데이트 TR
            msgTrSend("SALT_MEMB_009");
        }
        else {  //회원정보 변경
            msgTrSend( "SALT_MEMB_014" );
        }
    }



    /**
     * Clears the temporary join and re-authentication values before reporting RESULT_OK and
     * closing, so the caller does not see stale join data.
     */
    private void returnCallerActivity() {
        mMemoryPreference.setJoinTempNm("");
        mMemoryPreference.setJoinTempHpNo("");
        mMemoryPreference.setReAuthComplete("");
        mMemoryPreference.setPrevData("");
        mMemoryPreference.setReAuth("");

        setResult(RESULT_OK);
        finish();

    }

    //DialogResult가 오는 부분
    @Override
    public void onDialogResult(int callerId, int msgId, JSONObject jobj) {
        if (msgId == -1) {
            if (callerId == BizConst.reqCd.Comm.REQCD_SEARCH_ADDR) {    //주소 입력창
                try {
                    mAddressType  = ComUtil.getJsonStrValue(jobj, "type");
                    mTvZipCd.setText(ComUtil.getJsonStrValue(jobj, "postcd"));
                    mTvAddress1.setText(ComUtil.getJsonStrValue(jobj, "address1"));
                }
                catch (Exception err) {
                    ThrowableExtension.printStackTrace(err);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super .onActivityResult( requestCode, resultCode, data );

        // A cancelled result leaves the fields and login state unchanged.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUESTCODE_FIND_ADDRESS:  // 주소 검색 결과
                try {

                    mAddressType  = data.getStringExtra("type");
                    mTvZipCd.setText(data.getStringExtra("postcd"));
                    mTvAddress1.setText(data.getStringExtra("address1"));
                }
                catch (Exception err) {
                    ThrowableExtension.printStackTrace(err);
                }
                break;

            case REQUESTCODE_SALT_TERMS:        //솔트 통합약관 반환값 처리
                try {
                    // Only an explicit SALT_YN=Y from the terms screen retries the login. Any
                    // other result ends the chain without finishing this screen.
                    if (data.hasExtra( "SALT_YN" ) && "Y".equals( data.getStringExtra( "SALT_YN" ) )) {
                        mIsSaltUser = true;

                        // 다시 로그인
                        msgTrSend( "SALT_LOGI_001" );
                    }
                }
                catch (Exception err) {
                    ThrowableExtension.printStackTrace(err);
                }
                break;

        }
    }


    //비밀번호 규칙 체크 (반복, 연속, 키보드 배열, 사용자 아이디 포함 여부)
    private boolean isValidPassword1(String pwd) {
        boolean pass = true;
        int pwd_length = pwd.length();
        for(int i=0; i<pwd_length - 2; i++){
            String temp = pwd.substring(i, i+3);
            if(pwd.lastIndexOf(temp) != pwd.indexOf(temp)){
                pass = false;
            }
        }
        return pass;
    }

    /**
     * Fails when any single character appears three times in a row, for example "x777y".
     */
    private boolean isValidPassword2(String pwd) {
        boolean pass = true;
        int pwd_length = pwd.length();
        for(int i=0; i<pwd_length; i++){
            String temp = pwd.substring(i, i+1);
            String pattern = temp+temp+temp;
            if(pwd.indexOf(pattern) >= 0){
                pass = false;
            }
        }
        return pass;
    }

    private boolean isValidPassword3(String pwd) {
        boolean pass = true;
        // The digit string runs 0 to 9 and back down, and the letter string runs through both
        // alphabets forward and then backward. Any three-character window found in either one
        // fails, for example "987" or "cba".
        String forward = "012345678987654321";
        String backward = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZYXWVUTSRQPONMLKJIHGFEDCBAzyxwvutsrqponmlkjihgfedcba";
        int pwd_length = pwd.length();
        for(int i=0; i<pwd_length-2; i++){
            String temp = pwd.substring(i,i+3);
            int forward_check = forward.indexOf(temp);
            int backward_check = backward.indexOf(temp);
            if(forward_check >= 0 || backward_check >= 0){
                pass = false;
            }
        }
        return pass;
    }

    private boolean isValidPassword4(String pwd) {
        boolean pass = true;
        // Keyboard rows and their reverses are separated by newlines, so a window like "pas"
        // cannot match across the end of a row. The second string lists keyboard columns, so "qaz"
        // and "wsx" fail just like "asd" or "lkj".
        String forward = "qwertyuiop\nasdfghjkl\nzxcvbnm\nQWERTYUIOP\nASDFGHJKL\nZXCVBNM\nMNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\nmnbvcxz\nlkjhgfdsa\npoiuytrewq";
        String backward = "qazwsxedcrfvtgbyhnujmQAZWSXEDCRFVTGBYHNUJMJUNHYBGTVFRCDEXSWZAQmjunhybgtvfrcdexswzaq";
        int pwd_length = pwd.length();
        for(int i=0; i<pwd_length-2; i++){
            String temp = pwd.substring(i,i+3);
            int forward_check = forward.indexOf(temp);
            int backward_check = backward.indexOf(temp);
            if(forward_check >= 0 || backward_check >= 0){
                pass = false;
            }
        }
        return pass;
    }

    /**
     * Fails when any three-character window of the password occurs in the user ID. Passwords
     * shorter than three characters always pass.
     */
    private boolean isValidPassword5(String pwd, String id) {
        boolean pass = true;
        int pwd_length = pwd.length();

        for(int i=0; i<pwd_length-2; i++){
            String temp = pwd.substring(i, i+3);

            if(id.indexOf(temp) >= 0){
                pass = false;
            }
            else if(id.indexOf(temp) >= 0) {
                pass = false;
            }
        }
        return pass;
    }

    /**
     * Returns the stored push registration ID, or an empty string when none is saved or the saved
     * app version differs from the running versionCode.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.d("GCMREG", "Registration not found.");
            return "";
        }
        // If the app version changed since registration, the stored ID is not used.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d("GCMREG", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * A missing package becomes a RuntimeException. Inside msgTrSend this is caught, so the login
     * request is not sent and false is returned.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences(Context context) {
        // The registration ID is kept in the shared preferences of MainActivity_renew.
        return getSharedPreferences(MainActivity_renew.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
}
