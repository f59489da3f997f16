/*
 * Shows a finished payment from the JSON string in the "jReqData" extra: the goods name, the
 * amount and a payment-type label, each filled in only when its key is present. The OK button
 * returns to Link_MRO with a NEXT_PAGE extra naming Link_MRO_3000 and closes this screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import org.json.JSONObject;

public class Link_MRO_Payment_Complete extends GateViewActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.stmo_2232_renew);
			
			Intent it = getIntent();
			// A missing or invalid extra throws into the catch below, which logs it and skips all
			// remaining steps, including wiring the OK button.
			JSONObject jRes = new JSONObject(it.getStringExtra("jReqData"));
			TextView aTv = null;
			
			aTv = (TextView)findViewById(R.id.tv_PkgNm);
			if( jRes.has("GOODS_NAME") )
			{
				aTv.setText(jRes.getString("GOODS_NAME"));
			}
			
			aTv = (TextView)findViewById(R.id.tv_Amt);
			if( jRes.has("AMT") )
			{
				aTv.setText(jRes.getString("AMT"));
			}
			
			aTv = (TextView)findViewById(R.id.tv_PayType);
			if( jRes.has("PAY_TYPE") )
			{
				// PAY_TYPE values "1", "9" and "0" each pick one fixed label; any other value
				// leaves the text from the layout.
				if( "1".equals(jRes.getString("PAY_TYPE")) )
				{
					aTv.setText("신용카드");
				}
				else if( "9".equals(jRes.getString("PAY_TYPE")) )
				{
					aTv.setText("휴대폰");
				}
				else if( "0".equals(jRes.getString("PAY_TYPE")) )
				{
					aTv.setText("쿠폰");
				}
			}
			
			Button aBtn = null;
			aBtn = (Button)findViewById(R.id.btn_Ok);
			aBtn.setOnClickListener(this);
			
		}
		catch (Exception e)	{ThrowableExtension.printStackTrace(e); }
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	public void onClick(View v)
	{
		try
		{	
			int id = v.getId();
			if( id == R.id.btn_Ok )
			{
                Intent intent = new Intent(this, Link_MRO.class);
                // CLEAR_TOP removes activities above an existing Link_MRO in the task. NEXT_PAGE
                // carries a class name as a plain string, so renaming Link_MRO_3000 means changing
                // this literal as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("NEXT_PAGE", "com.dranodex.saltmobile.ui.link.Link_MRO_3000");
                startActivity(intent);
                finish();
			}
			else
			{
				return;
			}
		}
		catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	
}
