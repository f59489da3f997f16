/*
 * Taxi task menu screen: each handled button stores a menu key in mStrMenuID and calls callMenu,
 * which reads that key's entry from the inherited JSON table mJSONMenuInfo and starts the activity
 * whose class name is in c_menu_url. Before the launch it runs three gates in order: login when
 * c_login_level is "1", a registered business number for the two sales menus when the user type is
 * "4", and sales-report enrollment when c_sbiz_gbn is "true". A failing gate returns without
 * opening the menu, usually after starting a login or registration screen for a result.
 * onActivityResult then retries, either by calling callMenu again or by re-invoking the method
 * name saved in mStrCallerMethod, so mStrMenuID must still hold the chosen key when the result
 * arrives.
 */
package com.dranodex.saltmobile.ui.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class TaskTaxi extends GateViewActivity implements View.OnClickListener{
	private ComTran mComTran;
	private Button mBtnContents1_1_1, mBtnContents1_1_3;
	private View mLlContents1_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.task_taxi_renew);

			mComTran = new ComTran(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the menu table: the raw XML resource is read into one buffer, decoded as UTF-8 and
	 * converted with org.json's XML.toJSONObject. Its menu_info_master element becomes
	 * mJSONMenuInfo, the table callMenu looks keys up in, and is also saved as a string in
	 * mMemoryPreference. An IOException is dropped without a trace, leaving mJSONMenuInfo
	 * unchanged.
	 */
	private void extractMenuInformations() {
		InputStream in = getResources().openRawResource(R.raw.menu_info_master);
        int size;
		try {
			size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();

            JSONObject xmlObj = XML.toJSONObject(new String(buffer, "UTF-8"));
            mJSONMenuInfo = (JSONObject) xmlObj.get("menu_info_master");
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        } catch (IOException e1) {
		} catch (JSONException e) {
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
			switch(v.getId()){
			case R.id.btn_Contents1_1: // 이용내역 조회
				mStrMenuID = "TaskTaxi_10000_DailyTrans";
				callMenu("");
				break;
			case R.id.btn_Contents1_2: // 매출집계
				mStrMenuID = "TaskTaxi_20000_DailySummary";
				callMenu("");
				break;
			case R.id.btn_Contents1_3:
				mStrMenuID = "TaskTaxi_30000";
				callMenu("");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callMenu(String strSubMenuID) {
		Intent intent;
		// A key absent from the entry leaves its variable null, and a null loginLevel or trcode_yn
		// skips that gate, because each check compares a constant against the variable.
		String loginLevel = null, trcode_yn = null, trcode = null, menuUrl = null, taxi_gbn = null;
		try {
			// A menu key with no entry, or one mapped to JSON null, ends the call with nothing
			// started.
			if (mJSONMenuInfo.isNull(mStrMenuID)) return;
			JSONObject jsonObjMenu = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
			loginLevel = jsonObjMenu.has("c_login_level")?jsonObjMenu.getString("c_login_level"):null;
			trcode_yn  = jsonObjMenu.has("c_sbiz_gbn")?jsonObjMenu.getString("c_sbiz_gbn"):null;
			taxi_gbn = jsonObjMenu.has("c_taxi_gbn")?jsonObjMenu.getString("c_taxi_gbn"):null;
			trcode     = jsonObjMenu.has("c_trcode")?jsonObjMenu.getString("c_trcode"):null;
			menuUrl	   = jsonObjMenu.has("c_menu_url")?jsonObjMenu.getString("c_menu_url"):null;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// After a successful login, onActivityResult calls callMenu again under REQUESTCODE_LOGIN
		// with the same mStrMenuID, so every check runs again from the top.
		if("1".equals(loginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())){
			intent = new Intent(this, Login_0101.class);
			startActivityForResult(intent, REQUESTCODE_LOGIN);
			return;
		}

		// Only these two menus require a business number, and only for user type "4". A false
		// return means a registration screen has already been started.
		if("TaskTaxi_10000_DailyTrans".equals(mStrMenuID) || "TaskTaxi_20000_DailySummary".equals(mStrMenuID)) {
			ArrayList<String> arr_need_key = new ArrayList<String>();
			arr_need_key.add("CompNo");
			if(mMemoryPreference.getUserType().equals("4")) {
				// Level 3 is the stack-trace index whose method name is recorded in
				// mStrCallerMethod. That name is later looked up with getMethod and one String parameter,
				// so a change in call depth changes which method is re-invoked.
				if (!isNeedJoinUserInfo(arr_need_key, 3)) {
					return;
				}
			}
		}

		// The enrollment flag comes from MemoryPreferenceDelegator's shared instance; when it is
		// not "Y", joinSalesReports decides which prompt to show and no menu opens.
		if("true".equals(trcode_yn)){
			if(!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())){
				this.joinSalesReports();
				return;
			}
		}

		if (trcode != null) {
			// The history code is sent only once every gate has passed, just before the launch.
			HistoryTran.getInstance().msgTrSend(trcode);
		}

		try {
			// c_menu_url must be a fully qualified activity class name; an unknown name is printed
			// and nothing starts.
			intent = new Intent(this, Class.forName(menuUrl));
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The prompt depends on SmtYn first and then SBizYn; when both are "Y" nothing is shown.
	 */
	@Override
	public void joinSalesReports() {
		if(!"Y".equals(mMemoryPreference.getSmtYn())){
			try {
				// Stored user info that already has COMPNO gets only an alert. Otherwise the
				// dialog's confirm button opens the startup registration screen under
				// REQUESTCODE_UPDATEUSERINFO. Malformed user info JSON is printed and no dialog
				// appears.
				JSONObject obj = new JSONObject(mMemoryPreference.getSaltUserInfo());
				if(obj.has("COMPNO")) {
					BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
					return;
				}

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("알림")
				.setMessage(getResources().getString(R.string.stmo_1401_smt_confirm_msg))
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(TaskTaxi.this, UpdateUserSimple_11115_startup_R2.class);
						startActivityForResult(intent, REQUESTCODE_UPDATEUSERINFO);
					}
				})
				.create().show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(!"Y".equals(mMemoryPreference.getSBizYn())){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("알림")
			.setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
			.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Started without a result, so returning from this screen does not reopen the
					// menu.
					Intent intent = new Intent(TaskTaxi.this, STMO_1115.class);
					startActivity(intent);
				}
			})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create().show();
		}
	}

	/**
	 * Returns true when every field named in arr_need_key is non-empty. When any is empty, it
	 * saves the name of the method found at stack depth level, starts a registration screen for a
	 * result and returns false. Each value whose key is requested has length() called on it, so it
	 * must not be null.
	 */
	private boolean isNeedJoinUserInfo(ArrayList<String> arr_need_key, int level) {
		boolean is_need = true;
		String comp_no, comp_idx, comp_nm, comp_address1, comp_address2, phone_no, email;
		comp_no = mMemoryPreference.getCompNo();
		comp_idx = mMemoryPreference.getCompIdx();
		comp_nm = mMemoryPreference.getIdDesc();
		comp_address1 = mMemoryPreference.getIDAddr1();
		comp_address2 = mMemoryPreference.getIDAddr2();
		phone_no = mMemoryPreference.getPhoneNo();
		email = mMemoryPreference.getIDEmail();

		boolean is_exsit_key_comp_no = false, is_exsit_key_comp_idx = false, is_exsit_key_comp_nm = false;
		boolean is_exsit_key_address = false, is_exsit_key_phone_no = false, is_exsit_key_email = false;

		// A missing CompNo sets both the CompNo and CompIdx flags. For example, keys ["CompNo"]
		// with an empty business number set both flags, and the startup screen is chosen below.
		if(arr_need_key.contains("CompNo") && comp_no.length() == 0) is_exsit_key_comp_no = true;
		if(arr_need_key.contains("CompNo") && comp_no.length() == 0) is_exsit_key_comp_idx = true;
		if(arr_need_key.contains("CompIdx") && comp_idx.length() == 0) is_exsit_key_comp_idx = true;
		if(arr_need_key.contains("CompNm") && comp_nm.length() == 0) is_exsit_key_comp_nm = true;
		if(arr_need_key.contains("Address") && comp_address1.length() == 0) is_exsit_key_address = true;
		if(arr_need_key.contains("PhoneNo") && phone_no.length() == 0) is_exsit_key_phone_no = true;
		if(arr_need_key.contains("IDEmail") && email.length() == 0) is_exsit_key_email = true;

		// 필수키중에 하나라도 등록이 안된 키가 있는 경우... 사용자 정보 등록
		if(is_exsit_key_comp_no ||
				is_exsit_key_comp_idx || is_exsit_key_comp_nm ||
				is_exsit_key_address || is_exsit_key_phone_no || is_exsit_key_email) {
			is_need = false;
			mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), level).getMethodName();

			// The startup screen is used when the business number is missing. When it exists but
			// another requested field is empty, UpdateUserSimple_11115_R2 is used instead.
			if(is_exsit_key_comp_no) { // 사업자 등록번호 없는 경우
				Intent intent = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
				startActivityForResult(intent, REQUESTCODE_UPDATEUSERINFO);
			}else if(is_exsit_key_comp_no == false){ // 사업자 등록번호 있으나 다른 정보가 부족한 경우
				Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
				startActivityForResult(intent, REQUESTCODE_UPDATEUSERINFO);
			}
		}
		return is_need;
	}

	private String mStrCallerMethod;
	private final int REQUESTCODE_LOGIN = 0;
	private final int REQUESTCODE_SBIZ = 1;
	private final int REQUESTCODE_UPDATEUSERINFO = 10;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled screens leave the menu unopened, so the user must tap again.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUESTCODE_LOGIN:
			try {
				// mStrMenuID still holds the key chosen before login, so the same menu is retried.
				callMenu("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUESTCODE_SBIZ:
			try {
				callMenu("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUESTCODE_UPDATEUSERINFO:
			try {
				// The method recorded by isNeedJoinUserInfo is called by reflection with an empty
				// String argument. It must be a public method of this class taking one String, or the
				// exception is only printed.
				Class cls = this.getClass();
				Method objMethod_Call = cls.getMethod(mStrCallerMethod, String.class);
				objMethod_Call.invoke(this, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
