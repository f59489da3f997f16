/*
 * Shows the completion notice for the shop promotion request and, on the OK button, goes back to
 * the main screen on a given page. Both notice texts are HTML with font colours, rendered through
 * Html.fromHtml.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class ClipShop_21110 extends GateViewActivity implements View.OnClickListener {
	private ComTran mComTran;
	private String mStrParams;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
            setContentView(R.layout.clipshop_21110);
            mComTran = new ComTran(this);
            Intent intentParams = getIntent();

            // Both TextViews must exist in clipshop_21110, or the exception is only printed and
            // the texts stay unset.
            TextView tv_DescNoti1   = (TextView) findViewById(R.id.tv_DescNoti1);
            TextView tv_DescNoti2   = (TextView) findViewById(R.id.tv_DescNoti2);
        	
        	tv_DescNoti1.setText( Html.fromHtml("<font color='#010101'>CLiP 매장홍보 서비스 신청이 </font><br/><font color='#e64c65'>완료 </font><font color='#010101'>되었습니다!</font>"));
        	tv_DescNoti2.setText( Html.fromHtml("<font color='#5a5a5a'>MY CLiP 샵에서 </font><font color='#e64c65'>매장 상세 정보를 입력 </font><font color='#5a5a5a'>하고 </font><br/><font color='#5a5a5a'>CLiP에서 </font><font color='#e64c65'>손님들에게 노출</font><font color='#5a5a5a'>하세요!</font>"));
        	
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		Intent intentParams = getIntent();
		
		switch(v.getId()){
			case R.id.btn_Ok:
					// callMenu opens the screen named in mStrMenuID with the sub code set just
					// before, here a JSON asking MainActivity_renew to move to page 34004.
					mStrMenuID        = "MainActivity_renew";
					mStrTrSubCode     = "{\"MOVE_PAGE\":\"34004\"}";
					callMenu("");
					break;
			}
	}
}
