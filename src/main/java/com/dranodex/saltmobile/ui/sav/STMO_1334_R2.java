/*
 * Collects an application for a consulting service: the form is prefilled from the stored user
 * info JSON, the user edits it, and the apply button sends it as transaction SALT_SEDA_001 through
 * ComTran. setHpSpinner must run before the prefill, because the prefix loop reads mHpArraylist.
 * When a response with that code reaches msgTrRecv, its payload is handed as text to STMO_1335_R2,
 * which shows the confirmation.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** 세다컨설팅_신청 */

@Deprecated
public class STMO_1334_R2 extends GateViewActivity implements View.OnClickListener, BizInterface {

	/**
	 * Created in onCreate with this activity, which implements BizInterface; msgTrSend uses it to
	 * send the request.
	 */
	private ComTran mComTran;
	
    /**
     * Holds the mobile prefixes in spinner order, so a position in this list is also the spinner
     * position the prefill loop selects.
     */
    private ArrayList<String> mHpArraylist;	//핸드폰
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
        	setContentView(R.layout.stmo_1334_r2);

        	mComTran = new ComTran(this);
        	
        	EditText MembNm = (EditText)findViewById(R.id.et_MembNm); // 가맹점명
        	EditText CsName = (EditText)findViewById(R.id.et_CsName); // 신청인명
        	EditText Phone = (EditText)findViewById(R.id.et_Phone);  // 일반전화
        	
            Spinner spnHp = (Spinner) findViewById(R.id.spinner1);
            EditText HpNo2 = (EditText)findViewById(R.id.et_HpNo2); // 핸드폰번호
            EditText HpNo3 = (EditText)findViewById(R.id.et_HpNo3);
            
            Button Buy = (Button)findViewById(R.id.btn_buy); // 신청하기 버튼

	        this.setHpSpinner();
	        
	        //사용자정보
			String saltUserInfo = mMemoryPreference.getSaltUserInfo();	//ID_OWNER 대표자명	ID_PHONE 일반전화	ID_MOBILE 핸드폰번호		
			JSONObject cJson;

			
			// If any of ID_DESC, ID_OWNER, ID_PHONE or ID_MOBILE is missing, getString throws and
			// the catch skips the rest of onCreate, including the click listener on the apply
			// button.
			cJson = new JSONObject(saltUserInfo); 
			
			MembNm.setText(cJson.getString("ID_DESC")); //가맹점명
			CsName.setText(cJson.getString("ID_OWNER")); // 신청인명
			Phone.setText(cJson.getString("ID_PHONE")); // 일반전화
			
			
			//핸드폰
			String cmbel_no = Convert.getNumber(cJson.getString("ID_MOBILE"));
			// Selects the spinner entry that equals the first three digits, e.g. "01012345678"
			// selects "010" at position 0. With no match, or fewer than three digits, the default
			// selection stays.
			for(int i=0 ;i<mHpArraylist.size();i++)
            {
            	if(cmbel_no.startsWith(mHpArraylist.get(i)))
            	{
            		spnHp.setSelection(i);
            	}
            }
			
			// The digits after the three-digit prefix are split into middle and last parts. Ten
			// digits such as 0111234567 give 123 and 4567, and eleven digits such as 01012345678
			// give 1234 and 5678; any other length leaves both fields as the layout set them.
			if(cmbel_no.length()==10){
				HpNo2.setText(cmbel_no.subSequence(3, 6));
				HpNo3.setText(cmbel_no.subSequence(6, 10));
			}
			else if(cmbel_no.length()==11){
				HpNo2.setText(cmbel_no.subSequence(3, 7));
				HpNo3.setText(cmbel_no.subSequence(7, 11));
			}
        	
        	Buy.setOnClickListener(this);
        	
        	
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
    	switch(v.getId()) {
        case R.id.btn_buy:        	
        	msgTrSend("SALT_SEDA_001");
        	break;
    	}
    }
    
   //핸드폰 spinner
	private void setHpSpinner() {

		try {
			// The list is rebuilt on each call, so the list and the adapter hold these six
			// prefixes in this order.
			mHpArraylist = new ArrayList<String>();
			mHpArraylist.add("010");
			mHpArraylist.add("011");
			mHpArraylist.add("016");
			mHpArraylist.add("017");
			mHpArraylist.add("018");
			mHpArraylist.add("019");

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.link_0201_spinner_item, mHpArraylist);
			Spinner spinner2 = (Spinner) findViewById(R.id.spinner1);
			spinner2.setAdapter(arrayAdapter);
			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}

				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
    /** 세다컨설팅 신청 호출하기 */
	@Override
	public Boolean msgTrSend(String trcode_1) {

		try {
			
			EditText MembNm = (EditText) findViewById(R.id.et_MembNm);		
	        EditText CsName = (EditText) findViewById(R.id.et_CsName);
	        EditText Phone = (EditText) findViewById(R.id.et_Phone);		
	        Spinner spnHp = (Spinner) findViewById(R.id.spinner1);	        	        
	        EditText HpNo2 = (EditText) findViewById(R.id.et_HpNo2);	        
	        EditText HpNo3 = (EditText) findViewById(R.id.et_HpNo3);
	        
	        // Joins the selected prefix and the two typed parts with hyphens, e.g. 010-1234-5678;
	        // the typed parts are neither trimmed nor checked for length.
	        String CustomerHpNo = spnHp.getSelectedItem()+"-"+HpNo2.getText().toString()+"-"+HpNo3.getText().toString();
	        
			// 거래발생부
			if ("SALT_SEDA_001".equals(trcode_1)) {
				HashMap<String, Object> data = new HashMap<String, Object>();

				String sUserId  = this.mMemoryPreference.getUserId_2();
				
				data.put("USER_ID", sUserId);
				data.put("CUSTOMER_HPNO", CustomerHpNo);
				data.put("CUSTOMER_NAME", CsName.getText().toString().trim());
				data.put("CUSTOMER_PHONE", Phone.getText().toString().trim());
				data.put("CUSTOMER_STORE_NAME", MembNm.getText().toString().trim());
				data.put("REQ_SERVICE", "2");

				this.mComTran.msgTrSend(trcode_1, data);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** 세다컨설팅 신청 응답처리 하기
	 * @param trcode_2
	 * @param pk_msg_2
	 */
	@Override
	public void msgTrRecv(String trcode_2, Object pk_msg_2) {
		try {
	 	   //신청완료 시 확인화면으로 이동
			if ("SALT_SEDA_001".equals(trcode_2)) {			
				// The whole response is passed on as text under resData; STMO_1335_R2 parses it
				// and reads sedalist from it as a single object.
				Intent stmo_1335_r2 = new Intent(STMO_1334_R2.this, STMO_1335_R2.class);
				stmo_1335_r2.putExtra("resData", pk_msg_2.toString());
	     	   	startActivity(stmo_1335_r2);			
	 	   }
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	@Override
	public void msgTrError(String trcode, Object msg) throws Exception 
	{
	}
	
	@Override
	public void msgTrNotFound(String trcode, Object msg) 
	{
	}
}
