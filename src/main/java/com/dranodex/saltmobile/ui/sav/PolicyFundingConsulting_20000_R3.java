/*
 * Shows a notice page in a WebView. On btn_Next it forwards the intent that started this screen to
 * PolicyFundingConsulting_20000_R4, so the caller's extras travel with it.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

@Deprecated
public class PolicyFundingConsulting_20000_R3 extends GateViewActivity implements View.OnClickListener{

	
	
	private TextView mTv_1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			setContentView(R.layout.policy_funding_consulting_20000_r3);
			
			final WebView webview = (WebView)findViewById(R.id.wv_Notice);
			Button btn = (Button)findViewById(R.id.btn_Next);
			// The cache is cleared before loading so the notice is fetched again rather than taken
			// from a stored copy.
			webview.clearCache(true);
			webview.loadUrl("http://static.terms.example/app/real/P00021/B0000025/therms/SALT_savingFunding_popup_1.html");
			btn.setOnClickListener(this);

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
		// Reusing getIntent keeps every extra from the caller. setClass only changes the target.
		Intent 	intent = getIntent();
		 
		try {
			//동작할 화면 ( xml / 파일명 )
			switch(v.getId()) { 
			case R.id.btn_Next:
				intent.setClass(this, PolicyFundingConsulting_20000_R4.class);
				startActivity(intent);
				break;
			case R.id.btn_Prev: 
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
