/*
 * Full-screen activity that shows one shop's sales details, making the same request and display as
 * the detail dialog but reading its input from Intent extras. onCreate sets the title, binds the
 * eleven text fields and then calls msgTrSend, which reads SDATE, EDATE and the LO_CODE inside the
 * DETAIL_DATA extra and hands the request to ComTran. msgTrRecv writes the first reply row into
 * the fields.
 */
package com.dranodex.saltmobile.stask;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class STask_0508 extends GateViewActivity implements BizInterface{
	private ComTran mComTran;

	private TextView tv_1_IdDesc	;
	private TextView tv_2_Gross_Amt	;
	private TextView tv_3_Service_Amt	;
	private TextView tv_4_Product_Amt	;
	private TextView tv_5_Coupon_Amt	;
	private TextView tv_6_Etc_Dc_Amt	;
	private TextView tv_7_Net_Amt	;
	private TextView tv_8_Sub_Tot	;
	private TextView tv_9_Tax_Tot	;
	private TextView tv_10_Service_Fee	;
	private TextView tv_11_Gross_Cnt	;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.stask_0508);

			((BizNavigationBar) findViewById(R.id.BizNavigationBar)).setTitle("매장별매출 상세");

			// Created with this activity as both context and BizInterface, before the request is
			// sent below.
			mComTran = new ComTran(this);

			tv_1_IdDesc	= (TextView) findViewById(R.id.tv_1_IdDesc);
			tv_2_Gross_Amt	= (TextView) findViewById(R.id.tv_2_Gross_Amt);
			tv_3_Service_Amt	= (TextView) findViewById(R.id.tv_3_Service_Amt);
			tv_4_Product_Amt	= (TextView) findViewById(R.id.tv_4_Product_Amt);
			tv_5_Coupon_Amt	= (TextView) findViewById(R.id.tv_5_Coupon_Amt);
			tv_6_Etc_Dc_Amt	= (TextView) findViewById(R.id.tv_6_Etc_Dc_Amt);
			tv_7_Net_Amt	= (TextView) findViewById(R.id.tv_7_Net_Amt);
			tv_8_Sub_Tot	= (TextView) findViewById(R.id.tv_8_Sub_Tot);
			tv_9_Tax_Tot	= (TextView) findViewById(R.id.tv_9_Tax_Tot);
			tv_10_Service_Fee	= (TextView) findViewById(R.id.tv_10_Service_Fee);
			tv_11_Gross_Cnt	= (TextView) findViewById(R.id.tv_11_Gross_Cnt);

			// Sent last, once every text field is bound; an exception before this point is logged
			// and the request is skipped.
			msgTrSend("DETAILSHOPSALESINQUIRY");

		} catch (Exception e){
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Adds nothing, so the data is requested once in onCreate and not again on each resume.
	 */
	@Override protected void onResume() {
		super.onResume();
	}

	@Override
	public Boolean msgTrSend(String trcode) {
		try {

			if ("DETAILSHOPSALESINQUIRY".equals(trcode)){

				Intent i = getIntent();

				JSONObject jsonRow;
				// DETAIL_DATA must be an extra holding JSON object text; if it is missing or
				// malformed this throws, and msgTrSend returns false without sending.
				jsonRow = new JSONObject(i.getStringExtra("DETAIL_DATA"));
				String sDate = i.getStringExtra("SDATE");
				String eDate = i.getStringExtra("EDATE");

				// SDATE and EDATE go in as read, and are null when the extra is absent; LO_CODE
				// goes in only when the detail row has it.
				HashMap<String, Object> objRecv = new HashMap<String, Object>();
				objRecv.put("SDATE", sDate);
				objRecv.put("EDATE", eDate);
				if (jsonRow.has("LO_CODE")){
					objRecv.put("LO_CODE", jsonRow.getString("LO_CODE"));
				}
				mComTran.msgTrSend(trcode, objRecv);

			}

		} catch(Exception e){
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String trcode, Object objData) {

		try {
			// Expects a non-empty JSONArray and shows only row 0; a failed cast or index is logged
			// and leaves the fields untouched.
			JSONArray jsonArray = (JSONArray) objData;
			JSONObject jsonRow = jsonArray.getJSONObject(0);

			if ("DETAILSHOPSALESINQUIRY".equals(trcode)) {

				// Every key is optional, and a missing one leaves the layout's text; amounts end
				// in 원 and the count in 건.
				if (jsonRow.has("ID_DESC")) { tv_1_IdDesc.setText(jsonRow.getString("ID_DESC")); }
				if (jsonRow.has("GROSS_AMT")) { tv_2_Gross_Amt.setText(Convert.strAmount.format(jsonRow.getString("GROSS_AMT"))+"원"); }
				if (jsonRow.has("SERVICE_AMT")) { tv_3_Service_Amt.setText(Convert.strAmount.format(jsonRow.getString("SERVICE_AMT"))+"원"); }
				if (jsonRow.has("PRODUCT_AMT")) { tv_4_Product_Amt.setText(Convert.strAmount.format(jsonRow.getString("PRODUCT_AMT"))+"원"); }
				if (jsonRow.has("COUPON_AMT")) { tv_5_Coupon_Amt.setText(Convert.strAmount.format(jsonRow.getString("COUPON_AMT"))+"원"); }
				if (jsonRow.has("ETC_DC_AMT")) { tv_6_Etc_Dc_Amt.setText(Convert.strAmount.format(jsonRow.getString("ETC_DC_AMT"))+"원"); }
				if (jsonRow.has("NET_AMT")) { tv_7_Net_Amt.setText(Convert.strAmount.format(jsonRow.getString("NET_AMT"))+"원"); }
				if (jsonRow.has("SUB_TOT")) { tv_8_Sub_Tot.setText(Convert.strAmount.format(jsonRow.getString("SUB_TOT"))+"원"); }
				if (jsonRow.has("TAX_TOT")) { tv_9_Tax_Tot.setText(Convert.strAmount.format(jsonRow.getString("TAX_TOT"))+"원"); }
				if (jsonRow.has("SERVICE_FEE")) { tv_10_Service_Fee.setText(Convert.strAmount.format(jsonRow.getString("SERVICE_FEE"))+"원"); }
				if (jsonRow.has("GROSS_CNT")) { tv_11_Gross_Cnt.setText(Convert.strAmount.format(jsonRow.getString("GROSS_CNT"))+" 건"); }
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Error and not-found replies change nothing on screen.
	 */
	@Override
	public void msgTrError(String trcode, Object objData) throws Exception {

	}

	@Override
	public void msgTrNotFound(String trcode, Object objData) {

	}
}
