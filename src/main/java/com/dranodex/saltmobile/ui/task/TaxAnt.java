/*
 * Shows a menu screen and, when created, sends history code 11001 through the HistoryTran
 * singleton. Each of four buttons stores its own menu id in the inherited mStrMenuID and then
 * calls callMenu with an empty string; exceptions are only printed.
 */
package com.dranodex.saltmobile.ui.task;

import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class TaxAnt extends GateViewActivity implements View.OnClickListener {
	
	private final int REQ_LOGIN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.taxant);

        	// If setContentView throws, this history request is skipped, since both share one try
        	// block.
        	HistoryTran.getInstance().msgTrSend("11001");
        } catch (Exception ex) {
        	ex.printStackTrace();
        	}
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
        try {
        	switch (view.getId()) {
	        	// mStrMenuID is set before each callMenu call, whose only argument here is an
	        	// empty string.
	        	case R.id.btn_Contents1:
	        		mStrMenuID = "TaxAnt_1000";
	        		callMenu("");
	                break ;
	        	case R.id.btn_Contents2:
	        		mStrMenuID = "TaxAnt_2000";
	        		callMenu("");
	                break ;
	            case R.id.btn_Contents3:
	            	mStrMenuID = "TaxAnt_3000_check";
	        		callMenu("");
	                break ;
	            case R.id.btn_Contents4:
	            	mStrMenuID = "TaxAnt_4000";
	        		callMenu("");
	                break ;
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}
}
