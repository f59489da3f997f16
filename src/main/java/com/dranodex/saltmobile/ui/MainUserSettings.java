/*
 * Runs a settings screen with on/off radio pairs for push and SMS notifications. It is initialised
 * from the inherited mMemoryPreference and keeps a text label beside each pair in step on click.
 * msgTrSend posts the choices as an SALT_MEMB_013 request with the user ID. Only when msgTrRecv
 * receives the reply are the choices written back to mMemoryPreference. It then shows a
 * MainUserSettings_Dlg whose close event finishes the activity.
 */
package com.dranodex.saltmobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

public class MainUserSettings extends GateViewActivity implements View.OnClickListener,BizInterface {
	private ComTran mComTran; //transation
	private TextView tv_push;
	private TextView tv_sms;
	private RadioButton rbtn_push_on;
	private RadioButton rbtn_push_off;
	private RadioButton rbtn_sms_on;
	private RadioButton rbtn_sms_off;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.main_usersettings);
			mComTran = new ComTran(this);
			
			tv_push = (TextView)findViewById(R.id.tv_push);
			tv_sms = (TextView)findViewById(R.id.tv_sms);
			
			rbtn_push_on = (RadioButton)findViewById(R.id.rbtn_push_on);
			rbtn_push_off = (RadioButton)findViewById(R.id.rbtn_push_off);
			rbtn_sms_on= (RadioButton)findViewById(R.id.rbtn_sms_on);
			rbtn_sms_off = (RadioButton)findViewById(R.id.rbtn_sms_off);
			
			// Any value other than "Y", including null, selects "off" for that setting.
			if("Y".equals(mMemoryPreference.getPushYn())){
				rbtn_push_on.setChecked(true);
				tv_push.setText("켜짐");
			}else{
				tv_push.setText("꺼짐");
				rbtn_push_off.setChecked(true);
			}
			
			if("Y".equals(mMemoryPreference.getSmsYn())){
				rbtn_sms_on.setChecked(true);
				tv_sms.setText("켜짐");
			}else{
				tv_sms.setText("꺼짐");
				rbtn_sms_off.setChecked(true);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.btn_Cancel :
				finish();
				break;
			case R.id.btn_OK : 
				msgTrSend("SALT_MEMB_013");
				break;
			// The radio clicks only update the labels. Nothing is saved until OK sends the request
			// and the reply arrives.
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
		} catch(Exception e){
		}
	}
	
	@Override
	public Boolean msgTrSend(String wiCd) {
		
		try{
			if ("SALT_MEMB_013".equals(wiCd)){
				HashMap<String, Object> map = new HashMap<String, Object>();		
				map.put("USER_ID", mMemoryPreference.getUserId_2());
				// The values sent are read from the "on" buttons, so "off" is sent whenever the on
				// button is unchecked.
				map.put("PUSH_YN", rbtn_push_on.isChecked() ? "Y" : "N");
				map.put("SMS_YN", rbtn_sms_on.isChecked() ? "Y" : "N"); 
				mComTran.msgTrSend(wiCd, map, false);
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public void msgTrError(String wiCd, Object oData) throws Exception {
	}

	@Override
	public void msgTrRecv(String wiCd, Object oData) {
		// Local preferences change only after a reply; an error or not-found reply leaves them as
		// they were.
		mMemoryPreference.setPushYn(rbtn_push_on.isChecked() ? "Y" : "N");
		mMemoryPreference.setSmsYn(rbtn_sms_on.isChecked() ? "Y" : "N");
		// Skips the dialog if the activity is already finishing, so no dialog is shown on a
		// closing window.
		if(!isFinishing()){
			final MainUserSettings_Dlg dialog = new MainUserSettings_Dlg(MainUserSettings.this, false, new MainUserSettings_Dlg.OnEventListener() {
				@Override
				public void closeEvent() {
					// Guards against calling finish a second time if the activity started
					// finishing while the dialog was open.
					if(!isFinishing()){
						finish();
					}
				}
			});
			dialog.show();
		}
	}

	@Override
	public void msgTrNotFound(String wiCd, Object oData) {
	}
	


}
