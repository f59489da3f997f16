/*
 * Lets the user pick a date range and lists daily settlement totals for it. The start and end
 * dates live only as formatted text in two TextViews; every use strips the delimiters with
 * getNoSign to get yyyyMMdd. Quick-range buttons and a date picker rewrite those views. The search
 * button sends SALT_PGTRACEDATA_003 through ComTran, and msgTrRecv then fills the list or shows
 * the no-data panel. Tapping a result row opens TaskTaxi_20000_Dlg_Detail for that row's
 * settlement date.
 */
package com.dranodex.saltmobile.ui.task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskTaxi_20000_DailySummary extends GateViewActivity implements View.OnClickListener, BizInterface {

	/**********************************************
	 * Member Variable
	 ***********************************************/
	private String mSelectDate = "";
	private LinearLayout mLlSearchResult;
	private LinearLayout mLlMore;
	private LinearLayout mLlList;
	private LinearLayout mLlResultContent;
	private LinearLayout mLlHasNoData;
	private ComTran mComTran;
	/**
	 * Number of result pages rendered since the last search. Search resets it to 0 so the next
	 * reply replaces the list, and the more button leaves it as is so rows are appended.
	 */
	private int mPageNo = 0;


	private int mYear, mMonth, mDay;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * The date view whose tap opened the picker. The date-set listener writes the chosen date back
	 * into this view.
	 */
	private TextView mSelectedTextView;
	private TextView mTvStartDate;
	private TextView mTvEndDate;

	/**********************************************
	 * Initialize
	 ***********************************************/
	protected void onCreate(Bundle param) {
		super.onCreate(param);

		try {
			setContentView(R.layout.task_taxi_20000_dailysummary_renew);
			mComTran = new ComTran(TaskTaxi_20000_DailySummary.this);

			mLlSearchResult =  (LinearLayout)findViewById(R.id.ll_SearchResult);
			mLlList =  (LinearLayout)findViewById(R.id.ll_List);
			mLlResultContent =  (LinearLayout)findViewById(R.id.ll_resultContent);
			mLlHasNoData =  (LinearLayout)findViewById(R.id.ll_HasNoData);
			mLlMore =  (LinearLayout)findViewById(R.id.ll_More);
			mTvStartDate  = (TextView)findViewById(R.id.tv_StartDate);
			mTvEndDate = (TextView)findViewById(R.id.tv_EndDate);

			Button btnDay1 = (Button)findViewById(R.id.btn_Day1);
			Button btnDay3 = (Button)findViewById(R.id.btn_Day3);
			Button btnDay5 = (Button)findViewById(R.id.btn_Day5);
			Button btnDay7 = (Button)findViewById(R.id.btn_Day7);
			Button btnSearch = (Button)findViewById(R.id.btn_Search);

			// mSelectDate starts as "", so a fresh screen takes getAfterDate(0) as the initial
			// start and end date.
			if(null != mSelectDate && !"".equals(mSelectDate)){
				mSelectDate = Convert.getNoSign(mSelectDate);
			}else{
				mSelectDate = Convert.ComDate.getAfterDate(0);
			}

			mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

			btnDay1.setOnClickListener(this);
			btnDay3.setOnClickListener(this);
			btnDay5.setOnClickListener(this);
			btnDay7.setOnClickListener(this);
			mTvStartDate.setOnClickListener(this);
			mTvEndDate.setOnClickListener(this);
			btnSearch.setOnClickListener(this);

		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
    protected void onResume() {
        super.onResume();
    }


	/**********************************************
	 * Event Listener
	 ***********************************************/
	public void onClick(View v) {
		try{

			// Looked up on every click but not used in any case below.
			ImageView imvFold = (ImageView)findViewById(R.id.iv_Fold);

			switch (v.getId()) {
			case R.id.btn_Day1:
				mSelectDate = Convert.ComDate.today();

				String _baseDate = Convert.ComDate.today();
				// substring(0,6) keeps yyyyMM, so the start becomes the 1st of the current month.
				String _startDt = _baseDate.substring(0,6) + "01";

				// When today is the 1st, the current month has no past days, so the start moves to
				// the 1st of the previous month.
				if(mSelectDate.substring(6).equals("01")){
					String _befMonth = Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1);
					_startDt = _befMonth.substring(0,6) + "01";
				}

				mTvStartDate.setText(Convert.ComDate.formatDelimiter(_startDt));
				// Every quick-range button sets the end date from getAfterDate(-1); only the start
				// differs.
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_Day3:
				mSelectDate = Convert.ComDate.today();
				// Start is today moved by -3 days; the 5 and 7 buttons use -5 and -7 the same way.
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(),-3)));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_Day5:
				mSelectDate = Convert.ComDate.today();
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(),-5)));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_Day7:
				mSelectDate = Convert.ComDate.today();
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(),-7)));
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_More:                                                 // 더보기 버튼 리스너
				msgTrSend("SALT_PGTRACEDATA_003");
				break;
			case R.id.btn_Search:
				mPageNo = 0;
				msgTrSend("SALT_PGTRACEDATA_003");                              // 조회 버튼 리스너
				break;
			case R.id.link_0201_item_2:
				String userId = mMemoryPreference.getUserId_2();
				// Depends on the row's date text starting with a 10-character dotted date.
				// Removing the dots gives the 8-digit yyyyMMdd that is passed as settlmnt_dt.
				String settDt = ((TextView)v.findViewById(R.id.tv_TsDateTime)).getText().toString().substring(0,10).replace(".","");
				HashMap<String,String> objParam = new HashMap<String,String>();
				objParam.put("user_id", userId);
				objParam.put("settlmnt_dt", settDt);

				TaskTaxi_20000_Dlg_Detail alert = new TaskTaxi_20000_Dlg_Detail(TaskTaxi_20000_DailySummary.this,objParam);
				alert.show();

				break;

			case R.id.tv_StartDate:                                             // 기준일시(시작) 타이틀 달력 리스너
			case R.id.tv_EndDate:                                               // 기준일시(종료) 타이틀 달력 리스너
				mSelectedTextView = (TextView)v;
				// The text is parsed back into numbers: digits 0–4 are the year, 4–6 the month and
				// 6–8 the day. Text shorter than 8 digits throws, and the catch below only logs
				// it.
				mYear = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));

				if (Build.VERSION.SDK_INT >= 24) {
					// The picker takes a zero-based month, hence mMonth - 1. API 24 and above gets
					// the spinner variant.
					mDatePickerDialog = new SpinnerDatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				} else {
					mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				}

				// Hides the calendar view so the picker shows only its date fields.
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				mDatePickerDialog.show();

				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**********************************************
	 * Send process
	 ***********************************************/
	@Override
	public Boolean msgTrSend(String trCode) {
		try{

			String strStartDate = Convert.getNoSign(mTvStartDate.getText().toString());     // 기준 시작일자
			String strEndDate = Convert.getNoSign(mTvEndDate.getText().toString());         // 기준 종료일자


			// yyyyMMdd strings compare in date order as integers. If the end is later than the
			// start moved 31 days forward, an alert is shown and nothing is sent. This check runs
			// before the trCode test, so it applies to every call.
			if(Integer.parseInt(Convert.ComDate.getAfterDate(strStartDate,31)) < Integer.parseInt(strEndDate)){
				BizDlgAlert.Alert(TaskTaxi_20000_DailySummary.this, "최대 조회기간은 한달 입니다.");

				return false;
			}

			if("SALT_PGTRACEDATA_003".equals(trCode)){

				TextView tvSearchResultStartDate = (TextView)findViewById(R.id.tv_SearchResultStartDate);
				TextView tvSearchResultEndDate = (TextView)findViewById(R.id.tv_SearchResultEndDate);


                // The result header echoes the range exactly as it was sent.
                tvSearchResultStartDate.setText(mTvStartDate.getText().toString());
                tvSearchResultEndDate.setText(mTvEndDate.getText().toString());

				HashMap<String,Object> info = new HashMap<String,Object>();

				info.put("USER_ID", mMemoryPreference.getUserId_2());           // 조회할 이용자 ID
				info.put("FR_DT", strStartDate);                                // 조회할 시작일자
				info.put("TO_DT", strEndDate);                                  // 조회할 종료일자

				mComTran.msgTrSend(trCode, info);
			}
			// true means only that the request was handed to ComTran or that the code did not
			// match; the reply arrives later through msgTrRecv.
			return  true;



		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/** 전송결과 처리
	 * - 리스트 조회 <br>
	 * @param trCode
	 * @param data
	 * */
	@Override
	public void msgTrRecv(String trCode, Object data) {
		try{
			if ("SALT_PGTRACEDATA_003".equals(trCode)  ) {

				if (mPageNo == 0) {
					mLlResultContent.removeAllViews();
				}

				JSONArray resultJson = (JSONArray) data;
				if ( resultJson.length() > 0 ) {
					// The result section is shown in both branches, so an empty search still shows
					// its range header with the no-data panel.
					mLlSearchResult.setVisibility(View.VISIBLE);
					mLlList.setVisibility(View.VISIBLE);
					mLlHasNoData.setVisibility(View.GONE);
					fillUpResultItems(resultJson);
				} else {
					mLlSearchResult.setVisibility(View.VISIBLE);
					mLlList.setVisibility(View.GONE);
					mLlHasNoData.setVisibility(View.VISIBLE);

				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**********************************************
	 * Fill up LinearLayout
	 ***********************************************/
	public void fillUpResultItems(JSONArray resultJson) throws JSONException{
		// Counted before the rows are built, so a later "more" request appends instead of
		// clearing.
		mPageNo++;
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i = 0 ; i < resultJson.length() ; i++){
			JSONObject sub = resultJson.getJSONObject(i);

			// id 를 이용하여, 아이템 레이아웃을 inflate 한다
			View iv = li.inflate(R.layout.task_taxi_20000_item_1_renew, null);
			TextView tvTsDateTime	= (TextView)iv.findViewById(R.id.tv_TsDateTime);
			TextView tvAmt01	= (TextView)iv.findViewById(R.id.tv_AMT_01);
			TextView tvAmt11	= (TextView)iv.findViewById(R.id.tv_AMT_11);
			TextView tvAmt10	= (TextView)iv.findViewById(R.id.tv_AMT_10);
			TextView tvDepositAmt = (TextView)iv.findViewById(R.id.tv_DEPOSIT_AMT);

			// sub.getString throws JSONException when a key is missing. That aborts the loop,
			// leaves the rows added so far, and is logged by msgTrRecv's catch.
			tvTsDateTime.setText(Convert.ComDate.formatDelimiter(sub.getString("SETTLMNT_DT")));
            tvAmt01.setText(Convert.strAmount.format(sub.getString("AMT_01"))+"원");
            tvAmt11.setText(Convert.strAmount.format(sub.getString("AMT_11"))+"원");
            tvAmt10.setText(Convert.strAmount.format(sub.getString("AMT_10"))+"원");
            tvDepositAmt.setText(Convert.strAmount.format(sub.getString("DEPOSIT_AMT"))+"원");

			mLlResultContent.addView(iv);            	
			// Each row forwards its taps to onClick, which opens the detail dialog when the row's
			// id matches link_0201_item_2.
			iv.setOnClickListener(this);
		}
		// The more control is hidden after each page is filled.
		mLlMore.setVisibility(View.GONE);
		
	}

	/** 전송오류 처리
	 *  - 리스트가 없기 때문에 데이터가 없음을 표시한다.<br>
	 * @param trCode
	 * @param data
	 * */
	@Override
	public void msgTrError(String trCode, Object data) throws Exception {
		// A failed request looks like an empty result: the header stays visible and the list is
		// replaced by the no-data panel.
		mLlSearchResult.setVisibility(View.VISIBLE);
		mLlList.setVisibility(View.GONE);
		mLlHasNoData.setVisibility(View.VISIBLE);
	}
	@Override
	public void msgTrNotFound(String trCode, Object data) {

	}



	/**********************************************
	 * Date Select listener
	 ***********************************************/
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			try {

				mYear = year;
				// monthOfYear is zero-based, so it is stored as is here and 1 is added when the
				// string is built below.
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				// Builds yyyyMMdd by left-padding the month and day to two characters with "0";
				// monthOfYear 2 and day 5 become "03" and "05".
				mSelectDate = String.valueOf(mYear)
						+ Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0")
						+ Convert.pubCharL(String.valueOf(mDay), 2, "0");

				mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));

				// Closes the picker explicitly once the chosen date has been written back.
				mDatePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};



}
