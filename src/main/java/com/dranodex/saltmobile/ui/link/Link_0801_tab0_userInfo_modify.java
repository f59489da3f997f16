/*
 * Shows the signed-in user's stored account and shop details, lets the user edit the shop name,
 * address and phone number, attach a business-license JPEG, and submit the changes. onCreate fills
 * the views from mMemoryPreference through setUserInfo and wires every button to onClick, which
 * opens the address, password and phone dialogs or an image picker. Dialog results come back
 * through onDialogResult, and gallery, camera and terms screens come back through
 * onActivityResult, which sets mPhotoPath, mPhotoName and mIsAttachBizLicense for the upload.
 * Confirm runs executeJoinProcess, which validates and sends SALT_MEMB_014 through msgTrSend.
 * Replies handled in msgTrRecv chain a re-login (SALT_LOGI_001, then LOGIN when SBIZ_YN is "Y"),
 * store the returned sessions and end with a completion dialog that closes the screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.MainChangeHPNO_Dlg;
import com.dranodex.saltmobile.ui.MainChangePW;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.JoinSBIZUser_11111_R2;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;
import com.dranodex.saltmobile.util.SdCard;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and as the BizInterface whose msgTrSend builds a
 * request map per tr code and whose msgTrRecv reacts to each reply by the same code.
 */
