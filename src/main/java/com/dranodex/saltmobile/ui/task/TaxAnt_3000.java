/*
 * Collects payment consent for a fixed tax package and opens the payment page once the user is
 * known to be identity-verified. A click on btn_checked_buy enters requestPayment. Its first pass
 * only sends SALT_COMM_019 to ask the server whether the user is verified. msgTrRecv records the
 * answer in two flags and calls requestPayment again, which then starts either KMCInfo for
 * verification or PgPayment with JSON payment parameters. onActivityResult handles both results
 * and retries requestPayment after a successful verification.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.KMCInfo;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxAnt_3000 extends GateViewActivity implements BizInterface {
    private ComTran mComTran;

    /**
     * Must be checked before requestPayment goes on. Tapping tv_Checked also flips it.
     */
    private ToggleButton tb_Checked; //결제정보 확인 토글버튼

    /**
     * True when the user counts as verified: the server returned a CUST_CL other than "N", or KMC
     * returned "Y".
     */
    private boolean mIsReceived_CI_Value = false; //CI값 저장 플래그

    /**
     * Set true when the SALT_COMM_019 reply arrives and never reset. Later payment attempts in the
     * same activity therefore skip the server lookup.
     */
    private boolean mIsCheck_CI_Value = false;

    private final int REQUESTCODE_AUTH_KMC = 1002;  //본인인증을 위한 요청코드

    private final int REQUESTCODE_REQUEST_PAY = 1212; //결제요청을 위한 요청코드

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            mComTran = new ComTran(this);

            // Reports a history event through the HistoryTran singleton before the layout is set.
            HistoryTran.getInstance().msgTrSend("11002");

            setContentView(R.layout.taxant_3000);

            initLayout();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 레이아웃 초기화 함수
     */
    private void initLayout() {
        MemoryPreferenceDelegator memoryPreferenceDelegator = MemoryPreferenceDelegator.getInstance();

        TextView tv_UserNm = findViewById(R.id.tv_UserNm); //회원 이름
        TextView tv_IdDesc = findViewById(R.id.tv_IdDesc); //회원 아이디
        TextView tv_HpNo = findViewById(R.id.tv_HpNo); //회원 휴대전화번호
        TextView tv_PhoneNo = findViewById(R.id.tv_PhoneNo); //회원 일반전화번호
        TextView tv_addr1 = findViewById(R.id.tv_addr1); //회원 주소1
        TextView tv_addr2 = findViewById(R.id.tv_addr2); //회원 주소2

        tb_Checked = findViewById(R.id.tb_Checked);

        TextView tv_Checked = findViewById(R.id.tv_Checked);
        // Lets the label text toggle the button as well.
        tv_Checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tb_Checked.setChecked(!tb_Checked.isChecked());
            }
        });

        tv_UserNm.setText(memoryPreferenceDelegator.getUserNm());
        tv_IdDesc.setText(memoryPreferenceDelegator.getIdDesc());
        tv_HpNo.setText(memoryPreferenceDelegator.getHpNo());
        // Only the landline number goes through Convert.formatTelNum. The other values are shown
        // as stored.
        tv_PhoneNo.setText(Convert.formatTelNum(memoryPreferenceDelegator.getPhoneNo()));
        tv_addr1.setText(memoryPreferenceDelegator.getIDAddr1());
        tv_addr2.setText(memoryPreferenceDelegator.getIDAddr2());
    }

    /**
     * 결제신청 버튼 클릭 이벤트
     */
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_checked_buy) {
                requestPayment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onClick, msgTrRecv and onActivityResult. Each call rebuilds the parameters and
     * chooses the next step from the two flags.
     */
    private void requestPayment() throws JSONException {
        // Checked on every pass, including the re-entries from msgTrRecv and onActivityResult.
        if(!tb_Checked.isChecked()){
            BizDlgAlert.Alert(this,"알림","결제정보 확인에 동의하여 주십시오.");
        }else{
            // The incoming intent is reused. setClass retargets it, so the started activity also
            // receives every extra this screen was launched with.
            Intent intentData = getIntent();
            // getString throws JSONException if USER_ID, ID_OWNER or ID_EMAIL is missing from the
            // stored user info. The exception propagates to the caller.
            JSONObject user_info = new JSONObject(mMemoryPreference.getSaltUserInfo());

            String paramString = "";

            HashMap<String, Object> pgParam = new HashMap<String, Object>();

            pgParam.put("OS_TYPE","ANDROID");
            pgParam.put("SELPRODCODE","PKHH100001");
            pgParam.put("PROD_CODE","HH101001");
            pgParam.put("COMPNO",mMemoryPreference.getCompNo());
            pgParam.put("COMPIDX",mMemoryPreference.getCompIdx());
            pgParam.put("PAGE_TYPE","M"); //페이지 구분 (모바일: M)
            pgParam.put("PAY_TYPE","1"); //결제방법
            pgParam.put("GOODS_NAME","세무기장상품명"); //상품명
            pgParam.put("GOODS_CNT","1"); //상품수량
            pgParam.put("MALLUSERID",user_info.getString("USER_ID")); //회원사ID
            pgParam.put("MOBILE_AMT", Convert.getNumber("77000")); //모바일 결제금액
            pgParam.put("BUYERNAME",user_info.getString("ID_OWNER")); //회원 이름

            if(mMemoryPreference.getHpNo() != null){
                pgParam.put("BUYERTEL", mMemoryPreference.getHpNo().replace("-","")); //핸드폰 번호
            }else{
                pgParam.put("BUYERTEL", ""); //핸드폰 번호
            }

            pgParam.put("BUYEREMAIL", user_info.getString("ID_EMAIL")); //이메일
            pgParam.put("URL_SCHEME","");
            pgParam.put("USER_ID",user_info.getString("USER_ID")); //회원아이디

            // pgParam holds no lists, so makeJsonData builds a flat JSON object here.
            paramString = makeJsonData(pgParam);

            // First pass: clear the verified flag and ask the server. The reply re-enters this
            // method through msgTrRecv.
            if(mIsCheck_CI_Value == false){
                mIsReceived_CI_Value = false;
                msgTrSend("SALT_COMM_019");
            }else{
                // An unverified user is sent to verification first. The result returns through
                // onActivityResult with REQUESTCODE_AUTH_KMC.
                if(mIsReceived_CI_Value == false) {
                    intentData.setClass(this, KMCInfo.class);
                    startActivityForResult(intentData, REQUESTCODE_AUTH_KMC);
                }else{
                    intentData.setClass(this, PgPayment.class);
                    intentData.putExtra("PG_PARAM", paramString);
                    intentData.putExtra("PG_TITLE", "모바일 결재");
                    intentData.putExtra("PG_URL", "https://pay.example:443/SALT_TAXBUSINESS_001.vt");
                    intentData.putExtra("PG_PARAM", paramString);

                    // These extras name this activity as the requester and TaxAnt_3000_cpt as the
                    // success target for PgPayment.
                    intentData.putExtra("PG_PACKAGE", "com.dranodex.saltmobile.ui.task.TaxAnt_3000");
                    intentData.putExtra("PG_REQ_PACKAGE", "com.dranodex.saltmobile.ui.task.TaxAnt_3000");
                    intentData.putExtra("PG_PACKAGE_SUCCESS", "com.dranodex.saltmobile.ui.task.TaxAnt_3000_cpt");

                    startActivityForResult(intentData, REQUESTCODE_REQUEST_PAY);
                }
            }
        }
    }

    //하위레벨 리스트를 포함하고 있는 전문을 json객체로 만들기위한 메소드
    private String makeJsonData(HashMap<String, Object> hashMap) {
        // List values are read as lists of HashMaps and become a JSONArray of objects, one level
        // deep; other values are put as they are. An exception, such as a list element that is not
        // a HashMap, is printed and null is returned.
        JSONObject jsonObj = new JSONObject();
        try {
            for(String key : hashMap.keySet()) {
                if(hashMap.get(key) instanceof  List){
                    JSONArray array = new JSONArray();
                    for (HashMap<String, Object> list : (List<HashMap<String, Object>>)hashMap.get(key)) {
                        JSONObject subJsonObj = new JSONObject();
                        for(String subKey : list.keySet()) {
                            subJsonObj.put(subKey, list.get(subKey));
                        }
                        array.put(subJsonObj);
                    }
                    jsonObj.put(key, array);
                }
                else jsonObj.put(key, hashMap.get(key));
            }
            return jsonObj.toString();
        }catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Boolean msgTrSend(String bizCode) {

        // Returns false only if building or sending the request throws. Other codes return true
        // without sending.
        boolean bReturn = true;
        try {
            if ("SALT_COMM_019".equals(bizCode)) {
                JSONObject user_info = new JSONObject(mMemoryPreference.getSaltUserInfo());

                HashMap<String, Object> param = new HashMap<String, Object>();

                param.put("USER_ID", user_info.getString("USER_ID")); //아이디

                mComTran.msgTrSend(bizCode, param);
            }
        } catch(Exception e){
            e.printStackTrace();
            bReturn = false;
        }

        return bReturn;
    }

    @Override
    public void msgTrRecv(String bizCode, Object data) {
        try{
            if ("SALT_COMM_019".equals(bizCode)) {
                JSONObject jsonData = (JSONObject)data;

                mIsCheck_CI_Value = true;

                // If CUST_CL is missing, getString throws after mIsCheck_CI_Value was already set.
                // The flag stays true and requestPayment is not called for this reply.
                if(jsonData.getString("CUST_CL").equals("N")){ //N이면 본인인증을 받지 않은 회원
                    mIsReceived_CI_Value = false;
                }else{
                    mIsReceived_CI_Value = true;
                }

                // Second pass: with the flag now set, requestPayment goes to verification or
                // payment instead of another lookup.
                requestPayment();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 본인인증 및 결제 완료 이벤트 처리를 위한 함수
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);

        // Cancelled or failed results leave the flags and this screen unchanged.
        if(resultCode != RESULT_OK) return;

        try{
            switch(requestCode){
                case REQUESTCODE_REQUEST_PAY:
                    // A successful payment closes this screen.
                    finish();
                    break;
                case REQUESTCODE_AUTH_KMC:
                    if(intentData != null) {
                        final String kmc_auth_result = intentData.getStringExtra("KMC_AUTH_RESULT");

                        // On "Y" the user is marked verified and requestPayment starts PgPayment.
                        // The finish() below runs whether or not the result was "Y".
                        if ("Y".equals(kmc_auth_result)) {
                            //결제요청
                            mIsReceived_CI_Value = true;

                            requestPayment();
                        }
                    }

                    finish();

                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String bizCode, Object data) throws Exception {

    }

    @Override
    public void msgTrNotFound(String bizCode, Object data) {

    }
}
