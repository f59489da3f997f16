/*
 * Lets the user choose a date range, a transaction type, a business number and a terminal ID,
 * sends a TOTSALES sales-total request through ComTran, and draws the summary and rows it returns.
 * The choices live in fields and views: the spinner sets mSelectGbnPos, the radio group sets
 * mSumType, and the date and lookup text views hold the rest. msgTrSend reads all of these when it
 * builds a request. Responses come back through msgTrRecv, msgTrError and msgTrNotFound, keyed by
 * request code, and lookup dialogs report back through onDialogResult. When the login uses the
 * trans path, SALT_COMM_035 is sent at start to fetch terminal IDs and fill in the first one.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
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
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;
import com.dranodex.saltmobile.util.Convert.ComDate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_0201 extends GateViewActivity implements OnClickListener, BizInterface, OnItemSelectedListener, OnCheckedChangeListener {

	private ComTran mComTran;
	private LinearLayout mLlList, mLlSearchResult, mLlInputDetail, mLlInputDetailSearch;
	private String mSelectDate = "";
	private TextView mSelectedTextView, mTvEndDate, mTvStartDate, mTvBizNo1, mTvBizNo2, mTvCatId;
	private int mYear, mMonth, mDay;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * Spinner labels in display order. Index 0 is the 'all' entry, so the label for the current
	 * type is mArraylist.get(mSelectGbnPos + 1).
	 */
	private ArrayList<String> mArraylist;

	/**
	 * Selected type as spinner position minus one. -1 is the 'all' entry, 0 and 1 are credit card
	 * and cash receipt, and 6 is the prepaid card entry. Set by onItemSelected and by the
	 * drill-down in onClick.
	 */
	private int mSelectGbnPos = -1;
	/**
	 * Grouping chosen in the radio group, "1" or "2". It is only sent while the detail panel is
	 * open; otherwise the request carries "1".
	 */
	private String mSumType = "1";
	/**
	 * Grouping type that the last TOTSALES request actually carried, used to draw its response.
	 */
	private String mSentSumType = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.link_0201_renew);

			mComTran = new ComTran(this);

			
			mLlList = (LinearLayout)findViewById(R.id.ll_List);
			mLlInputDetailSearch = (LinearLayout)findViewById(R.id.ll_InputDetailSearch);
			mLlInputDetail = (LinearLayout)findViewById(R.id.ll_InputDetail);
			
			mLlSearchResult = (LinearLayout)findViewById(R.id.ll_SearchResult);
			
			Button btnDay1 = (Button)findViewById(R.id.btn_Day1);
			Button btnDay3 = (Button)findViewById(R.id.btn_Day3);
			Button btnDay5 = (Button)findViewById(R.id.btn_Day5);
			Button btnDay7 = (Button)findViewById(R.id.btn_Day7);
			Button btnSearch = (Button)findViewById(R.id.btn_Search);
			mTvStartDate = (TextView)findViewById(R.id.tv_StartDate);
			mTvEndDate = (TextView)findViewById(R.id.tv_EndDate);
			mTvBizNo1 = (TextView)findViewById(R.id.tv_BizNo1);
			mTvBizNo2 = (TextView)findViewById(R.id.tv_BizNo2);
			mTvCatId = (TextView)findViewById(R.id.tv_CatId);
			
			// mSelectDate starts empty, so a fresh screen shows the date from
			// ComDate.getAfterDate(-1) in both fields. That date passes the search rule that dates
			// lie before today.
			if (mSelectDate == null || "".equals(mSelectDate)) {
				mSelectDate = ComDate.getAfterDate(-1);
			} else {
				mSelectDate = Convert.getNoSign(mSelectDate);
			}

			mTvStartDate.setText(ComDate.formatDelimiter(mSelectDate));
			mTvEndDate.setText(ComDate.formatDelimiter(mSelectDate));
			
			RadioGroup rBtnGroup = (RadioGroup)findViewById(R.id.rBtn_Group);
			
			rBtnGroup.setOnCheckedChangeListener(this);
			
			setGbnSpinner();
							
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
			
			// 사업자번호가 1개일 때 기본 세팅, 선택 불가
			String loginInfo = mMemoryPreference.getLoginInfo();
			// Login info is JSON. When its COMP array holds exactly one business, that business is
			// filled in, and both fields and the delete button lose their listeners so it cannot
			// be changed. With zero or several entries the user picks one through the store
			// dialog.
			JSONObject json = new JSONObject(loginInfo);
			if(json.has("COMP")) {
				JSONArray array = json.getJSONArray("COMP");
				if(array.length() == 1) {
					JSONObject compInfo = array.getJSONObject(0);
					mTvBizNo1.setText(compInfo.getString("COMP_NO"));
					mTvBizNo2.setText(compInfo.getString("COMP_IDX"));
					
					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);
					findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
				}
				
			}
			
			
			ImageView ivFold = (ImageView)findViewById(R.id.iv_Fold);
			// User type "4" starts with the detail panel collapsed and can toggle it by tapping
			// its header. Every other type gets the panel expanded with the toggle removed, so its
			// requests always carry business number and grouping.
			mLlInputDetail.setVisibility(View.GONE);
			ivFold.setBackgroundResource(R.drawable.down);
			if(!"4".equals(mMemoryPreference.getUserType())) {
				mLlInputDetail.setVisibility(View.VISIBLE);
				ivFold.setBackgroundResource(R.drawable.up);
				mLlInputDetailSearch.setOnClickListener(null);
			}
			
			// The result panel stays hidden until a TOTSALES response arrives.
			mLlSearchResult.setVisibility(View.GONE);
			
			//단말기번호 조회
			if(mMemoryPreference.isTransPath()) {
				msgTrSend("SALT_COMM_035");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handles every click registered in onCreate and on result rows, by view id. compNo, compIdx
	 * and catId are read up front because several branches use them.
	 */
	@Override
	public void onClick(View v) {
		try {
			ImageView ivFold = (ImageView)findViewById(R.id.iv_Fold);
			
			String compNo = mTvBizNo1.getText().toString();
			String compIdx = mTvBizNo2.getText().toString();
			String catId   = mTvCatId.getText().toString();
			switch(v.getId()) {
			case R.id.btn_Day1 :
				mSelectDate = ComDate.today();
				// Start is the 1st of the current month, built from the yyyyMMdd string. On the
				// 1st itself, the end date (the day before) falls in the previous month, so start
				// moves to the 1st of that month and stays not after end.
				String monthStartDate = ComDate.today().substring(0, 6) + "01";
				if(mSelectDate.substring(6).equals("01")) {
					monthStartDate = ComDate.getAfterMonth2(ComDate.today(), -1).substring(0, 6) + "01";
				} 
				mTvStartDate.setText(ComDate.formatDelimiter(monthStartDate));
				mTvEndDate.setText(ComDate.formatDelimiter(ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_Day3 :
				mSelectDate = ComDate.today();
				// Start is three days back and end is getAfterDate(-1), so the range covers the
				// three days before today. The 5- and 7-day buttons follow the same pattern.
				mTvStartDate.setText(ComDate.formatDelimiter(ComDate.getAfterDate(ComDate.today(), -3)));
				mTvEndDate.setText(ComDate.formatDelimiter(ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_Day5 :
				mSelectDate = ComDate.today();
				mTvStartDate.setText(ComDate.formatDelimiter(ComDate.getAfterDate(ComDate.today(), -5)));
				mTvEndDate.setText(ComDate.formatDelimiter(ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_Day7 :
				mSelectDate = ComDate.today();
				mTvStartDate.setText(ComDate.formatDelimiter(ComDate.getAfterDate(ComDate.today(), -7)));
				mTvEndDate.setText(ComDate.formatDelimiter(ComDate.getAfterDate(-1)));
				break;
			case R.id.btn_Search:
				
				// Dates are compared as yyyyMMdd integers, whose numeric order matches calendar
				// order. Both dates must be before today and start must not be after end. The
				// one-month limit is checked later, in msgTrSend.
				int startDate = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
				int endDate = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
				int today = Integer.parseInt(ComDate.today());
				
				boolean isCheck = false;
				if (startDate < today && endDate < today) {
					if(startDate <= endDate) {
						isCheck = true;	
					}
				}
				
				if(!isCheck) {
					BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
					return;
				}
				
				// Users other than type 4 must give a business number or a terminal ID. Because
				// the next rule is an else-if, the trans-path requirement for a terminal ID is
				// only checked once this first rule passes.
				if(!"4".equals(mMemoryPreference.getUserType()) && compNo.equals("") && catId.equals("")) {
					BizDlgAlert.Alert(this, "사업자 번호 또는 단말기 번호를 선택해 주십시오.");
					return;
				} else if(mMemoryPreference.isTransPath() && mTvCatId.getText().toString().equals("")) {
					BizDlgAlert.Alert(this, "단말기 번호를 선택해 주십시오.");
					return;
				}
				
				msgTrSend("TOTSALES");
				
				break;
			case R.id.ll_InputDetailSearch:
				if(mLlInputDetail.getVisibility() == View.VISIBLE) {
					mLlInputDetail.setVisibility(View.GONE);
					ivFold.setBackgroundResource(R.drawable.down);
				 } else {
					mLlInputDetail.setVisibility(View.VISIBLE);
					ivFold.setBackgroundResource(R.drawable.up);
					
				 }
				break;
			case R.id.link_0201_item_2:
				JSONObject data = new JSONObject(v.getTag().toString());
				// From the 'all' view a tapped row drills down: the spinner entry whose label
				// equals the row's HID_NM is selected and a new TOTSALES request is sent.
				// mSelectGbnPos is set here directly, so that request already carries the new type
				// without relying on the spinner's listener. If no label matches, nothing happens.
				if(mSelectGbnPos == -1) {
					for (int i = 0 ; i < mArraylist.size() ; i++) {
						if (mArraylist.get(i).equals(data.getString("HID_NM"))) {
							mSpinner.setSelection(i);
							mSelectGbnPos = i-1;
							msgTrSend("TOTSALES");
							break;
						}
					}
				} else if(mSelectGbnPos == 6){
					//선불카드
					BizDlgAlert.Alert(this, "선불카드는 모바일에서 지원하지 않습니다 .");
				} else {
					// Any other type opens Link_0301 with the row's JSON. GBN_SEL uses the same
					// mapping as the request's GBN: values from 5 up are shifted by one, so 5
					// becomes 6.
					Intent intent = new Intent(this,Link_0301.class);
					intent.putExtra("PREV_DATA", data.toString());
					intent.putExtra("GBN_SEL", mSelectGbnPos>=5?mSelectGbnPos+1:mSelectGbnPos);
					intent.putExtra("COMP_NO", mTvBizNo1.getText().toString());
					intent.putExtra("COMP_IDX", mTvBizNo2.getText().toString());
					startActivity(intent);
				}
				
				break;
			case R.id.tv_StartDate :
			case R.id.tv_EndDate:
				mSelectedTextView = (TextView)v;
				// The date is read back from the tapped field as yyyyMMdd. DatePickerDialog takes
				// a zero-based month, hence mMonth-1. mSelectedTextView remembers which field
				// receives the picked date.
				mYear = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0,4));
				mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4,6));
				mDay = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6,8));
				mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
				mDatePickerDialog.show();
				
				break;
			
			case R.id.tv_BizNo1:
			case R.id.tv_BizNo2:
				Link_Comm_Dlg_Store dlgStore = new Link_Comm_Dlg_Store(this);
				dlgStore.show();
				break;
			
			case R.id.tv_CatId:
				// The terminal lookup is narrowed to a business only when both the business number
				// and its index are non-blank; otherwise only the user ID is sent.
				HashMap<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
				if(compNo != null && !compNo.trim().equals("") && compIdx != null && !compIdx.trim().equals("")) {
					reqMap.put("compNo", compNo);
					reqMap.put("compIdx", compIdx);
				}
				Link_Comm_Dlg_CatID catIDDlg = new Link_Comm_Dlg_CatID(this, reqMap);
				catIDDlg.show();
				
				break;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and sends a request for the given code. The one-month check runs first for every
	 * code: an end exactly 31 days after the start still passes, and one day later is refused with
	 * an alert. Returns false on that refusal or on any exception, and true otherwise, including
	 * for an unknown code, which sends nothing.
	 */
	@Override
	public Boolean msgTrSend(String sCode) {
		try {

			String startDate = Convert.getNoSign(mTvStartDate.getText().toString());
			String endDate = Convert.getNoSign(mTvEndDate.getText().toString());
			
			//최대 1개월 범위내에서 조회
			if(Integer.parseInt(ComDate.getAfterDate(startDate, 31)) < Integer.parseInt(endDate)) {
				BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
				return false;
			}
			
			if ("TOTSALES".equals(sCode)) {
				HashMap<String, Object> reqMap = new HashMap<String, Object>();

				reqMap.put("SDATE", 		startDate);
				reqMap.put("EDATE", 		endDate);
				
				// Business number, index and grouping are sent only while the detail panel is
				// visible. Otherwise they go out blank and with grouping "1".
				boolean isDetailSearch = (mLlInputDetail.getVisibility() == View.VISIBLE) ? true:false;
				
				reqMap.put("COMP_NO",	(isDetailSearch) ? mTvBizNo1.getText().toString():"");
				reqMap.put("COMP_IDX",	(isDetailSearch) ? mTvBizNo2.getText().toString():"");
				reqMap.put("CATID", 	mTvCatId.getText().toString());
				mSentSumType = (isDetailSearch) ? mSumType : "1";
				reqMap.put("SUM_TYPE", 	mSentSumType);
				// GBN turns the spinner position into a request code. 'All' gives "-1" and credit
				// card gives "0". Position 6 gives mSelectGbnPos 5 and GBN "6", and prepaid gives
				// "7", so "5" is never sent.
				reqMap.put("GBN", 	String.valueOf(mSelectGbnPos>=5?mSelectGbnPos+1:mSelectGbnPos));
				reqMap.put("USER_ID", 	mMemoryPreference.getUserId_2());
				reqMap.put("USER_TYPE", mMemoryPreference.getUserType());
				
				mComTran.msgTrSend(sCode, reqMap);
			} else if("SALT_COMM_035".equals(sCode)){
				HashMap<String, Object> reqMap = new HashMap<String, Object>();

				reqMap.put("USER_ID",	mMemoryPreference.getUserId_2());
				
				mComTran.msgTrSend(sCode, reqMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * For TOTSALES, clears the old rows, fills the header from SUMMARY and builds one row per
	 * RECORD entry. A CNT of zero hides the panel and shows a no-results alert instead. For
	 * SALT_COMM_035, stores the reply as the terminal list. Exceptions are only printed.
	 */
	@Override
	public void msgTrRecv(String sCode, Object obj) {
		try {
			if ("TOTSALES".equals(sCode)) {
				JSONObject jsonObject = (JSONObject) obj;
				mLlList.removeAllViews();
				JSONObject totSalesData = (JSONObject) jsonObject.get("SUMMARY");
				JSONArray totSalesRecord = (JSONArray) jsonObject.get("RECORD");
				
				int size = totSalesData.getInt("CNT");
				
				mLlSearchResult.setVisibility(View.VISIBLE);
				TextView tvSumType = (TextView)findViewById(R.id.tv_SumType);
				TextView tvSearchStartDate = (TextView)findViewById(R.id.tv_SearchResultStartDate);
				TextView tvSearchEndDate = (TextView)findViewById(R.id.tv_SearchResultEndDate);
				TextView tvSearchDateDesc = (TextView)findViewById(R.id.tv_SearchResultDateDesc);
				TextView tvCdno = (TextView)findViewById(R.id.tv_CDNO);
				TextView tvAmt1 = (TextView)findViewById(R.id.tv_AMT1);
				TextView tvTsGbn = (TextView)findViewById(R.id.tv_TsGbn);
				
				tvTsGbn.setText("거래구분");
				
				if("1".equals(mSentSumType)) {
					tvSumType.setText("일자 : ");
				} else {
					tvSumType.setText("사업자 : ");
				}
				
				tvSearchStartDate.setText(mTvStartDate.getText().toString());
				tvSearchEndDate.setText(mTvEndDate.getText().toString());
				// The type label comes from the spinner's current selection, using the same +1
				// offset as the label list.
				tvSearchDateDesc.setText("(" + mArraylist.get(mSelectGbnPos+1) + ")");
				tvCdno.setText(Convert.strAmount.format(String.valueOf(totSalesData.getString("CNT"))) + "건");
				tvAmt1.setText(Convert.strAmount.format(String.valueOf(totSalesData.getString("AMT"))) + "원");
				if (size > 0) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					
					// Credit card (0) and cash receipt (1) list one tappable row per date or
					// business. For these, HID_NM matching is not used.
					if(mSelectGbnPos == 0 || mSelectGbnPos == 1) {
						//신용카드, 현금영수증은 일자/사업자별 목록
						if("1".equals(mSentSumType)) {
							tvTsGbn.setText("일자");
						} else {
							tvTsGbn.setText("사업자번호");
						}
						
						for (int i = 0; i < totSalesRecord.length(); i++) {
							JSONObject jobj = totSalesRecord.getJSONObject(i);
							View view = inflater.inflate(R.layout.link_0201_item_2, null);
							TextView tvType = (TextView)view.findViewById(R.id.tv_Type);
							TextView tvCnt = (TextView)view.findViewById(R.id.tv_Cnt);
							TextView tvAmount = (TextView)view.findViewById(R.id.tv_Amt);
							
							if(jobj.has("TSDATE")) {
								tvType.setText(ComDate.formatDelimiter(jobj.getString("TSDATE")));
							} 
							if(jobj.has("CNT")) {
								tvCnt.setText(Convert.strAmount.format(jobj.getString("CNT")) + "건");
							} 
							if(jobj.has("AMT")) {
								tvAmount.setText(Convert.strAmount.format(jobj.getString("AMT")) + "원");
							}
							
							// The row's JSON is kept in the tag so onClick can rebuild it and pass
							// it on.
							view.setTag(jobj.toString());
							view.setOnClickListener(this);
							
							mLlList.addView(view);
						}
					} else {
						// Other types mix two kinds of record. Those with an empty GBN become
						// plain item_1 rows with no click listener. The rest become item_2 rows
						// that show HID_NM and can be tapped.
						for (int i = 0; i < totSalesRecord.length(); i++) {
							JSONObject jobj = totSalesRecord.getJSONObject(i);
							if("".equals(jobj.getString("GBN"))) {
								View view = inflater.inflate(R.layout.link_0201_item_1, null);
								TextView tvTsDate = (TextView)view.findViewById(R.id.tv_TsDate);
								TextView tvCnt = (TextView)view.findViewById(R.id.tv_CDNO);
								TextView tvAmount = (TextView)view.findViewById(R.id.tv_AMT1);
								if(jobj.has("TSDATE")) {
									// With grouping "1", TSDATE holds a date and is formatted;
									// otherwise it is shown unchanged.
									if("1".equals(mSentSumType)) {
										tvTsDate.setText(ComDate.formatDelimiter(jobj.getString("TSDATE")));	
									} else {
										tvTsDate.setText(jobj.getString("TSDATE"));
									}
									
								} 
								if(jobj.has("CNT")) {
									tvCnt.setText(Convert.strAmount.format(jobj.getString("CNT")) + "건");
								} 
								if(jobj.has("AMT")) {
									tvAmount.setText(Convert.strAmount.format(jobj.getString("AMT")) + "원");
								}
								mLlList.addView(view);
							} else {
								View view = inflater.inflate(R.layout.link_0201_item_2, null);
								TextView tvType = (TextView)view.findViewById(R.id.tv_Type);
								TextView tvCnt = (TextView)view.findViewById(R.id.tv_Cnt);
								TextView tvAmount = (TextView)view.findViewById(R.id.tv_Amt);
								
								if(jobj.has("HID_NM")) {
									tvType.setText(jobj.getString("HID_NM"));
								} 
								if(jobj.has("CNT")) {
									tvCnt.setText(Convert.strAmount.format(jobj.getString("CNT")) + "건");
								} 
								if(jobj.has("AMT")) {
									tvAmount.setText(Convert.strAmount.format(jobj.getString("AMT")) + "원");
								}
								
								view.setTag(jobj.toString());
								view.setOnClickListener(this);
								
								mLlList.addView(view);
							}
						}
					}
					
				} else {
					mLlSearchResult.setVisibility(View.GONE);
					BizDlgAlert.Alert(this, "알림", "조회결과가 없습니다.");
				}
			} else if("SALT_COMM_035".equals(sCode)) {
				//CATID넣어주기
				mMemoryPreference.setCatList(obj.toString());
				
				JSONArray lanList = mMemoryPreference.getCatList();
				
				// An empty or absent list leaves the terminal ID field as it was; otherwise the
				// first entry's CATID is filled in.
				if ( lanList == null || lanList.length() == 0 ) {
					return;
				} else {
					JSONObject catInfo = (JSONObject)lanList.get(0);
					String cateId = catInfo.getString("CATID");
					mTvCatId.setText(cateId);
				}
				
			} else {
				mLlSearchResult.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void msgTrError(String sCode, Object obj) throws Exception {
		if ("TOTSALES".equals(sCode)) {
			// A failed search hides the result panel.
			mLlSearchResult.setVisibility(View.GONE);	
		} else if("SALT_COMM_035".equals(sCode)) {
			// A failed terminal lookup clears the stored list.
			mMemoryPreference.setCatList(null);
		}
	}

	@Override
	public void msgTrNotFound(String sCode, Object obj) {
		if ("TOTSALES".equals(sCode)) {
			// A failed search (alert already shown by ComTran) hides the previous result.
			mLlSearchResult.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Rebuilds yyyyMMdd from the picker by adding one to the zero-based month and zero-padding
	 * month and day to two digits. For example, month index 0 and day 5 become "01" and "05". The
	 * result goes into whichever date field opened the dialog.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			try {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");
				mSelectedTextView.setText(ComDate.formatDelimiter(mSelectDate));
				mDatePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Spinner mSpinner;
	
	/**
	 * The labels are all, credit card, cash receipt, cash (GSC), bonus, e-voucher, fuel subsidy
	 * card and prepaid card. Their order fixes the type codes derived in onItemSelected and
	 * msgTrSend, so inserting or reordering entries changes the codes sent.
	 */
	private void setGbnSpinner() {
		mArraylist = new ArrayList<String>();
		mArraylist.add("전체");
		mArraylist.add("신용카드");
		mArraylist.add("현금영수증");
		mArraylist.add("현금(GSC)");
		mArraylist.add("보너스");
		mArraylist.add("전자상품권");
		mArraylist.add("유류보조카드");
		mArraylist.add("선불카드");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist);
		mSpinner = (Spinner)findViewById(R.id.spinner);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the 'all' entry, so it is stored as -1.
		mSelectGbnPos = position-1;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id leaves mSumType unchanged.
		switch(checkedId) {
		case R.id.rBtn_1 :
			mSumType = "1";
			break;
		case R.id.rBtn_2 :
			mSumType = "2";
			break;
		}
		
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, JSONObject json) {
		// Only RESULT_OK is handled. The request code decides whether the business number and
		// index, or the terminal ID, is filled from the returned JSON.
		switch(resultCode) {
		case Activity.RESULT_OK:
			switch(requestCode) {
			case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO:
				try {
					mTvBizNo1.setText(ComUtil.getJsonStrValue(json, "COMP_NO"));
					mTvBizNo2.setText(ComUtil.getJsonStrValue(json, "COMP_IDX"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case BizConst.reqCd.Link.REQCD_SEARCH_CATNO:
				try {
					mTvCatId.setText(ComUtil.getJsonStrValue(json, "CATID"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			break;
		}
		
	}

}
