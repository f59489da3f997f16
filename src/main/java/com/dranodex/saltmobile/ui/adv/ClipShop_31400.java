/*
 * Shows statistics counts as a line chart plus a two-column list, under two main tabs that each
 * offer a daily, weekly and monthly view. onCreate builds every tab, fills the date labels with
 * defaults and requests daily tab-1 data; tab taps go through selectTab and the selectTab*_sub
 * methods, which reset dates and send a new request, while Prev and Next shift the visible view's
 * dates and resend. msgTrSend stores the request body in mJObjReqData and hands it to ComTran;
 * msgTrRecv routes SALT_CLIP_017 replies to displayLineChart_tab1 and SALT_CLIP_018 replies to
 * displayLineChart_tab2. Those methods read the period back from the stored request, draw the
 * chart and fill mJArrChartValues for displayTableOfChart. mllActiveTabSub decides which sub-tab's
 * views every lookup and redraw uses, and mGBN decides the period code sent.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.ChartViewMain;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 설 명 : 가맹점 > 광고쿠폰 > 쿠폰통계
 *
 */
public class ClipShop_31400 extends GateViewActivity implements View.OnClickListener, BizInterface {

	/**
	 * Built around this activity in onCreate; msgTrSend passes each request body to it as a JSON
	 * string together with the transaction number.
	 */
	private ComTran mComTran;

	HashMap<String, Object> mReqData = new HashMap<>();

	/**
	 * Rows of {DATE: axis label, VALUE: count}, rebuilt by each chart method and read by
	 * displayTableOfChart to fill the list under the chart.
	 */
	private JSONArray mJArrChartValues;

	private ImageView mIv_Tab1, mIv_Tab2, mIv_Tab1_sub1, mIv_Tab1_sub2, mIv_Tab1_sub3, mIv_Tab2_sub1, mIv_Tab2_sub2, mIv_Tab2_sub3;
	/**
	 * iMainTabIdx is the visible main tab (0 or 1); the two sub indexes remember the period chosen
	 * in each main tab (0 daily, 1 weekly, 2 monthly), so switching main tabs restores it. All
	 * start at 0.
	 */
	private int iMainTabIdx, iMainTab1_subIdx, iMainTab2_subIdx;
	/**
	 * X axis labels of the last drawn chart, one per data point.
	 */
	private String[] sXAxisValues;
	/**
	 * Sunday-first day names; the weekly chart of tab 2 labels point i with entry i, so its seven
	 * data points are taken in this order.
	 */
	private String [] sWeekName = {"일", "월", "화", "수", "목", "금", "토"};

	private LinearLayout lLTab1Container, lLTab1DailyContainer, lLTab1WeeklyContainer, lLTab1MonthlyContainer;
	private LinearLayout lLTab1Top1Daily, lLTab1Top2Weekly, lLTab1Top3Monthly;
	private LinearLayout lLTab2Container, lLTab2DailyContainer, lLTab2WeeklyContainer, lLTab2MonthlyContainer;
	private LinearLayout lLTab2Top1Daily, lLTab2Top2Weekly, lLTab2Top3Monthly;

	/**
	 * Sub-tab container currently shown. Every container holds its own copy of a layout with the
	 * same view ids (tv_Date, cv_ChartViewMain, ll_List and so on), so lookups go through this
	 * field to reach the visible copy.
	 */
	private LinearLayout mllActiveTabSub;

	private ListView mList;

	/**
	 * Scratch holder for each freshly inflated layout; only used while the views are assembled.
	 */
	private View                  mChildView;


	/**
	 * Index of the active period in sBy; copied from the visible main tab's sub index before each
	 * Prev/Next handling and each sub-tab switch, and read by msgTrSend.
	 */
	private int mGBN;
	/**
	 * Period codes sent as REQ_JSON.by: index 0 daily, 1 weekly, 2 monthly, matching the sub-tab
	 * order. The chart and table methods switch on the same strings.
	 */
	private String[] sBy = { "DD","WK","MM"};

	/**
	 * Last request body. The chart and table methods read REQ_JSON.by back from it, so a reply is
	 * always drawn with the period of the latest request sent.
	 */
	private JSONObject mJObjReqData;
	/**
	 * yyyyMMdd date sent as REQ_JSON.date; set by setDefaultDateAllTabs and by the Prev/Next
	 * handling.
	 */
	private String mStartDate;

