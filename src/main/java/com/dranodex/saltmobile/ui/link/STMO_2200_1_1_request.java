package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

public class STMO_2200_1_1_request extends GateViewActivity implements BizInterface {
    private EditText et_phone;
    private TextView tv_name;
    private ToggleButton tb_checked;
    private ComTran mComTran = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.stmo_2200_1_1_request_renew);
            initLayout();
            this.mComTran = new ComTran(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initLayout(){
        et_phone = (EditText)findViewById(R.id.et_phone);
        tb_checked = (ToggleButton)findViewById(R.id.tb_checked);

        //기본 폰 정보 셋팅
        ((TextView)findViewById(R.id.tv_RpreNam)).setText(mMemoryPreference.getRpreNam());
        ((TextView)findViewById(R.id.tv_RpresphNo)).setText(mMemoryPreference.getRpresphNo());
        ((TextView)findViewById(R.id.tv_IdDesc)).setText(mMemoryPreference.getIdDesc());
        ((TextView)findViewById(R.id.tv_HpNo)).setText(Convert.formatTelNum(mMemoryPreference.getHpNo()));
        ((TextView)findViewById(R.id.tv_addr1)).setText(mMemoryPreference.getIDAddr1());
        ((TextView)findViewById(R.id.tv_addr2)).setText(mMemoryPreference.getIDAddr2());

        tv_name = (TextView)findViewById(R.id.tv_name);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        if(name.equals("duo")){
            tv_name.setText("KT 텔레캅 듀오");
        }
        else{
            tv_name.setText("KT 텔레캅 가드");
        }
    }

    public void onClick(View mView) {
        try {
            switch (mView.getId()) {
                case R.id.tv_checked:
                    tb_checked.setChecked(!tb_checked.isChecked());
                    break;
                case R.id.btn_confirm:
                    if(!tb_checked.isChecked()){
                        BizDlgAlert.Alert(this, "신청 정보 제공에 동의하여 주시기 바랍니다.");
                        return;
                    }
                    else {
                        msgTrSend("SALT_CCTV_013");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean msgTrSend(String msgCode) {
        try {
            if ("SALT_CCTV_013".equals(msgCode)) {
                HashMap<String, Object> hmParam = new HashMap<String, Object>();
                hmParam.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                hmParam.put("BUYER_PHONE", et_phone.getText().toString());
                hmParam.put("PROD_NAME", tv_name.getText().toString());
                hmParam.put("AGREE_FLAG", "Y");
                this.mComTran.msgTrSend(msgCode, hmParam);
            }
            return Boolean.valueOf(true);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    public void msgTrRecv(String serviceCode, Object objResrc) {
        try {
            String strCode = serviceCode;
            char c = '\uffff';
            switch (strCode.hashCode()) {
                case 1181261118:
                    if (strCode.equals("SALT_CCTV_013")) {
                        c = '\u0000';
                        break;
                    }
                    break;
            }
            switch (c) {
                case '\u0000':
                    BizDlgAlert.Alert(this, "알림", "신청이 완료 되었습니다.", "end");
                    return;
                default:
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void msgTrError(String strCode, Object mObj) throws Exception {
    }

    public void msgTrNotFound(String msgCode, Object mObj) {
    }

    public void end(){
        finish();
    }
}
