/*
 * Shows one store-check record that arrives as JSON in the "checkInfo" intent extra, offers to
 * phone the store or its representative, and can submit a completed check. onCreate binds the
 * views, shows today's date, renders the record through setCheckInfo and then requests the checker
 * ID list (SALT_REGULARCHECK_003). That reply comes back through msgTrRecv, which fills
 * mArrCheckID and binds it to the spinner; the spinner listener stores the chosen index in
 * mSelectCheckIDPos. The confirm button sends SALT_REGULARCHECK_004 built from the radio answers,
 * the memo and the checker at that index, and its reply returns the user to Link_0801_tab3.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the BizInterface target that ComTran reports request
 * results to.
 */
public class Link_0801_tab3_agency_1111 extends GateViewActivity implements View.OnClickListener, BizInterface {
	/**
	 * Index into mArrCheckID for the checker chosen in the spinner; it starts at 0, so the first
	 * ID is the default until the listener reports another position.
	 */
	private int mSelectCheckIDPos = 0;
	private RadioGroup mRbtnItem1;
	private RadioGroup mRbtnItem2;
	/**
	 * Starts as today's date and is replaced by the record's CHECK_DATE when setCheckInfo takes
	 * the else branch.
	 */
	private TextView mTvCheckDate;		// 조사일자
	private EditText mEtCheck3;	
	private Button mBtnCall1;		// 매장
	private Button mBtnCall2;		// 대표자
	private Button mBtnConfirm;		// 확인
	private Button mBtnOk;			// 확인
	private ComTran mComTran;
	/**
	 * Checker IDs from the SALT_REGULARCHECK_003 reply; it backs the spinner adapter and is
	 * cleared before each refill and on that request's error.
	 */
	private ArrayList<String> mArrCheckID;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			
			// ----------------------------------------------------------------------------------------------------------
			// 1. 전체 layout 구성
			// ----------------------------------------------------------------------------------------------------------
			setContentView(R.layout.link_0801_tab3_agency_1111);
			
			
			// ---------------------------------------------------------------------------------------------------------
			// 2. 초기 설정 
			// ---------------------------------------------------------------------------------------------------------
			mComTran 	 = new ComTran(this);
			// Created before any request goes out, so msgTrRecv and msgTrError always have a list
			// to clear.
			mArrCheckID	 = new ArrayList<String>();
			mTvCheckDate = (TextView) findViewById(R.id.tv_CheckDate);			
			mEtCheck3 	 = (EditText) findViewById(R.id.et_Check3);
			mBtnCall1	 = (Button) findViewById(R.id.btn_Call1);
			mBtnCall2	 = (Button) findViewById(R.id.btn_Call2);
			mBtnConfirm	 = (Button) findViewById(R.id.btn_Confirm);
			mBtnOk		 = (Button) findViewById(R.id.btn_Ok);			
			mRbtnItem1	 = (RadioGroup) findViewById(R.id.rBtn_Group1);
			mRbtnItem2	 = (RadioGroup) findViewById(R.id.rBtn_Group2);
			// Raw date string for today, shown with delimiters added by formatDelimiter.
			String DateDelimiter = Convert.ComDate.today();						
			mTvCheckDate.setText(Convert.ComDate.formatDelimiter(DateDelimiter));
			
			mBtnCall1.setOnClickListener(this);
			mBtnCall2.setOnClickListener(this);
			mBtnConfirm.setOnClickListener(this);
			mBtnOk.setOnClickListener(this);
			// ---------------------------------------------------------------------------------------------------------
			// 3. 조사정보
			// ---------------------------------------------------------------------------------------------------------
			setCheckInfo();
			
