/*
 * An Android menu screen whose buttons each open another screen, as configured for that menu ID in
 * the inherited menu JSON. onClick stores the chosen ID in the inherited mStrMenuID. callMenu then
 * reads that entry's login level, small-business flag, transaction code and target class name. It
 * may send the user to login, to a user-info update screen or to sales-report sign-up before
 * starting the target activity. onActivityResult and msgTrRecv later call callMenu again, which
 * reopens the menu stored in mStrMenuID.
 */
package com.dranodex.saltmobile.stask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class STask_0501 extends GateViewActivity implements View.OnClickListener, BizInterface {
	
	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to decide
	 * what to resume after the called screen returns.
	 */
	private final int REQUESTCODE_LOGIN 		  = 0;
	private final int REQUESTCODE_SBIZ 			  = 1;
	private final int REQUESTCODE_UPDATEUSERINFO = 10;	//사용자정보변경화면 요청코드
	
	/**
	 * Name of the method that called isNeedJoinUserInfo, kept so onActivityResult can invoke it
	 * again by reflection after user info is updated.
	 */
	private String mStrCallerMethod;				
	private ComTran mComTran;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.stask_0501_renew);
			
			mComTran  = new ComTran(this);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
	}
	
	public void onClick(View v) {
		try {
			// Each content button only sets mStrMenuID, because callMenu looks up the menu entry
			// by that field and not by its argument.
			switch(v.getId()) {
			case R.id.btn_Contents1_1:
				mStrMenuID = "STask_0504";
				callMenu("");
				break;
				
			case R.id.btn_Contents1_2:
				mStrMenuID = "STask_0505";
				callMenu("");
				break;
				
			case R.id.btn_Contents2_1:
				mStrMenuID = "STask_0503";
				callMenu("");
				break;
				
			case R.id.btn_Contents2_2:
				mStrMenuID = "STask_0507";
				callMenu("");
				break;
				
			case R.id.btn_Contents2_3:
				mStrMenuID = "STask_0506";
				callMenu("");
				break;
				
			case R.id.btn_Contents3_1:
				mStrMenuID = "STask_0502";
				callMenu("");
				break;
				
			case R.id.btn_Contents3_2:
				mStrMenuID = "STask_CustCenter";
				callMenu("");
				break;
			
			case R.id.btn_realTime:
				mStrMenuID = "STask_RealTime";
				// When not logged in, the login screen opens; on RESULT_OK, onActivityResult sees
				// STask_RealTime and sends SALT_ROS_001 instead of calling callMenu directly.
				if ("Y".equals(mMemoryPreference.getIsLogin()) == false) {
					startActivityForResult(new Intent(this, Login_0101.class), REQUESTCODE_LOGIN);
					return;
				} else {
					/* 로그인 된 경우 서비스 이용 여부 확인을 위한 전문 발송 */
					if("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin())) {
						// The reply comes back through msgTrRecv, which opens the real-time menu
						// only when OPEN_FLAG is "Y".
						msgTrSend("SALT_ROS_001");
					}	
				}
				break;
				
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 메뉴 정보(mStrMenuID)에 해당하는 화면을 호출한다.
	 * 
	 */
	@Override
	public void callMenu(String strTrSubCode) {
		String loginLevel = null;
		String sbizGbn    = null;
		String taxiGbn    = null;
		String strTrCode  = null;
		String strMenuUrl = null;
		
		try {
			// A menu ID with no entry in the menu JSON makes the click do nothing.
			if(mJSONMenuInfo.isNull(mStrMenuID)) {
				return;
			}
			// Keys absent from the entry leave their locals null; a JSONException is printed and
			// the checks below run with whatever was read before it.
			JSONObject obj=(JSONObject) mJSONMenuInfo.get(mStrMenuID); 
			
			if(obj.has("c_login_level"))
				loginLevel = obj.getString("c_login_level");
			
			if(obj.has("c_sbiz_gbn"))
				sbizGbn 	= obj.getString("c_sbiz_gbn");
			
			if(obj.has("c_taxi_gbn"))
				taxiGbn	= obj.getString("c_taxi_gbn");
			
			if(obj.has("c_trcode"))
				strTrCode = obj.getString("c_trcode");
			
			if(obj.has("c_menu_url"))
				strMenuUrl = obj.getString("c_menu_url");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		/* 로그인 필요 */
		if ("1".equals(loginLevel) && ("Y".equals(mMemoryPreference.getIsLogin()) == false)) {
			startActivityForResult(new Intent(this, Login_0101.class), REQUESTCODE_LOGIN);
			return;
		} else {
			// For these six menus, a user of type "4" must have a business number; otherwise an
			// update screen opens and this call stops until it returns.
			if("STask_0503".equals(mStrMenuID) || "STask_0504".equals(mStrMenuID) || "STask_0505".equals(mStrMenuID) 
					|| "STask_0506".equals(mStrMenuID) || "STask_0507".equals(mStrMenuID) || "STask_0502".equals(mStrMenuID)) {
				ArrayList<String> items = new ArrayList<String>();
				items.add("CompNo");
				
				if(mMemoryPreference.getUserType().equals("4") && isNeedJoinUserInfo(items, 3) == false) {
					return;
				}
			}
		}
		
		// Menus flagged "true" for small business are withheld until the user's SBizYn is "Y", and
		// joinSalesReports is shown instead.
		if("true".equals(sbizGbn) &&	("Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) == false)) {
			joinSalesReports();
			return;
		}
		
		// The entry's transaction code is sent to the history transaction before the screen opens.
		if (strTrCode != null)
			HistoryTran.getInstance().msgTrSend(strTrCode);
		
		try {
			// c_menu_url must be a fully qualified activity class name; if the class is not found,
			// the exception is printed and no screen opens.
			final Intent intent = new Intent(this, Class.forName(strMenuUrl));
			intent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
			startActivity(intent);
		}
		catch(ClassNotFoundException ex) {
			ex.printStackTrace();
		}
	}
	
	/* 필수 정보 체크(CompNo:사업자번호, CompIdx:가맹번호, CompNm:대표자명, Address:기본주소, PhoneNo:휴대전화번호, IDEmail:이메일) */
	private boolean isNeedJoinUserInfo(ArrayList<String> items, int nInvokerIndex) {
		// isNecessaryStartup picks the startup update screen, and isAllNotNull turns false if any
		// requested item is empty. For example, items ["CompNo"] with an empty business number
		// sets both flags, opens the startup screen and returns false.
		boolean isNecessaryStartup = false;	
		boolean isAllNotNull = true;
		
		String strCompNo = mMemoryPreference.getCompNo();
		String strCompIdx = mMemoryPreference.getCompIdx();
		String strCompNm = mMemoryPreference.getIdDesc();
		String strCompAddress = mMemoryPreference.getIDAddr1();	
		String strCompDetailAddress = mMemoryPreference.getIDAddr2();
		String strPhoneNo = mMemoryPreference.getPhoneNo();
		String strIDEmail = mMemoryPreference.getIDEmail();
		
		//사업자번호가 없으면 스타트업 회원용 정보 변경화면을 사용한다.
		if(items.contains("CompNo") && strCompNo.length() == 0)
			isNecessaryStartup = true;

		if(items.contains("CompNo") && strCompNo.length() == 0)
			isAllNotNull = false;
		if(items.contains("CompIdx") && strCompIdx.length() == 0)
			isAllNotNull = false;
		if(items.contains("CompNm") && strCompNm.length() == 0)
			isAllNotNull = false;
		if(items.contains("Address") && strCompAddress.length() == 0)
			isAllNotNull = false;
		if(items.contains("PhoneNo") && strPhoneNo.length() == 0)
			isAllNotNull = false;
		if(items.contains("IDEmail") && strIDEmail.length() == 0)
			isAllNotNull = false;
		
		//하나라도 빈값이 있다면 사용자 정보 변경화면으로 이동한다.
		//변경 후 호출한 메소드를 다시 실행하기 위해 스택 트레이스에서 호출 메소드명을 저장한다.
		if (isAllNotNull == false) {
			// The stack index selects which frame's method name is saved, so it depends on how
			// deep the call to this method sits.
			mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), nInvokerIndex).getMethodName();
			
			if(isNecessaryStartup) {
				startActivityForResult(new Intent(this, UpdateUserSimple_11115_startup_R2.class), REQUESTCODE_UPDATEUSERINFO);
			} else if (isNecessaryStartup == false) {
				startActivityForResult(new Intent(this, UpdateUserSimple_11115_R2.class), REQUESTCODE_UPDATEUSERINFO);
			}
			
			// false tells the caller to stop; onActivityResult re-runs the saved method once the
			// update screen returns RESULT_OK.
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		// A cancelled or failed return leaves the pending menu unopened.
		if(nResultCode != RESULT_OK)
			return;
		
		try {
			switch(nRequestCode) {
				case REQUESTCODE_LOGIN:           //로그인화면으로부터의 돌아옴이면
					
					if("STask_RealTime".equals(mStrMenuID)) {
						msgTrSend("SALT_ROS_001");
					} else {
						callMenu("");
					}
					break;
					
				case REQUESTCODE_SBIZ:
					callMenu("");
					break;
				
				//사용자 정보 변경화면으로부터 돌아온 경우 호출했던 메소드를 다시 실행한다.
				case REQUESTCODE_UPDATEUSERINFO:
					// The caller is callMenu(String), re-run with an empty sub code. Any lookup or
					// invocation failure is printed by the catch below.
					getClass().getMethod(mStrCallerMethod, String.class).invoke(this, "");
					break;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public Boolean msgTrSend(String strTrCode) {
		try {
			// Only SALT_ROS_001 is sent; any other code returns true without sending anything.
			if(strTrCode.equals("SALT_ROS_001")) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				// The service-availability check is keyed on the stored business number.
				item.put("COMPNO", mMemoryPreference.getCompNo());
				
				mComTran.msgTrSend(strTrCode, item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String strTrCode, Object jsonData) {
		try{
			if(strTrCode.equals("SALT_ROS_001")) {
				JSONObject item = (JSONObject) jsonData;
				
				// A missing OPEN_FLAG throws, and the exception is printed without opening the
				// menu or showing an alert.
				if("Y".equals(item.getString("OPEN_FLAG"))) {
					callMenu("");
				} else {
					BizDlgAlert.Alert(this, "서비스 사용이 불가능 합니다.");
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Error and not-found replies are ignored, so a failed availability check leaves the screen
	 * unchanged.
	 */
	@Override
	public void msgTrError(String strTrCode, Object jsonData) throws Exception {}

	@Override
	public void msgTrNotFound(String strTrCode, Object jsonData) {}

}
