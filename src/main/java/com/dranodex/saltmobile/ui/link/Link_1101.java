/*
 * Runs a sales statistics screen in four modes, chosen from a spinner: per day, per month, per
 * weekday and per payment method. The user sets a day range or a month range and, depending on
 * user type, a company number and index, then presses search. msgTrSend checks the inputs, fills
 * the shared mReqData map and hands it to ComTran. The reply arrives in msgTrRecv, which picks
 * displayLineChart or displayBarChart from the GBN stored in mReqData. Results are therefore read
 * against the last request sent, not against whatever the inputs show now.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.dranodex.saltmobile.ui.biz.ChartViewMain;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as its own click, spinner, radio-group and transaction callback listener, so
 * every view id and transaction code is resolved in the switch statements below.
 */
public class Link_1101 extends Link_Comm implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, BizInterface {
	private LinearLayout mLlSetDayGroup;        // 조회기간을 [일]로 설정하는 부분
	private LinearLayout mLlSetMonthGroup;        // 조회기간을 [월]로 설정하는 부분
	private LinearLayout mLlDescDaily;            // 일별 통계 - 설명
	private LinearLayout mLlDescMonthly;        // 월별 통계 - 설명
	private LinearLayout mLlDescWeek;            // 요일별 통계 - 설명
	private LinearLayout mLlDescPayMethod;
	private LinearLayout mLlList;
	private LinearLayout mLlInputDetailSearch; // 상세입력(접기/펼치기) 선택부분
	private LinearLayout mLlInputDetail;        // 상세입력 부분
	private LinearLayout mLlSearchResult;    // 검색결과 부분
	private LinearLayout mLlResultLineChart; // 검색결과 라인차트 부분
	private LinearLayout mLlResultBarChart;    // 검색결과 바차트 부분
	Spinner mSpinner;
	/**
	 * Spinner labels; their positions 0 to 3 become mSelectGbnPos and, plus one, the two-digit GBN
	 * code "01" to "04".
	 */
	private ArrayList<String> mArraylist;
	private ComTran mComTran;
	// 조회조건
	private int mSelectGbnPos; // 조회구분 선택정보
	private TextView mSelectedTextView; // 현재 선택된 텍스트뷰 (일자/년월 선택창을 띄우기 위한)
	/**
	 * Picker working values: onClick loads them from the tapped text view, and mDateSetListener
	 * overwrites them with the chosen date.
	 */
	private int mYear, mMonth, mDay;
	private String mSelectDate = "";
	private DatePickerDialog mDatePickerDialog;
	/**
	 * Filled by displayLineChart, one slot per x-axis point, and read by displayTableOfChart,
	 * which uses sXAxisValues.length as its cell count.
	 */
	private String[] sXAxisValues;
	private int[] iChartValues;
	/**
	 * Full won amounts per slot, while iChartValues holds the same sums divided by 10000.
	 */
	private int[] iTableValues;
	private TextView mTvStartDate;
	private TextView mTvEndDate;
	private TextView mTvStartMonth;
	private TextView mTvEndMonth;
	private TextView mTvBizNo1;            // 사업자 번호
	private TextView mTvBizNo2;            // 사업자 번호 인덱스
	/**
	 * One {DATE, VALUE} object per x-axis slot, in the same order as sXAxisValues;
	 * displayTableOfChart reads it by index.
	 */
	private JSONArray mJArrChartValues;        // json 값
	/**
	 * Reused for every search: msgTrSend overwrites each key before sending, and the display
	 * methods read FR_DT, TO_DT and GBN back from it when the reply arrives.
	 */
	HashMap<String, Object> mReqData = new HashMap<>();
	private String mSumType = "1"; // rBtn_1 : 1, rBtn_2 : 2
	// 요일에 따른 순서 변경
	private String[] sWeekName = {"월", "화", "수", "목", "금", "토", "일"};
	/**
	 * Weekday codes paired by index with sWeekName, Monday to Sunday, so Monday matches WEEKNUM
	 * "2" and Sunday matches "1".
	 */
	private String[] sWeekOrder = {"2", "3", "4", "5", "6", "7", "1"};
	// 날짜 설정 리스너
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				// 선택된 날짜로 텍스트 변경
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Builds an eight-digit YYYYMMDD string from the picker, for example month
					// index 0 and day 5 become "01" and "05", then writes it into whichever text
					// view onClick stored in mSelectedTextView.
					try {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;

						/* 선택된 날짜 만들기  */
						// - YYYY:년 MM:월 DD:일
						mSelectDate =
								String.valueOf(mYear)
										+ Convert.pubCharL(String.valueOf(mMonth + 1), 2, "0")
										+ Convert.pubCharL(String.valueOf(mDay), 2, "0");

						/* 텍스트 변경 */
						switch (mSelectedTextView.getId()) {
							case R.id.tv_EndDate:
								mSelectedTextView.setText(Convert.ComDate.formatDelimiter(mSelectDate));
								break;
							case R.id.tv_StartDate:
								mSelectedTextView.setText(
										Convert.ComDate.formatDelimiter(mSelectDate)
								);
								break;
							// Month fields keep only the first seven characters of the delimited
							// date, so the day the picker returns is dropped.
							case R.id.tv_StartMonth:
								mSelectedTextView.setText(
										Convert.ComDate.formatDelimiter(mSelectDate).substring(0, 7)
								);
								break;
							case R.id.tv_EndMonth:
								mSelectedTextView.setText(
										Convert.ComDate.formatDelimiter(mSelectDate).substring(0, 7)
								);
								break;
							default:
						}

						// 다이얼로그 닫기
						mDatePickerDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

	/**
	 * Sets up the views, default ranges, the spinner, the company fields taken from the login
	 * info, and the detail section state; any exception is only printed, leaving the screen partly
	 * set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.link_1101_renew);

			mComTran = new ComTran(this);

			mMemoryPreference = MemoryPreferenceDelegator.getInstance();

			mLlSetDayGroup = findViewById(R.id.ll_SetDayGroup);
			mLlSetMonthGroup = findViewById(R.id.ll_SetMonthGroup);
			mLlDescDaily = findViewById(R.id.ll_DescDaily);
			mLlDescMonthly = findViewById(R.id.ll_DescMonthly);
			mLlDescWeek = findViewById(R.id.ll_DescWeek);
			mLlDescPayMethod = findViewById(R.id.ll_DescPayMethod);
			mLlList = findViewById(R.id.ll_List);
			mLlInputDetailSearch = findViewById(R.id.ll_InputDetailSearch);
			mLlInputDetail = findViewById(R.id.ll_InputDetail);
			mLlSearchResult = findViewById(R.id.ll_SearchResult);
			mLlResultLineChart = findViewById(R.id.ll_ResultLineChart);
			mLlResultBarChart = findViewById(R.id.ll_ResultBarChart);

			Button btnSearch = findViewById(R.id.btn_Search);
			mTvStartDate = findViewById(R.id.tv_StartDate);
			mTvEndDate = findViewById(R.id.tv_EndDate);
			mTvStartMonth = findViewById(R.id.tv_StartMonth);
			mTvEndMonth = findViewById(R.id.tv_EndMonth);
			mTvBizNo1 = findViewById(R.id.tv_BizNo1);
			mTvBizNo2 = findViewById(R.id.tv_BizNo2);

			// Only the day range shows at first; onItemSelected switches the groups when the
			// spinner reports a selection.
			mLlSetMonthGroup.setVisibility(View.GONE);
			// set initial date
			mSelectDate = Convert.ComDate.today();                // 현재일자(YYYYMMDD)
			// sDate is the date one month before today; it is used below only to decide the
			// default end month.
			String  sDate   = Convert.ComDate.getAfterMonth2(mSelectDate, -1);
			String  sDate2   = Convert.ComDate.today().substring(0, 6) + "01";
			// Day range starts on the first of this month, but when today is the first it starts
			// on the first of the previous month, so that the range never starts on today.
			if (mSelectDate.substring(6).equals("01"))
				sDate2 = Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), -1).substring(0, 6) + "01";

			// 시작일 : 이번달 1일 - 오늘이 1일인 경우는 지난달 1일
			mTvStartDate.setText(Convert.ComDate.formatDelimiter(sDate2));

			// 종료일 : 어제
			mTvEndDate.setText(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(-1)));

			// 월통계 시작
			mTvStartMonth.setText(Convert.ComDate.formatDelimiter(mSelectDate).substring(0, 5) + "01");
			// 월통계 종료
			if (mSelectDate.substring(0, 4).equals(sDate.substring(0, 4)))
				mTvEndMonth.setText(Convert.ComDate.formatDelimiter(sDate).substring(0, 7));
			else
				mTvEndMonth.setText(Convert.ComDate.formatDelimiter(mSelectDate).substring(0, 5) + "01");

			// Position 0, the daily mode, matches the day range made visible above.
			mSelectGbnPos = 0;
			setGbnSpinner();

			mLlInputDetailSearch.setOnClickListener(this);
			btnSearch.setOnClickListener(this);
			mTvStartDate.setOnClickListener(this);
			mTvEndDate.setOnClickListener(this);
			mTvStartMonth.setOnClickListener(this);
			mTvEndMonth.setOnClickListener(this);

			mTvBizNo1.setOnClickListener(this);
			mTvBizNo2.setOnClickListener(this);
			findViewById(R.id.btn_DelBizNo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mTvBizNo1.setText("");
					mTvBizNo2.setText("");
				}
			});

			// Login info is parsed as JSON; only a COMP array holding exactly one entry fills the
			// company fields here.
			String comp = mMemoryPreference.getLoginInfo();
			JSONObject  jCOMP = new JSONObject(comp);

			if (jCOMP.has("COMP")) {
				JSONArray jArray = jCOMP.getJSONArray("COMP");

				// With a single company its number and index are fixed, and removing the click
				// listeners on both fields and on the delete button keeps the user from changing
				// or clearing them.
				if (jArray.length() == 1) {
					JSONObject jStore = jArray.getJSONObject(0);

					mTvBizNo1.setText(jStore.getString("COMP_NO"));
					mTvBizNo2.setText(jStore.getString("COMP_IDX"));

					mTvBizNo1.setOnClickListener(null);
					mTvBizNo2.setOnClickListener(null);

					findViewById(R.id.btn_DelBizNo).setOnClickListener(null);

				}
			}

			ImageView       imgFold = findViewById(R.id.iv_Fold);
			// Detail section starts collapsed with the down arrow; only user type "4" keeps it
			// that way and keeps the fold toggle active.
			mLlInputDetail.setVisibility(View.GONE);
			imgFold.setBackgroundResource(R.drawable.down);

			// For other user types the section is always shown and the toggle listener is removed,
			// so it cannot be collapsed; onClick's fold case then never runs for them.
			if (!"4".equals(mMemoryPreference.getUserType())) {
				mLlInputDetail.setVisibility(View.VISIBLE);
				imgFold.setBackgroundResource(R.drawable.up);

				mLlInputDetailSearch.setOnClickListener(null);
			}

			// Result area stays hidden until a reply arrives.
			mLlSearchResult.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 일별, 월별, 요일별 통계 결과 표시
	 */
	private void displayLineChart(Object Data) {
		// Handles GBN 1 to 3: it sizes the arrays for the requested range, sums TOT_SUM per slot,
		// draws the line chart and then builds the table; an empty reply hides the result area.
		try {
			// 레이아웃 초기화 및 표시
			JSONArray jArray = (JSONArray) Data;
			int iLength = jArray.length();

			if (iLength > 0) {
				mLlSearchResult.setVisibility(View.VISIBLE);
				mLlResultLineChart.setVisibility(View.VISIBLE);
				mLlResultBarChart.setVisibility(View.GONE);

				ChartViewMain cvMain = findViewById(R.id.cv_ChartViewMain);
				cvMain.setShowAllBottomRemarks(false);

				// chart 표시용 배열 생성
				mJArrChartValues = new JSONArray();

				// The range is taken from the request that was sent, not from the input fields,
				// which the user may have edited since.
				String sFrDate = (String) mReqData.get("FR_DT");
				String sToDate = (String) mReqData.get("TO_DT");

				TextView tvStart = findViewById(R.id.tv_SearchResultStartDate);
				TextView tvEnd = findViewById(R.id.tv_SearchResultEndDate);

				// GBN is stored as "01", "02" or "03"; parseInt turns it into 1, 2 or 3 for the
				// switch.
				int iSelectGbn = Integer.parseInt((String) mReqData.get("GBN"));

				switch (iSelectGbn) {
				// Daily mode gets one slot per day, both ends included: a range whose day
				// difference is 30 gives 31 slots.
				case 1:
					tvStart.setText(mTvStartDate.getText().toString());
					tvEnd.setText(mTvEndDate.getText().toString());

					// chart 표시용 배열 크기 설정
					sXAxisValues = new String[(Integer.parseInt(Convert.ComDate.GetDifferenceOfDate(sToDate, sFrDate))) + 1];
					iChartValues = new int[sXAxisValues.length];
					iTableValues = new int[sXAxisValues.length];
					break;
				// Monthly mode gets one slot per month, both ends included, so a twelve-month
				// difference gives 13 slots.
				case 2:
					tvStart.setText(mTvStartMonth.getText().toString());
					tvEnd.setText(mTvEndMonth.getText().toString());

					// chart 표시용 배열 크기 설정
					sXAxisValues = new String[(Integer.parseInt(Convert.ComDate.GetDifferenceOfMonth(sToDate, sFrDate))) + 1];
					iChartValues = new int[sXAxisValues.length];
					iTableValues = new int[sXAxisValues.length];
					break;
				// Weekday mode always has seven slots, and every bottom label of the chart is
				// shown.
				case 3:
					tvStart.setText(mTvStartMonth.getText().toString());
					tvEnd.setText(mTvEndMonth.getText().toString());

					cvMain.setShowAllBottomRemarks(true);

					// chart 표시용 배열 크기 설정
					sXAxisValues = new String[7];
					iChartValues = new int[7];
					iTableValues = new int[7];
					break;
				// An unknown GBN gives zero-length arrays, so the loop below adds nothing and the
				// chart and table stay empty.
				default:
					sXAxisValues = new String[0];
					iChartValues = new int[0];
					iTableValues = new int[0];
					break;
				}

				// Each slot gets an x-axis label, a chart value in units of 10000 won, a
				// full-amount table value and a matching entry in mJArrChartValues.
				for(int index = 0; index < sXAxisValues.length; index++) {
					JSONObject  jObj = null;
					String sXAxisValue = null;
					String sKey;
					long iSum = 0;

					switch (iSelectGbn) {
						case 1:
							sKey	= Convert.ComDate.getAfterDate(sFrDate, index);
							// format
							sXAxisValue = Convert.ComDate.formatDotDelimiter(Convert.ComDate.getAfterDate(sFrDate, index), "/");

							// JsonObject 검색
							jObj 	= getJSONItemOfDate(jArray, sKey);

							// getJSONItemOfDate returns an empty object when no row has this date,
							// so the slot keeps the sum 0; otherwise every row sharing that TSDATE
							// is added up, since a date can appear on several rows.
							if (jObj.has("TSDATE")) {
								sKey 	= jObj.getString("TSDATE");

								for (int idx = 0; idx < jArray.length(); idx ++) {
									JSONObject  jItem = jArray.getJSONObject(idx);

									if (jItem.getString("TSDATE").equals(sKey)) {
										iSum += Long.parseLong(jItem.getString("TOT_SUM"));
									}
								}
							}

							sKey	= iSum + "";

							// Integer division by 10000 drops the remainder, so a sum of 125000 is
							// charted as 12 while the table keeps 125000.
							iChartValues[index] = (int) (iSum / 10000);

							iTableValues[index] = (int) iSum;
							break;
						case 2:
							sKey	= Convert.ComDate.getAfterMonth3(sFrDate, index);

							sXAxisValue = Convert.ComDate.formatDotDelimiterOfMonth(Convert.ComDate.getAfterMonth3(sFrDate, index), "/");

							// JsonObject 검색
							jObj 	= getJSONItemOfDate(jArray, sKey);

							sKey  	= ComUtil.getJsonStrValue(jObj, "TOT_SUM");

							// Same per-date summing as the daily case, keyed by the month string
							// that getAfterMonth3 returns for the slot.
							if (jObj.has("TSDATE")) {
								sKey 	= jObj.getString("TSDATE");

								iSum = 0;

								for (int idx = 0; idx < jArray.length(); idx ++) {
									JSONObject  jItem = jArray.getJSONObject(idx);

									if (jItem.getString("TSDATE").equals(sKey)) {
										iSum += Long.parseLong(jItem.getString("TOT_SUM"));
									}
								}
							}

							sKey	= iSum + "";

							iChartValues[index] = (int) (iSum / 10000);

							iTableValues[index] = (int) iSum;
							break;
						case 3:
							// Only the first row whose WEEKNUM matches is used; if none matches,
							// jObj stays null and an empty TOT_SUM reads as 0.
							sXAxisValue	= sWeekName[index];
							sKey 		= sWeekOrder[index];

							for (int idx = 0; idx < jArray.length(); idx ++) {
								JSONObject  jItem = jArray.getJSONObject(idx);

								if (ComUtil.getJsonStrValue(jItem, "WEEKNUM").equals(sKey)) {
									jObj = jItem;
									break;
								}
							}

							sKey 	= ComUtil.getJsonStrValue(jObj, "TOT_SUM");
							iSum	= (sKey.equals("")) ? 0 : Long.parseLong(sKey);

							iChartValues[index] = (int) (iSum / 10000);

							iTableValues[index] = (int) iSum;
							break;
						default:
							break;
					}

					// The label is stored for the chart axis and, through mJArrChartValues, for
					// the table; VALUE holds the full long sum, not the divided chart value.
					sXAxisValues[index] 	= sXAxisValue;

					// chart 표시용 json 객체 생성
					JSONObject jObjChartData = new JSONObject();
					jObjChartData.put("DATE", sXAxisValue);
					jObjChartData.put("VALUE", iSum);
					mJArrChartValues.put(jObjChartData);
				}

				// Chart values and labels are set before display() draws them; the table is built
				// afterwards from mJArrChartValues.
				cvMain.setChartValues(iChartValues);
				cvMain.setXAxisValues(sXAxisValues);
				cvMain.display();

				// 테이블 표시
				displayTableOfChart();
			}
			else {
				mLlSearchResult.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 막대차트 결과 표시
	 * - 결제 수단별 막대차트를 표시
	 */
	private void displayBarChart(Object Data) {
		// Handles GBN 4: it totals TOT_SUM per payment TYPE A1 to A4, lists each distinct TSDATE
		// with its breakdown, and scales four horizontal bars against a rounded maximum.
		try {
			JSONArray   jArray = (JSONArray) Data;
			JSONObject  jItem;

			int iLength = jArray.length();

			if (iLength <= 0) {
				mLlSearchResult.setVisibility(View.GONE);
				return;
			}

			mLlSearchResult.setVisibility(View.VISIBLE);
			mLlResultLineChart.setVisibility(View.GONE);
			mLlResultBarChart.setVisibility(View.VISIBLE);

			TextView tvStart = findViewById(R.id.tv_SearchResultStartDate);
			TextView tvEnd = findViewById(R.id.tv_SearchResultEndDate);
			// 월통계 시작
			tvStart.setText(mTvStartMonth.getText().toString());
			// 월통계 종료
			tvEnd.setText(mTvEndMonth.getText().toString());

			String  sType;
			long    dAmountA3 = 0;      // 보너스
			long    dAmountA1 = 0;      // 신용카드
			long    dAmountA4 = 0;      // 쿠폰
			long    dAmountA2 = 0;      // 현금
			long    dAmount = 0;
			long    dMaxAmount = 0;

			// 결제수단별 전체 합계
			for(int index = 0; index < iLength; index++) {
				// Totals over all rows per TYPE; rows with any other TYPE are left out of the
				// totals, but they still count toward the daily totals below.
				jItem 	= jArray.getJSONObject(index);
				dAmount = Long.parseLong(ComUtil.getJsonStrValue(jItem, "TOT_SUM"));

				sType	= ComUtil.getJsonStrValue(jItem, "TYPE");

				switch (sType) {
				case "A1":
					dAmountA1 += dAmount;
					break;
				case "A2":
					dAmountA2 += dAmount;
					break;
				case "A3":
					dAmountA3 += dAmount;
					break;
				case "A4":
					dAmountA4 += dAmount;
					break;
				}
			}

			// 날짜 배열
			String  sValue;
			// Collects each non-empty TSDATE once; the linear search keeps the first occurrence
			// only, and the case-insensitive sort orders the dates as strings.
			ArrayList<String> myArray = new ArrayList<String>();
			for(int index = 0; index < iLength; index++) {
				jItem 	= jArray.getJSONObject(index);
				if ((sValue = ComUtil.getJsonStrValue(jItem, "TSDATE")).equals(""))
					continue;

				int iFind = 0;
				for (int i = 0; i < myArray.size(); i++) {
					if (sValue.equals(myArray.get(i)))
						iFind = 1;
				}

				if (iFind == 0)
					myArray.add(sValue);
			}

			Collections.sort(myArray, new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					return o1.compareToIgnoreCase(o2);
				}
			});

			LayoutInflater  inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout    lyTable = findViewById(R.id.ll_BarTable);

			View    view;
			// Old rows are cleared first, so repeated searches do not stack tables.
			lyTable.removeAllViews();

			// 매출일별 표시
			for (int i = 0; i < myArray.size(); i++) {
				// For each date, every row is scanned again: dDayTotal adds every row of that
				// date, while the four buckets add only the rows whose TYPE matches.
				sValue 		= myArray.get(i);
				long dDayA3 	= 0;      // 보너스
				long dDayA1 	= 0;      // 신용카드
				long dDayA4 	= 0;      // 쿠폰
				long dDayA2 	= 0;      // 현금
				long dDayTotal 	= 0;

				for(int index = 0; index < iLength; index++) {
					jItem 	= jArray.getJSONObject(index);
					sType	= ComUtil.getJsonStrValue(jItem, "TYPE");
					String sTsDate 	= ComUtil.getJsonStrValue(jItem, "TSDATE");
					dAmount = Long.parseLong(ComUtil.getJsonStrValue(jItem, "TOT_SUM"));

					if (sTsDate.equals(sValue)) {
						dDayTotal += dAmount;

						switch (sType) {
							case "A1":
								dDayA1 += dAmount;
								break;
							case "A2":
								dDayA2 += dAmount;
								break;
							case "A3":
								dDayA3 += dAmount;
								break;
							case "A4":
								dDayA4 += dAmount;
								break;
						}
					}
				}

				// Each date adds two inflated rows to the table: a header with the date and total,
				// then a line with the four payment amounts.
				view 		= inflater.inflate(R.layout.link_1101_item_pay1, lyTable, false);
				LinearLayout    llPayItem2 = (LinearLayout)inflater.inflate(R.layout.link_1101_item_pay2, lyTable, false);

				TextView tvDate = view.findViewById(R.id.tv_TsDate);
				TextView tvTotSum = view.findViewById(R.id.tv_TotSum);
				TextView tvBonus = llPayItem2.findViewById(R.id.tv_Bonus);
				TextView tvCredit = llPayItem2.findViewById(R.id.tv_Credit);
				TextView tvCoupon = llPayItem2.findViewById(R.id.tv_Coupon);
				TextView tvCash = llPayItem2.findViewById(R.id.tv_Cash);

				tvDate.setText(Convert.ComDate.formatKorDay2(sValue));
				tvTotSum.setText("총 " + Convert.strAmount.format(String.valueOf(dDayTotal)) + "원");
				tvBonus.setText(Convert.strAmount.format(String.valueOf(dDayA3)) + "원");
				tvCredit.setText(Convert.strAmount.format(String.valueOf(dDayA1)) + "원");
				tvCoupon.setText(Convert.strAmount.format(String.valueOf(dDayA4)) + "원");
				tvCash.setText(Convert.strAmount.format(String.valueOf(dDayA2)) + "원");

				lyTable.addView(view);
				lyTable.addView(llPayItem2);
			}

			// 결제수단별 합계 중 최대금액
			if (dAmountA3 > 0)
				dMaxAmount = dAmountA3;

			// dMaxAmount is the largest of the four totals, or 0 when all are zero or negative.
			if (dAmountA1 > dMaxAmount)
				dMaxAmount = dAmountA1;

			if (dAmountA4 > dMaxAmount)
				dMaxAmount = dAmountA4;

			if (dAmountA2 > dMaxAmount)
				dMaxAmount = dAmountA2;

			// 그래프 최대값 : 최대금액의 첫 자리를 올린 값
			StringBuffer	strCalc = new StringBuffer();

			// Raises the leading digit by one and pads with zeros to the same length: 3450000
			// becomes 4000000, 950 becomes 1000, and 0 becomes 1, so the divisions below never
			// divide by zero.
			strCalc.append(Integer.parseInt(String.valueOf(dMaxAmount).substring(0, 1)) + 1);
			if (String.valueOf(dMaxAmount).length() > 1) {
				for (int i = 0; i < String.valueOf(dMaxAmount).length() - 1; i ++) {
					strCalc.append("0");
				}
			}

			dMaxAmount    = Long.parseLong(new String(strCalc));

			LinearLayout    lyGraph1;
			LinearLayout    lyGraph2;
			LinearLayout    lyGraph3;
			LinearLayout    lyGraph4;

			TextView tvBottom1;
			TextView tvBottom2;
			TextView tvBottom3;
			TextView tvBottom4;
			TextView tvBottom5;

			TextView tvTotBonus;
			TextView tvTotCredit;
			TextView tvTotCoupon;
			TextView tvTotCash;

			lyGraph1    = findViewById(R.id.ll_Graph1_1);
			lyGraph2    = findViewById(R.id.ll_Graph2_1);
			lyGraph3    = findViewById(R.id.ll_Graph3_1);
			lyGraph4    = findViewById(R.id.ll_Graph4_1);

			tvBottom1 = findViewById(R.id.tv_GraphBottom1);
			tvBottom2 = findViewById(R.id.tv_GraphBottom2);
			tvBottom3 = findViewById(R.id.tv_GraphBottom3);
			tvBottom4 = findViewById(R.id.tv_GraphBottom4);
			tvBottom5 = findViewById(R.id.tv_GraphBottom5);

			tvTotBonus = findViewById(R.id.tv_TotBonus);
			tvTotCredit = findViewById(R.id.tv_TotCredit);
			tvTotCoupon = findViewById(R.id.tv_TotCoupon);
			tvTotCash = findViewById(R.id.tv_TotCash);

			// These per-10000 units are not read again in the code that follows.
			long dUnitA3  = dAmountA3 / 10000;
			long dUnitA1  = dAmountA1 / 10000;
			long dUnitA4  = dAmountA4 / 10000;
			long dUnitA2  = dAmountA2 / 10000;

			// Axis labels mark 0, 1/8, 1/4, 1/2 and the full maximum in units of 10000 won; for a
			// maximum of 4000000 they read 0, 50, 100, 200 and 400.
			tvBottom1.setText("0");
			tvBottom2.setText(Convert.strAmount.format(String.valueOf(dMaxAmount / 80000)));
			tvBottom3.setText(Convert.strAmount.format(String.valueOf(dMaxAmount / 40000)));
			tvBottom4.setText(Convert.strAmount.format(String.valueOf(dMaxAmount / 20000)));
			tvBottom5.setText(Convert.strAmount.format(String.valueOf(dMaxAmount / 10000)));

			// Bar width is the share of the maximum times 201 dp converted to pixels, so a total
			// of 2000000 against 4000000 fills half of that width; the height is 40 pixels.
			lyGraph1.setLayoutParams(new LinearLayout.LayoutParams((int)(dAmountA3 / (float)dMaxAmount * Convert.getDipToPixel(this, 201)), 40));
			lyGraph2.setLayoutParams(new LinearLayout.LayoutParams((int)(dAmountA1 / (float)dMaxAmount * Convert.getDipToPixel(this, 201)), 40));
			lyGraph3.setLayoutParams(new LinearLayout.LayoutParams((int)(dAmountA4 / (float)dMaxAmount * Convert.getDipToPixel(this, 201)), 40));
			lyGraph4.setLayoutParams(new LinearLayout.LayoutParams((int)(dAmountA2 / (float)dMaxAmount * Convert.getDipToPixel(this, 201)), 40));

			tvTotBonus.setText(Convert.strAmount.format(String.valueOf(dAmountA3)) + "원");
			tvTotCredit.setText(Convert.strAmount.format(String.valueOf(dAmountA1)) + "원");
			tvTotCoupon.setText(Convert.strAmount.format(String.valueOf(dAmountA4)) + "원");
			tvTotCash.setText(Convert.strAmount.format(String.valueOf(dAmountA2)) + "원");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 해당일자에 맞는 json 객체 리턴 (없으면 빈 객체)
	 */
	private JSONObject getJSONItemOfDate(JSONArray array, String sDate){
		// Linear search for the first item whose TSDATE equals sDate; a JSON error is printed and
		// the search stops.
		JSONObject result = null;

		try {
			for(int i = 0; i < array.length(); i++){
				JSONObject  item    = array.getJSONObject(i);
				String      sKey     = ComUtil.getJsonStrValue(item, "TSDATE");

				if(sKey.equals(sDate)){
					result = item;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An empty object is returned instead of null, so callers can test has("TSDATE") without a
		// null check.
		if(result == null)
			result = new JSONObject();

		return result;
	}

	/**
	 * Builds the table under the line chart from mJArrChartValues, laying cells into inflated rows
	 * of seven for days and weekdays and six for months.
	 */
	private void displayTableOfChart() {
		try {
			LinearLayout    lyTable = findViewById(R.id.ll_LineTable);
			// Previous rows are removed so each search shows only its own table.
			lyTable.removeAllViews();

			LayoutInflater  inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout    lyItem = null;
			LinearLayout    lyData;
			TextView        tvDateUp;
			TextView        tvDateDown;
			TextView        tvValue;
			// GBN is switched on as its two-digit string; any other value, including "04", leaves
			// the table empty.
			String          sGbn = (String) mReqData.get("GBN");
			int             iPos = 0;
			TextView        textView = findViewById(R.id.tv_GBN);

			switch (sGbn) {
			case "01":
				// 테이블 표시
				textView.setText("거래일");
				iPos = 0;

				for(int index = 0; index < sXAxisValues.length; index++) {
					// 줄바꿈
					if (index % 7 == 0) {
						// A new row is inflated every seventh cell and iPos restarts, so cell k
						// goes to row k / 7, column k % 7.
						lyItem = (LinearLayout)inflater.inflate(R.layout.link_1101_item_7type, lyTable, false);
						lyTable.addView(lyItem);

						iPos = 0;
					}

					// Cells are taken by child position, so the row layout must have at least
					// seven direct LinearLayout children.
					lyData      = (LinearLayout)lyItem.getChildAt(iPos);
					tvDateUp    = lyData.findViewById(R.id.tv_DateUp);
					tvDateDown  = lyData.findViewById(R.id.tv_DateDown);
					tvValue     = lyData.findViewById(R.id.tv_Value);

					// DATE, VALUE
					JSONObject  jData   = mJArrChartValues.getJSONObject(index);
					String      sLineData  = ComUtil.getJsonStrValue(jData, "DATE");
					String      sLineValue = Convert.strAmount.format(String.valueOf(ComUtil.getJsonStrValue(jData, "VALUE"))) + "원";

					// The first four characters are the year and everything after the fifth is the
					// rest of the label, so DATE must have a four-character year followed by one
					// separator.
					String sUp = sLineData.substring(0, 4);
					String sDown = sLineData.substring(5);

					tvDateUp.setText(sUp);

					tvDateDown.setText(sDown);

					tvValue.setText(sLineValue);

					// The year line is hidden when it equals the previous cell's, so it shows only
					// on the first cell and where the year changes.
					if (index > 0) {
						String  sBefData = ComUtil.getJsonStrValue(mJArrChartValues.getJSONObject(index - 1), "DATE").substring(0, 4);

						if (sUp.equals(sBefData))
							tvDateUp.setVisibility(View.GONE);
					}
					iPos ++;
				}
				break;

			case "02":
				// 테이블 표시
				textView.setText("거래월");
				iPos = 0;

				for(int index = 0; index < sXAxisValues.length; index++) {
					// 줄바꿈
					if (index % 6 == 0) {
						// Monthly rows hold six cells, so twelve or thirteen months fill two or
						// three rows.
						lyItem = (LinearLayout)inflater.inflate(R.layout.link_1101_item_6type, lyTable, false);
						lyTable.addView(lyItem);

						iPos = 0;
					}

					lyData      = (LinearLayout)lyItem.getChildAt(iPos);
					tvDateUp    = lyData.findViewById(R.id.tv_DateUp);
					tvDateDown  = lyData.findViewById(R.id.tv_DateDown);
					tvValue     = lyData.findViewById(R.id.tv_Value);

					// DATE, VALUE
					JSONObject  jData   = mJArrChartValues.getJSONObject(index);
					String      sLineData  = ComUtil.getJsonStrValue(jData, "DATE");
					String      sLineValue = Convert.strAmount.format(String.valueOf(ComUtil.getJsonStrValue(jData, "VALUE"))) + "원";

					String sUp = sLineData.substring(0, 4);
					String sDown = sLineData.substring(5);

					tvDateUp.setText(sUp + "년");
					tvDateDown.setText(sDown + "월");
					tvValue.setText(sLineValue);

					if (index > 0) {
						String  sBefData = ComUtil.getJsonStrValue(mJArrChartValues.getJSONObject(index - 1), "DATE").substring(0, 4);

						if (sUp.equals(sBefData))
							tvDateUp.setVisibility(View.GONE);
					}
					iPos ++;
				}
				break;

			case "03":
				// 테이블 표시
				textView.setText("거래요일");
				iPos = 0;

				for(int index = 0; index < sXAxisValues.length; index++) {
					// 줄바꿈
					if (index % 7 == 0) {
						lyItem = (LinearLayout)inflater.inflate(R.layout.link_1101_item_7type, lyTable, false);
						lyTable.addView(lyItem);

						iPos = 0;
					}

					lyData      = (LinearLayout)lyItem.getChildAt(iPos);
					tvDateUp    = lyData.findViewById(R.id.tv_DateUp);
					tvDateDown  = lyData.findViewById(R.id.tv_DateDown);
					tvValue     = lyData.findViewById(R.id.tv_Value);

					// DATE, VALUE
					JSONObject  jData   = mJArrChartValues.getJSONObject(index);
					String      sLineData  = ComUtil.getJsonStrValue(jData, "DATE");
					String      sLineValue = Convert.strAmount.format(String.valueOf(ComUtil.getJsonStrValue(jData, "VALUE"))) + "원";

					// Weekday labels have no year part, so the whole label goes on the lower line
					// and the upper line is always hidden.
					String sDown = sLineData;

					tvDateDown.setText(sDown);
					tvValue.setText(sLineValue);
					tvDateUp.setVisibility(View.GONE);

					iPos ++;
				}
				break;
			}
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
		// sBizNo1 and sBizNo2 are read here but not used by any case below.
		try {
			ImageView       imgFold = findViewById(R.id.iv_Fold);
			String          sBizNo1;
			String          sBizNo2;

			sBizNo1 = mTvBizNo1.getText().toString();
			sBizNo2 = mTvBizNo2.getText().toString();

			// Each date field stores itself in mSelectedTextView before opening a picker, so that
			// mDateSetListener knows which field to update.
			switch (v.getId()) {
			case R.id.btn_Search:       // 조회버튼 클릭
				// 거래내역 요청
				msgTrSend("SALT_SALES_STATS");
				break;
			case R.id.tv_BizNo1:
			case R.id.tv_BizNo2:
				// Opens the company picker; its choice comes back through onDialogResult.
				new Link_Comm_Dlg_Store(this).show();
				break;
			// 입력창 확장/축소
			case R.id.ll_InputDetailSearch:
				// Flips the detail section and its arrow; this listener is attached only for user
				// type "4".
				if (mLlInputDetail.getVisibility() == View.VISIBLE) {
					mLlInputDetail.setVisibility(View.GONE);
					imgFold.setBackgroundResource(R.drawable.down);
				} else {
					mLlInputDetail.setVisibility(View.VISIBLE);
					imgFold.setBackgroundResource(R.drawable.up);
				}
				break;
			//일자조회 시작
			case R.id.tv_StartDate:
				mSelectedTextView = (TextView) v;

				// The shown date has its separators stripped and is read as YYYYMMDD; one is taken
				// from the month because DatePickerDialog months start at 0.
				mYear = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()).substring(6, 8));

				// Turning off the calendar view leaves only the spinner-style picker.
				mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);

				mDatePickerDialog.show();
				break;
			//일자조회 종료
			case R.id.tv_EndDate:
				mSelectedTextView = (TextView) v;

				mYear = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()).substring(4, 6));
				mDay = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()).substring(6, 8));

				// On API 24 and later the end fields use SpinnerDatePickerDialog; the start fields
				// always use the plain dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					mDatePickerDialog = new SpinnerDatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				else
					mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				mDatePickerDialog.show();
				break;
			case R.id.tv_StartMonth:
				mSelectedTextView = (TextView) v;

				mYear = Integer.parseInt(Convert.getNoSign(mTvStartMonth.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(mTvStartMonth.getText().toString()).substring(4, 6));
				// Month fields have no day, so the picker opens on the first of the shown month.
				mDay = 1;

				mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);

				mDatePickerDialog.show();
				break;

			case R.id.tv_EndMonth:
				mSelectedTextView = (TextView) v;

				mYear = Integer.parseInt(Convert.getNoSign(mTvEndMonth.getText().toString()).substring(0, 4));
				mMonth = Integer.parseInt(Convert.getNoSign(mTvEndMonth.getText().toString()).substring(4, 6));
				mDay = 1;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					mDatePickerDialog = new SpinnerDatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				else
					mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
				mDatePickerDialog.getDatePicker().setCalendarViewShown(false);

				mDatePickerDialog.show();
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Checks the range for the current mode, then fills mReqData and sends it through ComTran;
	 * returns false when a check fails or an exception is caught.
	 */
	@Override
	public Boolean msgTrSend(String strTX) {
		try {
			String  sStartDate = null;
			String  sEndDate = null;
			String  sGbn = null;

			// Position 0 checks the day range; positions 1 to 3 check the month range.
			switch (mSelectGbnPos) {
			case 0:
				sStartDate = Convert.getNoSign(mTvStartDate.getText().toString());
				sEndDate = Convert.getNoSign(mTvEndDate.getText().toString());

				// Dates compared as YYYYMMDD integers keep their calendar order; an end later than
				// start plus 31 days is refused.
				if( (Integer.parseInt(Convert.ComDate.getAfterDate(sStartDate, 31))) < Integer.parseInt(sEndDate)) {
					BizDlgAlert.Alert(Link_1101.this, "최대 조회기간은 한달 입니다.");
					return false;
				}
				else {
					int iStartDate = Integer.parseInt(Convert.getNoSign(mTvStartDate.getText().toString()));
					int iEndDate = Integer.parseInt(Convert.getNoSign(mTvEndDate.getText().toString()));
					int iMinDate = Integer.parseInt(Convert.ComDate.today());
					int iMaxDate = Integer.parseInt(Convert.ComDate.getAfterMonth2(Convert.ComDate.today(), 1));

					// The end must not be after the date getAfterMonth2 returns for today and 1,
					// the start must not be after the end, and the start must not be after today.
					if(iEndDate > iMaxDate ||
							iStartDate > iEndDate ||
						    iStartDate > iMinDate) {
						BizDlgAlert.Alert(Link_1101.this, "조회 일자를 다시 선택해 주십시오.");
						return false;
					}
				}

				// Users not of type "4" must have a company number in daily mode.
				if (! "4".equals(mMemoryPreference.getUserType())) {
					if (mTvBizNo1.getText().toString().equals("")) {
						BizDlgAlert.Alert(Link_1101.this, "사업자 번호를 선택 해 주십시오.");
						return false;
					}
				}
				break;
			case 1:
			case 2:
			case 3:
				sStartDate = Convert.getNoSign(mTvStartMonth.getText().toString());
				sEndDate = Convert.getNoSign(mTvEndMonth.getText().toString());

				// 시작일자가 종료일자보다 큰경우
				if(sStartDate.compareTo(sEndDate) > 0) {
					// Six-digit YYYYMM strings of equal length compare in calendar order, so
					// compareTo works here.
					BizDlgAlert.Alert(Link_1101.this, "조회시작일이 조회 종료일보다 큽니다.");
					return false;
				}
				// 종료일시가 조회시작일시의 12개월보다 큰 경우
				else if( Integer.parseInt(Convert.ComDate.getAfterMonth3(sStartDate, 12)) < Integer.parseInt(sEndDate) ) {
					// An end month later than start plus 12 months is refused, so at most 13
					// months are requested.
					BizDlgAlert.Alert(Link_1101.this, "최대 조회기간은 12개월 입니다.");
					return false;
				}
				break;
			}

			// Weekday mode requires both company fields; if either is empty it alerts and returns
			// true without sending.
			if (mSelectGbnPos == 2) {
				String  sBizNo1;
				String  sBizNo2;

				sBizNo1 = mTvBizNo1.getText().toString();
				sBizNo2 = mTvBizNo2.getText().toString();

				// 사업장번호 체크
				if (sBizNo1.equals("")) {
					BizDlgAlert.Alert(Link_1101.this, "사업자 번호를 선택해 주세요.");

					return true;
				}

				if (sBizNo2.equals("")) {
					BizDlgAlert.Alert(Link_1101.this, "사업자 번호 인덱스를 선택해 주세요.");

					return true;
				}
			}

			if ("SALT_SALES_STATS".equals(strTX)) {
				boolean         bHide;

				bHide = true;

				// With the detail section hidden, COMP_NO and COMP_IDX are sent empty even if the
				// fields hold values.
				if (mLlInputDetail.getVisibility() == View.VISIBLE)
					bHide = false;

				mReqData.put("FR_DT", sStartDate);
				mReqData.put("TO_DT", sEndDate);
				mReqData.put("COMP_NO", bHide ? "" : mTvBizNo1.getText().toString());
				mReqData.put("COMP_IDX", bHide ? "" : mTvBizNo2.getText().toString());

				// Spinner position plus one, zero-padded: position 0 becomes "01" and position 3
				// becomes "04".
				sGbn = String.format("%02d", (mSelectGbnPos + 1));

				mReqData.put("GBN", sGbn);
				mReqData.put("USER_ID", mMemoryPreference.getUserId_2());
				mReqData.put("USER_TYPE", mMemoryPreference.getUserType());
				// The reply comes back through msgTrRecv with the same transaction code.
				mComTran.msgTrSend(strTX, mReqData);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Sends the reply to a display method according to the GBN of the last request; other
	 * transaction codes are ignored.
	 */
	@Override
	public void msgTrRecv(String strTX, Object objData)  {
		try {
			if ("SALT_SALES_STATS".equals(strTX)) {
				String  sGbn = (String) mReqData.get("GBN");

				// "01" to "03" use the line chart, "04" the bar chart; any other GBN shows
				// nothing.
				switch (sGbn) {
				case "01":
				case "02":
				case "03":
					displayLineChart(objData);
					break;
				case "04":
					displayBarChart(objData);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void msgTrNotFound(String strTX, Object objData) {

	}

	/**
	 * On a transaction error only the result area is made visible; its contents are not changed.
	 */
	@Override
	public void msgTrError(String strTX, Object objData) throws Exception {
		mLlSearchResult.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills both company fields from the dialog's JSON when the company picker returns RESULT_OK.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, JSONObject jData) {
		// Cancelled or failed dialogs leave the company fields as they were.
		if (resultCode != RESULT_OK) return;

		// 사업자 선택 창
		if (requestCode == BizConst.reqCd.Link.REQCD_SEARCH_BIZNO) {
			try {
				mTvBizNo1.setText(ComUtil.getJsonStrValue(jData, "COMP_NO"));
				mTvBizNo2.setText(ComUtil.getJsonStrValue(jData, "COMP_IDX"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Fills the mode spinner with four labels; their order must match the position cases in
	 * onItemSelected, msgTrSend and the GBN codes.
	 */
	private void setGbnSpinner() {

		mArraylist = new ArrayList<>();
		mArraylist.add("일별통계");
		mArraylist.add("월별통계");
		mArraylist.add("요일별통계");
		mArraylist.add("결제수단별 통계");

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.link_0201_spinner_item, mArraylist) ;
		mSpinner = findViewById(R.id.spinner);
		mSpinner.setAdapter(adapter);

		// Selecting an item runs onItemSelected, which sets mSelectGbnPos and the visible input
		// groups.
		mSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Stores the position, hides both range groups and all four descriptions, then shows only the
	 * ones for the chosen mode.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mSelectGbnPos = position;
		mLlSetDayGroup.setVisibility(View.GONE);
		mLlSetMonthGroup.setVisibility(View.GONE);

		mLlDescDaily.setVisibility(View.GONE);
		mLlDescMonthly.setVisibility(View.GONE);
		mLlDescWeek.setVisibility(View.GONE);
		mLlDescPayMethod.setVisibility(View.GONE);

		ImageView imgFold = findViewById(R.id.iv_Fold);
		// For user type "4", every spinner change collapses the detail section. Weekday and
		// payment-method statistics reopen it because their requests need the company filter.
		if ("4".equals(mMemoryPreference.getUserType())) {
			mLlInputDetail.setVisibility(View.GONE);
			imgFold.setBackgroundResource(R.drawable.down);
		}

		// Day mode shows the day range; month, weekday and payment-method modes share the month
		// range, and the last two also force the detail section open.
		switch (mSelectGbnPos) {
			case 0:
				mLlDescDaily.setVisibility(View.VISIBLE);
				mLlSetDayGroup.setVisibility(View.VISIBLE);
				break;
			case 1:
				mLlDescMonthly.setVisibility(View.VISIBLE);
				mLlSetMonthGroup.setVisibility(View.VISIBLE);
				break;
			case 2:
				mLlDescWeek.setVisibility(View.VISIBLE);
				mLlSetMonthGroup.setVisibility(View.VISIBLE);
				mLlInputDetail.setVisibility(View.VISIBLE);
				imgFold.setBackgroundResource(R.drawable.up);
				break;
			case 3:
				mLlDescPayMethod.setVisibility(View.VISIBLE);
				mLlSetMonthGroup.setVisibility(View.VISIBLE);
				mLlInputDetail.setVisibility(View.VISIBLE);
				imgFold.setBackgroundResource(R.drawable.up);
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Stores "1" or "2" in mSumType by which radio button is checked; any other id leaves it
	 * unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rBtn_1:
				mSumType = "1";
				break;
			case R.id.rBtn_2:
				mSumType = "2";
				break;
		}
	}
}
