/*
 * Shows a paginated list of notice items fetched from the server, and opens a detail screen for a
 * tapped item or for the item named by a push intent extra. onCreate wires the views and sends
 * request SALT_TAXBUSINESS_007 through ComTran. msgTrRecv stores the returned JSONArray and drives
 * displayArchiveList, which computes page and group counts and renders through
 * displayPageNumBtnList and displayItemListOnPage; msgTrError shows a no-data image instead. Pages
 * hold five items and page buttons come five to a group: Prev/Next move between groups and a page
 * button jumps to its page. A second part loads a menu table from a raw XML resource and routes
 * callMenu through login, user-type, required-profile and sales-registration checks, using request
 * codes so that onActivityResult replays the call when a sub-screen returns OK.
 */
package com.dranodex.saltmobile.ui.task;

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

public class TaxAnt_4000 extends BaseActivity implements View.OnClickListener, BizInterface {
	private ComTran mComTran;
	
	private int mPageItemListLimit; // 한 페이지(?)에 보여질 아이템 수 제한
	/**
	 * The whole server response; every page is sliced from it locally, and it stays null until the
	 * first response arrives.
	 */
	private JSONArray mJarrNoticeList;
	private LinearLayout mLlNoticeList;
	
	/**
	 * Holds the highest zero-based group index, not a count: 6 pages give ceil(6/5)-1 = 1, so
	 * groups 0 and 1 exist; an empty list gives -1.
	 */
	private int mPageGroupLimit; // 전체 페이지 그룹 제한
	private int mPageGroupIdx;   // 현재 선택된 페이지 그룹 인덱스
	private int mPageBtnsLimitPerPage; // 그룹별 노출 페이지(?) 버튼 개수
	/**
	 * The total page count is ceil(items/5), so 23 items give 5 pages.
	 */
	private int mPageBtnsLimit; // 전체 노출 페이지(?) 버튼수
	private LinearLayout mLlPageNumGroup;
	private Button mBtnPagePrev;
	private Button mBtnPageNext;
	
