/*
 * Shows the confirmation of a consulting application in one of two ways, chosen by the stored
 * SedaYn flag. When the flag is not yet Y, it sets the flag and fills the fields from the resData
 * extra passed by STMO_1334_R2, using today's date as the receive date. When the flag is already
 * Y, it shows the already-applied message and requests the stored application with SALT_SEDA_002;
 * msgTrRecv then fills the same fields from the reply. The OK button returns to STMO_1300_R2.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** 세다컨설팅_신청_확인 */

@Deprecated
public class STMO_1335_R2 extends GateViewActivity implements View.OnClickListener, BizInterface {

	/**
	 * Created in onCreate before any request, since the already-applied branch sends SALT_SEDA_002
	 * from onCreate itself.
	 */
	private ComTran mComTran;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
        	setContentView(R.layout.stmo_1335_r2);

        	mComTran = new ComTran(this);
        	
        	Intent intent = getIntent();
        	
        	TextView ReceiveDate = (TextView)findViewById(R.id.tv_ReceiveDate);
        	TextView ServiceNm = (TextView)findViewById(R.id.tv_ServiceNm);  
        	TextView MembNm = (TextView)findViewById(R.id.tv_MembNm);
        	TextView Owner = (TextView)findViewById(R.id.tv_Owner);
        	TextView Phone = (TextView)findViewById(R.id.tv_Phone);
        	TextView Hp = (TextView)findViewById(R.id.tv_Hp);
        	
        	Button Ok = (Button)findViewById(R.id.btn_Ok);
        	        	      	
        	//올바르게 신청
			if(!"Y".equals(this.mMemoryPreference.getSedaYn())){
				
				// The flag is set before resData is parsed, so later visits take the
				// already-applied branch even if the parse throws.
				this.mMemoryPreference.setSedaYn("Y");
				
				// resData comes from the previous screen's SALT_SEDA_001 response; here sedalist
				// must be a JSON object, unlike the array read in msgTrRecv.
				JSONObject resData = new JSONObject(intent.getStringExtra("resData"));
				
				if(resData.has("sedalist")){
					JSONObject _Json = resData.getJSONObject("sedalist");
					
					
					// The date shown is the device's current date, not a value from the response.
					ReceiveDate.setText(Convert.ComDate.todayDelimiter()); //신청 날짜 (일자)					
               	    
               	    //REQ_SERVICE 01 : 희망 컨설팅, 그 외 : 맞춤 컨설팅
               	    if(_Json.has("REQ_SERVICE")){
        	    		
               	    	if("01".equals(Convert.getNumber(_Json.getString("REQ_SERVICE")))){
               				ServiceNm.setText("희망 컨설팅");
               			}
               			else { 
               				ServiceNm.setText("맞춤 컨설팅");
               			}						
        	    	}
               	    if(_Json.has("CUSTOMER_STORE_NAME")){
               	    	MembNm.setText(_Json.getString("CUSTOMER_STORE_NAME"));
               	    }
               	    if(_Json.has("CUSTOMER_NAME")){
               	    	Owner.setText(_Json.getString("CUSTOMER_NAME"));
               	    }
               	    if(_Json.has("CUSTOMER_PHONE")){
               	    	Phone.setText(_Json.getString("CUSTOMER_PHONE"));
               	    }
               	    if(_Json.has("CUSTOMER_HPNO")){
               	    	// Only the mobile number goes through Convert.formatTelNum here; the store
               	    	// name, applicant name and phone are shown as received.
               	    	Hp.setText(Convert.formatTelNum(_Json.getString("CUSTOMER_HPNO")));
               	    }
					
				}
			}
			//이미 신청 했을경우
			else {
				
				LinearLayout ll_ok = (LinearLayout)findViewById(R.id.ll_Desc_ok);
			  	LinearLayout ll_already = (LinearLayout)findViewById(R.id.ll_Desc_already);
			  	  	
			  	// Swaps the explanatory block so that only the already-applied text shows; the
			  	// detail fields stay empty until the SALT_SEDA_002 reply arrives.
			  	ll_ok.setVisibility(View.GONE);
			  	ll_already.setVisibility(View.VISIBLE);	
				
				//이미 신청하셨습니다. 내용 조회
				msgTrSend("SALT_SEDA_002");
			}
        	// This line is reached only when nothing above threw, so a failed parse leaves the OK
        	// button without a listener.
        	Ok.setOnClickListener(this);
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
    	getIntent();
    	
