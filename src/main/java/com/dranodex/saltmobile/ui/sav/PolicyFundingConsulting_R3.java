/*
 * Shows a policy-funding menu screen whose three buttons each set a menu ID and open the screen
 * that the shared menu table maps it to. callMenu looks the ID up in mJSONMenuInfo and runs its
 * checks in order: login, then S-biz membership, then, for two menus, the saved company details.
 * Any check that fails starts another activity and ends the call. The login, membership and
 * details screens are started for a result, and after the details screen returns OK,
 * onActivityResult invokes the method name that isNeedJoinUserInfo recorded. msgTrSend also builds
 * one card-marketing request through ComTran.
 */
package com.dranodex.saltmobile.ui.sav;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
 * 정책자금융자
 */
@Deprecated
public class PolicyFundingConsulting_R3 extends GateViewActivity implements View.OnClickListener, BizInterface {
  /**
   * Sends server transactions for msgTrSend; onCreate builds it with this activity, which
   * implements BizInterface.
   */
  private ComTran mComTran;
  private Button mBtn1, mBtn2, mBtn3;
  private String mStrParams = null;

  /**
   * Request codes keep the results of the login, membership and user-details screens apart in
   * onActivityResult, so they must stay distinct.
   */
  private final int REQUESTCODE_LOGIN = 0;
  private final int REQUESTCODE_SBIZ = 1;
  private final int REQUESTCODE_UPDATEUSERINFO = 10;
  /**
   * Name of the method to run again once the user-details screen returns OK; isNeedJoinUserInfo
   * sets it from the call stack and onActivityResult reads it.
   */
  private String mStrCallerMethod;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A failure here is only printed, so the activity stays open without a layout or a ComTran.
    try {
      setContentView(R.layout.policy_funding_consulting_r3_renew);
      mComTran = new ComTran(this);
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
      // Each button stores its menu ID in the inherited mStrMenuID before calling callMenu, which
      // reads the ID from there and not from its argument; for example, btn_Contents1_1 sets
      // PolicyFundingConsulting_10000_R4, which is not one of the two menus that need the
      // company-details check.
      switch (v.getId()){
        case R.id.btn_Contents1_1 :
          mStrMenuID  = "PolicyFundingConsulting_10000_R4";
          callMenu("");
          break;
        case R.id.btn_Contents1_2 :
          mStrMenuID  = "PolicyFundingConsulting_30000_R3";
          callMenu("");
          break;
        case R.id.btn_Contents2_1 :
          mStrMenuID  = "PolicyFundingConsulting_20000_R3";
          callMenu("");
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 메뉴 정보 가지고 있는 Menu_info_master 파일 로드
   */
  @SuppressWarnings("unused")
  private void extractMenuInformations() {
    // Reads the whole raw resource in one go, sizing the buffer with available(), then decodes it
    // as UTF-8 text.
    InputStream is = getResources().openRawResource(R.raw.menu_info_master);
    try {
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      String strJSONMenuInfo = new String(buffer, "UTF-8");
      // XML.toJSONObject wraps the document under its root tag, so getting menu_info_master
      // removes that level and leaves an object keyed by menu ID, the shape callMenu looks up; the
      // same JSON is also saved as text in preferences.
      mJSONMenuInfo = (JSONObject) XML.toJSONObject(strJSONMenuInfo).get("menu_info_master");
      mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
    } catch (IOException e) {
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 해당 메뉴 호출
   */
  @Override
  public void callMenu(String result) {
    JSONObject jObj_menu_info = null;
    String c_login_level = null;      // 로그인 단계 (1:로그인 필요)
    String c_view_type = null;        // 단말 화면 보기 방식
    String c_sbiz_gbn = null;         // S-biz 로그인 단계 (true:정회원 필요)
    String c_trcode = null;           // 부르는 메뉴의 서버 tr code
    String c_menu_url = null;         // 호출할 화면 클래스명
    String c_scheme_url = null;
    String c_cardcorp_gbn = null;
    try {
      // isNull is true both for an ID missing from the table and for one mapped to JSON null, so
      // in either case nothing opens.
      if (mJSONMenuInfo.isNull(mStrMenuID)) {
        return;
      }
      jObj_menu_info = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
      // Every field is optional and stays null when absent; a JSONException is printed, and the
      // checks below run with whatever was read before it.
      if (jObj_menu_info.has("c_login_level"))
        c_login_level = jObj_menu_info.getString("c_login_level");
      if (jObj_menu_info.has("c_sbiz_gbn"))
        c_sbiz_gbn = jObj_menu_info.getString("c_sbiz_gbn");
      if (jObj_menu_info.has("c_view_type"))
        c_view_type = jObj_menu_info.getString("c_view_type");
      if (jObj_menu_info.has("c_trcode"))
        c_trcode = jObj_menu_info.getString("c_trcode");
      if (jObj_menu_info.has("c_menu_url"))
        c_menu_url = jObj_menu_info.getString("c_menu_url");
      if (jObj_menu_info.has("c_scheme_url"))
        c_scheme_url = jObj_menu_info.getString("c_scheme_url");
      if (jObj_menu_info.has("c_cardcorp_gbn"))
        c_cardcorp_gbn = jObj_menu_info.getString("c_cardcorp_gbn");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The checks run in this order and each one ends the call: a menu with login level 1 opens the
    // login screen while the user is not logged in.
    if ("1".equals(c_login_level) && !"Y".equals(mMemoryPreference.getIsLogin())) {
      // 로그인 필요
      Intent intent = new Intent(PolicyFundingConsulting_R3.this, Login_0101.class);
      startActivityForResult(intent, REQUESTCODE_LOGIN);
      return;
    }
    // Membership is read here through MemoryPreferenceDelegator, while joinSalesReports reads it
    // from mMemoryPreference.
    if ("true".equals(c_sbiz_gbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
      // 정회원 가입필요
      joinSalesReports();
      return;
    }

    // Only menus 20000 and 30000 need the saved company details, and only for user type 4; if an
    // item is missing, isNeedJoinUserInfo opens an input screen, this call ends, and
    // onActivityResult later invokes the method name it recorded.
    if ("PolicyFundingConsulting_20000_R3".equals(mStrMenuID)||"PolicyFundingConsulting_30000_R3".equals(mStrMenuID)) {
      ArrayList<String> arrUserInfo = new ArrayList<String>();
      arrUserInfo.add("CompNo");
      arrUserInfo.add("CompNm");
      arrUserInfo.add("Address");
      arrUserInfo.add("PhoneNo");
      if (mMemoryPreference.getUserType().equals("4")&&!isNeedJoinUserInfo(arrUserInfo, 3)) return;
    }
    // A usage record is sent only for menus that carry a server TR code, and it goes out before
    // the screen opens.
    if(c_trcode != null) HistoryTran.getInstance().msgTrSend(c_trcode);

    // 메뉴 화면 실행
    try {
      // c_menu_url holds a fully qualified activity class name; a name that fails to load is
      // printed and nothing opens. The subcode and mStrParams are passed as extras.
      Intent intent = new Intent(PolicyFundingConsulting_R3.this, Class.forName(c_menu_url));
      intent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
      intent.putExtra("PARAMS", mStrParams);
      startActivity(intent);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * 정회원(sbiz) 가입 안내
   */
  @Override
  public void joinSalesReports() {
    // Two steps: without SmtYn set to Y, only an alert appears; otherwise a user without
    // membership gets a confirm dialog that offers the sign-up.
    if (!"Y".equals(mMemoryPreference.getSmtYn())) {
      BizDlgAlert.Alert(PolicyFundingConsulting_R3.this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
      return;
    }

    if (!"Y".equals(mMemoryPreference.getSBizYn())) {
      // 정회원 가입 이전단말
      AlertDialog alertDlg1 = new AlertDialog.Builder(this).setTitle("알림")
              .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
              .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // finish_mode is set to return for STMO_1115, and its result comes back under
                  // REQUESTCODE_SBIZ; the cancel button only closes the dialog.
                  Intent intent = new Intent(PolicyFundingConsulting_R3.this, STMO_1115.class);
                  intent.putExtra("finish_mode", "return");
                  startActivityForResult(intent, REQUESTCODE_SBIZ);
                }
              })
              .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              }).create();
      alertDlg1.show();
    }
  }

  private void checkCardCorpState() {
    // Requests the card-marketing state through the single TR code that msgTrSend handles.
    msgTrSend("SALT_CARD_MARKETING_004");
  }

  @Override
  public Boolean msgTrSend(String strTrCd) {
    // Only SALT_CARD_MARKETING_004 builds a request: USER_ID is taken from the stored user-info
    // JSON and sent with marketing code AB1. Any other code sends nothing and still returns true;
    // false means an exception, such as user info that cannot be parsed or has no USER_ID.
    try {
      if ("SALT_CARD_MARKETING_004".equals(strTrCd)) {
        String strUserInfo = new JSONObject(mMemoryPreference.getSaltUserInfo()).getString("USER_ID");
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("USER_ID", strUserInfo);
        paramMap.put("MARKETING_CODE", "AB1");
        mComTran.msgTrSend(strTrCd, paramMap);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  @Override
  public void msgTrRecv(String strTrCd, Object obj) {
    try {
      // The reply type is told apart by class name: a JSONObject is used as it is, and a JSONArray
      // gives its first element, which must itself be a JSONObject or the cast fails into the
      // catch.
      String strClassName = obj.getClass().getName();
      JSONObject jObj = null;
      if(strClassName.contains("JSONObject")) jObj = (JSONObject)obj;
      else if(strClassName.contains("JSONArray")) jObj = (JSONObject)((JSONArray)obj).get(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void msgTrError(String strTrCd, Object obj) throws Exception {

  }

  @Override
  public void msgTrNotFound(String strTrCd, Object obj) {

  }

  /**
   * 더 필요한 사용자 입력정보가 있는지 확인
   *
   * @param arrUserInfo    확인할 항목 이름 목록
   * @param callFuncArrIdx 입력 후 다시 호출할 메서드의 스택 위치
   * @return 추가 입력이 필요하면 false
   */
  private boolean isNeedJoinUserInfo(ArrayList<String> arrUserInfo, int callFuncArrIdx) {

    // All seven values are read up front, and each one whose key is in arrUserInfo is tested with
    // length(), so a requested value must be non-null.
    String strCompNo = mMemoryPreference.getCompNo();
    String strCompIdx = mMemoryPreference.getCompIdx();
    String strCompNm = mMemoryPreference.getIdDesc();
    String strAddress1 = mMemoryPreference.getIDAddr1();
    String strAddress2 = mMemoryPreference.getIDAddr2();
    String strPhoneNo = mMemoryPreference.getPhoneNo();
    String strIDEmail = mMemoryPreference.getIDEmail();

    boolean isCompNoEmpty = (arrUserInfo.contains("CompNo") && strCompNo.length() == 0);
    boolean bln = false;

    // bln becomes true as soon as any requested item is empty and never goes back to false.
    // Address checks only the first address line, and keys not listed here are ignored.
    bln = (arrUserInfo.contains("CompNo") && strCompNo.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("CompIdx") && strCompIdx.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("CompNm") && strCompNm.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("Address") && strAddress1.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("PhoneNo") && strPhoneNo.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("IDEmail") && strIDEmail.length() == 0) ? true : bln;

    if (bln) {
      // Records which method to run again: the frame at callFuncArrIdx of the current stack, found
      // by ComUtil.getStackFrame. onActivityResult looks the name up with getMethod(name,
      // String.class), so it must name a public method of this class that takes one String.
      mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), callFuncArrIdx).getMethodName();
      // 사업자번호가 없으면 startup 입력 화면으로 이동
      if (isCompNoEmpty) {
        startActivityForResult(new Intent(PolicyFundingConsulting_R3.this, UpdateUserSimple_11115_startup_R2.class), REQUESTCODE_UPDATEUSERINFO);
        return false;
      } else if (bln)
        startActivityForResult(new Intent(PolicyFundingConsulting_R3.this, UpdateUserSimple_11115_R2.class), REQUESTCODE_UPDATEUSERINFO);
      return false;
    }
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // super runs first for every result; this class acts only on RESULT_OK, so a cancelled screen
    // leaves the menu unopened.
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode != RESULT_OK) return;
    try {
      switch (requestCode) {
        // GateViewActivity's onActivityResult has already reopened the menu for these two.
        case REQUESTCODE_LOGIN:
          break;
        case REQUESTCODE_SBIZ:
          break;
        case REQUESTCODE_UPDATEUSERINFO:
          try {
            // Invokes the recorded method with an empty string; an unknown or unset name is
            // printed and ignored.
            this.getClass().getMethod(mStrCallerMethod, String.class).invoke(this, "");
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    } catch (Exception e){
      e.printStackTrace();
    }
  }
}
