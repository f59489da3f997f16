/*
 * Sub-menu screen. On create it sends the history transaction "31501" through HistoryTran. Its two
 * buttons store STMO_2200_1 or STMO_2200_2 in the inherited mStrMenuID and then call the inherited
 * callMenu. onActivityResult runs the base class handler first and adds no further action of its
 * own.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/**
 * 
 * [서브 메뉴 - STMO_2200_1 / STMO_2200_2 진입] (STMO_2200)
 */
public class STMO_2200 extends GateViewActivity implements View.OnClickListener
{	
    private final int REQ_LOGIN											= 0x00;
    private final int REQ_SBIZ 											= 0x01;	
    private final int REQ_UPDATEUSERINFO								= 0x0a;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.stmo_2200_renew);
			
			HistoryTran.getInstance().msgTrSend("31501");
		} catch (Exception e)  {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			int id = v.getId();
            // The two buttons differ only in the menu ID stored before callMenu("") runs; clicks
            // on any other view do nothing.
            if (id == R.id.btn_Contents1_1) {
                mStrMenuID = "STMO_2200_1";
                callMenu("");
            } else if (id == R.id.btn_Contents1_2) {
                mStrMenuID = "STMO_2200_2";
                callMenu("");
            }
		}
		catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}
	}
		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on resultCode first and then on requestCode; canceled results and unknown
		// request codes fall through with no action.
		switch(resultCode)
		{
			// 취소
			case RESULT_CANCELED:
			{
				break;
			}
			// 성공
			case RESULT_OK:
			{
				try
				{
					switch (requestCode)
					{
						// GateViewActivity's onActivityResult has already reopened the menu for these two.
						case REQ_LOGIN:
						{
							break;
						}
						
						case REQ_SBIZ:
						{
							break;
						}
						
					}
				}
				catch (Exception e)
				{
					ThrowableExtension.printStackTrace(e);
				}
				
				break;
			}
		}
	}
}
