/*
 * Drives the supply mall under Robolectric against the stub server. It covers ordering from the
 * category and all-goods lists, the goods detail, the cart, and the order history with cancel and
 * tracking. setUp logs a shop member in and opens the mall from its home tile, so every test
 * starts on the same mall screen with that member's stored cart and orders. Tests move between
 * screens by tapping views and opening the intents each activity starts. Cart changes are checked
 * on screen and also in the stub store's mroCart table through cartRow.
 */
package com.dranodex.saltmobile.ui.link;

import static com.dranodex.saltmobile.ui.link.SupplyHost.opened;
import static com.dranodex.saltmobile.ui.link.SupplyHost.tap;
import static com.dranodex.saltmobile.ui.link.SupplyHost.text;
import static com.dranodex.saltmobile.ui.link.SupplyHost.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubRequest;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.stub.StubStore;
import com.dranodex.saltmobile.ui.PgPayment;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The supply (MRO) mall (JOBS.md LB-12 … LB-14), from the home screen's tile MRO 소모품, logged in. */
@RunWith(RobolectricTestRunner.class)
public class MroJobsTest {

    /**
     * The mall screen that setUp opens; each test starts its navigation here.
     */
    private Activity mall;

    @Before
    public void setUp() throws Exception {
        // Host must be started and the device set up before the home screen can be opened.
        Host.start();
        Host.device();
        Activity home = Host.home();
        // The member must be logged in before the tile is tapped, because the cart and order
        // screens load this member's rows from the server.
        SupplyHost.login(home, "saltshop1", "shop1234!");
        mall = tile(home, "32501");
    }

