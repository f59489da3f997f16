/*
 * Lets the user pick a date range and optional business and terminal filters, sends a
 * "POSDAILYSALELIST" request through ComTran, and shows the reply as 24 hourly rows plus a 24-bar
 * percentage graph. onCreate wires the click handlers and uses the login info and user type to
 * decide whether the filter panel is locked open. onClick handles the preset range buttons, the
 * date pickers, the store and terminal pickers and the search button, which checks the input and
 * calls msgTrSend. The reply is rendered in msgTrRecv. Picker results come back through
 * onActivityResult or onDialogResult and fill the shared text views, which msgTrSend reads only
 * while the filter panel is visible.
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

public class STask_0506 extends GateViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		 RadioGroup.OnCheckedChangeListener, BizInterface {
	
	/**
	 * The business code is matched in both onActivityResult and onDialogResult. The terminal code,
	 * 40002, is passed to startActivityForResult when the Link_0203 picker is opened.
	 */
	private final int ACTIVITY_BIZNO_SEARCH_2 = 0x9c41;//40001
	private final int ACTIVITY_CATID_SEARCH_2 = 0x9c41 + 1;//40002
	
	private ArrayList<String> mArraylist;
	Spinner mSpinner;
	/**
	 * Eight-digit date with no delimiters, as the substring(0, 6) and substring(6) calls in
	 * onClick assume. It is set by onCreate, by the preset buttons and by the date picker.
	 */
	private String mSelectDate = "";
	private int mYear;
	private int mMonth;
	private int mDay;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * The start or end date field that the open date picker writes into. onClick sets it before
	 * showing the dialog.
	 */
	private TextView mSelectedTextView;
	private int mSelectGbnPos = -1;
	private TextView mTvBizNo1, mTvBizNo2, mTvCatId;
	/**
	 * Only "1" or "2" are ever written, by onCheckedChanged; it starts at "1".
	 */
	private String mSumType = "1";
	private LinearLayout mLlList;
	private LinearLayout mLlInputDetailSearch, mLlInputDetail;
	private ComTran mComTran;
	private LinearLayout mLlSearchResult;
	private LinearLayout mLlGraph;
	private TextView mTvStartDate, mTvEndDate;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try	{
			setContentView(R.layout.stask_0506_renew);
			
			((BizNavigationBar)this.findViewById(R.id.BizNavigationBar)).setTitle("시간대별");
			
			mComTran = new ComTran(this);
			
			mLlList = (LinearLayout) findViewById(R.id.ll_List);
			mLlInputDetailSearch = (LinearLayout)findViewById(R.id.ll_InputDetailSearch);
			mLlInputDetail = (LinearLayout)findViewById(R.id.ll_InputDetail);
			mLlInputDetail.setVisibility(View.GONE);
			
			mLlSearchResult = (LinearLayout)findViewById(R.id.ll_SearchResult);
			mLlSearchResult.setVisibility(View.GONE);

			mLlGraph = (LinearLayout)findViewById(R.id.ll_Graph);
			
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

			// On a new instance the field still holds its initial empty string, so the first
			// branch runs and today's date (offset 0) is used.
			if(mSelectDate == null || "".equals(mSelectDate)) {
				mSelectDate = Convert.ComDate.getAfterDate(0);
			} else {
				mSelectDate = Convert.getNoSign(mSelectDate);
			}
			
			// Both fields start on the same day, so the first search covers a single day.
			mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			
			RadioGroup rGroup = (RadioGroup)findViewById(R.id.rBtn_Group);
			
			rGroup.setOnCheckedChangeListener(this);
			// Event..............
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
			
			// Clearing the business number, together with an empty CATID, makes the search button
			// refuse to run for users whose type is not "4".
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
			
			
			// 가맹점 이면서 사업장이 1개일경우 고정
			String strLoginInfo = mMemoryPreference.getLoginInfo();
			// When the COMP array has exactly one entry, the fields are filled and locked: the
			// pickers and clear button lose their listeners, and the panel is opened with its fold
			// toggle disabled. A parse failure jumps to the catch and skips the fold and user-type
			// setup below.
			JSONObject loginInfo = new JSONObject(strLoginInfo);
			if(loginInfo.has("COMP")) {
				JSONArray jArr = loginInfo.getJSONArray("COMP");
				
				if(jArr.length() == 1) {
					JSONObject jObj = jArr.getJSONObject(0);
					mTvBizNo1.setText(jObj.getString("COMP_NO"));
					mTvBizNo2.setText(jObj.getString("COMP_IDX"));

					// 수정 및 숨김하기.
					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);
					findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
					mLlInputDetail.setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.iv_Fold))
					.setBackgroundResource(R.drawable.up); // 접기 상태.
					mLlInputDetailSearch.setOnClickListener(null);
					
				}
			}

			ImageView ivFold = (ImageView) findViewById(R.id.iv_Fold);