public class Link_0801_tab0_userInfo_modify extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Key under which getRegistrationId expects the app versionCode that was current when the
     * registration ID was stored.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Key of the stored registration ID read by getRegistrationId and sent as PHONE_TOKEN on
     * re-login.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Six mobile prefixes, rebuilt by setHpSpinner on each call.
     */
    private ArrayList<String> mHpArraylist;
    private TextView mTv_UserId;
    private TextView mTvPwd;
    private LinearLayout mLl_Pwd;
    private Button mBtnChangePwd;
    private LinearLayout mLl_ChangePwd;
    private EditText mEtPwdNo1;
    private EditText mEtPwdNo2;
    private EditText mEtPwdNo3;
    private TextView mEt_UserNm;
    private TextView mTv_HpNo;
    private Button mBtnChangeHP;
    private TextView mTv_CompNo;
    private TextView mTv_CompIdx;
    private EditText mEt_CompNm;
    private Button mBtnSearchAddress;
    private TextView mTvZipCd;
    private TextView mTvAddress1;
    private EditText mEtAddress2;
    private EditText mEt_PhoneNo1;
    private EditText mEt_PhoneNo2;
    private EditText mEt_PhoneNo3;
    private TextView mTv_BizLicense;
    private Button mBtnAttachBiz;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private String mMembId;
    private String mModifyShopInfo;
    /**
     * Starts as "2" and is replaced by the "type" value of an address-search result in
     * onDialogResult.
     */
    private String mAddressType;
    private String mCompIdx = "";//가맹점식별번호
    /**
     * Set to true when a SALT_MEMB_001 reply arrives.
     */
    private boolean mIsCheckDup = false;
    /**
     * Set to "U" just before the SALT_MEMB_014 request and sent as SHOP_GBN.
     */
    private String mShopGbn = "";
    private String mBizInfo = "";
    /**
     * Becomes true once a SALT_MEMB_009 reply arrives, after which executeJoinProcess skips all
     * new-password checks.
     */
    private boolean mIsChangePwd = false;
    /**
     * Turned on only when the terms screen returns SALT_YN "Y", so the next SALT_LOGI_001 request
     * sends SALT_YN "Y" instead of an empty string.
     */
    private boolean mIsSaltUser = false;
    private int mImageCount = 0;
    /**
     * Target file handed to the camera app as EXTRA_OUTPUT, so the shot lands at mPhotoPath.
     */
    private File mExtraImageFile = null;
    /**
     * File name sent as FILE_NAME: a timestamp name for camera shots, or the text after the last
     * slash for content-URI gallery picks.
     */
    private String mPhotoName = "";
    /**
     * Local path of the license image; rotated in place by rotateByExif and read by
     * ComUtil.fileToString for the upload. Reset to "" when a gallery pick is not a JPEG.
     */
    private String mPhotoPath = "";
    private final String IMAGE_FILENAME = "user_business_license.jpg";
    /**
     * Request code for the terms screen started when a login reply carries SALT_YN "N";
     * onActivityResult handles it.
     */
    private final int REQCD_SEARCH_ADDRESS = 0; // 주소 확인
    private final int REQUESTCODE_SALT_TERMS = 4; // 약관 동의


    /*Biz 정보 연결*/
    private ComTran mComTran;

    /**
     * False after each setUserInfo and set true only after a picked or shot image has passed its
     * EXIF rotation. It gates FILE_NAME and FILE_INFO in the update request, and
     * executeJoinProcess demands it whenever the shop name or address changed.
     */
    private boolean mIsAttachBizLicense;

    private String mCertData;

    /**
     * Default address type until an address search supplies another.
     */
    public Link_0801_tab0_userInfo_modify() {
        mAddressType = "2";
    }

    /**
     * The whole setup runs in one try block, so any exception, such as a JSONException from
     * setUserInfo, is only printed and every step after it, including the click listeners, is
     * skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_0801_tab1_userinfo_12000);
            // The ComTran gets this activity, and each msgTrSend branch below hands it the tr code
            // and parameter map.
            mComTran = new ComTran(this);
            mMemoryPreference=MemoryPreferenceDelegator.getInstance();

            mTv_UserId= (TextView)findViewById(R.id.tv_UserId);
            mTvPwd= (TextView)findViewById(R.id.tv_Pwd);
            mLl_Pwd= (LinearLayout)findViewById(R.id.ll_Pwd);
            mBtnChangePwd= (Button)findViewById(R.id.btn_ChangePwd);
            mLl_ChangePwd= (LinearLayout)findViewById(R.id.ll_ChangePwd);
            mEtPwdNo1= (EditText)findViewById(R.id.et_Pwd1);
            mEtPwdNo2= (EditText)findViewById(R.id.et_Pwd2);
            mEtPwdNo3= (EditText)findViewById(R.id.et_Pwd3);
            mEt_UserNm= (TextView)findViewById(R.id.et_UserNm);
            mTv_HpNo=(TextView)findViewById(R.id.tv_HpNo);
            mBtnChangeHP=(Button)findViewById(R.id.btn_ChangeHP);
            mTv_CompNo=(TextView)findViewById(R.id.tv_CompNo);
            mTv_CompIdx=(TextView)findViewById(R.id.tv_CompIdx);
            mEt_CompNm=(EditText)findViewById(R.id.et_CompNm);
            mBtnSearchAddress= (Button)findViewById(R.id.btnSearchAddress);
            mTvZipCd= (TextView)findViewById(R.id.tvZipCd);
            mTvAddress1= (TextView)findViewById(R.id.tvAddress1);
            mEtAddress2= (EditText)findViewById(R.id.etAddress2);
            mEt_PhoneNo1=(EditText)findViewById(R.id.et_PhoneNo1);
            mEt_PhoneNo2=(EditText)findViewById(R.id.et_PhoneNo2);
            mEt_PhoneNo3=(EditText)findViewById(R.id.et_PhoneNo3);
            mTv_BizLicense=(TextView)findViewById(R.id.tv_bizLicense);
            mBtnAttachBiz=(Button)findViewById(R.id.btn_AttachBiz);
            mBtnConfirm=(Button)findViewById(R.id.btn_Confirm);
            mBtnCancel=(Button)findViewById(R.id.btn_Cancel);

            // The password panel starts hidden, so the new-password checks in executeJoinProcess
            // run only if it is made visible.
            mLl_ChangePwd.setVisibility(View.GONE);

            // 사용자정보
            setUserInfo();

            // The watchers are added after setUserInfo has filled the phone fields, so the
            // prefilled digits do not move focus. The first field hands focus on after 3
            // characters or on the two-character "02" prefix; for example, typing "0" then "2"
            // jumps to the middle field at once.
            mEt_PhoneNo1.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String strPhone1 = s.toString();
                    if (s.length() == 3 || strPhone1.equals("02")) {
                        mEt_PhoneNo2.requestFocus();  //다음 EditText 으로 포커스 이동
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });

            mEt_PhoneNo2.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The middle field hands focus on once it holds 4 characters; shorter middle
                    // parts, such as "123", leave focus where it is.
                    if(s.length() == 4){
                        mEt_PhoneNo3.requestFocus();  //다음 EditText 으로 포커스 이동
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The last field has no auto-advance; its watcher methods are empty.
            mEt_PhoneNo3.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Only the exact value "Y" counts as registered. Anything else, including null, shows
            // "미등록" and turns it red.
            String bizFileYn = mMemoryPreference.getFileYn();

            mTv_BizLicense.setText("Y".equals(bizFileYn) ? "등록" : "미등록");

            if(!"Y".equals(bizFileYn)) {
                mTv_BizLicense.setTextColor(Color.parseColor("#ce3126"));
            }

            // Tapping the zip-code or address text opens the same address search as its button.
            mBtnChangePwd.setOnClickListener(this);
            mBtnChangeHP.setOnClickListener(this);
            mTvZipCd.setOnClickListener(this);
            mTvAddress1.setOnClickListener(this);
            mBtnSearchAddress.setOnClickListener(this);
            mBtnAttachBiz.setOnClickListener(this);
            mBtnConfirm.setOnClickListener(this);
            mBtnCancel.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*사용자정보*/
    private void setUserInfo() throws JSONException {
        // Copies the stored profile from mMemoryPreference into the views and resets the modify
        // flag and the license-attached flag. Called once from onCreate, before the text watchers
        // exist.
        final String 			userId;
        final String 			pwdMask;
        final String 			userName;
        final String 			tel;
        final String 			compNo;
        final String 			compIdx;
        final String 			shopName;
        final String 			shopPhoneNo;
        final String 			zipPostCd;
        final String 			address1;
        final String 			address2;
        final String 			userEmail;

        userId = mMemoryPreference.getUserId_2();
        // One bullet per character of the stored password, so an 8-character password shows 8
        // bullets without revealing any of them.
        pwdMask = StringUtils.repeat("•", mMemoryPreference.getPwd().length());
        userName = mMemoryPreference.getUserNm();
        tel = mMemoryPreference.getHpNo();
        compNo = Convert.formatCorpNo(mMemoryPreference.getCompNo());
        // The shop index is shown in brackets, such as "[A1234]"; the regex in executeJoinProcess
        // and msgTrSend strips them again by keeping only digits and capital letters.
        compIdx = "["+mMemoryPreference.getCompIdx() +"]";
        shopName = mMemoryPreference.getIdDesc();
        // The stored shop phone passes through Convert.getNumber before its length picks how it is
        // split across the three fields below.
        shopPhoneNo = Convert.getNumber(mMemoryPreference.getPhoneNo());
        zipPostCd = mMemoryPreference.getIDZipc();
        address1 = mMemoryPreference.getIDAddr1();
        address2 = mMemoryPreference.getIDAddr2();
        userEmail = mMemoryPreference.getIDEmail();

        // Starts each load as unmodified with no license attached, so any later update must attach
        // a new image if the shop info changes.
        mModifyShopInfo = "N";
        mIsAttachBizLicense = false;

        // Fills spinner1 with the six prefixes before the text fields are set.
        setHpSpinner();
        mTv_UserId.setText(userId);
        mTvPwd.setText(pwdMask);
        mEt_UserNm.setText(userName);
        mTv_HpNo.setText(tel);
        mTv_CompNo.setText(compNo);
        mTv_CompIdx.setText(compIdx);
        mEt_CompNm.setText(shopName);
        mEt_UserNm.setText(userName);

        // The trimmed, dash-free value is shown unless it is 6 digits, which get a dash after the
        // third: "123456" shows as "123-456". A 5-digit "12345" shows as is.
        String zipCd = zipPostCd.trim().replace("-", "");
        if(zipCd.length() == 6) {
            zipCd = zipCd.subSequence(0, 3)+"-"+ zipCd.subSequence(3, 6);
        }
        mTvZipCd.setText(zipCd);
        mTvAddress1.setText(address1);
        mEtAddress2.setText(address2);

        //전화번호 재세팅
        if(shopPhoneNo.length()>0){
            String areaNumber="";
            // The split follows the string's length. 9 gives 2-3-4, so "021234567" becomes "02",
            // "123", "4567". 10 gives 2-4-4 when it starts with "02" and 3-3-4 otherwise, so
            // "0311234567" becomes "031", "123", "4567". 11 gives 3-4-4. Any other length leaves
            // the three fields empty.
            switch (shopPhoneNo.length()) {
                case 9: //02
                    mEt_PhoneNo1.setText(shopPhoneNo.substring(0, 2));
                    mEt_PhoneNo2.setText(shopPhoneNo.subSequence(2, 5));
                    mEt_PhoneNo3.setText(shopPhoneNo.subSequence(5, 9));
                    break;
                case 10: // 02 지역번호 또는 3자리 국번
                    areaNumber = shopPhoneNo.substring(0, 2);
                    if (areaNumber.equals("02")) {
                        mEt_PhoneNo1.setText(shopPhoneNo.substring(0, 2));
                        mEt_PhoneNo2.setText(shopPhoneNo.subSequence(2, 6));
                        mEt_PhoneNo3.setText(shopPhoneNo.subSequence(6, 10));
                    }
                    //기존
                    else {
                        mEt_PhoneNo1.setText(shopPhoneNo.substring(0, 3));
                        mEt_PhoneNo2.setText(shopPhoneNo.subSequence(3, 6));
                        mEt_PhoneNo3.setText(shopPhoneNo.subSequence(6, 10));
                    }
                    break;
                case 11:
                    mEt_PhoneNo1.setText(shopPhoneNo.substring(0, 3));
                    mEt_PhoneNo2.setText(shopPhoneNo.subSequence(3, 7));
                    mEt_PhoneNo3.setText(shopPhoneNo.subSequence(7, 11));
                    break;
                // Lengths other than 9, 10 or 11 fill nothing, and the shop-phone check in
                // executeJoinProcess then asks for at least 9 characters.
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // A fresh map is made for each click, and the password and phone branches replace it
            // again before filling it, so no values carry over between dialogs.
            HashMap<String, String> param = new HashMap<String, String>();

            switch (v.getId()) {
                // All three address views open the search dialog; a successful result reaches
                // onDialogResult under REQCD_SEARCH_ADDR, where the zip code and first address
                // line are filled.
                case R.id.btnSearchAddress:
                case R.id.tvAddress1:
                case R.id.tvZipCd:
                    new AddressSearch_Dlg(this).show();
                    break;
                case R.id.btn_AttachBiz:
                    // The item order matters: index 0 is the gallery and index 1 the camera,
                    // matching the whichButton cases below.
                    final CharSequence[] items = new CharSequence[]{"갤러리에서 선택", "카메라"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("이미지 첨부");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            switch (whichButton) {
                                case 0:
                                    try {
                                        // Asks for any image picker; the result comes back to
                                        // onActivityResult under REQCD_FILE_ALBUM, where the JPEG
                                        // check and path lookup happen.
                                        Intent i = new Intent(Intent.ACTION_PICK);
                                        i.setType("vnd.android.cursor.dir/image");
                                        startActivityForResult(i, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        // Without external storage the user gets an alert and the
                                        // camera is not started, so the path fields keep their old
                                        // values.
                                        boolean isExtraSdcardPresent = SdCard.exist();
                                        if (!isExtraSdcardPresent) {
                                            BizDlgAlert.Alert(Link_0801_tab0_userInfo_modify.this, "SD카드 장착유무를 확인해주세요");
                                            return;
                                        }

                                        // The shot is named from the current time as fourteen
                                        // digits from year to seconds plus ".jpg" and placed in
                                        // the DCIM/Camera folder of external storage.
                                        String filePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                                        Date date = Calendar.getInstance().getTime();
                                        Format formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                        mPhotoName = formatter.format(date) + ".jpg";
                                        mPhotoPath = filePath + mPhotoName;

                                        //해당경로에 카메라 사진이 있는지 확인
                                        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                        Cursor cursor = getContentResolver().query(uri, null, null, null, "datetaken");
                                        if (cursor != null) {
                                            mImageCount = cursor.getCount();
                                            cursor.close();
                                        }

                                        // The camera app writes straight to this file, so the
                                        // REQCD_FILE_CAMERA result needs no data from the returned
                                        // intent and works on mPhotoPath alone.
                                        mExtraImageFile = new File(mPhotoPath);
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
                                        startActivityForResult(cameraIntent, BizConst.reqCd.Link.REQCD_FILE_CAMERA);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                // Confirm validates and submits; nothing is sent if a check fails.
                case R.id.btn_Confirm:
                    executeJoinProcess();
                    break;
                case R.id.btn_ChangePwd:
                    // The password dialog gets the user ID and the stored current password.
                    param = new HashMap<String, String>();
                    param.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                    param.put("CURR_PW", mMemoryPreference.getPwd());
                    new MainChangePW(this,param).show();
                    break;
                case R.id.btn_ChangeHP:
                    // The phone-change dialog gets the user ID and the name field's text as
                    // USER_NAME; when it succeeds, onDialogResult reloads the phone from
                    // mMemoryPreference.
                    String heeChangePhoneNum=mEt_UserNm.getText().toString();
                    param = new HashMap<String, String>();
                    param.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                    param.put("USER_NAME", heeChangePhoneNum);
                    new MainChangeHPNO_Dlg(this,param).show();
                    break;
                case R.id.btn_Cancel:
                    // Cancel closes the screen without sending anything.
                    finish();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlertAskModifyBizInfo(final View mLastFocusedView) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle("알림")
                .setMessage("가맹점 정보를 수정 하시겠습니까?")
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mModifyShopInfo = "Y";
                        mEt_CompNm.setFocusableInTouchMode(true);
                        mEtAddress2.setFocusableInTouchMode(true);
                        switch (mLastFocusedView.getId()) {
                            case R.id.btnSearchAddress:
                            case R.id.btn_ChangePwd:
                            case R.id.tvAddress1:
                            case R.id.tvZipCd:
                                new AddressSearch_Dlg(Link_0801_tab0_userInfo_modify.this).show();
                                break;
                            default:
                                ((EditText) mLastFocusedView).requestFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                                break;
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        ad.show();
    }

    /** HP번호 spinner 설정 */
    private void setHpSpinner(){
        // Any exception while building the spinner is printed and leaves the spinner as it was.
        try {
            mHpArraylist = new ArrayList<String>();
            mHpArraylist.add("010");
            mHpArraylist.add("011");
            mHpArraylist.add("016");
            mHpArraylist.add("017");
            mHpArraylist.add("018");
            mHpArraylist.add("019");

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.link_0201_spinner_item,mHpArraylist);

            Spinner spinner = (Spinner)findViewById(R.id.spinner1);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean msgTrSend(String trCode) {
        // Builds the request for one tr code and passes it to mComTran. It returns false only when
        // building or sending throws; an unknown code sends nothing and still returns true.
        try {
            // Re-login with the displayed user ID and the stored password, which a successful
            // SALT_MEMB_009 reply has already replaced with the new one.
            if ("SALT_LOGI_001".equals(trCode)) // 로그인
            {
                String userId = mTv_UserId.getText().toString();
                String passwd = mMemoryPreference.getPwd();

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("USER_ID", 		userId);
                param.put("PASSWD", 		passwd);
                param.put("POS_PROGRAM", 	"9001");
                if (mIsSaltUser) {
                    param.put("SALT_YN", 	"Y");
                } else {
                    param.put("SALT_YN", 	"");
                }

                param.put("PHONE_OS", 		"A");
                // PHONE_TOKEN is "" when no registration ID is stored or it was stored under
                // another versionCode.
                param.put("PHONE_TOKEN", 	getRegistrationId(getApplicationContext()));
                // APP_VERSION sends versionName, while getRegistrationId compares versionCode.
                param.put("APP_VERSION", 	getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                // 요청전문 전송
                mComTran.msgTrSend(trCode, param);

            }
            else if ("LOGIN".equals(trCode))
            {
                // LOGIN uses lowercase user_id and passwd keys, unlike the SALT_LOGI_001 request,
                // but the same APP_VERSION key.
                String userId = mTv_UserId.getText().toString();
                String passwd = mMemoryPreference.getPwd();

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("user_id", userId);
                param.put("passwd", passwd);
                param.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

                // 요청전문 전송
                mComTran.msgTrSend(trCode, param);
            }
            else if("SALT_MEMB_014".equals(trCode))
            {
                String 			userId;
                String 			userName;
                String 			tel;
                String 			compNo;
                String 			compIdx;
                String 			shopName;
                String 			shopPhoneNo;
                String 			zipPostCd;
                String 			address2;
                File 			bizFile;

                userId 		= mTv_UserId.getText().toString();
                userName 	= mEt_UserNm.getText().toString();
                tel	 	= Convert.formatTelNum(mTv_HpNo.getText().toString());
                // The business number keeps only digits, so "123-45-67890" is sent as
                // "1234567890".
                compNo	 	= mTv_CompNo.getText().toString().replaceAll("[^0-9]", "");
                // The shop index keeps only digits and capital letters, so the displayed "[A1234]"
                // is sent as "A1234".
                compIdx	 	= mTv_CompIdx.getText().toString().replaceAll("[^0-9A-Z]", "");
                shopName	= mEt_CompNm.getText().toString();
                // The three phone fields are joined before formatting, such as "02" + "123" +
                // "4567".
                shopPhoneNo	= Convert.formatTelNum(mEt_PhoneNo1.getText().toString() + mEt_PhoneNo2.getText().toString() + mEt_PhoneNo3.getText().toString());
                zipPostCd	= mTvAddress1.getText().toString();
                address2	= mEtAddress2.getText().toString();
                // Replaces the value read from the address view, so ZIP_CODE carries the zip
                // view's trimmed text after Convert.getNumber, while ADDRESS_1 and ADDRESS_2 are
                // read from their views directly.
                zipPostCd = Convert.getNumber(mTvZipCd.getText().toString().trim());

                mShopGbn = "U";

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("USER_ID", 		userId);
                param.put("COMPNO", 		compNo);
                param.put("COMPIDX", 		compIdx);
                param.put("USER_NAME", 		userName);
                param.put("PHONE_NO", 		tel);
                param.put("SHOP_NAME", 		shopName);
                param.put("SHOP_PHONE_NO", 	shopPhoneNo);
                // ADD_FLAG is always "2" here.
                param.put("ADD_FLAG", 		"2");
                param.put("ZIP_CODE", 		zipPostCd);
                param.put("ADDRESS_1", 		mTvAddress1.getText().toString());
                param.put("ADDRESS_2", 		mEtAddress2.getText().toString());
                param.put("SHOP_GBN",	 	mShopGbn);

                // The image goes along only when a pick or shot has finished; its content comes
                // from ComUtil.fileToString on the file at mPhotoPath.
                if(mIsAttachBizLicense) {
                    bizFile = new File(mPhotoPath);
                    param.put("FILE_NAME", 		mPhotoName);
                    param.put("FILE_INFO", 		ComUtil.fileToString(bizFile));
                }
                // 요청전문 전송

                mComTran.msgTrSend(trCode, param);
            }


            // A separate check rather than an else-if; it can only match the code SALT_MEMB_009,
            // which none of the branches above take. Only the current and new passwords are sent;
            // the confirmation field was compared in executeJoinProcess.
            if("SALT_MEMB_009".equals(trCode))
            {
                String 		userId 		= mTv_UserId.getText().toString();
                String 		currentPwd 	= mEtPwdNo1.getText().toString();
                String 		newPwd1 	= mEtPwdNo2.getText().toString();
                String 		newPwd2 	= mEtPwdNo3.getText().toString();

                HashMap<String, Object> param = new HashMap<String, Object>();
                // Spaces are removed from the user ID before it is sent.
                param.put("USER_ID", mTv_UserId.getText().toString().replace(" ", "").trim());
                param.put("CURR_PW", mEtPwdNo1.getText().toString());
                param.put("NEW_PW", mEtPwdNo2.getText().toString());
                mComTran.msgTrSend(trCode, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Override
    public void msgTrRecv(String trCode, Object obj) {
        // Reply chain: SALT_MEMB_014 triggers SALT_LOGI_001; that reply either opens the terms
        // screen or stores the session and then either sends LOGIN or shows the completion dialog;
        // the LOGIN reply stores its session and shows the same dialog. Exceptions are printed and
        // end the chain.
        try {
            // A successful update is followed by a fresh login so the stored session reflects the
            // new details.
            if("SALT_MEMB_014".equals(trCode)) {
                msgTrSend("SALT_LOGI_001");
            }
            else if("SALT_MEMB_001".equals(trCode)) {
                // Confirms an ID as usable and marks the duplicate check done.
                mIsCheckDup = true;
                BizDlgAlert.Alert(this, "사용할 수 있는 ID 입니다.");
            }
            else if("SALT_MEMB_009".equals(trCode)) {
                mIsChangePwd = true;
                // The stored password is replaced with the new one, as it was sent, before
                // executeJoinProcess runs again. The re-login and the change-password dialog then
                // use it.
                mMemoryPreference.setPwd(mEtPwdNo2.getText().toString());
                executeJoinProcess();
            }
            else if ("SALT_LOGI_001".equals(trCode)) // 로그인
            {
                // Login replies are expected as a JSONObject; any other type throws in the cast
                // and is caught below.
                JSONObject paserObj =(JSONObject)obj;
                // Only an explicit "N" opens the terms screen; a missing SALT_YN is treated as
                // agreed and the session is stored.
                if(paserObj.has("SALT_YN") && "N".equals(paserObj.getString("SALT_YN"))) {
                    Intent intent = new Intent(this, JoinSBIZUser_11111_R2.class);
                    intent.putExtra("SALT_YN", "N");
                    // onActivityResult retries SALT_LOGI_001 with SALT_YN "Y" once the terms
                    // screen returns "Y".
                    startActivityForResult(intent, REQUESTCODE_SALT_TERMS);
                }
                else {
                    mMemoryPreference.setSaltUserSession(paserObj);
                    // The second LOGIN step runs only for an explicit "Y"; any other or missing
                    // SBIZ_YN finishes right after the first session is stored.
                    if(paserObj.has("SBIZ_YN") && "Y".equals(paserObj.getString("SBIZ_YN"))) {
                        msgTrSend("LOGIN");
                    }
                    else {
                        returnCallerActivity();
                    }
                }
            }
            else if ("LOGIN".equals(trCode)) {
                // Stores the second session before the completion dialog, so it is in place when
                // the screen closes.
                JSONObject paserObj =(JSONObject)obj;
                mMemoryPreference.setSBizUserSession(paserObj);
                returnCallerActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void executeJoinProcess() throws JSONException {
        // Checks run in a fixed order and the first failure shows its alert and returns, so only
        // one message appears per tap and nothing is sent. The new-password checks run only while
        // the password panel is visible and no password change has succeeded yet.
        String compNo 	= mTv_CompNo.getText().toString().replaceAll("[^0-9]", "");
        String compIdx 	= mTv_CompIdx.getText().toString().replaceAll("[^0-9A-Z]", "");
        String userId =mTv_UserId.getText().toString();
        String userId_2 = mTv_UserId.getText().toString();
        String userPwd 	= mEtPwdNo1.getText().toString();
        String userPwd1 	= mEtPwdNo2.getText().toString();
        String userPwd2 	= mEtPwdNo3.getText().toString();
        // The three shop-phone fields joined, such as "02" + "123" + "4567" = "021234567"; at
        // least 9 characters are required further down.
        String tel =mEt_PhoneNo1.getText().toString()+mEt_PhoneNo2.getText().toString()+mEt_PhoneNo3.getText().toString();

        if(mLl_ChangePwd.getVisibility() == View.VISIBLE && !mIsChangePwd) {
            if (userId_2.length() == 0) {
                BizDlgAlert.Alert(this, "알림","아이디를 입력해 주십시오.");
                return;
            } else if (userPwd.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "기존비밀번호를 입력해 주십시오.");
                return;
            } else if (userPwd1.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호를 입력해 주십시오.");
                return;
            }
            else if(userPwd1.length() < 7) {
                BizDlgAlert.Alert(this, "알림","신규비밀번호는 7자리 이상입니다.");
                return;
            }
            else if (Convert.getNumber(userPwd1).length() == 0 || Convert.getCharacter(userPwd1).length() == 0) {
                BizDlgAlert.Alert(this, "알림","신규비밀번호는 문자와 숫자를 포함해야 합니다.");
                return;
            }
            else if (!isValidPassword1(userPwd1)) {
                BizDlgAlert.Alert(this, "알림","신규비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");
                return;
            }
            else if (!isValidPassword2(userPwd1)) {
                BizDlgAlert.Alert(this, "알림","신규비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            else if (!isValidPassword3(userPwd1)) {
                BizDlgAlert.Alert(this, "알림","신규비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            else if (!isValidPassword4(userPwd1)) {
                BizDlgAlert.Alert(this, "알림","신규비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            else if (!isValidPassword5(userPwd1, userId)) {
                BizDlgAlert.Alert(this, "알림","신규비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            }
            else if (userPwd2.length() == 0) {
                BizDlgAlert.Alert(this, "알림","비밀번호확인을 입력해 주십시오.");
                return;
            } else if (!userPwd2.equals(userPwd1)) {
                BizDlgAlert.Alert(this, "알림","신규비밀번호와 비밀번호확인이 일치 하지 않습니다.");
                return;
            }
        }

        // Zip code and first address line are both required; the second line may be empty.
        if(mTvZipCd.getText().toString().length()==0 || mTvAddress1.getText().toString().length()==0){
            BizDlgAlert.Alert(this,"알림","가맹점주소를 입력해 주십시오.");
            return;
        }else if(tel.trim().length()<9){
            BizDlgAlert.Alert(this, "알림","가맹점 전화번호를 입력해 주십시오.");
            return;
        } else {
            String idnm = mMemoryPreference.getIdDesc();
            String tel1 = Convert.getNumber(mMemoryPreference.getPhoneNo());
            String compcd = mMemoryPreference.getIDZipc();
            String compaddr1 = mMemoryPreference.getIDAddr1();
            String compaddr2 = mMemoryPreference.getIDAddr2();

            String returnTxt = "N";

            // For example, editing only the second address line sets returnTxt to "Y", so the
            // update is refused until an image is attached.
            if(!idnm.equals(mEt_CompNm.getText().toString().trim())) {
                returnTxt="Y";
            }
            if(!compaddr1.equals(mTvAddress1.getText().toString())) {
                returnTxt="Y";
            }
            if(!compaddr2.equals(mEtAddress2.getText().toString())) {
                returnTxt="Y";
            }

            // An unchanged shop name and address can be submitted without an image.
            if(returnTxt.equals("Y")&&!mIsAttachBizLicense){
                BizDlgAlert.Alert(this, "알림","매장 정보 변경시에는 사업자 등록증을 첨부해야 합니다.");
                return;
            }

            // All checks passed: send the update; the reply drives the re-login chain in
            // msgTrRecv.
            msgTrSend("SALT_MEMB_014");
        }
    }

    private void returnCallerActivity() {
        // Shown as the last step of the reply chain; its confirm button dismisses it and finishes
        // the activity.
        BizDialogComm ad = new BizDialogComm(this);

        ad.setTitle("알림")
                .setMessage("정보 수정이 완료되었습니다")
                .setNeutralText(getString(R.string.confirm))
                .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dlg) {
                        dlg.dismiss();
                        finish();
                    }
                }).show();
    }

    @Override
    public void msgTrError(String trCode, Object obj) throws Exception {
    }

    @Override
    public void msgTrNotFound(String trCode, Object obj) {
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject paserObj) {
        // Results other than RESULT_OK are ignored; any exception is printed.
        try {
            if (resultCode != RESULT_OK) return;
            switch (requestCode) {

                case BizConst.reqCd.Comm.REQCD_SEARCH_ADDR: // 주소 검색
                    // The address search result supplies type, postcd and address1; the second
                    // address line is left for the user.
                    mAddressType = ComUtil.getJsonStrValue(paserObj, "type");
                    mTvZipCd.setText(ComUtil.getJsonStrValue(paserObj, "postcd"));
                    mTvAddress1.setText(ComUtil.getJsonStrValue(paserObj, "address1"));
                    break;
                //사용자 정보 변경 (휴대폰 번호 변경)
                case BizConst.reqCd.Comm.REQCD_CHANGE_HPNO:
                    // The phone-change dialog updates the stored number, and the view is refreshed
                    // from it.
                    String heePhoneNum=mMemoryPreference.getHpNo();
                    mTv_HpNo.setText(heePhoneNum);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // super runs first, then any cancelled result is dropped before the intent is read.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        try {
            switch (requestCode) {
                case REQUESTCODE_SALT_TERMS:
                    // Retries the login only when the terms screen explicitly returns SALT_YN "Y".
                    if(data.hasExtra("SALT_YN") && "Y".equals(data.getStringExtra("SALT_YN"))) {
                        mIsSaltUser = true;
                        msgTrSend("SALT_LOGI_001");
                    }
                    break;
                case BizConst.reqCd.Link.REQCD_FILE_ALBUM: // 갤러리에서 선택
                    try{
                        Uri selectImage = data.getData();

                        if (selectImage.toString().startsWith("file")) {
                            mPhotoPath = data.getData().toString().substring(7);
                            mPhotoPath = URLDecoder.decode(mPhotoPath);

                            // jpg/jpeg 파일만 허용
                            if((mPhotoPath.toUpperCase()).indexOf(".JPG") == -1 && (mPhotoPath.toUpperCase()).indexOf(".JPEG") == -1) {
                                BizDlgAlert.Alert(Link_0801_tab0_userInfo_modify.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                mPhotoPath = "";
                                mPhotoName = "";
                                return;
                            }
                        } else {
                            // For a content URI the DATA column of the first row gives the file
                            // path; with no cursor the URI's own path is used.
                            Cursor c = getContentResolver().query(selectImage,null,null,null,null);
                            if (c == null) {
                                mPhotoPath = data.getData().getPath();
                            } else {
                                c.moveToFirst();
                                mPhotoPath = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                c.close();
                            }

                            // jpg/jpeg 파일만 허용
                            if((mPhotoPath.toUpperCase()).indexOf(".JPG") == -1 && (mPhotoPath.toUpperCase()).indexOf(".JPEG") == -1) {
                                BizDlgAlert.Alert(Link_0801_tab0_userInfo_modify.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                mPhotoPath = "";
                                mPhotoName = "";
                                return;
                            }

                            // The upload name is the text after the last slash, so
                            // "/DCIM/scan.jpg" gives "scan.jpg".
                            mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/")+1);
                        }

                        //사진이 뒤집혀 있을 경우
                        rotateByExif();

                        // The flag is set only after the rotation has finished; if reading or
                        // rewriting the image throws, the catch leaves it unchanged.
                        mIsAttachBizLicense = true;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BizConst.reqCd.Link.REQCD_FILE_CAMERA: // 카메라
                    try{
                        // Camera shots are turned by their EXIF orientation, as gallery picks are.
                        rotateByExif();

                        // Marked as attached only if the EXIF read and rotation finish without
                        // throwing.
                        mIsAttachBizLicense = true;
                    }catch (Exception e) {
                        e.printStackTrace();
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
     * Rewrites the file at mPhotoPath with the rotated bitmap as JPEG, so later reads of that
     * path, including the upload, get the turned image.
     */
    private void rotateImage(int angle) {
        ComUtil.getBitmapFromFile(mPhotoPath);
        ComUtil.saveBitmaptoJpeg(ComUtil.getBitmapRotated(mPhotoPath, angle), mPhotoPath);
    }

    /** Turns the file at mPhotoPath by its EXIF orientation: 90, 180 or 270; others stay. */
    private void rotateByExif() throws IOException {
        ExifInterface exif = new ExifInterface(mPhotoPath);
        // A file with no orientation tag reads as ORIENTATION_UNDEFINED and is left as it is.
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateImage(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateImage(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateImage(270);
                break;
        }
    }

    /** 비밀번호 유효성검증1 3자이상반복문자/숫자 */
    private boolean isValidPassword1(final String str) {
        // Fails when any 3-character window occurs again anywhere in the string, even overlapping:
        // "abcXabc" fails on "abc", and "aaaa" fails because "aaa" starts at index 0 and at index
        // 1. Strings shorter than 3 characters always pass.
        boolean result = true;
        String substr = "";
        int strLength = str.length();

        for (int i = 0; i < strLength - 2; i++) {
            substr = str.substring(i, i + 3);
            // Differing first and last positions mean the window occurs at least twice.
            if (str.lastIndexOf(substr) != str.indexOf(substr)) {
                result = false;
            }
        }

        return result;
    }
    /** 비밀번호 유효성검증2 3자이상연속동일문자/숫자 */
    private boolean isValidPassword2(final String str) {
        // Fails when any character appears three times in a row: "xaaay" fails on "aaa", while
        // "aaxaa" passes.
        boolean result = true;
        int strLength = str.length();

        for (int i = 0; i < strLength; i++) {
            String str2 = str.substring(i, i+1);
            // Each character is tripled and searched for in the whole string.
            if (str.indexOf(str2+str2+str2) >= 0) {
                result = false;
            }
        }
        return result;
    }
    /** 비밀번호 유효성검증3 3자이상연속 문자/숫자(오름,내림) */
    private boolean isValidPassword3(final String str) {
        // Fails when any 3-character window appears in the ascending or descending runs below, so
        // "345", "543", "abc" and "CBA" all fail.
        boolean result = true;
        int strLength = str.length();
        String substr = "";
        // Digits run up to 9 and back down, covering windows such as "789" and "987" but not
        // "890", "901" or "210".
        String normalNumber = "012345678987654321";
        String normalString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZYXWVUTSRQPONMLKJIHGFEDCBAzyxwvutsrqponmlkjihgfedcba";

        for (int i = 0; i < strLength - 2; i++) {
            substr = str.substring(i, i + 3);
            if (normalNumber.indexOf(substr) >= 0 || normalString.indexOf(substr) >= 0) {
                result = false;
            }
        }
        return result;
    }
    /** 비밀번호 유효성검증4 3자이상연속 키보드배열상 문자/숫자(오름,내림) */
    private boolean isValidPassword4(final String str) {
        // Fails when any 3-character window follows a keyboard row or a column zig-zag in either
        // direction, such as "qwe", "EWQ" or "wsx".
        boolean result = true;
        int strLength = str.length();
        String substr = "";
        // Keyboard rows in both directions and cases, each ended by a line break, so "qwe" or "ewq"
        // match but windows across row ends such as "pas" or "lzx" do not.
        String qwerty = "qwertyuiop\nasdfghjkl\nzxcvbnm\nQWERTYUIOP\nASDFGHJKL\nZXCVBNM\nMNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\nmnbvcxz\nlkjhgfdsa\npoiuytrewq";
        // Column pattern read down each keyboard column in turn, in both cases and both
        // directions, so "qaz" and "zaq" fail.
        String qazwsx = "qazwsxedcrfvtgbyhnujmQAZWSXEDCRFVTGBYHNUJMJUNHYBGTVFRCDEXSWZAQmjunhybgtvfrcdexswzaq";
        for (int i = 0; i < strLength - 2; i++) {
            substr = str.substring(i, i + 3);
            if (qwerty.indexOf(substr) >= 0 || qazwsx.indexOf(substr) >= 0) {
                result = false;
            }
        }

        return result;
    }
    /** 비밀번호 유효성검증5 3자이상 아이디에 포함된 문자,숫자 */
    private boolean isValidPassword5(final String str, String userid) {
        // Fails when any 3-character window of the password appears in the user ID,
        // case-sensitively: with ID "shop99", "sho1234" fails on "sho" but "SHO1234" passes.
        boolean result = true;
        String substr = "";
        int strLength = str.length();
        for (int i = 0; i < strLength - 2; i++) {
            substr = str.substring(i, i + 3);

            if (userid.indexOf(substr) >= 0 || userid.indexOf(substr) >= 0){
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns the stored registration ID only when it was stored under the current versionCode;
     * otherwise it logs why and returns "".
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An absent key reads as "", so a missing ID and a stored empty ID both return "".
        if (registrationId.isEmpty()) {
            Log.d("APPLOG", "Registration not found.");
            return "";
        }
        // A registration ID stored for another app version is not used.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // The stored version defaults to Integer.MIN_VALUE, so a missing version never matches: an
        // ID stored under version 12 is dropped once the app reports 13.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d("APPLOG", "App version changed.");
            return "";
        }
        return registrationId;
    }


    /**
     * Reads this package's versionCode, the number compared in getRegistrationId.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so the checked exception
            // is turned into an unchecked one.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGcmPreferences(Context context) {
        // The preferences file is named by the simple name of MainActivity_renew, in private mode,
        // so the registration ID is read from the same store as any other code using that name.
        return getSharedPreferences(MainActivity_renew.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
