/*
 * Looks up a possibility flag for the stored company and shows it as O or X next to a name, under
 * two collapsible detail sections and two buttons that open further menus. onCreate binds the
 * views and then sends SALT_DLI_006 through a ComTran built on this activity. msgTrRecv fills the
 * two labels from the JSON reply and then sends history code 10602. When a REQ_CHECK result comes
 * back with RESULT_OK, the same request is sent again so the labels refresh.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class TaxAnt_1000 extends GateViewActivity implements View.OnClickListener, BizInterface {
    private ImageView iv_1, iv_2;
    private LinearLayout ll_1, ll_2;
    private TextView tv_possFlag , tv_vabsnam;
    private ComTran mComTran;
    private final int REQ_CHECK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.taxant_1000);
            initlayout();
            // The ComTran must exist before msgTrSend runs, because msgTrSend passes its request
            // map to this instance. initlayout runs first so the labels are already bound when a
            // reply arrives.
            mComTran = new ComTran(this);
            // a logged-in owner sees at once whether the shop can join (REQ_CHECK has no caller here)
            if ("Y".equals(mMemoryPreference.getIsLogin())) msgTrSend("SALT_DLI_006");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initlayout(){

        iv_1 = (ImageView) findViewById(R.id.iv_1);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);

        TextView tv_1 = (TextView) findViewById(R.id.tv_1);
        // Fixed notice built from HTML: grey body text followed by a bold red note.
        tv_1.setText(Html.fromHtml("<font color='#5a5a5a' size='2'>" +
                "피보험자가 소유,관리 또는 점유하는 시설의 화재, 붕괴, 폭발로 인해 종업원이 부상,사망하여 법률상의 배상 책임을 부담함으로써 입는 손해는 보상하지 않음 " +
                "</font><strong><font color='#e64c65' size='3'>* 산업재해보상보험에 가입된 경우 선택 가능 특약" +
                "</font></strong>"));

        // These two labels are kept as fields because msgTrRecv rewrites them on every
        // SALT_DLI_006 reply.
        tv_possFlag = (TextView) findViewById(R.id.tv_possFlag);
        tv_vabsnam = (TextView) findViewById(R.id.tv_vabsnam);
    }

    @Override
    public void onClick(View v) {
        try{
            // btn1 and btn2 must assign mStrMenuID before calling callMenu, since that field is
            // set just ahead of the call. rv_1 and rv_2 each toggle their own section.
            switch (v.getId()){
                case R.id.btn1:
                    mStrMenuID = "TaxAnt_2000";
                    callMenu("");
                    break;
                case R.id.btn2:
                    mStrMenuID = "TaxAnt_3000";
                    callMenu("");
                    break;
                case R.id.rv_1:
                    showView(ll_1,iv_1);
                    break;
                case R.id.rv_2:
                    showView(ll_2,iv_2);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A visible section is hidden and gets the dropdown icon; a hidden one is shown and gets
     * ico_next. The icon and the visibility always change together.
     */
    private void showView(LinearLayout ll, ImageView iv){
        //ll -> linearlayout       iv -> imageview
        if(ll.getVisibility() == View.VISIBLE) {
            iv.setBackgroundResource(R.drawable.dropdown);
            ll.setVisibility(View.GONE);
        }else{
            iv.setBackgroundResource(R.drawable.ico_next);
            ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Boolean msgTrSend(String trcode) {
        try {
            // Only SALT_DLI_006 builds a request. Any other code sends nothing but still returns
            // true; false comes only from a caught exception.
            if ("SALT_DLI_006".equals(trcode)) {
                HashMap reqMap = new HashMap<>();
                // The company number and index are read from the shared preference singleton.
                reqMap.put("COMPNO", MemoryPreferenceDelegator.getInstance().getCompNo());
                reqMap.put("COMPIDX", MemoryPreferenceDelegator.getInstance().getCompIdx());
                mComTran.msgTrSend(trcode, reqMap);
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String trcode, Object obj) {
        try {
            ZLog.e("tranCd : " + trcode + " obj : " + obj);
            switch (trcode) {
                case "SALT_DLI_006":
                    JSONObject jsonObj = (JSONObject) obj;
                    // A reply without POSS_FLAG leaves both labels unchanged. "Y" shows O with the
                    // VABSNAM value; any other value shows X and clears the name.
                    if(jsonObj.has("POSS_FLAG")){
                        if("Y".equals(jsonObj.getString("POSS_FLAG"))){
                            String VABSNAM= jsonObj.getString("VABSNAM");
                            tv_possFlag.setText("O");
                            tv_vabsnam.setText(VABSNAM);
                        }else{
                            tv_possFlag.setText("X");
                            tv_vabsnam.setText("");
                        }

                    }
                    // This is sent whether or not POSS_FLAG was present. An exception above it
                    // skips it, for example a missing VABSNAM when the flag is "Y".
                    HistoryTran.getInstance().msgTrSend("10602");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Error and not-found replies are ignored, so the labels keep their last values.
     */
    @Override
    public void msgTrError(String trcode, Object obj) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trcode, Object obj) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with REQ_CHECK re-runs the query; any other result code or
        // request code changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CHECK:
                    try {
                        msgTrSend("SALT_DLI_006");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
        }
    }

}
