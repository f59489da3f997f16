/*
 * Robolectric tests for the screens behind home tile 40001. One path goes through a self-report
 * form (Link_42121) that checks the owner's name and birth digits. It then goes through a picker
 * (Link_421212), where merchant numbers are chosen company by company and returned as a JSON
 * extra. The other path goes through a terms screen (Link_42120), which either marks the user as
 * joined or sends them on to the self-report form. Each test first edits the StubServer store for
 * saltshop1, then walks the screens with the Host and PartnerJobsTest helpers. It ends by checking
 * both the screen and the records the store kept.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.stub.StubStore;
import com.dranodex.saltmobile.ui.link.Link_0801_tab0_userInfo_modify;
import com.dranodex.saltmobile.ui.link.Link_40000_JoinSimple;
import com.dranodex.saltmobile.ui.link.Link_42120;
import com.dranodex.saltmobile.ui.link.Link_42121;
import com.dranodex.saltmobile.ui.link.Link_421212;
import com.dranodex.saltmobile.ui.link.Link_42122;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** FREEPay for merchants who are not Smartro's: self-report registration (LA-20), terms and Smartro join (LA-22). */
@RunWith(RobolectricTestRunner.class)
public class FreePayJoinJobsTest {

    /**
     * Home screen built fresh in setUp; every test starts its walk from here.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The granted phone permissions and the line number give the app a
        // readable phone number, which turns up later as MOBILENO "01099998888" in the kept
        // self-report request (the "+82" prefix becomes a leading 0).
        Host.start();
        Host.device();
        home = Host.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("+821099998888");
    }

    /**
     * Finds saltshop1's row in the store's users table; tests edit its INFO and FLAGS objects
     * before logging in so the login and later requests see the edited values.
     */
    private static JSONObject shop1() throws Exception {
        return StubServer.get().store().find("users", "USER_ID", "saltshop1");
    }