	private int mPosition = 0;
	private int mScrollY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.clipshop_31400);

			mComTran = new ComTran(this);

			// Must run before setDefaultDateAllTabs, which looks up date views inside the
			// containers built here; a throw here skips the first request through the catch.
			inflateAllTapsAndAssemble();

			setDefaultDateAllTabs();

			// With mGBN still 0, the first request is a daily one for yesterday, drawn into tab
			// 1's daily container, without going through selectTab.
			mllActiveTabSub = lLTab1DailyContainer;

			msgTrSend("SALT_CLIP_017");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		try {
			String sDate, sTodayYYYYMMDD;

			// Proposed dates are compared against this; both are yyyyMMdd, so comparing them as
			// integers orders them by date, e.g. 20160131 < 20160201.
			sTodayYYYYMMDD  = Convert.ComDate.today();

			switch (v.getId()) {
				case R.id.iv_tab1:
					selectTab(0);
					break;
				case R.id.iv_tab1_sub1:
					selectTab1_sub(0);
					break;
				case R.id.iv_tab1_sub2:
					selectTab1_sub(1);
					break;
				case R.id.iv_tab1_sub3:
					selectTab1_sub(2);
					break;
				case R.id.iv_tab2:
					selectTab(1);
					break;
				case R.id.iv_tab2_sub1:
					selectTab2_sub(0);
					break;
				case R.id.iv_tab2_sub2:
					selectTab2_sub(1);
					break;
				case R.id.iv_tab2_sub3:
					selectTab2_sub(2);
					break;
				default:
					// Any other id is a control inside a sub-tab; the branch is picked by
					// iMainTabIdx and the dates shifted are those inside mllActiveTabSub.
					switch (iMainTabIdx) {
						case 0 :
							// Keeps mGBN in step with the tab so msgTrSend sends the matching
							// period code.
							mGBN = iMainTab1_subIdx;
							switch (v.getId()) {
								case R.id.btn_Prev:
									switch (mGBN)
									{
										case 0:
											// Each date view keeps its display text and, in its
											// tag, the yyyyMMdd value; arithmetic always starts
											// from the tag, so the display format never has to be
											// parsed back.
											TextView tv_Date = (TextView) mllActiveTabSub.findViewById(R.id.tv_Date);
											sDate = Convert.ComDate.getAfterDate(tv_Date.getTag().toString(), -1);

											// Going back has no lower bound; the new date becomes
											// the request date.
											mStartDate = sDate;
											sDate = convertDate_yyMMdd(sDate);
											tv_Date.setText(sDate);
											tv_Date.setTag(mStartDate);
											break;

										case 1:
											TextView tv_SundayFromToday = (TextView) mllActiveTabSub.findViewById(R.id.tv_SundayFromToday);
											// The week moves as a pair: the Sunday and Saturday
											// tags each shift by 7 days, and the Sunday is the
											// date sent.
											sDate = Convert.ComDate.getAfterDate(tv_SundayFromToday.getTag().toString(), -7);
											tv_SundayFromToday.setTag(sDate);

											mStartDate = sDate;

											// From yy.MM.dd only MM.dd is kept, e.g. 16.01.03
											// becomes 01.03.
											sDate = convertDate_yyMMdd(sDate).subSequence(3,8).toString();

											tv_SundayFromToday.setText(sDate);

											TextView tv_SaturdayFromToday = (TextView) mllActiveTabSub.findViewById(R.id.tv_SaturdayFromToday);
											sDate = Convert.ComDate.getAfterDate(tv_SaturdayFromToday.getTag().toString(), -7);
											tv_SaturdayFromToday.setTag(sDate);

											sDate = convertDate_yyMMdd(sDate).subSequence(3,8).toString();

											tv_SaturdayFromToday.setText(sDate);

											break;

										case 2:
											TextView tv_Month = (TextView) mllActiveTabSub.findViewById(R.id.tv_Month);
											// The month step is delegated to
											// Convert.ComDate.getAfterMonth2; its result must be
											// yyyyMMdd because convertDate_yyMMdd parses it with
											// that pattern.
											sDate = Convert.ComDate.getAfterMonth2(tv_Month.getTag().toString(), -1);

											tv_Month.setTag(sDate);
											mStartDate = sDate;

											// Only yy.MM is kept, e.g. 16.02.01 becomes 16.02.
											sDate = (convertDate_yyMMdd(sDate).subSequence(0,5)).toString();

											tv_Month.setText(sDate);

									}
									// Resends for the shifted period; a ParseException above skips
									// this through the catch.
									msgTrSend("SALT_CLIP_017");
									break;

								case R.id.btn_Next:
									switch (mGBN)
									{
										case 0:
											TextView tv_Date = (TextView) mllActiveTabSub.findViewById(R.id.tv_Date);
											sDate = Convert.ComDate.getAfterDate(tv_Date.getTag().toString(), 1);
											// Only dates before today pass: if today is 20160105
											// and the view holds 20160104, Next gives 20160105,
											// which is not less than today, so the alert shows and
											// nothing is changed or sent.
											if (Integer.parseInt(sDate) >= Integer.parseInt(sTodayYYYYMMDD)) {
												BizDlgAlert.Alert(this, "통계 데이터는 전일 부터 조회가 가능합니다.");
												return;
											}
											else {
												mStartDate = sDate;
												sDate = convertDate_yyMMdd(sDate);
												tv_Date.setText(sDate);
												tv_Date.setTag(mStartDate);
												// Restores the raw date so the numeric check after
												// the switch sees yyyyMMdd instead of the yy.MM.dd
												// text.
												sDate = mStartDate;
											}
											break;

										case 1:
											TextView tv_SundayFromToday = (TextView) mllActiveTabSub.findViewById(R.id.tv_SundayFromToday);
											sDate = Convert.ComDate.getAfterDate(tv_SundayFromToday.getTag().toString(), 7);
											// Only the new Sunday is checked. With today 20160106
											// and the view on the week of 20151227, Next gives
											// Sunday 20160103, which passes, while its Saturday
											// 20160109 lies after today.
											if (Integer.parseInt(sDate) >= Integer.parseInt(sTodayYYYYMMDD)) {
												BizDlgAlert.Alert(this, "통계 데이터는 전일 부터 조회가 가능합니다.");
												return;
											}
											else {
												tv_SundayFromToday.setTag(sDate);
												mStartDate = sDate;

												sDate = convertDate_yyMMdd(sDate).subSequence(3,8).toString();

												tv_SundayFromToday.setText(sDate);

												TextView tv_SaturdayFromToday = (TextView) mllActiveTabSub.findViewById(R.id.tv_SaturdayFromToday);
												sDate = Convert.ComDate.getAfterDate(tv_SaturdayFromToday.getTag().toString(), 7);
												tv_SaturdayFromToday.setTag(sDate);

												// Text is set from the raw value inline so sDate
												// stays yyyyMMdd for the numeric check below.
												tv_SaturdayFromToday.setText(convertDate_yyMMdd(sDate).subSequence(3,8).toString());
											}

											break;

										case 2:
											TextView tv_Month = (TextView) mllActiveTabSub.findViewById(R.id.tv_Month);
											sDate = Convert.ComDate.getAfterMonth2(tv_Month.getTag().toString(), 1);
											// The whole result of getAfterMonth2 is compared with
											// today under the same rule as the daily case.
											if (Integer.parseInt(sDate) >= Integer.parseInt(sTodayYYYYMMDD)) {
												BizDlgAlert.Alert(this, "통계 데이터는 전일 부터 조회가 가능합니다.");
												return;
											}
											else {
												tv_Month.setTag(sDate);
												mStartDate = sDate;

												sDate = mStartDate;

												tv_Month.setText((convertDate_yyMMdd(sDate).subSequence(0,5)).toString());

											}
											break;

										default:
											// The sub-tab selectors only set mGBN to 0, 1 or 2; a
											// null here would make the parseInt below throw, so
											// the request is dropped by the catch.
											sDate = null;
											break;
									}

									// 날짜가 숫자가 아니면 예외로 조회를 건너뜀
									Integer.parseInt(sDate);
									Integer.parseInt(sTodayYYYYMMDD);

									msgTrSend("SALT_CLIP_017");
									break;

								// Shows or hides the result list of the visible sub-tab to match
								// the toggle state; no request is made.
								case R.id.tb_Detail:
									LinearLayout ll_SearchResult = (LinearLayout) mllActiveTabSub.findViewById(R.id.ll_SearchResult);
									if(((ToggleButton)v).isChecked()){
										ll_SearchResult.setVisibility(View.VISIBLE);
									}else{
										ll_SearchResult.setVisibility(View.GONE);
									}
									break;
							}
							break;

						case 1 :
							// Same steps as the tab-1 branch, applied to the tab-2 containers and
							// sent as SALT_CLIP_018.
							mGBN = iMainTab2_subIdx;
							switch (v.getId()) {
								case R.id.btn_Prev:
									switch (mGBN){
										case 0:
											TextView tv_Date = (TextView) mllActiveTabSub.findViewById(R.id.tv_Date);
											sDate = Convert.ComDate.getAfterDate(tv_Date.getTag().toString(), -1);

											mStartDate = sDate;
											sDate = convertDate_yyMMdd(sDate);
											tv_Date.setText(sDate);
											tv_Date.setTag(mStartDate);
											break;

										case 1:
											TextView tv_SundayFromToday = (TextView) mllActiveTabSub.findViewById(R.id.tv_SundayFromToday);
											sDate = Convert.ComDate.getAfterDate(tv_SundayFromToday.getTag().toString(), -7);
											tv_SundayFromToday.setTag(sDate);

											mStartDate = sDate;

											sDate = convertDate_yyMMdd(sDate).subSequence(3,8).toString();

											tv_SundayFromToday.setText(sDate);

											TextView tv_SaturdayFromToday = (TextView) mllActiveTabSub.findViewById(R.id.tv_SaturdayFromToday);
											sDate = Convert.ComDate.getAfterDate(tv_SaturdayFromToday.getTag().toString(), -7);
											tv_SaturdayFromToday.setTag(sDate);

											sDate = convertDate_yyMMdd(sDate).subSequence(3,8).toString();

											tv_SaturdayFromToday.setText(sDate);

											break;

										case 2:
											TextView tv_Month = (TextView) mllActiveTabSub.findViewById(R.id.tv_Month);
											sDate = Convert.ComDate.getAfterMonth2(tv_Month.getTag().toString(), -1);

											tv_Month.setTag(sDate);
											mStartDate = sDate;

											sDate = (convertDate_yyMMdd(sDate).subSequence(0,5)).toString();

											tv_Month.setText(sDate);

									}
									msgTrSend("SALT_CLIP_018");
									break;

								case R.id.btn_Next:
									switch (mGBN) {
										case 0:
											TextView tv_Date = (TextView) mllActiveTabSub.findViewById(R.id.tv_Date);
											sDate = Convert.ComDate.getAfterDate(tv_Date.getTag().toString(), 1);
											if (Integer.parseInt(sDate) >= Integer.parseInt(sTodayYYYYMMDD)) {
												BizDlgAlert.Alert(this, "통계 데이터는 전일 부터 조회가 가능합니다.");
												return;
											} else {
												mStartDate = sDate;
												sDate = convertDate_yyMMdd(sDate);
												tv_Date.setText(sDate);
												tv_Date.setTag(mStartDate);
												sDate = mStartDate;
											}
											break;

										case 1:
											TextView tv_SundayFromToday = (TextView) mllActiveTabSub.findViewById(R.id.tv_SundayFromToday);
											sDate = Convert.ComDate.getAfterDate(tv_SundayFromToday.getTag().toString(), 7);
											if (Integer.parseInt(sDate) >= Integer.parseInt(sTodayYYYYMMDD)) {
												BizDlgAlert.Alert(this, "통계 데이터는 전일 부터 조회가 가능합니다.");
												return;
											} else {
												tv_SundayFromToday.setTag(sDate);
												mStartDate = sDate;

												sDate = convertDate_yyMMdd(sDate).subSequence(3,8).toString();

												tv_SundayFromToday.setText(sDate);

												TextView tv_SaturdayFromToday = (TextView) mllActiveTabSub.findViewById(R.id.tv_SaturdayFromToday);
												sDate = Convert.ComDate.getAfterDate(tv_SaturdayFromToday.getTag().toString(), 7);
												tv_SaturdayFromToday.setTag(sDate);

												tv_SaturdayFromToday.setText(convertDate_yyMMdd(sDate).subSequence(3,8).toString());
											}

											break;

										case 2:
											TextView tv_Month = (TextView) mllActiveTabSub.findViewById(R.id.tv_Month);
											sDate = Convert.ComDate.getAfterMonth2(tv_Month.getTag().toString(), 1);
											if (Integer.parseInt(sDate) >= Integer.parseInt(sTodayYYYYMMDD)) {
												BizDlgAlert.Alert(this, "통계 데이터는 전일 부터 조회가 가능합니다.");
												return;
											} else {
												tv_Month.setTag(sDate);
												mStartDate = sDate;

												sDate = mStartDate;

												tv_Month.setText((convertDate_yyMMdd(sDate).subSequence(0,5)).toString());

											}
											break;

										default:
											sDate = null;
											break;
									}

									// 날짜가 숫자가 아니면 예외로 조회를 건너뜀
									String today = Convert.ComDate.today();
									Integer.parseInt(sDate);
									Integer.parseInt(today);

									msgTrSend("SALT_CLIP_018");
									break;

								case R.id.tb_Detail:
									LinearLayout ll_SearchResult = (LinearLayout) mllActiveTabSub.findViewById(R.id.ll_SearchResult);
									if(((ToggleButton)v).isChecked()){
										ll_SearchResult.setVisibility(View.VISIBLE);
									}else{
										ll_SearchResult.setVisibility(View.GONE);
									}
									break;
							}
							break;
					}
					break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds both main tabs: each tab layout is inflated into its container, then a separate
	 * daily, weekly and monthly layout into each of the tab's three sub containers. Inflating with
	 * attachToRoot false and then calling addView applies the container's layout params. mInflater
	 * is inherited from GateViewActivity.
	 */
	private void inflateAllTapsAndAssemble() {

		mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
		mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);


		/*** Main Tab 1 객체 Inflate ***/
		lLTab1Container = (LinearLayout) findViewById(R.id.ll_Tab1Container);
		mChildView = mInflater.inflate(R.layout.clipshop_31400_tab1, lLTab1Container, false);
		lLTab1Container.addView(mChildView);

		// Sub-tab buttons are looked up in the just inflated tab layout, before mChildView is
		// reused for the sub layouts.
		mIv_Tab1_sub1 = (ImageView) mChildView.findViewById(R.id.iv_tab1_sub1);
		mIv_Tab1_sub2 = (ImageView) mChildView.findViewById(R.id.iv_tab1_sub2);
		mIv_Tab1_sub3 = (ImageView) mChildView.findViewById(R.id.iv_tab1_sub3);

		lLTab1DailyContainer 	= (LinearLayout) mChildView.findViewById(R.id.ll_Tab1_Daily);
		lLTab1WeeklyContainer   = (LinearLayout) mChildView.findViewById(R.id.ll_Tab1_Weekly);
		lLTab1MonthlyContainer 	= (LinearLayout) mChildView.findViewById(R.id.ll_Tab1_Monthly);

		mChildView = mInflater.inflate(R.layout.clipshop_31400_tab1_1daily, lLTab1DailyContainer, false);
		lLTab1DailyContainer.addView(mChildView);
		mChildView = mInflater.inflate(R.layout.clipshop_31400_tab1_2weekly, lLTab1WeeklyContainer, false);
		lLTab1WeeklyContainer.addView(mChildView);
		mChildView = mInflater.inflate(R.layout.clipshop_31400_tab1_3monthly, lLTab1MonthlyContainer, false);
		lLTab1MonthlyContainer.addView(mChildView);

		// Searched from the whole tab container after the sub layouts are attached, so these ids
		// may live in the tab layout or in any sub layout.
		lLTab1Top1Daily   	= (LinearLayout) lLTab1Container.findViewById(R.id.ll_tab1_top_1daily);
		lLTab1Top2Weekly   	= (LinearLayout) lLTab1Container.findViewById(R.id.ll_tab1_top_2weekly);
		lLTab1Top3Monthly   = (LinearLayout) lLTab1Container.findViewById(R.id.ll_tab1_top_3monthly);


		/*** Main Tab 2 객체 Inflate ***/
		lLTab2Container = (LinearLayout) findViewById(R.id.ll_Tab2Container);
		mChildView = mInflater.inflate(R.layout.clipshop_31400_tab2, lLTab2Container, false);
		lLTab2Container.addView(mChildView);

		mIv_Tab2_sub1 = (ImageView) mChildView.findViewById(R.id.iv_tab2_sub1);
		mIv_Tab2_sub2 = (ImageView) mChildView.findViewById(R.id.iv_tab2_sub2);
		mIv_Tab2_sub3 = (ImageView) mChildView.findViewById(R.id.iv_tab2_sub3);

		lLTab2DailyContainer = (LinearLayout) mChildView.findViewById(R.id.ll_Tab2_Daily);
		lLTab2WeeklyContainer = (LinearLayout) mChildView.findViewById(R.id.ll_Tab2_Weekly);
		lLTab2MonthlyContainer = (LinearLayout) mChildView.findViewById(R.id.ll_Tab2_Monthly);

		mChildView = mInflater.inflate(R.layout.clipshop_31400_tab2_1daily, lLTab2DailyContainer, false);
		lLTab2DailyContainer.addView(mChildView);
		mChildView = mInflater.inflate(R.layout.clipshop_31400_tab2_2weekly, lLTab2WeeklyContainer, false);
		lLTab2WeeklyContainer.addView(mChildView);
		mChildView = mInflater.inflate(R.layout.clipshop_31400_tab2_3monthly, lLTab2MonthlyContainer, false);
		lLTab2MonthlyContainer.addView(mChildView);

		lLTab2Top1Daily   	= (LinearLayout) lLTab2Container.findViewById(R.id.ll_tab2_top_1daily);
		lLTab2Top2Weekly    = (LinearLayout) lLTab2Container.findViewById(R.id.ll_tab2_top_2weekly);
		lLTab2Top3Monthly   = (LinearLayout) lLTab2Container.findViewById(R.id.ll_tab2_top_3monthly);

	}

	/**
	 * Puts every date view of both tabs back to its default and sets mStartDate to yesterday. For
	 * today 20160301: daily shows 16.02.29 with tag 20160229, monthly shows 16.02 with tag
	 * 20160201, and the week runs from getSundayFromDay(today) to six days later, shown as MM.dd.
	 * Because mStartDate is yesterday for every period, the next request after a reset sends
	 * yesterday's date for weekly and monthly too.
	 */
	private void setDefaultDateAllTabs() {
		try {
			String sTodayYYYYMMDD, sYesterDate, sYesterDate2, sMonth, sMonthEndDate, sSundayfromToday, sSundayfromToday2, sSaturdayfromToday, sSaturdayfromToday2;

			sTodayYYYYMMDD  = Convert.ComDate.today();
			sYesterDate  = Convert.ComDate.getAfterDate(sTodayYYYYMMDD, -1);
			sYesterDate2  = convertDate_yyMMdd(sYesterDate);

			sMonth  = convertDate_yyMMdd(Convert.ComDate.getAfterDate(sTodayYYYYMMDD, -1));

			sMonth = sMonth.substring(0,5);


			sMonthEndDate = Convert.ComDate.getAfterDate(sTodayYYYYMMDD, -1);
			// First day of yesterday's month, so on the first of a month the default month is the
			// previous one.
			sMonthEndDate = sMonthEndDate.substring(0, 6) + "01";
			sSundayfromToday = Convert.ComDate.getSundayFromDay(sTodayYYYYMMDD);
			sSundayfromToday2 = convertDate_yyMMdd(sSundayfromToday).substring(3, 8);
			// Saturday is derived from the Sunday rather than looked up, so the pair is always six
			// days apart.
			sSaturdayfromToday = Convert.ComDate.getAfterDate(sSundayfromToday, 6);
			sSaturdayfromToday2 = convertDate_yyMMdd(sSaturdayfromToday).substring(3, 8);


			TextView tv_Date = (TextView) lLTab1DailyContainer.findViewById(R.id.tv_Date);
			tv_Date.setText(sYesterDate2);
			tv_Date.setTag(sYesterDate);

			TextView tv_SundayFromToday = (TextView) lLTab1WeeklyContainer.findViewById(R.id.tv_SundayFromToday);
			tv_SundayFromToday.setText(sSundayfromToday2);
			tv_SundayFromToday.setTag(sSundayfromToday);

			TextView tv_SaturdayFromToday = (TextView) lLTab1WeeklyContainer.findViewById(R.id.tv_SaturdayFromToday);
			tv_SaturdayFromToday.setText(sSaturdayfromToday2);
			tv_SaturdayFromToday.setTag(sSaturdayfromToday);

			TextView tv_Month = (TextView) lLTab1MonthlyContainer.findViewById(R.id.tv_Month);
			tv_Month.setText(sMonth);
			tv_Month.setTag(sMonthEndDate);

			TextView tv_2Date = (TextView) lLTab2DailyContainer.findViewById(R.id.tv_Date);
			tv_2Date.setText(sYesterDate2);
			tv_2Date.setTag(sYesterDate);

			TextView tv_2SundayFromToday = (TextView) lLTab2WeeklyContainer.findViewById(R.id.tv_SundayFromToday);
			tv_2SundayFromToday.setText(sSundayfromToday2);
			tv_2SundayFromToday.setTag(sSundayfromToday);

			TextView tv_2SaturdayFromToday = (TextView) lLTab2WeeklyContainer.findViewById(R.id.tv_SaturdayFromToday);
			tv_2SaturdayFromToday.setText(sSaturdayfromToday2);
			tv_2SaturdayFromToday.setTag(sSaturdayfromToday);

			TextView tv_2Month = (TextView) lLTab2MonthlyContainer.findViewById(R.id.tv_Month);
			tv_2Month.setText(sMonth);
			tv_2Month.setTag(sMonthEndDate);

			mStartDate = sYesterDate;

		}
		catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Resets both tab images and hides both containers, then highlights and shows the chosen one.
	 * It re-selects that tab's remembered sub-tab, which resets all dates and sends a fresh
	 * request, so every main-tab tap reloads data. An index other than 0 or 1 leaves both tabs
	 * hidden.
	 */
	private void selectTab(int iMainTabIdx) {
		try {
			this.iMainTabIdx = iMainTabIdx;

			/** Main Tab 이미지  변경 */
			mIv_Tab1.setImageResource(R.drawable.clip6_tab01_normal);
			mIv_Tab2.setImageResource(R.drawable.clip6_tab02_normal);

			/** 탭별 컨테이너 Visibility 설정 */
			lLTab1Container.setVisibility(View.GONE);
			lLTab2Container.setVisibility(View.GONE);

			switch (iMainTabIdx) {
				case 0:
					mIv_Tab1.setImageResource(R.drawable.clip6_tab01_select);
					lLTab1Container.setVisibility(View.VISIBLE);
					selectTab1_sub(iMainTab1_subIdx);
					break;
				case 1:
					mIv_Tab2.setImageResource(R.drawable.clip6_tab02_select);
					lLTab2Container.setVisibility(View.VISIBLE);
					selectTab2_sub(iMainTab2_subIdx);
					break;
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows only the chosen period's container and its top summary block, and points
	 * mllActiveTabSub at that container so later lookups and the reply drawing use it. It then
	 * sets mGBN, restores default dates on both tabs, dropping any Prev/Next paging, and sends
	 * SALT_CLIP_017.
	 */
	private void selectTab1_sub(int iMainTab1_subIdx) {
		try {
			this.iMainTab1_subIdx = iMainTab1_subIdx;

			/** Sub Tab 이미지  변경 */
			mIv_Tab1_sub1.setImageResource(R.drawable.sub_tab01_normal);
			mIv_Tab1_sub2.setImageResource(R.drawable.sub_tab02_normal);
			mIv_Tab1_sub3.setImageResource(R.drawable.sub_tab03_normal);

			/** 서브 탭별 컨테이너 Visibility 설정 */
			lLTab1DailyContainer.setVisibility(View.GONE);
			lLTab1WeeklyContainer.setVisibility(View.GONE);
			lLTab1MonthlyContainer.setVisibility(View.GONE);

			lLTab1Top1Daily.setVisibility(View.GONE);
			lLTab1Top2Weekly.setVisibility(View.GONE);
			lLTab1Top3Monthly.setVisibility(View.GONE);


			switch (iMainTab1_subIdx) {
				case 0:
					mIv_Tab1_sub1.setImageResource(R.drawable.sub_tab01_select);

					lLTab1DailyContainer.setVisibility(View.VISIBLE);

					lLTab1Top1Daily.setVisibility(View.VISIBLE);
					mllActiveTabSub = lLTab1DailyContainer;

					break;

				case 1:
					mIv_Tab1_sub2.setImageResource(R.drawable.sub_tab02_select);

					lLTab1WeeklyContainer.setVisibility(View.VISIBLE);

					lLTab1Top2Weekly.setVisibility(View.VISIBLE);
					mllActiveTabSub = lLTab1WeeklyContainer;

					break;

				case 2:
					mIv_Tab1_sub3.setImageResource(R.drawable.sub_tab03_select);

					lLTab1MonthlyContainer.setVisibility(View.VISIBLE);

					lLTab1Top3Monthly.setVisibility(View.VISIBLE);
					mllActiveTabSub = lLTab1MonthlyContainer;


					break;
			}

			// Must be set before msgTrSend, which turns it into the by code.
			mGBN = iMainTab1_subIdx;
			setDefaultDateAllTabs();

			msgTrSend("SALT_CLIP_017");

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like selectTab1_sub, switches views and mllActiveTabSub, resets dates and sends the
	 * request for the chosen period.
	 */
	private void selectTab2_sub(int iMainTab2_subIdx) {
		try {
			// Remembered so selectTab(1) can restore this period later.
			this.iMainTab2_subIdx = iMainTab2_subIdx;

			/** Sub Tab 이미지  변경 */
			mIv_Tab2_sub1.setImageResource(R.drawable.sub_tab01_normal);
			mIv_Tab2_sub2.setImageResource(R.drawable.sub_tab02_normal);
			mIv_Tab2_sub3.setImageResource(R.drawable.sub_tab03_normal);

			/** 서브 탭별 컨테이너 Visibility 설정 */
			lLTab2DailyContainer.setVisibility(View.GONE);
			lLTab2WeeklyContainer.setVisibility(View.GONE);
			lLTab2MonthlyContainer.setVisibility(View.GONE);

			lLTab2Top1Daily.setVisibility(View.GONE);
			lLTab2Top2Weekly.setVisibility(View.GONE);
			lLTab2Top3Monthly.setVisibility(View.GONE);


			switch (iMainTab2_subIdx) {
				case 0:
					mIv_Tab2_sub1.setImageResource(R.drawable.sub_tab01_select);

					lLTab2DailyContainer.setVisibility(View.VISIBLE);
					lLTab2Top1Daily.setVisibility(View.VISIBLE);
					mllActiveTabSub = lLTab2DailyContainer;

					break;

				case 1:
					mIv_Tab2_sub2.setImageResource(R.drawable.sub_tab02_select);

					lLTab2WeeklyContainer.setVisibility(View.VISIBLE);
					lLTab2Top2Weekly.setVisibility(View.VISIBLE);
					mllActiveTabSub = lLTab2WeeklyContainer;


					break;

				case 2:
					mIv_Tab2_sub3.setImageResource(R.drawable.sub_tab03_select);

					lLTab2MonthlyContainer.setVisibility(View.VISIBLE);
					lLTab2Top3Monthly.setVisibility(View.VISIBLE);
					mllActiveTabSub = lLTab2MonthlyContainer;


					break;
			}

			mGBN = iMainTab2_subIdx;
			setDefaultDateAllTabs();

			// Tab 2 uses its own transaction number; msgTrRecv hands the reply to
			// displayLineChart_tab2.
			msgTrSend("SALT_CLIP_018");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds {USER_ID, SHOP_ID, REQ_JSON: {by, date}} from the stored user info, the stored shop
	 * info, mGBN and mStartDate, keeps it in mJObjReqData and hands it to ComTran as a string.
	 * Both transaction numbers build the same body. Returns false when anything throws, such as a
	 * missing USER_ID or shop_id key; an unknown number sends nothing and still returns true.
	 */
	@Override
	public Boolean msgTrSend(String sTrNo) {
		try {
			JSONObject jObjReqJson 		= null;

			if ("SALT_CLIP_017".equals(sTrNo)) {

				// mGBN outside 0 to 2 throws ArrayIndexOutOfBoundsException here, and the method
				// returns false.
				String sBy 				= this.sBy[mGBN];
				String sUserId 			= new JSONObject(mMemoryPreference.getSaltUserInfo()).getString("USER_ID");
				String sShopId 			= mMemoryPreference.getJObjClipShopInfo().getString("shop_id");

				jObjReqJson				= new JSONObject();

				// 요청 json
				jObjReqJson.put("by", sBy);
				jObjReqJson.put("date", mStartDate);


				// 요청 전문
				mJObjReqData = new JSONObject();
				mJObjReqData.put("USER_ID", sUserId);
				mJObjReqData.put("SHOP_ID", sShopId);
				mJObjReqData.put("REQ_JSON", jObjReqJson);

				mComTran.msgTrSend(sTrNo, mJObjReqData.toString());

			} else if ("SALT_CLIP_018".equals(sTrNo)) {

				String sBy 				= this.sBy[mGBN];
				String sUserId 			= new JSONObject(mMemoryPreference.getSaltUserInfo()).getString("USER_ID");
				String sShopId 			= mMemoryPreference.getJObjClipShopInfo().getString("shop_id");

				jObjReqJson				= new JSONObject();

				// 요청 json
				jObjReqJson.put("by", sBy);
				jObjReqJson.put("date", mStartDate);


				// 요청 전문
				mJObjReqData = new JSONObject();
				mJObjReqData.put("USER_ID", sUserId);
				mJObjReqData.put("SHOP_ID", sShopId);
				mJObjReqData.put("REQ_JSON", jObjReqJson);

				mComTran.msgTrSend(sTrNo, mJObjReqData.toString());
			}
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
		
	}

	@Override
	public void msgTrRecv(String sTrNo, Object response) {
		try {
			if ("SALT_CLIP_017".equals(sTrNo) ){
				displayLineChart_tab1(response );

			} else if ("SALT_CLIP_018".equals(sTrNo) ){
				displayLineChart_tab2(response );
			}
		}
		catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Empty: a failed transaction changes nothing on screen, so the previous chart and list stay.
	 */
	@Override
	public void msgTrError(String sTrNo, Object response) throws Exception {
		
	}


	/**
	 * Also empty, with the same effect as msgTrError.
	 */
	@Override
	public void msgTrNotFound(String sTrNo, Object response) {
		
	}


	/**
	 * Draws the reply to SALT_CLIP_017. Only the last element of the response array is used; its
	 * stat_tm_list gives one chart point per entry, labeled and summed according to the period,
	 * and each point is also added to mJArrChartValues for the list. An empty array clears
	 * mJArrChartValues but leaves the chart, total and list as they were. A malformed entry
	 * throws, and the catch leaves the chart undrawn.
	 */
	private void displayLineChart_tab1(Object response) {

		try {

			String sTerm, sValue, sToDate;
			int i;
			int[] sChartValues = null;


			JSONArray jArrTmpResponse = (JSONArray) response;
			int iRespJArrLength = jArrTmpResponse.length();
			mJArrChartValues = new JSONArray();

			if(iRespJArrLength > 0){
				ChartViewMain cvChartViewMain = (ChartViewMain) mllActiveTabSub.findViewById(R.id.cv_ChartViewMain);
				cvChartViewMain.setShowAllBottomRemarks(false);

				sToDate = mJObjReqData.getJSONObject("REQ_JSON").getString("date");

				sTerm = mJObjReqData.getJSONObject("REQ_JSON").getString("by");

				// Earlier elements of the array are ignored.
				JSONObject jObjReport = jArrTmpResponse.getJSONObject(jArrTmpResponse.length() - 1);



				switch (sTerm) {
					case "DD":

						int iSumCountDaily = 0;
						int iVal =0;
						sXAxisValues = new String[jObjReport.getJSONArray("stat_tm_list").length()];
						sChartValues = new int[jObjReport.getJSONArray("stat_tm_list").length()];
						int[] sChartValues2 = new int[jObjReport.getJSONArray("stat_tm_list").length()];

						// DD: stat_tm is parsed as an integer and suffixed with 시, e.g. 09 becomes
						// 9시; stat_cnt is both the point value and part of the daily total.
						for(i = 0; i < jObjReport.getJSONArray("stat_tm_list").length(); i++)
						{
							JSONObject tmpJObjResp = jObjReport.getJSONArray("stat_tm_list").getJSONObject(i);

							sTerm = String.valueOf(Integer.parseInt(tmpJObjResp.getString("stat_tm")) + "시");
							iSumCountDaily += Integer.parseInt(tmpJObjResp.getString("stat_cnt"));
							iVal = Integer.parseInt(tmpJObjResp.getString("stat_cnt"));
							sChartValues[i] = iVal;
							sChartValues2[i] = sChartValues[i];

							sXAxisValues[i] = sTerm;

							JSONObject jObjRow = new JSONObject();
							jObjRow.put("DATE", sTerm);
							jObjRow.put("VALUE", sChartValues2[i]);

							mJArrChartValues.put(jObjRow);

						}

						// Total of all hourly counts, e.g. counts 3, 0 and 5 give 8건, formatted by
						// Convert.strAmount.
						sValue = String.valueOf(iSumCountDaily);
						TextView tv_CouponCnt = (TextView) lLTab1Top1Daily.findViewById(R.id.tv_CouponCnt);
						tv_CouponCnt.setText(Convert.strAmount.format(sValue) + "건");

						cvChartViewMain.setShowAllBottomRemarks(true);
						cvChartViewMain.setBottomRemarksTerm(5);

						break;

					case "WK":
						int iSumCountWeekly = 0;
						int iValWeekly = 0;

						// WK always reads exactly seven entries; a list with fewer throws and
						// nothing is drawn, and extra entries are ignored.
						sXAxisValues = new String[7];
						sChartValues = new int[7];
						int[] sChartValuesWeekly2 = new int[7];

						for(i = 0; i < 7; i++)
						{
							JSONObject tmpJObjResp = jObjReport.getJSONArray("stat_tm_list").getJSONObject(i);
							// The label is the text from index 6 on, as a number plus 일, e.g. a
							// stat_tm of 20160103 gives 3일.
							sTerm = String.valueOf(Integer.parseInt(tmpJObjResp.getString("stat_tm").substring(6)) + "일");
							iSumCountWeekly += Integer.parseInt(tmpJObjResp.getString("stat_cnt"));
							iValWeekly = Integer.parseInt(tmpJObjResp.getString("stat_cnt"));
							sChartValues[i] = iValWeekly;
							sChartValuesWeekly2[i] = sChartValues[i];

							sXAxisValues[i] = sTerm;

							JSONObject jObjRow = new JSONObject();
							jObjRow.put("DATE", sTerm);
							jObjRow.put("VALUE", sChartValuesWeekly2[i]);

							mJArrChartValues.put(jObjRow);
						}
						sValue = String.valueOf(iSumCountWeekly);
						TextView tv_CouponCnt2 = (TextView) lLTab1Top2Weekly.findViewById(R.id.tv_CouponCnt);
						tv_CouponCnt2.setText(Convert.strAmount.format(sValue) + "건");
						// Unlike DD and MM, setBottomRemarksTerm is not called for weeks.
						cvChartViewMain.setShowAllBottomRemarks(true);

						break;

					case "MM":
						int iSumCountMonth = 0;
						int iValMonth = 0;
						// MM: one point per entry, any count, labeled like the weekly case.
						sXAxisValues = new String[jObjReport.getJSONArray("stat_tm_list").length()];
						sChartValues = new int[jObjReport.getJSONArray("stat_tm_list").length()];
						int[] sChartValuesMonth2 = new int[jObjReport.getJSONArray("stat_tm_list").length()];


						for(i = 0; i < jObjReport.getJSONArray("stat_tm_list").length(); i++)
						{
							JSONObject tmpJObjResp = jObjReport.getJSONArray("stat_tm_list").getJSONObject(i);
							sTerm = String.valueOf(Integer.parseInt(tmpJObjResp.getString("stat_tm").substring(6)) + "일");
							iSumCountMonth += Integer.parseInt(tmpJObjResp.getString("stat_cnt"));
							iValMonth = Integer.parseInt(tmpJObjResp.getString("stat_cnt"));
							sChartValues[i] = iValMonth;
							sChartValuesMonth2[i] = sChartValues[i];

							sXAxisValues[i] = sTerm;

							JSONObject jObjRow = new JSONObject();
							jObjRow.put("DATE", sTerm);
							jObjRow.put("VALUE", sChartValuesMonth2[i]);

							mJArrChartValues.put(jObjRow);
						}

						sValue = String.valueOf(iSumCountMonth);
						TextView tv_CouponCnt3 = (TextView) lLTab1Top3Monthly.findViewById(R.id.tv_CouponCnt);
						tv_CouponCnt3.setText(Convert.strAmount.format(sValue) + "건");

						cvChartViewMain.setShowAllBottomRemarks(true);
						cvChartViewMain.setBottomRemarksTerm(5);

						break;
				}
				// In each of the three cases sChartValues and sXAxisValues have the same length,
				// one label per value.
				cvChartViewMain.setChartValues(sChartValues);
				cvChartViewMain.setXAxisValues(sXAxisValues);
				cvChartViewMain.setShowDot(true);
				cvChartViewMain.display();

				// The list is rebuilt from mJArrChartValues only after the chart is drawn; a throw
				// earlier skips both.
				displayTableOfChart();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the reply to SALT_CLIP_018. Every element of the response array contributes: for each
	 * point index i, the first and second use_type_list counts of entry i are summed over all
	 * elements. The chart plots the first sum; the summary block shows the running total of the
	 * first sums as tv_Use and of the second sums as tv_Download. With two elements whose entry 0
	 * holds counts (2,1) and (4,3), point 0 is 6, tv_Use gains 6 and tv_Download gains 4. Each
	 * use_type_list needs at least two entries or nothing is drawn.
	 */
	private void displayLineChart_tab2(Object response) {
		try {
			String sTerm, sToDate;
			int i, j;
			int[] sChartValues = null;

			JSONArray jArrTmpResponse = (JSONArray) response;

			if(jArrTmpResponse.length() > 0){
				ChartViewMain cvChartViewMain = (ChartViewMain) mllActiveTabSub.findViewById(R.id.cv_ChartViewMain);
				cvChartViewMain.setShowAllBottomRemarks(false);
				cvChartViewMain.setLineColor(0xff4e9701);

				// Reset only inside the non-empty branch, so an empty reply keeps the previous
				// rows.
				mJArrChartValues = new JSONArray();

				sToDate = mJObjReqData.getJSONObject("REQ_JSON").getString("date");

				sTerm = mJObjReqData.getJSONObject("REQ_JSON").getString("by");


				switch (sTerm) {
					case "DD":
						String sValue_Dax = "";


						// DD: the number of points comes from the first element; every other
						// element must have at least that many entries or getJSONObject(i) throws.
						sXAxisValues = new String[jArrTmpResponse.getJSONObject(0).getJSONArray("stat_tm_list").length()];
						sChartValues = new int[jArrTmpResponse.getJSONObject(0).getJSONArray("stat_tm_list").length()];
						int[] sChartValues2 = new int[jArrTmpResponse.getJSONObject(0).getJSONArray("stat_tm_list").length()];

						int s1 =0;
						int s2 =0;

						for(i = 0; i < jArrTmpResponse.getJSONObject(0).getJSONArray("stat_tm_list").length(); i++)
						{
							int s_Val1 = 0;
							int s_Val2 = 0;
							for (j = 0; j < jArrTmpResponse.length(); j++) {

								JSONObject tmpJObjResp = jArrTmpResponse.getJSONObject(j).getJSONArray("stat_tm_list").getJSONObject(i);
								// The hour label is overwritten for each element, so the last
								// element's stat_tm names the point.
								sTerm = String.valueOf(Integer.parseInt(tmpJObjResp.getString("stat_tm")) + "시");
								s_Val1 += Integer.parseInt(tmpJObjResp.getJSONArray("use_type_list").getJSONObject(0).getString("stat_cnt"));
								s_Val2 += Integer.parseInt(tmpJObjResp.getJSONArray("use_type_list").getJSONObject(1).getString("stat_cnt"));

							}

							s1 += s_Val1;
							s2 += s_Val2;


							sValue_Dax = String.valueOf(s_Val1);

							// The summary texts are rewritten on every pass with running totals;
							// after the loop they hold the totals over all points.
							TextView tv_Download = (TextView) lLTab2Top1Daily.findViewById(R.id.tv_Download);
							TextView tv_Use = (TextView) lLTab2Top1Daily.findViewById(R.id.tv_Use);
							tv_Download.setText(Convert.strAmount.format(String.valueOf(s2)) + "건");
							tv_Use.setText(Convert.strAmount.format(String.valueOf(s1)) + "건");

							sChartValues[i] = sValue_Dax.equals("") ? 0 : Integer.parseInt(sValue_Dax);
							sChartValues2[i] = sChartValues[i];

							sXAxisValues[i] = sTerm;

							JSONObject jObjRow = new JSONObject();
							jObjRow.put("DATE", sTerm);
							jObjRow.put("VALUE", sChartValues2[i]);

							mJArrChartValues.put(jObjRow);
						}


						cvChartViewMain.setShowAllBottomRemarks(true);
						cvChartViewMain.setBottomRemarksTerm(5);

						break;

					case "WK":

						String sValue_Weekly[] = new String[7];
						int iSumUseWeek = 0;
						int iSumDownloadWeek = 0;

						sXAxisValues = new String[7];
						sChartValues = new int[7];

						int[] sChartValues2Weekly = new int[7];

						// WK: seven points labeled 일 to 토 by position from sWeekName; stat_tm is
						// not read, and every element needs at least seven entries.
						for(i = 0; i < 7; i++)
						{
							sTerm = sWeekName[i];
							int s_Val1 = 0;
							int s_Val2 = 0;
							for (j = 0; j < jArrTmpResponse.length(); j++) {

								JSONObject tmpJObjResp = jArrTmpResponse.getJSONObject(j).getJSONArray("stat_tm_list").getJSONObject(i);
								s_Val1 += Integer.parseInt(tmpJObjResp.getJSONArray("use_type_list").getJSONObject(0).getString("stat_cnt"));
								s_Val2 += Integer.parseInt(tmpJObjResp.getJSONArray("use_type_list").getJSONObject(1).getString("stat_cnt"));

							}
							iSumUseWeek += s_Val1;
							iSumDownloadWeek += s_Val2;

							sValue_Weekly[i] = String.valueOf(s_Val1);

							// Rewritten on each pass; the last pass leaves the weekly totals.
							TextView tv_Download = (TextView) lLTab2Top2Weekly.findViewById(R.id.tv_Download);
							TextView tv_Use = (TextView) lLTab2Top2Weekly.findViewById(R.id.tv_Use);
							tv_Download.setText(Convert.strAmount.format(String.valueOf(iSumDownloadWeek)) + "건");
							tv_Use.setText(Convert.strAmount.format(String.valueOf(iSumUseWeek)) + "건");


							sChartValues[i] = sValue_Weekly[i].equals("") ? 0 : Integer.parseInt(sValue_Weekly[i]);
							sChartValues2Weekly[i] = sChartValues[i];

							sXAxisValues[i] = sTerm;

							JSONObject jObjRow = new JSONObject();
							jObjRow.put("DATE", sTerm);
							jObjRow.put("VALUE", sChartValues2Weekly[i]);

							mJArrChartValues.put(jObjRow);
						}

						cvChartViewMain.setShowAllBottomRemarks(true);

						break;

					case "MM":
						int iSumUseMonth = 0;
						int iSumDownloadMonth = 0;

						String sValue_Mon;

						int iJArrLng = 0;

						// 응답 중 가장 긴 일자 목록 길이
						for(i = 0; i < jArrTmpResponse.length(); i++) {
							JSONObject JsonMonthData = jArrTmpResponse.getJSONObject(i);
							iJArrLng = iJArrLng < JsonMonthData.getJSONArray("stat_tm_list").length() ? JsonMonthData.getJSONArray("stat_tm_list").length() : iJArrLng;
						}

						// The point count is the longest list, e.g. lists of 28 and 31 entries
						// give 31 points.
						sXAxisValues = new String[iJArrLng];
						sChartValues = new int[iJArrLng];
						int[] sChartValues2Mon = new int[iJArrLng];

					for(i = 0; i < iJArrLng; i++)
					{
						int s_Val1 = 0;
						int s_Val2 = 0;

						// Labels are positions rather than stat_tm: point i is (i+1)일.
						sTerm = String.valueOf((i + 1) + "일");

						for(j = 0; j < jArrTmpResponse.length(); j++) {
							// Shorter lists are skipped past their end, so in that example points
							// 29일 to 31일 come from the 31-entry list only.
							if(jArrTmpResponse.getJSONObject(j).getJSONArray("stat_tm_list").length() > i)
							{

								JSONArray sWeekResp = jArrTmpResponse.getJSONObject(j).getJSONArray("stat_tm_list");
								JSONObject tmpJObjResp = sWeekResp.getJSONObject(i);
								s_Val1 += Integer.parseInt(tmpJObjResp.getJSONArray("use_type_list").getJSONObject(0).getString("stat_cnt"));
								s_Val2 +=  Integer.parseInt(tmpJObjResp.getJSONArray("use_type_list").getJSONObject(1).getString("stat_cnt"));

							}

						}
						iSumUseMonth += s_Val1;
						iSumDownloadMonth += s_Val2;

						sValue_Mon = String.valueOf(s_Val1);

						TextView tv_Download = (TextView) lLTab2Top3Monthly.findViewById(R.id.tv_Download);
						TextView tv_Use = (TextView) lLTab2Top3Monthly.findViewById(R.id.tv_Use);
						tv_Download.setText(Convert.strAmount.format(String.valueOf(iSumDownloadMonth)) + "건");
						tv_Use.setText(Convert.strAmount.format(String.valueOf(iSumUseMonth)) + "건");

						sChartValues[i] = sValue_Mon.equals("") ? 0 : Integer.parseInt(sValue_Mon);
						sChartValues2Mon[i] = sChartValues[i];

						sXAxisValues[i] = sTerm;



						JSONObject jObjRow = new JSONObject();
						jObjRow.put("DATE", sTerm);
						jObjRow.put("VALUE", sChartValues2Mon[i]);

						mJArrChartValues.put(jObjRow);

					}

						cvChartViewMain.setShowAllBottomRemarks(true);
						cvChartViewMain.setBottomRemarksTerm(5);

						break;
				}
				// Same drawing steps as tab 1, on the chart view of the visible sub-tab.
				cvChartViewMain.setChartValues(sChartValues);
				cvChartViewMain.setXAxisValues(sXAxisValues);
				cvChartViewMain.setShowDot(true);
				cvChartViewMain.display();

				displayTableOfChart();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search for the first object whose TSDATE string, read through
	 * ComUtil.getJsonStrValue, equals DATE. Returns a new empty JSONObject when nothing matches,
	 * when jArr is empty, or as soon as an element is not an object, so a miss and a bad array
	 * look the same.
	 */
	private JSONObject getJSONItemOfDate(JSONArray jArr, String DATE){
		for(int i = 0; i < jArr.length(); i++){
			try {
				JSONObject tmpJObjResp = jArr.getJSONObject(i);

				if(ComUtil.getJsonStrValue(tmpJObjResp, "TSDATE").equals(DATE)){
					return tmpJObjResp;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return new JSONObject();
			}
		}
		return new JSONObject();
	}


	/**
	 * Replaces the rows in the visible sub-tab's ll_List with one row per mJArrChartValues entry:
	 * label in tv_Field1, formatted count in tv_Field2. Rows alternate between two item layouts,
	 * even indexes such as 0, 2 and 4 using item1. Both tabs use the tab-1 item layouts. A by
	 * value other than DD, WK or MM leaves the list empty.
	 */
	private void displayTableOfChart() {
		try {
			String sTerm, sValue, sValue2;

			LinearLayout ll_List = (LinearLayout) mllActiveTabSub.findViewById(R.id.ll_List);
			// Cleared first so each reply fully replaces the previous rows.
			ll_List.removeAllViews();

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			sTerm = mJObjReqData.getJSONObject("REQ_JSON").getString("by");

			switch (sTerm) {
				case "DD":
				case "WK":
				case "MM":

					for (int i = 0; i < mJArrChartValues.length(); i++) {

						LinearLayout llNewListColumn;

						if(i % 2 == 0){
							llNewListColumn = (LinearLayout) inflater.inflate(R.layout.clipshop_31400_tab1_0comm_item1, ll_List, false);
						}
						else{
							llNewListColumn = (LinearLayout) inflater.inflate(R.layout.clipshop_31400_tab1_0comm_item2, ll_List, false);
						}

						ll_List.addView(llNewListColumn);

						TextView tv_Field1 	 = (TextView) llNewListColumn.findViewById(R.id.tv_Field1);
						TextView tv_Field2 	 = (TextView) llNewListColumn.findViewById(R.id.tv_Field2);

						JSONObject jObjReportData = mJArrChartValues.getJSONObject(i);

						sTerm  = ComUtil.getJsonStrValue(jObjReportData, "DATE");
						sValue = ComUtil.getJsonStrValue(jObjReportData, "VALUE");
						// VALUE is read back as a string and formatted by Convert.strAmount, the
						// same formatting used for the totals.
						sValue2 = Convert.strAmount.format(String.valueOf(sValue));

						tv_Field1.setText(sTerm);
						tv_Field2.setText(sValue2);

					}

					break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	//해당 일자로 변경해줌 16.01.01 -> 20160101
	private String convertDate_yyyyMMdd(String date) throws ParseException {
		// SimpleDateFormat resolves the two-digit year relative to the current date, within 80
		// years before and 20 years after it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy.MM.dd");
		Date date1 = dateFormat.parse(date);

		SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyyMMdd");
		String answer = newDateFormat.format(date1);
		return answer;
	}
	//해당 일자로 변경해줌 20160101 -> 16.01.01
	private String convertDate_yyMMdd(String date) throws ParseException {
		// Formatting to yy.MM.dd keeps only the last two year digits, e.g. 20160229 becomes
		// 16.02.29; unparseable input throws ParseException to the caller.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date1 = dateFormat.parse(date);

		SimpleDateFormat newDateFormat = new SimpleDateFormat("yy.MM.dd");
		String answer = newDateFormat.format(date1);
		return answer;
	}
}
