/*
 * Entry screen of this link section. Three of its buttons first ask the server whether the user
 * may join, and a fourth opens an information screen directly. onClick records the pressed button
 * in state, then msgTrSend sends SALT_DLI_008 with the stored user ID through mComTran. msgTrRecv
 * later reads ENTRY_FLAG and uses state to pick which detail activity to start. The reply carries
 * nothing about the button, so state is the only link between click and response and must be set
 * before the request goes out.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ZLog;

import java.util.HashMap;

import org.json.JSONObject;

public class Link_Insrn_3000 extends GateViewActivity implements View.OnClickListener{

    /**
     * Which button started the pending eligibility check. It is 0 until a button sets it, and
     * msgTrRecv matches no case for 0, so a reply with no prior click opens nothing.
     */
    private int state;
    private final int REQ_1 = 1;
    private final int REQ_2 = 2;
    private final int REQ_3 = 3;


    private ComTran mComTran;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            // mComTran must exist before any click can send a request. Without it, msgTrSend
            // throws inside its try and returns false.
            mComTran = new ComTran(this);

            setContentView(R.layout.link_insrn_3000);
            // Logs history code 10608 each time the screen is created.
            HistoryTran.getInstance().msgTrSend("10608");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try{

            switch (v.getId()){
                case R.id.btn_1:
                    // The state is set before sending so the reply handler knows which screen to
                    // open. btn_1, btn_2 and btn_4 send the same request and differ only in this
                    // value.
                    state = REQ_1;
                    msgTrSend("SALT_DLI_008");
                    break;
                case R.id.btn_2:
                    state = REQ_2;
                    msgTrSend("SALT_DLI_008");
                    break;
                // btn_3 skips the eligibility check and opens Link_Insrn_3000_3 at once.
                case R.id.btn_3:
                    HistoryTran.getInstance().msgTrSend("10611");
                    startActivity(new Intent(Link_Insrn_3000.this, Link_Insrn_3000_3.class));
                    break;
                case R.id.btn_4:
                    state = REQ_3;
                    msgTrSend("SALT_DLI_008");
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Boolean msgTrSend(String trCd) {
        String tranCd = trCd;
        try{
            // Any other code sends nothing yet still returns true; only a thrown exception gives
            // false.
            if ("SALT_DLI_008".equals(tranCd)){//가입가능여부확인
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
            ZLog.e("tranCd : " + tranCd + " obj : " + obj);
            switch (tranCd){
                case "SALT_DLI_008":{
                    JSONObject jsonObject = (JSONObject)obj;
                    // A missing ENTRY_FLAG does nothing. Exactly "Y" (case-sensitive) navigates,
                    // and any other value shows an alert instead.
                    if(jsonObject.has("ENTRY_FLAG")){
                        if(jsonObject.getString("ENTRY_FLAG").equals("Y")){
                            // For example, after btn_2 sets REQ_2, a reply with ENTRY_FLAG "Y"
                            // logs 10611 and starts Link_Insrn_3000_2.
                            switch (state){
                                case REQ_1 :
                                    HistoryTran.getInstance().msgTrSend("10609");
                                    startActivity(new Intent(Link_Insrn_3000.this, Link_Insrn_3000_1.class));
                                    break;

                                case REQ_2 :
                                    HistoryTran.getInstance().msgTrSend("10611");
                                    startActivity(new Intent(Link_Insrn_3000.this, Link_Insrn_3000_2.class));
                                    break;

                                case REQ_3 :
                                    HistoryTran.getInstance().msgTrSend("10612");
                                    startActivity(new Intent(Link_Insrn_3000.this, Link_Insrn_3000_4.class));
                                    break;
                            }
                        }else{
                            BizDlgAlert.Alert(Link_Insrn_3000.this, "가입처리가 되어있지 않습니다.");
                        }
                    }
                }

            }
        }catch (Exception e){
            // A reply that is not a JSONObject fails the cast and ends up here, and the screen
            // stays as it is.
            e.printStackTrace();
        }
    }
}
