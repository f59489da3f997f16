/*
 * Runs a sales inquiry screen on which the user picks a date range and, for some user types, a
 * company (COMP_NO/COMP_IDX) and a CATID, then loads four result sections. onClick validates the
 * form and calls msgTrSend, which checks the range length and builds a request map for ComTran.
 * Each reply comes back through msgTrRecv, which dispatches by transaction code. The receive
 * handlers chain the requests: the shop list reply triggers POSCLASSFYSALELIST, that reply
 * triggers POSMENUSALELIST, and that one triggers POSDAILYSALELIST, so each section is requested
 * only after the previous reply has been rendered. The two date text views and the detail panel's
 * visibility are the shared state that every request reads.
 */
package com.dranodex.saltmobile.stask;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, spinner, radio-group and BizInterface listener, so one instance handles
 * both user input and the transaction callbacks. mMemoryPreference is not declared here, so it
 * comes from GateViewActivity.
 */
public class STask_0507 extends GateViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener ,RadioGroup.OnCheckedChangeListener , BizInterface {
	/**
	 * Date parts for the picker. mMonth holds 1-12 when it is parsed from a field's text on click,
	 * but the 0-based picker month after onDateSet.
	 */
	private int mYear, mMonth, mDay;
	Spinner mSpinner;
	private LinearLayout mLlList;
	private LinearLayout mLlInputDetailSearch;
	private LinearLayout mLlInputDetail;
	private LinearLayout mLlSearchResult;
	private LinearLayout mLlList_1;
	private LinearLayout mLlGraph;

	private LinearLayout mLlList2;
	private LinearLayout mLlGraph2;
	private LinearLayout mLlList3;
	private LinearLayout mLlGraph3;
	private TextView mTvBizNo1;
	private TextView mTvBizNo2;
	private TextView mTvStartDate;
	private TextView mTvEndDate;
	private TextView mTvCatId;
	/**
	 * Date in yyyyMMdd form without separators. It is set to today in onCreate and by the period
	 * buttons, and to the picked date in onDateSet.
	 */
	private String mSelectDate = "";
	/**
	 * Which of the two date fields the picker writes back to; it is set just before the dialog is
	 * shown.
	 */
	private TextView mSelectedTextView;

	private DatePickerDialog m_datePicker;
	/**
	 * Spinner position minus one, so the first entry maps to -1, the same as the initial value.
	 */
	private int mSelectGbnPos = -1;

	private ArrayList<String> mArraylist;

	/**
	 * Summary type chosen by the radio group: "1" for rBtn_1 and "2" for rBtn_2.
	 */
	private String mSumType = "1";

	/**
	 * Sends every request. It is built in onCreate with this activity, which implements the
	 * BizInterface callbacks below.
	 */
	private ComTran mComTran;

