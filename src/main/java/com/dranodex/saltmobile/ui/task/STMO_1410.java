/*
 * Salt mail service request screen. A radio group selects the request type "01", "02" or "03". On
 * creation it sends `SALT_COMM_008` and keeps the package list text from the reply. The request
 * button runs `callMenu_STMO_1411`, which stops with dialogs unless both the SMT and BMT flags are
 * "Y". When both are set, it logs history and sends `SALT_SALESDEPOSIT_006` with the request type
 * and user ID. A reply with `RESULT_YN` "Y" leads to `callMenu`, which may first demand a
 * user-info update. It then opens `STMO_1411` with the request type and package list. After the
 * update screen returns OK, the method named in `mStrCallerMethod` is re-invoked by reflection.
 */
package com.dranodex.saltmobile.ui.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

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
import com.dranodex.saltmobile.util.ComUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 첫번째 메뉴 > 구독 우편물 신청(소금 우편물 변경신청)
 */
public class STMO_1410 extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {
	/**
	 * Must name a public no-argument method, because `onActivityResult` calls `getMethod` with no
	 * parameter types. It is set from the SMT dialog or from the stack frame in
	 * `isNeedJoinUserInfo`.
	 */
	private String mStrCallerMethod;
	private ComTran mComTran;
    /**
     * Holds "01" until the radio group reports a change. Its value at send or launch time is what
     * goes out as `SMS_GBN` and as the `reqType` extra.
     */
    private String mReqType   = "01"; //요청 구분 (라디오 버튼 선택에 따라 01 / 02 / 03)
    /**
     * Raw text of the `SALT_COMM_008` reply. It stays "" until that reply is handled, and
     * `STMO_1411` receives whatever is held when it opens.
     */
    private String mSaltPkgList= "";

	private final int REQCD_UPDATEUSERINFO = 10;

    /**
     * Assigned in `onCreate` to the shared delegator. Every gate check below reads login, SMT, BMT
     * and profile values from it.
     */
    private MemoryPreferenceDelegator mMemoryPreference;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
	        setContentView(R.layout.stmo_1410_renew);

	        mComTran = new ComTran(this);
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();

	        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        Button btnRequest = (Button)findViewById(R.id.btn_request);
	        RadioGroup rBtnGroup = (RadioGroup)findViewById(R.id.rBtn_Group);

	    	//버튼 리스너 설정
	    	rBtnGroup.setOnCheckedChangeListener(this);
            btnRequest.setOnClickListener(this);

