package com.dranodex.saltmobile.ui.link;

import static com.dranodex.saltmobile.ui.link.SupplyHost.opened;
import static com.dranodex.saltmobile.ui.link.SupplyHost.tap;
import static com.dranodex.saltmobile.ui.link.SupplyHost.text;
import static com.dranodex.saltmobile.ui.link.SupplyHost.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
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

    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    // LB-15 ---------------------------------------------------------------------------------

    @Test
    public void requestATelecopAsksForLoginAndConsentAndKeepsTheRequest() throws Exception {
        Activity hub = tile(home, "31502");
        tap(hub, R.id.btn_Contents1_1);
        Activity choice = Host.next(hub);
        assertTrue(choice instanceof STMO_2200_1);
        tap(choice, R.id.btn_Contents1_2);
        Activity guard = Host.next(choice);
        assertTrue(Host.screen(guard).contains("KT텔레캅 가드"));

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
        tap(request, R.id.btn_confirm);
        assertEquals("신청 정보 제공에 동의하여 주시기 바랍니다.", Host.alert());
        Host.press("확인");
        tap(request, R.id.tv_checked);
        tap(request, R.id.btn_confirm);
        Host.until(() -> Host.alert() != null);
        assertEquals("신청이 완료 되었습니다.", Host.alert());
        Host.press("확인");
        assertTrue(request.isFinishing());

        JSONObject kept = StubServer.get().store().find("cctvRequests", "USER_ID", "saltshop1");
        assertEquals("KT 텔레캅 가드", kept.getString("PROD_NAME"));
        assertEquals("010-9876-5432", kept.getString("BUYER_PHONE"));
    }

    // LB-17 ---------------------------------------------------------------------------------

    @Test
    public void paymentHistoryPagesAndShowsAPackagesProducts() {
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity history = tile(home, "31518");
        assertTrue(history instanceof STMO_2240);
        ListView list = (ListView) history.findViewById(R.id.list);
        Host.until(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());

        // the footer asks for the second (last) page; the 800-day-old payment lies outside the 24 months
        View more = list.getAdapter().getView(10, null, list);
        more.performClick();
        Host.until(() -> list.getFooterViewsCount() == 0);
        assertEquals(12, list.getAdapter().getCount());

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
        SupplyHost.login(home, "saltuser1", "user1234!");
        Activity history = tile(home, "31518");
        Host.until(() -> history.findViewById(R.id.ll_NoData).isShown());
        assertEquals(View.GONE, history.findViewById(R.id.list).getVisibility());
        assertNull(Host.alert());
    }

    @Test
    public void packageRowsWithoutProductsOpenNothing() throws Exception {
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity history = tile(home, "31518");
        ListView list = (ListView) history.findViewById(R.id.list);
        Host.until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("텔레캅 CCTV 기본형", text(row, R.id.tv_PkgNm));
        row.findViewById(R.id.tv_PkgNm).performClick();
        assertNull(Host.started(history, STMO_2241.class));
    }
}