	/**
	 * Binds the views, wires every clickable control to onClick, defaults both dates to today and
	 * decides whether the search-detail panel is shown and foldable. Everything after
	 * setContentView runs in one try block. A failure, for example unparsable login JSON, leaves
	 * the remaining wiring undone and is only printed.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		try {
    	setContentView(R.layout.stask_0507_renew);
  
    	BizNavigationBar mBizNavigationBar             = (BizNavigationBar)findViewById(R.id.BizNavigationBar);
    	mComTran = new ComTran(this);

    	mLlList 	= (LinearLayout)findViewById(R.id.ll_List);
    	mLlInputDetailSearch 	= (LinearLayout)findViewById(R.id.ll_InputDetailSearch);
    	mLlInputDetail 	= (LinearLayout)findViewById(R.id.ll_InputDetail);
    	mLlInputDetail.setVisibility(View.GONE);
    	
    	mLlSearchResult= (LinearLayout)findViewById(R.id.ll_SearchResult);
    	// Results stay hidden until a reply arrives; the receive handlers make the area visible.
    	mLlSearchResult.setVisibility(View.GONE);
    	
    	mLlList_1 	= (LinearLayout)findViewById(R.id.ll_List_1);
    	mLlGraph 	= (LinearLayout)findViewById(R.id.ll_Graph);
    	mLlList2 	= (LinearLayout)findViewById(R.id.ll_List2);
    	mLlGraph2 	= (LinearLayout)findViewById(R.id.ll_Graph2);
    	mLlList3 	= (LinearLayout)findViewById(R.id.ll_List3);
    	mLlGraph3 	= (LinearLayout)findViewById(R.id.ll_Graph3);
    
    	Button BtnDay1 = (Button)findViewById(R.id.btn_Day1);
    	Button BtnDay3 = (Button)findViewById(R.id.btn_Day3);
    	Button BtnDay5 = (Button)findViewById(R.id.btn_Day5);
    	Button BtnDay7 = (Button)findViewById(R.id.btn_Day7);
    	Button BtnSearch = (Button)findViewById(R.id.btn_Search);
    	mTvStartDate = (TextView)findViewById(R.id.tv_StartDate);
    	mTvEndDate = (TextView)findViewById(R.id.tv_EndDate);
    	mTvBizNo1 = (TextView)findViewById(R.id.tv_BizNo1);
    	mTvBizNo2 = (TextView)findViewById(R.id.tv_BizNo2);
    	mTvCatId = (TextView)findViewById(R.id.tv_CatId);
    	
    	RadioGroup group = (RadioGroup)findViewById(R.id.rBtn_Group);
    	group.setOnCheckedChangeListener(this);
    	
    	//당일
    	if(mSelectDate==null||"".equals(mSelectDate)){
    		mSelectDate = Convert.ComDate.getAfterDate(0);
    	}else{
    		mSelectDate = Convert.getNoSign(mSelectDate);
    	}
    	mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
    	mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
    	mLlInputDetailSearch.setOnClickListener(this);
    	BtnSearch.setOnClickListener(this);
    	mTvStartDate.setOnClickListener(this);
    	mTvEndDate.setOnClickListener(this);
    	BtnDay1.setOnClickListener(this);
    	BtnDay3.setOnClickListener(this);
    	BtnDay5.setOnClickListener(this);
    	BtnDay7.setOnClickListener(this);
    	mTvBizNo1.setOnClickListener(this);
    	mTvBizNo2.setOnClickListener(this);
    	mTvCatId.setOnClickListener(this);

    	// Clears both company parts together; Link_0203 only receives them when both are set.
    	findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvBizNo1.setText("");
                mTvBizNo2.setText("");
            }
        });

    	findViewById(R.id.btn_DelCatId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvCatId.setText("");
            }
        });

			// The login info is parsed as JSON. When its COMP array has exactly one entry, that
			// company is filled in and locked: the field and clear-button listeners are removed,
			// and the panel is opened with its fold toggle disabled. With zero or several entries
			// the fields stay empty for the user to choose.
			String loginInfo = mMemoryPreference.getLoginInfo();
			JSONObject jObj = new JSONObject(loginInfo);
			if (jObj.has("COMP")) {
				JSONArray jsonArray = jObj.getJSONArray("COMP");
				if (jsonArray.length() == 1) { // 여러사업장을 가진 유저면 화면에서 선택해서 들어오게 한다
					JSONObject json_obj = jsonArray.getJSONObject(0);
					mTvBizNo1.setText(json_obj.getString("COMP_NO"));
					mTvBizNo2.setText(json_obj.getString("COMP_IDX"));
					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);
					this.findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
					mLlInputDetail.setVisibility(View.VISIBLE);
					ImageView mIvFold = (ImageView) findViewById(R.id.iv_Fold);
					mIvFold.setBackgroundResource(R.drawable.up);
					mLlInputDetailSearch.setOnClickListener(null);
				}
			}

			// For user types other than "4" the panel is always open and cannot be folded. For type
			// "4" it starts folded, unless the single-company block above opened and locked it.
			ImageView mIvFold = (ImageView)findViewById(R.id.iv_Fold);
			if (mLlInputDetailSearch.hasOnClickListeners()) {
				mLlInputDetail.setVisibility(View.GONE);
				mIvFold.setBackgroundResource(R.drawable.down);
			}
			if(!"4".equals( mMemoryPreference.getUserType() )){
				mLlInputDetail.setVisibility(View.VISIBLE);
				mIvFold.setBackgroundResource(R.drawable.up);
				mLlInputDetailSearch.setOnClickListener(null);
            }
			mLlSearchResult.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Only defers to the superclass. Nothing is refreshed on return, so the form keeps its last
     * values.
     */
    @Override
    protected void onResume() {
    	super.onResume();
	};
    
