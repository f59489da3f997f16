/*
 * Checks whether the user has already applied for a consultation and, if not, shows a
 * three-question survey that is sent with the user's stored profile. onCreate sends SALT_FC_002
 * with only USER_ID, and msgTrRecv either forwards a REG_FLAG "Y" reply to Link_FC_30000_1 or
 * inflates the survey layout. Radio taps go through onClick to the checked helpers, which keep one
 * choice per group. The confirm button sends SALT_FC_001 with the profile fields and the answers
 * from getStr, and that reply also opens Link_FC_30000_1 and closes this screen.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ZLog;

import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
public class Link_FC_30000 extends GateViewActivity implements BizInterface {
	private ComTran mComTran;

	/**
	 * No layout is set here; the content view appears only when the SALT_FC_002 reply shows the
	 * user is not registered, so the survey views exist only after that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			mComTran = new ComTran(this);

			msgTrSend("SALT_FC_002");

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public Boolean msgTrSend(String sTrCd) {
		try {

			// The registration request reads profile fields from the MemoryPreferenceDelegator
			// singleton and the answers from the current radio state.
			if ("SALT_FC_001".equals(sTrCd)) {

				HashMap<String, Object> msgFieldMap = new HashMap<String, Object>();
				MemoryPreferenceDelegator memoryPreferenceDelegator = MemoryPreferenceDelegator
						.getInstance();
				msgFieldMap.put("USER_ID",
						memoryPreferenceDelegator.getUserId_2());
				msgFieldMap.put("TAXNO", memoryPreferenceDelegator.getCompNo());
				msgFieldMap
						.put("TAXIDX", memoryPreferenceDelegator.getCompIdx());
				msgFieldMap.put("USER_NAME", memoryPreferenceDelegator.getUserNm());
				msgFieldMap.put("PHONENO", memoryPreferenceDelegator.getPhoneNo());
				msgFieldMap.put("MOBILENO", memoryPreferenceDelegator.getHpNo());
				msgFieldMap.put("ADDR1", memoryPreferenceDelegator.getIDAddr1());
				msgFieldMap.put("ADDR2", memoryPreferenceDelegator.getIDAddr2());
				msgFieldMap.put("ZIPNO", memoryPreferenceDelegator.getIDZipc());

				// getStr returns null for a group with nothing checked, so the map can carry null
				// answers.
				String str1 = getStr(1);
				String str2 = getStr(2);
				String str3 = getStr(3);

				msgFieldMap.put("SVY_ANS1", str1);
				msgFieldMap.put("SVY_ANS2", str2);
				msgFieldMap.put("SVY_ANS3", str3);

				mComTran.msgTrSend(sTrCd, msgFieldMap);
				ZLog.e("msgTrSend end");

			} else if ("SALT_FC_002".equals(sTrCd)) {
				// The status check needs only the user id.
				HashMap<String, Object> msgFieldMap = new HashMap<String, Object>();
				MemoryPreferenceDelegator memoryPreferenceDelegator = MemoryPreferenceDelegator
						.getInstance();
				msgFieldMap.put("USER_ID",
						memoryPreferenceDelegator.getUserId_2());

				mComTran.msgTrSend(sTrCd, msgFieldMap);
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		return true;
	}

	/**
	 * Both replies are cast to JSONObject; a different type throws, and the exception is only
	 * printed.
	 */
	@Override
	public void msgTrRecv(String sTrCd, Object jsonObject) {
		try {
			JSONObject jsonObject2 = null;
			Intent intent = null;
			if ("SALT_FC_001".equals(sTrCd)) {
				ZLog.e(jsonObject);
				jsonObject2 = (JSONObject) jsonObject;

				intent = new Intent(this, Link_FC_30000_1.class);
				intent.putExtra("DETAIL_DATA", jsonObject2.toString());
				startActivity(intent);

				// Closing here means going back from the result screen does not return to the
				// survey.
				finish();

			} else if ("SALT_FC_002".equals(sTrCd)) {
				jsonObject2 = (JSONObject) jsonObject;

				// The cast and get throw when REG_FLAG is missing or is not a String; any value
				// other than "Y" shows the survey.
				if (((String) jsonObject2.get("REG_FLAG"))
						.equals("Y")) { // 이미 등록한 경우

					intent = new Intent(this, Link_FC_30000_1.class);
					intent.putExtra("DETAIL_DATA", jsonObject2.toString());
					startActivity(intent);
					finish();

				} else { // 등록이 안되있을 경우
					setContentView(R.layout.link_fc_30000);
				}

			}

			ZLog.e(jsonObject);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * Maps the checked button of group i (1 to 3) to the fixed answer text sent to the server,
	 * testing the buttons in order; a group with nothing checked, or an i outside 1 to 3, gives
	 * null.
	 */
	private String getStr(int i) {
		switch (i) {
		case 1:
			RadioButton rBtn_1_1 = (RadioButton) findViewById(R.id.rBtn_1_1);
			RadioButton rBtn_1_2 = (RadioButton) findViewById(R.id.rBtn_1_2);
			RadioButton rBtn_1_3 = (RadioButton) findViewById(R.id.rBtn_1_3);

			if (rBtn_1_1.isChecked()) {
				return "5천만원 이하";
			} else if (rBtn_1_2.isChecked()) {
				return "1억원 이하";
			} else if (rBtn_1_3.isChecked()) {
				return "1억원 이상";
			}
			break;
		case 2:
			RadioButton rBtn_2_1 = (RadioButton) findViewById(R.id.rBtn_2_1);
			RadioButton rBtn_2_2 = (RadioButton) findViewById(R.id.rBtn_2_2);
			RadioButton rBtn_2_3 = (RadioButton) findViewById(R.id.rBtn_2_3);

			if (rBtn_2_1.isChecked()) {
				return "휴게음식점";
			} else if (rBtn_2_2.isChecked()) {
				return "요식업";
			} else if (rBtn_2_3.isChecked()) {
				return "분식";
			}
			break;
		case 3:
			RadioButton rBtn_3_1 = (RadioButton) findViewById(R.id.rBtn_3_1);
			RadioButton rBtn_3_2 = (RadioButton) findViewById(R.id.rBtn_3_2);
			RadioButton rBtn_3_3 = (RadioButton) findViewById(R.id.rBtn_3_3);

			if (rBtn_3_1.isChecked()) {
				return "3개월 이내";
			} else if (rBtn_3_2.isChecked()) {
				return "6개월 이내";
			} else if (rBtn_3_3.isChecked()) {
				return "1년 이내";
			}
			break;
		}

		return null;
	}

	/**
	 * The tv_2_x labels select the same choices as the group 2 radio buttons, while groups 1 and 3
	 * respond only to their buttons.
	 */
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.rBtn_1_1:
			checked1(1);
			break;
		case R.id.rBtn_1_2:
			checked1(2);
			break;
		case R.id.rBtn_1_3:
			checked1(3);
			break;
		case R.id.rBtn_2_1:
			checked2(1);
			break;
		case R.id.rBtn_2_2:
			checked2(2);
			break;
		case R.id.rBtn_2_3:
			checked2(3);
			break;
		case R.id.tv_2_1:
			checked2(1);
			break;
		case R.id.tv_2_2:
			checked2(2);
			break;
		case R.id.tv_2_3:
			checked2(3);
			break;
		case R.id.rBtn_3_1:
			checked3(1);
			break;
		case R.id.rBtn_3_2:
			checked3(2);
			break;
		case R.id.rBtn_3_3:
			checked3(3);
			break;

		// Submits the survey as it stands, including unanswered groups.
		case R.id.btn_Confirm:
			msgTrSend("SALT_FC_001");
			break;
		}

	}

	/**
	 * Clears all three buttons in the group, then checks the one at index so that exactly one
	 * stays checked; an index outside 1 to 3 leaves the group empty.
	 */
	private void checked1(int index) {
		ZLog.d("idx : " + index);
		RadioButton rBtn_1_1 = (RadioButton) findViewById(R.id.rBtn_1_1);
		RadioButton rBtn_1_2 = (RadioButton) findViewById(R.id.rBtn_1_2);
		RadioButton rBtn_1_3 = (RadioButton) findViewById(R.id.rBtn_1_3);

		rBtn_1_1.setChecked(false);
		rBtn_1_2.setChecked(false);
		rBtn_1_3.setChecked(false);

		if (index == 1) {
			rBtn_1_1.setChecked(true);
		} else if (index == 2) {
			rBtn_1_2.setChecked(true);
		} else if (index == 3) {
			rBtn_1_3.setChecked(true);
		}
	}

	private void checked2(int index) {
		RadioButton rBtn_2_1 = (RadioButton) findViewById(R.id.rBtn_2_1);
		RadioButton rBtn_2_2 = (RadioButton) findViewById(R.id.rBtn_2_2);
		RadioButton rBtn_2_3 = (RadioButton) findViewById(R.id.rBtn_2_3);

		rBtn_2_1.setChecked(false);
		rBtn_2_2.setChecked(false);
		rBtn_2_3.setChecked(false);

		if (index == 1) {
			rBtn_2_1.setChecked(true);
		} else if (index == 2) {
			rBtn_2_2.setChecked(true);
		} else if (index == 3) {
			rBtn_2_3.setChecked(true);
		}
	}

	private void checked3(int index) {
		RadioButton rBtn_3_1 = (RadioButton) findViewById(R.id.rBtn_3_1);
		RadioButton rBtn_3_2 = (RadioButton) findViewById(R.id.rBtn_3_2);
		RadioButton rBtn_3_3 = (RadioButton) findViewById(R.id.rBtn_3_3);

		rBtn_3_1.setChecked(false);
		rBtn_3_2.setChecked(false);
		rBtn_3_3.setChecked(false);

		if (index == 1) {
			rBtn_3_1.setChecked(true);
		} else if (index == 2) {
			rBtn_3_2.setChecked(true);
		} else if (index == 3) {
			rBtn_3_3.setChecked(true);
		}

	}

	/**
	 * Failure replies are ignored, so a failed status check leaves this screen without a layout.
	 */
	@Override
	public void msgTrNotFound(String sTrCd, Object result) {
	}

	@Override
	public void msgTrError(String sTrCd, Object result) throws Exception {
	}

}
