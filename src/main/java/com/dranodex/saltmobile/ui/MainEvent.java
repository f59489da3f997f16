/*
 * Shows a paged list of event posts fetched with transaction SALT_NOTI_001 and marks which of them
 * are new to the user. onCreate builds the screen, loads the menu table from a raw XML resource
 * and sends the request. msgTrRecv stores the JSONArray reply, works out the page and page-group
 * counts, and draws the first group of page buttons and the first page of rows. Each row carries
 * its post's JSON as a view tag, which the click handler, the detail-screen launch and the badge
 * refresh all read back. Read state lives in preferences as a read-date threshold plus a JSON list
 * of read ID_NO values, while a separate menu-routing path sends the user through login, a
 * business check or a profile update and resumes through onActivityResult.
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
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Serves as the BizInterface callback target for its own ComTran, so replies and errors come back
 * into msgTrRecv and msgTrError. It is also the click listener for the paging buttons and the list
 * rows.
 */
public class MainEvent extends BaseActivity implements View.OnClickListener, BizInterface {
	/**
	 * Sends transactions for this activity; it is created in onCreate with this activity as its
	 * owner.
	 */
	private ComTran mComTran;

	private int mPageItemListLimit;		// paging item list limit value per one page
	private int mPageBtnsLimitPerPage;	// paging pagenumber-button limit value per one page
	/**
	 * Total number of pages, set in msgTrRecv as ceil(items / mPageItemListLimit); 23 posts at 5
	 * per page give 5, and page buttons numbered above it are hidden.
	 */
	private int mPageBtnsLimit;			// paging pagenumber-button limit value (dynamic)
	private int mPageGroupIdx;			// paging pagenumber-button group index
	/**
	 * Index of the last page group, ceil(pages / mPageBtnsLimitPerPage) - 1; 12 pages with 5
	 * buttons per group give 2, so Next stops at group 2.
	 */
	private int mPageGroupLimit;		// paging pagenumber-button group limit value (dynamic)

	private LinearLayout mLlNoticeList;
	private LinearLayout mLlPageNumGroup;
	private Button mBtnPagePrev, mBtnPageNext;
	/**
	 * Full reply array from SALT_NOTI_001; each page is a slice of it, and each row's tag holds
	 * the string form of one element.
	 */
	private JSONArray mJarrNoticeList;
	/**
	 * Row views of the page now on screen, cleared and refilled by displayItemListOnPage and
	 * rescanned by updateEventNewBadge.
	 */
	private ArrayList<View> mArrEventListItemView;
	/**
	 * Key that callMenu looks up in mJSONMenuInfo.
	 */
	private String mStrMenuID;

	/**
	 * Menu table read from the raw menu_info_master resource, keyed by menu ID, with each entry
	 * holding the fields listed.
	 */
	private JSONObject mJSONMenuInfo;			// c_login_level, c_sbiz_gbn, c_taxi_gbn, c_trcode, c_menu_url
	/**
	 * Request codes matched in onActivityResult; they must differ from each other so the right
	 * follow-up runs.
	 */
	private final int REQUESTCODE_LOGIN = 0;
	private final int REQUESTCODE_SBIZ = 1;
	private final int REQUESTCODE_UPDATEUSERINFO = 10;
	/**
	 * Name of a public no-argument method that is invoked by reflection once the profile update
	 * screen returns RESULT_OK.
	 */
	private String mStrCallerMethod;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure while building the screen is only logged, which leaves the activity open with
		// whatever had been set up.
		try {
			setContentView(R.layout.main_notice_comm);
			BizNavigationBar bzNavBar = (BizNavigationBar) findViewById(R.id.BizNavigationBar);	
			bzNavBar.setTitle("이벤트");

			this.mComTran = new ComTran(this);
			this.mPageItemListLimit = 5;
			this.mPageBtnsLimitPerPage = 5;
			this.mPageBtnsLimit = 0;
			this.mPageGroupIdx = 0;
			this.mPageGroupLimit = 0;
			this.mArrEventListItemView = new ArrayList<View>();
			this.mLlNoticeList = (LinearLayout) findViewById(R.id.ll_NoticeList);
			this.mLlPageNumGroup = (LinearLayout) findViewById(R.id.ll_PageNumGroup);
			this.mBtnPagePrev = (Button) findViewById(R.id.btn_PagePrev);
			this.mBtnPageNext = (Button) findViewById(R.id.btn_PageNext);

			this.mBtnPagePrev.setOnClickListener(this);
			this.mBtnPageNext.setOnClickListener(this);

			// The menu table is loaded before the request goes out, so callMenu can use it; the
			// list itself fills in later, when msgTrRecv gets the reply.
			this.extractMenuInformations();
			this.msgTrSend("SALT_NOTI_001");
		} catch(Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Re-evaluates the New mark of the rows on screen, so a row opened in the detail screen
		// loses its mark when the user comes back.
		this.updateEventNewBadge();
		super.onResume();
	}


