/*
 * Shows the user's enrollment details. onCreate creates mComTran, binds the views and sends
 * SALT_DLI_011 with the stored user ID, and msgTrRecv fills ten fields from the reply. Text fields
 * go through setData, which trims values and blanks absent keys, while AMT is read as an integer,
 * formatted by Convert.intToMoney and shown twice with a 원 suffix. Address, phone and email come
 * from stored preferences in initLayout, not from the reply. Unlike the sibling screens, the
 * history event is logged only after a reply has been applied.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Link_Insrn_3000_4 extends GateViewActivity implements View.OnClickListener, BizInterface{

    private ComTran mComTran;

    private TextView tv_cntrNo;
    private TextView tv_openDate;
    private TextView tv_cntrFromTerms;
    private TextView tv_cntrBiz;
    private TextView tv_sbserName;
    private TextView tv_amt;
    private TextView tv_amt2;
    private TextView tv_mchtName;
    private TextView tv_shopMccNm;
    private TextView tv_options;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            setContentView(R.layout.link_insrn_3000_4);

            // mComTran and the bound views both have to exist before msgTrSend, which uses the
            // former and whose reply writes into the latter.
            mComTran = new ComTran(this);

            initLayout();

            msgTrSend("SALT_DLI_011");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initLayout() {
        tv_cntrNo = (TextView)findViewById(R.id.tv_cntrNo);
        tv_openDate = (TextView)findViewById(R.id.tv_openDate);
        tv_cntrFromTerms = (TextView)findViewById(R.id.tv_cntrFromTerms);
        tv_cntrBiz = (TextView)findViewById(R.id.tv_cntrBiz);
        tv_sbserName = (TextView)findViewById(R.id.tv_sbserName);
        tv_amt = (TextView)findViewById(R.id.tv_amt);
        tv_amt2 = (TextView)findViewById(R.id.tv_amt2);
        tv_mchtName = (TextView)findViewById(R.id.tv_mchtName);
        tv_shopMccNm = (TextView)findViewById(R.id.tv_shopMccNm);
        tv_options = (TextView)findViewById(R.id.tv_options);

        // The contact views stay local because they are filled once here and the reply handler
        // never touches them.
        TextView tv_address = (TextView)findViewById(R.id.tv_address);

        TextView tv_address2 = (TextView)findViewById(R.id.tv_address2);
        TextView tv_phone = (TextView)findViewById(R.id.tv_phone);
        TextView tv_email = (TextView)findViewById(R.id.tv_email);


        // The two address parts are joined with no separator, and tv_address and tv_address2
        // receive identical text.
        tv_address.setText(MemoryPreferenceDelegator.getInstance().getIDAddr1() + MemoryPreferenceDelegator.getInstance().getIDAddr2());

        tv_address2.setText(MemoryPreferenceDelegator.getInstance().getIDAddr1() + MemoryPreferenceDelegator.getInstance().getIDAddr2());
        tv_phone.setText(MemoryPreferenceDelegator.getInstance().getPhoneNo());
        tv_email.setText(MemoryPreferenceDelegator.getInstance().getIDEmail());


    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_Ok){
            finish();
        }
    }

    @Override
    public Boolean msgTrSend(String trCd) {
        String tranCd = trCd;
        try{
            if ("SALT_DLI_011".equals(tranCd)){
                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
                mComTran.msgTrSend(tranCd, mHashMap);
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String trCd, Object obj) {
        String tranCd = trCd;
        try{
            // Codes other than SALT_DLI_011 fall through the switch and change nothing.
            switch (tranCd){
                case "SALT_DLI_011"://가입 상세정보
                    JSONObject jsonObj = (JSONObject)obj;
                    setData(tv_cntrNo, jsonObj, "CNTRNO");
                    setData(tv_openDate, jsonObj, "OPEN_DATE");
                    setData(tv_cntrFromTerms, jsonObj, "CNTR_FROM_TERMS");
                    setData(tv_cntrBiz, jsonObj, "CNTR_BIZ");
                    setData(tv_sbserName, jsonObj, "SBSER_NAME");
                    setData(tv_mchtName, jsonObj, "MCHT_NAME");
                    setData(tv_shopMccNm, jsonObj, "SHOP_MCC_NM");
                    setData(tv_options, jsonObj, "OPTIONS");

                    // When AMT cannot be read as an integer, getInt throws, the catch below
                    // swallows it, and the history event is then not logged. For example, an AMT
                    // of 15000 shows Convert.intToMoney(15000) followed by 원 in both views.
                    if (jsonObj.has("AMT")){
                        int res = jsonObj.getInt("AMT");
                        tv_amt.setText(Convert.intToMoney(res)+ "원");
                        tv_amt2.setText(Convert.intToMoney(res)+ "원");
                    }else{
                        tv_amt.setText("");
                        tv_amt2.setText("");
                    }
                    // Reached only when every step above succeeded, since any exception jumps
                    // straight to the catch.
                    HistoryTran.getInstance().msgTrSend("10629");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the trimmed string value of key into tv, or an empty string when the key is absent,
     * so a missing field clears its view instead of throwing.
     */
    private void setData(TextView tv, JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.has(key)){
            tv.setText(jsonObj.getString(key).trim());
        }else{
            tv.setText("");
        }
    }

    /**
     * Nothing is done here, so the fields keep their current text when these callbacks are called.
     */
    @Override
    public void msgTrError(String trCd, Object obj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCd, Object obj) {

    }
}
