/*
 * Shows a paged list of notices fetched from the server, keeps track of which notices the user has
 * opened, and gates menu navigation behind login, membership and profile checks. onCreate loads
 * the menu definitions and sends the SALT_NOTI_001 request; msgTrRecv stores the returned array,
 * which displayNoticeList splits into pages of five items and groups of five page buttons. A
 * notice is marked new when its ID_DATE is greater than the stored READ_NOTI_DATE baseline and its
 * ID_NO is not in the READ_NOTI_ID_NO_LIST preference; moveNoticeDetail adds IDs to that list, and
 * the badge methods recompute from it. callMenu may leave for login, sign-up or profile screens,
 * and onActivityResult re-runs the interrupted method when those screens return RESULT_OK.
 */
package com.dranodex.saltmobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BaseActivity;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.link.Link_0802;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MainNotice extends BaseActivity implements View.OnClickListener, BizInterface {

	private ComTran mComTran;

	private LinearLayout mLlNoticeList;
	private LinearLayout mLlPageNumGroup;
	private Button mBtnPagePrev;
	private Button mBtnPageNext;

	/**
	 * Notice rows from the last SALT_NOTI_001 response; every paging method indexes into it, so it
	 * must be set before displayNoticeList runs.
	 */
	private JSONArray mJarrNoticeList;
	/**
	 * Views of the rows on the current page only, rebuilt by displayItemListOnPage and read by
	 * updateNotiNewBadge to toggle their new icons.
	 */
	private ArrayList<View> mArrNoticeListItemView;

	/**
	 * mPageBtnsLimit is the total page count, and mPageGroupLimit is the zero-based index of the
	 * last group of page buttons, so it is -1 when there are no notices.
	 */
	private int mPageItemListLimit;
	private int mPageBtnsLimit;
	private int mPageBtnsLimitPerPage;
	private int mPageGroupLimit;
	private int mPageGroupIdx;

	private JSONObject mJSONMenuInfo;
	private String mStrMenuID;
	/**
	 * Name of the method that opened a profile update screen, looked up by reflection in
	 * onActivityResult to resume it.
	 */
	private String mStrCallerMethod;
	private final int REQCD_LOGIN = 0;
	private final int REQCD_SBIZ = 1;
	private final int REQCD_UPDATEUSERINFO = 10;

	public MainNotice() { }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.main_notice_comm);

			mComTran = new ComTran(this);
			mPageItemListLimit = 5; // 한페이지에 보여지는 아이템 갯수
			mPageBtnsLimitPerPage = 5; // 한 화면에 보여지는 숫자버튼 갯수
			mPageBtnsLimit = 0;
			mPageGroupIdx = 0;
			mPageGroupLimit = 0;
			mArrNoticeListItemView = new ArrayList<>();

			mLlNoticeList = (LinearLayout) findViewById(R.id.ll_NoticeList);
			mLlPageNumGroup = (LinearLayout) findViewById(R.id.ll_PageNumGroup);
			mBtnPagePrev = (Button) findViewById(R.id.btn_PagePrev);
			mBtnPageNext = (Button) findViewById(R.id.btn_PageNext);
			mBtnPagePrev.setOnClickListener(this);
			mBtnPageNext.setOnClickListener(this);

			extractMenuInformations();

			msgTrSend("SALT_NOTI_001");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		updateNotiNewBadge();
		super.onResume();
	}

	@Override
	public void onClick(View pView) {

		try {

			switch(pView.getId()) {
				// Every page button shares this id; its label is one-based, so label "7" opens
				// page index 6, i.e. notices 30 to 34.
				case R.id.ll_PageNum : displayItemListOnPage(Integer.parseInt(((TextView) ((LinearLayout) pView).getChildAt(0)).getText().toString()) - 1);
					break;
				// Moving to another group also jumps to that group's first page: going back to
				// group 1 shows page index 5 (label 6).
				case R.id.btn_PagePrev : if (mPageGroupIdx > 0) { mPageGroupIdx--; displayPageNumBtnList(mPageGroupIdx); displayItemListOnPage(mPageGroupIdx * mPageBtnsLimitPerPage); }
					break;
				case R.id.btn_PageNext : if (mPageGroupIdx < mPageGroupLimit) { mPageGroupIdx++; displayPageNumBtnList(mPageGroupIdx); displayItemListOnPage(mPageGroupIdx * mPageBtnsLimitPerPage); }
					break;

				case R.id.main_notice_item :
					moveNoticeDetail(pView); // 공지사항 상세화면으로 이동 .
					// Recount the unread total right away, because moveNoticeDetail has just added
					// this ID to the read list.
					displayNotiNewBadge(mJarrNoticeList);
					break;

				// No listener for this id is registered anywhere above, so this case fires only if
				// the layout or the base class routes the nav button here.
				case R.id.btn_NavLeft: onBackPressed(); break;

				default : break;
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Records the notice's ID_NO as read before opening the detail screen; the read list is a JSON
	 * array of {"ID_NO": ...} objects kept in preferences. An ID already present is not added
	 * again, so repeated taps never grow the list. The detail activity is started even if parsing
	 * fails, and it receives the same JSON string held in the view tag.
	 */
	private void moveNoticeDetail(View pView) {
		String prefReadData = PreferenceDelegator.getInstance(this).get("READ_NOTI_ID_NO_LIST");
		boolean isRead = false;
		try {
			JSONArray jsonArrNotiList = null;

			// An empty preference means nothing has been read yet, so start a fresh array instead
			// of parsing an empty string.
			if (prefReadData.equals("")) {
				jsonArrNotiList = new JSONArray();
			} else {
				jsonArrNotiList = new JSONArray(prefReadData);
			}
			String strJsonParam = pView.getTag().toString();
			JSONObject jsonObject = null;
			jsonObject = new JSONObject(strJsonParam);
			String strIdNo = ComUtil.getJsonStrValue(jsonObject, "ID_NO");

			jsonObject = new JSONObject();
			for (int j = 0; j < jsonArrNotiList.length(); j++) {
				JSONObject data = (JSONObject) jsonArrNotiList.get(j);
				if (data.has("ID_NO") && ((String) data.get("ID_NO")).equals(strIdNo)) {
					isRead = true;
					break;
				}
			}
			if(!isRead) {
				jsonObject.put("ID_NO", strIdNo);
				jsonArrNotiList.put(jsonObject);
			}

			PreferenceDelegator.getInstance(this).put("READ_NOTI_ID_NO_LIST", jsonArrNotiList.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, Link_0802.class);
		intent.putExtra("DETAIL_DATA",pView.getTag().toString());
		startActivity(intent);
	}

	@Override
	public Boolean msgTrSend(String pTrCode) {
		try {
			/*******************************************
			 * SALT_NOTI_001 - 공지/안내 1
			 *******************************************/
			if("SALT_NOTI_001".equals(pTrCode)) {

				HashMap<String, Object> hmParamMap = new HashMap<String, Object>();
				hmParamMap.put("SEARCH_TYPE", "ALL");
				hmParamMap.put("SEARCH_VALUE", "");
				hmParamMap.put("START_DATE", "");
				hmParamMap.put("END_DATE", "");
				// Asks for up to 100 notices from page 0 in one request; all paging after that is
				// done locally over this array.
				hmParamMap.put("SZ", "100");
				hmParamMap.put("CURRPAGE", "0");
				hmParamMap.put("NOTICE_TYPE", "N");
				hmParamMap.put("GBN", "M");
				mComTran.msgTrSend(pTrCode, hmParamMap);
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public void msgTrRecv(String pTrCode, Object pTrData) {
		try {

			/*******************************************
			 * SALT_NOTI_001 - 공지/안내 1
			 *******************************************/
			if("SALT_NOTI_001".equals(pTrCode)) {

				// 초기화
				mLlNoticeList.removeAllViews();

				// Replies to SALT_NOTI_001 are cast straight to a JSONArray, so any other reply
				// type throws here and is only logged.
				mJarrNoticeList = (JSONArray) pTrData;

				// 푸시 받아서 바로 상세화면으로 넘어가는 부분
				displayNoticeList();
				// Runs after the list is built so that a notice opened from a push message is
				// found in mJarrNoticeList.
				movePushNotiItem();

				displayNotiNewBadge(mJarrNoticeList);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts unread new notices for the badge and stores the total as NOTI_COUNT in memory
	 * preferences. Only rows whose NOTICE_TYPE is "N" are counted; other types fall through the
	 * switch unchanged. A row is counted when its ID_DATE as an integer is greater than
	 * READ_NOTI_DATE and its ID_NO is not in the read list. A non-numeric date throws, and the
	 * count for that pass is never written.
	 */
	private void displayNotiNewBadge(JSONArray jsonArray) {
		String strNewFlag = "";
		try {
			int newNotiCnt = 0;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonData = jsonArray.getJSONObject(i);
				String strNoticeType = ComUtil.getJsonStrValue(jsonData, "NOTICE_TYPE");
				String strIdNo = ComUtil.getJsonStrValue(jsonData, "ID_NO");
				String strIdDate = ComUtil.getJsonStrValue(jsonData, "ID_DATE");
				String strIdTitle = ComUtil.getJsonStrValue(jsonData, "NOTIC_FLAG");
				int intIdDate = Integer.parseInt(strIdDate);

				// The baseline is one day before the app's first install date, so notices posted
				// from that day onward count as new until they are read.
				String strCurrentDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));
				String strBefOneDayDate = Convert.ComDate.getAfterDate(strCurrentDate, -1);

				switch (strNoticeType) {
					case "N": {// 일반
						// Written once on first use; after that the stored value is reused, so
						// later calls never move the baseline.
						if (PreferenceDelegator.getInstance(this).get("READ_NOTI_DATE").equals("")) { // 처음에 읽은 날짜 없을 때 기준 일자 넣기
							PreferenceDelegator.getInstance(this).put("READ_NOTI_DATE", strBefOneDayDate);
						}

						strNewFlag = intIdDate > Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_NOTI_DATE")) ? "Y" : "N";

						if (strNewFlag.equals("Y") && !isReadItem(strIdNo, "READ_NOTI_ID_NO_LIST"))  {
							newNotiCnt++;
						}
					}
				}
			}
			// 읽지 않은 알림 개수 업데이트
			String count = mMemoryPreference.get("NOTI_COUNT");
			mMemoryPreference.put("NOTI_COUNT", String.valueOf(newNotiCnt));

		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 읽은 아이템인지 체크
	 *
	 * @param pStrIdNo
	 * @param key
	 */
	private boolean isReadItem(String pStrIdNo, String key) {
		String prefData = PreferenceDelegator.getInstance(this).get(key);
		JSONArray jsonArrNotiList = null;

		if (prefData.equals("")) {
			return false;
		}

		try {
			jsonArrNotiList = new JSONArray(prefData);

			for (int j = 0; j < jsonArrNotiList.length(); j++) {
				JSONObject data = (JSONObject) jsonArrNotiList.get(j);
				if (pStrIdNo.equals((String) data.get("ID_NO"))) {
					return true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Resets to the first group and derives the paging bounds from the list size before drawing.
	 * With 23 notices there are ceil(23/5)=5 pages and ceil(5/5)-1=0 as the last group index; with
	 * 100 notices, 20 pages and last group 3. With an empty array the page count is 0 and the last
	 * group is -1, so every page button and both arrows end up hidden and no rows are drawn.
	 */
	public void displayNoticeList() {
		ImageView ivNoData = (ImageView) findViewById(R.id.iv_NoData);
		// The empty-state image stays hidden here; it is shown only by msgTrError.
		ivNoData.setVisibility(android.view.View.GONE);
		ScrollView svList = (ScrollView) findViewById(R.id.sv_NoticeList);
		svList.setVisibility(View.GONE);
		LinearLayout llIndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
		llIndexGroup.setVisibility(View.GONE);
		svList.setVisibility(View.VISIBLE);
		llIndexGroup.setVisibility(View.VISIBLE);

		mPageGroupIdx = 0;
		mPageBtnsLimit = (int) Math.ceil(((float) mJarrNoticeList.length() / (float) mPageItemListLimit));
		mPageGroupLimit = (int) Math.ceil(((float) mPageBtnsLimit / (float) mPageBtnsLimitPerPage));
		mPageGroupLimit--;

		displayPageNumBtnList(mPageGroupIdx);
		displayItemListOnPage(0);
	}

	/**
	 * Relabels the page buttons for one group and sets which arrows are visible. Labels start at
	 * group*5+1 and increase once for each LinearLayout child; buttons whose label exceeds the
	 * page count are hidden. After the loop nGroupLimitPage holds the last label, so for 23
	 * notices in group 0 it is 5, and 5*5 >= 23 hides the next arrow.
	 */
	public void displayPageNumBtnList(int pGroupIdx) {

		try {
			TextView tvPageNum;
			int nGroupLimitPage = pGroupIdx * mPageBtnsLimitPerPage;

			for (int i = 0; i < mLlPageNumGroup.getChildCount(); i++) {
				android.view.View childView = mLlPageNumGroup.getChildAt(i);
				childView.setVisibility(android.view.View.VISIBLE);
				if ((childView instanceof LinearLayout)) {
					LinearLayout llPageNum = (LinearLayout) mLlPageNumGroup.getChildAt(i);
					// The tag is the child's position in the group, not its page number; onClick
					// reads the label text instead.
					llPageNum.setTag(String.valueOf(i));
					llPageNum.setOnClickListener(this);

					tvPageNum = (TextView) llPageNum.getChildAt(0);
					tvPageNum.setText(String.valueOf(++nGroupLimitPage));

					if (nGroupLimitPage > mPageBtnsLimit) {
						childView.setVisibility(android.view.View.INVISIBLE);
					}
				}
			}

			if (pGroupIdx == 0) { // 이전버튼 비활성화
				mBtnPagePrev.setVisibility(android.view.View.INVISIBLE);
			} else {
				mBtnPagePrev.setVisibility(android.view.View.VISIBLE);
			}

			if (nGroupLimitPage * mPageItemListLimit >= (mJarrNoticeList.length())) { // 다음버튼 비활성화
				mBtnPageNext.setVisibility(android.view.View.INVISIBLE);
			} else {
				mBtnPageNext.setVisibility(android.view.View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the rows of one zero-based page and highlights its button. The highlighted child is
	 * pPageNum mod 5, so page 7 highlights the third button of group 1. Each row is inflated with
	 * both icons hidden and tagged with its notice JSON plus a NEW_FLAG field; that tag is what
	 * moveNoticeDetail and updateNotiNewBadge parse. A parse error on any row stops the loop, and
	 * the rows already added stay on screen.
	 */
	public void displayItemListOnPage(int pPageNum) {

		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TextView tvTitle;
			TextView tvDateTime;
			ImageView ivNew;
			ImageView ivFlag;
			int nNoticiIdx;

			// Every child of the page group is cast to LinearLayout here, so that layout must hold
			// only page buttons.
			for (int i = 0; i < mLlPageNumGroup.getChildCount(); i++) {
				((TextView) ((LinearLayout) mLlPageNumGroup.getChildAt(i)).getChildAt(0)).setBackgroundResource(R.drawable.pagenum_normal);
			}
			int nSelPageIdx = pPageNum % mPageBtnsLimitPerPage;
			((TextView) ((LinearLayout) mLlPageNumGroup.getChildAt(nSelPageIdx)).getChildAt(0)).setBackgroundResource(R.drawable.pagenum_select);

			JSONObject jsonParentData = null;
			mArrNoticeListItemView.clear();
			mLlNoticeList.removeAllViews();

			// Page 3 starts at notice 15, and the loop stops early at the end of the array, so the
			// last page can hold fewer than five rows.
			int firstNoticeIdx = pPageNum * mPageItemListLimit;

			for (int i = 0; i < mPageItemListLimit; i++) {
				nNoticiIdx = firstNoticeIdx + i;
				if (nNoticiIdx > (mJarrNoticeList.length() - 1)) {
					break;
				}
				jsonParentData = mJarrNoticeList.getJSONObject(nNoticiIdx);

				android.view.View v = inflater.inflate(R.layout.main_notice_item, null);
				tvTitle = (TextView) v.findViewById(R.id.tv_Title);
				tvDateTime = (TextView) v.findViewById(R.id.tv_DateTime);
				ivNew = (ImageView) v.findViewById(R.id.iv_New);
				ivFlag = (ImageView) v.findViewById(R.id.iv_Flag);

				ivNew.setVisibility(android.view.View.GONE);
				ivFlag.setVisibility(android.view.View.GONE);

				if(jsonParentData.has("ID_TITLE")) {
					tvTitle.setText(jsonParentData.getString("ID_TITLE"));
				}

				// 중요 글 배경색상 처리
				if (jsonParentData.has("NOTIC_FLAG")) {
					if (jsonParentData.getString("NOTIC_FLAG").equals("Y")) {
						ivFlag.setVisibility(android.view.View.VISIBLE);
						// Important notices (NOTIC_FLAG "Y") get the flag icon and a light grey
						// background.
						v.setBackgroundColor(0xFFF9F9F9);
					}
				}

				String strIdDate = ComUtil.getJsonStrValue(jsonParentData, "ID_DATE");
				tvDateTime.setText(Convert.ComDate.formatDotDelimiter(strIdDate, "-"));

				// 기준 일자 이후에 등록되고 읽지 않은 글이 new 아이템이 된다.
				int intIdDate = Integer.parseInt(strIdDate);
				String strCurrentDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));
				String strBefOneDayDate = Convert.ComDate.getAfterDate(strCurrentDate, -1);

				if (PreferenceDelegator.getInstance(this).get("READ_NOTI_DATE").equals("")) { // 처음에 읽은 날짜 없을 때 기준 일자로 넣기
					PreferenceDelegator.getInstance(this).put("READ_NOTI_DATE", strBefOneDayDate);
				}

				int strReadNotiDate = Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_NOTI_DATE"));
				String strIdNo = ComUtil.getJsonStrValue(jsonParentData, "ID_NO");
				String strNewFlag = intIdDate > strReadNotiDate ? "Y" : "N";

				if (!strNewFlag.equals("Y") || isReadItem(strIdNo)) {
					strNewFlag = "N";
				} else {
					strNewFlag = "Y";
				}
				// Stored in the row's JSON before it becomes the tag, so the detail screen
				// receives the flag computed here.
				jsonParentData.put("NEW_FLAG", strNewFlag);

				v.setTag(jsonParentData.toString());
				mArrNoticeListItemView.add(v);
				mLlNoticeList.addView(v);
				v.setOnClickListener(this);
			}

			// The new icons were hidden at inflation, so this pass is what makes them visible.
			updateNotiNewBadge();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same check as the two-argument isReadItem, fixed to the READ_NOTI_ID_NO_LIST key; an empty
	 * preference fails to parse as a JSON array, and the caught exception leads to false.
	 */
	private boolean isReadItem(String pStrIdNo) {
		JSONArray jsonArrNotiList = null;
		String prefData = PreferenceDelegator.getInstance(this).get("READ_NOTI_ID_NO_LIST");

		try {
			jsonArrNotiList = new JSONArray(prefData);
			for (int i = 0; i < jsonArrNotiList.length(); i++) {
				JSONObject data = (JSONObject) jsonArrNotiList.get(i);
				if (pStrIdNo.equals((String) data.get("ID_NO"))) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Re-evaluates the new icon for each row on the current page from its tag, using the same date
	 * baseline and read list as displayItemListOnPage. onResume calls it so that a notice opened
	 * in the detail screen loses its icon when the user comes back.
	 */
	private void updateNotiNewBadge() {
		// 목록 아이템의 new 표시 갱신
		String strNewFlag = "";
		try {

			for (int i = 0; i < mArrNoticeListItemView.size(); i++) {
				View v = mArrNoticeListItemView.get(i);
				ImageView ivNew = (ImageView) v.findViewById(R.id.iv_New);
				String strJsonParam = v.getTag().toString();

				JSONObject jsonObject = new JSONObject(strJsonParam);
				String strIdNo = ComUtil.getJsonStrValue(jsonObject, "ID_NO");

				int idDate = Integer.parseInt(ComUtil.getJsonStrValue(jsonObject, "ID_DATE"));

				String strCurrentDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));
				String strBefOneDayDate = Convert.ComDate.getAfterDate(strCurrentDate, -1);

				if (PreferenceDelegator.getInstance(this).get("READ_NOTI_DATE").equals("")) {
					PreferenceDelegator.getInstance(this).put("READ_NOTI_DATE", strBefOneDayDate);
				}
				strNewFlag = idDate > Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_NOTI_DATE")) ? "Y" : "N";

				if (!strNewFlag.equals("Y") || isReadItem(strIdNo)) {
					strNewFlag = "N";
					jsonObject.put("NEW_FLAG", strNewFlag);
					ivNew.setVisibility(android.view.View.GONE);
				} else {
					strNewFlag = "Y";
					jsonObject.put("NEW_FLAG", strNewFlag);
					ivNew.setVisibility(android.view.View.VISIBLE);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a notice's detail screen directly when the activity was started with an STR_JSON_PARAM
	 * extra whose ID_NO matches a loaded notice. Without the extra the ID stays null, no row
	 * matches, and nothing happens. A throwaway row view carries the notice JSON as its tag,
	 * because moveNoticeDetail reads its data from a view tag.
	 */
	private void movePushNotiItem() {
		try {
			String strPushNotiIdNo = null; // 푸시로 인해 게시글 보러 갈 경우 고유번호
			if (getIntent().hasExtra("STR_JSON_PARAM")) {
				String strJsonParam = getIntent().getStringExtra("STR_JSON_PARAM");
				if (!"".equals(strJsonParam)) {
					JSONObject jsonPushParamData = new JSONObject(strJsonParam);

					strPushNotiIdNo = jsonPushParamData.getString("ID_NO");
				}
			}

			JSONArray jsonArrData = null;
			JSONObject jsonParentData = null;

			jsonArrData = mJarrNoticeList;

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i = 0; i < jsonArrData.length(); i++) {
				jsonParentData = jsonArrData.getJSONObject(i);

				android.view.View v = inflater.inflate(R.layout.link_0801_item_1, null);
				v.setTag(jsonParentData.toString());

				if (jsonParentData.getString("ID_NO").equals(strPushNotiIdNo)) {
					// Removing the extra before navigating stops a later reload of the list from
					// jumping to the same notice again.
					getIntent().removeExtra("STR_JSON_PARAM");
					moveNoticeDetail(v);
					break;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String pTrCode, Object pTrData) throws Exception {

		/*******************************************
		 * SALT_NOTI_001 - 공지/안내 1
		 *******************************************/
		if("SALT_NOTI_001".equals(pTrCode)) {
			ImageView ivNoData = (ImageView) findViewById(R.id.iv_NoData);
			ivNoData.setVisibility(android.view.View.GONE);
			ScrollView svList = (ScrollView) findViewById(R.id.sv_NoticeList);
			svList.setVisibility(View.GONE);
			LinearLayout llIndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
			llIndexGroup.setVisibility(View.GONE);

			ivNoData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void msgTrNotFound(String pTrCode, Object pTranData) { }


	/**
	 * xml 메뉴 정보를 추출하는 method
	 */
	private void extractMenuInformations() {
		InputStream inStream = getResources().openRawResource(R.raw.menu_info_master);
		try {
			byte[] bytes = new byte[inStream.available()];
			inStream.read(bytes);
			inStream.close();
			mJSONMenuInfo = (JSONObject) XML.toJSONObject(new String(bytes, "UTF-8")).get("menu_info_master");
			mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
		} catch(IOException e) {
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the screen configured for mStrMenuID after passing its gates in order: login, agency
	 * remapping, required profile fields, then sales membership. Each gate that stops the call may
	 * start another activity; a RESULT_OK from login or S-BIZ sign-up, or the reflective retry
	 * after a profile update, calls this method again. When every gate passes, the menu's c_trcode
	 * is logged through HistoryTran and the class named by c_menu_url is started by reflection.
	 */
	public void callMenu() {
		JSONObject jsonMenuInfo = null;

		String strLoginLevel = null;
		String strTrCode = null;
		String strTaxiGbn = null;
		String strSBizGbn = null;
		String strMenuUrl = null;

		try {
			// An unknown menu ID returns without any navigation.
			if(mJSONMenuInfo.isNull(mStrMenuID)) {
				return;
			}
			jsonMenuInfo = (JSONObject) mJSONMenuInfo.get(mStrMenuID);

			strLoginLevel = jsonMenuInfo.has("c_login_level") ? jsonMenuInfo.getString("c_login_level") : null;
			strSBizGbn = jsonMenuInfo.has("c_sbiz_gbn") ? jsonMenuInfo.getString("c_sbiz_gbn") : null;
			strTaxiGbn = jsonMenuInfo.has("c_taxi_gbn") ? jsonMenuInfo.getString("c_taxi_gbn") : null;
			strTrCode = jsonMenuInfo.has("c_trcode") ? jsonMenuInfo.getString("c_trcode") : null;
			strMenuUrl = jsonMenuInfo.has("c_menu_url") ? jsonMenuInfo.getString("c_menu_url") : null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if("1".equals(strLoginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
			startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
			return;
		}

		// Users whose type is not "4" are sent to the agency variant of this menu. The recursive
		// call does not loop, because the new ID fails this equality test.
		if("Link_0801_tab3".equals(mStrMenuID) && !"4".equals(mMemoryPreference.getUserType())) {
			mStrMenuID = "Link_0801_tab3_agency";
			callMenu();
			return;
		}

		if("Link_0801_tab3".equals(mStrMenuID) || "Link_0801_tab3_agency".equals(mStrMenuID)) {
			final ArrayList<String> arrPrimaryInfo = new ArrayList<String>();
			arrPrimaryInfo.add("CompNo");
			arrPrimaryInfo.add("PhoneNo");

			// Only user type "4" needs company and phone numbers; a stack depth of 3 is passed so
			// the caller recorded is the method to retry after the profile screen.
			if(mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(arrPrimaryInfo, 3)) {
				return;
			}
		}

		if("true".equals(strSBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
			joinSalesReports();
			return;
		}

		if(strTrCode != null) {
			HistoryTran.getInstance().msgTrSend(strTrCode);
		}

		try {
			startActivity(new Intent(this, Class.forName(strMenuUrl)));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks membership in order: without SMT membership only an alert is shown, and S-BIZ is not
	 * offered until that is done. Without S-BIZ membership a dialog offers sign-up; its positive
	 * button opens STMO_1115 in "return" mode for REQCD_SBIZ, and cancel just closes the dialog.
	 */
	public void joinSalesReports() {

		// 소금톡 가입
		if(!"Y".equals(mMemoryPreference.getSmtYn())) {
			BizDlgAlert.Alert(MainNotice.this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));

			return;
		}

		// S-BIZ 가입
		if(!"Y".equals(mMemoryPreference.getSBizYn())) {
			AlertDialog dialog = new AlertDialog.Builder(MainNotice.this)
					.setTitle("알림")
					.setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))

					.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MainNotice.this, STMO_1115.class);
							intent.putExtra("finish_mode","return");
							startActivityForResult(intent,REQCD_SBIZ);
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			dialog.show();
			return;
		}
	}

	/**
	 * 목록에 지정된 사용자 정보가 없는 경우 정보 입력 화면으로 이동하도록 호출되는 메소드
	 *
	 * @param pArrPrimaryInfo
	 * @param nStackDepth
	 * @return 정보 입력 화면으로 이동하면 false
	 */
	private boolean isNeedJoinUserInfo(ArrayList<String> pArrPrimaryInfo, int nStackDepth) {
		String strCompNo = mMemoryPreference.getCompNo();
		String strCompIdx = mMemoryPreference.getCompIdx();
		String strCompNm = mMemoryPreference.getIdDesc();
		String strAddress = mMemoryPreference.getIDAddr1();
		String strAddress2 = mMemoryPreference.getIDAddr2();
		String strPhoneNo = mMemoryPreference.getPhoneNo();
		String strIDEmail = mMemoryPreference.getIDEmail();


		if((pArrPrimaryInfo.contains("CompNo") && strCompNo.length() == 0)
				|| (pArrPrimaryInfo.contains("CompNo") && strCompNo.length() == 0)
				|| (pArrPrimaryInfo.contains("PhoneNo") && strPhoneNo.length() == 0)
				|| (pArrPrimaryInfo.contains("CompIdx") && strCompIdx.length() == 0)
				|| (pArrPrimaryInfo.contains("CompNm") && strCompNm.length() == 0)
				|| (pArrPrimaryInfo.contains("Address") && strAddress.length() == 0)
				|| (pArrPrimaryInfo.contains("IDEmail") && strIDEmail.length() == 0)
		) {
			mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), nStackDepth).getMethodName();
			boolean isBUSMan = !(pArrPrimaryInfo.contains("CompNo") && strCompNo.length() == 0);

			if (!isBUSMan) {
				startActivityForResult(new Intent(this, UpdateUserSimple_11115_startup_R2.class), REQCD_UPDATEUSERINFO);
				return false;

			} else {
				startActivityForResult(new Intent(this, UpdateUserSimple_11115_R2.class), REQCD_UPDATEUSERINFO);
				return false;
			}
		}

		return true;
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);

		if(pResultCode != RESULT_OK) {
			return;
		}

		switch(pRequestCode) {
			case REQCD_LOGIN: {
				try {callMenu();} catch(Exception e) {e.printStackTrace();}

				break;
			}

			case REQCD_SBIZ: {
				try {callMenu();} catch(Exception e) {e.printStackTrace();}

				break;
			}

			case REQCD_UPDATEUSERINFO: {
				// getMethod finds only public methods with no parameters, so the saved caller must
				// be one of those, as callMenu is.
				try {Method method = this.getClass().getMethod(mStrCallerMethod);method.invoke(this);} catch(Exception e) {e.printStackTrace();}

				break;
			}
		}
	}
}
