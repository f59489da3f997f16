/*
 * Runs a search screen for card transactions. The user picks a date range, a business number and a
 * status filter, and a search sends request code "SEARCHDUPDEAL_BC" through ComTran. The JSON
 * array that comes back to msgTrRecv is turned by fillUpBCCardItems into inflated rows appended to
 * mLlList, and tapping a row opens Link_0621_BC with that row's data. Paging is shared state: a
 * new search resets mPageNo to 0, each filled page increments it, and mSrchData keeps the first
 * request's criteria so the more button resends them with only CURRPAGE changed.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BC카드 거래내역 화면 
 */
public class Link_0611_OV extends GateViewActivity implements View.OnClickListener, BizInterface {
	/**
	 * Built in onCreate with this activity, which implements BizInterface's msgTrRecv, msgTrError
	 * and msgTrNotFound.
	 */
	private ComTran mComTran; 
	private LinearLayout mLlList, mLlInputDetailSearch, mLlInputDetail, mLlSearchResult, mLlCallBCCard, mLlMore;
	/**
	 * Number dialed by btn_CallBCCard. It is assigned in loadingCSPhoneNumbers before any view is
	 * wired.
	 */
	private String mCallBCCard = "";
	/**
	 * Set to true by the search button. Only while it is true does msgTrSend reject start dates
	 * earlier than its fixed lower bound.
	 */
	private boolean mEnableCallBCCard = false;
	private TextView mTvStartDate, mTvEndDate;
	private TextView mTvBizNo1, mTvBizNo2;
	/**
	 * Field that onDateSet writes the picked date into. onClick sets it to the tapped start or end
	 * field just before showing the picker.
	 */
	private TextView mSelectedTextView;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * mMonth is 1-based when parsed from the field text in onClick. onDateSet stores the picker's
	 * 0-based month instead, so it adds 1 when rebuilding the date string.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Holds the date as eight digits, yyyyMMdd. The searches themselves read the two date fields,
	 * not this value.
	 */
	private String mSelectDate = "";
	/**
	 * Written only by the spinner listener in setHidCdSpinnerInit. Position 0 is the leading entry
	 * whose code is -1.
	 */
	private int mSelectGbnPos = 1;
	/**
	 * mArraylist holds the labels and mArraylistCode the codes, matched by index.
	 */
	private ArrayList<String> mArraylist;
	private ArrayList<String> mArraylistCode;
	
	/**
	 * Index into mArrRELE_GBN_listCode used by msgTrSend. It defaults to 1, whose code is "2".
	 */
	private int mSelectRELE_GBN_Pos;
	private ArrayList<String> mArrRELE_GBN_list;
	private ArrayList<String> mArrRELE_GBN_listCode;

	/**
	 * Count of result pages already shown. When it is 0, the next response replaces the list
	 * instead of appending to it.
	 */
	private int mPageNo = 0;
	/**
	 * msgTrRecv also reads SDATE and EDATE from this map for the result header, so the header
	 * shows the criteria that were sent, not the current field text.
	 */
	private HashMap<String, String> mSrchData; //첫 페이지 조회 조건
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		try {
			setContentView(R.layout.link_0611_ov_renew);   		
			
			
			// Any exception during setup is only printed, which leaves the views after the failing
			// step without listeners.
			loadingCSPhoneNumbers();
			
			// 자원 생성...
			mComTran = new ComTran(this);
			
			mLlList = (LinearLayout) findViewById(R.id.ll_List);
			mLlInputDetailSearch = (LinearLayout) findViewById(R.id.ll_InputDetailSearch);  
			mLlInputDetail = (LinearLayout) findViewById(R.id.ll_InputDetail);		
			mLlSearchResult = (LinearLayout) findViewById(R.id.ll_SearchResult);
			mLlCallBCCard = (LinearLayout) findViewById(R.id.ll_CallBCCard);
			mLlMore = (LinearLayout) findViewById(R.id.ll_More);
			
			Button btnDay1 = (Button)findViewById(R.id.btn_Day1);
			Button btnDay3 = (Button)findViewById(R.id.btn_Day3);
			Button btnDay5 = (Button)findViewById(R.id.btn_Day5);
			Button btnDay7 = (Button)findViewById(R.id.btn_Day7);
			Button btnSearch = (Button)findViewById(R.id.btn_Search); 
			Button btnCallBCCard = (Button) findViewById(R.id.btn_CallBCCard);
			
			mTvStartDate =(TextView)findViewById(R.id.tv_StartDate);
			mTvEndDate = (TextView)findViewById(R.id.tv_EndDate);
			mTvBizNo1 = (TextView) findViewById(R.id.tv_BizNo1);
			mTvBizNo2 = (TextView) findViewById(R.id.tv_BizNo2);
			
			// mSelectDate is still its initial empty string here, so the else branch runs and the
			// default date is yesterday.
			if(mSelectDate != null && !"".equals(mSelectDate)){
				mSelectDate = Convert.getNoSign(mSelectDate);
			}else{
				mSelectDate = Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1);
			}
			
