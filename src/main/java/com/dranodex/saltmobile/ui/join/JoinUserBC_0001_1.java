package com.dranodex.saltmobile.ui.join;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

/**
 * Information screen with a single button that offers to call the customer centre after an
 * OK/Cancel confirmation.
 */
public class JoinUserBC_0001_1 extends GateViewActivity {
	/**
	 * 
	 * @name onCreate 수행 옵션 설정
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.joinuserbc_0001_1);

	}

	/**
	 * 
	 * @name onClick 버튼 클릭 시 처리
	 * @param v
	 *            Activity에서 사용되는 View 객체
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_btn:
			// The string "bizDlgAlertCall" is the name of the method below, so renaming either one
			// without the other breaks the link. The number in the message should stay the same as
			// the one in the tel: URI.
			BizDlgAlert.AlertOkCancel(JoinUserBC_0001_1.this, "고객센터(1500-0000) 로 연결하시겠습니까?",
					"bizDlgAlertCall", "");
			break;
		}
	}

	/**
	 * 
	 * @name bizDlgAlertCall 전화
	 */
	public void bizDlgAlertCall() {

		try {

			// ACTION_CALL dials without the user tapping again and needs the CALL_PHONE
			// permission. A refusal throws SecurityException, in which case the dialler is opened
			// with the same number instead.
			ComUtil.callOrDial(this, Uri.parse("tel:1500-0000"));

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
