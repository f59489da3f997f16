/*
 * Routes menu taps to destinations described in a menu-info JSON object, keyed by mStrMenuID.
 * callMenu reads the entry's attributes and applies up to four gates in order: login, sales-report
 * membership, a server query of the member state, and required profile fields. Each unmet gate
 * starts another step and returns, and completing that step re-enters callMenu. The member-state
 * query is asynchronous: msgTrSend issues it, msgTrRecv stores the returned count and calls
 * callMenu again, and bCheckMeatBoxStatus tells that second pass the answer is in. Missing profile
 * fields are filled by an update screen, and its OK result re-invokes the recorded caller by
 * reflection.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class LinkMeatBoxService extends GateViewActivity implements View.OnClickListener, BizInterface {
    private MemoryPreferenceDelegator mMemoryPreference;            // SharedPreference 관리.(앱 메모리)

    private ComTran mComTran;

    /**
     * True only between msgTrRecv storing a fresh count and the next callMenu pass that uses it;
     * that pass resets it, so the following tap queries the server again.
     */
    private boolean bCheckMeatBoxStatus;
    /**
     * The CNT string from the SALT_COMM_026 reply; callMenu compares it with "0" to decide what
     * menus 31000 and 40000 do.
     */
    private String  mStrMeatBoxCond;
    /**
     * Name of the method to re-run after the user-info update screen returns OK; set by
     * isNeedJoinUserInfo and read by onActivityResult through reflection.
     */
    private String  mStrCallerMethod;

    /**
     * Request codes tell onActivityResult which sub-screen returned, so their values must stay
     * distinct.
     */
    private final int REQUESTCODE_LOGIN = 0;
    private final int REQUESTCODE_SBIZ  = 1;

    private final int REQUESTCODE_UPDATEUSERINFO    = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.link_meatbox_service_renew);

            // Starts with no pending member-state answer, so the first gated menu tap always
            // queries the server.
            bCheckMeatBoxStatus = false;

            mComTran            = new ComTran(this);
            mMemoryPreference   = MemoryPreferenceDelegator.getInstance();
            // The banner WebView has its cache cleared and JavaScript enabled here; this class
            // loads no content into it.
            WebView mWebBanner  = (WebView)findViewById(R.id.wv_Banner);
            mWebBanner.clearCache(true);
            mWebBanner.getSettings().setJavaScriptEnabled(true);
        }
        catch(Exception ex) {
            ex.printStackTrace();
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
                // The content buttons choose a menu entry and go through callMenu, so that entry's
                // gates apply.
                case R.id.btn_Contents1_1: {
                    mStrMenuID = "LinkMeatBoxService_10000";
                    callMenu("");

                    break;
                }
                case R.id.btn_Contents2_1: {
                    mStrMenuID = "LinkMeatBoxService_31000";
                    callMenu("");

                    break;
                }
                case R.id.btn_Contents2_2: {
                    // Opens a partner web page in whatever app handles the URL, without passing
                    // through callMenu's gates.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.partner-shop.example/"));
                    startActivity(i);

                    break;
                }
                default:
                    break;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void extractMenuInformations() {
        InputStream is = getResources().openRawResource(R.raw.menu_info_master);
        byte[] buffer = null;

        try {
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            String strXML = new String(buffer, "UTF-8");
            JSONObject jObject = XML.toJSONObject(strXML);
            mJSONMenuInfo = (JSONObject)jObject.get("menu_info_master");

            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        }
        catch (IOException ioe) {
        }
        catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    @Override
    public void callMenu(String strParam) {
        String strLoginLevel        = null;
        String strMeatBoxGbn        = null;
        String strViewType          = null;
        String strTrCode            = null;
        String strsMenuUrl          = null;
        String strsSchemeUrl        = null;
        String isSBizYn             = null;

        JSONObject objMenu;

        try {
            // An ID that has no entry in the menu info, or maps to null, makes the tap do nothing.
            if (mJSONMenuInfo.isNull(mStrMenuID)) return;

            objMenu = (JSONObject)mJSONMenuInfo.get(mStrMenuID);

            // Attributes missing from the entry stay null; a JSONException is only logged, and
            // execution still continues to the gates below.
            if (objMenu.has("c_login_level")) strLoginLevel           = objMenu.getString("c_login_level");
            if (objMenu.has("c_sbiz_gbn")) isSBizYn                   = objMenu.getString("c_sbiz_gbn");
            if (objMenu.has("c_meatbox_gbn")) strMeatBoxGbn           = objMenu.getString("c_meatbox_gbn");
            if (objMenu.has("c_view_type")) strViewType               = objMenu.getString("c_view_type");
            if (objMenu.has("c_trcode")) strTrCode                    = objMenu.getString("c_trcode");
            if (objMenu.has("c_menu_url")) strsMenuUrl                = objMenu.getString("c_menu_url");
            if (objMenu.has("c_scheme_url")) strsSchemeUrl            = objMenu.getString("c_scheme_url");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Login level "1" requires a login; the login screen's result comes back through
        // onActivityResult under REQUESTCODE_LOGIN.
        if("1".equals(strLoginLevel) && !"Y".equals(mMemoryPreference.getIsLogin()))
        {
            Intent it = new Intent(this, Login_0101.class);
            startActivityForResult(it, REQUESTCODE_LOGIN);
            return;
        }


        // c_sbiz_gbn "true" requires sales-report membership; joinSalesReports decides which
        // prompt to show.
        if("true".equals(isSBizYn))
        {
            if(!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()))
            {
                joinSalesReports();
                return;
            }
        }

        // Two-pass gate: the first pass only sends the query and returns, then msgTrRecv sets the
        // flag and calls back in, and this branch consumes it.
        if("true".equals(strMeatBoxGbn))
        {
            if(!bCheckMeatBoxStatus)
            {
                checkMeatBoxState();
                return;
            }
            else
            {
                bCheckMeatBoxStatus = false;
                // Example: tapping 31000 with CNT "0" falls through and opens 31000; with CNT "3"
                // the ID becomes 32000 and callMenu restarts, so 32000's own gates apply,
                // including another query if its c_meatbox_gbn is "true".
                if("LinkMeatBoxService_31000".equals(mStrMenuID))
                {
                    if(!"0".equals(mStrMeatBoxCond)) {
                        mStrMenuID = "LinkMeatBoxService_32000";
                        callMenu("");
                        return;
                    }
                }
                else if("LinkMeatBoxService_40000".equals(mStrMenuID))
                {
                    // For 40000 the reverse holds: CNT "0" shows a sign-up alert and stops, and
                    // any other count continues.
                    if("0".equals(mStrMeatBoxCond)) {
                        BizDlgAlert.Alert(this, "미트박스 회원 가입을 하여 주시기 바랍니다.");
                        return;
                    }
                }
            }
        }

        // Menu 31000 also needs company number, company name and phone number, but only for user
        // type "4"; other user types skip this check.
        if ("LinkMeatBoxService_31000".equals(mStrMenuID))
        {
            ArrayList<String>  aUserInfo =  new ArrayList<String>() {{
                add("CompNo");
                add("CompNm");
                add("PhoneNo");
            }};

            if(mMemoryPreference.getUserType().equals("4")){
                // The index 3 picks the stack frame whose method name is stored for re-invocation;
                // false means an update screen has been started, so this pass stops.
                if(!isNeedJoinUserInfo(aUserInfo, 3)){
                    return;
                }
            }

        }

        // Passed to HistoryTran before the view is opened, whether or not the view then opens.
        if (strTrCode != null)
        {
            HistoryTran.getInstance().msgTrSend(strTrCode);
        }

        try {
            // Dispatch on c_view_type: "0" opens the in-app activity named by the class name in
            // c_menu_url; "1" and unlisted values do nothing; "2" and "5" treat c_menu_url as a
            // package name.
            switch (strViewType) {
                case "0": {
                    Intent intent = new Intent(this, Class.forName(strsMenuUrl));
                    startActivity(intent);
                    break;
                }
                case "1": {
                    break;
                }
                case "2": {
                    // The launch intent only tests whether the package is installed; if it is, the
                    // app is entered through c_scheme_url as a browsable VIEW intent, not through
                    // its launcher activity.
                    PackageManager pm = getPackageManager();
                    Intent appIntent = pm.getLaunchIntentForPackage(strsMenuUrl); // send package name

                    if (appIntent != null) {  //package name.

                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        callIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        callIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        callIntent.setData(Uri.parse(strsSchemeUrl));
                        startActivity(callIntent);
                    } else {

                        // Package not installed: open the store listing for that package.
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.setData(Uri.parse("market://details?id=" + strsMenuUrl)); //package name.
                        startActivity(mIntent);
                    }
                    break;
                }
                case "5": {
                    // Unlike "2", an installed app is opened at its launcher activity.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(strsMenuUrl);
                    //store exception
                    if (intent != null) {
                        startActivity(intent);
                    } else {

                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.setData(Uri.parse("market://details?id=" + strsMenuUrl)); //package name.
                        startActivity(mIntent);
                    }
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            // A class name under view type "0" that does not resolve is only logged.
            e.printStackTrace();
        }

    }

    @Override
    public Boolean msgTrSend(String strCode) {

        try {
            if ("SALT_COMM_026".equals(strCode))//미트박스 회원 상태 조회
            {
                // 유저 아이디
                String strId            = mMemoryPreference.getUserId_2();
                HashMap<String, Object> hmParams    = new HashMap<>();

                hmParams.put("USER_ID", strId);
                hmParams.put("SERVICE_CODE", "LD100001");

                mComTran.msgTrSend(strCode, hmParams);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();

            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String strCode, Object obj) {
        try {
            // The reply must be a JSONObject; anything else makes the cast throw, and that is only
            // logged.
            JSONObject data = (JSONObject)obj;

            if ("SALT_COMM_026".equals(strCode))//미트박스 회원 상태 조회
            {
                // The flag is set before CNT is checked, so a reply without CNT does not re-enter
                // callMenu, and the next tap skips the query and reuses the previous
                // mStrMeatBoxCond.
                bCheckMeatBoxStatus = true;
                if (data.has("CNT")) {
                    mStrMeatBoxCond = data.getString("CNT");
                    callMenu("");
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String strCode, Object obj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String strCode, Object obj) {

    }

    @Override
    public void joinSalesReports()
    {
        if (!"Y".equals(mMemoryPreference.getSmtYn()))
        {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
        }
        else if(!"Y".equals(mMemoryPreference.getSBizYn()))
        {
            new AlertDialog.Builder(this)
                    .setTitle("알림")
                    .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                    .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // 매출관리 회원 가입
                                    Intent intent = new Intent(LinkMeatBoxService.this, STMO_1115.class);
                                    intent.putExtra("finish_mode","return");

                                    startActivityForResult(intent, REQUESTCODE_SBIZ);
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                    .create()
                    .show();
        }
    }


    private void checkMeatBoxState() {
        // Only sends the query; the answer arrives later in msgTrRecv.
        msgTrSend("SALT_COMM_026");
    }

    /**
     * Returns true when every field named in aUserInfo is non-empty in the stored profile;
     * otherwise records the caller to re-run, opens an update screen for a result and returns
     * false. Names other than the six checked keys are ignored.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> aUserInfo, int nStackIndex) {
        boolean ret = true;

        final String CHECK_COMPNO           = "CompNo";
        final String CHECK_COMPIDX          = "CompIdx";
        final String CHECK_COMPNM           = "CompNm";
        final String CHECK_ADDRESS          = "Address";
        final String CHECK_PHONENO          = "PhoneNo";
        final String CHECK_EMAIL            = "IDEmail";

        String strCompNo        = mMemoryPreference.getCompNo();
        String strCompIdx       = mMemoryPreference.getCompIdx();
        String strCompNm        = mMemoryPreference.getIdDesc();
        String strAddress       = mMemoryPreference.getIDAddr1();
        String strPhoneNo       = mMemoryPreference.getPhoneNo();
        String strEmail         = mMemoryPreference.getIDEmail();

        // Each flag is true only when its field was requested and is empty; for example, with the
        // list CompNo, CompNm, PhoneNo and an empty phone number, only bPhoneNo is set.
        boolean bCompNo         = aUserInfo.contains(CHECK_COMPNO) && strCompNo.length() == 0;
        boolean bCompIdx        = aUserInfo.contains(CHECK_COMPIDX) && strCompIdx.length() == 0;
        boolean bCompNm         = aUserInfo.contains(CHECK_COMPNM) && strCompNm.length() == 0;
        boolean bAddress        = aUserInfo.contains(CHECK_ADDRESS) && strAddress.length() == 0;
        boolean bPhoneNo        = aUserInfo.contains(CHECK_PHONENO) && strPhoneNo.length() == 0;
        boolean bEmail          = aUserInfo.contains(CHECK_EMAIL) && strEmail.length() == 0;

        if(bCompNo || bCompIdx || bCompNm || bAddress || bPhoneNo || bEmail) {
            ret = false;

            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), nStackIndex).getMethodName();

            // A missing company number takes priority and opens the startup update screen; any
            // other missing field opens the regular update screen, and both report under
            // REQUESTCODE_UPDATEUSERINFO.
            if(bCompNo) {
                Intent i = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult(i, REQUESTCODE_UPDATEUSERINFO);
            }
            else if(bCompIdx || bCompNm || bAddress || bPhoneNo || bEmail) {
                Intent i = new Intent(this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(i, REQUESTCODE_UPDATEUSERINFO);
            }
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed sub-screen ends the flow; the user has to tap again.
        if(resultCode != Activity.RESULT_OK) return;

        switch(requestCode) {
            case REQUESTCODE_LOGIN:
            case REQUESTCODE_SBIZ:
                // super.onActivityResult has already re-run callMenu for these two.
                break;
            case REQUESTCODE_UPDATEUSERINFO: {
                try {
                    // re-run the method that requested the user info update
                    Class<?> classThis = this.getClass();
                    // getMethod finds only public methods that take one String, such as callMenu.
                    // The call re-runs the method with an empty parameter while mStrMenuID still
                    // holds the menu being opened, so every gate is checked again. A failed lookup
                    // is only logged.
                    Method method = classThis.getMethod(mStrCallerMethod, String.class);
                    method.invoke(this, "");
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }

                break;
            }
            default:
                break;
        }
    }
}
