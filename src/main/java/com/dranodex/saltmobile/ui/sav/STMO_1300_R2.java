/*
 * Shows the loan and insurance menu, where three buttons set a menu ID and callMenu opens the
 * screen that the shared menu table maps it to. callMenu reads the table entry and sends the user
 * to login when the entry needs it. It swaps STMO_1334 for STMO_1335 when SedaYn is Y, offers
 * membership sign-up when required, then logs the TR code and starts the screen. The login and
 * sign-up screens are started for a result, and a details-update result invokes the method named
 * in mStrCallerMethod.
 */
package com.dranodex.saltmobile.ui.sav;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 대출/보험
 */
@Deprecated
public class STMO_1300_R2 extends GateViewActivity implements View.OnClickListener {
  private ComTran mComTran;

  /**
   * Request codes for the login, membership and user-details screens; onActivityResult tells their
   * results apart by them.
   */
  private final int REQUESTCODE_LOGIN = 0;
  private final int REQUESTCODE_SBIZ = 1;
  private final int REQUESTCODE_UPDATEUSERINFO = 10;
  /**
   * Method name that isNeedJoinUserInfo records and onActivityResult invokes after the details
   * screen returns OK.
   */
  private String mStrCallerMethod;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try{
      setContentView(R.layout.stmo_1300_r2_renew);
      mComTran = new ComTran(this);
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    // Each button sets the inherited mStrMenuID, which callMenu reads; callMenu's String argument
    // plays no part in the lookup.
    switch (v.getId()){
      case R.id.btn_Contents1_1 :
        mStrMenuID = "STMO_1310";
        callMenu("");
        break;
      case R.id.btn_Contents1_2 :
        mStrMenuID = "STMO_1320";
        callMenu("");
        break;
      case R.id.btn_Contents2_1 :
        mStrMenuID = "STMO_1334";
        callMenu("");
        break;
    }
  }

