/*
 * Drives the insurance hub, opened from home tile 10613: status, the premium page, enrolment and
 * the user's enrolment details. Tests check login prompts, alerts, which screens start, and what
 * `SupplyHost.page` reports each web screen was posted. `hubAfter` opens the hub and clicks one
 * button, leaving `opened` to wait for whatever screen follows. Some tests change the stub store
 * or log in as a user without insurance so the server answers differently.
 */
package com.dranodex.saltmobile.ui.link;

import static com.dranodex.saltmobile.ui.link.SupplyHost.opened;
import static com.dranodex.saltmobile.ui.link.SupplyHost.page;
import static com.dranodex.saltmobile.ui.link.SupplyHost.tap;
import static com.dranodex.saltmobile.ui.link.SupplyHost.text;
import static com.dranodex.saltmobile.ui.link.SupplyHost.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.PostingWebView;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Disaster-liability insurance (JOBS.md LB-08 … LB-11), from the home screen's tile 재난배상보험. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class InsuranceJobsTest {

    /**
     * Home activity every test starts from; setUp replaces it before each test.
     */
    private Activity home;

    /**
     * Runs before each test, so each one starts from a new home screen and logs in itself.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    // LB-08 ---------------------------------------------------------------------------------

    @Test
    public void statusAsksForLoginThenShowsTheShopMustBeInsured() {
        // While logged out, the status button first opens Login_0101; after login the hub starts
        // Link_Insrn_1000.
        Activity hub = tile(home, "10613");
        hub.findViewById(R.id.btn_Contents1).performClick();
        Activity login = Host.next(hub);
        assertTrue(login instanceof Login_0101);
        Host.logIn(login, hub, "saltshop1", "shop1234!");
        Activity info = Host.next(hub);
        assertTrue(info instanceof Link_Insrn_1000);

        // Tapping `rv_2` and `rv_4` expands `ll_2` and `ll_4`, and a second tap on `rv_4`
        // collapses `ll_4` again.
        tap(info, R.id.rv_2);
        tap(info, R.id.rv_4);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_2).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_4).getVisibility());
        tap(info, R.id.rv_4);
        assertEquals(View.GONE, info.findViewById(R.id.ll_4).getVisibility());

        // The confirm button queries the server, and the result panel shows once it answers. This
        // shop is a target, marked O with its building use.
        tap(info, R.id.btnConfirm);
        Host.until(() -> info.findViewById(R.id.ll_in_2).isShown());
        assertEquals("O", text(info, R.id.tv_possFlag));
        assertEquals("1층 음식점", text(info, R.id.tv_vabsnam));
        // the login the menu asked for sends no enrolment check, which would open the enrolment page
        assertNull(Host.alert());
        // No enrolment screen is started from the hub either.
        assertNull(Host.started(hub, Link_Insrn_4000.class));
    }

    @Test
    public void aShopOutsideTheCompulsoryKindsShowsX() throws Exception {
        // With the first `insuranceTargets` row removed, the same shop is answered X with an empty
        // building use.
        StubServer.get().store().table("insuranceTargets").remove(0);
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity info = opened(hubAfter(R.id.btn_Contents1), Link_Insrn_1000.class);
        tap(info, R.id.btnConfirm);
        Host.until(() -> info.findViewById(R.id.ll_in_2).isShown());
        assertEquals("X", text(info, R.id.tv_possFlag));
        assertEquals("", text(info, R.id.tv_vabsnam));
    }

    private Activity hubAfter(int button) {
        // Returns the hub rather than the next screen, because a button may first wait on a server
        // check or show an alert; callers then wait with `opened` or `Host.alert`.
        Activity hub = tile(home, "10613");
        hub.findViewById(button).performClick();
        Host.until(() -> true);
        return hub;
    }

    // LB-09 ---------------------------------------------------------------------------------

    @Test
    public void premiumPageIsPostedTheUserAndSessionAndAsksBeforeClosing() {
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity calc = opened(hubAfter(R.id.btn_Contents2), Link_Insrn_2000.class);
        // The premium page is posted `id=` with the logged-in user, and `CookieManager` holds a
        // `SALTSESSION` cookie for the page's host before it loads.
        assertEquals("https://insure.example/msalt_insure_calc1.jsp", page(calc).postedUrl());
        assertEquals("id=saltshop1", page(calc).postedText());
        assertTrue(CookieManager.getInstance().getCookie("https://insure.example/").contains("SALTSESSION="));

        // The back key asks to close the page first; confirming finishes the screen.
        calc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("보험료 계산/상담신청을 종료 하시겠습니까?", Host.alert());
        Host.press("확인");
        assertTrue(calc.isFinishing());
    }

    // LB-10 ---------------------------------------------------------------------------------

    @Test
    public void enrolLogsInChecksAndOpensTheEnrolmentPage() {
        Activity hub = tile(home, "10613");
        // Enrolment while logged out goes through login as saltuser1, then the hub starts
        // Link_Insrn_4000, which posts that user's id to its page.
        hub.findViewById(R.id.btn_Contents4).performClick();
        Host.logIn(Host.next(hub), hub, "saltuser1", "user1234!");
        Activity join = opened(hub, Link_Insrn_4000.class);
        assertEquals("https://beenefitins.com/msalt_insure_join1.jsp", page(join).postedUrl());
        assertEquals("id=saltuser1", page(join).postedText());
        // the page's card-app link: without the ISP app its market page opens
        WebView web = (WebView) join.findViewById(R.id.wv_Main);
        // Returning true means the WebView does not try to load the card-app scheme itself.
        assertTrue(page(join).getWebViewClient().shouldOverrideUrlLoading(web, "ispmobile://TID=T100"));
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", shadowOf(join).getNextStartedActivity().getDataString());

        // the page reports the payment done: back to the insurance hub
        ((Link_Insrn_4000) join).goBack("1001");
        // `goBack` with 1001 finishes the enrolment screen and starts Link_Insrn.
        assertTrue(join.isFinishing());
        assertTrue(Host.next(join) instanceof Link_Insrn);
    }

    @Test
    public void enrolWhenAlreadyEnrolledSaysSoAndOpensNoPage() {
        // For a shop already enrolled, the hub's check ends in an alert and no enrolment screen is
        // started.
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity hub = hubAfter(R.id.btn_Contents4);
        Host.until(() -> Host.alert() != null);
        assertEquals("이미 가입처리 되었습니다.", Host.alert());
        assertNull(Host.started(hub, Link_Insrn_4000.class));
    }

    // LB-11 ---------------------------------------------------------------------------------

    @Test
    public void myEnrolmentShowsTheContractAndTheCertificate() {
        SupplyHost.login(home, "saltshop1", "shop1234!");
        Activity mine = opened(hubAfter(R.id.btn_Contents3), Link_Insrn_3000.class);

        // The contract screen fills once its request answers; its OK button finishes it.
        tap(mine, R.id.btn_1);
        Activity contract = opened(mine, Link_Insrn_3000_1.class);
        Host.until(() -> text(contract, R.id.tv_name).length() > 0);
        assertEquals("재난배상책임보험(음식점)", text(contract, R.id.tv_name));
        assertEquals("김솔트", text(contract, R.id.tv_contractors));
        tap(contract, R.id.btn_Ok);
        assertTrue(contract.isFinishing());

        // The certificate screen shows the premium formatted with separators and unit, the
        // contract number and the user's email.
        tap(mine, R.id.btn_4);
        Activity certificate = opened(mine, Link_Insrn_3000_4.class);
        Host.until(() -> text(certificate, R.id.tv_amt).length() > 0);
        assertEquals("27,000원", text(certificate, R.id.tv_amt));
        assertEquals("C2026000123", text(certificate, R.id.tv_cntrNo));
        assertEquals("saltshop1@example.com", text(certificate, R.id.tv_email));
    }

    @Test
    public void myEnrolmentWithoutOneSaysSo() {
        // For a user without enrolment, the hub's second detail button gets the not-enrolled
        // alert, and Link_Insrn_3000_2 is never started.
        SupplyHost.login(home, "saltuser1", "user1234!");
        Activity mine = opened(hubAfter(R.id.btn_Contents3), Link_Insrn_3000.class);
        tap(mine, R.id.btn_2);
        Host.until(() -> Host.alert() != null);
        assertEquals("가입처리가 되어있지 않습니다.", Host.alert());
        assertNull(Host.started(mine, Link_Insrn_3000_2.class));
    }
}