    	switch(v.getId()) {
    		
        case R.id.btn_Ok:
        	// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing STMO_1300_R2 in the
        	// task, and finish closes this screen as well.
        	Intent seda_m = new Intent(STMO_1335_R2.this, STMO_1300_R2.class);
			seda_m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(seda_m);
							          		        		
        	finish();  
            break;
    	}
    }

   
    
	/** 세다컨설팅_신청확인 호출하기 */
	@Override
	public Boolean msgTrSend(String trcode_1) {

		try {
	        
			// 거래발생부
			if ("SALT_SEDA_002".equals(trcode_1)) 				
			{
				// Only SALT_SEDA_002 sends a request, and it carries just USER_ID; any other code
				// sends nothing and still returns true.
				HashMap<String, Object> data = new HashMap<String, Object>();

				String sUserId  = this.mMemoryPreference.getUserId_2();
				
				data.put("USER_ID", sUserId);

				this.mComTran.msgTrSend(trcode_1, data);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** 세다컨설팅_신청확인 응답처리 하기
	 * @param trcode_2
	 * @param pk_msg_2
	 */
	@Override
	public void msgTrRecv(String trcode_2, Object pk_msg_2) {
		try {
	 	   //동록여부 확인
			if ("SALT_SEDA_002".equals(trcode_2)) {			
				TextView ReceiveDate = (TextView)findViewById(R.id.tv_ReceiveDate);
	        	TextView ServiceNm = (TextView)findViewById(R.id.tv_ServiceNm);  
	        	TextView MembNm = (TextView)findViewById(R.id.tv_MembNm);
	        	TextView Owner = (TextView)findViewById(R.id.tv_Owner);
	        	TextView Phone = (TextView)findViewById(R.id.tv_Phone);
	        	TextView Hp = (TextView)findViewById(R.id.tv_Hp);
	        	
	        	// Setting the flag again here keeps it Y whichever path led to this reply.
	        	this.mMemoryPreference.setSedaYn("Y");
	        	
				JSONObject resData2 = new JSONObject(pk_msg_2.toString());
				
				if(resData2.has("sedalist")){
					JSONArray sedalist2 = resData2.getJSONArray("sedalist");

					// Only the first entry of the sedalist array is shown; an empty array makes
					// get(0) throw, and the catch leaves the fields empty.
					JSONObject _JsonArrayGet = (JSONObject) sedalist2.get(0);
					
					
					if(_JsonArrayGet.has("RECEIVE_DATE")){
                    	// Unlike onCreate, this path takes the date from the server's
                    	// RECEIVE_DATE, passed through Convert.ComDate.formatDelimiter.
                    	ReceiveDate.setText(Convert.ComDate.formatDelimiter(_JsonArrayGet.getString("RECEIVE_DATE"))); //신청 날짜 (일자)
                    }	
		    	    				
					//REQ_SERVICE 01 : 희망 컨설팅, 그 외 : 맞춤 컨설팅
		    	    if(_JsonArrayGet.has("REQ_SERVICE")){
		    	    		
		    	    	if("01".equals(Convert.getNumber(_JsonArrayGet.getString("REQ_SERVICE")))){
		    		    	ServiceNm.setText("희망 컨설팅");
		    	    	}
		    	    	else { 
		    		    	ServiceNm.setText("맞춤 컨설팅");
		    	    	}						
		    	    }
		    	    
		    	    if(_JsonArrayGet.has("CUSTOMER_STORE_NAME")){
                		MembNm.setText(_JsonArrayGet.getString("CUSTOMER_STORE_NAME"));
                    }
                   		
                    if(_JsonArrayGet.has("CUSTOMER_NAME")){
                   		Owner.setText(_JsonArrayGet.getString("CUSTOMER_NAME"));
                    }
                           		
                    if(_JsonArrayGet.has("CUSTOMER_PHONE")){
                    	// The general phone is trimmed and formatted here, while the onCreate path
                    	// shows it unformatted.
                    	Phone.setText(Convert.formatTelNum(_JsonArrayGet.getString("CUSTOMER_PHONE").trim()));
                    }	
                   		
                    if(_JsonArrayGet.has("CUSTOMER_HPNO")){
                  		Hp.setText(Convert.formatTelNum(_JsonArrayGet.getString("CUSTOMER_HPNO")));
                    }
					
				}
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
