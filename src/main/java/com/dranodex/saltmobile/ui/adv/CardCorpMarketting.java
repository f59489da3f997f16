/*
 * Card-company marketing screen: each of three buttons selects a menu ID, and callMenu resolves
 * that ID against the menu table in mJSONMenuInfo. callMenu applies gates in order: login,
 * sales-report membership, a card-company status check, and the required user details for one
 * menu. A failed gate opens another screen or sends a request, and then returns. The status check
 * is asynchronous: SALT_CARD_MARKETING_004 goes out, and msgTrRecv records the outcome in
 * bCheckCardCorpStatus, mStrCardCorpCond and mStrParams before calling callMenu again. After a
 * user-details screen returns OK, onActivityResult re-invokes the recorded caller method by
 * reflection.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 개정된 카드사 마케팅 시작화면 Activity
 */
public class CardCorpMarketting extends GateViewActivity implements View.OnClickListener, BizInterface {

    private MemoryPreferenceDelegator mMemoryPreference;
    private ComTran mComTran;

    /**
     * False until a status reply arrives; msgTrRecv sets it just before re-entering callMenu, and
     * callMenu clears it on that second pass, so each later launch checks again.
     */
    private boolean bCheckCardCorpStatus;
    /**
     * mStrCardCorpCond is "X" when the status reply had no RECEIVE_DATE and "Y" otherwise;
     * mStrParams stays null until a "Y" reply and, since nothing here clears it, goes with every
     * later launch from this screen.
     */
    private String mStrCallerMethod, mStrParams = null, mStrCardCorpCond;

