/*
 * Base screen that loads the menu table from a raw XML resource into JSON, runs the login
 * transaction chain and opens menu screens from that table. msgTrSend builds the request for a
 * transaction code and passes it to ComTran. msgTrRecv and msgTrError branch on the same codes,
 * and each response picks the next request: SALT_LOGI_001, then LOGIN for SBIZ users, then
 * SALT_TERMS_001, then SALT_FAVORITES_002. finishLoginTask ends the chain by calling
 * onActivityResult as a login result, which runs callMenu for the menu key in mStrMenuID. onResume
 * can set that key from a MOVE_PAGE payload so the screen moves on by itself.
 */
package com.dranodex.saltmobile.ui.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.debug.PrintLog;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.SoftKeyboardDectectorView;
import com.dranodex.saltmobile.ui.join.JoinSBIZUser_11111_R2;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.JoinTempUser_11111_R3;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.lgn.Login_0301;
import com.dranodex.saltmobile.util.ComUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Implements BizInterface; msgTrRecv, msgTrError and msgTrNotFound are the receiving side for the
 * codes that msgTrSend hands to ComTran.
 */
public class GateViewActivity extends Activity implements BizInterface {
    /**
     * Shared in-memory store, taken from a singleton in onCreate. It holds the session objects,
     * the menu list copy, favourites and the login and logout flags.
     */
    protected MemoryPreferenceDelegator mMemoryPreference;
    /**
     * Persistent settings store. checkAutoLogin reads the AUTO_LOGIN_YN, PASSWORD, ID and
     * AUTO_LOGIN keys from it.
     */
    private PreferenceDelegator mPreference;

    /**
     * Key in the GCM preferences file for the version code stored with the registration id;
     * getRegistrationId compares it with the current version code.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Key in the GCM preferences file under which the registration id is read.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Children of the menu_info_master root, keyed by menu key; each value is an object with
     * fields such as c_trcode, c_menu_url, c_menu_parent_url and c_login_level. It stays null if
     * extraction fails.
     */
    protected JSONObject mJSONMenuInfo;

    /**
     * Parsed from the PARAMS extra in onCreate; it stays null when the extra is missing or holds
     * null.
     */
    protected JSONObject mJSONParams;
    protected GoogleCloudMessaging mGcm;
    /**
     * Menu key that callMenu and checkAllowMoveAuto look up in mJSONMenuInfo; onResume sets it.
     */
    protected String mStrMenuID;

    protected LayoutInflater mInflater;

    /**
     * Name of the method that called isNeedJoinUserInfo. onActivityResult calls it again by
     * reflection after the user-info screen returns OK.
     */
    private String mStrCallerMethod;

    /**
     * Sent as the PARAMS extra of every screen that callMenu starts.
     */
    protected String mStrParams = null;

    /**
     * 현재 실행되는 activity 객체 지정한다.
     */

    private static Activity mActivity;

    /**
     * 전송 데이터
     */
    protected String mStrTrSubCode;

    /**
     * Set to true only when the join screen returns SALT_YN=Y. The next SALT_LOGI_001 request then
     * sends SALT_YN "Y" instead of an empty value.
     */
    private boolean mIsSaltUser = false; //솔트 사용자 여부

    /**
     * Request codes must be distinct because onActivityResult chooses its branch by them.
     */
    private final int REQCD_SALT_TERMS = 11;
    private final int REQCD_TEMPUSER_TERMS = 12;

    /**
     * finishLoginTask also uses REQCD_LOGIN, so a finished login chain and a real return from
     * Login_0101 take the same branch.
     */
    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;
    private final int REQCD_UPDATEUSERINFO = 10;

    /**
     * Created in onCreate with this activity; every branch of msgTrSend sends through it.
     */
    private ComTran mComTran;

    /**
     * Credentials for SALT_LOGI_001 and LOGIN. checkAutoLogin fills them, and while either one is
     * empty auto-login sends nothing.
     */
    private String mUserID = "";
    private String mUserPW = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup shares one try block. For example, a malformed PARAMS string throws before the
        // preference stores and menu table are loaded, and those fields stay null.
        try {
            //화면 고정
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //상태바 색상
            setStatusBgColor();

            // Static reference to the most recently created instance; getTopActivity and
            // joinSalesReports read it.
            mActivity = this;

            mComTran = new ComTran(this);

            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("PARAMS")) {
                //파라미터를 Intent 에서 받아서 처리한다.
                String strParams = getIntent().getStringExtra("PARAMS");
                if (strParams != null) {
                    mJSONParams = new JSONObject(strParams);
                }
            }

