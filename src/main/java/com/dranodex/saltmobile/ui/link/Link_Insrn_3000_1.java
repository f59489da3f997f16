/*
 * Shows details for the current user fetched with request SALT_DLI_005. onCreate binds six
 * TextViews, logs a history event, creates mComTran and sends the request with the stored user ID.
 * msgTrRecv then copies six keys of the JSON reply into those views through getJosnStr. The Ok
 * button only closes the screen, and the error and not-found callbacks do nothing.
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

import org.json.JSONException;
import org.json.JSONObject;

public class Link_Insrn_3000_1 extends GateViewActivity implements View.OnClickListener, BizInterface{

    private ComTran mComTran;


    private TextView tv_name;
    private TextView tv_stock;
    private TextView tv_cntrTerm;
    private TextView tv_status;
    private TextView tv_contractors;
    private TextView tv_sbserName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            // The layout and initLayout run before the request so the views are bound when
            // msgTrRecv writes to them.
            setContentView(R.layout.link_insrn_3000_1);

            initLayout();

            HistoryTran.getInstance().msgTrSend("10626");

            mComTran = new ComTran(this);

            // mComTran is created on the line above; msgTrSend relies on it being set first.
            msgTrSend("SALT_DLI_005"); //제휴사정보 조회
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initLayout() {
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_stock = (TextView)findViewById(R.id.tv_stock);
        tv_cntrTerm = (TextView)findViewById(R.id.tv_cntrTerm);
        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_contractors = (TextView)findViewById(R.id.tv_contractors);
        tv_sbserName = (TextView)findViewById(R.id.tv_sbserName);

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
        // The reply is applied whatever trCd is, since this screen sends only one request. The
        // fields are set in order inside one try, so an exception on one leaves the later views
        // unchanged.
        try {
            ZLog.e(obj);
            JSONObject jsonObj = (JSONObject) obj;

            tv_name.setText(getJosnStr(jsonObj, "GOODS_NAME"));
            tv_stock.setText(getJosnStr(jsonObj, "STOCK_NUM"));
            tv_cntrTerm.setText(getJosnStr(jsonObj, "CNTR_TERM"));
            tv_status.setText(getJosnStr(jsonObj, "CNTR_STATUS_NM"));
            tv_contractors.setText(getJosnStr(jsonObj, "CONTRACTORS"));
            tv_sbserName.setText(getJosnStr(jsonObj, "SBSER_NAME"));

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the key's value as a string, or an empty string when the key is absent, so a missing
     * field blanks its view instead of throwing. The value is not trimmed, unlike setData in
     * Link_Insrn_3000_4.
     */
    private String getJosnStr(JSONObject jsonObj, String key) throws JSONException {
        String str = "";
        if (jsonObj.has(key)){
            str = jsonObj.getString(key);
        }
        return str;
    }

    /**
     * Nothing happens here, so the views keep whatever they already show when these callbacks are
     * called.
     */
    @Override
    public void msgTrError(String trCd, Object obj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCd, Object obj) {

    }
}
