/*
 * Shows four link-menu buttons and opens the menu each one stands for once a chain of checks
 * passes. Shortly after creation it sends SALT_FREEPAY_011 with the device model and OS version,
 * and the reply reveals one of two hidden panels. A click sets mStrMenuID and calls callMenu,
 * which reads that menu's settings from mJSONMenuInfo. It then checks, in order, login, the
 * Link_42111 branch, a company number for user type "4", sBiz enrollment and FREEPay state. A
 * check that needs a server reply or another screen starts it and returns, and the reply or
 * activity result calls callMenu again; flags record which checks have already run.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link menu screen; each button opens its menu through callMenu.
 */
public class Link_40000_JoinSimple extends GateViewActivity implements View.OnClickListener, BizInterface{
	private String mStrParams = null;	

	/**
	 * Sends both FREEPay transactions; their replies are handled in msgTrRecv, msgTrError or
	 * msgTrNotFound.
	 */
	private ComTran mComTran;
	
	private Button mBtnContents1_1;
    private Button mBtnContents1_2;
    private Button mBtnContents2_1;
    private Button mBtnContents2_2;
    
    private LinearLayout mLl_OkTerm;
    private LinearLayout mLl_NoTerm;
    
    /**
     * Name of the method to run again by reflection after a user-info update; it must be public
     * and take one String, as callMenu does.
     */
    private String mStrCallerMethod;
	/**
	 * Request codes that onActivityResult uses to tell which started screen returned.
	 */
	private final int REQCD_LOGIN 				= 0;
	private final int REQCD_SBIZ 				= 1;
	private final int REQCD_UPDATEUSERINFO 		= 10;
		
	/**
	 * True only between a SALT_FREEPAY_005 reply and the callMenu call that reply makes; callMenu
	 * clears it, so every new attempt queries the state again.
	 */
	private boolean bCheckFREEPayStatus			= false;
	private boolean bCheckExtraDevice			= false;
	/**
	 * Set once the SmtYn branch has been decided for Link_42111, so re-entries of callMenu for
	 * that menu skip the branch.
	 */
	private boolean bCheck_42111_Branch			= false;
	
