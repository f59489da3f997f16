/*
 * Shows the summary screen of a consulting application. onCreate fills the date, service, shop,
 * owner and phone fields from a JSON string passed in the launching intent, and swaps the
 * description block when that payload says the user already joined. The OK button returns to
 * CardCorpMarketting. As a BizInterface, msgTrSend posts SALT_SEDA_002 with the user id through
 * the shared ComTran, and msgTrRecv fills the same fields from the first row of the reply.
 * Exceptions in these paths are printed and otherwise ignored.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardCorpMarketting_22000 extends GateViewActivity  implements View.OnClickListener, BizInterface {

    /**
     * Built with this activity in onCreate; msgTrSend routes requests through it, so onCreate must
     * have run before any send.
     */
    private ComTran mComTran;
    /**
     * Raw PARAMS extra, expected to be a JSON object whose own PARAMS member is itself an object.
     */
    private String mStrParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.card_corp_marketting_22000);

            mComTran = new ComTran(this);

            Intent intent = getIntent();
            TextView tvReceiveDate = (TextView) findViewById(R.id.tv_ReceiveDate);
            TextView tvServiceNm = (TextView) findViewById(R.id.tv_ServiceNm);
            TextView tvMembNm = (TextView) findViewById(R.id.tv_MembNm);
            TextView tvOwner = (TextView) findViewById(R.id.tv_Owner);
            TextView tvPhone = (TextView) findViewById(R.id.tv_Phone);
            TextView tvHp = (TextView) findViewById(R.id.tv_Hp);

            TextView tvDENoti = (TextView) findViewById(R.id.tv_DescNoti);
            // Html.fromHtml lets one TextView show grey text with a single phrase in the accent
            // colour.
            tvDENoti.setText(Html.fromHtml("<font color='#5a5a5a'>최종 신청이 완료되면 </font><font color='#e64c65'>안내서 부착 사진 업로드</font><font color='#5a5a5a'>를 진행하여 주시기 바랍니다.</font>"));

            Button btnOk = (Button) findViewById(R.id.btn_Ok);

            mStrParams      = getIntent().getStringExtra("PARAMS");

            if(mStrParams != null){
                JSONObject lvJsonResp;
                // If the string is not valid JSON or the inner PARAMS is not an object, the catch
                // skips every later step, including attaching the OK listener.
                lvJsonResp = (JSONObject) new JSONObject(mStrParams).get("PARAMS");

                // Each guarded key is set only when present; a missing key leaves the layout's
                // default text.
                if(lvJsonResp.has("RECEIVE_DATE"))
                    tvReceiveDate.setText(Convert.ComDate.formatDelimiter(lvJsonResp.getString("RECEIVE_DATE")));
                if(lvJsonResp.has("SERVICE_NAME"))
                    tvServiceNm.setText(lvJsonResp.getString("SERVICE_NAME"));
                if(lvJsonResp.has("SHOP_NAME"))
                    tvMembNm.setText(lvJsonResp.getString("SHOP_NAME"));
                if(lvJsonResp.has("USERNAME"))
                    tvOwner.setText(lvJsonResp.getString("USERNAME"));
                if(lvJsonResp.has("PHONE_NO"))
                    tvPhone.setText(Convert.formatTelNum(lvJsonResp.getString("PHONE_NO")));
                if(lvJsonResp.has("HP_NO"))
                    tvHp.setText(Convert.formatTelNum(lvJsonResp.getString("HP_NO")));
                // Unlike the keys above, JOIN_ALREADY is read without a has() check, so a payload
                // without it throws and ends in the catch. The match is case-sensitive: only
                // exactly "TRUE" hides the ok block and shows the already-joined block.
                if("TRUE".equals(lvJsonResp.getString("JOIN_ALREADY"))){
                    LinearLayout llDescOk = (LinearLayout)findViewById(R.id.ll_Desc_ok);
                    LinearLayout llDescAlready = (LinearLayout)findViewById(R.id.ll_Desc_already);
                    llDescOk.setVisibility(View.GONE);
                    llDescAlready.setVisibility(View.VISIBLE);
                }
            }

            btnOk.setOnClickListener(this);
        }catch (Exception e){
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

        switch (v.getId()){
            case R.id.btn_Ok: //확인버튼

                Intent intBizView = new Intent(CardCorpMarketting_22000.this, CardCorpMarketting.class);
                // Together these flags reuse an existing CardCorpMarketting in the back stack,
                // removing activities above it instead of stacking a new copy.
                intBizView.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intBizView);
                // Closing this screen keeps Back from returning to it.
                finish();

                break;

        }
    }

    @Override
    public Boolean msgTrSend(String trType) {
        // False only when building or sending throws; any other trType sends nothing and still
        // returns true.
        boolean result = true;

        try{

            if("SALT_SEDA_002".equals(trType)){
                HashMap<String, Object> hashData = new HashMap<String, Object>();

                // USER_ID is the only field in the request.
                hashData.put("USER_ID", mMemoryPreference.getUserId_2());

                mComTran.msgTrSend(trType, hashData);

            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void msgTrRecv(String trType, Object data) {

        try {

            if ("SALT_SEDA_002".equals(trType)) {

                TextView tvReceiveDate = (TextView) findViewById(R.id.tv_ReceiveDate);
                TextView tvServiceNm = (TextView) findViewById(R.id.tv_ServiceNm);
                TextView tvMembNm = (TextView) findViewById(R.id.tv_MembNm);
                TextView tvOwner = (TextView) findViewById(R.id.tv_Owner);
                TextView tvPhone = (TextView) findViewById(R.id.tv_Phone);
                TextView tvHp = (TextView) findViewById(R.id.tv_Hp);

                // The flag is set before the reply is parsed, so it stays "Y" even when the reply
                // lacks sedalist or fails to parse.
                mMemoryPreference.setSedaYn("Y");

                JSONObject lvJsonResp;
                lvJsonResp = new JSONObject(data.toString());

                if(lvJsonResp.has("sedalist")){
                    JSONArray lvSeda = lvJsonResp.getJSONArray("sedalist");
                    // Only the first row is shown; an empty array throws and lands in the catch
                    // with the fields left unchanged.
                    JSONObject lvSedaRow = (JSONObject) lvSeda.get(0);
                    if(lvSedaRow.has("RECEIVE_DATE"))
                        tvReceiveDate.setText(Convert.ComDate.formatDelimiter(lvSedaRow.getString("RECEIVE_DATE")));
                    if(lvSedaRow.has("REQ_SERVICE")) {
                        // REQ_SERVICE passes through Convert.getNumber before the compare, so a
                        // result of "01" gives the first label and any other value, empty
                        // included, gives the second.
                        if ("01".equals(Convert.getNumber(lvSedaRow.getString("REQ_SERVICE"))))
                            tvServiceNm.setText("희망 컨설팅");
                        else
                            tvServiceNm.setText("맞춤 컨설팅");
                    }
                    if(lvSedaRow.has("CUSTOMER_STORE_NAME"))
                        tvMembNm.setText(lvSedaRow.getString("CUSTOMER_STORE_NAME"));
                    if(lvSedaRow.has("CUSTOMER_NAME"))
                        tvOwner.setText(lvSedaRow.getString("CUSTOMER_NAME"));
                    if(lvSedaRow.has("CUSTOMER_PHONE"))
                        tvPhone.setText(Convert.formatTelNum(lvSedaRow.getString("CUSTOMER_PHONE").trim()));
                    if(lvSedaRow.has("CUSTOMER_HPNO"))
                        tvHp.setText(Convert.formatTelNum(lvSedaRow.getString("CUSTOMER_HPNO")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Error and not-found callbacks do nothing, so such replies leave the screen as it was.
     */
    @Override
    public void msgTrError(String trType, Object data) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trType, Object data) {

    }
}
