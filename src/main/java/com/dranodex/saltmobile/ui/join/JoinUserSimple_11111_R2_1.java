/*
 * Collects push and SMS consent after the terms step. Each radio button sets its on/off label, and
 * the "all" button checks both "on" buttons. OK reuses the incoming intent, points it at
 * JoinUserSimple_11112_R2 and adds PUSH_YN and SMS_YN.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class JoinUserSimple_11111_R2_1 extends GateViewActivity implements View.OnClickListener{
	private RadioButton rbtn_push_on;
	private RadioButton rbtn_push_off;
	private RadioButton rbtn_sms_on;
	private RadioButton rbtn_sms_off;
	private TextView tv_push;
	private TextView tv_sms;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.joinusersimple_11111_r2_1);
			
			tv_push = (TextView)findViewById(R.id.tv_push);
			tv_sms = (TextView)findViewById(R.id.tv_sms);
			rbtn_push_on = (RadioButton)findViewById(R.id.rbtn_push_on);  // 푸시 수신 동의
			rbtn_push_off = (RadioButton)findViewById(R.id.rbtn_push_off);  // 푸시 수신 거부
			rbtn_sms_on = (RadioButton)findViewById(R.id.rbtn_sms_on);   // sms 수신 동의
			rbtn_sms_off = (RadioButton)findViewById(R.id.rbtn_sms_off);  // sms 수신 거부
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.btn_Cancel:
				finish();
				break;
			case R.id.btn_OK:
				// Reusing the received intent keeps its extras, such as TERMS_LIST and BC, for the
				// next screen.
				Intent intent = getIntent();
				intent.setClass(JoinUserSimple_11111_R2_1.this, JoinUserSimple_11112_R2.class);
				// "Y" only when the "on" button is checked; with neither button selected, "N" is
				// sent.
				intent.putExtra("PUSH_YN", rbtn_push_on.isChecked()?"Y":"N");
				intent.putExtra("SMS_YN", rbtn_sms_on.isChecked()?"Y":"N");
				startActivity(intent);
				break;
			case R.id.btn_all:
					rbtn_push_on.setChecked(true);
					rbtn_sms_on.setChecked(true);
					tv_push.setText("켜짐");
					tv_sms.setText("켜짐");
				break;
				
			case R.id.rbtn_push_on:
				tv_push.setText("켜짐");
				break;
			case R.id.rbtn_push_off:
				tv_push.setText("꺼짐");
				break;
				
			case R.id.rbtn_sms_on:
				tv_sms.setText("켜짐");
				break;
			case R.id.rbtn_sms_off:
				tv_sms.setText("꺼짐");
				break;
			}
		}catch(Exception e){
			
		}
	}
}
