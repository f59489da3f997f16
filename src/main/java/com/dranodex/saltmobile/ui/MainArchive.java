/*
 * Shows a paged list of archive posts fetched with the SALT_NOTI_001 transaction, flags posts that
 * are newer than a stored reference date and not yet opened, and opens a detail screen on tap.
 * onCreate wires the views and sends the request; msgTrRecv stores the returned JSONArray, draws
 * the page buttons and first page, opens any post named by a push extra, and recounts new posts
 * into the memory preference. Read state lives in shared preferences: READ_ARCHIVE_ID_NO_LIST
 * holds a JSON array of {ID_NO} objects and READ_ARCH_DATE an integer date. A separate menu path
 * reads a raw XML menu table and gates launching a screen on login, user info and sales-report
 * state, resuming through onActivityResult.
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
import com.dranodex.saltmobile.ui.link.Link_0802;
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
 * Implements BizInterface so ComTran can call back into msgTrRecv, msgTrError and msgTrNotFound
 * with the transaction results, and handles its own clicks for page buttons and list items.
 */
public class MainArchive extends BaseActivity implements View.OnClickListener, BizInterface {
    //........................................
    private final int REQCD_LOGIN = 0;
    /**
     * The request codes must stay distinct because onActivityResult dispatches on them to decide
     * what to resume.
     */
    private final int REQCD_SBIZ = 1;
    private final int REQCD_UPDATEUSERINFO = 10;

    /**
     * Key looked up in mJSONMenuInfo by callMenu; callMenu may rewrite it to the agency variant
     * before recursing.
     */
    private String mStrMenuID;
    /**
     * Name of the method to call again by reflection once user info has been entered; getMethod
     * only finds public no-argument methods, so the named method must be one.
     */
    private String mStrCallerMethod;

    private JSONObject mJSONMenuInfo;
    private ComTran mComTran;

    /**
     * Full list from the last SALT_NOTI_001 response; all paging slices it on the client, and it
     * is null until the first response arrives.
     */
    private JSONArray mJarrNoticeList;

    private LinearLayout mLlNoticeList;
    /**
     * Views of the page currently shown, rebuilt by displayItemListOnPage and walked by
     * updateNotiNewBadge to refresh the new icons.
     */
    private ArrayList<View> mArrNoticeListItemView;

    private LinearLayout mLlPageNumGroup;
    private Button mBtnPagePrev;
    private Button mBtnPageNext;

    /**
     * Items per page, set to 5 in onCreate.
     */
    private int mPageItemListLimit;
    /**
     * Page number buttons per group, set to 5; it also converts a group index to its first page
     * index.
     */
    private int mPageBtnsLimitPerPage;
    /**
     * Total page count, derived in displayArchiveList.
     */
    private int mPageBtnsLimit;
    /**
     * Zero-based index of the page button group on screen, moved by the prev and next buttons.
     */
    private int mPageGroupIdx;
    /**
     * Zero-based index of the last page button group; with 23 items there are 5 pages, one group,
     * so this is 0.
     */
    private int mPageGroupLimit;

