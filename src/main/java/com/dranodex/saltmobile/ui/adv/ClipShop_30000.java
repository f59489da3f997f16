/*
 * Screen that shows its layout and, when the view with id btn_Ok is clicked, sets the inherited
 * menu id and sub-code fields and then calls callMenu with an empty string.
 */
package com.dranodex.saltmobile.ui.adv;

import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class ClipShop_30000 extends GateViewActivity implements View.OnClickListener {
	private String       mStrParams;
	private ComTran		 mComTran;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	setContentView(R.layout.clipshop_30000);
        	mComTran = new ComTran(this);
             
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
	@Override
	public void onClick(View v) {
        getIntent();
        if(v.getId() == R.id.btn_Ok) {
     	    mStrMenuID = "MainActivity_renew";
    	    // The target page number travels in this JSON string and not in the callMenu argument,
    	    // so both fields must be set before the call.
    	    mStrTrSubCode = "{\"MOVE_PAGE\":\"34003\"}";
    	    callMenu("");
        }
 	}
 	
}
