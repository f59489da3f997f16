/*
 * Runs a find-my-ID screen: the user gives a name and a mobile number, split into a carrier prefix
 * chosen from a spinner plus two typed parts. The number can also arrive in the launching Intent,
 * which pre-fills and locks the phone fields. msgTrSend checks the input and sends an
 * SALT_MEMB_006 request through ComTran. It is triggered by the OK button, or automatically once
 * the last phone field reaches four digits. msgTrRecv then shows the matching user ID, or a list
 * of IDs, and clears the stored ID and AUTO_LOGIN preference entries.
 */
package com.dranodex.saltmobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainSearchID extends GateViewActivity implements View.OnClickListener, BizInterface {
	
	/**
	 * Created in onCreate and used by msgTrSend to send requests, so msgTrSend must not run before
	 * onCreate.
	 */
	private ComTran mComTran;
	
	/**
	 * Index into mHpArraylist for the chosen prefix. It starts at 0, which is "010", and is
	 * updated only by the spinner's selection listener.
	 */
	private int mSelectHpGbnPos = 0;
	/**
	 * Holds the prefix strings shown in the spinner. It is also read by msgTrSend to build the
	 * phone number and by the Intent pre-fill to match the first three digits.
	 */
	private ArrayList<String> mHpArraylist;
	
	private EditText mEtUserNm;
	private EditText mEtHpNo2, mEtHpNo3;
	private InputMethodManager mImm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.main_search_id);
			mComTran = new ComTran(this);
			
			mEtUserNm = (EditText)findViewById(R.id.et_UserNm);
			mEtHpNo2 = (EditText)findViewById(R.id.et_HpNo2);
			mEtHpNo3 = (EditText)findViewById(R.id.et_HpNo3);
			Button btnIdOk = (Button)findViewById(R.id.btn_IdOk);
			Button btnIdCancel = (Button)findViewById(R.id.btn_IdCancel);
			Button btnGoLogin = (Button)findViewById(R.id.btn_goLogin);
			
			mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
			// Runs before the text watchers below are attached, so pre-filling the phone fields
			// from the Intent neither moves focus nor starts an automatic search.
			setHpSpinner();
			
			mEtHpNo2.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Moves to the last field once the middle part has four digits. A three-digit
					// middle part needs the user to move focus by hand.
					if(s.length() == 4){
						mEtHpNo3.requestFocus();
					}
				}});
			
			// Once the last phone field is complete, search automatically
			mEtHpNo3.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.length() == 4){
						// The automatic search stays silent when the name or middle part is empty,
						// unlike the OK button, whose msgTrSend path shows an alert.
						if(mEtUserNm.getText().toString().length() == 0){
							return;
						}
						
						if(mEtHpNo2.getText().toString().length() == 0){
							return;
						}
						
						// Hides the keyboard before sending so it does not cover the result panel.
						mImm.hideSoftInputFromWindow(mEtHpNo3.getWindowToken(), 0);
						
						msgTrSend("SALT_MEMB_006");
					}
				}});
			
			btnIdOk.setOnClickListener(this);
			btnIdCancel.setOnClickListener(this);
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
			case R.id.btn_IdOk :
				// Only the focused field's window token is used to hide the keyboard. The three
				// checks cover whichever field the user was typing in.
				if(mEtUserNm.hasFocus()){
					mImm.hideSoftInputFromWindow(mEtUserNm.getWindowToken(), 0);
				}
				if(mEtHpNo2.hasFocus()){
					mImm.hideSoftInputFromWindow(mEtHpNo2.getWindowToken(), 0);
				}
				if(mEtHpNo3.hasFocus()){
					mImm.hideSoftInputFromWindow(mEtHpNo3.getWindowToken(), 0);
				}
				
				msgTrSend("SALT_MEMB_006");
				break;
			case R.id.btn_IdCancel :
				finish();
				break;
			case R.id.btn_goLogin :
				Intent intent = new Intent(MainSearchID.this, Login_0101.class);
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
		
		// Validation failures show an alert yet still return true. Only an exception makes this
		// return false.
		Boolean bResult = true;
		
		try{
			if ("SALT_MEMB_006".equals(wiCd)){
				// Built before validation from the prefix, middle and last parts, with no
				// separators. For example, spinner index 0 with "1234" and "5678" gives
				// "01012345678".
				String sPost = mHpArraylist.get(mSelectHpGbnPos) + mEtHpNo2.getText().toString() + mEtHpNo3.getText().toString();
				
				//이름 체크
				if(mEtUserNm.getText().toString().length() == 0){
					BizDlgAlert.Alert(MainSearchID.this, "알림", "성명을 입력해 주십시오.");
					return true;
				}
				//전화번호 체크
				if(mEtHpNo2.getText().toString().length() < 3 || mEtHpNo3.getText().toString().length() < 4){
					// Rejects a middle part shorter than three characters or a last part shorter
					// than four. A 3- or 4-digit middle part with a 4-digit last part passes.
					BizDlgAlert.Alert(MainSearchID.this, "알림", "휴대폰번호를 입력해 주십시오.");
					return true;
				}
				
				//메시지 전송작업
				HashMap<String, Object> oData = new HashMap<String, Object>();
				// The name is trimmed, while sPost is sent exactly as typed.
				oData.put("USER_NAME", mEtUserNm.getText().toString().trim());
				oData.put("PHONE_NO", sPost);
				
				mComTran.msgTrSend(wiCd, oData);
			}
		} catch(Exception e){
			BizDlgAlert.Alert(MainSearchID.this, "알림", "오류가 발생하였습니다.");
			e.printStackTrace();
			bResult = false;
		}
		
		return bResult;
	}
	
	@Override
	public void msgTrRecv(String wiCd, Object oData) {
		try{
			if ("SALT_MEMB_006".equals(wiCd)){

				LinearLayout mviewSearchResult1 = (LinearLayout)findViewById(R.id.ll_SearchResult1);
				LinearLayout mviewArrayResult1 = (LinearLayout)findViewById(R.id.ll_ArrayResult1);
				LinearLayout mviewArrayResult2 = (LinearLayout)findViewById(R.id.ll_ArrayResult2);
				LinearLayout mviewIdList = (LinearLayout)findViewById(R.id.ll_IdList);
				TextView mSearchResultId = (TextView)findViewById(R.id.tv_SearchResultId);
				int idLength=0;

				// The result panel becomes visible even for an empty array. In that case no ID
				// view changes and the preferences are left untouched.
				mviewSearchResult1.setVisibility(View.VISIBLE);

				// The SALT_MEMB_006 response is expected as a JSONArray of objects, each carrying
				// USER_ID.
				JSONArray jsonArray = (JSONArray)oData;
				JSONObject jsonObj = null;
				JSONObject currentObj = null;

				idLength = jsonArray.length();			
				if(idLength > 0){
					// A single match is shown as one sentence; two or more switch to the list
					// panel instead.
					if(idLength == 1){
						mviewArrayResult1.setVisibility(View.VISIBLE);
						mviewArrayResult2.setVisibility(View.GONE);
						jsonObj = (JSONObject)jsonArray.get(0);
						mSearchResultId.setText("사용자 ID는 "+jsonObj.getString("USER_ID")+"입니다.");
					}else{
						mviewArrayResult1.setVisibility(View.GONE);
						mviewArrayResult2.setVisibility(View.VISIBLE);

						LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
						// Clears rows from any earlier search so repeated searches do not pile up
						// entries.
						mviewIdList.removeAllViews();
						for(int i=0; i<jsonArray.length(); i++){
							currentObj = (JSONObject)jsonArray.get(i);
							
							View viewLayout = inflater.inflate(R.layout.main_search_id_item, null);
							
							TextView idListItem = (TextView)viewLayout.findViewById(R.id.tv_IdListItem);
							idListItem.setText(currentObj.getString("USER_ID"));
							mviewIdList.addView(viewLayout);
							
							viewLayout.setOnClickListener(this);
						}
					}
					
					// After at least one match, the stored ID and AUTO_LOGIN entries are
					// overwritten with empty strings.
					PreferenceDelegator.getInstance(this).put("ID", "");
					PreferenceDelegator.getInstance(this).put("AUTO_LOGIN", "");
				}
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
	
	
	
	/**
	 * Fills the carrier-prefix spinner and keeps mSelectHpGbnPos in step with it. If the Intent
	 * carries "hpNo", it splits the digits across the spinner and the two fields and disables
	 * them. Numbers shorter than 10 characters after Convert.getNumber are ignored.
	 */
	private void setHpSpinner(){
		
		try{
			mHpArraylist = new ArrayList<String>();
			mHpArraylist.add("010");
			mHpArraylist.add("011");
			mHpArraylist.add("016");
			mHpArraylist.add("017");
			mHpArraylist.add("018");
			mHpArraylist.add("019");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mHpArraylist);
			Spinner spinner2 = (Spinner)findViewById(R.id.spinner1);
			spinner2.setAdapter(adapter);
			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mSelectHpGbnPos = position;
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			// A phone number passed in fills and locks the phone fields
			if(this.getIntent().hasExtra("hpNo")){
				String sHpNo = getIntent().getStringExtra("hpNo").trim();
				sHpNo = Convert.getNumber(sHpNo);
				
				// Selects the spinner entry equal to the first three characters. With
				// "0111234567", index 1 ("011") is chosen; a prefix not in the list leaves the
				// selection unchanged.
				if(sHpNo.length() >= 10){
					for(int i =0; i < mHpArraylist.size(); i++){
						if(sHpNo.substring(0, 3).equals(mHpArraylist.get(i))){
							spinner2.setSelection(i);
						}
					}
					
					
					// A 10-character number splits 3/3/4, for example "0111234567" gives "123" and
					// "4567". An 11-character number splits 3/4/4, for example "01012345678" gives
					// "1234" and "5678". Longer numbers set the prefix and lock the fields but
					// leave them unfilled.
					if(sHpNo.length() == 10){
						mEtHpNo2.setText(sHpNo.substring(3, 6));
						mEtHpNo3.setText(sHpNo.substring(6, 10));
					}else if(sHpNo.length() == 11){
						mEtHpNo2.setText(sHpNo.substring(3, 7));
						mEtHpNo3.setText(sHpNo.substring(7, 11));
					}

					// Locking applies to any number of 10 or more characters, so the user cannot
					// edit an Intent-supplied number.
					spinner2.setEnabled(false);
					mEtHpNo2.setEnabled(false);
					mEtHpNo3.setEnabled(false);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