// The panel starts folded, unless the single-business block above opened and locked it.
			if (mLlInputDetailSearch.hasOnClickListeners()) {
				mLlInputDetail.setVisibility(View.GONE);
				ivFold.setBackgroundResource(R.drawable.down); // 펼치기 상태.
			}
			
			// For any user type other than "4", the panel is forced open and cannot fold, so
			// msgTrSend always sends their filter fields.
			if(!"4".equals(mMemoryPreference.getUserType())) {
				mLlInputDetail.setVisibility(View.VISIBLE);
				ivFold.setBackgroundResource(R.drawable.up); // 접기 상태
				mLlInputDetailSearch.setOnClickListener(null);
			}
			mLlSearchResult.setVisibility(View.GONE);
			
		} catch (Exception ex) {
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

			ImageView ivFold = (ImageView) findViewById(R.id.iv_Fold); 
			
			// These values are read once, before the switch, so the CATID and search cases both
			// see the filters as they stand at the moment of the click.
			String bizNo1 = mTvBizNo1.getText().toString();
			String bizNo2 = mTvBizNo2.getText().toString();
			String catId = mTvCatId.getText().toString();
			
			switch (v.getId())
			{
				case R.id.tv_BizNo1:
				case R.id.tv_BizNo2:
					
					new Link_Comm_Dlg_Store(STask_0506.this).show(); 
					break; 
					
				case R.id.tv_CatId:
					Intent catIdActivity = new Intent(this, Link_0203.class);

					// Both ids are passed only when neither is blank; otherwise Link_0203 opens
					// without a business context.
					if(bizNo1 != null && !bizNo1.trim().equals("") 
							&& bizNo2 != null && !bizNo2.trim().equals("") ) {
						catIdActivity.putExtra("compNo", bizNo1); 
						catIdActivity.putExtra("compIdx", bizNo2); 
					} 
					startActivityForResult(catIdActivity, ACTIVITY_CATID_SEARCH_2); // CATID 선택 
					break; 
					
				case R.id.btn_Day1:
							
					mSelectDate = Convert.ComDate.today();
					// Start is the first day of the current month and end is yesterday. On the
					// first day of a month, yesterday falls in the previous month, so start moves
					// to the first day of that month and stays no later than end.
					String strTmpStartDate = Convert.ComDate.today().substring(0, 6) + "01";
					strTmpStartDate = mSelectDate.substring(6).equals("01") ?
							Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), - 1).substring(0, 6) 
								+ "01" : strTmpStartDate;
							
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(strTmpStartDate));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(- 1)));
					
					break;
				case R.id.btn_Day3:
					mSelectDate = Convert.ComDate.today();
					// Start is offset by -3 from today and end by -1, both through getAfterDate.
					// The 5 and 7 buttons below follow the same pattern.
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), - 3)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(- 1)));
					
					break;				
				case R.id.btn_Day5:
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), - 5)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(- 1)));
					
					break;
				
				case R.id.btn_Day7:
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), - 7)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(- 1)));
					
					break;
				
				case R.id.btn_Search:
					// Dates are compared as yyyyMMdd integers, where numeric order matches
					// calendar order. Start must not come after end, and neither may come after
					// today. Text that cannot be parsed throws into the catch, and nothing is
					// sent.
					int sDate = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
					int eDate = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
					int yDate = Integer.parseInt(Convert.ComDate.today());
					
					boolean isOK = false;
					if(sDate <= yDate && eDate <= yDate  && sDate <= eDate ) {
						isOK = true;
					}
					
					if(!isOK) {
						BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
						return;
					}
					
					// Users whose type is not "4" must choose either a business number or a CATID
					// before searching.
					if(!"4".equals(mMemoryPreference.getUserType())) {
						if(bizNo1.equals("") && catId.equals("")) {
							BizDlgAlert.Alert(this, "매장을 선택 해 주십시오.");
							return;
						}
					}

					// msgTrSend checks the range length itself and can return false without
					// sending anything.
					msgTrSend("POSDAILYSALELIST");
					
					
					break;
				case R.id.ll_InputDetailSearch:
					
					// Shows or hides the filter fields and swaps the arrow. This matters because
					// msgTrSend sends the filters only while they are visible.
					if (mLlInputDetail.getVisibility() == View.VISIBLE) {
						mLlInputDetail.setVisibility(View.GONE);
						ivFold.setBackgroundResource(R.drawable.down); // 펼치기 상태.
					} else {
						mLlInputDetail.setVisibility(View.VISIBLE);
						ivFold.setBackgroundResource(R.drawable.up); // 접기 상태.
					}
					
					break;
					
					
				case R.id.tv_StartDate:
				case R.id.tv_EndDate:
					mSelectedTextView = (TextView) v;
					// The picker's starting date is sliced by position from the displayed date
					// once its delimiters are removed. The month is reduced by 1 because
					// DatePickerDialog counts months from zero.
					mYear = Integer.parseInt(
							Convert.getNoSign(mSelectedTextView.getText()
									.toString()).substring(0, 4));
					mMonth = Integer.parseInt(
							Convert.getNoSign(mSelectedTextView.getText()
									.toString()).substring(4, 6));
					mDay = Integer.parseInt(
							Convert.getNoSign(mSelectedTextView.getText()
									.toString()).substring(6, 8));

					mDatePickerDialog = new DatePickerDialog(
							this, mDateSetListener, mYear,
							mMonth - 1, mDay);
					mDatePickerDialog.getDatePicker().setCalendarViewShown(
							false);
					mDatePickerDialog.show();

					break;
					
				default:
					break;
			}
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		
	}

	@Override
	public Boolean msgTrSend(String trCode) {

		try {

			String sDate = Convert.getNoSign(mTvStartDate.getText().toString());
			String eDate = Convert.getNoSign(mTvEndDate.getText().toString());
			
			// The end date may be at most 31 days after the start, with the sum computed by
			// getAfterDate and compared as an integer. An end exactly 31 days after the start
			// passes, and an end 32 days after fails.
			if(Integer.parseInt(Convert.ComDate.getAfterDate(sDate, 31)) < Integer.parseInt(eDate)) {
				BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다."); 
				return false;
			}

			if ("POSDAILYSALELIST".equals(trCode)) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				
				params.put("SDATE", sDate);
				params.put("EDATE", eDate);
				// When the panel is folded, empty strings are sent in place of the chosen business
				// number and CATID, so those choices have no effect.
				boolean visibleInputDetail = mLlInputDetail.getVisibility() == View.VISIBLE;
				params.put("COMP_NO", visibleInputDetail ? mTvBizNo1.getText().toString() : "");
				params.put("COMP_IDX", visibleInputDetail ? mTvBizNo2.getText().toString() : "");
				params.put("CATID", visibleInputDetail ? mTvCatId.getText().toString() : "");
				params.put("USER_ID", mMemoryPreference.getUserId_2());
				params.put("USER_TYPE", mMemoryPreference.getUserType());
				params.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum()); 
				
				mComTran.msgTrSend(trCode, params);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public void msgTrRecv(String trCode, Object obj) {

		try {
			// The header copies the date fields as they are now, which may differ from the ones
			// that were sent if the user edited them in the meantime.
			TextView tvSDate = (TextView)findViewById(R.id.tv_SearchResultStartDate);
			TextView tvEDate = (TextView)findViewById(R.id.tv_SearchResultEndDate);
			tvSDate.setText(mTvStartDate.getText().toString());
			tvEDate.setText(mTvEndDate.getText().toString());

			if ("POSDAILYSALELIST".equals(trCode)) {
				String sZero = "0";
				
				mLlList.removeAllViews();
				mLlGraph.removeAllViews();
				mLlSearchResult.setVisibility(View.VISIBLE);
				
				long totalAmt = 0;
				LayoutInflater inflaterRow = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				JSONArray jArr = (JSONArray)obj;
				
				// Builds one row for each hour from 0 to 23. The hour is zero-padded to two digits
				// so it matches WAN_DATE. The reply is scanned in order and the first match wins,
				// because setting j to the length ends the loop. Hours with no match get zero
				// rows.
				for(int i = 0 ; i< 24 ; i++) {
					
					String hour = String.valueOf(i) ;
					if( i < 10) {
						hour = sZero + String.valueOf(i);
					}
					View field = inflaterRow.inflate(R.layout.stask_0506_item_1_renew, null);
					TextView tv1 = (TextView) field.findViewById(R.id.tv_Type);
					TextView tv2 = (TextView) field.findViewById(R.id.tv_Cnt);
					TextView tv3 = (TextView) field.findViewById(R.id.tv_Amt);
					
					boolean isExists = false;
					for(int j = 0; j < jArr.length(); j++) {
						JSONObject jObj = jArr.getJSONObject(j);
						if(jObj.has("WAN_DATE") 
								&& jObj.getString("WAN_DATE").equals(hour)) {

							if(jObj.has("WAN_DATE")) {
								tv1.setText(Convert.ComDate.formatDelimiter(jObj.getString("WAN_DATE")));
							}
							if(jObj.has("CNT")) {
								tv2.setText(Convert.strAmount.format(jObj.getString("CNT")) + "건");
							}
							if(jObj.has("NET_AMT")) {
								tv3.setText(Convert.strAmount.format(jObj.getString("NET_AMT")) + "원");
							}
							mLlList.addView(field);
							
							// totalAmt adds up NET_AMT over the matched hours and is the
							// denominator for the graph. A matched entry without NET_AMT makes
							// getLong throw, which ends rendering in the catch.
							totalAmt += jObj.getLong("NET_AMT");
							
							j = jArr.length();
							isExists = true;
						} 
					}
					
					if(isExists==false) {
						tv1.setText(hour);
						tv2.setText("0건");
						tv3.setText("0원");
						
						mLlList.addView(field);
					}
				}
				
				// Graph.............
				LayoutInflater inflaterGraph = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View field2 = inflaterGraph.inflate(R.layout.stask_0505_item_2_renew, null);
				
				// Uses the same hour matching as above. Each bar's width is 500 times the hour's
				// share of totalAmt, and the percent is truncated toward zero. For example, 250
				// out of 1000 gives a ratio of 0.25, a label of 25% and a width of 125.
				for(int i = 0 ; i < 24 ; i++) {
					String hour = String.valueOf(i) ;
					if( i < 10) {
						hour = sZero + String.valueOf(i);
					}
					
					View field = inflaterGraph.inflate(R.layout.stask_0505_item_2_renew, null);
					TextView tv1 = (TextView) field.findViewById(R.id.tv_Type);
					TextView tv2 = (TextView) field.findViewById(R.id.tv_Cnt);
					TextView tv3 = (TextView) field.findViewById(R.id.tv_Amt);
					
					boolean isExists = false;
					for(int j = 0; j < jArr.length(); j++) {
						JSONObject jObj = jArr.getJSONObject(j);
						if(jObj.has("WAN_DATE") 
								&& jObj.getString("WAN_DATE").equals(hour)) {
							
							tv1.setText(jObj.getString("WAN_DATE") + "시");
							tv2.setText("   ");
							long per = jObj.getLong("NET_AMT");
							
							int width = 0;
							
							// An hour with zero NET_AMT gets a zero-width bar, and its percent
							// view keeps whatever text the layout provides.
							if(per == 0) {
								width = 0;
							} else {
								float ratio = (float)jObj.getLong("NET_AMT") / (float)totalAmt;
								per = (int)(ratio * 100);
								tv3.setText(String.valueOf(per) + "%");
								width = (int)(500 * ratio);	//500은 비율
							}
							
							tv2.setWidth(width);
							
							mLlGraph.addView(field);

							j = jArr.length();
							isExists = true;
						} 
					}
					
					if(isExists==false) {
						tv1.setText(hour + "시");
						tv2.setText("   ");
						tv2.setWidth(0);
						tv3.setText("0%");
						
						mLlGraph.addView(field);
					}
				
				}
			} else {
				// Any other transaction code hides the result area.
				mLlSearchResult.setVisibility(View.GONE);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String trcode, Object obj) throws Exception  {
		// Makes the result area visible and leaves in place whatever rows the last successful
		// reply built.
		mLlSearchResult.setVisibility(View.VISIBLE);
	}

	@Override
	public void msgTrNotFound(String trcode, Object obj) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 maps to -1, so the first spinner entry is stored as -1.
		mSelectGbnPos = position - 1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves mSumType unchanged.
		switch(checkedId) {
			case R.id.rBtn_1 :
				mSumType = "1";
				break;
				
			case R.id.rBtn_2 :
				mSumType = "2";
				break;
		}	
		
	}
	
	private DateSetListener mDateSetListener = new DateSetListener();
	
	/**
	 * One shared instance serves both date fields and writes into whichever view onClick last
	 * stored in mSelectedTextView.
	 */
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				// The month is raised by 1 to undo DatePicker's zero-based count. Month and day
				// are padded with "0" to two characters, so the yyyyMMdd positions that onClick
				// slices stay valid.
				mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");
				mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));

				mDatePickerDialog.dismiss();
			} catch (Exception ex) {
				
				ex.printStackTrace();
			}
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picker results are dropped, and the fields keep their earlier
		// values.
		if (resultCode != RESULT_OK) {
			return;
		}

		try {

			switch (requestCode) {
			
			case ACTIVITY_BIZNO_SEARCH_2:
				// 가맹점 정보 얻어오기
				if (data.hasExtra("COMP_NO")) {
					mTvBizNo1.setText(data.getStringExtra("COMP_NO"));
				}
				if (data.hasExtra("COMP_IDX")) {
					mTvBizNo2.setText(data.getStringExtra("COMP_IDX"));
				}
				
				break;

			case ACTIVITY_CATID_SEARCH_2:
				// 단말기 정보 얻어오기
				if (data.hasExtra("CATID")) {
					mTvCatId.setText(data.getStringExtra("CATID"));
				}
				
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDialogResult(int resultId, int resultCode, JSONObject data) {
		// Only the business code is handled here. Both fields are filled from the JSON result
		// through ComUtil.getJsonStrValue.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (resultId == ACTIVITY_BIZNO_SEARCH_2) {
			try {
				mTvBizNo1.setText(ComUtil.getJsonStrValue(data, "COMP_NO"));
				mTvBizNo2.setText(ComUtil.getJsonStrValue(data, "COMP_IDX"));
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	
	}
}
