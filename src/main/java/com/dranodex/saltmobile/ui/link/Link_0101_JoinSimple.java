/*
 * Serves as a menu screen whose buttons each set a menu ID and route through callMenu, which looks
 * that ID up in the menu JSON held in mJSONMenuInfo. callMenu gates entry on the login level, a
 * business-number check and the SBizYn flag before it starts a target screen or an external app.
 * The callMenu_Link_* methods repeat the same gating for single screens: logged out opens login,
 * logged in without SBizYn "Y" goes to joinSalesReports, and otherwise a history code is sent and
 * the screen starts. When the business number is missing, isNeedJoinUserInfo records a caller
 * method name and opens a user-update screen, and onActivityResult re-invokes that method by
 * reflection once the update returns RESULT_OK.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * mMemoryPreference, mJSONMenuInfo, mStrMenuID, mStrTrSubCode and joinSalesReports are used here
 * but not declared, so they come from GateViewActivity.
 */
public class Link_0101_JoinSimple extends GateViewActivity implements View.OnClickListener
{
    /**
     * Built in onCreate with this activity as its context; it stays null if setContentView throws
     * first.
     */
    private ComTran mComTran;
    /**
     * Request codes that onActivityResult switches on, so the three values must stay distinct.
     */
    private final int REQCD_LOGIN = 0;
    private final int REQCD_SBIZ = 1;
    private final int REQCD_UPDATEUSERINFO = 10;
    /**
     * Name of the method to re-run after the user-update screen returns; it is set only when
     * isNeedJoinUserInfo actually opens that screen.
     */
    private String mStrCallerMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // The memory preference's trans-path flag picks one of two layouts for the same
            // screen.
            if ( mMemoryPreference.isTransPath() )
               setContentView(R.layout.link_0101_renew_);
            else
               setContentView(R.layout.link_0101_renew);
            // Any exception from the layout or from ComTran is printed, and the activity keeps
            // running without it.
            mComTran = new ComTran(this);
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Fills mJSONMenuInfo from the raw menu resource and also stores its string form in the memory
     * preference.
     */
    private void extractMenuInformations(){
        //
        //  raw resource 의 XML 메뉴 정보를 JSON 으로 변환해 읽어들인다.
        //
        InputStream InStream = getResources().openRawResource(R.raw.menu_info_master);
        try {
            // The buffer is sized by available() and filled with a single read before the stream
            // is closed.
            byte[] byteMenuInfo = new byte[InStream.available()];
            InStream.read(byteMenuInfo);
            InStream.close();

            // XML.toJSONObject wraps the root element under a key of its own name, so the entries
            // keyed by menu ID sit one level down; callMenu looks them up there.
            mJSONMenuInfo = (JSONObject)XML.toJSONObject(new String(byteMenuInfo, "UTF-8")).get("menu_info_master");
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        }
        catch(IOException e) { }
        catch(JSONException e) { e.printStackTrace(); }
    }

    @Override
    protected void onResume() {
        // Adds nothing to the superclass resume.
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        try {
            // Each button only sets mStrMenuID and calls callMenu, so the whole route comes from
            // the menu entry. For example, btn_Contents1_2_3 sets "Link_CREFIA_CARDSALES", and
            // what happens next depends on that entry's c_view_type.
            switch (view.getId()) {
                case R.id.btn_Contents1_1_1:
                    mStrMenuID = "Link_0201";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_1_2:
                    mStrMenuID = "Link_0301";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_1_3:
                    mStrMenuID = "Link_0401";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_1_4:
                    mStrMenuID = "Link_0501";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_2_1:
                    mStrMenuID = "Link_0611";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_2_2:
                    mStrMenuID = "Link_0601";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_2_3:
                    mStrMenuID = "Link_CREFIA_CARDSALES";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_2_4:
                    mStrMenuID = "Link_0701";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_2_5:
                    mStrMenuID = "Link_1101";
                    callMenu("");
                    break;
            }
        } catch (Exception e) {
            // Exceptions from any menu route are printed here, and the click then does nothing
            // further.
            e.printStackTrace();
        }
    }

    /**
     * The Intent argument is not read. Once logged in with SBizYn "Y", Link_0701 opens with no
     * business-number check and no history code.
     */
    public void callMenu_Link_0701(Intent viewIntent) {
        if( !"Y".equals(mMemoryPreference.getIsLogin()) ) {
            startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
        }
        else {
            // The outer branch already found the user logged in through mMemoryPreference, so in
            // practice the SBizYn value read through MemoryPreferenceDelegator decides between the
            // join flow and the screen.
            if("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin()) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
                joinSalesReports();
            }
            else {
                startActivity(new Intent(this, Link_0701.class));
            }
        }
    }

