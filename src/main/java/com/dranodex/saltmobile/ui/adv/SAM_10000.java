/*
 * Shows a fixed, colour-formatted description of a text-message marketing service and sends
 * history code "10700" once the layout is built. The OK button opens a confirm dialog through
 * BizDlgAlert, and choosing confirm makes that helper call bizDlgAlertCall by name, which hands a
 * tel: URI to ComUtil.callOrDial.
 */
package com.dranodex.saltmobile.ui.adv;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

@Deprecated
public class SAM_10000 extends GateViewActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.sam_10000);

			// 레이아웃구성
			initLayout();
			// Runs after the layout is set, so a failure here still leaves the screen drawn;
			// exceptions from either step are only printed.
			HistoryTran.getInstance().msgTrSend("10700");

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}
	private void initLayout ()
	{
		TextView tv_information = (TextView) findViewById(R.id.tv_information);
		// Html.fromHtml turns each font tag into a coloured span, so the paragraph keeps several
		// colours in one TextView.
		tv_information.setText(Html.fromHtml("<font color='#000000'>CALL BACK 홍보문자 서비스</font>" +
				"<font color='#5a5a5a'>는 매장사장님의 스마트폰으로 고객문의가 온 경우 </font>" +
				"<font color='#f44336'>자동적으로 홍보문자를 발송</font>" +
				"<font color='#5a5a5a'>하는 마케팅 서비스 입니다.</font>" +
				"<font color='#5a5a5a'>이외에도 타겟고객 대상으로</font><font color='#f44336'>다양한 문자 마케팅</font>" +
				"<font color='#5a5a5a'>이 진행가능합니다.</font>"
		));

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.btn_Ok:
				// BizDlgAlert looks up "bizDlgAlertCall" by reflection on this activity when
				// confirm is pressed, so renaming that method breaks the call without any compile
				// error.
				BizDlgAlert.AlertOkCancel(SAM_10000.this, "고객센터(1500-0000) 로 연결하시겠습니까?", "bizDlgAlertCall", "");
				break;
		}
	}
	/**
	 * Must stay public and take no parameters, because the dialog finds it with getMethod(name)
	 * and no argument types.
	 */
	public void bizDlgAlertCall(){

		try {
			// ACTION_CALL dials at once and needs the CALL_PHONE permission; without it the dialer
			// is opened instead. Any other failure is caught below, and the screen stays open.
			ComUtil.callOrDial(this, Uri.parse("tel:" + "1500-0000"));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
}
