/*
 * Compares sales between a start period and an end period, picked either as two months or as two
 * year-and-quarter pairs, for a chosen business number and organisation code. onCreate builds the
 * search form from the stored login JSON and from defaults. The date pickers and spinners then
 * write the user's choices into fields, and onClick checks them before msgTrSend packs them into
 * an ANALSALES request through ComTran. msgTrRecv splits the returned rows into the two periods
 * and fills the count and amount summary, the change rates and a bar graph of four pairs.
 * mAnalysisType, switched by the radio group, decides which inputs are checked and how the result
 * periods are labelled.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 분석 /매출 분석
 */
public class Link_0601 extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {

	/**
	 * Kept as a field so that onDateSet can dismiss the same dialog that onClick created and
	 * showed.
	 */
	private DatePickerDialog	mDatePickerDialog;
	
	private LinearLayout		mLlInputDetail;
	private LinearLayout		mLlInputDetailSearch;
	private LinearLayout		mLlSearchResult;
	private LinearLayout		mLlTab1;
	private LinearLayout		mLlTab2;
	private TextView			mTvSmonth;
	private TextView			mTvEmonth;
	private TextView			mTvBizNo1;
	private TextView			mTvBizNo2;
	
	private ComTran 			mComTran;
	
	/**
	 * The month field tapped last. onDateSet writes the picked month back into this view.
	 */
	private TextView			mSelectedTextView;
	
	/**
	 * mMonth is 1-based after onClick parses a field. After onDateSet it holds the 0-based value
	 * the picker returns, which is why onDateSet adds 1 when building the string.
	 */
	private int 				mYear;
	private int 				mMonth;
	private int 				mDay;
	
	/**
	 * Date as digits only. onCreate derives the default month range from it, and onDateSet
	 * rebuilds it as yyyyMMdd.
	 */
	private String				mSelectDate 				= "";
	
	/**
	 * mArraylist and mArraylistCode are parallel lists of organisation names and codes for
	 * spinner0, so one position indexes both. mArraylist1 holds ten years starting at the current
	 * one, and mArraylist2 holds the four quarter labels.
	 */
	private ArrayList<String> mArraylist, mArraylist1, mArraylist2, mArraylistCode;

	/**
	 * mSelectGbnPos and the two year positions are raw list indexes. The quarter values are stored
	 * 1-based, which is why msgTrRecv subtracts 1 before indexing mArraylist2.
	 */
	private int mSelectGbnPos = 0, mSelectGbnYearPos1 = 0, mSelectGbnYearPos2 = 0, mSelectGbnQuarterPos1 = 0, mSelectGbnQuarterPos2 = 0;
	
	/**
	 * "1" searches by month (tab 1) and "2" by quarter (tab 2). onCheckedChanged sets it and
	 * msgTrSend sends it as SRCH_TYPE.
	 */
	private String 				mAnalysisType = "1";
	
