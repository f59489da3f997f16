/*
 * Walks the CLiP shop screens from the home tile on. It covers the application of a shop not yet
 * listed (terms, a form with a map pin, a photo upload), the MY CLiP dashboard, the coupon
 * statistics, deleting and issuing coupons, menus, and the profile's category and visibility. Two
 * Robolectric shadows make this possible: one lets the tab-host activities start their tabs, the
 * other answers geocoding for one street address. Helpers open tiles and started screens, move the
 * main looper's clock past the screens' delayed steps, pick gallery photos and times, and work out
 * expected statistics from the clipCouponEvents table in StubServer's store. Each test checks both
 * the screens and the rows the app wrote to that store.
 */
package com.dranodex.saltmobile.ui.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.daum.mf.map.api.MapView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The CLiP shop jobs (JOBS.md AS-05 … AS-10), from the home tile on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ClipJobsTest.PhoneGeocoder.class, ClipJobsTest.NoSandboxActivities.class})
public class ClipJobsTest {

    /**
     * The tab hosts (ActivityGroup) start their tabs through ActivityThread.startActivityNow, whose SDK-sandbox
     * check reads a context Robolectric leaves unset; no app activity is a sandbox activity.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandboxActivities {
        /**
         * Static and returning false for any Intent, so the tab hosts never reach the context the
         * check would read.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
            return false;
        }
    }

    /** The phone's geocoding service: it knows the seeded shops' street address. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Only this listener overload of getFromLocationName is shadowed; the others keep
         * Robolectric's default behaviour.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
                double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            // A prefix match, so an address that continues after the building number still
            // resolves. Every other name gets an empty list, as in the test whose address cannot
            // be found.
            if (name.startsWith("서울특별시 중구 세종대로 110")) {
                Address a = new Address(Locale.KOREA);
                // The first test expects the saved latitude within 0.01 of this point.
                a.setLatitude(37.5663);
                a.setLongitude(126.9779);
                found.add(a);
            }
            // The listener is called at once on the calling thread, with an empty list when
            // nothing matches, never with null.
            listener.onGeocode(found);
        }
    }

    // Started in setUp, and every test begins its navigation from it.
    private Activity home;

    @Before
    public void setUp() throws Exception {
        String base = Host.start();
        // IMG_UPLOAD_URL is a static field, so each setUp sets it again from the base address
        // Host.start returns.
        BizConf.IMG_UPLOAD_URL = base + StubServer.UPLOAD_PATH;   // the photo uploads go to the stand-in too
        Host.device();
        home = Host.home();
    }

    static Activity tile(Activity home, String code) {
        // The tile is found by the tag x/ plus the code. The Intent home then starts is handed
        // back to home through Host.newIntent, and Host.next returns the screen that follows.
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        return Host.next(home);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The condition is always true; it lets the click's queued work run before the test reads
        // the screen.
        Host.until(() -> true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper past the screens' delayed steps (map lookups, scrolls, redraws). */
    static void settle() {
        // idleFor moves the looper clock two seconds and runs everything due by then. Chains that
        // may take longer use waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.until(() -> true);
    }

    /** Runs the main looper, its clock moving on (the screens chain their steps with delays), until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier done) {
        Host.until(() -> {
            // Each round moves the clock 200 ms before the condition is polled, so delayed steps
            // of any length are reached one round at a time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    /** Opens the screen of this class once the activity has started it (passing over others it started). */
    static Activity opened(Activity from, Class<?> screen) {
        // A one-element array lets the lambda keep the Intent it found, since a captured local
        // must be effectively final.
        Intent[] found = new Intent[1];
        // The assignment inside the condition keeps the Intent from the round that succeeded.
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }

