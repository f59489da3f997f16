/*
 * A menu screen, marked deprecated, that shows the link_fc layout. Each of its three buttons sets
 * the inherited mStrMenuID to Link_FC_10000, Link_FC_20000 or Link_FC_30000 and then calls
 * callMenu with an empty argument.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

@Deprecated public class Link_FC extends GateViewActivity {

	private String mStrParams = null;
	private String mStrCallerMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.link_fc);
		}catch (Exception e) {e.printStackTrace();}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The menu ID has to be assigned before callMenu runs, because the call takes no menu name of
	 * its own.
	 */
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.btn_1:{
				mStrMenuID = "Link_FC_10000";
				callMenu("");
			}		break;
			case R.id.btn_2:
			{
				mStrMenuID = "Link_FC_20000";
				callMenu("");
			}
				break;
			case R.id.btn_3:
			{
				mStrMenuID = "Link_FC_30000";
				callMenu("");
			}
				break;
			}
		}catch (Exception e) {e.printStackTrace();}
	}
}
