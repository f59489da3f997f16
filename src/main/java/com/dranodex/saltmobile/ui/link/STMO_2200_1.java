/*
 * Choice screen whose two buttons open STMO_2200_1_1 with the "name" extra set to "duo" or
 * "guard". This screen stays on the back stack, and clicks on any other view are ignored.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/**
 * 
 * [KT텔레캅 듀오/가드 선택] (STMO_2200_1)
 */
public class STMO_2200_1 extends GateViewActivity implements View.OnClickListener
{	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.stmo_2200_1_renew);
		} catch (Exception e)  {
			ThrowableExtension.printStackTrace(e);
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
			int id = v.getId();
            if (id == R.id.btn_Contents1_1) {
                Intent intent = new Intent(this, STMO_2200_1_1.class);
                // The "name" value selects the title, the image and the onward request screen in
                // STMO_2200_1_1, which treats any value other than "duo" as guard.
                intent.putExtra("name", "duo");
                startActivity(intent);
            } else if (id == R.id.btn_Contents1_2) {
                Intent intent = new Intent(this, STMO_2200_1_1.class);
                intent.putExtra("name", "guard");
                startActivity(intent);
            }
		}
		catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}
	}

}
