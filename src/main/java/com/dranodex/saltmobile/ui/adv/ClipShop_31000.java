/*
 * Shows a clip shop's management screen: a rotating banner of shop images, a prompt to add a menu,
 * and the shop's coupon statistics and coupon list. The flow runs from onCreate to
 * displayAllContents, which reads image entries from the stored shop info. Missing images are
 * downloaded into a file cache, then decoded into bitmaps for the pager, and a Timer starts
 * rotating the banner. Once images are shown, setDefaultValues may send SALT_CLIP_014; its reply
 * fills the counters and sends SALT_CLIP_013, whose coupon list is downloaded and then drawn one
 * item per chained task. The tasks share mProgressIdx, mJarrShopImgList, mJarrCouponList and the
 * cache path, so the order of these steps matters.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.ViewPagerDuration;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Acts as the click listener for its buttons and banner pages, and as the BizInterface target
 * whose msgTrSend and msgTrRecv drive the coupon transactions.
 */
public class ClipShop_31000 extends GateViewActivity implements View.OnClickListener, BizInterface {

    // 배너이미지
    private ShopImgPagerAdapterClass mBannerPagerAdapter;
    private ViewPagerDuration       mBannerPager;
    /**
     * Page the next timer tick scrolls to; it is advanced after each scroll and reset to 0 when it
     * reaches the image count, so with one image it stays at page 0.
     */
    private int                     mBannerPageIdx      = 0;
    /**
     * Image entries taken from the shop info; the adapter, the dot list and mArrShopImgBmp are all
     * read by the same position into this array.
     */
    private JSONArray               mJarrShopImgList;
    /**
     * Bitmaps appended by DisplayShopImgItems in the order of mJarrShopImgList, so the adapter's
     * position n shows the nth entry's cached file.
     */
    private ArrayList<Bitmap>       mArrShopImgBmp;
    /**
     * Dot views, one per image, whose background shows which banner page is selected.
     */
    private ArrayList<View>         mArrBannerDotGroup;
    /**
     * Drives banner auto-rotation; it is replaced on each image load and cancelled in onDestroy.
     */
    private Timer                   mBannerTimer;
    
    /**
     * Last SALT_CLIP_013 reply, handed to the coupon status screen under COUPON_STATE by
     * checkCouponState.
     */
    private JSONObject              mJObjCouponList;
    /**
     * The reply's "list" array; DisplayCouponItems compares its own list to this reference to tell
     * whether a newer reply has arrived.
     */
    private JSONArray               mJarrCouponList;
    
    // TR
    private ComTran                 mComTran;
    
    private LinearLayout            mLlCpnState,mLlCpnList,
    								mLlAddCoupon, mLl_AddMenu;
        
        
    // ImageProgressBar
    private BizDialogProgress       mPgDialog;
    private int                     mProgressbarMax     = 0;
    /**
     * Loop index shared by the background loops of the download and display tasks; each resets it
     * to 0 before iterating.
     */
    private int                     mProgressIdx        = 0;

    // TR_COUNT
    private final int               COUPON_PAGES        = 100;              // 조회갯수
    /**
     * Sent as page_no in SALT_CLIP_013; when it is 0, the reply clears the drawn coupon list
     * before new items are added.
     */
    private int                     mPageNo             = 0;
    /**
     * Passed to every menu screen opened by callMenu as the PARAMS extra.
     */
    private String                  mStrParams          = null;
        
    /**
     * callMenu redirects ClipShop_31300 to the coupon status screen while this is false.
     */
    private boolean                 bCheckCouponStatus;                     // true 면 이미 쿠폰발급현황 조회 했음
    
    // 요청코드 (로그인, 사업자)
    private final int               REQCD_LOGIN         = 0;
    private final int               REQCD_SBIZ          = 1;
    
    // 사업자정보 수집
    private final int               REQCD_UPDATEUSERINFO= 10;
    /**
     * Name of a stack frame's method, recorded by isNeedJoinUserInfo before it opens a user info
     * screen.
     */
    private String                  mStrCallerMethod;
    
    private String					mNotiType;
    
    // COUPON
    private String					s_coupon_modify_yn = "Y";
    
