/*
 * Drives the SMS-alert screens end to end under Robolectric against the stub server. Each test
 * logs in from the home activity, opens the alert hub tile, and walks the application, payment,
 * coupon, identity-check, subscription and sent-alert screens. It asserts on view text, dialog
 * messages and the JSON parameters handed to the payment gateway page. The stub server's store is
 * the shared state: tests read its kmcCerts and cardSales tables for codes and expected sums.
 * proveIdentity is package-visible so TaxJobsTest can run the same phone check.
 */
package com.dranodex.saltmobile.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.PostingWebView;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The card-sales and deposit SMS alerts (JOBS.md TK-09 … TK-12), from the home screen's SMS-alert tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class SmsAlertJobsTest {

    /**
     * Rebuilt before every test; each login and tile tap starts from this activity.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Runs in this order: the stub server and device come up before the home screen is opened,
        // because every test starts from that screen.
        Host.start();
        Host.device();
        home = Host.home();
    }

    /**
     * Logs in through the home screen's login row, then opens the tile coded "31301", expecting it
     * to land on STMO_1401.
     */
    private Activity hub(String user, String password) {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, user, password);
        return TaxiJobsTest.tile(home, "31301", STMO_1401.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Lets pending work settle before the click, so the dialog waited for is the one this click
     * raises. It then dismisses the dialog with 확인 so the next alertAfter does not read a stale
     * message.
     */
    private static String alertAfter(Activity a, int id) {
        TaxiJobsTest.settled();
        a.findViewById(id).performClick();
        Host.until(() -> Host.alert() != null);
        String message = Host.alert();
        Host.press("확인");
        return message;
    }

    /**
     * The rest of the owner's phone check, once name and number are typed: the terms agreed, the code requested, and
     * the code the phone receives by SMS typed and sent. Returns the code screen.
     */
    static <T extends Activity> T proveIdentity(Activity identity, Class<T> codeScreen) throws Exception {
        // Ticks all four terms boxes; without them the code request is refused, as
        // autoPaymentFirstChecksTheOwnersIdentityByPhone shows.
        for (int id : new int[]{R.id.chk_1, R.id.chk_2, R.id.chk_3, R.id.chk_4}) identity.findViewById(id).performClick();
        T code = TaxiJobsTest.tap(identity, R.id.btn_ReqAuthNo, codeScreen);
        // Takes the most recent kmcCerts row, which is the code just issued for this request.
        JSONArray certs = StubServer.get().store().table("kmcCerts");
        type(code, R.id.et_AuthNo, certs.getJSONObject(certs.length() - 1).getString("CODE"));
        code.findViewById(R.id.btn_Next).performClick();
        return code;
    }

    /** The application screen, once it holds the packages on sale (it asks for them as it opens). */
    private static Activity applicationScreen(Activity hub) throws Exception {
        Activity apply = TaxiJobsTest.tap(hub, R.id.btn_1, STMO_1410.class);
        // The private package-list field is read by reflection. Polling until it stops equalling
        // the empty string waits for the package request the screen sends as it opens.
        java.lang.reflect.Field packages = STMO_1410.class.getDeclaredField("mSaltPkgList");
        packages.setAccessible(true);
        Host.until(() -> {
            try {
                return !"".equals(packages.get(apply));
            } catch (IllegalAccessException e) {
                // The wait condition cannot throw a checked exception, so the reflection failure
                // is wrapped.
                throw new RuntimeException(e);
            }
        });
        return apply;
    }

    /** Applies for the kind of alert (its radio button) on the application screen; returns the payment screen. */
    private static Activity apply(Activity hub, int kind) throws Exception {
        Activity apply = applicationScreen(hub);
        apply.findViewById(kind).performClick();
        Activity pay = TaxiJobsTest.tap(apply, R.id.btn_request, STMO_1411.class);
        // The amount fills only after the packages arrive, so callers can read the spinner safely
        // once it is non-empty.
        Host.until(() -> text(pay, R.id.tv_Amt).length() > 0);
        return pay;
    }

    // TK-09 ---------------------------------------------------------------------------------

    @Test
    public void applyingForDepositAlertsPaysByPhoneAtTheGateway() throws Exception {
        Activity hub = hub("saltshop1", "shop1234!");
        Activity apply = applicationScreen(hub);
        // saltshop1 already holds sales alerts, the kind selected by default, so the request is
        // refused and the screen stays put.
        assertEquals("현재 이용 중이신 서비스입니다.", alertAfter(apply, R.id.btn_request));   // sales alerts are on already

        // rBtn_2 selects deposit alerts; the packages and SMS_GBN "02" below follow from it.
        apply.findViewById(R.id.rBtn_2).performClick();
        Activity pay = TaxiJobsTest.tap(apply, R.id.btn_request, STMO_1411.class);
        Host.until(() -> text(pay, R.id.tv_Amt).length() > 0);
        Spinner packages = pay.findViewById(R.id.spinner1);
        assertEquals(2, packages.getCount());
        assertEquals("입금예정알림 1개월 (1,100원)", packages.getSelectedItem());
        assertEquals("1,100원 (VAT포함)", text(pay, R.id.tv_Amt));
        // The last four digits come prefilled from the member's own number.
        assertEquals("5678", text(pay, R.id.et_HpNo3));

        // An empty last part trips the number check before any gateway screen starts.
        type(pay, R.id.et_HpNo3, "");
        assertEquals("휴대폰번호를 입력해 주십시오.", alertAfter(pay, R.id.btn_Payment));
        type(pay, R.id.et_HpNo3, "8765");
        // Chooses phone payment, which the gateway parameters show as PAY_TYPE "9" and the done
        // screen as 핸드폰.
        pay.findViewById(R.id.rBtn_2).performClick();
        pay.findViewById(R.id.btn_Payment).performClick();

        Intent gateway = TaxiJobsTest.started(pay, PgPayment.class);
        JSONObject param = new JSONObject(gateway.getStringExtra("PG_PARAM"));
        assertEquals("9", param.getString("PAY_TYPE"));
        assertEquals("02", param.getString("SMS_GBN"));
        assertEquals("PKSD020001", param.getString("SELPRODCODE"));
        assertEquals("1100", param.getString("MOBILE_AMT"));
        // The prefilled 010 and 1234 are joined with the retyped 8765, giving 01012348765.
        assertEquals("01012348765", param.getString("BUYERTEL"));
        assertEquals("N", param.getString("AUTO_APP_YN"));
        PgPayment page = (PgPayment) Host.open(gateway);
        assertEquals("https://pay.mobile-app.example:443/SALT_SALESDEPOSIT_001.vt",
                PostingWebView.of((WebView) page.findViewById(R.id.webView)).postedUrl());

        page.goBack("1001");   // the gateway's paid answer, played by this test
        Activity done = TaxiJobsTest.opened(page, STMO_1412.class);
        assertEquals("입금예정 알림", text(done, R.id.tv_ServiceNm));
        assertEquals("1,100원", text(done, R.id.tv_Amt));
        assertEquals("핸드폰", text(done, R.id.tv_PayType));
    }

    @Test
    public void aCouponPaysAndMySubscriptionsThenShowIt() throws Exception {
        Activity hub = hub("saltshop1", "shop1234!");
        Activity pay = apply(hub, R.id.rBtn_2);
        // rBtn_3 chooses a coupon, so 결제 opens the coupon screen instead of the gateway.
        pay.findViewById(R.id.rBtn_3).performClick();
        Activity coupon = TaxiJobsTest.tap(pay, R.id.btn_Payment, STMO_1411_2.class);
        assertEquals("쿠폰번호를 입력해 주십시오.", alertAfter(coupon, R.id.btn_Use));
        type(coupon, R.id.et_CoponNo, "SMS2026A001");
        // A wrong PIN is refused first; 4821 is the PIN the stub holds for this coupon.
        type(coupon, R.id.et_PinNo, "0000");
        assertEquals("쿠폰번호 또는 PIN 번호를 다시 확인해 주십시오.", alertAfter(coupon, R.id.btn_Use));
        type(coupon, R.id.et_PinNo, "4821");
        coupon.findViewById(R.id.btn_Use).performClick();

        Activity done = TaxiJobsTest.opened(coupon, STMO_1412.class);
        assertEquals("쿠폰", text(done, R.id.tv_PayType));
        Activity again = TaxiJobsTest.tap(done, R.id.btn_Ok, STMO_1401.class);
        // Focus is reported by hand; the hub answers by opening the subscription screen, which the
        // next line expects.
        again.onWindowFocusChanged(true);
        Activity mine = TaxiJobsTest.opened(again, STMO_1413.class);
        Host.until(() -> mine.findViewById(R.id.ll_Content).getVisibility() == View.VISIBLE);
        assertEquals("입금예정 알림", text(mine, R.id.tv_ServiceNm));
        assertEquals("입금예정알림 1개월 (1,100원)", text(mine, R.id.tv_PkgNm));
        // The description begins with today's date in Korean form, so the coupon-paid subscription
        // is dated today.
        assertTrue(text(mine, R.id.tv_Desc).startsWith("고객님께서는 " + Convert.ComDate.formatKorDay(Convert.ComDate.today())));
    }

    // TK-10 ---------------------------------------------------------------------------------

    @Test
    public void autoPaymentFirstChecksTheOwnersIdentityByPhone() throws Exception {
        Activity pay = apply(hub("saltshop3", "shop3456!"), R.id.rBtn_2);
        ((Spinner) pay.findViewById(R.id.spinner1)).setSelection(1);   // monthly auto-payment
        // Waits for the screen to react to the new selection, seen as chk_1 turning disabled,
        // before paying.
        Host.until(() -> text(pay, R.id.tv_Amt).length() > 0 && !((android.widget.ToggleButton) pay.findViewById(R.id.chk_1)).isEnabled());
        pay.findViewById(R.id.btn_Payment).performClick();
        // For auto-payment, paying opens the owner's identity check instead of the gateway.
        Activity identity = TaxiJobsTest.opened(pay, STMO_1411A_KMCInfo.class);

        type(identity, R.id.et_Name, "정새봄");
        type(identity, R.id.et_HpNo2, "3456");
        type(identity, R.id.et_HpNo3, "7890");
        assertEquals("약관에 동의하여 주십시오.", alertAfter(identity, R.id.btn_ReqAuthNo));
        Activity code = proveIdentity(identity, STMO_1411B_KMCAuth.class);
        // The code screen starts STMO_1411 when the check passes. Delivering that intent to the
        // existing payment screen resumes it, and it then goes on to the gateway.
        Host.newIntent(pay, TaxiJobsTest.started(code, STMO_1411.class));

        Intent gateway = TaxiJobsTest.started(pay, PgPayment.class);
        JSONObject param = new JSONObject(gateway.getStringExtra("PG_PARAM"));
        // Unlike the one-off payment in TK-09, the auto-payment sends AUTO_APP_YN "Y" and PAY_TYPE
        // "1".
        assertEquals("Y", param.getString("AUTO_APP_YN"));
        assertEquals("PKSD020002", param.getString("SELPRODCODE"));
        assertEquals("1", param.getString("PAY_TYPE"));
    }

    // TK-11 ---------------------------------------------------------------------------------

    @Test
    public void mySubscriptionAndItsHistory() {
        // btn_2 opens the member's current subscription.
        Activity mine = TaxiJobsTest.tap(hub("saltshop1", "shop1234!"), R.id.btn_2, STMO_1413.class);
        Host.until(() -> mine.findViewById(R.id.ll_Content).getVisibility() == View.VISIBLE);
        assertEquals("매출 알림", text(mine, R.id.tv_ServiceNm));
        assertEquals("매출알림 월 자동결제 (1,100원)", text(mine, R.id.tv_PkgNm));
        assertEquals("1,100원", text(mine, R.id.tv_Amt));
        assertTrue(text(mine, R.id.tv_Desc).contains("010-1234-5678로 아래 서비스를 신청"));

        // The second tab loads the subscription history.
        mine.findViewById(R.id.iv_tab2).performClick();
        ListView history = mine.findViewById(R.id.listTrans);
        Host.until(() -> history.getAdapter() != null);
        // saltshop1 has three history rows in the stub data; position 2 is the last row.
        assertEquals(3, history.getAdapter().getCount());
        View oldest = history.getAdapter().getView(2, null, history);
        assertEquals("매출/입금예정 알림", ((TextView) oldest.findViewById(R.id.tv_ServiceType)).getText().toString());
    }

    // TK-12 ---------------------------------------------------------------------------------

    /** The net card sales of saltshop1's shops on that day. */
    private static long sales(String day) throws Exception {
        // Sums AMT1 over every cardSales row whose TSDATE equals day and COMP_NO equals
        // 2148612345, and returns 0 when none match.
        JSONArray all = StubServer.get().store().table("cardSales");
        long sum = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (day.equals(row.getString("TSDATE")) && "2148612345".equals(row.getString("COMP_NO"))) sum += row.getLong("AMT1");
        }
        return sum;
    }

    @Test
    public void sentAlertsArePagedPerKind() throws Exception {
        Activity sent = TaxiJobsTest.tap(hub("saltshop1", "shop1234!"), R.id.btn_3, STMO_1415.class);
        ListView list = sent.findViewById(R.id.list);
        Host.until(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(21, rows.getCount());   // 20 alerts and the "more" footer
        View newest = rows.getView(0, null, list);
        // The displayed date is stripped of separators so it matches the TSDATE form used by
        // sales.
        String day = Convert.getNoSign(((TextView) newest.findViewById(R.id.tv_Date)).getText().toString());
        // sent the morning after: the day before's card sales of both shops, cancellations taken off
        assertEquals(Convert.longToMoney(sales(Convert.ComDate.getAfterDate(day, -1))) + "원",
                ((TextView) newest.findViewById(R.id.tv_Amt)).getText().toString());

        // Row 20 is the "more" footer; tapping it appends the next page, so the count grows past
        // 21.
        rows.getView(20, null, list).performClick();
        Host.until(() -> list.getAdapter().getCount() > 21);

        // The second tab switches the same list to deposit alerts.
        sent.findViewById(R.id.iv_tab2).performClick();
        ListView deposits = sent.findViewById(R.id.list);
        Host.until(() -> deposits.getAdapter() != null);
        assertTrue(deposits.getAdapter().getCount() > 1);
    }

    @Test
    public void aMemberWithoutShopsOrSubscriptionsIsToldSo() {
        // salttaxi1 has neither shops nor subscriptions, so each of the three buttons ends in its
        // own empty case.
        Activity hub = hub("salttaxi1", "taxi1234!");
        Activity apply = TaxiJobsTest.tap(hub, R.id.btn_1, STMO_1410.class);
        assertEquals(apply.getString(R.string.stmo_1401_smt_confirm_msg), alertAfter(apply, R.id.btn_request));
        // The refusal must leave the payment screen unopened.
        assertNull(Host.started(apply, STMO_1411.class));

        Activity mine = TaxiJobsTest.tap(hub, R.id.btn_2, STMO_1413.class);
        // the home screen's Play services dialog may come up too: the screen's own is waited for
        String none = mine.getString(R.string.stmo_1413_nodata_confirm);
        // Matches the message, not just any dialog, so an unrelated dialog does not end the wait.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && none.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        Activity sent = TaxiJobsTest.tap(hub, R.id.btn_3, STMO_1415.class);
        // The sent-alert screen reports no data through its tv_NoData view.
        Host.until(() -> sent.findViewById(R.id.tv_NoData).getVisibility() == View.VISIBLE);
    }
}
