/*
 * Shows the signed-in user's account, mobile number and shop details, and lets the user change the
 * shop name, address and phone number and attach a business licence image. setUserInfo fills the
 * views from mMemoryPreference. onClick opens the password, mobile-number and address dialogs and
 * starts the gallery or camera pick. The confirm button runs executeJoinProcess, which validates
 * the input and sends SALT_MEMB_014 through mComTran. msgTrRecv then chains SALT_LOGI_001, and
 * LOGIN where the reply calls for it, to refresh the stored sessions before returnCallerActivity
 * closes the screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is both the click handler for its own views and the BizInterface callback target for
 * mComTran, so every outgoing request and every reply passes through msgTrSend and msgTrRecv on
 * this instance.
 */
public class Link_0801_tab0_userInfo_12000 extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Key under which the version code is stored next to the registration ID; getRegistrationId
     * returns the ID only when this matches the current version code.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Key of the stored registration ID that getRegistrationId reads and sends as PHONE_TOKEN in
     * SALT_LOGI_001.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    private final String IMAGE_FILENAME = "user_business_license.jpg";

    /**
     * Sends the transactions built in msgTrSend; replies come back through msgTrRecv, msgTrError
     * and msgTrNotFound because this activity is passed to the ComTran constructor.
     */
    private ComTran mComTran;

    //계정정보
    private TextView mTv_UserId;
    private TextView mTvPwd;
    private LinearLayout mLl_Pwd;
    private Button mBtnChangePwd;
    private LinearLayout mLl_ChangePwd;
    private EditText mEtPwdNo1;
    private EditText mEtPwdNo2;
    private EditText mEtPwdNo3;

    //사용자정보
    private TextView mEt_UserNm;
    private TextView mTv_HpNo;
    private Button mBtnChangeHP;

    //가맹점정보
    private TextView mTv_CompNo;
    private TextView mTv_CompIdx;
    private EditText  mEt_CompNm;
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

    /**
     * Fixed list of six mobile prefixes that setHpSpinner binds to the spinner.
     */
    private ArrayList<String> mHpArraylist;
    private String mCompIdx = "";
    /**
     * Set to true only when a SALT_MEMB_001 reply arrives in msgTrRecv.
     */
    private boolean mIsCheckDup = false;
    /**
     * Set to "U" just before SALT_MEMB_014 is built and sent as SHOP_GBN.
     */
    private String mShopGbn = "";
    private String mBizInfo = "";
    /**
     * Address type string taken from the address search result in onDialogResult; it starts as
     * "2".
     */
    private String mAddressType = "2";
    /**
     * Becomes true after a SALT_MEMB_009 reply, so the second executeJoinProcess call skips the
     * password checks that already passed.
     */
    private boolean mIsChangePwd = false;
    private String mCertData;

    /**
     * Set once the terms screen returns SALT_YN "Y"; it makes the next SALT_LOGI_001 request send
     * SALT_YN "Y" instead of an empty value.
     */
    private boolean mIsSaltUser = false;

    private int mImageCount = 0;
    /**
     * Target file handed to the camera through EXTRA_OUTPUT; it points at mPhotoPath.
     */
    private File mExtraImageFile = null;
    /**
     * File name sent as FILE_NAME with the licence image. Taken from the end of the path for
     * gallery content URIs, or the timestamp name for camera shots.
     */
    private String mPhotoName = "";
    /**
     * Path of the licence image on disk. rotateByExif reads and overwrites it, and msgTrSend reads
     * it again for FILE_INFO.
     */
    private String mPhotoPath = "";

    private final int REQCD_SEARCH_ADDRESS = 0;
    /**
     * Request code for the terms screen opened when SALT_LOGI_001 answers SALT_YN "N"; handled in
     * onActivityResult.
     */
    private final int REQCD_SALT_TERMS = 4;

    /**
     * True only after a gallery or camera image has been accepted in onActivityResult.
     * executeJoinProcess needs it when the shop info changed, and msgTrSend adds the file only
     * when it is set.
     */
    private boolean mIsAttachBizLicense;
    /**
     * Reset to "N" by setUserInfo and set to "Y" when the user confirms in
     * showAlertAskModifyBizInfo.
     */
    private String mModifyShopInfo;

    private String mMembId;

    /**
     * mMemoryPreference must be assigned before setUserInfo runs, because every value it shows is
     * read from that object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_0801_tab1_userinfo_12000);

        mComTran = new ComTran(this);
        mMemoryPreference = MemoryPreferenceDelegator.getInstance();

        mTv_UserId = (TextView) findViewById(R.id.tv_UserId);
        mTvPwd = (TextView) findViewById(R.id.tv_Pwd);
        mLl_Pwd = (LinearLayout) findViewById(R.id.ll_Pwd);
        mBtnChangePwd = (Button) findViewById(R.id.btn_ChangePwd);
        mLl_ChangePwd = (LinearLayout) findViewById(R.id.ll_ChangePwd);
        mEtPwdNo1 = (EditText) findViewById(R.id.et_Pwd1);
        mEtPwdNo2 = (EditText) findViewById(R.id.et_Pwd2);
        mEtPwdNo3 = (EditText) findViewById(R.id.et_Pwd3);
        mEt_UserNm = (TextView) findViewById(R.id.et_UserNm);
        mTv_HpNo = (TextView) findViewById(R.id.tv_HpNo);
        mBtnChangeHP = (Button) findViewById(R.id.btn_ChangeHP);
        mTv_CompNo = (TextView) findViewById(R.id.tv_CompNo);
        mTv_CompIdx = (TextView) findViewById(R.id.tv_CompIdx);
        mEt_CompNm = (EditText) findViewById(R.id.et_CompNm);
        mBtnSearchAddress = (Button) findViewById(R.id.btnSearchAddress);
        mTvZipCd = (TextView) findViewById(R.id.tvZipCd);
        mTvAddress1 = (TextView) findViewById(R.id.tvAddress1);
        mEtAddress2 = (EditText) findViewById(R.id.etAddress2);
        mEt_PhoneNo1 = (EditText) findViewById(R.id.et_PhoneNo1);
        mEt_PhoneNo2 = (EditText) findViewById(R.id.et_PhoneNo2);
        mEt_PhoneNo3 = (EditText) findViewById(R.id.et_PhoneNo3);
        mTv_BizLicense = (TextView) findViewById(R.id.tv_bizLicense);
        mBtnAttachBiz = (Button) findViewById(R.id.btn_AttachBiz);
        mBtnConfirm = (Button) findViewById(R.id.btn_Confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_Cancel);
        // The password-change panel starts hidden. executeJoinProcess runs its password rules only
        // while this panel is visible.
        mLl_ChangePwd.setVisibility(View.GONE);

        setUserInfo();

        // Moves focus to the middle part of the shop phone number when the first part is complete.
        // Three digits such as 031 count as complete, and so does exactly "02", which is two
        // digits long.
        mEt_PhoneNo1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String phoneNo = s.toString();
                if (s.length() == 3 || phoneNo.equals("02")) {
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

        mEt_PhoneNo2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Four digits in the middle part moves focus to the last part, matching the
                // longest middle part that setUserInfo produces.
                if (s.length() == 4) {
                    mEt_PhoneNo3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A file flag of exactly "Y" shows the licence as registered. Any other value, null
        // included, shows it as unregistered in red.
        String fileYn = mMemoryPreference.getFileYn();
        mTv_BizLicense.setText("Y".equals(fileYn) ? "등록" : "미등록");
        if (!"Y".equals(fileYn)) {
            mTv_BizLicense.setTextColor(Color.parseColor("#ce3126"));
        }

        // The zip code and first address line are clickable as well as the search button, so
        // tapping either text opens the same address dialog in onClick.
        mBtnChangePwd.setOnClickListener(this);
        mBtnChangeHP.setOnClickListener(this);
        mTvZipCd.setOnClickListener(this);
        mTvAddress1.setOnClickListener(this);
        mBtnSearchAddress.setOnClickListener(this);
        mBtnAttachBiz.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        setUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the cached user and shop values from mMemoryPreference into the views and resets the
     * modify flags. An exception is only printed, so views set before the failing read keep their
     * new values and later ones keep their old text.
     */
    private void setUserInfo() {
        try {

            // 아이디
            String userId = mMemoryPreference.getUserId_2();

            // 비밀번호 마스킹
            String pass = StringUtils.repeat("•", mMemoryPreference.getPwd().length());

            // 사용자이름
            String userName = mMemoryPreference.getUserNm();

            // HP No
            String hpNo = mMemoryPreference.getHpNo();

            // 사업자번호
            String compNo = Convert.formatCorpNo(mMemoryPreference.getCompNo());

            // 가맹점유형
            String compIdx = "[" + mMemoryPreference.getCompIdx() + "]";

            // 가맹점명
            String shopName = mMemoryPreference.getIdDesc();

            // 전화번호
            String shopPhoneNo = Convert.getNumber(mMemoryPreference.getPhoneNo());

            // 우편번호
            String zipCd = mMemoryPreference.getIDZipc();

            // 주소 1
            String address1 = mMemoryPreference.getIDAddr1();

            // 주소 2
            String address2 = mMemoryPreference.getIDAddr2();

            // 사업증등록증 이메일
            String fileEmail = mMemoryPreference.getIDEmail();

            // Every fill starts from unmodified with no licence attached. Calling this again drops
            // an image that was picked earlier.
            mModifyShopInfo = "N";
            mIsAttachBizLicense = false;

            setHpSpinner();

            mTv_UserId.setText(userId);
            mTvPwd.setText(pass);
            mEt_UserNm.setText(userName);
            mTv_HpNo.setText(hpNo);
            mTv_CompNo.setText(compNo);
            mTv_CompIdx.setText(compIdx);
            mEt_CompNm.setText(shopName);
            mEt_UserNm.setText(userName);
            // A null stored zip code would throw here and skip the address and phone fields,
            // because trim is called on it directly.
            String zipCdNum = zipCd.trim().replace("-", "");
            // The length test uses the dash-free value. Six digits such as 123456 or 123-456 become
            // 123-456. Any other value is shown trimmed with dashes removed.
            zipCd = zipCdNum.length() == 6 ? zipCdNum.subSequence(0, 3) + "-" + zipCdNum.subSequence(3, 6) : zipCdNum;
            mTvZipCd.setText(zipCd);
            mTvAddress1.setText(address1);
            mEtAddress2.setText(address2);

            // Splits the stored shop number by length. Nine digits such as 021234567 become
            // 02/123/4567. Ten digits starting with 02 such as 0212345678 become 02/1234/5678, and
            // other ten-digit numbers such as 0311234567 become 031/123/4567. Eleven digits such
            // as 01012345678 become 010/1234/5678. Any other length leaves all three fields
            // untouched.
            if (shopPhoneNo.length() > 0) {
                switch (shopPhoneNo.length()) {
                    case 9: {
                        mEt_PhoneNo1.setText(shopPhoneNo.substring(0, 2));
                        mEt_PhoneNo2.setText(shopPhoneNo.subSequence(2, 5));
                        mEt_PhoneNo3.setText(shopPhoneNo.subSequence(5, 9));
                        break;
                    }
                    case 10: {
                        if (shopPhoneNo.substring(0, 2).equals("02")) {
                            mEt_PhoneNo1.setText(shopPhoneNo.substring(0, 2));
                            mEt_PhoneNo2.setText(shopPhoneNo.subSequence(2, 6));
                            mEt_PhoneNo3.setText(shopPhoneNo.subSequence(6, 10));
                        } else {
                            mEt_PhoneNo1.setText(shopPhoneNo.substring(0, 3));
                            mEt_PhoneNo2.setText(shopPhoneNo.subSequence(3, 6));
                            mEt_PhoneNo3.setText(shopPhoneNo.subSequence(6, 10));
                        }
                        break;
                    }
                    case 11: {
                        mEt_PhoneNo1.setText(shopPhoneNo.substring(0, 3));
                        mEt_PhoneNo2.setText(shopPhoneNo.subSequence(3, 7));
                        mEt_PhoneNo3.setText(shopPhoneNo.subSequence(7, 11));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the screen's buttons. Each branch opens a dialog or an activity, and only
     * btn_Confirm starts the save chain through executeJoinProcess. The map is built fresh on
     * every click and handed to whichever dialog needs it.
     */
    @Override
    public void onClick(View v) {
        try {
            final HashMap<String, String> mHashMap = new HashMap<String, String>();

            switch (v.getId()) {
                //비밀번호 변경
                case R.id.btn_ChangePwd: {
                    // The password dialog receives the user ID and the current password from the
                    // memory preference. The dialog itself handles the change; this screen does
                    // not send SALT_MEMB_009 here.
                    String userId = MemoryPreferenceDelegator.getInstance().getUserId_2();
                    String currPw = mMemoryPreference.getPwd();

                    mHashMap.put("USER_ID", userId);
                    mHashMap.put("CURR_PW", currPw);
                    new MainChangePW(this, mHashMap).show();
                    break;
                }
                //휴대전화번호 변경
                case R.id.btn_ChangeHP: {
                    // The name is taken from the view rather than from the preference, so it is
                    // whatever setUserInfo put there.
                    String userNm = mEt_UserNm.getText().toString();

                    mHashMap.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                    mHashMap.put("USER_NAME", userNm);
                    new MainChangeHPNO_Dlg(this, mHashMap).show();
                    break;
                }
                // All three address views open the same search dialog. Its result arrives in
                // onDialogResult under REQCD_SEARCH_ADDR, not in onActivityResult.
                case R.id.tvAddress1:
                case R.id.tvZipCd:
                case R.id.btnSearchAddress: {
                    new AddressSearch_Dlg(this).show();
                    break;
                }
                //사업자등록증 첨부
                case R.id.btn_AttachBiz: {
                    // Item positions 0 and 1 of this array select the gallery and camera branches
                    // below, so the order here must match the switch cases.
                    CharSequence[] items = {"갤러리에서 선택", "카메라"};
                    AlertDialog.Builder builerItems = new AlertDialog.Builder(this);
                    builerItems.setTitle("이미지 첨부");

                    builerItems.setItems(items,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int itemPosition) {
                                    switch (itemPosition) {
                                        //갤러리에서 선택
                                        case 0: {
                                            try {
                                                Intent intent_gallery = new Intent(Intent.ACTION_PICK);
                                                intent_gallery.setType("vnd.android.cursor.dir/image");
                                                startActivityForResult(intent_gallery, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                        //카메라를 이용해서 대표 이미지 설정하는 부분
                                        case 1: {
                                            try {
                                                // A camera capture needs external storage. Without
                                                // it an alert is shown and no camera intent is
                                                // started.
                                                if (!SdCard.exist()) {
                                                    BizDlgAlert.Alert(Link_0801_tab0_userInfo_12000.this, "SD카드 장착유무를 확인해주세요");
                                                    return;
                                                }

                                                // The capture is saved under DCIM/Camera with a name
                                                // made of the current time as fourteen digits plus
                                                // .jpg. mPhotoPath is set here, before launching,
                                                // because the camera result carries no path and the
                                                // REQCD_FILE_CAMERA branch uses this stored value.
                                                String folder = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                                Date currentTime = Calendar.getInstance().getTime();
                                                mPhotoName = formatter.format(currentTime) + ".jpg";

                                                mPhotoPath = folder + mPhotoName;
                                                Uri uri_folder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                                // Counts the rows in the external image store,
                                                // sorted by datetaken, and keeps the count in
                                                // mImageCount. The cursor is closed at once.
                                                Cursor folderCursor = getContentResolver().query(uri_folder, null, null, null, "datetaken");
                                                if (folderCursor != null) {
                                                    mImageCount = folderCursor.getCount();
                                                    folderCursor.close();
                                                }
                                                mExtraImageFile = new File(mPhotoPath);
                                                Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent_camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                                // Passes a file URI as the output target, so the
                                                // camera writes the JPEG straight to mPhotoPath.
                                                intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
                                                startActivityForResult(intent_camera, BizConst.reqCd.Link.REQCD_FILE_CAMERA);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                    }
                                }
                            });
                    AlertDialog dialog = builerItems.create();
                    dialog.show();
                    break;
                }
                //확인
                case R.id.btn_Confirm: {
                    // Validation and sending both happen in executeJoinProcess. Its JSONException,
                    // like every exception in this method, ends in the outer catch that only
                    // prints the stack trace.
                    executeJoinProcess();

                    break;
                }
                case R.id.btn_Cancel:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to edit the shop info. On confirm it marks mModifyShopInfo as "Y", makes the
     * shop name and second address line editable by touch, and either opens the address search or
     * focuses the tapped view. The cancel button does nothing.
     */
    private void showAlertAskModifyBizInfo(final View v) {
        new AlertDialog.Builder(this).setTitle("알림").setMessage("가맹점 정보를 수정 하시겠습니까?").setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mModifyShopInfo = "Y";
                mEt_CompNm.setFocusableInTouchMode(true);
                mEtAddress2.setFocusableInTouchMode(true);

                // The three address ids and btn_ChangePwd open the address search. Any other view
                // reaches the default branch, which casts it to EditText, so callers must pass an
                // EditText there or the cast throws.
                switch (v.getId()) {
                    case R.id.btnSearchAddress:
                    case R.id.btn_ChangePwd:
                    case R.id.tvAddress1:
                    case R.id.tvZipCd: {
                        new AddressSearch_Dlg(Link_0801_tab0_userInfo_12000.this).show();
                        break;
                    }
                    default: {
                        ((EditText) v).requestFocus();
                        // Forces the soft keyboard open so the focused field can be typed into
                        // right away.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        break;
                    }
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create().show();
    }

    /**
     * Builds the mobile-prefix spinner from mHpArraylist, showing each prefix with the
     * link_0201_spinner_item layout. The selection listener has empty bodies, so picking an item
     * changes no field.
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
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.link_0201_spinner_item, mHpArraylist);
            Spinner mSPin = (Spinner) findViewById(R.id.spinner1);
            mSPin.setAdapter(adapter);
            mSPin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                                                }

                                                public void onNothingSelected(AdapterView parent) {
                                                }
                                            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the request map for one transaction code and hands it to mComTran. It returns true
     * unless building or sending throws, in which case it returns false after printing the trace.
     * Unknown codes send nothing and still return true.
     */
    @Override
    public Boolean msgTrSend(String trCode) {
        try {
            // SALT_LOGI_001 logs in again with the ID shown on screen and the password held in the
            // memory preference. Because SALT_MEMB_009 replies store the new password first, a
            // changed password is the one used here.
            if ("SALT_LOGI_001".equals(trCode)) {
                String userId = mTv_UserId.getText().toString();
                String passwd = mMemoryPreference.getPwd();

                HashMap<String, Object> reqData = new HashMap<>();

                reqData.put("USER_ID", userId);
                reqData.put("PASSWD", passwd);
                reqData.put("POS_PROGRAM", "9001");
                // mIsSaltUser is set only after the terms screen returns "Y". The first attempt
                // sends an empty SALT_YN, and the retry from onActivityResult sends "Y".
                if (mIsSaltUser) {
                    reqData.put("SALT_YN", "Y");
                } else {
                    reqData.put("SALT_YN", "");
                }

                reqData.put("PHONE_OS", "A");
                // PHONE_TOKEN is empty when no registration ID is stored or the stored one belongs
                // to another version code.
                reqData.put("PHONE_TOKEN", getRegistrationId(getApplicationContext()));

                // Both login requests report versionName, while getRegistrationId compares
                // versionCode. The two values come from the same PackageInfo but are different
                // fields.
                PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
                reqData.put("APP_VERSION", i.versionName);

                mComTran.msgTrSend(trCode, reqData);
            } else if ("LOGIN".equals(trCode)) {
                String userId = mTv_UserId.getText().toString();
                String passwd = mMemoryPreference.getPwd();

                HashMap<String, Object> reqData = new HashMap<>();

                reqData.put("user_id", userId);
                reqData.put("passwd", passwd);

                PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
                reqData.put("APP_VERSION", i.versionName);

                mComTran.msgTrSend(trCode, reqData);
            } else if ("SALT_MEMB_014".equals(trCode)) {
                String userId = mTv_UserId.getText().toString();
                String userNm = mEt_UserNm.getText().toString();
                String hpNo = Convert.formatTelNum(mTv_HpNo.getText().toString());
                // The business number keeps only digits, so "123-45-67890" is sent as 1234567890.
                String compNo = mTv_CompNo.getText().toString().replaceAll("[^0-9]", "");
                // The shop type keeps only digits and capital letters, which strips the brackets
                // setUserInfo added. "[A01]" is sent as A01.
                String compIdx = mTv_CompIdx.getText().toString().replaceAll("[^0-9A-Z]", "");
                String compNm = mEt_CompNm.getText().toString();
                String shopPh1 = mEt_PhoneNo1.getText().toString();
                String shopPh2 = mEt_PhoneNo2.getText().toString();
                String shopPh3 = mEt_PhoneNo3.getText().toString();
                // The three phone parts are joined before formatting, so "031", "123" and "4567"
                // are passed on as 0311234567.
                String shopPhoneNo = Convert.formatTelNum(shopPh1 + shopPh2 + shopPh3);

                String compAddr1 = mTvAddress1.getText().toString();
                String compAddr2 = mEtAddress2.getText().toString();
                String zipCode = mTvZipCd.getText().toString().trim();


                zipCode = Convert.getNumber(zipCode);

                mShopGbn = "U";
                HashMap<String, Object> reqData = new HashMap<>();

                reqData.put("USER_ID", userId);
                reqData.put("COMPNO", compNo);
                reqData.put("COMPIDX", compIdx);
                reqData.put("USER_NAME", userNm);
                reqData.put("PHONE_NO", hpNo);
                reqData.put("SHOP_NAME", compNm);
                reqData.put("SHOP_PHONE_NO", shopPhoneNo);
                reqData.put("ADD_FLAG", "2");
                reqData.put("ZIP_CODE", zipCode);
                reqData.put("ADDRESS_1", mTvAddress1.getText().toString());
                reqData.put("ADDRESS_2", mEtAddress2.getText().toString());
                reqData.put("SHOP_GBN", mShopGbn);

                //사업자등록증 파일
                if (mIsAttachBizLicense) {
                    // FILE_NAME and FILE_INFO are added only when an image was accepted in
                    // onActivityResult. The file is read again at send time from mPhotoPath, so it
                    // must still exist then.
                    File file = new File(mPhotoPath);
                    reqData.put("FILE_NAME", mPhotoName);
                    reqData.put("FILE_INFO", ComUtil.fileToString(file));
                }

                mComTran.msgTrSend(trCode, reqData);
            }

            //비밀번호 변경
            if ("SALT_MEMB_009".equals(trCode)) {
                // Changes the password with the three password fields. Spaces are removed from the
                // user ID, and the confirmation field is not sent because executeJoinProcess
                // already compared it with the new password.
                String userId = mTv_UserId.getText().toString();

                String currPw = mEtPwdNo1.getText().toString();
                String newPw = mEtPwdNo2.getText().toString();
                String newPw2 = mEtPwdNo3.getText().toString();

                HashMap<String, Object> reqData = new HashMap<>();

                reqData.put("USER_ID", mTv_UserId.getText().toString().replace(" ", "").trim());
                reqData.put("CURR_PW", mEtPwdNo1.getText().toString());
                reqData.put("NEW_PW", mEtPwdNo2.getText().toString());

                mComTran.msgTrSend(trCode, reqData);
            }
            // Every code path that does not throw reports success, whether or not a request was
            // built for the code.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Drives the save chain from the replies. SALT_MEMB_014 triggers SALT_LOGI_001. Its reply
     * either opens the terms screen or stores the session and then sends LOGIN or closes. LOGIN
     * stores its own session and closes.
     */
    @Override
    public void msgTrRecv(String trCode, Object respData) {
        try {
            if ("SALT_MEMB_014".equals(trCode)) {
                // After the shop update succeeds, the session is refreshed by logging in again
                // rather than by editing the cached values one by one.
                msgTrSend("SALT_LOGI_001");

            } else if ("SALT_MEMB_001".equals(trCode)) {
                mIsCheckDup = true;
                BizDlgAlert.Alert(this, "사용할 수 있는 ID 입니다.");
            }

            //비밀번호 변경
            else if ("SALT_MEMB_009".equals(trCode)) {
                // The flag must be set before executeJoinProcess runs again, or the password rules
                // would run a second time on the same input.
                mIsChangePwd = true;
                // Stores the new password so the following SALT_LOGI_001 sends it instead of the
                // old one.
                mMemoryPreference.setPwd(mEtPwdNo2.getText().toString());
                executeJoinProcess();
            }
            //솔삭 로그인
            else if ("SALT_LOGI_001".equals(trCode)) {
                // The reply is cast to JSONObject, so this branch needs mComTran to deliver login
                // replies in that form.
                JSONObject jObj = (JSONObject) respData;
                // SALT_YN "N" sends the user through the terms screen, and the session is not
                // stored yet. A missing key or any other value stores the session at once.
                if (jObj.has("SALT_YN") && "N".equals(jObj.getString("SALT_YN"))) {
                    Intent intent = new Intent(this, JoinSBIZUser_11111_R2.class);
                    intent.putExtra("SALT_YN", "N");
                    startActivityForResult(intent, REQCD_SALT_TERMS);
                } else {
                    mMemoryPreference.setSaltUserSession(jObj);
                    // Only SBIZ_YN "Y" needs the extra LOGIN transaction. Otherwise the chain ends
                    // here with the completion dialog.
                    if (jObj.has("SBIZ_YN") && "Y".equals(jObj.getString("SBIZ_YN"))) {
                        msgTrSend("LOGIN");
                    } else {
                        returnCallerActivity();
                    }
                }

            } else if ("LOGIN".equals(trCode)) {
                // The LOGIN reply is stored as the second session before the completion dialog
                // closes the screen.
                JSONObject jObj = (JSONObject) respData;

                mMemoryPreference.setSBizUserSession(jObj);
                returnCallerActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error replies are handled by nothing in this class, so the chain stops and the screen stays
     * open.
     */
    @Override
    public void msgTrError(String trCode, Object respData) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCode, Object respData) {

    }

    /**
     * Checks the form and, when it passes, sends SALT_MEMB_014. Each failed check shows one alert
     * and returns without sending, and checks run in a fixed order so the user sees the first
     * problem only.
     */
    private void executeJoinProcess() throws JSONException {
        String compNo = mTv_CompNo.getText().toString().replaceAll("[^0-9]", "");
        String compIdx = mTv_CompIdx.getText().toString().replaceAll("[^0-9A-Z]", "");
        String userId = mTv_UserId.getText().toString();

        userId = mTv_UserId.getText().toString();
        String currPw = mEtPwdNo1.getText().toString();
        String newPw = mEtPwdNo2.getText().toString();
        String newPw2 = mEtPwdNo3.getText().toString();

        String shopPh1 = mEt_PhoneNo1.getText().toString();
        String shopPh2 = mEt_PhoneNo2.getText().toString();
        String shopPh3 = mEt_PhoneNo3.getText().toString();
        String shopPhoneNo = shopPh1 + shopPh2 + shopPh3;

        // Password rules apply only while the change panel is visible and no change has succeeded
        // yet. Each rule is checked in turn: present, at least seven characters, contains both
        // digits and letters, then the five isValidPassword checks, then that the confirmation
        // matches.
        if (mLl_ChangePwd.getVisibility() == View.VISIBLE && !mIsChangePwd) {
            if (userId.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "아이디를 입력해 주십시오.");
                return;
            } else if (currPw.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "기존비밀번호를 입력해 주십시오.");
                return;
            } else if (newPw.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호를 입력해 주십시오.");
                return;
            } else if (newPw.length() < 7) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 7자리 이상입니다.");
                return;
            } else if (Convert.getNumber(newPw).length() == 0 || Convert.getCharacter(newPw).length() == 0) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 문자와 숫자를 포함해야 합니다.");
                return;
            } else if (!isValidPassword1(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다.");
                return;
            } else if (!isValidPassword2(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다.");
                return;
            } else if (!isValidPassword3(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            } else if (!isValidPassword4(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            } else if (!isValidPassword5(newPw, userId)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.");
                return;
            } else if (newPw2.length() == 0) {
                BizDlgAlert.Alert(this, "알림", "비밀번호확인을 입력해 주십시오.");
                return;
            } else if (!newPw2.equals(newPw)) {
                BizDlgAlert.Alert(this, "알림", "신규비밀번호와 비밀번호확인이 일치 하지 않습니다.");
                return;
            }
        }

        // The address must have both a zip code and a first line. The phone number joined from the
        // three parts must be at least nine characters, so 02 + 123 + 4567 passes and 02 + 12 +
        // 4567 does not.
        if (mTvZipCd.getText().toString().length() == 0 || mTvAddress1.getText().toString().length() == 0) {
            BizDlgAlert.Alert(this, "알림", "가맹점주소를 입력해 주십시오.");
            return;
        } else if (shopPhoneNo.trim().length() < 9) {
            BizDlgAlert.Alert(this, "알림", "가맹점 전화번호를 입력해 주십시오.");
            return;
        }

        // The typed shop details are compared with the cached values. Only the name, which is
        // trimmed, and the two address lines count as a change. The zip code and phone number are
        // not compared.
        String shopName = mMemoryPreference.getIdDesc();
        String shopPhone = Convert.getNumber(mMemoryPreference.getPhoneNo());

        // 우편번호
        String zipCd = mMemoryPreference.getIDZipc();

        // 주소 1
        String address1 = mMemoryPreference.getIDAddr1();

        // 주소 2
        String address2 = mMemoryPreference.getIDAddr2();

        String isModify = "N";
        if (!shopName.equals(mEt_CompNm.getText().toString().trim())) {
            isModify = "Y";
        }
        if (!address1.equals(mTvAddress1.getText().toString())) {
            isModify = "Y";
        }
        if (!address2.equals(mEtAddress2.getText().toString())) {
            isModify = "Y";
        }


        // A changed name or address requires a licence image attached in this session. For
        // example, editing only the second address line with no image attached stops here.
        if (isModify.equals("Y") && !mIsAttachBizLicense) {
            BizDlgAlert.Alert(this, "알림", "매장 정보 변경시에는 사업자 등록증을 첨부해야 합니다.");
            return;
        }

        msgTrSend("SALT_MEMB_014");
    }

    /**
     * Shows the completion message. The activity finishes only when the user taps the confirm
     * button in that dialog.
     */
    private void returnCallerActivity() {
        new BizDialogComm(this)
                .setTitle("알림")
                .setMessage("정보 수정이 완료되었습니다")
                .setNeutralText(getString(R.string.confirm))
                .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();

    }

    /**
     * Receives results from this screen's own dialogs. Only RESULT_OK is handled, and other result
     * codes are ignored.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject resultData) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case BizConst.reqCd.Comm.REQCD_SEARCH_ADDR: { // 주소검색
                        try {
                            // The address search result supplies the type, zip code and first
                            // line. The second line is left for the user to type.
                            mAddressType = ComUtil.getJsonStrValue(resultData, "type");
                            mTvZipCd.setText(ComUtil.getJsonStrValue(resultData, "postcd"));
                            mTvAddress1.setText(ComUtil.getJsonStrValue(resultData, "address1"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case BizConst.reqCd.Comm.REQCD_CHANGE_HPNO: { // 휴대전화 번호 변경
                        try {
                            // After a mobile number change the number is read back from the memory
                            // preference, not from resultData.
                            String hpNo = mMemoryPreference.getHpNo();
                            mTv_HpNo.setText(hpNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                }
            }
        }
    }

    /**
     * Handles the terms screen and the two licence image sources. Only RESULT_OK results are used,
     * so a cancelled pick leaves mIsAttachBizLicense unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case REQCD_SALT_TERMS: {
                        try {
                            // Only an explicit SALT_YN "Y" retries the login, now with mIsSaltUser
                            // true so the request carries SALT_YN "Y".
                            if (data.hasExtra("SALT_YN") && "Y".equals(data.getStringExtra("SALT_YN"))) {
                                mIsSaltUser = true;
                                msgTrSend("SALT_LOGI_001");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // 주소검색
                    case REQCD_SEARCH_ADDRESS: {
                        // Address search results reach onDialogResult instead, so nothing is done
                        // for this code.
                        break;
                    }

                    // 사업자 등록증 첨부 (갤러리)
                    case BizConst.reqCd.Link.REQCD_FILE_ALBUM: {
                        try {
                            // A gallery result may be a file URI or a content URI, and each is
                            // turned into a filesystem path in mPhotoPath before the JPEG check.
                            Uri gostrlUri = data.getData();
                            if (gostrlUri.toString().startsWith("file")) {
                                mPhotoPath = data.getData().toString().substring(7);
                                mPhotoPath = URLDecoder.decode(mPhotoPath);

                                // The extension test is a case-insensitive substring search. Any
                                // path containing .JPG or .JPEG anywhere passes, and any other
                                // path clears the photo fields and returns before the attach flag
                                // is set.
                                if (mPhotoPath.toUpperCase().indexOf(".JPG") == -1 && mPhotoPath.toUpperCase().indexOf(".JPEG") == -1) {
                                    BizDlgAlert.Alert(Link_0801_tab0_userInfo_12000.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                    mPhotoPath = "";
                                    mPhotoName = "";
                                    return;
                                }
                            } else {
                                //	콘텐츠 URI로 전달된 이미지일 때
                                Cursor c = getContentResolver().query(gostrlUri, null, null, null, null);
                                // Without a cursor the URI's own path is used. Otherwise the first
                                // row's DATA column gives the path.
                                if (c == null) {
                                    mPhotoPath = gostrlUri.getPath();
                                } else {
                                    c.moveToFirst();
                                    int index = c.getColumnIndex(MediaStore.Images.Media.DATA);
                                    mPhotoPath = c.getString(index);
                                    c.close();
                                }
                                if (mPhotoPath.toUpperCase().indexOf(".JPG") == -1 && mPhotoPath.toUpperCase().indexOf(".JPEG") == -1) {
                                    BizDlgAlert.Alert(Link_0801_tab0_userInfo_12000.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                    mPhotoPath = "";
                                    mPhotoName = "";
                                    return;
                                }

                                // The name sent as FILE_NAME is everything after the last slash,
                                // so "/DCIM/x/lic.jpg" gives "lic.jpg".
                                mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1);
                            }
                            // The image is rotated in place before the flag is set, so the file
                            // sent later is already upright. If rotation throws, the flag stays
                            // false.
                            rotateByExif();
                            mIsAttachBizLicense = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // 사업자 등록증 첨부 (카메라)
                    case BizConst.reqCd.Link.REQCD_FILE_CAMERA: {
                        // The camera wrote to mPhotoPath, which was set in onClick before launch,
                        // so only the rotation and the flag are needed here.
                        try {
                            //	카메라로 찍은 이미지, EXIF 방향만큼 회전
                            rotateByExif();
                            mIsAttachBizLicense = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                }
            }
        }
    }

    /**
     * Overwrites the file at mPhotoPath with a JPEG of the same image rotated by angle degrees,
     * using the ComUtil helpers.
     */
    private void rotateImage(int angle) {
        Bitmap bitmapSrc = ComUtil.getBitmapFromFile(mPhotoPath);
        Bitmap bitmapTrg = ComUtil.getBitmapRotated(mPhotoPath, angle);

        ComUtil.saveBitmaptoJpeg(bitmapTrg, mPhotoPath);
    }

    /**
     * Only EXIF 90, 180 and 270 are corrected, by overwriting the file at mPhotoPath. Other
     * orientations are left as they are.
     */
    private void rotateByExif() throws IOException {
        // The orientation tag is read from the file itself, so mPhotoPath must already point to
        // the saved image.
        ExifInterface exif = new ExifInterface(mPhotoPath);
        // A missing tag reads as ORIENTATION_UNDEFINED and falls to the default branch.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        int angle = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                rotateImage(angle);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                rotateImage(angle);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                rotateImage(angle);
                break;
            default:
                break;
        }
    }

    /**
     * Rejects a password in which any three-character run appears more than once. For each window
     * it compares the first and last positions of that run. "abcXabc" fails because "abc" is found
     * at positions 0 and 4. Inputs shorter than three characters have no windows and pass.
     */
    private boolean isValidPassword1(String strInput) {
        boolean retval = true;
        int length = strInput.length();
        for (int i = 0; i < length - 2; i++) {
            String strTmp = strInput.substring(i, i + 3);
            // Overlapping repeats count too: in "aaaa" the run "aaa" is found at 0 and 1.
            if (strInput.lastIndexOf(strTmp) != strInput.indexOf(strTmp)) {
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Rejects a password containing any character three times in a row, such as "a111b". Each
     * character is tested by searching for it tripled anywhere in the string.
     */
    private boolean isValidPassword2(String strInput) {
        boolean retval = true;

        int length = strInput.length();
        for (int i = 0; i < length; i++) {
            String a = strInput.substring(i, i + 1);
            if (strInput.indexOf(a + a + a) >= 0) {
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Rejects any three-character window found in the ascending-then-descending reference runs.
     * "123", "987" and "cba" fail, while "890" passes because the digit run turns back at 9
     * instead of wrapping to 0.
     */
    private boolean isValidPassword3(String strInput) {
        // The letter run continues from lower case into upper case, so windows across that join,
        // such as "yzA" or "ZYX", are rejected as well.
        String[] strRefrence = {"012345678987654321", "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZYXWVUTSRQPONMLKJIHGFEDCBAzyxwvutsrqponmlkjihgfedcba"};
        boolean retval = true;
        int length = strInput.length();
        for (int i = 0; i < length - 2; i++) {
            String strTmp = strInput.substring(i, i + 3);
            for (String str : strRefrence) {
                if (str.indexOf(strTmp) >= 0) {
                    retval = false;
                }
            }
        }
        return retval;
    }

    /**
     * Rejects any three-character window that appears in the keyboard reference strings. This
     * covers row runs such as "qwe" or "lkj" and column runs such as "qaz" or "wsx".
     */
    private boolean isValidPassword4(String strInput) {
        // Rows are separated by newlines, so a window cannot span two rows ("opa" is allowed). The
        // column string has no separators, so windows crossing columns such as "zws" are rejected
        // too.
        String[] strRefrence = new String[]{
                "qwertyuiop\nasdfghjkl\nzxcvbnm\nQWERTYUIOP\nASDFGHJKL\nZXCVBNM\nMNBVCXZ\nLKJHGFDSA\nPOIUYTREWQ\nmnbvcxz\nlkjhgfdsa\npoiuytrewq",
                "qazwsxedcrfvtgbyhnujmQAZWSXEDCRFVTGBYHNUJMJUNHYBGTVFRCDEXSWZAQmjunhybgtvfrcdexswzaq"};
        boolean retval = true;
        int length = strInput.length();
        for (int i = 0; i < length - 2; i++) {
            String strTmp = strInput.substring(i, i + 3);
            for (String str : strRefrence) {
                if (str.indexOf(strTmp) >= 0) {
                    retval = false;
                }
            }
        }
        return retval;
    }

    /**
     * Rejects a password that shares any three-character run with strRefrence, the user ID. With
     * ID "store01", the password "xtor9!" fails on "tor". Matching is case-sensitive.
     */
    private boolean isValidPassword5(String strInput, String strRefrence) {
        boolean retval = true;
        int length = strInput.length();
        for (int i = 0; i < length - 2; i++) {
            String strTmp = strInput.substring(i, i + 3);

            if (strRefrence.indexOf(strTmp) >= 0) {
                retval = false;
            }
            if (strRefrence.indexOf(strTmp) >= 0) {
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Returns the stored registration ID, or an empty string when none is stored or it was saved
     * under a different version code. The empty string is then sent as PHONE_TOKEN.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);

        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.d("DEVLOG", "Registration not found.");
            return "";
        }
        // The stored registration ID is not used when the app version has changed.

        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // A missing version entry reads as Integer.MIN_VALUE, which no real version code matches,
        // so an ID without a stored version is treated as stale.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d("DEVLOG", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Returns the installed version code. A NameNotFoundException for this app's own package is
     * rethrown as a RuntimeException instead of returning a default.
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

    /**
     * Opens the private preference file named after MainActivity_renew's simple class name, so any
     * code that opens preferences by that name reads the same registration values.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(MainActivity_renew.class.getSimpleName(), Context.MODE_PRIVATE);
    }

}
