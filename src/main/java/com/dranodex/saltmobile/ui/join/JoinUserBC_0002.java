/*
 * Shows a screen whose btn_Confirm opens JoinUserSimple_11111_R2 with extra BC set to Y, keeping
 * this screen beneath it.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class JoinUserBC_0002 extends GateViewActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.joinuserbc_0002);
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Any other view id falls through the switch and does nothing.
		switch (v.getId()) {
		
		case R.id.btn_Confirm:
			
			Intent intent = new Intent(this, JoinUserSimple_11111_R2.class);
			intent.putExtra("BC", "Y");
			startActivity(intent);
			
			break;
			
		
		
		}
		
	}
	
}
