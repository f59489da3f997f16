/*
 * Runs the deposit inquiry screen, where the user picks a date range, a business number, an
 * institution filter and a sum type, then pages through deposit totals and their transactions.
 * Tapping Search checks the dates in onClick and sends a TBDEPOSIT request through msgTrSend, and
 * msgTrRecv fills the summary list. Tapping a per-institution summary row stores that row in
 * jObj_TBDEPOSIT_item and sends TBDEPDTL. That detail request reuses the company and user values
 * kept in mReqData by the last summary request, so a summary search must come first. Detail pages
 * are appended by a more button, and tapping a detail row opens a detail dialog.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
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
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 입금조회
 */
public class Link_0401 extends GateViewActivity implements OnClickListener, OnCheckedChangeListener, BizInterface{
	/** [전문처리] */
	private ComTran mComTran;

	/** [개별화면클래스 호출 요청코드] */
	private final int REQUEST_CODE_COMPANY_SEARCH = BizConst.reqCd.Link.REQCD_SEARCH_BIZNO;	//업체조회

	/**
	 * Digit-only yyyyMMdd string. It starts empty, so onCreate falls back to today. The
	 * quick-range buttons and the date picker update it, but requests read the date text views
	 * instead.
	 */
	private String mSelectDate = "";
	private LinearLayout mLlList, mLlInputDetailSearch, mLlInputDetail, mLlSearchResult;
	private LinearLayout mLlList_Detail, mLlSearchResult_Detail, mLlMore_Detail;
	private TextView mTvStartDate, mTvEndDate, mTvBizNo1, mTvBizNo2;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * mMonth holds the 1-based month after a text view is parsed in onClick, but the picker's
	 * 0-based month after onDateSet; each use adjusts by one to match.
	 */
	private int mYear, mMonth, mDay;
	/** [사용자가 선택한 년,월,일 저장할 TextView 객체] */
	private TextView mSelectedTextView;

	/** [업체구분 Spinner] */
	private int mSelectGbnPos = 0;
	/** [업체구분 코드들] */
	private ArrayList<String> mArraylistCode;
	/** [업체구분 명칭들] */
	private ArrayList<String> mArraylist;
	/** [입금 구분값] */
	private String mSumType = "1";
	/** [조회시 필요한 데이터 저장할 변수] */
	private HashMap<String, Object> mReqData;
	/** [페이지번호] */
	private int mPageNo = 0;
	/** [상세페이지번호] */
	private int mPageNo_Detail = 0;

