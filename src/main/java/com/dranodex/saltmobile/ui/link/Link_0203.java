/*
 * Lets the user find a terminal and returns its CATID to the calling activity. Optional compNo and
 * compIdx extras restrict which rows setList shows, and a compNo of two or more characters starts
 * a business-number search at once. Users of type "4" instead see terminals from the CAT array of
 * the stored login JSON, with the search input hidden. Other users search through msgTrSend, which
 * sends a CATLIST request via ComTran; the reply reaches msgTrRecv and setList renders it.
 * Clicking a row puts its CATID in the result intent and finishes.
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
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_0203 extends GateViewActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, BizInterface {
	
	// 뷰
	private LinearLayout 	mLlList; // 아이템 값 추가 LinearLayout
	private LinearLayout 	mLlSearchInput;
	private ComTran					mComTran;	
	/**
	 * Sent as CURRPAGE; nothing in this class changes it, so requests always ask for page 0.
	 */
	private int						mSearchCnt;
	// 검색어 스피너
	private int						mSelectGbnPos	= 2; // 1:사업자번호, 2:가맹점ID, 3:가맹점상호, 4: 대표자명 ( 디폴트값 2)		
	private ArrayList<String>		mArraylist;
	/**
	 * Null when the caller passed no compNo; when set, setList hides every row whose COMP_NO
	 * differs.
	 */
	private String					mCompNo; // 사업자번호
	/**
	 * Null when no compIdx extra was passed; when set, setList also requires COMP_IDX to match.
	 */
	private String					mCompIdx; // 일련번호 
	
	public Link_0203() {
		this.mSearchCnt		= 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the try so they are set even if layout setup fails; either may be null.
		mCompNo = getIntent().getStringExtra("compNo");
		mCompIdx = getIntent().getStringExtra("compIdx");
		
		try {
			setContentView(R.layout.link_0203);
						
			mComTran 		= new ComTran(this);
			mMemoryPreference	= MemoryPreferenceDelegator.getInstance();

			// 뷰 초기화
			mLlList 		= (LinearLayout)findViewById(R.id.ll_List);
			mLlSearchInput 	= (LinearLayout)findViewById(R.id.ll_SearchInput);
			final Button		btnSearch		= (Button)findViewById(R.id.btn_Search);
			
			// For user type "4" the spinner is never set up, and setList("") hides the search
			// input, so the list comes only from login data.
			if("4".equals(mMemoryPreference.getUserType())) {
				// 사용자타입 가맹점인경우 디폴트
				setList("");
			} else {
				setGbnSpinner();
				// The length check matches the two-character minimum enforced in onClick.
				if(mCompNo != null && mCompNo.length() >= 2 ) { // 사업자번호 값이 있는 경우
					Spinner	spinner = (Spinner)findViewById(R.id.spinner);
					
					spinner.setSelection(0); // 사업자
					// Set directly because the spinner's listener reports the selection later;
					// without this line the immediate request below would carry whatever value
					// mSelectGbnPos held before.
					mSelectGbnPos = 1;
					EditText et_MembNam = ((EditText)findViewById(R.id.et_MembNam)); // 입력어
					et_MembNam.setText(mCompNo); // 값 셋팅
					// 검색어에 대상이 있는경우 검색실행			
					msgTrSend("CATLIST");
				}
							}
							
			// 버튼 클릭 리스너
			btnSearch.setOnClickListener(this);
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {		
		super.onResume();				
	}

	// Click Listener
	public void onClick(View view) {
		try {
			switch(view.getId()) {
				case R.id.btn_Search:					
					// biz. 전문호출
					EditText et_MembNam = ((EditText)findViewById(R.id.et_MembNam)); // 입력어
					// A search shorter than two characters shows an alert and sends nothing; for
					// example, "A" is rejected and "AB" is sent.
					if( et_MembNam.getText().length() < 2) {
						BizDlgAlert.Alert(this, "검색어를 2자 이상 입력 해 주세요");
						return;	
					}			
					InputMethodManager mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					// HIDE_NOT_ALWAYS closes the keyboard unless it was forced open.
					mImm.hideSoftInputFromWindow(et_MembNam.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
					msgTrSend("CATLIST");
					
					break;
				case R.id.link_0203_item: // 아이템 클릭
					TextView tv_CatId	= (TextView)view.findViewById(R.id.tv_CatId); // 단말기번호
					Intent intent = new Intent();					
					// Rows here carry no tag, so only the displayed terminal number is returned.
					intent.putExtra("CATID", tv_CatId.getText().toString()); // 단말기번호
									 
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
	/**
	 * Errors are ignored, so a failed request leaves the current list unchanged and shows nothing.
	 */
	@Override
	public void msgTrError(String arg0, Object arg1) throws Exception {
	}

	@Override
	public void msgTrNotFound(String arg0, Object arg1) {
		
	}

	// biz 인터페이스 ==============================================
	// 샌드
	@Override
	public Boolean msgTrSend(String arg) {
		// Only CATLIST builds and sends a request, and it includes no USER_ID. The method returns
		// false only when building or sending throws.
		try	{
			if("CATLIST".equals(arg))	{
				// user input 				
				EditText 	et_MembNam		= ((EditText)findViewById(R.id.et_MembNam));
				
				// 파라미터 생성
				HashMap<String , Object> data = new HashMap<String, Object>();
				// 검색어
				data.put("SRCH_TXT"	, et_MembNam.getText().toString());
				// 페이지				
				data.put("CURRPAGE", String.valueOf(mSearchCnt));
				// 검색구분(1:사업자번호, 2:가맹점ID, 3:가맹점상호, 4:대표자명)
				data.put("SRCHTP", mSelectGbnPos);				
				data.put("MANNUM", MemoryPreferenceDelegator.getInstance().getManNum());
				// 전문전송
				mComTran.msgTrSend(arg, data);	
			}		
		}	catch(Exception e)	{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	// 리브
	@Override
	public void msgTrRecv(String arg, Object data) {
		try	{		
			try	{
				// The reply code is not checked, so any payload received is treated as the
				// terminal list. A payload that is not an array raises ClassCastException, which
				// shows a no-results alert instead of clearing the list.
				JSONArray	jsonArray = (JSONArray) data;	
				setList(jsonArray.toString());
			}	catch(ClassCastException e)	{
				BizDlgAlert.Alert(this, "조회 결과가 없습니다.");
			}
		}	catch(Exception e)	{
			e.printStackTrace();
		}
	}
	// 리스트 뷰어
	public void setList(String arg)  {
		// Every call clears and rebuilds the rows. An empty arg loads the CAT array from the
		// stored login JSON and hides the search input; otherwise arg must be JSON array text.
		try	{
			// 리스트 초기화
			mLlList.removeAllViews();
			// 헤드 리스트 뷰 표시
			View	vw 	= findViewById(R.id.link_0203_head);
			vw.setVisibility(View.VISIBLE);
	
			// 데이타 초기 검색값 처리, 가맹점
			JSONArray	jsonArray = null;
			if(!"".equals(arg))
			{				
				jsonArray 	= new JSONArray(arg); // 리스트 표시
			}
			else
			{
				// 로그인시 전달된 단말기 데이타를 처리				
				String jsonStr = mMemoryPreference.getLoginInfo(); // JSON 문자로 받은 데이타 사용							
				jsonArray = new JSONObject(jsonStr).getJSONArray("CAT"); // 로그인시 전달된 데이타를 셋팅
				// 사용자 입력
				mLlSearchInput.setVisibility(View.GONE);		
			}
			LayoutInflater		inflater	= (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);										
			
		for(int i=0; i<jsonArray.length(); i++) {								
			// JSON 오브젝트 파싱
			JSONObject jObj = jsonArray.getJSONObject(i);
			// Rows lacking COMP_NO or COMP_IDX are always skipped, and when mCompNo or mCompIdx is
			// non-null, rows with a different value are skipped too. For example, with mCompNo
			// "123" and mCompIdx null, {COMP_NO:"123",COMP_IDX:"1"} is shown while
			// {COMP_NO:"456",COMP_IDX:"1"} and {COMP_NO:"123"} are not. The filter also applies to
			// search results, so a search by another type still shows only the caller's business
			// number.
			if(jObj.has("COMP_NO")) { // 사업자번호
				String compNo = jObj.getString("COMP_NO");
				// 전달 온 사업자번호가 있고 같지 않은 사업자번호는 제외
				if(mCompNo != null && !compNo.equals(mCompNo)) {
					continue; // 다음처리
				}
				if(jObj.has("COMP_IDX")) { // 일련번호
					String compIdx = jObj.getString("COMP_IDX");
					// 전달 온 일련번호가 있고 같지 않은 일련번호는 제외
					if(!(mCompIdx == null) && !compIdx.equals(mCompIdx)) {						
						continue; // 다음처리
					}
							
				} else {
					continue;
				}
						
			} else {
				continue;
			}
			// 리스트뷰
			View listItem = inflater.inflate(R.layout.link_0203_item, null);
			
			// 단말기번호
			TextView tv_CatId 	= (TextView)listItem.findViewById(R.id.tv_CatId); 	 		
			// 사업자번호
			TextView tv_CompNo = (TextView)listItem.findViewById(R.id.tv_CompNo);			
			// 일련번호
			TextView tv_CompIdx	= (TextView)listItem.findViewById(R.id.tv_CompIdx);			
			// 가맹점ID
			TextView tv_MembId = (TextView)listItem.findViewById(R.id.tv_MembId);
			// 상호
			TextView tv_MembNam 	= (TextView)listItem.findViewById(R.id.tv_MembNam);
			
			// A missing key leaves the layout's default text, and onClick then returns that
			// default as CATID.
			if(jObj.has("CATID")) {
				tv_CatId.setText(jObj.getString("CATID"));
			}
			
			if(jObj.has("COMP_NO")) { // 사업자번호
				tv_CompNo.setText(jObj.getString("COMP_NO"));
			}
			if(jObj.has("COMP_IDX")) { // 일련번호
				tv_CompIdx.setText(jObj.getString("COMP_IDX"));
			}
			if(jObj.has("MEMBID")) { // 가맹점ID
				tv_MembId.setText(jObj.getString("MEMBID"));
			}			
			if(jObj.has("MEMBNAM")) { // 상호
				tv_MembNam.setText(jObj.getString("MEMBNAM"));
			}			
			
			mLlList.addView(listItem);
			// onClick handles the row only if the inflated root view carries the id
			// link_0203_item.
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