    /**
     * Only REQUESTCODE_UPDATEUSERINFO is handled by this class's own onActivityResult.
     */
    private final int REQUESTCODE_LOGIN = 0;
    private final int REQUESTCODE_SBIZ = 1;
    private final int REQUESTCODE_UPDATEUSERINFO = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.card_corp_marketting_renew);

            // Starting false makes the first gated menu send the status request.
            bCheckCardCorpStatus = false;
            mComTran = new ComTran(this);
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();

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
            // Each button only sets the menu ID and calls callMenu; other view ids do nothing.
            switch (v.getId()) {
                case R.id.btn_Contents1_1: {
                    mStrMenuID = "CardCorpMarketting_10000";
                    callMenu("");
                    break;
                }
                case R.id.btn_Contents1_2: {
                    mStrMenuID = "CardCorpMarketting_31000";
                    callMenu("");
                    break;
                }

                case R.id.btn_Contents2_1: {
                    mStrMenuID = "CardCorpMarketting_21000";
                    callMenu("");
                    break;
                }
                default: {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void extractMenuInformations() {

        // Reads the raw menu_info_master resource as UTF-8 XML, converts it with XML.toJSONObject,
        // keeps its menu_info_master element in mJSONMenuInfo and stores its text in
        // MemoryPreferenceDelegator. The buffer is sized from available() and filled in one read;
        // an IOException is ignored, so mJSONMenuInfo stays as it was.
        InputStream fis = getResources().openRawResource(R.raw.menu_info_master);
        try {

            int size = fis.available();

            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();

            mJSONMenuInfo = (JSONObject) XML.toJSONObject(new String(buffer, "UTF-8")).get("menu_info_master");
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());

        } catch (IOException e) {
        } catch (JSONException e) {
            Log.e("JSON exception", e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void callMenu(String strParams) {

        String strLoginLevel = null, strSBizGbn = null, strViewType = null, strTrCode = null;
        String strMenuURL = null, strSchemeURL = null, strCardCorpGbn = null;
        try {

            // An unknown menu ID returns silently; each c_ key is optional and stays null when
            // absent, and then its gate below does not apply.
            if (mJSONMenuInfo.isNull(mStrMenuID))
                return;

            JSONObject mJSONMenu = (JSONObject) mJSONMenuInfo.get(mStrMenuID);

            if (mJSONMenu.has("c_login_level")) {
                strLoginLevel = mJSONMenu.getString("c_login_level");
            }
            if (mJSONMenu.has("c_sbiz_gbn")) {
                strSBizGbn = mJSONMenu.getString("c_sbiz_gbn");
            }
            if (mJSONMenu.has("c_view_type")) {
                strViewType = mJSONMenu.getString("c_view_type");
            }
            if (mJSONMenu.has("c_trcode")) {
                strTrCode = mJSONMenu.getString("c_trcode");
            }
            if (mJSONMenu.has("c_menu_url")) {
                strMenuURL = mJSONMenu.getString("c_menu_url");
            }
            if (mJSONMenu.has("c_scheme_url")) {
                strSchemeURL = mJSONMenu.getString("c_scheme_url");
            }

            if (mJSONMenu.has("c_cardcorp_gbn")) {
                strCardCorpGbn = mJSONMenu.getString("c_cardcorp_gbn");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first failing gate in this chain acts, and each one returns, e.g. c_login_level
        // "1" with getIsLogin() not "Y" opens the login screen for REQUESTCODE_LOGIN and nothing
        // is launched.
        if ("1".equals(strLoginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {

            Intent intentLogin = new Intent(this, Login_0101.class);
            startActivityForResult(intentLogin, REQUESTCODE_LOGIN);
            return;

        } else if ("true".equals(strSBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {

            joinSalesReports();
            return;

        } else if ("true".equals(strCardCorpGbn)) { // 카드사 상태에 따른 처리

            if (!bCheckCardCorpStatus) { // 카드사 상태 체크가 끝나지 않은 상태
                checkCardCorpState();
                return;
            } else {
                // The flag is cleared first, so any later call, including the reflective re-run
                // after a details update, sends a fresh status request.
                bCheckCardCorpStatus = false;

                // For menu 21000 a "Y" status switches to menu 22000 and restarts callMenu, so the
                // 21000 user-details check below is skipped.
                if ("CardCorpMarketting_21000".equals(mStrMenuID)) {
                    if (!"X".equals(mStrCardCorpCond)) {
                        mStrMenuID = "CardCorpMarketting_22000";
                        callMenu("");
                        return;
                    }
                } else if ("CardCorpMarketting_31000".equals(mStrMenuID)) {
                }
            }

        }

        // 필요한 사용자 정보 확인
        if ("CardCorpMarketting_21000".equals(mStrMenuID)) {

            ArrayList<String> listUserInfo = new ArrayList<String>();
            listUserInfo.add("CompNo");
            listUserInfo.add("CompNm");
            listUserInfo.add("PhoneNo");

            // Only user type "4" is checked, for company number, name and phone; depth 3 goes to
            // ComUtil.getStackFrame to record the caller, and a false result means a details
            // screen was opened.
            if (mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(listUserInfo, 3)) // 유저 정보 입력 필요
                return;

        }

        // A menu that names a transaction code has it sent through HistoryTran before the screen
        // launches.
        if (strTrCode != null)
            HistoryTran.getInstance().msgTrSend(strTrCode);

        try {
            // c_menu_url must be a fully qualified activity class name; the new screen receives
            // mStrTrSubCode as STR_JSON_PARAM and mStrParams, which may be null, as PARAMS.
            Intent intent = new Intent(this, Class.forName(strMenuURL));

            intent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
            intent.putExtra("PARAMS", mStrParams);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 매출 보고서 서비스 가입 유도
     */
    @Override
    public void joinSalesReports() {

        // Two checks in order: without SMT membership only a notice is shown; otherwise, without
        // SBiz membership, a dialog offers STMO_1115 for REQUESTCODE_SBIZ with finish_mode
        // "return", and cancel just closes it. When both flags are "Y", nothing happens.
        if (!"Y".equals(mMemoryPreference.getSmtYn())) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return;
        }

        if (!"Y".equals(mMemoryPreference.getSBizYn())) {

            new AlertDialog.Builder(this).setTitle("알림").setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg)).setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intentSBiz = new Intent(CardCorpMarketting.this, STMO_1115.class);
                    intentSBiz.putExtra("finish_mode", "return");
                    startActivityForResult(intentSBiz, REQUESTCODE_SBIZ);

                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();

        }

    }

    private void checkCardCorpState() {

        // The answer arrives in msgTrRecv, which continues callMenu.
        msgTrSend("SALT_CARD_MARKETING_004");

    }

    @Override
    public Boolean msgTrSend(String tranCode) {

        try {

            if ("SALT_CARD_MARKETING_004".equals(tranCode)) {

                // USER_ID comes from the stored user-info JSON; if it is missing, getString throws
                // and false is returned without sending.
                JSONObject jsonObject = new JSONObject(mMemoryPreference.getSaltUserInfo());
                String strUserID = jsonObject.getString("USER_ID"); // 사용자 ID

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("USER_ID", strUserID);
                param.put("MARKETING_CODE", "AB1");
                mComTran.msgTrSend(tranCode, param);

            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

    @Override
    public void msgTrRecv(String tranCode, Object obj) {

        try {

            // Replies may be an object or an array, and only the first array element is used; any
            // other type leaves jsonObject null, so the has() call below throws into the catch.
            String strClassName = obj.getClass().getName();
            JSONObject jsonObject = null;
            if (strClassName.contains("JSONObject")) {
                jsonObject = (JSONObject) obj;
            } else if (strClassName.contains("JSONArray")) {
                jsonObject = (JSONObject) ((JSONArray) obj).get(0);
            }

            if ("SALT_CARD_MARKETING_004".equals(tranCode)) { // 이전 신청 내역 확인

                // Set before callMenu is re-entered so it takes the second-pass branch instead of
                // sending another request.
                bCheckCardCorpStatus = true;
                // RECEIVE_DATE, SHOP_NAME, HP_NO, USERNAME

                if (!jsonObject.has("RECEIVE_DATE")) { // 이전 신청 내역이 없는 경우( RECEIVE_DATE 비어있다면 )
                    // "X" marks no earlier application; menu 21000 then stays selected and goes on
                    // to the user-details check.
                    mStrCardCorpCond = "X";
                    callMenu("");
                } else if (jsonObject.has("RECEIVE_DATE")) { // 이전 신청 내역 이 있는 경우 ( RECEIVE_DATE가 존재한다면 )

                    mStrCardCorpCond = "Y";

                    JSONObject userJsonObject = new JSONObject(mMemoryPreference.getSaltUserInfo());

                    // JSONObject.quote escapes each value, as in BusinessReport. Only RECEIVE_DATE is
                    // certain to exist. Other missing fields become empty strings, e.g.
                    // {"PARAMS":{"JOIN_ALREADY":"TRUE","RECEIVE_DATE":"…","SHOP_NAME":"",…}}.
                    mStrParams = "{\"PARAMS\":{\"JOIN_ALREADY\":\"TRUE\",\"RECEIVE_DATE\":" + JSONObject.quote(jsonObject.has("RECEIVE_DATE") ? jsonObject.getString("RECEIVE_DATE") : "") + ",\"SERVICE_NAME\":\"무이자 할부 신청\"," + "\"SHOP_NAME\":" + JSONObject.quote(jsonObject.has("SHOP_NAME") ? jsonObject.getString("SHOP_NAME") : "") + "," + "\"USERNAME\":" + JSONObject.quote(jsonObject.has("USERNAME") ? jsonObject.getString("USERNAME") : "") + "," + "\"PHONE_NO\":" + JSONObject.quote(jsonObject.has("PHONE_NO") ? jsonObject.getString("PHONE_NO") : "") + "," + "\"HP_NO\":" + JSONObject.quote(jsonObject.has("HP_NO") ? jsonObject.getString("HP_NO") : "") + "}}";

                    callMenu("");

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Errors and not-found replies are ignored, so a failed status request leaves
     * bCheckCardCorpStatus false and the menu unopened.
     */
    @Override
    public void msgTrError(String reqCode, Object obj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String reqCode, Object obj) {

    }

    /**
     * 각 단계별 사용자 정보 유효성 검사처리
     *
     * @param arrInfoBucket -> 이 계층에서 확인하고자 하는 정보들을 ArrayList 형태로 전달
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> arrInfoBucket, int nCallerDepth) {

        // Returns true when every requested item is present, and false after opening a details
        // screen. bIsUpdateUser depends only on the company number: an empty requested CompNo
        // opens startup_R2, otherwise R2 opens. E.g. for CompNo, CompNm and PhoneNo with number
        // "123" and an empty name, R2 opens. A null stored value makes length() throw.
        boolean bIsNeedPopup = false, bIsUpdateUser = false;
        String stCompNo = mMemoryPreference.getCompNo(), stCompIdx = mMemoryPreference.getCompIdx();
        String stCompName = mMemoryPreference.getIdDesc(), stAddress1 = mMemoryPreference.getIDAddr1(), stAddress2 = mMemoryPreference.getIDAddr2(), stPhoneNo = mMemoryPreference.getPhoneNo(), stEmail = mMemoryPreference.getIDEmail();
        bIsNeedPopup = (arrInfoBucket.contains("CompNo") && stCompNo.length() == 0) ? true // 사업자번호
                : bIsNeedPopup;
        // 사업자번호가 있으면 기존 유저 정보 수정 화면으로 이동
        bIsUpdateUser = !bIsNeedPopup;

        bIsNeedPopup = (arrInfoBucket.contains("CompNo") && stCompNo.length() == 0) ? true // 사업자번호
                : bIsNeedPopup;
        bIsNeedPopup = (arrInfoBucket.contains("CompIdx") && stCompIdx.length() == 0) ? true // 대표자시민번호
                : bIsNeedPopup;
        bIsNeedPopup = (arrInfoBucket.contains("CompNm") && stCompName.length() == 0) ? true // 업체명
                : bIsNeedPopup;
        bIsNeedPopup = (arrInfoBucket.contains("Address") && stAddress1.length() == 0) ? true // 주소1
                : bIsNeedPopup;
        bIsNeedPopup = (arrInfoBucket.contains("PhoneNo") && stPhoneNo.length() == 0) ? true // 전화번호
                : bIsNeedPopup;
        bIsNeedPopup = (arrInfoBucket.contains("IDEmail") && stEmail.length() == 0) ? true // 이메일
                : bIsNeedPopup;

        if (bIsNeedPopup) { // 필요한 유저정보가 없는 경우

            // onActivityResult later looks this name up with getMethod(name, String.class), so the
            // caller must be a public method taking one String, as callMenu is.
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), nCallerDepth).getMethodName();

            if (bIsUpdateUser) { // 유저 정보가 있으나, 유저 정보 수정이 필요한 경우

                Intent intentUserInfoUpdate = new Intent(CardCorpMarketting.this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(intentUserInfoUpdate, REQUESTCODE_UPDATEUSERINFO);
                return false;

            } else { // 유저 정보가 없는경우

                Intent intentUserInfoUpdate = new Intent(CardCorpMarketting.this, UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult(intentUserInfoUpdate, REQUESTCODE_UPDATEUSERINFO);
                return false;

            }

        }

        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child screens change nothing here.
        if (resultCode != RESULT_OK)
            return;

        try {

            switch (requestCode) {
                // A login (REQUESTCODE_LOGIN) or SBiz join (REQUESTCODE_SBIZ) has already re-opened the
                // menu in super.onActivityResult.
                case REQUESTCODE_UPDATEUSERINFO:
                {
                    // 사용자 정보 입력 후 호출했던 메서드를 다시 실행
                    Class clsCallerClass = CardCorpMarketting.this.getClass();
                    // Re-runs the recorded method with an empty argument; for callMenu this reuses
                    // the current mStrMenuID, and if that menu has the card-company gate, a new
                    // status request goes out before the details check repeats.
                    clsCallerClass.getMethod(mStrCallerMethod, new Class[]{String.class}).invoke(this, "");
                    break;
                }

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
