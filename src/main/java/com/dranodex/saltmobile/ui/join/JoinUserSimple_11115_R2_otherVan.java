/*
 * Runs a shop-membership sign-up screen. It prefills shop details from a business-info JSON passed
 * in the launching intent, then collects a user ID, password, shop name, address, shop phone and
 * an optional business-license photo, and sends them through ComTran. Checks run in onClick and
 * msgTrSend, and each server reply in msgTrRecv starts the next request: SALT_MEMB_003 leads to
 * SALT_MEMB_002, then SALT_TERMS_002, then goNextActivity. Shared state links the steps:
 * mIsCheckDup gates submission on a passed ID check, mModifyShopInfo locks or unlocks the
 * prefilled shop fields, and mIsAttachBizLicense with mPhotoPath carries the captured license
 * image into the submission.
 */
package com.dranodex.saltmobile.ui.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.dranodex.saltmobile.util.SdCard;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinUserSimple_11115_R2_otherVan extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Built in onCreate with this activity as its BizInterface; every request in msgTrSend goes
     * through it, and replies are handled in msgTrRecv.
     */
    private ComTran mComTran;

    /**
     * TAXIDX from the business-info JSON, captured in setShopInfo and later sent as COMPIDX.
     */
    private String mCompIdx = "";
    /**
     * True only while the trimmed ID text equals mPrevUserID, the ID last approved by a
     * SALT_MEMB_001 reply; SALT_MEMB_003 refuses to submit while it is false.
     */
    private boolean mIsCheckDup = false;
    private String mShopGbn = "";
    private String mSelectGbn = "";
    /**
     * JSON text from the "bizInfo" extra; stays empty when the extra is absent, in which case
     * setShopInfo prefills nothing.
     */
    private String mBizInfo = "";
    private String mAddressType = "2"; // 0:지번주소, 1:도로명주 2:w3c+다음
    /**
     * "N" locks the prefilled shop name and detail address until the user confirms the modify
     * prompt, "Y" allows editing; set only when business info was supplied.
     */
    private String mModifyShopInfo;
    /**
     * Set by a successful camera return in onActivityResult; when it is false and the shop data
     * differs from the business info, submission is blocked.
     */
    private boolean mIsAttachBizLicense;
    private String mCertData;
    private String mMembId;
    private String mUserId;
    /**
     * Starts empty, so any non-empty ID fails the duplicate check until the server approves one.
     */
    private String mPrevUserID = "";
    /**
     * Filled when the attach button is pressed; the camera writes the photo here, onActivityResult
     * rewrites it rotated, and the submission reads it back.
     */
    private String mPhotoPath = "";
    private final String IMAGE_FILENAME = "user_business_license.jpg";
    private final int REQUESTCODE_FIND_ADDRESS = 0;

    private EditText mEt_CompNm;
    private TextView mTvZipCd;
    private TextView mTvAddress1;
    private EditText mEtAddress2;
    private EditText mEt_PhoneNo1;
    private EditText mEt_PhoneNo2;
    private EditText mEt_PhoneNo3;
    private Button mBtnAttachBiz;
    private EditText mEt_UserId;
    private Button mBtnPrev;
    private Button mBtnNext;
    /**
     * Value of the "BC" extra; "Y" adds MCHTNO to the submission, and the value is passed on to
     * the next screen.
     */
    private String bc_yn;

    public JoinUserSimple_11115_R2_otherVan() {
        bc_yn = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception anywhere below, for example from setShopInfo parsing the JSON, is only
        // printed, and every later step in this block, including listener registration, is
        // skipped.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 화면캡쳐

            setContentView(R.layout.joinusersimple_11115_r2_othervan);

            mComTran = new ComTran(this);

            Button btnCheckId = (Button) findViewById(R.id.btn_CheckId);
            TextView tv_CompNo = (TextView) findViewById(R.id.tv_CompNo);
            TextView tv_CompIdx = (TextView) findViewById(R.id.tv_CompIdx);
            TextView tv_HpNo = (TextView) findViewById(R.id.tv_HpNo);

            mEt_CompNm = (EditText) findViewById(R.id.et_CompNm);
            Button btnSearchAddress = (Button) findViewById(R.id.btnSearchAddress);
            mTvZipCd = (TextView) findViewById(R.id.tvZipCd);
            mTvAddress1 = (TextView) findViewById(R.id.tvAddress1);
            mEtAddress2 = (EditText) findViewById(R.id.etAddress2);
            mEt_PhoneNo1 = (EditText) findViewById(R.id.et_PhoneNo1);
            mEt_PhoneNo2 = (EditText) findViewById(R.id.et_PhoneNo2);
            mEt_PhoneNo3 = (EditText) findViewById(R.id.et_PhoneNo3);
            EditText et_RecomId = (EditText) findViewById(R.id.et_RecomId);
            mBtnAttachBiz = (Button) findViewById(R.id.btn_AttachBiz);

            mEt_UserId = (EditText) findViewById(R.id.et_UserId);
            mBtnPrev = (Button) findViewById(R.id.btn_Prev);
            mBtnNext = (Button) findViewById(R.id.btn_Next);

            Intent intent = getIntent();
            mShopGbn = intent.getStringExtra("shopGbn");
            if (intent.hasExtra("bizInfo")) {
                mBizInfo = intent.getStringExtra("bizInfo");
            }

            if (getIntent().hasExtra("certData")) {
                mCertData = getIntent().getStringExtra("certData");
            }

            // Shows the phone number stored in mMemoryPreference by the earlier join steps;
            // goNextActivity clears that stored value later.
            tv_HpNo.setText(Convert.formatTelNum(mMemoryPreference.getJoinTempHpNo()));

            // Must run after the view fields and mBizInfo are assigned, because it reads both;
            // setting the phone fields here also fires the focus-advance watchers added below.
            setShopInfo();

            // Resets the duplicate-check flag whenever the ID differs from the approved one.
            // Example: approved "shop1234", typed "shop12345" gives false, and deleting the last 5
            // gives true again without a new server check.
            mEt_UserId.addTextChangedListener(new TextWatcher(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){

                    if(!mEt_UserId.getText().toString().trim().equals(mPrevUserID)) {
                        mIsCheckDup = false;
                    }
                    else {
                        mIsCheckDup = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s){
                }
            });

            // Moves focus to the middle field once the prefix has three digits or is exactly "02",
            // the two-digit prefix that setShopInfo also treats specially.
            mEt_PhoneNo1.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(s.length() == 3 || s.toString().equals("02")){
                        mEt_PhoneNo2.requestFocus();
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Moves focus to the last field after four digits.
            mEt_PhoneNo2.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(s.length() == 4){
                        mEt_PhoneNo3.requestFocus();
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // After four digits, focus moves on to the recommender ID field.
            mEt_PhoneNo3.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 4){
                        et_RecomId.requestFocus();
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // All clicks route to onClick. The shop-name and detail-address fields also get click
            // listeners so that a tap on a locked field can raise the modify prompt.
            btnCheckId.setOnClickListener(this);
            mBtnAttachBiz.setOnClickListener(this);
            mTvZipCd.setOnClickListener(this);
            mTvAddress1.setOnClickListener(this);
            btnSearchAddress.setOnClickListener(this);
            mBtnPrev.setOnClickListener(this);
            mBtnNext.setOnClickListener(this);

            mEt_CompNm.setOnClickListener(this);
            mEtAddress2.setOnClickListener(this);

            if(getIntent().hasExtra("BC")){
                bc_yn = getIntent().getStringExtra("BC");
            }
            if("Y".equals(bc_yn)){
                String compnm = MemoryPreferenceDelegator.getInstance().getjObjcBC().getString("MCHTNO");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies each optional key of mBizInfo into its field and skips any key that is missing. When
     * business info is present, the "_select_gbn" extra must also be present, because its value is
     * compared directly.
     */
    private void setShopInfo() throws JSONException {
        TextView tv_CompNo = (TextView) findViewById(R.id.tv_CompNo);
        TextView tv_CompIdx = (TextView) findViewById(R.id.tv_CompIdx);
        EditText et_CompNm = (EditText) findViewById(R.id.et_CompNm);

        EditText et_PhoneNo1 = (EditText) findViewById(R.id.et_PhoneNo1);
        EditText et_PhoneNo2 = (EditText) findViewById(R.id.et_PhoneNo2);
        EditText et_PhoneNo3 = (EditText) findViewById(R.id.et_PhoneNo3);

        // 사업자 정보조회를 건너 띄는 경우
        if ("".equals(mBizInfo)) {
            ;
        }
        // 사업자 정보조회를 한 경우
        else {
            // Default for supplied business info: fields are editable and no license is attached
            // yet.
            mModifyShopInfo = "Y";
            mIsAttachBizLicense = false;

            // Selection "1" locks the prefilled fields; setFocusable(false) stops typing, but taps
            // still reach onClick, which shows the prompt.
            if (getIntent().getStringExtra("_select_gbn").equals("1")) {
                mModifyShopInfo = "N";
                mEt_CompNm.setFocusable(false);
                mEtAddress2.setFocusable(false);
            }

            JSONObject jsonObj = new JSONObject(mBizInfo);

            if (jsonObj.has("TAXNO")) {
                // The business number is displayed formatted by Convert.formatCorpNo2; the
                // submission reads TAXNO from the JSON again rather than from this view.
                tv_CompNo.setText(Convert.formatCorpNo2(jsonObj.getString("TAXNO")));
            }

            if (jsonObj.has("TAXIDX")) {
                mCompIdx = jsonObj.getString("TAXIDX");
                tv_CompIdx.setText("[" + mCompIdx + "]");
            }

            if (jsonObj.has("MCHT_NAME")) {
                et_CompNm.setText(jsonObj.getString("MCHT_NAME"));
            }

            if (jsonObj.has("ZIPNO")) {

                // Dashes are stripped first. A six-digit code is shown as 3-3
                // (123456 becomes 123-456). Any other length, such as five digits, is shown as the
                // stripped value.
                String zipcd = jsonObj.getString("ZIPNO").trim().replace("-", "");

                if (zipcd.length() == 6) {
                    zipcd = zipcd.substring(0, 3) + "-"
                            + zipcd.substring(3, 6);
                }
                mTvZipCd.setText(zipcd);
            }

            if (jsonObj.has("MCHT_ADDR")) {
                mTvAddress1.setText(jsonObj.getString("MCHT_ADDR"));
            }

            // Spaces are removed, then the number is split by length. 11 digits split 3-4-4
            // (01012345678 gives 010/1234/5678). 10 digits starting "02" split 2-4-4 (0212345678
            // gives 02/1234/5678), and other 10-digit numbers split 3-3-4 (0311234567 gives
            // 031/123/4567). 9 digits split 2-3-4 (021234567 gives 02/123/4567). Any other length
            // leaves the fields empty.
            if (jsonObj.has("PHONENO")) {
                String temp = jsonObj.getString("PHONENO");
                temp = temp.replace(" ", "");
                temp = temp.trim();

                switch (temp.length()) {
                    case 11: {
                        et_PhoneNo1.setText(temp.substring(0, 3));
                        et_PhoneNo2.setText(temp.subSequence(3, 7));
                        et_PhoneNo3.setText(temp.subSequence(7, 11));
                    }

                    break;

                    case 10: {
                        if (temp.substring(0, 2).equals("02")) {
                            et_PhoneNo1.setText(temp.substring(0, 2));
                            et_PhoneNo2.setText(temp.subSequence(2, 6));
                            et_PhoneNo3.setText(temp.subSequence(6, 10));
                        } else {
                            et_PhoneNo1.setText(temp.substring(0, 3));
                            et_PhoneNo2.setText(temp.subSequence(3, 6));
                            et_PhoneNo3.setText(temp.subSequence(6, 10));
                        }
                    }
                    break;

                    case 9: {
                        et_PhoneNo1.setText(temp.substring(0, 2));
                        et_PhoneNo2.setText(temp.subSequence(2, 5));
                        et_PhoneNo3.setText(temp.subSequence(5, 9));
                    }
                    break;
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches taps by view id; the cases for the locked fields and the address views
            // share the same modify prompt.
            switch (v.getId()) {
                case R.id.btn_Prev:
                    finish();
                    break;

                case R.id.et_CompNm:
                case R.id.etAddress2: {
                    // When the fields are unlocked, the tap falls through with no action, because
                    // the field is already focusable and takes input itself.
                    if (mModifyShopInfo.equals("N")) {
                        showAlertAskModifyBizInfo(v);
                    }
                }
                break;

                case R.id.tvZipCd:
                case R.id.tvAddress1:
                // The zip code, main address and search button all open the address dialog, whose
                // result comes back in onDialogResult; when the fields are locked, the prompt
                // opens it after confirmation instead.
                case R.id.btnSearchAddress: {

                    if (mModifyShopInfo.equals("N")) {
                        showAlertAskModifyBizInfo(v);
                    }
                    // N:고정 Y:주소수정 가능
                    else {
                        AddressSearch_Dlg addressSearchDlg = new AddressSearch_Dlg(this);
                        addressSearchDlg.show();
                    }
                }
                break;

                case R.id.btn_AttachBiz: {
                    // The photo is saved on external storage, so the attach is refused with an
                    // alert when SdCard reports no card.
                    if (!SdCard.exist()) {
                        BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "SD카드 장착유무를 확인해주세요");
                    } else {

                        // The photo path is fixed, so each new capture replaces the previous
                        // license image.
                        String strUrl = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                        mPhotoPath = strUrl + IMAGE_FILENAME;
                        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        Cursor c = getContentResolver().query(contentUri, null, null, null, "datetaken");
                        if (c != null) {
                            c.close();
                        }

                        // EXTRA_OUTPUT asks the camera app to write the full image to mPhotoPath;
                        // the result arrives in onActivityResult under REQCD_FILE_CAMERA.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(mPhotoPath);
                        Uri outputFileUri = Uri.fromFile(file);
                        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);

                        startActivityForResult(intent, BizConst.reqCd.Link.REQCD_FILE_CAMERA);

                    }
                }
                break;

                case R.id.btn_CheckId: {

                    // 아이디 중복 체크
                    msgTrSend("SALT_MEMB_001");
                }
                break;

                case R.id.btn_Ok:
                // Both buttons run the same submission, SALT_MEMB_003, whose validation happens
                // inside msgTrSend.
                case R.id.btn_Next: {
                    msgTrSend("SALT_MEMB_003");
                }

                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming sets mModifyShopInfo to "Y" for the rest of the screen's life and then carries
     * out the action the tap intended. Cancel does nothing, so the fields stay locked and the next
     * tap asks again.
     */
    private void showAlertAskModifyBizInfo(final View v) {
        new AlertDialog.Builder(JoinUserSimple_11115_R2_otherVan.this).setTitle("알림").setMessage("정보를 수정 하시겠습니까?")
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mModifyShopInfo = "Y";
                        // setFocusableInTouchMode(true) also makes the views focusable again,
                        // undoing the setFocusable(false) applied in setShopInfo.
                        mEt_CompNm.setFocusableInTouchMode(true);
                        mEtAddress2.setFocusableInTouchMode(true);

                        switch (v.getId()) {
                            case R.id.btnSearchAddress:
                            case R.id.tvAddress1:
                            case R.id.tvZipCd: {
                                AddressSearch_Dlg addressSearchDlg = new AddressSearch_Dlg(
                                        JoinUserSimple_11115_R2_otherVan.this);
                                addressSearchDlg.show();
                            }
                            break;

                            // onClick reaches this branch only for et_CompNm and etAddress2, both
                            // EditTexts, which are given focus and the soft keyboard right away.
                            default: {
                                ((EditText) v).requestFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                            break;
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create().show();
    }

    /**
     * Builds and sends the request for one message code. It returns true both after sending and
     * after showing a validation alert, in which case nothing is sent, and returns false only when
     * an exception is caught.
     */
    @Override
    public Boolean msgTrSend(String msgCode) {

        try {
            // Sends only the business number, taken from the TAXNO key of mBizInfo.
            if ("SALT_MEMB_002".equals(msgCode)) {

                HashMap<String, Object> param = new HashMap<String, Object>();
                JSONObject jsonObj = null;
                if (!"".equals(mBizInfo)) {
                    jsonObj = new JSONObject(mBizInfo);

                }

                param.put("COMPNO", jsonObj.getString("TAXNO"));
                mComTran.msgTrSend(msgCode, param);

            } else if ("SALT_MEMB_003".equals(msgCode)) {

                EditText et_UserId = (EditText) findViewById(R.id.et_UserId);
                EditText et_Pwd1 = (EditText) findViewById(R.id.et_Pwd1);
                EditText et_Pwd2 = (EditText) findViewById(R.id.et_Pwd2);
                TextView tv_HpNo = (TextView) findViewById(R.id.tv_HpNo);
                EditText et_UserNm = (EditText) findViewById(R.id.et_UserNm);
                EditText et_CompNm = (EditText) findViewById(R.id.et_CompNm);
                TextView tvZipCd = (TextView) findViewById(R.id.tvZipCd);
                TextView tvAddress1 = (TextView) findViewById(R.id.tvAddress1);
                EditText etAddress2 = (EditText) findViewById(R.id.etAddress2);
                EditText et_PhoneNo1 = (EditText) findViewById(R.id.et_PhoneNo1);
                EditText et_PhoneNo2 = (EditText) findViewById(R.id.et_PhoneNo2);
                EditText et_PhoneNo3 = (EditText) findViewById(R.id.et_PhoneNo3);
                EditText et_RecomId = (EditText) findViewById(R.id.et_RecomId);

                // The ID is read untrimmed here, while the duplicate check compares trimmed text.
                String id = et_UserId.getText().toString();
                String recom_id = et_RecomId.getText().toString();
                String compnm = et_CompNm.getText().toString().trim();
                String zipcd2 = tvZipCd.getText().toString().trim();
                String address1 = tvAddress1.getText().toString().trim();
                String address2 = etAddress2.getText().toString().trim();

                // The same length and character rules as SALT_MEMB_001, so an ID the server
                // approved also passes here; letters, digits and hyphens only.
                if (id.length() < 7) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "아이디를 입력해 주십시오.");
                    return true;
                }
                if (!id.matches("^[a-zA-Z0-9-]*$")) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "사용자 아이디는 영문과 숫자만 입력하셔야 합니다.");
                    return true;
                }

                if (!mIsCheckDup) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "사용자 ID 중복확인을 해 주십시오.");
                    return true;
                }

                // Password rules run in order and stop at the first failure, each with its own
                // alert. The length must be at least 7, and Convert.getNumber and
                // Convert.getCharacter must both give non-empty results.
                String pw = et_Pwd1.getText().toString();

                if (pw.length() == 0) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "비밀번호을 입력해 주십시오.");
                    return true;
                }

                if (pw.length() < 7) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "비밀번호는 7자리 이상입니다.");
                    return true;
                }

                if (Convert.getNumber(pw).length() == 0 || Convert.getCharacter(pw).length() == 0) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "비밀번호는 문자와 숫자를 포함해야 합니다.");
                    return true;
                }

                // The five isValidPassword checks reject repeated 3-character windows, runs of
                // three equal characters, alphabet or digit sequences, keyboard sequences, and
                // windows taken from the ID.
                if (!isValidPassword1(pw)) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림",
                            "비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");
                    return true;
                }
                if (!isValidPassword2(pw)) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림",
                            "비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");
                    return true;
                }
                if (!isValidPassword3(pw)) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림",
                            "비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");
                    return true;
                }
                if (!isValidPassword4(pw)) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림",
                            "비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");
                    return true;
                }
                if (!isValidPassword5(pw, id)) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림",
                            "비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.");
                    return true;
                }

                if (et_Pwd2.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "비밀번호확인을 입력해 주십시오.");
                    return true;
                }

                if (!et_Pwd2.getText().toString().equals(et_Pwd1.getText().toString())) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "비밀번호와 비밀번호확인이 일치 하지 않습니다.");
                    return true;
                }

                if (et_CompNm.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "가맹점명을 입력해 주십시오.");
                    return true;
                }

                if (et_UserNm.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "가입자명을 입력해 주십시오.");
                    return true;
                }

                // mTvZipCd and mTvAddress1 are the same views as tvZipCd and tvAddress1 looked up
                // above.
                if (mTvZipCd.getText().toString().length() == 0 || mTvAddress1.getText().toString().length() == 0) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "가맹점주소를 입력해 주십시오.");
                    return true;
                }

                // The three parts are joined and every non-digit is removed; fewer than 9 digits
                // is refused. Example: "02" + "123" + "4567" gives 9 digits and passes.
                String phone = et_PhoneNo1.getText().toString() + et_PhoneNo2.getText().toString()
                        + et_PhoneNo3.getText().toString();
                phone = phone.replaceAll("[^0-9]", "");

                if (phone.trim().length() < 9) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "가맹점 전화번호를 입력해 주십시오.");
                    return true;
                }

                // The digits are formatted by Convert.formatTelNum before being sent as
                // SHOP_PHONE_NO.
                phone = Convert.formatTelNum(phone.trim());

                // The recommender ID is optional, at most 10 characters, and may contain no Hangul
                // jamo or syllables.
                if (recom_id.length() > 10) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "추천인 아이디는 10자리 이하로 입력하셔야 합니다.");
                    return true;
                }
                if (recom_id.length() > 0) {
                    if (recom_id.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                        BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "추천아이디는 한글을 입력할 수 없습니다.");
                        return true;
                    }
                }

                // Marks the shop data as changed when the selection is not "0". That happens when
                // the name differs from MCHT_NAME, the zip digits differ from ZIPNO's digits, the
                // main address differs, or any detail address is entered. Example: ZIPNO "123-456"
                // and field "123-456" give equal digits, so the zip alone flags no change.
                String bcChanged = "N";

                String strSelectGbn = getIntent().getStringExtra("_select_gbn");
                // Parsing an empty mBizInfo throws here, which ends in the catch and returns false
                // without sending.
                JSONObject jsonObj = new JSONObject(mBizInfo);
                if (!"0".equals(strSelectGbn)) {
                    // 사업자정보 변경내용 검색
                    if (!jsonObj.getString("MCHT_NAME").equals(compnm)) {
                        bcChanged = "Y";
                    }
                    if (!Convert.getNumber(jsonObj.getString("ZIPNO")).equals(Convert.getNumber(zipcd2))
                            || !jsonObj.getString("MCHT_ADDR").equals(address1) || !address2.equals("")) {
                        bcChanged = "Y";
                    }
                    String old_phone = jsonObj.getString("PHONENO");
                    old_phone.replace("-", "");
                    old_phone.replace(" ", "");
                    phone.replace("-", "");
                    phone.replace(" ", "");
                }

                String bizLicnseYn = mIsAttachBizLicense ? "Y" : "N";

                // A changed shop record needs the license photo; without it the user gets an alert
                // and nothing is sent.
                if (bcChanged.equals("Y")) {
                    if (bizLicnseYn.equals("N")) {
                        BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림",
                                "매장 정보 등록 또는 변경시에는 사업자 등록증을 첨부해야 합니다.");
                        return true;
                    }
                }

                HashMap<String, Object> param = new HashMap<String, Object>();
                // The business number comes from TAXNO in the JSON, and the index comes from the
                // TAXIDX value captured in setShopInfo.
                param.put("COMPNO", jsonObj.getString("TAXNO"));
                param.put("COMPIDX", mCompIdx);
                param.put("SHOP_GBN", mShopGbn);
                param.put("SHOP_NAME", et_CompNm.getText().toString());
                param.put("ADD_FLAG", mAddressType); // 0:지번주소, 1:도로명주


                /*
                 * TIM_ADD_FLAG · 사업장 주소 사용 구분. 0=지번주소 1=도로명주소 2=서비스에서 전달하는 주소사용(기본값)
                 */

                param.put("ADDRESS_1", mTvAddress1.getText().toString());
                param.put("ADDRESS_2", mEtAddress2.getText().toString());
                // The zip code is sent as digits only, so "123-456" becomes "123456".
                param.put("ZIP_CODE", Convert.getNumber(mTvZipCd.getText().toString().trim()));

                param.put("SHOP_PHONE_NO", phone);
                param.put("AGREE_YN", "N");
                // The agreement start date is taken from Convert.ComDate.today at submission time.
                param.put("AGREE_START_DATE", Convert.ComDate.today());
                // Spaces are removed from the submitted ID, the same way as for the terms request.
                param.put("USER_ID", et_UserId.getText().toString().replace(" ", "").trim());
                param.put("PASSWORD", et_Pwd1.getText().toString());
                param.put("USER_NAME", et_UserNm.getText().toString());
                // PHONE_NO is the formatted display text of the phone number from earlier steps,
                // not raw digits.
                param.put("PHONE_NO", tv_HpNo.getText().toString());
                param.put("RECOM_ID", et_RecomId.getText().toString());
                param.put("EMAIL", "");
                param.put("POS_PROGRAM", "9001");

                param.put("LOG_MASS", "1");

                if (getIntent() != null) {
                    Intent intent = getIntent();

                    // PUSH_YN and SMS_YN are forwarded from the launching intent; getStringExtra
                    // gives null for either one that is absent.
                    String pushYnParam = intent.getStringExtra("PUSH_YN");
                    String smsYnParam = intent.getStringExtra("SMS_YN");

                    param.put("PUSH_YN", pushYnParam);//"Y"/"N"
                    param.put("SMS_YN", smsYnParam);// "Y"/"N"
                }

                // The change flag is sent under the same condition that computed it.
                if (!"0".equals(strSelectGbn)) {
                    param.put("BCINFO_CHG_FLAG", bcChanged);
                }
                param.put("BIZ_LICENSE_YN", bizLicnseYn);

                // The license photo is sent under a fixed file name, with its content turned into
                // a string by ComUtil.fileToString.
                if (bizLicnseYn.equals("Y")) {
                    // 사업자 등록증 이미지를 첨부함
                    File f = new File(mPhotoPath);
                    param.put("FILE_NAME", IMAGE_FILENAME);
                    param.put("FILE_INFO", ComUtil.fileToString(f));
                }
                if("Y".equals(bc_yn)){
                    // The merchant number comes from the BC object held by
                    // MemoryPreferenceDelegator, and is sent only when the "BC" extra was "Y".
                    param.put("MCHTNO",MemoryPreferenceDelegator.getInstance().getjObjcBC().getString("MCHTNO"));   // 가맹점 번호
                }
                mComTran.msgTrSend(msgCode, param);
            }

            // 이용 약관
            else if ("SALT_TERMS_002".equals(msgCode)) {

                EditText et_UserId = (EditText) findViewById(R.id.et_UserId);
                String strUserId = et_UserId.getText().toString();

                // The terms payload is the TERMS_LIST JSON text from the intent; String.replace
                // swaps every "emptyUserId" placeholder for the space-free ID, and the result is
                // sent as text rather than a parameter map.
                strUserId = strUserId.replace(" ", "").trim();

                String jsonData = getIntent().getStringExtra("TERMS_LIST");
                jsonData = jsonData.replace("emptyUserId", strUserId);

                mComTran.msgTrSend(msgCode, jsonData);
            } else if ("SALT_MEMB_001".equals(msgCode)) {

                EditText et_UserId = (EditText) findViewById(R.id.et_UserId);

                // Enforces the same rules as the submission so that an approved ID can pass both
                // checks.
                if (et_UserId.getText().toString().length() < 7) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "사용자ID를 7자리 이상 입력해 주십시오.");
                    return true;
                }

                if (!et_UserId.getText().toString().matches("^[a-zA-Z0-9-]*$")) {
                    BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "알림", "사용자 아이디는 영문과 숫자만 입력하셔야 합니다.");
                    return true;
                }

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("USER_ID", et_UserId.getText().toString());
                // The trimmed ID is kept so the reply can record it as mPrevUserID, even if the
                // field changes while the request is pending.
                mUserId = et_UserId.getText().toString().trim();

                mComTran.msgTrSend(msgCode, param);

            } else if ("SALT_MEMB_004".equals(msgCode)) {
                // mMembId is cleared and sent empty. This request reads the COMPNO, COMPIDX and
                // RPRESPHNO keys, which differ from the TAXNO and TAXIDX keys used elsewhere.
                mMembId = "";

                HashMap<String, Object> param = new HashMap<String, Object>();

                if (mBizInfo != null) {
                    JSONObject jsonObj = new JSONObject(mBizInfo);
                    param.put("COMPNO", jsonObj.getString("COMPNO"));
                    param.put("COMPIDX", jsonObj.getString("COMPIDX"));
                    param.put("PHONE_NO", Convert.formatTelNum(jsonObj.getString("RPRESPHNO")));
                    param.put("MEMBID", mMembId);
                }
                mComTran.msgTrSend(msgCode, param);
            } else if ("SALT_MEMB_005".equals(msgCode)) {
                // Sends the account credentials together with the MEMBID obtained from the
                // SALT_MEMB_004 reply.
                EditText et_UserId = (EditText) findViewById(R.id.et_UserId);
                EditText et_CompNm = (EditText) findViewById(R.id.et_CompNm);
                EditText et_UserNm = (EditText) findViewById(R.id.et_UserNm);
                TextView tv_HpNo = (TextView) findViewById(R.id.tv_HpNo);
                EditText et_Pwd1 = (EditText) findViewById(R.id.et_Pwd1);

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("USER_ID", et_UserId.getText().toString());
                param.put("PASSWORD", et_Pwd1.getText().toString());
                param.put("USER_NAME", et_UserNm.getText().toString());
                param.put("MEMBID", mMembId);

                mComTran.msgTrSend(msgCode, param);
            }

        } catch (Exception e) {
            // Any failure while building or sending is only printed, and false is returned.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String resultCode, Object JSONObjectList) {

        try {

            if ("SALT_MEMB_002".equals(resultCode)) {
                JSONArray jsonArr = (JSONArray) JSONObjectList;
                joinSBIZservice(new JSONObject(mBizInfo));
            } else if ("SALT_MEMB_003".equals(resultCode)) {

                msgTrSend("SALT_MEMB_002");
            } else if ("SALT_TERMS_002".equals(resultCode)) {

                goNextActivity();
            } else if ("SALT_MEMB_001".equals(resultCode)) {

                mPrevUserID = mUserId;
                // The flag is computed against the current text, so an ID edited while the request
                // was pending stays unchecked. Example: request "shop1234", then the field is
                // changed to "shop12345" before the reply, which gives false.
                mIsCheckDup = mEt_UserId.getText().toString().trim().equals(mPrevUserID);

                BizDlgAlert.Alert(JoinUserSimple_11115_R2_otherVan.this, "사용할 수 있는 ID 입니다.");
            } else if ("SALT_MEMB_004".equals(resultCode)) {

                // Takes MEMBID from the first entry of VMS_LIST; an empty list throws, and the
                // exception is only printed, so SALT_MEMB_005 is never sent.
                mMembId = ((JSONObject) JSONObjectList).getJSONArray("VMS_LIST").getJSONObject(0).getString("MEMBID");
                msgTrSend("SALT_MEMB_005");
            } else if ("SALT_MEMB_005".equals(resultCode)) {
                // The SBizYn flag is stored as "Y" before the terms request goes out.
                mMemoryPreference.setSBizYn("Y");

                msgTrSend("SALT_TERMS_002");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the JSON argument and only sends the terms request.
     */
    private void joinSBIZservice(JSONObject jsonObj) throws JSONException {

        msgTrSend("SALT_TERMS_002");
    }

    /**
     * Clears the temporary join data stored in mMemoryPreference, then passes the entered values,
     * including the password, to JoinUserSimple_11116_R2. tv_HpNo still shows the number after the
     * stored copy is cleared, so the number is still forwarded. This activity is not finished
     * here.
     */
    private void goNextActivity() {

        // 가입용 임시 데이터 초기화

        mMemoryPreference.setJoinTempNm("");
        mMemoryPreference.setJoinTempHpNo("");
        mMemoryPreference.setReAuthComplete("");
        mMemoryPreference.setPrevData("");
        mMemoryPreference.setReAuth("");

        EditText et_UserId = (EditText) findViewById(R.id.et_UserId);
        EditText et_CompNm = (EditText) findViewById(R.id.et_CompNm);
        EditText et_UserNm = (EditText) findViewById(R.id.et_UserNm);
        TextView tv_HpNo = (TextView) findViewById(R.id.tv_HpNo);
        EditText et_Pwd1 = (EditText) findViewById(R.id.et_Pwd1);

        Intent intent = new Intent(JoinUserSimple_11115_R2_otherVan.this, JoinUserSimple_11116_R2.class);
        intent.putExtra("bizInfo", mBizInfo);
        intent.putExtra("userNm", et_UserNm.getText().toString());
        intent.putExtra("userHpNo", tv_HpNo.getText().toString());
        intent.putExtra("compNm", et_CompNm.getText().toString());
        intent.putExtra("userId", et_UserId.getText().toString());
        intent.putExtra("password", et_Pwd1.getText().toString());

        intent.putExtra("BC",bc_yn);
        startActivity(intent);

    }

    @Override
    public void onDialogResult(int requestCode, int result, JSONObject jAddrData) {
        try {
            if (result != Activity.RESULT_OK) {
                return;
            }
            if (requestCode == BizConst.reqCd.Comm.REQCD_SEARCH_ADDR) {
                mAddressType = ComUtil.getJsonStrValue(jAddrData, "type");

                mTvZipCd.setText(ComUtil.getJsonStrValue(jAddrData, "postcd"));
                mTvAddress1.setText(ComUtil.getJsonStrValue(jAddrData, "address1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == BizConst.reqCd.Link.REQCD_FILE_CAMERA) {
            try {

                mIsAttachBizLicense = true;

                ComUtil.getBitmapFromFile(mPhotoPath);
                // The captured image is rotated 90 degrees and saved back over the same path,
                // which the submission later reads.
                ComUtil.saveBitmaptoJpeg(ComUtil.getBitmapRotated(mPhotoPath, 90), mPhotoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //"abc1abc"와 같이 3자 이상의 문자열이 반복되는 경우
    private boolean isValidPassword1(String pw){
        // 특정 조건에서 false로
        int pwLen = pw.length();
        boolean ret = true;

        // Fails when any 3-character window appears again elsewhere in the password. Example:
        // "abc1abc" has "abc" at 0 and at 4. Overlapping runs also fail, such as "aaaa", where
        // "aaa" appears at 0 and 1. Passwords shorter than 3 characters skip the loop and pass.
        for (int i = 0 ; i < pwLen - 2; i++){
            String substrPw = pw.substring(i,i+3);
            if(pw.lastIndexOf(substrPw) != pw.indexOf(substrPw)){
                ret = false;
            }
        }
        return ret;
    }
    //"111" 과 같이 3자이상이 연속으로 반복되는 경우
    private boolean isValidPassword2(String pw) {
        int pwLen = pw.length();
        boolean ret = true;
        // Builds each character tripled and searches for it. Example: "a111b" contains "111", so
        // the result is false.
        for (int i = 0; i < pwLen; i++) {
            String ch = pw.substring(i, i + 1);
            if (pw.indexOf(ch + ch + ch) >= 0) {
                ret = false;
            }
        }
        return ret;
    }

    //”123” 과 같이 3자 이상이 연속된 문자나 숫자열이거나 ”321”과 같이 역순으로 연속된 심볼이 있는 경우
    private boolean isValidPassword3(String pw){
        int pwLen = pw.length();
        boolean ret = true;
        // Each 3-character window is searched in an ascending-then-descending digit string and in
        // the letter strings, so both "123" and "321" fail, as do "xyz" and "ZYX".
        String str1 = "012345678987654321";
        String str2 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                "YXWVUTSRQPONMLKJIHGFEDCBA"+
                "zyxwvutsrqponmlkjihgfedcba";

        for (int i = 0 ; i < pwLen - 2; i++) {
            String substrPw = pw.substring(i, i + 3);
            if(str1.indexOf(substrPw) >= 0 || str2.indexOf(substrPw) >= 0){
                ret = false;
            }
        }
        return ret;
    }

    //"asd" 나 "jkl"과 같이 키보드 배열에 연속된 문자/숫자열이 3자 이상이 연속되는 경우
    private boolean isValidPassword4(String pw){
        int pwLen = pw.length();
        boolean ret = true;

        // Keyboard rows, forwards and backwards, each ended by a line break, so "qwe", "ewq" and
        // "mnb" match but a window across two rows, such as "pas", does not.
        String str1 = "qwertyuiop\nasdfghjkl\nzxcvbnm\n" +
                "QWERTYUIOP\nASDFGHJKL\nZXCVBNM\n"+
                "MNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\n"+
                "mnbvcxz\nlkjhgfdsa\npoiuytrewq";

        // Keyboard columns read top to bottom, forwards and reversed, with no separators, so
        // "qaz", "zaq" and windows joining two columns such as "zws" all fail.
        String str2 =    "qazwsxedcrfvtgbyhnujm" +
                "QAZWSXEDCRFVTGBYHNUJM"+
                "JUNHYBGTVFRCDEXSWZAQ"+
                "mjunhybgtvfrcdexswzaq";

        for(int i = 0 ; i < pwLen - 2; i++){
            String substrPw = pw.substring(i, i + 3);
            if(str1.indexOf(substrPw) >= 0 || str2.indexOf(substrPw) >= 0){
                ret = false;
            }
        }
        return ret;
    }

    //”phone123” 과 같이 로그인 아이디가 포함된 문자열인 경우
    private boolean isValidPassword5(String pw, String id){
        int pwLen = pw.length();
        boolean ret = true;
        // Fails when any 3-character window of the password appears in the ID, with case
        // significant. Example: ID "phone123" and password "xpho9!ab" share "pho", so the result
        // is false.
        for ( int i = 0 ; i < pwLen - 2; i++ ){
            String substrPw = pw.substring(i , i + 3);
            if(id.indexOf(substrPw) >= 0 || id.indexOf(substrPw) >= 0){
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void msgTrError(String resultCode, Object MSG) throws Exception {

    }

    @Override
    public void msgTrNotFound(String resultCode, Object MSG) {

    }

}
