/*
 * Drives the POS sales-report screens under Robolectric as a user would. Each test logs in through
 * the drawer, taps the home tile, opens the hub screen STask_0501 and from it one report or helper
 * screen, presses a period button and search, then compares the rows on screen with totals it
 * recomputes from the stub store's seeded "posSales" table. The text helpers flatten view trees
 * into "|"-joined strings, so a whole row can be matched as one string. setUp builds the stub
 * server, device and home screen before every test. Besides the reports, the tests cover the
 * terminal picker, the period checks, a one-shop owner, the real-time table status, the login
 * detour and the customer-centre calls.
 */
package com.dranodex.saltmobile.stask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.stub.StubStore;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.link.Link_0203;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.Convert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The POS sales-report jobs (JOBS.md TK-01 … TK-08), from the home screen's "POS 매출 조회" tile. */
@RunWith(RobolectricTestRunner.class)
public class StaskJobsTest {

    /**
     * The home screen from setUp; every test reaches the hub from it.
     */
    private Activity home;

    /**
     * Same order as the Start command: the stub server first, then the device, then the home
     * activity that the tests read from the field.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** Logs in from the drawer (unless user is null), taps the POS tile and returns the hub it opens. */
    private Activity hub(String user) {
        // A null user skips the login, which realTimeAfterLoginWaitsForTheStoreCheck and
        // aMenuOpensOnceAfterTheLoginItAskedFor need so they can meet the login screen. The result
        // of logIn is ignored here, and every caller uses the password "shop1234!".
        if (user != null) Host.logIn(Host.tapRow(home, R.id.fl_Login), home, user, "shop1234!");
        // The POS tile is found by its view tag anywhere in the decor view rather than by an id.
        home.getWindow().getDecorView().findViewWithTag("x/31401").performClick();
        // The MainActivity_renew Intent that home started is fed back into home through
        // Host.newIntent. Only after that is the hub looked for among the activities home started.
        Host.newIntent(home, Host.started(home, MainActivity_renew.class));
        return opened(home, STask_0501.class);
    }

    /** Waits for the activity to start that screen (other screens it started meanwhile are passed over) and opens it. */
    private static Activity opened(Activity from, Class<? extends Activity> screen) {
        // A one-element array, because a lambda can only capture effectively final locals; the
        // condition stores the Intent it finds so that it can be opened once the wait is over.
        Intent[] found = new Intent[1];
        // Host.started gives null while no Intent for that screen is found, so the assignment
        // inside the condition keeps the first non-null one.
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }

    /** Taps a hub button and returns the report screen it opens. */
    private static Activity report(Activity hub, int button, Class<? extends Activity> screen) {
        hub.findViewById(button).performClick();
        return opened(hub, screen);
    }

    /** Taps the period button and "조회", and waits for the result block. */
    private static void search(Activity report, int period) {
        // The period is pressed before search so that the search uses it. ll_SearchResult being
        // shown marks the point where rows() can be read.
        report.findViewById(period).performClick();
        report.findViewById(R.id.btn_Search).performClick();
        Host.until(() -> report.findViewById(R.id.ll_SearchResult).isShown());
    }