	/**
	 * Fills the four quarter-mode spinners: spinner1 and spinner2 hold the start year and quarter,
	 * spinner3 and spinner4 the end ones. The defaults are the last two completed quarters.
	 */
	private void setYearQuarteruSpinner() {
		try {
			mArraylist1 = new ArrayList<String>();
			
			// The first four characters of today's date are read as the year, so position 0 is the
			// current year and each higher position is one year earlier.
			int year = Integer.parseInt(Convert.ComDate.today().substring(0,4));
			for ( int i=0; i<10; i++ ) {
				mArraylist1.add(String.valueOf(year-i));
			}
			
			mArraylist2 = new ArrayList<String>();
			mArraylist2.add("1분기");
			mArraylist2.add("2분기");
			mArraylist2.add("3분기");
			mArraylist2.add("4분기");
			
			int month   = Integer.parseInt(Convert.ComDate.today().substring(4,6));
			// quarter becomes the 0-based index of the last completed quarter and quarter2 the one
			// before it; each wraps to 3 (fourth quarter) when it drops below zero. Example: month
			// 5 gives (5-1)/3 = 1, so quarter = 0 and quarter2 wraps to 3; month 2 gives quarter =
			// 3 and quarter2 = 2.
			int quarter = (month-1) / 3;
			quarter -= 1;
			if ( quarter < 0 )
				quarter = 3;
			
			int quarter2 = quarter - 1;
			if ( quarter2 < 0 )
				quarter2 = 3;
			
			ArrayAdapter adapter;
			Spinner spinner;
			
			adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist1);
			spinner = (Spinner) findViewById(R.id.spinner1);
			spinner.setAdapter(adapter);
			// quarter2 is 2 or 3 only when that quarter lies in the previous year (month 2 gives
			// 2, month 5 gives 3), so the start year moves to position 1. Month 8 gives quarter2 =
			// 0 and keeps the current year.
			if ( quarter2 > 1 )
				spinner.setSelection(1);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mSelectGbnYearPos1 = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			
			adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist2);
			spinner = (Spinner) findViewById(R.id.spinner2);
			spinner.setAdapter(adapter);
			spinner.setSelection(quarter2);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Stores the quarter as 1 to 4 rather than as the position; msgTrSend sends it
					// as SQT.
					mSelectGbnQuarterPos1 = position + 1;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			
			adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist1);
			spinner = (Spinner) findViewById(R.id.spinner3);
			spinner.setAdapter(adapter);
			// quarter is 3 only in January to March, when it wrapped back to the previous year's
			// fourth quarter, so the end year steps back one position.
			if ( quarter == 3 )
				spinner.setSelection(1);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mSelectGbnYearPos2 = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			
			adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist2);
			spinner = (Spinner) findViewById(R.id.spinner4);
			spinner.setAdapter(adapter);
			spinner.setSelection(quarter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mSelectGbnQuarterPos2 = position + 1;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    }
	
	/**
	 * Builds the organisation spinner from the BPCOMP array of the stored login JSON.
	 */
	private void setHidCdSpinner() {
        try {
        	String loginInfo = mMemoryPreference.getLoginInfo(); // 로그인 후 데이터
			
			JSONObject loginInfoObj = new JSONObject(loginInfo);
			
			// getJSONArray throws when BPCOMP is absent, and the catch below then leaves spinner0
			// without an adapter.
			JSONArray bpCompArray = loginInfoObj.getJSONArray("BPCOMP");
			mArraylist  = new ArrayList<String>();
			mArraylistCode = new ArrayList<String>();
			
			// Position 0 is the catch-all entry. Its code "-1" is not sent, because msgTrSend
			// sends an empty ORGCOD for position 0.
			mArraylist.add("전체");
			mArraylistCode.add("-1");
			
			for ( int i=0; i<bpCompArray.length(); i++ ) {
				JSONObject jsonObj = bpCompArray.getJSONObject(i);
				
				// An entry without GBN counts as an empty GBN and is skipped. Only "M1" entries
				// add a name and a code, which keeps both lists the same length.
				String gbn = "";
				if ( jsonObj.has( "GBN" ) ) {
					gbn    = jsonObj.getString("GBN");
				}
				
				if ( gbn.equals( "M1" ) ) {
					mArraylist.add(jsonObj.getString("INST_SNM"));
					mArraylistCode.add(jsonObj.getString("INST_CODE"));
				}
			}
			ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist);
			Spinner spinner = (Spinner) findViewById(R.id.spinner0);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mSelectGbnPos = position;
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
        } catch (Exception e) {
        	ThrowableExtension.printStackTrace(e);
        }
	}
	
	/**
	 * DatePicker OnDateSetListener
	 */
	private DatePickerDialog.OnDateSetListener	mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Receives the picked date with a 0-based month and turns it into yyyyMMdd, adding 1 to
		// the month and zero-padding month and day to two digits. Example: year 2024, month 2, day
		// 1 gives "20240301".
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			try {
				mYear		= year;
				mMonth		= month;
				mDay		= day;
				
				mSelectDate	= mYear+Convert.pubCharL(String.valueOf(mMonth+1), 2, "0")+Convert.pubCharL(String.valueOf(mDay), 2, "0");
				
				// Only the first seven characters of the delimited date are shown, keeping year
				// and month. The rest of the code strips the delimiter and reads the six digits as
				// yyyyMM.
				mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate).substring(0,7));
				
				mDatePickerDialog.dismiss();
				
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	};
	
	/**
	 * Inflates the search form, sets the default months and spinners, wires listeners and then
	 * applies login-based limits. The order matters because the single-company block below removes
	 * listeners set just before it.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		try {
			setContentView(R.layout.link_0601_renew);
			
			// ComTran is built with this activity, which as a BizInterface supplies the msgTrSend
			// and msgTrRecv pair used for ANALSALES.
			mComTran				= new ComTran(this);
			
			mLlInputDetailSearch	= (LinearLayout)findViewById(R.id.ll_InputDetailSearch);
			mLlInputDetail			= (LinearLayout)findViewById(R.id.ll_InputDetail);
			mLlSearchResult			= (LinearLayout)findViewById(R.id.ll_SearchResult);
			mLlTab1					= (LinearLayout)findViewById(R.id.ll_Tab1);
			mLlTab2					= (LinearLayout)findViewById(R.id.ll_Tab2);
			mTvSmonth				= (TextView)	 findViewById(R.id.tv_SMonth);
			mTvEmonth				= (TextView)	 findViewById(R.id.tv_EMonth);
			mTvBizNo1				= (TextView)	 findViewById(R.id.tv_BizNo1);
			mTvBizNo2				= (TextView)	 findViewById(R.id.tv_BizNo2);
			
			Button btnSearch		= (Button)		  findViewById(R.id.btn_Search);
			
			// A fresh activity still has the empty initial value, so the first branch runs and
			// mSelectDate becomes today shifted by -1 through getAfterDate.
			if(mSelectDate == null || "".equals(mSelectDate)){
				mSelectDate = Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1);
			}else{
				mSelectDate = Convert.getNoSign(mSelectDate);
			}
			
			// The start month defaults to two months before mSelectDate and the end month to one
			// month before. Both are cut to the first seven characters (year and month) of the
			// delimited date.
			mTvSmonth.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterMonth2(mSelectDate, -2)).substring(0,7));
			mTvEmonth.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterMonth2(mSelectDate, -1)).substring(0,7));
			
			RadioGroup group = ((RadioGroup)findViewById(R.id.rBtn_Group));
			group.setOnCheckedChangeListener(this);
			
			setHidCdSpinner();
			setYearQuarteruSpinner();
			
			mLlInputDetailSearch.setOnClickListener(this);
			mTvSmonth.setOnClickListener(this);
			mTvEmonth.setOnClickListener(this);
			mTvBizNo1.setOnClickListener(this);
			mTvBizNo2.setOnClickListener(this);
			btnSearch.setOnClickListener(this);
			
			// Clears both business-number fields so another can be chosen. For a single-company
			// login this listener is removed below.
			findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mTvBizNo1.setText("");
					mTvBizNo2.setText("");
				}
			});
			
			// If the login JSON has exactly one COMP entry, its COMP_NO and COMP_IDX are filled in
			// and the tap and delete listeners set above are removed, so that number cannot be
			// changed. With zero or several entries the fields stay empty and selectable.
			String loginInfo = mMemoryPreference.getLoginInfo();
			JSONObject loginInfoObj = new JSONObject(loginInfo);
			if(loginInfoObj.has("COMP")){
				JSONArray ary = loginInfoObj.getJSONArray("COMP");
				if(ary.length() == 1){
					JSONObject jsonObj = ary.getJSONObject(0);
					mTvBizNo1.setText(jsonObj.getString("COMP_NO"));
					mTvBizNo2.setText(jsonObj.getString("COMP_IDX"));
					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);
					findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
				}
			}
			// The detail panel starts collapsed. For any user type other than "4" it is forced
			// open and its header stops toggling, so only type 4 can fold it.
			ImageView ivFold = (ImageView)findViewById(R.id.iv_Fold);
			mLlInputDetail.setVisibility(View.GONE);
			ivFold.setBackgroundResource(R.drawable.down);
			if(!"4".equals(mMemoryPreference.getUserType())){
				mLlInputDetail.setVisibility(View.VISIBLE);
				ivFold.setBackgroundResource(R.drawable.up);
				mLlInputDetailSearch.setOnClickListener(null);
			}
			
			// Results stay hidden until msgTrRecv receives at least one row.
			mLlSearchResult.setVisibility(View.GONE);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Dispatches taps by view id. Each failed check shows an alert and returns before any request
	 * is sent.
	 */
	@Override
	public void onClick(View v) {
		
		try {
			ImageView ivFold = (ImageView)findViewById(R.id.iv_Fold);
			
			switch(v.getId()){
				case R.id.link_0301_item : // 상세 조회
				 {
					// The tapped row's tag, turned to text, is the parameter handed to the detail
					// dialog.
					String netNo = v.getTag().toString();
					
					new Link_0301_Dlg_Detail(this)
					        .setParamter(netNo).show();
				}
				break;
			case R.id.ll_InputDetailSearch : // 조회입력 숨기기 / 표기
				if(mLlInputDetail.getVisibility() == View.VISIBLE){
					mLlInputDetail.setVisibility(View.GONE);
					ivFold.setBackgroundResource(R.drawable.down);
				}else{
					mLlInputDetail.setVisibility(View.VISIBLE);
					ivFold.setBackgroundResource(R.drawable.up);
				}
				break;
			case R.id.tv_SMonth : // 조회월 선택
			case R.id.tv_EMonth :
				mSelectedTextView	= (TextView)v;
				
				// The field text is stripped of its delimiter and read as yyyyMM: characters 0-3
				// give the year and 4-5 the month. Example: digits 202403 give year 2024 and month
				// 3.
				mYear		= Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0,4));
				mMonth		= Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4,6));
				// The field holds only year and month, so the day is the 1st, which every month has.
				// DatePickerDialog takes a 0-based month, hence mMonth-1.
				mDay		= 1;
				
				mDatePickerDialog = new DatePickerDialog(this, mDateSetListener,
						mYear, mMonth-1, mDay);
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				// 일(day) 선택 스피너를 숨겨 년/월만 선택하도록 함
				for(Field f : mDatePickerDialog.getClass().getDeclaredFields()){
					
					// Searches the dialog class's own declared fields for the inner picker named
					// mDatePicker, then searches that picker's declared type for a day spinner
					// under either name. When nothing matches, nothing is hidden and the full date
					// picker shows.
					if(f.getName().equals("mDatePicker")){
						f.setAccessible(true);
						DatePicker dpview = (DatePicker) f.get(mDatePickerDialog);
						for(Field datePickerf : f.getType().getDeclaredFields()){
							if("mDaySpinner".equals(datePickerf.getName()) || "mDayPicker".equals(datePickerf.getName())){
								datePickerf.setAccessible(true);
								Object dayPicker = new Object();		
								dayPicker=datePickerf.get(dpview);
								((View)dayPicker).setVisibility(View.GONE);
							}
						}
					}
				}
				
				
				mDatePickerDialog.show();
				break;
			case R.id.btn_Search : // 조회 실행
				// In month mode both months are read as yyyyMM integers. Both must lie before the
				// current month, and the start must be strictly earlier than the end. Example: in
				// March 2024 the limit is 202403, so 202402 to 202403 is rejected while 202401 to
				// 202402 passes.
				if ( mAnalysisType.equals( "1" ) ) {
					int SMonth = Integer.parseInt(Convert.getNoSign(mTvSmonth.getText().toString()));
					int EMonth = Integer.parseInt(Convert.getNoSign(mTvEmonth.getText().toString()));
					
					int maxMonth = Integer.parseInt(Convert.ComDate.today().substring(0, 6));
					boolean canSearchGbn = true;
					
					if((SMonth >= maxMonth) || (EMonth >= maxMonth)){
						canSearchGbn = false;
					}
					if(!canSearchGbn){
						BizDlgAlert.Alert(this,"조회 일자를 다시 선택해 주십시오.");
						return;
					}
					if( SMonth > EMonth ) {
						BizDlgAlert.Alert(this,"기준월이 조회월보다 큰 경우에는 조회 할 수 없습니다.");
						return;
					} else if ( SMonth == EMonth ) { 
						BizDlgAlert.Alert(this,"기준월과 조회월이 동일한 경우에는 조회 할 수 없습니다.");
						return;
					}
				} else {
					// Quarter mode compares spinner positions. Position 0 is the newest year, so a
					// smaller start-year position means a later start year.
					Spinner spinner1 = (Spinner)findViewById(R.id.spinner1);
					Spinner spinner2 = (Spinner)findViewById(R.id.spinner2);
					Spinner spinner3 = (Spinner)findViewById(R.id.spinner3);
					Spinner spinner4 = (Spinner)findViewById(R.id.spinner4);
					
					boolean canSearchGbn = true;
					
					// Rejected when the start year is later than the end year, or when the years
					// match and the start quarter is later. Example: start 2023 (position 1) to
					// end 2024 (position 0) passes, because 1 < 0 and 1 <= 0 are both false.
					if ( ( spinner1.getSelectedItemPosition() < spinner3.getSelectedItemPosition() ) ||
						 ( spinner1.getSelectedItemPosition() <= spinner3.getSelectedItemPosition() &&
						   spinner2.getSelectedItemPosition() >  spinner4.getSelectedItemPosition() )
					)
						canSearchGbn = false;
					
					if ( !canSearchGbn ) {
						BizDlgAlert.Alert(this,"기준분기가 조회분기보다 큰 경우에는 조회 할 수 없습니다.");
						return;
					} else if ( ( spinner1.getSelectedItemPosition() == spinner3.getSelectedItemPosition() ) &&
								( spinner2.getSelectedItemPosition() == spinner4.getSelectedItemPosition() ) ) {
						BizDlgAlert.Alert(this,"기준분기와 조회분기가 동일한 경우에는 조회 할 수 없습니다.");
						return;
					}
				}
				
				// User type "4" may search without a business number; every other type must have
				// one selected.
				if("4".equals(mMemoryPreference.getUserType())){
					
				}else{
					if(mTvBizNo1.getText().toString().equals("")){
						BizDlgAlert.Alert(this,"사업자 번호를 선택 해 주십시오.");
						return;
					}
				}
				
				// msgTrSend reads the checked inputs again from the views and fields.
				msgTrSend("ANALSALES");
				break;
			// Either business-number field opens the store dialog. The REQCD_SEARCH_BIZNO results
			// handled below write COMP_NO and COMP_IDX back into these fields.
			case R.id.tv_BizNo1 : // 가맹점 번호 선택 팝업 실행
			case R.id.tv_BizNo2 :
				new Link_Comm_Dlg_Store(this).show();
				break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * 전송메시지 생성<br>
	 * 처리 TR : ANALSALES(분석/매출분석)
	 * 
	 */
	@Override
	public Boolean msgTrSend(String tr_code) {

		// Returns false only when building or sending throws. Any other tr_code sends nothing and
		// still returns true.
		try {
			// The month texts are stripped to digits, giving yyyyMM values such as 202402.
			String strSMonth = Convert.getNoSign(mTvSmonth.getText().toString());
			String strEMonth = Convert.getNoSign(mTvEmonth.getText().toString());
			
			// 분석/매출분석
			if("ANALSALES".equals(tr_code)) {
				HashMap<String, String> reqData = new HashMap<String, String>();
				reqData.put("SMONTH", strSMonth);
				reqData.put("EMONTH", strEMonth);
				reqData.put("COMP_NO",   mTvBizNo1.getText().toString());
				reqData.put("COMP_IDX",  mTvBizNo2.getText().toString());
				// Position 0 is the catch-all entry, so it sends an empty ORGCOD. Other positions
				// send the matching code from the parallel list.
				if(mSelectGbnPos!=0){
					reqData.put("ORGCOD", mArraylistCode.get(mSelectGbnPos));
				}else{
					reqData.put("ORGCOD", "");
				}
				
				reqData.put("USER_ID",   mMemoryPreference.getUserId_2());//ID
				reqData.put("USER_TYPE", mMemoryPreference.getUserType());//타입
				reqData.put("SRCH_TYPE",  mAnalysisType);//구분
				// Month and quarter fields are both sent whatever the mode, with SRCH_TYPE
				// carrying the mode chosen on the radio group. Years are looked up by position,
				// and quarters are sent as 1 to 4.
				reqData.put("SYEAR",  mArraylist1.get(mSelectGbnYearPos1));
				reqData.put("SQT",  String.valueOf(mSelectGbnQuarterPos1));
				reqData.put("EYEAR",  mArraylist1.get(mSelectGbnYearPos2));
				reqData.put("EQT",  String.valueOf(mSelectGbnQuarterPos2));
				
				mComTran.msgTrSend(tr_code, reqData);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		
		return true;
	}

	/**
	 * 수신메시지 처리<br>
	 * 처리 TR : ANALSALES(분석/매출분석)
	 */
	@Override
	public void msgTrRecv(String tr_code, Object avoData) {
		
		// For ANALSALES the payload is cast to a JSONArray of rows, each read for TOT_CNT, TOT_SUM
		// and TYPE and optionally TSDATE. An empty array only hides the result panel.
		try {
			// 분석/매출분석
			if("ANALSALES".equals(tr_code)) {
				JSONArray jsonData = (JSONArray)avoData;

				int 		nData  		= jsonData.length();
				
				if( nData > 0 ) { // 조회 결과 존재시
					mLlSearchResult.setVisibility(View.VISIBLE);
					String StartInqYM = Convert.getNoSign(mTvSmonth.getText().toString());
					String EndInqYM   = Convert.getNoSign(mTvEmonth.getText().toString());
					
					// Counts and totals accumulate in double. fAmt4/5 hold the bonus amounts, 6/7
					// credit card, 8/9 e-voucher and 10/12 cash receipt. The first of each pair is
					// the start period and the second the end period.
					long	maxNum  = 0L;
					double	fAmt1 	= 0L;
					double	fAmt2 	= 0L;
					double	fTotalAmt1 	= 0L;
					double	fTotalAmt3 	= 0L;
					long	fAmt4 	= 0L;
					long 	fAmt5 	= 0L;
					long	fAmt6 	= 0L;
					long	fAmt7 	= 0L;
					long	fAmt8 	= 0L;
					long	fAmt9 	= 0L;
					long	fAmt10 	= 0L;
					long	fAmt12 	= 0L;
					
					for ( int i = 0; i < nData; i++ ) {
						JSONObject lineJson = jsonData.getJSONObject(i);
						
						// A row belongs to the start period when its TSDATE equals the start month
						// digits or is "AAA". Every other row, including one without TSDATE, goes
						// to the end period. In quarter mode the comparison still uses the month
						// field's text.
						if (lineJson.has("TSDATE") && (StartInqYM.equals(lineJson.getString("TSDATE")) || "AAA".equals(lineJson.getString("TSDATE")))) {
							// Counts and totals are summed across rows, but each per-type amount
							// is assigned. With two rows of one type in a period, the later row's
							// TOT_SUM wins.
							fAmt1   = fAmt1 + Long.parseLong(lineJson.getString("TOT_CNT"));
							fTotalAmt1   = fTotalAmt1 + Long.parseLong(lineJson.getString("TOT_SUM"));
							
							if("보너스".equals(lineJson.getString("TYPE"))){
								fAmt4   = Long.parseLong(lineJson.getString("TOT_SUM"));
							}else if("신용카드".equals(lineJson.getString("TYPE"))){
								fAmt6   = Long.parseLong(lineJson.getString("TOT_SUM"));
							}else if("전자상품권".equals(lineJson.getString("TYPE"))){
								fAmt8   = Long.parseLong(lineJson.getString("TOT_SUM"));
							}else if("현금영수증".equals(lineJson.getString("TYPE"))){
								fAmt10   = Long.parseLong(lineJson.getString("TOT_SUM"));
							}
						} else {
							fAmt2   = fAmt2 + Long.parseLong(lineJson.getString("TOT_CNT"));
							fTotalAmt3   = fTotalAmt3 + Long.parseLong(lineJson.getString("TOT_SUM"));

							if("보너스".equals(lineJson.getString("TYPE"))){
								fAmt5   = Long.parseLong(lineJson.getString("TOT_SUM"));
							}else if("신용카드".equals(lineJson.getString("TYPE"))){
								fAmt7   = Long.parseLong(lineJson.getString("TOT_SUM"));
							}else if("전자상품권".equals(lineJson.getString("TYPE"))){
								fAmt9   = Long.parseLong(lineJson.getString("TOT_SUM"));
							}else if("현금영수증".equals(lineJson.getString("TYPE"))){
								fAmt12   = Long.parseLong(lineJson.getString("TOT_SUM"));
							}
						}
						
						// 그래프 최대값: 첫 자리를 1 올리고 나머지 자리는 0으로 채움
						if(maxNum < Long.parseLong(lineJson.getString("TOT_SUM"))){
							long num = Long.parseLong(lineJson.getString("TOT_SUM"));
							StringBuffer zeroStr = new StringBuffer();
							int dat = Integer.parseInt(String.valueOf(num).substring(0,1));
							zeroStr.append(dat+1);
							if(String.valueOf(num).length() > 1){
								for(int j=0; j<String.valueOf(num).length()-1; j++){
									zeroStr.append("0");
								}
							}
							maxNum = Long.parseLong(new String(zeroStr));
						}
					}
					
					TextView tvSummaryGbn 			= ((TextView)findViewById(R.id.tv_SummaryGbn));//분석/대상일
					TextView tvGraphSearchTxt1 		= ((TextView)findViewById(R.id.tv_GraphSearchTxt1));//기준일.조회일
					TextView tvGraphSearchTxt2 		= ((TextView)findViewById(R.id.tv_GraphSearchTxt2));
					TextView tvStartInqResultDesc	= ((TextView)findViewById(R.id.tv_StartInqResultDesc));//기준월(조회월)
					TextView tvEndInqResultDesc		= ((TextView)findViewById(R.id.tv_EndInqResultDesc));
					TextView tvSMonthResult			= ((TextView)findViewById(R.id.tv_SMonthResult));
					TextView tvSCntResult			= ((TextView)findViewById(R.id.tv_SCntResult));
					TextView tvSAmtResult			= ((TextView)findViewById(R.id.tv_SAmtResult));
					TextView tvEMonthResult			= ((TextView)findViewById(R.id.tv_EMonthResult));
					TextView tvECntResult			= ((TextView)findViewById(R.id.tv_ECntResult));
					TextView tvEAmtResult			= ((TextView)findViewById(R.id.tv_EAmtResult));
					TextView tvDiffCnt				= ((TextView)findViewById(R.id.tv_DiffCnt));
					TextView tvDiffAmt				= ((TextView)findViewById(R.id.tv_DiffAmt));
					
					ImageView imgDiffCntRate		= ((ImageView)findViewById(R.id.img_DiffCntRate));
					TextView tvDiffCntRate			= ((TextView)findViewById(R.id.tv_DiffCntRate));
					ImageView imgDiffAmtRate		= ((ImageView)findViewById(R.id.img_DiffAmtRate));
					TextView tvDiffAmtRate			= ((TextView)findViewById(R.id.tv_DiffAmtRate));
					
					LinearLayout llGraph1_1			= ((LinearLayout)findViewById(R.id.ll_Graph1_1));
					LinearLayout llGraph1_2			= ((LinearLayout)findViewById(R.id.ll_Graph1_2));
					LinearLayout llGraph2_1			= ((LinearLayout)findViewById(R.id.ll_Graph2_1));
					LinearLayout llGraph2_2			= ((LinearLayout)findViewById(R.id.ll_Graph2_2));
					LinearLayout llGraph3_1			= ((LinearLayout)findViewById(R.id.ll_Graph3_1));
					LinearLayout llGraph3_2			= ((LinearLayout)findViewById(R.id.ll_Graph3_2));
					LinearLayout llGraph4_1			= ((LinearLayout)findViewById(R.id.ll_Graph4_1));
					LinearLayout llGraph4_2			= ((LinearLayout)findViewById(R.id.ll_Graph4_2));
					
					TextView tvAmt1_1				= ((TextView)findViewById(R.id.tv_Amt1_1));
					TextView tvAmt1_2				= ((TextView)findViewById(R.id.tv_Amt1_2));
					TextView tvAmt2_1				= ((TextView)findViewById(R.id.tv_Amt2_1));
					TextView tvAmt2_2				= ((TextView)findViewById(R.id.tv_Amt2_2));
					TextView tvAmt3_1				= ((TextView)findViewById(R.id.tv_Amt3_1));
					TextView tvAmt3_2				= ((TextView)findViewById(R.id.tv_Amt3_2));
					TextView tvAmt4_1				= ((TextView)findViewById(R.id.tv_Amt4_1));
					TextView tvAmt4_2				= ((TextView)findViewById(R.id.tv_Amt4_2));
										
					TextView tvGraphBottom1			= ((TextView)findViewById(R.id.tv_GraphBottom1));
					TextView tvGraphBottom2			= ((TextView)findViewById(R.id.tv_GraphBottom2));
					TextView tvGraphBottom3			= ((TextView)findViewById(R.id.tv_GraphBottom3));
					TextView tvGraphBottom4			= ((TextView)findViewById(R.id.tv_GraphBottom4));
					TextView tvGraphBottom5			= ((TextView)findViewById(R.id.tv_GraphBottom5));
					
					// Month mode labels the periods with the yyyyMM texts. Quarter mode builds the
					// labels from the spinner year and uses the 1-based quarter minus 1 as the
					// index into mArraylist2.
					if ( mAnalysisType.equals( "1" ) ) {
						tvStartInqResultDesc.setText("기준월");
						tvEndInqResultDesc.setText("조회월");
						tvSummaryGbn.setText("대상월");
						
						tvSMonthResult.setText(Convert.ComDate.formatKorDay2(StartInqYM));
						tvEMonthResult.setText(Convert.ComDate.formatKorDay2(EndInqYM));
						tvGraphSearchTxt1.setText(Convert.ComDate.formatKorDay2(StartInqYM));
						tvGraphSearchTxt2.setText(Convert.ComDate.formatKorDay2(EndInqYM));
					} else {
						tvStartInqResultDesc.setText("기준분기");
						tvEndInqResultDesc.setText("조회분기");
						tvSummaryGbn.setText("대상분기");
						
						tvSMonthResult.setText(mArraylist1.get( mSelectGbnYearPos1 ) + "년" + mArraylist2.get(mSelectGbnQuarterPos1 - 1));
						tvEMonthResult.setText(mArraylist1.get( mSelectGbnYearPos2 ) + "년 " + mArraylist2.get(mSelectGbnQuarterPos2 - 1));
						tvGraphSearchTxt1.setText(mArraylist1.get( mSelectGbnYearPos1 ) + "년 " + mArraylist2.get(mSelectGbnQuarterPos1 - 1));
						tvGraphSearchTxt2.setText(mArraylist1.get( mSelectGbnYearPos2 ) + "년 " + mArraylist2.get(mSelectGbnQuarterPos2 - 1));
					}
					
					// Counts are cast to int for display, and the count change is end minus start.
					tvSCntResult.setText(Convert.strAmount.format((int)fAmt1)+" 건");
					tvSAmtResult.setText(Convert.strAmount.format(fTotalAmt1)+" 원");
					
					tvECntResult.setText(Convert.strAmount.format((int)fAmt2)+" 건");
					tvEAmtResult.setText(Convert.strAmount.format(fTotalAmt3)+" 원");
					
					tvDiffCnt.setText(Convert.strAmount.format((int)fAmt2-(int)fAmt1)+" 건");
					
					double diff = fTotalAmt3-fTotalAmt1;
					tvDiffAmt.setText(Convert.strAmount.format(diff)+" 원");
					
					// Rate is (end - start) / start × 100, rounded. Example: start count 200 and
					// end count 250 give 25 % with the plus icon, and a zero rate clears the icon.
					// A zero start count skips the division and shows a fixed 100 %.
					if ( fAmt1 == 0 ) {
						tvDiffCntRate.setText("100 %");
						imgDiffCntRate.setImageResource(R.drawable.plus);
					} else {
						long diffCntRate = Math.round(((fAmt2-fAmt1)/fAmt1)*100);
						tvDiffCntRate.setText(diffCntRate + " %");

						if ( diffCntRate > 0 )
							imgDiffCntRate.setImageResource(R.drawable.plus);
						else if ( diffCntRate < 0 )
							imgDiffCntRate.setImageResource(R.drawable.minus);
						else
							imgDiffCntRate.setImageBitmap(null);
					}
					
					// Amounts follow the same rule using diff. A zero start total skips the
					// division and shows a fixed "100.00 %".
					if ( fTotalAmt1 == 0 ) {
						tvDiffAmtRate.setText("100.00 %");
						imgDiffAmtRate.setImageResource(R.drawable.plus);
					} else {
						long diffAmtRate = Math.round((diff/fTotalAmt1)*100);
						tvDiffAmtRate.setText(diffAmtRate + " %");

						if ( diffAmtRate > 0 )
							imgDiffAmtRate.setImageResource(R.drawable.plus);
						else if ( diffAmtRate < 0 )
							imgDiffAmtRate.setImageResource(R.drawable.minus);
						else
							imgDiffAmtRate.setImageBitmap(null);
					}
					
					// Per-type labels default to empty. Integer division by 10,000 truncates, so
					// an amount under 10,000 stays blank and 35,000 shows as 3.
					String s4 = "";
					String s5 = "";
					String s6 = "";
					String s7 = "";
					String s8 = "";
					String s9 = "";
					String s10 = "";
					String s12 = "";
					
					// 금액은 만원 단위로 표기
					if(fAmt4/10000>0) s4 = Convert.strAmount.format(String.valueOf(fAmt4 / 10000));
					if(fAmt5/10000>0) s5 = Convert.strAmount.format(String.valueOf(fAmt5 / 10000));
					if(fAmt6/10000>0) s6 = Convert.strAmount.format(String.valueOf(fAmt6 / 10000));
					if(fAmt7/10000>0) s7 = Convert.strAmount.format(String.valueOf(fAmt7 / 10000));
					if(fAmt8/10000>0) s8 = Convert.strAmount.format(String.valueOf(fAmt8 / 10000));
					if(fAmt9/10000>0) s9 = Convert.strAmount.format(String.valueOf(fAmt9 / 10000));
					if(fAmt10/10000>0) s10 = Convert.strAmount.format(String.valueOf(fAmt10 / 10000));
					if(fAmt12/10000>0) s12 = Convert.strAmount.format(String.valueOf(fAmt12 / 10000));
					
					tvAmt1_1.setText(s4);
					tvAmt1_2.setText(s5);
					tvAmt2_1.setText(s6);
					tvAmt2_2.setText(s7);
					tvAmt3_1.setText(s8);
					tvAmt3_2.setText(s9);
					tvAmt4_1.setText(s10);
					tvAmt4_2.setText(s12);
					
					// Axis ticks are maxNum at 1/8, 1/4, 1/2 and full size, in units of 10,000.
					// Example: maxNum 4,000,000 gives 0, 50, 100, 200 and 400.
					tvGraphBottom1.setText("0");
					tvGraphBottom2.setText(Convert.strAmount.format(String.valueOf(maxNum/80000)));
					tvGraphBottom3.setText(Convert.strAmount.format(String.valueOf(maxNum/40000)));
					tvGraphBottom4.setText(Convert.strAmount.format(String.valueOf(maxNum/20000)));
					tvGraphBottom5.setText(Convert.strAmount.format(String.valueOf(maxNum/10000)));
					
					// Each bar's width is its amount as a share of maxNum times the pixel width of
					// 201 dp, and its height is 40 pixels. Example: 2,000,000 against maxNum
					// 4,000,000 gives half of 201 dp.
					llGraph1_1.setLayoutParams(new LinearLayout.LayoutParams((int)(fAmt4/(float)maxNum*Convert.getDipToPixel(this,201)), 40));
					llGraph1_2.setLayoutParams(new LinearLayout.LayoutParams((int)(fAmt5/(float)maxNum*Convert.getDipToPixel(this,201)), 40));
					llGraph2_1.setLayoutParams(new LinearLayout.LayoutParams((int)(fAmt6/(float)maxNum*Convert.getDipToPixel(this,201)), 40));
					llGraph2_2.setLayoutParams(new LinearLayout.LayoutParams((int)(fAmt7/(float)maxNum*Convert.getDipToPixel(this,201)), 40));
					llGraph3_1.setLayoutParams(new LinearLayout.LayoutParams((int)(fAmt8/(float)maxNum*Convert.getDipToPixel(this,201)), 40));
					llGraph3_2.setLayoutParams(new LinearLayout.LayoutParams((int)(fAmt9/(float)maxNum*Convert.getDipToPixel(this,201)), 40));
					llGraph4_1.setLayoutParams(new LinearLayout.LayoutParams((int)(fAmt10/(float)maxNum*Convert.getDipToPixel(this,201)), 40));
					llGraph4_2.setLayoutParams(new LinearLayout.LayoutParams((int)(fAmt12/(float)maxNum*Convert.getDipToPixel(this,201)), 40));
				} else {
					mLlSearchResult.setVisibility(View.GONE);
				}
			}
		} catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void msgTrError(String tr_code, Object avoData) throws Exception {
	}

	@Override
	public void msgTrNotFound(String tr_code, Object avoData) {
	}

	/**
	 * Switches the mode and shows its input tab. Ids other than the two buttons change nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rBtn_1:
				mAnalysisType = "1";
				mLlTab1.setVisibility(View.VISIBLE);
				mLlTab2.setVisibility(View.GONE);
				break;
			case R.id.rBtn_2:
				mAnalysisType = "2";
				mLlTab2.setVisibility(View.VISIBLE);
				mLlTab1.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * For REQCD_SEARCH_BIZNO, copies the chosen business number back into the fields, and an
	 * absent extra leaves its field unchanged. Any other result or request code is ignored, and a
	 * null data throws inside the try and is only logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO: //조회조건 가맹점
                        try {
                            if(data.hasExtra("COMP_NO")){
                                mTvBizNo1.setText(data.getStringExtra("COMP_NO"));
                            }
                            if(data.hasExtra("COMP_IDX")){
                                mTvBizNo2.setText(data.getStringExtra("COMP_IDX"));
                            }
                        }catch(Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        break;
                }
               
            }
            break;
            default:
                break;
	    }
		
	}
	
	/**
	 * Handles the same business-number result as onActivityResult, but delivered as JSON. Both
	 * fields are overwritten with whatever getJsonStrValue returns for the two keys.
	 */
	@Override
	public void onDialogResult(final int requestCode, int resultCode, JSONObject resultData) {
		 
		 switch(resultCode) {
			case Activity.RESULT_OK: {
				switch (requestCode) {
				case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO:
					try {
						mTvBizNo1.setText(ComUtil.getJsonStrValue(resultData, "COMP_NO"));
						mTvBizNo2.setText(ComUtil.getJsonStrValue(resultData, "COMP_IDX"));
					} catch(Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			} break;
		 }
	}
}