  /**
   * 해당 메뉴 호출
   */
  @Override
  public void callMenu(String result) {
    JSONObject jObj_menu_info = null;
    String c_login_level = null;      // 로그인 단계
    String c_sbiz_gbn = null;         // s-biz 로그인 단계
    String c_taxi_gbn = null;         // 택시 전용 단말 구분
    String c_trcode = null;           // 부르는 메뉴의 서버 tr code
    String c_menu_url = null;         // 호출할 화면 클래스명

    try {
      // An ID absent from the table, or mapped to JSON null, returns at once and nothing is shown.
      if (mJSONMenuInfo.isNull(mStrMenuID)) {
        return;
      }
      jObj_menu_info = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
      // Fields are optional and stay null when absent; a JSONException is printed, and the checks
      // below go on with what was read.
      if (jObj_menu_info.has("c_login_level"))
        c_login_level = jObj_menu_info.getString("c_login_level");
      if (jObj_menu_info.has("c_sbiz_gbn"))
        c_sbiz_gbn = jObj_menu_info.getString("c_sbiz_gbn");
      if (jObj_menu_info.has("c_taxi_gbn"))
        c_taxi_gbn = jObj_menu_info.getString("c_taxi_gbn");
      if (jObj_menu_info.has("c_trcode"))
        c_trcode = jObj_menu_info.getString("c_trcode");
      if (jObj_menu_info.has("c_menu_url"))
        c_menu_url = jObj_menu_info.getString("c_menu_url");

    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Login is checked against the entry as looked up, so for STMO_1334 its own login level
    // applies before any swap.
    if ("1".equals(c_login_level) && !"Y".equals(mMemoryPreference.getIsLogin())) {
      // 로그인 필요
      Intent intent = new Intent(STMO_1300_R2.this, Login_0101.class);
      startActivityForResult(intent, REQUESTCODE_LOGIN);
      return;
    }

    // Example: when STMO_1334 is tapped and SedaYn is Y, mStrMenuID becomes STMO_1335 and callMenu
    // runs again, reading STMO_1335's own entry and running every check for it; mStrMenuID stays
    // STMO_1335 afterwards.
    if (mStrMenuID.equals("STMO_1334")) {
      if("Y".equals(mMemoryPreference.getSedaYn())) {
        // 세이다 사용자
        mStrMenuID = "STMO_1335";
        callMenu("");
        return;
      }
    }

    // Membership comes from MemoryPreferenceDelegator here, while joinSalesReports reads it from
    // mMemoryPreference.
    if ("true".equals(c_sbiz_gbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
      // 정회원 가입필요
      joinSalesReports();
      return;
    }

    if(c_trcode != null) HistoryTran.getInstance().msgTrSend(c_trcode);

    // 메뉴 화면 실행
    try {
      // c_menu_url must be a fully qualified activity class name; a name that fails to load is
      // printed and nothing opens.
      Intent intent = new Intent(STMO_1300_R2.this, Class.forName(c_menu_url));
      intent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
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
    // Without SmtYn set to Y, only an alert appears; otherwise a user without membership gets a
    // confirm dialog whose OK button opens STMO_1115 for a result and whose cancel button does
    // nothing.
    if (!"Y".equals(mMemoryPreference.getSmtYn())) {
      BizDlgAlert.Alert(STMO_1300_R2.this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
      return;
    }

    if (!"Y".equals(mMemoryPreference.getSBizYn())) {
      // 정회원 가입 이전단말
      AlertDialog alertDlg1 = new AlertDialog.Builder(this).setTitle("알림")
              .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
              .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent(STMO_1300_R2.this, STMO_1115.class);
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

  /**
   * 더 필요한 사용자 입력정보가 있는지 확인
   *
   * @param arrUserInfo    확인할 항목 이름 목록
   * @param callFuncArrIdx 입력 후 다시 호출할 메서드의 스택 위치
   * @return 추가 입력이 필요하면 false
   */
  private boolean isNeedJoinUserInfo(ArrayList<String> arrUserInfo, int callFuncArrIdx) {

    String strCompNo = mMemoryPreference.getCompNo();
    String strCompIdx = mMemoryPreference.getCompIdx();
    String strCompNm = mMemoryPreference.getIdDesc();
    String strAddress1 = mMemoryPreference.getIDAddr1();
    String strAddress2 = mMemoryPreference.getIDAddr2();
    String strPhoneNo = mMemoryPreference.getPhoneNo();
    String strIDEmail = mMemoryPreference.getIDEmail();

    // Returns true only when every requested item is present. isCompNoEmpty picks the screen: an
    // empty CompNo opens the startup input, and any other gap opens UpdateUserSimple_11115_R2.
    // Each requested value must be non-null, since length() is called on it.
    boolean isCompNoEmpty = (arrUserInfo.contains("CompNo") && strCompNo.length() == 0);
    boolean bln = false;

    bln = (arrUserInfo.contains("CompNo") && strCompNo.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("CompIdx") && strCompIdx.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("CompNm") && strCompNm.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("Address") && strAddress1.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("PhoneNo") && strPhoneNo.length() == 0) ? true : bln;
    bln = (arrUserInfo.contains("IDEmail") && strIDEmail.length() == 0) ? true : bln;

    if (bln) {
      // The frame at callFuncArrIdx supplies the method name; onActivityResult finds it with
      // getMethod(name, String.class), so it must be a public method of this class that takes one
      // String.
      mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), callFuncArrIdx).getMethodName();
      // 사업자번호가 없으면 startup 입력 화면으로 이동
      if (isCompNoEmpty) {
        startActivityForResult(new Intent(STMO_1300_R2.this, UpdateUserSimple_11115_startup_R2.class), REQUESTCODE_UPDATEUSERINFO);
        return false;
      } else if (bln)
        startActivityForResult(new Intent(STMO_1300_R2.this, UpdateUserSimple_11115_R2.class), REQUESTCODE_UPDATEUSERINFO);
      return false;
    }
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Non-OK results are dropped after super has seen them. Only the details-update code is
    // handled here, by reflection with an empty argument, and an unknown or unset name is printed.
    if (resultCode != RESULT_OK) return;
    switch (requestCode) {
      // GateViewActivity's onActivityResult has already reopened the menu for these two.
      case REQUESTCODE_LOGIN:
        break;
      case REQUESTCODE_SBIZ:
        break;
      case REQUESTCODE_UPDATEUSERINFO:
        try {
          this.getClass().getMethod(mStrCallerMethod, String.class).invoke(this, "");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }
}