	/**
	 * Holds the rows currently on screen; it is cleared and refilled for each page.
	 */
	private ArrayList<View> mArrNoticeListItemView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.taxant_4000);
			HistoryTran.getInstance().msgTrSend("11003");
			
			mComTran = new ComTran(this);

			mPageItemListLimit     = 5; // 한 페이지(?)에 보여질 아이템 수 제한 : 5
			mPageBtnsLimitPerPage  = 5; // 그룹별 노출 페이지(?) 버튼 개수 : 5
			mPageBtnsLimit         = 0; // 전체 노출 페이지(?) 버튼수 - 게시글 리스트 받아오고 다시 설정
			mPageGroupIdx          = 0; // 초기화 (인덱스 0부터~)
			mPageGroupLimit        = 0; // 전체 페이지 그룹 제한 - 게시글 리스트 받아오고 다시 설정
			
			mArrNoticeListItemView = new ArrayList<View>(); // 서버로부터 받은 공지/이벤트 리스트 뷰
 
			mLlNoticeList   = (LinearLayout) findViewById(R.id.ll_NoticeList); // 공지사항 전체를 감싸고 있는 리스트 뷰
			mLlPageNumGroup = (LinearLayout) findViewById(R.id.ll_PageNumGroup); // 페이지(?) 버튼을 감싸고 있는 리스트 뷰
			
			mBtnPagePrev    = (Button) findViewById(R.id.btn_PagePrev);
			mBtnPageNext    = (Button) findViewById(R.id.btn_PageNext);

			mBtnPagePrev.setOnClickListener(this);
			mBtnPageNext.setOnClickListener(this);
			
			// The menu table is parsed once here, and callMenu later reads mJSONMenuInfo from this
			// load.
			extractMenuInformations();
			
			// Sent last, after the list containers are found, because msgTrRecv clears and fills
			// mLlNoticeList.
			msgTrSend("SALT_TAXBUSINESS_007");
			
		} catch(Exception e) { 
			e.printStackTrace(); 
		}
		
	} //onCreate

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.btn_PagePrev:
				{
					// Steps back one group and shows that group's first page; moving from group 1
					// to 0 shows page 0, items 0-4.
					if(mPageGroupIdx > 0) {
						mPageGroupIdx--;
						displayPageNumBtnList(mPageGroupIdx);
						displayItemListOnPage(mPageGroupIdx*mPageBtnsLimitPerPage);
					}
				}
				break;

				case R.id.btn_PageNext:
				{
					// mPageGroupLimit is the last valid index, so Next stops there; moving to
					// group 1 shows page 1*5 = 5, items 25-29.
					if(mPageGroupIdx < mPageGroupLimit) {
						mPageGroupIdx++;
						displayPageNumBtnList(mPageGroupIdx);
						displayItemListOnPage(mPageGroupIdx*mPageBtnsLimitPerPage);
					}
				}
				break;

				case R.id.ll_PageNum: // 페이지 넘버
				{
					// The button's label is its 1-based page number, so label 7 becomes page index
					// 6, items 30-34.
					LinearLayout llPageNum = (LinearLayout) view;
					TextView tvPageNum = (TextView) llPageNum.getChildAt(0);
					String strPageNum = tvPageNum.getText().toString();
					displayItemListOnPage(Integer.parseInt(strPageNum)-1);
				}
				break;

				case R.id.main_notice_item:
				{
					moveNoticeDetail(view);
				}
				break;

				default: break;
			}
		} catch(Exception e) {e.printStackTrace();}
	} //onClick
	
	/**
	 * The row's tag is the item's JSON string, set by displayItemListOnPage or movePushNotiItem,
	 * and it is forwarded as the DETAIL_DATA extra.
	 */
	private void moveNoticeDetail(View view) { // 리스트에서 선택된 아이템 -> 상세 화면 페이지로 이동 시켜줌
		Intent            intent = null;
		intent = new Intent(this, TaxAnt_4000_detail.class);
		intent.putExtra("DETAIL_DATA", view.getTag().toString());
		startActivity(intent);
	}

	@Override
	public Boolean msgTrSend(String strMsgNo) {
	try {
	// Requests with SZ "100" and CURRPAGE "0"; paging is done locally over whatever array comes
	// back.
	if("SALT_TAXBUSINESS_007".equals(strMsgNo)) { // 공지 사항 정보 가져오기
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("SZ", "100");
		map.put("CURRPAGE", "0");
		mComTran.msgTrSend(strMsgNo, map);
	}
	} catch (Exception e) {e.printStackTrace(); return false;}
		return true;
	} //msgTrSend

	@SuppressWarnings("unchecked")
	@Override
	public void msgTrRecv(String strMsgNo, Object objRecv) {
	try {
	if("SALT_TAXBUSINESS_007".equals(strMsgNo)) { // 공지 사항 정보 가져오기
		// Existing rows are cleared before the array is replaced; objRecv must be a JSONArray or
		// the cast throws and is caught below.
		mLlNoticeList.removeAllViews();
		mJarrNoticeList = (JSONArray)objRecv;
		displayArchiveList();
		// Runs after the list is drawn, so a push-targeted item opens its detail on top of the
		// populated list.
		movePushNotiItem();
	}
	}catch(Exception e) { e.printStackTrace();}
	}
		
	/**
	 * Looks up bbsNo in a JSON array of objects with BBSNO, stored under the preference key
	 * readfile; an empty stored value or unparsable JSON yields false.
	 */
	private boolean isReadItem(String bbsNo, String readfile) {
		PreferenceDelegator preferenceDelegator = null;
		preferenceDelegator = PreferenceDelegator.getInstance(this);
		String strReadArchiveBBSNoList = preferenceDelegator.get(readfile);
		
		if (strReadArchiveBBSNoList.equals("")) return false;

		try {
			JSONArray jarrReadArchiveBBSNoList = new JSONArray(strReadArchiveBBSNoList);

			JSONObject readjnoObject = null;
			for (int i = 0; i < jarrReadArchiveBBSNoList.length(); i++) {
				readjnoObject = (JSONObject) jarrReadArchiveBBSNoList.get(i);
				String readbbsNoObj = (String)readjnoObject.get("BBSNO");
				if (bbsNo.equals(readbbsNoObj)) return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * The no-data image stays hidden and the list and index containers end up visible, even for an
	 * empty array.
	 */
	public void displayArchiveList() {
		final ImageView ivNoData = (ImageView) findViewById(R.id.iv_NoData);
		ivNoData.setVisibility(View.GONE);
		
		final ScrollView scrollView = (ScrollView) findViewById(R.id.sv_NoticeList);
		scrollView.setVisibility(View.GONE);
		
		final LinearLayout llIndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
		llIndexGroup.setVisibility(View.GONE);
		
		scrollView.setVisibility(View.VISIBLE);
		llIndexGroup.setVisibility(View.VISIBLE);
		
		// 전체 노출 페이지 버튼수 : 게시글 개수와 페이지 당 아이템 개수 반영
		mPageBtnsLimit = (int) Math.ceil((float)mJarrNoticeList.length()/mPageItemListLimit);
		// 그룹별 페이지수 설정
		mPageGroupLimit = ( (int) Math.ceil((float)mPageBtnsLimit/mPageBtnsLimitPerPage) )-1;
		
		// Notice List 화면 구성
		displayPageNumBtnList(mPageGroupIdx);	// 게시글 개수와 페이지 당 아이템 개수 반영
		// Renders page 0; with 0 items the page count is 0, the group limit -1, every page button
		// hidden and no rows added.
		displayItemListOnPage(0);       		// 0부터~
	} // displayArchiveList

	// 자료의 페이지 그룹내 버튼 구성
	public void displayPageNumBtnList(int groupIdx) {
		try {
			// 그룹인덱스별 페이지 넘버 버튼 구성
			int beginNum = mPageBtnsLimitPerPage*groupIdx;
			// Each LinearLayout child is relabelled from beginNum+1 onward; for group 1 with 6
			// pages the labels are 6-10 and those past 6 become invisible. beginNum ends as the
			// group's last label.
			for(int i=0; i<mLlPageNumGroup.getChildCount(); i++) {
				View childView = mLlPageNumGroup.getChildAt(i);
				childView.setVisibility(View.VISIBLE);
				if (childView instanceof LinearLayout){

					LinearLayout llPageNum = (LinearLayout) mLlPageNumGroup.getChildAt(i);
					llPageNum.setTag(String.valueOf(i));
					llPageNum.setOnClickListener(this);
					TextView tv = (TextView) llPageNum.getChildAt(0);
					tv.setText(String.valueOf(++beginNum));

					// 페이지넘버를 숨김처리
					if(beginNum > mPageBtnsLimit) childView.setVisibility(View.INVISIBLE);
				}

			}

			// Prev hides on group 0, and Next hides once the last label times 5 items covers the
			// list: for group 0 with 30 items the last label is 5, 25 < 30, so Next stays visible.
			if(groupIdx == 0) mBtnPagePrev.setVisibility(View.INVISIBLE);
			else mBtnPagePrev.setVisibility(View.VISIBLE);

			// 그룹의 마지막 페이지까지 모든 게시글이 포함되면 다음 버튼 숨김
			if(beginNum*mPageItemListLimit >= mJarrNoticeList.length()) mBtnPageNext.setVisibility(View.INVISIBLE);
			else mBtnPageNext.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 페이지별 자료 구성
	@SuppressWarnings("deprecation")
	public void displayItemListOnPage(int pageNum) {
		// pageNum is an absolute zero-based page index, and the highlighted button is pageNum % 5,
		// so page 6 highlights the second button of group 1. Every child of mLlPageNumGroup is
		// cast to LinearLayout here.
		try {
			JSONObject noticeObject = null;
	
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 페이지 숫자 셋팅
			for(int j=0; j<mLlPageNumGroup.getChildCount();j++) {
				LinearLayout ll = (LinearLayout)mLlPageNumGroup.getChildAt(j);
				TextView tv = (TextView) ll.getChildAt(0);
				tv.setBackgroundResource(R.drawable.pagenum_normal);
			}

			int selectNum = (pageNum) % mPageBtnsLimitPerPage;
			LinearLayout ll = (LinearLayout)mLlPageNumGroup.getChildAt(selectNum);
			TextView tv = (TextView) ll.getChildAt(0);
			tv.setBackgroundResource(R.drawable.pagenum_select);

			// 요청한 페이지별 자료 구성
			mArrNoticeListItemView.clear();
			mLlNoticeList.removeAllViews();
			// The slice starts at pageNum*5 and the loop stops early at the end of the array, so
			// page 4 of 23 items shows items 20-22.
			int fromValue = pageNum*mPageItemListLimit;
			for (int i = 0; i < mPageItemListLimit; i++) {
				if(fromValue+i > mJarrNoticeList.length()-1) break;
				noticeObject = mJarrNoticeList.getJSONObject(fromValue+i);
				final View view = inflater.inflate(R.layout.main_notice_item, null);

				final TextView tvTitle = (TextView) view.findViewById(R.id.tv_Title);
				final TextView tvDateTime = (TextView) view.findViewById(R.id.tv_DateTime);
				final ImageView ivNew = (ImageView) view.findViewById(R.id.iv_New);
				final ImageView ivFlag = (ImageView) view.findViewById(R.id.iv_Flag);
				ivNew.setVisibility(View.GONE);
				ivFlag.setVisibility(View.GONE);
				
				if (noticeObject.has("TITLE")) {
					tvTitle.setText(noticeObject.getString("TITLE"));
				}
				
				// Items with NOTIC_FLAG "Y" get the flag icon and a light grey background.
				if (noticeObject.has("NOTIC_FLAG") && noticeObject.getString("NOTIC_FLAG").equals("Y")) {
					ivFlag.setVisibility(View.VISIBLE);
					view.setBackgroundColor(0xFFF9F9F9);
				} 
				
				String datetime = ComUtil.getJsonStrValue(noticeObject, "REG_DATE");
				tvDateTime.setText(Convert.ComDate.formatDotDelimiter(datetime, "-"));

				// REG_DATE must parse as an int; otherwise the exception leaves the loop before
				// this row is added, later rows are skipped, and earlier rows stay.
				int intTransDate = Integer.parseInt(datetime);
 
				String strRead_bbsNo = ComUtil.getJsonStrValue(noticeObject, "BBSNO");
				// The full item JSON is stored as the tag that moveNoticeDetail passes on.
				view.setTag(noticeObject.toString());
				mArrNoticeListItemView.add(view);
				mLlNoticeList.addView(view);
				view.setOnClickListener(this);
			} // end for
		} catch (Exception e) {e.printStackTrace();}
	} // displayItemListOnPage
	
	/**
	 * Same lookup over the fixed key READ_ARCHIVE_BBSNO_LIST; an empty stored string fails JSON
	 * parsing, which is caught and returns false.
	 */
	private boolean isReadItem(String bbsNo) {
		PreferenceDelegator preferenceDelegator = null;
		preferenceDelegator = PreferenceDelegator.getInstance(this);
		String strReadArchiveBBSNoList = preferenceDelegator.get("READ_ARCHIVE_BBSNO_LIST");
		
		try {
			JSONArray jarrReadArchiveBBSNoList = new JSONArray(strReadArchiveBBSNoList);
			
			JSONObject readjnoObject = null;
			for (int i = 0; i < jarrReadArchiveBBSNoList.length(); i++) {
				readjnoObject = (JSONObject) jarrReadArchiveBBSNoList.get(i);
				String readbbsNoObj = (String)readjnoObject.get("BBSNO");
				if (bbsNo.equals(readbbsNoObj)) return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	// Push 메세지로 게시물 진입시
	private void movePushNotiItem() {
	try {
		String strBBSNO = null;
		
		// STR_JSON_PARAM is a JSON object carrying, as ID_NO (the one item key the menu walk passes on), the BBSNO
		// of the item to open directly.
		if(getIntent().hasExtra("STR_JSON_PARAM")) {
			String strJsonParam = getIntent().getStringExtra("STR_JSON_PARAM");
			if(!"".equals(strJsonParam)) {
				JSONObject jsonObjParam = new JSONObject(strJsonParam);
				strBBSNO = jsonObjParam.getString("ID_NO");
			}
		}
		
		// Scans the whole list, not just the visible page; each item gets a throwaway row view and
		// the last item whose BBSNO matches is kept. Without the extra, strBBSNO stays null and
		// nothing matches.
		JSONArray jArrArchiveList = mJarrNoticeList;
		JSONObject jsonObjItem = null;
		
		View viewTarget = null;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for(int idx=0; idx<jArrArchiveList.length(); idx++) {
			jsonObjItem = jArrArchiveList.getJSONObject(idx);
			View view = inflater.inflate(R.layout.link_0801_item_1, null);
			
			// An item without BBSNO throws here; the outer catch then ends the scan and no detail
			// opens.
			if( (jsonObjItem.getString("BBSNO").equals(strBBSNO)) ) {
				view.setTag(jsonObjItem.toString());
				viewTarget = view;
			}
		}
		
		if(viewTarget != null) {
			// The extra is removed first, so a repeated run of this method does not reopen the
			// same detail.
			getIntent().removeExtra("STR_JSON_PARAM");
			moveNoticeDetail(viewTarget);
		}
	} catch(Exception e) { e.printStackTrace(); }
	}
	
	@Override
	public void msgTrNotFound(String strMsgNo, Object objRecv) {}
	
	@Override
	public void msgTrError(String strMsgNo, Object objRecv) throws Exception {
		     // On error the list and page index are replaced by the no-data image.
		     if("SALT_TAXBUSINESS_007".equals(strMsgNo)) { // 공지 사항 정보 가져오기
				     final ImageView ivNoData = (ImageView) findViewById(R.id.iv_NoData);
				     ivNoData.setVisibility(View.GONE);
				
				     final ScrollView scrollView = (ScrollView) findViewById(R.id.sv_NoticeList);
				     scrollView.setVisibility(View.GONE);
				
				     final LinearLayout llIndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
				     llIndexGroup.setVisibility(View.GONE);
				
				     ivNoData.setVisibility(View.VISIBLE);
			     }			
	}
	
	
	/**
	 * Request codes are matched in onActivityResult to replay the interrupted menu call.
	 */
	private static final int REQCD_LOGIN = 0;
	private static final int REQCD_SBIZ = 1;
	private static final int REQCD_UPDATEUSERINFO = 10;
	
	/**
	 * Menu entries keyed by menu ID, taken from the menu_info_master root of the raw XML.
	 */
	private JSONObject mJSONMenuInfo;
	/**
	 * The menu ID that callMenu resolves; the Link_0801_tab3 rewrite changes it in place, so
	 * replays after login use the rewritten ID.
	 */
	private String mStrMenuID;
	/**
	 * Name of the public no-argument method that onActivityResult re-invokes after the user-info
	 * screen returns.
	 */
	private String mStrCallerMethod;

	private void extractMenuInformations() {
		InputStream inputStream = getResources().openRawResource(R.raw.menu_info_master);
		
        try {
			// The buffer is sized from available() and filled by a single read; the XML is decoded
			// as UTF-8 and converted with org.json's XML.toJSONObject.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();

			JSONObject jobj = XML.toJSONObject(new String(buffer, "UTF-8"));
			mJSONMenuInfo = (JSONObject)jobj.get("menu_info_master");
			
			mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
			
        } catch (IOException ie) { 
        	
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}
	
	public void callMenu() {
		String strLoginLv = null;
		String strSBizGbn = null;
		String strTaxIGbn = null;
		String strTrCode = null;
		String strMenuUrl = null;
		
		try {
			// An unknown or null-valued menu ID stops here; fields the entry lacks stay null.
			if(mJSONMenuInfo.isNull(mStrMenuID)) return;
			
			JSONObject jSONObjMenuInfo = (JSONObject)mJSONMenuInfo.get(mStrMenuID);
			if(jSONObjMenuInfo.has("c_login_level")) strLoginLv = jSONObjMenuInfo.getString("c_login_level");
			if(jSONObjMenuInfo.has("c_sbiz_gbn")) strSBizGbn = jSONObjMenuInfo.getString("c_sbiz_gbn");
			if(jSONObjMenuInfo.has("c_taxi_gbn")) strTaxIGbn = jSONObjMenuInfo.getString("c_taxi_gbn");
			if(jSONObjMenuInfo.has("c_trcode")) strTrCode = jSONObjMenuInfo.getString("c_trcode");
			if(jSONObjMenuInfo.has("c_menu_url")) strMenuUrl = jSONObjMenuInfo.getString("c_menu_url");
		} catch (JSONException e) {e.printStackTrace();}
		
		// 로그인이 필수 이면서 로그인이 안된경우에 대한 처리
		if("1".equals(strLoginLv) && !"Y".equals(mMemoryPreference.getIsLogin())) {
			// Login level "1" without an active login launches the login screen, and an OK result
			// re-runs callMenu with the same menu ID.
			startActivityForResult(new Intent(this, Login_0101.class),REQCD_LOGIN);
			return;
		}
		
		// 세무대리인이 아닌 경우 파트너 고객센터(Link_0801_tab3) 버튼을 선택시 대리인 사업장과 연결하는 채팅방(Link_0801_tab3_agency)으로 이동
		if("Link_0801_tab3".equals(mStrMenuID) && !"4".equals(mMemoryPreference.getUserType())) {
			// Users whose type is not "4" are sent to the agency variant, and the recursive call
			// runs every check again for that ID.
			mStrMenuID = "Link_0801_tab3_agency";
			callMenu();
			return;
		}
		
		if("Link_0801_tab3".equals(mStrMenuID) || "Link_0801_tab3_agency".equals(mStrMenuID)) {
			ArrayList<String> arrInfoGbn = new ArrayList<String>();
			arrInfoGbn.add("CompNo");
			arrInfoGbn.add("PhoneNo");
			
			if( mMemoryPreference.getUserType().equals("4") ) { // 세무대리인은 필수 정보 확인
				// Type "4" users need CompNo and PhoneNo; if either is empty the profile screen
				// opens and this call ends, to be replayed by name afterward.
				if( !isNeedJoinUserInfo(arrInfoGbn, 3) ) return;
			}
		}
		
		// 영업신고 미가입인경우에 대한 처리
		if("true".equals(strSBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
			// Taken only when c_sbiz_gbn is "true" and the SBizYn flag is not "Y".
			joinSalesReports();
			return;
		}
		
		
		// The optional trcode is sent through HistoryTran before the target activity, named by
		// c_menu_url as a fully qualified class name, is started.
		if(strTrCode != null) HistoryTran.getInstance().msgTrSend(strTrCode);
		try {
			startActivity(new Intent(this, Class.forName(strMenuUrl)));
		} catch (ClassNotFoundException e1) { e1.printStackTrace(); }
	}

	public void joinSalesReports() {
		// SmtYn must be "Y" first; otherwise only an alert is shown and no sign-up is offered.
		if( !"Y".equals( mMemoryPreference.getSmtYn() ) )
		{
			BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
			return;
		}
		 
		if( !"Y".equals( mMemoryPreference.getSBizYn() ) )
		{
			new AlertDialog.Builder(this)
			.setTitle("알림")
			.setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
			.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// finish_mode "return" is sent with REQCD_SBIZ, and an OK result re-runs
					// callMenu.
					Intent intent = new Intent(TaxAnt_4000.this, STMO_1115.class);
					intent.putExtra("finish_mode", "return");
					startActivityForResult(intent, REQCD_SBIZ);
				}
			})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create().show();
		}
	}
	
	// 필수 사용자 정보가 없으면 정보 수정 화면으로 이동하고 false 반환
	private boolean isNeedJoinUserInfo(ArrayList<String> arrInfoGbn, int iOrgCallerDepth) {
		
		String strCompNo   = mMemoryPreference.getCompNo();
		String strCompIdx  = mMemoryPreference.getCompIdx();
		String strIdDesc   = mMemoryPreference.getIdDesc();
		String strIDAddr1  = mMemoryPreference.getIDAddr1();
		String strIDAddr2  = mMemoryPreference.getIDAddr2();

		String strPhoneNo  = mMemoryPreference.getPhoneNo();
		String strIDEmail  = mMemoryPreference.getIDEmail();
		
		// Each requested key maps to one stored field (CompNm checks IdDesc, Address checks only
		// IDAddr1), and keys not listed are ignored. With CompNo set and PhoneNo empty this
		// becomes true.
		boolean isModifyVAT = false;
		if((arrInfoGbn.contains("CompNo") && strCompNo.length() == 0) || 
		   (arrInfoGbn.contains("CompNo") && strCompNo.length() == 0) ||
		   (arrInfoGbn.contains("CompIdx") && strCompIdx.length() == 0) ||
		   (arrInfoGbn.contains("CompNm") && strIdDesc.length() == 0) ||
		   (arrInfoGbn.contains("Address") && strIDAddr1.length() == 0) ||
		   (arrInfoGbn.contains("PhoneNo") && strPhoneNo.length() == 0) ||
		   (arrInfoGbn.contains("IDEmail") && strIDEmail.length() == 0)) isModifyVAT = true;
		
		if(!isModifyVAT) return true;

		// 사업자번호가 없으면 startup 화면으로 이동
		boolean isTicketModify = false;
		
		// An empty CompNo selects the startup variant; any other gap, such as only PhoneNo empty,
		// opens UpdateUserSimple_11115_R2.
		if( arrInfoGbn.contains("CompNo") && strCompNo.length() == 0 ) isTicketModify = true;

		// 결과 수신 후 다시 호출할 메소드명 저장
		mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), iOrgCallerDepth).getMethodName();
		if(isTicketModify) {
			startActivityForResult(new Intent(this, UpdateUserSimple_11115_startup_R2.class),REQCD_UPDATEUSERINFO);
		} else {
			startActivityForResult(new Intent(this, UpdateUserSimple_11115_R2.class),REQCD_UPDATEUSERINFO);
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK are ignored, so the interrupted menu call is dropped.
		if(resultCode != RESULT_OK) return;
		
		switch(requestCode) {
			case REQCD_LOGIN :
			{
				try {
					callMenu();
				} catch (Exception e) {e.printStackTrace();}
			}
			break;
			
			case REQCD_SBIZ:
			{
				try {
					callMenu();
				} catch (Exception e) {e.printStackTrace();}
			} break;
			
			case REQCD_UPDATEUSERINFO:
			{
				try {
					// getMethod finds only public methods, so mStrCallerMethod must name a public
					// no-argument method such as callMenu; failures are printed and ignored.
					this.getClass().getMethod(mStrCallerMethod).invoke(this);
				} catch (Exception e) {e.printStackTrace();}
			} break;
		}
		
	}//onActivityResult

}
