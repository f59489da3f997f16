/*
 * Login screen that checks the typed ID and password, sends them as the SALT_LOGI_001 request
 * through ComTran, and then follows a chain of server requests whose replies come back to
 * msgTrRecv or msgTrError under the same request code. A successful login puts the session in
 * MemoryPreferenceDelegator and saves the save-ID and auto-login choices in PreferenceDelegator.
 * It then sends SALT_TERMS_001, preceded by LOGIN when SBIZ_YN is Y, and SALT_FAVORITES_002 before
 * finishLoginTask routes onward. Screens started for a result rejoin the chain through
 * onActivityResult, and mIsSaltUser, set there, makes onResume keep the typed fields and makes the
 * next login send SALT_YN Y. The menu list read from a raw XML resource in onCreate is what the
 * favorites reply is filtered against.
 */
package com.dranodex.saltmobile.ui.lgn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.MainSearchID;
import com.dranodex.saltmobile.ui.MainSearchPW;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.JoinSBIZUser_11111_R2;
import com.dranodex.saltmobile.ui.join.JoinUserBC_0001;
import com.dranodex.saltmobile.ui.join.STMO_0000;
import com.dranodex.saltmobile.util.ComUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Implements BizInterface and hands itself to ComTran; the reply handlers below branch on the
 * request code passed as dummyCD.
 */
public class Login_0101 extends GateViewActivity implements View.OnClickListener, BizInterface {
	private PreferenceDelegator mPreference;
	private MemoryPreferenceDelegator mMemoryPreference;
	private ComTran mComTran;
	private ToggleButton mCbSaveId, mCbAutoLogin;
	private EditText mEtUserNm, mEtUserPwd;
	private InputMethodManager mImm;
	/**
	 * Set only in onActivityResult when the SALT join screen returns SALT_YN Y. While true,
	 * onResume leaves the fields as typed and SALT_LOGI_001 carries SALT_YN Y; nothing here sets
	 * it back to false.
	 */
	private boolean mIsSaltUser = false;
	/**
	 * Request code for JoinSBIZUser_11111_R2 started from msgTrRecv; the same value 0 is also sent
	 * as the TYPE extra to STMO_0000 from the terms button.
	 */
	private final int REQCD_SALT_TERMS = 0;
	/**
	 * Request code for JoinTempUser_11111_R3 started from the SALT_TERMS_001 reply; its OK result
	 * goes straight to finishLoginTask.
	 */
	private final int REQCD_TEMPUSER_TERMS = 1;
	/**
	 * Root entries of the raw menu XML, keyed by entry name; an entry may hold a c_trcode that the
	 * favorites filter compares against. Stays null if the resource could not be read or parsed.
	 */
	protected JSONObject mJSONMenuInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			//캡쳐방지
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			setContentView(R.layout.login_0101);

			mComTran = new ComTran(this);
			mEtUserNm = (EditText) findViewById(R.id.et_UserNm);
			mEtUserPwd = (EditText) findViewById(R.id.et_UserPwd);
			mCbSaveId = (ToggleButton) findViewById(R.id.cb_SaveId);
			mCbAutoLogin = (ToggleButton) findViewById(R.id.cb_AutoLogin);
			TextView tv_AutoLogin = (TextView) findViewById(R.id.tv_AutoLogin);
			TextView tv_SaveId = (TextView) findViewById(R.id.tv_SaveId);
			Button btnLogin = (Button) findViewById(R.id.btn_Login);
			Button btnSearchId = (Button) findViewById(R.id.btn_SearchId);
			Button btnSearchPwd = (Button) findViewById(R.id.btn_SearchPwd);
			Button btnTerms = (Button) findViewById(R.id.btn_Terms);

			mMemoryPreference = MemoryPreferenceDelegator.getInstance();
			mPreference = PreferenceDelegator.getInstance(this);
			// Both flags start as Y so onResume may refill the saved ID, and msgTrRecv sets them
			// to Y again after each successful SALT_LOGI_001.
			mMemoryPreference.setShowAutoIdYn("Y");
			mMemoryPreference.setShowAutoPwYn("Y");
			mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			btnLogin.setOnClickListener(this);
			btnSearchId.setOnClickListener(this);
			btnSearchPwd.setOnClickListener(this);
			btnTerms.setOnClickListener(this);

