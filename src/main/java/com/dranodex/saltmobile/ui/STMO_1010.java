/*
 * Shows the stmo_1010 layout and wires its introduce button, which opens a fixed web address with
 * ACTION_VIEW in whatever app handles it.
 */
package com.dranodex.saltmobile.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/**
 * 소개 페이지 연결 버튼을 가진 화면
 *
 */
public class STMO_1010 extends GateViewActivity implements View.OnClickListener {

	/**
	 * 
	 * @Method Name		: onCreate
	 * @Description 	: 생성
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			
			setContentView(R.layout.stmo_1010);
			
			Button btnIntroduce = (Button)findViewById(R.id.btn_Introduce); 
			
			btnIntroduce.setOnClickListener(this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 
	 * @Method Name		: onClick
	 * @Description 	: 액션
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		try {

			// Only btn_Introduce is handled; if no app can view the address, startActivity throws
			// ActivityNotFoundException and the catch only prints it.
			if (v.getId() == R.id.btn_Introduce) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example"));
				
				startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
	}
}
