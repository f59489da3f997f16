/*
 * Menu screen whose three buttons each pick a menu ID and open the screen configured for it.
 * `callMenu` looks up that ID in the inherited `mJSONMenuInfo` and applies two gates in order. If
 * login is required and the user is not logged in, it opens the login screen. If a BMT
 * subscription is required and missing, it calls `joinSalesReports`. Otherwise it logs the
 * transaction code and starts the activity named by the entry's class name. `onActivityResult`
 * retries the same menu after a successful login or join, and re-runs a reflectively recorded
 * method after a user-info update.
 */
package com.dranodex.saltmobile.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class STMO_1401 extends GateViewActivity implements View.OnClickListener{

	/**
	 * Request codes tell `onActivityResult` which launched screen is reporting back, so the three
	 * values must stay distinct.
	 */
	private final int REQUESTCODE_LOGIN 					= 0;
	private final int REQUESTCODE_SBIZ						= 1;
	private final int REQUESTCODE_UPDATEUSERINFO			= 10;

	/**
	 * Name of the method to call again by reflection once the user-info update screen returns OK.
	 * `onActivityResult` looks it up as a public method taking one `String`.
	 */
	private String		mStrCallerMethod;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
        	// Everything is inside one try, so a missing button ID throws, gets printed, and
        	// leaves the remaining buttons without a listener.
        	setContentView(R.layout.stmo_1401_renew);

            Button btn1 = (Button)findViewById(R.id.btn_1);
        	Button btn2 = (Button)findViewById(R.id.btn_2);
        	Button btn3 = (Button)findViewById(R.id.btn_3);

            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
            btn3.setOnClickListener(this);

        }catch (Exception ex){
        	ex.printStackTrace();
        }
    }

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		try{
			Intent			intent 			= getIntent();

			String 			strNextPage 	= null;
			// Focus changes fire every time the window regains focus, including on return from
			// `STMO_1413`. The extra is removed before starting so the jump happens only once. The
			// same intent, with its other extras, is retargeted and reused.
			if(intent.hasExtra("NEXT_PAGE") == true){
				strNextPage = intent.getStringExtra("NEXT_PAGE");

				if("com.dranodex.saltmobile.ui.task.STMO_1413".equals(strNextPage) == true){
					getIntent().removeExtra("NEXT_PAGE");
					
					intent.setClassName(this, strNextPage);
					startActivity(intent);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
        try{
            // Each button only sets `mStrMenuID`. `callMenu` reads that field rather than its
            // argument, so the empty string passed here does not matter.
            switch (view.getId()){
                case R.id.btn_1:
                	mStrMenuID = "STMO_1410";
	                callMenu("");
                    break;

                case R.id.btn_2:
                	mStrMenuID = "STMO_1413";
	                callMenu("");
                    break;

                case R.id.btn_3:
                	mStrMenuID = "STMO_1415";
	                callMenu("");
                    break;

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
	}

	/**
	 * A missing or JSON-null entry for `mStrMenuID` returns with nothing opened. A `JSONException`
	 * while reading keys leaves that key and every later key null, which can change which gate
	 * below is taken.
	 */
	@Override
	public void callMenu(String aStrNextMenuID){
		JSONObject 		jsonObj 		= null;

		String 			strMenuUrl 		= null;

		String			strLoginLevel  	= null;
		String			strSBizGbn		= null;
		String          strTrCode		= null;

		try{
			if(mJSONMenuInfo.isNull(mStrMenuID) == true){
				return;
			}

			jsonObj = (JSONObject)mJSONMenuInfo.get(mStrMenuID);

			if(jsonObj.has("c_login_level") == true){
				strLoginLevel	= jsonObj.getString("c_login_level");
			}
			if(jsonObj.has("c_sbiz_gbn") == true){
				strSBizGbn		= jsonObj.getString("c_sbiz_gbn");
			}

			if(jsonObj.has("c_taxi_gbn") == true){
				jsonObj.getString("c_taxi_gbn");
			}

			if(jsonObj.has("c_trcode") == true){
				strTrCode		= jsonObj.getString("c_trcode");
			}

			if(jsonObj.has("c_menu_url") == true){
				strMenuUrl 		= jsonObj.getString("c_menu_url");
			}
		}catch (JSONException ex) {
			ex.printStackTrace();
		}

		//로그인 필요한 거래.
		if("1".equals(strLoginLevel) == true && "Y".equals(mMemoryPreference.getIsLogin()) != true){
			Intent intent 		= new Intent(this, Login_0101.class);
			startActivityForResult(intent, REQUESTCODE_LOGIN);
		}
		//BMT 가입 필요한 거래.
		else if("true".equals(strSBizGbn) == true && "Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()) != true){
			joinSalesReports();
		}
		else{
			// `c_trcode` is optional. Only entries carrying it are reported to the history
			// transaction before the screen opens.
			if(strTrCode != null){
				//거래코드를 이력에 남긴다면 수행.
				HistoryTran.getInstance().msgTrSend(strTrCode);
			}

			try{
				//화면 호출.
				Intent intent 	= new Intent(this, Class.forName(strMenuUrl));
				// The inherited `mStrTrSubCode` is handed to the target screen under
				// "STR_JSON_PARAM".
				intent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
				startActivity(intent);
			}catch(ClassNotFoundException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 이름			:isNeedJoinUserInfo
	 * 설명			:고객 정보 업데이트
	 * @param arrNeedJoinInfoItems
	 */
	private boolean isNeedJoinUserInfo(ArrayList<String> arrNeedJoinInfoItems,int aIntCodeLine){
		int			intCompNoYn = 0;							//사업자 번호.
		int			intCompIdxYn = 0;							//사업장 번호.
		int			intCompNmYn	= 0;							//사업장명.
		int			intAddrYn = 0;								//사업장주소.
		int			intPhoneYn = 0;								//전화번호.
		int			intEmailYn = 0;								//사업자 이메일.

		boolean 	isStartupUser 	= false;					//창업자 여부.

		String 		strCompNo	= mMemoryPreference.getCompNo();			//사업자번호 ( COMPNO )
		String 		strCompIdx	= mMemoryPreference.getCompIdx();			//사업장번호 ( COMPIDX )
		String 		strComNm 	= mMemoryPreference.getIdDesc();			//사업장명 ( IDDESC )
		String 		strAddr1 	= mMemoryPreference.getIDAddr1(); 			//사업장 주소 ( IDADDR1 )
		mMemoryPreference.getIDAddr2();
		String		strPhoneNo  = mMemoryPreference.getPhoneNo();			//핸드폰번호 ( ANDROID_MOBILE_NO )
		String		strIDEmail  = mMemoryPreference.getIDEmail();			//이메일 ( IDEMAIL )

		//업데이트 해야하는 항목을 리스트에서 체크한다.
		if(arrNeedJoinInfoItems.contains("CompNo")==true && strCompNo.length() == 0){
			intCompNoYn = 1;	//사업자 번호.
		}
		if(arrNeedJoinInfoItems.contains("CompNo")==true && strCompNo.length() == 0){
			intCompNoYn = 1;	//사업자 번호.
		}
		if(arrNeedJoinInfoItems.contains("CompIdx")==true && strCompIdx.length() == 0){
			intCompIdxYn = 1;	//사업장 번호.
		}
		if(arrNeedJoinInfoItems.contains("CompNm")==true && strComNm.length() == 0){
			intCompNmYn = 1;	//사업장명
		}
		if(arrNeedJoinInfoItems.contains("Address")==true && strAddr1.length() == 0){
			intAddrYn = 1;		//사업장 주소
		}
		if(arrNeedJoinInfoItems.contains("PhoneNo")==true && strPhoneNo.length() == 0){
			intPhoneYn = 1;		//전화번호
		}
		if(arrNeedJoinInfoItems.contains("IDEmail")==true && strIDEmail.length() == 0){
			intEmailYn = 1;		//이메일
		}

		if( intCompNoYn == 1
				|| intCompIdxYn == 1
				|| intCompNmYn == 1
				|| intAddrYn == 1
				|| intPhoneYn == 1
				|| intEmailYn == 1
		){
			// Keeps the method name of the stack frame that `ComUtil.getStackFrame` selects with
			// `aIntCodeLine`, so the same step can be replayed after the update screen.
			mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), aIntCodeLine).getMethodName();

			// A missing `CompNo` wins. Example: list {`CompNo`, `IDEmail`} with `CompNo` "" opens
			// the startup screen. With `CompNo` set and email "", `UpdateUserSimple_11115_R2`
			// opens instead.
			if(intCompNoYn == 1){
				// COMPNO가 없는 창업자용
				isStartupUser 	= true;
				Intent intent 	= new Intent(this, UpdateUserSimple_11115_startup_R2.class);
				startActivityForResult(intent, REQUESTCODE_UPDATEUSERINFO);
				return false;
			}
			if(isStartupUser==false){
				// COMPNO가 존재하는 사업자
				Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
				startActivityForResult(intent, REQUESTCODE_UPDATEUSERINFO);
				return false;
			}
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any non-OK result, such as the user backing out, ends here without a retry.
		if(resultCode != Activity.RESULT_OK){
			return;
		}

		switch (requestCode) {
			case REQUESTCODE_LOGIN:
				try{
					//로그인 -> 메뉴이동 (값이 없어도 ㄱㅊ)
					callMenu("");

				}catch (Exception ex){
					ex.printStackTrace();
				}
				break;

			case REQUESTCODE_SBIZ:
				try{
					//bmt가입 -> 메뉴이동 (값이 없어도 ok)
					callMenu("");
				}catch (Exception ex){
					ex.printStackTrace();
				}
				break;

			case REQUESTCODE_UPDATEUSERINFO:
				try{
					//회원정보수정->경로 이동 (값없이 다시 들어와야함.)
					Method method = getClass().getMethod(mStrCallerMethod, new Class[] {String.class});
					method.invoke(STMO_1401.this,"");
				}catch (Exception ex){
					ex.printStackTrace();
				}
				break;

			default:
				break;
		}
	}
}
