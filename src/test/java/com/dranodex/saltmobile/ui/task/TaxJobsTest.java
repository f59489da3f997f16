/*
 * Drives the tax-accountant screens under Robolectric: the guide, the multi-step tax estimate,
 * estimate history, notices and the bookkeeping subscription. The stub server's taxEstimates and
 * taxSubscriptions tables are read to check what the screens saved. Rows are also inserted there
 * to play the payment gateway's side. Wizard steps are walked by next(), which types id/value
 * pairs and taps 다음. estimate() instead opens the last step directly with intent extras so the tax
 * arithmetic can be checked alone. The phone identity check reuses SmsAlertJobsTest.proveIdentity,
 * and base, the server address from Host.start, prefixes expected URLs.
 */
package com.dranodex.saltmobile.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.PostingWebView;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.KMCAuth;
import com.dranodex.saltmobile.ui.KMCInfo;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.link.Link_0805;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;

/** The tax-accountant services (JOBS.md TK-16 … TK-20), from the home screen's tax tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class TaxJobsTest {

    private Activity home;
    /**
     * Server address returned by Host.start, used to build the expected file link in the push
     * test.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Host.start();
        Host.device();
        home = Host.home();
    }

    private void login() {
        login("saltshop1", "shop1234!");
    }

    private void login(String user, String password) {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, user, password);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Fills the step's fields and taps 다음; returns the next step, a screen of this class. */
    private static <T extends Activity> T next(Activity step, Class<T> screen, Object... idsAndValues) {
        // idsAndValues alternates an Integer view id and the String to type. next(sales, X,
        // R.id.et_amt1, "35000000", R.id.et_amt2, "5000000") fills two fields. An odd count throws
        // ArrayIndexOutOfBoundsException, and swapped types throw ClassCastException.
        for (int i = 0; i < idsAndValues.length; i += 2) type(step, (Integer) idsAndValues[i], (String) idsAndValues[i + 1]);
        return TaxiJobsTest.tap(step, R.id.btnNext, screen);
    }

    private static JSONArray table(String name) throws Exception {
        return StubServer.get().store().table(name);
    }

    // TK-16 ---------------------------------------------------------------------------------

    @Test
    public void guideShowsBothSectionsWhetherTheShopCanJoinAndLeadsOn() throws Exception {
        login();
        Activity hub = TaxiJobsTest.tile(home, "11004", TaxAnt.class);
        Activity guide = TaxiJobsTest.tap(hub, R.id.btn_Contents1, TaxAnt_1000.class);
        // The join flag arrives from the server; waiting on it keeps the clicks below from racing
        // the load.
        Host.until(() -> text(guide, R.id.tv_possFlag).length() > 0);

        // Each header toggles its section, so a second click on rv_1 collapses it again.
        guide.findViewById(R.id.rv_1).performClick();
        guide.findViewById(R.id.rv_2).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_1).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_2).getVisibility());
        // "O" is the screen's mark for a shop that can join.
        assertEquals("O", text(guide, R.id.tv_possFlag));
        guide.findViewById(R.id.rv_1).performClick();
        assertEquals(View.GONE, guide.findViewById(R.id.ll_1).getVisibility());

        // btn1 leads to the estimate kinds, btn2 to the subscription page with the member's name.
        assertTrue(Host.screen(TaxiJobsTest.tap(guide, R.id.btn1, TaxAnt_2000.class)).contains("\n부가가치세 예상 세액\n"));
        assertEquals("김솔트", text(TaxiJobsTest.tap(guide, R.id.btn2, TaxAnt_3000.class), R.id.tv_UserNm));
    }

    // TK-17 ---------------------------------------------------------------------------------

    @Test
    public void incomeTaxEstimateIsComputedShownAndRecorded() throws Exception {
        login();
        Activity kinds = TaxiJobsTest.tap(TaxiJobsTest.tile(home, "11004", TaxAnt.class), R.id.btn_Contents2, TaxAnt_2000.class);
        // rv_2 picks the income-tax estimate, saved later as TAX_REQ_KIND 2.
        Activity entr = TaxiJobsTest.tap(kinds, R.id.rv_2, TaxAnt_2000_1.class);
        Activity period = TaxiJobsTest.tap(entr, R.id.rv_1, TaxAnt_2000_2.class);
        String year = Convert.ComDate.today().substring(0, 4);
        // The filing month shown is May of the next year, e.g. 2027.05 when today is in 2026.
        assertEquals((Integer.parseInt(year) + 1) + ".05", text(period, R.id.tv_date));

        Spinner start = period.findViewById(R.id.sp_start);
        Spinner end = period.findViewById(R.id.sp_end);
        // A start month after the end month is refused; start index 0 with end index 2 then gives
        // January to March of this year.
        start.setSelection(5);
        end.setSelection(2);
        period.findViewById(R.id.btnNext).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("계산 기간을 다시 선택해 주세요.", Host.alert());
        Host.press("확인");
        start.setSelection(0);

        Activity sales = TaxiJobsTest.tap(period, R.id.btnNext, TaxAnt_2000_3.class);
        assertEquals(year + ".01", text(sales, R.id.tv_date1));
        assertEquals(year + ".03", text(sales, R.id.tv_date2));
        // Sales total 40,000,000 here; the later steps add costs 0 + 6,000,000 + 2,000,000 +
        // 1,500,000 + 500,000 = 10,000,000.
        Activity step = next(sales, TaxAnt_2000_4.class, R.id.et_amt1, "35000000", R.id.et_amt2, "5000000");
        step = next(step, TaxAnt_2000_5.class, R.id.et_amt3, "0");
        step = next(step, TaxAnt_2000_6.class, R.id.et_amt4, "4000000", R.id.et_amt5, "1000000", R.id.et_amt6, "1000000");
        step = next(step, TaxAnt_2000_7.class, R.id.et_amt7, "2000000");
        step = next(step, TaxAnt_2000_8.class, R.id.et_amt8, "1500000");
        Activity result = next(step, TaxAnt_2000_end.class, R.id.et_amt9, "500000");

        // (40,000,000 sales - 10,000,000 costs) over 3 months = 120,000,000 a year: 35 % less 14,900,000
        assertEquals("27,100,000", text(result, R.id.tv_result));
        // 30,000,000 over three months is 120,000,000 a year; 35 % is 42,000,000, and less
        // 14,900,000 gives 27,100,000. The warning is shown, and the saved row carries EXCESS_FLAG
        // "1".
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_warning).getVisibility());
        // The estimate is saved in the background; waiting for a fourth row means the stub starts
        // with three, so index 3 is this one.
        Host.until(() -> {
            try {
                return table("taxEstimates").length() == 4;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JSONObject saved = table("taxEstimates").getJSONObject(3);
        assertEquals("27100000", saved.getString("EXPECT_TAX_AMT"));
        assertEquals(year + "01", saved.getString("START_MONTH"));
        assertEquals(2, saved.getInt("TAX_REQ_KIND"));
        assertEquals("1", saved.getString("EXCESS_FLAG"));

        assertTrue(Host.screen(TaxiJobsTest.tap(result, R.id.btnConfirm, TaxAnt.class)).contains("\n[세무 서비스 안내]\n"));
    }

    /** The estimate screen as the last step opens it, for the kinds and amounts given (one month). */
    private static String estimate(String taxKind, String entrKind, String sales, String costs) {
        // Opens the result screen directly with the extras the wizard would pass, for a one-month
        // period.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TaxAnt_2000_end.class);
        i.putExtra("taxKind", taxKind).putExtra("entrKind", entrKind).putExtra("nmbrMnth", 1)
                .putExtra("pay_month", "2027.01").putExtra("start_month", "2026.07").putExtra("end_month", "2026.07");
        // Only amt1, sales, and amt4, costs, carry values; the other seven are zero.
        String[] amounts = {sales, "0", "0", costs, "0", "0", "0", "0", "0"};
        for (int k = 0; k < 9; k++) i.putExtra("amt" + (k + 1), amounts[k]);
        return text(Host.open(i), R.id.tv_result);
    }

    @Test
    public void estimatesFollowThePeriodAndTheTaxBands() {
        // VAT: the month's (10 % of sales - 10 % of purchases), times 6 for an individual, 3 for a corporation
        assertEquals("540,000", estimate("vat", "indv", "1000000", "100000"));
        // The VAT month is 100,000 − 10,000 = 90,000. Times 6 gives 540,000 for an individual, as
        // asserted above, and times 3 gives 270,000 for a corporation.
        assertEquals("270,000", estimate("vat", "artfPrsn", "1000000", "100000"));
        // income tax bands meet at their limits: 12,500,000 a month = 150,000,000 a year
        assertEquals("37,600,000", estimate("agrgIncm", "indv", "12500000", "0"));
        // 12,500,000 a month is 150,000,000 a year: 35 % is 52,500,000, less 14,900,000, giving
        // 37,600,000. One won more a month adds 12 won a year and only 4 won of tax, so the bands
        // meet without a jump.
        assertEquals("37,600,004", estimate("agrgIncm", "indv", "12500001", "0"));
        // a corporation: 10 % up to 200,000,000 a year
        assertEquals("12,000,000", estimate("agrgIncm", "artfPrsn", "10000000", "0"));
    }

    // TK-18 ---------------------------------------------------------------------------------

    @Test
    public void pastEstimatesAreListedPerTaxShownAndDeleted() throws Exception {
        login();
        Activity kinds = TaxiJobsTest.tap(TaxiJobsTest.tile(home, "11004", TaxAnt.class), R.id.btn_Contents2, TaxAnt_2000.class);
        Activity history = TaxiJobsTest.tap(kinds, R.id.btn1, TaxAnt_History.class);
        ListView list = history.findViewById(R.id.lv_history);
        // saltshop1 starts with two VAT estimates in the stub.
        Host.until(() -> list.getAdapter().getCount() == 2);   // the two VAT estimates

        // Deleting with nothing ticked raises an alert instead of a request.
        history.findViewById(R.id.btn_del).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("삭제할 히스토리를 선택해 주세요.", Host.alert());
        Host.press("확인");

        // tv_2 switches to the other tax's list, which holds one estimate; tv_1 switches back to
        // VAT.
        history.findViewById(R.id.tv_2).performClick();
        assertEquals(1, list.getAdapter().getCount());
        history.findViewById(R.id.tv_1).performClick();
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("1,500,000 원", ((TextView) newest.findViewById(R.id.tv_price)).getText().toString());
        // Ticks the newest row. Confirming removes it from the server, so no taxEstimates row with
        // ORDERNO "2" remains.
        newest.findViewById(R.id.tb_del).performClick();
        history.findViewById(R.id.btn_del).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("삭제하시겠습니까?", Host.alert());
        Host.press("확인");
        Host.until(() -> list.getAdapter().getCount() == 1);
        assertNull(StubServer.get().store().find("taxEstimates", "ORDERNO", "2"));

        // The remaining row opens its detail popup with the stored amounts.
        list.getAdapter().getView(0, null, list).performClick();
        Activity pop = TaxiJobsTest.opened(history, TaxAnt_History_Pop.class);
        assertTrue(text(pop, R.id.tv_title).endsWith(" 부가가치세 예상 세액(개인)"));
        assertEquals("1,050,000 원", text(pop, R.id.tv_result));
        assertEquals("18,000,000", text(pop, R.id.tv_amt1));
    }

    // TK-20 ---------------------------------------------------------------------------------

    @Test
    public void noticesComeFiveAPageAndOpen() {
        Activity notices = TaxiJobsTest.tap(TaxiJobsTest.tile(home, "11004", TaxAnt.class), R.id.btn_Contents4, TaxAnt_4000.class);
        LinearLayout list = notices.findViewById(R.id.ll_NoticeList);
        Host.until(() -> list.getChildCount() > 0);
        // Seven notices give five on page one and two on page two, so the third page button stays
        // invisible.
        assertEquals(5, list.getChildCount());
        assertEquals("부가가치세 확정신고 안내", ((TextView) list.getChildAt(0).findViewById(R.id.tv_Title)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_Flag).getVisibility());
        LinearLayout pages = notices.findViewById(R.id.ll_PageNumGroup);
        assertEquals(View.INVISIBLE, pages.getChildAt(2).getVisibility());   // seven notices: two pages

        pages.getChildAt(1).performClick();
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        Activity detail = TaxiJobsTest.opened(notices, TaxAnt_4000_detail.class);
        assertEquals("간편장부 대상자 안내", text(detail, R.id.tv_Subject));
    }

    @Test
    public void aPushOpensTheNoticeItNamesAndItsImageFile() {
        // Plays a push notification delivered to the home activity. MOVE_PAGE "11009" with ID_NO
        // "5" leads through the tax hub and notice list to notice 5's detail.
        Intent push = new Intent(home, home.getClass());
        push.putExtra("STR_JSON_PARAM", "{\"MOVE_PAGE\":\"11009\",\"ID_NO\":\"5\"}");
        Host.newIntent(home, push);
        Activity notices = TaxiJobsTest.opened(TaxiJobsTest.opened(home, TaxAnt.class), TaxAnt_4000.class);
        Activity detail = TaxiJobsTest.opened(notices, TaxAnt_4000_detail.class);
        assertEquals("세무기장 서비스 요금 안내", text(detail, R.id.tv_Subject));

        detail.findViewById(R.id.ll_QFile).performClick();
        Intent file = Host.started(detail, Link_0805.class);
        // The expected link is base plus the file path, with the Korean file name URL-encoded in
        // UTF-8.
        assertEquals(base + "/SALT_COMM_027.jt/web/file/LinkFile.jsp?fileUrl=tax&fileExt=png&pFileName=price&lFileName=" + URLEncoder.encode("요금표.png", UTF_8),
                file.getStringExtra("URL"));
        Activity image = Host.open(file);
        // Waits until the fetched image has been decoded and set on the view.
        Host.until(() -> ((ImageView) image.findViewById(R.id.iv_File)).getDrawable() instanceof BitmapDrawable);
    }

    // TK-19 ---------------------------------------------------------------------------------

    /** Opens 세무기장 신청 from the hub; with no subscription it leads to the subscription page. */
    private Activity subscriptionPage(Activity hub) {
        // The check screen forwards to the subscription page when the member holds no
        // subscription.
        return TaxiJobsTest.opened(TaxiJobsTest.tap(hub, R.id.btn_Contents3, TaxAnt_3000_check.class), TaxAnt_3000.class);
    }

    @Test
    public void bookkeepingIsPaidAtTheGatewayAndThenShownAsHeld() throws Exception {
        login();
        Activity hub = TaxiJobsTest.tile(home, "11004", TaxAnt.class);
        Activity apply = subscriptionPage(hub);
        assertEquals("김솔트", text(apply, R.id.tv_UserNm));
        // Buying before ticking the payment-information consent raises this alert.
        apply.findViewById(R.id.btn_checked_buy).performClick();
        Host.until(() -> Host.alert() != null);
        assertEquals("결제정보 확인에 동의하여 주십시오.", Host.alert());
        Host.press("확인");

        apply.findViewById(R.id.tv_Checked).performClick();
        apply.findViewById(R.id.btn_checked_buy).performClick();
        PgPayment page = TaxiJobsTest.opened(apply, PgPayment.class);   // identity already checked: straight to the gateway
        PostingWebView web = PostingWebView.of((WebView) page.findViewById(R.id.webView));
        assertEquals("https://pay.example:443/SALT_TAXBUSINESS_001.vt", web.postedUrl());
        // The first eight characters of the posted body are skipped, and the rest is URL-decoded
        // and parsed as JSON.
        JSONObject sent = new JSONObject(URLDecoder.decode(web.postedText().substring(8), "utf-8"));
        assertEquals("77000", sent.getString("MOBILE_AMT"));
        assertEquals("2148612345", sent.getString("COMPNO"));
        assertEquals("saltshop1", sent.getString("USER_ID"));

        // the gateway's paid answer, played by this test: its server records the subscription, its page answers paid
        JSONObject held = new JSONObject().put("USER_ID", "saltshop1").put("SHOP_NAME", "솔트분식 본점")
                .put("RECV_DATE", Convert.ComDate.today()).put("SVC_TERMS", "1개월");
        // Inserted before the paid answer, so the check screen opened afterwards finds the
        // subscription.
        StubServer.get().store().insert("taxSubscriptions", held);
        page.goBack("1001");
        TaxiJobsTest.opened(page, TaxAnt_3000_cpt.class);

        Activity check = TaxiJobsTest.tap(hub, R.id.btn_Contents3, TaxAnt_3000_check.class);
        // The view is looked up on every poll because it may not exist until the subscription data
        // arrives.
        Host.until(() -> check.findViewById(R.id.tv_IdDesc) != null && text(check, R.id.tv_IdDesc).length() > 0);
        assertEquals("솔트분식 본점", text(check, R.id.tv_IdDesc));
        assertEquals(Convert.ComDate.convertDate_yyyy_MM_dd(Convert.ComDate.today()), text(check, R.id.tv_buy));
    }

    @Test
    public void anUncheckedMemberProvesIdentityBeforePaying() throws Exception {
        login("saltshop3", "shop3456!");
        Activity apply = subscriptionPage(TaxiJobsTest.tile(home, "11004", TaxAnt.class));
        apply.findViewById(R.id.tv_Checked).performClick();
        apply.findViewById(R.id.btn_checked_buy).performClick();
        // A one-element array lets the wait condition hand the matched request back out.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // Each poll takes the next recorded start-for-result and stops only at the one aimed at
        // KMCInfo, skipping any others.
        Host.until(() -> (asked[0] = shadowOf(apply).getNextStartedActivityForResult()) != null
                && asked[0].intent.getComponent() != null && KMCInfo.class.getName().equals(asked[0].intent.getComponent().getClassName()));
        Activity identity = Host.open(asked[0].intent);
        type(identity, R.id.et_Name, "정새봄");
        type(identity, R.id.et_HpNo2, "3456");
        type(identity, R.id.et_HpNo3, "7890");
        Activity code = SmsAlertJobsTest.proveIdentity(identity, KMCAuth.class);
        // Waits for the code screen to finish, then passes its result back to the identity screen.
        Host.until(code::isFinishing);
        Host.returnResult(code, identity);
        // the three screens pass one Intent on, so the result goes back by the request code the payment page asked with
        shadowOf(apply).callOnActivityResult(asked[0].requestCode, shadowOf(identity).getResultCode(), shadowOf(identity).getResultIntent());
        // Once the identity result arrives, the payment page goes on to the gateway.
        assertNotNull(Host.started(apply, PgPayment.class));
    }
}