	/**
	 * PROC_STATE from the last SALT_FREEPAY_005 reply, or "X" when the reply had none.
	 */
	private String mStrFreePayCond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	try {
	    setContentView(R.layout.link_40000_renew);

	    bCheckFREEPayStatus		= false;
	    bCheckExtraDevice		= false;
		        
	    mComTran				= new ComTran(Link_40000_JoinSimple.this);
	    
        mBtnContents1_1			= (Button)findViewById(R.id.btn_Contents1_1);
        mBtnContents1_2			= (Button)findViewById(R.id.btn_Contents1_2);
        mBtnContents2_1			= (Button)findViewById(R.id.btn_Contents2_1);
        mBtnContents2_2			= (Button)findViewById(R.id.btn_Contents2_2);
        
        mLl_OkTerm				= (LinearLayout)findViewById(R.id.ll_OkTerm);
        mLl_NoTerm				= (LinearLayout)findViewById(R.id.ll_NoTerm);
        
        // Both panels stay hidden until the SALT_FREEPAY_011 reply picks one.
        mLl_OkTerm.setVisibility(View.GONE);
        mLl_NoTerm.setVisibility(View.GONE);
        
        mBtnContents1_1.setOnClickListener(this);
        mBtnContents1_2.setOnClickListener(this);
        mBtnContents2_1.setOnClickListener(this);
        mBtnContents2_2.setOnClickListener(this);
        
        
        // The support query is sent once per creation, one second after onCreate.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				msgTrSend("SALT_FREEPAY_011");
			}
		}, 1000);
	    
	    
	} catch(Exception ex) {
	    ex.printStackTrace();
	}
	
    }
    
    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
	public void onClick(View v) {
    	try {
    		switch (v.getId()) {
	    		case R.id.btn_Contents1_1:
					mStrMenuID  = "Link_41000";
					callMenu("");
					break;
	    		case R.id.btn_Contents1_2:
					mStrMenuID  = "Link_44000";
					callMenu("");
					break;
	    		case R.id.btn_Contents2_1:
	    			// Cleared on every tap so this tap checks SmtYn again.
	    			bCheck_42111_Branch   = false;
					mStrMenuID  = "Link_42111";
					callMenu("");
					break;
	    		case R.id.btn_Contents2_2:
					mStrMenuID  = "Link_42210";
					callMenu("");
					break;
			}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
	}
    
	@Override
	public void callMenu(String menuID) {
		
		String c_login_level = null;
		String c_sbiz_gbn = null;
		String c_view_type = null;
		String c_trcode = null;
		String c_menu_url = null;
		String c_scheme_url = null;
		String c_freepay_gbn = null;
		
		try {
			// A menu id with no settings entry does nothing.
			if(mJSONMenuInfo.isNull(mStrMenuID)) return;
			JSONObject objMenuInfo = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
			c_login_level = ComUtil.getJsonStrValue(objMenuInfo, "c_login_level");
			c_sbiz_gbn = ComUtil.getJsonStrValue(objMenuInfo, "c_sbiz_gbn");
			c_view_type = ComUtil.getJsonStrValue(objMenuInfo, "c_view_type");
			c_trcode = ComUtil.getJsonStrValue(objMenuInfo, "c_trcode");
			c_menu_url = ComUtil.getJsonStrValue(objMenuInfo, "c_menu_url");
			c_scheme_url = ComUtil.getJsonStrValue(objMenuInfo, "c_scheme_url");
			c_freepay_gbn = ComUtil.getJsonStrValue(objMenuInfo, "c_freepay_gbn");
			if(objMenuInfo.has("c_freepay_condition")) Convert.convertJONArraytoArray((JSONArray)objMenuInfo.get("c_freepay_condition"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Login is required only when c_login_level is "1" and the user is not logged in. A null
		// level, left by a failed parse, never requires login.
		boolean isLogin = ("1".equals(c_login_level) && ! "Y".equals(mMemoryPreference.getIsLogin()));
		if(isLogin) {
			Intent intent = new Intent(this, Login_0101.class);
			startActivityForResult(intent, REQCD_LOGIN);
			return;
		}
		
		/* Link_42111 falls back to Link_42121 unless SmtYn is "Y" */
		if (mStrMenuID.equals("Link_42111") && !bCheck_42111_Branch) {
			// Set before the switch to Link_42121, so later re-entries with Link_42111 open it
			// directly.
			bCheck_42111_Branch = true;
			if(!mMemoryPreference.getSmtYn().equals("Y")){
				mStrMenuID = "Link_42121";
				callMenu("");
				return;
			}
		}
		
		switch (this.mStrMenuID) {
			case "Link_42111": 
			case "Link_42121": 
			case "Link_42210":
				ArrayList<String> list = new ArrayList<String>();
				list.add("CompNo");
				// For user type "4", these menus need a company number. When it is missing,
				// isNeedJoinUserInfo opens an update screen and returns false, and the menu opens
				// later from onActivityResult.
				if(mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(list, 3)) return;
				break;
			default:
				break;
		}
		
		// A sBiz menu for a user not enrolled goes to the enrollment flow instead of opening.
		if("true".equals(c_sbiz_gbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())){
				joinSalesReports();
	    		return;
		}
		if("true".equals(c_freepay_gbn)){
			/*
			 * FREEPay state is requested first; the response calls back into callMenu.
			 */
			if (!this.bCheckFREEPayStatus){
				this.checkFREEPayState();
				return;
			} else {
				// Second pass. The flag is consumed here; for example, the first tap sends
				// SALT_FREEPAY_005 and returns, and the reply sets the flag and calls back,
				// landing in this branch.
				this.bCheckFREEPayStatus = false;
				
				switch(mStrMenuID){
					// Link_42210 is blocked only for "X". Link_44000 offers the application for "X" and
					// is blocked for "E" and "A". Any other value opens the menu.
					case "Link_42210":
						if("X".equals(this.mStrFreePayCond)){
							BizDlgAlert.Alert(this, "서비스를 신청하여 주시기 바랍니다.");
							return;
						}
						break;
					case "Link_44000":	
						switch(mStrFreePayCond){
							case "X":
								// Not applied yet: offer the application (menu Link_42000).
								joinFREEPay();
								return;
							case "E":
								BizDlgAlert.Alert(this, "서비스 등록에 실패하였습니다. \n문의 : 1500-0000");
								return;
							case "A":
								BizDlgAlert.Alert(this, "서비스 등록중 입니다. \n문의 : 1500-0000");
								return;
							default :
								break;
						}
						break;
				}
			}
		}
		// Menus with a transaction code record a history transaction before launching.
		if (c_trcode != null){
			HistoryTran.getInstance().msgTrSend(c_trcode);
		}
		try {
			mStrTrSubCode = "";
			Intent intent;
			// View type "0" starts an in-app activity whose class name is c_menu_url. View type
			// "2" treats c_menu_url as an external package name. Other values launch nothing.
			switch (c_view_type) {
				case "0":
					intent = new Intent(this, Class.forName(c_menu_url));
					intent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
					startActivity(intent);
					break;
				case "2":
					PackageManager pm = this.getPackageManager();
					if (pm.getLaunchIntentForPackage(c_menu_url) != null) {
						// The company number and index are appended as a query string; for
						// example, a company number of 1234567890 and an index of 1 give
						// "?TAXNO=1234567890&TAXIDX=1" after the scheme URL.
						String taxInfo = "TAXNO=" + mMemoryPreference.getCompNo() + "&TAXIDX=" + mMemoryPreference.getCompIdx();
						c_scheme_url += "?" + taxInfo;
						
						intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setData(Uri.parse(c_scheme_url));
						startActivity(intent);
					} else {
						// When the package is not installed, its store details page opens instead.
						intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("market://details?id="+c_menu_url));
						startActivity(intent);
					}				
					break;
			}
		
		
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}
    
	@Override
	public void joinSalesReports(){
		
		// Requires SmtYn "Y" first. If SBizYn is also "Y", nothing happens. Otherwise a
		// confirmation opens STMO_1115, whose result comes back under REQCD_SBIZ.
		if(!"Y".equals(mMemoryPreference.getSmtYn())){
			BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
			return;
		}
		
		if(!"Y".equals(mMemoryPreference.getSBizYn())){
			new AlertDialog.Builder(this)
	        .setTitle("알림")
	        .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
	        .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
	 
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	
	            	Intent intent=new Intent(Link_40000_JoinSimple.this, STMO_1115.class);
	    			intent.putExtra("finish_mode", "return");
					startActivityForResult(intent, REQCD_SBIZ);
	            	
	            }
	        })
	        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	 
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        })
	        .create()
	        .show();
		}


	}
    
    /**
     * On confirmation, switches to menu Link_42000 and sends it through the full callMenu checks.
     */
    private void joinFREEPay(){
 
        new AlertDialog.Builder(this)
        .setMessage("해당 서비스는 기기 등록후 사용이 가능합니다.\nFREEPay 서비스를 신청하시겠습니까?")
        .setPositiveButton("신청", new DialogInterface.OnClickListener() {
 
            public void onClick(DialogInterface dialog, int whichButton) {
            	
            	mStrMenuID  = "Link_42000";
				callMenu("");
            	
            }
        })
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
 
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .create()
        .show();    	
    }
    
 	/**
 	 * Starts the FREEPay state query; the reply continues in msgTrRecv.
 	 */
 	public void checkFREEPayState(){
 		// condition check
 		msgTrSend("SALT_FREEPAY_005");
 		
 	}
 

	@Override
	public Boolean msgTrSend(String TrCode) {
		try {
			if ("SALT_FREEPAY_005".equals(TrCode)) {
				// The user and company fields come from memory preferences; the phone number is
				// read from the device.
				String str_USER_ID		= mMemoryPreference.getUserId_2(); //입력
				String str_TAXNO 		= mMemoryPreference.getCompNo(); //입력
				String str_TAXIDX 		= mMemoryPreference.getCompIdx(); //입력
				
				String str_TERMINAL_HP_NO = ComUtil.getPhoneNumber(this);
				// The number is normalized and its hyphens removed. If any non-digit remains, an
				// alert is shown and nothing is sent, so callMenu is never re-entered for this
				// tap.
				str_TERMINAL_HP_NO		= Convert.getNumberFREEPay(str_TERMINAL_HP_NO);
				str_TERMINAL_HP_NO		= str_TERMINAL_HP_NO.replace("-", "");
				
				if(!ComUtil.isOnlyNumbers(str_TERMINAL_HP_NO)){
					BizDlgAlert.Alert(Link_40000_JoinSimple.this, "알림", "휴대폰 번호 인식이 되지 않습니다.");
					return true;
				}
				
				
				
				HashMap<String, Object> param = new HashMap<String, Object>();
				
				param.put("USER_ID",				str_USER_ID);
				param.put("TAXNO",					str_TAXNO);
				param.put("TAXIDX",					str_TAXIDX);
				param.put("TERMINAL_HP_NO",			str_TERMINAL_HP_NO);
			
				mComTran.msgTrSend(TrCode, param);
			} else if ("SALT_FREEPAY_011".equals(TrCode)) {
				
				String str_TERM_CODE		= Build.MODEL;//입력
				String str_OS_VER			= Build.VERSION.RELEASE; //입력
				
				//버전 "." 자동 추가 		
				int count_point				= 2; 
				// Pads the OS version to three dot-separated parts: "11" has no dots and becomes
				// "11.0.0", "9.0" becomes "9.0.0". A version with two or more dots gives a count
				// of zero or less, so the loop adds nothing.
				int checkLen_point   		= str_OS_VER.length() - str_OS_VER.replaceAll("\\.", "").length();
				checkLen_point   			= count_point - checkLen_point;
				StringBuffer sb				= new StringBuffer();
				for(int i=0 ; i< checkLen_point ; i++){
					sb.append(".").append("0");
				}
				
				str_OS_VER					= str_OS_VER + sb;
				HashMap<String, Object> param = new HashMap<String, Object>();
				
				param.put("TERM_CODE",			str_TERM_CODE);
				param.put("OS_VER",				str_OS_VER);
			
				mComTran.msgTrSend(TrCode, param);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// False is returned only when an exception is thrown; the early alert path still
			// returns true.
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String TrCode, Object TrData) {
		try {

			JSONObject jsonObj = (JSONObject)TrData;
			
			if ("SALT_FREEPAY_005".equals(TrCode)) {
				// Set before calling back so that callMenu takes its second-pass branch.
				this.bCheckFREEPayStatus = true;
				// A reply without PROC_STATE is treated as not yet applied ("X").
				if(!jsonObj.has("PROC_STATE")){
					mStrFreePayCond = "X"; 
    			    callMenu("");
				} else if(jsonObj.has("PROC_STATE")){
					mStrFreePayCond = jsonObj.getString("PROC_STATE");
				    callMenu("");
				}
			} else if ("SALT_FREEPAY_011".equals(TrCode)) {
				bCheckExtraDevice = true;
				
				// "Y" shows the supported panel; "N" or a missing flag shows the unsupported
				// panel. Any other value leaves both hidden.
				if(jsonObj.has("SUPPORT_FLAG")){
					String str_SUPPORTFLAG = jsonObj.getString("SUPPORT_FLAG");
					if(str_SUPPORTFLAG.equals("Y")){
						mLl_OkTerm.setVisibility(View.VISIBLE);
					} else if (str_SUPPORTFLAG.equals("N")) {
						mLl_NoTerm.setVisibility(View.VISIBLE);
					}
				} else if(!jsonObj.has("SUPPORT_FLAG")){
					mLl_NoTerm.setVisibility(View.VISIBLE);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String TrCode, Object TrData) throws Exception {
		// Ignored, so a failed FREEPay query leaves the menu closed and the flag unset.
		return;
	}

	@Override
	public void msgTrNotFound(String TrCode, Object TrData) {
		return;
	}
	
	/**
	 * Checks each field named in the list ("CompNo", "CompIdx", "CompNm", "Address", "PhoneNo",
	 * "IDEmail") against an empty stored value, and returns true when none is missing. A missing
	 * company number opens the startup update screen; any other missing field opens the general
	 * one. The two branches are exclusive, so only one screen starts. stackNo is passed to
	 * ComUtil.getStackFrame to record the requesting method's name.
	 */
	private boolean isNeedJoinUserInfo(ArrayList<String> list, int stackNo){
		boolean bSuccess = true;
		
		
		String sCompNo = mMemoryPreference.getCompNo();
		String sCompIdx = mMemoryPreference.getCompIdx();
		String sCompNm = mMemoryPreference.getIdDesc();
		String sAddress1 = mMemoryPreference.getIDAddr1();
		String sAddress2 = mMemoryPreference.getIDAddr2();
		String sPhoneNo = mMemoryPreference.getPhoneNo();
		String sEmail = mMemoryPreference.getIDEmail();
		boolean bIsCompNo = false;
		boolean bIsCompIdx = false;
		boolean bIsCompNm = false;
		boolean bIsAddress = false;
		boolean bIsPhoneNo = false;
		boolean bIsIDEmail = false;
		
		bIsCompNo = list.contains("CompNo") && sCompNo.length() == 0 ? true : false;
		bIsCompIdx = list.contains("CompNo") && sCompNo.length() == 0 ? true : bIsCompIdx;
		bIsCompIdx = list.contains("CompIdx") && sCompIdx.length() == 0 ? true : bIsCompIdx;
		bIsCompNm = list.contains("CompNm") && sCompNm.length() == 0 ? true : bIsCompNm;
		bIsAddress = list.contains("Address") && sAddress1.length() == 0 ? true : bIsAddress;
		bIsPhoneNo = list.contains("PhoneNo") && sPhoneNo.length() == 0 ? true : bIsPhoneNo;
		bIsIDEmail = list.contains("IDEmail") && sEmail.length() == 0 ? true : bIsIDEmail;
		
		if(bIsCompNo || bIsCompIdx || bIsCompNm || bIsAddress || bIsPhoneNo || bIsIDEmail){
			// remembered so onActivityResult can call the requesting method again
			mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), stackNo).getMethodName();
			if(bIsCompNo) {
				startActivityForResult(new Intent(this, UpdateUserSimple_11115_startup_R2.class), REQCD_UPDATEUSERINFO);
				bSuccess = false;
			}
			if(!bIsCompNo) {
				startActivityForResult(new Intent(this, UpdateUserSimple_11115_R2.class), REQCD_UPDATEUSERINFO);
				bSuccess = false;
			}

		}
		
		return bSuccess;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed screens are ignored, so the menu is not retried.
		if(resultCode != RESULT_OK) return;
		
		switch(requestCode){
			case REQCD_SBIZ:
			case REQCD_LOGIN:
				// super.onActivityResult has already re-run callMenu for these two.
				break;
			case REQCD_UPDATEUSERINFO:
				try {
					// getMethod finds only public methods. After an update requested from
					// callMenu, this calls callMenu("") again with mStrMenuID unchanged, so every
					// check runs again.
					Method method = getClass().getMethod(mStrCallerMethod, new Class[] {String.class});
					method.invoke(this, "");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				return;
		}
	}
}
