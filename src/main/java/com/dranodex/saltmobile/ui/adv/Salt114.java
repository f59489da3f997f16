/*
 * Shows the owner's registered details read from mMemoryPreference and collects a mobile number
 * together with an agreement toggle. Confirm sends transaction "SALT_114MOBILE_001" through
 * ComTran with the user id, business number and workplace index from MemoryPreferenceDelegator
 * plus the typed number. When msgTrRecv is called with that code, the activity opens
 * Salt114Result. mComTran is created at the end of onCreate, so sending depends on onCreate having
 * finished.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

/*
Salt114
*/

public class Salt114 extends GateViewActivity implements BizInterface {

    /**
     * Read only when the request map is built, never checked for format or emptiness.
     */
    private EditText        et_phone                            ;
    /**
     * Confirm is refused unless this is checked.
     */
    private ToggleButton    tb_checked                          ;
    /**
     * Given this activity, which receives the transaction callbacks through BizInterface.
     */
    private ComTran         mComTran                            ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.salt114);

            // 레이아웃구성
            initLayout();
            // Created after initLayout, so an exception there leaves it null and a later send
            // fails inside msgTrSend's catch, which returns false.
            mComTran= new ComTran(this);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
    private void initLayout ()
    {
        et_phone    = (EditText)findViewById(R.id.et_phone);
        tb_checked  = (ToggleButton)findViewById(R.id.tb_checked);

        // One TextView variable is reused for each display-only field below.
        TextView tv = null;
        tv=(TextView)findViewById(R.id.tv_RpreNam)      ; tv.setText(mMemoryPreference.getRpreNam());
        tv=(TextView)findViewById(R.id.tv_RpresphNo)    ; tv.setText(mMemoryPreference.getRpresphNo());
        tv=(TextView)findViewById(R.id.tv_IdDesc)       ; tv.setText(mMemoryPreference.getIdDesc());
        // Only the phone number goes through Convert.formatTelNum; the other values are shown as
        // stored.
        tv=(TextView)findViewById(R.id.tv_HpNo)         ; tv.setText(Convert.formatTelNum(mMemoryPreference.getHpNo()));
        tv=(TextView)findViewById(R.id.tv_addr1)        ; tv.setText(mMemoryPreference.getIDAddr1());
        tv=(TextView)findViewById(R.id.tv_addr2)        ; tv.setText(mMemoryPreference.getIDAddr2());
    }

    /**
     * Handles two ids; any other view id does nothing.
     */
    public void onClick(View v) {
        try {

            switch (v.getId()) {

                case R.id.btn_confirm:

                    // Returns before sending, so no request goes out without consent.
                    if(tb_checked.isChecked() == false) {
                        BizDlgAlert.Alert(Salt114.this, "신청 정보 제공에 동의하여 주시기 바랍니다.");
                        return;
                    }

                    msgTrSend("SALT_114MOBILE_001");

                    break;
                case R.id.tv_checked:

                    // Tapping the label flips the toggle, the same as tapping the toggle itself.
                    tb_checked.setChecked(! tb_checked.isChecked());

                    break;
            }

        } catch (Exception e) {

            ThrowableExtension.printStackTrace(e);
        }
    }


    @Override
    public Boolean msgTrSend(String strTrNo) {

        try {

            if("SALT_114MOBILE_001".equals(strTrNo)){

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("USER_ID",        MemoryPreferenceDelegator.getInstance().getUserId_2());	// USER ID
                map.put("TAXNO",          MemoryPreferenceDelegator.getInstance().getCompNo());     // 사업자 등록번호
                map.put("TAXIDX",         MemoryPreferenceDelegator.getInstance().getCompIdx());    // 사업장 고유번호

                map.put("MOBILENO",       et_phone.getText().toString());	// 휴대폰 번호

                mComTran.msgTrSend(strTrNo, map);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }

        return true;
    }

    @Override
    public void msgTrNotFound(String trNo, Object strError) {

    }

    @Override
    public void msgTrRecv(String trNo, Object strError) {
        try {

            switch (trNo) {
                case "SALT_114MOBILE_001":

                    Intent intent = new Intent(this, Salt114Result.class);
                    startActivity(intent);
                    break;
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void msgTrError(String trNo, Object objError) throws Exception {

    }
}