    /**
     * Same gating as the other callMenu_Link_* methods, then sends its fixed history code and
     * opens Link_0601.
     */
    public void callMenu_Link_0601(Intent viewIntent) {
        if( !"Y".equals(mMemoryPreference.getIsLogin()) ) {
            startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
        }
        else {
            if("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin()) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
                joinSalesReports();
            }
            else {
                // user 정보에서 사업자번호를 가져온다.
                //  사업자 번호가 없으면?
                ArrayList<String> requiredItemArray = new ArrayList<String>();
                requiredItemArray.add("CompNo");

                //  3번째 stack에 있는 method로 돌아가라
                if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                    return;
                }
                else {
                    HistoryTran.getInstance().msgTrSend("41506");
                    startActivity(new Intent(this, Link_0601.class));
                }
            }
        }
    }

    /**
     * Has three outcomes for a logged-in user: a confirm dialog, the Link_0611_OV screen, or the
     * Link_0611 screen once SBizYn is "Y".
     */
    public void callMenu_Link_0611(Intent viewIntent) {
        if( !"Y".equals(mMemoryPreference.getIsLogin()) ) {
            startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
        }
        else {
            if("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin()) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
                // With SmtYn "Y" the user is asked first. OK opens STMO_1115, and cancel only
                // dismisses the dialog.
                if( "Y".equals(mMemoryPreference.getSmtYn()) ) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("알림");
                    alertDialog.setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg));
                    // The anonymous listener refers to the activity as Link_0101_JoinSimple.this,
                    // because a bare this would be the listener.
                    alertDialog.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent joinMainIntent = new Intent(Link_0101_JoinSimple.this,STMO_1115.class);
                                    startActivity(joinMainIntent);
                                }
                            });
                    alertDialog.setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    alertDialog.create().show();
                }
                else if( !"Y".equals(mMemoryPreference.getSBizYn()) ) {
                    // user 정보에서 사업자번호를 가져온다.
                    //  사업자 번호가 없으면?
                    ArrayList<String> requiredItemArray = new ArrayList<String>();
                    requiredItemArray.add("CompNo");

                    //  3번째 stack에 있는 method로 돌아가라
                    if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                        return;
                    }
                    else {
                        HistoryTran.getInstance().msgTrSend("41505");
                        // This branch and the one below send the same history code but open
                        // different screens.
                        startActivity(new Intent(this, Link_0611_OV.class));
                    }
                }
            }
            else {
                // user 정보에서 사업자번호를 가져온다.
                //  사업자 번호가 없으면?
                ArrayList<String> requiredItemArray = new ArrayList<String>();
                requiredItemArray.add("CompNo");

                //  3번째 stack에 있는 method로 돌아가라
                if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                    return;
                }
                else {
                    HistoryTran.getInstance().msgTrSend("41505");
                    startActivity(new Intent(this, Link_0611.class));
                }
            }
        }
    }

    /**
     * Same pattern as callMenu_Link_0601, with its own history code and Link_0501 as the target.
     */
    public void callMenu_Link_0501(Intent viewIntent) {
        if( !"Y".equals(mMemoryPreference.getIsLogin()) ) {
            startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
        }
        else {
            if("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin()) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
                joinSalesReports();
            }
            else {
                // user 정보에서 사업자번호를 가져온다.
                //  사업자 번호가 없으면?
                ArrayList<String> requiredItemArray = new ArrayList<String>();
                requiredItemArray.add("CompNo");

                //  3번째 stack에 있는 method로 돌아가라
                if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                    return;
                }
                else {
                    HistoryTran.getInstance().msgTrSend("41504");
                    startActivity(new Intent(this, Link_0501.class));
                }
            }
        }
    }

    /**
     * Same pattern as callMenu_Link_0601, with its own history code and Link_0401 as the target.
     */
    public void callMenu_Link_0401(Intent viewIntent) {
        if( !"Y".equals(mMemoryPreference.getIsLogin()) ) {
            startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
        }
        else {
            if("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin()) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
                joinSalesReports();
            }
            else {
                // user 정보에서 사업자번호를 가져온다.
                //  사업자 번호가 없으면?
                ArrayList<String> requiredItemArray = new ArrayList<String>();
                requiredItemArray.add("CompNo");

                //  3번째 stack에 있는 method로 돌아가라
                if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                    return;
                }
                else {
                    HistoryTran.getInstance().msgTrSend("41503");
                    startActivity(new Intent(this, Link_0401.class));
                }
            }
        }
    }

    /**
     * Same pattern as callMenu_Link_0601, with its own history code and Link_0301 as the target.
     */
    public void callMenu_Link_0301(Intent viewIntent) {
        if( !"Y".equals(mMemoryPreference.getIsLogin()) ) {
            startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
        }
        else {
            if("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin()) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
                joinSalesReports();
            }
            else {
                // user 정보에서 사업자번호를 가져온다.
                //  사업자 번호가 없으면?
                ArrayList<String> requiredItemArray = new ArrayList<String>();
                requiredItemArray.add("CompNo");

                //  3번째 stack에 있는 method로 돌아가라
                if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                    return;
                }
                else {
                    HistoryTran.getInstance().msgTrSend("41502");
                    startActivity(new Intent(this, Link_0301.class));
                }
            }
        }
    }

    /**
     * Differs from its siblings in which user types get the business-number check.
     */
    public void callMenu_Link_0201(Intent viewIntent) {
        if( !"Y".equals(mMemoryPreference.getIsLogin()) ) {
            startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
        }
        else {
            if("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin()) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
                joinSalesReports();
            }
            else {
                // user 정보에서 사업자번호를 가져온다.
                //  사업자 번호가 없으면?
                ArrayList<String> requiredItemArray = new ArrayList<String>();
                requiredItemArray.add("CompNo");

                //  3번째 stack에 있는 method로 돌아가라
                if ( ( !mMemoryPreference.getUserType().equals("0")) && (isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                    return;
                }
                else {
                    HistoryTran.getInstance().msgTrSend("41500");
                    startActivity(new Intent(this, Link_0201.class));
                }
            }
        }
    }

    @Override
    public void callMenu(String gubun) {
        String loginLevel = null;
        String GBN = null;
        String BaseMap = null;
        String strTrCode = null;
        String strTargetClass = null;

        // For user type "4" the SmtYn flag picks between the two 0611 entries. For example, type
        // "4" with SmtYn "N" turns a click on Link_0611 into a lookup of Link_0611_otherVan.
        if( (mStrMenuID.equals("Link_0611") || mStrMenuID.equals("Link_0611_otherVan") ) && "4".equals(mMemoryPreference.getUserType()) ) {
            if( "Y".equals(mMemoryPreference.getSmtYn()) ) {
                mStrMenuID = "Link_0611";
            }
            else {
                mStrMenuID = "Link_0611_otherVan";
            }
        }

        try {
            // An absent or null entry ends the call silently, so mJSONMenuInfo must already be
            // loaded before any button is pressed.
            if(mJSONMenuInfo.isNull(mStrMenuID)) return;
            JSONObject jsonObject = (JSONObject) mJSONMenuInfo.get(mStrMenuID);

            // Each field is optional and stays null when absent; a JSONException part way through
            // leaves the fields read so far set.
            if( jsonObject.has("c_login_level") ) loginLevel = jsonObject.getString("c_login_level");
            if( jsonObject.has("c_sbiz_gbn") ) GBN = jsonObject.getString("c_sbiz_gbn");
            if( jsonObject.has("c_view_type") ) BaseMap = jsonObject.getString("c_view_type");
            if( jsonObject.has("c_taxi_gbn") ) jsonObject.getString("c_taxi_gbn");
            if( jsonObject.has("c_trcode") ) strTrCode = jsonObject.getString("c_trcode");
            if( jsonObject.has("c_menu_url") ) strTargetClass = jsonObject.getString("c_menu_url");
        }
        catch(JSONException e) { e.printStackTrace(); }

        //  로그인 화면을 먼저 보여줌.
        if("1".equals(loginLevel)) {
            // Only login level "1" requires login. The return means the menu is not opened now,
            // and resuming it after login is left to the superclass result handling.
            if( !"Y".equals(mMemoryPreference.getIsLogin()) ) {
                startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
                return;
            }
        }

        //  사업자 가입화면을 먼저 보여줌.
        if ( "Link_0201".equals(mStrMenuID) ) {
            // user 정보에서 사업자번호를 가져온다.
            //  사업자 번호가 없으면?
            ArrayList<String> requiredItemArray = new ArrayList<String>();
            // The seven branches apply the same CompNo check to type "4" users, differing only in
            // menu ID. Any other menu ID skips the check.
            requiredItemArray.add("CompNo");

            //  3번째 stack에 있는 method로 돌아가라
            if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                return;
            }
        }
        else if ( "Link_0301".equals(mStrMenuID) ) {
            // user 정보에서 사업자번호를 가져온다.
            //  사업자 번호가 없으면?
            ArrayList<String> requiredItemArray = new ArrayList<String>();
            requiredItemArray.add("CompNo");

            //  3번째 stack에 있는 method로 돌아가라
            if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                return;
            }
        }
        else if ( "Link_0401".equals(mStrMenuID) ) {
            // user 정보에서 사업자번호를 가져온다.
            //  사업자 번호가 없으면?
            ArrayList<String> requiredItemArray = new ArrayList<String>();
            requiredItemArray.add("CompNo");

            //  3번째 stack에 있는 method로 돌아가라
            if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                return;
            }
        }
        else if ( "Link_0501".equals(mStrMenuID) ) {
            // user 정보에서 사업자번호를 가져온다.
            //  사업자 번호가 없으면?
            ArrayList<String> requiredItemArray = new ArrayList<String>();
            requiredItemArray.add("CompNo");

            //  3번째 stack에 있는 method로 돌아가라
            if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                return;
            }
        }
        else if ( "Link_0601".equals(mStrMenuID) ) {
            // user 정보에서 사업자번호를 가져온다.
            //  사업자 번호가 없으면?
            ArrayList<String> requiredItemArray = new ArrayList<String>();
            requiredItemArray.add("CompNo");

            //  3번째 stack에 있는 method로 돌아가라
            if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                return;
            }
        }
        else if ( "Link_0611".equals(mStrMenuID) ) {
            // user 정보에서 사업자번호를 가져온다.
            //  사업자 번호가 없으면?
            ArrayList<String> requiredItemArray = new ArrayList<String>();
            requiredItemArray.add("CompNo");

            //  3번째 stack에 있는 method로 돌아가라
            if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                return;
            }
        }
        else if ( "Link_0611_otherVan".equals(mStrMenuID) ) {
            // user 정보에서 사업자번호를 가져온다.
            //  사업자 번호가 없으면?
            ArrayList<String> requiredItemArray = new ArrayList<String>();
            requiredItemArray.add("CompNo");

            //  3번째 stack에 있는 method로 돌아가라
            if ((mMemoryPreference.getUserType().equals("4"))&&(isNeedJoinUserInfo(requiredItemArray, 3) == false)) {
                return;
            }
        }

        // c_sbiz_gbn is compared as the string "true". When it matches and SBizYn is not "Y", the
        // join flow replaces the menu, and no history code is sent.
        if("true".equals(GBN) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) ) {
            joinSalesReports();
        }
        else {
            if( strTrCode != null ) {
                // A history code goes out only when the entry has c_trcode, and always before the
                // screen starts.
                HistoryTran.getInstance().msgTrSend(strTrCode);
            }
            try {
                // c_view_type "0" opens a screen in this app and "5" opens an external app; any
                // other value starts nothing.
                switch (BaseMap) {
                    case "0":
                        //  메뉴 정보의 클래스 이름으로 화면을 띄운다.
                        Class cls = Class.forName(strTargetClass);
                        // c_menu_url must hold a fully qualified class name. If Class.forName
                        // cannot find it, ClassNotFoundException is printed and no screen opens.
                        // mStrTrSubCode is passed along as the STR_JSON_PARAM extra.
                        Intent menuIntent = new Intent(this, cls);
                        menuIntent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
                        startActivity(menuIntent);
                        break;
                    case "5":
                        //  외부 앱을 실행하고, 설치되어 있지 않으면 마켓으로 이동한다.
                        String strPackageName =  "kr.or.crefia.cardsales";
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed, which chooses the market branch below.
                        Intent launchCrefiaCardsales = getPackageManager().getLaunchIntentForPackage(strPackageName);
                        if (launchCrefiaCardsales != null) {
                            launchCrefiaCardsales.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchCrefiaCardsales);
                        }
                        else {
                            Intent install_intent = new Intent(Intent.ACTION_VIEW);
                            String app_package_name = strPackageName;
                            install_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The market: scheme opens the store listing for that package.
                            // FLAG_ACTIVITY_NEW_TASK is added on both paths before starting.
                            install_intent.setData(Uri.parse("market://details?id=" + app_package_name));
                            startActivity(install_intent);
                        }
                        break;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when every listed item has a non-empty stored value, or when the list names
     * none of the six known keys. Returns false after it has opened an update screen for result.
     * The stack position selects which frame's method name is saved for the later re-run.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> requiredItemArray, int callerNmbrFromStackpos) {
        boolean isJoinUserNeedItemsAreThere = true;
        String strCompNo = mMemoryPreference.getCompNo();
        String strCompIdx = mMemoryPreference.getCompIdx();
        String strBizType1 = mMemoryPreference.getIdDesc();
        String strAddr1 = mMemoryPreference.getIDAddr1();
        mMemoryPreference.getIDAddr2();
        String strTel = mMemoryPreference.getPhoneNo();
        String strMail = mMemoryPreference.getIDEmail();

        // A flag is true only when its key is in the list and the stored string has length zero.
        // For example, with the list ["CompNo"] and an empty stored CompNo, only isEmptyCompNo is
        // true.
        boolean isEmptyCompNo = ((requiredItemArray.contains("CompNo") == true)&&(strCompNo.length() == 0))? true : false;
        boolean isEmptyCompIdx = ((requiredItemArray.contains("CompIdx") == true)&&(strCompIdx.length() == 0))? true : false;
        boolean isEmptyCompNm = ((requiredItemArray.contains("CompNm") == true)&&(strBizType1.length() == 0))? true : false;
        boolean isEmptyAddress = ((requiredItemArray.contains("Address") == true)&&(strAddr1.length()==0))? true : false;
        boolean isEmptyPhoneNo = ((requiredItemArray.contains("PhoneNo") == true)&&(strTel.length()==0))? true : false;
        boolean isEmptyMail = ((requiredItemArray.contains("IDEmail") == true)&&(strMail.length()==0))? true : false;

        // Any single missing item is enough to send the user to an update screen.
        boolean isAnyNecessaryItemMissing = (isEmptyCompNo||isEmptyCompIdx||isEmptyCompNm||isEmptyAddress||isEmptyPhoneNo||isEmptyMail);

        Intent msgIntent = null;

        // The caller's method name is captured only on this path, just before an update screen
        // starts, so mStrCallerMethod always matches the latest REQCD_UPDATEUSERINFO request.
        if ( isAnyNecessaryItemMissing == true) {
            //  지정된 스택 frame 에 있는 호출 method의 이름을 가져옴
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), callerNmbrFromStackpos).getMethodName();

            // 사업자번호가 없는 경우
            if ( isEmptyCompNo== true) {
                // A missing business number takes priority and opens the startup variant of the
                // update screen.
                msgIntent = new Intent( this, UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult(msgIntent, REQCD_UPDATEUSERINFO);
                isJoinUserNeedItemsAreThere = false;
            }
            // 사업자번호가 있지만 다른 정보가 필요한 경우
            else if ( isEmptyCompNo == false) {
                // This branch is reached only when some item other than CompNo is missing. The
                // callers here list only CompNo, so in practice they never reach it.
                msgIntent = new Intent( this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(msgIntent, REQCD_UPDATEUSERINFO);
                isJoinUserNeedItemsAreThere = false;
            }
        }

        // A false result tells the caller to stop and wait, because the re-run will come from
        // onActivityResult.
        return isJoinUserNeedItemsAreThere;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, so its handling of the login and SBiz results happens before
        // this switch.
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored here, so a cancelled update leaves the user on this screen
        // without re-running the saved method.
        if( resultCode == RESULT_OK ) {
            switch(requestCode) {
                case REQCD_LOGIN:
                case REQCD_SBIZ:
                    // super.onActivityResult has already re-run callMenu for these two.
                    break;
                case REQCD_UPDATEUSERINFO:
                    try {
                        //  회원정보 입력 전에 호출했던 method를 다시 호출한다.
                        Class[] arginfo = new Class[] {String.class};

                        // The saved name must belong to a public method of this class that takes
                        // one String, such as callMenu. A name with any other signature makes
                        // getMethod throw, which is printed, and nothing is re-run.
                        Method method = Link_0101_JoinSimple.this.getClass().getMethod(mStrCallerMethod, arginfo);
                        method.invoke(Link_0101_JoinSimple.this, "");
                    } catch(Exception e) { e.printStackTrace(); }
                    break;
            }
        }
    }
}
