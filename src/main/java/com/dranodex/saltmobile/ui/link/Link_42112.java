/*
 * Fills the phone number field with the device number after Convert.getNumberFREEPay, then
 * forwards straight to Link_42113 by retargeting this screen's own launch intent, so any extras it
 * received travel along. The prev button closes this screen and OK forwards again.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

public class Link_42112 extends GateViewActivity implements View.OnClickListener 
{
	private EditText					metHpNo=null				;	//전화번호

	private ComTran mComTran;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

	        setContentView(R.layout.link_42112);
		    mComTran = new ComTran(this);
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();
			
	        metHpNo								=  (EditText)	findViewById(R.id.et_HpNo)		; 
	        
	        String strUserHpNo=ComUtil.getPhoneNumber(this);
        	strUserHpNo=Convert.getNumberFREEPay(strUserHpNo);
	        metHpNo.setText(strUserHpNo);
	        
            // Forwarding only when savedInstanceState is null keeps a recreation, such as after
            // rotation, from opening a second Link_42113 on top of the first.
            Intent i = getIntent();
            i.setClass(this, Link_42113.class);
            if (savedInstanceState == null) startActivity(i);
	        
		} catch(Exception e) {
    		e.printStackTrace();
    	}
	}

    @Override
    public void onClick(View v) 
    {
        try {
            int nId = v.getId();
            if(nId==R.id.btn_Prev)
            {
                this.finish();
            }else if(nId==R.id.btn_Ok)
            {
                // onCreate already retargeted this intent; setting the class again keeps the
                // target explicit either way.
                Intent i = getIntent();
                i.setClass(this, Link_42113.class);
                startActivity(i);

            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

}
