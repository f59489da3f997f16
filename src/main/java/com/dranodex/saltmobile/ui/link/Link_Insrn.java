/*
 * Shows an informational screen with four content buttons and checks whether the user has already
 * enrolled before opening the sign-up menu. Buttons 1 to 3 each log a history code through
 * HistoryTran, set mStrMenuID and call callMenu to open Link_Insrn_1000, 2000 or 3000. Button 4
 * requires login first: a logged-out user is sent to Login_0101, and a successful login result
 * resends the check. The check is SALT_DLI_008, sent with the user id. The ENTRY_FLAG in its reply
 * decides between an already-enrolled alert and opening Link_Insrn_4000.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ZLog;

import java.util.HashMap;

import org.json.JSONObject;

public class Link_Insrn extends GateViewActivity implements View.OnClickListener, BizInterface {
    private ComTran mComTran;

    // Not 0: GateViewActivity's own login result (0) reopens the last menu.
    private final int REQ_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_insrn);

            // The view with id tv_top gets an HTML-styled header rendered by Html.fromHtml,
            // alternating small grey text with bold black emphasis.
            TextView tv_bottom = (TextView) findViewById(R.id.tv_top);
            tv_bottom.setText(Html.fromHtml("<font color='#5a5a5a' size='2'>‘17년부터 </font><strong><font color='#000000' " +
                    "size='3'>「재난 및 안전관리 기본법」<font></strong><font color='#5a5a5a' size='2'>에 따라<br></font><strong><font color='#000000' " +
                    "size='3'>1층 음식점, 숙박시설, 주유소 <font></strong><font color='#5a5a5a' size='2'>등 19개 업종은<br></font><strong><font color='#000000' " +
                    "size='3'>재난배상보험 가입<font></strong><font color='#5a5a5a' size='2'>이 의무화 됩니다.</font>"));
            mComTran = new ComTran(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_Contents1:
                    HistoryTran.getInstance().msgTrSend("10600");
                    mStrMenuID = "Link_Insrn_1000";
                    callMenu("");
                    break;
                case R.id.btn_Contents2:
                    HistoryTran.getInstance().msgTrSend("10604");
                    mStrMenuID = "Link_Insrn_2000";
                    callMenu("");
                    break;
                case R.id.btn_Contents3:
                    HistoryTran.getInstance().msgTrSend("10607");
                    mStrMenuID = "Link_Insrn_3000";
                    callMenu("");
                    break;
                case R.id.btn_Contents4:
                    // Only the string "Y" counts as logged in; any other value, including null,
                    // starts the login screen.
                    if(!"Y".equals(mMemoryPreference.getIsLogin())){
                        Intent intent = new Intent(this, Login_0101.class);
                        startActivityForResult(intent, REQ_LOGIN);
                    }else{
                        msgTrSend("SALT_DLI_008");
                    }
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public Boolean msgTrSend(String tranCd) {
        try {
            // Any other transaction code sends nothing and still returns true.
            if ("SALT_DLI_008".equals(tranCd)) {
                HashMap<String, Object> param = new HashMap();
                param.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                mComTran.msgTrSend(tranCd, param);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String tranCd, Object obj) {
        try {
            ZLog.e("tranCd : " + tranCd + " obj : " + obj);
            switch (tranCd) {
                case "SALT_DLI_008":
                    JSONObject retData = (JSONObject) obj;
                    // A reply without ENTRY_FLAG does nothing. "Y" shows the already-enrolled
                    // alert, and any other value logs history code 10606 and opens
                    // Link_Insrn_4000.
                    if(retData.has("ENTRY_FLAG")){
                        String entry_flag = retData.getString("ENTRY_FLAG");

                        if(entry_flag.equals("Y")){
                            BizDlgAlert.Alert(this,"이미 가입처리 되었습니다.");
                        }else{
                            HistoryTran.getInstance().msgTrSend("10606");

                            mStrMenuID = "Link_Insrn_4000";
                            callMenu("");
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void msgTrError(String tranCd, Object obj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String tranCd, Object obj) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled login leaves the screen as it is. On RESULT_OK for REQ_LOGIN the enrollment
        // check is sent at once, so button 4 need not be tapped again.
        if (Activity.RESULT_OK != resultCode) return;

        switch (requestCode) {
            case REQ_LOGIN:
                try {
                    msgTrSend("SALT_DLI_008");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
        }
    }
}
