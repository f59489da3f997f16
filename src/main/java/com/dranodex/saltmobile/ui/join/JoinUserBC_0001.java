/*
 * Merchant information screen. onCreate binds nine TextViews and fills them from a JSON object
 * held by the MemoryPreferenceDelegator singleton. onResume refills them each time the screen
 * comes back to the front, and onClick opens one of four follow-up screens by button id. The
 * BizInterface callbacks are empty, and msgTrSend returns true without sending anything.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * BC카드 가맹점 정보 화면 액티비티
 */
public class JoinUserBC_0001 extends GateViewActivity implements BizInterface{

	private ComTran mComTran;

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
		mComTran = new ComTran(JoinUserBC_0001.this);
		
		// initLayout must run first because setBCCardInfo writes through the fields it assigns.
		initLayout();
		setBCCardInfo();
	}
	
	/**
	 * 레이아웃 initialize
	 */
	private void initLayout(){
		tv_Mcht_Name = (TextView) findViewById(R.id.tv_Mcht_Name);
		tv_Mcc = (TextView) findViewById(R.id.tv_Mcc);
		tv_MchtNo = (TextView) findViewById(R.id.tv_MchtNo);
		tv_TaxNo = (TextView) findViewById(R.id.tv_TaxNo);
		tv_Mcht_Addr = (TextView) findViewById(R.id.tv_Mcht_Addr);
		tv_PhoneNo = (TextView) findViewById(R.id.tv_PhoneNo);
		tv_RegDate = (TextView) findViewById(R.id.tv_RegDate);
		tv_Istm_Flag = (TextView) findViewById(R.id.tv_Istm_Flag);
		tv_Istm_Psb_Month = (TextView) findViewById(R.id.tv_Istm_Psb_Month);		
	}
	
	/**
	 * Each handled id opens a new activity on top of this one; any other id is ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_1:
			startActivity(new Intent(this, JoinUserBC_0001_1.class));
			break;
		case R.id.btn_2:
			startActivity(new Intent(this, JoinUserBC_0001_2.class));
			break;
		case R.id.btn_3:
			startActivity(new Intent(this, JoinUserBC_0001_3.class));
			break;
		case R.id.btn_Confirm:
			startActivity(new Intent(this, JoinUserBC_0002.class));
			break;
		}

	}
	
	private void setBCCardInfo(){
		// getString throws when its key is missing, and the catch then stops the fill, so fields
		// after the failing key keep their previous text.
		try {
			JSONObject jobj = MemoryPreferenceDelegator.getInstance().getjObjcBC();
			tv_Mcht_Name.setText(jobj.getString("MCHT_NAME"));
			tv_Mcc.setText(jobj.getString("MCC"));
			tv_MchtNo.setText(jobj.getString("MCHTNO"));
			tv_TaxNo.setText(jobj.getString("TAXNO"));
			tv_TaxNo.setText(Convert.formatCorpNo(jobj.getString("TAXNO")));
			tv_Mcht_Addr.setText(jobj.getString("MCHT_ADDR"));
			tv_PhoneNo.setText(Convert.formatTelNum(jobj.getString("PHONENO")));
			// REG_DATE is read as yyyyMMdd and shown as yyyy.MM.dd; a value that does not parse
			// throws ParseException, which stops the fill before the last two fields.
			Date date = new SimpleDateFormat("yyyyMMdd").parse(jobj.getString("REG_DATE"));
			String converDate= new SimpleDateFormat("yyyy.MM.dd").format(date);
			tv_RegDate.setText(converDate);
			tv_Istm_Flag.setText(jobj.getString("ISTM_FLAG"));
			// The installment month count is shown with a Korean months suffix appended.
			tv_Istm_Psb_Month.setText(jobj.getString("ISTM_PSB_MONTH")+"개월");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		// The refresh runs before super.onResume, so values changed while a follow-up screen was
		// open are shown on return; on first start it repeats the fill done in onCreate.
		setBCCardInfo();
		super.onResume();
	}
	
	@Override
	public Boolean msgTrSend(String trCode) {
		return true;
	}

	@Override
	public void msgTrError(String trCode, Object data) throws Exception {
	}

	@Override
	public void msgTrNotFound(String trCode, Object data) {
	}

	@Override
	public void msgTrRecv(String trCode, Object data) {
	}
}
