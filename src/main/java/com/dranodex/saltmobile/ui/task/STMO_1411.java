/*
 * Lets the user buy one notification service package. It filters the package list from the
 * launching intent by request type, shows the matches and mobile-number prefixes in spinners, and
 * collects the payment method and auto-payment choice. Package selection and the payment radio
 * buttons update shared fields (code, price, memo, pay type, auto-pay flag), which requestPayment
 * packs into a JSON string. It forwards that string, on the same intent, to STMO_1411_2 for pay
 * type "0" or to PgPayment otherwise. For auto-payment it first asks the server for the customer's
 * verification state, may pass through an identity-verification screen that reports back via
 * onNewIntent, and then re-enters requestPayment; a successful result from the launched screen
 * closes this activity.
 */
package com.dranodex.saltmobile.ui.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STMO_1411 extends GateViewActivity implements View.OnClickListener
                                                         , RadioGroup.OnCheckedChangeListener
                                                         , BizInterface {

    
    /**
     * Overwritten in setPkgSpinner from the "reqType" extra, so this default only matters if that
     * method throws first; a missing extra leaves null, which falls into the combined branch
     * there.
     */
    private String     mReqType             = "01";        // 요청구분 (01-매출, 02-입금예정, 그 외-매출/입금예정)

    /**
     * "1" is set by the first radio button, "9" by the second and "0" by the third; "0" routes
     * requestPayment to STMO_1411_2 instead of PgPayment.
     */
    private String     mPayType             = "1";         // 결제타입 (1:신용카드)
    /**
     * "N" means none, "Y" is set when the selected package label contains the auto-payment word,
     * and "S" is set at payment time when the enabled toggle is on; it is reset to "N" only when a
     * package is selected.
     */
    private String     mAutoAppYn           = "N";         // 자동결제여부
    
    private ComTran                 mComTran            ;
    private TextView                mChk1Label          ;
    private ToggleButton            mChk1               ;
    private LinearLayout            mLl_chk_1           ;    

    /**
     * Spinner labels (each package's PKG_MEMO), index-aligned with mPkgArrayList so one spinner
     * position picks the same package in both lists.
     */
    private ArrayList<String>       mPkgNmArraylist     ;
    private ArrayList<STMO_1410_ITEM>	mPkgArrayList       ;
    private ArrayList<String>       mHpArraylist        ;
    
    /**
     * Copied from the selected package in the package spinner listener; they stay empty strings
     * until a selection is reported.
     */
    private String                  mSelPkgCode         = "";
    private String                  mSelPkgVatPrice     = "";
    private String                  mPkgMemo            = "";
    
    private RadioGroup               mRBtn_Group        ;
    
    /**
     * True once the user counts as identity-verified for auto-payment, either from the
     * SALT_COMM_019 reply or from a "Y" result delivered through onNewIntent.
     */
    private boolean                 mIsReceived_CI_Value = false;
    /**
     * Set true by the first SALT_COMM_019 reply and never reset, so later payment attempts in this
     * activity skip the server lookup.
     */
    private boolean                 mIsCheck_CI_Value = false;
    
    /**
     * Request code used for both payment targets; onActivityResult closes this screen when either
     * returns RESULT_OK.
     */
    private final int		        REQUESTCODE_REQUEST_PAY    = 0;
    private final int               REQUESTCODE_KMC_AUTH       = 1;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            setContentView(R.layout.stmo_1411_renew);
            // TR클래스 생성
            mComTran = new ComTran(this);
            // View Inflater Service
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    
            // 결제 Layout
            final Spinner   sp_HpNo01       = (Spinner) findViewById(R.id.spinner2);  
            EditText et_HpNo02  = (EditText) findViewById(R.id.et_HpNo2);            // 휴대폰번호(가운데)
            EditText et_HpNo03  = (EditText) findViewById(R.id.et_HpNo3);            // 휴대폰번호(뒤)
            Button   btn_Pay    = (Button)   findViewById(R.id.btn_Payment);          // 결제처리
            mLl_chk_1           = (LinearLayout) findViewById(R.id.ll_chk_1);
            
            //radio
            mRBtn_Group         = (RadioGroup)findViewById(R.id.rBtn_Group);
  
            // Registered before setPkgSpinner, whose selection listener calls mRBtn_Group.check
            // and relies on this listener to keep mPayType in step with the checked button.
            mRBtn_Group.setOnCheckedChangeListener(this);
            
            mChk1               = (ToggleButton)    findViewById(R.id.chk_1     );
            mChk1Label          = (TextView)        findViewById(R.id.tv_Chk1Label);
    
            setPkgSpinner();                                                                              // 사용가능 서비스 Spinner Set       
            // Must run before the prefix loop below, which reads mHpArraylist.
            setHpSpinner();                                                                              // 휴대폰 국번 Spinner Set
            
            mLl_chk_1.setOnClickListener(this);

            // The stored user info is parsed as JSON; a malformed value throws here and skips the
            // rest of setup.
            JSONObject userInfoJson = new JSONObject(mMemoryPreference.getSaltUserInfo());
            
            if(userInfoJson.has("ID_MOBILE")) {
            
                // The stored mobile number is split into prefix, middle and last parts to prefill
                // the three inputs.
                String userHp   = Convert.getNumber(userInfoJson.getString("ID_MOBILE"));
                
                // Selects the spinner entry equal to the number's first three characters, e.g.
                // "01012345678" gives "010", index 0; the entries are distinct, so at most one
                // matches, and with no match the spinner keeps its current selection.
                for (int i = 0; i < mHpArraylist.size(); i++) {
                    
                    if (userHp.length() >= 3 && mHpArraylist.get(i).equals(userHp.substring(0, 3))) {
                        
                        sp_HpNo01.setSelection(i);
                    }
                }
                
                // Ten characters split 3-3-4, e.g. "0111234567" fills "123" and "4567"; eleven
                // split 3-4-4, e.g. "01012345678" fills "1234" and "5678"; any other length leaves
                // both fields empty.
                if(userHp.length() == 10) {
                	
                    et_HpNo02.setText(userHp.subSequence(3, 6));
                    et_HpNo03.setText(userHp.subSequence(6, 10));
                } else if(userHp.length() == 11) {
                	
                    et_HpNo02.setText(userHp.subSequence(3, 7));
                    et_HpNo03.setText(userHp.subSequence(7, 11));
                }
            }                
            
            // Attached last, so any exception earlier in onCreate leaves the pay button without a
            // click handler.
            btn_Pay.setOnClickListener(this); 
            
        }catch (Exception ex) {
            ex.printStackTrace();
            
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls, including the one in
		// requestPayment, return it.
		setIntent(intent);

		String successYn = null;
		// The identity-verification screen reports its outcome under this extra name; only "Y"
		// resumes the payment, and anything else leaves the screen waiting.
		if(intent.hasExtra("REQUESTCODE_KMC_AUTH")) successYn = intent.getStringExtra("REQUESTCODE_KMC_AUTH");
		
		try {
	        if("Y".equals(successYn)) {
	        	mIsReceived_CI_Value = true;
	            // Retries with the verified flag set, so the auto-payment gate passes and the flow
	            // goes on to PgPayment, provided an earlier SALT_COMM_019 reply has already set
	            // mIsCheck_CI_Value.
	            requestPayment();
	        }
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
            
            int viewId = v.getId();
            
            switch(viewId){
                
                case R.id.btn_Payment:           // 결제처리 버튼
                requestPayment();
                break;
                
                // Tapping the row around the toggle flips it; setPkgSpinner and onCheckedChanged
                // detach this listener whenever the toggle is disabled.
                case R.id.ll_chk_1:
                    if(mChk1.isChecked()){
                        mChk1.setChecked(false);
                    }else{
                        mChk1.setChecked(true);
                    }
                    
                    break;
            }
            
        }catch(Exception ex) {
            ex.printStackTrace();
            
        }
    }
    
    private void requestPayment() throws JSONException {
        
        // The launching intent is reused, so its extras (such as reqType and pkgList) travel on to
        // the next screen alongside the extras added here.
        Intent intent = getIntent();
        // 서비스명
        TextView    tv_Servic       = (TextView) findViewById(R.id.tv_ServiceNm);
        Spinner     sp_HpNo01       = (Spinner) findViewById(R.id.spinner2);
        
        EditText    et_HpNo02       = (EditText) findViewById(R.id.et_HpNo2);            // 휴대폰번호(가운데)
        EditText    et_HpNo03       = (EditText) findViewById(R.id.et_HpNo3);            // 휴대폰번호(뒤)
        String      hpNo            = "";
        hpNo                        = sp_HpNo01.getSelectedItem().toString() + et_HpNo02.getText().toString() + et_HpNo03.getText().toString();
        
        
        
        // The prefix always has three characters, so "010"+"123"+"45" (8 characters) is rejected
        // while "010"+"123"+"456" (9) passes; trim only strips whitespace at the ends.
        if(hpNo.trim().length() < 9) {      // 휴대폰 번호 길이 체크
                
            BizDlgAlert.Alert(this, "알림", "휴대폰번호를 입력해 주십시오.");
            return;
        }
        
        boolean chk1 = mChk1.isChecked();
        // The toggle only counts when it is enabled and the package is not auto-payment; "S" then
        // stays until another package is selected, even if the toggle is later turned off.
        if(mChk1.isEnabled() && chk1 && mAutoAppYn.equals("N"))     mAutoAppYn = "S";
        
        JSONObject  userInfoJson = new JSONObject(mMemoryPreference.getSaltUserInfo());
        
        // Every value put here is a string, so makeJsonData copies each one directly; a null
        // value, such as mReqType when the extra was absent, makes JSONObject.put drop that key.
        HashMap hashParam = new HashMap();                          //멤버맵
        
        hashParam.put("USER_ID"      , userInfoJson.getString("USER_ID"));               //아이디
        hashParam.put("PAGE_TYPE"    ,"M"                          );
        hashParam.put("PAY_TYPE"     , mPayType                    );               //결제 타입
        hashParam.put("GOODS_NAME"   , tv_Servic.getText().toString());                //상품명
        hashParam.put("GOODS_CNT"    , "1"                         );              //상품 수량
        // Price of the selected package; it is still the empty initial value if no selection was
        // reported.
        hashParam.put("MOBILE_AMT"   , Convert.getNumber(mSelPkgVatPrice));            //결제 금액
        hashParam.put("MALLUSERID"   , userInfoJson.getString("USER_ID"));              //상점 회원아이디
        hashParam.put("BUYERNAME"    , userInfoJson.getString("ID_OWNER"));             //구매자명
        hashParam.put("BUYERTEL"     , hpNo                        );                  //구매자 휴대전화번호
        hashParam.put("BUYEREMAIL"   , userInfoJson.getString("ID_EMAIL"));            //구매자 이메일주소
        hashParam.put("SELPRODCODE"  , mSelPkgCode                 );       //상품코드
        hashParam.put("SMS_GBN"      , mReqType                    );                    //서비스구분코드
        hashParam.put("AUTO_APP_YN"  , mAutoAppYn                  );                    //자동결제여부
        hashParam.put("SEL_PKGNAM"   , tv_Servic.getText().toString());
        hashParam.put("PKG_MEMO"     , mPkgMemo                    );
        
        String jsonStr =  makeJsonData(hashParam);

        // Pay type "0" (third radio button) goes to STMO_1411_2, which also gets the PG extras
        // below and is started for a result like PgPayment.
        if("0".equals(mPayType)){
            intent.setClass(this, STMO_1411_2.class);
            intent.putExtra("jReqData", jsonStr);     // the coupon page and the result read the request under this name
        } else {
            
            // Auto-payment can take three passes. The first sends SALT_COMM_019 and returns, and
            // msgTrRecv calls back in with the flags set. If the customer is still not verified,
            // the identity screen opens and its "Y" answer comes back through onNewIntent for a
            // final pass.
            if (mAutoAppYn.equals("Y")) {
            	if(!mIsCheck_CI_Value){
            		mIsReceived_CI_Value = false;
            		msgTrSend("SALT_COMM_019");
            		return;
            	}
            	
                if(!mIsReceived_CI_Value) {
                    // Started without a request code, so its answer arrives through onNewIntent
                    // rather than onActivityResult.
                    intent.setClass(this, STMO_1411A_KMCInfo.class);  // 자동결제 일 경우, 본인 인증창 이동
                    startActivity(intent);
                    return;	
                }
            }
            intent.setClass(this, PgPayment.class);
        }

        // Gives the payment screen its title, endpoint, JSON request body and the class names of
        // the related screens.
        intent.putExtra( "PG_TITLE" ,        "모바일 결재");
        intent.putExtra( "PG_URL" , "https://pay.mobile-app.example:443/SALT_SALESDEPOSIT_001.vt");
        intent.putExtra( "PG_PARAM" ,        jsonStr         );
        intent.putExtra( "PG_PACKAGE" ,      "com.dranodex.saltmobile.ui.task.STMO_1410");
        intent.putExtra( "PG_REQ_PACKAGE" ,  "com.dranodex.saltmobile.ui.task.STMO_1411");
        intent.putExtra( "PG_PACKAGE_SUCCESS" ,  "com.dranodex.saltmobile.ui.task.STMO_1412");
        startActivityForResult( intent , REQUESTCODE_REQUEST_PAY);
        
    }

	@Override
	public Boolean msgTrSend(String trId) {
		
		try {
			if( "SALT_COMM_019".equals( trId )){
	
				HashMap<String, Object> map  = new HashMap<String, Object>();			//멤버맵
	            JSONObject userInfoJson = new JSONObject(mMemoryPreference.getSaltUserInfo());
	            
				// The request carries only the logged-in USER_ID from the stored user info.
				map.put( "USER_ID"  ,   userInfoJson.getString("USER_ID"));
				
				mComTran.msgTrSend( trId , map );
			}
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String trId, Object trData) {

		try {
			JSONObject json;
			
			if( "SALT_COMM_019".equals(trId) ){
				
				json = (JSONObject)trData; 
				mIsCheck_CI_Value = true;
				// Any CUST_CL other than "N" counts as verified; a reply without CUST_CL throws,
				// so the flag set above stays true but the payment is not resumed.
				mIsReceived_CI_Value = !json.getString("CUST_CL").equals("N");
				// Re-entry: mIsCheck_CI_Value is now true, so requestPayment either proceeds to
				// PgPayment or opens the identity screen.
				requestPayment();
				
	    	}
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void msgTrError(String trId, Object trData) throws Exception {
		
		try {
            
            ((Button)findViewById(R.id.btn_Join)).setVisibility( View.VISIBLE );           // 회원가입
            
            
        }catch (Exception ex) {
        	ex.printStackTrace(); 
            
        }
	}

	@Override
	public void msgTrNotFound(String trId, Object trData) {
		
	}    
    
    private void setPkgSpinner(){
        
        try {
            
            final TextView  tvAmt       = (TextView) findViewById(R.id.tv_Amt);
            final TextView  tv_Servic   = (TextView) findViewById(R.id.tv_ServiceNm);            
            Intent intent = getIntent();
            
            mReqType                    = intent.getStringExtra("reqType");
            JSONArray       pkgJson     = new JSONArray(intent.getStringExtra("pkgList"));
            
            mPkgArrayList    = new ArrayList<STMO_1410_ITEM>();
            mPkgNmArraylist  = new ArrayList<String>();
            
            // The three branches differ only in the title and in the SEL_PKGNAM prefix used as a
            // filter. Each matching entry is copied field by field, skipping absent keys. An entry
            // without SEL_PKGNAM throws and stops the loop, keeping the entries added so far, and
            // the spinner never gets an adapter.
            if ("01".equals(mReqType)) {    
                // 매출 알림 
                tv_Servic.setText("매출 알림");
                for(int i=0; i<pkgJson.length(); ++i){
                    
                    JSONObject  json = pkgJson.getJSONObject(i);
                    
                    if(json.getString("SEL_PKGNAM").startsWith("매출알림")){
                        
                        STMO_1410_ITEM item = new STMO_1410_ITEM();
                        
                        // The id is the position in the full JSON array, not in the filtered list;
                        // e.g. matches at 0 and 3 get ids 0 and 3 but spinner positions 0 and 1.
                        item.setId(i);
                        
                        if(json.has("SEL_PKG_CODE" ))   item.setSelPkgCode(json.getString("SEL_PKG_CODE" ));
                        if(json.has("SEL_PKGNAM"   ))   item.setSelPkgNam(json.getString("SEL_PKGNAM"   ));
                        if(json.has("SALE_START_DATE")) item.setSaleStartDate(json.getString("SALE_START_DATE"));
                        if(json.has("SALE_END_DATE" ))  item.setSaleEndDate(  json.getString("SALE_END_DATE"  ));
                        if(json.has("SEL_PKG_PRICE" ))  item.setSelPkgPrice(json.getString("SEL_PKG_PRICE"));
                        if(json.has("SEL_VAT_PRICE" ))  item.setSelPkgVatPrice(json.getString("SEL_VAT_PRICE"));
                        if(json.has("DISCOUNT_GBN"  ))  item.setDiscountGBn(json.getString("DISCOUNT_GBN"  ));
                        if(json.has("DISCOUNT_RATE" ))  item.setDiscountRate(json.getString("DISCOUNT_RATE"));
                        if(json.has("DISCOUNT_AMT"  ))  item.setDisCountAmt(json.getString("DISCOUNT_AMT"  ));
                        if(json.has("PKG_MEMO"      ))  item.setPkgMemo(json.getString("PKG_MEMO"      ));
                                                
                        mPkgArrayList.add(item);
                        
                        // The spinner shows the package memo, and the auto-payment test in the
                        // listener reads this label rather than the package name.
                        mPkgNmArraylist.add(item.getPkgMemo());
                        
                    }
                }
                            
            }else if ("02".equals(mReqType)) {
                
                // 입금예정 알림 
                tv_Servic.setText("입금예정 알림");
                for(int i=0; i<pkgJson.length(); ++i){
                    
                    JSONObject  json = pkgJson.getJSONObject(i);
                    
                    if(json.getString("SEL_PKGNAM").startsWith("입금예정")){
                        
                        STMO_1410_ITEM item = new STMO_1410_ITEM();
                        
                        item.setId(i);
                        
                        if(json.has("SEL_PKG_CODE" ))   item.setSelPkgCode(json.getString("SEL_PKG_CODE" ));
                        if(json.has("SEL_PKGNAM"   ))   item.setSelPkgNam(json.getString("SEL_PKGNAM"   ));
                        if(json.has("SALE_START_DATE")) item.setSaleStartDate(json.getString("SALE_START_DATE"));
                        if(json.has("SALE_END_DATE" ))  item.setSaleEndDate(  json.getString("SALE_END_DATE"  ));
                        if(json.has("SEL_PKG_PRICE" ))  item.setSelPkgPrice(json.getString("SEL_PKG_PRICE"));
                        if(json.has("SEL_VAT_PRICE" ))  item.setSelPkgVatPrice(json.getString("SEL_VAT_PRICE"));
                        if(json.has("DISCOUNT_GBN"  ))  item.setDiscountGBn(json.getString("DISCOUNT_GBN"  ));
                        if(json.has("DISCOUNT_RATE" ))  item.setDiscountRate(json.getString("DISCOUNT_RATE"));
                        if(json.has("DISCOUNT_AMT"  ))  item.setDisCountAmt(json.getString("DISCOUNT_AMT"  ));
                        if(json.has("PKG_MEMO"      ))  item.setPkgMemo(json.getString("PKG_MEMO"      ));
                        
                        
                        mPkgArrayList.add(item);
                        mPkgNmArraylist.add(item.getPkgMemo());
                        
                    }                    
                }
                
            }else{
                
                // 매출/입금예정
                tv_Servic.setText("매출/입금예정");
                for(int i=0; i<pkgJson.length(); ++i){
                    
                    JSONObject  json = pkgJson.getJSONObject(i);
                    if (json.getString("SEL_PKGNAM").startsWith("매출/입금예정")) {
                        
                        STMO_1410_ITEM item = new STMO_1410_ITEM();
                        
                        item.setId(i);
                        
                        if(json.has("SEL_PKG_CODE" ))   item.setSelPkgCode(json.getString("SEL_PKG_CODE" ));
                        if(json.has("SEL_PKGNAM"   ))   item.setSelPkgNam(json.getString("SEL_PKGNAM"   ));
                        if(json.has("SALE_START_DATE")) item.setSaleStartDate(json.getString("SALE_START_DATE"));
                        if(json.has("SALE_END_DATE" ))  item.setSaleEndDate(  json.getString("SALE_END_DATE"  ));
                        if(json.has("SEL_PKG_PRICE" ))  item.setSelPkgPrice(json.getString("SEL_PKG_PRICE"));
                        if(json.has("SEL_VAT_PRICE" ))  item.setSelPkgVatPrice(json.getString("SEL_VAT_PRICE"));
                        if(json.has("DISCOUNT_GBN"  ))  item.setDiscountGBn(json.getString("DISCOUNT_GBN"  ));
                        if(json.has("DISCOUNT_RATE" ))  item.setDiscountRate(json.getString("DISCOUNT_RATE"));
                        if(json.has("DISCOUNT_AMT"  ))  item.setDisCountAmt(json.getString("DISCOUNT_AMT"  ));
                        if(json.has("PKG_MEMO"      ))  item.setPkgMemo(json.getString("PKG_MEMO"      ));
                        
                        
                        mPkgArrayList.add(item);
                        mPkgNmArraylist.add(item.getPkgMemo());
                    }
                }
            }
            
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>( this, R.layout.link_0201_spinner_item, mPkgNmArraylist);            
            
            Spinner spinner = (Spinner) findViewById(R.id.spinner1);
            spinner.setAdapter(spinnerAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    
                    // Each selection copies code, memo and VAT price into the fields
                    // requestPayment reads, and resets the auto-pay flag before deciding it again.
                    tvAmt.setText(Convert.strAmount.format(mPkgArrayList.get(position).getSelPkgVatPrice()) + "원 (VAT포함)");
                    mSelPkgCode     = mPkgArrayList.get(position).getSelPkgCode();
                    mPkgMemo        = mPkgArrayList.get(position).getPkgMemo();                
                    mSelPkgVatPrice = mPkgArrayList.get(position).getSelPkgVatPrice();
                    
                    mAutoAppYn = "N";       // 자동결제 디폴트
                    
                    // Auto-payment packages force card payment. Checking the first radio button
                    // makes onCheckedChanged keep mPayType at "1". The separate toggle is
                    // unchecked, disabled and dimmed, and its row click is removed.
                    if(mPkgNmArraylist.get(position).contains("자동결제")){
                    	mAutoAppYn = "Y";
                        mPayType = "1";     // 자동결제의 경우 신용카드 결제만 가능
                        mChk1.setChecked(false);
                        mChk1.setEnabled(false);
                        mChk1.getBackground().setAlpha(70);
                        mChk1Label.setTextColor(Color.parseColor("#dadada"));
                        mLl_chk_1.setOnClickListener(null);
                        
                        mRBtn_Group.check(R.id.rBtn_1); //신용
                        
                    }else{
                        // For other packages the toggle is re-enabled only while card payment is
                        // selected; with pay type "9" or "0" it stays disabled.
                        if(mPayType.equals("1")){
                            
                            mChk1.setEnabled(true);
                            mChk1.getBackground().setAlpha(255);
                            mChk1Label.setTextColor(Color.parseColor("#5a5a5a"));
                            mLl_chk_1.setOnClickListener((View.OnClickListener) STMO_1411.this);
                        }                        
                    }
                }
        
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }catch (Exception ex) {
        	ex.printStackTrace(); 
            
        }   
    }

    private void setHpSpinner() {
        
        try {
            // Six fixed prefixes; onCreate matches the stored number against this list to
            // preselect one.
            mHpArraylist = new ArrayList<String>();       
            
            mHpArraylist.add("010");
            mHpArraylist.add("011");
            mHpArraylist.add("016");            
            mHpArraylist.add("017");
            mHpArraylist.add("018");
            mHpArraylist.add("019");
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mHpArraylist);

            Spinner spinner = (Spinner) findViewById(R.id.spinner2);
            spinner.setAdapter(spinnerAdapter);         
            // The listener does nothing; requestPayment reads the selected prefix directly from
            // the spinner.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {}
        
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }catch (Exception ex) {
        	ex.printStackTrace(); 
            
        }
    }
    /**************************************************************
     ** JSON 형태의 STRING 을 만든다.
     * @param hashMap
     * @return
     **************************************************************/
    private String makeJsonData(HashMap     hashMap){
        
        // Copies each map entry into this object. A List value must hold maps and becomes an array
        // of objects, and any other value is put as it is. A failed cast or put makes the method
        // return null.
        JSONObject json = new JSONObject();
        
        try {
            for(String key :  (Iterable<String>) hashMap.keySet() ) {
              
                if (hashMap.get(key) instanceof List){
                    
                JSONArray jsonArray = new JSONArray(); 
                
                    // Each map in the list becomes its own JSONObject, keyed by the same keys,
                    // appended in list order.
                    for( HashMap map : (List<HashMap>) hashMap.get(key) ) { 
  
                        JSONObject onlineLoanJson = new JSONObject();
                        
                        for( String key2 : (Iterable<String>) map.keySet() )
                              onlineLoanJson.put(key2, map.get(key2));
                        
                        jsonArray.put( onlineLoanJson );
                    }
                
                    json.put( key , jsonArray );
                } else  json.put( key , hashMap.get(key) );
            }
            
            return json.toString();
            
        }catch (Exception ex) {
        	ex.printStackTrace(); 
            return null;
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        
        // The radio buttons only set mPayType, except that non-card methods also turn off the
        // separate toggle.
        switch(checkedId){
        
            case R.id.rBtn_1:           // 신용카드
              mPayType = "1";
              break;
            
            case R.id.rBtn_2:
                // With auto-payment the second and third buttons are refused; after the alert,
                // rBtn_1 is checked again, which re-enters this method and sets "1".
                if(mAutoAppYn.equals("Y")){
                  BizDlgAlert.Alert(this, "알림", "자동결제는 신용카드만 가능합니다");
                  mRBtn_Group.check(R.id.rBtn_1);
                  
                }else{
                    
                    // Choosing a non-card method unchecks and disables the toggle; going back to
                    // rBtn_1 does not re-enable it, only a later package selection while the pay
                    // type is "1" does.
                    mChk1.setChecked(false);
                    mChk1.setEnabled(false);
                    mChk1.getBackground().setAlpha(70);         
                    mChk1Label.setTextColor(Color.parseColor("#dadada"));
                    mLl_chk_1.setOnClickListener(null);
                    
                    mPayType = "9";
                }
                
              break;
            
            case R.id.rBtn_3:
                if(mAutoAppYn.equals("Y")){
                  BizDlgAlert.Alert(this, "알림", "자동결제는 신용카드만 가능합니다");
                  mRBtn_Group.check(R.id.rBtn_1);
                  
                }else{
                  
                  mChk1.setChecked(false);
                  mChk1.setEnabled(false);
                  mChk1.getBackground().setAlpha(70);         
                  mChk1Label.setTextColor(Color.parseColor("#dadada"));
                  mLl_chk_1.setOnClickListener(null);
                  
                  mPayType = "0";
                }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
        
    	super.onActivityResult(requestCode,resultCode,intent);
        // Any result other than RESULT_OK leaves the screen open for another attempt.
        if (resultCode != RESULT_OK) return;

        switch ( requestCode ) {
            
            case REQUESTCODE_REQUEST_PAY:
                try {  	
                    // A successful payment screen return closes this one as well.
                    finish();

                } catch(Exception ex ) {
                	ex.printStackTrace(); 
                }
            	break;
        }
    }
    
}
