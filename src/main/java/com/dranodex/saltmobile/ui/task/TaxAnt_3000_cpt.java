/*
 * Shows the completion layout and closes when the view with id btn_end is clicked.
 */
package com.dranodex.saltmobile.ui.task;

import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class TaxAnt_3000_cpt extends GateViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.taxant_3000_cpt);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Other view ids are ignored.
	 */
	public void onClick(View view) {
		try {
			int id=view.getId();
			switch(id){
				case R.id.btn_end:
					finish();
					break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
}
