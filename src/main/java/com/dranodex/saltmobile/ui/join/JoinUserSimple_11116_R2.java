/*
 * Shows the finished sign-up summary from the previous screen's intent extras and returns the user
 * to MainActivity_renew. When the "BC" extra is "Y", it also sends history transaction "11302"
 * through the HistoryTran singleton once, on create. Its BizInterface callbacks send and handle
 * nothing.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/**
 * 가맹점 가입
 */

public class JoinUserSimple_11116_R2 extends GateViewActivity implements OnClickListener, BizInterface {

	private ComTran mComTran;

	private String mUserId;
	private String mPassword;
	private String mMembId;
	private String mBizInfoString;
	private String mUserNm;
	private String mFinishMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.joinusersimple_11116_r2);

			mComTran = new ComTran(this);

			Intent intent = getIntent();
			mUserId = intent.getStringExtra("userId");
			mPassword = intent.getStringExtra("password");
			mUserNm = intent.getStringExtra("userNm");

			TextView tv_UserNm = (TextView) findViewById(R.id.tv_UserNm);
			TextView tv_HpNo = (TextView) findViewById(R.id.tv_HpNo);
			TextView tv_CompNm = (TextView) findViewById(R.id.tv_CompNm);
			TextView tv_UserId = (TextView) findViewById(R.id.tv_UserId);
			Button btn_Ok = (Button) findViewById(R.id.btn_Ok);
			Button btn_NavLeft = (Button) findViewById(R.id.btn_NavLeft);
	
			tv_UserId.setText(getIntent().getStringExtra("userId"));
			tv_CompNm.setText(getIntent().getStringExtra("compNm"));

			tv_UserNm.setText(getIntent().getStringExtra("userNm"));
			tv_HpNo.setText(getIntent().getStringExtra("userHpNo"));

			btn_Ok.setOnClickListener(this);
			btn_NavLeft.setOnClickListener(this);
			
			if(this.getIntent() != null){
				if(this.getIntent().hasExtra("BC") && "Y".equals(this.getIntent().getStringExtra("BC"))){
					HistoryTran.getInstance().msgTrSend("11302");
				}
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

			int ai_id = v.getId();

			// Both buttons clear any activities above an existing MainActivity_renew and reuse
			// that instance rather than recreating it, passing isPopup "Y". Calling finish() then
			// removes this screen as well.
			if (ai_id == R.id.btn_NavLeft || ai_id == R.id.btn_Ok) {// 확인버튼
				Intent intent = new Intent(this, MainActivity_renew.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("isPopup", "Y");
				startActivity(intent);
				finish();

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public Boolean msgTrSend(String trCode) {
		return true;
	}

	@Override
	public void msgTrRecv(String trCode, Object data) {
		
	}

	@Override
	public void msgTrNotFound(String trCode, Object data) {

	}

	@Override
	public void msgTrError(String trCode, Object data) throws Exception {
		
	}


	/**
	 * Back does the same as the buttons and differs only in sending no isPopup extra.
	 */
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent(this, MainActivity_renew.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

}
