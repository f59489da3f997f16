/*
 * Serves as a menu screen for three group-buy entries: onCreate only inflates the layout, and
 * onClick turns each of three button ids into a menu id string before calling the inherited
 * callMenu. The id goes into the inherited mStrMenuID field first, because callMenu itself
 * receives only an empty string.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class Link_GroupBuy extends GateViewActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			setContentView(R.layout.link_group_buy);

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {

		try {
			int _id = view.getId();
			switch (_id){
				case R.id.btn_Contents1:
					mStrMenuID = "Link_GroupBuy_1000";
					callMenu("");
					break;
				case R.id.btn_Contents2:
					mStrMenuID = "Link_GroupBuy_2000";
					callMenu("");
					break;
				case R.id.btn_Contents3:
					mStrMenuID = "Link_GroupBuy_3000";
					callMenu("");
					break;
				// Clicks from any other view fall through here and do nothing.
				default:
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
