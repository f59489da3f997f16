/*
 * Shows a paged list of transactions, fetched with request code SALT_KTMU_003, for a date range
 * and trade type chosen on screen. The search button resets the page counter, and msgTrSend builds
 * a request from the spinner and the two date views, keeping it in mSrchData. msgTrRecv adds one
 * row per returned item through drawList, advances mSalePage, and shows the more button while
 * pages remain. The more button resends the kept request with the new page. Tapping a date view
 * opens a DatePickerDialog whose listener writes the picked date back into that view.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/* 거래 내역 리스트 */
public class LinkStoreMusicService_30000_tab2 extends GateViewActivity implements View.OnClickListener {
	private ComTran mComTran;
	private ArrayList<String>	mArraylist0;	// 거래구분 스피너 데이터
	
	private DatePickerDialog mDatePickerDialog;
	private TextView mSelectedDateTextView;
	private int mDay, mMonth, mYear;
	
	/**
	 * Trade type sent to the server: spinner position minus one, so -1 means 전체 (all) and leaves
	 * TRADE_GBN out of the request.
	 */
	private int mSelectGbnPos0 = 0;
	private String mSelectDate = "";
	/**
	 * Page to request next: 0 means a fresh search, and each SALT_KTMU_003 response adds one.
	 */
	private int mSalePage = 0;
	private HashMap<String, Object> mSrchData;	// 첫 페이지 조회 조건
	TextView mTvStartDate, mTvEndDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.link_store_music_30000_tab2);
			initLayout();
            mComTran = new ComTran(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only SALT_KTMU_003 builds a request; any other code sends nothing and still returns true,
	 * while an exception returns false.
	 */
	@Override
	public Boolean msgTrSend(String reqBizCode) {
		
		
		try{
            HashMap<String, Object> requestData = null;
            if ("SALT_KTMU_003".equals(reqBizCode)) {
				// 더보기는 첫 페이지 조회 조건으로 요청
				if (mSalePage > 0 && mSrchData != null) {
					// The stored first-page map is changed in place, so only CURPAGE differs from
					// the original search. For example, after the first response mSalePage is 1,
					// so the more button sends CURPAGE "1".
					mSrchData.put("CURPAGE", String.valueOf(mSalePage));
					mComTran.msgTrSend(reqBizCode, mSrchData);
					return true;
				}
                requestData = new HashMap<String, Object>();
				requestData.put("USER_ID", mMemoryPreference.getUserId_2());

				// Spinner position 2 (취소) gives 1, which is sent as an integer; position 0 gives
				// -1 and is skipped here.
				if (mSelectGbnPos0 > -1) {
					// 전체 선택이면 서버에 알리지 않게 값을 넣지 않는다.
					requestData.put("TRADE_GBN", mSelectGbnPos0);
                }
				
				//날짜는 필수
				String startDate =  Convert.getNoSign(mTvStartDate.getText().toString());
				String endDate =  Convert.getNoSign(mTvEndDate.getText().toString());

				requestData.put("START_DATE", startDate);
				requestData.put("END_DATE", endDate);
	            requestData.put("SZ", "100"); // 한번에 조회할 건수
	            // A new search always starts at CURPAGE "0", because btn_Search zeroes mSalePage
	            // first.
	            requestData.put("CURPAGE", String.valueOf(mSalePage));
	            // Kept so that later more requests repeat these exact criteria, even if the
	            // spinner or dates change on screen afterwards.
	            mSrchData = requestData;
				mComTran.msgTrSend(reqBizCode, requestData);
			}
        }catch(Exception e){
        	e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Appends rows for a SALT_KTMU_003 response, replacing the list only on the first page, and
	 * decides whether more can be requested.
	 */
	@Override
	public void msgTrRecv(String bizCode, Object object) {
		try{
            if ("SALT_KTMU_003".equals(bizCode)) {

				LinearLayout llList = (LinearLayout)findViewById(R.id.ll_List);
				// 처음이면 화면을 지운다.
				if (mSalePage == 0){
					llList.removeAllViews();
				}
				// Advanced before the rows are read, so the next more click asks for the following
				// page.
				mSalePage++;
	    			
				int iCurPage = 0;	// 현재 페이지
				int iTotalPage = 0;	// 전체 페이지
				JSONArray jArray = (JSONArray) object;
				
				for (int inx = 0; inx < jArray.length(); inx++) {
					JSONObject item = jArray.getJSONObject(inx);
					// Every item carries the paging values, and the last item's values win. With
					// an empty array both stay 0 and the more button is hidden.
					iCurPage = Integer.parseInt(item.getString("CURRPAGE"));
					iTotalPage = Integer.parseInt(item.getString("TOTPAGE"));
					
					View vDrawList = drawList(item);
					llList.addView(vDrawList);
				}
				
				LinearLayout llMore = (LinearLayout)findViewById(R.id.ll_More);
				
				// 다음 페이지가 있는지 확인해서 있으면 더보기를 할수 있도록 설정
				if (iCurPage < iTotalPage){
					// For example, CURRPAGE 1 and TOTPAGE 3 shows the button, while 3 and 3 hides
					// it.
					llMore.setVisibility(View.VISIBLE);
				}else{
					llMore.setVisibility(View.GONE);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void msgTrError(String bizCode, Object object) throws Exception {
		
	}

	/**
	 * With no data, the list is emptied and the page counter reset, so the next more or search
	 * starts a fresh request.
	 */
	@Override
	public void msgTrNotFound(String bizCode, Object object) {
		if ("SALT_KTMU_003".equals(bizCode)) {
			
			LinearLayout llList = (LinearLayout)findViewById(R.id.ll_List);
			llList.removeAllViews();
			mSalePage = 0;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_StartDate:
			case R.id.tv_EndDate:
				// 날짜를 선택하기 위해 Dialog를 표기한다
				{
					TextView aView = (TextView) v;
					
					mSelectedDateTextView = aView;
					
					// The view text must reduce to eight digits in yyyyMMdd order after
					// Convert.getNoSign. A shorter value makes substring throw.
					mYear = Integer.parseInt(Convert.getNoSign(aView.getText().toString()).substring(0,4));
					mMonth = Integer.parseInt(Convert.getNoSign(aView.getText().toString()).substring(4,6));
					mDay = Integer.parseInt(Convert.getNoSign(aView.getText().toString()).substring(6,8));
					
					// DatePickerDialog months start at zero, so a stored month of 03 is passed as
					// 2.
					mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay); 
	   		        mDatePickerDialog.show(); 
				}
				break;
				
			case R.id.btn_Search:
					// Resetting the page makes msgTrSend build new criteria instead of reusing
					// mSrchData.
					mSalePage = 0;
	    			msgTrSend("SALT_KTMU_003");
				break;
				
			case R.id.btn_More:
	    			// Uses the page already advanced by the last response, with the criteria the
	    			// search was first sent with.
	    			msgTrSend("SALT_KTMU_003");
			break;
			
			default:
				break;
		}
		
	}
	

	/** 기본 정보 표시를 위한 Layout 초기화 */
	private void initLayout() {
	
		// 거래구분 스피너 초기화
		setGbnSpinner();
		
		mTvStartDate = (TextView)findViewById(R.id.tv_StartDate);
		mTvEndDate = (TextView)findViewById(R.id.tv_EndDate);
		
		// mSelectDate is empty when the screen is created, so both date views start at
		// Convert.ComDate.today().
		if (mSelectDate == null || "".equals(mSelectDate)){
			mSelectDate = Convert.ComDate.today();
		}else{
			mSelectDate = Convert.getNoSign(mSelectDate);
		}

		// Both views show the same day, giving a one-day range until the user picks other dates.
		mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
		mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			
		// 시작일자
		mTvStartDate.setOnClickListener(this);
		
		// 종료일자
		mTvEndDate.setOnClickListener(this);

		
	}
	

	/** 매출내역 새로 조회를 위한 데이터 clear */
	private void initSaleData() {
		
		// 거래구분 value reset
		Spinner spinner = (Spinner) findViewById(R.id.spinner0);
		spinner.setSelection(0);
		// Matches the -1 that position 0 produces in the spinner listener, so the request omits
		// TRADE_GBN.
		mSelectGbnPos0 = -1;
		
		msgTrSend("SALT_KTMU_003");
	}

 
 	/************************
	 * SPINNER
	 ************************/
	/** 거래구분 스피너 */
	private void setGbnSpinner(){
		// Spinner 초기화
		mArraylist0 = new ArrayList<String>();
		mArraylist0.add("전체");
		mArraylist0.add("승인");
        mArraylist0.add("취소");
        mArraylist0.add("실패");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist0);
		
		//Spinner에 만들어진 데이터 객체 adapter를 등록
		Spinner spinner = (Spinner) findViewById(R.id.spinner0);
		spinner.setAdapter(adapter);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {    
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	
		    	// Shifts by one so 전체 maps to -1 and 승인, 취소, 실패 map to 0, 1, 2.
		    	mSelectGbnPos0 = position - 1;
		    }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
 
 	 /************************
	 * DATE
	 ************************/
	/** 거래일자 선택 리스너 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		    new DatePickerDialog.OnDateSetListener() {
		        // Writes to mSelectedDateTextView, which onClick sets before showing the dialog.
		        // The dialog's monthOfYear starts at zero, hence the +1 below.
		        @Override
		        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		        	try {
		        		mYear = year;
		        		mMonth = monthOfYear;
		        		mDay = dayOfMonth;

		        		// 날짜 셋팅을 위해 데이터 생성 yyyy+mm+dd
			        	mSelectDate = mYear + Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0")  + Convert.pubCharL(String.valueOf(mDay), 2, "0");
			        	
			        	// Only the tapped view changes. The request reads dates from the views,
			        	// not from mSelectDate.
			        	mSelectedDateTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
		        		
						mDatePickerDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	
		        }}; 
		        
		        
		        
	/** 거래내역 리스트 생성 */
	private View drawList(JSONObject item){
		// Inflated with ll_List as the parent for layout parameters but not attached, because
		// msgTrRecv adds it. Any getString on a missing key throws, and the partly filled or null
		// view is still returned.
		View vResult = null;
		
		try{
			
			LinearLayout llList = (LinearLayout)findViewById(R.id.ll_List);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vResult = inflater.inflate(R.layout.link_store_music_30000_saleitem, llList, false);
			
			TextView tvAUTH_DATE = (TextView)vResult.findViewById(R.id.tv_AUTH_DATE);
			TextView tvoid = (TextView)vResult.findViewById(R.id.tv_oid);
			TextView tvprodName = (TextView)vResult.findViewById(R.id.tv_prodName);
			TextView tvdate = (TextView)vResult.findViewById(R.id.tv_date);
			TextView tvProductPrice = (TextView)vResult.findViewById(R.id.tv_ProductPrice);
			TextView tvvat = (TextView)vResult.findViewById(R.id.tv_vat);
			TextView tvtotPrice = (TextView)vResult.findViewById(R.id.tv_totPrice);
			TextView tvNrspcNm = (TextView)vResult.findViewById(R.id.tv_NrspcNm);
			TextView tvGBN = (TextView)vResult.findViewById(R.id.tv_GBN);
			TextView tvAuthNo = (TextView)vResult.findViewById(R.id.tv_AuthNo);
			

			
			tvAUTH_DATE.setText(item.getString("AUTHDATE"));
			tvoid.setText(item.getString("OID"));
			tvprodName.setText(item.getString("SEL_PKGNAM"));

			tvdate.setText(item.getString("USE_START_DATE") + " ~ " + item.getString("USE_END_DATE"));
			tvProductPrice.setText(item.getString("SALE_PROD_AMT"));
			tvvat.setText(item.getString("SALE_PROD_VAT"));
			tvtotPrice.setText(item.getString("AMT"));
			tvNrspcNm.setText(item.getString("PAYMETHOD_NM"));
			tvGBN.setText(item.getString("APPROVE_NM"));
			tvAuthNo.setText(item.getString("AUTHCODE"));
			
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return vResult;
	}
}
