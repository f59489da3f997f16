/*
 * Drives the app's home screen: two side drawers, a favorites tab and a full-menu tab, an
 * auto-rotating event banner pager and an apps pager, with every menu tap resolved through
 * callMenu against the menu table mJSONMenuInfo inherited from GateViewActivity. Startup is a
 * chain of server calls through msgTrSend and msgTrRecv, in which mNotiType tells what a
 * SALT_NOTI_001 reply means. The banner reply starts the image download and display tasks, whose
 * last step sends the notice request; its reply asks for the apps list, whose display step ends in
 * checkAutoLogin. Unread counts for notices, events, archive items and counsel replies are stored
 * as strings in mMemoryPreference and read back by the badge, favorites and launcher-badge code.
 * The image tasks share mProgressIdx and mProgressDialog and start one another one at a time, so
 * only one chain may run at once, and a one-second timer counts down to an automatic logout.
 */
package com.dranodex.saltmobile.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.BizFlowLayout;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.ViewPagerDuration;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11111_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.link.LinkPosMallService;
import com.dranodex.saltmobile.ui.link.Link_0101_JoinSimple;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;
import com.dranodex.saltmobile.util.ZLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and touch listener for drawer rows, tabs, menu tiles and pager dots, and
 * as the BizInterface receiver of server replies through msgTrRecv and msgTrError.
 */
public class MainActivity_renew extends GateViewActivity implements BizInterface, View.OnClickListener, View.OnTouchListener {
    private DrawerLayout mDrawerLayout;
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Preference key for the versionCode saved next to the registration ID; both keys live in the
     * preference file returned by getGcmPreferences.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these five, and any
     * other code is passed to GateViewActivity, so new codes must not reuse a value that
     * superclass handles.
     */
    private final int REQCD_LOGIN = 0;
    private final int REQCD_LOGIN_GO = 1;
    private final int REQCD_SBIZ = 2;
    private final int REQCD_UPDATEUSERINFO = 3;
    private final int REQCD_FAVORITE = 4;
    private static BizDialogProgress mPgDialog;

    /**
     * The two drawer panes; mDrawerListener compares against them to tell the drawers apart, and
     * each row action closes both because the row may sit in either one.
     */
    private LinearLayout mLl_DrawerLeft;
    private LinearLayout mLl_DrawerRight;

    /**
     * Stays null until the first SALT_LINK_INFO reply builds the apps pager, which is why
     * notifyRightMenu checks it before resetting the adapter.
     */
    private ViewPager mAppsPager;
    private AppsPagerAdapterClass mAppsPagerAdapter;
    /**
     * One bitmap per entry of mJArrAppsList, in the same order; DisplayAppsItems fills it and
     * AppsPagerAdapterClass reads it by absolute app index.
     */
    private ArrayList<Bitmap> mArrAppsBmp;
    private JSONArray mJArrAppsList;
    private LinearLayout mLLAppsDotGroup;
    /**
     * Indicator views, one per apps page of three apps, recolored by setAppsPageIndexDot.
     */
    private ArrayList<View> mArrAppsDotGroup;

    /**
     * Banner pager bound in processEventList; the update runnable rotates it and stops when it is
     * null.
     */
    private ViewPagerDuration mEventPager;
    private EventPagerAdapterClass mEventPagerAdapter;
    /**
     * Only the banner rows with FILE_YN Y; it is null until the first banner reply, and msgTrRecv
     * uses that null to process banners only once.
     */
    private JSONArray mJarrEventList;
    /**
     * Banner bitmaps kept parallel to mJarrEventList, so position n of the banner adapter shows
     * bitmap n.
     */
    private ArrayList<Bitmap> mArrEventBmp;
    private LinearLayout mLLEventDotGroup;
    private ArrayList<View> mArrEventDotGroup;

    private ProgressDialog mProgressDialog;
    /**
     * Cache folder for downloaded images; an image is fetched only when no file with the same name
     * as its URL's last path segment exists here.
     */
    private String mStrFilePath;
    private int mProgressbarMax = 0;
    /**
     * Cursor shared by all four image tasks: each task reads the entry at this index,
     * onPostExecute advances it, and it is reset to 0 between the download pass and the display
     * pass.
     */
    private int mProgressIdx = 0;

    /**
     * Null when logged out; when logged in it holds the TR_CODE_LIST array from the FAVORITE_MENU
     * preference, which may be empty.
     */
    private JSONArray mJarrFavoriteMenu;
    /**
     * Holds the col3 and col2 layouts of the full-menu tab; setMainMenu replaces its children and
     * resizeMenuIcon chooses which one is visible.
     */
    private LinearLayout ll_menu;
    /**
     * Checked means compact mode (three columns, small icons); its state is passed to every
     * resizeMenuIcon call.
     */
    private ToggleButton mTg_SetIconSize;
    /**
     * Sends every server request built in msgTrSend; replies come back through msgTrRecv or
     * msgTrError.
     */
    private ComTran mComTran;
    private ImageView mIv_tab1;
    private ImageView mIv_tab2;

    private BizNavigationBar bizNavigationBar;

    public static final String PROPERTY_REG_ID = "registration_id";
    private AtomicInteger mMsgId = new AtomicInteger();

    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private String mRegId;
    private Context mContext;
    
    /**
     * Logout countdown timer; excuteLogoutTimer cancels any previous one before creating a new
     * one, and onDestroy cancels it.
     */
    private Timer mTimer;
    /**
     * Next banner page the update runnable will show; it wraps back to 0 after the last banner.
     */
    private int mBannerPageIdx = 0;
    
    /**
     * Marks which step of the startup chain a SALT_NOTI_001 reply belongs to: E_BANNER, E, N or F;
     * its first letter is also sent as NOTICE_TYPE.
     */
    private String mNotiType;
    private boolean isSecond = false;