	public void onClick(View view) {
		try {
			switch(view.getId()) {
			case R.id.btn_PagePrev:
				// Prev moves back one page group and shows that group's first page; going from
				// group 2 to group 1 shows page index 5, which is button 6.
				if(this.mPageGroupIdx > 0) {
					this.mPageGroupIdx--;
					this.displayPageNumBtnList(this.mPageGroupIdx);
					this.displayItemListOnPage(this.mPageGroupIdx * this.mPageBtnsLimitPerPage);
				}
				break;
			case R.id.btn_PageNext:
				// Next is bounded by the last group index computed in msgTrRecv.
				if(this.mPageGroupIdx < this.mPageGroupLimit) {
					this.mPageGroupIdx++;
					this.displayPageNumBtnList(this.mPageGroupIdx);
					this.displayItemListOnPage(this.mPageGroupIdx * this.mPageBtnsLimitPerPage);
				}
				break;
			case R.id.ll_PageNum:
				// Page buttons show 1-based numbers, so the label is read back and turned into a
				// 0-based page index.
				int pageNum = Integer.parseInt(((TextView) ((LinearLayout)view).getChildAt(0)).getText().toString());
				this.displayItemListOnPage(pageNum -1);
				break;
			case R.id.main_notice_item:
				// Records the row as read and opens its detail, then recounts unread events so the
				// stored EVENT_COUNT drops at once.
				moveNoticeDetail(view);
				displayEventNewBadge(mJarrNoticeList);
				break;
			default:
				break;
			}
		} catch(Exception err) {
			err.printStackTrace();
		}
	}

