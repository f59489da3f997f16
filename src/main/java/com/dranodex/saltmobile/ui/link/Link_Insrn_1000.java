/*
 * Shows formatted explanatory text about a mandatory liability insurance product in five sections
 * that expand and collapse, and checks whether the user's company already holds that insurance. A
 * confirm tap either sends the check at once or, when the user is not logged in, opens the login
 * screen first and sends the check only when login returns RESULT_OK. The check goes out through
 * ComTran, and the reply arrives in msgTrRecv. msgTrRecv fills the result views and swaps the
 * intro panel for the result panel. Two HistoryTran codes are recorded: one when the screen opens
 * and one when a result is shown.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ZLog;

import java.util.HashMap;

import org.json.JSONObject;

public class Link_Insrn_1000 extends GateViewActivity implements View.OnClickListener, BizInterface {

  /**
   * Request code for the login screen, so that onActivityResult can tell a returning login apart
   * and resend the check.
   */
  private final int REQ_CHECK = 1;

  private TextView     tv_top;
  private ImageView    iv_1, iv_2, iv_3, iv_4, iv_5;
  private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_in_1, ll_in_2;
  private TextView     tv_possFlag, tv_vabsnam;
  /**
   * Set only at the end of onCreate. If an earlier step throws, it stays null, and msgTrSend then
   * fails inside its try and returns false.
   */
  private ComTran      mComTran;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.link_insrn_1000);

      // Recorded on every onCreate, before any view is bound.
      HistoryTran.getInstance().msgTrSend("10603");
      initlayout();

      mComTran = new ComTran(this);
    } catch(Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  /**
   * Must run after setContentView, because findViewById searches only the layout that is already
   * set.
   */
  private void initlayout() {
    tv_top = (TextView)findViewById(R.id.tv_top);

    iv_1 = (ImageView)findViewById(R.id.iv_1);
    ll_1 = (LinearLayout)findViewById(R.id.ll_1);

    iv_2 = (ImageView)findViewById(R.id.iv_2);
    ll_2 = (LinearLayout)findViewById(R.id.ll_2);

    iv_3 = (ImageView)findViewById(R.id.iv_3);
    ll_3 = (LinearLayout)findViewById(R.id.ll_3);

    iv_4 = (ImageView)findViewById(R.id.iv_4);
    ll_4 = (LinearLayout)findViewById(R.id.ll_4);

    iv_5 = (ImageView)findViewById(R.id.iv_5);
    ll_5 = (LinearLayout)findViewById(R.id.ll_5);

    ll_in_1 = (LinearLayout)findViewById(R.id.ll_in_1);
    ll_in_2 = (LinearLayout)findViewById(R.id.ll_in_2);

    // Kept local because its text is set once here and never changed again.
    TextView tv_1 = (TextView)findViewById(R.id.tv_1);
    tv_1.setText(Html.fromHtml(
        "<font color='#5a5a5a' size='2'>피보험자가 소유,관리 또는 점유하는 시설의 화재, 붕괴, 폭발로 인해 " +
            "종업원이 부상,사망하여 법률상의 배상 책임을 부담함으로써 입는 손해는 보상하지 않음 " +
            "</font><strong><font color='#e64c65' size='3'>* 산업재해보상보험에 가입된 경우 선택 가능" +
            " 특약</font></strong>"));

    tv_top.setText(Html.fromHtml("<strong><font color='#000000' size='3'>재난배상책임보험 <font></strong>" +
        "<font color='#5a5a5a' size='2'>은 ‘재난 및 안전관리 기본법＇에 따라 재난 취약 시설이 </font>" +
        "<strong><font color='#e64c65' size='3'>의무적으로 가입해야하는</font></strong><font color='#5a5a5a' size='2'>보험으로 화재, 폭발, 붕괴 등으로 인한 </font>" +
        "<strong><font color='#e64c65' size='3'>타인의 신체 또는 재산" +
        " 피해를 보상</font></strong><font color='#5a5a5a' size='2'>하는 보험입니다.</font>"));

    TextView tv_top1 = (TextView)findViewById(R.id.tv_top1);
    tv_top1.setText(Html.fromHtml("<font color='#5a5a5a' size='6'>예시회사 SALT서비스는 </font>" +
        "<strong><font color='#e64c65' size='10'>현대해상과<br>제휴하여 10%할인된 보험금<font></strong>" +
        "<font color='#5a5a5a' size='6'>을 제시합니다.</font>"));

    // These two views stay empty until msgTrRecv fills them from the server reply.
    tv_possFlag = (TextView)findViewById(R.id.tv_possFlag);
    tv_vabsnam  = (TextView)findViewById(R.id.tv_vabsnam);
  }

  @Override public void onClick(View view) {
    try {
      switch(view.getId()) {
        case R.id.rv_1:
          showView(ll_1, iv_1);
          break;
        case R.id.rv_2:
          showView(ll_2, iv_2);
          break;
        case R.id.rv_3:
          showView(ll_3, iv_3);
          break;
        case R.id.rv_4:
          showView(ll_4, iv_4);
          break;
        case R.id.rv_5:
          showView(ll_5, iv_5);
          break;

        case R.id.btnConfirm:  //조회
          // Only the exact string "Y" counts as logged in. Because equals is called on the
          // literal, a null login flag also opens the login screen.
          if(!"Y".equals(mMemoryPreference.getIsLogin())) {
            Intent intent = new Intent(this, Login_0101.class);
            startActivityForResult(intent, REQ_CHECK);
          } else {
            msgTrSend("SALT_DLI_006");
          }
          break;
      }
    } catch(Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  //화살표 처리
  private void showView(LinearLayout linear, ImageView image) {
    // Toggles one section. A visible section is hidden and gets the dropdown icon. A section that
    // is GONE or INVISIBLE is shown with the next icon, so two taps return it to its first state.
    if(linear.getVisibility() == View.VISIBLE) {
      image.setBackgroundResource(R.drawable.dropdown);
      linear.setVisibility(View.GONE);
    } else {
      image.setBackgroundResource(R.drawable.ico_next);
      linear.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only SALT_DLI_006 sends a request. Any other code sends nothing and still returns true. The
   * method returns false only when building or sending the request throws.
   */
  @Override public Boolean msgTrSend(String tranCd) {
    try {
      if("SALT_DLI_006".equals(tranCd)) { //보험 조회
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("COMPNO", MemoryPreferenceDelegator.getInstance().getCompNo());
        params.put("COMPIDX", MemoryPreferenceDelegator.getInstance().getCompIdx());
        mComTran.msgTrSend(tranCd, params);
      }
    } catch(Exception e) {
      ThrowableExtension.printStackTrace(e);
      return false;
    }
    return true;
  }

  @Override public void msgTrRecv(String tranCd, Object obj) {
    try {
      ZLog.e("tranCd : " + tranCd + " obj : " + obj);
      switch(tranCd) {
        case "SALT_DLI_006":
          // If obj is not a JSONObject, the cast throws and the exception is caught. The panels
          // then stay unchanged.
          JSONObject jo = (JSONObject)obj;
          // When POSS_FLAG is missing, the two result views keep their earlier text, but the
          // panels below are still swapped. "Y" shows O with the name; any other value shows X
          // with an empty name.
          if(jo.has("POSS_FLAG")) {
            if("Y".equals(jo.getString("POSS_FLAG"))) {
              String VABSNAM = jo.getString("VABSNAM");
              tv_possFlag.setText("O");
              tv_vabsnam.setText(VABSNAM);
            } else {
              tv_possFlag.setText("X");
              tv_vabsnam.setText("");
            }
          }
          ll_in_1.setVisibility(View.GONE); //조회하기 전 화면 안보이게
          ll_in_2.setVisibility(View.VISIBLE); //결과값 보이게
          // Recorded only after the result panel has been made visible.
          HistoryTran.getInstance().msgTrSend("10602");
          break;
      }
    } catch(Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // A cancelled or failed login returns here before the request code is checked, so no query is
    // sent.
    switch(resultCode) {
      case RESULT_OK:
        break;
      default:
        return;
    }
    try {
      if(requestCode == REQ_CHECK) { //로그인 유무 확인
        msgTrSend("SALT_DLI_006");
      }
    } catch(Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  /**
   * Errors and not-found replies are ignored, which leaves the intro panel on screen.
   */
  @Override public void msgTrError(String tranCd, Object obj) throws Exception {

  }

  @Override public void msgTrNotFound(String tranCd, Object obj) {

  }
}