    /** The FREEPay menu from its home tile, then a button that needs a login as saltshop1. */
    private Activity menuThenLogin(int button) {
        // Opens tile 40001 and advances the main looper by one second so work the menu posts at
        // start runs before the button is tapped.
        Activity menu = PartnerJobsTest.tile(home, "40001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PartnerJobsTest.tap(menu, button);
        // Host.next(menu) is the login screen the tap started; after logging in, control is back
        // on the menu, which the caller then inspects for the screen it opened.
        Host.logIn(Host.next(menu), menu, "saltshop1", "shop1234!");
        return menu;
    }

    /**
     * Reads a private field by reflection; getDeclaredField sees only fields declared on the
     * object's runtime class, not inherited ones. Any failure, such as a wrong name, is rethrown
     * unchecked so the calling test fails at once. JoinJobsTest also uses it.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns "" while the list has no rows, else the label text of row 0; the picker loop polls
     * this to know that a company's numbers have loaded.
     */
    static String firstLabel(LinearLayout numbers) {
        return numbers.getChildCount() == 0 ? "" : ((android.widget.TextView) numbers.getChildAt(0).findViewById(R.id.tv_BtnLabel1)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // LA-20 ---------------------------------------------------------------------------------

    @Test
    public void otherVanMerchantSelfReportsWithItsCardMerchantNumbers() throws Exception {
        // With SMT_YN "N" and FILE_YN "Y" the form goes on to the picker; the next test leaves
        // FILE_YN unset and is sent to the information screen instead.
        shop1().getJSONObject("INFO").put("SMT_YN", "N").put("FILE_YN", "Y");
        Activity menu = menuThenLogin(R.id.btn_Contents2_1);
        Activity form = PartnerJobsTest.opened(menu, Link_42121.class);
        // The business number is shown dashed with a bracketed index, here "[1]".
        assertEquals("214-86-12345 [1]", FreePayJobsTest.text(form, R.id.tv_BizNo));
        assertEquals("솔트분식", ((EditText) form.findViewById(R.id.et_CompNm)).getText().toString());

        PartnerJobsTest.tap(form, R.id.btn_Ok);
        assertEquals("대표자명을 입력해 주십시오.", Host.alert());
        Host.press("확인");
        type(form, R.id.et_UserNm, "김솔트");
        // A four-digit value ("8513") brings up the number check alert; the six-digit "850101"
        // below passes and opens the picker.
        type(form, R.id.et_Birthday, "8513");
        PartnerJobsTest.tap(form, R.id.btn_Ok);
        assertEquals("주민번호 또는 법인번호를 확인해 주세요.", Host.alert());
        Host.press("확인");
        type(form, R.id.et_Birthday, "850101");
        PartnerJobsTest.tap(form, R.id.btn_Ok);
        Activity picker = Host.open(Host.started(form, Link_421212.class));

        // card companies one by one: BC keeps its first number, KB none, the rest as offered
        LinearLayout numbers = (LinearLayout) picker.findViewById(R.id.ll_MembNoList);
        // Expected row-0 label for each company in turn; the loop builds codes "01" to "06" as "0"
        // + (company + 1), so index 2 is code "03" with first label "123456789012".
        String[] first = {"701234501", "0098765432", "123456789012", "45678901", "없음", "없음"};
        for (int company = 0; company < 6; company++) {
            String code = "0" + (company + 1);
            String label = first[company];
            // Waits until the picker has both moved to this company's code and loaded its list, so
            // each confirm applies to the right company.
            Host.until(() -> code.equals(field(picker, "mStrINST_CODE")) && label.equals(firstLabel(numbers)));
            // For code "02" only, the last row is chosen; the final result holds no "02" number.
            if (company == 1) numbers.getChildAt(numbers.getChildCount() - 1).performClick();
            PartnerJobsTest.tap(picker, R.id.btn_CardConfirm);
        }
        // Next becomes visible once all six companies have been confirmed.
        Host.until(() -> picker.findViewById(R.id.btn_Next).getVisibility() == View.VISIBLE);
        // a change of mind: BC after all has none
        picker.findViewById(R.id.ll_Content).findViewWithTag("01").performClick();
        Host.until(() -> "01".equals(field(picker, "mStrINST_CODE")) && "701234501".equals(firstLabel(numbers)));
        // Row 2 of "01"'s list; the result below holds only the "03" and "04" numbers, so this
        // choice removes "01" from it.
        numbers.getChildAt(2).performClick();
        PartnerJobsTest.tap(picker, R.id.btn_Next);
        // The picker returns its choices as a JSON string extra; entries come in company order,
        // here "03" then "04".
        JSONArray chosen = new JSONArray(shadowOf(picker).getResultIntent().getStringExtra("user_membno_list"));
        assertEquals(2, chosen.length());
        assertEquals("123456789012", chosen.getJSONObject(0).getString("MEMBNO"));
        assertEquals("45678901", chosen.getJSONObject(1).getString("MEMBNO"));

        // Handing the picker's result back to the form makes it submit and open Link_42122.
        Host.returnResult(picker, form);
        Activity next = PartnerJobsTest.opened(form, Link_42122.class);
        assertNotNull(next);
        // Looked up by the phone number from setUp; the checks below tie the kept request to the
        // typed name, the birth digits and the two chosen numbers.
        List<JSONObject> kept = StubServer.get().store().where("freepayRequests", "MOBILENO", "01099998888");
        assertEquals("3", kept.get(0).getString("REQ_GBN"));
        assertEquals("850101", kept.get(0).getString("BIRTH_DATE"));
        assertEquals("김솔트", kept.get(0).getString("RPRE_NAME"));
        assertEquals(2, kept.get(0).getJSONArray("S_CARDLIST").length());
    }

    @Test
    public void withoutALicenceOnFileTheMerchantIsSentToItsInformation() throws Exception {
        // Only SMT_YN is changed here, so FILE_YN keeps the store's own value.
        shop1().getJSONObject("INFO").put("SMT_YN", "N");
        Activity menu = menuThenLogin(R.id.btn_Contents2_1);
        Activity form = PartnerJobsTest.opened(menu, Link_42121.class);
        type(form, R.id.et_UserNm, "김솔트");
        type(form, R.id.et_Birthday, "850101");
        PartnerJobsTest.tap(form, R.id.btn_Ok);
        assertEquals("사업자 등록증 첨부를 위하여 나의 정보 수정화면으로 이동합니다.", Host.alert());
        Host.press("확인");
        assertNotNull(Host.started(form, Link_0801_tab0_userInfo_modify.class));
    }

    // LA-22 ---------------------------------------------------------------------------------

    @Test
    public void notAppliedMerchantAcceptsTheTermsAndJoinsAsSmartroMerchant() throws Exception {
        // SBIZ_YN "N" makes the user not yet joined, and clearing freepayRequests removes any
        // earlier request, so the terms screen ends in a join.
        shop1().getJSONObject("FLAGS").put("SBIZ_YN", "N");
        StubServer.get().store().delete("freepayRequests", StubServer.get().store().where("freepayRequests"));
        Activity menu = menuThenLogin(R.id.btn_Contents1_2);
        AlertDialog offer = FreePayJobsTest.alertDialog("해당 서비스는 기기 등록후 사용이 가능합니다.");
        // Accepting this offer dialog is what opens the terms screen from the menu.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity terms = PartnerJobsTest.opened(menu, Link_42120.class);

        // Next without both terms ticked gives the agreement alert; tv_1 and tv_2 are then tapped
        // to agree.
        PartnerJobsTest.tap(terms, R.id.btn_Next);
        assertEquals("약관에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        PartnerJobsTest.tap(terms, R.id.tv_1);
        PartnerJobsTest.tap(terms, R.id.tv_2);
        PartnerJobsTest.tap(terms, R.id.btn_Next);
        AlertDialog done = FreePayJobsTest.alertDialog("스마트로 가맹점 회원가입이 완료되었습니다.");
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
        // The join is checked on both sides: the app's in-memory flag and the server's user row.
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getSBizYn());
        assertEquals("Y", shop1().getJSONObject("FLAGS").getString("SBIZ_YN"));
        // After the completion dialog the app goes back to MainActivity_renew with LOGOUT set to
        // "MENU_BAR".
        Intent back = Host.started(terms, MainActivity_renew.class);
        assertEquals("MENU_BAR", back.getStringExtra("LOGOUT"));
    }

    @Test
    public void aShopSmartroDoesNotKnowGoesOnToTheSelfReport() throws Exception {
        // Empties smtMerchants and freepayRequests and blanks MEMBID on every saltshop1 shop row,
        // so nothing identifies the shop and the terms screen forwards to the self-report form
        // instead of joining.
        StubServer.get().store().delete("smtMerchants", StubServer.get().store().where("smtMerchants"));
        StubServer.get().store().delete("freepayRequests", StubServer.get().store().where("freepayRequests"));
        // nor does the VAN registry give the shop a merchant ID
        for (JSONObject shop : StubServer.get().store().where("shops", "USER_ID", "saltshop1")) shop.put("MEMBID", "");
        Activity menu = menuThenLogin(R.id.btn_Contents1_2);
        FreePayJobsTest.alertDialog("해당 서비스는").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity terms = PartnerJobsTest.opened(menu, Link_42120.class);
        PartnerJobsTest.tap(terms, R.id.tv_1);
        PartnerJobsTest.tap(terms, R.id.tv_2);
        PartnerJobsTest.tap(terms, R.id.btn_Next);
        assertNotNull(PartnerJobsTest.opened(terms, Link_42121.class));
    }
}