    /**
     * Name of a public method taking one String that onActivityResult re-invokes by reflection
     * after the user-info screen returns OK.
     */
    private String mStrCallerMethod;
    /**
     * Builds the screen in a fixed order: Play Services and GCM check, cache path, initLayout, tab
     * and icon mode, then the banner request that starts the startup chain. initLayout must run
     * before selectTab and resizeMenuIcon because they use the views it binds. Any exception is
     * printed and the remaining steps are skipped, leaving the activity open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.main_renew);
            mComTran = new ComTran(this);
            bizNavigationBar = (BizNavigationBar) findViewById(R.id.BizNavigationBar);

            mContext = getApplicationContext();
            // Check device for Play Services APK.
            if (checkPlayServices()) {
                // getRegistrationId returns an empty string both when nothing is stored and when
                // the stored ID belongs to another app version, and either case triggers a fresh
                // background registration.
                mRegId = getRegistrationId(mContext);

                if (mRegId.isEmpty()) {
                    registerInBackground();
                }
            } else {
                Log.d("GCM", "No valid Google Play Services APK found.");
            }

            // External-storage folder named after this package; the image tasks read and write
            // cached banner and app images here.
            mStrFilePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + this.getPackageName() + "/files/";

            initLayout();
            // Starts on the full-menu tab with the toggle checked, so the three-column layout and
            // compact icons show first.
            selectTab(1);
            mTg_SetIconSize.setChecked(true);
            resizeMenuIcon(mTg_SetIconSize.isChecked());

            // Starts the startup request chain by asking for banner rows.
            processEventList();

            // Shows the permission notice on every create until the POPUP_AUTHORITY preference
            // holds exactly Y; an empty or other value opens it again.
            if (!"Y".equals(PreferenceDelegator.getInstance(this).get("POPUP_AUTHORITY"))) {
                Intent appAuthorityIntent = new Intent(this, MainAuthority_Popup.class);
                startActivity(appAuthorityIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads this package's versionCode; storeRegistrationId and getRegistrationId use it to tie a
     * registration ID to the build that obtained it.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    /**
     * Returns true only when Play Services reports SUCCESS. A user-fixable error shows the
     * platform's error dialog unless the activity is finishing, while an unrecoverable one
     * finishes the activity; both return false, so GCM registration is skipped.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (!isFinishing()) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }
            } else {
                Log.d("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Binds drawer, tab and toggle views and registers this activity as their click or touch
     * listener. Drawer rows use touch rather than click so onTouch can show a pressed overlay on
     * down and act only on up. It also adds the default col3 and col2 menu layouts that
     * resizeMenuIcon later finds by tag.
     */
    private void initLayout() {
        Button btnLeft = (Button) findViewById(R.id.btn_NavLeft);
        Button btnRight = (Button) findViewById(R.id.btn_NavRight);
        mTg_SetIconSize = (ToggleButton) findViewById(R.id.tg_SetIconSize);
        mTg_SetIconSize.setOnClickListener(this);
        mIv_tab1 = (ImageView) findViewById(R.id.iv_tab1);
        mIv_tab2 = (ImageView) findViewById(R.id.iv_tab2);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLl_DrawerLeft = (LinearLayout) findViewById(R.id.ll_DrawerLeft);
        mLl_DrawerRight = (LinearLayout) findViewById(R.id.ll_DrawerRight);
        mLl_DrawerLeft.setOnClickListener(this);
        mLl_DrawerRight.setOnClickListener(this);
        // mDrawerListener is a field initializer, so it already exists here even though it is
        // declared further down the class.
        mDrawerLayout.setDrawerListener(mDrawerListener);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        findViewById(R.id.ll_CloseLeftDrawer).setOnClickListener(this);
        findViewById(R.id.fl_Notice).setOnTouchListener(this);
        findViewById(R.id.fl_Event).setOnTouchListener(this);
        findViewById(R.id.fl_News).setOnTouchListener(this);
        findViewById(R.id.fl_Archive).setOnTouchListener(this);
        findViewById(R.id.fl_FAQ).setOnTouchListener(this);
        findViewById(R.id.fl_ContactUs).setOnTouchListener(this);
        findViewById(R.id.fl_CheckStore).setOnTouchListener(this);
        findViewById(R.id.fl_favorite_menu).setOnTouchListener(this);
        findViewById(R.id.fl_Introduce).setOnTouchListener(this);
        findViewById(R.id.fl_SaltBlog).setOnTouchListener(this);

        findViewById(R.id.ll_CloseRightDrawer).setOnClickListener(this);
        findViewById(R.id.fl_Login).setOnTouchListener(this);
        findViewById(R.id.fl_Join).setOnTouchListener(this);
        findViewById(R.id.fl_SearchID).setOnTouchListener(this);
        findViewById(R.id.fl_SearchPW).setOnTouchListener(this);
        findViewById(R.id.fl_MyPage).setOnTouchListener(this);
        findViewById(R.id.fl_ChangePW).setOnTouchListener(this);
        findViewById(R.id.fl_AllowMMS).setOnTouchListener(this);
        findViewById(R.id.fl_AgencyCall).setOnTouchListener(this);

        findViewById(R.id.fl_appAuthority).setOnTouchListener(this);
        findViewById(R.id.BizzleMove).setOnTouchListener(this);

        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        LinearLayout menuLayOut = (LinearLayout) View.inflate(this, R.layout.main_renew_menuitem_col3, null);
        // The tags col3 and col2 are how resizeMenuIcon tells the two layouts apart; setMainMenu
        // re-adds its layouts with the same tags.
        menuLayOut.setTag("col3");
        ll_menu.addView(menuLayOut);

        LinearLayout menuLayOut2 = (LinearLayout) View.inflate(this, R.layout.main_renew_menuitem_col2, null);
        menuLayOut2.setTag("col2");
        ll_menu.addView(menuLayOut2);

        // UPDATE_TYPE 0 hides the ll_bizzle entry; onTouch's Join row also reads UPDATE_TYPE,
        // where 1 switches on a choice dialog.
        if(MemoryPreferenceDelegator.getInstance().get("UPDATE_TYPE").equals("0")){
            findViewById(R.id.ll_bizzle).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the two full-menu layouts: true loads the underscore-suffixed variants and hides
     * the apps strip and store-check row, false restores the default layouts and shows both again.
     * resizeMenuIcon runs last so that only the layout matching the toggle stays visible.
     */
    private void setMainMenu(boolean isOn){
        ll_menu.removeAllViews();
        if(isOn){

            findViewById(R.id.ll_saltApps).setVisibility(View.GONE);
            findViewById(R.id.fl_CheckStore).setVisibility(View.GONE);

            LinearLayout menuLayOut = (LinearLayout) View.inflate(this, R.layout.main_renew_menuitem_col3_, null);
            menuLayOut.setTag("col3");
            ll_menu.addView(menuLayOut);

            LinearLayout menuLayOut2 = (LinearLayout) View.inflate(this, R.layout.main_renew_menuitem_col2_, null);
            menuLayOut2.setTag("col2");
            ll_menu.addView(menuLayOut2);

        }else{

            findViewById(R.id.ll_saltApps).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_CheckStore).setVisibility(View.VISIBLE);

            LinearLayout menuLayOut = (LinearLayout) View.inflate(this, R.layout.main_renew_menuitem_col3, null);
            menuLayOut.setTag("col3");
            ll_menu.addView(menuLayOut);

            LinearLayout menuLayOut2 = (LinearLayout) View.inflate(this, R.layout.main_renew_menuitem_col2, null);
            menuLayOut2.setTag("col2");
            ll_menu.addView(menuLayOut2);

        }

        resizeMenuIcon(mTg_SetIconSize.isChecked());

    }

    /**
     * Broadcasts the launcher badge-count intent with this package, its launcher activity class
     * and the count; launchers that do not listen for this action ignore it.
     */
    public void updateIconBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName(context));
        intent.putExtra("badge_count", count);
        // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 11 and lets the broadcast reach receivers
        // in apps that are in the stopped state.
        if (Build.VERSION.SDK_INT > 10) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        sendBroadcast(intent);
    }

    /**
     * Returns the class name of the first activity in this package that resolves MAIN with the
     * LAUNCHER category, or an empty string when none does.
     */
    private String getLauncherClassName(Context context) {
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        launchIntent.setPackage(getPackageName());
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(launchIntent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return resolveInfos.get(0).activityInfo.name;
        }
        return "";
    }
    /**
     * Refreshes the right drawer once per opening, as soon as it starts sliding, so the account
     * rows are current before the drawer is fully out; isDrawerOnStart is reset when any drawer
     * closes.
     */
    DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

        public boolean isDrawerOnStart = true;

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (drawerView == mLl_DrawerLeft) {
            } else if (drawerView == mLl_DrawerRight) {
                if (isDrawerOnStart) {
                    isDrawerOnStart = false;
                    notifyRightMenu();
                }
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (drawerView == mLl_DrawerLeft) notifyLeftMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            isDrawerOnStart = true;
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            switch (newState) {
                case DrawerLayout.STATE_IDLE:break;
                case DrawerLayout.STATE_SETTLING:break;
                case DrawerLayout.STATE_DRAGGING:break;
            }
        }
    };

    private void notifyLeftMenu() {
    }
    /**
     * Runs on every return to the screen: refreshes drawer, badges and favorites, then picks the
     * menu variant, using the alternate layouts only when logged in and isTransPath is true. The
     * banner page listener is attached again here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            notifyRightMenu();
            displayAllBadge();
            displayFavoriteMenu();
            if ("Y".equals(mMemoryPreference.getIsLogin())) {
                if(mMemoryPreference.isTransPath()){
                    setMainMenu(true);
                }else{
                    setMainMenu(false);
                }
            }else{
                setMainMenu(false);
            }
            if (mEventPager != null) mEventPager.setOnPageChangeListener(new EventPagerListner());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the notice and event unread counts to the launcher badge; archive and counsel counts
     * are not included. An empty stored count counts as 0, so EVENT_COUNT 2 and an empty
     * NOTI_COUNT give a badge of 2.
     */
    @Override
    protected void onPause() {
        super.onPause();

        int eventCount = 0;
        int newCount = 0;
        String strEventCount = mMemoryPreference.get("EVENT_COUNT");
        String strNewCount = mMemoryPreference.get("NOTI_COUNT");

        // A stored value that is not empty and not numeric throws NumberFormatException here,
        // since onPause has no try block.
        if (!strEventCount.equals("")) eventCount += Integer.parseInt(strEventCount);
        if (!strNewCount.equals("")) newCount += Integer.parseInt(strNewCount);
        updateIconBadgeCount(this, eventCount + newCount);
    }

    /**
     * Handles extras delivered to the running instance. LOGOUT, KILLAPP, NEXT_PAGE and isPopup are
     * checked in that order, so only the first one present is acted on. setIntent makes later
     * getIntent calls see this intent, and any exception ends in a generic alert.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Intent nextIntent = null;
            setIntent(intent);
            if (intent.hasExtra("LOGOUT")) {
                String strLogout = intent.getStringExtra("LOGOUT");
                // Both known LOGOUT values run the same local logout; any other value does
                // nothing.
                if (strLogout.equals("AUTO_LOGOUT")) {
                    logout();
                } else if (strLogout.equals("MENU_BAR")) {
                    logout();
                }
            } else if (intent.hasExtra("KILLAPP")) {
                String strKillApp = intent.getStringExtra("KILLAPP");
                // Only the exact string true acts; finish is called before the kill thread starts.
                if (strKillApp.equals("true")) {
                    finish();
                    requestKillProcess();
                }
            } else if (intent.hasExtra("NEXT_PAGE")) {
                // LINK_0101 forwards every extra of this intent to the simple-join link screen.
                if ("LINK_0101".equals(intent.getStringExtra("NEXT_PAGE"))) {
                    nextIntent = new Intent(MainActivity_renew.this, Link_0101_JoinSimple.class);
                    nextIntent.putExtras(intent);
                } else if("SAVINGS".equals(intent.getStringExtra("NEXT_PAGE"))) {
                    // A logged-out user is sent to the login screen with NEXT_PAGE SAVINGS carried
                    // along.
                    if (!"Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin())) {
                        nextIntent = new Intent(this, Login_0101.class);
                        nextIntent.putExtra("NEXT_PAGE", "SAVINGS");
                    }else{
                        String loginInfoString = MemoryPreferenceDelegator.getInstance().getLoginInfo();
                        JSONObject loginInfo = new JSONObject(loginInfoString);
                        loginInfo = (JSONObject)loginInfo.get("USER");

                        JSONObject param = new JSONObject();
                        if (loginInfo.has("lo_code"))                param.put("LO_CODE", loginInfo.getString("lo_code"));      //지회코드
                        if (loginInfo.has("mem_name"))               param.put("ID_DESC", URLEncoder.encode(loginInfo.getString("mem_name"), "UTF-8"));      //사업장명
                        if (loginInfo.has("comp_no"))                param.put("COMPNO", loginInfo.getString("comp_no"));      //사업자번호(VAN Key)
                        if (loginInfo.has("user_name"))              param.put("ID_OWNER", URLEncoder.encode(loginInfo.getString("user_name"), "UTF-8"));   //대표자명
                        if (loginInfo.has("hp_no"))                  param.put("ID_PHONE", loginInfo.getString("hp_no"));
                        if (loginInfo.has("hp_no"))                  param.put("ID_MOBILE", loginInfo.getString("hp_no"));
                        if (loginInfo.has("reg_date"))               param.put("ID_SDATE", loginInfo.getString("reg_date"));  //등록일자

                        String strParam = param.toString();
                        strParam = Base64.encodeToString(strParam.getBytes(),Base64.NO_WRAP);

                        nextIntent = new Intent(Intent.ACTION_VIEW);
                        nextIntent.setData(Uri.parse("https://m.oksavingsbank.com/okM0003/okM0003V01.do?gdsClsnCd=HL007"));

                    }
                }

                // Nothing starts when no branch built an intent, for example an unknown NEXT_PAGE
                // value or the logged-in SAVINGS path failing to parse the login info.
                if(nextIntent != null){
                    startActivity(nextIntent);
                }
            } else if(intent.hasExtra("isPopup")) {
                // The settings dialog is shown only while the activity is not finishing, because a
                // dialog cannot be attached to a window that is going away.
                if(!(isFinishing())) {
                    MainUserSettings_Dlg userSettingsDlg = new MainUserSettings_Dlg(this,true,null);
                    userSettingsDlg.show();
                }
            }
        } catch (Exception e) {
            BizDlgAlert.Alert(MainActivity_renew.this, "알림", "오류가 발생하였습니다.");
        }
    }

    /**
     * Shared touch handler for drawer rows. On ACTION_DOWN it shows the row's pressed overlay; on
     * ACTION_UP it hides it, closes both drawers and acts only if the finger lifted inside the
     * row. It always returns true so the row keeps receiving the rest of the gesture.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // Stops parents such as the drawer or scroll view from intercepting the gesture, so
        // ACTION_UP reliably reaches this row.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // The row's bounds in its parent's coordinates, used for the lift-inside check on
        // ACTION_UP.
        Rect grect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        int action = ev.getAction();
        switch (view.getId()) {
            case R.id.fl_Notice:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_NoticePress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_NoticePress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        // getX and getY are relative to the row, so adding getLeft and getTop
                        // converts them to parent coordinates; a row spanning top 200 to bottom
                        // 300 with a lift at y 120 gives 320, outside the bounds, so the tap is
                        // dropped.
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            // Most rows only set mStrMenuID and call callMenu, which looks that id
                            // up in mJSONMenuInfo; the string argument is not used by callMenu.
                            mStrMenuID = "MainNotice";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_Event:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_EventPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_EventPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainEvent";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_News:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_NewsPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_NewsPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainNews";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_Archive:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_ArchivePress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_ArchivePress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainArchive";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_FAQ:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_FAQPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_FAQPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainFAQ";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_ContactUs:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_CustomerPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_CustomerPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainContactUs";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_CheckStore:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_CheckStorePress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_CheckStorePress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            // callMenu reroutes Link_0801_tab3 to Link_0801_tab3_agency for users
                            // whose type is not 4.
                            mStrMenuID = "Link_0801_tab3";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_SaltBlog:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_SaltBlogPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);

                        findViewById(R.id.ll_SaltBlogPress).setVisibility(View.INVISIBLE);
                        // Unlike the other rows, this one opens a web page directly in a browser
                        // rather than going through callMenu.
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {


                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.example/store-news"));
                            startActivity(webIntent);

                        }

                        break;
                    default: break;
                }
                break;
            case R.id.fl_Introduce:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_IntroducePress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_IntroducePress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "STMO_1010";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            // Shows a confirm dialog with the app's MESSAGE from the JSON tag; confirming closes
            // the drawers, maps TR_CODE to a menu id with getMenuID and opens it through callMenu.
            case R.id.tv_Apps:
                try {
                    JSONObject jObjAppInfo;
                    String strJObject;
                    String strMsg;
                    strJObject = (String) view.getTag();
                    jObjAppInfo = new JSONObject(strJObject);
                    strMsg = ComUtil.getJsonStrValue(jObjAppInfo, "MESSAGE");
                    final JSONObject finalJObjAppInfo = jObjAppInfo;
                    BizDialogComm bizDialog = new BizDialogComm(MainActivity_renew.this);
                    bizDialog.setTitle("알림")
                            .setMessage(strMsg)
                            .setCancelText("취소")
                            .setConfirmText("확인")
                            .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm bizDialogComm) {
                                    bizDialogComm.dismiss();
                                }
                            })
                            .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm bizDialogComm) {
                                    bizDialogComm.dismiss();
                                    mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                                    mDrawerLayout.closeDrawer(mLl_DrawerRight);
                                    String menuID;
                                    String trCode = ComUtil.getJsonStrValue(finalJObjAppInfo, "TR_CODE");
                                    menuID = getMenuID(trCode);
                                    mStrMenuID = menuID;
                                    callMenu("");
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fl_Login:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_LoginPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_LoginPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            // When already logged in, a toast is shown but the login screen still
                            // opens.
                            if ("Y".equals(mMemoryPreference.getIsLogin())) Toast.makeText(getApplicationContext(),"로그인 상태 입니다.", Toast.LENGTH_SHORT).show();
                            Intent nextIntent = new Intent(this, Login_0101.class);
                            // Opened for REQCD_LOGIN, whose OK result refreshes the timer,
                            // favorites, drawer and counsel badge.
                            startActivityForResult(nextIntent, REQCD_LOGIN);
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_Join:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_JoinPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_JoinPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {

                            // UPDATE_TYPE 1 offers a choice: the cancel button opens an external
                            // download page and the confirm button opens the in-app join screen;
                            // any other value opens in-app join directly.
                            if(MemoryPreferenceDelegator.getInstance().get("UPDATE_TYPE").equals("1")) {
                                BizDialogComm bizDialog = new BizDialogComm(this);
                                bizDialog.setTitle("알림")
                                        .setMessage(MemoryPreferenceDelegator.getInstance().get("STOP_MSG"))
                                        .setCancelText("비즐에서 가입하기")
                                        .setConfirmText("SALT에서 가입하기")
                                        .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                            @Override
                                            public void onClick(BizDialogComm bizDialogComm) {
                                                bizDialogComm.dismiss();
                                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/jsp/appDownLoad2.jsp?chnlCode=190604011&mediaCode=bizzle"));
                                                startActivity(webIntent);
                                            }
                                        })
                                        .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                            @Override
                                            public void onClick(BizDialogComm bizDialogComm) {
                                                bizDialogComm.dismiss();
                                                Intent nextIntent = new Intent(MainActivity_renew.this, JoinUserSimple_11111_R2.class);
                                                startActivity(nextIntent);
                                            }
                                        })
                                        .show();
                            }else{
                                Intent nextIntent = new Intent(this, JoinUserSimple_11111_R2.class);
                                startActivity(nextIntent);
                            }

                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_SearchID:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_SearchIDPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_SearchIDPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainSearchID";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_SearchPW:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_SearchPWPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_SearchPWPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainSearchPW";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_MyPage:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_MyPagePress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_MyPagePress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            // My-page and change-password rows open entries of the user-info menu
                            // by their fixed menu ids.
                            mStrMenuID = "Link_0801_tab0_userInfo_10000";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_ChangePW:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_ChangePWPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_ChangePWPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "Link_0801_tab0_userInfo_12000";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_AllowMMS:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_AllowMMSPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_AllowMMSPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainUserSettings";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_AgencyCall:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_AgencyCallPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_AgencyCallPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "Link_0701";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_favorite_menu:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_FavoriteMenuPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_FavoriteMenuPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainFavorite";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            case R.id.fl_appAuthority:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.ll_appAuthorityPress).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.ll_appAuthorityPress).setVisibility(View.INVISIBLE);
                        mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                        mDrawerLayout.closeDrawer(mLl_DrawerRight);
                        if (grect.contains(view.getLeft() + (int) ev.getX(), view.getTop() + (int) ev.getY())) {
                            mStrMenuID = "MainAuthority";
                            callMenu("");
                        }
                        break;
                    default: break;
                }
                break;
            // Acts only on ACTION_UP, without a pressed overlay or the inside-bounds check the
            // drawer rows use.
            case R.id.BizzleMove:
                if (action != MotionEvent.ACTION_UP) break;
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/jsp/appDownLoad2.jsp?chnlCode=190604011&mediaCode=bizzle"));
                startActivity(webIntent);
                break;
        }
        // Returning true consumes every event for these views, including ACTION_MOVE and
        // ACTION_CANCEL.
        return true;
    }

    /**
     * Click handler for navigation buttons, tabs, pager dots, event banners and menu tiles; any
     * exception, such as a malformed tag, is printed and the click is dropped.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_NavLeft:
                    mDrawerLayout.openDrawer(mLl_DrawerLeft);
                    break;
                case R.id.ll_CloseLeftDrawer:
                    mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                    break;
                case R.id.btn_NavRight:
                    mDrawerLayout.openDrawer(mLl_DrawerRight);
                    break;
                case R.id.ll_CloseRightDrawer:
                    mDrawerLayout.closeDrawer(mLl_DrawerRight);
                    break;
                case R.id.btn_Logout:
                    mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                    mDrawerLayout.closeDrawer(mLl_DrawerRight);

                    BizDialogComm bizDialog = new BizDialogComm(this);
                    bizDialog.setTitle("알림")
                            .setMessage("로그아웃 하시겠습니까?")
                            .setCancelText("취소")
                            .setConfirmText("확인")
                            .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm bizDialogComm) {
                                    bizDialogComm.dismiss();
                                }
                            })
                            .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm bizDialogComm) {
                                    bizDialogComm.dismiss();
                                    logout();
                                }
                            })
                            .show();
                    break;
                case R.id.tg_SetIconSize:
                    // Reads the toggle after it has flipped, so the new checked state decides the
                    // icon size.
                    resizeMenuIcon(mTg_SetIconSize.isChecked());
                    break;
                case R.id.iv_tab1:
                    selectTab(0);
                    break;
                case R.id.iv_tab2:
                    selectTab(1);
                    break;
                case R.id.ll_bizzle:
                    goBizzle();
                    break;
                case R.id.ll_AppsPageDot:
                    int idx;
                    // Each dot stores its page index as text in tv_indexNo when it is inflated, so
                    // the index is parsed back from that text.
                    idx = Integer.parseInt(((TextView) ((LinearLayout) v).findViewById(R.id.tv_indexNo)).getText().toString());
                    mAppsPager.setCurrentItem(idx);
                    break;
                case R.id.ll_EventPageDot:
                    idx = Integer.parseInt(((TextView) ((LinearLayout) v).findViewById(R.id.tv_indexNo)).getText().toString());
                    mEventPager.setCurrentItem(idx);
                    break;
                // Banner tags are JSON built in EventPagerAdapterClass. A non-empty TR_CODE wins
                // and goes through callDirectMenu; otherwise a non-empty LINK_URL opens in a
                // browser; otherwise the generic event screen opens, receiving the whole tag
                // through mStrTrSubCode.
                case R.id.ll_EventBanner:
                    mStrMenuID = "MainEvent";
                    mStrTrSubCode = v.getTag().toString();
                    JSONObject jsonExtra = new JSONObject(mStrTrSubCode);
                    if (jsonExtra.has("TR_CODE")) {
                        String TrCode = jsonExtra.getString("TR_CODE");
                        if (!"".equals(TrCode)) {
                            callDirectMenu(TrCode);
                            return;
                        }
                    }
                    if (jsonExtra.has("LINK_URL")) {
                        String LinkUrl = jsonExtra.getString("LINK_URL");
                        if (!"".equals(LinkUrl)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LinkUrl)));
                            return;
                        }
                    }
                    callMenu("");
                    break;
                case R.id.main_menu_item:
                    // Tile tags have the form MenuItem/code, so index 1 of the split is the code,
                    // e.g. MenuItem/41515 yields 41515; a tag without a slash throws and is caught
                    // below.
                    String moveKey = (String) v.getTag();
                    moveKey = moveKey.split("/")[1];
                    JSONObject param = new JSONObject();
                    param.put("MOVE_PAGE", moveKey);
                    
                    // Four codes are handled inline: a web link, two external apps and a partner
                    // web page; every other code relaunches this activity with MOVE_PAGE in
                    // STR_JSON_PARAM.
                    if(moveKey.equals("41524")){
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.example/store-news"));
                        startActivity(webIntent);
                    }else if(moveKey.equals("30805")){
                        String packageName = "com.ktmusic.genie.shop";
                        String hl = "ko";
                        // Launches the app when it is installed; otherwise tries the store app
                        // through the market scheme and falls back to the web store page when no
                        // activity handles that scheme.
                        if(appInstalledOrNot(packageName)){
                            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
                        }else{
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&hl=" + hl)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&hl=" + hl)));
                            }
                        }
                    }else if(moveKey.equals("10701")){
                        String packageName = "kr.co.jyes.smtr.soho";

                        if(appInstalledOrNot(packageName)){
                            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
                        }else{
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        }
                    }else if(moveKey.equals("11501")){
                        // Records the code with HistoryTran before leaving the app for the web
                        // page.
                        HistoryTran.getInstance().msgTrSend("11501");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://loan.funda.kr/easy-loan/cfa/?utm_source=dranodex_pos")));
                    }else {

                        mStrTrSubCode = param.toString();
                        // CLEAR_TOP with SINGLE_TOP reuses the running instance, which then
                        // receives this intent in onNewIntent instead of being recreated.
                        Intent intent = new Intent(this, MainActivity_renew.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("STR_JSON_PARAM", param.toString());
                        startActivity(intent);
                    }
                    break;
                // Same confirm-then-open flow as the tv_Apps case in onTouch, reached through a
                // click instead of a touch.
                case R.id.tv_Apps:
                    JSONObject jObjAppInfo;
                    String strJObject;
                    String strMsg;
                    strJObject = (String) v.getTag();
                    jObjAppInfo = new JSONObject(strJObject);
                    strMsg = ComUtil.getJsonStrValue(jObjAppInfo, "MESSAGE");
                    final JSONObject finalJObjAppInfo = jObjAppInfo;
                    BizDialogComm bizDialogApp = new BizDialogComm(MainActivity_renew.this);
                    bizDialogApp.setTitle("알림")
                            .setMessage(strMsg)
                            .setCancelText("취소")
                            .setConfirmText("확인")
                            .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm bizDialogComm) {
                                    bizDialogComm.dismiss();
                                }
                            })
                            .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm bizDialogComm) {
                                    bizDialogComm.dismiss();
                                    mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                                    mDrawerLayout.closeDrawer(mLl_DrawerRight);
                                    String menuID;
                                    String trCode = ComUtil.getJsonStrValue(finalJObjAppInfo, "TR_CODE");
                                    menuID = getMenuID(trCode);
                                    mStrMenuID = menuID;
                                    callMenu("");
                                }
                            })
                            .show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when PackageManager has the package, and false when it throws
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Scans every key of mJSONMenuInfo for the first entry whose c_trcode equals trCode and opens
     * its c_menu_url class in a new task. No match shows a service-not-ready alert. Login level 1
     * without a login opens the login screen instead, and because the REQCD_LOGIN result does not
     * call any menu method, the requested screen is not opened afterwards.
     */
    private void callDirectMenu(String trCode) {
        String loginLevel = null;
        String sbizGbn = null;
        String trcode = null;
        String classpath = null;
        JSONArray arrKeys = mJSONMenuInfo.names();
        String MenuID;
        JSONObject arrJSON;
        // Entries without c_trcode are skipped; a JSON error stops the scan, leaving classpath
        // null unless a match was already found.
        for(int idx = 0; idx < arrKeys.length(); idx++) {
            try {
                MenuID = arrKeys.getString(idx);
                arrJSON = (JSONObject) mJSONMenuInfo.get(MenuID);
                if (arrJSON.has("c_trcode")) {
                    if (arrJSON.getString("c_trcode").equals(trCode)) {
                        MenuID = arrKeys.getString(idx);
                        arrJSON = (JSONObject) mJSONMenuInfo.get(MenuID);

                        if (arrJSON.has("c_login_level")) loginLevel = arrJSON.getString("c_login_level");
                        if (arrJSON.has("c_sbiz_gbn")) sbizGbn = arrJSON.getString("c_sbiz_gbn");
                        if (arrJSON.has("c_trcode")) trcode = arrJSON.getString("c_trcode");
                        if (arrJSON.has("c_menu_url")) classpath = arrJSON.getString("c_menu_url");
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        if(classpath == null) {
            BizDlgAlert.Alert(this, "서비스 준비 중입니다.");
            return;
        }
        if ("1".equals(loginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
            Intent intentLogin = new Intent(mContext, Login_0101.class);
            startActivityForResult(intentLogin, REQCD_LOGIN);
            return;
        }
        // The matched code is logged through HistoryTran before the screen opens.
        if(trcode != null) HistoryTran.getInstance().msgTrSend(trcode);

        try {
            // The activity is started from the application context mContext, which needs
            // FLAG_ACTIVITY_NEW_TASK; an unknown class name is printed and nothing opens.
            Intent intent = new Intent(mContext, Class.forName(classpath));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request map for each known code and sends it through mComTran; a code with no
     * branch only reaches the superclass call. Returns false if building or sending throws,
     * otherwise true.
     */
    @Override
    /**
     * 연계전문 송신
     */
    public Boolean msgTrSend(String TR_CODE) {
        super.msgTrSend(TR_CODE);
        try {
            HashMap<String, Object> tranMap = new HashMap<String, Object>();
            if ("SALT_NOTI_001".equals(TR_CODE)) {
                tranMap.put("SEARCH_TYPE"  , "ALL");                 //검색구분(ALL:전체, NOTI:공지, GENE:일반)
                tranMap.put("SEARCH_VALUE" , "");                    //검색값
                tranMap.put("START_DATE"   , "");                    //YYYYMMDD
                tranMap.put("END_DATE"     , "");                    //YYYYMMDD
                tranMap.put("SZ"           , "100");                //1페이지에 노출할 게시물 수
                tranMap.put("CURRPAGE"     , "0");                  //페이지번호
                // Only the first letter of mNotiType goes out, so E_BANNER is sent as E, the same
                // as the event badge request; a null mNotiType throws here and makes the method
                // return false.
                tranMap.put("NOTICE_TYPE"  , mNotiType.substring(0,1));   //게시물 종류(E가 이벤트, N이 공지, F가 자료실)
                tranMap.put("GBN"          , "M");                  //M = 모바일
                mComTran.msgTrSend(TR_CODE, tranMap, false);
            }
            // This chain starts with if rather than else if, so a SALT_NOTI_001 code passes
            // through the block above and matches none of the branches below.
            if ("SALT_CUCN_002".equals(TR_CODE)) {
                tranMap.put("USER_ID", mMemoryPreference.getUserId_2());     //아이디
                tranMap.put("SZ", "100");                                    //1페이지에 노출할 게시물 수
                tranMap.put("CURRPAGE", "0");                                //페이지번호
                mComTran.msgTrSend(TR_CODE, tranMap, false);
            } else if ("SALT_LINK_INFO".equals(TR_CODE)) {
                mComTran.msgTrSend(TR_CODE, tranMap, false);
            } else if ("SALT_LOGI_002".equals(TR_CODE)) {
                // The local logout flag is set and the favorites tab cleared right after sending,
                // before the server has answered.
                mComTran.msgTrSend(TR_CODE, tranMap, null, true, true, true);
                mMemoryPreference.setIsLogout("Y");
                removeFavoriteMenu();
                selectTab(1);
            } else if ("LOGOUT".equals(TR_CODE)) {
                mComTran.msgTrSend(TR_CODE, tranMap, null, true, false, true);
            } else if ("SALT_POSMALL_001".equals(TR_CODE)) {
                tranMap.put("USER_ID", mMemoryPreference.getUserId_2());     //아이디
                mComTran.msgTrSend(TR_CODE, tranMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Dispatches replies by code. For SALT_NOTI_001 the current mNotiType decides what the reply
     * means and which request follows, which is what links the startup steps together. Any
     * exception, including a reply of an unexpected type, is printed and the reply is dropped.
     */
    @Override
    public void msgTrRecv(String TR_CODE, Object recvMsg) {
        super.msgTrRecv(TR_CODE, recvMsg);
        try {
            if ("SALT_NOTI_001".equals(TR_CODE)) {
                switch (mNotiType) {
                    case "E_BANNER": {
                        // Only the first banner reply is used; later E_BANNER replies are ignored
                        // because mJarrEventList is set by then.
                        if (mJarrEventList == null) displayEventList((JSONArray) recvMsg);
                        break;
                    }
                    // The event badge step switches mNotiType to F before re-sending, so the next
                    // reply is read as archive rows.
                    case "E": displayEventNewBadge((JSONArray) recvMsg); mNotiType = "F"; msgTrSend("SALT_NOTI_001"); break;
                    // The notice step continues the chain by requesting the apps list.
                    case "N": displayNotiNewBadge((JSONArray) recvMsg); msgTrSend("SALT_LINK_INFO"); break;
                    case "F": displayArchiveNewBadge((JSONArray) recvMsg);

                        // Logged-in users fetch counsel replies next, and that reply refreshes
                        // favorites and badges; guests get a zero counsel count and the refresh
                        // right away.
                        if ("Y".equals(mMemoryPreference.getIsLogin())) msgTrSend("SALT_CUCN_002");
                        else {
                            displayContactNewBadge(new JSONArray());
                            displayFavoriteMenu();
                            displayAllBadge();
                        }
                        break;
                }
            } else if ("SALT_CUCN_002".equals(TR_CODE)) {
                displayContactNewBadge((JSONArray) recvMsg);
                displayFavoriteMenu();
                displayAllBadge();
            } else if ("SALT_LINK_INFO".equals(TR_CODE)) {
                mJArrAppsList = (JSONArray) recvMsg;
                displayAppsList();
            } else if ("SALT_LOGI_002".equals(TR_CODE)) {
                // A second, local LOGOUT request follows the server logout only when getSBizYn is
                // Y.
                if("Y".equals(mMemoryPreference.getSBizYn())) msgTrSend("LOGOUT");
            } else if ("SALT_POSMALL_001".equals(TR_CODE)) {
                String reqData = ComUtil.getJsonStrValue((JSONObject) recvMsg, "enc_reqdata");
                Intent intent = new Intent(this, LinkPosMallService.class);
                intent.putExtra("POS_MALL_ENC", reqData);
                // Opened for result only when launched from the favorites menu, so that
                // REQCD_FAVORITE reloads favorites on return.
                if (mStrMenuID.equals("MainFavorite")) {
                    startActivityForResult(intent, REQCD_FAVORITE);
                } else {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A failed counsel request stores a count of 0, so the counsel badges are hidden rather than
     * showing an earlier number; other failures only reach the superclass.
     */
    @Override
    public void msgTrError(String TR_CODE, Object recvMsg) throws Exception {
        super.msgTrError(TR_CODE, recvMsg);
        if ("SALT_CUCN_002".equals(TR_CODE)) {
            displayContactNewBadge(new JSONArray());
        }
    }

    /**
     * Counts notices of type N dated after READ_NOTI_DATE and missing from READ_NOTI_ID_NO_LIST
     * and stores the count as NOTI_COUNT. It then opens the popup for notices flagged NOTIC_FLAG Y
     * unless POPUP_NOTI_DATE already equals today. Any parse error aborts the whole method,
     * leaving NOTI_COUNT unchanged and no popup.
     */
    private void displayNotiNewBadge(JSONArray recvMsg) {

        int notiCount = 0;

        try {

            JSONObject jNotiInfo;
            String noticType, idNo;
            int idDate;

            for (int i = 0; i < recvMsg.length(); i++) {

                jNotiInfo = recvMsg.getJSONObject(i);
                noticType  = ComUtil.getJsonStrValue(jNotiInfo, "NOTICE_TYPE");
                idNo       = ComUtil.getJsonStrValue(jNotiInfo, "ID_NO"     );
                String strIdDate = ComUtil.getJsonStrValue(jNotiInfo, "ID_DATE");
                String noticFlag = ComUtil.getJsonStrValue(jNotiInfo, "NOTIC_FLAG");
                // ID_DATE must be a numeric date and is compared as an integer; a blank or
                // non-numeric value throws and stops the count for every notice.
                idDate     = Integer.parseInt(strIdDate);

                // The default read date is the day before first install, so on a fresh install
                // every notice dated on or after the install day counts as new.
                String installDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));     //앱첫설치일자
                String dateBefore1 = Convert.ComDate.getAfterDate(installDate, -1);

                switch (noticType) {

                    case "N":
                        String noticeDate = PreferenceDelegator.getInstance(this).get("READ_NOTI_DATE");
                        // The default is written only when nothing is stored, then read back, so a
                        // date saved earlier always takes precedence.
                        if(noticeDate.equals(""))PreferenceDelegator.getInstance(this).put("READ_NOTI_DATE", dateBefore1);
                        noticeDate = PreferenceDelegator.getInstance(this).get("READ_NOTI_DATE");
                        // Only items strictly later than the read date count; with a read date of
                        // 100, ID_DATE 100 is treated as read and 101 as new.
                        if(!((idDate <= Integer.parseInt(noticeDate)) ?true : false)) {
                            if(!isReadItem(idNo, "READ_NOTI_ID_NO_LIST")) notiCount++;
                        }
                        break;
                    default: break;
                }
            }
            mMemoryPreference.get("NOTI_COUNT");
            mMemoryPreference.put("NOTI_COUNT", String.valueOf(notiCount));

            // Notices flagged for popup
            JSONArray alram = new JSONArray();

            for (int j = 0; j < recvMsg.length(); j++) {
                JSONObject jNotiJson = recvMsg.getJSONObject(j);
                String popupType  = ComUtil.getJsonStrValue(jNotiJson, "NOTICE_TYPE");
                String popupFlag  = ComUtil.getJsonStrValue(jNotiJson, "NOTIC_FLAG");

                if("Y".equals(popupFlag) && popupType.equals("N")){
                    alram.put(jNotiJson);
                }
            }

            String before = PreferenceDelegator.getInstance(this).get("POPUP_NOTI_DATE");
            String today = Convert.ComDate.today();

            // The popup opens at most once per stored day: it needs at least one flagged notice
            // and a POPUP_NOTI_DATE different from Convert.ComDate.today().
            if(alram.length() > 0 && !before.equals(today)) {
                if (!(isFinishing())){
                    Intent intent = new Intent(this, MainNotice_Popup.class);
                    intent.putExtra("params",alram.toString());
                    startActivity(intent);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same counting rule as displayNotiNewBadge for type E, using READ_EVENT_DATE and
     * READ_EVENT_ID_NO_LIST, with the result stored as EVENT_COUNT; a parse error leaves the
     * stored count unchanged.
     */
    private void displayEventNewBadge(JSONArray recvMsg) {

        int newCount = 0;
        try {

            JSONObject jNotiInfo;
            String noticType, idNo;
            int     idDate;

            for (int i = 0; i < recvMsg.length(); i++) {

                jNotiInfo = recvMsg.getJSONObject(i);
                noticType  = ComUtil.getJsonStrValue(jNotiInfo, "NOTICE_TYPE");
                idNo       = ComUtil.getJsonStrValue(jNotiInfo, "ID_NO"     );
                idDate     = Integer.parseInt(ComUtil.getJsonStrValue(jNotiInfo, "ID_DATE"));

                String installDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));     //앱첫설치일자
                String dateBefore1 = Convert.ComDate.getAfterDate(installDate, -1);

                switch (noticType) {

                    case "E":

                        String eventDate = PreferenceDelegator.getInstance(this).get("READ_EVENT_DATE");
                        if(eventDate.equals(""))PreferenceDelegator.getInstance(this).put("READ_EVENT_DATE", dateBefore1);
                        eventDate = PreferenceDelegator.getInstance(this).get("READ_EVENT_DATE");
                        if(!((idDate <= Integer.parseInt(eventDate)) ?true : false)) {
                            if(!isReadItem(idNo, "READ_EVENT_ID_NO_LIST"))newCount++;
                        }
                        break;
                    default:
                        break;
                }
            }

            mMemoryPreference.put("EVENT_COUNT", String.valueOf(newCount));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows each of the four stored counts on its three badge views, hiding all three when the
     * count is 0 or empty, and puts the sum on the navigation bar. For example event 2, notice 1,
     * archive empty and counsel 3 hide the archive badges and show 6 on the bar. A non-numeric
     * stored count aborts the rest of the update.
     */
    private void displayAllBadge() {
        try {
            String strEventCount = "";
            String strNewCount = "";
            String strArchiveCount = "";
            String strContactCount = "";
            int eventCount = 0;
            int newCount = 0;
            int archiveCount = 0;
            int contactCount = 0;

            strEventCount = mMemoryPreference.get("EVENT_COUNT");
            strNewCount = mMemoryPreference.get("NOTI_COUNT");
            strArchiveCount = mMemoryPreference.get("ARCHIVE_COUNT");
            strContactCount = mMemoryPreference.get("COUNSEL_COUNT");

            if (!strEventCount.equals("")) eventCount = Integer.parseInt(strEventCount);
            if (!strNewCount.equals("")) newCount = Integer.parseInt(strNewCount);
            if (!strArchiveCount.equals("")) archiveCount = Integer.parseInt(strArchiveCount);
            if (!strContactCount.equals("")) contactCount = Integer.parseInt(strContactCount);

            TextView tv_EventNew = (TextView) findViewById(R.id.tv_EventNew);
            TextView tv_EventNewMain = (TextView) findViewById(R.id.tv_EventNewMain);
            TextView tv_EventNewMain2 = (TextView) findViewById(R.id.tv_EventNewMain2);
            if (eventCount > 0){
                tv_EventNew.setVisibility(View.VISIBLE);
                tv_EventNew.setText(String.valueOf(eventCount));

                tv_EventNewMain.setVisibility(View.VISIBLE);
                tv_EventNewMain.setText(String.valueOf(eventCount));

                tv_EventNewMain2.setVisibility(View.VISIBLE);
                tv_EventNewMain2.setText(String.valueOf(eventCount));
            }else{
                tv_EventNew.setVisibility(View.GONE);
                tv_EventNewMain.setVisibility(View.GONE);
                tv_EventNewMain2.setVisibility(View.GONE);
            }
            TextView tv_NotiNew = (TextView) findViewById(R.id.tv_NotiNew);
            TextView tv_NotiNewMain = (TextView) findViewById(R.id.tv_NotiNewMain);
            TextView tv_NotiNewMain2 = (TextView) findViewById(R.id.tv_NotiNewMain2);
            if (newCount > 0){
                tv_NotiNew.setVisibility(View.VISIBLE);
                tv_NotiNew.setText(String.valueOf(newCount));

                tv_NotiNewMain.setVisibility(View.VISIBLE);
                tv_NotiNewMain.setText(String.valueOf(newCount));

                tv_NotiNewMain2.setVisibility(View.VISIBLE);
                tv_NotiNewMain2.setText(String.valueOf(newCount));
            }else{
                tv_NotiNew.setVisibility(View.GONE);
                tv_NotiNewMain.setVisibility(View.GONE);
                tv_NotiNewMain2.setVisibility(View.GONE);
            }
            TextView tv_ArchiveNew = (TextView) findViewById(R.id.tv_ArchiveNew);
            TextView tv_ArchiveNewMain = (TextView) findViewById(R.id.tv_ArchiveNewMain);
            // The third archive badge uses the id tv_ArchiveNewMai2 as it appears in the layout
            // resources.
            TextView tv_ArchiveNewMain2 = (TextView) findViewById(R.id.tv_ArchiveNewMai2);
            if (archiveCount > 0){
                tv_ArchiveNew.setVisibility(View.VISIBLE);
                tv_ArchiveNew.setText(String.valueOf(archiveCount));

                tv_ArchiveNewMain.setVisibility(View.VISIBLE);
                tv_ArchiveNewMain.setText(String.valueOf(archiveCount));

                tv_ArchiveNewMain2.setVisibility(View.VISIBLE);
                tv_ArchiveNewMain2.setText(String.valueOf(archiveCount));
            }else{
                tv_ArchiveNew.setVisibility(View.GONE);
                tv_ArchiveNewMain.setVisibility(View.GONE);
                tv_ArchiveNewMain2.setVisibility(View.GONE);
            }
            TextView tv_ContactNew = (TextView) findViewById(R.id.tv_ContactNew);
            TextView tv_ContactNewMain = (TextView) findViewById(R.id.tv_ContactNewMain);
            TextView tv_ContactNewMain2 = (TextView) findViewById(R.id.tv_ContactNewMain2);
            if (contactCount > 0){
                tv_ContactNew.setVisibility(View.VISIBLE);
                tv_ContactNew.setText(String.valueOf(contactCount));

                tv_ContactNewMain.setVisibility(View.VISIBLE);
                tv_ContactNewMain.setText(String.valueOf(contactCount));

                tv_ContactNewMain2.setVisibility(View.VISIBLE);
                tv_ContactNewMain2.setText(String.valueOf(contactCount));
            }else{
                tv_ContactNew.setVisibility(View.GONE);
                tv_ContactNewMain.setVisibility(View.GONE);
                tv_ContactNewMain2.setVisibility(View.GONE);
            }

            int totalCount = eventCount + newCount + archiveCount + contactCount;
            bizNavigationBar.setBadge(totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same counting rule as displayNotiNewBadge for type F, using READ_ARCH_DATE and
     * READ_ARCHIVE_ID_NO_LIST, with the result stored as ARCHIVE_COUNT.
     */
    private void displayArchiveNewBadge(JSONArray recvMsg) {
        int newCount = 0;
        try {
            JSONObject jNotiInfo;
            String noticType, idNo;
            int     idDate;

            for (int i = 0; i < recvMsg.length(); i++) {

                jNotiInfo = recvMsg.getJSONObject(i);
                noticType  = ComUtil.getJsonStrValue(jNotiInfo, "NOTICE_TYPE");
                idNo       = ComUtil.getJsonStrValue(jNotiInfo, "ID_NO"     );
                idDate     = Integer.parseInt(ComUtil.getJsonStrValue(jNotiInfo, "ID_DATE"));

                String installDate = Convert.ComDate.getDateFromTimeStamp(ComUtil.getAppFirstInstallTime(this));     //앱첫설치일자
                String dateBefore1 = Convert.ComDate.getAfterDate(installDate, -1);

                switch (noticType) {

                    case "F":

                        String libDate = PreferenceDelegator.getInstance(this).get("READ_ARCH_DATE");
                        if(libDate.equals(""))PreferenceDelegator.getInstance(this).put("READ_ARCH_DATE", dateBefore1);
                        libDate = PreferenceDelegator.getInstance(this).get("READ_ARCH_DATE");

                        if(!((idDate <= Integer.parseInt(libDate)) ?true : false)) {
                            if(!isReadItem(idNo, "READ_ARCHIVE_ID_NO_LIST"))newCount++;
                        }
                        break;

                    default:
                        break;
                }
            }

            mMemoryPreference.put("ARCHIVE_COUNT", String.valueOf(newCount));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Looks for idNo in the JSON array stored under the key mode, where each element is an object
     * with a string ID_NO. An empty value or one that fails to parse as an array counts as unread.
     */
    private boolean isReadItem(String idNo, String mode) {
        String strReadlist = PreferenceDelegator.getInstance(this).get(mode);
        if (strReadlist.equals("")) {
            return false;
        }
        try {
            JSONObject jNoticInfo;
            JSONArray jaNoti = new JSONArray(strReadlist);
            for(int i=0; i<jaNoti.length(); i++){
                jNoticInfo = (JSONObject)jaNoti.get(i);
                String _idNo  = (String) jNoticInfo.get("ID_NO");
                if (idNo.equals(_idNo)){
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts counsel rows whose REPLY_CNT is not the string 0 and whose SEQ_NO is absent from
     * READ_CONTACT_LIST, storing the count as COUNSEL_COUNT. For rows (SEQ_NO 5, REPLY_CNT 2), (6,
     * 0) and (7, 1) with 7 already read, the count is 1.
     */
    private void displayContactNewBadge(JSONArray recvMsg) {
        int newCnt = 0;
        try {
            String strReadlist = PreferenceDelegator.getInstance(this).get("READ_CONTACT_LIST");
            JSONArray jaReadContact;
            // An empty read list is initialized to an empty JSON array in preferences so later
            // readers can parse it.
            if (strReadlist.equals("")) {
                jaReadContact = new JSONArray();
                PreferenceDelegator.getInstance(this).put("READ_CONTACT_LIST", jaReadContact.toString());
            } else {
                jaReadContact = new JSONArray(strReadlist);
            }
            JSONObject jNoticInfo, jReadInfo;
            String seqNo = "";
            String replyCnt = "";

            for(int i=0; i<recvMsg.length(); i++) {
                jNoticInfo = recvMsg.getJSONObject(i);
                seqNo = ComUtil.getJsonStrValue(jNoticInfo, "SEQ_NO");
                replyCnt = ComUtil.getJsonStrValue(jNoticInfo, "REPLY_CNT");
                if (!"0".equals(replyCnt)) {
                    boolean flag = false;
                    for (int j = 0; j < jaReadContact.length(); j++) {
                        jReadInfo = jaReadContact.getJSONObject(j);
                        String _seqNo = ComUtil.getJsonStrValue(jReadInfo, "SEQ_NO");
                        if (seqNo.equals(_seqNo)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        newCnt++;
                    }
                }
            }

            mMemoryPreference.get("COUNSEL_COUNT");
            mMemoryPreference.put("COUNSEL_COUNT", String.valueOf(newCnt));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged in, reloads favorites from FAVORITE_MENU, a JSON object whose TR_CODE_LIST array
     * holds the entries, and shows the favorites tab if any exist or the full menu otherwise. When
     * logged out it clears the list and tab and shows the full menu.
     */
    public void updateFavoriteMenu() {
        try {
            if ("Y".equals(mMemoryPreference.getIsLogin())) {

                String strMenu = mMemoryPreference.get("FAVORITE_MENU");
                if (strMenu.equals("")) {
                    mJarrFavoriteMenu = new JSONArray();
                } else {
                    JSONObject jsResp = new JSONObject(strMenu);
                    mJarrFavoriteMenu = (JSONArray) jsResp.get("TR_CODE_LIST");
                }

                if(mJarrFavoriteMenu.length() > 0){
                    displayFavoriteMenu();
                    selectTab(0);
                } else {
                    displayFavoriteMenu();
                    selectTab(1);
                }

            } else {
                mJarrFavoriteMenu = null;
                removeFavoriteMenu();
                selectTab(1);
            }

            resizeMenuIcon(mTg_SetIconSize.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True shows the col3 layout and compact favorite tiles, false the col2 layout and larger
     * tiles. It first finds the column layouts in the field ll_menu by tag, then resizes only
     * favorites-tab children whose tag contains MenuItem. The add-favorite tile 41522 gets a
     * fixed-size frame with margins, every other tile only a new icon size, all taken from
     * dimension resources in pixels.
     */
    private void resizeMenuIcon(boolean isOn) {

        // This local ll_menu is the favorites flow layout and shadows the field, which is why the
        // column layouts are read through this.ll_menu.
        BizFlowLayout ll_menu = (BizFlowLayout) findViewById(R.id.fl_favorite_menu_tab);
        String layoutName = "";
        LinearLayout menuLayOut2 = null;
        LinearLayout menuLayOut3 = null;
        int childCount = this.ll_menu.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout lv = (LinearLayout) this.ll_menu.getChildAt(i);
            layoutName = (String)lv.getTag();

            if(layoutName.equals("col2")) menuLayOut2 = lv;
            else if(layoutName.equals("col3")) menuLayOut3 = lv;
        }

        // Visibility changes only when both tagged layouts are present; initLayout and setMainMenu
        // always add both.
        if( (menuLayOut2 != null) && (menuLayOut3 != null) ){
            if(isOn){
                menuLayOut2.setVisibility(View.GONE);
                menuLayOut3.setVisibility(View.VISIBLE);
            }else{
                menuLayOut2.setVisibility(View.VISIBLE);
                menuLayOut3.setVisibility(View.GONE);
            }
        }


        if (isOn) {
            childCount = ll_menu.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View mainLayout = ll_menu.getChildAt(i);

                String tag = (String) mainLayout.getTag();
                // Untagged children are treated as non-tiles and left unchanged.
                if(tag == null) tag = "";
                if (tag.contains("MenuItem")) {

                    LinearLayout lv = (LinearLayout) ll_menu.getChildAt(i);
                    ImageView iv = (ImageView) lv.findViewById(R.id.iv_MenuIcon);
                    if (tag.contains("41522")) {       //즐겨찾기
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.x_130), (int) getResources().getDimension(R.dimen.y_130));
                        int margin = (int) getResources().getDimension(R.dimen.x_32);
                        imageParams.setMargins(margin, (int) getResources().getDimension(R.dimen.x_50), margin, (int) getResources().getDimension(R.dimen.x_40));
                        iv.setLayoutParams(imageParams);
                    } else {
                        iv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.x_216);
                        iv.getLayoutParams().height = (int) getResources().getDimension(R.dimen.y_216);
                        iv.requestLayout();
                    }

                    TextView tv_ContactNewFavorite = (TextView) lv.findViewById(R.id.tv_ContactNewFavorite);

                    // COMPLEX_UNIT_PX is used because getDimension already returns pixels, which
                    // avoids scaling the size a second time.
                    tv_ContactNewFavorite.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_30));

                    tv_ContactNewFavorite.getLayoutParams().width = (int) getResources().getDimension(R.dimen.x_50);
                    tv_ContactNewFavorite.getLayoutParams().height = (int) getResources().getDimension(R.dimen.x_50);
                    // The cast requires the badge's parent layout to give it margin-capable layout
                    // params.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tv_ContactNewFavorite.getLayoutParams();
                    marginLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.x_20), (int) getResources().getDimension(R.dimen.x_36), 0);
                    tv_ContactNewFavorite.setLayoutParams(marginLayoutParams);

                    tv_ContactNewFavorite.requestLayout();
                    mainLayout.requestLayout();
                }
            }
        } else {
            childCount = ll_menu.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View mainLayout = ll_menu.getChildAt(i);

                String tag = (String) mainLayout.getTag();
                if(tag == null) tag = "";
                if (tag.contains("MenuItem")) {
                    LinearLayout lv = (LinearLayout) ll_menu.getChildAt(i);
                    ImageView iv = (ImageView) lv.findViewById(R.id.iv_MenuIcon);
                    if (tag.contains("41522")) {       //즐겨찾기
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.x_180), (int) getResources().getDimension(R.dimen.y_180));
                        int margin = (int) getResources().getDimension(R.dimen.x_40);
                        imageParams.setMargins(margin, margin, margin, margin);
                        iv.setLayoutParams(imageParams);
                    } else {
                        iv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.x_312);
                        iv.getLayoutParams().height = (int) getResources().getDimension(R.dimen.y_260);
                        iv.requestLayout();
                    }

                    TextView tv_ContactNewFavorite = (TextView) lv.findViewById(R.id.tv_ContactNewFavorite);

                    tv_ContactNewFavorite.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_40));

                    tv_ContactNewFavorite.getLayoutParams().width = (int) getResources().getDimension(R.dimen.x_60);
                    tv_ContactNewFavorite.getLayoutParams().height = (int) getResources().getDimension(R.dimen.x_60);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tv_ContactNewFavorite.getLayoutParams();
                    marginLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.x_16), (int) getResources().getDimension(R.dimen.x_60), 0);
                    tv_ContactNewFavorite.setLayoutParams(marginLayoutParams);

                    tv_ContactNewFavorite.requestLayout();
                    mainLayout.requestLayout();
                }
            }
        }
    }

    /**
     * Tab 0 shows the favorites flow layout with the first tab pressed; tab 1 shows the full-menu
     * scroll view with the second tab pressed; any other value changes nothing.
     */
    public void selectTab(int i) {
        BizFlowLayout ll_menu = (BizFlowLayout) findViewById(R.id.fl_favorite_menu_tab);
        ScrollView sv_menu = (ScrollView) findViewById(R.id.sv_full_menu_tab);

        switch (i) {
            case 0:
                mIv_tab1.setImageResource(R.drawable.main_tab1_press);
                mIv_tab2.setImageResource(R.drawable.main_tab2_normal);
                ll_menu.setVisibility(View.VISIBLE);
                sv_menu.setVisibility(View.GONE);
                break;
            case 1:
                mIv_tab1.setImageResource(R.drawable.main_tab1_normal);
                mIv_tab2.setImageResource(R.drawable.main_tab2_press);
                ll_menu.setVisibility(View.GONE);
                sv_menu.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opens the screen for mStrMenuID; the argument is unused. In order: an unknown id returns;
     * login level 1 without a login opens login for REQCD_LOGIN_GO, whose result calls this again;
     * special ids are rerouted; type-4 users must have certain profile fields; c_sbiz_gbn true
     * without SBizYn Y goes to joinSalesReports; the POS mall id sends its request; finally only
     * view type 0 starts the c_menu_url class with mStrTrSubCode as STR_JSON_PARAM.
     */
    @Override
    public void callMenu(String arg) {
        ZLog.e("callMenu");
        try {
            // isNull is true both for a missing key and for a JSON null, so either case ends the
            // call silently.
            if (mJSONMenuInfo.isNull(mStrMenuID)) return;

            JSONObject arrJSON = (JSONObject) mJSONMenuInfo.get(mStrMenuID);

            String loginLevel = ComUtil.getJsonStrValue(arrJSON, "c_login_level");
            String sbizGbn = ComUtil.getJsonStrValue(arrJSON, "c_sbiz_gbn");
            String viewType = ComUtil.getJsonStrValue(arrJSON, "c_view_type");
            String trCode = ComUtil.getJsonStrValue(arrJSON, "c_trcode");
            String menuUrl = ComUtil.getJsonStrValue(arrJSON, "c_menu_url");
            String schemeUrl = ComUtil.getJsonStrValue(arrJSON, "c_scheme_url");
            String freepaygbn = ComUtil.getJsonStrValue(arrJSON, "c_freepay_gbn");
            if ("1".equals(loginLevel) && !"Y".equals(mMemoryPreference.getIsLogin())) {
                startActivityForResult(new Intent(this, Login_0101.class), REQCD_LOGIN_GO);
                return;
            }

            // For the TAXI trans path, Link_0101 relaunches this activity with MOVE_PAGE 11401
            // instead of opening the link screen.
            if (mStrMenuID.equals("Link_0101") && "TAXI".equals(mMemoryPreference.getTransPath())){
                JSONObject json = new JSONObject();
                json.put("MOVE_PAGE", "11401");
                mStrTrSubCode = json.toString();
                Intent intent = new Intent(this, MainActivity_renew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("STR_JSON_PARAM", json.toString());
                startActivity(intent);
                return;
            }

            // Non-type-4 users get the agency variant; the recursive call repeats the login and
            // later checks under the new id.
            if ("Link_0801_tab3".equals(mStrMenuID) && !"4".equals(mMemoryPreference.getUserType())) {
                mStrMenuID = "Link_0801_tab3_agency";
                callMenu("");
                return;
            }

            if ("Link_0901".equals(mStrMenuID)) {
                ArrayList<String> ChkColumn = new ArrayList<>();
                ChkColumn.add("CompNo");
                ChkColumn.add("PhoneNo");
                // isNeedJoinUserInfo returns false after it has opened a profile screen, so the
                // menu is abandoned for now; stack index 3 picks the frame whose method name is
                // re-invoked later with one String, so that frame must be a public method with
                // that signature, like callMenu.
                if (mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(ChkColumn, 3)) return;

            } else if ("JOINDELIVERY_0001".equals(mStrMenuID)) {
                ArrayList<String> ChkColumn = new ArrayList<>();
                ChkColumn.add("CompNo");
                ChkColumn.add("CompNm");
                ChkColumn.add("PhoneNo");
                ChkColumn.add("IDEmail");
                if (mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(ChkColumn, 3)) return;

            } else if ("Link_0101".equals(mStrMenuID) || "TaskTaxi".equals(mStrMenuID)) {
                ArrayList<String> ChkColumn = new ArrayList<>();
                ChkColumn.add("CompNo");
                if (mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(ChkColumn, 3)) return;

            } else if ("Link_0801_tab3".equals(mStrMenuID) || "Link_0801_tab3_agency".equals(mStrMenuID)) {
                ArrayList<String> ChkColumn = new ArrayList<>();
                ChkColumn.add("CompNo");
                ChkColumn.add("PhoneNo");
                if (mMemoryPreference.getUserType().equals("4") && !isNeedJoinUserInfo(ChkColumn, 3)) return;
            }

            // Menus flagged c_sbiz_gbn true require SBizYn Y; otherwise the sales-report join flow
            // runs instead.
            if ("true".equals(sbizGbn) && !"Y".equals(MemoryPreferenceDelegator.getInstance().getSBizYn())) {
                joinSalesReports();
                return;
            }

            // The POS mall menu opens only after its encrypted request data arrives in msgTrRecv.
            if("LinkPosMallService".equals(mStrMenuID)) { msgTrSend("SALT_POSMALL_001"); return; }
            if(trCode != null) HistoryTran.getInstance().msgTrSend(trCode);

            int nViewType = -1;
            try {
                // Only view type 0 opens an activity; every other view type falls through without
                // any action.
                switch (viewType) {
                    case "0": nViewType = 0; break;
                }
                switch (nViewType) {
                    case 0:
                        Intent intent = new Intent(this, Class.forName(menuUrl));
                        intent.putExtra("STR_JSON_PARAM", mStrTrSubCode);
                        // Favorites are opened for result so REQCD_FAVORITE can reload them when
                        // that screen returns.
                        if(mStrMenuID.equals("MainFavorite")) startActivityForResult(intent, REQCD_FAVORITE);
                        else startActivity(intent);
                        break;
                    default: break;
                }
            } catch (ClassNotFoundException e) { e.printStackTrace(); }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Returns true when every field named in ChkColumn is non-empty. Otherwise it records the
     * caller's method name, opens a profile screen for REQCD_UPDATEUSERINFO and returns false: the
     * startup variant when the business number is missing, the regular one for any other gap.
     * Known names are CompNo, CompIdx, CompNm, Address (checking only Address1), PhoneNo and
     * IDEmail; other names are ignored.
     */
    private boolean isNeedJoinUserInfo(ArrayList<String> ChkColumn, int stackIdx) {
        String CompNo = mMemoryPreference.getCompNo();
        String CompIdx = mMemoryPreference.getCompIdx();
        String CompNm = mMemoryPreference.getIdDesc();
        String Address1 = mMemoryPreference.getIDAddr1();
        String Address2 = mMemoryPreference.getIDAddr2();
        String PhoneNo = mMemoryPreference.getPhoneNo();
        String IDEmail = mMemoryPreference.getIDEmail();

        boolean businessNoEmpty = false;
        boolean idxEmpty = false;
        boolean compNmEmpty = false;
        boolean addressEmpty = false;
        boolean phoneNoEmpty = false;
        boolean IDEmailEmpty = false;

        if (ChkColumn.contains("CompNo") && CompNo.length() == 0) businessNoEmpty = true;
        if (ChkColumn.contains("CompIdx") && CompIdx.length() == 0) idxEmpty = true;
        if (ChkColumn.contains("CompNm") && CompNm.length() == 0) compNmEmpty = true;
        if (ChkColumn.contains("Address") && Address1.length() == 0) addressEmpty = true;
        if (ChkColumn.contains("PhoneNo") && PhoneNo.length() == 0) phoneNoEmpty = true;
        if (ChkColumn.contains("IDEmail") && IDEmail.length() == 0) IDEmailEmpty = true;

        if (businessNoEmpty || idxEmpty || compNmEmpty || addressEmpty || phoneNoEmpty || IDEmailEmpty) {
            // Remember the calling method so it can be re-invoked after the user info update
            mStrCallerMethod = ComUtil.getStackFrame(Thread.currentThread().getStackTrace(), stackIdx).getMethodName();
            // A missing business number takes priority over every other missing field.
            if(businessNoEmpty){
                Intent intent = new Intent(this, UpdateUserSimple_11115_startup_R2.class);
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                return false;
            }
            if(idxEmpty || compNmEmpty || addressEmpty) {
                Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                return false;
            }else if (phoneNoEmpty) {
                Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                return false;
            }else if (IDEmailEmpty) {
                Intent intent = new Intent(this, UpdateUserSimple_11115_R2.class);
                startActivityForResult(intent, REQCD_UPDATEUSERINFO);
                return false;
            }
        }
        return true;
    }

    /**
     * Ignores every result other than RESULT_OK, including for codes handled by GateViewActivity,
     * because this check runs before the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (resultCode != Activity.RESULT_OK) return;
            switch (requestCode) {
                // After a login the logout countdown restarts, favorites and drawer reload, the
                // alternate menu appears for trans-path users and counsel counts are fetched.
                case REQCD_LOGIN:

                    excuteLogoutTimer();
                    updateFavoriteMenu();
                    notifyRightMenu();
                    if(mMemoryPreference.isTransPath()){
                        setMainMenu(true);
                    }
                    if ("Y".equals(mMemoryPreference.getIsLogin())) msgTrSend("SALT_CUCN_002");
                    break;
                // Same refresh as REQCD_LOGIN, then callMenu re-runs the menu that required login,
                // since mStrMenuID still holds its id.
                case REQCD_LOGIN_GO:
                    excuteLogoutTimer();
                    updateFavoriteMenu();
                    notifyRightMenu();
                    if ("Y".equals(mMemoryPreference.getIsLogin())) msgTrSend("SALT_CUCN_002");
                    callMenu("");
                    break;
                case REQCD_SBIZ:
                    // Re-runs the pending menu with the unchanged mStrMenuID.
                    callMenu("");
                    break;
                case REQCD_FAVORITE:
                    updateFavoriteMenu();
                    break;
                case REQCD_UPDATEUSERINFO:
                    Class<?> _thisClass = getClass();
                    // getMethod finds only public methods, so a private or differently shaped
                    // caller name throws and the exception is printed.
                    Method _thisMethod2 = _thisClass.getMethod(mStrCallerMethod, String.class);
                    _thisMethod2.invoke(MainActivity_renew.this, "");
                    break;
                default:
                    // the auto-login's own screens (terms, pending terms) answer GateViewActivity
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the version label, hides all account rows, then shows either the logged-out set (login,
     * join, find ID, find password) or the logged-in set (my page, change password, message
     * setting, agency call) with the user name and logout button. Setting the apps adapter again
     * rebuilds its pages, which re-checks which apps are installed.
     */
    private void notifyRightMenu() {
        try {

            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            String strVersion = info.versionName;
            ((TextView) findViewById(R.id.tv_Version)).setText("Ver " + strVersion);

            final TextView tv_UserName = (TextView) findViewById(R.id.tv_UserName);
            final Button btn_Logout = (Button) findViewById(R.id.btn_Logout);
            findViewById(R.id.fl_Login).setVisibility(View.GONE);
            findViewById(R.id.fl_Join).setVisibility(View.GONE);
            findViewById(R.id.fl_SearchID).setVisibility(View.GONE);
            findViewById(R.id.fl_SearchPW).setVisibility(View.GONE);
            findViewById(R.id.fl_MyPage).setVisibility(View.GONE);
            findViewById(R.id.fl_ChangePW).setVisibility(View.GONE);
            findViewById(R.id.fl_AllowMMS).setVisibility(View.GONE);
            findViewById(R.id.fl_AgencyCall).setVisibility(View.GONE);

            if (!"Y".equals(mMemoryPreference.getIsLogin())) {
                tv_UserName.setText("");
                tv_UserName.setVisibility(View.INVISIBLE);
                btn_Logout.setVisibility(View.INVISIBLE);
                findViewById(R.id.fl_Login).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_Join).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_SearchID).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_SearchPW).setVisibility(View.VISIBLE);
            } else {
                tv_UserName.setText(mMemoryPreference.getUserNm() + " 님");
                btn_Logout.setOnClickListener(this);
                tv_UserName.setVisibility(View.VISIBLE);
                btn_Logout.setVisibility(View.VISIBLE);
                findViewById(R.id.fl_MyPage).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_ChangePW).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_AllowMMS).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_AgencyCall).setVisibility(View.VISIBLE);
            }
            if (mAppsPager != null) mAppsPager.setAdapter(mAppsPagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the empty banner adapter and dot list before any data arrives, since
     * displayEventList and the page listener need them, then starts the startup chain with an
     * E_BANNER notice request.
     */
    private void processEventList() {
        try {
            mArrEventBmp = new ArrayList<Bitmap>();
            mArrEventDotGroup = new ArrayList<View>();
            mEventPagerAdapter = new EventPagerAdapterClass(getApplicationContext());         //이벤트 이미지 전용 변수
            mEventPagerAdapter.mItems = new JSONArray();
            mEventPager = (ViewPagerDuration) findViewById(R.id.pg_event);
            // Slows page changes to 600 ms for both swipes and the automatic rotation.
            mEventPager.setScrollDuration(600);
            mEventPager.setAdapter(mEventPagerAdapter);
            mEventPager.setOnPageChangeListener(new EventPagerListner());
            mLLEventDotGroup = (LinearLayout) findViewById(R.id.ll_EventDotGroup);             //이벤트 인디케이터 전용

            mNotiType = "E_BANNER";
            msgTrSend("SALT_NOTI_001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only rows with FILE_YN Y, adds one dot per kept row carrying its index as text, then
     * runs the download pass or, with no rows, goes straight to the display task, whose final step
     * continues the request chain.
     */
    private void displayEventList(JSONArray recvMsg) {
        try {
            mJarrEventList = new JSONArray();
            for (int i = 0; i < recvMsg.length(); i++) {
                JSONObject jObj = recvMsg.getJSONObject(i);
                String fileYN = ComUtil.getJsonStrValue(jObj, "FILE_YN");
                if(fileYN.equals("Y")) {
                    mJarrEventList.put(jObj);
                }
            }

            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < mJarrEventList.length(); i++) {
                LinearLayout eventDotLayout = (LinearLayout) vi.inflate(R.layout.main_banner_dot, null);
                eventDotLayout.setOnClickListener(this);
                TextView tv = (TextView) eventDotLayout.findViewById(R.id.tv_indexNo);
                tv.setText(String.valueOf(i));
                View v = eventDotLayout.findViewById(R.id.V_Image);
                mLLEventDotGroup.addView(eventDotLayout);
                mArrEventDotGroup.add(v);
            }

            if (mJarrEventList.length() > 0) new DownloadEventItems().execute();
            else new DisplayEventItems().execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //즐겨찾기 등록하기
    private void addFavoriteMenu() {
        // Only for logged-in users: appends the add-favorite tile tagged MenuItem/41522 unless a
        // view with that tag already exists, so repeated calls add at most one.
        if ("Y".equals(mMemoryPreference.getIsLogin())) {
            BizFlowLayout ll_menu = (BizFlowLayout) findViewById(R.id.fl_favorite_menu_tab);
            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout view = (LinearLayout) vi.inflate(R.layout.main_renew_menuitem, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_MenuIcon);
            TextView tv = (TextView) view.findViewById(R.id.tv_MenuText);
            TextView tv_ContactNewFavorite = (TextView) view.findViewById(R.id.tv_ContactNewFavorite);
            String menuId = "41522";     // 즐겨찾기

            menuId = getMenuID(menuId);
            String menuTag = "MenuItem/" + "41522";

            String menuName = "즐겨찾기 등록하기";

            iv.setImageResource(R.drawable.submenu_icon_plus);
            tv.setText(menuName);
            tv.setTextColor(0xffd10000);
            view.setTag(menuTag);
            view.setOnClickListener(this);
            if (ll_menu.findViewWithTag(menuTag) == null)
                ll_menu.addView(view);
        }
    }

    /**
     * Rebuilds the favorites tab from scratch. With no list, a logged-in user gets only the add
     * tile and a guest gets nothing. Each entry's MENU_CODE is mapped through getMenuID to its
     * icon and title in mJSONMenuInfo, and the notice, event, archive and counsel tiles show their
     * unread count. The add tile is appended last and icon size reapplied.
     */
    private void displayFavoriteMenu() {

        try {
            BizFlowLayout ll_menu = (BizFlowLayout) findViewById(R.id.fl_favorite_menu_tab);
            ll_menu.removeAllViews();

            if (mJarrFavoriteMenu == null && "Y".equals(mMemoryPreference.getIsLogin())) {
                addFavoriteMenu();
                return;
            } else if (mJarrFavoriteMenu == null) return;

            JSONObject jFavoriteMenu;
            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            String strEventCount = "";
            String strNewCount = "";
            String strArchiveCount = "";
            String strContactCount = "";
            int eventCount = 0;
            int newCount = 0;
            int archiveCount = 0;
            int contactCount = 0;

            strEventCount = mMemoryPreference.get("EVENT_COUNT");
            strNewCount = mMemoryPreference.get("NOTI_COUNT");
            strArchiveCount = mMemoryPreference.get("ARCHIVE_COUNT");
            strContactCount = mMemoryPreference.get("COUNSEL_COUNT");

            if (!strEventCount.equals("")) eventCount = Integer.parseInt(strEventCount);
            if (!strNewCount.equals("")) newCount = Integer.parseInt(strNewCount);
            if (!strArchiveCount.equals("")) archiveCount = Integer.parseInt(strArchiveCount);
            if (!strContactCount.equals("")) contactCount = Integer.parseInt(strContactCount);

            for (int idx = 0; idx < mJarrFavoriteMenu.length(); idx++) {
                jFavoriteMenu = (JSONObject) mJarrFavoriteMenu.get(idx);
                LinearLayout view = (LinearLayout) vi.inflate(R.layout.main_renew_menuitem, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_MenuIcon);
                TextView tv = (TextView) view.findViewById(R.id.tv_MenuText);
                TextView tv_ContactNewFavorite = (TextView) view.findViewById(R.id.tv_ContactNewFavorite);

                String menuCode = ComUtil.getJsonStrValue(jFavoriteMenu, "MENU_CODE");
                String menuId = getMenuID(menuCode);
                String menuTag = "MenuItem/" + menuCode;

                // The add-favorite code is skipped here because addFavoriteMenu appends it once at
                // the end.
                if (menuCode.equals("41522")){     // 즐겨찾기
                    continue;
                } else if (menuCode.equals("41515")){     // 공지사항

                    if (newCount > 0){
                        tv_ContactNewFavorite.setVisibility(View.VISIBLE);
                        tv_ContactNewFavorite.setText(String.valueOf(newCount));
                    } else {
                        tv_ContactNewFavorite.setVisibility(View.GONE);
                    }

                } else if (menuCode.equals("41517")){     // 이벤트

                    if (eventCount > 0){
                        tv_ContactNewFavorite.setVisibility(View.VISIBLE);
                        tv_ContactNewFavorite.setText(String.valueOf(eventCount));
                    } else {
                        tv_ContactNewFavorite.setVisibility(View.GONE);
                    }

                } else if (menuCode.equals("41518")){     // 자료실

                    if (archiveCount > 0){
                        tv_ContactNewFavorite.setVisibility(View.VISIBLE);
                        tv_ContactNewFavorite.setText(String.valueOf(strArchiveCount));
                    } else {
                        tv_ContactNewFavorite.setVisibility(View.GONE);
                    }

                } else if (menuCode.equals("41520")){     // 1:1 고객상담

                    if (contactCount > 0){
                        tv_ContactNewFavorite.setVisibility(View.VISIBLE);
                        tv_ContactNewFavorite.setText(String.valueOf(contactCount));
                    } else {
                        tv_ContactNewFavorite.setVisibility(View.GONE);
                    }

                }

                // getJSONObject throws when the code has no menu entry, which stops the loop and
                // skips the add tile and the resize for this pass.
                JSONObject arrJSON = mJSONMenuInfo.getJSONObject(menuId);
                String menuIcon = ComUtil.getJsonStrValue(arrJSON, "c_menu_icon");
                String menuName = ComUtil.getJsonStrValue(arrJSON, "c_menu_title");
                iv.setImageResource(getDrawable(this, menuIcon));
                tv.setText(menuName);
                view.setTag(menuTag);
                view.setOnClickListener(this);
                // A code listed twice yields one tile, since the tag lookup finds the first copy.
                if (ll_menu.findViewWithTag(menuTag) == null) ll_menu.addView(view);
            }
            addFavoriteMenu();

            resizeMenuIcon(mTg_SetIconSize.isChecked());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every tile, including the add-favorite tile.
     */
    private void removeFavoriteMenu() {
        BizFlowLayout ll_menu = (BizFlowLayout) findViewById(R.id.fl_favorite_menu_tab);
        ll_menu.removeAllViews();
    }

    /**
     * Runs once the SALT_LINK_INFO reply is in mJArrAppsList. It recreates the adapter with no
     * items, so the pager stays empty until DisplayAppsItems publishes the list, then starts the
     * download pass or, with no apps, the display task directly.
     */
    private void displayAppsList() {
        try {
            mArrAppsBmp = new ArrayList<Bitmap>();
            mArrAppsDotGroup = new ArrayList<View>();
            mAppsPagerAdapter = new AppsPagerAdapterClass(getApplicationContext());
            mAppsPager = (ViewPager) findViewById(R.id.pg_Apps);
            mAppsPagerAdapter.mItems = new JSONArray();
            mAppsPager.setAdapter(mAppsPagerAdapter);
            mAppsPager.setOnPageChangeListener(new AppsPagerListner());
            mAppsPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Lets the apps pager keep horizontal swipes inside the drawer; returning
                    // false leaves normal paging to the pager.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            mLLAppsDotGroup = (LinearLayout) findViewById(R.id.ll_AppsDotGroup);
            if (mJArrAppsList.length() > 0) new DownloadAppsItems().execute();
            else new DisplayAppsItems().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One task per app image: it checks the cache for the entry at mProgressIdx and downloads only
     * when the file is missing. onPostExecute advances the index and starts the next task, or
     * resets the index and starts the display pass after the last app. Tasks never overlap because
     * each is started from the previous one's onPostExecute.
     */
    private class DownloadAppsItems extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            // The dialog is created once per chain; later tasks see it non-null and reuse it until
            // the display pass clears it.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(MainActivity_renew.this);
                mProgressDialog.setMessage("매장 정보를 가져오는 중입니다.");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMax(mProgressbarMax);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bmp = null;
            JSONObject jObj = null;
            try {
                jObj = (JSONObject) mJArrAppsList.get(mProgressIdx);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String imgName = ComUtil.getJsonStrValue(jObj, "IMG_SVAE_URL");
            // The cache name is the last path segment of the URL, so two images whose URLs end in
            // the same file name share one cache file.
            String filename = FilenameUtils.getName(imgName);
            if (!new File(mStrFilePath + filename).exists()) bmp = downloadBitmap(jObj);

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            try {
                JSONObject jObj = null;
                jObj = (JSONObject) mJArrAppsList.get(mProgressIdx);
                mProgressIdx++;
                mProgressDialog.setProgress(mProgressIdx);
                if (mProgressIdx < mJArrAppsList.length()) {
                    new DownloadAppsItems().execute();
                } else {
                    mProgressIdx = 0;
                    new DisplayAppsItems().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Downloads the image, saves it as JPG in the cache folder and returns it; a failure at
         * any step is printed and the bitmap obtained so far, possibly null, is returned.
         */
        private Bitmap downloadBitmap(JSONObject jObj) {
            Bitmap bmp = null;
            try {
                String imgPath = ComUtil.getJsonStrValue(jObj, "IMG_SVAE_URL");
                bmp = ComUtil.getBitmapFromURL(imgPath);
                String filename = FilenameUtils.getName(imgPath);
                ComUtil.saveBitmaptoJPG(bmp, mStrFilePath + filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }
    }
    /**
     * Loads each cached image in order into mArrAppsBmp so it stays aligned with mJArrAppsList.
     * After the last one it builds one dot per page, publishes the list to the adapter, selects
     * dot 0, dismisses the progress dialog and calls checkAutoLogin.
     */
    private class DisplayAppsItems extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bmp = null;
            JSONObject jObj = null;
            try {
                jObj = (JSONObject) mJArrAppsList.get(mProgressIdx);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String imgPath = ComUtil.getJsonStrValue(jObj, "IMG_SVAE_URL");
            String filename = FilenameUtils.getName(imgPath);
            bmp = ComUtil.getBitmapFromFile(mStrFilePath + filename);
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {

            mArrAppsBmp.add(bmp);
            mProgressIdx++;
            if (mProgressIdx < mJArrAppsList.length()) {
                new DisplayAppsItems().execute();
            } else {


                LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Three apps per page, rounded up: 7 apps give ceil(7/3) = 3 pages holding 3, 3
                // and 1.
                int pagerCount = (int) Math.ceil(mJArrAppsList.length() / 3f);
                for (int i = 0; i < pagerCount; i++) {
                    LinearLayout appsDotLayout = (LinearLayout) vi.inflate(R.layout.main_renew_apps_dot, null);
                    appsDotLayout.setOnClickListener(MainActivity_renew.this);
                    TextView tv = (TextView) appsDotLayout.findViewById(R.id.tv_indexNo);
                    tv.setText(String.valueOf(i));
                    View v = appsDotLayout.findViewById(R.id.V_Image);
                    mLLAppsDotGroup.addView(appsDotLayout);
                    mArrAppsDotGroup.add(v);
                }
                mAppsPagerAdapter.mItems = mJArrAppsList;
                mAppsPagerAdapter.notifyDataSetChanged();
                setAppsPageIndexDot(0);
                // Posted with zero delay, so the dismiss and index reset run after this callback
                // returns, after checkAutoLogin has been called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressIdx = 0;
                    }
                }, 0);
                checkAutoLogin();
            }
        }
    }

    /**
     * Each page shows up to three apps starting at index position*3. Items are read from
     * mJArrAppsList and mArrAppsBmp in the activity; mItems only sets the page count, which is why
     * it is assigned only once everything is loaded.
     */
    private class AppsPagerAdapterClass extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private JSONArray mItems;

        public AppsPagerAdapterClass(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View v = mInflater.inflate(R.layout.main_renew_appsitem, null);
            TextView tv;
            JSONObject jObj;
            // appIdx fills labels and bmpIdx swaps in images; both start at the page's first app,
            // so page 2 starts at app 6.
            int appIdx = position * 3;
            int bmpIdx = position * 3;
            Bitmap bmp;

            LinearLayout amc = (LinearLayout) v;
            try {
                // Every child is cast to TextView, so the item layout must contain only TextViews.
                for (int i = 0; i < amc.getChildCount(); i++) {
                    tv = (TextView) amc.getChildAt(i);
                    if (tv.getId() == R.id.tv_Apps) {
                        jObj = (JSONObject) mJArrAppsList.get(appIdx);
                        String appName = ComUtil.getJsonStrValue(jObj, "APP_NAME");

                        tv.setBackgroundResource(R.drawable.drawer_app00);
                        tv.setText(appName);
                        tv.setTag(jObj.toString());
                        // For an app that is not installed, ACTION_DOWN returns true to receive
                        // ACTION_UP, which shows APP_MSG in a confirm dialog; confirming maps
                        // REQ_VIEW through getMenuID to a menu id and opens it through callMenu.
                        tv.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent ev) {

                                Rect grect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                                int action = ev.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:
                                        return true;
                                    case MotionEvent.ACTION_UP:
                                        try {
                                            JSONObject jObjAppInfo;
                                            String strJObject;
                                            String strMsg;
                                            strJObject = (String) view.getTag();
                                            jObjAppInfo = new JSONObject(strJObject);
                                            strMsg = ComUtil.getJsonStrValue(jObjAppInfo, "APP_MSG");
                                            final JSONObject finalJObjAppInfo = jObjAppInfo;
                                            BizDialogComm bizDialog = new BizDialogComm(MainActivity_renew.this);
                                            bizDialog.setTitle("알림")
                                                    .setMessage(strMsg)
                                                    .setCancelText("취소")
                                                    .setConfirmText("확인")
                                                    .setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                                        @Override
                                                        public void onClick(BizDialogComm bizDialogComm) {
                                                            bizDialogComm.dismiss();
                                                        }
                                                    })
                                                    .setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                                        @Override
                                                        public void onClick(BizDialogComm bizDialogComm) {
                                                            bizDialogComm.dismiss();
                                                            mDrawerLayout.closeDrawer(mLl_DrawerLeft);
                                                            mDrawerLayout.closeDrawer(mLl_DrawerRight);
                                                            String menuID;
                                                            String menuURL = ComUtil.getJsonStrValue(finalJObjAppInfo, "REQ_VIEW");
                                                            menuID = getMenuID(menuURL);
                                                            mStrMenuID = menuID;
                                                            callMenu("");
                                                        }
                                                    })
                                                    .show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        break;
                                }

                                return false;
                            }
                        });


                        appIdx++;
                        // Stops once the last app has been used, so on a short last page the
                        // remaining slots keep the layout's defaults.
                        if (appIdx > mJArrAppsList.length() - 1)
                            break;
                    }
                }
                for (int i = 0; i < amc.getChildCount(); i++) {
                    tv = (TextView) amc.getChildAt(i);
                    if (tv.getId() == R.id.tv_Apps) {
                        jObj = (JSONObject) mJArrAppsList.get(bmpIdx);
                        String appPkgName = ComUtil.getJsonStrValue(jObj, "APP_PKG_NAME");

                        // Installed apps get their image as background and lose their text and
                        // touch handler, so only apps that are not installed react to taps.
                        if (ComUtil.isApplicationInstall_2(MainActivity_renew.this, appPkgName)) {
                            bmp = mArrAppsBmp.get(bmpIdx);
                            // setBackground exists only from Jelly Bean, so older versions use the
                            // deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) tv.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
                            else tv.setBackground(new BitmapDrawable(getResources(), bmp));
                            tv.setText("");
                            tv.setOnTouchListener(null);
                        }

                        bmpIdx++;
                        if (bmpIdx > mJArrAppsList.length() - 1)
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((ViewPager) container).addView(amc, 0);
            return v;
        }
        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public int getCount() {
            // Page count rounds up; a null list means zero pages, e.g. right after displayAppsList
            // recreates the adapter.
            return mItems == null ? 0 : (int) Math.ceil(mItems.length() / 3f);
        }
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void startUpdate(View container) {
        }
        @Override
        public void finishUpdate(View container) {
        }
    }
    /**
     * Moves the selected apps dot when the user swipes.
     */
    private class AppsPagerListner implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            setAppsPageIndexDot(position);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Same one-at-a-time download chain as DownloadAppsItems, for the banner image in LINK_IMG of
     * each entry in mJarrEventList; its last step starts DisplayEventItems.
     */
    private class DownloadEventItems extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(MainActivity_renew.this);
                mProgressDialog.setMessage("매장 정보를 가져오는 중입니다.");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMax(mProgressbarMax);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bmp = null;
            JSONObject jObj = null;
            try {
                jObj = (JSONObject) mJarrEventList.get(mProgressIdx);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String imgPath = ComUtil.getJsonStrValue(jObj, "LINK_IMG");
            String filename = FilenameUtils.getName(imgPath);
            if (!new File(mStrFilePath + filename).exists()) bmp = downloadBitmap(jObj);

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            try {
                JSONObject jObj = null;
                jObj = (JSONObject) mJarrEventList.get(mProgressIdx);
                mProgressIdx++;
                mProgressDialog.setProgress(mProgressIdx);
                if (mProgressIdx < mJarrEventList.length()) {
                    new DownloadEventItems().execute();
                } else {
                    mProgressIdx = 0;
                    new DisplayEventItems().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private Bitmap downloadBitmap(JSONObject jObj) {
            Bitmap bmp = null;
            try {
                String imgPath = ComUtil.getJsonStrValue(jObj, "LINK_IMG");
                bmp = ComUtil.getBitmapFromURL(imgPath);
                String filename = FilenameUtils.getName(imgPath);
                ComUtil.saveBitmaptoJPG(bmp, mStrFilePath + filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }
    }
    /**
     * Loads each cached banner into mArrEventBmp in list order. After the last one it publishes
     * the list to the adapter, selects dot 0 and starts the rotation, then in a posted step clears
     * the progress dialog, resets the index, hides the mainFrame view and sends the notice request
     * that continues the startup chain.
     */
    private class DisplayEventItems extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bmp = null;
            JSONObject jObj = null;
            try {
                jObj = (JSONObject) mJarrEventList.get(mProgressIdx);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String imgPath = ComUtil.getJsonStrValue(jObj, "LINK_IMG");
            String filename = FilenameUtils.getName(imgPath);
            bmp = ComUtil.getBitmapFromFile(mStrFilePath + filename);

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            mArrEventBmp.add(bmp);
            mProgressIdx++;
            if (mProgressIdx < mJarrEventList.length()) {
                new DisplayEventItems().execute();
            } else {
                mEventPagerAdapter.mItems = mJarrEventList;
                mEventPagerAdapter.notifyDataSetChanged();
                setEventPageIndexDot(0);
                final FrameLayout ll_Launcher = (FrameLayout) findViewById(R.id.mainFrame);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressIdx = 0;
                        ll_Launcher.setVisibility(View.GONE);

                        // Switching mNotiType to N before sending makes msgTrRecv treat the reply
                        // as notice rows.
                        mNotiType = "N";
                        msgTrSend("SALT_NOTI_001");
                    }
                }, 0);
                startPage();
            }
        }
    }

    /**
     * Each page shows one banner image and title. Its view carries a JSON tag with MOVE_PAGE
     * 41517, ID_NO, TR_CODE and LINK_URL, which the ll_EventBanner case in onClick parses to
     * choose where the banner leads.
     */
    private class EventPagerAdapterClass extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private JSONArray mItems;

        public EventPagerAdapterClass(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            View v = mInflater.inflate(R.layout.main_banner_1, null);

            ImageView iv_Banner = (ImageView) v.findViewById(R.id.iv_Banner);
            TextView tv_EventTitle = (TextView) v.findViewById(R.id.tv_EventTitle);
            ImageView iv_ViewDetail = (ImageView) v.findViewById(R.id.iv_ViewDetail);

            JSONObject jObj;
            Bitmap bmp;
            String eventTitle = null;
            try {
                jObj = (JSONObject) mItems.get(position);
                eventTitle = jObj.getString("ID_TITLE");
                // The bitmap list is parallel to mItems, so the same position selects the matching
                // image.
                bmp = mArrEventBmp.get(position);
                iv_Banner.setImageBitmap(bmp);

                JSONObject param = new JSONObject();
                param.put("MOVE_PAGE", "41517");
                param.put("ID_NO", ComUtil.getJsonStrValue(jObj,"ID_NO"));
                param.put("TR_CODE", ComUtil.getJsonStrValue(jObj,"TR_CODE"));
                param.put("LINK_URL", ComUtil.getJsonStrValue(jObj,"LINK_URL"));

                v.setTag(param.toString());
                v.setOnClickListener(MainActivity_renew.this);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A JSON error leaves the title null while the page is still added.
            tv_EventTitle.setText(eventTitle);
            iv_ViewDetail.setOnClickListener(MainActivity_renew.this);
            ((ViewPager) container).addView(v, 0);
            return v;
        }
        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.length();
        }
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void startUpdate(View container) {
        }
        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Starts the auto-rotation loop on hBanner; each call starts a separate loop.
     */
    private void startPage() {
        hBanner.post(update);
    }
    /**
     * Main-thread handler that owns the banner rotation loop; onDestroy removes its pending
     * callbacks.
     */
    private Handler hBanner = new Handler();
    /**
     * Shows mBannerPageIdx with animation, advances it, wraps it to 0 at the banner count and
     * reposts itself every 6 seconds, so three banners cycle 0, 1, 2, 0. A null pager or banner
     * list ends the loop.
     */
    private Runnable update = new Runnable() {
        public void run() {
            if(mEventPager == null) return;
            mEventPager.setCurrentItem(mBannerPageIdx, true);
            mBannerPageIdx++;
            if (mJarrEventList == null) return;
            if (mBannerPageIdx == mJarrEventList.length()) mBannerPageIdx = 0;
            hBanner.postDelayed(update, 6000);
        }
    };
    /**
     * Stops the banner loop and the logout timer so neither keeps running against a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hBanner.removeCallbacks(update);
        if (mTimer != null) mTimer.cancel();
    }

    /**
     * Loads every followed link inside the same WebView instead of handing it to another app.
     */
    private class WebViewClientClass extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("check URL", url);
            view.loadUrl(url);
            return true;
        }
    }
    /**
     * Moves the selected banner dot when the page changes, whether by swipe or by the rotation
     * loop.
     */
    private class EventPagerListner implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            setEventPageIndexDot(position);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Resets every dot to the normal drawable and marks the one at position; with no banners the
     * size check skips the whole update.
     */
    private void setEventPageIndexDot(int position) {
        if (mArrEventDotGroup.size() > 0) {
            for (int i = 0; i < mArrEventDotGroup.size(); i++) {
                mArrEventDotGroup.get(i).setBackgroundResource(R.drawable.sliding_nav_normal);
            }
            mArrEventDotGroup.get(position).setBackgroundResource(R.drawable.sliding_nav_select);
        }
    }

    /**
     * Resets every apps dot and marks the one at position; position must be an existing dot index,
     * because there is no size check here.
     */
    private void setAppsPageIndexDot(int position) {
        for (int i = 0; i < mArrAppsDotGroup.size(); i++) {
            mArrAppsDotGroup.get(i).setBackgroundResource(R.drawable.drawer_nav_normal);
        }
        mArrAppsDotGroup.get(position).setBackgroundResource(R.drawable.drawer_nav_select);
    }
    /**
     * Every second while logged in, subtracts 1000 from the shared BizConf.LAST_TRAN_TIME and, at
     * 0 or below, logs out and stops the timer. A value of 3000 logs out on the third tick, about
     * 3 seconds after the start. Calling this again cancels the previous timer first, so only one
     * countdown runs.
     */
    protected void excuteLogoutTimer() {
        try {
            final TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    if ("Y".equals(MemoryPreferenceDelegator.getInstance().getIsLogin())) {
                        BizConf.LAST_TRAN_TIME -= 1000;
                        if (BizConf.LAST_TRAN_TIME <= 0) {
                            // The timer thread cannot touch views, so logout is posted to the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    logout();
                                }
                            });
                            mTimer.cancel();
                            mTimer.purge();
                        }
                    }
                }
            };
            if (mTimer != null) mTimer.cancel();
            mTimer = new Timer();
            mTimer.schedule(tt, 1000, 1000);      //1000 = 1초
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local logout only, with no server request. It clears the login flag, favorites, counsel
     * count, trans path and category list, then redraws badges, favorites, the default menu and
     * the full-menu tab. When STOP_LOGIN is Y it also sets STOP_LOGIN2, opens the login screen and
     * finishes this activity.
     */
    public void logout() {
        try {
            MemoryPreferenceDelegator.getInstance().setIsLogin("N");
            mJarrFavoriteMenu = null;

            mMemoryPreference.put("COUNSEL_COUNT", "");
            mMemoryPreference.setTransPath("");
            displayAllBadge();
            displayFavoriteMenu();
            setMainMenu(false);
            selectTab(1);
            mMemoryPreference.setCatList(null);
            if(mMemoryPreference.get("STOP_LOGIN").equals("Y")) {
                MemoryPreferenceDelegator.getInstance().put("STOP_LOGIN2", "Y");
                startActivity(new Intent(MainActivity_renew.this, Login_0101.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the in-memory preferences, then on a background thread named Process Killer moves the
     * task to the back and kills this process.
     */
    public void requestKillProcess(){
        MemoryPreferenceDelegator.clear();

        new Thread( new Runnable(){
            @Override
            public void run() {
                ActivityManager mActivityManager =(ActivityManager) getSystemService (ACTIVITY_SERVICE);
                String myPackageName = getApplicationInfo().processName;
                while(true){
                    for(ActivityManager.RunningAppProcessInfo rap : mActivityManager.getRunningAppProcesses()){
                        if(rap.processName.equals(myPackageName)){

                            rap.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
                            mActivityManager.restartPackage(myPackageName);
                            break;
                        }
                    }

                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        },"Process Killer").start();

    }
    /**
     * Back does not finish directly; BizDlgAlert.Exit handles the exit.
     */
    @Override
    public void onBackPressed() {
        BizDlgAlert.Exit(this);
    }

    /**
     * Saves the registration ID together with the current versionCode; commit writes synchronously
     * on the calling background thread.
     */
    private void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.d("GCM", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
    /**
     * The preference file is named after this class's simple name, so renaming the class leaves
     * stored registration IDs behind in the old file.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(MainActivity_renew.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored ID only when one exists and was saved under the current versionCode;
     * otherwise an empty string, which onCreate treats as needing registration.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.d("GCM", "Registration not found.");
            return "";
        }
        // A stored ID is only kept for the app version it was registered with.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // A missing stored version reads as Integer.MIN_VALUE, which differs from the current
        // versionCode, so the ID is treated as outdated.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d("GCM", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers with GCM off the UI thread because the register call blocks on the network. On
     * success it stores the ID with the current app version, and on IOException it only logs the
     * message, so the next launch tries again.
     */
    private void registerInBackground() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(mContext);
                    }

                    mRegId = mGcm.register("YOUR_GCM_SENDER_ID");

                    msg = "Device registered";

                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(mContext, mRegId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.d("GCM", msg);
            }
        }.execute(null, null, null);
    }

    private void sendRegistrationIdToBackend() {
    }

    @Override
    public void msgTrNotFound(String TR_CODE, Object recvMsg) {
    }

    /**
     * Prefix match over packages that have a launcher activity, so it also matches longer names
     * starting with the given one, and apps without a launcher entry are not found.
     */
    public boolean searchAppPackage(Context context, String searchPackageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        boolean isAvailable = false;
        try {
            for (int i = 0; i < resolveInfos.size(); i++) {
                ResolveInfo info = resolveInfos.get(i);
                String packageName = info.activityInfo.packageName;
                if (packageName.startsWith(searchPackageName)) {
                    isAvailable = true;
                    break;
                }
            }
        } catch (Exception e) {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Opens the installed app when a launcher entry matches, otherwise its store page.
     */
    private void goBizzle() {
        if (searchAppPackage(this, "com.dranodex.bizzle")) {
            executeLocalAppPackage(this, "com.dranodex.bizzle");
        } else {
            executeStoreAppPackage(this, "com.dranodex.bizzle");
        }
    }

    /**
     * Relies on the package having a launcher activity, which searchAppPackage checked, so
     * getLaunchIntentForPackage returns an intent here.
     */
    private void executeLocalAppPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses only the market scheme, without the web-store fallback used in onClick.
     */
    private void executeStoreAppPackage(Context context, String packageName) {
        String strAppLinkOnPlayStore = "market://details?id=" + packageName;
        Intent redirectToPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(strAppLinkOnPlayStore));
        redirectToPlayStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(redirectToPlayStore);
    }
}
