/*
 * Drives the card-sales screens end to end under Robolectric against a stub server, and checks
 * what each screen shows against totals recomputed from the stub store's tables. Each test starts
 * from the home activity built in setUp. It logs in through the drawer or through the login screen
 * that the menu page starts, taps the card-sales tile, then a menu button, and follows each
 * started activity through Host's started/open pair. Static helpers set periods, run searches,
 * wait for lists or alerts, and flatten list rows into text lines so assertions can compare
 * strings. The stored and storedMonth helpers reread the stub tables on every call, so rows a test
 * adds or edits before opening a screen count in both the screen and the expected numbers.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.stub.StubStore;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.link.Link_0101_JoinSimple;
import com.dranodex.saltmobile.ui.link.Link_0201;
import com.dranodex.saltmobile.ui.link.Link_0301;
import com.dranodex.saltmobile.ui.link.Link_0301_Dlg_Detail;
import com.dranodex.saltmobile.ui.link.Link_0401;
import com.dranodex.saltmobile.ui.link.Link_0501;
import com.dranodex.saltmobile.ui.link.Link_0601;
import com.dranodex.saltmobile.ui.link.Link_0611;
import com.dranodex.saltmobile.ui.link.Link_0611_OV;
import com.dranodex.saltmobile.ui.link.Link_0202;
import com.dranodex.saltmobile.ui.link.Link_0621_BC;
import com.dranodex.saltmobile.ui.link.Link_1101;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;
import com.dranodex.saltmobile.util.Convert;

import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Card sales (JOBS.md LA-03 … LA-10, LA-17), from the card-sales tile of the home screen on. */
@RunWith(RobolectricTestRunner.class)
public class CardSalesJobsTest {

    /**
     * The home screen every test starts from; setUp replaces it before each test, so no screen
     * state carries over between tests.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Host.home() runs last, after start() and device(), so the home activity is built on the
        // prepared host.
        Host.start();
        Host.device();
        home = Host.home();
    }

    /** Taps the home grid's tile with this menu code and opens the screen it leads to. */
    static Activity tile(Activity home, String code, Class<?> screen) {
        // Finds the tile by its view tag, "x/" followed by the menu code; code 41201 gives tag
        // "x/41201". findViewWithTag returns null for an unknown code, which fails here with a
        // NullPointerException.
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        // The tile tap first starts the home activity's own class. That intent is taken and handed
        // back to home through Host.newIntent before the target screen is waited for.
        Host.newIntent(home, Host.started(home, home.getClass()));
        return opened(home, screen);
    }

    /** Waits for the activity to start a screen of this class and opens it (other screens started meanwhile, such as the home screen's notice, are passed over). */
    static Activity opened(Activity from, Class<?> screen) {
        // A one-element array lets the lambda below store the intent it finds, because a lambda
        // may only capture effectively final locals.
        android.content.Intent[] found = new android.content.Intent[1];
        // The condition assigns and tests in one step, so polling stops at the first started
        // intent of this class and starts of other classes are not consumed.
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }

    /** The merchant logs in from the drawer and opens the card-sales menu page. */
    private Activity hub() {
        // The default merchant. The stored() helper filters on this merchant's COMP_NO.
        return hub("saltshop1", "shop1234!");
    }

