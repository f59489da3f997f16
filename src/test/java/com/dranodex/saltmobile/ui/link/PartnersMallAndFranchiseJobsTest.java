/*
 * Covers the card partners mall sign-on and the franchise area: brand tiles and details, and the
 * consultation survey. Each test opens the home screen in setUp and reaches screens by tapping
 * home tiles. Tiles are tapped through the helpers of GroupBuyJobsTest. Tests that need a member
 * log in through logIn from the home drawer first. The partners mall test decrypts the sign-on key
 * the app puts in the browser URL, using the same AES key as the app's configuration, and checks
 * the plain sign-on string. The survey test checks the answers stored by the stub server, then
 * shows that a second visit goes to the receipt.
 */
package com.dranodex.saltmobile.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The BC Card partners mall (JOBS.md LB-01) and the franchise brands and consultation (LB-03, LB-04), from the home tiles on. */
@RunWith(RobolectricTestRunner.class)
public class PartnersMallAndFranchiseJobsTest {

    /**
     * Each test's home screen, opened fresh in setUp.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    private void logIn(String user, String password) {
        // Opens the login screen from the drawer row and fails the test if the login does not
        // succeed.
        Activity login = Host.tapRow(home, R.id.fl_Login);
        assertTrue(Host.logIn(login, home, user, password));
    }

    /**
     * Reverses the sign-on encoding. Each pair of hex digits becomes one byte, and the bytes are
     * decrypted with AES in ECB mode with PKCS5 padding, keyed by the UTF-8 bytes of
     * BizConf.PARTNER_AES_KEY. The hex length must be even; otherwise the last digit is dropped.
     */
    private static String decrypt(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        // Integer.parseInt with radix 16 accepts upper and lower case digits; the test separately
        // requires upper case.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(BizConf.PARTNER_AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    // LB-01 ---------------------------------------------------------------------------------

    @Test
    public void bcMerchantSignsOnToThePartnersMallInTheBrowser() throws Exception {
        logIn("saltshop1", "shop1234!");
        Activity mall = GroupBuyJobsTest.tile(home, "11102");
        assertTrue(mall instanceof Link_BCCardPartnersMall);
        // The mall screen only hands off to the browser and then finishes itself; waiting for that
        // makes the started intent available.
        Host.until(mall::isFinishing);
        Intent browser = shadowOf(mall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri uri = browser.getData();
        // Only the part before the query string is compared, because the key changes with each
        // request.
        assertEquals("http://bcpartnersm.lglifecare.com/bcpartners/User/BcPartnersSsoLogin", uri.toString().split("\\?")[0]);
        String key = uri.getQueryParameter("key");
        assertTrue("the sign-on string in AES hex: " + key, key.matches("[0-9A-F]+"));
        String sso = decrypt(key);
        // The sign-on string carries the member id, store code, a 14-digit timestamp and a
        // business code, joined as a query string.
        assertTrue(sso, sso.matches("id=saltshop1&storecode=00912345601&timestamp=\\d{14}&buz_code=B01"));
    }

    @Test
    public void memberWithoutABcMerchantGetsItsAlert() {
        // This member has no card merchant on file, so the mall shows its alert instead of opening
        // the browser and then finishes.
        logIn("saltuser1", "user1234!");
        Activity mall = GroupBuyJobsTest.tile(home, "11102");
        Host.until(() -> Host.alert() != null);
        assertEquals("비씨카드 가맹점만 사용이 가능합니다.", Host.alert());
        Host.press("확인");
        assertTrue(mall.isFinishing());
    }

    // LB-03 ---------------------------------------------------------------------------------

    @Test
    public void brandsShowAsTilesPerTabAndATileOpensItsDetail() {
        // The franchise hub opens from its home tile; btn_2 leads to the brand list.
        Activity hub = GroupBuyJobsTest.tile(home, "32301");
        assertTrue(hub instanceof Link_FC);
        GroupBuyJobsTest.tap(hub, R.id.btn_2);
        Activity brands = Host.next(hub);
        assertTrue(brands instanceof Link_FC_20000);
        LinearLayout food = (LinearLayout) brands.findViewById(R.id.ll_Container1);
        // Brands load from the server, so the test waits until the first container has rows.
        Host.until(() -> food.getChildCount() > 0);
        // Brands are laid out two per row, so three brands make two rows; the second tab's single
        // row holds one or two brands.
        assertEquals("3 brands in pairs", 2, food.getChildCount());
        assertEquals(1, ((LinearLayout) brands.findViewById(R.id.ll_Container2)).getChildCount());
        GroupBuyJobsTest.tap(brands, R.id.iv_tab2);
        assertEquals(View.VISIBLE, brands.findViewById(R.id.ll_Tab2Container).getVisibility());
        assertEquals(View.GONE, brands.findViewById(R.id.ll_Tab1Container).getVisibility());

        // Each brand tile is tagged with its brand name, which lets the test find it without
        // knowing its position.
        brands.getWindow().getDecorView().findViewWithTag("떡볶이공방").performClick();
        Activity detail = Host.next(brands);
        assertTrue(detail instanceof Link_FC_20000_1);
        assertEquals("떡볶이공방", ((TextView) detail.findViewById(R.id.tv_Title)).getText().toString());
        assertEquals("86", ((TextView) detail.findViewById(R.id.tv_BranchCnt)).getText().toString());
        // The detail's cost tables are built as child rows, so their counts show that each row was
        // made.
        assertEquals("header, detail, two subtotals, costs and total", 6,
                ((LinearLayout) detail.findViewById(R.id.ll_Content1)).getChildCount());
        assertEquals("header and three cost rows", 4, ((LinearLayout) detail.findViewById(R.id.ll_Content2)).getChildCount());
    }

    // LB-04 ---------------------------------------------------------------------------------

    @Test
    public void consultationSurveyIsSentOnceThenShowsTheReceipt() throws Exception {
        Activity hub = GroupBuyJobsTest.tile(home, "32301");
        GroupBuyJobsTest.tap(hub, R.id.btn_1);
        Activity info = Host.next(hub);
        assertTrue(info instanceof Link_FC_10000);
        // The call button confirms first; after OK the screen starts a phone call intent to the
        // centre's number.
        GroupBuyJobsTest.tap(info, R.id.btn_Call1);
        assertEquals("고객센터(1500-0000) 로 연결하시겠습니까?", Host.alert());
        Host.press("확인");
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1500-0000", call.getDataString());

        // Next requires a login; after a successful login the survey screen is opened.
        GroupBuyJobsTest.tap(info, R.id.btn_Next);
        Activity login = Host.next(info);
        assertTrue(Host.logIn(login, info, "saltshop1", "shop1234!"));
        Activity survey = GroupBuyJobsTest.opened(info, Link_FC_30000.class);
        // Waits until the survey layout is in place before tapping answers.
        Host.until(() -> survey.findViewById(R.id.btn_Confirm) != null);
        GroupBuyJobsTest.tap(survey, R.id.rBtn_1_1);
        GroupBuyJobsTest.tap(survey, R.id.rBtn_1_2);
        // Questions use single-choice groups, so choosing the second answer clears the first.
        assertFalse("one answer per question", ((RadioButton) survey.findViewById(R.id.rBtn_1_1)).isChecked());
        // Tapping the label tv_2_3 selects that answer too, as the stored SVY_ANS2 shows.
        GroupBuyJobsTest.tap(survey, R.id.tv_2_3);
        GroupBuyJobsTest.tap(survey, R.id.rBtn_3_1);
        GroupBuyJobsTest.tap(survey, R.id.btn_Confirm);
        Activity done = GroupBuyJobsTest.opened(survey, Link_FC_30000_1.class);
        assertEquals("김솔트", ((TextView) done.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("서울특별시 중구 세종대로 110 1층", ((TextView) done.findViewById(R.id.tv_addr)).getText().toString());
        // The stored row holds each answer's text rather than its index.
        JSONObject kept = StubServer.get().store().find("fcConsults", "USER_ID", "saltshop1");
        assertEquals("1억원 이하", kept.getString("SVY_ANS1"));
        assertEquals("분식", kept.getString("SVY_ANS2"));
        assertEquals("3개월 이내", kept.getString("SVY_ANS3"));

        // Once a survey is stored, the survey screen forwards straight to the receipt instead of
        // asking again.
        GroupBuyJobsTest.tap(hub, R.id.btn_3);
        Activity again = Host.next(hub);
        assertTrue(again instanceof Link_FC_30000);
        Activity receipt = GroupBuyJobsTest.opened(again, Link_FC_30000_1.class);
        assertEquals("김솔트", ((TextView) receipt.findViewById(R.id.tv_name)).getText().toString());
    }
}
