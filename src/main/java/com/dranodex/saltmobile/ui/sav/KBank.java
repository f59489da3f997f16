/*
 * Shows the kbank menu screen with two buttons. The first stores "KBank_1000" in the inherited
 * mStrMenuID and calls callMenu. The second launches another installed app by package name, or
 * falls back to the in-app KBank_2000 web screen.
 */
package com.dranodex.saltmobile.ui.sav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/**
 * 
 *{@link Activity} <br>
 *  <p>Comment : KBank</p>
 */
public class KBank extends GateViewActivity implements View.OnClickListener{
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        	setContentView(R.layout.kbank);
        	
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
			case R.id.btn_Contents1_1:
				mStrMenuID = "KBank_1000";
				callMenu("");
				break;
			case R.id.btn_Contents1_2:
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity. That case opens KBank_2000, which loads its default url
				// because no "url" extra is set.
				Intent intent = getPackageManager().getLaunchIntentForPackage("com.kbankwith.smartbank");
				if ( intent !=null )
					startActivity(intent);
				else
					startActivity(new Intent(this, KBank_2000.class));
				// Sent after either branch. It is skipped if startActivity throws, because the
				// catch takes over.
				HistoryTran.getInstance().msgTrSend("10802");
				break;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


}
