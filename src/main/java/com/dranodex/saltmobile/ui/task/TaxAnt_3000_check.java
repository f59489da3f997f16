/*
 * Fetches and shows the current company's record. onCreate sends "SALT_TAXBUSINESS_008" through
 * ComTran, and the reply comes back to msgTrRecv or msgTrError as the BizInterface callbacks. The
 * layout is only set once a reply arrives, and an error sends the user back to TaxAnt_3000.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;


public class TaxAnt_3000_check extends GateViewActivity  implements BizInterface {
    /**
     * Built with this activity, so replies come back through this class's BizInterface methods.
     */
    private ComTran mComTran;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            mComTran = new ComTran(this);

            msgTrSend("SALT_TAXBUSINESS_008");

        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Builds the request from the values stored in mMemoryPreference. An unknown TrName sends
     * nothing but still returns true; false means building or sending threw.
     */
    @Override
    public Boolean msgTrSend(String TrName) {
        try {

            if ("SALT_TAXBUSINESS_008".equals(TrName)) {

                HashMap<String, Object> GetData = new HashMap<String, Object>();
                GetData.put("TAXNO", mMemoryPreference.getCompNo());
                GetData.put("TAXIDX", mMemoryPreference.getCompIdx());
                GetData.put("USER_ID", mMemoryPreference.getUserId_2());
                mComTran.msgTrSend(TrName, GetData);
            }
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }

        return true;
    }

    @Override
    public void msgTrRecv(String TrName, Object GetData) {
        try {

            if ("SALT_TAXBUSINESS_008".equals(TrName)) {
                // The content view is set here rather than in onCreate, so the screen shows
                // nothing until the reply arrives.
                setContentView(R.layout.taxant_3000_check);

                TextView tv_IdDesc = (TextView) findViewById(R.id.tv_IdDesc);
                TextView tv_buy = (TextView) findViewById(R.id.tv_buy);
                TextView tv_service = (TextView) findViewById(R.id.tv_service);

                // Only the first element of the reply array is shown, and an empty array leaves
                // the layout's default texts. A missing key makes getString throw; the catch logs
                // it, and the fields set before it keep their values.
                JSONArray ja = new JSONArray(GetData.toString());

                if (ja.length() > 0) {
                    JSONObject jo_Cfm = ja.getJSONObject(0);

                    String tempStr = "";

                    tv_IdDesc.setText(jo_Cfm.getString("SHOP_NAME"));

                    tempStr = Convert.ComDate.convertDate_yyyy_MM_dd(jo_Cfm.getString("RECV_DATE"));

                    tv_buy.setText(tempStr);

                    tv_service.setText(jo_Cfm.getString("SVC_TERMS"));

                }
            }

        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Any failure of the request returns to TaxAnt_3000 and closes this screen.
     */
    @Override
    public void msgTrError(String TrName, Object GetData) throws Exception {

        try {

            startActivity(new Intent(this, TaxAnt_3000.class));
            finish();
        }

        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Only btn_Confirm reacts, and it closes the screen.
     */
    public void onClick(View v) {
        try {

            int id = v.getId();

            switch (id) {

                       case R.id.btn_Confirm:

                           finish();

                           break;
            }

        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
