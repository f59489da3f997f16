/*
 * Shows the result of a completed payment using the "jReqData" JSON, which holds GOODS_NAME, AMT
 * and a PAY_TYPE code shown as a label. The OK button opens STMO_2200, telling it through
 * NEXT_PAGE which screen to show next.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import org.json.JSONObject;

/*******************************************************************************
 * @description : SM페이 결제완료
 ******************************************************************************/
@Deprecated
public class STMO_2232 extends GateViewActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.stmo_2232_renew);

			Intent intent = getIntent();
			String reqData = intent.getStringExtra("jReqData");
			// Invalid JSON throws and is only logged, so the views keep their layout text and
			// btn_Ok gets no listener. A missing key just leaves its view unchanged.
			JSONObject jReqData = new JSONObject(reqData);
			
			TextView tvPkgNm = (TextView) findViewById(R.id.tv_PkgNm); //패키지명
			TextView tvAmt = (TextView) findViewById(R.id.tv_Amt); //총금액
			TextView tvPayType = (TextView) findViewById(R.id.tv_PayType); //결제수단

			Button btnOk = (Button) findViewById(R.id.btn_Ok); //확인 버튼

			//화면값 설정
			if(jReqData.has("GOODS_NAME"))
				tvPkgNm.setText(jReqData.getString("GOODS_NAME"));
			if(jReqData.has("AMT"))
				tvAmt.setText(jReqData.getString("AMT")); 

			if(jReqData.has("PAY_TYPE")) {				
				// PAY_TYPE "1", "9" and "0" map to card, phone and coupon labels. Any other value
				// leaves tvPayType unchanged.
				if ("1".equals(jReqData.getString("PAY_TYPE"))) {
					tvPayType.setText("신용카드");		
				} else if ("9".equals(jReqData.getString("PAY_TYPE"))) {
					tvPayType.setText("휴대폰");
				} else if ("0".equals(jReqData.getString("PAY_TYPE"))) {
					tvPayType.setText("쿠폰");
				}				
			}
			
			//가. 확인 버튼			
			btnOk.setOnClickListener(this);
			
		} catch(Exception e) {
			
			ThrowableExtension.printStackTrace(e);
		}
	}


	@Override
	protected void onResume() {
		
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		
		try {
			
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_Ok:
				intent = new Intent(this, STMO_2200.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEXT_PAGE carries the fully qualified class name of STMO_2230 as a string, for
				// STMO_2200 to act on.
				intent.putExtra("NEXT_PAGE", "com.dranodex.saltmobile.ui.link.STMO_2230");
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		} catch(Exception e) {
			
			ThrowableExtension.printStackTrace(e);
		}
	}
}
