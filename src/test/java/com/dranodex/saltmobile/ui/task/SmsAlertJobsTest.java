package com.dranodex.saltmobile.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The card-sales and deposit SMS alerts (JOBS.md TK-11, TK-12), from the home screen's SMS-alert tile. */
@RunWith(RobolectricTestRunner.class)
public class SmsAlertJobsTest {

    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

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

    private static String alertAfter(Activity a, int id) {
        TaxiJobsTest.settled();
        a.findViewById(id).performClick();
        Host.until(() -> Host.alert() != null);
        String message = Host.alert();
        Host.press("확인");
        return message;
    }

    // TK-11 ---------------------------------------------------------------------------------

    @Test
    public void mySubscriptionAndItsHistory() {
        Activity mine = TaxiJobsTest.tap(hub("saltshop1", "shop1234!"), R.id.btn_2, STMO_1413.class);
        Host.until(() -> mine.findViewById(R.id.ll_Content).getVisibility() == View.VISIBLE);
        assertEquals("매출 알림", text(mine, R.id.tv_ServiceNm));
        assertEquals("매출알림 월 자동결제 (1,100원)", text(mine, R.id.tv_PkgNm));
        assertEquals("1,100원", text(mine, R.id.tv_Amt));
        assertTrue(text(mine, R.id.tv_Desc).contains("010-1234-5678로 아래 서비스를 신청"));

        mine.findViewById(R.id.iv_tab2).performClick();
        ListView history = mine.findViewById(R.id.listTrans);
        Host.until(() -> history.getAdapter() != null);
        assertEquals(3, history.getAdapter().getCount());
        View oldest = history.getAdapter().getView(2, null, history);
        assertEquals("매출/입금예정 알림", ((TextView) oldest.findViewById(R.id.tv_ServiceType)).getText().toString());
    }

    // TK-12 ---------------------------------------------------------------------------------

    /** The net card sales of saltshop1's shops on that day. */
    private static long sales(String day) throws Exception {
        JSONArray all = StubServer.get().store().table("cardSales");
        long sum = 0;
        for (int i = 0; i < all.length(); i++) {
            if (day.equals(all.getJSONObject(i).getString("TSDATE"))) sum += all.getJSONObject(i).getLong("AMT1");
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
        String day = Convert.getNoSign(((TextView) newest.findViewById(R.id.tv_Date)).getText().toString());
        // sent the morning after: the day before's card sales of both shops, cancellations taken off
        assertEquals(Convert.longToMoney(sales(Convert.ComDate.getAfterDate(day, -1))) + "원",
                ((TextView) newest.findViewById(R.id.tv_Amt)).getText().toString());

        rows.getView(20, null, list).performClick();
        Host.until(() -> list.getAdapter().getCount() > 21);

        sent.findViewById(R.id.iv_tab2).performClick();
        ListView deposits = sent.findViewById(R.id.list);
        Host.until(() -> deposits.getAdapter() != null);
        assertTrue(deposits.getAdapter().getCount() > 1);
    }

    @Test
    public void aMemberWithoutShopsOrSubscriptionsIsToldSo() {
        Activity hub = hub("salttaxi1", "taxi1234!");
        Activity mine = TaxiJobsTest.tap(hub, R.id.btn_2, STMO_1413.class);
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mine.getString(R.string.stmo_1413_nodata_confirm), shadowOf(none).getMessage().toString());

        Activity sent = TaxiJobsTest.tap(hub, R.id.btn_3, STMO_1415.class);
        Host.until(() -> sent.findViewById(R.id.tv_NoData).getVisibility() == View.VISIBLE);
    }
}
