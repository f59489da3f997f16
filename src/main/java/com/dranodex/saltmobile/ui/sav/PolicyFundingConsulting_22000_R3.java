/*
 * Shows a read-only summary of one policy-funding consultation request, built from the JSON string
 * in the launching Intent's "PARAMS" extra. Each field is shown only when its key is present, and
 * the date, phone and business numbers go through the Convert formatters first. The OK button
 * opens PolicyFundingConsulting_R3 and closes this screen. The transaction callbacks do nothing
 * here, and msgTrSend reports true.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONObject;

@Deprecated
public class PolicyFundingConsulting_22000_R3 extends GateViewActivity implements View.OnClickListener, BizInterface {
    private ComTran mComTran = null;

    private String mStrParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // 레이아웃
            setContentView(R.layout.policy_funding_consulting_22000_r3);

            // 전문 클래스 생성
            mComTran = new ComTran(this);

            Intent intent = getIntent();

            TextView tvReceiveDate = (TextView) findViewById(R.id.tv_ReceiveDate);
            TextView tvServiceNm = (TextView) findViewById(R.id.tv_ServiceNm);     // 서비스명
            TextView tvMembNm = (TextView) findViewById(R.id.tv_MembNm);           // 가맹점명
            TextView tvHp = (TextView) findViewById(R.id.tv_Hp);                   // 연락처
            TextView tvCompNo = (TextView) findViewById(R.id.tv_CompNo);           // 사업자번호
            Button btnOk = (Button) findViewById(R.id.btn_Ok);

            // The extra is a JSON object whose "PARAMS" member is itself an object; when the extra
            // is absent every view keeps its layout text.
            mStrParams = getIntent().getStringExtra("PARAMS");
            if (mStrParams != null) {
                JSONObject json = new JSONObject(mStrParams);
                // A missing or non-object "PARAMS" member throws here, and the catch below then
                // logs it before the OK button gets its listener.
                JSONObject jobjParams = (JSONObject) json.get("PARAMS");

                // Each key is checked before getString so an absent key leaves its view unchanged
                // instead of throwing and skipping the remaining fields.
                if (jobjParams.has("RECEIVE_DATE")) {
                    String receiveDate = jobjParams.getString("RECEIVE_DATE");
                    tvReceiveDate.setText(Convert.ComDate.formatDelimiter(receiveDate));
                }
                if (jobjParams.has("SERVICE_NAME")) {
                    tvServiceNm.setText(jobjParams.getString("SERVICE_NAME"));
                }
                if (jobjParams.has("SHOP_NAME")) {
                    tvMembNm.setText(jobjParams.getString("SHOP_NAME"));
                }
                if (jobjParams.has("HP_NO")) {
                    String hpNo = jobjParams.getString("HP_NO");
                    tvHp.setText(Convert.formatTelNum(hpNo));
                }
                if (jobjParams.has("COMP_NO")) {
                    String corpNo = jobjParams.getString("COMP_NO");
                    tvCompNo.setText(Convert.formatCorpNo(corpNo));
                }
            }
            btnOk.setOnClickListener(this);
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
        Intent intent = getIntent();
        if (v.getId() == R.id.btn_Ok) {
            intent = new Intent(PolicyFundingConsulting_22000_R3.this, PolicyFundingConsulting_R3.class);
            // With CLEAR_TOP, if PolicyFundingConsulting_R3 is already in the task, the activities
            // above it are closed rather than a second copy being stacked; finish() then removes
            // this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public Boolean msgTrSend(String trNo) {
        return true;
    }

    @Override
    public void msgTrNotFound(String trNo, Object recvObj) {

    }

    @Override
    public void msgTrRecv(String trNo, Object recvObj) {

    }

    @Override
    public void msgTrError(String trNo, Object recvObj) throws Exception {

    }
}
