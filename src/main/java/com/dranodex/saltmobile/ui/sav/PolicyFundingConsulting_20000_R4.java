/*
 * Terms-consent screen with toggles chk_3, chk_4 and chk_All, each of which can also be flipped by
 * tapping its label. btn_3 and btn_4 open the matching terms page in an Agreement_Dlg. btn_Next
 * moves to PolicyFundingConsulting_21000_R3 with the incoming intent only when both individual
 * toggles are on; otherwise it shows an alert. The toggles are looked up on each click rather than
 * kept in fields, so their state lives only in the views.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.Agreement_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

@Deprecated
public class PolicyFundingConsulting_20000_R4 extends GateViewActivity implements View.OnClickListener{

	private String 		mCertData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			setContentView(R.layout.policy_funding_consulting_20000_r4);

			// mCertData is set only when the extra is present; otherwise it stays null.
			if ( getIntent().hasExtra("certData") )
				mCertData = getIntent().getStringExtra("certData");

			TextView tv_3 = (TextView)findViewById(R.id.tv_3);
			TextView tv_4 = (TextView)findViewById(R.id.tv_4);
			TextView tv_All = (TextView)findViewById(R.id.tv_All);

			ToggleButton chk_All = (ToggleButton)findViewById(R.id.chk_All);

			Button btn_3 = (Button)findViewById(R.id.btn_3);
			Button btn_4 = (Button)findViewById(R.id.btn_4);
			Button btn_Next = (Button)findViewById(R.id.btn_Next);
			Button btn_NavLeft = (Button)findViewById(R.id.btn_NavLeft);

			tv_3.setOnClickListener(this);
			tv_4.setOnClickListener(this);
			tv_All.setOnClickListener(this);
			chk_All.setOnClickListener(this);
			btn_3.setOnClickListener(this);
			btn_4.setOnClickListener(this);
			btn_Next.setOnClickListener(this);
			btn_NavLeft.setOnClickListener(this);
		}catch(Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent 	intent = getIntent();

		try {

			ToggleButton chk_3 = (ToggleButton)findViewById(R.id.chk_3);
			ToggleButton chk_4 = (ToggleButton)findViewById(R.id.chk_4);
			ToggleButton chk_All = (ToggleButton)findViewById(R.id.chk_All);
			// A fresh map on each click carries only the "URL" key that Agreement_Dlg receives.
			HashMap<String, String> idata = new HashMap<String, String>();

			//동작할 화면 ( xml / 파일명 )
			switch(v.getId()) { 
			
			case R.id.tv_3: 
				if ( chk_3.isChecked() )
					chk_3.setChecked(false);
				else
					chk_3.setChecked(true);
				break;
			case R.id.tv_4: 
				if ( chk_4.isChecked() )
					chk_4.setChecked(false);
				else
					chk_4.setChecked(true);
				break;
				// Tapping the label sets all three toggles to the opposite of chk_All's current
				// state. For example, if chk_All is on, all three go off.
				case R.id.tv_All: 
				if ( chk_All.isChecked() ){
					chk_3.setChecked(false);
					chk_4.setChecked(false);
					chk_All.setChecked(false);
				}else{
					chk_3.setChecked(true);
					chk_4.setChecked(true);
					chk_All.setChecked(true);
				}
				break;
			// A ToggleButton has already flipped itself before onClick runs, so this test reads
			// the new state and copies it to chk_3 and chk_4.
			case R.id.chk_All: 
				if ( !chk_All.isChecked() ){
					chk_3.setChecked(false);
					chk_4.setChecked(false);
					chk_All.setChecked(false);
				}else{
					chk_3.setChecked(true);
					chk_4.setChecked(true);
					chk_All.setChecked(true);
				}
				break;
			case R.id.btn_Next:
				// Only chk_3 and chk_4 decide; chk_All is not checked. The same intent is
				// forwarded with its extras.
				if ( chk_3.isChecked() && chk_4.isChecked() ){
					intent.setClass(this, PolicyFundingConsulting_21000_R3.class);
					startActivity(intent);
				}else{
					BizDlgAlert.Alert(this, "알림", "약관에 동의하여 주십시오.");
					return;
				}
				break;
			case R.id.btn_NavLeft: 
				finish();
				break;
			
			case R.id.btn_3: 
				idata.put("URL", "http://static.terms.example/app/real/P00021/B0000025/therms/SALT_savingFunding_1.html");
				new Agreement_Dlg(this, idata).show();
				break;
			case R.id.btn_4: 
				idata.put("URL", "http://static.terms.example/app/real/P00021/B0000025/therms/SALT_savingFunding_2.html");
				new Agreement_Dlg(this, idata).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called, and the event is still passed to the superclass for its own back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
