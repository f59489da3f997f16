/*
 * Static information screen opened straight from btn_3 of Link_Insrn_3000 with no server request:
 * it inflates its layout, logs history code 10628 and closes when Ok is pressed.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class Link_Insrn_3000_3 extends GateViewActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.link_insrn_3000_3);

            HistoryTran.getInstance().msgTrSend("10628");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_Ok){
            finish();
        }
    }
}
