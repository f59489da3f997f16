/*
 * Shows a menu layout with three buttons; each button stores a menu id in the inherited mStrMenuID
 * field and asks the base class to open that menu.
 */
package com.dranodex.saltmobile.ui.adv;

import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class Ringo extends GateViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.ringo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		try {
			// mStrMenuID must be set before callMenu is called, since callMenu is given only an
			// empty string.
			switch(v.getId()){
			case R.id.btn_1:
				mStrMenuID = "Ringo_10000";
				callMenu("");
				break;
			case R.id.btn_2:
				mStrMenuID = "Ringo_20000";
				callMenu("");
				break;
			case R.id.btn_3:
				mStrMenuID = "Ringo_30000";
				callMenu("");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
