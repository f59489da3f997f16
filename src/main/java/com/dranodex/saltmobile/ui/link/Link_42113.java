/*
 * Shows whether this device can use simple payment by chaining two server checks. The first
 * request sends the device model, and its reply shows the card-method rows and then triggers the
 * second request, which sends the model and a padded OS version. The buttons open or install the
 * payment app, place a call, or move on to the simple-join screen. A menu table read from a raw
 * XML resource backs callMenu, which gates launches on login and S biz membership and resumes
 * through onActivityResult when those screens return RESULT_OK.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class Link_42113 extends GateViewActivity implements View.OnClickListener, BizInterface
{
	private TextView 					mTvDescOk			;
	private TextView 					mTvDescAlready		;
	
	private Button						mBtnCall1			;
	private Button						mBtnDownload		;
	private Button						mBtnOk				;
	
	private LinearLayout				mLl_CardList		;
	private ImageView					mIv_1_Payon			;
	private ImageView					mIv_2_Nfc			;
	private TextView					mTv_3_NotSupported	;
	private TextView					mTv_4_NoDeviceList	;
	
	private ImageView					mIv_Possible		;
	private ImageView					mIv_Impossible		;
	
	private ComTran						mComTran					;	//통신
	private MemoryPreferenceDelegator	mMemoryPreference			;	//메모리 프리퍼런스
	
	/**
	 * Key into mJSONMenuInfo used by callMenu; callMenu returns at once when this key has no
	 * non-null entry.
	 */
	private String						mStrMenuID					;	//메뉴ID
	private String						mStrParams					;	//전달 받은 파라메터

	/**
	 * Holds the menu_info_master object from extractMenuInformations; it stays null if reading or
	 * converting the raw resource fails.
	 */
	private JSONObject					mJSONMenuInfo				;
	
	/**
	 * Request codes matched in onActivityResult; a RESULT_OK from either login or S biz leads back
	 * into callMenu.
	 */
	private final int REQUESTCODE_LOGIN 			= 0 						;
	private final int REQUESTCODE_SBIZ				= 1 						;
	private final int REQUESTCODE_TAKE_PIC			= 2 						;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
    	try {
	        setContentView(R.layout.link_42113_rev2_renew);
	        mComTran = new ComTran(this);
			mMemoryPreference = MemoryPreferenceDelegator.getInstance();
			
			mLl_CardList
						= (LinearLayout)		findViewById(R.id.ll_CardList)				; 
	        mIv_1_Payon 
	        			=  (ImageView)			findViewById(R.id.iv_1_Payon)			; 
	        mIv_2_Nfc 
	        			=  (ImageView)			findViewById(R.id.iv_2_Nfc)				; 
	        mTv_3_NotSupported 
	        			=  (TextView)			findViewById(R.id.tv_3_NotSupported)			; 
	        mTv_4_NoDeviceList 
	        			=  (TextView)			findViewById(R.id.tv_4_NoDeviceList)		; 
	        
	        mIv_Possible
	        			= (ImageView)			findViewById(R.id.iv_Possible)				;
	        mIv_Impossible
		        		= (ImageView)			findViewById(R.id.iv_Impossible)			;
	        
	        mTvDescOk	= (TextView)			findViewById(R.id.tv_DescOk)			;
	        mTvDescAlready = (TextView)			findViewById(R.id.tv_DescAlready)		;
	        mBtnDownload = (Button)				findViewById(R.id.btn_Download)			; 
	        mBtnCall1	= (Button)				findViewById(R.id.btn_Call1)			; 
	        mBtnOk		= (Button)				findViewById(R.id.btn_Ok)				; 
	        
	        // PARAMS, when given, must be JSON with a "params" array whose first element is an
	        // object. If it is malformed or empty, the catch below is reached and the listeners and
	        // requests after this point are skipped. The menu opens this screen without PARAMS.
	        mStrParams = getIntent().getStringExtra("PARAMS");

	        // 이미 가입된 사용자인 경우.
			if (mStrParams != null) {
			JSONObject jsongetmsg = new JSONObject(mStrParams);
			JSONArray params = (JSONArray)jsongetmsg.get("params");
			JSONObject paramsvalue = (JSONObject)params.get(0);
			// Only the exact string "true" swaps the two descriptions; any other value leaves both
			// as the layout set them.
			if("true".equals(paramsvalue.getString("join_already")))
			{
				mTvDescOk.setVisibility(View.GONE);
				mTvDescAlready.setVisibility(View.VISIBLE);
			}
			}
	        
			mBtnDownload.setOnClickListener(this);
			mBtnCall1.setOnClickListener(this);
			mBtnOk.setOnClickListener(this);
	        // callMenu reads mJSONMenuInfo, so this load has to happen before any menu launch.
	        extractMenuInformations();
	        
	        // Starts the two-step check; SALT_FREEPAY_011 is only sent from msgTrRecv once the 010
	        // reply arrives.
	        msgTrSend("SALT_FREEPAY_010");
	        
		} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	@Override
	protected void onResume() {
		super.onResume();
	}


    @Override
    public void onClick(View v) 
    {
		try {
	        int nId = v.getId();
	        switch (nId) {

	        case R.id.btn_Download:				//	다운로드
	        	// A non-null launch intent means the app is installed, so only a notice is shown;
	        	// otherwise the store details page for the package opens, with
	        	// FLAG_ACTIVITY_NEW_TASK starting it in a new task.
	        	String strPkgName = "com.dranodex.secapps.freepay";
	        	PackageManager pm = getPackageManager();
	        	Intent appIntent = pm.getLaunchIntentForPackage(strPkgName);
	        	
	        	if(appIntent!=null)
	        	{
		        	BizDlgAlert.Alert(this, "알림", "고객님의 폰에 설치가 되어 있습니다. \n감사합니다.");
	        	}else
	        	{
	        		Intent intent = new Intent(Intent.ACTION_VIEW);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intent.setData(Uri.parse("market://details?id="+strPkgName));
		        	startActivity(intent);
	        	}
	        break;
	        case R.id.btn_Call1:				//	연락하기
	        	ComUtil.callOrDial(this, Uri.parse("tel:1600-0000"));
	        break;

	        case R.id.btn_Ok:					//	확인
	        	// CLEAR_TOP with SINGLE_TOP reuses a Link_40000_JoinSimple already in the back
	        	// stack and closes the activities above it instead of stacking a new copy; finish
	        	// then removes this screen.
	        	Intent i = new Intent(this, Link_40000_JoinSimple.class);
            	i.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
	        break;
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
    

    
	/*********************************
	 *  전송 및 수신 이벤트 구현  *
	 ********************************/
	@Override
	public Boolean msgTrSend(String pstrTrCode) 
	{
		// Returns true for any code, including codes it does not handle, and false only when
		// building or sending throws.
		try {
	        if("SALT_FREEPAY_010".equals(pstrTrCode))			//결제기능 가능 기기 확인 서비스
	        {
	        	// TERM_CODE
		        String strModel = Build.MODEL;
		        
		        HashMap<String, Object> param = new HashMap<String, Object>();

				// The device model is the only field the first check sends.
				param.put("TERM_CODE", strModel);

	            mComTran.msgTrSend(pstrTrCode, param);
	        	
	        }else if("SALT_FREEPAY_011".equals(pstrTrCode))	//간편 안심결제를 지원하는지 여부 서비스
	        {
	        	// TERM_CODE
		        String strModel = Build.MODEL;
		        // OS 버전
		        String strVersionName = Build.VERSION.RELEASE;

		        // 버전 문자열을 x.y.z 형식으로 맞춤
		        int nCountExpect = 2;
		        int nCount = 0;
		        // Counts dots as the length lost when they are removed, then appends ".0" until
		        // there are two dots: "11" becomes "11.0.0" and "8.1" becomes "8.1.0". "4.4.4", or
		        // a string with more dots, is unchanged because nCount is zero or negative and the
		        // loop never runs.
		        int nDot = (strVersionName.length()-strVersionName.replaceAll("\\.","").length());
		        nCount = nCountExpect - nDot;

		        StringBuffer strbInsert = new StringBuffer();
		        for(int i=0; i< nCount; i++){
		            strbInsert.append(".0");
		        }
		        strVersionName += strbInsert;
		        
		        
		        HashMap<String, Object> param = new HashMap<String, Object>();

				param.put("TERM_CODE", strModel);
				param.put("OS_VER", strVersionName);

	            mComTran.msgTrSend(pstrTrCode, param);
	        	
	        }
        
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
        
    	return true;
	}
	
	@Override
	public void msgTrRecv(String pstrTrCode, Object pobjRecvData) 
	{
		try {
			// A TERM_CODE key in the reply means the model is listed; PAYON or NFC equal to "Y"
			// then reveals the card list and the matching method image.
			if("SALT_FREEPAY_010".equals(pstrTrCode))
			{
				JSONObject objRecvData = (JSONObject)  pobjRecvData ;
				if(objRecvData.has("TERM_CODE"))
				{
					boolean isSupportCard = false;
					// 페이온으로 결제 가능한 기기 인 경우.
					if(objRecvData.has("PAYON"))
					{
						if(objRecvData.getString("PAYON").equals("Y"))
						{
				        	mLl_CardList.setVisibility(View.VISIBLE);
				        	mIv_1_Payon.setVisibility(View.VISIBLE);
		
				        	isSupportCard = true;
						}
					}
			        if(objRecvData.has("NFC"))								// NFC 결제 가능한 기기 인 경우.
			        {
			        	if(objRecvData.getString("NFC").equals("Y"))	
			        	{
				        	mLl_CardList.setVisibility(View.VISIBLE);
				        	mIv_2_Nfc.setVisibility(View.VISIBLE);

				        	isSupportCard = true;
			        	}
			        	
			        }
			        
			        // When neither flag is "Y", including when both keys are missing, the
			        // not-supported text is shown instead.
			        if(!isSupportCard)
			        {
			        	mTv_3_NotSupported.setVisibility(View.VISIBLE);
			        }
				}
				else if(!objRecvData.has("TERM_CODE"))
				{
		        	// Reached only when TERM_CODE is absent, so no card rows are shown and the
		        	// no-device text appears.
		        	mTv_4_NoDeviceList.setVisibility(View.VISIBLE);
				}
				
				// Sent after either branch, so the OS support check runs whether or not the model
				// was listed.
				msgTrSend("SALT_FREEPAY_011");
			}else if("SALT_FREEPAY_011".equals(pstrTrCode))
			{
				JSONObject objRecvData = (JSONObject)  pobjRecvData ;
				
				// A missing SUPPORT_FLAG is handled like "N"; a value other than "Y" or "N"
				// changes neither image.
				if(objRecvData.has("SUPPORT_FLAG"))
				{
					String strSupportFlag = objRecvData.getString("SUPPORT_FLAG");
					if(strSupportFlag.equals("Y"))
					{
						mIv_Possible.setImageResource(R.drawable.possible_select);
						
					}else if(strSupportFlag.equals("N"))
					{
						mIv_Impossible.setImageResource(R.drawable.impossible_select);
						
					}
				}else if(!objRecvData.has("SUPPORT_FLAG"))
				{
					mIv_Impossible.setImageResource(R.drawable.impossible_select);
					
				}
			}
			
		} catch(Exception e) {
    		e.printStackTrace();
    	}
	}

	/**
	 * Errors change nothing on screen; if the 010 request fails, 011 is never sent, because only a
	 * 010 reply triggers it.
	 */
	@Override
	public void msgTrError(String pstrTrCode, Object pobjRecvData) throws Exception 
	{
		
	}

	@Override
	public void msgTrNotFound(String servicecode, Object msg)
	{
	}

	
	/*** 메뉴 정보 추출 ***/
	private void extractMenuInformations() 
	{
		// The buffer is sized from available() and filled by one read; an IOException is dropped
		// silently and leaves mJSONMenuInfo null.
		InputStream inputstream = getResources().openRawResource(R.raw.menu_info_master);
		try {
			byte[] btarrRecv = new byte[inputstream.available()];;
			inputstream.read(btarrRecv);
			inputstream.close();

			// XML.toJSONObject keys the result by the root element, so the menu table sits under
			// menu_info_master; it is also stored as a string in memory preference.
			JSONObject objRecvMsg = XML.toJSONObject(new String(btarrRecv, "UTF-8"));
			
			mJSONMenuInfo = (JSONObject) objRecvMsg.get("menu_info_master");
			mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());

		} catch (IOException e) {
		}  catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /*** XML의 정보로 메뉴에 맞는 화면을 호출함. ***/
    public void callMenu() 
    {
		String strLoginLevel = null;
		String strIsSbizYn = null;
		String strTrCode = null;
		String strMenuUrl = null;
        try {
        	
        	// Returns without launching when the menu id has no entry; each of the four settings
        	// stays null when its key is absent or the JSON read fails.
        	if(mJSONMenuInfo.isNull(mStrMenuID)) return;
			JSONObject objTempMenuInfo = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
			
			strLoginLevel = objTempMenuInfo.has("c_login_level") ? objTempMenuInfo.getString("c_login_level") : null ;
			strIsSbizYn = objTempMenuInfo.has("c_sbiz_gbn") ? objTempMenuInfo.getString("c_sbiz_gbn") : null ;
			strTrCode = objTempMenuInfo.has("c_trcode") ? objTempMenuInfo.getString("c_trcode") : null ;
			strMenuUrl = objTempMenuInfo.has("c_menu_url") ? objTempMenuInfo.getString("c_menu_url") : null ;
			
        } catch(JSONException e) {
        	e.printStackTrace();
        }
			
        // Only login level "1" requires login; the login screen is started for a result, and on
        // RESULT_OK onActivityResult calls callMenu again, so every check runs from the top.
        if("1".equals(strLoginLevel))
        { // 로그인 필수 시
            if(!"Y".equals(mMemoryPreference.getIsLogin()))
            { //로그인 체크
                Intent intent = new Intent(this, Login_0101.class);
                startActivityForResult(intent, REQUESTCODE_LOGIN);
                return;
            }
        }
        
        // The S biz setting is compared with the string "true", while the membership flags from
        // memory preference use "Y".
        if("true".equals(strIsSbizYn))
        {// S비즈 가입이 필요한 화면일 경우
        	if(!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn()))
            {
        		joinSalesReports() ;
                return;
            }
        }
        
        // A menu with a c_trcode sends it through HistoryTran before its screen opens.
        if(strTrCode != null )
        {
        	HistoryTran.getInstance().msgTrSend(strTrCode);
        }
        
        // c_menu_url must be the fully qualified name of an activity class; a
        // ClassNotFoundException is caught, so an unknown name opens nothing.
        try {
            //동적 Class 생성
    		Intent intent = new Intent(this, Class.forName(strMenuUrl));  
    		intent.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
	        
        } catch(ClassNotFoundException e) {// 예외 발생시
        	e.printStackTrace();
        }
        
    }

	@Override
	public void joinSalesReports() 
	{
    	// SmtYn must be "Y" before S biz joining is offered; otherwise only an alert built from a
    	// string resource is shown.
    	if(!"Y".equals(mMemoryPreference.getSmtYn()))
        {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));    //판매자 서비스 가입을 먼저 진행해 주세요.
            return;
        }
    	if(!"Y".equals(mMemoryPreference.getSBizYn()))
    	{
    		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
    		alertDlg.setTitle("알림");
    		alertDlg.setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg));    //S biz 서비스 가입을 진행하겠습니까?
    		alertDlg.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok),
    				new android.content.DialogInterface.OnClickListener() 
    				{
						public void onClick(DialogInterface dialog, int which) 
						{
								// STMO_1115 gets finish_mode "return"; its RESULT_OK comes back
								// under REQUESTCODE_SBIZ, which runs callMenu again.
								Intent intent = new Intent(Link_42113.this, STMO_1115.class);
								intent.putExtra("finish_mode", "return");
								startActivityForResult(intent, REQUESTCODE_SBIZ);
						}
					});
    		// Cancel only dismisses the dialog, and callMenu is not resumed.
    		alertDlg.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			});
    		AlertDialog mAD = alertDlg.create();
    		mAD.show();
    	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_OK, such as backing out of login, stops here and the menu
		// is not retried.
		if(resultCode != RESULT_OK) return;
		
		try {
			switch (requestCode) {
			case REQUESTCODE_LOGIN:
				callMenu();
				break;
				
			case REQUESTCODE_SBIZ:
				callMenu();
				break;

			default:
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}