            // Must be assigned before extractMenuInformations, which writes the menu list into
            // this store.
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();
            mPreference = PreferenceDelegator.getInstance(this);

            mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            extractMenuInformations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 메뉴 리소스의 xml 파일을 읽어와서 json 으로 저장
     */
    private void extractMenuInformations() {
        // The stream is opened on the raw resource; its size is taken from available() and one
        // read call fills the buffer.
        InputStream inputStream = getResources().openRawResource(R.raw.menu_info_master);
        byte[] buffer = null;

        try {
            int size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // XML.toJSONObject makes the root element a single key, and get unwraps it. For
            // example,
            // <menu_info_master><Link_0801><c_trcode>..</c_trcode></Link_0801></menu_info_master>
            // gives {"Link_0801":{"c_trcode":..}}.
            mJSONMenuInfo = (JSONObject) XML.toJSONObject(new String(buffer, "UTF-8")).get("menu_info_master");
            // Keeps a string copy of the table in the shared memory store.
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());  //메뉴리스트를 메모리에 저장

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 자동로그인
     * 보안을 위해 자동로그인 여부, 기기고유번호 일치 확인 후
     * 자동로그인 실행
     */

    protected void checkAutoLogin() {
        // Auto-login runs only when AUTO_LOGIN_YN is "Y", the stored PASSWORD value equals this
        // device's ANDROID_ID, the user has not logged out, and both ID and AUTO_LOGIN are
        // non-empty.
        if ("Y".equals(mPreference.get("AUTO_LOGIN_YN"))) {
            String pw = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(pw.equals(mPreference.get("PASSWORD"))) {
                mUserID = mPreference.get("ID");
                // The AUTO_LOGIN value, not the PASSWORD value, is what gets sent as the login
                // password.
                mUserPW = mPreference.get("AUTO_LOGIN");

                //로그아웃 되었을 경우에는 자동로그인 하지 않음.
                if (!"Y".equals(mMemoryPreference.getIsLogout())) {
                    if (!"".equals(mUserID) && !"".equals(mUserPW)) { //자동로그인 정보가 있을 때만 처리되도록 함.
                        msgTrSend("SALT_LOGI_001");
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            final Intent intent = getIntent();
            // Reset on each resume, so a move payload from an earlier resume is not passed on by
            // callMenu.
            mStrTrSubCode = "";

            // 로그인 후 세부메뉴에서 필요한 파라미터가 있는 경우 전달받는 파라미터
            if (intent.hasExtra("STR_JSON_PARAM")) {
                String jsonParam = intent.getStringExtra("STR_JSON_PARAM");
                JSONObject jsonObj;

                // An empty extra gives an empty object, which has no MOVE_PAGE and so causes no
                // move.
                if(jsonParam.equals("")) jsonObj = new JSONObject();
                else jsonObj = new JSONObject(jsonParam);

                if (jsonObj.has("MOVE_PAGE")) { //이동이 필요한 경우
                    String strMenuInfo = ComUtil.getJsonStrValue(jsonObj, "MOVE_PAGE"); //화면이동 할 메뉴의 트랜코드
                    String strUserID = ComUtil.getJsonStrValue(jsonObj, "ID_NO");

                    // Turns the MOVE_PAGE transaction code into the c_menu_url of the first menu
                    // entry whose c_trcode matches, or "" if none matches.
                    String className = getMenuUrl(strMenuInfo); // 클래스명
                    // Removed so that a later resume with the same Intent does not start the move
                    // again.
                    intent.removeExtra("STR_JSON_PARAM");

                    // The array runs from the target upward through parent links until it reaches
                    // this class. Its last element is the first step away from this screen. For
                    // example, with this screen A and target C, where C's parent is B and B's
                    // parent is A, the array is [C's key, B's key], and B's key becomes
                    // mStrMenuID.
                    JSONArray outFlds = getMenuSequence(className);

                    // The array is empty when the target is not in the table or is this class, and
                    // then nothing moves.
                    if (outFlds.length() > 0) {
                        mStrMenuID = ComUtil.getJsonStrValue((JSONObject) outFlds.get(outFlds.length() - 1), "menu_key");

                        JSONObject obj = new JSONObject();
                        obj.put("MOVE_PAGE", strMenuInfo);
                        obj.put("ID_NO", strUserID);
                        // The rebuilt payload holds only MOVE_PAGE and ID_NO. callMenu passes it
                        // to the next screen as STR_JSON_PARAM.
                        mStrTrSubCode = obj.toString();

                        checkAllowMoveAuto();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean msgTrSend(String strTrCode) {
        try {
            // Each code fills its own parameter map. A code not listed sends nothing and still
            // returns true.
            HashMap<String, Object> hmParam = new HashMap<>();

            if ("SALT_LOGI_001".equals(strTrCode)) {
                hmParam.put("USER_ID", mUserID);
                hmParam.put("PASSWD", mUserPW);
                hmParam.put("POS_PROGRAM", "9001");

                // Empty until the join screen reports consent; see mIsSaltUser.
                if (mIsSaltUser) hmParam.put("SALT_YN", "Y");
                else hmParam.put("SALT_YN", ""); 

                hmParam.put("PHONE_OS", "A");
                // Sends an empty token when no registration id is stored or the app version
                // changed since it was stored.
                hmParam.put("PHONE_TOKEN", getRegistrationId(getApplicationContext()));
                hmParam.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

                mComTran.msgTrSend(strTrCode, hmParam,  false);

            } else if ("LOGIN".equals(strTrCode)) {
                // The SBIZ login uses lower-case field names, unlike SALT_LOGI_001.
                hmParam.put("user_id", mUserID);
                hmParam.put("passwd", mUserPW);
                hmParam.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

                mComTran.msgTrSend(strTrCode, hmParam,  false);

            } else if ("SALT_TERMS_001".equals(strTrCode)) {
                hmParam.put("USER_ID", mUserID);
                hmParam.put("SERVICE_CODE", "");

                mComTran.msgTrSend(strTrCode, hmParam,  false);

            } else if ("SALT_FAVORITES_002".equals(strTrCode)) {

                // Uses the user id held in the memory session, not mUserID.
                hmParam.put("USER_ID", mMemoryPreference.getUserId_2());

                mComTran.msgTrSend(strTrCode, hmParam,  false);

            } else if ("SALT_MEMB_020".equals(strTrCode)) {
                hmParam.put("USER_ID", mUserID);

                // Uses ComTran's two-argument overload, unlike the other branches.
                mComTran.msgTrSend(strTrCode, hmParam);
            }

        } catch (Exception e) {
            // Any failure while building or sending shows a generic alert and returns false.
            BizDlgAlert.Alert(this, "알림", "오류가 발생하였습니다.");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String strTrCode, Object recvData) {

        try {
            // Both start empty so the has and length checks below work whatever type arrives. An
            // array response leaves respData empty, and an object response leaves arrData empty.
            JSONObject respData = new JSONObject();
            JSONArray arrData = new JSONArray();
            if (recvData instanceof  JSONArray) {
                arrData = (JSONArray) recvData;
            } else if (recvData instanceof JSONObject) {
                respData = (JSONObject) recvData;
            }

            //솔트 회원 정보 미존재 시
            if(respData.has("SALT_YN") && "N".equals(respData.getString("SALT_YN"))) {
                Intent intent = new Intent(GateViewActivity.this, JoinSBIZUser_11111_R2.class);
                intent.putExtra("SALT_YN", "N");
                this.startActivityForResult(intent, REQCD_SALT_TERMS);
                return;
            }

            else if ("SALT_MEMB_020".equals(strTrCode)) {
                //서비스 이용 복원 성공
                new BizDialogComm(this)
                        .setTitle("알림")
                        .setMessage("휴먼회원이 복원 되었습니다. 로그인 하여 주시기 바랍니다.")
                        .setConfirmText("로그인")
                        .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                            @Override
                            public void onClick(final BizDialogComm dialog) {
                                dialog.dismiss();
                                // A successful return from this login screen goes through
                                // REQCD_LOGIN, which opens the pending menu.
                                Intent intent = new Intent(GateViewActivity.this, Login_0101.class);
                                GateViewActivity.this.startActivityForResult(intent, REQCD_LOGIN);
                            }
                        })
                        .show();
            }

            // Starts a separate if chain; SALT_MEMB_020 is handled only above.
            if ("SALT_LOGI_001".equals(strTrCode)) { //로그인시
                // get throws if USER_INFO is missing; the outer catch then ends the chain with no
                // further request.
                JSONObject objData = (JSONObject) respData.get("USER_INFO");
                //로그인 결과 세션정보 저장하고
                mMemoryPreference.setSaltUserSession(respData);
                mMemoryPreference.setPwd(mUserPW);
                mMemoryPreference.setShowAutoIdYn("Y");
                mMemoryPreference.setShowAutoPwYn("Y");

                //SBIZ 사용자인지 판단하자
                if (respData.has("SBIZ_YN") && "Y".equals(respData.getString("SBIZ_YN"))) {
                    //SBIZ 사용자면 SBIZ 로그인
                    msgTrSend("LOGIN");
                } else {
                    //아니면 약관 동의 여부 조회
                    msgTrSend("SALT_TERMS_001");
                }

            }

            else if ("LOGIN".equals(strTrCode)) {//SBIZ 로그인 결과 수신시
                JSONObject objData = (JSONObject) respData.get("USER");

                mMemoryPreference.setSBizUserSession(respData);

                msgTrSend("SALT_TERMS_001");

            }

            else if ("SALT_TERMS_001".equals(strTrCode)) {

                //약관 동의가 필요할 때
                if (arrData.length() > 0) {
                    //사용자가 이용약관 조회 및 동의하도록 이동함
                    String userId = mMemoryPreference.getUserId_2();

                    Intent intent = new Intent(this, JoinTempUser_11111_R3.class);
                    intent.putExtra("ID", userId);
                    this.startActivityForResult(intent, REQCD_TEMPUSER_TERMS);
                    return;
                }

                msgTrSend("SALT_FAVORITES_002");
            }

            //즐겨찾기 목록
            else if("SALT_FAVORITES_002".equals(strTrCode)) {
                // getJSONArray throws if TR_CODE_LIST is missing, and the chain stops before
                // finishLoginTask.
                JSONArray arrFavorites = respData.getJSONArray("TR_CODE_LIST");

                JSONArray newArr = new JSONArray();

                //즐겨찾기 json 배열을 돌면서
                for(int i = 0; i < arrFavorites.length(); i++) {
                    JSONObject objItem = arrFavorites.getJSONObject(i);
                    String favorite_trcode = ComUtil.getJsonStrValue(objItem, "MENU_CODE");

                    //메뉴 정보에서 같은 트랜코드를 찾자
                    Iterator<String> it = mJSONMenuInfo.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String trcode = "";

                        if (mJSONMenuInfo.has(key) && mJSONMenuInfo.getJSONObject(key).has("c_trcode")) {
                            trcode = mJSONMenuInfo.getJSONObject(key).getString("c_trcode");
                        }

                        if (favorite_trcode.equals(trcode)) {
                            //트랜코드가 같은 것을 찾아서 배열에 넣도록 하자
                            newArr.put(objItem);
                            break;
                        }
                    }

                }

                //기존 배열과 바꿔치기
                respData.put("TR_CODE_LIST", newArr);
                // The filtered response is stored as a string under FAVORITE_MENU.
                mMemoryPreference.put("FAVORITE_MENU", respData.toString());

                // Last step of a successful login chain.
                finishLoginTask();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onActivityResult directly with RESULT_OK and REQCD_LOGIN, so callMenu opens
     * mStrMenuID. Passing null data works because the REQCD_LOGIN branch never reads it.
     */
    private void finishLoginTask() throws JSONException, UnsupportedEncodingException {

        int resultCode = RESULT_OK;
        int requestCode = REQCD_LOGIN;
        Intent data = null;

        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void msgTrError(final String strTrCode, Object errData) throws Exception {
        try {
            // Only errors from the two login codes get a reaction; errors from other codes are
            // ignored.
            if ("SALT_LOGI_001".equals(strTrCode) || "LOGIN".equals(strTrCode)) { //로그인 시
                final JSONObject objData = (JSONObject) errData;

                // E20 offers to restore the dormant account. Confirming sends SALT_MEMB_020, and
                // msgTrRecv handles its success.
                if (objData.has("ERRCODE") && objData.get("ERRCODE").equals("E20")) {
                    //휴면회원 처리
                    new BizDialogComm(this)
                            .setTitle("알림")
                            .setMessage(objData.getString("MSG"))
                            .setCancelText("취소")
                            .setConfirmText("회원복원")
                            .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(final BizDialogComm dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(final BizDialogComm dialog) {
                                    dialog.dismiss();
                                    msgTrSend("SALT_MEMB_020");

                                }
                            }).show();
                } else if (objData.has("ERRCODE") && objData.has("MOVEPAGE")) { //이동화면 처리

                    // Only E05 and E08 with a MOVEPAGE lead to another screen. Any other code with
                    // MOVEPAGE just shows the message.
                    if ("E05".equals(objData.getString("ERRCODE")) || "E08".equals(objData.getString("ERRCODE"))) {
                        JSONObject objMoveData = objData.getJSONObject("OBJ");

                        //임시회원 처리
                        JSONObject objTempUserData = objMoveData.optJSONObject("USER_INFO");
                        // For E05 the right-hand check is not evaluated because of
                        // short-circuiting, so TEMP_USER_YN is read only for E08.
                        if ("E08".equals(objData.getString("ERRCODE")) && "Y".equals(objMoveData.getString("TEMP_USER_YN"))) { //임시회원시
                            //사용자 휴대전화번호 뽑아오고
                            Intent intent = new Intent(GateViewActivity.this, JoinTempUser_11111_R3.class);
                            intent.putExtra("ID", mUserID);
                            intent.putExtra("ID_MOBILE", objTempUserData.getString("ID_MOBILE").toString().trim());
                            intent.putExtra("VMS_PHONE_NO", objMoveData.getString("VMS_PHONE_NO").toString().trim());
                            intent.putExtra("TEMP_USER_YN", "Y");

                            // Started without a request code, so it never comes back through
                            // onActivityResult.
                            GateViewActivity.this.startActivity(intent);

                            return;
                        }

                        JSONObject objUserInfo = (JSONObject) objData.get("OBJ");
                        // The name field sits under USER_INFO/USER_NAME for the SALT login and
                        // under USER/user_name for the SBIZ login.
                        if ("SALT_LOGI_001".equals(strTrCode)) { //솔트회원일때
                            JSONObject objData1 = (JSONObject) objUserInfo.get("USER_INFO");
                            mMemoryPreference.setUserNm(objData1.getString("USER_NAME"));
                        } else {
                            JSONObject objData2 = (JSONObject) objUserInfo.get("USER");
                            mMemoryPreference.setUserNm(objData2.getString("user_name"));
                        }

                        // Skips the dialog while the activity is finishing, since showing one then
                        // would have no live window.
                        if (!isFinishing()) {
                            new BizDialogComm(this)
                                    .setTitle("확인")
                                    .setMessage(objData.getString("MSG"))
                                    .setNeutralText(getString(R.string.confirm))
                                    .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                        @Override
                                        public void onClick(final BizDialogComm dialog) {
                                            dialog.dismiss();

                                            // Login_0301 gets the credentials that failed the
                                            // login.
                                            Intent intent = new Intent(GateViewActivity.this, Login_0301.class);
                                            intent.putExtra("ID", mUserID);
                                            intent.putExtra("PASSWORD", mUserPW);
                                            GateViewActivity.this.startActivity(intent);

                                        }
                                    })
                                    .show();
                        }

                    } else {
                        if (!isFinishing()) {
                            new BizDialogComm(this)
                                    .setTitle("알림")
                                    .setMessage(objData.getString("MSG"))
                                    .setNeutralText(getString(R.string.confirm))
                                    .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                        @Override
                                        public void onClick(BizDialogComm dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }

                } else {
                    // Errors without both ERRCODE and MOVEPAGE just show the server message.
                    if (!isFinishing()) {
                        new BizDialogComm(this)
                                .setTitle("알림")
                                .setMessage(objData.getString("MSG"))
                                .setNeutralText(getString(R.string.confirm))
                                .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                    @Override
                                    public void onClick(BizDialogComm dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrNotFound(String s, Object o) {

    }

    public void onDialogResult(final int reqCd, final int resCd, final JSONObject data) {
    }


    /**
     * Two gates apply. Without SMT status the user gets an alert and nothing more. Otherwise a
     * dialog offers the service join, and an OK result from that screen (REQCD_SBIZ) runs callMenu
     * again.
     */
    public void joinSalesReports() {
        if (!"Y".equals(mMemoryPreference.getSmtYn())) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return;
        }

        new BizDialogComm(this)
                .setTitle("알림")
                .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                .setCancelText("취소")
                .setConfirmText("서비스 가입하기")
                .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dialog) {
                        dialog.dismiss();

                    }
                })
                .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                    @Override
                    public void onClick(BizDialogComm dialog) {
                        dialog.dismiss();

                        // The static instance is the Intent's context, so a null check guards the
                        // start.
                        if (mActivity == null) return;
                        Intent it = new Intent(mActivity, STMO_1115.class);
                        it.putExtra("finish_mode", "return");
                        GateViewActivity.this.startActivityForResult(it, REQCD_SBIZ);
                    }
                })
                .show();
    }

    protected void onPause() {
        View view = getCurrentFocus();
        if (view != null) {
            // Hides the soft keyboard for the focused view before the activity leaves the
            // foreground.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onBackPressed() {

        super.onBackPressed();

    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
            // Does nothing when no view has focus or it has no window token.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 키보드 표시/숨김 시 화면 레이아웃을 다시 그린다
    protected void SoftKeyboardDectectorView(final Activity activity) {
        // The detector is added over the whole content area; -1 is MATCH_PARENT for both width and
        // height.
        SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
        activity.addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(-1, -1));

        softKeyboardDecector.setOnShownKeyboard(new SoftKeyboardDectectorView.OnShownKeyboardListener() {
            public void onShowSoftKeyboard() {
                // The decor view is laid out again 100 ms after the keyboard is shown, so the new
                // window size is used.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.getWindow().getDecorView().requestLayout();
                        activity.getWindow().getDecorView().invalidate();
                    }
                }, 100L);
            }
        });
        softKeyboardDecector.setOnHiddenKeyboard(new SoftKeyboardDectectorView.OnHiddenKeyboardListener() {
            public void onHiddenSoftKeyboard() {
                // Same 100 ms delayed relayout, run when the keyboard is hidden.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.getWindow().getDecorView().requestLayout();
                        activity.getWindow().getDecorView().invalidate();
                    }
                }, 100L);
            }
        });
    }

    /**
     * Returns the manifest class name of the most recently created instance, whether or not it is
     * still in front. Returns null when no instance was created or the lookup fails.
     */
    public static String getTopActivity() {
        if (mActivity == null) {
            return null;
        }

        PackageManager pm = mActivity.getPackageManager();

        ActivityInfo actinf;
        try {
            actinf = pm.getActivityInfo(mActivity.getComponentName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            actinf = null;
        }

        if (actinf == null) {
            return null;
        }

        return actinf.name;

    }

    /**
     * trcode 를 파라미터로 넘겨서 해당 클래스명을 리턴하는 함수
     *
     * @param key
     */
    private String getMenuUrl(String key) {
        // Returns the c_menu_url of the first entry whose c_trcode equals key, or "" when none
        // does. Non-object values and entries without a trcode are skipped.
        String menuUrl = "";
        Iterator<String> it = mJSONMenuInfo.keys();
        while (it.hasNext()) {
            String menuKey = it.next();
            try {
                if (!(mJSONMenuInfo.get(menuKey) instanceof JSONObject)) {
                    continue;
                }
                JSONObject item = (JSONObject) mJSONMenuInfo.get(menuKey);
                String trcode = item.has("c_trcode") ? item.getString("c_trcode") : "";
                String url = item.has("c_menu_url") ? item.getString("c_menu_url") : "";
                if (trcode.equals("") || !key.equals(trcode)) {
                    continue;
                }
                menuUrl = url;
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            // Reached only after a match, since every non-matching path continues the loop.
            break;
        }
        return menuUrl;

    }

    /**
     * mJSONMenuInfo에 담겨있는 JSON ITEM에 메뉴명 item에 대한 value값을 전달해 해당 메뉴가 클래스 순서를 json 배열로 반환함
     */
    private JSONArray getMenuSequence(String menu) {
        // Each element is an object {menu_key: key}, added from the target entry up toward this
        // class.
        JSONArray arrMenu = new JSONArray();
        String currentUrl = this.getClass().getName();
        String name = null;
        String oldName = null;
        final String ITEM_URL = "c_menu_url";
        final String ITEM_PARENT_URL = "c_menu_parent_url";

        // oldName starts null so the first pass runs. The walk stops when menu reaches this
        // class's name, or when a full pass finds no entry with that URL and a parent, which
        // leaves oldName "".
        while ((!currentUrl.equals(menu)) && !"".equals(oldName)) {
            Iterator<String> it = mJSONMenuInfo.keys();
            oldName = "";
            while (it.hasNext()) {
                try {
                    String key = it.next();
                    if (mJSONMenuInfo.get(key) instanceof JSONObject) {
                        JSONObject item = (JSONObject) mJSONMenuInfo.get(key);
                        // getString throws for an entry without c_menu_url; the catch skips that
                        // entry and the pass goes on.
                        if ((menu.equals(item.getString(ITEM_URL)))
                                && item.has(ITEM_PARENT_URL)) {
                            name = item.getString(ITEM_PARENT_URL);
                            oldName = name;
                            arrMenu.put(new JSONObject("{menu_key : " + key
                                    + "}"));
                            // The parent URL becomes the next URL to look for, one level up.
                            menu = "" + name;
                            break;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return arrMenu;
    }

    /**
     * Moves on unless the entry for mStrMenuID is missing or its c_allow_move_auto is "false". A
     * JSON error leaves bAllow true, so the move still happens.
     */
    private void checkAllowMoveAuto() {
        boolean bAllow = true;

        try {
            if (mJSONMenuInfo.isNull(mStrMenuID)) {
                return;
            }

            JSONObject obj = (JSONObject) mJSONMenuInfo.get(mStrMenuID);

            String sAllowMoveAuto = null;

            if (obj.has("c_allow_move_auto")) {
                sAllowMoveAuto = obj.getString("c_allow_move_auto");
            }

            if ("false".equals(sAllowMoveAuto)) {
                bAllow = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!bAllow) {
            return;
        }

        if ("Link_0801".equals(mStrMenuID)) {
            // 탭 상태 초기화
            PreferenceDelegator pdel = PreferenceDelegator.getInstance(this);
            // Opening Link_0801 first resets the stored mTabStatus to "0".
            pdel.put("mTabStatus", "0");
        }

        try {
            // Calls callMenu by reflection with a null argument; callMenu does not read its
            // parameter.
            invoke(this, "callMenu", null);
        } catch (Exception e) {
            PrintLog.printException(this, e);
        }
    }

    /**
     * Reads the menu entry for mStrMenuID, then applies gates in order. Login level "1" with no
     * login opens Login_0101, and an OK result calls callMenu again. An SBIZ-only menu without
     * SBIZ status goes to joinSalesReports. Only after both does it log the code and start the
     * screen.
     */
    public void callMenu(String strParams) {
        String sLoginLevel = null;
        String sSbizGbn = null;
        String sTrCode = null;
        String sMenuUrl = null;
        try {
            if (mJSONMenuInfo.isNull(mStrMenuID)) {
                return;
            }

            JSONObject obj = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
            if (obj.has("c_login_level")) {
                sLoginLevel = obj.getString("c_login_level");
            }
            if (obj.has("c_sbiz_gbn")) {
                sSbizGbn = obj.getString("c_sbiz_gbn");
            }
            if (obj.has("c_taxi_gbn")) {
                // c_taxi_gbn is read but no decision uses it.
                obj.getString("c_taxi_gbn");
            }
            if (obj.has("c_trcode")) {
                sTrCode = obj.getString("c_trcode");
            }
            if (obj.has("c_menu_url")) {
                sMenuUrl = obj.getString("c_menu_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("1".equals(sLoginLevel)) {
            if (!"Y".equals(mMemoryPreference.getIsLogin())) {
                Intent it = new Intent(this, Login_0101.class);
                startActivityForResult(it, REQCD_LOGIN);
                return;
            }
        }

        if ("true".equals(sSbizGbn)) {
            if (!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
                joinSalesReports();
                return;
            }
        }

        if (sTrCode != null) {
            // Menus with a trcode are recorded through HistoryTran before the screen opens.
            HistoryTran.getInstance().msgTrSend(sTrCode);
        }

        try {
            // Copies this activity's own Intent, so its existing extras go along with the two set
            // here.
            Intent intent = new Intent(getIntent());
            // c_menu_url must be a fully qualified class name, since Class.forName resolves it.
            intent.setClass(this, Class.forName(sMenuUrl));
            intent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
            intent.putExtra("PARAMS", mStrParams);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * param names the fields to check. If any listed field is empty in the memory session, the
     * method stores the caller's method name, opens an update screen and returns false; otherwise
     * it returns true. An empty CompNo picks the startup variant of the screen.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> param, int itemIndex) {
        String sCompNo = mMemoryPreference.getCompNo();
        String sCompIdx = mMemoryPreference.getCompIdx();
        String sCompNm = mMemoryPreference.getIdDesc();
        String sIdAddr1 = mMemoryPreference.getIDAddr1();
        mMemoryPreference.getIDAddr2();
        String sPhoneNo = mMemoryPreference.getPhoneNo();
        String sIdEmail = mMemoryPreference.getIDEmail();

        boolean bNeedJoin = false;
        boolean bNeedNumJoin = false;
        if (param.contains("CompNo") && (sCompNo.length() == 0)) {
            bNeedJoin = true;
            bNeedNumJoin = true;
        }
        if (param.contains("CompNo") && (sCompNo.length() == 0)) {
            bNeedJoin = true;
        }
        if (param.contains("CompIdx") && (sCompIdx.length() == 0)) {
            bNeedJoin = true;
        }
        if (param.contains("CompNm") && (sCompNm.length() == 0)) {
            bNeedJoin = true;
        }
        if (param.contains("Address") && (sIdAddr1.length() == 0)) {
            bNeedJoin = true;
        }
        if (param.contains("PhoneNo") && (sPhoneNo.length() == 0)) {
            bNeedJoin = true;
        }
        if (param.contains("IDEmail") && (sIdEmail.length() == 0)) {
            bNeedJoin = true;
        }

        if (bNeedJoin) {
            StackTraceElement[] stackElements = Thread.currentThread()
                    .getStackTrace();
            // itemIndex chooses the stack frame, so it has to match how deep the caller sits. That
            // method must be public and take one String, because onActivityResult finds it with
            // getMethod.
            mStrCallerMethod = ComUtil.getStackFrame(stackElements, itemIndex).getMethodName();
            if (bNeedNumJoin) {
                Intent it = new Intent(this,
                        UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult(it, REQCD_UPDATEUSERINFO);
            } else {
                Intent it = new Intent(this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(it, REQCD_UPDATEUSERINFO);
            }

            return false;
        } else
            return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK is dropped for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQCD_LOGIN:
                try {
                    callMenu("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQCD_SBIZ:
                try {
                    callMenu("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQCD_UPDATEUSERINFO:
                try {
                    // Calls again, by reflection, the method that isNeedJoinUserInfo was entered
                    // from, now that the user info has been updated.
                    Method method = getClass().getMethod(mStrCallerMethod,
                            String.class);
                    method.invoke(this, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQCD_TEMPUSER_TERMS:
                // The pending terms are answered: the login chain goes on to the favourites.
                msgTrSend("SALT_FAVORITES_002");
                break;
            case REQCD_SALT_TERMS:
                try {
                    // Only an explicit SALT_YN "Y" from the join screen marks the user and retries
                    // SALT_LOGI_001.
                    if(data.hasExtra("SALT_YN") && "Y".equals(data.getStringExtra("SALT_YN"))) { //동의 완료시
                        mIsSaltUser = true;
                        msgTrSend("SALT_LOGI_001");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls each public method of obj named methodName with args as its one argument. It returns
     * the result of the first non-void match; otherwise it returns null after all calls. Access
     * and invocation errors are printed and the loop goes on.
     */
    public Object invoke(Object obj, String methodName, String args) {
        Method[] methods = obj.getClass().getMethods();
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(methodName)) {
                try {
                    if (!methods[i].getReturnType().getName().equals("void")) {
                        return methods[i].invoke(obj, new Object[] { args });
                    }
                    methods[i].invoke(obj, new Object[] { args });
                } catch (IllegalAccessException iae) {
                    System.out.println("LAE : " + iae.getMessage());
                } catch (InvocationTargetException ite) {
                    System.out.println("ITE : " + ite.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Returns the key of the last entry whose c_trcode equals trCode, since later matches
     * overwrite earlier ones, or "" when none matches. A non-object entry makes getJSONObject
     * throw and ends the search with what was found so far.
     */
    protected String getMenuID(final String trCode) {
        String menuId = "";

        try {

            Iterator<String> it = mJSONMenuInfo.keys();
            String trCodeTmp = "";
            while (it.hasNext()) {
                String key = it.next();
                trCodeTmp = ComUtil.getJsonStrValue(
                        mJSONMenuInfo.getJSONObject(key), "c_trcode");

                if (trCode.equals(trCodeTmp)) {
                    menuId = key;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuId;
    }

    /**
     *
     * get Drawable resource Id without SDK check
     *
     */
    protected static int getDrawable(Context context, String pName) {
        // Null arguments fail the JUnit assertions with an error. getIdentifier returns 0 when no
        // drawable of that name exists.
        Assert.assertNotNull(context);
        Assert.assertNotNull(pName);
        return context.getResources().getIdentifier(pName, "drawable",
                context.getPackageName());
    }


    /**
     * 상태바 색상
     */
    private void setStatusBgColor() {
        //상태바 색상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0xFFF44336);
        }
    }

    /**
     * Returns the stored id, or "" when none is stored or the version code has changed since it
     * was stored.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.d("HEENAM", "Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d("HEENAM", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Returns the installed versionCode; a failed lookup of the app's own package becomes a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Private preferences file named by MainActivity_renew's simple class name; the id and version
     * keys above are read from it.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // The registration ID is persisted in shared preferences.
        return getSharedPreferences(MainActivity_renew.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
}
