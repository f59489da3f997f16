/*
 * Lets the user search for a merchant and returns the chosen one to the calling activity. The
 * search button calls msgTrSend, which sends a COMPLISTMAP request through ComTran using the
 * search text and the search type chosen in the spinner. The reply arrives in msgTrRecv, or in
 * msgTrError on failure, and setList renders it as clickable rows. Clicking a row puts its
 * business number, index and full JSON object into the result intent and finishes. mSelectGbnPos
 * is shared between the spinner callback and the request builder, and mImm hides or shows the
 * keyboard around searches.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_0202 extends GateViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {
	
	// 뷰
	private LinearLayout 	mLlList; // 아이템 값 추가 LinearLayout
	private LinearLayout 	mLlSearchInput;
	private EditText		mEt_MembNam;
	
	private ComTran					mComTran;	
	/**
	 * Sent as the CURRPAGE value; nothing in this class changes it after the constructor, so every
	 * request asks for page 0.
	 */
	private int						mSearchCnt;
	// 검색어 스피너
	private int						mSelectGbnPos	= 2; // 1:사업자번호, 2:가맹점ID, 3:가맹점상호, 4: 대표자명 ( 디폴트값 2)		
	private ArrayList<String>		mArraylist;
	private InputMethodManager		mImm;
	
	public Link_0202() {
		this.mSearchCnt		= 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.link_0202);
						
			mComTran 		= new ComTran(this);
			mMemoryPreference	= MemoryPreferenceDelegator.getInstance();

			// 뷰 초기화
			mLlList 		= (LinearLayout)findViewById(R.id.ll_List);
			mLlSearchInput 	= (LinearLayout)findViewById(R.id.ll_SearchInput);
			final Button		btnSearch		= (Button)findViewById(R.id.btn_Search);
			
			mEt_MembNam	= ((EditText)findViewById(R.id.et_MembNam));
			// Both branches call setGbnSpinner, so the spinner is configured the same way whatever
			// the user type.
			if("4".equals(mMemoryPreference.getUserType())) {
				// 사용자타입 가맹점인경우 디폴트
				setGbnSpinner();
			} else {
				setGbnSpinner();
			}
							
			// 버튼 클릭 리스너
			btnSearch.setOnClickListener(this);

			// Kept in a field because onPause, msgTrError and msgTrRecv all use it to hide or show
			// the keyboard for mEt_MembNam.
			mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {		
		super.onResume();				
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard so it does not stay open when the activity leaves the foreground.
		mImm.hideSoftInputFromWindow(mEt_MembNam.getWindowToken(),0);

	}

	// Click Listener
	public void onClick(View view) {
		try {
			switch(view.getId()) {
				case R.id.btn_Search:					
					// biz. 전문호출
					msgTrSend("COMPLISTMAP");
					break;
				case R.id.link_0202_item: // 아이템 클릭
					TextView tv_CompNo = (TextView)view.findViewById(R.id.tv_CompNo); // 사업자번호
					TextView tv_CompIdx = (TextView)view.findViewById(R.id.tv_CompIdx); // 일련번호
					Intent intent = new Intent();					
					intent.putExtra("COMP_NO", tv_CompNo.getText().toString()); // 사업자번호
					intent.putExtra("COMP_IDX", tv_CompIdx.getText().toString()); // 일련번호
					// The row's tag is the JSONObject set in setList, so toString() hands the
					// caller the whole row as JSON text.
					intent.putExtra("JOBJ", view.getTag().toString());
					
					// setResult must come before finish so the caller receives COMP_NO, COMP_IDX
					// and JOBJ in its activity result.
					setResult(RESULT_OK, intent);
					finish();						
					break;
				default:
					break;
			}

		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public void msgTrError(String arg0, Object arg1) throws Exception {
		// 에러시 빈 리스트 출력하자
		if("COMPLISTMAP".equals(arg0)) {		
			// An empty JSONArray serializes to "[]", which is not an empty string, so setList
			// takes the parse branch and just clears the rows rather than loading login data.
			setList(new JSONArray().toString());
			// 키패드 표시
			mImm.showSoftInput(mEt_MembNam,0);
		}
	}

	@Override
	public void msgTrNotFound(String arg0, Object arg1) {
		
	}
	// biz 인터페이스 ==============================================
	// 샌드
	@Override
	public Boolean msgTrSend(String arg) {
		// Returns true even for unknown codes, which send nothing; it returns false only when
		// building or sending the request throws.
		try {
			if("COMPLISTMAP".equals(arg)) {				
				// user input 				
				EditText 	et_MembNam		= ((EditText)findViewById(R.id.et_MembNam));
				
				// 파라미터 생성
				HashMap<String , Object> data = new HashMap<String, Object>();
				// 아이디
				data.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2()); 
				// 검색 텍스트
				data.put("SRCH_TXT"	, et_MembNam.getText().toString());
				// 페이지				
				data.put("CURRPAGE", String.valueOf(mSearchCnt));
				// 검색구분(1:사업자번호, 2:가맹점ID, 3:가맹점상호, 4:대표자명)
				data.put("SRCHTP", mSelectGbnPos);
				
				data.put("MANNUM",  MemoryPreferenceDelegator.getInstance().getManNum());
				// 전문전송			
				mComTran.msgTrSend(arg, data);	
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	// 리브
	@Override
	public void msgTrRecv(String arg, Object arg2) {
		try {		
			if("COMPLISTMAP".equals(arg)) {				
				// 리스트 표시
				JSONArray	jsonArray = (JSONArray) arg2;	
				// The array is serialized here and re-parsed in setList; a reply that is not a
				// JSONArray makes the cast throw, and the catch below only logs it, leaving the
				// old list in place.
				setList(jsonArray.toString());
				mImm.hideSoftInputFromWindow(mEt_MembNam.getWindowToken(),0);
			}		
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	// 리스트 뷰어
	public void setList(String arg)  {
		// Clears the rows and shows the header first, so every call replaces the list rather than
		// appending to it. An empty arg switches to the COMP array from the stored login JSON and
		// hides the search input; any other arg must be JSON array text.
		try	{
			// 리스트 초기화
			mLlList.removeAllViews();
			// 헤드 리스트 뷰 표시
			View	vw 	= findViewById(R.id.link_0202_head);
			vw.setVisibility(View.VISIBLE);
	
			// 데이타 초기 검색값 처리, 가맹점
			JSONArray	jsonArray = null;
			if(!"".equals(arg))
			{
				jsonArray 	= new JSONArray(arg); // 리스트 표시
			}
			else
			{
				// 로그인시 전달된 가맹점 데이타를 처리				
				String jsonStr = mMemoryPreference.getLoginInfo(); // JSON 문자로 받은 데이타 사용							
				jsonArray = new JSONObject(jsonStr).getJSONArray("COMP"); // 로그인시 전달된 데이타를 셋팅
				// 사용자 입력
				mLlSearchInput.setVisibility(View.GONE);		
			}
			LayoutInflater		inflater	= (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);										
			
		for(int i=0; i<jsonArray.length(); i++) {								
			// JSON 오브젝트 파싱
			JSONObject jObj = jsonArray.getJSONObject(i);
			// 리스트뷰
			View listItem = inflater.inflate(R.layout.link_0202_item, null);
			
			// Stores the parsed object on the row so onClick can return it as JOBJ.
			listItem.setTag(jObj);
			// 사업자번호
			TextView tv_CompNo 	= (TextView)listItem.findViewById(R.id.tv_CompNo); 	 		
			// 일련번호
			TextView tv_CompIdx = (TextView)listItem.findViewById(R.id.tv_CompIdx);			
			// 상호
			TextView tv_MembNam 	= (TextView)listItem.findViewById(R.id.tv_MembNam);
			
			// A missing key leaves the text view at its layout default, and onClick then returns
			// that default.
			if(jObj.has("COMP_NO")) { // 사업자번호
				tv_CompNo.setText(jObj.getString("COMP_NO"));
			}
			if(jObj.has("COMP_IDX")) { // 일련번호
				tv_CompIdx.setText(jObj.getString("COMP_IDX"));
			}
			if(jObj.has("MEMBNAM")) { // 상호
				tv_MembNam.setText(jObj.getString("MEMBNAM"));
			}			
			
			mLlList.addView(listItem);
			// onClick handles the row only if the inflated root view carries the id
			// link_0202_item.
			listItem.setOnClickListener(this);
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void setGbnSpinner() {
		mArraylist = new ArrayList<String>();
		mArraylist.add("사업자번호");
		mArraylist.add("가맹점ID");
		mArraylist.add("가맹점상호");
		mArraylist.add("대표자명");
		// 어댑터 설정
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist);
		// 스피너 객체 생성
		Spinner spinner = (Spinner)findViewById(R.id.spinner);		
		spinner.setAdapter(arrayAdapter);					// 스피너에 어댑터 셋팅
		spinner.setOnItemSelectedListener(this);	// 스피너 리스너 설정
		// 디폴트
		spinner.setSelection(2);
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {  // 스피너 선택 이베트
		// 선택된 포지션은 pos이다.
		mSelectGbnPos = pos+1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {		
	}
}