			// Both fields start at yesterday, a one-day range that passes every date check in
			// msgTrSend.
			mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			
			// Must run before any search, because msgTrSend indexes mArrRELE_GBN_listCode with
			// mSelectRELE_GBN_Pos.
			setRELE_GBN_SpinnerInit();
			
			mLlInputDetailSearch.setOnClickListener(this);
			btnSearch.setOnClickListener(this);
			mTvStartDate.setOnClickListener(this);
			mTvEndDate.setOnClickListener(this);
			btnDay1.setOnClickListener(this);
			btnDay3.setOnClickListener(this);
			btnDay5.setOnClickListener(this);
			btnDay7.setOnClickListener(this);
			
			mTvBizNo1.setOnClickListener(this);
			mTvBizNo2.setOnClickListener(this);
			btnCallBCCard.setOnClickListener(this);
			
			// Empties both business number fields. A later search then stops at the business
			// number alert, unless the user type is "4".
			findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTvBizNo1.setText("");
					mTvBizNo2.setText("");
				}
			});
			//사업자번호 기본값 세팅(설정에서 저장한 값)
			mTvBizNo1.setText(mMemoryPreference.getCompNo()); 
			mTvBizNo2.setText(mMemoryPreference.getCompIdx()); 
			
			
			ImageView ivFold = (ImageView) findViewById(R.id.iv_Fold);
			// Starts collapsed. Users of type "4" can toggle it by tapping mLlInputDetailSearch.
			mLlInputDetail.setVisibility(View.GONE);
			ivFold.setBackgroundResource(R.drawable.down);
			
			//사용자 유형이 4가 아니면 상세 입력 영역을 항상 펼친 상태로 유지
			if(!"4".equals(mMemoryPreference.getUserType())){ 
				mLlInputDetail.setVisibility(View.VISIBLE); 
				ivFold.setBackgroundResource(R.drawable.up);
				// Removing the listener is what keeps the area open, since the
				// ll_InputDetailSearch case in onClick would otherwise collapse it.
				mLlInputDetailSearch.setOnClickListener(null);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		
	}
	
	/**
	 * Assigns the fixed number dialed by the call button.
	 */
	private void loadingCSPhoneNumbers() throws JSONException {
		/**
		 * CS 전화번호 가져오기
		 */
		mCallBCCard = "02-555-0100";
	}

	@Override
	protected void onResume() {
		super.onResume(); 
	}
	
	//OnClickListener//
	@Override
	public void onClick(View v) {
		try {
			
			ImageView ivFold = (ImageView) findViewById(R.id.iv_Fold);
			
			switch (v.getId()) {
			
			case R.id.btn_Search:
				// Resetting to 0 makes msgTrSend validate and build fresh criteria, and makes
				// msgTrRecv clear the old rows. The flag enables the earliest-date check.
				mPageNo = 0;
				mEnableCallBCCard = true;
				msgTrSend("SEARCHDUPDEAL_BC");
				break;
			case R.id.btn_Day1:
				mSelectDate = Convert.ComDate.today();   
				// Start is one day after the date one month before yesterday, and end is
				// yesterday. msgTrSend rejects only SDATE < getAfterMonth2(EDATE, -1), so this
				// start sits one day inside the limit.
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.getAfterMonth2(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1), -1),1))  );
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1)));
				
				break;

			case R.id.btn_Day3:
				mSelectDate = Convert.ComDate.today();  
				// Start is today minus 3 and end is today minus 1, an inclusive span of three
				// days. The 5 and 7 buttons follow the same pattern.
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -3 )));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1 )));
				
				break;
				
			case R.id.btn_Day5:
				mSelectDate = Convert.ComDate.today();  
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -5 ))); 
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1 )));
				
				break;
				
			case R.id.btn_Day7:
				mSelectDate = Convert.ComDate.today();  
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -7 )));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1 )));

				break;

			case R.id.tv_StartDate:  
			case R.id.tv_EndDate: 
				mSelectedTextView = (TextView)v;  
				
				// 날짜 셀렉션으로 설정된 달력부분
				mYear = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));
				
				mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				// Hides the calendar view inside the picker.
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				
				mDatePickerDialog.show();
				break;
				
			case R.id.tv_BizNo1:
			case R.id.tv_BizNo2:
				// onActivityResult copies COMP_NO and COMP_IDX from the returned intent into the
				// two fields.
				startActivityForResult(new Intent(Link_0611_OV.this, Link_0202.class), BizConst.reqCd.Link.REQCD_SEARCH_BIZNO);
				break;
			case R.id.ll_InputDetailSearch:
				if(mLlInputDetail.getVisibility() == View.VISIBLE){
					mLlInputDetail.setVisibility(View.GONE);
					ivFold.setBackgroundResource(R.drawable.down);  
				}else{
					mLlInputDetail.setVisibility(View.VISIBLE);
					ivFold.setBackgroundResource(R.drawable.up);
				} 
				break;
				
			case R.id.btn_CallBCCard:
				try {
					// ACTION_CALL needs the call permission. Without it the dialer is opened with
					// the number instead. Any other failure is caught here so the screen stays
					// usable.
					ComUtil.callOrDial(this, Uri.parse("tel:"+ mCallBCCard));
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				} 
				break;
				
			case R.id.btn_More:
				// mPageNo is not reset, so this asks for the next page with the criteria the
				// search was first sent with.
				msgTrSend("SEARCHDUPDEAL_BC");
				break;
				
			// Matches the rows added by fillUpBCCardItems, which register this activity as their
			// click listener.
			case R.id.link_0301_item:
				openBCCardDetail(v);
				break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	//msgTrSend//
	@Override
	public Boolean msgTrSend(String strCode) {
		// Returns true after sending and after most validation alerts. It returns false only when
		// the range is longer than a month or an exception is thrown.
		try {
			
			if("SEARCHDUPDEAL_BC".equals(strCode)) {
				// 더보기는 첫 페이지 조회 조건으로 요청
				if (mPageNo > 0 && mSrchData != null) {
					mSrchData.put("CURRPAGE", String.valueOf(mPageNo));
					mComTran.msgTrSend(strCode, mSrchData);
					return true;
				}
				// All dates are compared as integers, so they must be digit-only yyyyMMdd, where
				// numeric order matches date order.
				String BeforeDate = Convert.ComDate.getAfterDate(-1);	
				
				String SDATE = Convert.getNoSign(mTvStartDate.getText().toString());
				String EDATE = Convert.getNoSign(mTvEndDate.getText().toString());
				
				// The checks run in order: start after end, end after yesterday, start before the
				// fixed lower bound, range over a month, and missing business number. The first
				// one that fails shows its alert and stops the send.
				if(Integer.parseInt(EDATE) < Integer.parseInt(SDATE)){
		     		
					BizDlgAlert.Alert(Link_0611_OV.this,"조회시작일이 조회종료일보다 큽니다." ); 
					return true; 
				} if(Integer.parseInt(EDATE) > Integer.parseInt(BeforeDate)){
		     		
					BizDlgAlert.Alert(Link_0611_OV.this,"전일부터 조회가 가능합니다.");
					return true; 
					
				} if(mEnableCallBCCard) {
					if(Integer.parseInt(SDATE) < Integer.parseInt("20150401")) {
						BizDlgAlert.Alert(Link_0611_OV.this,"BC 카드사는 2015/04/01일 이후부터 조회가 가능합니다."); 
						return true;
					}
				}
				// A start exactly one month before the end passes. Only a start earlier than
				// getAfterMonth2(EDATE, -1) is rejected.
				if(Integer.parseInt(SDATE) < Integer.parseInt(Convert.ComDate.getAfterMonth2(EDATE , -1))) {

					BizDlgAlert.Alert(Link_0611_OV.this,"최대 조회기간은 한달 입니다.");
					return false;
				}
				// The business number is required for every user type except "4", matching the
				// detail area that onCreate forces open for them.
				if(! "4".equals(mMemoryPreference.getUserType())){
					if(mTvBizNo1.getText().toString().equals("")){
						BizDlgAlert.Alert(Link_0611_OV.this,"사업자 번호를 선택 해 주십시오.");
						return true;
					}
				}
				HashMap<String, String> msgMap = new HashMap<String, String>();
				msgMap.put("SDATE", SDATE);
				msgMap.put("EDATE", EDATE);	
				msgMap.put("COMP_NO", mTvBizNo1.getText().toString());
				msgMap.put("USER_ID", mMemoryPreference.getUserId_2());			
				msgMap.put("USER_TYPE", mMemoryPreference.getUserType());
				// After a tap on the search button, mPageNo is 0 at this point.
				msgMap.put("CURRPAGE", String.valueOf(mPageNo));
				
				// "1" is sent for the "전체" (all) entry and "2" for "미처리" (unprocessed).
				msgMap.put("RELE_GBN", mArrRELE_GBN_listCode.get(mSelectRELE_GBN_Pos));
				// Stored before sending so msgTrRecv and later more requests see the same
				// criteria. The more path edits this same map in place.
				mSrchData = msgMap;
				
				mComTran.msgTrSend(strCode, msgMap);
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false; 
		}

		return true;
	}

	//DatePickerDialog.OnDateSetListener//
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			try {
				mYear = year;
				// monthOfYear is 0-based.
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				// The month has 1 added, and month and day are left-padded to two digits. Picker
				// month 2, day 5 gives "03" and "05". The date is only checked later, in
				// msgTrSend.
				mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1),2,"0") + Convert.pubCharL(String.valueOf(mDay),2,"0");
				
				mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				 														
		    	mDatePickerDialog.dismiss();						
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			} 
		}
	};

	//msgTrRecv//
	@Override
	public void msgTrRecv(String strCode, Object msg) {
		try {
			if ("SEARCHDUPDEAL_BC".equals(strCode)) {
				
				// 첫 페이지 조회 시에만 목록 초기화 (더보기는 이어 붙임)
				if(mPageNo == 0) {
					// Rows from earlier pages stay when mPageNo > 0, so a more page is appended
					// below them.
					mLlList.removeAllViews();
				}

				// The cast requires a JSONArray. Any other type throws ClassCastException, which
				// the catch below prints, leaving the list as it is.
				JSONArray joData = (JSONArray) msg;
				
				if (joData.length() > 0) {
					mLlSearchResult.setVisibility(View.VISIBLE);
					
					TextView tvSearchResultStartDate = (TextView) findViewById(R.id.tv_SearchResultStartDate);
					TextView tvSearchResultEndDate = (TextView) findViewById(R.id.tv_SearchResultEndDate);
					TextView tvSearchResultDateDesc = (TextView) findViewById(R.id.tv_SearchResultDateDesc); 
					
					// The header dates come from mSrchData, not from the fields the user may have
					// edited since.
					tvSearchResultStartDate.setText(Convert.ComDate.formatDelimiter(mSrchData.get("SDATE")));
					tvSearchResultEndDate.setText(Convert.ComDate.formatDelimiter(mSrchData.get("EDATE")));
					
					mLlCallBCCard.setVisibility(View.VISIBLE);
					
					fillUpBCCardItems(joData);

				} else {
					mLlSearchResult.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} 
	}
	
	public void fillUpBCCardItems(JSONArray joData) throws JSONException {

		// Incremented once per filled response. The more path sends this value as CURRPAGE.
		mPageNo++;
		
		LinearLayout ll_TotAmt = (LinearLayout) findViewById(R.id.ll_TotAmt);
		TextView tv_CDNO = (TextView) findViewById(R.id.tv_CDNO);
		TextView tv_AMT1 = (TextView) findViewById(R.id.tv_AMT1); 
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Both default to 0, so a first item without TOTPAGE leaves 0 > 0 false and the more
		// button hidden.
		int totPage = 0;
		int currPage = 0;
		
		for (int i = 0; i < joData.length(); i++) {

			JSONObject jItem = joData.getJSONObject(i);
			View listItem = inflater.inflate(R.layout.link_0301_item, null);
			
			final TextView tv_TsDateTime = (TextView) listItem.findViewById(R.id.tv_TsDateTime);
			final TextView tv_TranGbn = (TextView) listItem.findViewById(R.id.tv_TranGBN);
			final TextView tv_NrspcNm = (TextView) listItem.findViewById(R.id.tv_NrspcNm);
			final TextView tv_CardNo = (TextView) listItem.findViewById(R.id.tv_CardNo);
			final TextView tv_CardNoDecryption = (TextView) listItem.findViewById(R.id.tv_CardNoDecryption);
			final TextView tv_TaxNo = (TextView) listItem.findViewById(R.id.tv_TaxNo);
			final TextView tv_Amt = (TextView) listItem.findViewById(R.id.tv_Amt);    
			final TextView tv_AuthNo = (TextView) listItem.findViewById(R.id.tv_AuthNo);
			final TextView tv_AcqHid = (TextView) listItem.findViewById(R.id.tv_AcqHid);
			final TextView tv_RegDate = (TextView) listItem.findViewById(R.id.tv_RegDate);
			
			// Only the first item is read for totals and paging. TOT_CNT and TOT_AMT are read with
			// getString, so a missing key throws JSONException to msgTrRecv after mPageNo has
			// already been incremented.
			if (i == 0) {
				
				if(jItem.has("TOTPAGE")) {
					totPage = Integer.parseInt(jItem.getString("TOTPAGE"));
				}
				if(jItem.has("CURRPAGE")) {
					currPage = Integer.parseInt(jItem.getString("CURRPAGE"));
				}
				
				tv_CDNO.setText(Convert.strAmount.format(String.valueOf(jItem.getString("TOT_CNT"))) + " 건");
				tv_AMT1.setText(Convert.strAmount.format(String.valueOf(jItem.getString("TOT_AMT"))) + " 원"); 
			    
				ll_TotAmt.setVisibility(View.GONE);
			}

			
			//거래구분에 따른 배경이미지 변화
			String strGbnTxt = ComUtil.getJsonStrValue(jItem, "GBN_TEXT");
			// Prefixes are "승인" (approval), "취소" (cancel), "거절" (refusal) and "보류" (hold). Text
			// with none of them keeps the layout's background.
			if(strGbnTxt.startsWith("승인")){
				tv_NrspcNm.setBackgroundResource(R.drawable.mark_approval);
			}if(strGbnTxt.startsWith("취소")){
				tv_NrspcNm.setBackgroundResource(R.drawable.mark_cancel);
			}	
			if(strGbnTxt.startsWith("거절")){
				tv_NrspcNm.setBackgroundResource(R.drawable.mark_refuse);
			}	
			if(strGbnTxt.startsWith("보류")){
				tv_NrspcNm.setBackgroundResource(R.drawable.mark_hold);
			}
			
			if (jItem.has("AUTH_DATE") && jItem.has("AUTH_TIME")) {
				tv_TsDateTime.setText(Convert.ComDate.formatDelimiter(jItem.getString("AUTH_DATE")) +" "+ Convert.ComDate.strTime.formatTimeDelimiter(jItem.getString("AUTH_TIME")));
			}
			if (jItem.has("GBN_TEXT")) {
				tv_NrspcNm.setText(jItem.getString("GBN_TEXT"));
			}
			if (jItem.has("TAXNO")) {
				tv_TaxNo.setText(jItem.getString("TAXNO"));
			}
			if (jItem.has("CDNO")) {
				// The masked number from formatToAsta and the raw CDNO are both stored in the row,
				// and openBCCardDetail reads both back as CDNO and CDNO_D.
				tv_CardNo.setText(Convert.Card.formatToAsta(jItem.getString("CDNO")));
			}
			if (jItem.has("CDNO")) {
				tv_CardNoDecryption.setText(jItem.getString("CDNO"));
			}
			if (jItem.has("SALE_AMT")) {
				tv_Amt.setText(Convert.strAmount.format(jItem.getString("SALE_AMT")) + " 원" );
			}
			if (jItem.has("AUTHNO")) {
				tv_AuthNo.setText(jItem.getString("AUTHNO"));
			}
			if (jItem.has("INST_NAME")) {
				tv_AcqHid.setText(jItem.getString("INST_NAME"));
			}
			if (jItem.has("REG_DATE")) {
				tv_RegDate.setText(jItem.getString("REG_DATE"));
			}
			 
			// The whole item JSON is kept as the tag and passed on as DETAIL_DATA.
			listItem.setTag(jItem.toString());
			mLlList.addView(listItem);
			listItem.setOnClickListener(this);
			
		}
		
		// The comparison uses the first item's values. TOTPAGE 3 with CURRPAGE 1 shows the more
		// button, while 3 with 3 hides it.
		if (totPage > currPage) {
			mLlMore.setVisibility(View.VISIBLE);
			Button btn_More = (Button) findViewById(R.id.btn_More);
			btn_More.setOnClickListener(this);
		} else {
			mLlMore.setVisibility(View.GONE);
		}
	}
	
	public void openBCCardDetail(View v) {
		
		// Takes the first 10 characters of the date-time text built in fillUpBCCardItems and
		// strips separators. If AUTH_DATE or AUTH_TIME was absent, the text is shorter, substring
		// throws, and onClick catches it.
		String AUTH_DATE = Convert.getNoSign((((TextView) v.findViewById(R.id.tv_TsDateTime)).getText().toString()).substring(0, 10));
		String TAXNO = ((TextView) v.findViewById(R.id.tv_TaxNo)).getText().toString();
		String CDNO = ((TextView) v.findViewById(R.id.tv_CardNo)).getText().toString();
		String CDNO_D = ((TextView) v.findViewById(R.id.tv_CardNoDecryption)).getText().toString();
		String AUTHNO = ((TextView) v.findViewById(R.id.tv_AuthNo)).getText().toString();
		// The displayed amount text, which ends in " 원", is passed through allnonFormat before
		// being sent as SALE_AMT.
		String SALE_AMT = Convert.strAmount.allnonFormat((((TextView) v.findViewById(R.id.tv_Amt)).getText().toString()));   
		String REG_DATE = ((TextView) v.findViewById(R.id.tv_RegDate)).getText().toString();  
		
		// Every extra except DETAIL_DATA is read back from the row's displayed text, not from the
		// JSON.
		Intent intent = new Intent(Link_0611_OV.this, Link_0621_BC.class);
		intent.putExtra("DETAIL_DATA", v.getTag().toString());
		intent.putExtra("AUTH_DATE", AUTH_DATE);
		intent.putExtra("TAXNO", TAXNO);
		intent.putExtra("CDNO", CDNO);
		intent.putExtra("CDNO_D", CDNO_D);
		intent.putExtra("AUTHNO", AUTHNO);
		intent.putExtra("SALE_AMT", SALE_AMT);
		intent.putExtra("REG_DATE", REG_DATE);
		startActivity(intent);
	}

	@Override
	public void msgTrError(String strCode, Object msg) throws Exception {

		// Only the result area is hidden. Rows already added to mLlList are not removed.
		mLlSearchResult.setVisibility(View.GONE);
	}

	@Override
	public void msgTrNotFound(String strCode, Object msg) {
		
		// Handled the same way as msgTrError.
		mLlSearchResult.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled picker leaves both business number fields unchanged.
		if (resultCode != Activity.RESULT_OK){
			return;
		}
		
		if (requestCode == BizConst.reqCd.Link.REQCD_SEARCH_BIZNO) {
			try {
				// Each extra is applied independently, so a missing COMP_IDX keeps the old second
				// field.
				if (data.hasExtra("COMP_NO")) {
					mTvBizNo1.setText(data.getStringExtra("COMP_NO"));
				}
				if (data.hasExtra("COMP_IDX")) {
					mTvBizNo2.setText(data.getStringExtra("COMP_IDX"));
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	private void setHidCdSpinnerInit(){
		try {
			
		    // Builds the spinner on R.id.spinner from the BPCOMP array in the stored login JSON. A
		    // leading "전체" entry gets code "-1".
		    String strLogin = mMemoryPreference.getLoginInfo(); 
		    JSONObject jobj = new JSONObject(strLogin);
		    JSONArray jArrayBpcomp = jobj.getJSONArray("BPCOMP");
		    mArraylist = new ArrayList<String>();
		    mArraylistCode = new ArrayList<String>();
		    
		    mArraylist.add("전체");
		    mArraylistCode.add("-1");
		    
		    for(int i=0; i < jArrayBpcomp.length() ; i++){
		    	JSONObject jObject = jArrayBpcomp.getJSONObject(i);
		    	
		    	String strGbn = "";
		    	// Entries without GBN are treated as "" and skipped. Only "M1" entries are added,
		    	// with INST_SNM as label and INST_CODE as code.
		    	if(jObject.has("GBN")) strGbn = jObject.getString("GBN");
		    	if(strGbn.equals("M1")){
		    		mArraylist.add(jObject.getString("INST_SNM")); 
		    		mArraylistCode.add(jObject.getString("INST_CODE"));
		    	}
				
		    }
		    
		    ArrayAdapter<String> adapter  = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist);
		    final Spinner spinnerBC = (Spinner) findViewById(R.id.spinner);
		    spinnerBC.setAdapter(adapter); 
		    spinnerBC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mSelectGbnPos = position; 
				}
				public void onNothingSelected(AdapterView<?> parent){}      
		    });
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	private void setRELE_GBN_SpinnerInit(){

		try {
			
		    String strLogin = mMemoryPreference.getLoginInfo(); 
		    // 로그인 정보가 JSON 형식이 아니면 예외로 초기화 중단
		    new JSONObject(strLogin);
		    
		    // Labels and codes are matched by index: "전체" maps to "1" and "미처리" to "2".
		    mArrRELE_GBN_list = new ArrayList<String>();
		    mArrRELE_GBN_listCode = new ArrayList<String>();
		    
		    mArrRELE_GBN_list.add("전체");
		    mArrRELE_GBN_list.add("미처리");
		    mArrRELE_GBN_listCode.add("1");
		    mArrRELE_GBN_listCode.add("2");
		    mSelectRELE_GBN_Pos = 1;
		    
		    
		    ArrayAdapter<String> adapter  = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArrRELE_GBN_list);
		    final Spinner spinnerRELE_GBN = (Spinner) findViewById(R.id.spn_RELE_GBN);
		    spinnerRELE_GBN.setAdapter(adapter); 
		    // The spinner and mSelectRELE_GBN_Pos are both set to position 1, so they agree before
		    // any selection callback fires.
		    spinnerRELE_GBN.setSelection(1);
		    spinnerRELE_GBN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mSelectRELE_GBN_Pos = position; 
				}
				public void onNothingSelected(AdapterView<?> parent){}      
		    });
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	
		
	}
	
}