    /**
     * Cache directory for downloaded images. Files are named only by the last segment of their
     * URL, so an existing file with that name is reused instead of downloading again.
     */
    private String                  mStrFilePath;
    /**
     * Sets the layout and title, then starts the image-then-coupon loading chain; any failure is
     * only logged, leaving the screen partly built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.clipshop_31000);

            // Created before anything is loaded because msgTrSend, reached later through
            // setDefaultValues, sends every request through it.
            mComTran = new ComTran(this);

            // Built from external storage plus this package's name, ending in a slash so file
            // names can be appended directly.
            mStrFilePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files/";

            TextView mTvTitle = (TextView) findViewById(R.id.tv_BannerTitle);

            JSONObject jObjShopInfo = mMemoryPreference.getJObjClipShopInfo();

            mTvTitle.setText(ComUtil.getJsonStrValue(jObjShopInfo, "shop_name"));


            displayAllContents();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // The Timer thread keeps posting page changes to the pager until cancelled, so it is
        // stopped before the activity goes away.
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        setIntent(intent);
        // A new intent without this extra leaves the value null, so setDefaultValues refreshes the
        // coupon data only when the caller passes "Y".
        s_coupon_modify_yn = getIntent().getStringExtra("coupon_modify_yn");
        setDefaultValues();
        
        
    }
    
    /**
     * Can run again after the shop info is edited: the layout lookups are reused, but the bitmap
     * and dot lists and the adapter are rebuilt from scratch.
     */
    private void displayAllContents() {
        try {
            
            mLlCpnState = mLlCpnState == null  ? (LinearLayout)findViewById( R.id.ll_CouponState) : mLlCpnState;
            mLlCpnList  = mLlCpnList   == null ? (LinearLayout)findViewById( R.id.ll_CpnList    ) : mLlCpnList;
            mLlAddCoupon= mLlAddCoupon == null ? (LinearLayout)findViewById( R.id.ll_AddCoupon  ) : mLlAddCoupon;
            mLl_AddMenu = mLl_AddMenu  == null ? (LinearLayout)findViewById( R.id.ll_AddMenu    ) : mLl_AddMenu;
            // The coupon status, add-coupon and add-menu panels stay hidden until the transaction
            // replies and setDefaultValues decide which ones to show.
            mLlCpnState.setVisibility(View.GONE);
            mLlAddCoupon.setVisibility(View.GONE);
            mLl_AddMenu.setVisibility(View.GONE);
            
            // 메모리 
            mArrShopImgBmp = new ArrayList<Bitmap>();
            mArrBannerDotGroup = new ArrayList<View>();
            mBannerPagerAdapter = new ShopImgPagerAdapterClass(getApplicationContext());
            // The adapter starts with an empty array, so the pager reports zero pages until
            // DisplayShopImgItems supplies the real list.
            mBannerPagerAdapter.setItems(new JSONArray());
            mBannerPager = (ViewPagerDuration) findViewById(R.id.pg_Banner);
            mBannerPager.setScrollDuration(600);
            mBannerPager.setAdapter(mBannerPagerAdapter);
            mBannerPager.setOnPageChangeListener(new BannerPagerListner());
            
            // [이미지]목록 로딩
            loadingShopImgList();
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // [이미지]목록 저장된 데이타 로딩
    private void loadingShopImgList() {
        try {
            // Rebuilds mJarrShopImgList from the stored shop info. That list's length then fixes
            // how many dots and bitmaps are made.
            JSONObject jObjShopInfo = mMemoryPreference.getJObjClipShopInfo();

            mJarrShopImgList = new JSONArray();
            mArrBannerDotGroup.clear();
            
            // 대표 이미지 세팅
            String[] strShopTypeKind =  { "rep_img" };
            // Only the "rep_img" key is read, and it is skipped when absent or null, so the list
            // holds zero or one entry.
            for(int i=0; i < strShopTypeKind.length; i++) {
                if(!jObjShopInfo.isNull(strShopTypeKind[i])) {
                    JSONObject jObj = jObjShopInfo.getJSONObject(strShopTypeKind[i]);
                    
                    mJarrShopImgList.put(jObj);
                }
            }
            
            // 배너 인덱스 점
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each dot layout is labelled with its index; only its V_Image child is kept, for
            // setBannerPageIndexDot to recolour.
            for (int i = 0; i < mJarrShopImgList.length(); i++) {

                LinearLayout linView = (LinearLayout) inflater.inflate(R.layout.main_banner_dot, null);
                linView.setOnClickListener(this);
                TextView tv = (TextView) linView.findViewById(R.id.tv_indexNo);
                tv.setText(String.valueOf(i));
                View vImage = linView.findViewById(R.id.V_Image);

                mArrBannerDotGroup.add(vImage);

            }
            
            // With no images the download step and its progress dialog are skipped, but
            // DisplayShopImgItems still runs so the timer and setDefaultValues are reached.
            if( mJarrShopImgList.length() > 0 ) {
                new DownloadShopImgItems().execute();
            } else {
                new DisplayShopImgItems().execute();
            }
            
        
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void loadingCouponImgList() {
        new DownloadCouponItems().execute();
    }
    
    private void setDefaultValues() {
        
        try {
            // Adds the lengths of rep_menu and menu_list, counting a missing or null key as 0. For
            // example, 2 and absent give 2, which hides the add-menu prompt.
            int iCnt =
                    (mMemoryPreference.getJObjClipShopInfo().isNull("rep_menu")?0:mMemoryPreference.getJObjClipShopInfo().getJSONArray("rep_menu").length()) +
                    (mMemoryPreference.getJObjClipShopInfo().isNull("menu_list")?0:mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").length());
            if(iCnt > 0) {
                mLl_AddMenu.setVisibility(View.GONE);
            } else {
                // A shop with no menu is asked to add one.
                mLl_AddMenu.setVisibility(View.VISIBLE);
            }

            
            // The field starts as "Y", so the first display always sends SALT_CLIP_014; later
            // refreshes depend on the value read in onNewIntent.
            if("Y".equals(s_coupon_modify_yn)) {	// 쿠폰 새로등록된 경우만 재조회(Y),조회현황 & 발행리스트 새로고침
            	msgTrSend("SALT_CLIP_014");
            }
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 이미지에 대한 인덱스 설명 나타냄
     */
    private void setBannerPageIndexDot(int j){

        // Marks every dot normal and then only dot j selected; j must be below the dot count when
        // any dots exist.
        if (mArrBannerDotGroup.size() > 0) {
            for (int i = 0; i < mArrBannerDotGroup.size(); i++) {
                mArrBannerDotGroup.get(i).setBackgroundResource(R.drawable.sliding_nav_normal);
            }
            mArrBannerDotGroup.get(j).setBackgroundResource(R.drawable.sliding_nav_select);
        }
    }
    
    /**
     * Edits of shop info, menus and charts open their screens for a result. Coupon taps go through
     * callMenu, so its login, business and coupon status checks apply first.
     */
    @Override
    public void onClick(View v) {
        try {
            
            switch (v.getId()) {
            
            case R.id.btn_Contents1_1:  // 가게정보입력/수정
            	
            	startActivityForResult(new Intent(this, ClipShop_31100.class), BizConst.reqCd.Adv.REQCD_MODI_SHOPINFO_ACT);
            	
            	break;
            	
            case R.id.btn_Contents1_2:
            case R.id.ll_AddMenu:       // 메뉴등록
                
                startActivityForResult(new Intent(this, ClipShop_31200.class), BizConst.reqCd.Adv.REQCD_MODI_MENUINFO_ACT);
                
                break;
                
            case R.id.btn_Contents1_3:
            case R.id.ll_AddCoupon:     // 쿠폰발급
            case R.id.ll_CouponDetail:  // 쿠폰(발급현황)
            
                mStrMenuID = "ClipShop_31300";
                callMenu("");
                break;
                
            case R.id.btn_Contents1_4:
            case R.id.ll_DownloadDetail:    // 클립다운(상세정보) / 방문자분석
            case R.id.ll_VisitorDetail:
                startActivityForResult(new Intent(this, ClipShop_31400.class), BizConst.reqCd.Adv.REQCD_MODI_CHART_ACT);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the raw XML resource in a single read sized by available(), converts it with
     * org.json's XML.toJSONObject, and keeps the "menu_info_master" element both in mJSONMenuInfo
     * and in preferences. A read failure is ignored.
     */
    private void extractMenuInformations() {
        // 메뉴정보 불러오기
        InputStream is = this.getResources().openRawResource(R.raw.menu_info_master);
        
        try {
            byte[] buffer = new byte[is.available()];

            is.read(buffer);
            is.close();
            
            JSONObject jObjMenuInfo = XML.toJSONObject(new String(buffer, "UTF-8"));
            mJSONMenuInfo = (JSONObject) jObjMenuInfo.get("menu_info_master");
            
            mMemoryPreference.setMenuListInfo( mJSONMenuInfo.toString() );

        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks up mStrMenuID in mJSONMenuInfo and passes it through up to three gates, each of which
     * opens another screen and returns: login, business registration, and a prior coupon status
     * check. Only then does it log the menu's transaction code and start the activity named by
     * c_menu_url.
     */
    @Override
    public void callMenu(String strMsg) {
        
        String c_view_type = null;
        String c_trcode = null;
        String c_menu_url = null;
        String c_scheme_url = null;
        String c_cardcorp_gbn = null;
        String c_sbiz_gbn = null;
        String c_login_level = null;
        
        try {

            // An unknown menu ID ends the call here with no screen opened; a JSON error while
            // reading fields leaves the remaining fields null.
            if( mJSONMenuInfo.isNull(mStrMenuID) == false ) {
                
                JSONObject jObj = (JSONObject) mJSONMenuInfo.get(mStrMenuID);

                c_login_level = jObj.has("c_login_level") ? jObj.getString("c_login_level") : null;
                c_sbiz_gbn = jObj.has("c_sbiz_gbn") ? jObj.getString("c_sbiz_gbn") : null;
                c_view_type = jObj.has("c_view_type") ? jObj.getString("c_view_type") : null;
                c_trcode = jObj.has("c_trcode") ? jObj.getString("c_trcode") : null;
                c_menu_url = jObj.has("c_menu_url") ? jObj.getString("c_menu_url") : null;
                c_scheme_url = jObj.has("c_scheme_url") ? jObj.getString("c_scheme_url") : null;
                c_cardcorp_gbn = jObj.has("c_cardcorp_gbn") ? jObj.getString("c_cardcorp_gbn") : null;
                
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // 로그인 필요
        if("1".equals(c_login_level)) {
            if(!"Y".equals(mMemoryPreference.getIsLogin())) {
                startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN);
                
                return;
            }
        }
        
        // 사업자등록증 필요
        if("true".equals(c_sbiz_gbn)) {
            if(!"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
                // 사업자등록증 없으면 등록하게 한다
                joinSalesReports();
                
                return;
            }
        }
        
        // 쿠폰상태 조회를 한번이상 해야한다
        if(mStrMenuID.equals("ClipShop_31300") && !bCheckCouponStatus) {
             checkCouponState();
             
             return;
        }
        
        if(c_trcode != null) {
            HistoryTran.getInstance().msgTrSend(c_trcode);
        }
        
        try {
            Intent intentImplicit;
            // c_menu_url must be a fully qualified activity class name, because it is resolved
            // with Class.forName.
            intentImplicit = new Intent(this, Class.forName(c_menu_url));
            intentImplicit.putExtra("STR_JSON_PARAM", mStrTrSubCode);
            intentImplicit.putExtra("PARAMS", mStrParams);
            startActivity(intentImplicit);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    // 쿠폰발급상태 조회
    private void checkCouponState() {
        // Stores the latest coupon reply in the shared shop info so the ClipShop_31310 screen can
        // read it, then reopens the menu flow under that ID.
        try {
            mMemoryPreference.getJObjClipShopInfo().put("COUPON_STATE",  mJObjCouponList);
            mStrMenuID = "ClipShop_31310";  // 쿠폰발급상태 조회 화면 열기
            
            callMenu("");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the request JSON for the two supported codes and hands it to mComTran. It returns
     * false only when building the request throws, such as when shop_id is missing, and true for
     * any other code, even one that sends nothing.
     */
    @Override
    public Boolean msgTrSend(String strTrCode) {
    	
        try {

            HashMap<String, String> map = new HashMap<String, String>();

            if("SALT_CLIP_014".equals(strTrCode)) {
                JSONObject jObjReqJson = new JSONObject();
                jObjReqJson.put("USER_ID", mMemoryPreference.getUserId_2());
                jObjReqJson.put("SHOP_ID", mMemoryPreference.getJObjClipShopInfo().getString("shop_id"));
                mComTran.msgTrSend(strTrCode, jObjReqJson.toString());
                
            }
            
            // 클립 쿠폰발급 리스트
            if("SALT_CLIP_013".equals(strTrCode)) {
                
                JSONObject jObjParentReq = new JSONObject();
                // Paging values are sent as strings inside a nested REQ_JSON object. With the
                // defaults the request carries {"viewcnt":"100","page_no":"0"} next to USER_ID and
                // SHOP_ID.
                jObjParentReq.put("viewcnt", String.valueOf(COUPON_PAGES));
                jObjParentReq.put("page_no", String.valueOf(mPageNo));
                
                JSONObject jObjReqJson = new JSONObject();
                jObjReqJson.put("USER_ID", mMemoryPreference.getUserId_2());
                jObjReqJson.put("SHOP_ID", mMemoryPreference.getJObjClipShopInfo().getString("shop_id"));
                jObjReqJson.put("REQ_JSON", jObjParentReq);
                mComTran.msgTrSend(strTrCode, jObjReqJson.toString());
            }
            
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    @Override
    public void msgTrError(String arg0, Object arg1) throws Exception {
        
    }

    @Override
    public void msgTrNotFound(String arg0, Object arg1) {
        
    }
    
    /**
     * Replies arrive in sequence: SALT_CLIP_014 fills the four counters and then requests the
     * list, and SALT_CLIP_013 replaces the coupon list and starts drawing it.
     */
    @Override
    public void msgTrRecv(String strTrCode, Object obj) {
        
        try {
            if("SALT_CLIP_014".equals(strTrCode)) {
                JSONObject       jObjInfo = (JSONObject)obj;

                TextView tv_threeMonths_cnt     = (TextView)findViewById( R.id.tv_threeMonths_cnt);
                TextView tv_ytd_cnt             = (TextView)findViewById( R.id.tv_ytd_cnt);
                TextView tv_threeMonths_cpnCnt  = (TextView)findViewById( R.id.tv_threeMonths_cpnCnt);
                TextView tv_used_cnt            = (TextView)findViewById( R.id.tv_used_cnt);
                
                tv_threeMonths_cnt   .setText(ComUtil.getJsonStrValue(jObjInfo, "threeMonths_cnt"   ));
                tv_ytd_cnt           .setText(ComUtil.getJsonStrValue(jObjInfo, "ytd_cnt"           ));
                tv_threeMonths_cpnCnt.setText(ComUtil.getJsonStrValue(jObjInfo, "threeMonths_cpnCnt"));
                
                tv_used_cnt          .setText(ComUtil.getJsonStrValue(jObjInfo, "used_cnt"          ));
                
                // The coupon list is requested only after the statistics reply, so the two panels
                // fill in that order.
                msgTrSend("SALT_CLIP_013");
            }
            
            
            // 쿠폰 정보 받음
            if("SALT_CLIP_013".equals(strTrCode)) {
                
                if( mPageNo == 0 ) {
                    mLlCpnList.removeAllViews();    // 첫 페이지면 목록 초기화
                }
                
                // Replacing mJarrCouponList here makes any DisplayCouponItems chain still running
                // on the old array stop at its next step.
                mJObjCouponList = (JSONObject)obj;
                mJarrCouponList  = mJObjCouponList.getJSONArray("list");
                
                // 상태에 따라 조회현황(true),발행화면(false)
                if (mJarrCouponList.length() > 0 ) {
                    mLlCpnState.setVisibility(View.VISIBLE);
                    mLlAddCoupon.   setVisibility(View.GONE);
                    
                    loadingCouponImgList();
                } else {
                    mLlCpnState.setVisibility(View.GONE);
                    mLlAddCoupon.   setVisibility(View.VISIBLE);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    
    // [이미지]조회
    private class DownloadShopImgItems extends AsyncTask<String, Void, Bitmap> {
        /**
         * Walks every image entry and downloads only those whose file name is not yet in
         * mStrFilePath. It returns the last downloaded bitmap, or null, and onPostExecute does not
         * use it.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            mProgressIdx = 0;

            JSONObject jObjShopImg = null;

            Bitmap image = null;

            for (; mProgressIdx < mJarrShopImgList.length();) {
                try {
                    jObjShopImg = (JSONObject) mJarrShopImgList.get(mProgressIdx);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    jObjShopImg = null;
                }
                // FilenameUtils.getName keeps the last path segment, so "/img/a.jpg" is cached as
                // mStrFilePath + "a.jpg".
                String strSaveFileName = FilenameUtils.getName(ComUtil.getJsonStrValue(jObjShopImg, "img_url"));
                File fileSaved = new File(mStrFilePath + strSaveFileName);

                boolean isExist = fileSaved.exists();

                if ( !isExist ) {

                    image = downloadBitmap(jObjShopImg);

                }

                mProgressIdx++;
            }

            return image;
        }
        
        @Override
        protected void onPreExecute() {
            

            // The dialog is shown on the UI thread before the background loop starts and is
            // dismissed in onPostExecute, whatever was downloaded.
            mPgDialog = new BizDialogProgress(ClipShop_31000.this);
            mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPgDialog.setCancelable(false);
            mPgDialog.setCanceledOnTouchOutside(true);
            mPgDialog.show();
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            
            mProgressIdx = 0;
            mPgDialog.dismiss();

            // Display always follows download, so images are decoded from the cache even when
            // nothing new was fetched.
            new DisplayShopImgItems().execute();
        }

        /**
         * Fetches the URL and writes it under its URL file name as JPEG; the bitmap is returned
         * for the loop's result only.
         */
        private Bitmap downloadBitmap(JSONObject jObjShopImg) {
            Bitmap bmpShopImg;
            String strImageUrl = ComUtil.getJsonStrValue(jObjShopImg, "img_url");
            bmpShopImg = ComUtil.getBitmapFromURL(strImageUrl);
            String strSaveFileName = FilenameUtils.getName(strImageUrl);
            ComUtil.saveBitmaptoJPG(bmpShopImg, mStrFilePath + strSaveFileName);
            return bmpShopImg;
        }
        

    }
    
    // [이미지]설정
    private class DisplayShopImgItems extends AsyncTask<String, Void, Bitmap> {
        /**
         * Decodes each cached file in list order and appends it to mArrShopImgBmp, adding whatever
         * getBitmapFromFile returns, so positions stay aligned with mJarrShopImgList.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            mProgressIdx = 0;

            JSONObject jObjShopImg = null;

            Bitmap image = null;

            for (; mProgressIdx < mJarrShopImgList.length();) {
                try {
                    jObjShopImg = (JSONObject) mJarrShopImgList.get(mProgressIdx);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jObjShopImg = null;
                }
                String strSaveFileName = FilenameUtils.getName(ComUtil.getJsonStrValue(jObjShopImg, "img_url"));

                image = ComUtil.getBitmapFromFile(mStrFilePath + strSaveFileName);
                mArrShopImgBmp.add(image);

                mProgressIdx++;
            }
            
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // 아래의 함수를 호출해 이미지 데이터를 설정
            
            mBannerPagerAdapter.setItems(mJarrShopImgList);
            // The adapter now gets the real list; getCount changes from 0 to the image count, and
            // notifyDataSetChanged makes the pager rebuild its pages.
            mBannerPagerAdapter.notifyDataSetChanged();

            // Selects the first dot; with no images the dot list is empty and nothing changes.
            setBannerPageIndexDot(0);

            // Create runnable for posting
            final Handler hBanner = new Handler();
            // Runs on the UI thread through hBanner. It scrolls to mBannerPageIdx and then
            // advances it. For 3 images the pages go 0, 1, 2, 0 and so on.
            final Runnable update = new Runnable() {
                public void run() {
                    mBannerPager.setCurrentItem(mBannerPageIdx, true);
                    mBannerPageIdx++;
                    if (mBannerPageIdx == mJarrShopImgList.length()) {
                        mBannerPageIdx = 0;
                    }

                }
            };

            if (mBannerTimer != null) {
                mBannerTimer.cancel();
            }

            mBannerTimer = new Timer(); // This will create a new Thread
            // Fires immediately and then every 6000 ms on the Timer's own thread, posting to the
            // handler so pager changes happen on the UI thread. The earlier timer is cancelled
            // first, so reloads do not stack rotations.
            mBannerTimer.schedule(new TimerTask() { // task to be scheduled

                @Override
                public void run() {
                    hBanner.post(update);
                }
            }, 0, 6000);
            
            // Called only after the banner is ready, which places the menu prompt and the coupon
            // requests after image loading.
            setDefaultValues();
            
        }
        
        @Override
        protected void onPreExecute() {
        }

    }
    
    /**
     * Keeps the dots in step with the pager, whether a page change comes from a swipe or from the
     * timer's setCurrentItem.
     */
    private class BannerPagerListner implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            setBannerPageIndexDot(arg0);

        }
    }

    /**
     * Serves one banner page per entry of mItems, taking each bitmap from mArrShopImgBmp at the
     * same position.
     */
    private class ShopImgPagerAdapterClass extends PagerAdapter {

        private LayoutInflater  mInflater;
        private Context         mContext;
        private JSONArray       mItems;

        public void setItems(JSONArray items) {
            mItems = items;
        }

        public ShopImgPagerAdapterClass(Context c) {
            super();
            this.mContext = c;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null item array counts as zero pages, which the initial empty array also gives.
            return mItems == null ? 0 : mItems.length();
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            View v = mInflater.inflate(R.layout.clipshop_banner_1, null);

            ImageView ivBanner = (ImageView) v.findViewById(R.id.iv_Banner);
            
            try {
                JSONObject jObjBannerInfo = (JSONObject) mItems.get(position);

                // Relies on mArrShopImgBmp having an element at this position; it is filled before
                // setItems supplies the real list.
                ivBanner.setImageBitmap(mArrShopImgBmp.get(position));

                JSONObject jObjTag;
                jObjTag = new JSONObject();
                // The page carries a JSON tag with a fixed MOVE_PAGE value and the entry's ID_NO,
                // and its clicks go to the activity's onClick.
                jObjTag.put("MOVE_PAGE", "41517");
                jObjTag.put("ID_NO", ComUtil.getJsonStrValue(jObjBannerInfo, "ID_NO"));
                v.setTag(jObjTag.toString());
                v.setOnClickListener(ClipShop_31000.this);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((ViewPager) pager).addView(v, 0);

            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            return pager == obj;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so pages are rebuilt from the adapter after recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }
    
    /**
     * Checks each requested item name against the stored user fields and treats an empty value as
     * missing. If any is missing, it opens a user info screen with REQCD_UPDATEUSERINFO and
     * returns false; otherwise it returns true.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> arrNeedItem, int callerDepth) {
        
        String strCompNo = mMemoryPreference.getCompNo();
        String strCompIdx = mMemoryPreference.getCompIdx();
        String strCompNm = mMemoryPreference.getIdDesc();
        String strAddress1 = mMemoryPreference.getIDAddr1();
        String strAddress2 = mMemoryPreference.getIDAddr2();
        String strPhoneNo = mMemoryPreference.getPhoneNo();
        String strIDEmail = mMemoryPreference.getIDEmail();
        
        // An item counts only when it is both listed in arrNeedItem and empty in preferences; for
        // "Address" only the first address line is checked.
        boolean isNeedCompNo = arrNeedItem.contains("CompNo") && strCompNo.length() == 0;
        boolean isNeedCompIdx = arrNeedItem.contains("CompIdx") && strCompIdx.length() == 0;
        boolean isNeedCompNm = arrNeedItem.contains("CompNm") && strCompNm.length() == 0;
        boolean isNeedAddress = arrNeedItem.contains("Address") && strAddress1.length() == 0;
        boolean isNeedPhoneNo = arrNeedItem.contains("PhoneNo") && strPhoneNo.length() == 0;
        boolean isNeedIDEmail = arrNeedItem.contains("IDEmail") && strIDEmail.length() == 0;
        
        if( isNeedCompNo || isNeedCompIdx || isNeedCompNm || isNeedAddress || isNeedPhoneNo || isNeedIDEmail ) {
            
            // callerDepth picks which frame of the current thread's stack trace names the method
            // to remember.
            mStrCallerMethod = Thread.currentThread().getStackTrace()[callerDepth].getMethodName();
            
            // A missing CompNo opens the startup variant of the user info screen; any other
            // missing item opens the regular one.
            if(isNeedCompNo) {  // 신규업종용
                startActivityForResult(new Intent(this, UpdateUserSimple_11115_startup_R2.class), REQCD_UPDATEUSERINFO);
                return false;
            } else if(!isNeedCompNo) {  // 기존업종용
                startActivityForResult(new Intent(this, UpdateUserSimple_11115_R2.class), REQCD_UPDATEUSERINFO);
                return false;
            }
        }
        
        return true;
    }

    /**
     * Results other than RESULT_OK are ignored. A shop info edit returning modify_yn "Y" rebuilds
     * the banner and, through it, reloads the coupon data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
    	if(resultCode != RESULT_OK) {
        	return;
        }
    	
        try {
        	
            switch(requestCode) {
            
            // 가게정보 수정
            case BizConst.reqCd.Adv.REQCD_MODI_SHOPINFO_ACT:
            	
            	if( intent.hasExtra("modify_yn") ) {
                	String modify_yn = intent.getStringExtra("modify_yn");
                	if("Y".equals(modify_yn)) {
                		displayAllContents();
                	}
                }
            	
            	break;
            	
            // A menu edit result is read but triggers no reload here, so the add-menu prompt keeps
            // its state until the next setDefaultValues.
            case BizConst.reqCd.Adv.REQCD_MODI_MENUINFO_ACT:
            	// 메뉴등록 후 콜백
            	if( intent.hasExtra("modify_yn") ) {
                	String modify_yn = intent.getStringExtra("modify_yn");
                	if("Y".equals(modify_yn)) {
                	}
                }
            	
            	break;
            	
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    
    
    
    // [이미지]조회
    private class DownloadCouponItems extends AsyncTask<String, Void, Bitmap> {
        
        // The coupon list this download was started for.
        private final JSONArray mList = mJarrCouponList;
        
        /**
         * Works like the shop image download but iterates mJarrCouponList and saves files as PNG.
         * Files already in the cache are skipped.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            mProgressIdx = 0;

            JSONObject jObject = null;
            Bitmap image = null;

            for (; mProgressIdx < mJarrCouponList.length();) {
                try {
                    jObject = (JSONObject) mJarrCouponList.get(mProgressIdx);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    jObject = null;
                }
                
                String strSaveFileName = FilenameUtils.getName(ComUtil.getJsonStrValue(jObject, "img_url"));
                File fileSaved = new File(mStrFilePath + strSaveFileName);

                boolean isExist = fileSaved.exists();

                if ( !isExist ) {

                    image = downloadBitmap(jObject);

                }

                mProgressIdx++;
            }
            return image;
        }

        @Override
        protected void onPreExecute() {
            // Shows the same non-dimming, transparent progress dialog as the shop image download
            // while coupon files are fetched.
            mPgDialog = new BizDialogProgress(ClipShop_31000.this);
            mPgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPgDialog.setCancelable(false);
            mPgDialog.setCanceledOnTouchOutside(true);
            mPgDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // DisplayCouponItems is handed its own list and first index, so this reset only
            // clears the shared index.
            mProgressIdx = 0;
            mPgDialog.dismiss();

            new DisplayCouponItems(mList, 0).execute();
        }

        private Bitmap downloadBitmap(JSONObject jObject) {
            String strImageUrl = ComUtil.getJsonStrValue(jObject, "img_url");
            Bitmap bmpImg = ComUtil.getBitmapFromURL(strImageUrl);
            
            String strSaveFileName = FilenameUtils.getName(strImageUrl);
            // The coupon image is written as PNG under the URL's file name, so a later lookup
            // finds it by that name.
            ComUtil.saveBitmaptoPNG(bmpImg, mStrFilePath + strSaveFileName);
            return bmpImg;
        }
        

    }
    
    // [이미지]설정
    private class DisplayCouponItems extends AsyncTask<String, Void, String> {
        
        /**
         * The coupon array this chain draws from; it is compared by reference with mJarrCouponList
         * to detect a newer reply.
         */
        private final JSONArray mList;
        /**
         * Position in mList of the one coupon this task draws.
         */
        private final int       mIdx;
        
        private DisplayCouponItems(JSONArray list, int idx) {
            mList = list;
            mIdx = idx;
        }
        
        /**
         * Builds the cache path for the coupon's image from its img_url file name; the decoded
         * bitmap here is discarded, and onPostExecute decodes the path again.
         */
        @Override
        protected String doInBackground(String... params) {

            JSONObject jObject = null;
            
            try {
                // Each run of this task draws exactly one coupon, the one at mIdx of its own list,
                // starting from 0. The next run gets mIdx + 1 from onPostExecute, so every coupon
                // appears once and in list order.
                jObject = (JSONObject) mList.get(mIdx);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            
            String strSaveFileName = FilenameUtils.getName(ComUtil.getJsonStrValue(jObject, "img_url"));
            ComUtil.getBitmapFromFile(mStrFilePath + strSaveFileName);
            
            return mStrFilePath + strSaveFileName;
        }

        @Override
        protected void onPreExecute() {
            
        }
        
        @Override
        protected void onPostExecute(String strFilePath) {
            // 아래의 함수를 호출해 이미지 데이터를 설정
            try {
                
                // A newer coupon list has replaced this one, so this chain stops here.
                if (mList != mJarrCouponList) {
                    return;
                }
                
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
                JSONObject jObjCouponInfo = mList.getJSONObject(mIdx);
                
                // Items are added only when disp_yn is "Y" or "N"; any other value skips the view,
                // but the chain still moves on to the next index.
                switch (ComUtil.getJsonStrValue(jObjCouponInfo, "disp_yn")) {
                case "Y":   // 노출여부 Y/N 모두 표시
                case "N":
                    
                    View view    = inflater.inflate(R.layout.clipshop_31000_item_coupon, null);
                    
                    ImageView iv_CouponIcon = (ImageView)view.findViewById( R.id.iv_CouponIcon);
                    TextView tv_cpn_name= (TextView)view.findViewById( R.id.tv_cpn_name);
                    TextView tv_expr_sdate= (TextView)view.findViewById( R.id.tv_expr_sdate);
                    TextView tv_expr_edate= (TextView)view.findViewById( R.id.tv_expr_edate);
                    
                    String cpn_type = ComUtil.getJsonStrValue(jObjCouponInfo, "cpn_type");
                    // Both expiry dates pass through Convert.ComDate.formatDelimiter before being
                    // shown.
                    String expr_sdate = Convert.ComDate.formatDelimiter(ComUtil.getJsonStrValue(jObjCouponInfo, "expr_sdate"));
                    String expr_edate = Convert.ComDate.formatDelimiter(ComUtil.getJsonStrValue(jObjCouponInfo, "expr_edate"));
                    
                    // The image is scaled to the screen from the cached file; if that returns
                    // null, the icon keeps its layout default.
                    Bitmap bmpOriginal = ComUtil.getBitmapFitToScreen(ClipShop_31000.this, strFilePath);
                    
                    if (bmpOriginal != null) {
                        iv_CouponIcon.setImageBitmap(bmpOriginal);
                    }
                    
                    tv_cpn_name.setText(ComUtil.getJsonStrValue(jObjCouponInfo, "cpn_name"));
                    tv_expr_sdate.setText(expr_sdate);
                    tv_expr_edate.setText(expr_edate);
                    
                    // The view's tag holds the coupon's full JSON as a string.
                    view.setTag(jObjCouponInfo.toString());
                    
                    mLlCpnList.addView(view);
                    
                    break;
                }
                
                // Next index in this task's own list; the chain ends once it reaches
                // mList.length().
                final int next = mIdx + 1;
                
                // Runs chain one after another with a 100 ms gap, each carrying its own list and
                // index. For 3 coupons the indexes 0, 1
                // and 2 are drawn, each on its own task.
                if (next < mList.length()) {
                    // A Handler created on the UI thread posts the next task after 100 ms, so
                    // coupons appear one by one instead of all at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new DisplayCouponItems(mList, next).execute();
                        }
                    }, 100);
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    

}