    //........................................
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.main_notice_comm);
            BizNavigationBar bizNaigationBar = (BizNavigationBar) findViewById(R.id.BizNavigationBar);
            bizNaigationBar.setTitle("자료실");

            mComTran = new ComTran(this);

            // Paging sizes are fixed here; the derived counts stay zero until the list arrives in
            // msgTrRecv.
            this.mPageItemListLimit = 5;
            this.mPageBtnsLimitPerPage = 5;
            this.mPageBtnsLimit = 0;
            this.mPageGroupIdx = 0;
            this.mPageGroupLimit = 0;

            this.mArrNoticeListItemView = new ArrayList<View>();
            this.mLlNoticeList = (LinearLayout) findViewById(R.id.ll_NoticeList);
            this.mLlPageNumGroup = (LinearLayout) findViewById(R.id.ll_PageNumGroup);
            this.mBtnPagePrev = (Button) findViewById(R.id.btn_PagePrev);
            this.mBtnPageNext = (Button) findViewById(R.id.btn_PageNext);

            this.mBtnPagePrev.setOnClickListener(this);
            this.mBtnPageNext.setOnClickListener(this);

            // The menu table is loaded before the request so callMenu can find menu entries
            // whenever it runs.
            extractMenuInformations();
            // Only sends the request; the list is drawn later when ComTran calls msgTrRecv.
            msgTrSend("SALT_NOTI_001");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Returning from the detail screen refreshes the new icons, since opening a post added its
        // ID to the read list; on the first resume the item view list is still empty, so nothing
        // happens.
        updateNotiNewBadge();
        super.onResume();
    }

    //........................................
    @Override
    public void onClick(View v) {
        try {
            switch(v.getId()) {
                // The cell's first child TextView shows the one-based page number, so a cell
                // labelled 7 opens page index 6.
                case R.id.ll_PageNum:
                    displayItemListOnPage(Integer.parseInt(
                            ((TextView) ((LinearLayout) v).getChildAt(0)).getText().toString()
                    ) - 1);
                    break;
                case R.id.btn_PagePrev:
                    // Going back one group shows that group's first page, e.g. from group 1 to
                    // group 0 shows page 0.
                    if(this.mPageGroupIdx > 0) {
                        this.mPageGroupIdx--;
                        displayPageNumBtnList(this.mPageGroupIdx);
                        displayItemListOnPage(this.mPageGroupIdx * this.mPageBtnsLimitPerPage);
                    }
                    break;
                case R.id.btn_PageNext:
                    // mPageGroupLimit is the last group index, so next stops there; moving from
                    // group 0 to 1 shows page 5, items 25 to 29.
                    if(this.mPageGroupIdx < this.mPageGroupLimit) {
                        this.mPageGroupIdx++;
                        displayPageNumBtnList(this.mPageGroupIdx);
                        displayItemListOnPage(this.mPageGroupIdx * this.mPageBtnsLimitPerPage);
                    }
                    break;
                // Order matters: the post is recorded as read before the new count is recomputed,
                // so the count already excludes it.
                case R.id.main_notice_item:
                    moveNoticeDetail(v);
                    displayArchiveNewBadge(this.mJarrNoticeList);
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Records the tapped post's ID_NO, read from the JSON row stored in the view tag, in the read
     * list, then opens Link_0802 with that JSON as DETAIL_DATA.
     */
    private void moveNoticeDetail(View v) {
        String readNoticeIdNoList =
                PreferenceDelegator.getInstance(this).get("READ_ARCHIVE_ID_NO_LIST");

        try {
            JSONArray readNoticeArch;
            // An empty preference means nothing has been read yet, so a new array is started
            // instead of parsing it.
            if ( readNoticeIdNoList.equals("") ) {
                readNoticeArch = new JSONArray();
            } else {
                readNoticeArch = new JSONArray(readNoticeIdNoList);
            }
            String pressedTag = v.getTag().toString();
            String pressedTagNoticeIdNo =
                    ComUtil.getJsonStrValue(new JSONObject(pressedTag), "ID_NO");
            String readNoticeIdNo;
            JSONObject readNoticeJson;
            // The scan keeps each ID_NO in the list at most once; an ID already present is not
            // appended again.
            boolean isExist = false;

            JSONObject jsonId = new JSONObject();
            for (int i = 0; i < readNoticeArch.length(); i++) {
                readNoticeJson = (JSONObject) readNoticeArch.get(i);
                if ( readNoticeJson.has("ID_NO") ) {
                    // Stored IDs are strings because they are written from getJsonStrValue below,
                    // so the cast holds for entries this class writes.
                    readNoticeIdNo = (String)readNoticeJson.get("ID_NO");
                    if ( readNoticeIdNo.equals(pressedTagNoticeIdNo) ) {
                        isExist = true;
                        break;
                    }
                }
            }
            if ( !isExist ) {
                jsonId.put("ID_NO", pressedTagNoticeIdNo);
                readNoticeArch.put(jsonId);
            }
            // The list is written back even when the ID was already present.
            PreferenceDelegator.getInstance(this).put(
                    "READ_ARCHIVE_ID_NO_LIST", readNoticeArch.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, Link_0802.class);
        intent.putExtra("DETAIL_DATA", v.getTag().toString());
        startActivity(intent);
    }

    //........................................
    @Override
    public Boolean msgTrSend(String trCode) {
        // Returns false only when building or sending the request throws; the data itself comes
        // back later through msgTrRecv.
        Boolean bRet = true;
        try{
            if ("SALT_NOTI_001".equals(trCode)) {
                HashMap<String, Object> mapParam = new HashMap<String, Object>();
                // 검색 구분
                mapParam.put("SEARCH_TYPE", "ALL");
                // 검색 입력 값
                mapParam.put("SEARCH_VALUE", "");

                // 시작날짜
                mapParam.put("START_DATE", "");
                // 종료날짜
                mapParam.put("END_DATE", "");
                // 조회 건수
                mapParam.put("SZ", "100");
                // 현재 페이지번호
                mapParam.put("CURRPAGE", "0");
                // 게시판 구분
                mapParam.put("NOTICE_TYPE", "F");
                // 구분
                mapParam.put("GBN","M");

                mComTran.msgTrSend(trCode, mapParam);
            }
        } catch(Exception e) {
            bRet = false;
            e.printStackTrace();
        }

        return bRet;
    }

    @Override
    public void msgTrRecv(String trCode, Object objectRectData) {
        try {
            if ("SALT_NOTI_001".equals(trCode)) {
                // Clears the old rows before drawing the new response so a refresh does not stack
                // two lists.
                this.mLlNoticeList.removeAllViews();
                // The response is cast to JSONArray; any other type throws and is caught below,
                // leaving the list empty.
                this.mJarrNoticeList = (JSONArray) objectRectData;

                // Order matters: the list is drawn first, then a post named by a push extra is
                // opened and marked read, and only then is the new count recomputed.
                displayArchiveList();
                movePushNotiItem();
                displayArchiveNewBadge(this.mJarrNoticeList);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows of type F whose ID_DATE is after READ_ARCH_DATE and whose ID_NO is not in the
     * read list, and stores the count as a string under ARCHIVE_COUNT in the memory preference;
     * rows of other types are skipped.
     */
    private void displayArchiveNewBadge(JSONArray jarrNoticeList) {
        JSONObject jsonRow;
        int newNoticeCount = 0;
        try {
            for(int i=0; i<jarrNoticeList.length(); i++) {
                jsonRow = jarrNoticeList.getJSONObject(i);
                String strNoticeType = ComUtil.getJsonStrValue(jsonRow, "NOTICE_TYPE"); // 게시물 '유형'
                String idNo = ComUtil.getJsonStrValue(jsonRow, "ID_NO"); // 게시물 '번호'
                // ID_DATE must be all digits; a non-numeric value throws NumberFormatException,
                // caught by the second catch, and the count is then not stored.
                int idDate = Integer.parseInt(ComUtil.getJsonStrValue(jsonRow, "ID_DATE")); // 게시물 '등록일'
                // Despite its name this date comes from the app's first install time, so the
                // default reference date is the day before installation; it is recomputed for
                // every row with the same result.
                String strToday = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));
                String strYesterDay = Convert.ComDate.getAfterDate(strToday, -1);

                switch(strNoticeType) {
                    case "F":

                        // 기준일이 없으면 설치일 전날로 설정
                        if(PreferenceDelegator.getInstance(this).get("READ_ARCH_DATE").equals(""))
                            PreferenceDelegator.getInstance(this).put("READ_ARCH_DATE",strYesterDay);

                        boolean newFlag;
                        // The comparison is strict, so a post dated on the reference date itself
                        // is not new.
                        if(idDate > Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_ARCH_DATE"))){
                            newFlag = true;
                        } else {
                            newFlag = false;
                        }

                        //읽지 않은 NEW 아이템
                        if(newFlag && !isReadItem(idNo, "READ_ARCHIVE_ID_NO_LIST")) {
                            ++newNoticeCount;
                        }
                        break;
                }
            }
            // Reached only when every row parses, so one bad row leaves the previous count in
            // place.
            mMemoryPreference.put("ARCHIVE_COUNT", String.valueOf(newNoticeCount));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Checks whether idNo appears in the JSON array stored under the given preference name; an
     * empty preference returns false without parsing, and an entry without ID_NO throws, is
     * caught, and also yields false.
     */
    private boolean isReadItem(String idNo, String strPStoreName) {
        String readNoticeIdNoList = PreferenceDelegator.getInstance(this).get(strPStoreName);
        if ( readNoticeIdNoList.equals("") ) { return false; }

        try {
            JSONArray readNoticeArch = new JSONArray(readNoticeIdNoList);
            for(int i=0; i<readNoticeArch.length(); i++) {
                if ( idNo.equals( (String)((JSONObject) readNoticeArch.get(i)).get("ID_NO")) ) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the list and page index and keeps the no-data image hidden, then derives the paging
     * counts. With 23 items there are ceil(23/5) = 5 pages and ceil(5/5) - 1 = 0 as the last group
     * index; with no items the limit is -1, so next never advances.
     */
    public void displayArchiveList() {
        ImageView ivNodata = (ImageView) findViewById(R.id.iv_NoData);
        ivNodata.setVisibility(View.GONE);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_NoticeList);
        scrollView.setVisibility(View.GONE);
        LinearLayout llIndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
        llIndexGroup.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        llIndexGroup.setVisibility(View.VISIBLE);

        this.mPageBtnsLimit = (int)Math.ceil( (float)this.mJarrNoticeList.length() / (float)this.mPageItemListLimit);
        this.mPageGroupLimit = (int)Math.ceil( (float)this.mPageBtnsLimit / (float)this.mPageBtnsLimitPerPage);
        this.mPageGroupLimit--;

        // Buttons are drawn for the current group index, which survives a refresh, while items
        // always start from page 0.
        displayPageNumBtnList(this.mPageGroupIdx);
        displayItemListOnPage(0);
    }

    /**
     * Labels each LinearLayout cell with consecutive page numbers starting at group*5 + 1 and
     * hides cells past the last page. For group 1 with 7 pages the labels are 6 to 10, with 8 to
     * 10 invisible.
     */
    public void displayPageNumBtnList(int pageGroupIdx) {
        try {
            int nDivisor = this.mPageBtnsLimitPerPage * pageGroupIdx;
            for (int i=0; i<this.mLlPageNumGroup.getChildCount(); i++){
                View childView = this.mLlPageNumGroup.getChildAt(i);
                childView.setVisibility(View.VISIBLE);
                if ( childView instanceof LinearLayout ) {
                    ((LinearLayout) mLlPageNumGroup.getChildAt(i)).setTag(String.valueOf(i));
                    ((LinearLayout) mLlPageNumGroup.getChildAt(i)).setOnClickListener(this);
                    LinearLayout linearLayoutCell = (LinearLayout) this.mLlPageNumGroup.getChildAt(i);
                    TextView tvPageidx = (TextView) linearLayoutCell.getChildAt(0);
                    tvPageidx.setText( String.valueOf(nDivisor + 1) );
                    if ((nDivisor + 1) > this.mPageBtnsLimit) {
                        childView.setVisibility(View.INVISIBLE);
                    }
                    nDivisor++;
                }
            }
            if ( pageGroupIdx == 0 ) {
                this.mBtnPagePrev.setVisibility(View.INVISIBLE);
            } else {
                this.mBtnPagePrev.setVisibility(View.VISIBLE);
            }
            // After the loop nDivisor is one past the last label, so next is hidden once this
            // group reaches the end of the list: with 23 items and group 0, 5 * 5 = 25 >= 23 hides
            // it.
            if ( (nDivisor * this.mPageItemListLimit) >= this.mJarrNoticeList.length() ) {
                this.mBtnPageNext.setVisibility(View.INVISIBLE);
            } else{
                this.mBtnPageNext.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the items of one zero-based page across the whole list and highlights its button.
     */
    public void displayItemListOnPage(int pageIdx) {
        try {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i=0; i<this.mLlPageNumGroup.getChildCount(); i++){
                LinearLayout linearLayoutCell = (LinearLayout) this.mLlPageNumGroup.getChildAt(i);
                TextView tvPageidx = (TextView) linearLayoutCell.getChildAt(0);
                tvPageidx.setBackgroundResource(R.drawable.pagenum_normal);
            }
            // The highlighted cell is the page's position inside its group, e.g. page 6 selects
            // cell 1; this assumes the group holding the page is the one displayed.
            int nSelectedPageNum = pageIdx % this.mPageBtnsLimitPerPage;
            LinearLayout linearLayoutCell = (LinearLayout) this.mLlPageNumGroup.getChildAt(nSelectedPageNum);
            TextView tvSelcetedPageBtm = (TextView) linearLayoutCell.getChildAt(0);
            tvSelcetedPageBtm.setBackgroundResource(R.drawable.pagenum_select);
            JSONObject jsonObject;

            this.mArrNoticeListItemView.clear();
            this.mLlNoticeList.removeAllViews();

            // Index of the page's first item in the array, e.g. page 6 starts at item 30.
            int nCurrentItemIdx = pageIdx * this.mPageItemListLimit;
            View inflatedView;
            int idDate;
            for (int i=0; i<this.mPageItemListLimit; i++) {
                // Stops at the end of the list, so the last page may hold fewer than five items.
                if ( (nCurrentItemIdx + i) > (this.mJarrNoticeList.length() - 1) ) {
                    break;
                }
                jsonObject = this.mJarrNoticeList.getJSONObject(nCurrentItemIdx + i);
                inflatedView = mInflater.inflate(R.layout.main_notice_item, null);

                TextView _tvTitle = (TextView) inflatedView.findViewById(R.id.tv_Title);
                TextView _tvDatetime = (TextView) inflatedView.findViewById(R.id.tv_DateTime);
                ImageView _ivNew = (ImageView) inflatedView.findViewById(R.id.iv_New);
                ImageView _ivFlag = (ImageView) inflatedView.findViewById(R.id.iv_Flag);

                // Both icons start hidden; the new icon is set by updateNotiNewBadge once the page
                // is built.
                _ivNew.setVisibility(View.GONE);
                _ivFlag.setVisibility(View.GONE);

                if (jsonObject.has("ID_TITLE")) {
                    _tvTitle.setText(jsonObject.getString("ID_TITLE"));
                }
                // NOTIC_FLAG equal to Y shows the flag icon and gives the row a fixed background
                // color.
                if (jsonObject.has("NOTIC_FLAG")) {
                    if ( jsonObject.getString("NOTIC_FLAG").equals("Y") ) {
                        _ivFlag.setVisibility(View.VISIBLE);
                        inflatedView.setBackgroundColor(0xFFF9F9F9);
                    }
                }

                String strIdDate = ComUtil.getJsonStrValue(jsonObject, "ID_DATE");
                // ID_DATE is shown through formatDotDelimiter with "-", while the raw value is
                // kept for the integer comparison.
                String strIdDatetime = Convert.ComDate.formatDotDelimiter(strIdDate, "-");
                _tvDatetime.setText(strIdDatetime);

                idDate = Integer.parseInt(strIdDate);
                String strIdNo = ComUtil.getJsonStrValue(jsonObject, "ID_NO");

                // READ_ARCH_DATE and ID_DATE must parse as integers here. Otherwise the catch
                // below ends the loop, the rest of the page is not added, and updateNotiNewBadge
                // is skipped. On the first visit READ_ARCH_DATE is seeded here, as the badge does.
                if (PreferenceDelegator.getInstance(this).get("READ_ARCH_DATE").equals(""))
                    PreferenceDelegator.getInstance(this).put("READ_ARCH_DATE", Convert.ComDate.getAfterDate(Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this)), -1));
                // NEW_FLAG is written into the row JSON before it goes into the tag, so the detail
                // screen receives it through DETAIL_DATA.
                if ( idDate > Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_ARCH_DATE")) ) {
                    if (!isReadItem(strIdNo)) {
                        jsonObject.put("NEW_FLAG", "Y");
                    } else {
                        jsonObject.put("NEW_FLAG", "N");
                    }
                } else {
                    jsonObject.put("NEW_FLAG", "N");
                }

                // The tag carries the row's JSON; moveNoticeDetail and updateNotiNewBadge parse it
                // back out.
                inflatedView.setTag(jsonObject.toString());
                this.mArrNoticeListItemView.add(inflatedView);
                this.mLlNoticeList.addView(inflatedView);
                inflatedView.setOnClickListener(this);
            }
            // Sets each new icon after all rows are added, using the same date and read-list rule
            // as above.
            updateNotiNewBadge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as the two-argument version but fixed to READ_ARCHIVE_ID_NO_LIST and without the
     * empty check; an empty string fails to parse as JSONArray, the JSONException is caught, and
     * false is returned.
     */
    private boolean isReadItem(String idNo) {
        String readNoticeIdNoList = PreferenceDelegator.getInstance(this).get("READ_ARCHIVE_ID_NO_LIST");

        try {
            JSONArray readNoticeArch = new JSONArray(readNoticeIdNoList);
            for (int i = 0; i < readNoticeArch.length(); i++) {
                if (idNo.equals((String) ((JSONObject) readNoticeArch.get(i)).get("ID_NO"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For each visible row, shows the new icon when its ID_DATE is after READ_ARCH_DATE and its
     * ID_NO is not in the read list. The JSON is parsed fresh from the tag, so the NEW_FLAG values
     * set here do not change the tag; only the icon visibility takes effect.
     */
    private void updateNotiNewBadge() {
        try {
            for(int i=0; i<this.mArrNoticeListItemView.size(); i++) {
                View view = this.mArrNoticeListItemView.get(i);
                ImageView _ivNew = (ImageView) view.findViewById(R.id.iv_New);
                String _strJSON = view.getTag().toString();
                JSONObject _jsonParam = new JSONObject(_strJSON);
                String strIdNo = ComUtil.getJsonStrValue(_jsonParam, "ID_NO");
                boolean newFlag;

                if( Integer.parseInt(ComUtil.getJsonStrValue(_jsonParam, "ID_DATE")) > Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_ARCH_DATE")) ) {
                    newFlag = true;
                } else {
                    newFlag = false;
                }
                if ( newFlag ) {
                    if ( isReadItem(strIdNo) ) {
                        _jsonParam.put("NEW_FLAG", "N");
                        _ivNew.setVisibility(View.GONE);
                    } else {
                        _jsonParam.put("NEW_FLAG", "Y");
                        _ivNew.setVisibility(View.VISIBLE);
                    }
                } else {
                    _jsonParam.put("NEW_FLAG", "N");
                    _ivNew.setVisibility(View.GONE);
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    private void movePushNotiItem() {
        try {
            String paramIdNo = null;
            // A push can open this screen with STR_JSON_PARAM holding the post's ID_NO; without it
            // paramIdNo stays null and no row matches.
            if ( this.getIntent().hasExtra("STR_JSON_PARAM") ) {
                String strJsonParam = this.getIntent().getStringExtra("STR_JSON_PARAM");
                if ( !"".equals(strJsonParam) ) {
                    paramIdNo = new JSONObject(strJsonParam).getString("ID_NO");
                }
            }

            JSONArray _jarrNoticeList = this.mJarrNoticeList;
            JSONObject _jsonObject;
            LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflatedView = null;
            // Each row gets a throwaway view, and the matching row's JSON is put on its tag so
            // moveNoticeDetail can treat it like a tap; if IDs repeat, the last match wins.
            for (int i=0; i<_jarrNoticeList.length(); i++) {
                _jsonObject = _jarrNoticeList.getJSONObject(i);
                View itemView = mInflater.inflate(R.layout.link_0801_item_1, null);
                if ( _jsonObject.getString("ID_NO").equals(paramIdNo) ) {
                    itemView.setTag(_jsonObject.toString());
                    inflatedView = itemView;
                }
            }
            if ( inflatedView != null) {
                // The extra is removed only after a match, so the post opens once per intent; an
                // unmatched extra stays on the intent.
                this.getIntent().removeExtra("STR_JSON_PARAM");
                moveNoticeDetail(inflatedView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String trCode, Object objectRectData) throws Exception {
        // On a failed request the list and page index are hidden and only the no-data image is
        // shown.
        if("SALT_NOTI_001".equals(trCode)) {
            ImageView ivNodata = (ImageView) findViewById(R.id.iv_NoData);
            ivNodata.setVisibility(View.GONE);
            ScrollView scrollView = (ScrollView) findViewById(R.id.sv_NoticeList);
            scrollView.setVisibility(View.GONE);
            LinearLayout llIndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
            llIndexGroup.setVisibility(View.GONE);
            ivNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A not-found result leaves the screen unchanged.
     */
    @Override
    public void msgTrNotFound(String trCode, Object objectRectData) {

    }

    //........................................
    private void extractMenuInformations() {
        // Reads the raw XML menu table into a buffer sized by available() with a single read,
        // converts it to JSON, keeps the menu_info_master object keyed by menu ID, and shares it
        // as a string through the memory preference.
        InputStream inputStream = getResources().openRawResource(R.raw.menu_info_master);
        byte[] buffer;
        int nLength;
        try {
            nLength = inputStream.available();
            buffer = new byte[nLength];
            inputStream.read(buffer);
            inputStream.close();

            // If parsing fails, mJSONMenuInfo stays null and the shared menu info is not set.
            this.mJSONMenuInfo =
                    (JSONObject) XML.toJSONObject(new String(buffer, "UTF-8")).get("menu_info_master");
            mMemoryPreference.setMenuListInfo(this.mJSONMenuInfo.toString());
        } catch (IOException e) {
            // Yes, we just swallow this IOException ...
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen for mStrMenuID after checks run in a fixed order: login, agency variant,
     * user info, sales report, then history logging and launch. Each failed check starts another
     * screen and returns, and onActivityResult calls back in to continue.
     */
    public void callMenu() {
        JSONObject _json;
        String strCompLoginLevel = null;
        String strCompSBizGbn = null;
        String strCompnTrCode = null;
        String strCompMenuUrl = null;

        try {
            // A missing menu entry ends the call without doing anything.
            if (this.mJSONMenuInfo.isNull(this.mStrMenuID)) { return; }
            _json = (JSONObject)this.mJSONMenuInfo.get(this.mStrMenuID);
            // 로그인 레벨
            if (_json.has("c_login_level")) { strCompLoginLevel = _json.getString("c_login_level"); }
            // 영업신고
            if (_json.has("c_sbiz_gbn")) { strCompSBizGbn = _json.getString("c_sbiz_gbn"); }
            // 택시 전용 (값은 사용하지 않음)
            if (_json.has("c_taxi_gbn")) { _json.getString("c_taxi_gbn"); }
            // 거래내역 TR code
            if (_json.has("c_trcode")) { strCompnTrCode = _json.getString("c_trcode"); }
            // URL
            if (_json.has("c_menu_url")) { strCompMenuUrl = _json.getString("c_menu_url"); }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 로그인 체크
        if (("1").equals(strCompLoginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
            startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
            return;
        }
        // Users whose type is not 4 are sent to the agency entry; the recursion runs once because
        // the new ID no longer equals Link_0801_tab3.
        if("Link_0801_tab3".equals(this.mStrMenuID) && !("4").equals(mMemoryPreference.getUserType())) {
            this.mStrMenuID = "Link_0801_tab3_agency";
            callMenu();
            return;
        }

        // 대리점 공지사항 사용자정보 체크
        if("Link_0801_tab3".equals(this.mStrMenuID)||"Link_0801_tab3_agency".equals(this.mStrMenuID)) {
            ArrayList<String> arrNeedInfoList = new ArrayList<String>();
            arrNeedInfoList.add("CompNo");
            arrNeedInfoList.add("PhoneNo");
            // Only type 4 users need CompNo and PhoneNo here; trace depth 3 makes
            // isNeedJoinUserInfo record callMenu as the method to call again after the info
            // screen.
            if(mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(arrNeedInfoList, 3)) { return;	}
        }

        // A menu marked c_sbiz_gbn true needs the sales report done first; joinSalesReports leads
        // to REQCD_SBIZ, whose OK result re-runs callMenu.
        if ("true".equals(strCompSBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
            joinSalesReports();
            return;
        }

        // Sends the menu's history transaction code when present, before the screen is launched.
        if(strCompnTrCode != null) { HistoryTran.getInstance().msgTrSend(strCompnTrCode); }
        try {
            // c_menu_url must be a fully qualified activity class name; an unknown name is printed
            // and nothing opens.
            startActivity(new Intent(this, Class.forName(strCompMenuUrl)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void joinSalesReports() {
        // The SmtYn check comes first; without Y only an alert is shown and the sales report flow
        // does not start.
        if(!"Y".equals(mMemoryPreference.getSmtYn())) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
            return;
        }
        if(!"Y".equals(mMemoryPreference.getSBizYn())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림");
            builder.setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg));
            // Confirming opens STMO_1115 with finish_mode return; its OK result comes back as
            // REQCD_SBIZ and re-runs callMenu.
            builder.setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MainArchive.this, STMO_1115.class);
                    intent.putExtra("finish_mode", "return");
                    startActivityForResult(intent, REQCD_SBIZ);
                }
            });
            // Cancelling closes the dialog and leaves the menu unopened.
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.create().show();
        }
    }

    /*
     * Description : 필요한 사용자 정보가 비어 있으면 사용자 정보 입력 화면으로 이동
     * arg1 : 필요로 하는 사용자 정보의 name 목록
     * arg2 : 입력 완료 후 다시 호출할 메소드의 스택 트레이스 번지수
     * */
    private boolean isNeedJoinUserInfo(ArrayList<String> array_UserData_NeededTemp, int intTraceCnt) {
        String strCompNo = mMemoryPreference.getCompNo();
        String strCompIdx = mMemoryPreference.getCompIdx();
        String strIDDesc = mMemoryPreference.getIdDesc(); // CompNM
        String strIDAddr1 = mMemoryPreference.getIDAddr1();
        mMemoryPreference.getIDAddr2();
        String strPhoneNo = mMemoryPreference.getPhoneNo();
        String strIDEmail = mMemoryPreference.getIDEmail();
        // bCompNo picks which update screen opens: the startup variant when the company number is
        // missing, the regular one otherwise.
        boolean bCompNo = false;
        boolean bNeedInfo = false;

        // Only the names CompNo, CompIdx, CompNm, Address, PhoneNo and IDEmail are checked; other
        // names in the list are ignored.
        if(array_UserData_NeededTemp.contains("CompNo") && strCompNo.length() == 0) {
            bCompNo = true;
        }
        if(array_UserData_NeededTemp.contains("CompNo") && strCompNo.length() == 0) {
            bNeedInfo = true;
        }
        if(array_UserData_NeededTemp.contains("CompIdx") && strCompIdx.length() == 0) {
            bNeedInfo = true;
        }
        if(array_UserData_NeededTemp.contains("CompNm") && strIDDesc.length() == 0) {
            bNeedInfo = true;
        }
        if(array_UserData_NeededTemp.contains("Address") && strIDAddr1.length() == 0) {
            bNeedInfo = true;
        }
        if(array_UserData_NeededTemp.contains("PhoneNo") && strPhoneNo.length() == 0) {
            bNeedInfo = true;
        }
        if(array_UserData_NeededTemp.contains("IDEmail") && strIDEmail.length() == 0) {
            bNeedInfo = true;
        }

        // Records the caller's method name from the stack at depth intTraceCnt for reflection
        // later, then starts an update screen and returns false; true means every requested field
        // is filled. With CompNo and PhoneNo requested and only PhoneNo empty,
        // UpdateUserSimple_11115_R2 opens.
        if(bNeedInfo) {
            this.mStrCallerMethod =
                    ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), intTraceCnt).getMethodName();
            if(bCompNo){
                startActivityForResult(new Intent(this, UpdateUserSimple_11115_startup_R2.class), REQCD_UPDATEUSERINFO);
                return false;
            }
            if (!bCompNo) {
                startActivityForResult(new Intent(this, UpdateUserSimple_11115_R2.class), REQCD_UPDATEUSERINFO);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled login or update leaves the
        // menu unopened.
        if (resultCode != RESULT_OK) { return; }

        switch (requestCode) {
            case REQCD_LOGIN:
                try {
                    callMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQCD_UPDATEUSERINFO:
                try {
                    // Calls the recorded public no-argument method again, e.g. callMenu, so the
                    // checks start over with the updated user info; any reflection failure is
                    // printed.
                    getClass().getMethod(this.mStrCallerMethod).invoke(this);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQCD_SBIZ:
                try {
                    callMenu();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
