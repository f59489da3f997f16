/*
 * Shows whether this phone can use a card-payment app and offers to install it, call, or continue
 * to a join screen. onCreate binds the views, loads the menu table, then sends the first of two
 * requests. Each reply is handled in msgTrRecv; the device-info reply (SALT_FREEPAY_010) triggers
 * the OS-support request (SALT_FREEPAY_011), so the two always run in that order. callMenu,
 * joinSalesReports and onActivityResult together gate a menu launch behind login and
 * business-registration checks, rerunning callMenu once either screen returns RESULT_OK.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * <pre>
 * 무료 결제 단말기 지원 여부 확인 및 FreePay 앱 설치 안내 화면
 * 
 * 싱글톤 MemoryPreference 를 사용한다.
 * 트랜잭션이 변환되어야 한다면, msgTrSend, msgTrRecv 에서 수행하면 된다.
 * 
 * 1.로그인 전제조건 체크
 * 2.영업신고 전제조건 체크
 * 
 * </pre>
 */


public class Link_42122 extends GateViewActivity  implements View.OnClickListener, BizInterface {
	/**
	 * Sends the requests built in msgTrSend; created in onCreate before any request goes out.
	 */
	private ComTran mComTran;
	/**
	 * Shared singleton that holds login, registration flags and the parsed menu list.
	 */
	private MemoryPreferenceDelegator mMemoryPreference;
	
	private String mStrParams;
	/**
	 * Menu key that callMenu looks up in mJSONMenuInfo.
	 */
	private String mStrMenuID ;
	
	private LinearLayout mLl_CardList;
	
	private ImageView mIv_1_Payon;
	private ImageView mIv_2_Nfc;
	
	private TextView mTv_3_NotSupported;
	private TextView mTv_4_NoDeviceList;
	
	private ImageView mIv_Possible;
	private ImageView mIv_Impossible;
	
	private TextView mTvDescOk;
	private TextView mTvDescAlready;
	
	private Button mBtnDownload;
	private Button mBtnCall1;
	private Button mBtnOk;
	
	/**
	 * Parsed "menu_info_master" object from the raw XML resource; read by callMenu.
	 */
	private JSONObject mJSONMenuInfo;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int REQUESTCODE_LOGIN = 0;
	private final int REQUESTCODE_SBIZ = 1;
	private final int REQUESTCODE_TAKE_PIC = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(com.dranodex.saltmobile.R.layout.link_42122_renew);
			mComTran = new ComTran(this);
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();
		
			mLl_CardList = (LinearLayout)findViewById(R.id.ll_CardList);
	
			mIv_1_Payon = (ImageView)findViewById(R.id.iv_1_Payon);
			mIv_2_Nfc = (ImageView)findViewById(R.id.iv_2_Nfc);
			
			mTv_3_NotSupported = (TextView)findViewById(R.id.tv_3_NotSupported);
			mTv_4_NoDeviceList = (TextView)findViewById(R.id.tv_4_NoDeviceList);
			
			mIv_Possible = (ImageView)findViewById(R.id.iv_Possible);
			mIv_Impossible = (ImageView)findViewById(R.id.iv_Impossible);
			
			mTvDescOk = (TextView)findViewById(R.id.tv_DescOk);
			mTvDescAlready = (TextView)findViewById(R.id.tv_DescAlready);
			mBtnDownload = (Button)findViewById(R.id.btn_Download);
			mBtnCall1 = (Button)findViewById(R.id.btn_Call1);
			mBtnOk = (Button)findViewById(R.id.btn_Ok);
			
			mStrParams = getIntent().getStringExtra("PARAMS");
			
			// PARAMS, when given, must be a JSON object whose "params" array has an object with
			// "join_already" at index 0. If any of this fails, the catch below skips the listeners,
			// menu loading and the first request. The menu (Link_44000) opens this screen without it.
			String strJoinAlready = "false";
			if (mStrParams != null) {
				JSONArray jsonParams = (JSONArray)(new JSONObject(mStrParams)).get("params");
				strJoinAlready =  ((JSONObject)jsonParams.get(0)).getString("join_already");
			}
			
			// Only the exact string "true" switches to the already-joined description; any other
			// value keeps the default text.
			if("true".equals(strJoinAlready)){
				mTvDescOk.setVisibility(View.GONE);
				mTvDescAlready.setVisibility(View.VISIBLE);
			}
			
			mBtnDownload.setOnClickListener(this);
			mBtnCall1.setOnClickListener(this);//call
			mBtnOk.setOnClickListener(this);
			