			// ---------------------------------------------------------------------------------------------------------
			// 4. [SALT_REGULARCHECK_003] 조사원 아이디 조회
			// ---------------------------------------------------------------------------------------------------------
			msgTrSend("SALT_REGULARCHECK_003");
		} catch(Exception e) {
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
			// Each case reads the current view state at click time rather than cached values.
			switch(v.getId()) {
			case R.id.btn_Ok:
				finish();
				break;
			case R.id.btn_Call1:
				TextView tvCall1 = (TextView) findViewById(R.id.tv_CallNo1);
				String callNo1 = tvCall1.getText().toString();	
				
				// The text is empty when the record had no PHONNO, since setCheckInfo only writes
				// the label when that key exists.
				if(callNo1.length() == 0) {
					BizDlgAlert.Alert(this, "알림", "매장 전화번호가 등록되어 있지 않습니다.\n문의 0000-0000");
				} else {					
					// The string names the method BizDlgAlertCall1 below, which dials the number
					// once the user accepts.
					BizDlgAlert.AlertOkCancel(this, "매장("+callNo1+") 로 연결하시겠습니까?", "BizDlgAlertCall1", "");
				}
				break;
			case R.id.btn_Call2:
				TextView tvCall2 = (TextView) findViewById(R.id.tv_CallNo2);
				String callNo2 = tvCall2.getText().toString();	
				
				if(callNo2.length() == 0) {
					BizDlgAlert.Alert(this, "알림", "핸드폰 번호가 등록되어 있지 않습니다.\n문의 0000-0000");
				} else {					
					BizDlgAlert.AlertOkCancel(this, "대표자("+callNo2+") 로 연결하시겠습니까?", "BizDlgAlertCall2", "");
				}
				break;
			case R.id.btn_Confirm:
				// ---------------------------------------------------------------------------------------------------------
				// 1. [SALT_REGULARCHECK_004] 조사완료 단계
				// ---------------------------------------------------------------------------------------------------------				
				msgTrSend("SALT_REGULARCHECK_004");		
				break;			
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// --------------------------------------------------------------------------------------------------------------------
	// 조사정보 출력
	// --------------------------------------------------------------------------------------------------------------------
	private void setCheckInfo() {
		TextView  tvCheckUser  = (TextView) findViewById(R.id.tv_CheckUser);
		RadioGroup rbtnGroup1  = (RadioGroup) findViewById(R.id.rBtn_Group1);
		RadioGroup rbtnGroup2  = (RadioGroup) findViewById(R.id.rBtn_Group2);
		TextView tvCheckItem1 = (TextView) findViewById(R.id.tv_CheckItem1);
		TextView tvCheckItem2 = (TextView) findViewById(R.id.tv_CheckItem2);		
		mEtCheck3			  = (EditText) findViewById(R.id.et_Check3);
		TextView tvCallNo1    = (TextView) findViewById(R.id.tv_CallNo1);
		TextView tvCallNo2    = (TextView) findViewById(R.id.tv_CallNo2);
		Spinner spCheckID	  = (Spinner) findViewById(R.id.spCheckID);
		// If the extra is missing or not valid JSON, the JSONObject constructor throws, the catch
		// below logs it, and the layout keeps its defaults.
		String checkInfo	  = getIntent().getStringExtra("checkInfo");
	
		try {
			JSONObject jsonObject = new JSONObject(checkInfo);
			
			// 매장 및 대표자 전화번호
			if(jsonObject.has("PHONNO")) {
				tvCallNo1.setText(jsonObject.getString("PHONNO").trim());				
			}			
			if(jsonObject.has("HP_NO")) {
				tvCallNo2.setText(jsonObject.getString("HP_NO").trim());				
			}
			
			// A record without CHECK_USER has not been assigned or completed, so none of the
			// stored answers are read.
			if(!jsonObject.has("CHECK_USER")) {
				// 조사자 정보 없음
				TextView tvCheck3 = (TextView) findViewById(R.id.tv_Check3);	
				spCheckID.setVisibility(View.GONE);
				mEtCheck3.setVisibility(View.GONE);				
				tvCheckUser.setVisibility(View.VISIBLE);
				tvCheck3.setVisibility(View.VISIBLE);				
				mBtnConfirm.setVisibility(View.GONE);
				mBtnOk.setVisibility(View.VISIBLE);
			} else {
				// 조사완료/배정 시
				TextView tvCheck3 = (TextView) findViewById(R.id.tv_Check3);	
				spCheckID.setVisibility(View.GONE);
				mEtCheck3.setVisibility(View.GONE);				
				tvCheckUser.setVisibility(View.VISIBLE);
				tvCheck3.setVisibility(View.VISIBLE);				
				rbtnGroup1.setVisibility(View.GONE);
				rbtnGroup2.setVisibility(View.GONE);
				tvCheckItem1.setVisibility(View.VISIBLE);
				tvCheckItem2.setVisibility(View.VISIBLE);								
				mBtnConfirm.setVisibility(View.GONE);
				mBtnOk.setVisibility(View.VISIBLE);				
						
				// 조사일자
				String checkDate = "";
				// Replaces today's date set in onCreate with the date stored on the record.
				if(jsonObject.has("CHECK_DATE")) {
					checkDate = jsonObject.getString("CHECK_DATE");							
					mTvCheckDate.setText(Convert.ComDate.formatDelimiter(checkDate));
				}	
				
				// 조사자
				if(jsonObject.has("CHECK_USER")) {	
					tvCheckUser.setText(jsonObject.getString("CHECK_USER"));				
				}	
				
				// 실제영업여부
				String checkItem1 = null;
				if(jsonObject.has("CHECK_ITEM1")) {
					checkItem1 = jsonObject.getString("CHECK_ITEM1").trim();			
				}
				
				// 단말기사용여부
				String checkItem2 = null;
				if(jsonObject.has("CHECK_ITEM2")) {
					checkItem2 = jsonObject.getString("CHECK_ITEM2").trim();
				}
				
				// 기타
				if(jsonObject.has("CHECK_ITEM3")) {
					String checkItem3 = jsonObject.getString("CHECK_ITEM3");					
					// A blank stored memo is shown as "N/A", the same placeholder msgTrSend sends
					// for a blank memo.
					tvCheck3.setText(checkItem3.length() == 0 ? "N/A" : checkItem3);					
				}	
				
				// Decodes the stored flags the same way msgTrSend encodes them: "1" means
				// operating or in use; any other value shows the opposite label.
				tvCheckItem1.setText(checkItem1.equals("1") ? "영업" : "폐업");
				tvCheckItem2.setText(checkItem2.equals("1") ? "사용" : "미사용");
				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// -------------------------------------------------------------------------------------------------------------------------------
    // 22. setCheckIDSpinner()
    //	- 설명 : 조사자 아이디 Spinner
    // -------------------------------------------------------------------------------------------------------------------------------	
	private void setCheckIDSpinner() {
		try {         
			 ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrCheckID);
			 Spinner spCheckID = (Spinner) findViewById(R.id.spCheckID);
			 spCheckID.setAdapter(spinnerAdapter);
			 spCheckID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
							// Only the position is kept; msgTrSend looks the ID up in mArrCheckID
							// when the check is submitted.
							mSelectCheckIDPos = position;
						}
						public void onNothingSelected(AdapterView<?> parent){
							
						}
					});
		} catch (Exception e) { 
			e.printStackTrace();
		}
    	
    	
        
	}
	
	// -------------------------------------------------------------------------------------------------------------------------------
	// 60. 거래 요청
	// -------------------------------------------------------------------------------------------------------------------------------
	@Override
	public Boolean msgTrSend(String TrName) {
		try {
			if("SALT_REGULARCHECK_003".equals(TrName)) { 			
				// ------------------------------------------------------------------------------------
				// ※ TR (1)
				// ------------------------------------------------------------------------------------								
				// Preference로 부터 값 설정
				String COMPNO =	mMemoryPreference.getCompNo();	// 가맹점 사업자번호
				String COMPIDX =	mMemoryPreference.getCompIdx();	// 가맹점 종사자번호				
				
				HashMap<String, Object> Input = new HashMap<String, Object>();			
				Input.put("COMPNO", COMPNO);
				Input.put("COMPIDX", COMPIDX);
				mComTran.msgTrSend(TrName, Input);
			} else if("SALT_REGULARCHECK_004".equals(TrName)) {
				// ------------------------------------------------------------------------------------
				// ※ TR (1)
				// ------------------------------------------------------------------------------------								
				// Preference로 부터 값 설정
				String TAXNO =	mMemoryPreference.getCompNo();	// 가맹점 사업자번호
				String TAXIDX =	mMemoryPreference.getCompIdx();	// 가맹점 종사자번호
				String CHECK_DATE = mTvCheckDate.getText().toString();				
				CHECK_DATE 		  = Convert.getNoSign(CHECK_DATE);
				
				String CHECK_ITEM3 = mEtCheck3.getText().toString();				// 특이사항 기타
				int idx = mSelectCheckIDPos;				
				// Takes the ID at the stored spinner position; with the default position 0, this
				// is the first ID returned by SALT_REGULARCHECK_003.
				String CHECK_USER  = mArrCheckID.get(idx);	// 조사자 Spinner에서 선택됨
					
				String REG_USER = mMemoryPreference.getUserId_2(); // 등록자 아이디
				
				// Gives the checked button's position inside its group: the first button gives 0
				// and the second gives 1. With nothing checked, the id is -1, findViewById finds
				// no view, and indexOfChild returns -1.
				int rb_result1 = mRbtnItem1.indexOfChild(findViewById(mRbtnItem1.getCheckedRadioButtonId()));
				int rb_result2 = mRbtnItem2.indexOfChild(findViewById(mRbtnItem2.getCheckedRadioButtonId()));					
				
				String CHECK_ITEM1;
				// Only position 0 maps to "1". For example, 0 gives "1", while 1 or -1 gives "0".
				if(rb_result1 == 0)  CHECK_ITEM1 = "1";	// 영업
				else                 CHECK_ITEM1 = "0";	// 폐업
				
				String CHECK_ITEM2;
				if(rb_result2 == 0)  CHECK_ITEM2 = "1";	// 사용
				else                 CHECK_ITEM2 = "0";	// 미사용
				
				// A blank memo is sent as "N/A", so the field is never empty.
				if(CHECK_ITEM3.length() == 0)  CHECK_ITEM3 = "N/A";
			
				if(CHECK_ITEM1.length() == 0) {
					BizDlgAlert.Alert(this, "알림", "가맹점 실제 영업여부를 체크해 주세요.");
					return true;
				} else if(CHECK_ITEM2.length() == 0) {
					BizDlgAlert.Alert(this, "알림", "등록된 신용카드 단말기 사용여부를 체크해 주세요.");
					return true;
				}
							
				// Keys must match what the SALT_REGULARCHECK_004 service reads: TAXNO/TAXIDX here,
				// unlike COMPNO/COMPIDX for 003.
				HashMap<String, Object> Input = new HashMap<String, Object>();			
				Input.put("TAXNO", TAXNO);
				Input.put("TAXIDX", TAXIDX);
				Input.put("CHECK_ITEM1", CHECK_ITEM1);
				Input.put("CHECK_ITEM2", CHECK_ITEM2);
				Input.put("CHECK_ITEM3", CHECK_ITEM3);
				Input.put("CHECK_USER", CHECK_USER);
				Input.put("REG_USER", REG_USER);		
						
				mComTran.msgTrSend(TrName, Input);
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return false;
	    }

		return true;
	}

	// -------------------------------------------------------------------------------------------------------------------------------
	// 35. 거래 결과 수신
	// -------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void msgTrRecv(String TrName, Object TrObj) {
		try {        
			if("SALT_REGULARCHECK_003".equals(TrName)) { 	
				JSONArray arrJson = (JSONArray) TrObj;				
				mArrCheckID.clear();

				int iCnt = arrJson.length();
				for(int i=0; i<iCnt; i++){
					JSONObject item = (JSONObject) arrJson.get(i);
					// Trimmed so padded values from the reply do not show as spinner text.
					String USER_ID = item.get("USER_ID").toString().trim();
					mArrCheckID.add(USER_ID);
				}
				
				// The adapter is rebuilt instead of notified, so the spinner always reflects the
				// refilled list.
				setCheckIDSpinner();		
			} else if("SALT_REGULARCHECK_004".equals(TrName)) { 						
				// 해당 Activity 종료
				Intent intent = new Intent(this, Link_0801_tab3.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing Link_0801_tab3 in the task and
				// removes the activities above it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------------------------------------------------------------------------------------------------
	// 36. Error 처리
	// -------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void msgTrError(String TrName, Object TrObj) throws Exception {
		if("SALT_REGULARCHECK_003".equals(TrName)) { 
			mArrCheckID.clear();
			setCheckIDSpinner();
		}
	}

	@Override
	public void msgTrNotFound(String TrName, Object TrObj) {
	}
	
	/**
	 * Runs after the user accepts the store-call dialog; it rereads the number from the label at
	 * that moment and builds a tel: URI from it.
	 */
	public void BizDlgAlertCall1() {			
		try {
			// 매장 전화번호
			TextView tvCall1 = (TextView) findViewById(R.id.tv_CallNo1);
			String callNo1 = tvCall1.getText().toString();												
		
			// ACTION_CALL dials directly and needs the CALL_PHONE permission. Without it the
			// dialer is opened with the number instead.
			ComUtil.callOrDial(this, Uri.parse("tel:"+callNo1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void BizDlgAlertCall2() {			
		try {
			// 대표자 전화번호
			TextView tvCall2 = (TextView) findViewById(R.id.tv_CallNo2);
			String callNo2 = tvCall2.getText().toString();												
		
			// Same path as BizDlgAlertCall1, using the representative's number from tv_CallNo2.
			ComUtil.callOrDial(this, Uri.parse("tel:"+callNo2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
