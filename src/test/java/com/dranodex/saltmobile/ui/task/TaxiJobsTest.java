/*
 * Robolectric tests drive the taxi report screens from the home screen after logging in the seeded
 * driver, and check what they show against the stub server's taxiTrans rows. Each test gets the
 * taxi hub through tile, moves on with tap and pick, and waits with Host.until or settled before
 * reading views. Expected counts and sums are recomputed from the seeded rows through trans, so
 * the assertions follow whatever the seed data holds. Only the home field is kept between calls,
 * and setUp must run Host.start before device and home so that login has a screen to start from.
 */
package com.dranodex.saltmobile.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.biz.BizDialogProgress;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The taxi reports (JOBS.md TK-13, TK-14, TK-15), from the home screen's taxi tile, for the seeded driver salttaxi1. */
@RunWith(RobolectricTestRunner.class)
public class TaxiJobsTest {

    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
        // Login starts from the row tapped on the home screen, so every test begins already logged
        // in as this driver.
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "salttaxi1", "taxi1234!");
    }

    /** Taps a tile of the home screen's menu grid; the home screen walks to the menu it names, a screen of this class. */
    static <T extends Activity> T tile(Activity home, String code, Class<T> screen) {
        // The tile is found by its tag, "x/" plus the menu code: code 11401 gives tag "x/11401".
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        // The click makes the home screen start itself; that Intent is handed back to it as a new
        // intent before the named screen's Intent is awaited.
        Host.newIntent(home, started(home, home.getClass()));
        return opened(home, screen);
    }

    /** The Intent of the screen of this class once the app has started it (others started meanwhile are passed over). */
    static Intent started(Activity from, Class<?> screen) {
        // A one-element array lets the lambda store the Intent it finds, since locals captured by
        // a lambda must be effectively final.
        Intent[] found = new Intent[1];
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return found[0];
    }

    /** Opens the screen of this class once the app has started it (such as past the home screen's notice pop-up). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        return (T) Host.open(started(from, screen));
    }

    /** Taps a view, once no request's progress dialog covers the screen, and opens the screen of this class it starts. */
    static <T extends Activity> T tap(Activity activity, int id, Class<T> screen) {
        // Waiting first keeps the click from landing while a request's progress dialog still
        // covers the screen.
        settled();
        activity.findViewById(id).performClick();
        return opened(activity, screen);
    }

    /** Waits until the app's requests have answered: no progress dialog is showing. */
    static void settled() {
        Host.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a showing BizDialogProgress blocks; alerts and date pickers do not count.
                if (d instanceof BizDialogProgress && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** The user taps a date field and sets yyyyMMdd in the date picker that opens. */
    static void pick(Activity activity, int field, String day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's month is zero-based, so MM is reduced by one: MM "03" becomes month
        // index 2.
        picker.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(4, 6)) - 1, Integer.parseInt(day.substring(6)));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the picker to close lets the field show the chosen date before the next step
        // reads or searches.
        Host.until(() -> !picker.isShowing());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The driver's seeded transactions whose field lies in [from, to]. */
    static JSONArray trans(String field, String from, String to) throws Exception {
        // The bounds are compared as strings, which sort like the dates themselves only because
        // both use yyyyMMdd; both ends are inclusive, so from equal to to selects one day.
        JSONArray all = StubServer.get().store().table("taxiTrans");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            String d = all.getJSONObject(i).getString(field);
            if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) out.put(all.getJSONObject(i));
        }
        return out;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    // TK-13 ---------------------------------------------------------------------------------

    @Test
    public void dailyTransactionsListEachDayAndTheDaysDetail() throws Exception {
        Activity hub = tile(home, "11401", TaskTaxi.class);
        // The hub is expected to list its three report buttons in this order.
        assertTrue(Host.screen(hub), Host.screen(hub).contains("[일별 거래내역]\n[일별 정산내역]\n[당일 거래내역]\n"));
        Activity days = tap(hub, R.id.btn_Contents1_1, TaskTaxi_10000_DailyTrans.class);
        String today = Convert.ComDate.formatDelimiter(Convert.ComDate.today());
        assertTrue(Host.screen(days), Host.screen(days).startsWith("[뒤로]\n일별 거래내역\n[홈]\n" + today + "\n~\n" + today + "\n"));

        // A start date after today is accepted by the picker but rejected by the search with an
        // alert.
        pick(days, R.id.tv_StartDate, Convert.ComDate.getAfterDate(1));
        assertEquals(Convert.ComDate.formatDelimiter(Convert.ComDate.getAfterDate(1)), text(days.getWindow().getDecorView(), R.id.tv_StartDate));
        days.findViewById(R.id.btn_Search).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("조회 일자를 다시 선택해 주십시오.", Host.alert());
        // The alert is dismissed before the next button, or the following clicks would land behind
        // it.
        Host.press("확인");

        days.findViewById(R.id.btn_Day3).performClick();
        days.findViewById(R.id.btn_Search).performClick();
        LinearLayout rows = days.findViewById(R.id.ll_resultContent);
        Host.until(() -> rows.getChildCount() > 0);
        assertEquals(3, rows.getChildCount());   // the three days before today, newest first
        String day = Convert.ComDate.getAfterDate(-1);
        JSONArray dayRows = trans("TR_DT", day, day);
        int approvals = 0;
        // Only rows whose CC_YN is N count toward the row's approval count, while the detail
        // dialog below lists every row of the day.
        for (int i = 0; i < dayRows.length(); i++) if ("N".equals(dayRows.getJSONObject(i).getString("CC_YN"))) approvals++;
        View first = rows.getChildAt(0);
        assertEquals(Convert.ComDate.formatDelimiter(day), text(first, R.id.tv_Date));
        assertEquals(approvals + "건", text(first, R.id.tv_APP_CNT));

        first.performClick();
        // The detail opens in a dialog whose own ll_resultContent is separate from the screen's
        // list.
        LinearLayout detail = dialog().findViewById(R.id.ll_resultContent);
        Host.until(() -> detail.getChildCount() > 0);
        assertEquals(dayRows.length(), detail.getChildCount());
    }

    // TK-14 ---------------------------------------------------------------------------------

    @Test
    public void dailySettlementsListEachDayAndTheDaysDeposits() throws Exception {
        Activity days = tap(tile(home, "11401", TaskTaxi.class), R.id.btn_Contents1_2, TaskTaxi_20000_DailySummary.class);
        String today = Convert.ComDate.formatDelimiter(Convert.ComDate.today());
        assertTrue(Host.screen(days), Host.screen(days).startsWith("[뒤로]\n일별 정산내역\n[홈]\n" + today + "\n~\n" + today + "\n"));

        // Forty days back is past the one-month limit, so the search alerts instead of querying.
        pick(days, R.id.tv_StartDate, Convert.ComDate.getAfterDate(-40));
        days.findViewById(R.id.btn_Search).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("최대 조회기간은 한달 입니다.", Host.alert());
        Host.press("확인");

        days.findViewById(R.id.btn_Day7).performClick();
        days.findViewById(R.id.btn_Search).performClick();
        LinearLayout rows = days.findViewById(R.id.ll_resultContent);
        Host.until(() -> rows.getChildCount() > 0);
        // settled the day before yesterday at the latest: the newest settlement day is two days back
        String day = Convert.ComDate.getAfterDate(-1);
        JSONArray settled = trans("SETTLMNT_DT", day, day);
        long deposit = 0;
        for (int i = 0; i < settled.length(); i++) {
            JSONObject t = settled.getJSONObject(i);
            // Each settled row adds its signed amount minus its fee: AMT 10000 and FEE 300 add
            // 9700 when CC_YN is N, and -10300 when it is Y.
            deposit += ("Y".equals(t.getString("CC_YN")) ? -1 : 1) * t.getLong("AMT") - t.getLong("FEE");
        }
        View first = rows.getChildAt(0);
        assertEquals(Convert.ComDate.formatDelimiter(day), text(first, R.id.tv_TsDateTime));
        assertEquals(Convert.longToMoney(deposit) + "원", text(first, R.id.tv_DEPOSIT_AMT));
        // A second row must appear exactly when the week holds settlement rows beyond those of the
        // newest day.
        assertEquals(trans("SETTLMNT_DT", Convert.ComDate.getAfterDate(-7), day).length() > settled.length(), rows.getChildCount() > 1);

        first.performClick();
        LinearLayout detail = dialog().findViewById(R.id.ll_resultContent);
        Host.until(() -> detail.getChildCount() > 0);
        assertEquals(settled.length(), detail.getChildCount());
    }

    // TK-15 ---------------------------------------------------------------------------------

    @Test
    public void oneDaysTransactionsListByTime() throws Exception {
        Activity day = tap(tile(home, "11401", TaskTaxi.class), R.id.btn_Contents1_3, TaskTaxi_30000.class);
        assertTrue(Host.screen(day), Host.screen(day).startsWith("[뒤로]\n당일 거래내역\n[홈]\n" + Convert.ComDate.formatDelimiter(Convert.ComDate.today()) + "\n"));

        // A date after today fails here just as on the range screens.
        pick(day, R.id.tv_Date, Convert.ComDate.getAfterDate(1));
        day.findViewById(R.id.btn_Search).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("조회 일자를 다시 선택해 주십시오.", Host.alert());
        Host.press("확인");

        day.findViewById(R.id.btn_Day2).performClick();
        day.findViewById(R.id.btn_Search).performClick();
        ListView list = day.findViewById(R.id.list);
        Host.until(() -> list.getAdapter().getCount() > 0);
        String d = Convert.ComDate.getAfterDate(-2);
        JSONArray rows = trans("TR_DT", d, d);
        assertEquals(rows.length(), list.getAdapter().getCount());
        // "999999" sorts after any HHmmss time, so the first row's time replaces it; the list is
        // expected to start with the earliest time.
        String earliest = "999999";
        for (int i = 0; i < rows.length(); i++) {
            String tm = rows.getJSONObject(i).getString("TR_TM");
            if (tm.compareTo(earliest) < 0) earliest = tm;
        }
        // The first row's view is built from the adapter rather than read from a laid-out child.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(Convert.ComDate.strTime.formatTimeDelimiter(earliest), text(first, R.id.tv_TR_DT));
        // ll_Content is shown once the day has rows; the last test checks that it hides when the
        // day has none.
        assertEquals(View.VISIBLE, day.findViewById(R.id.ll_Content).getVisibility());
    }

    @Test
    public void daysWithoutTransactionsShowNoData() {
        Activity hub = tile(home, "11401", TaskTaxi.class);
        Activity days = tap(hub, R.id.btn_Contents1_1, TaskTaxi_10000_DailyTrans.class);
        // Together with the end date below, this picks a window from 30 to 20 days back, which the
        // test expects to hold no seeded transactions.
        pick(days, R.id.tv_StartDate, Convert.ComDate.getAfterDate(-30));
        pick(days, R.id.tv_EndDate, Convert.ComDate.getAfterDate(-20));
        days.findViewById(R.id.btn_Search).performClick();
        // With no rows ever added, the wait is on the empty-state view instead of a row count.
        Host.until(() -> days.findViewById(R.id.ll_HasNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, days.findViewById(R.id.ll_List).getVisibility());

        // The same hub is tapped again, so the second report opens from it without going back
        // through the home tile.
        Activity day = tap(hub, R.id.btn_Contents1_3, TaskTaxi_30000.class);
        day.findViewById(R.id.btn_Search).performClick();   // today's fares are in
        Host.until(() -> day.findViewById(R.id.ll_Content).getVisibility() == View.VISIBLE);
        // After today's fares filled the list, a day with none must hide the content and empty the
        // adapter.
        pick(day, R.id.tv_Date, Convert.ComDate.getAfterDate(-20));
        day.findViewById(R.id.btn_Search).performClick();
        Host.until(() -> day.findViewById(R.id.ll_Content).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) day.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void reportsAskATypeFourUserWithoutBusinessNumberToCompleteIt() throws Exception {
        Activity hub = tile(home, "11401", TaskTaxi.class);
        // The business number is cleared only after the hub is open, so the report button is the
        // one that finds it empty.
        MemoryPreferenceDelegator.getInstance().setCompNo("");
        hub.findViewById(R.id.btn_Contents1_2).performClick();
        // The waiting started helper is used here, because this screen is expected to be started.
        assertNotNull(started(hub, UpdateUserSimple_11115_startup_R2.class));
        // Host.started looks once without waiting, so null shows the report screen was never
        // started.
        assertNull(Host.started(hub, TaskTaxi_20000_DailySummary.class));
    }
}
