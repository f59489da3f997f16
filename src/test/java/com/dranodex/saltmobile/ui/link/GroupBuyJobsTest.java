/*
 * Runs the group-buying screens end to end under Robolectric: buying a product with login and the
 * payment page, applying once, tracking and cancelling orders, and stock checks before paying. The
 * `PostingWebView` shadow records what PgPayment posts into its WebView, and `posted` decodes that
 * body back into JSON for the asserts. Local helpers open a home tile, click views, read text and
 * list adapters, and wait for a started screen; setUp gives every test a fresh `Host` and home
 * activity. Some tests change the stub store's rows mid-flow, so the server's later answers are
 * decided by those edits.
 */
package com.dranodex.saltmobile.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.PostingWebView;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

/**
 * Group buying (JOBS.md LB-05, LB-06, LB-07) from the home tile on, and the payment page it pays in (TP-20). The gateway's
 * page answers unpaid; a paid answer is played here only: the test calls the page's bridge with 1001 and, where the app
 * reads it back, writes what the gateway's report would leave at the app's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class GroupBuyJobsTest {

    /**
     * Home activity every test starts from; setUp replaces it before each test.
     */
    private Activity home;

    /**
     * Runs before each test, so each one starts from a new home screen and does its own login.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    static Activity tile(Activity home, String code) {
        // The home view tagged `"x/" + code` is clicked; if no view has that tag, `performClick`
        // on null throws `NullPointerException`.
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        // The intent the click started is taken with `getNextStartedActivity` and fed back to home
        // through `Host.newIntent`. The screen home starts in response is what `Host.next`
        // returns.
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        return Host.next(home);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // `Host.until` with a condition that already holds ends at its first check; the call gives
        // `Host` its turn after the click so callers can assert straight away.
        Host.until(() -> true);
    }

    static String text(View parent, int id) {
        // Reads text from a row view built by an adapter; an id that is not a `TextView` throws
        // `ClassCastException`.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Same read, but on a whole screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row position of a list as the adapter builds it now. */
    static View row(Activity activity, int listId, int position) {
        // `getView` with a null `convertView` builds a new row each call, so a row read after
        // clicks must be fetched again to see updated values.
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static int count(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Returns 0 while the list has no adapter yet, so `Host.until` can poll a list that has
        // not loaded without a `NullPointerException`.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private void logIn(String user, String password) {
        // Logs in from the home screen's login row and asserts that `Host.logIn` reports success.
        Activity login = Host.tapRow(home, R.id.fl_Login);
        assertTrue(Host.logIn(login, home, user, password));
    }

    private static JSONObject posted(PostingWebView web) throws Exception {
        // The posted body is `reqdata=` followed by URL-encoded JSON. The prefix is cut off by
        // length and the rest decoded as UTF-8 before parsing.
        return new JSONObject(URLDecoder.decode(web.postedText().substring("reqdata=".length()), "utf-8"));
    }

    // LB-05, TP-20 ---------------------------------------------------------------------------

    @Test
    public void buyingAProductLogsInOrdersAndPaysInThePaymentPage() throws Exception {
        // Tile 32401 opens Link_GroupBuy. Its first button opens the product list, which is ready
        // once three rows are in.
        Activity hub = tile(home, "32401");
        assertTrue(hub instanceof Link_GroupBuy);
        tap(hub, R.id.btn_Contents1);
        Activity products = Host.next(hub);
        assertTrue(products instanceof Link_GroupBuy_1000);
        Host.until(() -> count(products, R.id.lv_total) == 3);

        View rice = row(products, R.id.lv_total, 0);
        assertEquals("업소용 쌀 20kg", text(rice, R.id.tv_product));
        assertEquals("식자재", text(rice, R.id.tv_categoryTitle));
        // Two Up taps take the count from 1 to 3, and the price becomes 156,000, which is 3 ×
        // 52,000. The row is fetched again to read these values.
        rice.findViewById(R.id.btn_Up).performClick();
        rice.findViewById(R.id.btn_Up).performClick();
        rice = row(products, R.id.lv_total, 0);
        assertEquals("3", text(rice, R.id.tv_Cnt));
        assertEquals("156,000", text(rice, R.id.tv_Price));
        // Row 2 is out of stock: its buy button shows the shortage label and is disabled.
        Button soldOut = (Button) row(products, R.id.lv_total, 2).findViewById(R.id.btn_buy);
        assertEquals("재고부족", soldOut.getText().toString());
        assertFalse(soldOut.isEnabled());

        // Buying while logged out opens Login_0101. After login, the product list starts the order
        // screen with the product, amount and name filled in.
        rice.findViewById(R.id.btn_buy).performClick();
        Activity login = Host.next(products);
        assertTrue(login instanceof Login_0101);
        assertTrue(Host.logIn(login, products, "saltshop1", "shop1234!"));
        Activity order = opened(products, Link_GroupBuy_Order.class);
        assertEquals("업소용 쌀 20kg", text(order, R.id.tv_ProductName));
        assertEquals("156,000", text(order, R.id.et_Amt));
        assertEquals("김솔트", text(order, R.id.tv_Name));

        // The first order attempt, with consent unticked, gets the consent alert. Ticking
        // `tv_Checked` lets the second attempt open PgPayment.
        order.findViewById(R.id.rBtn_1).performClick();
        tap(order, R.id.btn_checked_buy);
        Host.until(() -> Host.alert() != null);
        assertEquals("결제정보 확인에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        tap(order, R.id.tv_Checked);
        tap(order, R.id.btn_checked_buy);
        PgPayment page = (PgPayment) opened(order, PgPayment.class);
        PostingWebView web = PostingWebView.of((WebView) page.findViewById(R.id.webView));
        assertEquals("https://mobile.example:443/SALT_GROUPBUY_002.vt", web.postedUrl());
        // The posted order carries `AMT` without separators (156000), `PAY_TYPE` 9 for `rBtn_1`,
        // count 3 and the phone without hyphens.
        JSONObject sent = posted(web);
        assertEquals("156000", sent.getString("AMT"));
        assertEquals("9", sent.getString("PAY_TYPE"));
        assertEquals("3", sent.getJSONArray("PROD_LIST").getJSONObject(0).getString("PROD_CNT"));
        assertEquals("01012345678", sent.getString("BUYERTEL"));

        // The gateway's page answers unpaid: back to the group-buy hub, nothing bought.
        page.goBack("1002");
        // `goBack` with 1002 starts Link_GroupBuy, checked through the class name of the next
        // started intent.
        assertEquals(Link_GroupBuy.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Played paid answer: the page's bridge says 1001.
        PgPayment again = (PgPayment) Host.open(page.getIntent());
        again.goBack("1001");
        Activity done = Host.next(again);
        assertTrue(done instanceof Link_GroupBuy_Complete);
        assertEquals("업소용 쌀 20kg", text(done, R.id.tv_PkgNm));
        assertEquals("156000", text(done, R.id.tv_Amt));
        assertEquals("휴대폰", text(done, R.id.tv_PayType));
    }

    // LB-06 ---------------------------------------------------------------------------------

    @Test
    public void applyingForGroupBuyingOnceThenAlreadyApplied() throws Exception {
        // The application form is prefilled from the logged-in shop's name and business number.
        // The typed phone and memo are stored unchanged in `groupBuyApplications`.
        logIn("saltshop1", "shop1234!");
        Activity hub = tile(home, "32401");
        tap(hub, R.id.btn_Contents2);
        Activity apply = Host.next(hub);
        assertTrue(apply instanceof Link_GroupBuy_2000);
        assertEquals("솔트분식", text(apply, R.id.et_CompNm));
        assertEquals("2148612345", text(apply, R.id.et_compno));
        ((TextView) apply.findViewById(R.id.et_HpNo)).setText("010-5555-6666");
        ((TextView) apply.findViewById(R.id.et_memo)).setText("업소용 세제 공동구매 원합니다");
        tap(apply, R.id.btn_req);
        Host.until(() -> Host.alert() != null);
        assertEquals("신청이 완료 되었습니다.", Host.alert());
        Host.press("확인");
        assertTrue(apply.isFinishing());
        JSONObject kept = StubServer.get().store().find("groupBuyApplications", "USER_ID", "saltshop1");
        assertEquals("010-5555-6666", kept.getString("MOBILENO"));
        assertEquals("업소용 세제 공동구매 원합니다", kept.getString("MEMO"));

        // A second application from the same hub is answered with the already-applied alert, so
        // the server accepts one application per user.
        tap(hub, R.id.btn_Contents2);
        Activity again = Host.next(hub);
        tap(again, R.id.btn_req);
        Host.until(() -> Host.alert() != null);
        assertEquals("이미 신청 하였습니다.", Host.alert());
    }

    // LB-07 ---------------------------------------------------------------------------------

    @Test
    public void ordersOfThePeriodAreTrackedAndAPaidOneIsCancelledInThePaymentPage() throws Exception {
        // The order list starts with two orders for the default period. Row 0 is GB0002 at 55,000.
        logIn("saltshop1", "shop1234!");
        Activity hub = tile(home, "32401");
        tap(hub, R.id.btn_Contents3);
        Activity orders = Host.next(hub);
        assertTrue(orders instanceof Link_GroupBuy_3000);
        Host.until(() -> count(orders, R.id.lv_history) == 2);
        View paid = row(orders, R.id.lv_history, 0);
        assertEquals("GB0002", text(paid, R.id.tv_oid));
        assertEquals("업소용 쌀 20kg", text(paid, R.id.tv_prodName));
        assertEquals("55,000", text(paid, R.id.tv_allPrice));
        // Choosing the six-month period and searching widens the list to three orders.
        tap(orders, R.id.btn_Month6);
        tap(orders, R.id.btn_search);
        Host.until(() -> count(orders, R.id.lv_history) == 3);

        // Row 1 of the widened list has a tracking number, so its button is visible. Confirming
        // the alert starts a view intent whose link ends with that slip number.
        Button track = (Button) row(orders, R.id.lv_history, 1).findViewById(R.id.btn_transportNum);
        assertEquals(View.VISIBLE, track.getVisibility());
        track.performClick();
        assertEquals("운송장 번호를 확인하시겠습니까?", Host.alert());
        Host.press("확인");
        assertEquals("http://nexs.cjgls.com/web/info.jsp?slipno=612345678901",
                shadowOf(orders).getNextStartedActivity().getDataString());

        // Cancelling row 0 asks for confirmation, then opens PgPayment, which posts the order's
        // `TID`, `CancelAmt` 55000 and `CANCEL_TYPE` GROUPBUY to the cancel page.
        row(orders, R.id.lv_history, 0).findViewById(R.id.btn_status).performClick();
        assertEquals("주문취소 하시겠습니까?", Host.alert());
        Host.press("확인");
        PgPayment page = (PgPayment) opened(orders, PgPayment.class);
        PostingWebView web = PostingWebView.of((WebView) page.findViewById(R.id.webView));
        assertEquals("https://pay.example:443/pay_cancel.vt", web.postedUrl());
        JSONObject sent = posted(web);
        assertEquals("T0002", sent.getString("TID"));
        assertEquals("55000", sent.getString("CancelAmt"));
        assertEquals("GROUPBUY", sent.getString("CANCEL_TYPE"));

        // Played: the gateway's cancel, as its report leaves the order, then the page's bridge says 1001; the list opens again.
        StubServer.get().store().find("groupBuyOrders", "TID", "T0002").put("QICK_STATUS", "90").put("QICK_STATUS_NM", "주문취소");
        // After the row edit above, `goBack` with 1001 starts Link_GroupBuy_3000 again. Its reload
        // shows two rows for the default period, with row 0's status button reading the cancelled
        // label written into the store.
        page.goBack("1001");
        Activity after = Host.next(page);
        assertTrue(after instanceof Link_GroupBuy_3000);
        Host.until(() -> count(after, R.id.lv_history) == 2);
        assertEquals("주문취소", ((Button) row(after, R.id.lv_history, 0).findViewById(R.id.btn_status)).getText().toString());
    }

    @Test
    public void soldOutAndShortStockStopTheOrderBeforePaying() throws Exception {
        logIn("saltshop1", "shop1234!");
        Activity hub = tile(home, "32401");
        tap(hub, R.id.btn_Contents1);
        Activity products = Host.next(hub);
        Host.until(() -> count(products, R.id.lv_total) == 3);
        View rice = row(products, R.id.lv_total, 0);
        // Clicking a row's content opens Link_GroupBuy_Detail. Two Up taps there give 3 × 52,000 =
        // 156,000, and buy opens the order screen.
        rice.findViewById(R.id.ll_content).performClick();
        Activity detail = Host.next(products);
        assertTrue(detail instanceof Link_GroupBuy_Detail);
        assertEquals("업소용 쌀 20kg", text(detail, R.id.tv_product));
        tap(detail, R.id.btn_Up);
        tap(detail, R.id.btn_Up);
        assertEquals("156,000", text(detail, R.id.tv_Price));
        tap(detail, R.id.btn_buy);
        Activity order = Host.next(detail);
        // Stock is lowered to 2 only after the order screen is open, so the 3 ordered exceed stock
        // when the order is checked. The shortage alert's button finishes the order.
        StubServer.get().store().find("groupBuyProducts", "PROD_CODE", "GB1001").put("SALE_QRY", 2);
        tap(order, R.id.btn_checked_buy);
        Host.until(() -> Host.alert() != null);
        assertEquals("상품 재고가 부족합니다.", Host.alert());
        Host.press("확인");
        assertTrue("the alert closes the order", order.isFinishing());

        // A new order screen from the same intent, now with stock 0, gets the sold-out alert, and
        // PgPayment is never started.
        Activity again = Host.open(order.getIntent());
        StubServer.get().store().find("groupBuyProducts", "PROD_CODE", "GB1001").put("SALE_QRY", 0);
        tap(again, R.id.btn_checked_buy);
        Host.until(() -> Host.alert() != null);
        assertEquals("매진 되었습니다.", Host.alert());
        assertNull(Host.started(again, PgPayment.class));
    }

    /** The screen the activity opens next, once its requests have answered (other screens it started are passed over). */
    static Activity opened(Activity from, Class<?> screen) {
        // The one-element array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals. Polling goes on until `Host.started` returns non-null,
        // and that intent is then opened.
        Intent[] found = new Intent[1];
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }
}
