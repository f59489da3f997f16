/*
 * Shows the result of a consultation request: a colored completion message plus the name, phone
 * and address taken from the DETAIL_DATA JSON passed by the caller. onClick either closes the
 * screen or stores one of two fixed numbers in mCallNo and opens an OK/cancel dialog.
 * BizDlgAlertCall, whose name is passed to that dialog, dials mCallNo through ComUtil.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import org.json.JSONObject;

@Deprecated
public class Link_FC_30000_1 extends GateViewActivity implements
		View.OnClickListener {
	/**
	 * Set by a call button before the dialog opens and read by BizDlgAlertCall; it stays empty
	 * until a call button is tapped.
	 */
	private String mCallNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.link_fc_30000_1);

			TextView tv_information = (TextView) findViewById(R.id.tv_information); // 상담 신청 완료
			tv_information
					.setText(Html
							.fromHtml("<font color='#000000'>상담 신청이 </font><font color='#f44336'>완료</font><font color='#000000'>되었습니다.</font>"));

			Intent intent = getIntent();
			// A missing DETAIL_DATA extra or a missing key makes the JSON parsing throw, which is
			// caught below and leaves the labels unset.
			if (intent != null) {
				String jsonObject = intent.getStringExtra("DETAIL_DATA");
				JSONObject jsonObject2 = new JSONObject(jsonObject);
				
				String name = (String) jsonObject2
						.get("USER_NAME");
				String phone = (String) jsonObject2
						.get("PHONENO");
				String addr1 = (String) jsonObject2
						.get("ADDR1");
				String addr2 = (String) jsonObject2
						.get("ADDR2");
				
				TextView tv_name = (TextView) findViewById(R.id.tv_name);
				TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
				TextView tv_addr = (TextView) findViewById(R.id.tv_addr);
				
				tv_name.setText(name);
				tv_phone.setText(phone);
				// The two address parts are joined with a single space.
				tv_addr.setText(addr1+" "+addr2);
				
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Ok: // 확인
			finish();
			break;
		case R.id.btn_Call1: // 콜 1
			mCallNo = "1600-0000";
			BizDlgAlert.AlertOkCancel(this,"고객센터(" + mCallNo + ") 로 연결하시겠습니까?","BizDlgAlertCall", "");
			break;
		case R.id.btn_Call2: // 콜 2
			mCallNo = "02-0000-0000";
			BizDlgAlert.AlertOkCancel(this,"고객센터(" + mCallNo + ") 로 연결하시겠습니까?","BizDlgAlertCall", "");
			break;
		}
	}

	/**
	 * Public and without arguments so it can be reached by the name given to the dialog; it builds
	 * a tel: URI from mCallNo, and a failure is only printed.
	 */
	public void BizDlgAlertCall() {
		try {
			ComUtil.callOrDial(this, Uri.parse("tel:" + mCallNo));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
}
