/*
 * Queries card transactions over a date range for a chosen business number and group, and shows
 * the totals and a paged list of rows. onCreate reads the stored login JSON three times: once for
 * the phone numbers of the call buttons, once for a company to prefill, and once (in
 * setHidCdSpinner) for the spinner groups. onClick handles the date presets, the date picker,
 * business number selection and search, and search goes through msgTrSend. msgTrSend sends the
 * "DEFDEPOSIT" request through ComTran, and msgTrRecv renders each response. mPageNo ties them
 * together: at 0, msgTrSend saves the on-screen conditions into the mSrch fields and msgTrRecv
 * clears the list, and each response then raises it so "more" requests the next page with the
 * saved conditions.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** 미정산 조회 */
public class Link_0501 extends GateViewActivity implements View.OnClickListener,BizInterface {
	/**
	 * The date TextView that was tapped last; the date picker listener writes the chosen date back
	 * into it.
	 */
	private TextView mSelectedTextView;
	private LinearLayout mLlList,mLlMore,mLlInputDetailSearch,
	mLlInputDetail,mLlSearchResult,mLlCallAgency,mLlCallBCCard;
	private ComTran mComTran;
	private TextView mTvStartDate, mTvEndDate, mTvBizNo1,mTvBizNo2;
	/**
	 * Parallel lists filled by setHidCdSpinner: labels shown in the spinner and the group codes at
	 * the same indices.
	 */
	private ArrayList<String> mArraylist,mArraylistCode;
	private String mCallAgency = "",mCallBCCard = "";
	private boolean mEnableCallAgency = false,mEnableCallBCCard = false;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Year, month and day of the date picker; mMonth is 1-based when read from text and 0-based
     * after onDateSet.
     */
    private int mYear, mMonth, mDay;
	private String mSelectDate = ""; // 상단 선택값(세부설정창 값 설정 가능)
	private int mSelectGbnPos = 0; //그룹
	/**
	 * Number of "DEFDEPOSIT" responses received since the last search; it is sent as CURRPAGE and
	 * reset to 0 by the search button.
	 */
	private int mPageNo = 0;
	private String mSrchSDay = "", mSrchEDay = "", mSrchBizNo1 = "", mSrchBizNo2 = ""; // 첫 페이지 조회 조건
	private int mSrchGbnPos = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.link_0501_renew);
			// Each CSINFO entry is matched by NAME: entries named "고객센터" are skipped, and "대리점"
			// and "BC카드" supply the two call numbers. A later entry with the same name overwrites
			// an earlier one, and a missing CSINFO array throws, which skips the rest of setup.
			String loginInfo	= mMemoryPreference.getLoginInfo();
			JSONObject jObj		= new JSONObject(loginInfo);
			JSONArray jAry  	= jObj.getJSONArray("CSINFO");
			JSONObject jItem = null;
			for (int i = 0; i < jAry.length(); i++) {
				jItem = (JSONObject) jAry.get(i);
				if (jItem.has("NAME") && "고객센터".equals(jItem.getString("NAME")))
					continue;
				else if (jItem.has("NAME") && "대리점".equals(jItem.getString("NAME")))
					mCallAgency = jItem.getString("TEL");
				else if (jItem.has("NAME") && "BC카드".equals(jItem.getString("NAME")))
					mCallBCCard = jItem.getString("TEL");

			}
			mComTran = new ComTran(this);
			mLlList			  = (LinearLayout) findViewById(R.id.ll_List);
			mLlInputDetailSearch = (LinearLayout) findViewById(R.id.ll_InputDetailSearch);
			mLlInputDetail = (LinearLayout) findViewById(R.id.ll_InputDetail);
			mLlSearchResult = (LinearLayout) findViewById(R.id.ll_SearchResult);
			mLlCallAgency   = (LinearLayout) findViewById(R.id.ll_CallAgency);
			mLlCallBCCard   = (LinearLayout) findViewById(R.id.ll_CallBCCard);
			mLlMore = (LinearLayout) findViewById(R.id.ll_More);
			Button btnDay1 = null, btnDay3 = null,  btnDay5 = null,  btnDay7 = null,
					btnSearch = null, btnAgency =null, btnBCCard=null;

			btnDay1 = (Button) findViewById(R.id.btn_Day1);
			btnDay3 = (Button) findViewById(R.id.btn_Day3);
			btnDay5 = (Button) findViewById(R.id.btn_Day5);
			btnDay7 = (Button) findViewById(R.id.btn_Day7);
			btnSearch = (Button) findViewById(R.id.btn_Search);
			btnAgency = (Button) findViewById(R.id.btn_CallAgency);
			btnBCCard = (Button) findViewById(R.id.btn_CallBCCard);

			// 시작,종료 날짜
			mTvStartDate = (TextView) findViewById(R.id.tv_StartDate);
			mTvEndDate   = (TextView) findViewById(R.id.tv_EndDate);
			mTvBizNo1 = (TextView) findViewById(R.id.tv_BizNo1);
			mTvBizNo2 = (TextView) findViewById(R.id.tv_BizNo2);

			// mSelectDate starts empty, so both date fields default to today in delimited form.
			if (mSelectDate == null || "".equals(mSelectDate)) {
				mSelectDate = Convert.ComDate.today();
			}else {
				mSelectDate = Convert.getNoSign(mSelectDate);
			}

			mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

			// Builds the group spinner before any search can read mSelectGbnPos or mArraylistCode.
			setHidCdSpinner();
			
			//이벤트 리스너 등록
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
			
			btnAgency.setOnClickListener(this);
			btnBCCard.setOnClickListener(this);
			
			// Clears both business number fields, so a search by a user whose type is not "4" then
			// stops at the business number alert.
			View btnBizNoDel=findViewById(R.id.btn_DelBizNo);
			// 선택한 업체 삭제
			btnBizNoDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvBizNo1.setText("");
					mTvBizNo2.setText("");
				}
			});

			String loginInfo2	= mMemoryPreference.getLoginInfo();
			JSONObject jObjTmp		= new JSONObject(loginInfo2);

			// 업체 세팅
			if(jObjTmp.has("COMP")) {
				JSONArray jARY = jObjTmp.getJSONArray("COMP");
				//업체가 딱 1개면 업체 세팅
				if(jARY.length() == 1) {
					JSONObject jObj2 = jARY.getJSONObject(0);
					mTvBizNo1.setText(jObj2.getString("COMP_NO"));
					mTvBizNo2.setText(jObj2.getString("COMP_IDX"));
					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);
					btnBizNoDel.setOnClickListener(null);
				}
			}

			//세부설정 화살표UI
			ImageView	ivFold	= (ImageView) findViewById(R.id.iv_Fold);
			//디폴트 : 닫힌 목록
			mLlInputDetail.setVisibility(View.GONE);
			ivFold.setBackgroundResource(R.drawable.down);
			//사용자 구분이 4가 아니면 열린 화면
			if("4".equals(mMemoryPreference.getUserType()) != true) {
				mLlInputDetail.setVisibility(View.VISIBLE);

				//세부설정 화살표 변경
				ivFold.setBackgroundResource(R.drawable.up);
				//세부설정UI 접었다 폈다 하는 토글버튼 해제
				mLlInputDetailSearch.setOnClickListener(null);
			}

			//검색내역 안보이게 - 디폴트 TR후 보이게
			mLlSearchResult.setVisibility(View.GONE);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		try {
			//세부설정 화살표
			ImageView ivFold = (ImageView) findViewById(R.id.iv_Fold);
			int nResId = v.getId();
			switch (nResId) {
				case R.id.btn_CallAgency:	//대리점 전화연결
					try {
						// ACTION_CALL dials immediately. Without the call permission the dialer is
						// opened with the number instead; any other failure is only logged.
						ComUtil.callOrDial(this, Uri.parse("tel:" + mCallAgency));
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					break;
				case R.id.btn_CallBCCard:	//bc카드 전화연결
					try {
						ComUtil.callOrDial(this, Uri.parse("tel:" + mCallBCCard));
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					break;
				case R.id.btn_Day1: //1개월
					mSelectDate = Convert.ComDate.today();
					// One month: the start is the day after today moved back one month, and the
					// end is today.
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), (-1)), 1)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));

					break;
				case R.id.btn_Day3: //3일
					mSelectDate = Convert.ComDate.today();
					// The 3, 5 and 7 day presets count today itself, so the start is today minus
					// 2, 4 or 6 days.
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), (-2))));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));

					break;
				case R.id.btn_Day5: //5일
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), (-4))));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));

					break;
				case R.id.btn_Day7: //7일
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), (-6))));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
					break;
				case R.id.btn_More:
					// Reuses the saved first-page conditions and the current mPageNo, so the next
					// page comes back with the same filters even if the inputs were edited.
					msgTrSend("DEFDEPOSIT");
					break;
				case R.id.btn_Search: //조회
				{
					// Resetting to 0 makes msgTrSend save fresh conditions and makes msgTrRecv
					// clear the list before adding rows.
					mPageNo = 0;
					// The displayed dates become yyyyMMdd integers, and integer order matches date
					// order.
					int nStart = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
					int nEnd = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
					int nToDayDate = Integer.parseInt(Convert.ComDate.today());
					boolean bIsTrans = false;

					// Searching needs both dates to be no later than today and the start to be no
					// later than the end; otherwise the date alert is shown.
					if(nStart <= nToDayDate && nEnd <= nToDayDate)
						if(nStart <= nEnd)
							bIsTrans = true;

					if(bIsTrans)
					{
						// Users of type "4" may search without a business number; others get an
						// alert and no request is sent.
						if("4".equals(mMemoryPreference.getUserType()) != true) {
							if (mTvBizNo1.getText().toString().equals("")) {
								BizDlgAlert.Alert(this, "사업자 번호를 선택 해 주십시오.");
								return;
							}
						}
						msgTrSend("DEFDEPOSIT");
					}
					else
					{
						BizDlgAlert.Alert(this,"조회 일자를 다시 선택해 주십시오.");
						return;
					}
				}
				break;
				
				case R.id.link_0301_item:
					// The tag holds the row's JSON text, set in msgTrRecv, and is passed to the
					// detail dialog.
					String noti = v.getTag().toString();
					new Link_0301_Dlg_Detail(this).setParamter(noti).show();
					break;
				case R.id.ll_InputDetailSearch: //세부 설정
					if (mLlInputDetail.getVisibility() == View.VISIBLE) {
						mLlInputDetail.setVisibility(View.GONE);
						ivFold.setBackgroundResource(R.drawable.down);
					} else {
						mLlInputDetail.setVisibility(View.VISIBLE);
						ivFold.setBackgroundResource(R.drawable.up);
					}
					break;
				case R.id.tv_EndDate:
				case R.id.tv_StartDate: //기간설정 날짜
				{
					mSelectedTextView = (TextView) v;
					// The digits are read as yyyyMMdd by position; the month is lowered by one
					// because DatePickerDialog takes 0-based months.
					mYear  = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
					mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
					mDay   = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));

					mDatePickerDialog = new DatePickerDialog(Link_0501.this, mDateSetListener, mYear, (mMonth - 1), mDay);
					mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
					mDatePickerDialog.show();
				}
				break;
				case R.id.tv_BizNo1: //사업자번호
				case R.id.tv_BizNo2: //사업자번호
					// Opens the store selection dialog; onDialogResult copies COMP_NO and COMP_IDX
					// into the two fields when a result with the business number request code
					// comes back as OK.
					new Link_Comm_Dlg_Store(this).show();
				break;
			} //switch
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public Boolean msgTrSend(String sTrCode) {
		try {
			String strCode = sTrCode;
			// Start and end are compared as yyyyMMdd integers, which order the same way as the
			// dates they encode. The request is only sent when the start is not earlier than the
			// end date moved back one month; otherwise an alert is shown and false is returned.
			// 첫 페이지 조회 시 조건을 보관하고, 더보기는 보관된 조건으로 요청
			if (mPageNo == 0) {
				mSrchSDay = Convert.getNoSign(mTvStartDate.getText().toString());
				mSrchEDay = Convert.getNoSign(mTvEndDate.getText().toString());
				mSrchBizNo1 = mTvBizNo1.getText().toString();
				mSrchBizNo2 = mTvBizNo2.getText().toString();
				mSrchGbnPos = mSelectGbnPos;
			}
			// Both the first page and later pages read the saved conditions, not the text fields.
			String sDay = mSrchSDay;
			String eDay = mSrchEDay;

			//조회기간이 한달 이내일 때만 요청
			if(Integer.parseInt(sDay) >= Integer.parseInt(Convert.ComDate.getAfterMonth2(eDay, -1)))
			{
				if("DEFDEPOSIT".equals(strCode)) { //미정산 기본정보 세팅 - 메인
					HashMap hashMap = new HashMap();
					hashMap.put("SDATE", sDay);  //(-) 제거
					hashMap.put("EDATE", eDay);  //(-) 제거
					hashMap.put("COMP_NO", mSrchBizNo1);
					hashMap.put("COMP_IDX", mSrchBizNo2);

					// Spinner position 0 is "전체" and sends an empty ORGCOD. Any other position
					// sends the code at the same index in mArraylistCode, which lines up because
					// both lists are built together.
					if (mSrchGbnPos != 0) { //0-전체
						hashMap.put("ORGCOD", mArraylistCode.get(mSrchGbnPos)); //해당 그룹값
					}else{
						hashMap.put("ORGCOD", ""); //0-전체
					}
					hashMap.put("USER_ID", mMemoryPreference.getUserId_2());	 //아이디
					hashMap.put("USER_TYPE", mMemoryPreference.getUserType());   //사용자 구분
					// 0 for a new search, then the number of pages already received, so the server
					// returns the next page.
					hashMap.put("CURRPAGE", String.valueOf(mPageNo));	 //페이지번호
					mComTran.msgTrSend(strCode, hashMap);
				}
			}else {
				BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
				return false;
			}

		}catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String pasCode, Object obj) {
		try {
			String strCode = pasCode;
			JSONArray jAry = null;

			if("DEFDEPOSIT".equals(strCode)) {
				// Only the first page clears the list; later pages are appended below earlier
				// rows.
				if (mPageNo == 0) {
					mLlList.removeAllViews();
				}
				// Raised on every "DEFDEPOSIT" response, including an empty one, before the
				// content is examined.
				mPageNo++;
				jAry = (JSONArray) obj;
				int nCurrPage = 0; //현재페이지
				int nMaxPage  = 0; //페이지 총개수
				if(jAry.length() > 0) { // 조회박스 (MAIN)
					mLlSearchResult.setVisibility(View.VISIBLE);

					TextView tvSearch_Start_Date = (TextView) findViewById(R.id.tv_SearchResultStartDate);
					TextView tvSearch_End_Date   = (TextView) findViewById(R.id.tv_SearchResultEndDate);
					TextView tvSearch_Desc   = (TextView) findViewById(R.id.tv_SearchResultDateDesc);
					TextView tvCDNO   		 = (TextView) findViewById(R.id.tv_CDNO);
					TextView tvAMT   		 = (TextView) findViewById(R.id.tv_AMT1);

					tvSearch_Start_Date.setText(Convert.ComDate.formatDelimiter(mSrchSDay));
					tvSearch_End_Date.setText(Convert.ComDate.formatDelimiter(mSrchEDay));
					// Shows the label of the group that was saved with the first page, not the
					// spinner's current choice.
					tvSearch_Desc.setText("("+mArraylist.get(mSrchGbnPos)+")");

					// Both call buttons are hidden again for each response, so their visibility
					// reflects only the rows of the latest page.
					mEnableCallBCCard = false;
					mEnableCallAgency = false;
					mLlCallAgency.setVisibility(View.INVISIBLE);
					mLlCallBCCard.setVisibility(View.INVISIBLE);

					// 미정산금액 조회
					JSONObject jItem = null;
					LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE) ;
					for ( int i = 0; i < jAry.length() ; i++)
					{
						jItem = jAry.getJSONObject(i);
						// Only the first element is read for paging and totals (TOTPAGE, CURRPAGE,
						// TOT_CNT, TOT_AMT); every element, the first included, is also rendered
						// as a row.
						if(i == 0) {
							if (jItem.has("TOTPAGE")) { //총페이지
								nMaxPage =  Integer.parseInt(jItem.getString("TOTPAGE"));
							}
							if (jItem.has("CURRPAGE")) { //현재페이지
								nCurrPage = Integer.parseInt(jItem.getString("CURRPAGE"));
							}

							//총합계 건 수
							tvCDNO.setText(Convert.strAmount.format(String.valueOf(jItem.getString("TOT_CNT"))) + " 건");

							//총합계 금액
							tvAMT.setText(Convert.strAmount.format(String.valueOf(jItem.getString("TOT_AMT"))) + " 원");
						}

						// Inflated with mLlList as parent but not attached, so the layout
						// parameters apply and addView below adds it once.
						View vItem = inflater.inflate(R.layout.link_0301_item_renew, mLlList, false) ;

						TextView tvTsDateTime = vItem.findViewById(R.id.tv_TsDateTime); //거래일시
						TextView tvNrspcNM = vItem.findViewById(R.id.tv_NrspcNm); //거래구분
						TextView tvCardNo = vItem.findViewById(R.id.tv_CardNo); //카드번호
						TextView tvAmt = vItem.findViewById(R.id.tv_Amt); //금액
						TextView tvAuthNo = vItem.findViewById(R.id.tv_AuthNo); //승인번호
						TextView tvAcqHid = vItem.findViewById(R.id.tv_AcqHid); //매입사명

						String strNrspc = ComUtil.getJsonStrValue(jItem, "NRSPC_NM");

						// The three prefix checks are independent; a type matching none keeps the
						// layout's default background.
						if(strNrspc.startsWith("승인")) {
							tvNrspcNM.setBackgroundResource(R.drawable.mark_approval); //승인
						}
						if(strNrspc.startsWith("취소")) {
							tvNrspcNM.setBackgroundResource(R.drawable.mark_cancel); //취소
						}
						if(strNrspc.startsWith("거절")) {
							tvNrspcNM.setBackgroundResource(R.drawable.mark_refuse); //거절
						}

						if (jItem.has("TSDATE") && jItem.has("TSTIME")) {
							tvTsDateTime.setText(Convert.ComDate.formatDelimiter(jItem.getString("TSDATE"))
									+ " " + Convert.ComDate.strTime.formatTimeDelimiter(jItem.getString("TSTIME")));
						}

						if (jItem.has("CDNO")) {
							tvCardNo.setText(Convert.Card.formatToAsta(jItem.getString("CDNO"))); //카드번호 마스킹
						}

						if (jItem.has("AMT1")) {
							tvAmt.setText(Convert.strAmount.format(jItem.getString("AMT1")) + " 원");
						}

						if (jItem.has("AUTHNO")) {
							tvAuthNo.setText(jItem.getString("AUTHNO"));
						}

						if (jItem.has("ACQHID")) {
							tvAcqHid.setText(jItem.getString("ACQHID"));
						}

						// An acquirer shown as "비씨" enables the BC card call button, and any other
						// value, including an empty field, enables the agency button.
						if("비씨".equals(tvAcqHid.getText())){
							mEnableCallBCCard = true;
						}else {
							mEnableCallAgency = true;
						}

						vItem.setTag(jItem.toString()); //detail 창 띄울대 넣어주는값.
						mLlList.addView(vItem);
						// Each row uses the activity as click listener; onClick handles it under
						// the link_0301_item case.
						vItem.setOnClickListener(this);
					}

					// 전화연결 버튼 표시
					if(mEnableCallAgency)
						mLlCallAgency.setVisibility(View.VISIBLE);

					if(mEnableCallBCCard)
						mLlCallBCCard.setVisibility(View.VISIBLE);

					// TOTPAGE가 현재페이지보다 높으면, 더보기 버튼 보여줌
					if (nMaxPage > nCurrPage) {
						mLlMore.setVisibility(View.VISIBLE);
						Button btnMore = (Button) findViewById(R.id.btn_More);
						btnMore.setOnClickListener(this);
					} else {
						mLlMore.setVisibility(View.GONE);
					}

				} else {
					// An empty page hides the whole result box, including rows appended from
					// earlier pages.
					mLlSearchResult.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void msgTrError(String pasCode,Object obj) throws Exception {
		// A failed request hides the result box, leaving mPageNo unchanged.
		mLlSearchResult.setVisibility(View.GONE);
	}

	@Override
	public void msgTrNotFound(String pasCode, Object obj) {
		mLlSearchResult.setVisibility(View.GONE);
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, JSONObject result) {
		// 팝업화면 결과가 OK인 경우만 처리
		if (resultCode != Activity.RESULT_OK) { return; }
			
		//사업자번호 선택 팝업
		if (requestCode == BizConst.reqCd.Link.REQCD_SEARCH_BIZNO) {
			try {
				mTvBizNo1.setText(ComUtil.getJsonStrValue(result, "COMP_NO"));
				mTvBizNo2.setText(ComUtil.getJsonStrValue(result, "COMP_IDX"));
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * Writes the picked date back into whichever date field opened the picker, as yyyyMMdd padded
	 * to two-digit month and day. For example, month index 2 and day 5 give "03" and "05".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
        		mYear = year;
        		mMonth = month;
        		mDay = day;
        		
        		mSelectDate = mYear+Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0")+Convert.pubCharL(String.valueOf(mDay), 2, "0");
        		mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
        		
        		mDatePickerDialog.dismiss();
            } catch (Exception e) {
            	ThrowableExtension.printStackTrace(e);
            }
        }

    };

	/**
	 * Builds the group spinner from the BPCOMP entries whose GBN is "M1". Index 0 is the "전체"
	 * entry with code "-1", and msgTrSend never sends that code because position 0 becomes an
	 * empty ORGCOD. If BPCOMP is missing, the lists stay unset.
	 */
	private void setHidCdSpinner() {
		try {
			String loginInfo = mMemoryPreference.getLoginInfo();
			JSONObject jObj = new JSONObject(loginInfo);
			JSONArray jAry = jObj.getJSONArray("BPCOMP");
			JSONObject iObj = null;

			mArraylist 		 = new ArrayList<String>();
			mArraylistCode 	 = new ArrayList<String>();

			mArraylist.add("전체");
			mArraylistCode.add("-1");

			for (int i = 0; i < jAry.length(); i++) {
				iObj = jAry.getJSONObject(i);
				String strGBN = "";
				if (iObj.has("GBN")) strGBN = iObj.getString("GBN");

				if (strGBN.equals("M1")) {
					mArraylist.add(iObj.getString("INST_SNM")); //필수값
					mArraylistCode.add(iObj.getString("INST_CODE"));
				}
			}

			ArrayAdapter<String> lmAdapter = null;
			Spinner spinner = (Spinner) findViewById(R.id.spinner);
			lmAdapter = new ArrayAdapter<String>(this, R.layout.link_0201_spinner_item, mArraylist);
			spinner.setAdapter(lmAdapter);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// Read only when a first page is requested, where it is saved as mSrchGbnPos
					// for the following pages.
					mSelectGbnPos = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}catch(Exception e){
			ThrowableExtension.printStackTrace(e);
		}
	}
} // end class
