/*
 * Runs a password-finding screen: the user enters an ID and a name and picks one of two radio
 * options for the delivery type. msgTrSend checks that both fields are non-empty and sends an
 * SALT_MEMB_007 request with the ID, name and chosen type through ComTran. msgTrRecv shows the
 * server's MSG text, when present, in a result panel and clears the stored ID and AUTO_LOGIN
 * preference entries.
 */
package com.dranodex.saltmobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

import java.util.HashMap;

import org.json.JSONObject;

public class MainSearchPW extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {
	
	private ComTran mComTran;

	/**
	 * Sent as RCV_GBN. It starts as "1" and is changed only by onCheckedChanged, so it stays "1"
	 * until the user picks another radio button.
	 */
	private String mSendType = "1";
	
	private EditText mEtUserId, mEtUserNm2;
	private InputMethodManager mImm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.main_search_pw);
			
			mComTran = new ComTran(this);
			
			mEtUserId = (EditText)findViewById(R.id.et_UserId);
			mEtUserNm2 = (EditText)findViewById(R.id.et_UserNm2);
			Button btnPwdOk = (Button)findViewById(R.id.btn_PwdOk);
			Button btnPwdCancel = (Button)findViewById(R.id.btn_PwdCancel);
			Button btnGoLogin = (Button)findViewById(R.id.btn_goLogin);
			
			mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
			RadioGroup rBtnGroup = (RadioGroup)findViewById(R.id.rBtn_Group);
			rBtnGroup.setOnCheckedChangeListener(this);
			
			btnPwdOk.setOnClickListener(this);
			btnPwdCancel.setOnClickListener(this);
			btnGoLogin.setOnClickListener(this);
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		try{
			ScrollView mviewTab1 = (ScrollView)findViewById(R.id.sv_Tab1);
			ScrollView mviewTab2 = (ScrollView)findViewById(R.id.sv_Tab2);
			LinearLayout mviewSearchResult1 = (LinearLayout)findViewById(R.id.ll_SearchResult1);
			LinearLayout mviewSearchResult2 = (LinearLayout)findViewById(R.id.ll_SearchResult2);
			switch(v.getId()){
			case R.id.btn_PwdOk :
				// Hides the keyboard from whichever input field is focused before sending.
				if(mEtUserId.hasFocus()){
					mImm.hideSoftInputFromWindow(mEtUserId.getWindowToken(), 0);
				}
				if(mEtUserNm2.hasFocus()){
					mImm.hideSoftInputFromWindow(mEtUserNm2.getWindowToken(), 0);
				}
				msgTrSend("SALT_MEMB_007");
				break;
			case R.id.btn_PwdCancel :
				finish();
				break;
			case R.id.btn_goLogin :
				Intent intent = new Intent(MainSearchPW.this, Login_0101.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public Boolean msgTrSend(String wiCd) {
		
		// Returns true even when validation stops the send; false only when an exception occurs.
		Boolean bResult = true;
		
		try{
			if ("SALT_MEMB_007".equals(wiCd)){
				//아이디 체크
				if(mEtUserId.getText().toString().length() == 0){
					BizDlgAlert.Alert(MainSearchPW.this, "알림", "아이디를 입력해 주십시오.");
					return true;
				}
				//이름 체크
				if(mEtUserNm2.getText().toString().length() == 0){
					BizDlgAlert.Alert(MainSearchPW.this, "알림", "성명을 입력해 주십시오.");
					return true;
				}
				
				//메시지 전송작업
				HashMap<String, Object> oData = new HashMap<String, Object>();
				// Every space is removed from the ID, not just leading and trailing ones, so "ab
				// c" is sent as "abc". The name is only trimmed.
				oData.put("USER_ID", mEtUserId.getText().toString().replace(" ", "").trim());
				oData.put("USER_NAME", mEtUserNm2.getText().toString().trim());
				oData.put("RCV_GBN", mSendType);
				
				mComTran.msgTrSend(wiCd, oData);
			}
		} catch(Exception e){
			BizDlgAlert.Alert(MainSearchPW.this, "알림", "오류가 발생하였습니다.");
			e.printStackTrace();
			bResult = false;
		}
		
		return bResult;
	}
	
	@Override
	public void msgTrRecv(String wiCd, Object oData) {
		try{
			if ("SALT_MEMB_007".equals(wiCd)){
				LinearLayout mviewSearchResult2 = (LinearLayout)findViewById(R.id.ll_SearchResult2);
				mviewSearchResult2.setVisibility(View.VISIBLE);
				
				// The SALT_MEMB_007 response is expected as a single JSONObject; a missing MSG key
				// leaves the result text unchanged.
				JSONObject jsonObj = (JSONObject)oData;
				
				if(jsonObj.has("MSG")){
					TextView result = (TextView)findViewById(R.id.tvResult);
					result.setText(jsonObj.getString("MSG"));
				}
				
				String sUserId = mEtUserId.getText().toString().replace(" ", "").trim();
				// Whatever the MSG content, the stored ID and AUTO_LOGIN entries are overwritten
				// with empty strings.
				PreferenceDelegator.getInstance(this).put("ID", "");
				PreferenceDelegator.getInstance(this).put("AUTO_LOGIN", "");
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void msgTrError(String wiCd, Object oData) throws Exception {
	}
	
	@Override
	public void msgTrNotFound(String wiCd, Object oData) {
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// IDs other than the two radio buttons leave mSendType as it was.
		switch(checkedId){
		case R.id.rBtn_1: mSendType = "1"; break;
		case R.id.rBtn_2: mSendType = "2"; break;
		}
	}
}
