/*
 * Sends a coupon number and PIN with the signed-in user's details as request SALT_CUPN_004. On a
 * reply it returns RESULT_OK to the calling activity and closes. The btn_checked_buy click starts
 * the request. Error and not-found callbacks do nothing, so the screen stays open for another try.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

public class LinkStoreMusicService_30001 extends GateViewActivity implements View.OnClickListener {
	private ComTran mComTran;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.link_store_music_30001);
            mComTran = new ComTran(this);
        }catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public Boolean msgTrSend(String reqBizCode) {

		try{
			HashMap<String, Object> requestData = null;
            if ("SALT_CUPN_004".equals(reqBizCode)) {
                EditText etCouponNo = (EditText)this.findViewById(R.id.et_CouponNo);
                EditText etPinNo = (EditText)this.findViewById(R.id.et_PinNo);

                requestData = new HashMap<String, Object>();
                // getText returns the EditText's Editable object rather than a String, and that
                // object is what goes into the map.
                requestData.put("COUPON_NO", etCouponNo.getText());
                requestData.put("COUPON_PIN_NO", etPinNo.getText());
                requestData.put("USER_ID", mMemoryPreference.getUserId_2());
                requestData.put("BUYERTEL", mMemoryPreference.getHpNo());
                requestData.put("BUYEREMAIL", mMemoryPreference.getIDEmail());
                requestData.put("BUYERNAME", mMemoryPreference.getUserNm());
                requestData.put("PHONE_NO", mMemoryPreference.getHpNo());
                // SERVICE_GBN is fixed at "1" for every request from this screen.
                requestData.put("SERVICE_GBN", "1");

                mComTran.msgTrSend(reqBizCode, requestData);
			}
        }catch(Exception e){
        	e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	@Override
	public void msgTrRecv(String bizCode, Object object) {

		try{
			// Any SALT_CUPN_004 reply counts as success here. The caller receives RESULT_OK with
			// extra "result" set to "result", and this activity finishes.
			if ("SALT_CUPN_004".equals(bizCode)) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result","result");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
                return;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String bizCode, Object object) throws Exception {

	}

	@Override
	public void msgTrNotFound(String bizCode, Object object) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.btn_checked_buy:	// 쿠폰인증
				msgTrSend("SALT_CUPN_004");
				break;
				
			default:
				break;
		}
		
	}
}
