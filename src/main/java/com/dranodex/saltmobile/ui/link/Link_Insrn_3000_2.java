/*
 * Shows another set of details for the current user from the same SALT_DLI_005 request as
 * Link_Insrn_3000_1, differing in the keys it displays and its history code. onCreate binds five
 * TextViews, logs a history event, creates mComTran and sends the request. msgTrRecv fills the
 * views from the JSON reply. The Ok button closes the screen, and the error callbacks are empty.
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
import com.dranodex.saltmobile.util.ZLog;

import java.util.HashMap;

import org.json.JSONObject;

public class Link_Insrn_3000_2 extends GateViewActivity implements View.OnClickListener, BizInterface{

    private ComTran mComTran;

    private TextView tv_contractors;
    private TextView tv_cntr_mcht_addr;
    private TextView tv_sbserName;
    private TextView tv_addr;
    private TextView tv_moblieNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.link_insrn_3000_2);

            // Views are bound before the request so the reply handler never writes to unbound
            // fields.
            initLayout();

            HistoryTran.getInstance().msgTrSend("10627");

            mComTran = new ComTran(this);

            msgTrSend("SALT_DLI_005"); //제휴사정보 조회
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initLayout() {

        tv_contractors = (TextView)findViewById(R.id.tv_contractors);
        tv_cntr_mcht_addr = (TextView)findViewById(R.id.tv_cntr_mcht_addr);
        tv_sbserName = (TextView)findViewById(R.id.tv_sbserName);
        tv_addr = (TextView)findViewById(R.id.tv_addr);
        tv_moblieNo = (TextView)findViewById(R.id.tv_moblieNo);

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
            // Only SALT_DLI_005 is sent; another code sends nothing yet returns true.
            if ("SALT_DLI_005".equals(tranCd)){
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
        try{
            ZLog.e(obj);
            JSONObject jsonObj = (JSONObject)obj;

            // optString gives an empty string for an absent key, so missing fields blank their
            // view rather than throwing. As in Link_Insrn_3000_1, trCd is not checked, and any
            // reply fills the views.
            tv_contractors.setText(jsonObj.optString("CONTRACTORS"));//계약자
            tv_cntr_mcht_addr.setText(jsonObj.optString("CNTR_MCHT_ADDR"));
            tv_sbserName.setText(jsonObj.optString("SBSER_NAME"));//매장상호명
            tv_addr.setText(jsonObj.optString("ADDR"));//주소
            tv_moblieNo.setText(jsonObj.optString("MOBILENO"));//이동전화

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so these callbacks leave the screen unchanged.
     */
    @Override
    public void msgTrError(String trCd, Object obj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCd, Object obj) {

    }
}
