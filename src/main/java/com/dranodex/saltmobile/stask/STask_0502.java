/*
 * Lets the user choose a sales query period and, optionally, a business number and terminal id,
 * then requests a sales summary and lists the returned totals. onCreate wires the views, sets both
 * dates from Convert.ComDate.getAfterDate(0) and decides whether the detail area is fixed open or
 * foldable. onClick handles the date pickers, the quick-range buttons, the store and terminal
 * lookups and search validation. msgTrSend builds the "POSSALEDETAIL" request, and msgTrRecv
 * renders each returned amount through addLine and steGetTitle. Lookup picks come back through
 * onActivityResult and onDialogResult, and the detail area's visibility decides whether the store
 * fields are sent.
 */
package com.dranodex.saltmobile.stask;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.link.Link_0203;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// 매출내역조회
public class STask_0502 extends GateViewActivity implements OnClickListener, OnItemSelectedListener, OnCheckedChangeListener, BizInterface{

	/**
	 * Created in onCreate with this activity, which implements the BizInterface callbacks below;
	 * msgTrSend hands the request map to it.
	 */
	private ComTran mComTran;
	
	private LinearLayout	mLlList;
	private LinearLayout	mLlInputDetailSearch;
	/**
	 * Holds the business number and terminal fields; msgTrSend sends those fields only while this
	 * area is VISIBLE.
	 */
	private LinearLayout	mLlInputDetail;
	private LinearLayout	mLlSearchResult;
	
	private TextView	mTvStartDate;
	private TextView	mTvEndDate;
	private TextView	mTvBizNo1;
	private TextView	mTvBizNo2;
	private TextView	mTvCatId;
	
	/**
	 * Date picker state: mMonth is 1-based after onClick parses a date label, but 0-based after
	 * onDateSet stores the picker's value.
	 */
	private int 		mYear;
	private int 		mMonth;
	private int 		mDay;
	/**
	 * Date as yyyyMMdd digits without delimiters; the quick-range buttons also overwrite it with
	 * today.
	 */
	private String 		mSelectDate 	= "";
	/**
	 * Label the picker writes back into; onClick must set it before showing the dialog, because
	 * onDateSet uses it without a check.
	 */
	private TextView 	mSelectedTextView;
	private DatePickerDialog 	mDatePickerDialog;
	private ArrayList<String>	mArraylist;
	
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				mYear	 = year;
				mMonth	 = monthOfYear;
				mDay	 = dayOfMonth;
				
				// Builds yyyyMMdd, adding 1 because the picker's months are 0-based: monthOfYear 2
				// and dayOfMonth 5 give "03" and "05" after zero-padding to two characters.
				mSelectDate = mYear
						+ Convert.pubCharL(String.valueOf(mMonth+1), 2, "0")
						+ Convert.pubCharL(String.valueOf(mDay), 2, "0");
				
				mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				
				// Closes the dialog explicitly once the label is updated.
				mDatePickerDialog.dismiss();
				
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}
	};
	
	Spinner mSpinner;

	private int mSelectGbnPos = -1;
	private String mSumType	  = "1";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.stask_0502_renew);

			BizNavigationBar navigationBar = (BizNavigationBar) findViewById(R.id.BizNavigationBar);

			mComTran = new ComTran(this);
			
			mLlList						= (LinearLayout) findViewById(R.id.ll_List);
			mLlInputDetailSearch		= (LinearLayout) findViewById(R.id.ll_InputDetailSearch);
			mLlInputDetail				= (LinearLayout) findViewById(R.id.ll_InputDetail);
			mLlInputDetail.setVisibility(View.GONE);
			mLlSearchResult				= (LinearLayout) findViewById(R.id.ll_SearchResult);
			
			Button	btnDay1		= (Button) findViewById(R.id.btn_Day1);
			Button	btnDay3 	= (Button) findViewById(R.id.btn_Day3);
			Button	btnDay5 	= (Button) findViewById(R.id.btn_Day5);
			Button	btnDay7 	= (Button) findViewById(R.id.btn_Day7);
			Button	btnSearch	= (Button) findViewById(R.id.btn_Search);
			
			mTvStartDate		= (TextView) findViewById(R.id.tv_StartDate);
			mTvEndDate			= (TextView) findViewById(R.id.tv_EndDate);
			mTvBizNo1			= (TextView) findViewById(R.id.tv_BizNo1);
			mTvBizNo2			= (TextView) findViewById(R.id.tv_BizNo2);
			mTvCatId			= (TextView) findViewById(R.id.tv_CatId);
			
			// The field starts as "", so on a fresh instance the first branch runs and both labels
			// show the date from getAfterDate(0).
			if(mSelectDate ==null || "".equals(mSelectDate)) {
				mSelectDate = Convert.ComDate.getAfterDate(0);
			} else
				mSelectDate = Convert.getNoSign(mSelectDate);
			
			mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			
			RadioGroup radioGroup	= (RadioGroup) findViewById(R.id.rBtn_Group);
			radioGroup.setOnCheckedChangeListener(this);
			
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
			mTvCatId.setOnClickListener(this);
			
			findViewById(R.id.btn_DelBizNo).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvBizNo1.setText("");
					mTvBizNo2.setText("");
				}
			});
			
			findViewById(R.id.btn_DelCatId).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvCatId.setText("");
				}
			});			
			
			// When the login info's COMP array has exactly one entry, that company is filled in
			// and locked: its click and delete listeners are removed, and the detail area is
			// opened with the up arrow.
			String loginInfo = mMemoryPreference.getLoginInfo();
			JSONObject jo = new JSONObject(loginInfo);

			if(jo.has("COMP")) {
				JSONArray ja = jo.getJSONArray("COMP");
				if(ja.length() == 1) {
					JSONObject jo2 = ja.getJSONObject(0);
					mTvBizNo1.setText(jo2.getString("COMP_NO"));
					mTvBizNo2.setText(jo2.getString("COMP_IDX"));
					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);
					findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
					mLlInputDetail.setVisibility(View.VISIBLE);
					
					ImageView ivFold = ((ImageView) findViewById(R.id.iv_Fold));
					ivFold.setBackgroundResource(R.drawable.up);
					
					//펼침방식 리스너 제거
					mLlInputDetailSearch.setOnClickListener(null);
				}
			}
			

			// The header still has a listener only if neither the single-company branch nor the
			// user-type rule below removed it; here the area starts collapsed.
			ImageView ivFold = ((ImageView) findViewById(R.id.iv_Fold));
			if (mLlInputDetailSearch.hasOnClickListeners()) {
				mLlInputDetail.setVisibility(View.GONE);
				ivFold.setBackgroundResource(R.drawable.down);
			}
			
			//사용자 유형이 4가 아니면 상세조회 영역을 펼친 채로 고정
			if(!"4".equals(mMemoryPreference.getUserType())) {
				// Opening the area and removing the header listener keeps it expanded, so
				// msgTrSend always includes the store fields for these users.
				mLlInputDetail.setVisibility(View.VISIBLE);
				ivFold.setBackgroundResource(R.drawable.up);
				
				//펼침방식 리스너 제거
				mLlInputDetailSearch.setOnClickListener(null);
			}
			
			// Results stay hidden until msgTrRecv fills them.
			mLlSearchResult.setVisibility(View.GONE);
		} catch ( Exception ex ){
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
			// The three field values are read before the switch because both the tv_CatId case and
			// the btn_Search case use them.
			ImageView ivFold	= ((ImageView) findViewById(R.id.iv_Fold));

			String strBizNo1 = mTvBizNo1.getText().toString();
			String strBizNo2 = mTvBizNo2.getText().toString();
			String strCatId	 = mTvCatId.getText().toString();
			
			switch (v.getId()) {
			case R.id.ll_InputDetailSearch :	// 상세조회 펼침방식

				//펼쳐쓰기
				if ( mLlInputDetail.getVisibility() == View.VISIBLE ) {
					mLlInputDetail.setVisibility(View.GONE);
					ivFold.setBackgroundResource(R.drawable.down);
				} else {
					mLlInputDetail.setVisibility(View.VISIBLE);
					ivFold.setBackgroundResource(R.drawable.up);
				}
				break;
				
			case R.id.tv_StartDate : //조회기간 시작
			case R.id.tv_EndDate : // 조회기간 끝
				mSelectedTextView = (TextView) v;
				// Parsing expects a delimited yyyyMMdd label; a shorter or non-numeric text
				// throws, and the catch below swallows it, so no dialog opens.
				mYear	= Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
				mMonth	= Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
				mDay	= Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));
				
				// Subtracts 1 because DatePickerDialog takes a 0-based month, matching the +1 in
				// onDateSet.
				mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				mDatePickerDialog.show();
				break;
				
			case R.id.btn_Day1 :
				mSelectDate = Convert.ComDate.today();
				// Range is the first of this month through yesterday; on the 1st, yesterday falls
				// in the previous month, so the start moves to that month's 1st to keep start
				// before end.
				String day1 = Convert.ComDate.today().substring(0, 6) + "01";
				
				//금일 1일일 경우 전월 1일로
				if(mSelectDate.substring(6).equals("01")) {
					day1 = Convert.ComDate.getAfterMonth2(Convert.ComDate.today(),-1).substring(0, 6) + "01";
				}
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(day1));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
				break;
				
			case R.id.btn_Day3 :	// 3일
				mSelectDate = Convert.ComDate.today();
				
				// Offsets -3 and -1 give the three days before today: if today is the 10th, the
				// range is the 7th to the 9th. The 5 and 7 buttons follow the same pattern.
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(),-3)));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
				break;
				
			case R.id.btn_Day5 :	// 5일
				mSelectDate = Convert.ComDate.today();
				
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(),-5)));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_Day7 :	// 7일
				mSelectDate = Convert.ComDate.today();
				
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(),-7)));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
				break;
				
			case R.id.tv_BizNo1	:
			case R.id.tv_BizNo2	:
				// The dialog's pick arrives through onDialogResult, which fills both business
				// number labels.
				new Link_Comm_Dlg_Store(this).show();
				break;
			case R.id.tv_CatId :
				Intent intent = new Intent(this, Link_0203.class);
				// Both company extras are added only when both parts are non-blank; otherwise the
				// lookup starts with neither.
				if ( strBizNo1 != null && !strBizNo1.trim().equals("") && strBizNo2 != null && !strBizNo2.trim().equals("") ) {
					intent.putExtra("compNo", strBizNo1);
					intent.putExtra("compIdx", strBizNo2);
				}
				startActivityForResult(intent, BizConst.reqCd.Link.REQCD_SEARCH_CATNO);
				
				break;
				
			case R.id.btn_Search :	// 검색
				// Compares yyyyMMdd integers, whose numeric order matches date order; start and
				// end must not be after today, and start must not be after end.
				boolean chk1 = (Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString())) <= Integer.parseInt(Convert.ComDate.today()) &&
						Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString())) <= Integer.parseInt(Convert.ComDate.today()) &&
						Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString())) <= Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()))) ;
				//선택일자 체크
				if(!chk1) {
					BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");		
					return;
				}
				// 사용자 유형이 4가 아닐경우 매장 선택을 했는지 안했는지 체크
				if(!"4".equals(mMemoryPreference.getUserType())) {
					// Only the first business number part or the terminal id is checked; either
					// one is enough to pass.
					if(strBizNo1.equals("") && strCatId.equals("")) {
						BizDlgAlert.Alert(this, "매장을 선택 해 주십시오.");
						return;					
					}
				}
				
				// msgTrSend still applies the one-month limit, so a search can be refused even
				// after these checks pass.
				msgTrSend("POSSALEDETAIL");
				break;
				
			}
		} catch ( Exception ex ){
			ex.printStackTrace();
		}
	}

	@Override
	public Boolean msgTrSend(String strCode) {
		try {
			// The end date may be at most 31 days after the start: a start on the 1st with 31
			// added allows ends up to that offset, and a later end is refused before any request
			// is built.
			String strSDate	= Convert.getNoSign(mTvStartDate.getText().toString());
			String strEDate = Convert.getNoSign(mTvEndDate.getText().toString());
			
			/*최대 조회기간은 한달*/
			if(Integer.parseInt(Convert.ComDate.getAfterDate(strSDate, 31)) < Integer.parseInt(strEDate))
			{
				BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
				return false;
			}

			// Any other code passes the range check and returns true without sending anything.
			if ( "POSSALEDETAIL".equals(strCode) ) {
				HashMap<String, Object> serviceCodeData = new HashMap<String, Object>();
				serviceCodeData.put("SDATE"		, strSDate);			//조회 시작일자
				serviceCodeData.put("EDATE"		, strEDate);			//조회 종료일자
				
				//상세조회 영역이 펼쳐져 있는지에 따라 사업자번호 조회 설정
				boolean chk1 = (mLlInputDetail.getVisibility() == View.VISIBLE);
				
				// With the detail area collapsed, empty strings are sent even if the labels hold
				// values.
				serviceCodeData.put("COMP_NO"	, chk1 ? mTvBizNo1.getText().toString() 	: "");	//사업자 번호(앞)
				serviceCodeData.put("COMP_IDX"	, chk1 ? mTvBizNo2.getText().toString()	 	: "");	//사업자 번호(뒤)
				serviceCodeData.put("CATID"		, chk1 ? mTvCatId.getText().toString()		: "");	//단말기번호
				serviceCodeData.put("USER_ID"	, mMemoryPreference.getUserId_2());		//사용자 아이디
				serviceCodeData.put("USER_TYPE"	, mMemoryPreference.getUserType());		//사용자 유형
				serviceCodeData.put("MANNUM"	, MemoryPreferenceDelegator.getInstance().getManNum());		//맨넘값
				// Returns true once the request is handed to ComTran; false only for the range
				// alert or a thrown exception.
				mComTran.msgTrSend(strCode, serviceCodeData) ;
			} 
		} catch ( Exception ex ){
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Inflates one result row with the label from steGetTitle and the amount formatted by
	 * Convert.strAmount; the two receipt-count keys get the 건 suffix, and every other key gets 원.
	 */
	private View addLine(LayoutInflater inflater, String strBo, String value, View view) {
		View line = inflater.inflate(R.layout.stask_0502_item_1_renew, null);

		TextView tvBo  = (TextView) line.findViewById(R.id.tv_Type);
		TextView tvCount	= (TextView) line.findViewById(R.id.tv_Amt);

		tvBo.setText(steGetTitle(strBo));
		
		if(strBo.equals("QTY_SUM")||strBo.equals("GROSS_CNT"))
			tvCount.setText(Convert.strAmount.format(value)+"건");
		else
			tvCount.setText(Convert.strAmount.format(value)+"원");
		
		return line;
	}



	/**
	 * Each line overwrites the result only on a match, so an unknown key yields ""; QTY_SUM and
	 * GROSS_CNT share a label, as do AX_ETC and ETC_DC_AMT.
	 */
	private String steGetTitle(String type) {

		String retStr = "";
		retStr = (type.equals("GRAND_TOTAL")? "총합계" : retStr); 
		retStr = (type.equals("GROSS_AMT")? "주문총액" : retStr); 
		retStr = (type.equals("DC_AMT")? "총할인" : retStr); 
		retStr = (type.equals("COUPON_AMT")? "쿠폰할인" : retStr); 
		retStr = (type.equals("SERVICE_AMT")? "서비스" : retStr); 
		retStr = (type.equals("PRODUCT_AMT")? "상품할인" : retStr); 
		retStr = (type.equals("AX_ETC")? "기타할인" : retStr); 
		retStr = (type.equals("NET_AMT")? "순매출액" : retStr); 
		retStr = (type.equals("SERVICE_FEE")? "기타금액(봉사료)" : retStr);     		/*봉사료*/ 	
		retStr = (type.equals("QTY_SUM")? "영수건수" : retStr); 
		retStr = (type.equals("GROSS_CNT")? "영수건수" : retStr); 
		retStr = (type.equals("TAX_TOT")? "부가세" : retStr);
		retStr = (type.equals("SUB_TOT")? "공급가액" : retStr);
		retStr = (type.equals("ETC_DC_AMT")? "기타할인" : retStr);

		return retStr;
	}
	
	@Override
	public void msgTrRecv(String strCode, Object object) {
		try {
			// The period labels are copied from the inputs when the response arrives, so dates
			// edited after the search show here.
			TextView tvStartDate= (TextView) findViewById(R.id.tv_SearchResultStartDate);
			TextView tvEndDate	= (TextView) findViewById(R.id.tv_SearchResultEndDate);
			tvStartDate.setText(mTvStartDate.getText().toString());
			tvEndDate.setText(mTvEndDate.getText().toString());
			
			if ( "POSSALEDETAIL".equals(strCode) ) {
				// Clears the old rows first so that repeated searches replace the list instead of
				// appending to it.
				mLlList.removeAllViews();
				
				mLlSearchResult.setVisibility(View.VISIBLE);
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The response object must be a JSONArray; anything else throws, and the catch
				// below leaves the cleared list visible.
				JSONArray jArray		= (JSONArray)object;
				
				// For each response row, keys are checked in this fixed sequence, which sets the
				// display order regardless of the JSON order; a row that lacks a key adds no line
				// for it.
				for ( int i = 0 ; i < jArray.length() ; i++ ) {
					JSONObject row = jArray.getJSONObject(i);
					View view;
					if(row.has("GRAND_TOTAL")) {
						view = addLine(inflater, "GRAND_TOTAL",  row.getString("GRAND_TOTAL"), 	null);
						mLlList.addView(view);
					}
					if(row.has("GROSS_AMT")) {
						view = addLine(inflater, "GROSS_AMT",  row.getString("GROSS_AMT"), 	null);
						mLlList.addView(view);
					}
					if(row.has("SERVICE_AMT")) {
						view = addLine(inflater, "SERVICE_AMT",  row.getString("SERVICE_AMT"),  null);
						mLlList.addView(view);
					}
					if(row.has("PRODUCT_AMT")) {
						view = addLine(inflater, "PRODUCT_AMT",  row.getString("PRODUCT_AMT"), 	null);	
						mLlList.addView(view);
					}
					if(row.has("COUPON_AMT")) {
						view = addLine(inflater, "COUPON_AMT",  row.getString("COUPON_AMT"), 	null);
						mLlList.addView(view);
					}
					if(row.has("DC_AMT")) {
						view = addLine(inflater, "DC_AMT",  row.getString("DC_AMT"), 	null);
						mLlList.addView(view);
					}
					if(row.has("AX_ETC")) {
						view = addLine(inflater, "AX_ETC",  row.getString("AX_ETC"), 	null);	
						mLlList.addView(view);
					}
					if(row.has("NET_AMT")) {
						view = addLine(inflater, "NET_AMT",  row.getString("NET_AMT"), 	null);
						mLlList.addView(view);
					}
					
					if(row.has("SERVICE_FEE")) {
						view = addLine(inflater, "SERVICE_FEE",  row.getString("SERVICE_FEE"), 	null);
						mLlList.addView(view);
					}
					
					if(row.has("QTY_SUM")) {
						view = addLine(inflater, "QTY_SUM",  row.getString("QTY_SUM"), 	null);
						mLlList.addView(view);
					}
					if(row.has("SUB_TOT")) {
						view = addLine(inflater, "SUB_TOT",  row.getString("SUB_TOT"), 	null);
						mLlList.addView(view);
					}
					if(row.has("TAX_TOT")) {
						view = addLine(inflater, "TAX_TOT",  row.getString("TAX_TOT"), 	null);
						mLlList.addView(view);
					}
					if(row.has("GROSS_CNT")) {
						view = addLine(inflater, "GROSS_CNT",  row.getString("GROSS_CNT"), 	null);
						mLlList.addView(view);
					}
					if(row.has("ETC_DC_AMT")) {
						view = addLine(inflater, "ETC_DC_AMT",  row.getString("ETC_DC_AMT"), 	null);
						mLlList.addView(view);
					}
				}
			} else {
				mLlSearchResult.setVisibility(View.GONE);
			}
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void msgTrError(String strCode, Object object) throws Exception {
		// Shows the result area without clearing it, so rows from an earlier search stay on
		// screen.
		mLlSearchResult.setVisibility(View.VISIBLE);
	}

	@Override
	public void msgTrNotFound(String strCode, Object object) {
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Stores the spinner position minus one, so position 0 becomes -1, the same as the initial
		// value.
		mSelectGbnPos = ( position - 1 );
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Sets mSumType to "1" or "2" by the checked radio button; any other id leaves the value
		// unchanged.
		switch (checkedId) {
		case R.id.rBtn_1:
			mSumType = "1";
			break;
		case R.id.rBtn_2:
			mSumType = "2";
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return here before data is read, since data may be null
		// then.
		if ( resultCode != Activity.RESULT_OK ) {
			return;
		}
		
		switch (requestCode) {
		case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO:	// 사업자번호 결과
			try {
				if ( data.hasExtra("COMP_NO") ) 
					mTvBizNo1.setText(data.getStringExtra("COMP_NO"));
				if ( data.hasExtra("COMP_IDX") ) 
					mTvBizNo2.setText(data.getStringExtra("COMP_IDX"));
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
			break;
		// Handles the terminal id returned by the Link_0203 lookup started from tv_CatId.
		case BizConst.reqCd.Link.REQCD_SEARCH_CATNO:
			try {
				if(data.hasExtra("CATID")) {
					mTvCatId.setText(data.getStringExtra("CATID"));
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, JSONObject value) {
		if ( resultCode != Activity.RESULT_OK ) {
			return;
		}
		
		// The store dialog's pick arrives as JSON, and both parts are read through
		// ComUtil.getJsonStrValue.
		if ( requestCode == BizConst.reqCd.Link.REQCD_SEARCH_BIZNO ) {
			try {
				mTvBizNo1.setText(ComUtil.getJsonStrValue(value, "COMP_NO"));
				mTvBizNo2.setText(ComUtil.getJsonStrValue(value, "COMP_IDX"));
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		} 
	}
}
