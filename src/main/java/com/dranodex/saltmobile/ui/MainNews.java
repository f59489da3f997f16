/*
 * Shows a paged list of news items fetched over the "SALT_NEWS_001" transaction, and opens a
 * detail screen when an item or a push-notification payload selects one. onCreate sets up the
 * views and loads the menu table from a raw XML resource, then sends the request. msgTrRecv stores
 * the returned JSONArray and rebuilds the page buttons and the first page. The page fields (group
 * index, page count, last group) are shared by the click handler and the two display methods and
 * are reset on each load. callMenu gates menu launches on login, business-member state and
 * required profile fields. onActivityResult resumes an interrupted launch once the gating activity
 * returns RESULT_OK.
 */
package com.dranodex.saltmobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MainNews extends BaseActivity implements View.OnClickListener, BizInterface {

    /**
     * Transaction helper bound to this activity; its replies come back through msgTrRecv or
     * msgTrError.
     */
    private ComTran mComTran;

    private Button mBtnPagePrev; //이전 페이지 그룹
    private Button mBtnPageNext; //다음 페이지 그룹

    /**
     * Menu table parsed from the raw XML resource and keyed by menu ID; callMenu reads one entry
     * per launch.
     */
    private JSONObject mJSONMenuInfo;
    private String mStrMenuID; // 해당 메뉴 ID
    /**
     * Name of the method to re-run by reflection after the profile-update activity returns; set
     * only in isNeedJoinUserInfo.
     */
    private String mStrCallerMethod;
    private JSONArray mJarrNoticeList; //공지사항 목록
    private int mPageItemListLimit; // 한페이지에 표시될 목록수
    private int mPageBtnsLimitPerPage; //한페이지에 표시될 페이지 숫자수
    /**
     * Views of the items on the current page, cleared and refilled by displayItemListOnPage and
     * read back by updateNotiNewBadge.
     */
    private ArrayList<View> mArrNoticeListItemView; // 해당 목록 View 목록 (데이터 갱신을 위해 임시 보관)

    private LinearLayout mLlNoticeList;
    private LinearLayout mLlPageNumGroup;

    /**
     * Total page count, ceil(items / mPageItemListLimit); page buttons numbered above it are
     * hidden.
     */
    private int mPageBtnsLimit; // 페이지 버튼 수 제한
    /**
     * Zero-based index of the last button group; the next-group click stops here.
     */
    private int mPageGroupLimit; // 마지막 페이지 버튼 그룹 index
    private int mPageGroupIdx; // 페이지 덩어리 index

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide what to
     * resume.
     */
    private final int REQCD_LOGIN           = 0;
    private final int REQCD_SBIZ            = 1;
    private final int REQCD_UPDATEUSERINFO  = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.main_notice_comm);
            // The navigation bar's left button is handled by onClick through R.id.btn_NavLeft.
            BizNavigationBar bnb = (BizNavigationBar)findViewById(R.id.BizNavigationBar);
            bnb.setTitle("창업뉴스");

            mComTran = new ComTran(this);
            // 멤버 변수 초기화
            mPageItemListLimit = 5;
            mPageBtnsLimitPerPage = 5;

            mPageBtnsLimit = 0;
            mPageGroupIdx = 0;
            mPageGroupLimit = 0;
            mArrNoticeListItemView = new ArrayList<View>();

            // 레이아웃 설정
            mLlNoticeList = (LinearLayout)findViewById(R.id.ll_NoticeList);
            mLlPageNumGroup = (LinearLayout)findViewById(R.id.ll_PageNumGroup);
            mBtnPagePrev = (Button)findViewById(R.id.btn_PagePrev);
            mBtnPageNext = (Button)findViewById(R.id.btn_PageNext);
            mBtnPagePrev.setOnClickListener(this);
            mBtnPageNext.setOnClickListener(this);
            // The menu table is loaded before the request is sent so callMenu has data even if the
            // reply is slow or fails.
            extractMenuInformations();
            msgTrSend("SALT_NEWS_001");
        } catch (Exception e) {
            // Any setup failure is only logged, so the screen can stay partly initialised.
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
            switch (v.getId()) {
                case R.id.btn_NavLeft:
                    onBackPressed();
                    break;
                case R.id.ll_PageNum: // 넘버 링크 버튼
                    // The page number is read back from the button's own text and made zero-based,
                    // so a button showing 7 selects page index 6.
                    displayItemListOnPage(Integer.parseInt(((TextView) ((LinearLayout) v).getChildAt(0)).getText().toString()) - 1);
                    break;
                case R.id.btn_PagePrev: // 이전 페이지 그룹
                    // Moving to another group also jumps to that group's first page; with 5
                    // buttons per group, group 1 opens page index 5, the sixth page.
                    if (mPageGroupIdx > 0) {
                        mPageGroupIdx--;
                        displayPageNumBtnList(mPageGroupIdx);
                        displayItemListOnPage(mPageGroupIdx * mPageBtnsLimitPerPage);
                    }
                    break;
                case R.id.btn_PageNext: // 다음 페이지 그룹
                    // mPageGroupLimit is zero-based, so with 23 pages (5 groups) the next click
                    // works up to group 4.
                    if (mPageGroupIdx < mPageGroupLimit) {
                        mPageGroupIdx++;
                        displayPageNumBtnList(mPageGroupIdx);
                        displayItemListOnPage(mPageGroupIdx * mPageBtnsLimitPerPage);
                    }
                    break;
                case R.id.main_notice_item:
                    moveNoticeDetail(v);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveNoticeDetail(View v) {
        Intent intent = new Intent(this, Link_0802.class);
        // The detail screen receives the whole item as the JSON string stored in the view's tag.
        intent.putExtra("DETAIL_DATA", v.getTag().toString());
        startActivity(intent);
    }

    @Override
    public Boolean msgTrSend(String p_trcode) {
        try {
            // Codes other than "SALT_NEWS_001" send nothing but still return true; false means
            // only that building or sending the request threw.
            if ("SALT_NEWS_001".equals(p_trcode)) {
                HashMap<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("SEARCH_TYPE", "ALL");
                reqMap.put("CURRPAGE", "0");
                // Up to 100 items are requested at once and all paging is done on the device from
                // that single array.
                reqMap.put("SZ", "100");
                mComTran.msgTrSend(p_trcode, reqMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void msgTrNotFound(String trcode, Object md) {
    }

    @Override
    public void msgTrRecv(String p_trcode, Object md) {
        // TR 수신Event
        try {
            if ("SALT_NEWS_001".equals(p_trcode)) {
                // The reply replaces any earlier list, and paging restarts at group 0 inside
                // displayNoticeList.
                mLlNoticeList.removeAllViews();
                // The reply object must be a JSONArray; any other type throws ClassCastException,
                // which is caught and logged, and the list stays empty.
                mJarrNoticeList = (JSONArray)md;
                displayNoticeList();
                // Runs after the list is shown so a push payload can open its item's detail on top
                // of the list.
                movePushNotiItem(); //알림 탭 시 리스트에 누르고 디테일로 이동
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String p_trcode, Object md) throws Exception {
        // On failure the list and page index bar are hidden and only the no-data image stays
        // visible.
        if ("SALT_NEWS_001".equals(p_trcode)) {
            ImageView iv_NoData = (ImageView)findViewById(R.id.iv_NoData);
            iv_NoData.setVisibility(View.GONE);
            ScrollView sv_NoticeList = (ScrollView) findViewById(R.id.sv_NoticeList);
            sv_NoticeList.setVisibility(View.GONE);
            LinearLayout ll_IndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
            ll_IndexGroup.setVisibility(View.GONE);

            iv_NoData.setVisibility(View.VISIBLE);
        }
    }

    public void displayNoticeList() {
        ImageView iv_NoData = (ImageView)findViewById(R.id.iv_NoData);
        iv_NoData.setVisibility(View.GONE);
        ScrollView sv_NoticeList = (ScrollView) findViewById(R.id.sv_NoticeList);
        sv_NoticeList.setVisibility(View.GONE);
        LinearLayout ll_IndexGroup = (LinearLayout) findViewById(R.id.ll_IndexGroup);
        ll_IndexGroup.setVisibility(View.GONE);

        // Whatever the count, the list and index bar are made visible; an empty array gives zero
        // pages and no items.
        sv_NoticeList.setVisibility(View.VISIBLE);
        ll_IndexGroup.setVisibility(View.VISIBLE);

        mPageGroupIdx = 0;
        // Example with 23 items and 5 per page: ceil(23/5) = 5 pages, then ceil(5/5) - 1 = 0, so a
        // single group.
        mPageBtnsLimit = (int) Math.ceil((float) mJarrNoticeList.length() / (float) mPageItemListLimit);
        // With 100 items this gives 20 pages and a last group index of 3.
        mPageGroupLimit = (int) Math.ceil((float) mPageBtnsLimit / (float) mPageBtnsLimitPerPage) - 1;

        displayPageNumBtnList(mPageGroupIdx);
        displayItemListOnPage(0);
    }

    /**
     * Relabels the existing page-number views in place rather than creating new ones; the layout's
     * child count fixes how many buttons exist.
     */
    public void displayPageNumBtnList(int p_idxGroup) {
        try {
            // First number shown in this group, zero-based; group 2 with 5 per group starts at 10
            // and labels its buttons 11 to 15.
            int reindex = mPageBtnsLimitPerPage * p_idxGroup;
            int realIndex = reindex;
            for (int i = 0; i < mLlPageNumGroup.getChildCount(); i++) {
                View v = mLlPageNumGroup.getChildAt(i);
                v.setVisibility(View.VISIBLE);
                if (v instanceof LinearLayout) {
                    LinearLayout pagenumgroup = (LinearLayout) mLlPageNumGroup.getChildAt(i);
                    // The tag holds the button's position within the group, not its page number;
                    // onClick reads the label text instead.
                    pagenumgroup.setTag(String.valueOf(i));
                    pagenumgroup.setOnClickListener(this);
                    TextView pagenumBtn = (TextView) pagenumgroup.getChildAt(0);
                    realIndex = reindex + 1;
                    pagenumBtn.setText(String.valueOf(realIndex));
                    // In the last group, buttons past the total page count stay in place but are
                    // hidden, keeping the row's spacing.
                    if (realIndex > mPageBtnsLimit) v.setVisibility(View.INVISIBLE);
                    reindex++;

                }
            }

            if (p_idxGroup == 0) {
                mBtnPagePrev.setVisibility(View.INVISIBLE);
            } else {
                mBtnPagePrev.setVisibility(View.VISIBLE);
            }

            // realIndex ends as the label of the last button in the group; with 23 items the first
            // group ends at 5, and 5 × 5 = 25 ≥ 23 hides the next-group button.
            if ((realIndex * mPageItemListLimit) >= mJarrNoticeList.length()) {
                mBtnPageNext.setVisibility(View.INVISIBLE);
            } else {
                mBtnPageNext.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * P_Index is a zero-based page index across all groups; every child of the page-number row
     * must be a LinearLayout whose first child is a TextView.
     */
    public void displayItemListOnPage(int P_Index) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
            for (int i = 0; i < mLlPageNumGroup.getChildCount(); i++) { // 전체 그룹 초기화
                TextView pagenumBtn = (TextView) ((LinearLayout) mLlPageNumGroup.getChildAt(i)).getChildAt(0);
                pagenumBtn.setBackgroundResource(R.drawable.pagenum_normal);
            }
            // The highlighted button is the page's position within its group: page index 7 with 5
            // buttons per group highlights the third button.
            int mIdxPageNumBtn = P_Index % mPageBtnsLimitPerPage;

            TextView pagenumBtnSelect = (TextView) ((LinearLayout) mLlPageNumGroup.getChildAt(mIdxPageNumBtn)).getChildAt(0);
            pagenumBtnSelect.setBackgroundResource(R.drawable.pagenum_select);

            mArrNoticeListItemView.clear();
            mLlNoticeList.removeAllViews();

            // First item of the page; page index 7 with 5 items per page shows items 35 to 39,
            // stopping early at the end of the array.
            int idx = P_Index * mPageItemListLimit;
            for (int i = 0; i < mPageItemListLimit; i++, idx++) {
                if (idx > (mJarrNoticeList.length() - 1)) break;
                JSONObject jobjTemp = mJarrNoticeList.getJSONObject(idx);

                // 레이아웃 설정
                View v = inflater.inflate(R.layout.main_notice_item, null);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_Title);
                TextView tvDateTime = (TextView) v.findViewById(R.id.tv_DateTime);
                ImageView ivNew = (ImageView)v.findViewById(R.id.iv_New);
                ImageView ivFlag = (ImageView)v.findViewById(R.id.iv_Flag);
                ivNew.setVisibility(View.GONE);
                ivFlag.setVisibility(View.GONE);

                // 데이터 설정
                if (jobjTemp.has("ID_TITLE"))
                    tvTitle.setText(jobjTemp.getString("ID_TITLE"));

                // Items flagged "Y" show the flag icon and get a fixed background color to set
                // them apart.
                if (jobjTemp.has("NOTIC_FLAG") && jobjTemp.getString("NOTIC_FLAG").equals("Y")) {
                    ivFlag.setVisibility(View.VISIBLE);
                    v.setBackgroundColor(Color.parseColor("#F9F9F9"));
                }



                String strDateDetail = ComUtil.getJsonStrValue(jobjTemp, "ID_DATE");
                String strDateTime = Convert.ComDate.formatDotDelimiter(strDateDetail, "-");
                tvDateTime.setText(strDateTime);

                // ID_DATE must be all digits, as it is parsed to an int; otherwise the exception
                // ends this page's loop and skips the READ_NEWS_DATE update at the end.
                int reg_date = Integer.parseInt(strDateDetail);
                String firstDate = Convert.ComDate.getAfterDate(Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this)) , -1);

                // On first use the stored last-read date is seeded from the install date moved
                // back one day by getAfterDate with -1.
                if (PreferenceDelegator.getInstance(this).get("READ_NEWS_DATE").equals("")) {
                    PreferenceDelegator.getInstance(this).put("READ_NEWS_DATE", firstDate);
                }
                int install_date = Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_NEWS_DATE"));
                String id_no = ComUtil.getJsonStrValue(jobjTemp, "ID_NO");

                // An item counts as new only if its date is strictly later than the stored
                // last-read date; an equal date is not new.
                int date_flag = reg_date > install_date ? 0 : 1;


                if (date_flag == 0) {
                    // The flag is written into the item JSON that becomes the view tag; this
                    // method leaves the new icon hidden, and updateNotiNewBadge is what shows it.
                    jobjTemp.put("NEW_FLAG", "Y");
                } else {
                    jobjTemp.put("NEW_FLAG", "N");
                }

                // The tag carries the item with its NEW_FLAG, which is what moveNoticeDetail
                // passes on.
                v.setTag(jobjTemp.toString());
                mArrNoticeListItemView.add(v);
                mLlNoticeList.addView(v);
                v.setOnClickListener(this);
            }

            // The last-read date is set to today after the page is built, so later pages and later
            // visits compare against this date.
            PreferenceDelegator.getInstance(this).put("READ_NEWS_DATE", Convert.ComDate.today());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the new badge for the views on the current page from their tag JSON, using the
     * same date rule and seeding as displayItemListOnPage.
     */
    private void updateNotiNewBadge() {
        try {
            for(int i=0; i < mArrNoticeListItemView.size(); i++) {
                View item_view = mArrNoticeListItemView.get(i);
                ImageView iv_New = (ImageView)item_view.findViewById(R.id.iv_New);
                String tag_data = item_view.getTag().toString();
                JSONObject notice_item = new JSONObject(tag_data);

                String id_no = ComUtil.getJsonStrValue(notice_item, "ID_NO");
                int reg_date = Integer.parseInt(ComUtil.getJsonStrValue(notice_item, "ID_DATE"));
                String firstDate = Convert.ComDate.getAfterDate(Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this)), -1);

                if (PreferenceDelegator.getInstance(this).get("READ_NEWS_DATE").equals("")) {
                    PreferenceDelegator.getInstance(this).put("READ_NEWS_DATE", firstDate);
                }
                int install_date = Integer.parseInt(PreferenceDelegator.getInstance(this).get("READ_NEWS_DATE"));

                int date_flag = reg_date > install_date ? 0 : 1;


                if(date_flag == 0) {
                    // This changes only the parsed copy; the view's tag string is not rewritten.
                    notice_item.put("NEW_FLAG", "Y");
                    iv_New.setVisibility(View.VISIBLE);
                } else {
                    notice_item.put("NEW_FLAG", "N");
                    iv_New.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //알림 받고 해당 디테일로 이동
    private void movePushNotiItem() {
        try {
            String strPushGbn = null; //푸시로 전달된 ID_NO
            // The push payload is a JSON string extra whose ID_NO names the item to open; a blank
            // string leaves strPushGbn null and nothing matches.
            if(getIntent().hasExtra("STR_JSON_PARAM")) {
                String strJsonParam = getIntent().getStringExtra("STR_JSON_PARAM");
                if(!"".equals(strJsonParam)) {
                    JSONObject jobjParam = new JSONObject(strJsonParam);
                    strPushGbn = jobjParam.getString("ID_NO");
                }
            }

            JSONArray noticeList = mJarrNoticeList;
            LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
            View tmp_view = null;
            // Each item gets a throwaway view whose tag holds the item JSON, so moveNoticeDetail
            // can be reused; if several items share the ID_NO, the last one wins.
            for (int i = 0; i < noticeList.length(); i++) {
                JSONObject jobjTemp = noticeList.getJSONObject(i);
                View v = inflater.inflate(R.layout.link_0801_item_1, null);
                v.setTag(jobjTemp.toString());

                // An item without ID_NO throws here; the exception is caught below and no detail
                // opens.
                if(jobjTemp.getString("ID_NO").equals(strPushGbn)) {
                    tmp_view = v;
                }
            }
            if(tmp_view != null) {
                // The extra is removed before opening so a later reload of the list does not open
                // the same detail again.
                getIntent().removeExtra("STR_JSON_PARAM");
                moveNoticeDetail(tmp_view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void extractMenuInformations() {
        InputStream is = getResources().openRawResource(R.raw.menu_info_master);

        byte[] buffer = null;

        try {
            // The buffer is sized from available() and filled with a single read call before the
            // stream is closed.
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            // XML 형식의 문서를 JSON 문서로 변환하는 메쏘드 소스.
            mJSONMenuInfo = (JSONObject)XML.toJSONObject(new String(buffer, "UTF-8")).get("menu_info_master");
            // The same table is kept as a string in the in-memory preferences for other screens.
            mMemoryPreference.setMenuListInfo(mJSONMenuInfo.toString());
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the menu in mStrMenuID, running its checks in order: login, the tab3 user-type
     * switch, required profile fields, business membership, then usage history and start.
     */
    public void callMenu() {
        String strURL = null;
        String strTrCode = null;

        String strLoginLevel = null;
        String strSBizGbn = null; //외식업소 여부 (외식업소 가입 필요한 Activity 지정)
        try {
            // No entry for the menu ID means nothing is launched.
            if (mJSONMenuInfo.isNull(mStrMenuID) == true) return;

            JSONObject jobjTemp = (JSONObject) mJSONMenuInfo.get(mStrMenuID);

            if (jobjTemp.has("c_login_level"))
                strLoginLevel = jobjTemp.getString("c_login_level");

            if (jobjTemp.has("c_sbiz_gbn"))
                strSBizGbn = jobjTemp.getString("c_sbiz_gbn");

            String strTaxiGbn = null;
            if(jobjTemp.has("c_taxi_gbn"))
                strTaxiGbn = jobjTemp.getString("c_taxi_gbn");

            if (jobjTemp.has("c_trcode"))
                strTrCode = jobjTemp.getString("c_trcode");

            if (jobjTemp.has("c_menu_url"))
                strURL = jobjTemp.getString("c_menu_url");
        } catch(JSONException e1) {
            e1.printStackTrace();
        }

        //Login Check
        if ("1".equals(strLoginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
            Intent intent = new Intent(this, Login_0101.class);
            startActivityForResult(intent, REQCD_LOGIN);
            return;
        }

        // 사업장계산서의 경우 위수탁(4)이 아닌 회원은 agency 메뉴로 전환
        if("Link_0801_tab3".equals(mStrMenuID) && !"4".equals(mMemoryPreference.getUserType()) ) {
            // The menu ID is rewritten before the recursive call, so the retry looks up the agency
            // entry and the rest of the checks run once, there.
            mStrMenuID = "Link_0801_tab3_agency";
            callMenu();
            return;
        }
        // 사업장계산서의 경우 위수탁가맹점 회원가입정보 필요
        if("Link_0801_tab3".equals(mStrMenuID) || "Link_0801_tab3_agency".equals(mStrMenuID)) {
            ArrayList<String> alConstraintCols = new ArrayList<String>();
            alConstraintCols.add("CompNo"); //사업자번호
            alConstraintCols.add("PhoneNo"); //전화번호
            // Only user type "4" must have CompNo and PhoneNo; if either is empty, a profile
            // activity is started and this launch stops.
            if (mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(alConstraintCols, 3)) return;
        }

        //외식업소 체크
        if("true".equals(strSBizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
            joinSalesReports();
            return;
        }

        // 거래코드가 있는 메뉴의 경우 이력 전송
        if(strTrCode != null) HistoryTran.getInstance().msgTrSend(strTrCode);

        try {
            // c_menu_url must be a fully qualified activity class name, as it is resolved with
            // Class.forName.
            Intent intent = new Intent(this, Class.forName(strURL));

            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //가맹점 가입 필요 안내 및 가입 처리
    public void joinSalesReports() {
        // Without the "Y" value from getSmtYn only an informational alert is shown; the sign-up
        // dialog appears only with that value and without SBiz membership.
        if (!"Y".equals(mMemoryPreference.getSmtYn())) {
            BizDlgAlert.Alert(this, getResources().getString(R.string.stmo_1401_smt_confirm_msg));
        } else if(!"Y".equals(mMemoryPreference.getSBizYn())) {
            new AlertDialog.Builder(this).setTitle("알림")
                    .setMessage(getResources().getString(R.string.stmo_1401_sbiz_confirm_msg))
                    .setPositiveButton(getString(R.string.stmo_1401_sbiz_confirm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainNews.this, STMO_1115.class);
                            intent.putExtra("finish_mode", "return");
                            // A RESULT_OK from sign-up makes onActivityResult run callMenu again.
                            startActivityForResult(intent, REQCD_SBIZ);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    /**
     * Returns true when no listed field is empty; otherwise it starts a profile activity and
     * returns false so the caller stops.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> p_alConstraintCols, int p_nCallerIdx) {
        String strCompNo  = mMemoryPreference.getCompNo(); //사업자번호１
        String strCompIdx = mMemoryPreference.getCompIdx(); //사업자번호２
        String strCompNm  = mMemoryPreference.getIdDesc(); //사업장명
        String strAddress = mMemoryPreference.getIDAddr1(); //주소１
        String strAddress2 = mMemoryPreference.getIDAddr2(); //주소２
        String strPhoneNo = mMemoryPreference.getPhoneNo(); //전화번호
        String strIDEmail = mMemoryPreference.getIDEmail(); //이메일

        boolean bNeedJoinUserInfo = false;
        // The chain stops at the first listed field that is empty; field names absent from the
        // list are not checked.
        if (p_alConstraintCols.contains("CompNo") && strCompNo.length() == 0) bNeedJoinUserInfo = true;
        else if (p_alConstraintCols.contains("CompNo") && strCompNo.length() == 0) bNeedJoinUserInfo = true;
        else if (p_alConstraintCols.contains("CompIdx") && strCompIdx.length() == 0) bNeedJoinUserInfo = true;
        else if (p_alConstraintCols.contains("CompNm") && strCompNm.length() == 0) bNeedJoinUserInfo = true;
        else if (p_alConstraintCols.contains("Address") && strAddress.length() == 0) bNeedJoinUserInfo = true;
        else if (p_alConstraintCols.contains("PhoneNo") && strPhoneNo.length() == 0) bNeedJoinUserInfo = true;
        else if (p_alConstraintCols.contains("IDEmail") && strIDEmail.length() == 0) bNeedJoinUserInfo = true;

        if (bNeedJoinUserInfo == true) { //회원가입 정보 수집
            // Records the method name of the stack frame at p_nCallerIdx; callMenu passes 3, and
            // the name is later resolved with getMethod, which finds only public methods taking no
            // arguments.
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), p_nCallerIdx).getMethodName();
            // An empty business number opens the first-time entry screen, and any other missing
            // field opens the profile update screen; both use the same request code.
            if (p_alConstraintCols.contains("CompNo") && strCompNo.length() == 0) { //사업자번호가 없는경우(추가프로세스 진행)
                Intent intent = new Intent(this, UpdateUserSimple_11115_startup_R2.class); //Add
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                return false;
            } else { //그 외 항목이 없는 경우(회원정보변경 프로세스 진행)
                Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class); //Update
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                return false;
            }
        }
        return true;
    }



    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Cancelled or failed results are ignored, so the interrupted menu launch is simply
        // dropped.
        if(resCode == RESULT_OK) {
            switch(reqCode) {
                case REQCD_LOGIN:
                case REQCD_SBIZ:
                    try {
                        callMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQCD_UPDATEUSERINFO:
                    // 회원정보 입력 후 호출했던 메서드를 다시 실행
                    try {
                        // Re-runs the method recorded in isNeedJoinUserInfo; if none was recorded
                        // or it cannot be found, the exception is only logged.
                        Method method = this.getClass().getMethod(mStrCallerMethod);
                        method.invoke(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

}
