/*
 * Lets the user pick a single date and lists that day's transactions returned for the
 * SALT_PGTRACEDATA_002 request. The date lives as text in mTvDate, set by the today button, the
 * one-to-three-days-back buttons or a DatePickerDialog, and the search button checks it against
 * today before msgTrSend reads it back from that text. msgTrRecv swaps a non-empty JSON reply into
 * the inner TaxiAdapter behind the ListView. msgTrError empties the adapter and hides the content
 * area.
 */
package com.dranodex.saltmobile.ui.task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskTaxi_30000 extends GateViewActivity  implements View.OnClickListener, BizInterface {
	private ComTran mComTran;
	private TaxiAdapter adapter;
	private LinearLayout ll_Content;
    private TextView mTvDate;
	/**
	 * Search requests read mTvDate's text rather than this field, so the two may differ.
	 */
	private String mSelectDate = "";
	private DatePickerDialog mDatePickerDialog;
	private int mYear;
	private int mMonth;
	private int mDay;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.task_taxi_30000);
            mComTran = new ComTran(TaskTaxi_30000.this);
            
            Button btnDay = (Button) findViewById(R.id.btn_Day);
            Button btnDay1 = (Button) findViewById(R.id.btn_Day1);
            Button btnDay2 = (Button) findViewById(R.id.btn_Day2);
            Button btnDay3 = (Button) findViewById(R.id.btn_Day3);
            Button btnSearch = (Button) findViewById(R.id.btn_Search);
            mTvDate  = (TextView) findViewById(R.id.tv_Date);

            // mSelectDate is still empty on first creation, so the display starts at
            // Convert.ComDate.getAfterDate(0); the else path only passes a preset value through
            // Convert.getNoSign.
            if (mSelectDate == null || "".equals(mSelectDate)) {
            	mSelectDate = Convert.ComDate.getAfterDate(0);
            } else {
            	mSelectDate = Convert.getNoSign(mSelectDate);
            }
            mTvDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

        	btnSearch.setOnClickListener(this);
            mTvDate.setOnClickListener(this);
            btnDay.setOnClickListener(this);
            btnDay1.setOnClickListener(this);
            btnDay2.setOnClickListener(this);
            btnDay3.setOnClickListener(this);

            ListView lv = (ListView) findViewById(R.id.list);
            adapter = new TaxiAdapter();
            lv.setAdapter(adapter);
            

            ll_Content = (LinearLayout) findViewById(R.id.ll_Content);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
        try {
        	switch (view.getId()) {
	        	case R.id.tv_Date:
	        		// The displayed date after Convert.getNoSign is split by position into year
	        		// (chars 0–3), month (4–5) and day (6–7), so it must hold at least eight
	        		// digits in that order or parsing throws and the catch below prints it.
	        		mYear = Integer.parseInt(Convert.getNoSign(mTvDate.getText().toString()).substring(0, 4));
					mMonth = Integer.parseInt(Convert.getNoSign(mTvDate.getText().toString()).substring(4, 6));
					mDay = Integer.parseInt(Convert.getNoSign(mTvDate.getText().toString()).substring(6, 8));
	
					// DatePickerDialog months are zero-based, so a displayed month of 3 is passed
					// as 2.
					mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
					mDatePickerDialog.getDatePicker().setCalendarViewShown(false); 
					//달력 뷰를 보이지 않게 함.
					mDatePickerDialog.show();
	        		break;
        		case R.id.btn_Day:
    				mSelectDate = Convert.ComDate.today();
    	        	mTvDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
        			break;
	        	// Each of these buttons sets mSelectDate to today while the text shows today moved
	        	// back by 1, 2 or 3 days; the text is what a search sends.
	        	case R.id.btn_Day1:
    				mSelectDate = Convert.ComDate.today();
    	        	mTvDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -1)));
	        		break;
	        	case R.id.btn_Day2:
    				mSelectDate = Convert.ComDate.today();
    	        	mTvDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -2)));
	        		break;
	        	case R.id.btn_Day3:
    				mSelectDate = Convert.ComDate.today();
    	        	mTvDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -3)));
	        		break;
        		case R.id.btn_Search:
        			// The displayed date and today are both parsed as integers; a displayed value
        			// above today's shows an alert and returns without sending.
        			if(Integer.parseInt(Convert.getNoSign(mTvDate.getText().toString())) > Integer.parseInt(Convert.ComDate.today())) {
        				BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
        				return;
        			}
                	msgTrSend("SALT_PGTRACEDATA_002");
        			break;
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}

    /**
     * Receives the picker's choice and writes it both to mSelectDate and to the displayed text.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
            	mYear = year;
    			mMonth = monthOfYear;
    			mDay = dayOfMonth;

				// monthOfYear is zero-based, so 1 is added before the month is padded to two
				// characters with "0" through Convert.pubCharL, as the day is.
				mSelectDate = mYear +  Convert.pubCharL(String.valueOf(mMonth+1),2,"0")+ Convert.pubCharL(String.valueOf(mDay),2,"0");
				mTvDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
            	mDatePickerDialog.dismiss();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }


    };

	@Override
	public Boolean msgTrSend(String strTrCd) {
	      try {
	            if ("SALT_PGTRACEDATA_002".equals(strTrCd)) {
	            	// The request date is taken from the visible text through formatNoneDelimiter,
	            	// so whatever a day button or the picker last displayed is what gets queried.
	            	String trDt = Convert.ComDate.formatNoneDelimiter(mTvDate.getText().toString());
	                // USER_ID is read from mMemoryPreference, a field this class does not assign
	                // itself.
	                String userId = mMemoryPreference.getUserId_2();

	                HashMap<String, Object> objVM = new HashMap<String, Object>();
	                objVM.put("USER_ID", userId);
	                objVM.put("TR_DT", trDt);
	                mComTran.msgTrSend(strTrCd, objVM);
	            }
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
	}

	@Override
	public void msgTrRecv(String strTrCd, Object objMsg) {
        try {
            if ("SALT_PGTRACEDATA_002".equals(strTrCd)) { 
            	JSONArray obj = (JSONArray) objMsg;
            	// An empty array changes nothing, so the previous results and the content area's
            	// visibility remain.
            	if (obj.length() > 0) {
            		ll_Content.setVisibility(View.VISIBLE);
            		// setList does not notify by itself, so notifyDataSetChanged must follow for
            		// the ListView to redraw.
            		adapter.setList((JSONArray) objMsg);
            		adapter.notifyDataSetChanged();
            	}
            }

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String strTrCd, Object objMsg) throws Exception {
		// An error for any code clears the adapter, which notifies the list, and hides the content
		// area.
		adapter.clear();
		ll_Content.setVisibility(View.GONE);
	}

	@Override
	public void msgTrNotFound(String trCode, Object objMsg) {
	}

	//아답터
	class TaxiAdapter extends BaseAdapter {

		/**
		 * Starts as an empty array so getCount returns 0 before any reply arrives.
		 */
		private JSONArray list = new JSONArray();
		
		
		public TaxiAdapter() {} 

		public void setList(JSONArray list) {
			this.list = list;
		}

		public int getCount() {
			return list.length();
		}

		/**
		 * Returns null when the index is outside the array, after printing the JSONException.
		 */
		public JSONObject getItem(int index) {
			JSONObject obj = null;
			try {
				obj = (JSONObject) list.get(index);
			} catch (JSONException e) {
				obj = null;
				e.printStackTrace();
			}
			return obj;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a row is inflated and its TextViews cached in a TaxiViewHolder tag
		 * only when convertView is null; otherwise the cached holder is reused and only the texts
		 * are rebound.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TaxiViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.task_taxi_30000_item, parent, false);

				holder = new TaxiViewHolder();
				holder.tv_TsDateTime = (TextView) convertView.findViewById(R.id.tv_TR_DT);
				holder.tv_Amt = (TextView) convertView.findViewById(R.id.tv_AMT);
				holder.tv_AuthNo = (TextView) convertView.findViewById(R.id.tv_APP_NO);
				holder.tv_SvcCdNm = (TextView) convertView.findViewById(R.id.tv_SVC_CD_NM);
				
				convertView.setTag(holder);
			} else {
				holder = (TaxiViewHolder) convertView.getTag();
			}

			JSONObject dataSet = getItem(position);
			
            // Time comes from TR_TM, the amount gets the " 원" suffix, and the service line joins
            // SVC_CD_NM and APP_CO_NM with " / ".
            holder.tv_TsDateTime.setText(Convert.ComDate.strTime.formatTimeDelimiter(ComUtil.getJsonStrValue(dataSet, "TR_TM")));
            holder.tv_AuthNo.setText(ComUtil.getJsonStrValue(dataSet, "APP_NO"));
            holder.tv_Amt.setText(Convert.strAmount.format(ComUtil.getJsonStrValue(dataSet, "AMT")) + " 원");
            holder.tv_SvcCdNm.setText(ComUtil.getJsonStrValue(dataSet, "SVC_CD_NM") + " / " + ComUtil.getJsonStrValue(dataSet, "APP_CO_NM"));

			return convertView;
		}
		
        /**
         * Replaces the array instead of emptying it, and, unlike setList, notifies the list at
         * once.
         */
        public void clear() {
        	list = new JSONArray();
        	notifyDataSetChanged();
        }
        
		class TaxiViewHolder {
			TextView tv_TsDateTime;
			TextView tv_Amt;
			TextView tv_AuthNo;
			TextView tv_SvcCdNm;
		}
	}
}
