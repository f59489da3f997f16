/*
 * Drives the CCTV screens under Robolectric, starting from the home screen's tiles: the request
 * form, extra-equipment and package purchases, and the paged payment history. Each test checks the
 * screens, alerts and payment intents the app produces, then reads `StubServer.get().store()` to
 * confirm what the server side kept. setUp rebuilds `Host` and the home activity before every
 * test. `SupplyHost.tile/tap/text/opened` move between screens, and `Host.next`, `Host.until`,
 * `Host.alert` and `Host.press` step through started activities and dialogs. The expected rows,
 * such as users, packages, coupons and payments, are the ones the stub store answers with.
 */
package com.dranodex.saltmobile.ui.link;

import static com.dranodex.saltmobile.ui.link.SupplyHost.opened;
import static com.dranodex.saltmobile.ui.link.SupplyHost.tap;
import static com.dranodex.saltmobile.ui.link.SupplyHost.text;
import static com.dranodex.saltmobile.ui.link.SupplyHost.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.stub.StubStore;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CCTV requests and purchase, payment history (JOBS.md LB-15 … LB-17), from the home screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class CctvJobsTest {

    /**
     * Home activity every test starts from; setUp replaces it before each test.
     */
    private Activity home;

    /**
     * Runs before each test, so every test begins on a fresh home screen; tests that need a
     * logged-in user log in themselves, either up front with `SupplyHost.login` or when a screen
     * asks for it.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    // LB-15 ---------------------------------------------------------------------------------

    @Test
    public void requestATelecopAsksForLoginAndConsentAndKeepsTheRequest() throws Exception {
        // Tile 31502 is the CCTV hub. `btn_Contents1_1` leads to the STMO_2200_1 choice screen,
        // and its `btn_Contents1_2` opens the product page whose text names the guard product.
        Activity hub = tile(home, "31502");
        tap(hub, R.id.btn_Contents1_1);
        Activity choice = Host.next(hub);
        assertTrue(choice instanceof STMO_2200_1);
        tap(choice, R.id.btn_Contents1_2);
        Activity guard = Host.next(choice);
        assertTrue(Host.screen(guard).contains("KT텔레캅 가드"));

        // Requesting while logged out opens Login_0101. After `Host.logIn` returns to the product
        // page, the next screen it starts is the request form, prefilled with the product,
        // representative and address of the shop that logged in.
        tap(guard, R.id.btn_request);
        Activity login = Host.next(guard);
        assertTrue(login instanceof Login_0101);
        Host.logIn(login, guard, "saltshop1", "shop1234!");
        Activity request = Host.next(guard);
        assertTrue(request instanceof STMO_2200_1_1_request);
        assertEquals("KT 텔레캅 가드", text(request, R.id.tv_name));
        assertEquals("김솔트", text(request, R.id.tv_RpreNam));
        assertEquals("서울특별시 중구 세종대로 110", text(request, R.id.tv_addr1));

        ((EditText) request.findViewById(R.id.et_phone)).setText("010-9876-5432");
        // The first confirm, with the consent box unticked, is refused with an alert and the form
        // stays open. Tapping `tv_checked` ticks the box, so the second confirm goes to the
        // server.
        tap(request, R.id.btn_confirm);
        assertEquals("신청 정보 제공에 동의하여 주시기 바랍니다.", Host.alert());
        Host.press("확인");
        tap(request, R.id.tv_checked);
        tap(request, R.id.btn_confirm);
        // The completion alert appears only once the stub server answers, hence the wait. Pressing
        // its button finishes the request screen.
        Host.until(() -> Host.alert() != null);
        assertEquals("신청이 완료 되었습니다.", Host.alert());
        Host.press("확인");
        assertTrue(request.isFinishing());

        // Looks the request up by `USER_ID` in the `cctvRequests` table; the product shown and the
        // phone typed must both arrive unchanged.
        JSONObject kept = StubServer.get().store().find("cctvRequests", "USER_ID", "saltshop1");
        assertEquals("KT 텔레캅 가드", kept.getString("PROD_NAME"));
        assertEquals("010-9876-5432", kept.getString("BUYER_PHONE"));
    }

    // LB-17 ---------------------------------------------------------------------------------

    @Test
    public void paymentHistoryPagesAndShowsAPackagesProducts() {
        // The history tile is opened after logging in. The list gets its adapter only after the
        // first page arrives, so the test waits for it.
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity history = tile(home, "31518");
        assertTrue(history instanceof STMO_2240);
        ListView list = (ListView) history.findViewById(R.id.list);
        Host.until(() -> list.getAdapter() != null);
        // The adapter counts footer views too: 11 entries minus 1 footer leaves 10 payment rows.
        // The footer's presence means another page can be loaded.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());

        // the footer asks for the second (last) page; the 800-day-old payment lies outside the 24 months
        View more = list.getAdapter().getView(10, null, list);
        more.performClick();
        Host.until(() -> list.getFooterViewsCount() == 0);
        // With both pages loaded and no footer left, the adapter holds 10 + 2 = 12 rows.
        assertEquals(12, list.getAdapter().getCount());

        // `getView` with a null `convertView` builds a new row from the adapter's current data.
        // Row position 1 is numbered 2, and its package has products, so tapping the name opens
        // STMO_2241 with two product rows.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", text(row, R.id.tv_No));
        assertEquals("CCTV 추가 장비", text(row, R.id.tv_PkgNm));
        assertEquals("143,000원", text(row, R.id.tv_PkgAmt));
        row.findViewById(R.id.tv_PkgNm).performClick();
        Activity products = opened(history, STMO_2241.class);
        ListView items = (ListView) products.findViewById(R.id.list);
        assertEquals(2, items.getAdapter().getCount());
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("카메라 추가", text(item, R.id.tv_OptionNm));
        assertEquals("2", text(item, R.id.tv_OptionCnt));
        assertEquals("110,000원", text(item, R.id.tv_OptionAmt));
    }

    @Test
    public void paymentHistoryWithoutPaymentsShowsNoData() {
        // A user with no payments gets the no-data panel with the list hidden, and no alert: an
        // empty history is handled as a normal result, not an error.
        SupplyHost.login(home, "saltuser1", "user1234!");
        Activity history = tile(home, "31518");
        Host.until(() -> history.findViewById(R.id.ll_NoData).isShown());
        assertEquals(View.GONE, history.findViewById(R.id.list).getVisibility());
        assertNull(Host.alert());
    }

    @Test
    public void packageRowsWithoutProductsOpenNothing() throws Exception {
        // Row 0's package has no products, so tapping its name must not start STMO_2241;
        // `Host.started` returns null when no such intent was started.
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity history = tile(home, "31518");
        ListView list = (ListView) history.findViewById(R.id.list);
        Host.until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("텔레캅 CCTV 기본형", text(row, R.id.tv_PkgNm));
        row.findViewById(R.id.tv_PkgNm).performClick();
        assertNull(Host.started(history, STMO_2241.class));
    }

    // LB-16 ---------------------------------------------------------------------------------

    @Test
    public void buyExtraEquipmentAfterLoginChecksTheChoiceAndPostsThePaymentPage() throws Exception {
        // Buying extra equipment while logged out: `btn_Contents1_2` first opens the login screen,
        // and after login the hub starts the STMO_2230 shop.
        Activity hub = tile(home, "31502");
        tap(hub, R.id.btn_Contents1_2);
        Host.logIn(Host.next(hub), hub, "saltshop1", "shop1234!");
        Activity shop = Host.next(hub);
        assertTrue(shop instanceof STMO_2230);
        // `Host.next` has already taken the shop's start, so no further STMO_2230 intent is
        // pending from the hub.
        assertNull(Host.started(hub, STMO_2230.class));
        // The selected-package line fills only after the shop's request answers. Its text is
        // trimmed because padding surrounds it.
        Host.until(() -> text(shop, R.id.tv_SelPkg1).length() > 0);
        assertEquals("텔레캅 CCTV 기본형 / 일시불", text(shop, R.id.tv_SelPkg1).trim());
        assertEquals("300,000원", text(shop, R.id.tv_SelPkg1_Price));

        // Pressing buy with no option chosen yields the choose-a-product alert.
        tap(shop, R.id.btn_4);
        assertEquals("상품을 선택해 주십시오.", Host.alert());
        Host.press("확인");
        // Three option rows. Row 0 up twice gives 2, row 2 up twice then down once gives 1, and
        // row 1 stays at 0; together they total 130,000.
        LinearLayout options = (LinearLayout) shop.findViewById(R.id.ll_OptionList);
        assertEquals(3, options.getChildCount());
        options.getChildAt(0).findViewById(R.id.btn_Up).performClick();
        options.getChildAt(0).findViewById(R.id.btn_Up).performClick();
        options.getChildAt(2).findViewById(R.id.btn_Up).performClick();
        options.getChildAt(2).findViewById(R.id.btn_Up).performClick();
        options.getChildAt(2).findViewById(R.id.btn_Down).performClick();
        assertEquals("130,000원", text(shop, R.id.tv_AMT1));
        tap(shop, R.id.btn_4);

        // The payment screen shows 143,000, which is 110% of the 130,000 subtotal, together with
        // the shop name; `rBtn_3` is disabled for this purchase.
        Activity payment = opened(shop, STMO_2231.class);
        assertEquals("143,000", text(payment, R.id.et_Amt));
        assertEquals("솔트분식", text(payment, R.id.tv_CustomerName));
        assertTrue(!payment.findViewById(R.id.rBtn_3).isEnabled());
        tap(payment, R.id.rBtn_2);
        tap(payment, R.id.btn_Payment);
        // The payment screen hands off to PgPayment through intent extras. `PG_URL` is where to
        // post, `PG_PACKAGE_SUCCESS` is the class name of STMO_2232, and `PG_PARAM` is the order
        // as a JSON string.
        Intent pay = Host.started(payment, PgPayment.class);
        assertEquals("https://pg.payhost.example:443/SALT_CCTV_005.vt", pay.getStringExtra("PG_URL"));
        assertEquals("com.dranodex.saltmobile.ui.link.STMO_2232", pay.getStringExtra("PG_PACKAGE_SUCCESS"));
        JSONObject sent = new JSONObject(pay.getStringExtra("PG_PARAM"));
        // With `rBtn_2` chosen, `PAY_TYPE` is 1. The phone is sent without hyphens.
        assertEquals("1", sent.getString("PAY_TYPE"));
        assertEquals("01012345678", sent.getString("BUYERTEL"));
        assertEquals("saltshop1@example.com", sent.getString("BUYEREMAIL"));
        // `PROD_LIST` keeps the option rows' order, untouched row included, so the counts read 2,
        // 0, 1 as tapped above.
        JSONArray chosen = sent.getJSONArray("PROD_LIST");
        assertEquals("CC0401", chosen.getJSONObject(0).getString("PROD_CODE"));
        assertEquals("2", chosen.getJSONObject(0).getString("PROD_CNT"));
        assertEquals("0", chosen.getJSONObject(1).getString("PROD_CNT"));
        assertEquals("1", chosen.getJSONObject(2).getString("PROD_CNT"));
    }

    @Test
    public void buyAPackageWithACouponShowsThePaymentAndKeepsIt() throws Exception {
        // Here the user logs in first, so the hub opens the shop directly. `btn_1` buys the
        // selected package at 330,000, which is 110% of the 300,000 shown in the shop.
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity hub = tile(home, "31502");
        tap(hub, R.id.btn_Contents1_2);
        Activity shop = Host.next(hub);
        Host.until(() -> text(shop, R.id.tv_SelPkg1).length() > 0);
        tap(shop, R.id.btn_1);
        Activity payment = opened(shop, STMO_2231.class);
        assertEquals("텔레캅 CCTV 기본형", text(payment, R.id.tv_PackageName));
        assertEquals("330,000", text(payment, R.id.et_Amt));
        // Choosing `rBtn_3` makes the payment button open the STMO_2233 coupon screen instead of
        // PgPayment.
        tap(payment, R.id.rBtn_3);
        tap(payment, R.id.btn_Payment);

        Activity coupon = opened(payment, STMO_2233.class);
        // An empty coupon number is refused at once with an alert.
        tap(coupon, R.id.btn_Use);
        assertEquals("쿠폰번호를 입력해 주십시오.", Host.alert());
        Host.press("확인");
        ((EditText) coupon.findViewById(R.id.et_CoponNo)).setText("CCTV20261111");
        ((EditText) coupon.findViewById(R.id.et_PinNo)).setText("0000");
        // A wrong PIN is refused only after the server answers, hence the wait before reading the
        // alert.
        tap(coupon, R.id.btn_Use);
        Host.until(() -> Host.alert() != null);
        assertEquals("쿠폰번호 또는 PIN 번호를 확인해 주십시오.", Host.alert());
        Host.press("확인");
        ((EditText) coupon.findViewById(R.id.et_PinNo)).setText("4321");
        // The right PIN completes the payment. The STMO_2232 screen shows the coupon as the pay
        // type, and its OK button starts STMO_2200.
        tap(coupon, R.id.btn_Use);

        Activity done = opened(coupon, STMO_2232.class);
        assertEquals("텔레캅 CCTV 기본형", text(done, R.id.tv_PkgNm));
        assertEquals("330,000", text(done, R.id.tv_Amt));
        assertEquals("쿠폰", text(done, R.id.tv_PayType));
        tap(done, R.id.btn_Ok);
        assertTrue(Host.started(done, STMO_2200.class) != null);

        // The coupon row is marked used. The payment row's `OID` is the coupon number with a CPN
        // prefix, and its `AUTHDATE` is compared with `StubStore.day(0)` rather than a fixed
        // string.
        assertEquals("Y", StubServer.get().store().find("coupons", "COUPON_NO", "CCTV20261111").getString("USED_YN"));
        JSONObject paid = StubServer.get().store().find("cctvPayments", "OID", "CPNCCTV20261111");
        assertEquals(StubStore.day(0), paid.getString("AUTHDATE"));
    }
}