			// 소금패키지 정보 리스트를 요청한다.
			msgTrSend("SALT_COMM_008");

        }catch (Exception ex){
        	ex.printStackTrace();
        }

    }

	@Override
	protected void onResume(){
		super.onResume();
	}

    @Override
	public void onClick(View view) {
        try{
        	switch (view.getId()){
	        	case R.id.btn_request:
	        		callMenu_STMO_1411();
	        		break;
			}

        }catch (Exception e){
        	e.printStackTrace();
        }
	}

	// 신청페이지로 이동하는 메소드
    public void callMenu_STMO_1411(){

		//SMT 가입여부에 따른 화면 이동 수행.
		if("Y".equals(mMemoryPreference.getSmtYn())  != true){
			try {
				//유저의 경우 회원정보에 따라서
				/*
					경우의수:
					1. 회원이면서 사업자 정보가 존재 (사업장번호 )
					2. 회원이면서 사업자 정보가 미존재
				 */
				String strSaltUserInfo 	= mMemoryPreference.getSaltUserInfo();
				JSONObject jsonObj = new JSONObject(strSaltUserInfo);

				if(jsonObj.has("COMPNO")==true){
					// 경우 1 : 이미 사업자이기 때문에 필요한 값을 갖고있는 중. 알럿만 띄운다.
					BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
				}
				else{
					// 경우2 : 개인 회원. 추가 정보가 필요함.
					new AlertDialog.Builder(STMO_1410.this)
							.setTitle("알림")
							.setMessage(getResources().getString(R.string.stmo_1401_smt_confirm_msg))
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Set before launching so that, after `RESULT_OK`, this method
									// runs again and re-checks the SMT flag with the updated data.
									mStrCallerMethod = "callMenu_STMO_1411";
									Intent intent 	= new Intent(STMO_1410.this, UpdateUserSimple_11115_startup_R2.class);
									startActivityForResult(intent, REQCD_UPDATEUSERINFO);
								}
							})
							.create().show();
				}

			}catch (JSONException ex){
				ex.printStackTrace();
			}
			return;
		}

		//BMT 가입 여부에 따른 화면 이동 수행.
		if("Y".equals(mMemoryPreference.getSBizYn())  != true){
			// BMT 가입이 되어있지 않은 경우. 비즈 가입이 필요하다는 알럿을 표출하고 이동시켜준다.
			String strMsg = getResources().getString(R.string.stmo_1401_sbiz_confirm_msg);

			//비즈로 이동시키는 view 표출
			AlertDialog mBizJoinBuilder = new AlertDialog.Builder(STMO_1410.this)
					.setTitle("알림")
					.setMessage(strMsg)
					.setNegativeButton(getString(R.string.cancel), bizjoinFailListener)
					.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), bizjoinSuccListener)
					.create();
			mBizJoinBuilder.show();

		}else {
			// Both flags are "Y". The outcome arrives in `msgTrRecv`, which decides whether to
			// continue to `callMenu`.
			HistoryTran.getInstance().msgTrSend("31303");
			// SMT, BMT 모두 가입한 고객만 아래의 로직을 실행한다.
			msgTrSend("SALT_SALESDEPOSIT_006");
		}
    }

	@Override
	public Boolean msgTrSend(String aStrTrId) {
		String 	strTrId = aStrTrId;
		try{
			if("SALT_COMM_008".equals(strTrId) == true) { //소금패키지 정보 조회
				HashMap<String, Object> map01 = new HashMap<>();
				map01.put("TR_CODE", "313");
				mComTran.msgTrSend(aStrTrId, map01);
			}
			else if("SALT_SALESDEPOSIT_006".equals(strTrId) == true) {
				HashMap<String, Object> map01 = new HashMap<>();
				// Reads `mReqType` at send time, so the radio choice in effect when the button is
				// tapped is the one submitted.
				map01.put("SMS_GBN", mReqType);
				map01.put("USER_ID", mMemoryPreference.getUserId_2());
				mComTran.msgTrSend(aStrTrId, map01);
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
    public void msgTrRecv(String aStrTrId, Object aObjRecvInfo) {
    	String 		strTrId	 	= aStrTrId;					//TR CODE
    	try{
    		if("SALT_COMM_008".equals(strTrId) == true) { //소금패키지 정보 조회
				mSaltPkgList = aObjRecvInfo.toString();
			}
    		else if("SALT_SALESDEPOSIT_006".equals(strTrId) == true) {
				JSONObject jsonObjRecvInfo  = (JSONObject)aObjRecvInfo;

				if(jsonObjRecvInfo.has("RESULT_YN") == true &&
						"Y".equals(jsonObjRecvInfo.getString("RESULT_YN")) == true ){
						 callMenu();
				} else {
					BizDlgAlert.Alert(this,"현재 이용 중이신 서비스입니다.");
				}
			}
    	}
    	catch (Exception ex){
    		ex.printStackTrace();
    	}
    }

	/**
	 * Transaction errors produce no action on this screen.
	 */
	@Override
	public void msgTrError(String aStrTrId, Object aObjErrorInfo) throws Exception {

	}

	/**
	 * An unmatched transaction produces no action on this screen.
	 */
	@Override
	public void msgTrNotFound(String aStrTrId, Object aObjBizInfo) {

	}

	/**
	 * Only user type "4" is checked for a missing business number or email. Other types open
	 * `STMO_1411` directly. `getUserType()` must be non-null. The 3 picks the stack frame whose
	 * method name is replayed after the update.
	 */
	public void callMenu(){
		ArrayList<String> arrNeedJoinInfoItems = new ArrayList<>();
		//필요한 항목의 탬플릿은 ArrayList에 담아서 던져주면 됩니다.
		arrNeedJoinInfoItems.add("CompNo");		//사업자번호
		arrNeedJoinInfoItems.add("IDEmail");		//이메일
		if(mMemoryPreference.getUserType().equals("4"))
			if(!isNeedJoinUserInfo(arrNeedJoinInfoItems,3))
				return;

		// The package list is passed as the raw reply text, so the receiving screen does its own
		// parsing.
		Intent 		intent	= new Intent(this, STMO_1411.class);
		intent.putExtra("reqType", mReqType);
		intent.putExtra("pkgList", mSaltPkgList);
		startActivity(intent);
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

		//업데이트 해야하는 항목이 존재하는 경우 -> 메서드를 타고 오도록 수행.
		if(
			intCompNoYn == 1
				|| intCompIdxYn == 1
				|| intCompNmYn == 1
                || intAddrYn == 1
                || intPhoneYn == 1
				|| intEmailYn == 1
		){
			mStrCallerMethod	= ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), aIntCodeLine).getMethodName();

			// A missing business number takes priority over all other missing items and sends the
			// user to the startup variant.
			if(intCompNoYn == 1){
				isStartupUser = true;															// COMPNO가 없는 창업자용
				Intent intent 	= new Intent(this, UpdateUserSimple_11115_startup_R2.class);
				startActivityForResult(intent, REQCD_UPDATEUSERINFO);
				return false;
			}
			if(isStartupUser==false) {																// COMPNO가 존재하는 사업자
				Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
				startActivityForResult(intent, REQCD_UPDATEUSERINFO);
				return false;
			}
		}

		return true;
	}

	/**
	* 이름			:bizjoinSuccListener
	* 설명		:BMT 미가입의 경우 가입 화면으로 이동.
	*/
	private DialogInterface.OnClickListener bizjoinSuccListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent 		intent = new Intent(STMO_1410.this, STMO_1115.class);
			startActivity(intent);
		}
	};

	/**
	 * Cancel leaves the user on this screen with no other effect.
	 */
	private DialogInterface.OnClickListener bizjoinFailListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	/**
	 * Maps the three radio IDs to codes "01"–"03". Any other ID leaves `mReqType` unchanged.
	 */
	public void onCheckedChanged(RadioGroup rgroup, int checkedId){
		switch(checkedId){
		case R.id.rBtn_1: mReqType = "01"; break;
		case R.id.rBtn_2: mReqType = "02"; break;
		case R.id.rBtn_3: mReqType = "03"; break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed update does not replay the stored step.
		if(resultCode != Activity.RESULT_OK){
			return;
		}

		switch (requestCode) {
			case REQCD_UPDATEUSERINFO:
				try{
					// mStrCallerMethod 에 미리 저장해둔 이전 동작을 실행한다.
					Method method = getClass().getMethod( mStrCallerMethod );
					method.invoke(STMO_1410.this);
				}catch (Exception ex){
					ex.printStackTrace();
				}
				break;

			default:
				break;
		}
	}
}
