/*
 * Shows a read-only confirmation of a submitted market-analysis request, built from the JSON
 * string in the PARAMS extra. BusinessReport_21000 sends that extra through callMenu. Each field
 * is filled only when its key is present, and JOIN_ALREADY "TRUE" swaps the success panel for the
 * "already joined" one. The OK button returns to the BusinessReport screen, and the transaction
 * callbacks do nothing.
 */
package com.dranodex.saltmobile.ui.adv;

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

import org.json.JSONObject;

public class BusinessReport_22000 extends GateViewActivity implements View.OnClickListener ,BizInterface
{	
    private ComTran						mComTran;
 	/**
 	 * Holds the raw PARAMS string, or null when the extra is absent.
 	 */
 	private String                      mStrParams = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{	
			setContentView(R.layout.business_report_22000);
			
			mComTran = new ComTran( this );
			
			final Intent intent = getIntent();
				
				TextView tv_ReceiveDate 	= (TextView)findViewById(R.id.tv_ReceiveDate);		//신청일자
				TextView tv_ServiceNm 		= (TextView)findViewById(R.id.tv_ServiceNm);		//서비스명
				TextView tv_MembNm 			= (TextView)findViewById(R.id.tv_MembNm);			//가맹점명
				TextView tv_Owner 			= (TextView)findViewById(R.id.tv_Owner);			//대표자명
				TextView tv_Email 			= (TextView)findViewById(R.id.tv_Email);			//이메일
				TextView tv_DescNoti 		= (TextView)findViewById(R.id.tv_DescNoti);			//안내
				
				//버튼
				Button	btn_Ok	= (Button)findViewById(R.id.btn_Ok);			//확인버튼
				
				String strParams = getIntent().getStringExtra("PARAMS");
				
				mStrParams	=	strParams;
				
			// With no PARAMS extra, all labels keep their layout text and both description panels
			// keep their layout visibility.
			if(strParams != null)
			{	
				JSONObject jsonParams = new JSONObject(strParams);
				// The extra wraps its fields in a "PARAMS" object, matching the string built in
				// BusinessReport_21000.msgTrRecv.
				JSONObject mobileParam = (JSONObject)jsonParams.get("PARAMS");
				
				//신청일자
				if(mobileParam.has("RECEIVE_DATE"))
				{	
					String receiveDate = mobileParam.getString("RECEIVE_DATE");
					
					tv_ReceiveDate.setText( Convert.ComDate.formatDelimiter(receiveDate) );
				}
				
				//서비스명
				if(mobileParam.has("SERVICE_NAME"))
				{	
					tv_ServiceNm.setText(mobileParam.getString("SERVICE_NAME"));
				}
				
				//가맹점명
				if(mobileParam.has("SHOP_NAME"))
				{	
					tv_MembNm.setText(mobileParam.getString("SHOP_NAME"));
				}
				
				//대표자명
				if(mobileParam.has("USERNAME"))
				{	
					tv_Owner.setText(mobileParam.getString("USERNAME"));
				}
				
				//이메일주소
				if(mobileParam.has("EMAIL"))
				{	
					tv_Email.setText(mobileParam.getString("EMAIL"));
				}
				
				
				// Unlike the fields above, JOIN_ALREADY is read without a has() check, so the
				// extra must contain it; the sender sets it to "FALSE".
				if( "TRUE".equals( mobileParam.getString("JOIN_ALREADY")) )
    			{
    			    LinearLayout ll_Desc_ok = (LinearLayout) findViewById(R.id.ll_Desc_ok);
   			        LinearLayout ll_Desc_already = (LinearLayout) findViewById(R.id.ll_Desc_already);
   			        
   			        ll_Desc_ok.setVisibility( View.GONE );
   			        ll_Desc_already.setVisibility( View.VISIBLE );
    			}
			}
			
			btn_Ok.setOnClickListener(this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
	public void onClick(View v) {

		final Intent intent = getIntent();
		
		switch (v.getId()) 
		{
		case R.id.btn_Ok:		//확인버튼
		{
            final Intent intentSurveyList = new Intent(this, BusinessReport.class);
            // CLEAR_TOP with SINGLE_TOP reuses a BusinessReport instance already in the task and
            // clears the activities above it instead of creating a new one. finish() then closes
            // this screen.
            intentSurveyList.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
            startActivity(intentSurveyList);
            finish();
		}
		break;
		}
        
	}
    
	@Override
	public Boolean msgTrSend(String pTrCode) {
		
		// No request is sent from this screen; the method only reports true.
		return true;
	}

	@Override
	public void msgTrRecv(String strTrCode, Object objRcvData) {}
    
	@Override
	public void msgTrNotFound(String pTrCode, Object pRcvData) {}

	@Override
	public void msgTrError(String pTrCode, Object pRcvData) throws Exception {}
		
}
