/*
 * Shows the kbank_1000 layout, sends history code "10800" through HistoryTran, and opens a fixed
 * https page in an external viewer when a click reaches this listener.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/**
 * 
 *{@link Activity} <br>
 *  <p>Comment : KBank</p>
 */
public class KBank_1000 extends GateViewActivity implements View.OnClickListener {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        	setContentView(R.layout.kbank_1000);
        	initLayout();
        	HistoryTran.getInstance().msgTrSend("10800");
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	public void onClick(View v) {
    	// The view id is not checked, so every view routed to this listener opens the same
    	// ACTION_VIEW page.
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.kbanknow.com/ib20/mnu/FPMLON070000"));
    	startActivity(i);
	}
    
	/**
	 * Empty. onCreate still calls it after setContentView.
	 */
	private void initLayout(){
	}
}
