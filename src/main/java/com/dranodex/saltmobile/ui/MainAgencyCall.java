/*
 * Lists numbers the user can call: a fixed customer-centre number, then one row for each entry of
 * the CSINFO array in the stored login info JSON. Tapping the centre button or a row stores that
 * number in mCallNo. It then asks for confirmation through BizDlgAlert.AlertOkCancel, naming
 * BizDlgAlertCall, and BizDlgAlertCall calls the stored number.
 */
package com.dranodex.saltmobile.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/************************************************************************************************
 *
 * 01. PackageName	: com.dranodex.saltmobile.ui
 * 02. FileName		: MainAgencyCall.java
 * 03. Comment		: 대리점 연결
 *
 * 04. 특이사항
 * 		-loginInfo
 * 		{
 * 			CSINFO{TEL,NAME}
 * 		}
 *
 ************************************************************************************************/
public class MainAgencyCall extends GateViewActivity implements View.OnClickListener {

	// 전화번호 저장변수..
	private String mCallNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.main_agencycall);

			String loginInfo = mMemoryPreference.getLoginInfo();
			// Throws if the login info has no CSINFO array. The catch then skips the rest of the
			// setup, including the centre button's listener.
			JSONArray csInfoArr = new JSONObject(loginInfo).getJSONArray("CSINFO");

			// 연결정보 LinearLayout
			LinearLayout llList = (LinearLayout) findViewById(R.id.ll_List);

			Button btnCallCsCenter = (Button) findViewById(R.id.btn_CallCsCenter);

			TextView tvCallCsCenter = (TextView) findViewById(R.id.tv_CallCsCenter);
			tvCallCsCenter.setText("1500-0000");
			btnCallCsCenter.setOnClickListener(this);

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			for (int i = 0; i < csInfoArr.length(); i++) {

				JSONObject csObj = (JSONObject) csInfoArr.get(i);

				// Each row is inflated without a parent, and onClick recognises rows by
				// R.id.link_0701_item. A row lacking NAME or TEL keeps the layout's default text.
				View v = vi.inflate(R.layout.link_0701_item, null);

				TextView tv_Name = (TextView) v.findViewById(R.id.tv_Name);
				TextView tv_Tel = (TextView) v.findViewById(R.id.tv_Tel);

				if (csObj.has("NAME")) {
					tv_Name.setText(csObj.getString("NAME"));
				}
				if (csObj.has("TEL")) {
					tv_Tel.setText(csObj.getString("TEL"));
				}
				v.setOnClickListener(this);

				llList.addView(v);
			}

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
    	try {

    		switch (v.getId()) {
    		case R.id.btn_CallCsCenter:

    			TextView tv_CallCsCenter = (TextView) findViewById(R.id.tv_CallCsCenter);
    			mCallNo = tv_CallCsCenter.getText().toString();

				BizDlgAlert.AlertOkCancel(this, "고객센터(" + mCallNo + ") 로 연결하시겠습니까?", "BizDlgAlertCall", "");

				break;
    		// The number is read back from the tapped row's own tv_Tel, so the row needs no index
    		// into csInfoArr.
    		case R.id.link_0701_item:

    			TextView tv_Name = (TextView) v.findViewById(R.id.tv_Name);
    			TextView tv_Tel = (TextView) v.findViewById(R.id.tv_Tel);
    			mCallNo = tv_Tel.getText().toString();

    			BizDlgAlert.AlertOkCancel(this, tv_Name.getText().toString() + "(" + mCallNo + ") 로 연결하시겠습니까?", "BizDlgAlertCall", "");

    			break;
    		}

    	} catch (Exception e) {
			e.printStackTrace();
		}
    }

 	// 전화걸기
 	public void BizDlgAlertCall() {
         try {

        	// ACTION_CALL dials directly and needs the CALL_PHONE permission. Without it the
        	// dialer is opened with the number instead.
        	ComUtil.callOrDial(this, Uri.parse("tel:" + mCallNo));

 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}
}
