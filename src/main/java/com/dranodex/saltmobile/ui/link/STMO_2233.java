/*
 * Takes a coupon number and PIN and sends the coupon-use transaction "SALT_CUPN_004" through
 * ComTran. The Use button calls msgTrSend, which checks both fields, merges them with buyer data
 * from the "jReqData" extra and passes the map to ComTran. When msgTrRecv receives that code, it
 * forwards the same intent to STMO_2232 and closes this screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

import org.json.JSONObject;

/*******************************************************************************
 * @description : 쿠폰입력
 ******************************************************************************/
@Deprecated
public class STMO_2233 extends GateViewActivity implements View.OnClickListener, BizInterface {	

	/**
	 * Created in onCreate with this activity as its argument. msgTrSend uses it, so a click before
	 * onCreate finishes would fail.
	 */
	private ComTran mComTran;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.stmo_2233_renew);
	
			mComTran = new ComTran(this);		

			Button btnUse = (Button) findViewById(R.id.btn_Use);       //사용하기 버튼
			
			//가. 사용하기 버튼
			btnUse.setOnClickListener(this);
		} catch (Exception e) {
			
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	protected void onResume() {		
		
		super.onResume();
		
	}
	
	/**
	 * 버튼 클릭이벤트
	 */
	@Override
	public void onClick(View v) {
		
		try {
			
			switch (v.getId()) {
			
			/*
			 * 사용하기 버튼 클릭시 
			 */
			case R.id.btn_Use:
				msgTrSend("SALT_CUPN_004");
				break;
			default:
				break;
			}
		} catch(Exception e) {
			
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/*
	 * 전문송신
	 * @see com.dranodex.saltmobile.tran.BizInterface#msgTrSend(java.lang.String)
	 */
	@Override
	public Boolean msgTrSend(String trcode) {
		
		try {
			
			// Any other trcode sends nothing and still returns true.
			if ("SALT_CUPN_004".equals(trcode)) {
				//사용하기 버튼(쿠폰 사용 전문)
				EditText etCoponNo = (EditText) findViewById(R.id.et_CoponNo); //쿠폰번호
				EditText etPinNo = (EditText) findViewById(R.id.et_PinNo); //쿠폰 pin 번호

				//사용하기 버튼(쿠폰 사용 전문) 필수값 체크
				if (etCoponNo.getText().toString().length() == 0) { //쿠폰번호
					BizDlgAlert.Alert(this, "쿠폰번호를 입력해 주십시오.");
					return false;
				} else if (etPinNo.getText().toString().length() == 0) { //쿠폰 pin 번호
					BizDlgAlert.Alert(this, "PIN 번호를 입력해 주십시오.");
					return false;
				}				
				
				Intent intent = getIntent();
				String reqData = intent.getStringExtra("jReqData");
				JSONObject jReqData = new JSONObject(reqData);
				
				HashMap<String, Object> msgMap = new HashMap<String, Object>();				

				msgMap.put("COUPON_NO", etCoponNo.getText().toString()); //쿠폰번호
				msgMap.put("COUPON_PIN_NO", etPinNo.getText().toString()); //쿠폰 pin 번호 
				// getString throws if MALLUSERID, BUYERNAME, BUYERTEL or BUYEREMAIL is missing.
				// The catch then returns false and nothing is sent. BUYERTEL fills both PHONE_NO
				// and BUYERTEL.
				msgMap.put("USER_ID", jReqData.getString("MALLUSERID")); //상점아이디
				msgMap.put("BUYERNAME", jReqData.getString("BUYERNAME")); //고객명			
				msgMap.put("PHONE_NO", jReqData.getString("BUYERTEL")); //고객 휴대폰번호				
				msgMap.put("BUYERTEL", jReqData.getString("BUYERTEL")); //고객 휴대폰번호
				msgMap.put("BUYEREMAIL", jReqData.getString("BUYEREMAIL")); //고객 이메일주소
				msgMap.put("SERVICE_GBN", "2"); //서비스 구분(2 : 쿠폰)					
				
				// True after this point means only that validation passed and the map was handed
				// to ComTran.msgTrSend.
				mComTran.msgTrSend(trcode, msgMap);
			}
		} catch(Exception e) {
			
			ThrowableExtension.printStackTrace(e);
			
			return false;
		}
		
		return true;
	}
	
	@Override
	public void msgTrRecv(String trcode, Object msgObject) {
		
		try {
			if ("SALT_CUPN_004".equals(trcode)) { 
				//사용하기 버튼(쿠폰 사용 전문)
				
				Intent intent = getIntent();							
				// The incoming intent is reused, so STMO_2232 gets the same "jReqData" extra to
				// display. setResult precedes finish() so the caller receives RESULT_OK.
				intent.setClass(this, STMO_2232.class);	
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				finish();
			}
		} catch(Exception e) {
			
			ThrowableExtension.printStackTrace(e);
		}
	}	

	/**
	 * Both of these are empty, so a call to either one leaves the screen unchanged and shows
	 * nothing to the user.
	 */
	@Override
	public void msgTrError(String trcode, Object msgObject) throws Exception {

	}

	@Override
	public void msgTrNotFound(String trcode, Object msgObject) {

	}
}
