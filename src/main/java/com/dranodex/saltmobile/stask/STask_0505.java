/*
 * Runs a sales-breakdown screen: the user picks a date range and, when the filter panel is open, a
 * store and category; the screen then shows two lists with percentage bar graphs. onCreate fills
 * in default dates and decides from the login JSON and the user type whether the filter panel is
 * locked open or can be folded. onClick checks the input and calls
 * msgTrSend("POSCLASSFYSALELIST"). Each response is handled in msgTrRecv by its trCode, and the
 * first one chains the "POSMENUSALELIST" request. The date and filter TextViews are the shared
 * state: msgTrSend re-reads them on every send, and the store and category pickers write into them
 * through onDialogResult and onActivityResult.
 */
package com.dranodex.saltmobile.stask;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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

public class STask_0505 extends GateViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, BizInterface
{
	/**
	 * Built in onCreate with this activity, which implements BizInterface; msgTrSend hands it each
	 * request map.
	 */
	private ComTran		mComTran;
	/**
	 * mLlList and mLlGraph hold the first response's rows and bars, mLlList2 and mLlGraph2 the
	 * second's; the visibility of mLlInputDetail also decides whether the store filters are sent.
	 */
	private LinearLayout mLlList, mLlInputDetailSearch, mLlInputDetail, mLlSearchResult, mLlGraph, mLlList2, mLlGraph2;
	private TextView	mTvStartDate, mTvEndDate, mTvBizNo1, mTvBizNo2, mTvCatId;
	/**
	 * Holds a date as yyyymmdd without delimiters; onDateSet rebuilds it from the picker's values.
	 */
	private String		mSelectDate = "";
	private DatePickerDialog	mDatePickerDialog;
	/**
	 * The date field the picker writes back into; onClick sets it before showing the dialog, so
	 * mDateSetListener relies on that order.
	 */
	private TextView	mSelectedTextView;
	/**
	 * mMonth holds the 1-based month after onClick reads a field, but the 0-based monthOfYear
	 * after onDateSet; only onDateSet adds 1 before formatting.
	 */
	private int			mYear, mMonth, mDay, mSelectGbnPos = -1;
	/**
	 * Set to "1" or "2" by the radio group in onCheckedChanged.
	 */
	private String		mSumType = "1";
	private  ArrayList<String> mArraylist;
	Spinner mSpinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try 
		{
			setContentView(R.layout.stask_0505_renew);
			
			BizNavigationBar mBizNavigationBar = (BizNavigationBar) findViewById(R.id.BizNavigationBar);
			
			mComTran = new ComTran(this);
			
			mLlList             = (LinearLayout) findViewById(R.id.ll_List);
			mLlInputDetailSearch= (LinearLayout) findViewById(R.id.ll_InputDetailSearch);
			mLlInputDetail      = (LinearLayout) findViewById(R.id.ll_InputDetail);
			// The result section stays hidden until a response or an error arrives.
			mLlSearchResult     = (LinearLayout) findViewById(R.id.ll_SearchResult); mLlSearchResult.setVisibility(View.GONE);
			mLlGraph            = (LinearLayout) findViewById(R.id.ll_Graph);
			mLlList2            = (LinearLayout) findViewById(R.id.ll_List2);
			mLlGraph2           = (LinearLayout) findViewById(R.id.ll_Graph2);
			
			Button mBtnDay1     = (Button) findViewById(R.id.btn_Day1);
			Button mBtnDay3     = (Button) findViewById(R.id.btn_Day3);
			Button mBtnDay5     = (Button) findViewById(R.id.btn_Day5);
			Button mBtnDay7     = (Button) findViewById(R.id.btn_Day7);
			Button mBtnSearch   = (Button) findViewById(R.id.btn_Search);
			
			mTvStartDate        = (TextView) findViewById(R.id.tv_StartDate);
			mTvEndDate          = (TextView) findViewById(R.id.tv_EndDate);
			mTvBizNo1           = (TextView) findViewById(R.id.tv_BizNo1);
			mTvBizNo2           = (TextView) findViewById(R.id.tv_BizNo2);
			mTvCatId            = (TextView) findViewById(R.id.tv_CatId);
			
			// mSelectDate is still "" on creation, so both date fields start at the date
			// getAfterDate(0) returns; the else branch only strips delimiters from a preset value.
			if( mSelectDate == null || "".equals(mSelectDate) ) {
				mSelectDate = Convert.ComDate.getAfterDate(0);
			}
			else {
				mSelectDate = Convert.getNoSign(mSelectDate);
			}
			
			mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			
			RadioGroup mRBtnGroup = (RadioGroup) findViewById(R.id.rBtn_Group);
			mRBtnGroup.setOnCheckedChangeListener(this);
			
			mLlInputDetailSearch.setOnClickListener(this);
			
			mBtnSearch.setOnClickListener(this);
			mTvStartDate.setOnClickListener(this);
			mTvEndDate.setOnClickListener(this);
			mBtnDay1.setOnClickListener(this);
			mBtnDay3.setOnClickListener(this);
			mBtnDay5.setOnClickListener(this);
			mBtnDay7.setOnClickListener(this);
			mTvBizNo1.setOnClickListener(this);
			mTvBizNo2.setOnClickListener(this);
			mTvCatId.setOnClickListener(this);
			
			findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					mTvBizNo1.setText("");
					mTvBizNo2.setText("");
				}
			});
			
			findViewById(R.id.btn_DelCatId).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					mTvCatId.setText("");
				}
			});
			
			// An unparsable login string throws here, and the catch below then skips all of the
			// remaining setup.
			String json_string = mMemoryPreference.getLoginInfo();
			
			JSONObject json_object = new JSONObject(json_string);
			
			if( json_object.has("COMP") )
			{
				JSONArray jsonArray = json_object.getJSONArray("COMP");
				
				// With exactly one company, its number and index are filled in and locked: their
				// click and clear listeners are removed and the panel stays open. With zero or
				// several companies the user picks through the store dialog.
				if( jsonArray.length() == 1 )
				{
					JSONObject jo = jsonArray.getJSONObject(0);
					
					mTvBizNo1.setText(jo.getString("COMP_NO"));
					mTvBizNo2.setText(jo.getString("COMP_IDX"));
					
					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);
					findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
					
					mLlInputDetail.setVisibility(View.VISIBLE);
					
					ImageView iv_Fold = (ImageView) findViewById(R.id.iv_Fold);
					iv_Fold.setBackgroundResource(R.drawable.up);
					
					mLlInputDetailSearch.setOnClickListener(null);
				}
			}
			
			// The panel starts folded, unless the single-company block above opened and locked it.
			ImageView iv_Fold = (ImageView) findViewById(R.id.iv_Fold);
			// A remaining click listener is the only sign that the block above did not lock the
			// panel, so this check depends on that block clearing the listener.
			if (mLlInputDetailSearch.hasOnClickListeners()) {
				mLlInputDetail.setVisibility(View.GONE);
				iv_Fold.setBackgroundResource(R.drawable.down);
			}
			
			// Users whose type is not "4" always get the panel open and locked, so msgTrSend
			// always sends their filters.
			if( !"4".equals(mMemoryPreference.getUserType()) )
			{
				mLlInputDetail.setVisibility(View.VISIBLE);
				iv_Fold.setBackgroundResource(R.drawable.up);
				
				mLlInputDetailSearch.setOnClickListener(null);
			}
			
			mLlSearchResult.setVisibility(View.GONE);
		} 
		catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onClick(View v) 
	{
		try 
		{
			ImageView ivFold = (ImageView) findViewById(R.id.iv_Fold);
			// The filter values are read once here for the Search and category cases below.
			String    sBizNo1 = mTvBizNo1.getText().toString(), sBizNo2 = mTvBizNo2.getText().toString(), sCatId = mTvCatId.getText().toString();
			
			switch ( v.getId() )
			{
				case R.id.link_0201_item_2: {
					
					JSONObject branchObject = new JSONObject(v.getTag().toString());
					
					if( mSelectGbnPos == -1 ) {
						for(int i=0; i<mArraylist.size(); i++ ){
							if( mArraylist.get(i).equals(branchObject.getString("HID_NM")) ) {
								mSpinner.setSelection(i);
								mSelectGbnPos = i-1;
								msgTrSend("TOTSALES");
								return;
							}
						}
					}else{
						if( mSelectGbnPos == 6 ) 
						{
							BizDlgAlert.Alert(this, "선불카드는 모바일에서 지원하지 않습니다 .");
							return;
						}
						
						Intent it = null;
						startActivity(it);
					}
				}
				break;
				
				case R.id.ll_InputDetailSearch:
					// Toggles the filter panel and its arrow; this case is reached only while the
					// panel's click listener is still set.
					if( mLlInputDetail.getVisibility() == View.VISIBLE ) {
						mLlInputDetail.setVisibility(View.GONE);
						ivFold.setBackgroundResource(R.drawable.down);
						return;
					}
					else{
						mLlInputDetail.setVisibility(View.VISIBLE);
						ivFold.setBackgroundResource(R.drawable.up);
					}
					
					return;
				
				case R.id.btn_Search:
					// Both dates become yyyymmdd integers, which order the same way as calendar
					// dates; malformed text throws NumberFormatException, which the outer catch
					// logs.
					int s = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString())); 
					int e = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
					int today = Integer.parseInt(Convert.ComDate.today());
					
					boolean validDate = true;
					// Rejects dates after today and a start after the end; equal start and end
					// dates pass.
					if( s > today || e > today || s > e ) {
						validDate = false;
					}
					
					if( !validDate ) {
						BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
						
						return;
					}
					
					// Non-"4" users must give a company number or a category id; only when both
					// are empty is the search blocked.
					if( !"4".equals(mMemoryPreference.getUserType()) ) {
						if( sBizNo1.equals("") && sCatId.equals("") ) {
							BizDlgAlert.Alert(this, "매장을 선택 해 주십시오.");
							return;
						}
					}
					
					// Only the first request is sent here; msgTrRecv sends the second once the
					// first has been drawn.
					msgTrSend("POSCLASSFYSALELIST");
					return;
				
				case R.id.btn_Day1: {
					mSelectDate = Convert.ComDate.today();
					
					// The start is the current yyyymm plus "01"; the end comes from
					// getAfterDate(-1), as it does for the other day buttons.
					String todayFirst = Convert.ComDate.today().substring(0, 6) + "01";
					
					// on the 1st, start from the first day of the previous month
					if( mSelectDate.substring(6).equals("01") ) {
						// getAfterMonth2 with -1 moves to the previous month, and its yyyymm plus
						// "01" becomes the start.
						todayFirst = Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1).substring(0, 6) + "01";
					}
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(todayFirst));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1))); }return;
				
				// Each of these buttons moves the start back 3, 5 or 7 steps through getAfterDate
				// and sets the same end as btn_Day1.
				case R.id.btn_Day3: mSelectDate = Convert.ComDate.today(); mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -3))); mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1))); return;
				case R.id.btn_Day5: mSelectDate = Convert.ComDate.today(); mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -5))); mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1))); return;
				case R.id.btn_Day7: mSelectDate = Convert.ComDate.today(); mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -7))); mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1))); return;
				
				case R.id.tv_StartDate:
				case R.id.tv_EndDate:
					mSelectedTextView = (TextView)v;
					
					// The substring positions expect eight digits once getNoSign has stripped the
					// delimiters from the displayed date.
					mYear  = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0,4));
					mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4,6));
					mDay   = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6,8));
					
					// DatePickerDialog takes a zero-based month, hence mMonth - 1; hiding the
					// calendar view leaves only the spinner-style picker.
					mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
					mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
					mDatePickerDialog.show();
					
					return;
					
				case R.id.tv_BizNo1:
				// Both company fields open the same store dialog; its choice comes back through
				// onDialogResult.
				case R.id.tv_BizNo2: new Link_Comm_Dlg_Store(this).show(); return;
				
				case R.id.tv_CatId:
					Intent intent = new Intent(this, Link_0203.class);
					
					// The company pair is passed only when both values are non-blank, so Link_0203
					// gets both or neither.
					if( sBizNo1 != null && !sBizNo1.trim().equals("") ) {
						if( sBizNo2 != null && !sBizNo2.trim().equals("") ) {
							intent.putExtra("compNo",  sBizNo1);
							intent.putExtra("compIdx", sBizNo2);
						}
					}
					
					// The chosen category returns through onActivityResult under
					// REQCD_SEARCH_CATNO.
					startActivityForResult(intent, BizConst.reqCd.Link.REQCD_SEARCH_CATNO);
					return;
			}
		} 
		catch (Exception e) { ThrowableExtension.printStackTrace(e); }
	}

	@Override
	public Boolean msgTrSend(String trNo) 
	{
		try 
		{
			String sSdate = Convert.getNoSign(mTvStartDate.getText().toString());
			String sEdate = Convert.getNoSign(mTvEndDate.getText().toString());
			
			// Caps the range: the start plus 31 through getAfterDate is compared with the end as
			// yyyymmdd integers, so a strictly later end is rejected. The check runs for both
			// chained requests.
			if( Integer.parseInt(Convert.ComDate.getAfterDate(sSdate, 31)) < Integer.parseInt(sEdate) ) {
				BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
				
				return false;
			}
			
			HashMap<String, Object> reqHash = new HashMap<String, Object>();

			reqHash.put("SDATE", sSdate);
			reqHash.put("EDATE", sEdate);
			
			// The panel's visibility is the switch: when a type "4" user has folded it, empty
			// strings are sent even though the fields still show values.
			boolean isManager = mLlInputDetail.getVisibility() == View.VISIBLE;
			reqHash.put("COMP_NO",  isManager ? mTvBizNo1.getText().toString() : "");
			reqHash.put("COMP_IDX", isManager ? mTvBizNo2.getText().toString() : "");
			reqHash.put("CATID", isManager ? mTvCatId.getText().toString() : "");
			
			reqHash.put("USER_ID",   mMemoryPreference.getUserId_2());
			reqHash.put("USER_TYPE", mMemoryPreference.getUserType());
			
			reqHash.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());
			
			// Returns true once the map has been handed over, and false only on the range failure
			// or an exception.
			mComTran.msgTrSend(trNo, reqHash);
		}
		catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			
			return false;
		}
		
		return true;
	}
	
	@Override
	public void msgTrRecv(String trCode, Object data) 
	{
		try 
		{
			// A local total reset on each call, so each response's percentages are shares of that
			// response's own rows only.
			long   netAmtTotal = 0;
			
			TextView tvSearchResultStartDate = (TextView) findViewById(R.id.tv_SearchResultStartDate);
			TextView tvSearchResultEndDate   = (TextView) findViewById(R.id.tv_SearchResultEndDate);
			
			// The result header copies the fields as they read when the response arrives, not as
			// they read when the request was sent.
			tvSearchResultStartDate.setText(mTvStartDate.getText().toString());
			tvSearchResultEndDate.setText  (mTvEndDate.getText().toString());
			
			if("POSCLASSFYSALELIST".equals(trCode)) {
				// Old rows are removed first so that repeated searches replace the results instead
				// of stacking them.
				mLlList.removeAllViews();
				mLlGraph.removeAllViews();
				
				mLlSearchResult.setVisibility(View.VISIBLE);
				
				LayoutInflater  layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				JSONArray json_array = (JSONArray)data;
				
				for( int i = 0; i < json_array.length(); i++ )
				{
					JSONObject json_object = json_array.getJSONObject(i);
					
					View link_View = layoutInflater.inflate(R.layout.stask_0505_item_1_renew, null);
					
					TextView tvType = (TextView) link_View.findViewById(R.id.tv_Type);
					TextView tvCnt  = (TextView) link_View.findViewById(R.id.tv_Cnt);
					TextView tvAmt  = (TextView) link_View.findViewById(R.id.tv_Amt);
					
					if( json_object.has("ID_MENUNAME") ) tvType.setText(json_object.getString("ID_MENUNAME"));
					if( json_object.has("QTY") ) tvCnt.setText(Convert.strAmount.format(json_object.getString("QTY")) + "건");
					if( json_object.has("NET_AMT") ) tvAmt.setText(Convert.strAmount.format(json_object.getString("NET_AMT")) + "원");
					
					mLlList.addView(link_View);
					
					// A row without a numeric NET_AMT throws here; the outer catch then stops
					// drawing the rest and the chained second request is never sent.
					netAmtTotal += json_object.getLong("NET_AMT");
				}
				
				LayoutInflater  layoutInflater2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View link_View = layoutInflater.inflate(R.layout.stask_0505_item_2_renew, null);
				
				for( int i=0; i<json_array.length(); i++ ) {
					
					JSONObject json_object = json_array.getJSONObject(i);
					// Only rows with ID_MENUNAME get a bar, and they are numbered by array index i
					// + 1, so skipped rows leave gaps in the numbering.
					if( json_object.has("ID_MENUNAME") ) {
						link_View = layoutInflater.inflate(R.layout.stask_0505_item_2_renew, null);

						TextView tvType = (TextView) link_View.findViewById(R.id.tv_Type);
						TextView tvCnt  = (TextView) link_View.findViewById(R.id.tv_Cnt);
						TextView tvAmt  = (TextView) link_View.findViewById(R.id.tv_Amt);

						tvType.setText((i+1) + "." + json_object.getString("ID_MENUNAME"));
						tvCnt.setText("   ");
						
						// bar width is the item's share of the total, scaled to 500
						long netAmt = json_object.getLong("NET_AMT");
						int w = 0;
						if( netAmt != 0 ){
							// Example: NET_AMT 250 of a total of 1000 gives par 0.25, so the label
							// reads "25%" and the width is 125 pixels. A zero amount keeps width 0
							// and leaves the label's layout text.
							float par = (float)netAmt / netAmtTotal;
							tvAmt.setText((int)(par * 100) + "%");
							w = (int)(par * 500);
						}
						
						tvCnt.setWidth(w);
						
						mLlGraph.addView(link_View);
					}
				}
				
				// Sent through msgTrSend, so the range check runs again and the filters are
				// re-read from the current fields.
				msgTrSend("POSMENUSALELIST");
			}
			
			// A separate check for the second response, drawn the same way but from ID_DESC with
			// the item_3 row layout.
			if("POSMENUSALELIST".equals(trCode)) 
			{
				mLlList2.removeAllViews();
				mLlGraph2.removeAllViews();
				
				mLlSearchResult.setVisibility(View.VISIBLE);
				
				LayoutInflater  layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				JSONArray json_array = (JSONArray)data;
				
				for( int i = 0; i < json_array.length(); i++ )
				{
					JSONObject json_object = json_array.getJSONObject(i);
					
					View link_View = layoutInflater.inflate(R.layout.stask_0505_item_3_renew, null);
					
					TextView tvType = (TextView) link_View.findViewById(R.id.tv_Type);
					TextView tvCnt  = (TextView) link_View.findViewById(R.id.tv_Cnt);
					TextView tvAmt  = (TextView) link_View.findViewById(R.id.tv_Amt);
					
					if( json_object.has("ID_DESC") ) tvType.setText(json_object.getString("ID_DESC"));
					if( json_object.has("QTY") ) tvCnt.setText(Convert.strAmount.format(json_object.getString("QTY")) + "건");
					if( json_object.has("NET_AMT") ) tvAmt.setText(Convert.strAmount.format(json_object.getString("NET_AMT")) + "원");
					
					mLlList2.addView(link_View);
					
					netAmtTotal += json_object.getLong("NET_AMT");
				}
				
				LayoutInflater  layoutInflater2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View link_View = layoutInflater2.inflate(R.layout.stask_0505_item_2_renew, null);
				
				for( int i=0; i<json_array.length(); i++ ) 
				{
					JSONObject json_object = json_array.getJSONObject(i);
					
					if( json_object.has("ID_DESC") ) {
						
						link_View = layoutInflater2.inflate(R.layout.stask_0505_item_2_renew, null);

						TextView tvType = (TextView) link_View.findViewById(R.id.tv_Type);
						TextView tvCnt  = (TextView) link_View.findViewById(R.id.tv_Cnt);
						TextView tvAmt  = (TextView) link_View.findViewById(R.id.tv_Amt);
						
						tvType.setText((i+1) + "." + json_object.getString("ID_DESC"));
						tvCnt.setText("   ");
						
						long netAmt = json_object.getLong("NET_AMT");
						int w = 0;
						if( netAmt != 0 ) {
							// Same scaling as the first graph; these bars are set to orange below.
							float par = (float)netAmt / netAmtTotal;
							tvAmt.setText((int)(par * 100) + "%");
							w = (int)(par * 500);
						}
						
						tvCnt.setWidth(w);
						tvCnt.setTextColor(Color.parseColor("#f7941d"));
						
						mLlGraph2.addView(link_View);
					}
				}
			}
		}
		catch (Exception e) { ThrowableExtension.printStackTrace(e); }
	}

	@Override
	public void msgTrError(String trCode, Object trData) throws Exception 
	{
		// On error the result section is shown with whatever rows a previous response left in it.
		mLlSearchResult.setVisibility(View.VISIBLE);
	}

	@Override
	public void msgTrNotFound(String trCode, Object trData) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) 
	{
		// Stores position minus one, so position 0 gives -1, the same value the field starts with.
		mSelectGbnPos = position - 1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup rGroup, int checkedId) 
	{
		switch( checkedId ) {
			case R.id.rBtn_1: mSumType = "1"; return;
			case R.id.rBtn_2: mSumType = "2"; return;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results that are not RESULT_OK leave the fields untouched.
		if( resultCode != RESULT_OK )
			return;
		
		try 
		{
			switch( requestCode )
			{
				case BizConst.reqCd.Link.REQCD_SEARCH_CATNO:
					// Each field is overwritten only when its extra is present, so a result
					// without the key keeps the old value.
					if( data.hasExtra("CATID") ) {
						mTvCatId.setText(data.getStringExtra("CATID"));
					}
					
					break;
				case BizConst.reqCd.Link.REQCD_SEARCH_BIZNO:
					if( data.hasExtra("COMP_NO") ) {
						mTvBizNo1.setText(data.getStringExtra("COMP_NO"));
					}

					if( data.hasExtra("COMP_IDX") ) {
						mTvBizNo2.setText(data.getStringExtra("COMP_IDX"));
					}
					break;
			}
		} 
		catch( Exception e ) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			try 
			{
				mYear  = year;
				mMonth = monthOfYear;
				mDay   = dayOfMonth;
				
				// Example: monthOfYear 2 and dayOfMonth 5 are padded to "03" and "05" and appended
				// to the year, giving the eight-digit yyyymmdd that onClick and msgTrSend parse.
				mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0") + Convert.pubCharL(String.valueOf(mDay), 2, "0");
				mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
				
				// Dismissed explicitly once the chosen date is written into the field tapped in
				// onClick.
				mDatePickerDialog.dismiss();
			} 
			catch( Exception e ) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	};

	@Override
	public void onDialogResult(int reqCode, int resultCode, JSONObject result) {
		// Handles the store dialog opened from the company fields; only OK results with
		// REQCD_SEARCH_BIZNO fill the company number and index.
		if( resultCode != RESULT_OK )
			return;
		
		if (reqCode == BizConst.reqCd.Link.REQCD_SEARCH_BIZNO) {
			try {
				mTvBizNo1.setText(ComUtil.getJsonStrValue(result, "COMP_NO"));
				mTvBizNo2.setText(ComUtil.getJsonStrValue(result, "COMP_IDX"));
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}

		}
	}
}