	/**
	 * Reads the three selection fields once up front and dispatches on the clicked view's id. Any
	 * exception, such as a date text that is not eight digits after separators are stripped, is
	 * printed and the click is ignored.
	 */
	@Override
	public void  onClick(View v) {
		try {
			String mGetBizNo1;
			String mGetBizNo2;
			String mGetCatId;

			ImageView mIvFold = (ImageView) findViewById(R.id.iv_Fold);
			mGetBizNo1 = mTvBizNo1.getText().toString();
			mGetBizNo2 = mTvBizNo2.getText().toString();
			mGetCatId = mTvCatId.getText().toString();

			boolean success = true;
			switch (v.getId()) {

				case R.id.tv_BizNo1:
				case R.id.tv_BizNo2:
					// Opens the company picker dialog. onDialogResult fills both company fields
					// when a REQCD_SEARCH_BIZNO result comes back.
					new Link_Comm_Dlg_Store(this).show();
					break;

				case R.id.tv_CatId:

					Intent intentA = new Intent(this, Link_0203.class);

					// The company is passed only when both parts are non-blank, so a half-filled
					// pair opens the lookup without any company extras.
					if (mGetBizNo1 != null && !mGetBizNo1.trim().equals("") && mGetBizNo2 != null && !mGetBizNo2.trim().equals("")) {

						intentA.putExtra("compNo", mGetBizNo1);
						intentA.putExtra("compIdx", mGetBizNo2);

					}

					// The chosen CATID returns through onActivityResult under REQCD_SEARCH_CATNO.
					startActivityForResult(intentA, BizConst.reqCd.Link.REQCD_SEARCH_CATNO);

					break;

				// Sets the range from the first of the current month to yesterday. On the 1st,
				// yesterday lies in the previous month, so the start moves back to the first of
				// the previous month; on the 1st of any month the range therefore covers the whole
				// previous month.
				case R.id.btn_Day1:
					mSelectDate = Convert.ComDate.today();
					String mtoDateMn = Convert.ComDate.today().substring(0, 6) + "01";
					String mMonthsToday = Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1);

					if (mSelectDate.substring(6).equals("01")) {
						mtoDateMn = mMonthsToday.substring(0, 6) + "01";
					}
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(mtoDateMn));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));

					break;

				// The 3, 5 and 7 buttons set start to today minus N days and end to yesterday, so
				// the range spans N days. For example, N = 3 gives today-3 through today-1, which
				// is three days.
				case R.id.btn_Day3:
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -3)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
					break;
				case R.id.btn_Day5:
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -5)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));
					break;
				case R.id.btn_Day7:
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -7)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));  //현재일의 하루 전 일자로 세팅...
					break;

				// Toggles the detail panel. onCreate removes this listener when the panel must
				// stay open, so this case is only reached while the panel is foldable.
				case R.id.ll_InputDetailSearch:
					if (mLlInputDetail.getVisibility() == View.VISIBLE) {
						mLlInputDetail.setVisibility(View.GONE);
						mIvFold.setBackgroundResource(R.drawable.down);
					} else {
						mLlInputDetail.setVisibility(View.VISIBLE);
						mIvFold.setBackgroundResource(R.drawable.up);
					}
					break;

				// Dates are compared as yyyyMMdd integers, which orders them like calendar dates.
				// A start or end after today, or a start after the end, rejects the search.
				case R.id.btn_Search:
					int mStartDt = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
					int mEndDt = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
					int mToday = Integer.parseInt(Convert.ComDate.today());

					if (mStartDt > mToday || mEndDt > mToday) {
						success = false;
					}
					if (mStartDt > mEndDt) {
						success = false;
					}
					if (!success) {
						BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
						return;
					}

					// Users whose type is not "4" must pick at least a company or a CATID; type
					// "4" users may search with neither.
					if (!"4".equals( mMemoryPreference.getUserType() )) {
						if (mGetBizNo1.equals("") && mGetCatId.equals("")) {
							BizDlgAlert.Alert(this, "매장을 선택 해 주십시오.");
							return;
						}
					}

					// Starts the four-step request chain; the range length is checked inside
					// msgTrSend.
					msgTrSend("LISTSHOPSALESINQUIRY");
					break;
				// Reached for a shop row built by receiveListShop. The row's own Sdate/Edate text
				// and its tag, which holds the row's JSON as a string, are handed to the detail
				// dialog.
				case R.id.stask_0507_item_1:
					TextView SDATE = (TextView) v.findViewById(R.id.tv_Sdate);
					TextView EDATE = (TextView) v.findViewById(R.id.tv_Edate);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("SDATE", SDATE.getText().toString());
					map.put("EDATE", EDATE.getText().toString());
					map.put("DETAIL_DATA", v.getTag().toString());

					new STask_0507_Dlg_Detail(this, map).show();
					break;
				// Parses the clicked field's text as yyyyMMdd and opens the picker on that date.
				// DatePickerDialog counts months from 0, hence mMonth - 1.
				case R.id.tv_EndDate:
				case R.id.tv_StartDate:
					mSelectedTextView = (TextView)v;

					mYear =  Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0,4));
					mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4,6));
					mDay =   Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6,8));

					m_datePicker =
							new DatePickerDialog(this, mDateSetListener, mYear,
									mMonth - 1,
									mDay);

					// Shows only the spinner-style picker, without the calendar view.
					m_datePicker.getDatePicker().setCalendarViewShown(false);
					m_datePicker.show();

					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	   
    /**
     * Writes the picked date back into whichever field opened the picker. monthOfYear is 0-based,
     * so it is raised by one, and month and day are zero-padded to two digits. For example, month
     * index 2 and day 5 give the suffix "0305".
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
    		new DatePickerDialog.OnDateSetListener() {
    			
    			public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
    				try {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;

						mSelectDate = mYear +
								Convert.pubCharL(String.valueOf(mMonth+1), 2, "0") +
								Convert.pubCharL(String.valueOf(mDay), 2, "0");
						mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));

						m_datePicker.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}

    			}
    		};

	/**
	 * Common entry point for all four transaction codes. The date 31 days after start, from
	 * Convert.ComDate.getAfterDate, is compared as an integer with end, and a later end is
	 * rejected before routing by code. It returns true once the code is handled, including an
	 * unknown code, which sends nothing. It returns false on a too-long range or an exception.
	 * Chained calls re-read the date fields each time.
	 */
	@Override
	public Boolean msgTrSend(String pTrCode) {
		try {
			String startDate = Convert.getNoSign(mTvStartDate.getText().toString());  //조회 시작일자
			String endDate = Convert.getNoSign(mTvEndDate.getText().toString());      //조회 종료일자

			if(Integer.parseInt(Convert.ComDate.getAfterDate(startDate, 31)) < Integer.parseInt(endDate)){
				BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
				return false;
			}

			if ("LISTSHOPSALESINQUIRY".equals(pTrCode)) {       //0507조회
				requestListShop(pTrCode, startDate, endDate);
			}else if("POSCLASSFYSALELIST".equals(pTrCode) || "POSMENUSALELIST".equals(pTrCode)) {
				requestPosClassfy(pTrCode, startDate, endDate);
			}else if("POSDAILYSALELIST".equals(pTrCode)) {
				requestPosDaily(pTrCode, startDate, endDate);
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the request map. Company and CATID are sent only while the detail panel is visible,
	 * so a folded panel sends empty strings for all three even if values were chosen. User id,
	 * user type and MANNUM come from the stored login state.
	 */
	private void requestListShop(String pTrCode, String startDate, String endDate) {
		boolean isSendCompNoIdx = mLlInputDetail.getVisibility() == View.VISIBLE;

		HashMap<String, Object> lvReqData = new HashMap<String, Object>();
		lvReqData.put("SDATE", startDate);
		lvReqData.put("EDATE", endDate);
		lvReqData.put("COMP_NO",  isSendCompNoIdx ? mTvBizNo1.getText().toString() : "");
		lvReqData.put("COMP_IDX", isSendCompNoIdx ? mTvBizNo2.getText().toString() : "");
		lvReqData.put("CATID", isSendCompNoIdx ? mTvCatId.getText().toString() : "");
		lvReqData.put("USER_ID", mMemoryPreference.getUserId_2());
		lvReqData.put("USER_TYPE", mMemoryPreference.getUserType());
		lvReqData.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());

		mComTran.msgTrSend(pTrCode, lvReqData);
	}

	/**
	 * Builds the same map shape as requestListShop; only the transaction code differs. It serves
	 * both POSCLASSFYSALELIST and POSMENUSALELIST.
	 */
	private void requestPosClassfy(String pTrCode, String startDate, String endDate) {
		boolean isSendCompNoIdx = mLlInputDetail.getVisibility() == View.VISIBLE;

		HashMap<String, Object> lvReqData = new HashMap<String, Object>();
		lvReqData.put("SDATE", startDate);
		lvReqData.put("EDATE", endDate);
		lvReqData.put("COMP_NO",  isSendCompNoIdx ? mTvBizNo1.getText().toString() : "");
		lvReqData.put("COMP_IDX", isSendCompNoIdx ? mTvBizNo2.getText().toString() : "");
		lvReqData.put("CATID", isSendCompNoIdx ? mTvCatId.getText().toString() : "");
		lvReqData.put("USER_ID", mMemoryPreference.getUserId_2());
		lvReqData.put("USER_TYPE", mMemoryPreference.getUserType());
		lvReqData.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());

		mComTran.msgTrSend(pTrCode, lvReqData);
	}

	/**
	 * Builds the same map again for POSDAILYSALELIST, the last step of the chain.
	 */
	private void requestPosDaily(String pTrCode, String startDate, String endDate) {
		boolean isSendCompNoIdx = mLlInputDetail.getVisibility() == View.VISIBLE;

		HashMap<String, Object> lvReqData = new HashMap<String, Object>();
		lvReqData.put("SDATE", startDate);
		lvReqData.put("EDATE", endDate);
		lvReqData.put("COMP_NO",  isSendCompNoIdx ? mTvBizNo1.getText().toString() : "");
		lvReqData.put("COMP_IDX", isSendCompNoIdx ? mTvBizNo2.getText().toString() : "");
		lvReqData.put("CATID", isSendCompNoIdx ? mTvCatId.getText().toString() : "");
		lvReqData.put("USER_ID", mMemoryPreference.getUserId_2());
		lvReqData.put("USER_TYPE", mMemoryPreference.getUserType());
		lvReqData.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());

		mComTran.msgTrSend(pTrCode, lvReqData);
	}

	
	/**
	 * Copies the current search dates into the result header, then hands the reply to the handler
	 * for its code; an unknown code hides the results. An exception from a handler, such as a
	 * JSONException from a missing key, ends rendering there and stops the chain, because each
	 * handler sends the next request only at its end.
	 */
	@Override
	public void msgTrRecv(String pTrCode, Object pData) {
		try {
			TextView StartDate = (TextView)findViewById(R.id.tv_SearchResultStartDate);
			TextView EndDate = (TextView)findViewById(R.id.tv_SearchResultEndDate);
			StartDate.setText(mTvStartDate.getText().toString());
			EndDate.setText(mTvEndDate.getText().toString());
		
		if ("LISTSHOPSALESINQUIRY".equals(pTrCode)) {
			receiveListShop(pData);
		} else if ("POSCLASSFYSALELIST".equals(pTrCode)) {
			receivePosClassfy(pData);
		} else if ("POSMENUSALELIST".equals(pTrCode)) {
			receivePosMenu(pData);
		} else if ("POSDAILYSALELIST".equals(pTrCode)) {
			receivePosDaily(pData);
		} else {

			mLlSearchResult.setVisibility(View.GONE);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the hourly section: one list row per hour from 00 to 23, and a bar graph of each
	 * hour's share. A reply row matches an hour when its WAN_DATE equals the two-digit hour
	 * string. The first match wins, and unmatched hours show zeros.
	 */
	private void receivePosDaily(Object pData) throws JSONException {
		mLlList3.removeAllViews();
		mLlGraph3.removeAllViews();

		mLlSearchResult.setVisibility(View.VISIBLE);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		JSONArray list = (JSONArray)pData;
		// Totals over all reply rows; rows without the key are skipped.
		long mSum = 0;
		int mSum2 = 0;
		long mGraphSum = 0; // 그래프 비율 계산용 합계

		for (int i=0; i < list.length(); i++) {
			JSONObject jsonObject = list.getJSONObject(i);
			if(jsonObject.has("NET_AMT"))
				mSum = mSum + jsonObject.getLong("NET_AMT");
			if(jsonObject.has("CNT"))
				mSum2 = mSum2 + jsonObject.getInt("CNT");
		}

		View v2 = vi.inflate(R.layout.stask_0506_item_1_renew, null);
		TextView ItemName    = (TextView)v2.findViewById(R.id.tv_Type);
		TextView GrossCntTv  = (TextView)v2.findViewById(R.id.tv_Cnt);
		TextView TvSum   	 = (TextView)v2.findViewById(R.id.tv_Amt);
		ItemName.setText("총합계");
		GrossCntTv.setText(Convert.strAmount.format(String.valueOf(mSum2)) + "건");
		TvSum.setText(Convert.strAmount.format(String.valueOf(mSum)) + "원");


		// Hours are zero-padded, so 7 becomes "07" to match the WAN_DATE text.
		for(int i = 0 ; i < 24; i++){
			String i_cnt;
			if(i < 10){
				i_cnt = "0" + String.valueOf(i);
			}else{
				i_cnt = String.valueOf(i);
			}

			View v = vi.inflate(R.layout.stask_0506_item_1_renew, null);
			TextView Type    = (TextView)v.findViewById(R.id.tv_Type);
			TextView Cnt  = (TextView)v.findViewById(R.id.tv_Cnt);
			TextView Amt   	 = (TextView)v.findViewById(R.id.tv_Amt);

			boolean mFind = false;
			for (int j=0; j < list.length(); j++) {
				JSONObject jsonObject = list.getJSONObject(j);
				if(jsonObject.has("WAN_DATE")){
					if(jsonObject.getString("WAN_DATE").equals(i_cnt)){
						if(jsonObject.has("WAN_DATE")){
							Type.setText(Convert.ComDate.formatDelimiter(jsonObject.getString("WAN_DATE")));
						}
						if(jsonObject.has("CNT")){
							Cnt.setText(Convert.strAmount.format(jsonObject.getString("CNT")) + "건");
						}
						if(jsonObject.has("NET_AMT")){
							Amt.setText(Convert.strAmount.format(jsonObject.getString("NET_AMT")) + "원");
						}
						mLlList3.addView(v);
						// Graph denominator: only rows that matched an hour add to it, and a
						// matched row without NET_AMT throws here.
						mGraphSum = mGraphSum + jsonObject.getLong("NET_AMT");
						// Setting j to the length ends the inner search after the first match.
						j = list.length();
						mFind = true;
					}
				}

			}
			if (!mFind) {
				Type.setText(i_cnt);
				Cnt.setText("0건");
				Amt.setText("0원");
				mLlList3.addView(v);
			}
		}

		// 그래프
		LayoutInflater vi2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi2.inflate(R.layout.stask_0505_item_2_renew,	null);

		for(int i = 0 ; i < 24; i++){
			String i_cnt;
			if(i < 10){
				i_cnt = "0" + String.valueOf(i);
			}else{
				i_cnt = String.valueOf(i);
			}
			View v = vi2.inflate(R.layout.stask_0505_item_2_renew, null);
			TextView Type    = (TextView)v.findViewById(R.id.tv_Type);
			TextView Cnt  = (TextView)v.findViewById(R.id.tv_Cnt);
			TextView Amt   	 = (TextView)v.findViewById(R.id.tv_Amt);

			boolean mFind = false;
			for (int j=0; j < list.length(); j++) {
				JSONObject jsonObject = list.getJSONObject(j);

				if(jsonObject.has("WAN_DATE")){

					if(jsonObject.getString("WAN_DATE").equals(i_cnt)){

						Type.setText(jsonObject.getString("WAN_DATE") + "시");
						Cnt.setText("   ");

						// Bar width is the hour's share of mGraphSum times 500 px, and the label
						// is that share truncated to a whole percent. For example, 250 out of 1000
						// gives 0.25, a label of 25% and a width of 125.
						float scaleSum = (float)mGraphSum;
						long mAmtSum = jsonObject.getLong("NET_AMT");
						int mPercent = 0;
						float mPercent2 = 0;
						float realPercent = 0;
						int GraphAvg = 500;
						// A zero amount gets a zero-width bar and keeps the layout's own label
						// text.
						if (mAmtSum ==  0) {
							Cnt.setWidth(0);
						} else {
							mPercent2 = (float)mAmtSum / scaleSum;
							realPercent = mPercent2 * 100;
							mPercent = (int) realPercent;

							Amt.setText(String.valueOf(mPercent)+"%");
							Cnt.setWidth((int)(GraphAvg * mPercent2));
						}
						j = list.length();
						mLlGraph3.addView(v);
						mFind = true;
					}
				}
			}
			if (!mFind) {
				Type.setText(i_cnt + "시");
				Cnt.setText("   ");
				Cnt.setWidth(0);
				Amt.setText("0%");
				mLlGraph3.addView(v);
			}
		}
	}
	/**
	 * Renders the section held in mLlList2/mLlGraph2 from ID_DESC, QTY and NET_AMT, then requests
	 * POSDAILYSALELIST. The list shows every reply row, but the graph shows only rows with
	 * ID_DESC. Graph rows are numbered by their position in the reply, so the numbers skip where a
	 * row lacks that key.
	 */
	private void receivePosMenu(Object pData) throws JSONException {
		mLlList2.removeAllViews();
		mLlGraph2.removeAllViews();

		mLlSearchResult.setVisibility(View.VISIBLE);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		JSONArray list = (JSONArray)pData;
		long mSum = 0;

		for (int i=0; i < list.length(); i++) {

			JSONObject jsonObject = list.getJSONObject(i);

			View v = vi.inflate(R.layout.stask_0507_item_3_renew, null);
			TextView Type    = (TextView)v.findViewById(R.id.tv_Type);
			TextView Cnt  = (TextView)v.findViewById(R.id.tv_Cnt);
			TextView Amt   	 = (TextView)v.findViewById(R.id.tv_Amt);


			if(jsonObject.has("ID_DESC"))
				Type.setText(jsonObject.getString("ID_DESC"));
			if(jsonObject.has("QTY"))
				Cnt.setText(Convert.strAmount.format(jsonObject.getString("QTY")) + "건");
			if(jsonObject.has("NET_AMT"))
				Amt.setText(Convert.strAmount.format(jsonObject.getString("NET_AMT")) + "원");

			mLlList2.addView(v);
			// Every row must carry NET_AMT: getLong throws otherwise, even though the display
			// above tolerates its absence.
			mSum = mSum + jsonObject.getLong("NET_AMT");
		}

		// 그래프
		LayoutInflater vi2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi2.inflate(R.layout.stask_0505_item_2_renew,	null);
		for (int i=0; i < list.length(); i++) {
			JSONObject jsonObject = list.getJSONObject(i);
			if(jsonObject.has("ID_DESC")) {

				View v = vi2.inflate(R.layout.stask_0505_item_2_renew, null);
				TextView Type    = (TextView)v.findViewById(R.id.tv_Type);
				TextView Cnt  = (TextView)v.findViewById(R.id.tv_Cnt);
				TextView Amt   	 = (TextView)v.findViewById(R.id.tv_Amt);

				Type.setText((i + 1) + "." + jsonObject.getString("ID_DESC"));
				Cnt.setText("   ");


				// Uses the same share formula as the hourly graph, measured against the total of
				// all rows.
				float scaleSum = (float) mSum;
				long mAmtSum = jsonObject.getLong("NET_AMT");
				int mPercent = 0;
				float mPercent2 = 0;
				float realPercent = 0;
				int GraphAvg = 500;
				if (mAmtSum == 0) {
					Cnt.setWidth(0);
				} else {
					mPercent2 = (float) mAmtSum / scaleSum;
					realPercent = mPercent2 * 100;
					mPercent = (int) realPercent;

					Amt.setText(String.valueOf(mPercent) + "%");
					Cnt.setWidth((int) (GraphAvg * mPercent2));
				}
				mLlGraph2.addView(v);
			}
		}
		// Next step of the chain.
		msgTrSend("POSDAILYSALELIST");
	}
	/**
	 * Renders the section held in mLlList_1/mLlGraph from ID_MENUNAME, QTY and NET_AMT, then
	 * requests POSMENUSALELIST. It has the same list and graph rules as receivePosMenu: every row
	 * is listed, only rows with ID_MENUNAME are graphed, and graph numbers follow reply positions.
	 */
	private void receivePosClassfy(Object pData) throws JSONException {
		mLlList_1.removeAllViews();
		mLlGraph.removeAllViews();

		mLlSearchResult.setVisibility(View.VISIBLE);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		JSONArray list = (JSONArray)pData;
		long mSum = 0;

		for (int i=0; i < list.length(); i++) {

			JSONObject jsonObject = list.getJSONObject(i);

			View v = vi.inflate(R.layout.stask_0507_item_3_renew, null);
			TextView Type    = (TextView)v.findViewById(R.id.tv_Type);
			TextView Cnt  = (TextView)v.findViewById(R.id.tv_Cnt);
			TextView Amt   	 = (TextView)v.findViewById(R.id.tv_Amt);


			if(jsonObject.has("ID_MENUNAME"))
				Type.setText(jsonObject.getString("ID_MENUNAME"));
			if(jsonObject.has("QTY"))
				Cnt.setText(Convert.strAmount.format(jsonObject.getString("QTY")) + "건");
			if(jsonObject.has("NET_AMT"))
				Amt.setText(Convert.strAmount.format(jsonObject.getString("NET_AMT")) + "원");

			mLlList_1.addView(v);
			mSum = mSum + jsonObject.getLong("NET_AMT");
		}

		// 그래프
		LayoutInflater vi2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi2.inflate(R.layout.stask_0505_item_2_renew,	null);
		for (int i=0; i < list.length(); i++) {
			JSONObject jsonObject = list.getJSONObject(i);
			if(jsonObject.has("ID_MENUNAME")) {

				View v = vi2.inflate(R.layout.stask_0505_item_2_renew, null);
				TextView Type    = (TextView)v.findViewById(R.id.tv_Type);
				TextView Cnt  = (TextView)v.findViewById(R.id.tv_Cnt);
				TextView Amt   	 = (TextView)v.findViewById(R.id.tv_Amt);

				Type.setText((i + 1) + "." + jsonObject.getString("ID_MENUNAME"));
				Cnt.setText("   ");


				float scaleSum = (float) mSum;
				long mAmtSum = jsonObject.getLong("NET_AMT");
				int mPercent = 0;
				float mPercent2 = 0;
				float realPercent = 0;
				int GraphAvg = 500;
				if (mAmtSum == 0) {
					Cnt.setWidth(0);
				} else {
					mPercent2 = (float) mAmtSum / scaleSum;
					realPercent = mPercent2 * 100;
					mPercent = (int) realPercent;

					Amt.setText(String.valueOf(mPercent) + "%");
					Cnt.setWidth((int) (GraphAvg * mPercent2));
				}
				mLlGraph.addView(v);
			}
		}
		// Next step of the chain.
		msgTrSend("POSMENUSALELIST");
	}
	/**
	 * Handles the first step: a totals row followed by one clickable row per shop, then
	 * POSCLASSFYSALELIST is requested. The totals skip rows lacking NET_AMT or GROSS_CNT, so a
	 * missing value counts as zero.
	 */
	private void receiveListShop(Object pData) throws JSONException {
		mLlList.removeAllViews();
		mLlSearchResult.setVisibility(View.VISIBLE);
		//list
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		JSONArray list = (JSONArray)pData;
		long mSum  = 0,
			 mSum2 = 0;

		for (int i=0; i < list.length(); i++) {
			JSONObject jsonObject = list.getJSONObject(i);
			if(jsonObject.has("NET_AMT"))
				mSum = mSum + jsonObject.getLong("NET_AMT");
			if(jsonObject.has("GROSS_CNT"))
				mSum2 = mSum2 + jsonObject.getInt("GROSS_CNT");
		}

		View v2 = vi.inflate(R.layout.stask_0507_item_2_renew, null);
		TextView ItemName    = (TextView)v2.findViewById(R.id.tv_Type);
		TextView GrossCntTv  = (TextView)v2.findViewById(R.id.tv_Cnt);
		TextView TvSum   	 = (TextView)v2.findViewById(R.id.tv_Amt);
		ItemName.setText("총합계");
		GrossCntTv.setText(Convert.strAmount.format(String.valueOf(mSum2)) + "건");
		TvSum.setText(Convert.strAmount.format(String.valueOf(mSum)) + "원");
		mLlList.addView(v2);

		for (int i=0; i < list.length(); i++) {
			JSONObject jsonObject = list.getJSONObject(i);

			View v = vi.inflate(R.layout.stask_0507_item_1_renew, null);
			TextView ID_DESC    = (TextView)v.findViewById(R.id.tv_ID_DESC);
			TextView GROSS_CNT  = (TextView)v.findViewById(R.id.tv_GROSS_CNT);
			TextView SERVICE_FEE = (TextView)v.findViewById(R.id.tv_SERVICE_FEE);
			TextView NET_AMT  = (TextView)v.findViewById(R.id.tv_NET_AMT);
			TextView GROSS_AMT   = (TextView)v.findViewById(R.id.tv_GROSS_AMT);
			TextView Sdate   = (TextView)v.findViewById(R.id.tv_Sdate);
			TextView Edate   = (TextView)v.findViewById(R.id.tv_Edate);

			// Each row keeps this search's range without separators, so the detail dialog opened
			// later uses this range even if the fields are changed afterwards.
			Sdate.setText(Convert.getNoSign(mTvStartDate.getText().toString()));
			Edate.setText(Convert.getNoSign(mTvEndDate.getText().toString()));

			if(jsonObject.has("ID_DESC"))
				ID_DESC.setText(jsonObject.getString("ID_DESC"));
			if(jsonObject.has("GROSS_CNT"))
				GROSS_CNT.setText(Convert.strAmount.format(jsonObject.getString("GROSS_CNT")) + "건");
			if(jsonObject.has("SERVICE_FEE"))
				SERVICE_FEE.setText(Convert.strAmount.format(jsonObject.getString("SERVICE_FEE")) + "원");
			if(jsonObject.has("NET_AMT"))
				NET_AMT.setText(Convert.strAmount.format(jsonObject.getString("NET_AMT")) + "원");
			if(jsonObject.has("GROSS_AMT"))
				GROSS_AMT.setText(Convert.strAmount.format(jsonObject.getString("GROSS_AMT")) + "원");

			// The whole row JSON is stored as the tag; onClick passes it to the detail dialog as
			// DETAIL_DATA.
			v.setTag(jsonObject.toString());

			mLlList.addView(v);

			// Clicks come back to onClick under the row layout's id.
			v.setOnClickListener(this);

		}

		msgTrSend("POSCLASSFYSALELIST");
	}

	/**
	 * Shows the result area even on an error, keeping whatever sections were rendered earlier.
	 */
	@Override
	public void msgTrError(String pTrCode, Object pData) throws Exception {
		mLlSearchResult.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing, so no further request is sent from this step and the screen keeps its current
	 * contents.
	 */
	@Override
	public void msgTrNotFound(String pTrCode, Object pData) {
	}

	/**
	 * Stores position minus one; for example, position 0 gives -1.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		mSelectGbnPos = position-1;
	} 

	@Override
	public void onNothingSelected(AdapterView<?> parent) {};

	/**
	 * Any other id leaves mSumType unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch (arg1) {
		case R.id.rBtn_1:
			mSumType = "1";
			break;
			
		case R.id.rBtn_2:
			mSumType = "2";
			break;
		}
	} 
	

	/**
	 * Only RESULT_OK results are applied, and each extra is copied only if present, so a missing
	 * one keeps the current text. A null data Intent throws inside the try and is only printed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK) {
			switch(requestCode) {
				case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO: {
					try {
						if (data.hasExtra("COMP_NO")) {
							mTvBizNo1.setText(data.getStringExtra("COMP_NO"));
						}
						if (data.hasExtra("COMP_IDX")) {
							mTvBizNo2.setText(data.getStringExtra("COMP_IDX"));
						}
					} catch (Exception e) {
					  e.printStackTrace();
					}

					break;
				}

				case BizConst.reqCd.Link.REQCD_SEARCH_CATNO: {
					try {
						if (data.hasExtra("CATID")) {
							mTvCatId.setText(data.getStringExtra("CATID"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
			}
		}
	}

	/**
	 * Handles a company selection that comes back as JSON. Both fields are overwritten with the
	 * values ComUtil.getJsonStrValue reads for COMP_NO and COMP_IDX, and other request codes are
	 * ignored.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, JSONObject json) {
		if(resultCode==RESULT_OK) {
			switch(requestCode) {
				case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO: {
					try {

						mTvBizNo1.setText(ComUtil.getJsonStrValue(json,"COMP_NO"));
						mTvBizNo2.setText(ComUtil.getJsonStrValue(json,"COMP_IDX"));

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				default: {
					break;
				}
			}
		}

	}
}