	private void moveNoticeDetail(View view){
		// The read list is a JSON array string of objects that each hold one ID_NO; an empty
		// string means nothing has been read yet.
		String readList = PreferenceDelegator.getInstance(this).get("READ_EVENT_ID_NO_LIST");
		JSONArray jArrReadList = null;
		try{
			if(readList.equals("")){
				jArrReadList = new JSONArray();
			}else{
				jArrReadList = new JSONArray(readList);
			}
			String obj = view.getTag().toString();
			JSONObject jobjReadListItem = new JSONObject(obj);
			String setIdNo = ComUtil.getJsonStrValue(jobjReadListItem, "ID_NO");
			JSONObject jobjNewItem = new JSONObject();
			boolean isExist = false;
			// This linear scan keeps duplicate ID_NO entries out of the list, so opening the same
			// post twice stores its ID only once.
			for(int i=0; i<jArrReadList.length(); i++) {
				JSONObject jobjTemp = (JSONObject) jArrReadList.get(i);
				if(jobjTemp.has("ID_NO")) {
					String readIdNo = (String)jobjTemp.get("ID_NO" );
					if(readIdNo.equals(setIdNo)) {
						isExist = true;
						break;
					}
				}
			}

			if(isExist == false){
				jobjNewItem.put("ID_NO", setIdNo);
				jArrReadList.put(jobjNewItem);
			}
			// The list is written back even when nothing was added.
			PreferenceDelegator.getInstance(this).put("READ_EVENT_ID_NO_LIST", jArrReadList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The detail screen gets the row's full JSON string; for rows already drawn, that string
		// includes the NEW_FLAG added at draw time.
		Intent intent = new Intent(this, MainEventDetail.class);
		intent.putExtra("DETAIL_DATA", view.getTag().toString());
		this.startActivity(intent);
	}

	/**
	 * Only SALT_NOTI_001 is sent; any other code sends nothing and still returns true. The method
	 * returns false only when building or sending the request throws.
	 */
	public Boolean msgTrSend(String strTrCode) {
		try {
			if("SALT_NOTI_001".equals(strTrCode)){
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("SEARCH_TYPE", "ALL");
				params.put("SEARCH_VALUE", "");
				params.put("START_DATE", "");
				params.put("END_DATE", "");
				// Asks for up to 100 posts from page 0 in a single reply, and all paging then
				// happens locally over that array.
				params.put("SZ", "100");
				params.put("CURRPAGE", "0");
				params.put("NOTICE_TYPE", "E");		// 게시판 구분(E: 이벤트)
				params.put("GBN", "M");

				mComTran.msgTrSend(strTrCode, params);
			}
		} catch(Exception err) {
			err.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Handles the list reply; objResBody must be the JSONArray of posts, or the cast throws and
	 * the whole handler only logs the error.
	 */
	public void msgTrRecv(String strTrCode, Object objResBody) {
		try {
			if("SALT_NOTI_001".equals(strTrCode)){
				mLlNoticeList.removeAllViews();
				mJarrNoticeList = (JSONArray) objResBody;
				ImageView iv_NoData = (ImageView) findViewById(R.id.iv_NoData);
				iv_NoData.setVisibility(View.GONE);
				ScrollView sv_NoticeList = (ScrollView)findViewById(R.id.sv_NoticeList);
				sv_NoticeList.setVisibility(View.GONE);
				LinearLayout ll_IndexGroup = (LinearLayout)findViewById(R.id.ll_IndexGroup);
				ll_IndexGroup.setVisibility(View.GONE);
				sv_NoticeList.setVisibility(View.VISIBLE);
				ll_IndexGroup.setVisibility(View.VISIBLE);
				// Paging restarts at group 0; 23 posts give 5 pages and a group limit of ceil(5/5)
				// - 1 = 0, so Next stays hidden.
				this.mPageGroupIdx = 0;
				this.mPageBtnsLimit = (int)Math.ceil((float)this.mJarrNoticeList.length() / (float)this.mPageItemListLimit);
				this.mPageGroupLimit = (int)Math.ceil((float)this.mPageBtnsLimit / (float)this.mPageBtnsLimitPerPage) - 1;
				this.displayPageNumBtnList(this.mPageGroupIdx);
				this.displayItemListOnPage(0);

				// PUSH 로 전달된 게시물이 있으면 상세 화면으로 이동
				if(getIntent().hasExtra("STR_JSON_PARAM")) {
					// A post ID handed over by a push opens that post's detail once, and the extra
					// is removed after a match so a later reply does not open it again.
					String param = getIntent().getStringExtra("STR_JSON_PARAM");
					if (!"".equals(param)) {
						JSONObject jsonObject = new JSONObject(param);
						String schId = ComUtil.getJsonStrValue(jsonObject, "ID_NO");

						View moveView = null;
						// One throwaway view carries only the JSON tag that moveNoticeDetail
						// reads; it is retagged for each candidate and holds the matching post
						// when the loop breaks.
						View view = new View(this);
						for(int i=0; i<mJarrNoticeList.length(); i++) {
							JSONObject jobj = mJarrNoticeList.getJSONObject(i);
							view.setTag(jobj.toString());

							String findId = jobj.getString("ID_NO");
							if(findId.equals(schId)) {
								moveView = view;
								break;
							}
						}
						if(moveView != null) {
							getIntent().removeExtra("STR_JSON_PARAM");
							moveNoticeDetail(moveView);
						}
					}
				}

				// Counts unread events over the whole reply, not only over the first page.
				displayEventNewBadge(mJarrNoticeList);
			}
		} catch(Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Counts posts of type E that are dated after the stored read date and are absent from the
	 * read ID list. The count is saved as a string under EVENT_COUNT in the inherited memory
	 * preference.
	 */
	private void displayEventNewBadge(JSONArray jarrNoticeList){
		int newCount = 0;
		try{
			String PREFERENCES_READ_DATE = "READ_EVENT_DATE";
			for(int i = 0; i < jarrNoticeList.length(); i++) {
				JSONObject jobj = jarrNoticeList.getJSONObject(i);
				String subject = ComUtil.getJsonStrValue(jobj, "NOTICE_TYPE");			// 게시판 타입 (이벤트는 E)
				String idNo = ComUtil.getJsonStrValue(jobj, "ID_NO");							// 작성 게시물에 대한 일련번호
				// ID_DATE must be all digits; a non-numeric value throws, the loop stops, and no
				// count is saved.
				int date = Integer.parseInt(ComUtil.getJsonStrValue(jobj, "ID_DATE"));	// 작성 게시물에 대한 날짜
				String firstInstallDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));
				boolean new_flag=false;

				String yesterday = Convert.ComDate.getAfterDate(firstInstallDate, -1);

				switch(subject){
					case "E":
						// When no read date is stored yet, it is set to the day before the first
						// install date, so posts dated after that day count as new.
						if(PreferenceDelegator.getInstance(this).get(PREFERENCES_READ_DATE).equals("")){
							PreferenceDelegator.getInstance(this).put(PREFERENCES_READ_DATE, yesterday);
						}
						new_flag = (date > Integer.parseInt(PreferenceDelegator.getInstance(this).get(PREFERENCES_READ_DATE)))?false:true;	// 읽은 날짜 이후에 작성된 글이면 false
						// A post that is newer than the read date but has already been opened is
						// not counted.
						if(new_flag == false && !isReadItem(idNo, "READ_EVENT_ID_NO_LIST")){
							newCount = newCount + 1;
						}
						break;
					default:
						break;
				}
			}
			this.mMemoryPreference.put("EVENT_COUNT",String.valueOf(newCount));
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Looks up an ID in the JSON read list stored under the given preference key; an empty stored
	 * value or unparsable JSON gives false.
	 */
	private boolean isReadItem(String StrIdNum, String PREFERENCES_ID_NO){

		String readList = PreferenceDelegator.getInstance(this).get(PREFERENCES_ID_NO);

		if(readList.equals("")){
			return false;
		}
		JSONArray jobjReadList = null;
		try {
			jobjReadList = new JSONArray(readList);
			boolean isExist = false;
			for (int j = 0; j < jobjReadList.length(); j++) {
				JSONObject jObjTemp = (JSONObject) jobjReadList.get(j);
				String ID_NO = (String) jObjTemp.get("ID_NO");
				if (StrIdNum.equals(ID_NO)) {
					isExist = true;
					return isExist;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Labels a group's page buttons with consecutive page numbers starting at group ×
	 * mPageBtnsLimitPerPage + 1 and hides those past the last page. With 12 pages, group 1 reads 6
	 * to 10 with all buttons shown, while group 2 reads 11 to 15 with 13 to 15 invisible.
	 */
	public void displayPageNumBtnList(int p_pageGroupIdx) {
		try {
			int nStartIdx = this.mPageBtnsLimitPerPage * p_pageGroupIdx;
			for(int i=0; i<this.mLlPageNumGroup.getChildCount(); i++) {
				View view = this.mLlPageNumGroup.getChildAt(i);
				view.setVisibility(View.VISIBLE);

				if(view instanceof LinearLayout) {
					LinearLayout linearLayout_PageNumGroup = (LinearLayout) this.mLlPageNumGroup.getChildAt(i);
					// The tag holds the button's position, but clicks read the page number from
					// the label instead.
					linearLayout_PageNumGroup.setTag(String.valueOf(i));
					linearLayout_PageNumGroup.setOnClickListener(this);

					TextView textView_PageNum = (TextView) linearLayout_PageNumGroup.getChildAt(0);
					textView_PageNum.setText(String.valueOf(nStartIdx + 1));

					// INVISIBLE rather than GONE keeps the remaining buttons in their places.
					if(nStartIdx + 1 > this.mPageBtnsLimit)
						view.setVisibility(View.INVISIBLE);
					nStartIdx++;
				}
			}

			if(p_pageGroupIdx == 0)
				this.mBtnPagePrev.setVisibility(View.INVISIBLE);
			else
				this.mBtnPagePrev.setVisibility(View.VISIBLE);

			// After the loop, nStartIdx is the first page of the next group, and Next is shown
			// only if that page holds any post; 10 × 5 = 50 < 60 posts keeps Next visible.
			if((nStartIdx * this.mPageItemListLimit) >= this.mJarrNoticeList.length())
				this.mBtnPageNext.setVisibility(View.INVISIBLE);
			else
				this.mBtnPageNext.setVisibility(View.VISIBLE);
		} catch(Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Shows one page of rows: it highlights the page's button, inflates up to mPageItemListLimit
	 * rows starting at page × limit, and tags each row with its JSON. Page index 6 highlights the
	 * second button of its group and shows posts 30 to 34.
	 */
	public void displayItemListOnPage(int p_pageIdx) {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// control page-number button's background color
			for(int i=0; i<this.mLlPageNumGroup.getChildCount(); i++) {
				// Every page button is reset to the normal background first, so only one stays
				// highlighted.
				LinearLayout linearLayout_PageNumGroup = (LinearLayout) this.mLlPageNumGroup.getChildAt(i);
				TextView textView_PageNum = (TextView) linearLayout_PageNumGroup.getChildAt(0);
				textView_PageNum.setBackgroundResource(R.drawable.pagenum_normal);
			}
			// The button's position within a group is the page index modulo the number of buttons
			// per group.
			int idx = p_pageIdx % this.mPageBtnsLimitPerPage;
			LinearLayout linearLayout_PageNumLL = (LinearLayout) this.mLlPageNumGroup.getChildAt(idx);
			TextView textView_PageNum = (TextView) linearLayout_PageNumLL.getChildAt(0);
			textView_PageNum.setBackgroundResource(R.drawable.pagenum_select);

			// paging item evnet list view
			this.mArrEventListItemView.clear();
			this.mLlNoticeList.removeAllViews();

			int nStartIdx = p_pageIdx * this.mPageItemListLimit;
			for(int i=0; i<this.mPageItemListLimit; i++) {
				// Stops early on the last page, which may hold fewer rows than the limit.
				if((nStartIdx + i) > this.mJarrNoticeList.length() - 1) {
					break;
				}

				JSONObject jobj = this.mJarrNoticeList.getJSONObject(nStartIdx + i);
				View view = inflater.inflate(R.layout.main_notice_item, null);
				TextView tv_Title = (TextView) view.findViewById(R.id.tv_Title);
				TextView tv_DateTime = (TextView) view.findViewById(R.id.tv_DateTime);
				ImageView iv_New = (ImageView)view.findViewById(R.id.iv_New);
				ImageView iv_Flag = (ImageView)view.findViewById(R.id.iv_Flag);
				iv_New.setVisibility(View.GONE);
				iv_Flag.setVisibility(View.GONE);

				if(jobj.has("ID_TITLE")) tv_Title.setText(jobj.getString("ID_TITLE"));
				if(jobj.has("NOTIC_FLAG")) {
					String tempStr = jobj.getString("NOTIC_FLAG");	// Y 이면 플래그 표시
					if(tempStr.equals("Y")) {
						iv_Flag.setVisibility(View.VISIBLE);
						// Flagged posts also get a light grey row background.
						view.setBackgroundColor(0xfff9f9f9);
					}
				}

				String strDate = ComUtil.getJsonStrValue(jobj, "ID_DATE");
				tv_DateTime.setText(Convert.ComDate.formatDotDelimiter(strDate, "-"));

				int date = Integer.parseInt(strDate);
				String firstInstallDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));
				String PREFERENCES_READ_DATE = "READ_EVENT_DATE";
				boolean new_flag=false;

				String yesterday = Convert.ComDate.getAfterDate(firstInstallDate, -1);
				if(PreferenceDelegator.getInstance(this).get(PREFERENCES_READ_DATE).equals("")){
					PreferenceDelegator.getInstance(this).put(PREFERENCES_READ_DATE, yesterday);
				}
				String readDate = PreferenceDelegator.getInstance(this).get(PREFERENCES_READ_DATE);
				String idNo = ComUtil.getJsonStrValue(jobj,"ID_NO");
				// Uses the same read-date rule as displayEventNewBadge, but writes the result into
				// the reply element itself as NEW_FLAG Y or N, so both the tag and the array carry
				// it.
				new_flag = (date > Integer.parseInt(readDate))?false:true;	// 읽은 날짜 이후에 작성된 글이면 false

				if(new_flag == false && !isReadItem(idNo)){
					jobj.put("NEW_FLAG","Y");
				}else{
					jobj.put("NEW_FLAG","N");
				}

				// The tag is set after NEW_FLAG is written, so the click handler and the detail
				// screen both see the flag.
				view.setTag(jobj.toString());

				this.mArrEventListItemView.add(view);

				// notice item on selected page
				this.mLlNoticeList.addView(view);
				view.setOnClickListener(this);
			}

			// The New icon stays hidden until updateEventNewBadge reads the tags set above and
			// shows it.
			updateEventNewBadge();
		} catch(Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Does the same lookup as the two-argument form, fixed to the event read list; an empty stored
	 * value fails to parse, lands in the catch and still gives false.
	 */
	private boolean isReadItem(String StrIdNum){
		String PREFERENCES_ID_NO = "READ_EVENT_ID_NO_LIST";

		String readList = PreferenceDelegator.getInstance(this).get(PREFERENCES_ID_NO);

		JSONArray jobjReadList = null;
		try {
			jobjReadList = new JSONArray(readList);
			boolean isExist = false;
			for (int j = 0; j < jobjReadList.length(); j++) {
				JSONObject jObjTemp = (JSONObject) jobjReadList.get(j);
				String ID_NO = (String) jObjTemp.get("ID_NO");
				if (StrIdNum.equals(ID_NO)) {
					isExist = true;
					return isExist;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Recomputes NEW_FLAG from each visible row's tag and toggles that row's New icon. The flag is
	 * put only on a parsed copy, so the tag string keeps its earlier value.
	 */
	private void updateEventNewBadge(){
		try{
			for(int i = 0; i < this.mArrEventListItemView.size(); i++) {
				// notice item on selected page
				View view = this.mArrEventListItemView.get(i);
				ImageView iv_New = (ImageView)view.findViewById(R.id.iv_New);
				String obj = view.getTag().toString();
				JSONObject jobj = new JSONObject(obj);
				String idNo = ComUtil.getJsonStrValue(jobj, "ID_NO");
				int date = Integer.parseInt(ComUtil.getJsonStrValue(jobj, "ID_DATE"));
				String firstInstallDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));
				String PREFERENCES_READ_DATE = "READ_EVENT_DATE";
				boolean new_flag=false;

				String yesterday = Convert.ComDate.getAfterDate(firstInstallDate, -1);
				if(PreferenceDelegator.getInstance(this).get(PREFERENCES_READ_DATE).equals("")){
					PreferenceDelegator.getInstance(this).put(PREFERENCES_READ_DATE, yesterday);
				}
				String readDate = PreferenceDelegator.getInstance(this).get(PREFERENCES_READ_DATE);
				new_flag = (date > Integer.parseInt(readDate))?false:true;	// 읽은 날짜 이후에 작성된 글이면 false

				if(new_flag == false && !isReadItem(idNo)){
					jobj.put("NEW_FLAG","Y");
					iv_New.setVisibility(View.VISIBLE);
				}else{
					jobj.put("NEW_FLAG","N");
					iv_New.setVisibility(View.GONE);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * On a failed list request, hides the list and page index and shows the no-data image.
	 */
	@Override
	public void msgTrError(String trCode, Object objResBody) throws Exception {
		if("SALT_NOTI_001".equals(trCode)){
			ImageView iv_NoData = (ImageView) findViewById(R.id.iv_NoData);
			iv_NoData.setVisibility(View.GONE);
			ScrollView sv_NoticeList = (ScrollView)findViewById(R.id.sv_NoticeList);
			sv_NoticeList.setVisibility(View.GONE);
			LinearLayout ll_IndexGroup = (LinearLayout)findViewById(R.id.ll_IndexGroup);
			ll_IndexGroup.setVisibility(View.GONE);
			iv_NoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A not-found reply gets no handling, so the screen keeps its current state.
	 */
	@Override
	public void msgTrNotFound(String trCode, Object objResBody) {
	}


	/**
	 * Reads the whole raw XML resource into memory, converts it to JSON with the org.json XML
	 * class, keeps its menu_info_master root and copies it into the memory preference. An IO error
	 * leaves mJSONMenuInfo unset.
	 */
	private void extractMenuInformations() {
		InputStream in = this.getResources().openRawResource(R.raw.menu_info_master);
		String strXmlMenuInfoData = "";
		try {
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			strXmlMenuInfoData = new String(buffer, "UTF-8");
			this.mJSONMenuInfo = (JSONObject) XML.toJSONObject(strXmlMenuInfoData).get("menu_info_master");
			this.mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
		} catch(IOException err) {
			// read error is ignored
		} catch(JSONException err) {
			err.printStackTrace();
		}
	}

	/**
	 * Routes to the screen for mStrMenuID. Login comes first when the menu needs level 1 and the
	 * user is not logged in; the business sign-up path comes next when c_sbiz_gbn is true and
	 * SBizYn is not Y. Otherwise it reports c_trcode and starts the Activity named by c_menu_url,
	 * and login or sign-up returns through onActivityResult, which calls this method again.
	 */
	public void callMenu() {
		String strLoginLevel = null;
		String strSaleBizGbn = null;
		String strTaxiGbn = null;
		String strTrCode = null;
		String strMenuUrl = null;
		// 로그인 상태, 자영업판단 여부, 메뉴 url 을 확인해서 자동으로 화면 이동 처리.
		try {
			// A missing menu entry ends the method here with no navigation.
			if(this.mJSONMenuInfo.isNull(this.mStrMenuID)) return;
			JSONObject jsonObject = (JSONObject) this.mJSONMenuInfo.get(this.mStrMenuID);
			strLoginLevel = jsonObject.has("c_login_level") ? jsonObject.getString("c_login_level") : null;
			strSaleBizGbn = jsonObject.has("c_sbiz_gbn") ? jsonObject.getString("c_sbiz_gbn") : null;
			strTaxiGbn = jsonObject.has("c_taxi_gbn") ? jsonObject.getString("c_taxi_gbn") : null;
			strTrCode = jsonObject.has("c_trcode") ? jsonObject.getString("c_trcode") : null;
			strMenuUrl = jsonObject.has("c_menu_url") ? jsonObject.getString("c_menu_url") : null;

		} catch(JSONException err) {
			err.printStackTrace();
		}

		if("1".equals(strLoginLevel) && !"Y".equals(this.mMemoryPreference.getIsLogin())) {
			Intent intent = new Intent(this, Login_0101.class);
			startActivityForResult(intent, REQUESTCODE_LOGIN);
			return;
		}

		if("true".equals(strSaleBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
			this.joinSalesReports();
			return;
		}

		// The transaction code is reported through HistoryTran before the screen opens.
		if(strTrCode != null)
			HistoryTran.getInstance().msgTrSend(strTrCode);
		try {
			// c_menu_url must be a fully qualified Activity class name; an unknown name is only
			// logged.
			Intent intent = new Intent(this, Class.forName(strMenuUrl));
			startActivity(intent);
		} catch(ClassNotFoundException err) {
			err.printStackTrace();
		}
	}

	/**
	 * When SmtYn is not Y, only an alert is shown. When SmtYn is Y but SBizYn is not, a confirm
	 * dialog appears whose OK opens STMO_1115 for a result, so callMenu runs again after
	 * RESULT_OK.
	 */
	public void joinSalesReports() {
		if (!"Y".equals(this.mMemoryPreference.getSmtYn())) { // 가맹점 여부
			BizDlgAlert.Alert(this, this.getResources().getString(R.string.stmo_1401_smt_confirm_msg));
		}else if (!"Y".equals(this.mMemoryPreference.getSBizYn())) { // 자영업자 여부
			new AlertDialog.Builder(this)
					.setTitle("알림")
					.setMessage(this.getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
					.setPositiveButton(
							this.getString(R.string.stmo_1401_sbiz_confirm_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									Intent intent = new Intent(MainEvent.this, STMO_1115.class);
									intent.putExtra("finish_mode", "return");
									startActivityForResult(intent, REQUESTCODE_SBIZ);
								}
							}
					)
					.setNegativeButton(
							this.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// Do Nothing...
								}
							}
					)
					.create()
					.show();
		}
	}

	/**
	 * Checks that each profile field named in arrJoinInfoItems is non-empty. If any is empty, it
	 * records the name of the method peekIdx frames up the current stack, opens a profile update
	 * screen for a result and returns false; otherwise it returns true. An empty CompNo picks the
	 * startup update screen, and any other gap picks the standard one.
	 */
	private boolean isNeedJoinUserInfo(ArrayList<String> arrJoinInfoItems, int peekIdx) {
		String strCompNo = this.mMemoryPreference.getCompNo();
		String strCompIdx = this.mMemoryPreference.getCompIdx();
		String strIdDesc = this.mMemoryPreference.getIdDesc();
		String strIDAddr1 = this.mMemoryPreference.getIDAddr1();
		String strIDAddr2 = this.mMemoryPreference.getIDAddr2();
		String strPhoneNo = this.mMemoryPreference.getPhoneNo();
		String strIDEmail = this.mMemoryPreference.getIDEmail();


		// Kept apart from isNeedInfo because it decides which update screen opens.
		int isCompNo = (arrJoinInfoItems.contains("CompNo") && strCompNo.length() == 0) ? 1 : 0;
		int isNeedInfo = 0;
		isNeedInfo = (arrJoinInfoItems.contains("CompNo") && strCompNo.length() == 0) ? 1 : 0;
		isNeedInfo = (arrJoinInfoItems.contains("CompIdx") && strCompIdx.length() == 0) ? 1 : isNeedInfo;
		isNeedInfo = (arrJoinInfoItems.contains("CompNm") && strIdDesc.length() == 0) ? 1 : isNeedInfo;
		isNeedInfo = (arrJoinInfoItems.contains("Address") && strIDAddr1.length() == 0) ? 1 : isNeedInfo;
		isNeedInfo = (arrJoinInfoItems.contains("PhoneNo") && strPhoneNo.length() == 0) ? 1 : isNeedInfo;
		isNeedInfo = (arrJoinInfoItems.contains("IDEmail") && strIDEmail.length() == 0) ? 1 : isNeedInfo;

		if(isNeedInfo != 0) {
			// onActivityResult later invokes this name with no arguments, so peekIdx must point at
			// a public no-argument method of this class.
			this.mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), peekIdx).getMethodName();
			if(isCompNo != 0) {
				Intent intent = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
				startActivityForResult(intent, REQUESTCODE_UPDATEUSERINFO);
				return false;
			} else if (isCompNo == 0) {
				Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
				startActivityForResult(intent, REQUESTCODE_UPDATEUSERINFO);
				return false;
			}
		}
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result other than RESULT_OK ends the flow with nothing re-run.
		if (resultCode != RESULT_OK)
			return;

		switch(requestCode) {
			case REQUESTCODE_LOGIN: // login
				try { this.callMenu(); } catch(Exception exp) { exp.printStackTrace(); }
				break;
			case REQUESTCODE_SBIZ: // sbiz
				try { this.callMenu(); } catch(Exception exp) { exp.printStackTrace(); }
				break;
			case REQUESTCODE_UPDATEUSERINFO: // update user information
				// Re-runs the method that asked for the profile update, now that the missing
				// fields may be filled in.
				try { this.getClass().getMethod(this.mStrCallerMethod).invoke(this); } catch(Exception exp) { exp.printStackTrace(); }
				break;
		}
	}
}