			// Loaded before the first request so the menu table is ready for callMenu.
			extractMenuInformations();

			msgTrSend("SALT_FREEPAY_010");
		} catch (Exception e ) {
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
			switch ( v.getId() ) {
			
			case R.id.btn_Call1:
				// ComUtil.callOrDial receives a tel: URI built from a fixed number.
				ComUtil.callOrDial(this, Uri.parse("tel:0000-0000"));
				break;
			
			case R.id.btn_Ok:
			{
				Intent i = new Intent(Link_42122.this, Link_40000_JoinSimple.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing join-screen instance and drops
				// activities above it, and finish() also removes this screen.
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP); // 이 플래그를 추가한다.
				startActivity(i);
				finish();
				break;
			}
			case R.id.btn_Download:
			{
				// 이미 설치되어 있으면 안내, 아니면 마켓으로 이동
				if (getPackageManager().getLaunchIntentForPackage("com.dranodex.secapps.freepay") != null) {
					BizDlgAlert.Alert(this, "알림", "고객님의 폰에 설치가 되어 있습니다. \n감사합니다.");
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("market://details?id=" +  "com.dranodex.secapps.freepay"));
					startActivity(intent);
				}
				
				break;
			}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Boolean msgTrSend(String strWhat) {

		try {
			if ( "SALT_FREEPAY_010".equals(strWhat) ) {
				// The device model string is the key the server uses to look up this terminal.
				String strTermCode = Build.MODEL;
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("TERM_CODE",strTermCode);
				mComTran.msgTrSend(strWhat, map);
			} else if ( "SALT_FREEPAY_011".equals(strWhat) ) {
				String strVersion = Build.VERSION.RELEASE;
				// 버전 문자열을 x.y.z 형식으로 맞춘다
				int lenv = strVersion.length();
				// Counting dots as the length lost by removing them: "7.1" has 3 characters, "71"
				// has 2, so one dot.
				int replacedv= strVersion.replaceAll("\\.", "").length();
				int oqdiv = lenv - replacedv;
				// Pads to exactly two dots: "9" gets ".0.0" and becomes "9.0.0", "7.1" becomes
				// "7.1.0", and "8.1.0" is unchanged. With more than two dots prdiv is negative and
				// the loop adds nothing.
				int prdiv = 2 - oqdiv;

				StringBuffer sb = new StringBuffer();
				for(int i=0; i<prdiv; i++){
					sb.append(".0");
				}

				String strVersionRysstem = Build.VERSION.RELEASE + sb;
				
				
				String strTermCode = Build.MODEL;
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("TERM_CODE",strTermCode);
				map.put("OS_VER",strVersionRysstem);
				
				mComTran.msgTrSend(strWhat, map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while building or sending returns false; the exception is only printed.
			return false;
		}

		return true;
	}


	@Override
	public void msgTrRecv(String strWhat, Object objData) {
		try {
			if ( "SALT_FREEPAY_010".equals(strWhat) ) {
				JSONObject jsonDEVICE_INFO = (JSONObject) objData;
				
				boolean bCheck = false;
				
				// A reply without TERM_CODE means the model is not in the device list; with it,
				// PAYON and NFC are checked separately and either can show the card list.
				if(jsonDEVICE_INFO.has("TERM_CODE")) {
					if(jsonDEVICE_INFO.has("PAYON") &&  jsonDEVICE_INFO.getString("PAYON").equals("Y")){
						bCheck = true;
						mLl_CardList.setVisibility(View.VISIBLE);
						mIv_1_Payon.setVisibility(View.VISIBLE);
					}
					if(jsonDEVICE_INFO.has("NFC") &&  jsonDEVICE_INFO.getString("NFC").equals("Y")){
						bCheck = true;
						mLl_CardList.setVisibility(View.VISIBLE);
						mIv_2_Nfc.setVisibility(View.VISIBLE);
					}
					// Neither method flagged "Y", so the model is known but unsupported.
					if(!bCheck){
						mTv_3_NotSupported.setVisibility(View.VISIBLE);
					}
				} else if(!jsonDEVICE_INFO.has("TERM_CODE")){
					mTv_4_NoDeviceList.setVisibility(View.VISIBLE);
				}
				// Runs after either branch, so the OS check is sent whether or not the model was
				// found, unless an exception was thrown above.
				msgTrSend("SALT_FREEPAY_011");
			}else if ( "SALT_FREEPAY_011".equals(strWhat) ) {
				JSONObject jsobj = (JSONObject) objData;
				if(jsobj.has("SUPPORT_FLAG")) {
					String strSupport = jsobj.getString("SUPPORT_FLAG");
					
					// Only "Y" and "N" change an image; any other SUPPORT_FLAG value leaves both
					// images as they were, while a missing flag marks the OS as unsupported.
					if(strSupport.equals("Y")){
						mIv_Possible.setImageResource(R.drawable.possible_select);
					}else if(strSupport.equals("N")){
						mIv_Impossible.setImageResource(R.drawable.impossible_select);
					}
				}else if(!jsobj.has("SUPPORT_FLAG")){
					mIv_Impossible.setImageResource(R.drawable.impossible_select);
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	
	private void extractMenuInformations() {
		try {
			InputStream rawMenuInfo = getResources().openRawResource(R.raw.menu_info_master);
			// available() sizes the buffer and a single read() fills it, so the whole resource is
			// taken in one call.
			byte[] bMenuInfo = new byte[rawMenuInfo.available()];
			rawMenuInfo.read(bMenuInfo);
			rawMenuInfo.close();
			
			String strMenuInfo = new String(bMenuInfo, "UTF-8");
			// The XML is converted to JSON and the root element's object becomes the menu table,
			// also stored as a string in the shared preference.
			JSONObject jsonObj = XML.toJSONObject(strMenuInfo);
			mJSONMenuInfo = (JSONObject)jsonObj.get("menu_info_master");
			mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
		} catch (IOException e) {
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	


	public void callMenu() {
		String url = null, classPath = null;
		String isLogin = null;
		String bizcd = null;

		try {
			// An unknown menu key returns before any checks or navigation.
			if (mJSONMenuInfo.isNull(mStrMenuID))
				return;

			JSONObject jsonObj = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
		
			if(jsonObj.has("c_login_level"))
				isLogin = jsonObj.getString("c_login_level");
			if(jsonObj.has("c_sbiz_gbn"))
				bizcd = jsonObj.getString("c_sbiz_gbn");
			if(jsonObj.has("c_trcode"))
				classPath = jsonObj.getString("c_trcode");
			if(jsonObj.has("c_menu_url"))
				url = jsonObj.getString("c_menu_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Checks run in order: login first, then business registration, then launch. Only the
		// first failing check acts.
		if("1".equals(isLogin) && !"Y".equals(mMemoryPreference.getIsLogin())){//"1"일 경우는 로그인 해야 되는 메뉴임
			Intent intent = new Intent(this, Login_0101.class);
			startActivityForResult(intent,REQUESTCODE_LOGIN);
		} else if("true".equals(bizcd) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())){
			joinSalesReports();
		}else{
			// Records the entry's trcode through HistoryTran before the menu activity is started.
			if(classPath != null) HistoryTran.getInstance().msgTrSend(classPath);
			try {
				Intent intent;
				// c_menu_url holds a fully qualified activity class name, loaded by reflection; if
				// the class does not exist, the exception is printed and nothing starts.
				intent = new Intent(this, Class.forName(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void msgTrError(String strWhat, Object objData) throws Exception {
	}

	@Override
	public void msgTrNotFound(String strWhat, Object objData) {
	}

	@Override
	public void joinSalesReports() {
		// With the SmtYn flag not "Y" only an alert is shown; with both flags "Y" nothing happens.
		if("Y".equals(mMemoryPreference.getSmtYn())){
			if(!"Y".equals(mMemoryPreference.getSBizYn())){
				new AlertDialog.Builder(this).setTitle("알림").setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
				.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface agentdialog, int which) {
						Intent intent = new Intent(Link_42122.this, STMO_1115.class);
						// "return" is passed so the registration screen returns a result here
						// instead of moving on.
						intent.putExtra("finish_mode","return");
						startActivityForResult(intent, REQUESTCODE_SBIZ);
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}
		} else{
			BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored, so callMenu is retried only after a successful
		// login or registration.
		if(resultCode != Activity.RESULT_OK ){
			return ;
		}else if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case REQUESTCODE_LOGIN:
					try {
						// Rerunning callMenu repeats all the gate checks, so a second unmet
						// requirement is caught next.
						callMenu();
					} catch (Exception e) {
						e.printStackTrace();
					} 
					break;
				case REQUESTCODE_SBIZ:
					try {
						callMenu();
					} catch (Exception e) {
						e.printStackTrace();
					} 
					break;
	
				default:
					break;
			}
		}
	}
	
	
}