    /** A JPEG the user picks in the gallery. */
    static Uri photo(String name, int color) throws Exception {
        // Files go into a gallery folder under the cache directory. mkdirs returns false when the
        // folder already exists, and that result is ignored.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        dir.mkdirs();
        File file = new File(dir, name);
        // A 64 by 48 bitmap filled with one colour, always compressed as JPEG at quality 90,
        // whatever name it is given.
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file: Uri built from the absolute path, handed to the screen as the data of the pick
        // result.
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    /** Chooses "갤러리에서 선택" on the photo dialog and hands back the picture. */
    static void pickFromGallery(Activity activity, Uri picture) {
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The preceding tap must have shown the photo dialog, whose item 0 is the gallery choice.
        shadowOf(choose).clickOnItem(0);
        // The screen must have asked for ACTION_PICK through startActivityForResult. receiveResult
        // then delivers RESULT_OK with the Uri back to it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // settle lets the steps that the result triggers run before the caller checks the screen.
        settle();
    }

    static JSONObject shop(String user) throws Exception {
        // Returns the SHOP object of the user's clipShops row; if find gives null, the call throws
        // NullPointerException.
        return StubServer.get().store().find("clipShops", "USER_ID", user).getJSONObject("SHOP");
    }

    private void logIn() {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
    }

    // AS-05 ---------------------------------------------------------------------------------

    @Test
    public void aShopNotListedYetAppliesWithTermsFormMapPinAndPhoto() throws Exception {
        // The user's seeded listing is removed first, so the hub treats the shop as not listed
        // yet.
        List<JSONObject> listed = StubServer.get().store().where("clipShops", "USER_ID", "saltshop1");
        StubServer.get().store().delete("clipShops", listed);
        logIn();
        Activity hub = tile(home, "34001");
        assertTrue(hub instanceof ClipShop);

        // not listed yet (SALT_CLIP_001 E000): the terms of the application open
        tap(hub, R.id.btn_3);
        Activity terms = opened(hub, ClipShop_20000.class);
        // The terms load asynchronously, and both required terms must be in the list before Next
        // is tried.
        Host.until(() -> ((LinearLayout) terms.findViewById(R.id.ll_TermsListReq)).getChildCount() == 2);
        // Next before any tick shows the terms alert and stays on the screen.
        tap(terms, R.id.btn_Next);
        assertEquals("약관에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        // ll_1_All ticks every term at once, after which Next opens the form.
        tap(terms, R.id.ll_1_All);
        tap(terms, R.id.btn_Next);
        Activity form = opened(terms, ClipShop_21000.class);

        // the member's shop is shown, its address pinned on the map; the user moves the pin and picks a category
        assertEquals("솔트분식", text(form, R.id.tv_CsName));
        assertEquals("214-86-12345", text(form, R.id.tv_CompNo));
        // The address lookup goes through the PhoneGeocoder shadow after a delay. The form keeps
        // the found point in its private mpGeoPoint field, read here by reflection.
        settle();
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(form, "mpGeoPoint") != null);
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(2);
        MapView map = ((net.daum.mf.map.api.MapLayout) ((ViewGroup) form.findViewById(R.id.map_view)).getChildAt(0)).getMapView();
        // A down at time 0 and an up at time 10, both at point 0,0, make a tap on the map view
        // that moves the pin.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        tap(form, R.id.btn_Next);
        Activity photo = opened(form, ClipShop_21100.class);

        // the photo is required, then one picked in the gallery is uploaded with the application
        tap(photo, R.id.btn_Next);
        // Next without a photo is refused with the image alert.
        assertEquals("매장 이미지를 등록해 주세요.", Host.alert());
        Host.press("확인");
        tap(photo, R.id.btn_TakePhotoOfShop);
        pickFromGallery(photo, photo("shop.jpg", Color.BLUE));
        // After the gallery round trip, the view for the chosen picture must exist.
        assertNotNull(photo.findViewById(R.id.iv_userPhoto));
        tap(photo, R.id.btn_Next);
        Activity done = opened(photo, ClipShop_21110.class);
        assertTrue(Host.screen(done).contains("CLiP 입점 신청이 완료되었습니다."));

        JSONObject shop = shop("saltshop1");
        assertEquals("솔트분식", shop.getString("shop_name"));
        // The value 3 comes from spinner position 2 above.
        assertEquals("3", shop.getString("biz_ctr_id"));
        assertEquals("1층", shop.getString("addr2"));
        // Within 0.01 of 37.566, so the tapped pin stays close to the geocoded latitude 37.5663.
        assertEquals(37.566, Double.parseDouble(shop.getString("lat")), 0.01);   // the pin moved near the address
        assertTrue(shop.getJSONObject("rep_img").getString("img_url").contains("/files/SALT_CLIP/SHOP/"));
        // Exactly one upload reached the store, the shop photo.
        assertEquals(1, StubServer.get().store().where("uploads").size());
    }

    @Test
    public void anAddressTheMapCannotFindIsLookedUpAgainAndAskedToBePinned() throws Exception {
        // Same start as the first test, but the member's first address line is changed to one the
        // PhoneGeocoder shadow does not know.
        StubServer.get().store().delete("clipShops", StubServer.get().store().where("clipShops", "USER_ID", "saltshop1"));
        StubServer.get().store().find("users", "USER_ID", "saltshop1").getJSONObject("INFO").put("ID_ADDR1", "경기도 가상시 없는로 9");
        logIn();
        Activity hub = tile(home, "34001");
        tap(hub, R.id.btn_3);
        Activity terms = opened(hub, ClipShop_20000.class);
        Host.until(() -> ((LinearLayout) terms.findViewById(R.id.ll_TermsListReq)).getChildCount() == 2);
        tap(terms, R.id.ll_1_All);
        tap(terms, R.id.btn_Next);
        Activity form = opened(terms, ClipShop_21000.class);
        // The empty geocode result makes the form raise its not-found alert; waitFor moves the
        // clock on until it appears.
        waitFor(() -> "등록된 주소의 위치가 검색되지 않습니다.".equals(Host.alert()));
        Host.press("확인");

        // the zip code opens the address lookup, whose pick replaces the address
        tap(form, R.id.tvZipCd);
        // AccountJobsTest.shown is used to get the address lookup dialog that the zip code tap
        // opened.
        android.app.Dialog lookup = com.dranodex.saltmobile.ui.AccountJobsTest.shown(com.dranodex.saltmobile.ui.AddressSearch_Dlg.class);
        Spinner districts = (Spinner) lookup.findViewById(R.id.spinner2_1);
        // The district list fills asynchronously, and all three entries must be there before
        // position 2 is chosen.
        Host.until(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 3);
        districts.setSelection(2);
        ((EditText) lookup.findViewById(R.id.etSearch1)).setText("세종대로");
        ((EditText) lookup.findViewById(R.id.etSearch1_1)).setText("110");
        lookup.findViewById(R.id.btnSearch).performClick();
        android.widget.ListView found = (android.widget.ListView) lookup.findViewById(R.id.listAddress);
        // Two results are expected. The one at index 1 is picked by building its row view and
        // clicking its address text.
        Host.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        found.getAdapter().getView(1, null, found).findViewById(R.id.tvAddress1).performClick();
        // The form's address now shows the picked row, which ends in 110-2.
        assertEquals("서울특별시 중구 세종대로 110-2", text(form, R.id.tvAddress1));

        // with no point found or tapped, the application asks for the shop's spot on the map
        tap(form, R.id.btn_Next);
        // With no geocoded point and no map tap, Next is refused and the photo screen is not
        // started.
        assertEquals("지도에서 매장 위치를 선택해 주세요.", Host.alert());
        assertEquals(null, Host.started(form, ClipShop_21100.class));
    }

    /** Logs in and opens MY CLiP from the hub (a listed shop: SALT_CLIP_001 answers). */
    private Activity dashboard() {
        // The seeded listing is kept here, so btn_1 on the hub leads to the dashboard.
        logIn();
        Activity hub = tile(home, "34001");
        tap(hub, R.id.btn_1);
        Activity board = opened(hub, ClipShop_31000.class);
        // Three coupons in the list show the dashboard has loaded. The coupon tests start from the
        // same count.
        waitFor(() -> ((LinearLayout) board.findViewById(R.id.ll_CpnList)).getChildCount() == 3);
        return board;
    }

    // AS-06 ---------------------------------------------------------------------------------

    @Test
    public void myClipDashboardShowsTheShopsCountsAndCoupons() throws Exception {
        Activity board = dashboard();
        assertEquals("솔트분식 본점", text(board, R.id.tv_BannerTitle));
        assertEquals("270", text(board, R.id.tv_threeMonths_cnt));   // downloads in 3 months
        assertEquals("8", text(board, R.id.tv_ytd_cnt));             // yesterday's downloads
        assertEquals("2", text(board, R.id.tv_threeMonths_cpnCnt));  // coupons issued in 3 months
        assertEquals("32", text(board, R.id.tv_used_cnt));
        // The coupon block is visible, and the screen lists the three seeded coupon names.
        assertEquals(View.VISIBLE, board.findViewById(R.id.ll_CouponState).getVisibility());
        String shown = Host.screen(board);
        assertTrue(shown, shown.contains("첫 방문 10% 할인") && shown.contains("김밥 1+1") && shown.contains("1,000원 할인"));

        // its buttons lead to the profile, menus and statistics
        tap(board, R.id.btn_Contents1_1);
        // Host.next is read right after each tap, so each button is matched to its own screen.
        assertTrue(Host.next(board) instanceof ClipShop_31100);
        tap(board, R.id.btn_Contents1_4);
        assertTrue(Host.next(board) instanceof ClipShop_31400);
    }

    // AS-10 ---------------------------------------------------------------------------------

    @Test
    public void couponStatisticsChartTheDownloadsByDayWeekAndMonth() throws Exception {
        Activity board = dashboard();
        tap(board, R.id.ll_DownloadDetail);
        // The statistics screen is taken as whatever the dashboard started, without a class check.
        Activity stats = Host.next(board);
        LinearLayout tab1 = (LinearLayout) stats.findViewById(R.id.ll_Tab1Container);
        // yesterday by hour: 8 downloads
        waitFor(() -> text(tab1.findViewById(R.id.ll_Tab1_Daily), R.id.tv_CouponCnt).equals("8건"));
        // the next day is not there yet
        tab1.findViewById(R.id.ll_Tab1_Daily).findViewById(R.id.btn_Next).performClick();
        Host.until(() -> true);
        // Next from yesterday would reach today, and the screen refuses it with an alert.
        assertEquals("통계 데이터는 전일 부터 조회가 가능합니다.", Host.alert());
        Host.press("확인");
        // the table lists the 24 hours
        tab1.findViewById(R.id.ll_Tab1_Daily).findViewById(R.id.tb_Detail).performClick();
        // The table has 24 rows, one for each hour.
        assertEquals(24, ((LinearLayout) tab1.findViewById(R.id.ll_Tab1_Daily).findViewById(R.id.ll_List)).getChildCount());

        // the week as its header reads it, Sunday to Saturday: yesterday's week
        tap(stats, R.id.iv_tab1_sub2);
        // The expected count is summed from the store by weekDownloads, so the check follows the
        // current date.
        assertEquals(weekDownloads() + "건", text(tab1.findViewById(R.id.ll_tab1_top_2weekly), R.id.tv_CouponCnt));

        // downloads and uses (tab 2), the month before, summed over all its days
        tap(stats, R.id.iv_tab2);
        LinearLayout tab2 = (LinearLayout) stats.findViewById(R.id.ll_Tab2Container);
        tab2.findViewById(R.id.iv_tab2_sub3).performClick();
        View monthly = tab2.findViewById(R.id.ll_Tab2_Monthly);
        // Prev on the monthly view goes to the month before. monthTotals makes the same step back
        // from yesterday's month.
        monthly.findViewById(R.id.btn_Prev).performClick();
        waitFor(() -> text(monthly, R.id.tv_Download).length() > 0);
        // Index 0 holds downloads and index 1 uses.
        int[] expected = monthTotals();
        assertEquals(expected[0] + "건", text(monthly, R.id.tv_Download));
        assertEquals(expected[1] + "건", text(monthly, R.id.tv_Use));
    }

    @Test
    public void theDownloadsAndUsesTabShowsYesterdayOnOpening() throws Exception {
        Activity board = dashboard();
        tap(board, R.id.ll_DownloadDetail);
        Activity stats = Host.next(board);
        // Tab 1 showing 8 downloads is the sign the screen has loaded before tab 2 is opened.
        waitFor(() -> text(stats.findViewById(R.id.ll_Tab1_Daily), R.id.tv_CouponCnt).equals("8건"));
        // tab 2 reads yesterday by hour at once, without Prev or Next: 8 downloads, no use
        tap(stats, R.id.iv_tab2);
        settle();
        View daily = stats.findViewById(R.id.ll_tab2_top_1daily);
        assertEquals("8건", text(daily, R.id.tv_Download));
        assertEquals("0건", text(daily, R.id.tv_Use));
    }

    // Overload for a view subtree, used where several panels reuse the same child ids.
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Downloads and uses in the store of the month before yesterday's month. */
    static int[] monthTotals() throws Exception {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Starting from yesterday matters on the first day of a month. Yesterday then lies in the
        // previous month, so the month summed is two months back from today.
        cal.add(java.util.Calendar.DATE, -1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cal.add(java.util.Calendar.MONTH, -1);
        // Only year and month are formatted, so the day set above does not affect the result.
        String month = new java.text.SimpleDateFormat("yyyyMM", Locale.KOREA).format(cal.getTime());
        int[] out = new int[2];
        for (JSONObject e : StubServer.get().store().where("clipCouponEvents", "SHOP_ID", "CS1")) {
            // DATE is matched by its yyyyMM prefix.
            if (!e.getString("DATE").startsWith(month)) continue;
            // Type D counts as a download, and every other type is added to uses.
            out["D".equals(e.getString("TYPE")) ? 0 : 1] += Integer.parseInt(e.getString("CNT"));
        }
        return out;
    }

    /** Downloads in the store from the Sunday to the Saturday of yesterday's week. */
    static int weekDownloads() throws Exception {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.DATE, -1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so adding SUNDAY minus it moves back
        // to that week's Sunday. A Wednesday (4) goes back 3 days.
        cal.add(java.util.Calendar.DATE, java.util.Calendar.SUNDAY - cal.get(java.util.Calendar.DAY_OF_WEEK));
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        String sunday = f.format(cal.getTime());
        // Six days on is the Saturday; both ends are inclusive in the check below.
        cal.add(java.util.Calendar.DATE, 6);
        String saturday = f.format(cal.getTime());
        int n = 0;
        for (JSONObject e : StubServer.get().store().where("clipCouponEvents", "SHOP_ID", "CS1", "TYPE", "D")) {
            String day = e.getString("DATE");
            // yyyyMMdd strings sort in date order, so string comparison works as a date range
            // check.
            if (day.compareTo(sunday) >= 0 && day.compareTo(saturday) <= 0) n += Integer.parseInt(e.getString("CNT"));
        }
        return n;
    }

    // AS-09 ---------------------------------------------------------------------------------

    @Test
    public void couponsAreDeletedAndANewDiscountCouponIsIssued() throws Exception {
        Activity board = dashboard();
        tap(board, R.id.btn_Contents1_3);
        Activity coupons = opened(board, ClipShop_31310.class);
        LinearLayout list = (LinearLayout) coupons.findViewById(R.id.ll_CpnList);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(Host.screen(coupons).contains("1,000원 할인"));

        // the newest coupon (1,000원 할인) is deleted after the confirm; the list is read again
        list.getChildAt(0).findViewById(R.id.btn_DelCoupon).performClick();
        Host.until(() -> true);
        Host.press("확인");
        // The list is read again after the delete, so it drops to two rows, and the store no
        // longer holds CP1003.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(StubServer.get().store().where("clipCoupons", "cpn_id", "CP1003").isEmpty());

        // a 20 % discount coupon with a use time, after a start time past the end is refused
        tap(coupons, R.id.btn_AddCoupon);
        Activity host = opened(coupons, ClipShop_31311.class);
        settle();
        // ClipShop_31311 is an ActivityGroup. Its first tab's activity is taken from the
        // LocalActivityManager by class name, and starting that tab is what needs the
        // NoSandboxActivities shadow.
        Activity issue = ((android.app.ActivityGroup) host).getLocalActivityManager().getActivity(ClipShop_31311_tab1.class.getName());
        ((EditText) issue.findViewById(R.id.et_Title)).setText("평일 할인");
        // btn_Off3 gives the 20% shown in tv_PrevTitle2 below.
        issue.findViewById(R.id.btn_Off3).performClick();
        issue.findViewById(R.id.ll_Notice4).performClick();
        issue.findViewById(R.id.tv_EndTime).performClick();
        // The end time of 14:00 is set first, so a start of 15:00 falls after it and is refused,
        // while 11:00 is then accepted.
        pickTime(14, 0);
        issue.findViewById(R.id.tv_StartTime).performClick();
        pickTime(15, 0);
        assertEquals("시작시간을 종료시간 이전으로 선택해 주세요.", Host.alert());
        Host.press("확인");
        issue.findViewById(R.id.tv_StartTime).performClick();
        pickTime(11, 0);
        assertEquals("20%", text(issue, R.id.tv_PrevTitle2));
        issue.findViewById(R.id.btn_AddCoupon).performClick();
        waitFor(() -> "쿠폰이 등록되었습니다.".equals(Host.alert()));

        // The stored name joins the typed title and the 20%.
        List<JSONObject> rows = StubServer.get().store().where("clipCoupons", "cpn_name", "평일 할인20%");   // the name carries the discount
        assertEquals(1, rows.size());
        JSONObject coupon = rows.get(0);
        // Type DC, and use_time_yn Y because a use time was set.
        assertEquals("DC", coupon.getString("cpn_type"));
        assertEquals("Y", coupon.getString("use_time_yn"));
        assertEquals("Y", coupon.getString("dupl_yn"));
        assertTrue(coupon.getString("img_url").contains("/files/SALT_CLIP/COUPON/"));
    }

    @Test
    public void aCouponImageThatIsNoJpegIsRefused() throws Exception {
        Activity board = dashboard();
        tap(board, R.id.btn_Contents1_3);
        Activity coupons = opened(board, ClipShop_31310.class);
        waitFor(() -> ((LinearLayout) coupons.findViewById(R.id.ll_CpnList)).getChildCount() == 3);
        tap(coupons, R.id.btn_AddCoupon);
        Activity host = opened(coupons, ClipShop_31311.class);
        settle();
        Activity issue = ((android.app.ActivityGroup) host).getLocalActivityManager().getActivity(ClipShop_31311_tab1.class.getName());
        LinearLayout images = (LinearLayout) issue.findViewById(R.id.ll_CouponImgContent);
        // The count is taken before the pick, so the refusal can be checked as no image added.
        int before = images.getChildCount();

        // a PNG from the gallery: the alert, no image for it, and the progress dialog gone
        issue.findViewById(R.id.btn_AddCouponImg).performClick();
        // photo always writes JPEG data, so the refusal here can come only from the .png name.
        pickFromGallery(issue, photo("coupon.png", Color.RED));
        settle();
        assertEquals("jpg 또는 jpeg 이미지 파일만 가능합니다.", Host.alert());
        Host.press("확인");
        assertEquals(before, images.getChildCount());
        // Every BizDialogProgress that was shown must be closed by now.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof com.dranodex.saltmobile.ui.biz.BizDialogProgress) || !d.isShowing());
        }
    }

    /** Picks a time on the time dialog the screen has open. */
    static void pickTime(int hour, int minute) {
        // The latest dialog must be a TimePickerDialog opened by the preceding tap, or the cast
        // fails.
        android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // The positive button hands the chosen time to the screen through the dialog's listener.
        dialog.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
    }

    // AS-08 ---------------------------------------------------------------------------------

    @Test
    public void aMenuIsAddedToACategoryWithItsPrice() throws Exception {
        Activity board = dashboard();
        tap(board, R.id.btn_Contents1_2);
        Activity menus = Host.next(board);
        assertTrue(menus instanceof ClipShop_31200);
        // the two representative photos and the two categories
        waitFor(() -> ((LinearLayout) menus.findViewById(R.id.ll_RepMenuContent)).getChildCount() == 2);
        LinearLayout categories = (LinearLayout) menus.findViewById(R.id.ll_List);
        assertEquals(2, categories.getChildCount());
        assertTrue(Host.screen(menus).contains("분식"));

        // the 분식 category's menus, then a new one: its price is required, a typed comma is fine
        categories.getChildAt(0).performClick();
        Host.until(() -> true);
        android.app.Dialog category = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LinearLayout items = (LinearLayout) category.findViewById(R.id.ll_List);
        assertEquals(2, items.getChildCount());
        category.findViewById(R.id.ll_AddNorMenu).performClick();
        Host.until(() -> true);
        android.app.Dialog add = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_menu_name)).setText("라볶이");
        add.findViewById(R.id.btn_OK).performClick();
        Host.until(() -> true);
        // With a name but no price, OK is refused with the price alert.
        assertEquals("상품 가격을 0원 이상으로 입력해 주세요.", Host.alert());
        Host.press("확인");
        ((EditText) add.findViewById(R.id.et_menu_amt)).setText("4,500");
        add.findViewById(R.id.btn_OK).performClick();
        waitFor(() -> items.getChildCount() == 3);