    private Activity hub(String user, String password) {
        // Logs in from the drawer first, so tile 41201 leads straight to the menu page. The path
        // where the login is asked for after the tap is covered by
        // menuPageAsksForLoginThenOpensTheScreen.
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, user, password);
        return tile(home, "41201", Link_0101_JoinSimple.class);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The condition is true on the first check. Calling Host.until here lets pending work from
        // the click run before the caller reads the screen.
        Host.until(() -> true);
    }

    /** Taps a button of the menu page and opens the screen it starts. */
    static Activity open(Activity hub, int button, Class<?> screen) {
        tap(hub, button);
        return opened(hub, screen);
    }

    static String text(Activity activity, int id) {
        // The view must exist and be a TextView, otherwise this fails with a NullPointerException
        // or a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user picks the period: days from today (-1 = yesterday). */
    static void period(Activity activity, int from, int to) {
        ((TextView) activity.findViewById(R.id.tv_StartDate)).setText(Convert.ComDate.formatDelimiter(StubStore.day(from)));
        ((TextView) activity.findViewById(R.id.tv_EndDate)).setText(Convert.ComDate.formatDelimiter(StubStore.day(to)));
    }

    /** Taps search and waits for the answer (a result list or an alert). */
    static void search(Activity activity, int button, int list) {
        ViewGroup rows = (ViewGroup) activity.findViewById(list);
        // The row count is taken before the tap, so any change in the number of rows ends the wait
        // below.
        int before = rows.getChildCount();
        tap(activity, button);
        // The wait ends on whichever comes first: an alert, a changed row count, or the list being
        // on screen. The last case covers a result with as many rows as before; if the list is
        // already shown, the wait ends on the first check.
        Host.until(() -> Host.alert() != null || rows.getChildCount() != before || rows.isShown());
    }

    /** Count and sum of the merchant's (saltshop1's) stored transactions of the period that pass the filter. */
    static long[] stored(int from, int to, Predicate<JSONObject> filter) throws Exception {
        // Reads the live stub table, so rows a test put in earlier are counted too.
        JSONArray rows = StubServer.get().store().table("cardSales");
        // out[0] is the number of matching rows and out[1] is the sum of their AMT1 values.
        long[] out = new long[2];
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // A row counts only if its TSDATE falls in the range as StubStore.inRange bounds it,
            // it passes the filter, and its COMP_NO is the merchant's. For example, stored(-7, -1,
            // row -> true) covers day -7 through yesterday. getString throws a JSONException if a
            // row lacks one of these keys.
            if (!StubStore.inRange(row.getString("TSDATE"), StubStore.day(from), StubStore.day(to)) || !filter.test(row)
                    || !"2148612345".equals(row.getString("COMP_NO"))) continue;
            out[0]++;
            // AMT1 is stored as a string and parsed as a long. A non-numeric value throws a
            // NumberFormatException.
            out[1] += Long.parseLong(row.getString("AMT1"));
        }
        return out;
    }

    static String money(long amount) {
        // Formats with the app's own amount formatter, so expected texts use the same grouping as
        // the screen, as in "15,000 원". Callers add the unit suffix and any space themselves.
        return Convert.strAmount.format(String.valueOf(amount));
    }

    /** The dialog of this class on screen. */
    static Dialog dialog(Class<? extends Dialog> type) {
        // ShadowDialog keeps every dialog that was shown. The isShowing check skips dialogs that
        // have since been dismissed, and the first showing one of the type is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return d;
        }
        // Fails the test, naming the type, when no such dialog is on screen.
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    /** The texts of a list's rows, one line per row. */
    static String rows(Activity activity, int list) {
        StringBuilder out = new StringBuilder();
        ViewGroup rows = (ViewGroup) activity.findViewById(list);
        // Each row becomes one trimmed line followed by a newline, so three rows give "a\nb\nc\n".
        // split("\n") drops the trailing empty string and returns 3 items, which the row-count
        // assertions rely on.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(line(rows.getChildAt(i)).trim()).append('\n');
        }
        return out.toString();
    }

    private static String line(View view) {
        // Checked before ViewGroup, so any TextView, buttons included, contributes its text plus
        // one separating space.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Hidden or gone children are skipped, recursively. A row with TextViews "A" and
                // "B" and a hidden "C" yields "A B ". Views that are neither TextView nor
                // ViewGroup add nothing.
                if (child.getVisibility() == View.VISIBLE) out.append(line(child));
            }
        }
        return out.toString();
    }

    // LA-03 ---------------------------------------------------------------------------------

    @Test
    public void menuPageAsksForLoginThenOpensTheScreen() {
        // Without a prior login, the tile opens the menu page directly; the login is asked for
        // only when a menu button is tapped.
        Activity hub = tile(home, "41201", Link_0101_JoinSimple.class);
        tap(hub, R.id.btn_Contents1_1_1);
        Activity login = opened(hub, Login_0101.class);
        // Logs in on behalf of the menu page, which then starts the sales screen by itself.
        Host.logIn(login, hub, "saltshop1", "shop1234!");
        opened(hub, Link_0201.class);
        // opened has already taken the first start of Link_0201, so started finds another only if
        // the screen was started twice.
        assertNull("the screen opens once", Host.started(hub, Link_0201.class));
    }

    @Test
    public void afterTheLoginAMemberRegistersItsBusinessNumberAndTheScreenOpens() throws Exception {
        // the member is the shop's representative, so no second phone check
        StubServer.get().store().find("shops", "COMP_NO", "1308166666").put("RPRESPHNO", "010-9876-5432");
        // The stub shop row edited above is the one this member registers below, so its
        // representative phone number applies.
        Activity hub = tile(home, "41201", Link_0101_JoinSimple.class);
        tap(hub, R.id.btn_Contents1_1_1);
        Host.logIn(opened(hub, Login_0101.class), hub, "saltuser1", "user1234!");
        Activity reg = opened(hub, UpdateUserSimple_11115_startup_R2.class);
        // The three fields join to 130-81-66666, that is 1308166666, the COMP_NO of the edited
        // shop row.
        JoinJobsTest.type(reg, R.id.et_CompNo1, "130");
        JoinJobsTest.type(reg, R.id.et_CompNo2, "81");
        JoinJobsTest.type(reg, R.id.et_CompNo3, "66666");
        tap(reg, R.id.btn_CheckBizInfo);
        tap(reg, R.id.btn_Next);
        // The registration screen must finish before its result is passed back; otherwise the menu
        // page has no result to act on.
        Host.until(reg::isFinishing);
        // Hands the finished screen's result to the menu page, which only then starts the sales
        // screen.
        Host.returnResult(reg, hub);
        opened(hub, Link_0201.class);
    }

    @Test
    public void memberWithoutBusinessNumberIsAskedForItFirst() {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltuser1", "user1234!");
        // For a member with no business number, the tile leads to registration instead of the menu
        // page.
        tile(home, "41201", UpdateUserSimple_11115_startup_R2.class);
    }

    // LA-04 ---------------------------------------------------------------------------------

    @Test
    public void periodTotalsByTypeThenByDayOpenTheDaysTransactions() throws Exception {
        Activity sales = open(hub(), R.id.btn_Contents1_1_1, Link_0201.class);
        // A period ending today (day 0) is refused with the reselect-date alert; Host.press
        // dismisses it by its button label.
        period(sales, -7, 0);
        tap(sales, R.id.btn_Search);
        assertEquals("조회 일자를 다시 선택해 주십시오.", Host.alert());
        Host.press("확인");

        // The seven-day preset is expected to cover day -7 through yesterday, which is what the
        // stored(-7, -1) totals below assume.
        tap(sales, R.id.btn_Day7);
        search(sales, R.id.btn_Search, R.id.ll_List);
        long[] all = stored(-7, -1, row -> true);
        assertEquals(money(all[0]) + "건", text(sales, R.id.tv_CDNO));
        assertEquals(money(all[1]) + "원", text(sales, R.id.tv_AMT1));
        String types = rows(sales, R.id.ll_List);
        // Rows with GBN "1" are the cash-receipt type whose summary line is checked next.
        long[] cash = stored(-7, -1, row -> "1".equals(row.optString("GBN")));
        assertTrue(types, types.contains("현금영수증 " + cash[0] + "건 " + money(cash[1]) + "원"));
        assertTrue(types, types.contains("보너스"));

        // a type's row searches that type by day; a day's row opens its transactions
        ViewGroup list = (ViewGroup) sales.findViewById(R.id.ll_List);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks the first row whose flattened text starts with the cash-receipt label, so the
            // per-day search runs for that type.
            if (line(list.getChildAt(i)).startsWith("현금영수증")) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        // The day list has replaced the type list once its first line begins with day -5's
        // delimited date, the latest cash-receipt day in the stub data.
        Host.until(() -> rows(sales, R.id.ll_List).startsWith(Convert.ComDate.formatDelimiter(StubStore.day(-5))));
        assertEquals(money(cash[0]) + "건", text(sales, R.id.tv_CDNO));
        String days = rows(sales, R.id.ll_List);
        // The stub data holds cash receipts on exactly three days of the period.
        assertEquals(days, 3, days.split("\n").length);
        list.getChildAt(0).performClick();
        Activity detail = opened(sales, Link_0301.class);
        // The transaction screen searches when it opens, so the wait is for its first rows.
        Host.until(() -> ((ViewGroup) detail.findViewById(R.id.ll_List)).getChildCount() > 0);
        // That first day holds exactly one 15,000 receipt in the stub data.
        assertEquals("1 건", text(detail, R.id.tv_CDNO));
        assertEquals("15,000 원", text(detail, R.id.tv_AMT1));

        // a credit-card day's row (one a card company) opens that day's transactions of its company, searched at once
        ((android.widget.Spinner) sales.findViewById(R.id.spinner)).setSelection(1);
        // Gives the spinner's selection listener its turn before the search is tapped.
        Host.until(() -> true);
        tap(sales, R.id.btn_Search);
        // Reads the row's tag before the click. The tag holds the day row as JSON, whose TSDATE
        // and HID give the date and card company to expect.
        JSONObject day = new JSONObject(list.getChildAt(0).getTag().toString());
        list.getChildAt(0).performClick();
        Activity card = opened(sales, Link_0301.class);
        Host.until(() -> ((ViewGroup) card.findViewById(R.id.ll_List)).getChildCount() > 0);
        String date = day.optString("TSDATE");
        // optString with default "0" counts rows without a GBN as card sales. ORGCOD must equal
        // the row's HID, so only that company's sales of that date are expected.
        long[] sold = stored(-7, -1, row -> row.optString("TSDATE").equals(date) && row.optString("GBN", "0").equals("0")
                && row.optString("ORGCOD").equals(day.optString("HID")));
        assertEquals(sold[0] + " 건", text(card, R.id.tv_CDNO));
        assertEquals(money(sold[1]) + " 원", text(card, R.id.tv_AMT1));
        // Every transaction shown must carry the clicked day's date, since the screen was opened
        // for that single day.
        for (String line : rows(card, R.id.ll_List).split("\n")) {
            assertTrue(line, line.startsWith(Convert.ComDate.formatDelimiter(date)));
        }
    }

    // LA-05 ---------------------------------------------------------------------------------

    @Test
    public void transactionSearchKeepsToAWeekPagesWithMoreAndShowsADetail() throws Exception {
        Activity search = open(hub(), R.id.btn_Contents1_1_2, Link_0301.class);
        // An eleven-day span, day -10 through today, is refused with the at-most-seven-days alert.
        period(search, -10, 0);
        tap(search, R.id.btn_Search);
        assertEquals("최대 조회기간은 7일 입니다.", Host.alert());
        Host.press("확인");

        tap(search, R.id.btn_Day3);
        search(search, R.id.btn_Search, R.id.ll_List);
        // The three-day preset is expected to cover day -2 through today, card sales only, a
        // missing GBN counting as "0".
        long[] cards = stored(-2, 0, row -> row.optString("GBN", "0").equals("0"));
        assertEquals(money(cards[0]) + " 건", text(search, R.id.tv_CDNO));
        assertEquals(money(cards[1]) + " 원", text(search, R.id.tv_AMT1));
        ViewGroup list = (ViewGroup) search.findViewById(R.id.ll_List);
        // The first page shows ten rows. The test expects one More tap to bring in every remaining
        // row, so the final count equals the stored count.
        assertEquals(10, list.getChildCount());
        tap(search, R.id.btn_More);
        Host.until(() -> list.getChildCount() > 10);
        assertEquals(cards[0], list.getChildCount());

        list.getChildAt(0).performClick();
        Dialog dialog = dialog(Link_0301_Dlg_Detail.class);
        // Reads the amount shown in the list row, so the dialog is compared against what the user
        // tapped.
        String amount = ((TextView) list.getChildAt(0).findViewById(R.id.tv_Amt)).getText().toString();
        assertEquals(amount, ((TextView) dialog.findViewById(R.id.tv_Amt1)).getText().toString());
        // Strips everything but digits and minus, then divides by 11 in integer division. For
        // example, "15,000" gives 15000 / 11 = 1363, shown as "1,363 원".
        long vat = Long.parseLong(amount.replaceAll("[^0-9-]", "")) / 11;
        assertEquals(money(vat) + " 원", ((TextView) dialog.findViewById(R.id.tv_Amt3)).getText().toString());   // 세금
    }

    // LA-06 ---------------------------------------------------------------------------------

    @Test
    public void depositsByDayAndCardCompanyOpenThePaidTransactions() throws Exception {
        Activity deposits = open(hub(), R.id.btn_Contents1_1_3, Link_0401.class);
        // Fifty days is over the one-month limit, so the alert is expected and the search does not
        // run.
        period(deposits, -60, -10);
        tap(deposits, R.id.btn_Search);
        assertEquals("최대 조회기간은 한달 입니다.", Host.alert());
        Host.press("확인");

        period(deposits, -25, -10);
        search(deposits, R.id.btn_Search, R.id.ll_List);
        // Deposit totals come from the "deposits" table, counts from DP_CNT and amounts from
        // DPCOST. Unlike stored(), no COMP_NO filter is applied.
        JSONArray stored = StubServer.get().store().table("deposits");
        long count = 0, cost = 0;
        for (int i = 0; i < stored.length(); i++) {
            JSONObject row = stored.getJSONObject(i);
            if (!StubStore.inRange(row.getString("DEPDAT"), StubStore.day(-25), StubStore.day(-10))) continue;
            count += Long.parseLong(row.getString("DP_CNT"));
            cost += Long.parseLong(row.getString("DPCOST"));
        }
        assertEquals(money(count) + "건", text(deposits, R.id.tv_CDNO));
        assertEquals(money(cost) + "원", text(deposits, R.id.tv_AMT1));

        // the day's card company row lists the transactions paid that day, ten at a time
        String day = Convert.ComDate.formatDelimiter(StubStore.day(-17));
        ViewGroup list = (ViewGroup) deposits.findViewById(R.id.ll_List);
        View bc = null;
        boolean inDay = false;
        // Rows under earlier dates are skipped until the date row of day -17 is seen. inDay then
        // stays set, so the first card-company row after it is taken.
        for (int i = 0; i < list.getChildCount() && bc == null; i++) {
            String line = line(list.getChildAt(i));
            if (line.startsWith(day)) inDay = true;
            else if (inDay && line.startsWith("비씨카드")) bc = list.getChildAt(i);
        }
        // The message is the list's flattened text, printed if no such row was found.
        assertNotNull(rows(deposits, R.id.ll_List), bc);
        bc.performClick();
        ViewGroup detail = (ViewGroup) deposits.findViewById(R.id.ll_List_Detail);
        Host.until(() -> detail.getChildCount() > 0);
        // The first page of paid transactions holds ten rows, and More must load the rest.
        assertEquals(10, detail.getChildCount());
        tap(deposits, R.id.btn_More_Detail);
        Host.until(() -> detail.getChildCount() > 10);
        long paid = 0;
        JSONArray sales = StubServer.get().store().table("cardSales");
        for (int i = 0; i < sales.length(); i++) {
            JSONObject row = sales.getJSONObject(i);
            // Expected rows are all card sales with DEPDATE on day -17 and ORGCOD "01". This
            // count, across all merchants in the stub table, must equal the final row count.
            if (row.getString("DEPDATE").equals(StubStore.day(-17)) && "01".equals(row.getString("ORGCOD"))) paid++;
        }
        assertEquals(paid, detail.getChildCount());
    }

    // LA-07 ---------------------------------------------------------------------------------

    @Test
    public void unsettledListsTheSalesNotPaidYet() throws Exception {
        Activity unsettled = open(hub(), R.id.btn_Contents1_1_4, Link_0501.class);
        // A period reaching day 1, tomorrow, is refused with the reselect-date alert.
        period(unsettled, -3, 1);
        tap(unsettled, R.id.btn_Search);
        assertEquals("조회 일자를 다시 선택해 주십시오.", Host.alert());
        Host.press("확인");

        period(unsettled, -10, 0);
        search(unsettled, R.id.btn_Search, R.id.ll_List);
        // Unsettled means card sale, TRANGBN not "2", and a DEPDATE after today. The dates are
        // fixed-width digit strings, so compareTo follows date order.
        long[] open = stored(-10, 0, row -> row.optString("GBN", "0").equals("0") && !"2".equals(row.optString("TRANGBN"))
                && row.optString("DEPDATE").compareTo(StubStore.day(0)) > 0);
        ViewGroup list = (ViewGroup) unsettled.findViewById(R.id.ll_List);
        // Ten rows first; after More, the count must match every unsettled sale of the period.
        assertEquals(10, list.getChildCount());
        tap(unsettled, R.id.btn_More);
        Host.until(() -> list.getChildCount() > 10);
        assertEquals(open[0], list.getChildCount());
    }

    @Test
    public void unsettledMoreKeepsTheFirstSearchAfterTheDatesAreChanged() throws Exception {
        Activity unsettled = open(hub(), R.id.btn_Contents1_1_4, Link_0501.class);
        period(unsettled, -10, 0);
        search(unsettled, R.id.btn_Search, R.id.ll_List);
        // The totals of the first search, which More must leave untouched.
        String count = text(unsettled, R.id.tv_CDNO), total = text(unsettled, R.id.tv_AMT1);
        ViewGroup list = (ViewGroup) unsettled.findViewById(R.id.ll_List);

        period(unsettled, -2, 0);   // edited, not searched
        // More is tapped after the dates were edited but not searched, so the next page must
        // continue the first search's period.
        tap(unsettled, R.id.btn_More);
        Host.until(() -> list.getChildCount() > 10);
        assertEquals(count, text(unsettled, R.id.tv_CDNO));
        assertEquals(total, text(unsettled, R.id.tv_AMT1));
    }

    // LA-09 ---------------------------------------------------------------------------------

    @Test
    public void heldSlipsOfTheAgencyByStatusAndOfBcCard() throws Exception {
        Activity held = open(hub(), R.id.btn_Contents1_2_1, Link_0611.class);
        ((android.widget.RadioButton) held.findViewById(R.id.rBtnAgency)).setChecked(true);
        period(held, -20, 0);
        // A period ending today is refused; the alert says the search is possible from the
        // previous day.
        tap(held, R.id.btn_Search);
        assertEquals("전일부터 조회가 가능합니다.", Host.alert());
        Host.press("확인");

        period(held, -20, -1);
        search(held, R.id.btn_Search, R.id.ll_List);
        String open = rows(held, R.id.ll_List);   // the status starts at 미처리
        // The default status filter leaves two slips; split("\\n") is the regex form of the same
        // newline split used elsewhere.
        assertEquals(open, 2, open.split("\\n").length);
        View slip = ((ViewGroup) held.findViewById(R.id.ll_List)).getChildAt(0);
        // The held-status label must use the mark_hold drawable as its background, which shadowOf
        // checks by resource id.
        assertEquals(R.drawable.mark_hold, shadowOf(slip.findViewById(R.id.tv_NrspcNm).getBackground()).getCreatedFromResId());
        assertEquals("승인", ((TextView) slip.findViewById(R.id.tv_TranGBN)).getText().toString());
        assertTrue(open, open.contains("30043281") && open.contains("30046413"));

        ((android.widget.Spinner) held.findViewById(R.id.spn_RELE_GBN)).setSelection(0);   // 전체
        Host.until(() -> true);
        tap(held, R.id.btn_Search);
        // Four rows are expected once every status is included, among them a slip the first search
        // hid.
        Host.until(() -> rows(held, R.id.ll_List).split("\\n").length == 4);
        assertTrue(rows(held, R.id.ll_List).contains("30041584"));

        ((android.widget.RadioButton) held.findViewById(R.id.rBtnBCCard)).setChecked(true);
        search(held, R.id.btn_Search, R.id.ll_List);
        // Waits for the BC slip, since the row count alone may not change.
        Host.until(() -> rows(held, R.id.ll_List).contains("30042817"));
        assertFalse(rows(held, R.id.ll_List).contains("30044276"));   // settled already
        ((android.widget.Spinner) held.findViewById(R.id.spn_RELE_GBN)).setSelection(0);
        Host.until(() -> true);
        tap(held, R.id.btn_Search);
        // The settled BC slip appears only once the status filter is widened to all.
        Host.until(() -> rows(held, R.id.ll_List).contains("30044276"));
    }

    // LA-10 ---------------------------------------------------------------------------------

    @Test
    public void shopPickerNarrowsTheDepositsToOneShop() throws Exception {
        Activity deposits = open(hub(), R.id.btn_Contents1_1_3, Link_0401.class);
        // The detail-search area has to be opened before the shop field can be tapped.
        tap(deposits, R.id.ll_InputDetailSearch);
        tap(deposits, R.id.tv_BizNo1);
        // The shop picker is a dialog here, so it is found among the dialogs on screen, not as a
        // started activity.
        Dialog picker = dialog(Link_Comm_Dlg_Store.class);
        ViewGroup shops = (ViewGroup) picker.findViewById(R.id.ll_List);
        // The merchant has two shops in the stub data; the second row is picked.
        Host.until(() -> shops.getChildCount() == 2);
        assertTrue(line(shops.getChildAt(1)).contains("역삼점"));
        shops.getChildAt(1).performClick();
        Host.until(() -> true);
        // tv_BizNo2 holds the picked shop's COMP_IDX, "2", which the expected count below filters
        // on.
        assertEquals("2", text(deposits, R.id.tv_BizNo2));

        period(deposits, -25, -10);
        search(deposits, R.id.btn_Search, R.id.ll_List);
        JSONArray stored = StubServer.get().store().table("deposits");
        long count = 0;
        for (int i = 0; i < stored.length(); i++) {
            JSONObject row = stored.getJSONObject(i);
            // Counts only deposit rows of shop 2 within day -25 through day -10, matching the
            // narrowed search.
            if ("2".equals(row.getString("COMP_IDX")) && StubStore.inRange(row.getString("DEPDAT"), StubStore.day(-25), StubStore.day(-10))) {
                count += Long.parseLong(row.getString("DP_CNT"));
            }
        }
        assertEquals(money(count) + "건", text(deposits, R.id.tv_CDNO));
    }

    // LA-08 ---------------------------------------------------------------------------------

    /** yyyy-MM of the month this many months from now. */
    static String month(int months) {
        // Calendar.add on MONTH keeps the result in the target month even when the day does not
        // exist there; from the 31st, one month back lands on that month's last day.
        java.util.Calendar cal = StubStore.today();
        cal.add(java.util.Calendar.MONTH, months);
        // Formats as yyyy-MM, the same text the month fields hold.
        return new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.KOREA).format(cal.getTime());
    }

    static long[] storedMonth(String yyyyMM) throws Exception {
        JSONArray rows = StubServer.get().store().table("cardSales");
        long[] out = new long[2];
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Removing the dash turns yyyy-MM into the yyyyMM prefix of the eight-digit TSDATE, so
            // every day of the month matches. Only the merchant's COMP_NO counts.
            if (!row.getString("TSDATE").startsWith(yyyyMM.replace("-", "")) || !"2148612345".equals(row.getString("COMP_NO"))) continue;
            out[0]++;
            out[1] += Long.parseLong(row.getString("AMT1"));
        }
        return out;
    }

    @Test
    public void monthComparisonShowsBothMonthsAndTheDifference() throws Exception {
        // The month comparison screen compares a base month with a searched month.
        Activity compare = open(hub(), R.id.btn_Contents1_2_2, Link_0601.class);
        ((TextView) compare.findViewById(R.id.tv_SMonth)).setText(month(-1));
        ((TextView) compare.findViewById(R.id.tv_EMonth)).setText(month(-1));
        // The same month in both fields is refused with an alert.
        tap(compare, R.id.btn_Search);
        assertEquals("기준월과 조회월이 동일한 경우에는 조회 할 수 없습니다.", Host.alert());
        Host.press("확인");

        ((TextView) compare.findViewById(R.id.tv_SMonth)).setText(month(-2));
        tap(compare, R.id.btn_Search);
        // The result fields are empty until the answer arrives, so non-empty text ends the wait.
        Host.until(() -> text(compare, R.id.tv_SCntResult).length() > 0);
        long[] base = storedMonth(month(-2));
        long[] last = storedMonth(month(-1));
        assertEquals(money(base[0]) + " 건", text(compare, R.id.tv_SCntResult));
        assertEquals(money(base[1]) + " 원", text(compare, R.id.tv_SAmtResult));
        assertEquals(money(last[0]) + " 건", text(compare, R.id.tv_ECntResult));
        assertEquals(money(last[1]) + " 원", text(compare, R.id.tv_EAmtResult));
        // The difference is checked for counts only: searched month minus base month.
        assertEquals(money(last[0] - base[0]) + " 건", text(compare, R.id.tv_DiffCnt));
    }

    @Test
    public void monthComparisonKeepsEveryWonOfALargeMonth() throws Exception {
        // one large sale makes last month's total odd and above 16,777,216 won
        StubServer.get().store().table("cardSales").put(new JSONObject().put("COMP_NO", "2148612345").put("COMP_IDX", "1")
                .put("CATID", "7001234501").put("TSDATE", month(-1).replace("-", "") + "15").put("TSTIME", "120000").put("TRANGBN", "0")
                .put("ORGCOD", "01").put("AMT1", String.valueOf(20000001 - storedMonth(month(-1))[1] % 2)));
        Activity compare = open(hub(), R.id.btn_Contents1_2_2, Link_0601.class);
        ((TextView) compare.findViewById(R.id.tv_SMonth)).setText(month(-2));
        ((TextView) compare.findViewById(R.id.tv_EMonth)).setText(month(-1));
        tap(compare, R.id.btn_Search);
        Host.until(() -> text(compare, R.id.tv_EAmtResult).length() > 0);
        // storedMonth reruns after the insert, so the expected text includes the added sale
        // exactly, down to the last won.
        assertEquals(money(storedMonth(month(-1))[1]) + " 원", text(compare, R.id.tv_EAmtResult));
    }

    // LA-17 ---------------------------------------------------------------------------------

    @Test
    public void statisticsChartTheDailySalesOfThePeriod() throws Exception {
        Activity stats = open(hub(), R.id.btn_Contents1_2_5, Link_1101.class);
        // Forty days exceeds the one-month limit, so the alert is expected.
        period(stats, -40, -1);
        tap(stats, R.id.btn_Search);
        assertEquals("최대 조회기간은 한달 입니다.", Host.alert());
        Host.press("확인");

        period(stats, -7, -1);
        tap(stats, R.id.btn_Search);
        ViewGroup table = (ViewGroup) stats.findViewById(R.id.ll_LineTable);
        // The chart table fills in after the answer, so the wait is for its first row.
        Host.until(() -> table.getChildCount() > 0);
        String cells = rows(stats, R.id.ll_LineTable);
        // Each day from -7 to -1 must have its total somewhere among the table's cells, with the 원
        // suffix.
        for (int day = -7; day <= -1; day++) {
            long[] sum = stored(day, day, row -> true);
            assertTrue(cells, cells.contains(money(sum[1]) + "원"));
        }
    }

    @Test
    public void statisticsOfAnAgencyAreThoseOfTheShopItPicked() throws Exception {
        // The agency user is edited in the stub store before logging in, so the login reads the
        // changed flags.
        JSONObject agency = StubServer.get().store().find("users", "USER_ID", "saltagency1");   // joined the sales reports
        agency.getJSONObject("FLAGS").put("SBIZ_YN", "Y");
        agency.put("SBIZ", new JSONObject().put("user_type", "2").put("lo_code", "LO0001").put("user_name", "박대리"));
        // Logs in as the agency instead of the default merchant.
        Activity stats = open(hub("saltagency1", "agency1234!"), R.id.btn_Contents1_2_5, Link_1101.class);
        tap(stats, R.id.tv_BizNo1);
        ViewGroup shops = (ViewGroup) dialog(Link_Comm_Dlg_Store.class).findViewById(R.id.ll_List);
        Host.until(() -> shops.getChildCount() > 0);
        for (int i = 0; i < shops.getChildCount(); i++) {
            // Clicks every shop row whose text contains that branch name.
            if (line(shops.getChildAt(i)).contains("역삼점")) shops.getChildAt(i).performClick();
        }
        Host.until(() -> true);
        // The picked shop's COMP_IDX, "2", must show in the second field.
        assertEquals("2", text(stats, R.id.tv_BizNo2));

        period(stats, -7, -1);
        tap(stats, R.id.btn_Search);
        ViewGroup table = (ViewGroup) stats.findViewById(R.id.ll_LineTable);
        Host.until(() -> table.getChildCount() > 0);
        String cells = rows(stats, R.id.ll_LineTable);
        for (int day = -4; day <= -1; day++) {   // the shop's days; all shops sold more on -3 … -1
            // Each day's expected total counts only rows of shop 2.
            long[] sum = stored(day, day, row -> "2".equals(row.optString("COMP_IDX")));
            assertTrue(cells, cells.contains(money(sum[1]) + "원"));
        }
    }
    // LA-09 (another VAN), LA-10 ------------------------------------------------------------

    @Test
    public void otherVanMerchantPicksItsShopAndOpensABcHeldSlip() throws Exception {
        // This user's held-slip button starts Link_0611_OV, not Link_0611.
        Activity held = open(hub("saltvan1", "van1234!"), R.id.btn_Contents1_2_1, Link_0611_OV.class);

        tap(held, R.id.tv_BizNo1);
        // For this user the shop picker is a started activity, not a dialog, so its choice comes
        // back as an activity result.
        Activity picker = opened(held, Link_0202.class);
        ((TextView) picker.findViewById(R.id.et_MembNam)).setText("본점");
        tap(picker, R.id.btn_Search);
        ViewGroup shops = (ViewGroup) picker.findViewById(R.id.ll_List);
        Host.until(() -> shops.getChildCount() > 0);
        // The name filter leaves exactly one shop.
        assertEquals(1, shops.getChildCount());
        shops.getChildAt(0).performClick();
        // Passes the picker's result to the held-slip screen, which fills both shop fields from
        // it.
        Host.returnResult(picker, held);
        assertEquals("6058154321", text(held, R.id.tv_BizNo1));
        assertEquals("1", text(held, R.id.tv_BizNo2));

        period(held, -20, -1);
        ((android.widget.Spinner) held.findViewById(R.id.spn_RELE_GBN)).setSelection(0);
        Host.until(() -> true);
        search(held, R.id.btn_Search, R.id.ll_List);
        // Waits for a known slip, because the row count alone may not change.
        Host.until(() -> rows(held, R.id.ll_List).contains("30050022"));
        String slips = rows(held, R.id.ll_List);
        assertTrue(slips, slips.contains("30050011"));

        ((ViewGroup) held.findViewById(R.id.ll_List)).getChildAt(0).performClick();
        Activity detail = opened(held, Link_0621_BC.class);
        // The detail screen either lists rows or shows an alert. The wait accepts both, so a
        // failing answer ends it and is caught by the next assertion.
        Host.until(() -> ((ViewGroup) detail.findViewById(R.id.ll_List)).getChildCount() > 0 || Host.alert() != null);
        assertNull(Host.alert());
        assertTrue(rows(detail, R.id.ll_List).contains("보류"));
    }
}