	/**
	 * The summary row the user tapped, parsed from that row's tag. It supplies DEPDAT, ORGCOD and
	 * INST_SNM to the detail request and the detail header, so it must be set before any TBDEPDTL
	 * request.
	 */
	private JSONObject jObj_TBDEPOSIT_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.link_0401_renew);
			mComTran = new ComTran(this);
			mLlList = (LinearLayout) findViewById(R.id.ll_List);
			mLlInputDetailSearch = (LinearLayout) findViewById(R.id.ll_InputDetailSearch);
			mLlInputDetail = (LinearLayout) findViewById(R.id.ll_InputDetail);
			mLlSearchResult = (LinearLayout) findViewById(R.id.ll_SearchResult);
			mLlList_Detail = (LinearLayout) findViewById(R.id.ll_List_Detail);
			mLlSearchResult_Detail = (LinearLayout) findViewById(R.id.ll_SearchResult_Detail);
			mLlMore_Detail = (LinearLayout) findViewById(R.id.ll_More_Detail);
			Button btnDay1 = (Button) findViewById(R.id.btn_Day1);
			Button btnDay3 = (Button) findViewById(R.id.btn_Day3);
			Button btnDay5 = (Button) findViewById(R.id.btn_Day5);
			Button btnDay7 = (Button) findViewById(R.id.btn_Day7);
			Button btnSearch = (Button) findViewById(R.id.btn_Search);
			mTvStartDate = (TextView) findViewById(R.id.tv_StartDate);
			mTvEndDate = (TextView) findViewById(R.id.tv_EndDate);
			mTvBizNo1 = (TextView) findViewById(R.id.tv_BizNo1);
			mTvBizNo2 = (TextView) findViewById(R.id.tv_BizNo2);

			// 금일날짜 셋팅
			if(mSelectDate != null && !"".equals(mSelectDate)) {
				mSelectDate = Convert.getNoSign(mSelectDate);
			} else {
				mSelectDate = Convert.ComDate.today();	// 오늘날짜
			}

			mTvStartDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(mSelectDate));

			// Radio Group Setting
			((RadioGroup)findViewById(R.id.rBtn_Group)).setOnCheckedChangeListener(this);

			//업체 구분 스피너
			setHidCdSpinner();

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

			// Clears both business number fields so a non-type-4 user is stopped at Search until a
			// company is picked again.
			findViewById(R.id.btn_DelBizNo).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mTvBizNo1.setText("");
					mTvBizNo2.setText("");
				}
			});

			//업체정보 Setting
			String loginInfo = mMemoryPreference.getLoginInfo();
			JSONObject jObject = new JSONObject(loginInfo);
			// With exactly one company in the login data, its numbers are filled in and the click
			// listeners are removed, so the user cannot open the company search or clear the
			// fields.
			if(jObject.has("COMP")){
				JSONArray jArray_COMP = jObject.getJSONArray("COMP");
				if(jArray_COMP.length() == 1){
					JSONObject jObj_COMP = jArray_COMP.getJSONObject(0);
					mTvBizNo1.setText(jObj_COMP.getString("COMP_NO")); //사업자번호
					mTvBizNo2.setText(jObj_COMP.getString("COMP_IDX")); //2차 사업자번호
					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);
					findViewById(R.id.btn_DelBizNo).setOnClickListener(null);
				}
			}

			ImageView iv_Fold = (ImageView) findViewById(R.id.iv_Fold);
			// The detailed search panel starts collapsed with a down arrow.
			mLlInputDetail.setVisibility(View.GONE);

			iv_Fold.setBackgroundResource(R.drawable.down);

			mLlSearchResult.setVisibility(View.GONE);
			mLlSearchResult_Detail.setVisibility(View.GONE);

			// For users whose type is not "4", the panel is forced open and its header listener is
			// removed, so only type "4" users can fold and unfold it.
			if(!"4".equals(mMemoryPreference.getUserType())){
				mLlInputDetail.setVisibility(View.VISIBLE);
				iv_Fold.setBackgroundResource(R.drawable.up);
				mLlInputDetailSearch.setOnClickListener(null);
			}

		} catch (Exception e) {
			// Any failure during setup is only printed, leaving the screen partly wired.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		try{
			ImageView iv_Fold = (ImageView) findViewById(R.id.iv_Fold);

			switch (v.getId()) {
				case R.id.ll_InputDetailSearch: //상세검색

					// Toggles the panel and swaps the arrow to match its new state.
					if (mLlInputDetail.getVisibility() == View.VISIBLE) {
						mLlInputDetail.setVisibility(View.GONE);
						iv_Fold.setBackgroundResource(R.drawable.down);

					} else {
						mLlInputDetail.setVisibility(View.VISIBLE);
						iv_Fold.setBackgroundResource(R.drawable.up);
					}

					break;

				case R.id.tv_StartDate:	// 시작일자
				case R.id.tv_EndDate:		// 종료일자
					// DatePickerDialog 초기 날짜 설정
					mSelectedTextView = (TextView) v;
					// Strips separators from the tapped field and reads yyyy, MM and dd from fixed
					// offsets, which assumes exactly eight digits.
					mYear = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(0, 4));
					mMonth = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(4, 6));
					mDay = Integer.parseInt(Convert.getNoSign(mSelectedTextView.getText().toString()).substring(6, 8));

					// API 24 and above uses SpinnerDatePickerDialog. Both dialogs take a 0-based
					// month, hence mMonth-1.
					if (Build.VERSION.SDK_INT >= 24){
						mDatePickerDialog = new SpinnerDatePickerDialog(Link_0401.this, mDateSetListener, mYear, (mMonth-1), mDay);
					}else{
						mDatePickerDialog = new DatePickerDialog(Link_0401.this, mDateSetListener, mYear, (mMonth-1), mDay);
					}
					mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
					mDatePickerDialog.show();
					break;

				// One month back from today plus one day, ending today, so the range stays inside
				// the one-month limit that msgTrSend enforces.
				case R.id.btn_Day1:			// 한달
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1),1)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
					break;
				case R.id.btn_Day3:			// 3일
					mSelectDate = Convert.ComDate.today();
					// Today minus 2 days through today covers three days inclusive; the 5- and
					// 7-day buttons subtract 4 and 6 the same way.
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -2)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
					break;
				case R.id.btn_Day5:			// 5일
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -4)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
					break;
				case R.id.btn_Day7:			// 7일
					mSelectDate = Convert.ComDate.today();
					mTvStartDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -6)));
					mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.today()));
					break;

				case R.id.tv_BizNo1:
				case R.id.tv_BizNo2:
					//업체조회 화면.
					new Link_Comm_Dlg_Store(this).show();
					break;

				case R.id.btn_Search: 	//조회하기
					// 시작 날짜와 끝 날짜 비교
					int sdate = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
					int edate = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
					// 기준 월일 계산
					int toYMD = Integer.parseInt(Convert.ComDate.today());
					// 한달후 날짜 구하기
					int aftermanth = Integer.parseInt(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), 1));

					boolean b_Result = true;

					// Rejects an end date more than one month after today, a start after the end,
					// or a start after today. The one-month span itself is checked in msgTrSend.
					if(edate > aftermanth){
						b_Result = false;
					}
					if(sdate > edate){
						b_Result = false;
					}
					// 기준일 보다 이후 날짜를 입력한 경우
					if(sdate > toYMD){
						b_Result = false;
					}

					if(!b_Result){
						BizDlgAlert.Alert(this, "조회 일자를 다시 선택해 주십시오.");
						return;
					}else if(!"4".equals(mMemoryPreference.getUserType()) && mTvBizNo1.getText().toString().equals("")){
						BizDlgAlert.Alert(this, "사업자 번호를 선택 해 주십시오.");
						return;
					}

					msgTrSend("TBDEPOSIT");

					break;

				case R.id.link_0201_item_2: // 입금 종류 선택시
					// The row's tag holds its JSON. Resetting the detail page to 0 makes the first
					// reply replace the detail list instead of appending to it.
					jObj_TBDEPOSIT_item = new JSONObject(v.getTag().toString());
					mPageNo_Detail = 0;
					msgTrSend("TBDEPDTL");

					break;

				case R.id.btn_More_Detail:
					// Asks for the next page: mPageNo_Detail was already advanced when the
					// previous detail reply arrived.
					msgTrSend("TBDEPDTL");

					break;

				case R.id.link_0301_item:
					// 입금조회건 상세다이얼로그 호출
					String str_contentsLine = v.getTag().toString();
					Link_0301_Dlg_Detail dlg_Detail = new Link_0301_Dlg_Detail(this);
					dlg_Detail.setParamter(str_contentsLine).show();
					break;

				default:
					break;
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public Boolean msgTrSend(String sFlag) {
		try {
			/** [조회 시작일자와 종료 일자 ]*/
			String str_startDate = Convert.getNoSign(mTvStartDate.getText().toString());
			String str_endDate = Convert.getNoSign(mTvEndDate.getText().toString());

			if("TBDEPOSIT".equals(sFlag)){
				// Rejects a start earlier than one month before the end. For an end on the 20th,
				// the limit is the 20th of the previous month: the 20th passes and the 19th fails.
				if (Integer.parseInt(str_startDate) < Integer.parseInt(Convert.ComDate.getAfterMonth2(str_endDate, -1))) {
					BizDlgAlert.Alert(this, "최대 조회기간은 한달 입니다.");
					return false;
				}
				// A new map per search, kept in a field because TBDEPDTL copies COMP_NO, COMP_IDX,
				// USER_ID and USER_TYPE from it. The detail request therefore uses the company
				// from the last summary search, not the current fields.
				mReqData = new HashMap<String, Object>();
				mReqData.put("SDATE",str_startDate);
				mReqData.put("EDATE",str_endDate);
				mReqData.put("COMP_NO", mTvBizNo1.getText().toString());
				mReqData.put("COMP_IDX", mTvBizNo2.getText().toString());
				// Position 0 is the "전체" entry, whose stored code is "-1"; it sends an empty
				// ORGCOD instead.
				if(mSelectGbnPos != 0)
					mReqData.put("ORGCOD",mArraylistCode.get(mSelectGbnPos));
				else
					mReqData.put("ORGCOD","");	// 전체
				mReqData.put("SUM_TYPE",mSumType);
				mReqData.put("USER_ID",mMemoryPreference.getUserId_2());
				mReqData.put("USER_TYPE",mMemoryPreference.getUserType());
				// mPageNo is never changed in this class, so the summary always asks for page 0.
				mReqData.put("CURRPAGE",String.valueOf(mPageNo));

				mComTran.msgTrSend(sFlag, mReqData);

			}else if ("TBDEPDTL".equals(sFlag)) {
				HashMap<String,Object> reqDetailData = new HashMap<String, Object>();

				// SDATE and EDATE are both the tapped row's DEPDAT, so the detail covers that
				// single day and that row's ORGCOD.
				reqDetailData.put("SDATE",ComUtil.getJsonStrValue(jObj_TBDEPOSIT_item, "DEPDAT"));
				reqDetailData.put("EDATE",ComUtil.getJsonStrValue(jObj_TBDEPOSIT_item, "DEPDAT"));
				reqDetailData.put("COMP_NO", mReqData.get("COMP_NO"));
				reqDetailData.put("COMP_IDX", mReqData.get("COMP_IDX"));
				reqDetailData.put("ORGCOD",	ComUtil.getJsonStrValue(jObj_TBDEPOSIT_item, "ORGCOD"));
				reqDetailData.put("USER_ID",mReqData.get("USER_ID"));
				reqDetailData.put("USER_TYPE",mReqData.get("USER_TYPE"));
				reqDetailData.put("CURRPAGE",String.valueOf(mPageNo_Detail));

				mComTran.msgTrSend(sFlag, reqDetailData);
			}

		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void msgTrRecv(String sFlag, Object obj) {
		try{
			// Both result panels are hidden first and each branch shows only its own, so a detail
			// reply hides the summary panel and a new summary reply hides the detail panel.
			mLlSearchResult.setVisibility(View.GONE);
			mLlSearchResult_Detail.setVisibility(View.GONE);

			if("TBDEPOSIT".equals(sFlag)){
				//날짜 조회 시작
				JSONObject jObject = (JSONObject) obj;
				mLlList.removeAllViews();

				// A reply missing SUMMARY or RECORD throws, and the catch below leaves both panels
				// hidden.
				JSONObject jObj_SUMMARY = (JSONObject) jObject.get("SUMMARY");
				JSONArray rArray_RECORD = (JSONArray) jObject.get("RECORD");

				int nCount = 0;

				if (jObj_SUMMARY.has("DP_CNT")) {
					nCount = jObj_SUMMARY.getInt("DP_CNT");
				}

				// Results show only when DP_CNT is non-zero and records exist; otherwise the
				// no-result alert appears.
				if (nCount != 0 && rArray_RECORD.length() != 0) {
					mLlSearchResult.setVisibility(View.VISIBLE);

					TextView tv_SearchResultStartDate = (TextView) findViewById(R.id.tv_SearchResultStartDate);
					TextView tv_SearchResultEndDate = (TextView) findViewById(R.id.tv_SearchResultEndDate);
					TextView tv_SearchResultDateDesc = (TextView) findViewById(R.id.tv_SearchResultDateDesc);
					TextView tv_CDNO = (TextView) findViewById(R.id.tv_CDNO);
					TextView tv_AMT1 = (TextView) findViewById(R.id.tv_AMT1);

					tv_SearchResultStartDate.setText(mTvStartDate.getText().toString());
					tv_SearchResultEndDate.setText(mTvEndDate.getText().toString());
					// The header shows the spinner's current name from mArraylist, looked up at
					// reply time.
					tv_SearchResultDateDesc.setText("(" + mArraylist.get(mSelectGbnPos) + ")");
					tv_CDNO.setText(""+Convert.strAmount.format(String.valueOf(jObj_SUMMARY.getString("DP_CNT")))+"건");
					tv_AMT1.setText(""+Convert.strAmount.format(String.valueOf(jObj_SUMMARY.getString("DPCOST")))+"원");

					if (nCount > 0) {
						LayoutInflater inflater = ( LayoutInflater ) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						for (int i = 0; i < rArray_RECORD.length(); i++) {
							JSONObject jObj_item = rArray_RECORD.getJSONObject(i);

							// Rows whose INST_SNM is "SUM" are per-date totals drawn with item_1
							// and are not clickable. All other rows are per-institution entries
							// drawn with item_2, tagged with their JSON and routed to onClick.
							if ("SUM".equals(jObj_item.getString("INST_SNM"))) {
								View v_Item = inflater.inflate(R.layout.link_0201_item_1, null);

								TextView tv_TsDate = (TextView) v_Item.findViewById(R.id.tv_TsDate);
								TextView tv_Item_CDNO = (TextView) v_Item.findViewById(R.id.tv_CDNO);
								TextView tv_Item_AMT1 = (TextView) v_Item.findViewById(R.id.tv_AMT1);

								if(jObj_item.has("DEPDAT")) {
									tv_TsDate.setText(Convert.ComDate.formatDelimiter(jObj_item.getString("DEPDAT")));
								}
								if(jObj_item.has("DP_CNT")) {
									tv_Item_CDNO.setText(""+Convert.strAmount.format(jObj_item.getString("DP_CNT"))+"건");
								}
								if(jObj_item.has("DPCOST")) {
									tv_Item_AMT1.setText(""+Convert.strAmount.format(jObj_item.getString("DPCOST"))+"원");
								}

								mLlList.addView(v_Item);
							}else{
								View v_Item = inflater.inflate(R.layout.link_0201_item_2, null);

								TextView tv_Type = (TextView) v_Item.findViewById(R.id.tv_Type);
								TextView tv_Cnt = (TextView) v_Item.findViewById(R.id.tv_Cnt);
								TextView tv_Amt = (TextView) v_Item.findViewById(R.id.tv_Amt);

								if(jObj_item.has("INST_SNM")) {
									tv_Type.setText(jObj_item.getString("INST_SNM"));
								}
								if(jObj_item.has("DP_CNT")) {
									tv_Cnt.setText(""+Convert.strAmount.format(jObj_item.getString("DP_CNT"))+"건");
								}
								if(jObj_item.has("DPCOST")) {
									tv_Amt.setText(""+Convert.strAmount.format(jObj_item.getString("DPCOST"))+"원");
								}
								v_Item.setTag(jObj_item.toString());
								mLlList.addView(v_Item);

								v_Item.setOnClickListener(this);
							}
						}

					} else {
						mLlSearchResult.setVisibility(View.GONE);
					}
				} else {
					BizDlgAlert.Alert(this, "알림", "조회결과가 없습니다.");
					mLlSearchResult.setVisibility(View.GONE);
				}


			}else if ("TBDEPDTL".equals(sFlag)) {
				// An empty-object reply returns early, leaving both panels hidden by the lines
				// above.
				if ("{}".equals(obj.toString())){ return; }
				// Only the first page replaces the rows; "more" pages are appended.
				if (mPageNo_Detail == 0) mLlList_Detail.removeAllViews();

				JSONArray rArray_RECORD = (JSONArray) obj;
				// Counts received pages: the first tap sends page 0, its reply sets 1, and the
				// next more tap sends 1.
				mPageNo_Detail++;

				if (rArray_RECORD.length() > 0) {
					mLlSearchResult_Detail.setVisibility(View.VISIBLE);

					TextView tv_SearchResultStartDate = (TextView) findViewById(R.id.tv_SearchResultStartDate_Detail);
					TextView tv_SearchResultEndDate = (TextView) findViewById(R.id.tv_SearchResultEndDate_Detail);
					TextView tv_SearchResultDateDesc = (TextView) findViewById(R.id.tv_SearchResultDateDesc_Detail);
					TextView tv_CDNO = (TextView) findViewById(R.id.tv_CDNO_Detail);
					TextView tv_AMT1 = (TextView) findViewById(R.id.tv_AMT1_Detail);

					tv_SearchResultStartDate.setText(mTvStartDate.getText().toString());
					tv_SearchResultEndDate.setText(mTvEndDate.getText().toString());

					TextView tv_Type = (TextView) findViewById(R.id.tv_Type_Detail);
					tv_Type.setText(ComUtil.getJsonStrValue(jObj_TBDEPOSIT_item, "INST_SNM"));

					tv_SearchResultDateDesc.setText("(" + ComUtil.getJsonStrValue(jObj_TBDEPOSIT_item, "INST_SNM") + ")");

					LayoutInflater inflater = ( LayoutInflater ) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					int nTOTPAGE = 0;
					int nCURRPAGE = 0;

					for (int i = 0; i < rArray_RECORD.length(); i++) {
						JSONObject jObj_item = rArray_RECORD.getJSONObject(i);

						// Only the first record is read for TOTPAGE, CURRPAGE and the TOT_CNT and
						// TOT_AMT header totals.
						if (i == 0) {
							if(jObj_item.has("TOTPAGE")) {
								nTOTPAGE = Integer.parseInt(jObj_item.getString("TOTPAGE"));
							}
							if(jObj_item.has("CURRPAGE")) {
								nCURRPAGE = Integer.parseInt(jObj_item.getString("CURRPAGE"));
							}
							tv_CDNO.setText(Convert.strAmount.format(String.valueOf(jObj_item.getString("TOT_CNT")))+ " 건");
							tv_AMT1.setText(Convert.strAmount.format(String.valueOf(jObj_item.getString("TOT_AMT")))+ " 원");
						}
						// Inflates with mLlList as parent only for layout parameters (attachToRoot
						// is false); the row is then added to mLlList_Detail.
						View v_item = inflater.inflate(R.layout.link_0301_item_renew, mLlList, false);

						TextView tv_TsDateTime = (TextView) v_item.findViewById(R.id.tv_TsDateTime);			// 거래일자 /거래시분초
						TextView tv_NrspcNm = (TextView) v_item.findViewById(R.id.tv_NrspcNm);					// 승인여부
						TextView tv_CardNo = (TextView) v_item.findViewById(R.id.tv_CardNo);						// 카드번호
						TextView tv_Amt = (TextView) v_item.findViewById(R.id.tv_Amt);									// 금액
						TextView tv_AuthNo = (TextView) v_item.findViewById(R.id.tv_AuthNo);					// 승인번호
						TextView tv_AcqHid = (TextView) v_item.findViewById(R.id.tv_AcqHid);					// 매입사
						String str_NrspcNm = "";

						// 응답코드
						str_NrspcNm = ComUtil.getJsonStrValue(jObj_item, "NRSPC_NM");

						// The status text's prefix picks the badge; a status matching none of the
						// three keeps the layout's default background.
						if(str_NrspcNm.startsWith("승인")){
							// 승인
							tv_NrspcNm.setBackgroundResource(R.drawable.mark_approval);
						}
						if(str_NrspcNm.startsWith("취소")){
							// 취소
							tv_NrspcNm.setBackgroundResource(R.drawable.mark_cancel);
						}
						if(str_NrspcNm.startsWith("거절")){
							// 거절
							tv_NrspcNm.setBackgroundResource(R.drawable.mark_refuse);
						}

						// 거래일자 /거래시분초
						if(jObj_item.has("TSDATE") && jObj_item.has("TSTIME")) {
							tv_TsDateTime.setText(Convert.ComDate.formatDelimiter(jObj_item.getString("TSDATE")) + " " + Convert.ComDate.strTime.formatTimeDelimiter(jObj_item.getString("TSTIME")));
						}
						// 카드번호
						if(jObj_item.has("CDNO")) {
							tv_CardNo.setText(Convert.Card.formatToAsta(jObj_item.getString("CDNO")));
						}
						// 금액
						if(jObj_item.has("AMT1")) {
							tv_Amt.setText(Convert.strAmount.format(jObj_item.getString("AMT1")) + " 원");
						}
						// 승인번호
						if(jObj_item.has("AUTHNO")) {
							tv_AuthNo.setText(jObj_item.getString("AUTHNO"));
						}
						// 매입사
						if(jObj_item.has("ACQHID")) {
							tv_AcqHid.setText(jObj_item.getString("ACQHID"));
						}

						v_item.setTag(jObj_item.toString());
						// Each row is tagged with its JSON so the onClick detail case can pass it
						// to Link_0301_Dlg_Detail.
						mLlList_Detail.addView(v_item);
						v_item.setOnClickListener(this);
					}

					// 총페이지가 현재 페이지보다 크면 더보기 버튼이 보여야함
					if (nTOTPAGE > nCURRPAGE) {
						//더보기 생성
						mLlMore_Detail.setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.btn_More_Detail)).setOnClickListener(this);
					}else{
						//더보기 제거
						mLlMore_Detail.setVisibility(View.GONE);
					}

				} else {
					mLlSearchResult_Detail.setVisibility(View.GONE);
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Error replies get no handling, so the screen keeps whatever panels msgTrRecv last left.
	 */
	@Override
	public void msgTrError(String sFlag, Object obj) throws Exception {

	}

	/**
	 * Not-found replies are likewise ignored.
	 */
	@Override
	public void msgTrNotFound(String sFlag, Object obj) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the two radio buttons to the SUM_TYPE codes sent with the summary request; other
		// ids leave mSumType unchanged.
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
	public void onDialogResult(int requestCode, int resultCode, JSONObject jsonvalue) {

		// Any result other than RESULT_OK returns before the request code is examined.
		switch (resultCode) {
			case Activity.RESULT_OK:
				break;
			default:
				return;
		}

		switch(requestCode){
			case REQUEST_CODE_COMPANY_SEARCH:
				//업체 조회후 돌아왔을 경우
				try {
					// Fills both business number fields from the company the search dialog
					// returned.
					mTvBizNo1.setText(ComUtil.getJsonStrValue(jsonvalue, "COMP_NO")); //사업자번호
					mTvBizNo2.setText(ComUtil.getJsonStrValue(jsonvalue, "COMP_IDX")); //2차 사업자번호

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
		}
	}

	/**
	 * Writes the picked date into whichever text view opened the picker. monthOfYear 2 and day 5
	 * become "03" and "05", giving a yyyyMMdd string that is then delimited.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;

				mSelectDate = String.valueOf(mYear)
						+ Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0")
						+ Convert.pubCharL(String.valueOf(mDay), 2, "0");

				mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));

				// Dismisses the dialog once the field is updated.
				mDatePickerDialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * [입금구분 Spinner Setting Method]
	 *  - setHidCdSpinner(): 화면로드 후에 onCreate() 함수에서만 호출되므로
	 *  - 별도 초기화(기본) 데이터를 처리하는 로직이없음.
	 */
	private void setHidCdSpinner(){
		// Builds two parallel lists, display names and institution codes, with "전체"/"-1" at index
		// 0 and one entry per BPCOMP item whose GBN is "M1". A spinner position indexes both
		// lists. A parse failure is only printed and leaves the spinner without an adapter.
		try {
			// 로그인 성공시 받은 데이터 파싱
			String loginInfo = mMemoryPreference.getLoginInfo();
			JSONObject jObject;
			jObject = new JSONObject(loginInfo);
			JSONArray jArray_BPCOMP = jObject.getJSONArray("BPCOMP");

			mArraylist = new ArrayList<String>();
			mArraylistCode = new ArrayList<String>();
			mArraylist.add("전체");
			mArraylistCode.add("-1");

			for (int i = 0; i < jArray_BPCOMP.length(); i++) {
				JSONObject jObj_comp = jArray_BPCOMP.getJSONObject(i);

				// Items without a GBN key count as non-matching instead of throwing.
				String str_GBN = jObj_comp.has("GBN") ? jObj_comp.getString("GBN") : "";

				if (str_GBN.equals("M1")) {
					mArraylist.add(jObj_comp.getString("INST_SNM"));
					mArraylistCode.add(jObj_comp.getString("INST_CODE"));
				}
			}

			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.link_0201_spinner_item, mArraylist);

			Spinner sp = (Spinner) findViewById(R.id.spinner);

			sp.setAdapter(adapter);

			OnItemSelectedListener itemSelectListener = new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View arg1,int position, long arg3) {
					// Stores the position only; msgTrSend and msgTrRecv translate it through the
					// lists.
					mSelectGbnPos = position;
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			};

			sp.setOnItemSelectedListener(itemSelectListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
