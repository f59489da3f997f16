/*
 * Shows a layout whose ll_btn click raises an OK/Cancel dialog; the dialog is handed
 * bizDlgAlertCall by name, and that method passes a tel: Uri to ComUtil.callOrDial, only printing
 * any exception.
 */
package com.dranodex.saltmobile.ui.join;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

public class JoinUserBC_0001_3 extends GateViewActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.joinuserbc_0001_3);
	}
	
	/**
	 * 
	 * @name onClick 
	 * @param v 
	 * 			Activity에서 사용되는 View 객체 
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_btn:
			// The third argument names bizDlgAlertCall as text, so the two stay linked only by
			// matching spelling.
			BizDlgAlert.AlertOkCancel(JoinUserBC_0001_3.this,
					"고객센터(1500-0000) 로 연결하시겠습니까?", "bizDlgAlertCall", "");
			break;
		}
	}

	public void bizDlgAlertCall() {
		
		try {


			ComUtil.callOrDial(this, Uri.parse("tel:1500-0000"));
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		
	}

}
