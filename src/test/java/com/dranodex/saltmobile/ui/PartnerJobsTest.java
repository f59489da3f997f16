/*
 * Drives the partner-service screens from their home tiles. One flow covers an info screen, login,
 * and either the partner's join form or the already-joined page. The other covers a music
 * agreement, buying a pass by phone or by coupon, and the purchase history tab. Two Robolectric
 * shadows apply to every test: PostingWebView records the URL and body the app posts instead of
 * loading them, and NoSdkSandbox answers the SDK-sandbox Intent check with false. tile, opened,
 * tap and tab turn taps into opened activities, and hostTabs must run before any ActivityGroup
 * starts its tabs. Posted bodies are compared as exact strings, so parameter order and encoding
 * both matter.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.link.LinkMeatBoxService;
import com.dranodex.saltmobile.ui.link.LinkMeatBoxService_10000;
import com.dranodex.saltmobile.ui.link.LinkMeatBoxService_31000;
import com.dranodex.saltmobile.ui.link.LinkMeatBoxService_32000;
import com.dranodex.saltmobile.ui.link.LinkStoreMusicService_20000;
import com.dranodex.saltmobile.ui.link.LinkStoreMusicService_30000;
import com.dranodex.saltmobile.ui.link.LinkStoreMusicService_30000_tab1;
import com.dranodex.saltmobile.ui.link.LinkStoreMusicService_30000_tab2;
import com.dranodex.saltmobile.ui.link.LinkStoreMusicService_30001;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.stub.StubServer;
import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.net.Uri;
import java.net.URLDecoder;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The partner services (JOBS.md LA-01, LA-02), from their home tiles on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PartnerJobsTest.PostingWebView.class, PartnerJobsTest.NoSdkSandbox.class})
public class PartnerJobsTest {

    /** A WebView that keeps what the app posts to a page (the page itself belongs to its host). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The last URL and body posted. Each postUrl call overwrites both, and both stay null
         * until the first call.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The body is decoded as UTF-8 so tests can compare it with the form-encoded strings
            // they build.
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** No Intent is an SDK-sandbox one here (the check asks a package-manager call Robolectric has not got). */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
            // Returns false for every Intent, so no Intent is treated as an SDK-sandbox one.
            return false;
        }
    }

    // The home activity of the current test, rebuilt in setUp.
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /** Taps the home grid's tile with this menu code and opens the screen it leads to. */
    static Activity tile(Activity home, String code) {
        // Tiles are found by the tag x/<code>, for example x/30901. The Intent the tile starts is
        // handed back to home with Host.newIntent, and the screen that follows is taken with
        // Host.next.
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        return Host.next(home);
    }

    /** Waits until the screen has started one of this class (other screens it started, such as a notice popup, are passed over) and opens it. */
    static Activity opened(Activity from, Class<?> screen) {
        // A one-slot array lets the lambda keep the Intent it found. The wait ends on the first
        // non-null result, and that Intent is then opened.
        Intent[] found = new Intent[1];
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }

    static PostingWebView posted(Activity activity) {
        // Returns the PostingWebView shadow of the screen's R.id.webView, so the screen must use
        // that id.
        return Shadow.extract(activity.findViewById(R.id.webView));
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Host.until is given a condition that is already true right after the click, as one pass
        // before the caller reads the result.
        Host.until(() -> true);
    }

    // LA-01 ---------------------------------------------------------------------------------

    @Test
    public void meatBoxShowsItsInfoThenPostsTheJoinFormOfTheLoggedInMerchant() {
        Activity hub = tile(home, "30901");
        assertTrue(hub instanceof LinkMeatBoxService);

        tap(hub, R.id.btn_Contents1_1);
        Activity info = Host.next(hub);
        assertTrue(info instanceof LinkMeatBoxService_10000);
        tap(info, R.id.iv_tab2);
        // Switching to tab 2 hides the tab 1 container.
        assertEquals(View.GONE, info.findViewById(R.id.ll_Tab1Container).getVisibility());
        tap(info, R.id.btn_Play2);
        // btn_Play2 starts a view Intent for the embedded video address.
        assertEquals("https://www.youtube.com/embed/cjjgQ3t2aLQ", shadowOf(info).getNextStartedActivity().getDataString());
        tap(info, R.id.iv_tab1);
        tap(info, R.id.btn_Call1);
        Intent call = shadowOf(info).getNextStartedActivity();
        // btn_Call1 places a direct ACTION_CALL, not a dial.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-0000", call.getDataString());

        // joining needs a login; after it the membership check (none) opens the partner's join form once
        tap(hub, R.id.btn_Contents2_1);
        Activity login = Host.next(hub);
        assertTrue(login instanceof Login_0101);
        Host.logIn(login, hub, "saltshop1", "shop1234!");
        Activity form = opened(hub, LinkMeatBoxService_31000.class);
        // After the form has been opened once, no second LinkMeatBoxService_31000 Intent is
        // waiting.
        assertNull("the form opens once", Host.started(hub, LinkMeatBoxService_31000.class));
        PostingWebView web = posted(form);
        assertEquals("https://m.partner.example/m/login/bussJoinForm.do", web.postedUrl);
        // The body carries the merchant's stored phone number split into three fields, the shop
        // name encoded with Uri.encode, the business number without dashes, and the user id, in
        // this fixed order.
        assertEquals("joinType=salt&cell_no1=010&cell_no2=1234&cell_no3=5678&co_name=" + Uri.encode("솔트분식")
                + "&buss_reg_no=2148612345&user_id=saltshop1", web.postedData);
    }

    @Test
    public void meatBoxMemberGetsTheAlreadyJoinedPageAndGoesBackToTheMenu() {
        Activity hub = tile(home, "30901");
        tap(hub, R.id.btn_Contents2_1);
        // saltuser1 is already a member, so after login the already-joined page
        // LinkMeatBoxService_32000 opens instead of the form.
        Host.logIn(Host.next(hub), hub, "saltuser1", "user1234!");
        Activity joined = opened(hub, LinkMeatBoxService_32000.class);
        tap(joined, R.id.btn_Ok);
        Intent back = shadowOf(joined).getNextStartedActivity();
        assertEquals(LinkMeatBoxService.class.getName(), back.getComponent().getClassName());
        // btn_Ok starts LinkMeatBoxService again and finishes the joined page.
        assertTrue(joined.isFinishing());
    }

    // LA-02 ---------------------------------------------------------------------------------

    static String text(Activity a, int id) {
        // Reads the TextView with this id as a plain string.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The tab activity the group hosts (Robolectric answers getParent() from its shadow, which the host fills in). */
    static Activity tab(Activity group, Class<?> tab) {
        // Looks the tab up by its class name as the LocalActivityManager id, then sets the
        // shadow's parent so getParent() answers the group. A tab not yet started gives null and
        // fails at shadowOf.
        Activity child = ((ActivityGroup) group).getLocalActivityManager().getActivity(tab.getName());
        shadowOf(child).setParent(group);
        return child;
    }

    /**
     * An ActivityGroup starts its tabs through ActivityThread.startActivityNow, which on this SDK asks the thread's
     * system context (none under Robolectric) whether the Intent is an SDK-sandbox one: the host gives it the app's.
     */
    static void hostTabs() throws Exception {
        // Sets the current ActivityThread's mSystemContext to the application's base context by
        // reflection.
        Object thread = org.robolectric.util.ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        org.robolectric.util.ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
    }

    @Test
    public void storeMusicAgreementThenPassesPaidByCardOrCouponAndTheirHistory() throws Exception {
        hostTabs();
        // Gives the user an ID_OWNER value, so the agreement body's president field has content.
        StubServer.get().store().find("users", "USER_ID", "saltshop1").getJSONObject("INFO").put("ID_OWNER", "김솔트");
        Activity login = tile(home, "30806");
        assertTrue(login instanceof Login_0101);
        Host.logIn(login, home, "saltshop1", "shop1234!");
        Activity agreement = opened(home, LinkStoreMusicService_20000.class);
        PostingWebView web = posted(agreement);
        assertEquals("https://m-shop.genie.co.kr/partnership/dranodex/agreement", web.postedUrl);
        // The shop name and owner are encoded here with URLEncoder, and the e-mail's @ shows as
        // %40. brn keeps its dashes, unlike buss_reg_no in the join form above.
        assertEquals("allianceCode=DRANODEX&allianceId=saltshop1&shopName=" + URLEncoder.encode("솔트분식", UTF_8)
                + "&email=saltshop1%40example.com&brn=214-86-12345&president=" + URLEncoder.encode("김솔트", UTF_8), web.postedData);
        // the partner's page ends on its completion address
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) agreement.findViewById(R.id.webView),
                "https://m-shop.genie.co.kr/partnership/dranodex/complete?code=0000");
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.ll_complete).getVisibility());
        // Reaching the completion address sets the in-memory KtMusicYn flag to "Y" and shows
        // ll_complete.
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getKtMusicYn());
        tap(agreement, R.id.btn_checked_buy);
        Activity passes = Host.next(agreement);
        assertTrue(passes instanceof LinkStoreMusicService_30000);

        Activity products = tab(passes, LinkStoreMusicService_30000_tab1.class);
        LinearLayout rows = (LinearLayout) products.findViewById(R.id.ll_ProdList);
        // Waits for the three product rows; the first product is shown as selected before any tap.
        Host.until(() -> rows.getChildCount() == 3);
        assertEquals("매장음악 1개월 이용권", text(products, R.id.tv_SelProdNm));
        rows.getChildAt(1).findViewById(R.id.btn_Select).performClick();
        assertEquals("매장음악 3개월 이용권", text(products, R.id.tv_SelProdNm));
        assertEquals("3,000", text(products, R.id.tv_SelProdVAT));
        // Choosing the second row, the three-month pass, gives VAT 3,000 and total 33,000, so the
        // base price is 30,000 with 10% added.
        assertEquals("33,000", text(products, R.id.tv_SelTotProdPrice));

        // paid by phone: the payment page gets the pass, the amount with VAT and the buyer
        tap(products, R.id.rBtn_2);
        tap(products, R.id.btn_checked_buy);
        Intent pay = Host.started(products, PgPayment.class);
        assertEquals("https://mobile.payshop.example:443/SALT_KTMU_001.vt", pay.getStringExtra("PG_URL"));
        // PG_PARAM is JSON: PAY_TYPE "9" for this choice, AMT as plain digits (33000), and KTMU03
        // as the selected product's code.
        JSONObject param = new JSONObject(pay.getStringExtra("PG_PARAM"));
        assertEquals("9", param.getString("PAY_TYPE"));
        assertEquals("33000", param.getString("AMT"));
        assertEquals("KTMU03", param.getString("SELPRODCODE"));
        assertEquals("saltshop1", param.getString("USER_ID"));
        PostingWebView page = posted(Host.open(pay));
        assertEquals("https://mobile.payshop.example:443/SALT_KTMU_001.vt", page.postedUrl);
        // The payment screen posts reqdata=<URL-encoded JSON>. The prefix is cut off and the rest
        // decoded before checking for the goods name.
        assertTrue(URLDecoder.decode(page.postedData.substring("reqdata=".length()), "utf-8").contains("\"GOODS_NAME\":\"매장음악 3개월 이용권\""));

        // paid by coupon: a wrong PIN is refused, the right one registers the pass and shows the history tab
        tap(products, R.id.rBtn_3);
        tap(products, R.id.btn_checked_buy);
        // The coupon option starts LinkStoreMusicService_30001, which the test opens itself.
        Activity coupon = Host.open(Host.started(products, LinkStoreMusicService_30001.class));
        ((EditText) coupon.findViewById(R.id.et_CouponNo)).setText("KT20261201");
        ((EditText) coupon.findViewById(R.id.et_PinNo)).setText("1111");
        tap(coupon, R.id.btn_checked_buy);
        Host.until(() -> Host.alert() != null);
        // PIN 1111 with this coupon number is refused with the check-your-numbers alert.
        assertEquals("쿠폰 번호 또는 PIN 번호를 확인해 주세요.", Host.alert());
        Host.press("확인");
        ((EditText) coupon.findViewById(R.id.et_PinNo)).setText("4321");
        tap(coupon, R.id.btn_checked_buy);
        // Waits until the coupon screen finishes after the accepted PIN 4321.
        Host.until(coupon::isFinishing);
        // The coupon screen's result is fed back to the products tab by hand with receiveResult.
        // After that, the group shows the history tab container.
        shadowOf(products).receiveResult(new Intent(products, LinkStoreMusicService_30001.class), Activity.RESULT_OK, shadowOf(coupon).getResultIntent());
        assertEquals(View.VISIBLE, passes.findViewById(R.id.ll_Tab2Container).getVisibility());

        Activity history = tab(passes, LinkStoreMusicService_30000_tab2.class);
        history.findViewById(R.id.tv_StartDate).performClick();
        // The start date is moved back 30 days through the date picker and confirmed with its
        // positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.add(java.util.Calendar.DATE, -30);
        picker.updateDate(from.get(java.util.Calendar.YEAR), from.get(java.util.Calendar.MONTH), from.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) history.findViewById(R.id.spinner0)).setSelection(1);
        // Gives the spinner selection one pass before searching.
        Host.until(() -> true);
        tap(history, R.id.btn_Search);
        LinearLayout sales = (LinearLayout) history.findViewById(R.id.ll_List);
        Host.until(() -> sales.getChildCount() > 0);
        // approved passes of the last 30 days, newest first: the coupon's, then two paid ones (the failed one is left out)
        assertEquals(3, sales.getChildCount());
        assertEquals("쿠폰", ((TextView) sales.getChildAt(0).findViewById(R.id.tv_NrspcNm)).getText().toString());
        assertEquals("매장음악 1개월 이용권", ((TextView) sales.getChildAt(0).findViewById(R.id.tv_prodName)).getText().toString());
        // The last of the three rows has the approved status.
        assertEquals("승인", ((TextView) sales.getChildAt(2).findViewById(R.id.tv_GBN)).getText().toString());
    }
}
