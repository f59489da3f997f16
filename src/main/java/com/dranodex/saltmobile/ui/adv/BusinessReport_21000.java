/*
 * Runs a sign-up form for a market-analysis service, filled in from the stored user-info JSON. The
 * form also loads the menu table from a raw XML resource. When the consent toggle is checked,
 * pressing Next validates the fields and sends them to the server through ComTran under the code
 * SALT_CARD_MARKETING_001. The reply arrives in msgTrRecv, which saves the email, builds a PARAMS
 * JSON summary and calls callMenu. callMenu looks up the menu entry BusinessReport_22000, applies
 * login and sign-up gates, and starts the target screen. An address picked through the search
 * dialog or an activity result replaces the zip code and first address line.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.AddressSearch_Dlg;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class BusinessReport_21000 extends GateViewActivity implements View.OnClickListener ,BizInterface
{	
	/**
	 * Filled with six fixed mobile prefixes by setHpSpinner; nothing in this class reads a
	 * selection back from it.
	 */
	private ArrayList<String> 			mHpArraylist;		//핸드폰 통신사 번호
	/**
	 * Starts as "2" and is overwritten by the "type" value of each address-search result.
	 */
	private String 						mAddressType = "2";		//주소종류
	
	private TextView					mTvCsName;			//가맹점명
	private TextView					mTvCompNo;			//사업자번호
	private TextView					mTv_CompNm;			//대표자명
	
	private EditText					mEt_Email;
	private TextView					mTvZipCd;			//우편번호
	private TextView					mTvAddress1;		//주소
	private TextView					mTvAddress2;		//상세주소
	
	
 	private ComTran						mComTran;
 	
 	/**
 	 * Request codes passed to startActivityForResult; only REQUESTCODE_FIND_ADDRESS is handled in
 	 * onActivityResult.
 	 */
 	private final int                   REQUESTCODE_LOGIN       = 0;
    private final int                   REQUESTCODE_SBIZ        = 1;
    
    private final int 					REQUESTCODE_FIND_ADDRESS = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{	
			setContentView(R.layout.business_report_21000);
			
			mComTran = new ComTran( this );
			
			final Intent intent = getIntent();
			
				TextView tv_Information = (TextView) findViewById(R.id.tv_information);
				// Html.fromHtml turns the font and underline tags into styled spans, so two
				// phrases are underlined in a highlight colour.
				tv_Information.setText(Html.fromHtml("<font color='#5a5a5a'>• <font>"
									+ "<u><font color='#e64c65'>상권분석 자료</font></u>"
									+ "<font color='#5a5a5a'>는 신청일 기준 </font>"
									+ "<u><font color='#e64c65'>익월 말 이메일로</font></u>"
									+ "<font color='#5a5a5a'> 발송됩니다.</font>"
									));
				
				
			mTvCsName				= (TextView)findViewById(R.id.tv_CsName);
			mTvCompNo				= (TextView)findViewById(R.id.tv_CompNo);
			mTv_CompNm				= (TextView)findViewById(R.id.tv_CompNm);
			mEt_Email				= (EditText)findViewById(R.id.et_Email);
			mTvZipCd				= (TextView)findViewById(R.id.tvZipCd);
			mTvAddress1				= (TextView)findViewById(R.id.tvAddress1);
			mTvAddress2				= (TextView)findViewById(R.id.tvAddress2);
			
			Button btnSearchAddress	= (Button)findViewById(R.id.btnSearchAddress);
			Button btn_Next 		= (Button)findViewById(R.id.btn_Next);
			
			setHpSpinner();			//핸드폰 통신사 번호
			
			//유저정보
			JSONObject userInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
			mTvCsName.setText(userInfo.getString("ID_DESC"));
			mTvCompNo.setText( Convert.formatCorpNo( userInfo.getString("COMPNO") ) );
			mTv_CompNm.setText(userInfo.getString("ID_OWNER"));
			mEt_Email.setText(userInfo.getString("ID_EMAIL"));
			
			// ID_ZIPC is optional, unlike the other keys; without it the zip field keeps its
			// layout text.
			if(userInfo.has("ID_ZIPC")){
				String tmpZipNumber = userInfo.getString("ID_ZIPC");
				tmpZipNumber = tmpZipNumber.trim();
				tmpZipNumber = tmpZipNumber.replace("-", "");
				//주소 추출 및 주소 입력
				String zipCode;
				// After trimming and removing dashes, a six-digit code is regrouped as 3+3:
				// "123-456" becomes "123456" and then "123-456". Any other length, such as a
				// five-digit "12345", is shown unchanged.
				if(tmpZipNumber.length() == 6)
				{
					zipCode = 
							 tmpZipNumber.subSequence(0, 3)
							 +  "-" + tmpZipNumber.subSequence(3, 6);
				}else{
					zipCode = tmpZipNumber;
				}
				mTvZipCd.setText(zipCode);
			}
			
			mTvAddress1.setText(userInfo.getString("ID_ADDR1"));
			mTvAddress2.setText(userInfo.getString("ID_ADDR2"));
			
			// Only the Next button gets this listener here, so onClick sees address-search clicks
			// only if the layout wires them up itself.
			btn_Next.setOnClickListener(this);
			
			// Must run before callMenu, which returns early while mJSONMenuInfo is null.
			extractMenuInformations();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
	public void onClick(View v) {

		try
		{
			final Intent intent = getIntent();
			
			switch (v.getId()) 
			{
			case R.id.btn_Next:		//다음
				{
					ToggleButton chk_1		= (ToggleButton) findViewById(R.id.chk_1);
					
					// The consent toggle gates the whole send; unchecked, an alert is shown and no
					// request is made.
					if (chk_1.isChecked() == false){
						BizDlgAlert.Alert(this, "알림", "정보 변경에 동의하여 주십시오.");
						return;
					}
					
					msgTrSend("SALT_CARD_MARKETING_001");
				}
				break;
			case R.id.tvAddress1:
			case R.id.tvZipCd:
				new AddressSearch_Dlg(this).show();
				break;
			case R.id.btnSearchAddress:		//주소검색
				new AddressSearch_Dlg(this).show();
				break;
			}
		}
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        
	}
	
	/**
	 * Reads the whole raw XML resource into one buffer sized by available() and converts it with
	 * org.json XML.toJSONObject. It keeps the menu_info_master child, keyed by menu ID, both in
	 * mJSONMenuInfo and as a string in mMemoryPreference.
	 */
	private void extractMenuInformations()
    {
		try {
		    InputStream is = getResources().openRawResource(R.raw.menu_info_master);
		
		    byte[] buffer = new byte[is.available()];
		
		    is.read(buffer);
		
		    is.close();
		
		    mJSONMenuInfo =  (JSONObject) (XML.toJSONObject( new String(buffer, "UTF-8") ).get("menu_info_master"));
		
		    mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
		    
		} catch ( JSONException ex ) {
		    Log.e("JSON exception", ex.getMessage());
			ex.printStackTrace();
		} catch (IOException e) {
		} 
    }

    /**
     * Resolves the entry for mStrMenuID in the menu table, so callers must set mStrMenuID first,
     * as msgTrRecv does. Values for absent keys stay null.
     */
    public void callMenu() {
        String loginLevel = null;
        String sBizGbn = null;
        String menuViewType = null;
        String trCode = null;
        String menuUrl = null;

        try {
            // Without a loaded table, or with no entry for the current menu ID, the method returns
            // without navigating.
            if (mJSONMenuInfo == null) return;

            if (mJSONMenuInfo.isNull(mStrMenuID)) return;

            
            JSONObject currentMenuJSONObj = (JSONObject) mJSONMenuInfo.get(mStrMenuID);
            if (currentMenuJSONObj.has("c_login_level")) {
                loginLevel = currentMenuJSONObj.getString("c_login_level");
            }

            if (currentMenuJSONObj.has("c_sbiz_gbn")) {
                sBizGbn = currentMenuJSONObj.getString("c_sbiz_gbn");
            }

            if (currentMenuJSONObj.has("c_view_type")) {
                menuViewType = currentMenuJSONObj.getString("c_view_type");
            }

            if (currentMenuJSONObj.has("c_trcode")) {
                trCode = currentMenuJSONObj.getString("c_trcode");
            }

            if (currentMenuJSONObj.has("c_menu_url")) {
                menuUrl = currentMenuJSONObj.getString("c_menu_url");
            }

            // schemeUrl and cardcorpGbn are read but not used later in this method.
            String schemeUrl = null;
            if (currentMenuJSONObj.has("c_scheme_url")) {
                schemeUrl = currentMenuJSONObj.getString("c_scheme_url");
                
            }
            String cardcorpGbn = null;
            if (currentMenuJSONObj.has("c_cardcorp_gbn")) {
                cardcorpGbn = currentMenuJSONObj.getString("c_cardcorp_gbn");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //외부 앱 메뉴: 앱이 설치되어 있지 않으면 마켓으로 이동
        switch (menuViewType) {
            case "2": {
                PackageManager pm = getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(menuUrl);
                if(launchIntent == null){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + menuUrl));
                    startActivity(intent);
                    return;
                }
            }
            break;
        }
        
           
        // An entry with c_login_level "1" needs the login flag "Y"; otherwise the login screen
        // opens for a result and the target screen is not started.
        if ("1".equals(loginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
            Intent intent = new Intent(this, Login_0101.class);
            startActivityForResult(intent, REQUESTCODE_LOGIN);
            return;
        }
        
        // An entry with c_sbiz_gbn "true" needs the sign-up flag "Y" from the
        // MemoryPreferenceDelegator singleton; otherwise joinSalesReports runs instead.
        if ("true".equals(sBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
            joinSalesReports();
            return;
        }

        // Entries that declare c_trcode have that code sent through HistoryTran before the screen
        // opens.
        if (trCode != null) HistoryTran.getInstance().msgTrSend(trCode);
        
        try {
            Intent intent = null;
            switch(menuViewType)
            {
                // View type "0" treats menuUrl as a fully qualified activity class name and passes
                // mStrParams as the PARAMS extra. For BusinessReport_22000, that is the summary
                // built in msgTrRecv.
                case "0":
                    intent = new Intent(this, Class.forName(menuUrl));
                    intent.putExtra("PARAMS", mStrParams);
                    startActivity(intent);
                    break;
            }
            
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    
  	@Override
  	//영업신고 가입    
  	public void joinSalesReports() {
  	    
  	    // The checks run in order: a missing SMT flag shows only a plain alert; a missing sign-up
  	    // flag shows a confirm dialog whose OK opens STMO_1115 with finish_mode "return".
  	    if (!"Y".equals(mMemoryPreference.getSmtYn())) {
  	        BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
  	        return;
  	    }
  	    
  	    if (!"Y".equals(mMemoryPreference.getSBizYn())) {
  	        new AlertDialog.Builder(this).setTitle("알림")
  	        .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
  	        .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok),
  	        new DialogInterface.OnClickListener() {
  	            public void onClick(DialogInterface dialog, int which) {
  	                Intent intent = new Intent(BusinessReport_21000.this, STMO_1115.class);
  	                     intent.putExtra( "finish_mode", "return" );
  	                startActivityForResult(intent, REQUESTCODE_SBIZ);
  	            }
  	        })
  	        .setNegativeButton(getString(R.string.cancel),
  	        new DialogInterface.OnClickListener() {
  	            public void onClick(DialogInterface dialog, int whichButton) { }
  	        }).create().show();
  	        
  	        return;
  	    }
  	}
    
	//핸드폰 통신사 설정(Spinner)
	private void setHpSpinner() {
		try{
			//리스트 채우기
			mHpArraylist = new ArrayList<String>();
			
			// Fixed list of six mobile carrier prefixes, shown in list order; "010" comes first.
			mHpArraylist.add("010");
			mHpArraylist.add("011");
			mHpArraylist.add("016");
			mHpArraylist.add("017");
			mHpArraylist.add("018");
			mHpArraylist.add("019");
			
			ArrayAdapter<String> NoAdapter = new ArrayAdapter<String> (this, R.layout.link_0201_spinner_item, mHpArraylist);
			//스피너에 설정하기
			Spinner sItems = (Spinner) findViewById(R.id.spinner1);
			sItems.setAdapter(NoAdapter);
			
			// Both callbacks are empty, so a selection changes no state.
			sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//Http 수신
    @Override
    public void msgTrRecv(String strTrCode, Object objRcvData) {
    	
    	try {		
    		JSONObject jsonData = (JSONObject) objRcvData;
    		
    		// Only the reply to the code sent from the Next button is handled; other codes fall
    		// through with nothing done.
    		if( "SALT_CARD_MARKETING_001".equals(strTrCode) ){
    			
    			//사용자 정보 저장
    			JSONObject userInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());
    			String receiveDate = Convert.ComDate.today();	//신청일자
    			String serviceNm = "상권분석 신청";				//서비스명
    			String membNm = mTvCsName.getText().toString();//가맹점명
    			String Owner = mTv_CompNm.getText().toString();//대표자명
    			String Email = mEt_Email.getText().toString();	//이메일주소
    			
    			//정보변경 메일 추출 저장
    			mMemoryPreference.setIDEmail(Email); //이메일정보 
				userInfo.put("ID_EMAIL", Email);		//이메일정보
				mMemoryPreference.setSaltUserInfo(userInfo.toString());
				
    			// JSONObject.quote escapes each value, so quotes or backslashes in names cannot
    			// break the JSON text. Parsing and re-serialising produces the PARAMS string.
    			// JOIN_ALREADY is always "FALSE" here, which keeps the "already joined" panel
    			// hidden on the next screen.
    			String strParams = "{\"PARAMS\":{\"JOIN_ALREADY\":\"FALSE\","+"\"RECEIVE_DATE\":"+ JSONObject.quote(receiveDate) +","
    					+"\"SERVICE_NAME\":"+ JSONObject.quote(serviceNm) +","
    					+"\"SHOP_NAME\":"+ JSONObject.quote(membNm) +","
    					+"\"USERNAME\":"+ JSONObject.quote(Owner) +","
    					+"\"EMAIL\":"+ JSONObject.quote(Email) +"} }";
    			
    			mStrParams	=	new JSONObject(strParams).toString();
    			// Set before callMenu because callMenu looks this ID up in the menu table.
    			mStrMenuID  =   "BusinessReport_22000";
    			
    			callMenu();
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
  	//Http 송신   	
    @Override
    public Boolean msgTrSend(String pTrCode)
    {
        try
        {
        	// Fields are checked in screen order and the first failure shows its alert and stops.
        	if("SALT_CARD_MARKETING_001".equals(pTrCode) )
        	{
	            if ( mTvCsName.getText().toString().length() == 0 ){ 
	            	BizDlgAlert.Alert(this, "알림", "가맹점명을 입력해 주십시오.");
					return true;
	            }
	    		
	    		//사업자번호
	    		String compNo = mTvCompNo.getText().toString();
				// The shown business number was formatted by Convert.formatCorpNo in onCreate, so
				// it goes through Convert.getNoSign before the check. A trimmed result shorter
				// than 10 characters is rejected.
				compNo = Convert.getNoSign(compNo);
				if(compNo.trim().length() < 10)
				{
					BizDlgAlert.Alert(this, "알림", "사업자번호는 10자리 입니다.");
					return true;
				}
				
				if ( mTv_CompNm.getText().toString().length() == 0 ){ 
					BizDlgAlert.Alert(this, "알림", "사업자명을 입력해 주십시오.");
					return true;
	            }
				
				// Only the email is trimmed before its empty check, so an all-space email is
				// rejected while an all-space shop name passes.
				if ( mEt_Email.getText().toString().trim().length() == 0 ){ 
					BizDlgAlert.Alert(this, "알림", "이메일을 입력해 주십시오.");
					return true;
	            }
	            
	            if ( mTvZipCd.getText().toString().length()   == 0 ||
	                 mTvAddress1.getText().toString().length() == 0    ) {
	            	BizDlgAlert.Alert(this, "알림", "가맹점주소를 입력해 주십시오.");
					return true;
	            }
	            
	            //사용자 정보 불러오기
                JSONObject userInfo = new JSONObject(mMemoryPreference.getSaltUserInfo());

                /**
                 * 사용자ID : USER_ID
                 * 승인여부 : STATE
                 * 마케팅코드 : MARKETING_CODE
                 * 사업자번호 : COMPNO
                 * 사업자인덱스 : COMPIDX
                 * 가맹점명 : SHOP_NAME
                 * 사업자명 : USERNAME
                 * 메일 : EMAIL
                 * 주소1 : ADDRESS_1
                 * 주소2 : ADDRESS_2
                 * 우편번호 : ZIP_CODE
                 * 
                 * */
                
	            String UserId = userInfo.getString("USER_ID");
	            String compIdx = userInfo.getString("COMPIDX");
	            	            
	            String ShopName  = mTvCsName.getText().toString(); 						
	            String UserName  = mTv_CompNm.getText().toString(); 						
	            String Email  = mEt_Email.getText().toString(); 					
	            String Address_1  = mTvAddress1.getText().toString();						
	            String Address_2  = mTvAddress2.getText().toString();						
	            String Zip_Code  = mTvZipCd.getText().toString().trim(); 
				
				//우편번호 숫자만 전송
				Zip_Code = Convert.getNumber(Zip_Code);
	            
                HashMap<String, Object> reqParam = new HashMap<String, Object>();
	            reqParam.put("USER_ID", UserId);
	            // STATE, MARKETING_CODE and DUP_YN are fixed for this request, and the image
	            // fields are sent empty.
	            reqParam.put("STATE", "3");
	            reqParam.put("MARKETING_CODE", "AB3");
	            
	            reqParam.put("COMPNO", compNo);						//사업자번호
	            reqParam.put("COMPIDX", compIdx);					//사업자 인덱스
	            reqParam.put("SHOP_NAME", ShopName);				//가맹점명
	            reqParam.put("USERNAME", UserName);					//대표자명
	            reqParam.put("EMAIL", Email);						//이메일주소
	            reqParam.put("ADDRESS_1", Address_1);				//주소
	            reqParam.put("ADDRESS_2", Address_2);				//상세주소
	            reqParam.put("ZIP_CODE", Zip_Code);					//우편번호
	            
	            reqParam.put("IMG_SRC", "");						//첨부파일
	            reqParam.put("IMG_NAME", "");						//첨부파일명
	            
	            reqParam.put("DUP_YN", "N");
	            
	            mComTran.msgTrSend(pTrCode,reqParam);
        	}
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
	@Override
	public void msgTrNotFound(String pTrCode, Object pRcvData) {}

	@Override
	public void msgTrError(String pTrCode, Object pRcvData) throws Exception {}
	
	 
	@Override
	public void onDialogResult(int pRequestCode, int pResultCode, JSONObject pResult) {
		// Only successful dialog results are applied.
		if (pResultCode != RESULT_OK) return;

	    try
        {
		    switch (pRequestCode)
		    {
		        case BizConst.reqCd.Comm.REQCD_SEARCH_ADDR:		//다음주소
		        {
		            // Only the type, zip code and first address line are replaced; the detail
		            // address keeps its current text.
		            mAddressType 	= ComUtil.getJsonStrValue(pResult,"type");
		            mTvZipCd.setText(ComUtil.getJsonStrValue(pResult,"postcd"));
		            mTvAddress1.setText(ComUtil.getJsonStrValue(pResult,"address1"));
		            
		        }
		        break;
		    }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}
	
	 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and request codes other than
        // REQUESTCODE_FIND_ADDRESS are skipped by the switch.
        if(resultCode != RESULT_OK) {
            return;
        }
        
        try {
            
            switch (requestCode) {
                case REQUESTCODE_FIND_ADDRESS:
                {
                    // Uses the same extras as the dialog path, "type", "postcd" and "address1",
                    // read from the result Intent.
                    mAddressType 	= data.getStringExtra("type");
                    mTvZipCd.setText(data.getStringExtra("postcd"));
                    mTvAddress1.setText(data.getStringExtra("address1"));
                    
                }
                break;
            }
        } catch (Exception ex) {
			ex.printStackTrace();
		}
    }
}