        JSONObject bunsik = shop("saltshop1").getJSONArray("menu_list").getJSONObject(0).getJSONObject("category");
        // Index 2 of the first category's list is the new menu, after the two seeded ones.
        JSONObject added = bunsik.getJSONArray("list").getJSONObject(2);
        assertEquals("라볶이", added.getString("menu_name"));
        assertEquals("4500", added.getString("menu_amt"));
    }

    // AS-07 ---------------------------------------------------------------------------------

    @Test
    public void theProfileChangesItsCategoryAndHidesTheShop() throws Exception {
        Activity board = dashboard();
        tap(board, R.id.btn_Contents1_1);
        Activity profile = Host.next(board);
        assertTrue(profile instanceof ClipShop_31100);
        android.app.LocalActivityManager tabs = ((android.app.ActivityGroup) profile).getLocalActivityManager();

        // tab 1: only the category can change; the shop is updated and read back
        Activity info = tabs.getActivity(ClipShop_31100_tab1.class.getName());
        assertEquals("솔트분식 본점", text(info, R.id.tv_shop_name));
        ((Spinner) info.findViewById(R.id.sp_biz_ctr_id)).setSelection(4);
        info.findViewById(R.id.btn_Next).performClick();
        waitFor(() -> "매장 정보가 수정되었습니다.".equals(Host.alert()));
        Host.press("확인");
        JSONObject shop = shop("saltshop1");
        assertEquals("5", shop.getString("biz_ctr_id"));
        // After the update the shop still has two representative menus and two categories.
        assertEquals(2, shop.getJSONArray("rep_menu").length());
        assertEquals(2, shop.getJSONArray("menu_list").length());

        // tab 4: the withdrawal asks for a reason; hiding the shop is applied at once
        profile.findViewById(R.id.iv_tab4).performClick();
        Host.until(() -> true);
        Activity visibility = tabs.getActivity(ClipShop_31100_tab4.class.getName());
        // rBtn_3 shows the reason field, and rBtn_2 hides it again before Next.
        visibility.findViewById(R.id.rBtn_3).performClick();
        assertEquals(View.VISIBLE, visibility.findViewById(R.id.et_BreakReason).getVisibility());
        visibility.findViewById(R.id.rBtn_2).performClick();
        assertEquals(View.GONE, visibility.findViewById(R.id.et_BreakReason).getVisibility());
        visibility.findViewById(R.id.btn_Next).performClick();
        waitFor(() -> "노출 여부 신청이 완료 되었습니다.".equals(Host.alert()));
        // disp_yn reads N in the store once the completion alert appears.
        assertEquals("N", shop("saltshop1").getString("disp_yn"));
    }
}