    /** A list row as the adapter makes it, with its listeners. */
    private static View row(ListView list, int position) {
        // Passing null as the convertView makes the adapter inflate a fresh row with its click
        // listeners bound, so a test can click buttons inside it. The view is not the one on
        // screen, which is why later checks fetch the row again.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts a view shows, in order. */
    private static String texts(View view) {
        // Walks the view tree depth first, writing a view's own text before its children's texts,
        // one line per TextView; other view kinds add nothing.
        StringBuilder out = new StringBuilder();
        // Buttons and EditTexts are TextViews too, so their labels and contents are included.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Picks an item of the quantity list dialog on screen. */
    private static void pick(int position) {
        // Assumes the most recent dialog is the quantity list; this works only if no other dialog
        // was opened after it.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvMain);
        // The item's position is also passed as its id. In the tests that follow, the quantity
        // chosen is position + 1: pick(2) gives 3, and pick(3) gives 4.
        items.performItemClick(row(items, position), position, position);
        // Runs the looper once so the dialog's listener can update the row or screen before the
        // test asserts.
        Host.until(() -> true);
    }

    private static JSONObject cartRow(String product) throws Exception {
        // Returns null when the member has no cart row for that product, which the delete test
        // relies on.
        return StubServer.get().store().find("mroCart", "USER_ID", "saltshop1", "PROD_CODE", product);
    }

    // LB-12 ---------------------------------------------------------------------------------

    @Test
    public void orderGoodsPutsOneInTheCartAndPaysForAnother() throws Exception {
        // The cart badge loads asynchronously; 2 matches the two rows the cart test later finds
        // for this member.
        Host.until(() -> "2".equals(text(mall, R.id.tv_badge)));
        tap(mall, R.id.btn_Contents1);
        Activity goods = Host.next(mall);
        ListView categories = (ListView) goods.findViewById(R.id.lv_category);
        // Waits for the category list to fill from the server before clicking a row; clicking
        // earlier would find no rows.
        Host.until(() -> categories.getAdapter().getCount() == 3);

        // Choosing the second category shows the product list for that category.
        categories.performItemClick(row(categories, 1), 1, 1);
        ListView packing = (ListView) goods.findViewById(R.id.lv_product);
        assertEquals(View.VISIBLE, packing.getVisibility());
        View box = row(packing, 0);
        assertEquals("일회용 용기(중) 50개", text(box, R.id.tv_product));
        // Two Up taps raise the count from 1 to 3. The price then shows 3 × 8,900 = 26,700.
        box.findViewById(R.id.btn_Up).performClick();
        box.findViewById(R.id.btn_Up).performClick();
        // Fetches the row again rather than reading box, since the adapter rebuilds rows after the
        // count changes.
        assertEquals("3", text(row(packing, 0), R.id.tv_Cnt));
        assertEquals("26,700", text(row(packing, 0), R.id.tv_Price));
        box.findViewById(R.id.btn_basket).performClick();
        Host.until(() -> "장바구니 등록 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The cart's QRY column holds the count chosen on the row, 3.
        assertEquals(3, cartRow("SMT06010").getInt("QRY"));

        // all goods: wet wipes go by five at least
        goods.onBackPressed();
        // tv_2 is the all-goods tab, which fills lv_total.
        tap(goods, R.id.tv_2);
        ListView all = (ListView) goods.findViewById(R.id.lv_total);
        View wipes = row(all, 1);
        assertEquals("업소용 물티슈", text(wipes, R.id.tv_product));
        assertEquals("5", text(wipes, R.id.tv_Cnt));
        // Down does not go below the minimum of 5. The count stays at 5 and the price stays at 5 ×
        // 1,200 = 6,000.
        wipes.findViewById(R.id.btn_Down).performClick();
        assertEquals("5", text(row(all, 1), R.id.tv_Cnt));
        assertEquals("6,000", text(row(all, 1), R.id.tv_Price));
        wipes.findViewById(R.id.btn_buy).performClick();

        // Buy goes straight to the order screen without passing through the cart.
        Activity order = opened(goods, Link_MRO_Order.class);
        assertEquals("김솔트", text(order, R.id.tv_Name));
        assertEquals("업소용 물티슈", text(order, R.id.tv_ProductName));
        // goods bought straight from the list carry no delivery fee; the cart's rows do
        assertEquals("6,000", text(order, R.id.et_Amt));
        ((EditText) order.findViewById(R.id.et_HpNo3)).setText("");
        tap(order, R.id.btn_checked_buy);
        // With the last part of the phone number empty, the order screen refuses with an alert and
        // starts no payment.
        assertEquals("휴대폰번호를 입력해 주세요.", Host.alert());
        Host.press("확인");
        ((EditText) order.findViewById(R.id.et_HpNo3)).setText("5679");
        tap(order, R.id.btn_checked_buy);
        // The agreement to the payment details is checked next; tv_Checked gives it.
        assertEquals("결제정보 확인에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        tap(order, R.id.tv_Checked);
        // rBtn_1 selects phone payment, which the payment parameters send as PAY_TYPE 9 and the
        // completion screen shows as 휴대폰.
        tap(order, R.id.rBtn_1);
        tap(order, R.id.btn_checked_buy);

        // The payment request goes to PgPayment as a gateway URL plus a JSON parameter string.
        Intent pay = Host.started(order, PgPayment.class);
        assertEquals("https://mobile.shop.example:443/SALT_MRO_002.vt", pay.getStringExtra("PG_URL"));
        JSONObject sent = new JSONObject(pay.getStringExtra("PG_PARAM"));
        // The amount is sent without grouping commas, and the buyer's phone joins the number parts
        // with the edited last part, 5679.
        assertEquals("6000", sent.getString("AMT"));
        assertEquals("9", sent.getString("PAY_TYPE"));
        assertEquals("01012345679", sent.getString("BUYERTEL"));
        assertEquals("SMT06002", sent.getJSONArray("PROD_LIST").getJSONObject(0).getString("PROD_CODE"));
        assertEquals("5", sent.getJSONArray("PROD_LIST").getJSONObject(0).getString("PROD_CNT"));

        // the gateway's page reports the payment done
        PgPayment page = (PgPayment) Host.open(pay);
        // Simulates the payment page reporting back with the given result code; the next screen
        // opened is the completion screen.
        page.goBack("1001");
        Activity done = Host.next(page);
        assertTrue(done instanceof Link_MRO_Payment_Complete);
        assertEquals("업소용 물티슈", text(done, R.id.tv_PkgNm));
        assertEquals("6000", text(done, R.id.tv_Amt));
        assertEquals("휴대폰", text(done, R.id.tv_PayType));
        tap(done, R.id.btn_Ok);
        // OK on the completion screen returns to the mall screen.
        assertTrue(Host.started(done, Link_MRO.class) != null);
    }

    /**
     * Opens a product's detail from the all-goods list, changes the quantity there, adds it to the
     * cart and buys it.
     */
    @Test
    public void detailShowsTheGoodsAndPutsTheChosenQuantityInTheCart() throws Exception {
        tap(mall, R.id.btn_Contents1);
        Activity goods = Host.next(mall);
        tap(goods, R.id.tv_2);
        ListView all = (ListView) goods.findViewById(R.id.lv_total);
        // Waits for all six products to load before row 4 is opened.
        Host.until(() -> all.getAdapter().getCount() == 6);
        // Clicking the row's content area opens the detail screen; the row's buttons are separate
        // targets.
        row(all, 4).findViewById(R.id.ll_content).performClick();
        Activity detail = opened(goods, Link_MRO_Detail.class);
        assertEquals("사무용품", text(detail, R.id.tv_categoryTitle));
        assertEquals("영수증 용지 10롤", text(detail, R.id.tv_product));
        assertEquals("12,000", text(detail, R.id.tv_Price));
        // The description is loaded into the WebView as data, not from a URL, so the test checks
        // the last loaded data.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadData().data.contains("79mm"));

        tap(detail, R.id.tv_Cnt);
        // Tapping the count opens the quantity dialog. pick(3) gives 4, and Up then gives 5, so
        // the price shows 5 × 12,000 = 60,000.
        pick(3);
        tap(detail, R.id.btn_Up);
        assertEquals("5", text(detail, R.id.tv_Cnt));
        assertEquals("60,000", text(detail, R.id.tv_Price));
        tap(detail, R.id.btn_basket);
        Host.until(() -> "장바구니 등록 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // the goods were in the cart once already: the quantity is added to that row
        assertEquals(6, cartRow("SMT06020").getInt("QRY"));

        tap(detail, R.id.btn_buy);
        Activity order = opened(detail, Link_MRO_Order.class);
        // Bought from the detail screen, the amount has no delivery fee: 60,000 is exactly 5 ×
        // 12,000.
        assertEquals("60,000", text(order, R.id.et_Amt));
    }

    // LB-13 ---------------------------------------------------------------------------------

    @Test
    public void cartChecksQuantitiesTotalsDeleteAndBuy() throws Exception {
        // Opens the cart, which loads this member's two rows with both rows checked.
        tap(mall, R.id.btn_Contents2);
        Activity cart = Host.next(mall);
        ListView rows = (ListView) cart.findViewById(R.id.lv_product);
        Host.until(() -> rows.getAdapter().getCount() == 2);
        assertEquals("2", text(cart, R.id.tv_cnt));
        // Total of both rows with the delivery fee: 7,000 + 12,000 + 2,500 = 21,500.
        assertEquals("21,500", text(cart, R.id.tv_allPrice));

        // Unchecking the second row leaves 7,000 in goods, and the total with the 2,500 fee is
        // 9,500.
        row(rows, 1).findViewById(R.id.tb_Checked).performClick();
        assertEquals("1", text(cart, R.id.tv_cnt));
        assertEquals("7,000", text(cart, R.id.tv_allProductPrice));
        assertEquals("9,500", text(cart, R.id.tv_allPrice));

        row(rows, 0).findViewById(R.id.tv_Cnt).performClick();
        // pick(2) sets the first row to 3 units at 3,500, which is 10,500; the total with the fee
        // is 13,000.
        pick(2);
        assertEquals("3", text(row(rows, 0), R.id.tv_Cnt));
        assertEquals("10,500", text(cart, R.id.tv_allProductPrice));
        assertEquals("13,000", text(cart, R.id.tv_allPrice));

        // Delete asks for confirmation first; only after OK is the row removed on the server and
        // from the list.
        row(rows, 1).findViewById(R.id.btn_delete).performClick();
        assertEquals("삭제하시겠습니까?", Host.alert());
        Host.press("확인");
        Host.until(() -> rows.getAdapter().getCount() == 1);
        assertEquals("삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        // The deleted product's row is gone from mroCart, so cartRow returns null.
        assertNull(cartRow("SMT06020"));

        // Buy passes only the checked rows to the order screen.
        tap(cart, R.id.btn_checked_buy);
        Activity order = opened(cart, Link_MRO_Order.class);
        assertEquals("위생장갑 100매", text(order, R.id.tv_ProductName));
        assertEquals("9,500", text(order, R.id.et_Amt));
    }

    /**
     * With nothing checked, buy opens the goods screen instead of an order. Deleting every row
     * then switches the cart to its empty view.
     */
    @Test
    public void buyingWithNothingCheckedOpensTheGoodsAndAnEmptyCartSaysSo() {
        tap(mall, R.id.btn_Contents2);
        Activity cart = Host.next(mall);
        ListView rows = (ListView) cart.findViewById(R.id.lv_product);
        Host.until(() -> rows.getAdapter().getCount() == 2);
        // All-select toggles; both rows start checked, so this tap unchecks them and the count
        // drops to 0.
        tap(cart, R.id.tv_all_select);
        assertEquals("0", text(cart, R.id.tv_cnt));
        tap(cart, R.id.btn_checked_buy);
        assertTrue(Host.next(cart) instanceof Link_MRO_1000);

        // A second all-select tap checks both rows again so that delete removes all of them.
        tap(cart, R.id.tv_all_select);
        tap(cart, R.id.btn_delete);
        Host.press("확인");
        // The empty view appears only after the server answers the delete, hence the wait.
        Host.until(() -> cart.findViewById(R.id.ll_empty).isShown());
        assertEquals(View.GONE, rows.getVisibility());
    }

    // LB-14 ---------------------------------------------------------------------------------

    @Test
    public void ordersTrackAndCancel() throws Exception {
        // The order history first loads a default range holding two orders.
        tap(mall, R.id.btn_Contents3);
        Activity orders = Host.next(mall);
        ListView rows = (ListView) orders.findViewById(R.id.lv_history);
        Host.until(() -> rows.getAdapter().getCount() == 2);
        // Widening the range to three months and searching again finds a third order.
        tap(orders, R.id.btn_Month3);
        tap(orders, R.id.btn_search);
        Host.until(() -> rows.getAdapter().getCount() == 3);

        View paid = row(rows, 0);
        assertEquals("MRO2026000101", text(paid, R.id.tv_oid));
        assertEquals("9,500", text(paid, R.id.tv_allPrice));
        // A paid order's status button offers cancel. After confirmation, the cancel request goes
        // to the gateway with the order id, transaction id, amount without commas and cancel type.
        paid.findViewById(R.id.btn_status).performClick();
        assertEquals("주문취소 하시겠습니까?", Host.alert());
        Host.press("확인");
        Intent cancel = Host.started(orders, PgPayment.class);
        assertEquals("https://pay.example:443/pay_cancel.vt", cancel.getStringExtra("PG_URL"));
        JSONObject sent = new JSONObject(cancel.getStringExtra("PG_PARAM"));
        assertEquals("MRO2026000101", sent.getString("OID"));
        assertEquals("T2026000101", sent.getString("TID"));
        assertEquals("9500", sent.getString("CancelAmt"));
        assertEquals("MRO", sent.getString("CANCEL_TYPE"));

        View shipping = row(rows, 1);
        // An order with several goods shows the first product's name with a count of the others.
        assertEquals("영수증 용지 10롤 외 1건", text(shipping, R.id.tv_prodName));
        // The tracking button confirms first, then opens the carrier's tracking page for the
        // waybill number in a browser activity.
        shipping.findViewById(R.id.btn_transportNum).performClick();
        assertEquals("운송장 번호를 확인하시겠습니까?", Host.alert());
        Host.press("확인");
        assertEquals("http://nexs.cjgls.com/web/info.jsp?slipno=640012345678",
                shadowOf(orders).getNextStartedActivity().getDataString());

        // Tapping the order id row expands its content, which lists each product with its
        // quantity.
        shipping.findViewById(R.id.ll_oid).performClick();
        // Fetches the row again from the adapter because the expansion is kept in the adapter and
        // applied when the row is rebuilt.
        View open = row(rows, 1).findViewById(R.id.ll_content);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertTrue(texts(open).contains("수량 : 2개"));
    }

    @Test
    public void datePickerOpensOnThisMonthAndAnEmptyRangeSaysSo() {
        tap(mall, R.id.btn_Contents3);
        Activity orders = Host.next(mall);
        Host.until(() -> ((ListView) orders.findViewById(R.id.lv_history)).getAdapter().getCount() == 2);

        // A date 40 days back is chosen for both the start and the end, making a one-day range.
        Calendar day = StubStore.today();
        day.add(Calendar.DATE, -40);
        for (int field : new int[]{R.id.tv_StartDate, R.id.tv_EndDate}) {
            tap(orders, field);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The picker's initial month comes from the real clock through Calendar.getInstance,
            // not from the store's date.
            assertEquals(Calendar.getInstance().get(Calendar.MONTH), picker.getDatePicker().getMonth());
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits for the dialog to close so the next field's picker is the latest dialog.
            Host.until(() -> !picker.isShowing());
        }
        // The chosen start date is shown in the same format as StubStore.day produces.
        assertEquals(StubStore.day(-40), text(orders, R.id.tv_StartDate));
        tap(orders, R.id.btn_search);
        Host.until(() -> Host.alert() != null);
        // A search with no matches shows StubRequest.MSG_NO_DATA as an alert and leaves the list
        // with no rows.
        assertEquals(StubRequest.MSG_NO_DATA, Host.alert());
        assertEquals(0, ((ListView) orders.findViewById(R.id.lv_history)).getAdapter().getCount());
    }
}