			tv_AutoLogin.setOnClickListener(this);
			tv_SaveId.setOnClickListener(this);

			// Enter on the ID field asks for the keyboard on the password field (flag 1 is
			// SHOW_IMPLICIT) and consumes the key, so no newline reaches the ID text.
			mEtUserNm.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if(event.getAction()== KeyEvent.ACTION_DOWN){
						if(keyCode == KeyEvent.KEYCODE_ENTER){
							mImm.showSoftInput(mEtUserPwd, 1);
							return true;
						}
					}
					return false;
				}
			});

		} catch (Exception e) {
			// A failure here only prints the trace; the rest of onCreate still runs after the
			// catch.
			ThrowableExtension.printStackTrace(e);
		}
		// Lifting a finger anywhere on the scroll view hides the keyboard; returning false lets
		// the scroll view still handle the touch.
		findViewById(R.id.mainScrollView).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mImm.hideSoftInputFromWindow(mEtUserPwd.getWindowToken(), 0);
				}
				return false;
			}
		});

		// 메인 메뉴 xml 파일을 json 으로 변환...
		extractMenuInformations();

		// 로그인 중지로 분기 된 경우 처리..
		if(mMemoryPreference.get("STOP_LOGIN").equals("Y")){
			BizNavigationBar bizNavigationBar = (BizNavigationBar) findViewById(R.id.BizNavigationBar);
			bizNavigationBar.setRightGone();

			Button btnSearchId = (Button) findViewById(R.id.btn_SearchId);
			Button btnSearchPw = (Button) findViewById(R.id.btn_SearchPwd);
			Button btnAgreeAgain = (Button) findViewById(R.id.btn_Terms);

			btnSearchId.setVisibility(View.GONE);
			btnSearchPw.setVisibility(View.GONE);
			btnAgreeAgain.setVisibility(View.GONE);
		}
		// STOP_LOGIN2 also hides the right side but shows the three buttons; it is checked after
		// STOP_LOGIN, so when both are Y the buttons end up visible.
		if(mMemoryPreference.get("STOP_LOGIN2").equals("Y")){
			BizNavigationBar bizNavigationBar = (BizNavigationBar) findViewById(R.id.BizNavigationBar);
			bizNavigationBar.setRightGone();

			Button btnSearchId = (Button) findViewById(R.id.btn_SearchId);
			Button btnSearchPw = (Button) findViewById(R.id.btn_SearchPwd);
			Button btnAgreeAgain = (Button) findViewById(R.id.btn_Terms);

			btnSearchId.setVisibility(View.VISIBLE);
			btnSearchPw.setVisibility(View.VISIBLE);
			btnAgreeAgain.setVisibility(View.VISIBLE);
		}
	}


	//raw 리소스의 xml 파일을 json 으로 변환..
	private void extractMenuInformations() {
		// available() is taken as the whole resource length, and one read fills the buffer. The
		// UTF-8 text goes through the org.json XML conversion, and the child under the root
		// element menu_info_master becomes mJSONMenuInfo and is stored in memory as the menu list.
		InputStream is = getResources().openRawResource(R.raw.menu_info_master);

		try {
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String xml = new String(buffer, "UTF-8");
			JSONObject jsonObject = XML.toJSONObject(xml);

			mJSONMenuInfo = (JSONObject) jsonObject.get("menu_info_master");

			mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
		} catch(Exception e) {
			// On any failure mJSONMenuInfo keeps its previous value and the stored menu list is
			// not updated.
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Clears the form on each resume, then refills it from stored settings. The two refill checks
	 * run in order, so auto-login values overwrite the ID set by the save-ID check.
	 */
	protected void onResume() {
		super.onResume();
		// Back from the SALT terms (CO-03) the login goes on with the ID and password typed.
		if (mIsSaltUser) return;

		mEtUserNm.setText("");
		mCbSaveId.setChecked(false);
		mEtUserPwd.setText("");
		mCbAutoLogin.setChecked(false);

		// The saved ID is shown only when SAVE_ID is Y and the in-memory show flag is Y; the
		// save-ID toggle depends on SAVE_ID alone.
		if ("Y".equals(mPreference.get("SAVE_ID"))) {
			if("Y".equals(mMemoryPreference.getShowAutoIdYn())){
				mEtUserNm.setText(mPreference.get("ID"));
			}
			mCbSaveId.setChecked(true);
		}
		// Auto-login fills ID and password only on the device whose ANDROID_ID
		// storeAutoLoginSettings wrote under the PASSWORD key; with a different ANDROID_ID the
		// fields stay as set above.
		if ("Y".equals(mPreference.get("AUTO_LOGIN_YN")) && Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).equals(mPreference.get("PASSWORD"))) {
			String id = mPreference.get("ID");
			String pwd = mPreference.get("AUTO_LOGIN");
			mEtUserNm.setText(id);
			mEtUserPwd.setText(pwd);
			mCbAutoLogin.setChecked(true);
		}

		// Both focus requests wait 200 ms and are queued in this order. When both fields are
		// empty, the ID runnable runs last, so the ID field ends up with focus and the keyboard.
		if (mEtUserPwd.getText().toString().equals("")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mEtUserPwd.requestFocus();
					InputMethodManager iMm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					iMm.showSoftInput(mEtUserPwd, 1);
				}
			}, 200);
		}

		if (mEtUserNm.getText().toString().equals("")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mEtUserNm.requestFocus();
					InputMethodManager iMm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					iMm.showSoftInput(mEtUserNm, 1);
				}
			}, 200);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Login starts the request chain; the two text labels flip their matching toggles, so tapping
	 * the text acts like tapping the switch.
	 */
	@Override
	public void onClick(View view) {
		try {
			Intent intent = null;

			switch (view.getId()) {
				case R.id.btn_Login:
					msgTrSend("SALT_LOGI_001");
					break;

				case R.id.btn_SearchId:

					intent = new Intent(this, MainSearchID.class);
					startActivity(intent);

					break;

				case R.id.btn_SearchPwd:

					intent = new Intent(this, MainSearchPW.class);
					startActivity(intent);

					break;

				case R.id.btn_Terms:

					intent = new Intent(this, STMO_0000.class);
					// REQCD_SALT_TERMS (0) is passed only as the TYPE extra; the screen is not
					// started for a result, so onActivityResult never sees it.
					intent.putExtra("TYPE", REQCD_SALT_TERMS);
					startActivity(intent);

					break;

				case R.id.tv_AutoLogin:
					if (mCbAutoLogin.isChecked()) {
						mCbAutoLogin.setChecked(false);
					} else {
						mCbAutoLogin.setChecked(true);
					}
					break;
				case R.id.tv_SaveId:
					if (mCbSaveId.isChecked()) {
						mCbSaveId.setChecked(false);
					} else {
						mCbSaveId.setChecked(true);
					}
					break;

				default:
					break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Builds the parameter map for the given request code and hands it to ComTran; an unknown code
	 * sends nothing. Returns false only when building or sending throws, after an error alert; the
	 * empty-field alerts still return true.
	 */
	@Override
	public Boolean msgTrSend(String dummyCD) {
		try {
			HashMap<String, Object> ipMap = new HashMap<String, Object>();

			// Both fields are checked for every request code, including SALT_FAVORITES_002, which
			// takes its ID from memory instead.
			if (mEtUserNm.getText().toString().length() == 0) {
				BizDlgAlert.Alert(this, "알림", "아이디를 입력해 주십시오.");
				return true;
			}

			if (mEtUserPwd.getText().toString().length() == 0) {
				BizDlgAlert.Alert(this, "알림", "비밀번호를 입력해 주십시오.");
				return true;
			}

			if ("SALT_LOGI_001".equals(dummyCD)) {
				// All spaces are removed before trim, so " ab c " becomes "abc"; the password is
				// sent as typed. Both are kept in fields for the reply and error handlers.
				mUserID = mEtUserNm.getText().toString().replace(" ", "").trim();
				mUserPW = mEtUserPwd.getText().toString();

				ipMap.put("USER_ID", mUserID);
				ipMap.put("PASSWD", mUserPW);
				ipMap.put("POS_PROGRAM", "9001");
				// SALT_YN is Y only after the join screen has returned SALT_YN Y; otherwise it is
				// sent as an empty string.
				if(mIsSaltUser){
					ipMap.put("SALT_YN", "Y");
				} else {
					ipMap.put("SALT_YN", "");
				}
				ipMap.put("PHONE_OS", "A");
				// An empty string is sent when no registration ID is stored or when it was stored
				// under another version code.
				ipMap.put("PHONE_TOKEN", getRegistrationId(getApplicationContext()));
				// getPackageInfo can throw NameNotFoundException, which lands in the catch below.
				ipMap.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

				mComTran.msgTrSend(dummyCD, ipMap);

			} else if ("LOGIN".equals(dummyCD)) {
				// The LOGIN request carries the same cleaned ID and password under lower-case
				// keys.
				ipMap.put("user_id", mEtUserNm.getText().toString().replace(" ", "").trim());
				ipMap.put("passwd", mEtUserPwd.getText().toString());
				ipMap.put("APP_VERSION", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

				mComTran.msgTrSend(dummyCD, ipMap);

			} else if ("SALT_TERMS_001".equals(dummyCD)) {
				ipMap.put("USER_ID", mEtUserNm.getText().toString().replace(" ", "").trim());
				ipMap.put("SERVICE_CODE", "");

				mComTran.msgTrSend(dummyCD, ipMap);
			} else if ("SALT_FAVORITES_002".equals(dummyCD)) {
				// Takes the ID held by MemoryPreferenceDelegator rather than the typed field.
				ipMap.put("USER_ID", mMemoryPreference.getUserId_2());

				mComTran.msgTrSend(dummyCD, ipMap);

			} else if ("SALT_MEMB_020".equals(dummyCD)) {
				ipMap.put("USER_ID", mEtUserNm.getText().toString().replace(" ", "").trim());

				mComTran.msgTrSend(dummyCD, ipMap);
			}

		} catch (Exception e) {
			BizDlgAlert.Alert(this, "알림", "오류가 발생하였습니다.");
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		return true;
	}

	/**
	 * Each branch either moves to another screen or sends the next request; the chain ends in
	 * finishLoginTask after SALT_FAVORITES_002.
	 */
	@Override
	public void msgTrRecv(String dummyCD, Object pObjc) {
		try {
			JSONObject jObjc = new JSONObject();
			JSONArray jArray = new JSONArray();

			// A reply is either an array or an object; the unused holder stays empty, so has()
			// finds nothing on it and length() returns 0.
			if (pObjc instanceof JSONArray) {
				jArray = (JSONArray) pObjc;
			} else if (pObjc instanceof JSONObject) {
				jObjc = (JSONObject) pObjc;
			}

			// Checked before the request code, so any object reply with SALT_YN N opens the SALT
			// join screen for a result instead of going on.
			if (jObjc.has("SALT_YN") && "N".equals(jObjc.getString("SALT_YN"))) {
				Intent intent = new Intent(Login_0101.this, JoinSBIZUser_11111_R2.class);
				intent.putExtra("SALT_YN", "N");
				startActivityForResult(intent, REQCD_SALT_TERMS);
				return;
			}

			// Not exclusive with the checks below; for SALT_MEMB_020 none of them match after this
			// dialog.
			if ("SALT_MEMB_020".equals(dummyCD)) {
				new BizDialogComm(Login_0101.this)
						.setTitle("알림")
						.setMessage("휴면회원이 복원 되었습니다. 로그인 하여 주시기 바랍니다.")
						.setConfirmText("로그인")
						.setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
							@Override
							public void onClick(BizDialogComm dialog) {
								dialog.dismiss();
							}
						})
						.show();
			}

			if ("SALT_LOGI_001".equals(dummyCD)) {
				// BC_FLAG only splits the flow when present; SALT_MEMB_FLAG Y alongside it shows
				// the wrong-ID-or-password alert and stops.
				if (jObjc.has("BC_FLAG")) {
					String bcFlag = jObjc.getString("BC_FLAG");

					if(jObjc.has("SALT_MEMB_FLAG") && "Y".equals(jObjc.getString("SALT_MEMB_FLAG"))){
						BizDlgAlert.Alert(Login_0101.this, "알림", "아이디 또는 비밀번호를\n다시 확인하세요");
						return;
					}

					// BC_FLAG Y keeps the whole reply in memory and opens JoinUserBC_0001 before
					// any session is stored.
					if ("Y".equals(bcFlag)) {
						mMemoryPreference.setjObjcBC(jObjc);

						Intent intent = new Intent(Login_0101.this, JoinUserBC_0001.class);
						startActivity(intent);
						return;
					}
				}

				// From here the login counts as successful: the session and the sent password go
				// to memory, and the save-ID and auto-login choices are saved before the next
				// request.
				mMemoryPreference.setSaltUserSession(jObjc);
				mMemoryPreference.setPwd(mUserPW);

				mMemoryPreference.setShowAutoIdYn("Y");
				mMemoryPreference.setShowAutoPwYn("Y");

				// ID 저장 / 자동 로그인 설정 저장
				storeAutoLoginSettings();

				// SBIZ_YN missing or not Y skips LOGIN and goes to the terms check; SBIZ_YN Y runs
				// LOGIN first, whose reply also leads to SALT_TERMS_001.
				if (!jObjc.has("SBIZ_YN") || !"Y".equals(jObjc.getString("SBIZ_YN"))) {
					//임시 사용자 약관 동의
					msgTrSend("SALT_TERMS_001");
				} else {
					msgTrSend("LOGIN");
				}
			} else if ("LOGIN".equals(dummyCD)) {
				// get throws when USER is absent, which skips the rest of this branch.
				JSONObject jsonSession = (JSONObject) jObjc.get("USER");

				mMemoryPreference.setSBizUserSession(jObjc);

				//임시 사용자 약관 동의
				msgTrSend("SALT_TERMS_001");

			} else if ("SALT_TERMS_001".equals(dummyCD)) {
				// A non-empty array opens JoinTempUser_11111_R3 for a result, and its OK result
				// goes on in finishLoginTask; an empty array moves to the favorites request.
				if (jArray.length() > 0) {
					String id = mMemoryPreference.getUserId_2();

					Intent intent = new Intent(Login_0101.this, JoinTempUser_11111_R3.class);
					intent.putExtra("ID", id);
					startActivityForResult(intent, REQCD_TEMPUSER_TERMS);
				} else {
					msgTrSend("SALT_FAVORITES_002");
				}
			} else if ("SALT_FAVORITES_002".equals(dummyCD)) {
				// 즐겨찾기 메뉴...
				JSONArray jsonArray = jObjc.getJSONArray("TR_CODE_LIST");
				// Keeps only favorites whose MENU_CODE equals some menu entry's c_trcode;
				// MENU_CODE values A and B against menu codes A and C leave only A. A menu entry
				// without c_trcode compares as an empty string.
				JSONArray filteredArray = new JSONArray();
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String menuCode = ComUtil.getJsonStrValue(obj, "MENU_CODE");

					for (Iterator iter = mJSONMenuInfo.keys(); iter.hasNext();)
					{
						String key = (String) iter.next();
						String trCode = "";
						if (mJSONMenuInfo.has(key) && mJSONMenuInfo.getJSONObject(key).has("c_trcode")) {
							trCode = mJSONMenuInfo.getJSONObject(key).getString("c_trcode");
						}

						if (menuCode.equals(trCode)) {
							filteredArray.put(obj);
							break;
						}
					}
				}

				// The filtered list replaces TR_CODE_LIST, and the whole reply is stored as
				// FAVORITE_MENU.
				jObjc.put("TR_CODE_LIST", filteredArray);
				mMemoryPreference.put("FAVORITE_MENU", jObjc.toString());

				finishLoginTask();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Ends a successful login. A trans-path or STOP_LOGIN case opens MainActivity_renew over a
	 * cleared task; otherwise the launching intent decides, and the activity returns RESULT_OK
	 * with that intent.
	 */
	private void finishLoginTask() throws JSONException, UnsupportedEncodingException {
		//성공시 동작
		if (mMemoryPreference.isTransPath() || mMemoryPreference.get("STOP_LOGIN").equals("Y")) {
			Intent intent = new Intent(Login_0101.this, MainActivity_renew.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

			finish();
		}
		else {
			Intent intent = getIntent();
			// NEXT_PAGE SAVINGS opens the savings page. Any other value is used as a class name in
			// this app's package, and the launching intent itself is retargeted and started.
			if (intent.hasExtra("NEXT_PAGE")) {
				if ("SAVINGS".equals(intent.getStringExtra("NEXT_PAGE"))) {
					goSavingsScreen(new JSONObject(mMemoryPreference.getSaltUserInfo()));
				} else {
					getIntent().setClassName(this, intent.getStringExtra("NEXT_PAGE"));
					startActivity(intent);
					finish();
				}
			}

			// Runs whether or not a NEXT_PAGE screen was started, so the caller still gets
			// RESULT_OK.
			if (getIntent() != null)
				setResult(RESULT_OK, getIntent());
			else
				setResult(RESULT_OK, new Intent());
			finish();

		}
	}

	/**
	 * Order matters: the auto-login block runs second, so with save-ID off but auto-login on, ID
	 * holds the typed ID rather than the empty string. The trimmed ANDROID_ID stored under
	 * PASSWORD is what onResume compares before refilling the fields.
	 */
	private void storeAutoLoginSettings() {
		if (mCbSaveId.isChecked()) {
			PreferenceDelegator.getInstance(Login_0101.this).put("SAVE_ID", "Y");
			PreferenceDelegator.getInstance(Login_0101.this).put("ID", mEtUserNm.getText().toString());
		} else {
			PreferenceDelegator.getInstance(Login_0101.this).put("SAVE_ID", "N");
			PreferenceDelegator.getInstance(Login_0101.this).put("ID", "");
		}

		if (mCbAutoLogin.isChecked()) {
			String id = mEtUserNm.getText().toString();
			String pwd = mEtUserPwd.getText().toString();
			String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			PreferenceDelegator.getInstance(Login_0101.this).put("ID", id);
			PreferenceDelegator.getInstance(Login_0101.this).put("AUTO_LOGIN_YN", "Y");
			PreferenceDelegator.getInstance(Login_0101.this).put("AUTO_LOGIN", pwd);
			PreferenceDelegator.getInstance(Login_0101.this).put("PASSWORD", uuid.trim());
		} else {
			// Turning auto-login off clears the stored password but leaves ID and the stored
			// ANDROID_ID in place.
			PreferenceDelegator.getInstance(Login_0101.this).put("AUTO_LOGIN_YN", "N");
			PreferenceDelegator.getInstance(Login_0101.this).put("AUTO_LOGIN", "");
		}
	}

	/**
	 * Copies selected user fields into a new object and leaves out absent keys. Dashes are
	 * stripped from phone, mobile and fax, so 02-123-4567 becomes 021234567. Description,
	 * addresses and name are URL-encoded as UTF-8, and USER_NAME is renamed ID_OWNER.
	 */
	private void goSavingsScreen(JSONObject joId) throws JSONException, UnsupportedEncodingException {
		JSONObject jo_IdInfo = new JSONObject();
		if (joId.has("ID_PHONE"))
			jo_IdInfo.put("ID_PHONE", joId.getString("ID_PHONE").replace("-", ""));

		if (joId.has("ID_MOBILE"))
			jo_IdInfo.put("ID_MOBILE", joId.getString("ID_MOBILE").replace("-", ""));

		if (joId.has("ID_DESC"))
			jo_IdInfo.put("ID_DESC", URLEncoder.encode(joId.getString("ID_DESC"), "UTF-8"));

		if (joId.has("ID_EMAIL"))
			jo_IdInfo.put("ID_EMAIL", joId.getString("ID_EMAIL"));

		if (joId.has("ID_ZIPC"))
			jo_IdInfo.put("ID_ZIPC", joId.getString("ID_ZIPC"));

		if (joId.has("ID_FAX"))
			jo_IdInfo.put("ID_FAX", joId.getString("ID_FAX").replace("-", ""));

		if (joId.has("COMPIDX"))
			jo_IdInfo.put("COMPIDX", joId.getString("COMPIDX"));

		if (joId.has("MANNUM"))
			jo_IdInfo.put("MANNUM", joId.getString("MANNUM"));

		if (joId.has("ID_SSNO"))
			jo_IdInfo.put("ID_SSNO", joId.getString("ID_SSNO"));

		if (joId.has("ID_ADDR1"))
			jo_IdInfo.put("ID_ADDR1", URLEncoder.encode(joId.getString("ID_ADDR1"), "UTF-8"));

		if (joId.has("ID_ADDR2"))
			jo_IdInfo.put("ID_ADDR2", URLEncoder.encode(joId.getString("ID_ADDR2"), "UTF-8"));

		if (joId.has("USER_NAME"))
			jo_IdInfo.put("ID_OWNER", URLEncoder.encode(joId.getString("USER_NAME"), "UTF-8"));

		if (joId.has("COMPNO"))
			jo_IdInfo.put("COMPNO", joId.getString("COMPNO"));

		if (joId.has("LO_CODE"))
			jo_IdInfo.put("LO_CODE", joId.getString("LO_CODE"));

		// getBytes() uses the platform default charset, which is UTF-8 on Android, and the result
		// is Base64 encoded without line breaks.
		String strId = Base64.encodeToString(jo_IdInfo.toString().getBytes(), Base64.NO_WRAP);
		String url = "https://m.oksavingsbank.com/okM0003/okM0003V01.do?gdsClsnCd=HL007";
		// The fixed page opens in whichever app handles ACTION_VIEW for it, and this activity then
		// finishes.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
		finish();
	}

	@Override
	public void msgTrNotFound(String dummyCD, Object pObjc) {
	}

	/**
	 * Only SALT_LOGI_001 and LOGIN errors are handled; errors for other request codes are ignored.
	 */
	@Override
	public void msgTrError(String dummyCD, Object pObjc) throws Exception {
		try {
			if ("SALT_LOGI_001".equals(dummyCD) || "LOGIN".equals(dummyCD)) {
				JSONObject objMsg = (JSONObject) pObjc;

				// E20 offers account restoration; confirming sends SALT_MEMB_020, whose success
				// dialog comes from msgTrRecv.
				if (objMsg.has("ERRCODE") && objMsg.get("ERRCODE").equals("E20")) {
					new BizDialogComm(Login_0101.this)
							.setTitle("알림")
							.setMessage(objMsg.getString("MSG"))
							.setCancelText("취소")
							.setConfirmText("회원복원")
							.setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
								@Override
								public void onClick(BizDialogComm dialog) {
									dialog.dismiss();
								}
							})
							.setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
								@Override
								public void onClick(BizDialogComm dialog) {
									dialog.dismiss();

									msgTrSend("SALT_MEMB_020");
								}
							})
							.show();

					return;
				}

				// E05 or E08 together with MOVEPAGE leads to Login_0301 after a dialog; other
				// codes with MOVEPAGE, and any error without it, only show MSG.
				if (objMsg.has("ERRCODE") && objMsg.has("MOVEPAGE")) {
					if ("E05".equals(objMsg.getString("ERRCODE")) || "E08".equals(objMsg.getString("ERRCODE"))) {
						JSONObject joObj = objMsg.getJSONObject("OBJ");
						JSONObject joUser = joObj.optJSONObject("USER_INFO");

						// An E08 for a temporary user opens JoinTempUser_11111_R3 with the ID,
						// mobile number, VMS number and trans path instead; USER_INFO must be
						// present for this.
						if ("E08".equals(objMsg.getString("ERRCODE")) && "Y".equals(joObj.getString("TEMP_USER_YN"))) {
							//임시사용자...

							Intent intent = new Intent(Login_0101.this, JoinTempUser_11111_R3.class);
							intent.putExtra("ID", mUserID);
							intent.putExtra("ID_MOBILE", joUser.getString("ID_MOBILE").toString().trim());
							intent.putExtra("VMS_PHONE_NO", joObj.getString("VMS_PHONE_NO").toString().trim());
							intent.putExtra("TRANS_PATH", joUser.getString("TRANS_PATH").toString().trim());
							intent.putExtra("TEMP_USER_YN", "Y");

							startActivity(intent);

							return;
						}

						JSONObject joSession = (JSONObject) objMsg.get("OBJ");

						// The user name sits under USER_INFO/USER_NAME for SALT_LOGI_001 and under
						// USER/user_name for LOGIN.
						if ("SALT_LOGI_001".equals(dummyCD)) {
							JSONObject joID = (JSONObject) joSession.get("USER_INFO");

							mMemoryPreference.setUserNm(joID.getString("USER_NAME"));
						} else {
							JSONObject joID = (JSONObject) joSession.get("USER");
							mMemoryPreference.setUserNm(joID.getString("user_name"));
						}

						// The isFinishing checks keep a dialog from being shown on a closing
						// activity, whose window could no longer host it.
						if (!isFinishing())
							new BizDialogComm(Login_0101.this)
									.setTitle("확인")
									.setMessage(objMsg.getString("MSG"))
									.setNeutralText(getString(R.string.confirm))
									.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
										@Override
										public void onClick(BizDialogComm dialog) {
											dialog.dismiss();

											Intent intent = new Intent(Login_0101.this, Login_0301.class);
											intent.putExtra("ID", mUserID);
											// Hands Login_0301 the ID and password that were
											// stored when SALT_LOGI_001 was sent.
											intent.putExtra("PASSWORD", mUserPW);

											startActivity(intent);
										}
									})
									.show();
					} else {
						if (!isFinishing())
							new BizDialogComm(Login_0101.this)
									.setTitle("알림")
									.setMessage(objMsg.getString("MSG"))
									.setNeutralText(getString(R.string.confirm))
									.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
										@Override
										public void onClick(BizDialogComm dialog) {
											dialog.dismiss();
										}
									})
									.show();
					}
				} else {
					if (!isFinishing())
						new BizDialogComm(Login_0101.this)
								.setTitle("알림")
								.setMessage(objMsg.getString("MSG"))
								.setNeutralText(getString(R.string.confirm))
								.setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
									@Override
									public void onClick(BizDialogComm dialog) {
										dialog.dismiss();
									}
								})
								.show();
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	/**
	 * Set only when SALT_LOGI_001 is sent, and read afterwards by the session, temporary-user and
	 * Login_0301 paths.
	 */
	private String mUserID = "";
	private String mUserPW = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// Cancelled or failed results are dropped, and the login screen stays as it is.
			if (resultCode != RESULT_OK) {
				return;
			}

			switch (requestCode) {
				case REQCD_SALT_TERMS:
					// Only SALT_YN Y from the join screen re-sends SALT_LOGI_001, now with SALT_YN
					// Y. onActivityResult runs before onResume, so mIsSaltUser is already true
					// when the fields would be reset.
					if (data.hasExtra("SALT_YN") && "Y".equals(data.getStringExtra("SALT_YN"))) {
						mIsSaltUser = true;

						msgTrSend("SALT_LOGI_001");
					}
					break;

				case REQCD_TEMPUSER_TERMS:
					finishLoginTask();
					break;

				default:
					break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Reads the registration ID from the preferences file named after MainActivity_renew. The
	 * stored version defaults to Integer.MIN_VALUE, so a missing version never matches a real
	 * versionCode and yields an empty string.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.d("GcmReg", "Registration not found.");
			return "";
		}
		// A registration ID stored by another app version is not used.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.d("GcmReg", "App version changed.");
			return "";
		}
		return registrationId;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the running app's own package normally succeeds; a failure is rethrown
			// unchecked.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getGcmPreferences(Context context) {
		// Uses MainActivity_renew's simple class name as the file name, so these values live in
		// the same private preferences file as anything stored under that name.
		return getSharedPreferences(MainActivity_renew.class.getSimpleName(), Context.MODE_PRIVATE);
	}
}
