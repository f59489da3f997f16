/*
 * Hub screen for the ClipShop menus. Each of its three buttons sets a menu ID and goes through
 * callMenu, which reads that menu's entry from the inherited menu table and applies its gates in
 * turn: login, sales-business sign-up, then merchant status. Only after those gates does it start
 * the activity named by the entry. For the two merchant menus it first asks the server for the
 * shop's ClipShop state with SALT_CLIP_001; msgTrRecv and msgTrError then pick the next step, and
 * msgTrError re-enters callMenu with bCheckClipShopStatus raised so the state check passes once.
 * mStrMenuID, set by onClick and rewritten by the reply handlers, is the shared state tying these
 * calls together, and onActivityResult re-invokes by name the method that isNeedJoinUserInfo
 * recorded.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Sent unchanged as the PARAMS extra of the activity callMenu starts; nothing in this class
     * assigns it, so that extra carries null.
     */
    private String mStrParams = null;

    //Tran wrapper
    private ComTran mComTran;
    private boolean bCheckTermsList;
    /**
     * One-shot pass for the state gate in callMenu: msgTrError raises it just long enough to
     * reopen a merchant menu without sending SALT_CLIP_001 again.
     */
    private boolean bCheckClipShopStatus;

    /**
     * Name of the method that asked for more user info, taken from the stack by isNeedJoinUserInfo
     * and looked up by reflection in onActivityResult; it must name a public method taking one
     * String, such as callMenu.
     */
    private String mStrCallerMethod;
    private String mStrCardCorpCond;

    /**
     * Request codes matched in onActivityResult; REQCD_LOGIN and REQCD_UPDATEUSERINFO are the ones
     * passed to startActivityForResult here.
     */
    private final int REQCD_LOGIN           = 0;
    private final int REQCD_SBIZ            = 1;
    private final int REQCD_UPDATEUSERINFO  = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.clipshop);

            // The wrapper is built with this activity, the BizInterface whose msgTrRecv and
            // msgTrError handle the SALT_CLIP_001 replies.
            mComTran = new ComTran(this);
            bCheckClipShopStatus = false;
        } catch(Exception ce) { ThrowableExtension.printStackTrace(ce); }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View v) {

        try {
            // Every button only picks a menu ID; all gating and navigation happen in callMenu.
            switch (v.getId()) {
                //스마일클럽
                case R.id.btn_1:
                    mStrMenuID = "ClipShop_30000";
                    callMenu("");
                    break;
                //마이스마일
                case R.id.btn_2:
                    mStrMenuID = "ClipShop_10000";
                    callMenu("");

                    break;
                //가맹점메뉴
                case R.id.btn_3:
                    mStrMenuID = "ClipShop_20000";
                    callMenu("");
                    break;
                default:
                    break;
            }
        } catch(Exception ce) { ThrowableExtension.printStackTrace(ce); }
    }


    /**
     * 메뉴 호출
     *
     * @param strParam
     * @return void
     */
    @Override
    public void callMenu(String strParam)
    {
        String menuUrl  = null;
        String hhRequired   = null;
        String sbizRequired = null;
        String trCode   = null;


        try {
            // 호출할 메뉴가 없으면 종료
            if(mJSONMenuInfo.isNull(mStrMenuID)) return;

            // isNull above is true both for an absent key and for a JSON null, so reaching here
            // means the entry exists.
            JSONObject jObjMenu = (JSONObject)mJSONMenuInfo.get(mStrMenuID);

            // Each key is optional; a missing one leaves its local null, which turns that gate off
            // below, so an entry without c_login_level skips the login check. A JSONException is
            // printed and the gates still run with whatever was read.
            hhRequired      = jObjMenu.has("c_login_level")?jObjMenu.getString("c_login_level"):null;
            sbizRequired    = jObjMenu.has("c_sbiz_gbn")?jObjMenu.getString("c_sbiz_gbn"):null;

            if(jObjMenu.has("c_view_type")) jObjMenu.getString("c_view_type");
            if(jObjMenu.has("c_trcode")) trCode = jObjMenu.getString("c_trcode");
            if(jObjMenu.has("c_menu_url")) menuUrl  = jObjMenu.getString("c_menu_url");
            if(jObjMenu.has("c_scheme_url")) jObjMenu.getString("c_scheme_url");
            if(jObjMenu.has("c_cardcorp_gbn")) jObjMenu.getString("c_cardcorp_gbn");

        } catch (JSONException e) { ThrowableExtension.printStackTrace(e); }


        //로그인 후 이용
        if("1".equals(hhRequired)) {
            // Only level "1" needs a login; the login screen is started for a result and this call
            // ends without opening the menu.
            if(!"Y".equals(mMemoryPreference.getIsLogin())) {
                Intent intent = new Intent(this, Login_0101.class	);
                startActivityForResult(intent, REQCD_LOGIN);

                return;
            }
        }

        //여신사업자 가입 후 이용
        if("true".equals(sbizRequired)){
            // The sign-up state is read from the MemoryPreferenceDelegator singleton, not from
            // mMemoryPreference; without "Y", joinSalesReports is called instead and the menu is
            // not opened.
            if (!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())){
               joinSalesReports();
                return;
            }
        }

        //가맹점 메뉴.
        switch (mStrMenuID) {
            // The two merchant menus need getSmtYn to be "Y"; ClipShop_10000 falls to the default
            // case and skips this check.
            case "ClipShop_30000":
            case "ClipShop_20000":
                if(!"Y".equals(mMemoryPreference.getSmtYn())){
                    BizDlgAlert.Alert(this,"스마트로 가맹점만 이용이 가능합니다..");
                    return;
                }
                break;
            default:
                break;
        }

        // Before a merchant menu opens, the shop's ClipShop state is fetched and the reply decides
        // what follows. Example: tapping btn_1 with the flag false sends SALT_CLIP_001 and returns
        // here without starting any activity.
        if(mStrMenuID.equals("ClipShop_30000") && !bCheckClipShopStatus){

            loadingClipShopState();
            return;
        }

        if(mStrMenuID.equals("ClipShop_20000") && !bCheckClipShopStatus){

            loadingClipShopState();
            return;
        }

        // The menu's transaction code, when present, is reported through the HistoryTran singleton
        // before the screen opens.
        if(null != trCode){
            HistoryTran.getInstance().msgTrSend(trCode);
        }

        try {
            // mStrTrSubCode is reset first, so STR_JSON_PARAM always carries an empty string from
            // this method.
            mStrTrSubCode = "";
            // c_menu_url must hold a fully qualified activity class name for Class.forName to
            // resolve it; an unresolved name is printed and nothing opens.
            Intent intent = new Intent(this, Class.forName(menuUrl));
            intent.putExtra( "STR_JSON_PARAM", mStrTrSubCode );
            intent.putExtra("PARAMS", mStrParams);
            startActivity( intent );

        } catch (ClassNotFoundException e) { ThrowableExtension.printStackTrace(e); }

    }

    /**
     * Starts the server check whose reply arrives in msgTrRecv or msgTrError.
     */
    private void loadingClipShopState(){
        msgTrSend("SALT_CLIP_001");
    }


    /**
     * Tran 전송
     */
    @Override
    public Boolean msgTrSend(String strTrCode) {

        try {
            // Only SALT_CLIP_001 builds a request; any other code sends nothing and still returns
            // true.
            if("SALT_CLIP_001".equals(strTrCode)) {
                HashMap<String,Object> hmapData = new HashMap<String,Object>();
                // The request identifies the shop by the stored user ID, company number and
                // company index.
                hmapData.put("USER_ID", mMemoryPreference.getUserId_2());
                hmapData.put("COMPNO", mMemoryPreference.getCompNo());
                hmapData.put("COMPIDX", mMemoryPreference.getCompIdx());

                mComTran.msgTrSend(strTrCode, hmapData);
            }
        } catch(Exception e) {
            // false is returned only when building or sending throws.
            ThrowableExtension.printStackTrace(e); return false;
        }

        return true;
    }



    /**
     * Tran 응답
     */
    @Override
    public void msgTrRecv(String strTrCode, Object trRecvData) {

        try {
            if("SALT_CLIP_001".equals(strTrCode)) {
                JSONObject tranReturnInfo = (JSONObject) trRecvData;
                // A success reply is cached in mMemoryPreference as the shop's ClipShop info
                // before branching.
                mMemoryPreference.setJObjClipShopInfo(tranReturnInfo);

                //스마일클럽 메뉴.
                int nIdx = -1;
                // mStrMenuID still holds the menu that triggered the check, so it chooses the
                // follow-up step.
                switch (mStrMenuID) {
                    case "ClipShop_30000":
                        nIdx =  0;
                        break;
                    case "ClipShop_20000":
                        nIdx =  1;
                        break;
                    default:
                        break;
                }

                switch (nIdx) {
                    case 0: // 스마일클럽 > 내매장
                        mStrTrSubCode = "";
                        // ClipShop_31000 has no merchant or state gate in callMenu, so after any
                        // login or sign-up gate from its entry, its own screen opens directly.
                        this.mStrMenuID = "ClipShop_31000";
                        this.callMenu("");
                        break;
                    case 1: // 스마일클럽 > 가맹점관리
                        // For ClipShop_20000 a success reply means entry was already applied for,
                        // so only an alert shows and no screen opens.
                        BizDlgAlert.Alert(this,"알림","이미 입점 신청이 되었습니다.\nMY CLiP샵 메뉴를 이용해 주세요.");

                        break;

                    default:
                        break;
                }
            }

        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }



    /**
     * Tran 응답 애러
     */
    @Override
    public void msgTrError(String strTrCode, Object trRecvData)throws Exception {

        if("SALT_CLIP_001".equals(strTrCode)) {
            // Raised before re-entering callMenu so the state gate lets the same menu through
            // instead of sending SALT_CLIP_001 again. Example: ClipShop_20000 gets an error reply,
            // the flag goes true, and callMenu passes both merchant checks and starts that entry's
            // c_menu_url activity.
            bCheckClipShopStatus = true;
            //스마일클럽 메뉴.
            int nIdx = -1;
            switch (mStrMenuID) {
                case "ClipShop_30000":
                    nIdx = 0;
                    break;
                case "ClipShop_20000":
                    nIdx = 1;
                    break;
                default:
                    break;
            }

            // Both cases reopen the menu already selected; the raised flag is the only change.
            switch (nIdx){
                case 0:
                    //스마일클럽-내매장
                    this.mStrMenuID = "ClipShop_30000";
                    this.callMenu("");
                    break;
                case 1 :
                    this.mStrMenuID = "ClipShop_20000";
                    //스마일클럽-가맹점관리
                    this.callMenu("");

                    break;
                default:
                    break;
            }
            // The answer holds for this tap only: after applying, the next tap asks SALT_CLIP_001 again.
            bCheckClipShopStatus = false;
        }
    }


    /**
     * A reply for an unknown code is ignored.
     */
    @Override
    public void msgTrNotFound(String strTrCode, Object trRecvData) {}



    /**
     * <PRE>
     *       사용자 정보 수신확인여부
     * </PRE>
     *
     * @param arrImp 필수 항목 목록
     * @param nSize 호출 메소드를 찾을 스택 위치
     * @return boolean
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> arrImp, int nSize) {

        // Returns true when every listed item is filled in; otherwise it opens an update screen
        // and returns false, and an empty arrImp always returns true.
        boolean bComp               = false;

        // Each value is tested with length(), so the preferences must return non-null strings
        // here.
        String strCompNo        = mMemoryPreference.getCompNo();
        String strCompIdx       = mMemoryPreference.getCompIdx();
        String strCompNm        = mMemoryPreference.getIdDesc();
        String strAddress       = mMemoryPreference.getIDAddr1();
        mMemoryPreference.getIDAddr2();
        String strPhoneNo       = mMemoryPreference.getPhoneNo();
        String strEmail         = mMemoryPreference.getIDEmail();

        int nCount              = 0;



        // 필수 항목 확인 여부.
        if (arrImp.contains("CompNo") && strCompNo.length()==0)  bComp = true;
        // A missing company number both counts and sets bComp, which chooses the startup screen.
        // Example: arrImp [CompNo, PhoneNo] with CompNo empty gives nCount 1 and bComp true; with
        // only PhoneNo empty, nCount 1 and bComp false, so UpdateUserSimple_11115_R2 opens.
        if (arrImp.contains("CompNo") && strCompNo.length()==0) { nCount++; }
        if (arrImp.contains("CompIdx") && strCompIdx.length()==0) { nCount++; }
        if (arrImp.contains("CompNm") && strCompNm.length()==0) { nCount++; }
        if (arrImp.contains("Address") && strAddress.length()==0) { nCount++; }
        if (arrImp.contains("PhoneNo") && strPhoneNo.length()==0) { nCount++; }
        if (arrImp.contains("IDEmail") && strEmail.length()==0) { nCount++; }

        //일부 정보 관련
        if (nCount > 0) {
            // The caller's name is recorded before leaving so onActivityResult can call it again
            // once the info is entered; nSize is handed to ComUtil.getStackFrame to pick that
            // frame.
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), nSize).getMethodName();
            //최소 정보 필요.
            if(bComp) {
                Intent intentReg1 = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult( intentReg1, REQCD_UPDATEUSERINFO );
                // Both screens use the same request code, so their results take the same path in
                // onActivityResult.
                return false;
            }
            //일부정보 필요
            if (!bComp) {
                Intent intentReg1 = new Intent(this, UpdateUserSimple_11115_R2.class);
                startActivityForResult( intentReg1, REQCD_UPDATEUSERINFO);
                return false;
            }
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK get no handling here beyond the superclass call.
        super.onActivityResult(requestCode, resultCode, data);

        // 정상처리
        if(resultCode == RESULT_OK)
        {
            // 요청구분에 따른 처리
            switch(requestCode)
            {
                // GateViewActivity's onActivityResult has already reopened the menu for these two.
                case REQCD_LOGIN:
                    break;

                // 여신사업자 등록
                case REQCD_SBIZ :
                    break;

                case REQCD_UPDATEUSERINFO:
                    try {
                        // 사용자 정보 입력을 요청한 메소드를 다시 호출
                        Class   clzz   = this.getClass();
                        // getMethod finds only public methods, inherited ones included, with a
                        // single String parameter; the match is invoked with an empty string, and
                        // a null or unmatched name throws and is caught below.
                        Method  method = clzz.getMethod(mStrCallerMethod, String.class);

                        method.invoke(this, "");
                    }
                    catch (Exception e) {ThrowableExtension.printStackTrace(e);}

                    break;
            }
        }
    }


}
