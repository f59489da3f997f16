/*
 * Daily transaction lookup: the user sets a start and end date, either with preset buttons or by
 * tapping a date field to open a picker, and then searches. The two date TextViews hold the dates
 * in delimited form and are themselves the state the search reads, turned back into yyyymmdd
 * digits with Convert.getNoSign. The search validates the range and sends SALT_PGTRACEDATA_001
 * with the user id and both dates through ComTran. msgTrRecv builds one row per returned item, and
 * tapping a row opens TaskTaxi_10000_Dlg_Detail for that row's date.
 */
package com.dranodex.saltmobile.ui.task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskTaxi_10000_DailyTrans extends GateViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, BizInterface{
	private ComTran mComTran;
	private LinearLayout mLlSearchResult, mLlList, mLlResultContent, mLlHasNoData, mLlInputDetail, mLlInputDetailSearch;
	private ArrayList<String> mArraylist;
	private TextView mTvStartDate, mTvEndDate;
	private TextView mSelectedTextView;
	/**
	 * mMonth is 1-based after a field tap, because it is parsed from the text, but 0-based after
	 * onDateSet, which stores the picker's monthOfYear; each user adjusts by one.
	 */
	private int  mYear, mMonth, mDay;
	/**
	 * Reference date as yyyymmdd digits; the preset buttons set it to today.
	 */
	private String mSelectDate = "";
	private DatePickerDialog mDatePickerDialog;
	/**
	 * Spinner position minus one, so the first item gives -1.
	 */
	private int mSelectGbnPos = -1;
	private String mSumType = "1";

	/**
	 * Writes the picked date into the field tapped last. onClick must set mSelectedTextView before
	 * it opens the dialog.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				// Month and day are left-padded to two digits, so month index 2 and day 5 become
				// "03" and "05" after the four-digit year.
				mSelectDate = ""+mYear+Convert.pubCharL(String.valueOf(mMonth+1),2,"0")+Convert.pubCharL(String.valueOf(mDay),2,"0");

				mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				mDatePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.task_taxi_10000_dailytrans_renew);
			mComTran = new ComTran(this);

			mLlSearchResult = (LinearLayout) findViewById(R.id.ll_SearchResult);
			mLlList = (LinearLayout) findViewById(R.id.ll_List);

			mLlResultContent = (LinearLayout) findViewById(R.id.ll_resultContent);
			mLlHasNoData = (LinearLayout) findViewById(R.id.ll_HasNoData);
			Button btn_Day1 = (Button) findViewById(R.id.btn_Day1);
			Button btn_Day3 = (Button) findViewById(R.id.btn_Day3);
			Button btn_Day5 = (Button) findViewById(R.id.btn_Day5);
			Button btn_Day7 = (Button) findViewById(R.id.btn_Day7);
			Button btn_Search = (Button) findViewById(R.id.btn_Search);
			mTvStartDate = (TextView) findViewById(R.id.tv_StartDate);
			mTvEndDate = (TextView) findViewById(R.id.tv_EndDate);

			// mSelectDate starts as "", so a fresh screen shows the getAfterDate(0) date in both
			// fields.
			if(mSelectDate == null || "".equals(mSelectDate)) mSelectDate = Convert.ComDate.getAfterDate(0);
			else mSelectDate = Convert.getNoSign(mSelectDate);
			mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate)); // default
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

			btn_Search.setOnClickListener(this);

			mTvStartDate.setOnClickListener(this);
			mTvEndDate.setOnClickListener(this);

			btn_Day1.setOnClickListener(this);
			btn_Day3.setOnClickListener(this);
			btn_Day5.setOnClickListener(this);
			btn_Day7.setOnClickListener(this);
		} catch (Exception e) {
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
			switch(v.getId()){
			// Start is the first of this month and end is yesterday. On the 1st, yesterday lies in
			// the previous month, so start moves to the first of that month to keep start no later
			// than end.
			case R.id.btn_Day1: // 1일
				mSelectDate = Convert.ComDate.today(); // 기준일자
				String start_date = Convert.ComDate.today().substring(0, 6) + "01";
				String finish_date;
				if (mSelectDate.substring(6).equals("01")) {
					start_date = Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1).substring(0, 6) + "01";
				}
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(start_date));
				finish_date = Convert.ComDate.getAfterDate(-1);
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(finish_date));
				break;
			case R.id.btn_Day3: // 3일
				mSelectDate = Convert.ComDate.today(); // 기준일자
				// Start is three days before today and end is yesterday. The 5 and 7 day buttons
				// follow the same pattern with their own offsets.
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -3)));
				finish_date = Convert.ComDate.getAfterDate(-1);
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(finish_date));
				break;
			case R.id.btn_Day5: // 5일
				mSelectDate = Convert.ComDate.today(); // 기준일자
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -5)));
				finish_date = Convert.ComDate.getAfterDate(-1);
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(finish_date));
				break;
			case R.id.btn_Day7: // 7일
				mSelectDate = Convert.ComDate.today(); // 기준일자
				mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -7)));
				finish_date = Convert.ComDate.getAfterDate(-1);
				mTvEndDate.setText(Convert.ComDate.formatDelimiter(finish_date));
				break;
			case R.id.btn_Search: // 조회
				boolean date_chk = false;
				// Dates compare as integers because fixed-width yyyymmdd digits sort in calendar
				// order. Both dates must be no later than today and start no later than end. A
				// field that does not parse throws, and the catch below prints it.
				int start_date_int = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString())); // 시작일
				int finish_date_int = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString())); // 종료일
				int today_int = Integer.parseInt(Convert.ComDate.today()); // 오늘날짜

				if(start_date_int <= today_int && finish_date_int <= today_int) {
					if(start_date_int <= finish_date_int) date_chk = true;
				}
				if(!date_chk) {
					BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
					return;
				}
				msgTrSend("SALT_PGTRACEDATA_001");
				break;
			// Rows built in msgTrRecv use this activity as click listener. The date comes from the
			// clicked row's own tv_Date and goes, with the user id, to the detail dialog.
			case R.id.link_0201_item_2: // 팝업상세팝업
				String userId  = mMemoryPreference.getUserId_2();
				String trDate = Convert.ComDate.formatNoneDelimiter(((TextView)v.findViewById(R.id.tv_Date)).getText().toString());
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("user_id", userId);
				hashMap.put("tr_dt", trDate);
				TaskTaxi_10000_Dlg_Detail dialog = new TaskTaxi_10000_Dlg_Detail(TaskTaxi_10000_DailyTrans.this, hashMap);
				dialog.show();
				break;
			case R.id.tv_StartDate:
			case R.id.tv_EndDate:
				mSelectedTextView = (TextView) v;
				// Year, month and day are cut from the digits at 0–4, 4–6 and 6–8. The month is
				// lowered by one when passed on, because pickers count months from 0.
				mYear = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					mDatePickerDialog = new SpinnerDatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
				}else{
					mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
				}
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				mDatePickerDialog.show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the range is too long or an exception occurs. It returns true otherwise,
	 * including for codes that send nothing.
	 */
	@Override
	public Boolean msgTrSend(String cmdTr) {
		try {
			String strStartDate = Convert.getNoSign(mTvStartDate.getText().toString());
			String strEndDate =  Convert.getNoSign(mTvEndDate.getText().toString());
			// The end date may be at most the value getAfterDate gives for the start and 31. One
			// day beyond that stops the search with an alert.
			String afterDate = Convert.ComDate.getAfterDate(strStartDate, 31); // 조회기간 1개월
			if(Integer.parseInt(afterDate) < Integer.parseInt(strEndDate)){
				BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
				return false;
			}
			if("SALT_PGTRACEDATA_001".equals(cmdTr)) {
				// The searched range is copied into the result header before the request goes out.
				TextView tvSearchResultStartDate = (TextView)findViewById(R.id.tv_SearchResultStartDate);
				TextView tvSearchResultEndDate = (TextView)findViewById(R.id.tv_SearchResultEndDate);
				tvSearchResultStartDate.setText(mTvStartDate.getText().toString());
				tvSearchResultEndDate.setText(mTvEndDate.getText().toString());

				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("USER_ID", mMemoryPreference.getUserId_2());
				hashMap.put("FR_DT", strStartDate);
				hashMap.put("TO_DT", strEndDate);
				// ComTran is built with this activity, whose BizInterface callbacks msgTrRecv and
				// msgTrError handle the reply.
				mComTran.msgTrSend(cmdTr, hashMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String strTrcode, Object obj) {
		try {
			if("SALT_PGTRACEDATA_001".equals(strTrcode)){
				// Rows from the previous search are removed first, so results do not accumulate.
				mLlResultContent.removeAllViews();
				mLlSearchResult.setVisibility(View.VISIBLE);
				mLlList.setVisibility(View.VISIBLE);
				mLlHasNoData.setVisibility(View.GONE);

				LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View convertView;
				// The reply must be a JSONArray of objects carrying TR_DT and the four count and
				// amount fields. Any other shape throws and is printed, and rows already added
				// stay in place.
				JSONArray resultData = (JSONArray)obj;
				for (int i = 0; i < resultData.length(); i++) {
					JSONObject jsonItem = resultData.getJSONObject(i);

					convertView = inflater.inflate(R.layout.task_taxi_10000_item_1_renew, null);
					TextView tvDate = (TextView)convertView.findViewById(R.id.tv_Date);
					TextView tvAppCnt = (TextView)convertView.findViewById(R.id.tv_APP_CNT);
					TextView tvAppAmt = (TextView)convertView.findViewById(R.id.tv_APP_AMT);
					TextView tvCcCnt = (TextView)convertView.findViewById(R.id.tv_CC_CNT);
					TextView tvCcAmt = (TextView)convertView.findViewById(R.id.tv_CC_AMT);
					tvDate.setText(Convert.ComDate.formatDelimiter(jsonItem.getString("TR_DT")));
					// Counts get the 건 suffix and amounts 원, after Convert.strAmount formatting.
					tvAppCnt.setText(Convert.strAmount.format(jsonItem.getString("APP_CNT"))+"건");
					tvAppAmt.setText(Convert.strAmount.format(jsonItem.getString("APP_AMT"))+"원");
					tvCcCnt.setText(Convert.strAmount.format(jsonItem.getString("CC_CNT"))+"건");
					tvCcAmt.setText(Convert.strAmount.format(jsonItem.getString("CC_AMT"))+"원");
					mLlResultContent.addView(convertView);

					// 클릭 이벤트
					convertView.setOnClickListener(this);
				}
			} else {
				// Any other code shows the no-data panel in place of the list.
				mLlSearchResult.setVisibility(View.VISIBLE);
				mLlList.setVisibility(View.GONE);
				mLlHasNoData.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String strTrcode, Object obj) throws Exception {
		// Rows from an earlier search stay in mLlResultContent but are hidden along with the list.
		mLlSearchResult.setVisibility(View.VISIBLE);
		mLlList.setVisibility(View.GONE);
		mLlHasNoData.setVisibility(View.VISIBLE);
	}

	@Override
	public void msgTrNotFound(String tr, Object msg) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mSelectGbnPos = position-1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// 집계 구분 radio button
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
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
		if (resultCode != RESULT_OK)
			return;
	}
	Spinner mSpinner;

}
