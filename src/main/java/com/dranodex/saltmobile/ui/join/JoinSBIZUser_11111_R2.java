/*
 * Terms agreement screen. Two WebViews load the terms pages, and tapping either label text flips
 * its ToggleButton. The next button requires both toggles on before it returns a result to the
 * caller. mIsLogin, read from the SALT_YN extra, decides whether the next button acts at all after
 * consent.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

/**
 * SALT 회원가입 약관동의 화면 액티비티
 *
 */
public class JoinSBIZUser_11111_R2 extends GateViewActivity implements View.OnClickListener{
	/**
	 * Defaults to "Y" when the extra is absent; only "N" lets the next button finish with a
	 * result.
	 */
	private String mIsLogin = "Y";
	private String mCertData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.joinsbizuser_11111_r2);
			
			if(getIntent().hasExtra("certData")){
				mCertData = getIntent().getStringExtra("certData");
			}
			
			if(getIntent().hasExtra("SALT_YN")){
				mIsLogin = getIntent().getStringExtra("SALT_YN");
			}
			
			final WebView wv_Terms1 = (WebView) findViewById(R.id.wv_Terms1);
			final WebView wv_Terms2 = (WebView) findViewById(R.id.wv_Terms2);
			final TextView tv_chk1 = (TextView) findViewById(R.id.tv_1);
			final TextView tv_chk2 = (TextView) findViewById(R.id.tv_2);
			final Button btn_Next = (Button)findViewById(R.id.btn_Next);
			final Button btnNavLeft = (Button)findViewById(R.id.btn_NavLeft);
			
			wv_Terms1.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SALT_1.html");
			wv_Terms2.loadUrl("http://image.terms.example/app/real/P00021/B0000025/therms/SALT_2.html");
			
			tv_chk1.setOnClickListener(this);
			tv_chk2.setOnClickListener(this);
			btn_Next.setOnClickListener(this);
			btnNavLeft.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The toggles are looked up on every click instead of being held in fields.
			final ToggleButton chk1 = (ToggleButton) findViewById(R.id.chk_1);
			final ToggleButton chk2 = (ToggleButton) findViewById(R.id.chk_2);
			switch (v.getId()) {
			case R.id.tv_1:
				if(chk1.isChecked()){
					chk1.setChecked(false);
				}else{
					chk1.setChecked(true);	
				}
				
				break;
			case R.id.tv_2:
				if(chk2.isChecked()){
					chk2.setChecked(false);
				}else{
					chk2.setChecked(true);	
				}
				break;
			case R.id.btn_Next:
				// With both toggles on and mIsLogin "N", the caller gets RESULT_OK and an intent
				// with SALT_YN set to "Y"; with any other flag value the click does nothing.
				if(chk1.isChecked() && chk2.isChecked()){
					if("N".equals(mIsLogin)){
						Intent i = new Intent(JoinSBIZUser_11111_R2.this, Login_0101.class);
						i.putExtra("SALT_YN", "Y");
						setResult(RESULT_OK, i);
						finish();
					}
				}else{
					BizDlgAlert.Alert(JoinSBIZUser_11111_R2.this, "알림","약관에 동의하여 주십시오.");
				}
				break;
			case R.id.btn_NavLeft:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key closes the screen without setResult, so a caller waiting for a result
		// receives RESULT_CANCELED; the key event is still passed on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
	        
		}       
		return super.onKeyDown(keyCode, event); 
	}
}
