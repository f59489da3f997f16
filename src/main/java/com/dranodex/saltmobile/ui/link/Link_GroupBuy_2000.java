/*
 * Shows a group-buy application form. The company and representative fields are prefilled from
 * memory preferences, and btn_req sends SALT_GROUPBUY_005 with the user id, phone and memo. The
 * callbacks turn the server outcome into alerts; the success and error alerts pass "end", the name
 * of this class's method that finishes the screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.databinding.LinkGroupBuy2000Binding;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.HashMap;

public class Link_GroupBuy_2000 extends GateViewActivity implements BizInterface {

	private ComTran mComTran;
	private LinkGroupBuy2000Binding bind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			bind = DataBindingUtil.setContentView(this, R.layout.link_group_buy_2000);

			mComTran = new ComTran(this);

			initLayout();

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public Boolean msgTrSend(String s) {
		try {
			if ("SALT_GROUPBUY_005".equals(s)) {
				HashMap<String, Object> ht = new HashMap<String, Object>();
				ht.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
				// getText returns the field's Editable, so that object is put in the map. Only
				// phone and memo are taken from the form; the prefilled company fields are not
				// sent.
				ht.put("MOBILENO", bind.etHpNo.getText());
				ht.put("MEMO", bind.etMemo.getText());
				mComTran.msgTrSend(s, ht);
			}
		} catch (Exception e){

			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrError(String s, Object o) throws Exception {
		// A server error for this request is reported as an earlier application, and the alert
		// then ends the screen.
		if ("SALT_GROUPBUY_005".equals(s)) {
			BizDlgAlert.Alert(this, "알림", "이미 신청 하였습니다.", "end");
		}
	}

	@Override
	public void msgTrRecv(String s, Object o) {
		try {
			if ("SALT_GROUPBUY_005".equals(s)) {
				BizDlgAlert.Alert(this, "알림", "신청이 완료 되었습니다.", "end");
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrNotFound(String s, Object o) {
		// Unlike the other outcomes, this alert passes no "end", so the form stays open for
		// another try.
		if ("SALT_GROUPBUY_005".equals(s)) {
			BizDlgAlert.Alert(this, "알림", "신청이 실패하였습니다.");
		}
	}

	public void end(){
		finish();
	}

	private void initLayout(){

		bind.etCompNm.setText(mMemoryPreference.getIdDesc());
		bind.etCompno.setText(mMemoryPreference.getCompNo());
		bind.etRPreNam.setText(mMemoryPreference.getRpreNam());
		bind.etHpNo.setText(mMemoryPreference.getHpNo());

	}

	public void onClick(View view) {
		try{
			int id = view.getId();
			switch (id){
				case R.id.btn_req:
					msgTrSend("SALT_GROUPBUY_005");
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
