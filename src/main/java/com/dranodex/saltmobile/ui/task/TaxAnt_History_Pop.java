/*
 * Shows the details of one history row, received as the JSON string extra "data" from the history
 * list. It builds the title from PAY_MONTH, TAX_REQ_KIND and CORP_GBN, then fills a month range,
 * the registration date, nine amounts and the expected tax. For a TAX_REQ_KIND other than 1, three
 * extra amount rows become visible, and EXCESS_FLAG "1" reveals a warning block. A missing
 * required key throws JSONException, which is caught, so the views from that point on keep their
 * layout defaults. The confirm button closes the screen.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxAnt_History_Pop extends GateViewActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.taxant_history_pop);
			initLayout();
			
		}catch(Exception e){e.printStackTrace();}
		
	}

	private void initLayout() {
		Intent i = getIntent();
		String data = i.getStringExtra("data");
		try{
			JSONObject obj = new JSONObject(data);
		
			String payMonth = obj.getString("PAY_MONTH");
			String regDate = obj.getString("REG_DATE");
			
			// All amounts are read before any view is set, so a missing amount key leaves every
			// field at its layout default.
			long cardSaleAmt = obj.getLong("CARD_SALE_AMT"); // 카드 매출금액
			long cashSaleAmt = obj.getLong("CASH_SALE_AMT");
			long saleAmt = obj.getLong("SALE_AMT");
			long TAX_BIL_ACQ_AMT = obj.getLong("TAX_BIL_ACQ_AMT");
			long CASH_REPT_ACQ_AMT = obj.getLong("CASH_REPT_ACQ_AMT");
			long BIL_ACQ_AMT = obj.getLong("BIL_ACQ_AMT");
			long CARD_ACQ_AMT = obj.getLong("CARD_ACQ_AMT");
			long PREX = obj.getLong("PREX");
			long ETC_REQRE_AMT = obj.getLong("ETC_REQRE_AMT");
			
			long expectTaxAmt = obj.getLong("EXPECT_TAX_AMT");
			
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			
			TextView tv_payDate = (TextView) findViewById(R.id.tv_payDate);
			TextView tv_amt1 = (TextView) findViewById(R.id.tv_amt1);
			TextView tv_amt2 = (TextView) findViewById(R.id.tv_amt2);
			TextView tv_amt3 = (TextView) findViewById(R.id.tv_amt3);
			TextView tv_amt4 = (TextView) findViewById(R.id.tv_amt4);
			TextView tv_amt5 = (TextView) findViewById(R.id.tv_amt5);
			TextView tv_amt6 = (TextView) findViewById(R.id.tv_amt6);
			TextView tv_amt7 = (TextView) findViewById(R.id.tv_amt7);
			TextView tv_amt8 = (TextView) findViewById(R.id.tv_amt8);
			TextView tv_amt9 = (TextView) findViewById(R.id.tv_amt9);
			
			TextView tv_date1 = (TextView) findViewById(R.id.tv_date1);
			TextView tv_date2 = (TextView) findViewById(R.id.tv_date2);
			
			LinearLayout ll_amt6 = (LinearLayout) findViewById(R.id.ll_amt6);
			LinearLayout ll_amt8 = (LinearLayout) findViewById(R.id.ll_amt8);
			LinearLayout ll_amt9 = (LinearLayout) findViewById(R.id.ll_amt9);
			TextView tv_result = (TextView) findViewById(R.id.tv_result);
			
			LinearLayout ll_warning = (LinearLayout) findViewById(R.id.ll_warning);
			
			tv_date1.setText(insertJum(obj.getString("START_MONTH")));
			tv_date2.setText(insertJum(obj.getString("END_MONTH")));
			
			
			// The has check means a missing flag just hides the warning instead of throwing.
			if(obj.has("EXCESS_FLAG") && obj.getString("EXCESS_FLAG").equals("1")){
				ll_warning.setVisibility(View.VISIBLE);
			}
			
			//CORP_GBN 1 개인, 그 외 법인
			int CORP_GBN = obj.getInt("CORP_GBN");
			
			// Kind 1 is titled as value-added tax; any other kind is titled as comprehensive
			// income tax.
			if(obj.getInt("TAX_REQ_KIND") == 1){
				if(CORP_GBN == 1){
					tv_title.setText(insertJum(payMonth) + " 부가가치세 예상 세액(개인)");
				}else{
					tv_title.setText(insertJum(payMonth) + " 부가가치세 예상 세액(법인)");
				}
			}else{
				if(CORP_GBN == 1){
					tv_title.setText(insertJum(payMonth) + " 종합소득세 예상 세액(개인)");
				}else{
					tv_title.setText(insertJum(payMonth) + " 종합소득세 예상 세액(법인)");
				}
				// tv_amt6, tv_amt8 and tv_amt9 are filled for every kind, but their rows are only
				// shown here.
				ll_amt6.setVisibility(View.VISIBLE);
				ll_amt8.setVisibility(View.VISIBLE);
				ll_amt9.setVisibility(View.VISIBLE);
			}
			
			// The same date conversion as the list row, so both screens show REG_DATE alike.
			tv_payDate.setText(Convert.ComDate.convertDate_yyyy_MM_dd(regDate));
			
			tv_amt1.setText(Convert.longToMoney(cardSaleAmt));
			tv_amt2.setText(Convert.longToMoney(cashSaleAmt));
			tv_amt3.setText(Convert.longToMoney(saleAmt));
			tv_amt4.setText(Convert.longToMoney(TAX_BIL_ACQ_AMT));
			tv_amt5.setText(Convert.longToMoney(CASH_REPT_ACQ_AMT));
			tv_amt6.setText(Convert.longToMoney(BIL_ACQ_AMT));
			tv_amt7.setText(Convert.longToMoney(CARD_ACQ_AMT));
			tv_amt8.setText(Convert.longToMoney(PREX));
			tv_amt9.setText(Convert.longToMoney(ETC_REQRE_AMT));
			
			tv_result.setText(Convert.longToMoney(expectTaxAmt) + " 원");
			
		


		}catch(JSONException e){
			e.printStackTrace();
		}
		
		
		
		
	}

	/**
	 * A six-character value such as "123456" becomes "1234.56"; any other length gives an empty
	 * string, and a null str throws.
	 */
	private String insertJum(String str){
		if(str.length() == 6){
			
			return str.substring(0, 4) + "." + str.substring(4);		
		}
		return "";
		
	}
	/**
	 * Closes the screen when btnConfirm is clicked; other ids do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			finish();
			
			break;

		}
		
	}
}