    /**
     * Gives one line per direct child of the list, each ending in "\n". An empty list gives "",
     * which reportFormChecksThePeriod asserts.
     */
    private static String rows(Activity activity, int list) {
        StringBuilder out = new StringBuilder();
        ViewGroup group = (ViewGroup) activity.findViewById(list);
        for (int i = 0; i < group.getChildCount(); i++) {
            out.append(text(group.getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    /** The texts of a row, separated by "|". */
    private static String text(View view) {
        // A TextView yields its text whatever its own visibility; only children of a group are
        // checked for GONE.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        // Leaves that are not text still take a place in the row. For example, children "합계", an
        // ImageView and "1,000원" give "합계||1,000원", which is why TK-03 expects a double bar.
        if (!(view instanceof ViewGroup)) return "";
        StringBuilder out = new StringBuilder();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            // GONE children are dropped along with their separator, while INVISIBLE ones still
            // count.
            if (group.getChildAt(i).getVisibility() == View.GONE) continue;
            if (out.length() > 0) out.append('|');
            out.append(text(group.getChildAt(i)));
        }
        return out.toString();
    }

    /** The seeded receipts of a shop (COMP_IDX; null = both) from days back `from` to `to`. */
    private static List<JSONObject> receipts(String compIdx, int from, int to) throws Exception {
        // The window is inclusive at both ends. For example, receipts(null, 7, 1) keeps the days
        // from StubStore.day(-7) to StubStore.day(-1), and receipts(null, 3, 3) keeps only
        // day(-3).
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray sales = StubServer.get().store().table("posSales");
        for (int i = 0; i < sales.length(); i++) {
            JSONObject sale = sales.getJSONObject(i);
            String day = sale.getString("SALE_DATE");
            // The days are compared as strings, so the order is right only while SALE_DATE and
            // StubStore.day use the same fixed-width, year-first form.
            if ((compIdx == null || compIdx.equals(sale.getString("COMP_IDX")))
                    && day.compareTo(StubStore.day(-from)) >= 0 && day.compareTo(StubStore.day(-to)) <= 0) out.add(sale);
        }
        return out;
    }

    /** The dialog of that class on screen. */
    private static Dialog dialog(Class<? extends Dialog> type) {
        // Dialogs that were shown and later dismissed can still be listed, so isShowing filters
        // them out; the first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return d;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String won(long amount) {
        // Expected amounts go through the same Convert.strAmount formatter the screen text is
        // compared with, then get the "원" suffix.
        return Convert.strAmount.format(String.valueOf(amount)) + "원";
    }

    // TK-01 ---------------------------------------------------------------------------------

    @Test
    public void salesTotalsOfTheLastSevenDays() throws Exception {
        Activity report = report(hub("saltshop1"), R.id.btn_Contents3_1, STask_0502.class);
        search(report, R.id.btn_Day7);
        // The window from 7 days back to 1 leaves today out, whereas TK-03 uses 7 to 0 and
        // includes it.
        List<JSONObject> sales = receipts(null, 7, 1);
        long gross = 0;
        for (JSONObject sale : sales) gross += sale.getLong("GROSS_AMT");
        String shown = rows(report, R.id.ll_List);
        // Passing the whole screen text as the message prints it when the assertion fails.
        assertTrue(shown, shown.contains("주문총액|" + won(gross)));
        assertTrue(shown, shown.contains("영수건수|" + sales.size() + "건"));
    }

    @Test
    public void aTerminalPickedInThePickerNarrowsTheTotals() throws Exception {
        Activity report = report(hub("saltshop1"), R.id.btn_Contents3_1, STask_0502.class);
        // The detail-search area is opened first, and tapping tv_CatId inside it starts the
        // Link_0203 terminal picker.
        report.findViewById(R.id.ll_InputDetailSearch).performClick();
        report.findViewById(R.id.tv_CatId).performClick();
        Activity picker = opened(report, Link_0203.class);
        ViewGroup terminals = (ViewGroup) picker.findViewById(R.id.ll_List);
        // The expected value is the first terminal row's visible texts, joined by text().
        assertEquals("7001234501|2148612345|1|솔트분식 본점|M100001", text(terminals.getChildAt(0)));
        terminals.getChildAt(1).performClick();   // 역삼점's terminal
        // Host.returnResult hands the picker's result to the report, which then shows the picked
        // terminal's id in tv_CatId.
        Host.returnResult(picker, report);
        assertEquals("7001234502", ((TextView) report.findViewById(R.id.tv_CatId)).getText().toString());
        search(report, R.id.btn_Day7);
        long gross = 0;
        // COMP_IDX "2" is the shop behind the second terminal row, so only that shop's receipts
        // make up the expected total.
        for (JSONObject sale : receipts("2", 7, 1)) gross += sale.getLong("GROSS_AMT");
        String shown = rows(report, R.id.ll_List);
        assertTrue(shown, shown.contains("주문총액|" + won(gross)));
    }

    @Test
    public void reportFormChecksThePeriod() {
        Activity report = report(hub("saltshop1"), R.id.btn_Contents3_1, STask_0502.class);
        // the user picks a start after the end day
        pickDate(report, R.id.tv_StartDate, Convert.ComDate.getAfterDate(1));
        report.findViewById(R.id.btn_Search).performClick();
        assertEquals("조회 일자를 다시 선택해 주십시오.", Host.alert());
        // The alert is dismissed so that the next Host.alert reads the next message.
        Host.press("확인");
        // then a period of more than a month
        pickDate(report, R.id.tv_StartDate, Convert.ComDate.getAfterDate(-40));
        report.findViewById(R.id.btn_Search).performClick();
        assertEquals("최대 조회기간은 한달 입니다.", Host.alert());
        // Both checks stopped the search, so the list was never filled.
        assertTrue(rows(report, R.id.ll_List).isEmpty());
    }

    private static void pickDate(Activity report, int field, String yyyyMMdd) {
        report.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, hence the -1: a month field of "03" becomes 2, while
        // the day goes in as written.
        picker.updateDate(Integer.parseInt(yyyyMMdd.substring(0, 4)), Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
                Integer.parseInt(yyyyMMdd.substring(6)));
        // The positive button applies the date the same way a user tap would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is already true, as in AccountJobsTest.tap, whose comment says this
        // lets the app's requests answer.
        Host.until(() -> true);
    }

    // TK-02 ---------------------------------------------------------------------------------

    @Test
    public void salesPerDayWithTheirTotal() throws Exception {
        Activity report = report(hub("saltshop1"), R.id.btn_Contents2_1, STask_0503.class);
        search(report, R.id.btn_Day3);
        String[] shown = rows(report, R.id.ll_List).split("\n");
        // With a three-day period the list has one total row ("총합계") followed by one row per day,
        // so there are 1 + 3 lines.
        assertEquals(1 + 3, shown.length);
        assertTrue(shown[0], shown[0].startsWith("총합계|" + receipts(null, 3, 1).size() + "건|"));
        // Row 1 is the oldest day, day(-3), written with formatDelimiter; its count comes from the
        // receipts of that single day.
        assertTrue(shown[1], shown[1].startsWith(Convert.ComDate.formatDelimiter(StubStore.day(-3)) + "|" + receipts(null, 3, 3).size() + "건|"));
    }

    // TK-03 ---------------------------------------------------------------------------------

    @Test
    public void salesByPaymentMethod() throws Exception {
        Activity report = report(hub("saltshop1"), R.id.btn_Contents1_1, STask_0504.class);
        search(report, R.id.btn_Day7);
        long all = 0, card = 0, voucher = 0;
        // The window from 7 days back to 0 includes today's receipts.
        for (JSONObject sale : receipts(null, 7, 0)) {
            // Net is gross minus four discounts. optLong reads a missing discount as 0, so a
            // receipt with GROSS_AMT 10000 and only COUPON_AMT 1000 counts as 9000.
            long net = sale.getLong("GROSS_AMT") - sale.optLong("SERVICE_AMT") - sale.optLong("PRODUCT_AMT")
                    - sale.optLong("COUPON_AMT") - sale.optLong("ETC_DC_AMT");
            all += net;
            if ("신용카드".equals(sale.getString("PAY_NAME"))) card += net;
            // The store's PAY_NAME and the label on screen are different strings, so each is
            // written out where it is used.
            if ("현금영(상품권)".equals(sale.getString("PAY_NAME"))) voucher += net;
        }
        String shown = rows(report, R.id.ll_List);
        // The first row is the total, and its empty middle child gives the double bar.
        assertTrue(shown, shown.startsWith("합계||" + won(all) + "\n"));
        assertTrue(shown, shown.contains("\n신용카드||" + won(card) + "\n"));
        assertTrue(shown, shown.contains("\n현금영수증(상품권)||" + won(voucher) + "\n"));
    }

    // TK-04 ---------------------------------------------------------------------------------

    @Test
    public void salesByCategoryThenByMenuWithShareBars() {
        Activity report = report(hub("saltshop1"), R.id.btn_Contents1_2, STask_0505.class);
        search(report, R.id.btn_Day7);
        // The menu list ll_List2 is filled after the result block shows, so the test waits for its
        // first child.
        Host.until(() -> ((ViewGroup) report.findViewById(R.id.ll_List2)).getChildCount() > 0);
        String categories = rows(report, R.id.ll_List);
        assertTrue(categories, categories.contains("분식|") && categories.contains("식사|"));
        String bars = rows(report, R.id.ll_Graph);
        // (?s) lets .* run across the following lines. Only the first bar row has to be the 분식
        // category, with a whole percentage.
        assertTrue(bars, bars.matches("(?s)1\\.분식\\|   \\|\\d+%.*"));
        assertTrue(rows(report, R.id.ll_List2), rows(report, R.id.ll_List2).contains("떡볶이|"));
    }

    // TK-05 ---------------------------------------------------------------------------------

    @Test
    public void salesByHourOfTheDay() throws Exception {
        Activity report = report(hub("saltshop1"), R.id.btn_Contents2_3, STask_0506.class);
        search(report, R.id.btn_Day7);
        String[] shown = rows(report, R.id.ll_List).split("\n");
        // There is one row per hour, 00 through 23, so index 12 is noon. An hour with no sales
        // reads "00|0건|0원".
        assertEquals(24, shown.length);
        int noon = 0;
        // Noon sales are counted from the HOUR field over the same 7-to-1 window the report uses.
        for (JSONObject sale : receipts(null, 7, 1)) if ("12".equals(sale.getString("HOUR"))) noon++;
        assertTrue(shown[12], shown[12].startsWith("12|" + noon + "건|"));
        assertEquals("00|0건|0원", shown[0]);
    }

    // TK-06 ---------------------------------------------------------------------------------

    @Test
    public void salesPerShopWithTheShopDetail() throws Exception {
        Activity report = report(hub("saltshop1"), R.id.btn_Contents2_2, STask_0507.class);
        search(report, R.id.btn_Day7);
        ViewGroup list = (ViewGroup) report.findViewById(R.id.ll_List);
        // A total row plus the two seeded shops gives three children, and child 2 is the second
        // shop.
        assertEquals(1 + 2, list.getChildCount());
        assertTrue(text(list.getChildAt(2)), text(list.getChildAt(2)).startsWith("솔트분식 역삼점|" + receipts("2", 7, 1).size() + "건"));
        list.getChildAt(2).performClick();
        Dialog detail = dialog(STask_0507_Dlg_Detail.class);
        // The detail dialog fills its counts later than it opens, so the test waits for the text
        // before reading it.
        Host.until(() -> ((TextView) detail.findViewById(R.id.tv_11_Gross_Cnt)).getText().length() > 0);
        assertEquals("솔트분식 역삼점", ((TextView) detail.findViewById(R.id.tv_1_IdDesc)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_11_Gross_Cnt)).getText().toString().startsWith(receipts("2", 7, 1).size() + ""));
    }

    @Test
    public void aOneShopOwnerSeesAndAsksForHisShop() throws Exception {
        Activity hub = hub("saltshop1");
        // the login info of an owner of one shop lists that shop alone
        MemoryPreferenceDelegator memory = MemoryPreferenceDelegator.getInstance();
        // The stored login info gets a COMP array holding only shop 1. This is done before the
        // report opens, so the report starts from the changed info.
        JSONObject shop = new JSONObject().put("COMP_NO", "2148612345").put("COMP_IDX", "1");
        memory.setLoginInfo(new JSONObject(memory.getLoginInfo()).put("COMP", new JSONArray().put(shop)).toString());
        Activity report = report(hub, R.id.btn_Contents3_1, STask_0502.class);
        // With a single shop the detail input shows, and the business number is already filled in.
        assertTrue(report.findViewById(R.id.ll_InputDetail).isShown());
        assertEquals("2148612345", ((TextView) report.findViewById(R.id.tv_BizNo1)).getText().toString());
        // the other seeded shop's receipts stay out of the totals: only the owner's shop is asked for
        search(report, R.id.btn_Day7);
        String shown = rows(report, R.id.ll_List);
        // Only shop 1's receipts make up the count.
        assertTrue(shown, shown.contains("영수건수|" + receipts("1", 7, 1).size() + "건"));
    }

    // TK-07 ---------------------------------------------------------------------------------

    @Test
    public void realTimeStatusOfAStoreAndATablesOrders() throws Exception {
        Activity hub = hub("saltshop1");
        hub.findViewById(R.id.btn_realTime).performClick();
        Activity status = opened(hub, STask_RealTime.class);
        ViewGroup tables = (ViewGroup) status.findViewById(R.id.ll_list);
        // The test waits for all six seeded table rows before it reads anything.
        Host.until(() -> tables.getChildCount() == 6);
        assertEquals(2, ((Spinner) status.findViewById(R.id.sp)).getCount());
        String screen = Host.screen(status);
        assertTrue(screen, screen.contains("10:30\n"));
        // Two tables in use out of six: 2/6 is 33.3 %, shown as 33%.
        assertTrue(screen, screen.contains("2/6\n(33%)"));
        assertTrue(screen, screen.contains("18,000"));
        // The regex strips one leading and one trailing "|", left by an empty first or last child
        // of the row.
        assertEquals("1층|T1|10,000", text(tables.getChildAt(0)).replaceAll("^\\||\\|$", ""));
        tables.getChildAt(0).performClick();
        Host.until(() -> true);
        Dialog detail = dialog(STask_RealTime_Dlg_Detail.class);
        String products = text(detail.findViewById(R.id.ll_list));
        assertTrue(products, products.contains("떡볶이|2|8,000"));
        // The total of the detail dialog equals the 10,000 shown on table T1's row.
        assertTrue(text(detail.getWindow().getDecorView()), text(detail.getWindow().getDecorView()).contains("합계|10,000"));
    }

    @Test
    public void realTimeAfterLoginWaitsForTheStoreCheck() throws Exception {
        // Deleting the posStores row for this business number makes the store check after login
        // fail.
        StubServer.get().store().delete("posStores", StubServer.get().store().where("posStores", "COMPNO", "2148612345"));
        Activity hub = hub(null);
        hub.findViewById(R.id.btn_realTime).performClick();
        Activity login = opened(hub, Login_0101.class);
        Host.logIn(login, hub, "saltshop1", "shop1234!");
        // The alert comes only after the reply to the store check, so the test waits for it, and
        // the real-time screen is never started.
        Host.until(() -> Host.alert() != null);
        assertEquals("서비스 사용이 불가능 합니다.", Host.alert());
        assertNull(Host.started(hub, STask_RealTime.class));
    }

    @Test
    public void aMenuOpensOnceAfterTheLoginItAskedFor() {
        Activity hub = hub(null);
        hub.findViewById(R.id.btn_Contents3_1).performClick();
        Activity login = opened(hub, Login_0101.class);
        Host.logIn(login, hub, "saltshop1", "shop1234!");
        // The first lookup finds the report's Intent and the second finds none; this is what shows
        // the menu opened once after the login.
        assertNotNull(Host.started(hub, STask_0502.class));
        assertNull(Host.started(hub, STask_0502.class));
    }

    // TK-08 ---------------------------------------------------------------------------------

    @Test
    public void callTheBranchFromTheCustomerCentre() {
        Activity centre = report(hub("saltshop1"), R.id.btn_Contents3_2, STask_CustCenter.class);
        assertTrue(rows(centre, R.id.ll_List).contains("BC카드|1588-0000"));
        // Each call first asks for confirmation, and only after "확인" is an ACTION_CALL Intent
        // started with the number as a tel: URI.
        centre.findViewById(R.id.btn_CallBranch).performClick();
        assertEquals("대리점(02-000-0000) 로 연결하시겠습니까?", Host.alert());
        Host.press("확인");
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02-000-0000", call.getDataString());

        assertEquals("1644-0000", ((TextView) centre.findViewById(R.id.tv_CallCsCenter)).getText().toString());
        centre.findViewById(R.id.btn_CallCsCenter).performClick();
        assertEquals("고객센터(1644-0000) 로 연결하시겠습니까?", Host.alert());
        Host.press("확인");
        // getNextStartedActivity takes the Intent it returns, so this reads the call started after
        // the first one.
        call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1644-0000", call.getDataString());
    }
}
