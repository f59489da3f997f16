/*
 * Delivery sign-up form. onCreate fills read-only company and user details, plus three editable
 * phone parts, from the shared MemoryPreferenceDelegator singleton. The apply button calls
 * msgTrSend, which validates the joined phone number and submits a request through ComTran. On the
 * reply with that same code, msgTrRecv forwards the displayed values to JOINDELIVERY_0002 and
 * closes this screen. Errors are printed and swallowed throughout.
 */
package com.dranodex.saltmobile.ui.join;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 딜리버리 가입 화면 액티비티 - 입력받는 사항: 전화번호
 *
 */
public class JOINDELIVERY_0001 extends GateViewActivity implements View.OnClickListener, BizInterface{

	private ComTran mComTran;
	private MemoryPreferenceDelegator mMemoryPreference;
	
	private EditText et_HpNo1;
	private EditText et_HpNo2;
	private EditText et_HpNo3;
	
	private TextView tv_BizNo;
	private TextView tv_CompNm;
	private TextView tv_UserId;
	private TextView tv_Email;
	private TextView tv_UserNm;
	
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.joindelivery_0001);
			mComTran = new ComTran(JOINDELIVERY_0001.this);
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();
			
			tv_BizNo = (TextView) findViewById(R.id.tv_BizNo);
			tv_UserNm = (TextView) findViewById(R.id.tv_UserNm);
			et_HpNo1 = (EditText) findViewById(R.id.et_HpNo1);
			et_HpNo2 = (EditText) findViewById(R.id.et_HpNo2);
			et_HpNo3 = (EditText) findViewById(R.id.et_HpNo3);
			tv_CompNm = (TextView) findViewById(R.id.tv_CompNm);
			tv_UserId = (TextView) findViewById(R.id.tv_UserId);
			tv_Email = (TextView) findViewById(R.id.tv_Email);
			
			tv_BizNo.setText(Convert.formatCorpNo(mMemoryPreference.getCompNo()));
			tv_UserNm.setText(mMemoryPreference.getUserNm());
			// The stored number is split on hyphens and each part present goes to its box; split
			// drops trailing empty parts, so "010-1234-" fills only two boxes, and a number with
			// no hyphen lands whole in the first box.
			String[] phoneNos = mMemoryPreference.getPhoneNo().split("-");
			if(phoneNos.length>=1){
				et_HpNo1.setText(phoneNos[0]);
			}
			if(phoneNos.length>=2){
				et_HpNo2.setText(phoneNos[1]);
			}
			if(phoneNos.length>=3){
				et_HpNo3.setText(phoneNos[2]);
			}
			tv_CompNm.setText(mMemoryPreference.getIdDesc());
			tv_UserId.setText(mMemoryPreference.getUserId_2());
			tv_Email.setText(mMemoryPreference.getIDEmail());
			
			final Button btnApplyFor = (Button) findViewById(R.id.btn_ApplyFor);
			final Button btnGoBackHome = (Button) findViewById(R.id.btn_GoBackHome);
			btnApplyFor.setOnClickListener(this);
			btnGoBackHome.setOnClickListener(this);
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
			case R.id.btn_GoBackHome:
				finish();
				break;
			case R.id.btn_ApplyFor:
				msgTrSend("SALT_GMARKET_EVENT_001");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Boolean msgTrSend(String trCode) {
		try {
			if("SALT_GMARKET_EVENT_001".equals(trCode)){
				HashMap<String, Object> _hashMap = new HashMap<String, Object>();
				// Empty boxes are still joined with hyphens, giving "--", which the pattern below
				// rejects.
				String _phoneNo = et_HpNo1.getText().toString()+"-"+et_HpNo2.getText().toString()+"-"+et_HpNo3.getText().toString();
				
				// The pattern needs 2-4 digits, 3-4 digits and exactly 4 digits; matches() checks
				// the whole string, so "02-123-4567" passes while "010-12-5678" fails on its
				// middle part.
				Pattern p=Pattern.compile("([0-9]{2,4})-([0-9]{3,4})-([0-9]{4})");     
				Matcher m=p.matcher(_phoneNo);         
				if (!m.matches()){
					AlertDialog.Builder alert = new AlertDialog.Builder(JOINDELIVERY_0001.this);
					alert.setTitle("알림");
					alert.setMessage("연락처 번호형식에 맞지 않습니다.");
					alert.setNeutralButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert.show();
					// This returns true after the alert even though nothing was sent; false comes
					// back only when an exception is caught.
					return true;
				}
				// Request fields come from the shared preference singleton, except the phone
				// number, which comes from the edited boxes.
				_hashMap.put("USER_ID", mMemoryPreference.getUserId_2());
				_hashMap.put("EVENT_CODE", "1001");
				_hashMap.put("PHONE_NO", _phoneNo);
				_hashMap.put("ADDRESS_1", mMemoryPreference.getIDAddr1());
				_hashMap.put("ADDRESS_2", mMemoryPreference.getIDAddr2());
				_hashMap.put("ZIP_CODE", mMemoryPreference.getIDZipc());
				_hashMap.put("DUP_YN", "N");
				mComTran.msgTrSend(trCode,_hashMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Error and not-found replies are ignored, leaving the form open for another try.
	 */
	@Override
	public void msgTrError(String trCode, Object obj) throws Exception {
	}

	@Override
	public void msgTrNotFound(String trCode, Object obj) {
	}
	
	@Override
	public void msgTrRecv(String trCode, Object obj) {
		try {
			if("SALT_GMARKET_EVENT_001".equals(trCode)){
				// The phone number is rebuilt from the boxes at reply time instead of being kept
				// from the request.
				String _phoneNo = et_HpNo1.getText().toString()+"-"+et_HpNo2.getText().toString()+"-"+et_HpNo3.getText().toString();
				// The intent that launched this screen is reused, so its existing extras travel on
				// to JOINDELIVERY_0002 together with those added here.
				Intent intent = getIntent();
				intent.putExtra("compNo", tv_BizNo.getText().toString().trim());
				intent.putExtra("userNm", tv_UserNm.getText().toString().trim());
				intent.putExtra("phoneNo", _phoneNo.trim());
				intent.putExtra("compNm", tv_CompNm.getText().toString().trim());
				intent.putExtra("userId", tv_UserId.getText().toString().trim());
				intent.putExtra("eMail", tv_Email.getText().toString().trim());
				intent.setClass(JOINDELIVERY_0001.this, JOINDELIVERY_0002.class);
				startActivity(intent);
				// Finishing here keeps this form off the back stack once the request has
				// succeeded.
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the form without sending anything.
	 */
	public void onClickMsgTrNotFound(){
		finish();
	}
}
