/*
 * Robolectric tests of the FREEPay screens, from the home tile through device checks, applying,
 * the request, payment and contact tabs, and buying a device through the payment page. Each test
 * fixes the phone's line number on the shadow TelephonyManager before opening the menu, since the
 * screens read it to look up and file applications. The class-level Config installs
 * PartnerJobsTest.PostingWebView so a web page's POST can be inspected. Results are checked both
 * on screen and in the stub server's freepayRequests table. The static helpers read views, adapter
 * rows and the private mList field, and other tests in the package can call them.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.link.Link_40000_JoinSimple;
import com.dranodex.saltmobile.ui.link.Link_41000;
import com.dranodex.saltmobile.ui.link.Link_42111;
import com.dranodex.saltmobile.ui.link.Link_42113;
import com.dranodex.saltmobile.ui.link.Link_42122;
import com.dranodex.saltmobile.ui.link.Link_42210;
import com.dranodex.saltmobile.ui.link.Link_42211;
import android.widget.LinearLayout;
import java.net.URLDecoder;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** FREEPay (JOBS.md LA-18..LA-22), from the home tile on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PartnerJobsTest.PostingWebView.class)
public class FreePayJobsTest {

    /**
     * Home screen of the current test, set afresh in setUp.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
        // Lets the screens read the SIM line number that lineNumber sets.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
    }

    /** The phone's own line number, as the SIM gives it. */
    static void lineNumber(String number) {
        // A null number leaves the line unreadable, which the gate test relies on.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    /** Opens the FREEPay menu from its home tile and lets its delayed device check run. */
    private Activity freePay() {
        Activity menu = PartnerJobsTest.tile(home, "40001");
        assertTrue(menu instanceof Link_40000_JoinSimple);
        // Advances the main looper one second so the menu's delayed device check runs before the
        // test looks at ll_OkTerm or ll_NoTerm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return menu;
    }

    static List<JSONObject> applications(String phone) {
        try {
            // Matches MOBILENO in its stored form, digits only, such as 01099998888 for
            // +821099998888.
            return StubServer.get().store().where("freepayRequests", "MOBILENO", phone);
        } catch (Exception e) {
            // The checked exception is wrapped so the helper can be called inside Host.until
            // lambdas.
            throw new RuntimeException(e);
        }
    }

    /** Waits for the platform AlertDialog on screen whose message starts so. */
    static AlertDialog alertDialog(String start) {
        Host.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null message into the text null, so a dialog without a
            // message never matches instead of throwing.
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).startsWith(start);
        });
        // Reads the latest dialog again after the wait; it is the one the condition just matched
        // unless another was shown in between.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int image(Activity a, int id) {
        // The resource id the drawable was created from, such as possible_select once a check
        // succeeds.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The texts of a list row, as the screen draws it. */
    static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter with no view to reuse, so it reflects the data
        // at this position right now.
        View v = list.getAdapter().getView(position, null, list);
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.tv_ItemStatus, R.id.tv_ItemDate, R.id.tv_ItemService, R.id.tv_ItemProduct, R.id.tv_ItemHpNo, R.id.tv_ItemAmt}) {
            TextView t = (TextView) v.findViewById(id);
            // Missing views are skipped, and each text is followed by a space that trim drops at
            // the end: a payment row reads from status to amount, starting with 결제완료 and ending
            // with 원.
            if (t != null) out.append(t.getText()).append(' ');
        }
        return out.toString().trim();
    }

    /** The list the screen's current tab shows. */
    static ListView list(Activity a) throws Exception {
        // getDeclaredField looks only at the screen's own class, not superclasses; the field is
        // re-read after each tab tap because it names the current tab's list.
        java.lang.reflect.Field f = a.getClass().getDeclaredField("mList");
        f.setAccessible(true);
        return (ListView) f.get(a);
    }

    private static int dataRows(ListView list) {
        ListAdapter a = list.getAdapter();
        // The adapter's count includes footer views; 21 items with one more-rows footer give 20
        // data rows.
        return a.getCount() - list.getFooterViewsCount();
    }

    // LA-18 ---------------------------------------------------------------------------------

    @Test
    public void freePayMenuShowsDeviceSupportInfoAndTheAppCheckAfterLogin() {
        // The SIM gives the number with the country code; screens show it as 010-9999-8888.
        lineNumber("+821099998888");
        Activity menu = freePay();
        // ll_OkTerm means this device is supported; ll_NoTerm is the unsupported case.
        Host.until(() -> shown(menu, R.id.ll_OkTerm));
        assertTrue(!shown(menu, R.id.ll_NoTerm));

        PartnerJobsTest.tap(menu, R.id.btn_Contents1_1);
        Activity info = Host.next(menu);
        assertTrue(info instanceof Link_41000);
        PartnerJobsTest.tap(info, R.id.iv_tab3);
        assertTrue(shown(info, R.id.ll_Tab3Container) && !shown(info, R.id.ll_Tab1Container));
        PartnerJobsTest.tap(info, R.id.btn_Call1);
        assertEquals("tel:1600-0000", shadowOf(info).getNextStartedActivity().getDataString());

        // the FreePay app menu needs a login and an application that is not pending or failed
        PartnerJobsTest.tap(menu, R.id.btn_Contents1_2);
        // The app menu entry needs a login, so the login screen opens first and returns to the
        // menu.
        Host.logIn(Host.next(menu), menu, "saltshop1", "shop1234!");
        Activity check = PartnerJobsTest.opened(menu, Link_42122.class);
        Host.until(() -> image(check, R.id.iv_Possible) == R.drawable.possible_select);
        assertTrue(shown(check, R.id.iv_1_Payon) && shown(check, R.id.iv_2_Nfc));
        assertTrue(shown(check, R.id.tv_DescOk) && !shown(check, R.id.tv_DescAlready));
        PartnerJobsTest.tap(check, R.id.btn_Ok);
        // Confirming the check returns to the FREEPay menu.
        assertEquals(Link_40000_JoinSimple.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    // LA-19 ---------------------------------------------------------------------------------

    @Test
    public void smtMerchantAppliesThenSeesRequestsPaymentsAndContacts() throws Exception {
        lineNumber("+821099998888");
        Activity menu = freePay();
        PartnerJobsTest.tap(menu, R.id.btn_Contents2_1);
        Host.logIn(Host.next(menu), menu, "saltshop1", "shop1234!");
        Activity apply = PartnerJobsTest.opened(menu, Link_42111.class);
        assertEquals("214-86-12345 [1]", text(apply, R.id.tv_BizNo));
        // +82 is replaced by a leading 0 and dashes are added.
        assertEquals("010-9999-8888", text(apply, R.id.tv_HpNo));
        // the screen's device checks (010, then 011) answer first: it sends everything through one ComTran
        Host.until(() -> image(apply, R.id.iv_Possible) == R.drawable.possible_select);
        assertTrue(shown(apply, R.id.iv_1_Payon));

        PartnerJobsTest.tap(apply, R.id.btn_Ok);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since Host.started
        // returns null until the screen is started.
        Host.until(() -> (started[0] = Host.started(apply, Link_42113.class)) != null);
        Intent next = started[0];
        // A first application is sent with join_already false.
        assertTrue(next.getStringExtra("PARAMS").startsWith("{\"params\":[{\"join_already\":\"false\"}"));
        Host.until(() -> !applications("01099998888").isEmpty());
        List<JSONObject> kept = applications("01099998888");
        // The failure message carries the whole table and the intent to show what was filed.
        assertEquals(StubServer.get().store().table("freepayRequests").toString() + " " + next, 1, kept.size());
        // TAXNO is stored without the dashes shown on screen.
        assertEquals("2148612345", kept.get(0).getString("TAXNO"));
        assertEquals("1", kept.get(0).getString("REQ_GBN"));

        // applying again for the same phone: the server's notice, then on to the device check
        PartnerJobsTest.tap(apply, R.id.btn_Ok);
        AlertDialog notice = alertDialog("이미 FreePay를 신청한");
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
        // After the notice is dismissed, the flow still goes on to Link_42113.
        assertNotNull(Host.started(apply, Link_42113.class));

        PartnerJobsTest.tap(apply, R.id.iv_tab2);
        ListView requests = list(apply);
        Host.until(() -> requests.getAdapter() != null);
        // The requests tab shows three applications; row 0 is the one just filed, still 등록중, and
        // row 2 is a failed one.
        assertEquals(3, dataRows(requests));
        assertTrue(row(requests, 0).endsWith("등록중 010-9999-8888"));
        assertTrue(row(requests, 2).contains("등록실패"));

        PartnerJobsTest.tap(apply, R.id.iv_tab3);
        ListView payments = list(apply);
        Host.until(() -> payments.getAdapter() != null);
        // The first page of payments has 20 rows plus one footer.
        assertEquals(20, dataRows(payments));
        assertEquals(1, payments.getFooterViewsCount());
        assertTrue(row(payments, 0).startsWith("결제완료"));
        assertTrue(row(payments, 0).endsWith("원"));
        // Positions 0 to 19 are data rows, so position 20 is the footer; clicking it loads more
        // until 25 rows are listed and the footer is removed.
        payments.getAdapter().getView(20, null, payments).performClick();
        Host.until(() -> dataRows(payments) == 25);
        assertEquals(0, payments.getFooterViewsCount());

        PartnerJobsTest.tap(apply, R.id.iv_tab4);
        // The contacts tab fills tv_Call1 only after its data arrives, hence the wait.
        Host.until(() -> text(apply, R.id.tv_Call1).length() > 0);
        assertEquals("1600-0000", text(apply, R.id.tv_Call1));
        PartnerJobsTest.tap(apply, R.id.btn_Call1_008);
        assertEquals("tel:1600-0000", shadowOf(apply).getNextStartedActivity().getDataString());
    }

    // LA-21 ---------------------------------------------------------------------------------

    @Test
    public void deviceIsBoughtThroughThePaymentPageAndAPaidAnswerLeadsBackToTheMenu() throws Exception {
        lineNumber("+821099998888");
        Activity menu = freePay();
        PartnerJobsTest.tap(menu, R.id.btn_Contents2_2);
        Host.logIn(Host.next(menu), menu, "saltshop1", "shop1234!");
        Activity shop = PartnerJobsTest.opened(menu, Link_42210.class);
        LinearLayout cards = (LinearLayout) shop.findViewById(R.id.ll_List);
        // The shop lists two device cards, M241 first and M250 second.
        Host.until(() -> cards.getChildCount() == 2);
        View second = cards.getChildAt(1);
        // The product name keeps its trailing separator " / ".
        assertEquals("NFC 카드리더기 M250 / ", ((TextView) second.findViewById(R.id.tv_pkg_nam)).getText().toString());
        assertEquals("99,000원", ((TextView) second.findViewById(R.id.tv_vat_price)).getText().toString());
        // each card shows its model's picture
        assertEquals(R.drawable.freepay_m241, shadowOf(((ImageView) cards.getChildAt(0).findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.freepay_m250, shadowOf(((ImageView) second.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());

        second.findViewById(R.id.btn_Purchase).performClick();
        Intent pay = Host.started(shop, PgPayment.class);
        // The purchase opens PgPayment with the payment URL, JoinSimple as the success target and
        // the order as JSON in PG_PARAM.
        assertEquals("https://mobile.example:443/SALT_FREEPAY_001.vt", pay.getStringExtra("PG_URL"));
        assertEquals(Link_40000_JoinSimple.class.getName(), pay.getStringExtra("PG_PACKAGE_SUCCESS"));
        JSONObject param = new JSONObject(pay.getStringExtra("PG_PARAM"));
        assertEquals("FP250", param.getString("PKG_CODE"));
        assertEquals("P0250", param.getString("PROD_CODE"));
        // The amount is sent as plain digits, 99000, not as the displayed 99,000원.
        assertEquals("99000", param.getString("AMT"));
        // TERMINAL_HP_NO comes from the SIM number, while BUYERTEL comes from elsewhere and
        // differs from it.
        assertEquals("01099998888", param.getString("TERMINAL_HP_NO"));
        assertEquals("2148612345", param.getString("TAXNO"));
        assertEquals("01012345678", param.getString("BUYERTEL"));

        // the gateway's page answers unpaid; here the test plays a paid answer from the page's script
        PgPayment page = (PgPayment) Host.open(pay);
        page.goBack("1001");
        Intent done = Host.started(page, Link_40000_JoinSimple.class);
        // On success JoinSimple receives the PG_PARAM JSON unchanged as jReqData.
        assertEquals(pay.getStringExtra("PG_PARAM"), done.getStringExtra("jReqData"));
        Host.returnResult(page, shop);
        // Returning the page's result to the shop finishes the shop screen.
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theOlderPaymentPagePostsItsRequestAndGoesBackToTheProducts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Link_42211.class);
        intent.putExtra("jReqData", "{\"PKG_CODE\":\"FP241\",\"AMT\":\"55000\"}");
        Activity page = Host.open(intent);
        // posted returns the shadow that recorded the page's POST URL and body.
        PartnerJobsTest.PostingWebView web = PartnerJobsTest.posted(page);
        assertEquals("https://pay-gateway.example:443/SALT_FREEPAY_001.vt", web.postedUrl);
        // The body is reqdata= followed by URL-encoded JSON; the prefix is cut off before
        // decoding.
        JSONObject sent = new JSONObject(URLDecoder.decode(web.postedData.substring("reqdata=".length()), "utf-8"));
        // The page adds OS_TYPE AND to the request data passed in through jReqData.
        assertEquals("AND", sent.getString("OS_TYPE"));
        assertEquals("FP241", sent.getString("PKG_CODE"));
        page.onBackPressed();
        // Back on this page starts the product list, Link_42210.
        assertNotNull(Host.started(page, Link_42210.class));
    }

    // rules -----------------------------------------------------------------------------------

    @Test
    public void anUnreadablePhoneNumberStopsTheFreePayGate() {
        // A null line number makes the gate alert after login and never open the check screen.
        lineNumber(null);
        Activity menu = freePay();
        PartnerJobsTest.tap(menu, R.id.btn_Contents1_2);
        Host.logIn(Host.next(menu), menu, "saltshop1", "shop1234!");
        Host.until(() -> Host.alert() != null);
        assertEquals("휴대폰 번호 인식이 되지 않습니다.", Host.alert());
        assertNull(Host.started(menu, Link_42122.class));
    }

    @Test
    public void unsupportedPhonesAndUnappliedShopsAreTold() throws Exception {
        lineNumber("+821099998888");
        // Raising MIN_OS_VER on the robolectric device row above the emulated OS makes the menu
        // report this phone as unsupported.
        StubServer.get().store().find("freepayDevices", "TERM_CODE", "robolectric").put("MIN_OS_VER", "99.0.0");
        Activity menu = freePay();
        Host.until(() -> shown(menu, R.id.ll_NoTerm));
        assertTrue(!shown(menu, R.id.ll_OkTerm));

        // the shop's applications are gone: the device purchase asks for one first
        StubServer.get().store().delete("freepayRequests", StubServer.get().store().where("freepayRequests"));
        PartnerJobsTest.tap(menu, R.id.btn_Contents2_2);
        Host.logIn(Host.next(menu), menu, "saltshop1", "shop1234!");
        Host.until(() -> Host.alert() != null);
        // Without any application, the purchase entry asks the shop to apply first.
        assertEquals("서비스를 신청하여 주시기 바랍니다.", Host.alert());
    }
}
