/*
 * Shows a summary of a group-buy order read from a JSON string passed in the "jReqData" extra:
 * goods name, amount and a pay-type label. The OK button returns to Link_GroupBuy with the top of
 * the stack cleared. It also tells that screen to open Link_GroupBuy_3000 through the "NEXT_PAGE"
 * extra.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import org.json.JSONObject;

/**
 * 공동구매 결제 완료 화면
 */
public class Link_GroupBuy_Complete extends GateViewActivity implements Button.OnClickListener 
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.link_group_buy_complete); 
            Intent rIntent = getIntent();
            // A malformed "jReqData" string makes the parse throw. The catch below then leaves the
            // views with their layout defaults and the OK button without a listener.
            JSONObject jReqData = new JSONObject(rIntent.getStringExtra("jReqData"));
            
            TextView tv_PkgNm      = (TextView)findViewById(R.id.tv_PkgNm);
            TextView tv_Amt        = (TextView)findViewById(R.id.tv_Amt);            
            TextView tv_PayType    = (TextView)findViewById(R.id.tv_PayType);    
            Button   btn_Ok        = (Button)findViewById(R.id.btn_Ok);
            
            // Each field is copied only if its key is present, so a missing key keeps the text
            // from the layout.
            if(jReqData.has("GOODS_NAME")) tv_PkgNm.setText(jReqData.getString("GOODS_NAME"));
            if(jReqData.has("AMT"))  tv_Amt.setText(jReqData.getString("AMT"));
            
            if(jReqData.has("PAY_TYPE")) 
            { 
                // Pay codes map as "1" to card, "9" to phone and "0" to coupon. Any other code
                // leaves tv_PayType unchanged.
                if("1".equals(jReqData.getString("PAY_TYPE")))
                {
                    tv_PayType.setText("신용카드");
                }
                else if("9".equals(jReqData.getString("PAY_TYPE")))
                {
                    tv_PayType.setText("휴대폰");
                }
                else if("0".equals(jReqData.getString("PAY_TYPE")))
                {
                    tv_PayType.setText("쿠폰");
                }
            }
               
            btn_Ok.setOnClickListener(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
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
            if (v.getId() == R.id.btn_Ok)
            {
                Intent intent = new Intent(this, Link_GroupBuy.class);
                // CLEAR_TOP finishes every activity above an existing Link_GroupBuy. The explicit
                // finish() still closes this screen when no such instance is on the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEXT_PAGE carries a fully qualified class name as a plain string.
                intent.putExtra("NEXT_PAGE", "com.dranodex.saltmobile.ui.link.Link_GroupBuy_3000");
                startActivity(intent);
                finish();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
