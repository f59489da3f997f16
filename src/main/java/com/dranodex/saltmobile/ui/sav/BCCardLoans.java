/*
 * Shows the bccard_loans screen and maps three button ids to menu ids. Each click stores a menu id
 * string in the inherited mStrMenuID and then calls callMenu with an empty argument. Exceptions
 * are printed and swallowed, so a failure leaves this screen open.
 */
package com.dranodex.saltmobile.ui.sav;

import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/**
 * 
 *{@link Activity} <br>
 *  <p>Comment : BCCard</p>
 */
public class BCCardLoans extends GateViewActivity implements View.OnClickListener{
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        	setContentView(R.layout.bccard_loans);
        	
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
    	super.onResume(); 
 }

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		try {
			//동작할 화면 ( xml / 파일명 )
			switch(v.getId()) { 
			// Each case assigns mStrMenuID before calling callMenu. Ids with no case fall through
			// and do nothing.
			case R.id.btn_Contents1_1:
				mStrMenuID = "BCCardLoans_1000";
				callMenu("");
				break;
			case R.id.btn_Contents1_2:
				mStrMenuID = "BCCardLoans_2000";
				callMenu("");
				break;
			case R.id.btn_Contents2_1:
				mStrMenuID = "JoinUserBC_1001";
				callMenu("");
				break;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


}
