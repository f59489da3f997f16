/*
 * Shows the details of one merchant from the JSON text that the list screen passes in the DETAIL
 * extra. onCreate binds the text views and then fills them, reformatting the tax number, phone
 * number and registration date, and last sends history code 11302 through HistoryTran. Buttons
 * btn_1 to btn_3 open the three call screens on top of this one, and btn_Confirm closes it.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class JoinUserBC_0001_R2 extends GateViewActivity {
	
	private TextView tv_Mcht_Name;
	private TextView tv_Mcc;
	private TextView tv_MchtNo;
	private TextView tv_TaxNo;
	private TextView tv_Mcht_Addr;
	private TextView tv_PhoneNo;
	private TextView tv_RegDate;
	private TextView tv_Istm_Flag;
	private TextView tv_Istm_Psb_Month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.joinuserbc_0001);
		
		// initLayout must run first, since setBCCardInfo writes into the fields it binds.
		initLayout();
		
		setBCCardInfo();
	}
	
	/**
	 * 
	 * @name initLayout 
	 */
	private void initLayout(){
		
		tv_Mcht_Name = (TextView) findViewById(R.id.tv_Mcht_Name);
		tv_Mcc = (TextView) findViewById(R.id.tv_Mcc);
		tv_MchtNo = (TextView) findViewById(R.id.tv_MchtNo);
		tv_TaxNo = (TextView) findViewById(R.id.tv_TaxNo);
		tv_Mcht_Addr = (TextView) findViewById(R.id.tv_Mcht_Addr);
		tv_PhoneNo = (TextView) findViewById(R.id.tv_PhoneNo);
		tv_RegDate= (TextView) findViewById(R.id.tv_RegDate);
		tv_Istm_Flag = (TextView) findViewById(R.id.tv_Istm_Flag);
		tv_Istm_Psb_Month = (TextView) findViewById(R.id.tv_Istm_Psb_Month);
		
	}
	
	private void setBCCardInfo(){
		try {
			
			String data;
			
			Intent intent = getIntent();
			
			if ( intent == null ) return;
			
			data = intent.getStringExtra("DETAIL");

			// A missing DETAIL extra or any missing key throws, and the catch at the end then
			// leaves the remaining fields at their layout values and skips the history send.
			JSONObject jObject = new JSONObject(data);
			
			/** 사업자 상세정보에 관한 데이터 */
			tv_Mcht_Name.setText(jObject.getString("MCHT_NAME"));	// 가맹점명
			tv_Mcc.setText(jObject.getString("MCC"));				// 업종
			tv_MchtNo.setText(jObject.getString("MCHTNO"));			// 가맹점번호
			tv_TaxNo.setText(jObject.getString("TAXNO"));			// 사업자번호
			tv_TaxNo.setText(Convert.formatCorpNo(jObject.getString("TAXNO"))); // 사업자번호
			tv_Mcht_Addr.setText( jObject.getString("MCHT_ADDR"));	// 가맹점주소
			tv_PhoneNo.setText(Convert.formatTelNum(jObject.getString("PHONENO")));	// 연락처
			
			SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
			
			// Reads eight digits in yyyyMMdd form and writes them back as yyyy.MM.dd; text that
			// does not parse throws ParseException and stops the fill here.
			Date date  = fm.parse(jObject.getString("REG_DATE"));
			
			SimpleDateFormat fm2 = new SimpleDateFormat("yyyy.MM.dd");  
			
			String _regDate = fm2.format(date);
			
			tv_RegDate.setText(_regDate);			// 등록일
			tv_Istm_Flag.setText(jObject.getString("ISTM_FLAG"));	// 할부 가능 유무
			// The value gets a months suffix, so '3' shows as 3개월.
			tv_Istm_Psb_Month.setText(jObject.getString("ISTM_PSB_MONTH") + "개월");	// 할부 가능 개월
			
			// Reached only when every field above was filled without an exception.
			HistoryTran.getInstance().msgTrSend("11302");
			
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * 
	 * @name onClick 버튼 클릭 시 처리
	 * @param v
	 *            Activity에서 사용되는 View 객체
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.btn_1:
			
			startActivity(new Intent(JoinUserBC_0001_R2.this,JoinUserBC_0001_1.class));	
			
			break;
		case R.id.btn_2:
			
			startActivity(new Intent(JoinUserBC_0001_R2.this,JoinUserBC_0001_2.class));	
			
			break;
		case R.id.btn_3:
			
			startActivity(new Intent(JoinUserBC_0001_R2.this,JoinUserBC_0001_3.class));	
			
			break;
		case R.id.btn_Confirm:
			
			finish();
			
			break;
		}
		
	}
	
	
}
