/*
 * Shows the terms-consent step of sign-up. onCreate sends "SALT_TERMS_001", and msgTrRecv turns
 * each returned record into a row: rows with VITAL_FLAG "Y" go, with their toggles, into the
 * required list, and all other rows go into the optional list. Tapping a group header checks or
 * clears every toggle in that group. Next refuses to continue while any required toggle is off.
 * Otherwise it pairs each record with its toggle in record order and opens
 * JoinUserSimple_11111_R2_1 with the consent list and the "BC" extra.
 */
package com.dranodex.saltmobile.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.Agreement_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinUserSimple_11111_R2 extends GateViewActivity implements View.OnClickListener, BizInterface{

	private ComTran mComTran;
	/**
	 * Toggles kept in the same order as the required and optional records in mJRecordArray; the
	 * Next handler relies on this order to match each record to its toggle.
	 */
	private ArrayList<ToggleButton> mArrCheckedReq, mArrCheckedOpt;
	private JSONArray mJRecordArray;
	private LinearLayout mLlListReq, mLlListOpt;
	/**
	 * One flag per group header, flipped on each header tap; tapping a single row's toggle never
	 * changes it.
	 */
	private boolean mIsChecked_1_All = false, mIsChecked_2_All = false;
	private ImageView mIv_1_All, mIv_2_All;
	private String mCertData;
    /**
     * Forwarded unchanged as the "BC" extra, and stays null when the incoming intent lacks it.
     */
    private String bc_yn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.joinusersimple_11111_r3);
			mComTran = new ComTran(this);

			mArrCheckedReq = new ArrayList<ToggleButton>();
			mArrCheckedOpt = new ArrayList<ToggleButton>();

			if (getIntent().hasExtra("certData")) {
				mCertData = getIntent().getStringExtra("certData");
			}
            if (getIntent() != null && getIntent().hasExtra("BC")) {
                bc_yn = getIntent().getStringExtra("BC");
            }

			mLlListReq = (LinearLayout) findViewById(R.id.ll_TermsListReq);
			mLlListOpt = (LinearLayout) findViewById(R.id.ll_TermsListOpt);
			// Each list stays hidden until msgTrRecv adds a row of its kind.
			mLlListReq.setVisibility(LinearLayout.GONE);
			mLlListOpt.setVisibility(LinearLayout.GONE);

			mIv_1_All = (ImageView) findViewById(R.id.iv_1_All);
			LinearLayout llAll_1 = (LinearLayout) findViewById(R.id.ll_1_All);
			mIv_2_All = (ImageView) findViewById(R.id.iv_2_All);
			LinearLayout llAll_2 = (LinearLayout) findViewById(R.id.ll_2_All);
			Button btnNext = (Button) findViewById(R.id.btn_Next);

			llAll_1.setOnClickListener(this);
			llAll_2.setOnClickListener(this);
			btnNext.setOnClickListener(this);

			// Only sends the request; the rows and toggle lists are filled in msgTrRecv.
			msgTrSend("SALT_TERMS_001");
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
		try {
			ImageView iv_1_All = (ImageView) findViewById(R.id.iv_1_All);
			ImageView iv_2_All = (ImageView) findViewById(R.id.iv_2_All);

			switch (v.getId()) {
				case R.id.ll_1_All:
					// Acts on the flag, not on the toggles themselves: after "all" was set and one
					// row was then unchecked, the next tap still clears every toggle in the group.
					if (mIsChecked_1_All) {
						for (int i = 0; i < mArrCheckedReq.size(); i++) {
							mArrCheckedReq.get(i).setChecked(false);
						}
						iv_1_All.setImageResource(R.drawable.checkbox_normal);
					} else {
						for (int i = 0; i < mArrCheckedReq.size(); i++) {
							mArrCheckedReq.get(i).setChecked(true);
						}
						iv_1_All.setImageResource(R.drawable.checkbox_select);
					}
					mIsChecked_1_All = !mIsChecked_1_All;
					break;
				case R.id.ll_2_All:
					if (mIsChecked_2_All) {
						for (int i = 0; i < mArrCheckedOpt.size(); i++) {
							mArrCheckedOpt.get(i).setChecked(false);
						}
						iv_2_All.setImageResource(R.drawable.checkbox_normal);
					} else {
						for (int i = 0; i < mArrCheckedOpt.size(); i++) {
							mArrCheckedOpt.get(i).setChecked(true);
						}
						iv_2_All.setImageResource(R.drawable.checkbox_select);
					}
					mIsChecked_2_All = !mIsChecked_2_All;
					break;
				case R.id.btn_Next:
					// Any unchecked required toggle stops here with an alert; with no required
					// terms this check passes.
					for (int k = 0; k < mArrCheckedReq.size(); k++) {
						if (!mArrCheckedReq.get(k).isChecked()) {
							BizDlgAlert.Alert(JoinUserSimple_11111_R2.this, "알림", "약관에 동의하여 주십시오.");
							return;
						}
					}
					HashMap<String, Object> mapTermsList = new HashMap<String, Object>();
					ArrayList<HashMap<String, String>> arrMapTermsList = new ArrayList<HashMap<String, String>>();
					Intent intent = new Intent(JoinUserSimple_11111_R2.this, JoinUserSimple_11111_R2_1.class);

					// i and j count the required and optional records seen so far, so records
					// flagged [Y, N, Y] map to req[0], opt[0], req[1]. If no reply has arrived
					// yet, mJRecordArray is null, the exception is caught below and no screen
					// opens.
					int i = 0;
					int j = 0;
					for (int k = 0; k < mJRecordArray.length(); k++) {
						JSONObject oData = mJRecordArray.getJSONObject(k);
						String termsNo = oData.getString("TERMS_NO");
						ToggleButton tbChecked = null;
						if ("Y".equals(oData.getString("VITAL_FLAG"))) {
							tbChecked = mArrCheckedReq.get(i);
							i++;
						} else {
							tbChecked = mArrCheckedOpt.get(j);
							j++;
						}
						HashMap<String, String> mapTermsInfo = new HashMap<String, String>();
						mapTermsInfo.put("USER_ID", "emptyUserId");
						mapTermsInfo.put("TERMS_NO", termsNo);
						mapTermsInfo.put("TERMS_FLAG", tbChecked.isChecked() ? "Y" : "N");
						arrMapTermsList.add(mapTermsInfo);
					}

					mapTermsList.put("TERMS_LIST", arrMapTermsList);
					// Convert serializes the whole map into one string extra; the next screen
					// reuses this intent, so the extra travels on to JoinUserSimple_11112_R2.
					intent.putExtra("TERMS_LIST", Convert.convertMapToString(mapTermsList));
                    intent.putExtra("BC",bc_yn);

					startActivity(intent);
					break;
                case R.id.btn_NavLeft:
                    finish();
                    break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String trCode, Object obj) {

	}

	@Override
	public void msgTrNotFound(String trCode, Object obj) {

	}

	/**
	 * Builds a request only for "SALT_TERMS_001", with empty USER_ID and SERVICE_CODE. Other codes
	 * send nothing and still return true; false is returned only when an exception occurs.
	 */
	@Override
	public Boolean msgTrSend(String trCode) {
		try {
			if ("SALT_TERMS_001".equals(trCode)) {
				HashMap<String, Object> mapData = new HashMap<String, Object>();
				mapData.put("USER_ID", "");
				mapData.put("SERVICE_CODE", "");
				mComTran.msgTrSend(trCode, mapData);
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String trCode, Object obj) {

		try {
			if ("SALT_TERMS_001".equals(trCode)) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(
						LAYOUT_INFLATER_SERVICE);
				// The reply must be a JSONArray whose records carry TERMS_NO, SUBJECT, CONTENTS
				// and VITAL_FLAG; a missing key throws and stops the loop, leaving the rows built
				// so far.
				mJRecordArray = (JSONArray) obj;
				// Resets the toggle lists so their order follows the new records.
				mArrCheckedReq.clear();
				mArrCheckedOpt.clear();
				// Insertion indexes keep rows in record order at the top of each list, ahead of
				// any children the layout already holds.
				int ICount = 0, JCount = 0;
				for (int i = 0; i < mJRecordArray.length(); i++) {
					JSONObject oData = mJRecordArray.getJSONObject(i);
					final String termsNo = oData.getString("TERMS_NO");
					final String subject = oData.getString("SUBJECT");
					final String sContents = oData.getString("CONTENTS");
					String vitalFlag = oData.getString("VITAL_FLAG");

					LinearLayout llayout = (LinearLayout) inflater.inflate(
							R.layout.joinusersimple_11111_r3_item, null);
					final ToggleButton tb_Checked = (ToggleButton)llayout.findViewById(R.id.tb_Checked);
					TextView tvTermsNo = (TextView)llayout.findViewById(R.id.tv_TermsNo);
					TextView tvSubject = (TextView)llayout.findViewById(R.id.tv_Subject);
					TextView tvVitalFlag = (TextView)llayout.findViewById(R.id.tv_VitalFlag);
					TextView tvContents = (TextView)llayout.findViewById(R.id.tv_Contents);
					Button btn_Detail = (Button)llayout.findViewById(R.id.btn_Detail);

					tvTermsNo.setText(termsNo);
					tvSubject.setText(subject);
					tvContents.setText(sContents);
					if (vitalFlag.equals("Y")) {
						mLlListReq.setVisibility(LinearLayout.VISIBLE);
						tvVitalFlag.setText("(필수)");
						mLlListReq.addView(llayout, ICount);
						ICount++;
						mArrCheckedReq.add(tb_Checked);
					} else {
						mLlListOpt.setVisibility(LinearLayout.VISIBLE);
						tvVitalFlag.setText("(선택)");
						mLlListOpt.addView(llayout, JCount);
						JCount++;
						mArrCheckedOpt.add(tb_Checked);
					}
					// Tapping the subject or the flag label flips the row's toggle, just as
					// tapping the toggle does.
					tvSubject.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tb_Checked.isChecked()) {
								tb_Checked.setChecked(false);
							} else {
								tb_Checked.setChecked(true);
							}
						}
					});
					tvVitalFlag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tb_Checked.isChecked()) {
								tb_Checked.setChecked(false);
							} else {
								tb_Checked.setChecked(true);
							}
						}
					});
					// CONTENTS is passed as the "URL" entry for Agreement_Dlg. The isFinishing
					// check keeps a dialog from opening on an activity that is closing.
					btn_Detail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HashMap<String, String> sParam = new HashMap<String, String>();
							sParam.put("URL", sContents);
							if (!isFinishing()) {
								Agreement_Dlg dlg = new Agreement_Dlg(
										JoinUserSimple_11111_R2.this, sParam);
								dlg.show();
							}
						}
					});
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Back finishes the activity, and the default key handling still runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
