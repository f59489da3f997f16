/*
 * Shows two terms pages for a member join, requires both agreement toggles before sending the
 * SALT_MEMB_004 request through ComTran, and completes the join with SALT_MEMB_005. Request fields
 * come from the launching intent's extras when bizInfo is present and from the inherited
 * mMemoryPreference otherwise. Replies arrive in msgTrRecv, which stores mMembId and then chains
 * the second request, so SALT_MEMB_005 only makes sense after a SALT_MEMB_004 reply with COMP_GBN
 * "1". Any other COMP_GBN hands the unchanged intent on to Link_42121.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_42120 extends GateViewActivity implements View.OnClickListener, BizInterface {
	
	/**
	 * Built in onCreate with this activity; every request on this screen goes through it.
	 */
	private ComTran mComTran;

	private String mBizInfoString;
	private String mFinishMode;
	
	/**
	 * Null until a SALT_MEMB_004 reply with COMP_GBN "1" sets it, and sent as is in both
	 * SALT_MEMB_005 branches.
	 */
	private String mMembId;
	private String mUserId;
	private String mPassword;
	private String mUserNm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.link_42120);
			mComTran = new ComTran(this);

			// A caller's join data and finish mode, under the names the terms screen STMO_1115 reads.
			Intent intent = getIntent();
			mBizInfoString = intent.getStringExtra("bizInfo");
			mFinishMode = intent.getStringExtra("finish_mode");
			mUserId = intent.getStringExtra("userId");
			mPassword = intent.getStringExtra("password");
			mUserNm = intent.getStringExtra("userNm");

			WebView webView1 = (WebView) findViewById(R.id.wv_Terms1);
			WebView webView2 = (WebView) findViewById(R.id.wv_Terms2);
			TextView tv1 = (TextView) findViewById(R.id.tv_1);
			TextView tv2 = (TextView) findViewById(R.id.tv_2);
			Button btn_Next = (Button) findViewById(R.id.btn_Next);
			LinearLayout ll_Step = (LinearLayout) findViewById(R.id.ll_Step);
			// The step indicator from the shared layout is hidden on this screen.
			ll_Step.setVisibility(View.GONE);
		 	webView1.loadUrl("http://image.terms-host.example/app/real/P00021/B0000025/therms/FREEPAY_1.html");
		 	webView2.loadUrl("http://image.terms-host.example/app/real/P00021/B0000025/therms/FREEPAY_2.html");
			this.setTitle(this.getResources().getString(R.string.stmo_1115_title));
			
			// Tapping either label flips its own toggle, so the label works like the toggle
			// itself.
			tv1.setOnClickListener(this);
			tv2.setOnClickListener(this);
			btn_Next.setOnClickListener(this);
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	public void onClick(View v) {
		try {
			ToggleButton chk1 = (ToggleButton) findViewById(R.id.chk_1);
			ToggleButton chk2 = (ToggleButton) findViewById(R.id.chk_2);

			switch( v.getId() ) {
			case R.id.tv_1 :
				if( chk1.isChecked() ) {
					chk1.setChecked(false);
				} else {
					chk1.setChecked(true);
				}
				break;

			case R.id.tv_2 :
				if( chk2.isChecked() ) {
					chk2.setChecked(false);
				} else {
					chk2.setChecked(true);
				}
				break;

			case R.id.btn_Next:
	    		// Both terms must be agreed; otherwise only an alert is shown and nothing is sent.
	    		if(chk1.isChecked() && chk2.isChecked())
	        	{
	        		msgTrSend("SALT_MEMB_004");
	        	}else {
					BizDlgAlert.Alert(this, "알림", "약관에 동의하여 주십시오.");	
				}
				break;
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	public Boolean msgTrSend(String arg_Tran) {
		try {
			if( "SALT_MEMB_004".equals(arg_Tran) ) {
				HashMap<String, Object> msg = new HashMap<String, Object>();
				
				// bizInfo must parse as a JSON object holding COMPNO and COMPIDX; a missing key
				// throws, the catch prints it and the method returns false without sending.
				if(mBizInfoString != null) {
					JSONObject obj = new JSONObject(mBizInfoString);

					msg.put("COMPNO", obj.getString("COMPNO"));
					msg.put("COMPIDX", obj.getString("COMPIDX"));
					msg.put("PHONE_NO", mMemoryPreference.getJoinTempHpNo());
					msg.put("MEMBID", "");	
				}else {
					msg.put("COMPNO", mMemoryPreference.getCompNo());
					msg.put("COMPIDX", mMemoryPreference.getCompIdx());
					msg.put("PHONE_NO", mMemoryPreference.getRpresphNo());
					msg.put("MEMBID", "");	
				}
				mComTran.msgTrSend(arg_Tran, msg);		
			} else if( "SALT_MEMB_005".equals(arg_Tran) ) {
				HashMap<String, Object> msg = new HashMap<String, Object>();

				if( mBizInfoString != null ) {
					// Removes every space, then trims other edge whitespace, so "ab c " becomes
					// "abc"; a missing userId extra throws here and nothing is sent.
					msg.put("USER_ID", mUserId.replace(" ", "").trim());	
					msg.put("PASSWORD", mPassword);	
					msg.put("USER_NAME", mUserNm);	
					msg.put("MEMBID", mMembId);	
				} else {
					msg.put("USER_ID", mMemoryPreference.getUserId_2().replace(" ", "").trim());	
					msg.put("PASSWORD", mMemoryPreference.getPwd());	
					msg.put("USER_NAME", mMemoryPreference.getUserNm());	
					msg.put("MEMBID", mMembId);	
				}
				mComTran.msgTrSend(arg_Tran, msg);	
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public void msgTrRecv(String arg_Tran, Object arg_Data) {
		try {
			JSONObject obj = (JSONObject) arg_Data;

			if( "SALT_MEMB_004".equals(arg_Tran) ) {
				if("1".equals(obj.getString("COMP_GBN")))
				{
					// 사업자에 연결된 memb id 저장
					JSONArray vms_list = obj.getJSONArray("VMS_LIST");
					// Only the first VMS_LIST entry is used; an empty list throws and the catch
					// drops the reply with no message to the user.
					JSONObject memb_obj = vms_list.getJSONObject(0);
					mMembId = memb_obj.getString("MEMBID");
					msgTrSend("SALT_MEMB_005");
				}else
				{
					// Reusing the received intent carries bizInfo, finish_mode and the credentials
					// extras on to Link_42121, and this screen stays on the back stack.
					Intent intent = this.getIntent();
					intent.setClass(this, Link_42121.class);
					this.startActivity(intent);
				}				
			} else if( "SALT_MEMB_005".equals(arg_Tran) ) {
				// Avoids showing a dialog on an activity that is already finishing, which Android
				// would reject.
				if( !isFinishing() ) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("알림")
							.setMessage("스마트로 가맹점 회원가입이 완료되었습니다.")
							.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Temporary join data is cleared only once the user confirms,
									// and the SBizYn flag is set to "Y".
									mMemoryPreference.setJoinTempNm("");
									mMemoryPreference.setJoinTempHpNo("");
									mMemoryPreference.setSBizYn("Y");
									// In "return" mode the caller gets RESULT_OK with an empty
									// intent; any other value, including null, goes to the main
									// screen.
									if("return".equals(mFinishMode)) {
										Intent intent = new Intent();
										setResult(Activity.RESULT_OK, intent);
										finish();
									}else {
										Intent intent = new Intent(Link_42120.this, MainActivity_renew.class);
										// If MainActivity_renew is already in the task, the
										// activities above it are removed and that instance
										// receives this intent.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.putExtra("LOGOUT", "MENU_BAR");
										startActivity(intent);
										finish();
									}
								}
							});
					builder.create().show();
				}
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Error and not-found replies are ignored, leaving the screen as it is so the user can press
	 * Next again.
	 */
	public void msgTrError(String arg_Tran, Object arg_Data) throws Exception {
    	
    }
    
    public void msgTrNotFound(String arg_Tran, Object arg_Data) {
    	
    }
	
    public void onBackPressed() {
    	// Leaving by Back clears the same temporary name and phone that the completion dialog
    	// clears.
    	mMemoryPreference.setJoinTempNm("");
		mMemoryPreference.setJoinTempHpNo("");
		
		super.onBackPressed();
    }
}
