/*
 * Routes three menu buttons to their target screens, checking each launch against login,
 * sales-business enrollment, a server check of the card-marketing application and, for one menu,
 * stored user details. onClick picks a menu ID and calls callMenu, which reads that ID's entry
 * from the menu JSON and either opens a gate screen or starts the activity named by c_menu_url.
 * Gates that wait for a server reply or another screen return early and call callMenu again later:
 * msgTrRecv does so after the SALT_CARD_MARKETING_004 reply, and onActivityResult after a user
 * info update. bCheckBizReportStatus, mStrBizReportCond and mStrParams carry state between these
 * passes.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class BusinessReport extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Name of the method to re-run after the user info screen returns OK. isNeedJoinUserInfo sets
     * it from the call stack, and onActivityResult calls it by reflection.
     */
    private String mStrCallerMethod;
    /**
     * Result of the marketing check: "X" when the reply has no RECEIVE_DATE and "Y" when it has
     * one. callMenu reads it to choose between menu 21000 and 22000.
     */
    private String mStrBizReportCond;

    /**
     * Request codes for startActivityForResult; of these, this class's onActivityResult handles
     * only REQCD_UPDATEUSERINFO.
     */
    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;
    private final int REQCD_UPDATEUSERINFO = 10;

    /**
     * True only between a SALT_CARD_MARKETING_004 reply and the callMenu pass that reply triggers.
     * callMenu clears it, so the next menu tap runs the server check again.
     */
    private boolean bCheckBizReportStatus;

    /**
     * JSON text sent to the target screen under "PARAMS". msgTrRecv builds it and nothing clears
     * it, so it stays in the field for later launches from this screen.
     */
    private String mStrParams = null;

    private ComTran mComTran;
    private MemoryPreferenceDelegator mMemoryPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.business_report_renew);

            bCheckBizReportStatus = false;

            mComTran = new ComTran(this);
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    public void onClick(View view) {
        try{
            // Each button only sets the menu ID; callMenu does all checking and launching.
            switch(view.getId()){
                case R.id.btn_Contents1_1:{
                    mStrMenuID = "BusinessReport_10000";
                    callMenu("");
                    break;
                }
                case R.id.btn_Contents1_2:{
                    mStrMenuID = "BusinessReport_21000";
                    callMenu("");
                    break;
                }
                case R.id.btn_Contents2_1:{
                    mStrMenuID = "BusinessReport_23000";
                    callMenu("");
                    break;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads the raw XML menu table into one buffer sized by available() and converts it to JSON
     * with org.json XML. It keeps the menu_info_master object as mJSONMenuInfo and saves its text
     * into the memory preference. A read failure is ignored silently, while a parse failure is
     * only printed.
     */
    private void extractMenuInformations() {
        InputStream is = getResources().openRawResource(R.raw.menu_info_master);

        try {
            byte[] buffer = new byte[is.available()];

            is.read(buffer);
            is.close();

            String xml = new String(buffer, "UTF-8");

            JSONObject jo = XML.toJSONObject(xml);
            mJSONMenuInfo = (JSONObject)jo.get("menu_info_master");
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        } catch (IOException e) {
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs the gates in a fixed order and launches the menu only when all pass: login level "1"
     * needs a login, c_sbiz_gbn "true" needs enrollment, c_bizreport_gbn "true" needs a finished
     * server check, and menu 21000 for user type "4" needs company number, name and email. The
     * argument is not read; the intent takes the mStrParams field instead.
     */
    @Override
    public void callMenu(String mStrParams) {
        String strLoginLevel = null;
        String strSBizGbn = null;
        String strTrCode = null;
        String strMenuUrl = null;
        String strSchemeUrl = null;
        String bizReportGbn = null;

        try {
            // A menu ID with no entry in the menu JSON opens nothing.
            if (mJSONMenuInfo.isNull(mStrMenuID))
                return;

            JSONObject joMenuInfo = (JSONObject)mJSONMenuInfo.get(mStrMenuID);
            strLoginLevel = joMenuInfo.has("c_login_level") ? joMenuInfo.getString("c_login_level") : null;
            strSBizGbn = joMenuInfo.has("c_sbiz_gbn") ? joMenuInfo.getString("c_sbiz_gbn") : null;
            String strViewType = null;
            strViewType = (joMenuInfo.has("c_view_type") ? joMenuInfo.getString("c_view_type") : null);
            strTrCode = joMenuInfo.has("c_trcode") ? joMenuInfo.getString("c_trcode") : null;
            strMenuUrl = joMenuInfo.has("c_menu_url") ? joMenuInfo.getString("c_menu_url") : null;
            strSchemeUrl = joMenuInfo.has("c_scheme_url") ? joMenuInfo.getString("c_scheme_url") : null;
            bizReportGbn = joMenuInfo.has("c_bizreport_gbn") ? joMenuInfo.getString("c_bizreport_gbn") : null;
        } catch (JSONException e1) {
            strMenuUrl = null;
            e1.printStackTrace();
        }

        // A login-level-1 menu stops here when the user is not logged in, and the login screen
        // opens for a result instead.
        if ("1".equals(strLoginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
            Intent i = new Intent(this, Login_0101.class);
            startActivityForResult(i, REQCD_LOGIN);
            return;
        }

        if ("true".equals(strSBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
            joinSalesReports();
            return;
        }

        // The first pass sends the check and stops. msgTrRecv then sets the flag and calls back
        // here, so the second pass resets the flag and continues. Example: tapping btn_Contents1_2
        // with a reply that has RECEIVE_DATE gives cond "Y", so menu 21000 is swapped for 22000
        // and callMenu restarts with that ID.
        if ("true".equals(bizReportGbn)) {
            if (bCheckBizReportStatus == false) {
                checkCardCorpState();
                return;
            }
            else {
                bCheckBizReportStatus = false;

                if ("BusinessReport_21000".equals(mStrMenuID) && !"X".equals(mStrBizReportCond)) {
                    mStrMenuID = "BusinessReport_22000";
                    callMenu("");
                    return;
                }
            }
        }

        // Only menu 21000 needs company number, company name and email. If one is empty,
        // isNeedJoinUserInfo opens an update screen and this launch stops.
        if ("BusinessReport_21000".equals(mStrMenuID)) {
            ArrayList<String> aListNeedUserInfo = new ArrayList<String>();
            aListNeedUserInfo.add("CompNo");
            aListNeedUserInfo.add("CompNm");
            aListNeedUserInfo.add("IDEmail");

            String strUserType = mMemoryPreference.getUserType();
            if(strUserType.equals("4")){
                // Depth 3 selects the stack frame whose method name is stored for the re-run after
                // the update screen.
                if (!isNeedJoinUserInfo(aListNeedUserInfo, 3))
                    return;
            }
        }

        // Reports the menu's transaction code through HistoryTran before the screen opens.
        if (strTrCode != null) {
            HistoryTran.getInstance().msgTrSend(strTrCode);
        }

        Intent intent;
        try{
            // c_menu_url must hold a fully qualified activity class name. STR_JSON_PARAM carries
            // mStrTrSubCode.
            intent = new Intent(this, Class.forName(strMenuUrl));
            intent.putExtra("STR_JSON_PARAM",this.mStrTrSubCode);
            intent.putExtra("PARAMS",this.mStrParams);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a plain alert when SmtYn is not "Y". Otherwise, when SBizYn is not "Y", it asks for
     * confirmation before opening the enrollment screen. When both are "Y" nothing is shown.
     */
    @Override
    public void joinSalesReports() {
        if(!"Y".equals(mMemoryPreference.getSmtYn())){
            BizDlgAlert.Alert(this,this.getResources().getString(R.string.stmo_1401_smt_confirm_msg));
        }
        else {
            if(!"Y".equals(mMemoryPreference.getSBizYn())){
                new AlertDialog.Builder(this)
                        .setTitle("알림")
                        .setMessage(this.getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                        .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                            // finish_mode "return" is passed to STMO_1115, and its result comes
                            // back under REQCD_SBIZ.
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(BusinessReport.this, STMO_1115.class);
                                intent.putExtra("finish_mode", "return");
                                startActivityForResult(intent,REQCD_SBIZ);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        }
    }

    /**
     * Starts the asynchronous check; the reply arrives in msgTrRecv, which resumes callMenu.
     */
    private void checkCardCorpState() {
        msgTrSend("SALT_CARD_MARKETING_004");
    }

    /**
     * Only SALT_CARD_MARKETING_004 sends anything: it takes USER_ID from the saved user info JSON
     * and sends it with marketing code AB3 through ComTran. Returns false if reading the user info
     * or sending throws, and true otherwise, including for codes it ignores.
     */
    @Override
    public Boolean msgTrSend(String strTrCode) {
        try{
            if ("SALT_CARD_MARKETING_004".equals(strTrCode)) {
                JSONObject joUserInfo =
                        new JSONObject(mMemoryPreference.getSaltUserInfo());
                String strUserId = (joUserInfo.getString("USER_ID"));

                HashMap<String, Object> httpParams = new HashMap<String, Object>();
                httpParams.put("USER_ID", strUserId);
                httpParams.put("MARKETING_CODE", "AB3");

                mComTran.msgTrSend("SALT_CARD_MARKETING_004", httpParams);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }

        return true;
    }


    @Override
    public void msgTrRecv(String strTrCode, Object objOutput) {
        try{
            // Accepts a JSONObject or a JSONArray, taking the array's first element. Any other
            // output leaves joResults null.
            String strClassName = objOutput.getClass().getName();
            JSONObject joResults = null;
            if (strClassName.contains("JSONObject"))
                joResults = (JSONObject)objOutput;
            else if (strClassName.contains("JSONArray")) {
                JSONArray jaResults = (JSONArray)objOutput;
                joResults = (JSONObject)jaResults.get(0);
            }
            if ("SALT_CARD_MARKETING_004".equals(strTrCode)) {
                // Set before re-entering callMenu so its biz report gate takes the resume branch
                // instead of sending the check again.
                bCheckBizReportStatus = true;

                // No RECEIVE_DATE gives cond "X", so menu 21000 opens itself rather than 22000.
                if (!joResults.has("RECEIVE_DATE")) {
                    mStrBizReportCond = "X";
                    callMenu("");
                    return;
                }
                else if (joResults.has("RECEIVE_DATE")) {
                    mStrBizReportCond = "Y";
                    JSONObject joUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
                    // JSONObject.quote escapes each value and missing fields become empty strings,
                    // so the built text stays valid JSON.
                    mStrParams =
                            "{\"PARAMS\":{\"JOIN_ALREADY\":\"TRUE\",\"RECEIVE_DATE\":" +
                                    JSONObject.quote(joResults.has("RECEIVE_DATE") ? joResults.getString("RECEIVE_DATE") :  "") + "," +
                                    "\"SERVICE_NAME\":\"상권분석 서비스 신청\"," +
                                    "\"SHOP_NAME\":" + JSONObject.quote(joResults.has("SHOP_NAME") ? joResults.getString("SHOP_NAME") : "") + "," +
                                    "\"USERNAME\":" + JSONObject.quote(joResults.has("USERNAME") ? joResults.getString("USERNAME") :  "") + "," +
                                    "\"PHONE_NO\":" + JSONObject.quote(joResults.has("PHONE_NO") ? joResults.getString("PHONE_NO") : "") + "," +
                                    "\"EMAIL\":" + JSONObject.quote(joResults.has("EMAIL") ? joResults.getString("EMAIL") : "") + "}}";
                    callMenu("");
                    return;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * With no handling here, a not-found or error reply leaves the flag false and no menu opens.
     */
    @Override
    public void msgTrNotFound(String strTrCode, Object objOutput) {

    }

    @Override
    public void msgTrError(String strTrCode, Object objOutput) throws Exception{

    }


    /**
     * Returns true when every requested field is filled. Otherwise it stores the caller's name,
     * opens an update screen for REQCD_UPDATEUSERINFO and returns false. Keys in aListInfo select
     * which stored values are tested. Keys absent from the list, such as Address for menu 21000,
     * are skipped.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> aListInfo, int iWhichBefore) {
        String strCompNo = mMemoryPreference.getCompNo();
        String strCompIdx = mMemoryPreference.getCompIdx();
        String strCompName = mMemoryPreference.getIdDesc();
        String strAddress1 = mMemoryPreference.getIDAddr1();
        String strAddress2 = mMemoryPreference.getIDAddr2();
        String strPhoneNo = mMemoryPreference.getPhoneNo();
        String strEmail = mMemoryPreference.getIDEmail();

        boolean bNeedValidateBizNo = false;
        boolean bNeedUserInfoUpdate = false;


        // Each step keeps true once set, and otherwise tests one field only if its key is in
        // aListInfo. This first step also records in bNeedValidateBizNo whether the company number
        // is requested and empty.
        bNeedUserInfoUpdate = ( bNeedUserInfoUpdate ? true :
                (bNeedValidateBizNo = aListInfo.contains("CompNo") && strCompNo.length() == 0));

        //사업자번호유무체크포함
        if (bNeedValidateBizNo) {
            bNeedValidateBizNo = aListInfo.contains("CompNo") && strCompNo.length() == 0;
        }

        bNeedUserInfoUpdate = ( bNeedUserInfoUpdate ? true :
                aListInfo.contains("CompIdx") ? strCompIdx.length() == 0 : bNeedUserInfoUpdate );
        bNeedUserInfoUpdate = ( bNeedUserInfoUpdate ? true :
                aListInfo.contains("CompNm") ? strCompName.length() == 0 : bNeedUserInfoUpdate );
        bNeedUserInfoUpdate = ( bNeedUserInfoUpdate ? true :
                aListInfo.contains("Address") ? strAddress1.length() == 0 : bNeedUserInfoUpdate );
        bNeedUserInfoUpdate = ( bNeedUserInfoUpdate ? true :
                aListInfo.contains("PhoneNo") ? strPhoneNo.length() == 0 : bNeedUserInfoUpdate );
        bNeedUserInfoUpdate = ( bNeedUserInfoUpdate ? true :
                aListInfo.contains("IDEmail") ? strEmail.length() == 0 : bNeedUserInfoUpdate );

        // Example with the list CompNo, CompNm, IDEmail: an empty CompNo sets both flags and opens
        // UpdateUserSimple_11115_startup_R2, while a filled CompNo with an empty email opens
        // UpdateUserSimple_11115_R2.
        if (bNeedUserInfoUpdate) {
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), iWhichBefore).getMethodName();
            if (bNeedValidateBizNo) {
                Intent i = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult(i, REQCD_UPDATEUSERINFO);
                return false;
            }
            else if (!bNeedValidateBizNo) {
                //사업자번호 유효성 체크 불필요
                Intent i = new Intent(this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(i, REQCD_UPDATEUSERINFO);
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result continues; after a cancelled screen the menu stays closed until
        // the user taps again.
        if (resultCode != RESULT_OK)
            return;

        try{
            switch (requestCode) {
                // A login (REQCD_LOGIN) or SBiz join (REQCD_SBIZ) has already re-opened the menu in
                // super.onActivityResult.
                case REQCD_UPDATEUSERINFO:
                try {
                    // Re-invoke the method that requested the user info update
                    Method method = this.getClass().getMethod(mStrCallerMethod, String.class);
                    Object[] arParams = {""};
                    method.invoke(this, arParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                default:
                    break;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

}
