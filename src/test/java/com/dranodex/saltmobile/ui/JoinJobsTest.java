/*
 * Robolectric tests for sign-up and the member screens. Sign-up runs from the home join row
 * through terms and notices to a business and phone step (JoinUserSimple_11112_R2), where the
 * phone is verified with the code the store's authCodes table holds. The store's data for the
 * typed number then picks the next screen: a single-shop form, a shop list, the _otherVan
 * variants, or the second-tab form for members without a number. Each path ends on
 * JoinUserSimple_11116_R2. Other tests log in and open tiles that first send the user to an update
 * screen; the page it held back opens once its result is returned to home. Checks read both the
 * screen and the store or the MemoryPreferenceDelegator singleton.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.join.JOINDELIVERY_0002;
import com.dranodex.saltmobile.ui.join.JOINDELIVERY_0001;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11113_R2_otherVan;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11115_R2_otherVan;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115A_startup_R2;
import com.dranodex.saltmobile.ui.link.Link_0101_JoinSimple;
import com.dranodex.saltmobile.ui.join.STMO_1115;
import com.dranodex.saltmobile.ui.join.STMO_1115A;
import com.dranodex.saltmobile.ui.link.Link_0201;
import com.dranodex.saltmobile.ui.join.JoinUserBC_0001;
import com.dranodex.saltmobile.ui.join.JoinUserBC_0001_R2;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11111_R2_1;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11112_R2;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11113_R2;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11116_R2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up (CO-07 … CO-10) and the member screens (CO-11 … CO-14). */
@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest {

    /**
     * Home screen from setUp; tests start from it or from a fresh Host.home().
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /**
     * Shares CardSalesJobsTest's way of finding the screen an activity started.
     */
    static Activity opened(Activity from, Class<?> screen) {
        return CardSalesJobsTest.opened(from, screen);
    }

    /**
     * Clicks the view, then gives Host.until a pass so the work the click started can run before
     * the next step.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.until(() -> true);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a button and waits for the alert it leads to; returns its message and closes it. */
    static String alertAfter(Activity activity, int id) {
        // The message is read before "확인" is pressed, since pressing closes the alert; tests
        // compare the returned text with the expected alert.
        tap(activity, id);
        Host.until(() -> Host.alert() != null);
        String msg = Host.alert();
        Host.press("확인");
        return msg;
    }

    /** The code the phone receives by SMS for this number (the stand-in keeps what it sent). */
    static String smsCode(String phone) throws Exception {
        // Scans every row of the table; when a number asked for more than one code the last row
        // wins, and null means no code has been sent yet, which verifyPhone polls on.
        JSONArray codes = StubServer.get().store().table("authCodes");
        String code = null;
        for (int i = 0; i < codes.length(); i++) {
            if (phone.equals(codes.getJSONObject(i).getString("PHONE_NO"))) code = codes.getJSONObject(i).getString("CODE");
        }
        return code;
    }

    /** Agrees to the terms and the notice choices, and opens the business number and phone step. */
    private Activity toBusinessStep() {
        // The join row opens the terms; the wait on the screen text makes sure they are shown
        // before Next is tapped.
        Activity terms = Host.tapRow(home, R.id.fl_Join);
        Host.until(() -> Host.screen(terms).contains("서비스 이용약관"));
        // Next before agreeing gives the alert; ll_1_All then ticks every term at once.
        assertEquals("약관에 동의하여 주십시오.", alertAfter(terms, R.id.btn_Next));
        tap(terms, R.id.ll_1_All);
        tap(terms, R.id.btn_Next);
        Activity notices = opened(terms, JoinUserSimple_11111_R2_1.class);
        tap(notices, R.id.btn_OK);
        Activity biz = opened(notices, JoinUserSimple_11112_R2.class);
        return biz;
    }

    /** Types the phone number, asks for the code and types what the phone received. */
    private static void verifyPhone(Activity biz, String mid, String last) throws Exception {
        // The number is "010" + mid + last, so "5555" and "1234" give "01055551234", the PHONE_NO
        // key smsCode searches for.
        type(biz, R.id.et_HpNo2, mid);
        type(biz, R.id.et_HpNo3, last);
        tap(biz, R.id.btn_ReqAuthNo);
        Host.until(() -> {
            try {
                return smsCode("010" + mid + last) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        type(biz, R.id.et_AuthNo, smsCode("010" + mid + last));
        tap(biz, R.id.btn_AuthCheck);
        // The confirm button appearing is how the screen shows the code was accepted; Next is only
        // tapped after this.
        Host.until(() -> biz.findViewById(R.id.btn_AuthConfirm).getVisibility() == View.VISIBLE);
    }

    // CO-07 ---------------------------------------------------------------------------------

    @Test
    public void merchantWithBusinessNumberSignsUpAndLogsIn() throws Exception {
        Activity biz = toBusinessStep();
        type(biz, R.id.et_CompNo1, "120");
        type(biz, R.id.et_CompNo2, "81");
        // "555" is too short for the third part, so Next is refused once the phone is verified;
        // "55555" then makes "1208155555", the COMP_NO checked below.
        type(biz, R.id.et_CompNo3, "555");
        verifyPhone(biz, "5555", "1234");
        assertEquals("사업자 번호를 확인해 주세요.", alertAfter(biz, R.id.btn_Next));
        type(biz, R.id.et_CompNo3, "55555");
        tap(biz, R.id.btn_Next);
        Activity form = opened(biz, JoinUserSimple_11115_R2.class);
        assertEquals("한빛카페", text(form, R.id.et_CompNm));

        type(form, R.id.et_UserId, "saltshop1");
        // saltshop1 already exists in the store, so the ID check refuses it.
        assertEquals("이미 사용 중인 아이디입니다.", alertAfter(form, R.id.btn_CheckId));
        type(form, R.id.et_UserId, "hanbit01");
        assertEquals("사용할 수 있는 ID 입니다.", alertAfter(form, R.id.btn_CheckId));
        type(form, R.id.et_Pwd1, "Mz7294!kq");
        type(form, R.id.et_Pwd2, "Mz7294!kw");
        type(form, R.id.et_UserNm, "박한빛");
        // The two password fields differ in their last letter, so Next shows the mismatch alert.
        assertEquals("비밀번호와 비밀번호확인이 일치 하지 않습니다.", alertAfter(form, R.id.btn_Next));
        type(form, R.id.et_Pwd2, "Mz7294!kq");
        tap(form, R.id.btn_Next);
        Activity done = opened(form, JoinUserSimple_11116_R2.class);
        assertEquals("hanbit01", text(done, R.id.tv_UserId));

        // the new member is a VAN merchant, so the sales service came with the sign-up
        JSONObject user = StubServer.get().store().find("users", "USER_ID", "hanbit01");
        // The new user is stored with SBIZ_YN "Y", and the shop row for the number is linked to
        // the new ID.
        assertEquals("Y", user.getJSONObject("FLAGS").getString("SBIZ_YN"));
        assertEquals("hanbit01", StubServer.get().store().find("shops", "COMP_NO", "1208155555").getString("USER_ID"));
        Activity again = Host.home();
        // Logs in again from a fresh home with the new password; the in-memory login flag and
        // business number prove the account works.
        Host.logIn(Host.tapRow(again, R.id.fl_Login), again, "hanbit01", "Mz7294!kq");
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getIsLogin());
        assertEquals("1208155555", MemoryPreferenceDelegator.getInstance().getCompNo());
    }

    @Test
    public void registryShopSignedUpUnchangedKeepsItsShopKind() throws Exception {
        Activity biz = toBusinessStep();
        type(biz, R.id.et_CompNo1, "231");
        type(biz, R.id.et_CompNo2, "86");
        type(biz, R.id.et_CompNo3, "00030");
        verifyPhone(biz, "2318", "0030");
        tap(biz, R.id.btn_Next);
        Activity list = opened(biz, JoinUserSimple_11113_R2.class);
        ListView shops = (ListView) list.findViewById(R.id.listComp);
        Host.until(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 3);
        // getView builds row 1's view from the adapter and clicks its select button; the second of
        // the three shops opens in the form.
        shops.getAdapter().getView(1, null, shops).findViewById(R.id.btnSelect).performClick();
        Activity form = opened(list, JoinUserSimple_11115_R2.class);
        assertEquals("미래마트 판교점", text(form, R.id.et_CompNm));
        member(form, "mirae001", "Mz7294!kq", "최미래");
        // the shop's own number (031-700-0031), so nothing of the shop is changed
        type(form, R.id.et_PhoneNo1, "031");
        type(form, R.id.et_PhoneNo2, "700");
        type(form, R.id.et_PhoneNo3, "0031");
        tap(form, R.id.btn_Next);
        opened(form, JoinUserSimple_11116_R2.class);
        // sent as the registry's shop ("S"), not as one with changed data ("U")
        assertEquals("S", FreePayJoinJobsTest.field(form, "mShopGbn"));
        assertEquals("mirae001", StubServer.get().store().find("shops", "COMP_NO", "2318600030", "COMP_IDX", "01").getString("USER_ID"));
    }

    // CO-08 ---------------------------------------------------------------------------------

    /** Fills the member part of a sign-up form: ID (checked), password twice and name. */
    private static void member(Activity form, String id, String password, String name) {
        // Asserts the ID is free, so callers must pass an ID not in the store; both password
        // fields get the same value.
        type(form, R.id.et_UserId, id);
        assertEquals("사용할 수 있는 ID 입니다.", alertAfter(form, R.id.btn_CheckId));
        type(form, R.id.et_Pwd1, password);
        type(form, R.id.et_Pwd2, password);
        type(form, R.id.et_UserNm, name);
    }

    @Test
    public void merchantOfAnotherVanSignsUpWithItsShopFromThatVan() throws Exception {
        Activity biz = toBusinessStep();
        type(biz, R.id.et_CompNo1, "401");
        type(biz, R.id.et_CompNo2, "81");
        type(biz, R.id.et_CompNo3, "99999");
        verifyPhone(biz, "4018", "9999");
        tap(biz, R.id.btn_Next);
        Activity form = opened(biz, JoinUserSimple_11115_R2_otherVan.class);
        assertEquals("바다횟집", text(form, R.id.et_CompNm));
        member(form, "badafish1", "Mz7294!kq", "정바다");
        // This variant requires the shop phone; Next without it gives the alert.
        assertEquals("가맹점 전화번호를 입력해 주십시오.", alertAfter(form, R.id.btn_Next));
        type(form, R.id.et_PhoneNo1, "051");
        type(form, R.id.et_PhoneNo2, "740");
        type(form, R.id.et_PhoneNo3, "9999");
        tap(form, R.id.btn_Next);
        // No alert may follow the completed form; the store's new shop row keeps the name shown on
        // the form.
        assertNull(Host.alert());
        Activity done = opened(form, JoinUserSimple_11116_R2.class);
        assertEquals("badafish1", text(done, R.id.tv_UserId));
        assertEquals("바다횟집", StubServer.get().store().find("shops", "USER_ID", "badafish1").getString("MEMBNAM"));
    }

    @Test
    public void severalShopsOfAnotherVanAreListedAndTheNumberCanJoinDirectly() throws Exception {
        Activity biz = toBusinessStep();
        type(biz, R.id.et_CompNo1, "305");
        type(biz, R.id.et_CompNo2, "81");
        type(biz, R.id.et_CompNo3, "12345");
        verifyPhone(biz, "3058", "1234");
        tap(biz, R.id.btn_Next);
        Activity list = opened(biz, JoinUserSimple_11113_R2_otherVan.class);
        ListView shops = (ListView) list.findViewById(R.id.listComp);
        Host.until(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);

        // btn_Join opens the form for the number itself without choosing one of the two listed
        // shops; the form shows the number dashed.
        tap(list, R.id.btn_Join);
        Activity form = opened(list, JoinUserSimple_11115_R2_otherVan.class);
        assertEquals("305-81-12345", text(form, R.id.tv_CompNo));
        type(form, R.id.et_UserId, "saebom01");
        assertEquals("사용할 수 있는 ID 입니다.", alertAfter(form, R.id.btn_CheckId));
    }

    // CO-09 ---------------------------------------------------------------------------------

    @Test
    public void memberWithoutBusinessNumberSignsUpFromTheSecondTab() throws Exception {
        Activity biz = toBusinessStep();
        // The second tab has its own phone fields and buttons, all ending in "_2", and its number
        // is "01033334444".
        tap(biz, R.id.iv_tab2);
        type(biz, R.id.et_HpNo2_2, "3333");
        type(biz, R.id.et_HpNo3_2, "4444");
        tap(biz, R.id.btn_ReqAuthNo_2);
        Host.until(() -> {
            try {
                return smsCode("01033334444") != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        type(biz, R.id.et_AuthNo_2, smsCode("01033334444"));
        tap(biz, R.id.btn_AuthCheck_2);
        Host.until(() -> biz.findViewById(R.id.btn_AuthConfirm_2).getVisibility() == View.VISIBLE);
        tap(biz, R.id.btn_Next);
        Activity form = opened(biz, JoinUserSimple_11115_startup_R2.class);
        type(form, R.id.et_UserId, "startup77");
        assertEquals("사용할 수 있는 ID 입니다.", alertAfter(form, R.id.btn_CheckId));
        type(form, R.id.et_Pwd1, "open2025!");
        type(form, R.id.et_Pwd2, "open2025!");
        // Next without a name gives the alert; the name is typed only afterwards.
        assertEquals("가입자명을 입력해 주십시오.", alertAfter(form, R.id.btn_Next));
        type(form, R.id.et_UserNm, "오창업");
        tap(form, R.id.btn_Next);
        Activity done = opened(form, JoinUserSimple_11116_R2.class);
        JSONObject user = StubServer.get().store().find("users", "USER_ID", "startup77");
        // A member without a business number is stored with COMPNO "" and the dashed mobile number
        // as ID_MOBILE.
        assertEquals("", user.getJSONObject("INFO").getString("COMPNO"));
        assertEquals("010-3333-4444", user.getJSONObject("INFO").getString("ID_MOBILE"));
    }

    // CO-12 ---------------------------------------------------------------------------------

    @Test
    public void memberRegistersABusinessNumberBeforeTheCardSalesPage() throws Exception {
        // saltuser1 has no business number, so tile 41201 opens the registration screen instead of
        // its page.
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltuser1", "user1234!");
        Activity reg = CardSalesJobsTest.tile(home, "41201", UpdateUserSimple_11115_startup_R2.class);
        type(reg, R.id.et_CompNo1, "231");
        type(reg, R.id.et_CompNo2, "86");
        // "0003" is one digit short and is refused; "00030" makes "2318600030", the number kept
        // after saving.
        type(reg, R.id.et_CompNo3, "0003");
        assertEquals("사업자 번호를 확인해 주세요.", alertAfter(reg, R.id.btn_CheckBizInfo));
        type(reg, R.id.et_CompNo3, "00030");
        tap(reg, R.id.btn_CheckBizInfo);
        Activity branches = opened(reg, UpdateUserSimple_11115A_startup_R2.class);
        ListView shops = (ListView) branches.findViewById(R.id.listComp);
        Host.until(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 3);
        // Row 1 of the three branches, as in the sign-up test; returning the branch screen's
        // result fills the shop name into reg.
        View row = shops.getAdapter().getView(1, null, shops);
        row.findViewById(R.id.btnSelect).performClick();
        Host.returnResult(branches, reg);
        assertEquals("미래마트 판교점", text(reg, R.id.et_CompNm));

        assertEquals("가맹점 전화번호를 입력해 주십시오.", alertAfter(reg, R.id.btn_Next));
        type(reg, R.id.et_PhoneNo1, "031");
        type(reg, R.id.et_PhoneNo2, "700");
        type(reg, R.id.et_PhoneNo3, "0031");
        tap(reg, R.id.btn_Next);
        // Waits for either outcome, then requires the success one: no alert and RESULT_OK.
        Host.until(() -> reg.isFinishing() || Host.alert() != null);
        assertNull(Host.alert());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("2318600030", MemoryPreferenceDelegator.getInstance().getCompNo());
        // the card-sales page it held back opens by itself
        Host.returnResult(reg, home);
        opened(home, Link_0101_JoinSimple.class);
    }

    // CO-11 ---------------------------------------------------------------------------------

    @Test
    public void missingEmailIsAskedBeforeTheEventAndKeptByTheServer() throws Exception {
        // A blank email on saltshop1's user row makes tile 41540 send the user to the update
        // screen first.
        StubServer.get().store().find("users", "USER_ID", "saltshop1").getJSONObject("INFO").put("ID_EMAIL", "");
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
        Activity update = CardSalesJobsTest.tile(home, "41540", UpdateUserSimple_11115_R2.class);
        assertEquals("이메일을 입력하여 주십시오.", alertAfter(update, R.id.btn_Next));
        type(update, R.id.et_Email, "owner@saltshop.example");
        tap(update, R.id.btn_Next);
        Host.until(() -> update.isFinishing() || Host.alert() != null);
        assertNull(Host.alert());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(update).getResultCode());
        // The email is checked in both the app's memory and the server's user row.
        assertEquals("owner@saltshop.example", MemoryPreferenceDelegator.getInstance().getIDEmail());
        assertEquals("owner@saltshop.example", StubServer.get().store().find("users", "USER_ID", "saltshop1").getJSONObject("INFO").getString("ID_EMAIL"));
        // the event it held back opens by itself
        Host.returnResult(update, home);
        opened(home, JOINDELIVERY_0001.class);
    }

    // CO-10 ---------------------------------------------------------------------------------

    @Test
    public void bcCardMerchantSeesItsShopThenStartsTheSignUpAsBc() {
        // bcshop01 is logged in from the login screen itself, which then opens JoinUserBC_0001
        // instead of returning home.
        Activity login = Host.tapRow(home, R.id.fl_Login);
        type(login, R.id.et_UserNm, "bcshop01");
        type(login, R.id.et_UserPwd, "bc1234!!");
        tap(login, R.id.btn_Login);
        Activity bc = opened(login, JoinUserBC_0001.class);
        assertEquals("별빛베이커리", text(bc, R.id.tv_Mcht_Name));
        assertEquals("510-81-77777", text(bc, R.id.tv_TaxNo));
        assertEquals("6개월", text(bc, R.id.tv_Istm_Psb_Month));

        tap(bc, R.id.btn_1);
        Activity info = opened(bc, com.dranodex.saltmobile.ui.join.JoinUserBC_0001_1.class);
        tap(info, R.id.ll_btn);
        assertEquals("고객센터(1500-0000) 로 연결하시겠습니까?", Host.alert());
        Host.press("확인");
        // Confirming the alert starts an ACTION_CALL intent with a "tel:" URI for the number it
        // named.
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1500-0000", call.getDataString());

        tap(bc, R.id.btn_Confirm);
        Activity next = opened(bc, com.dranodex.saltmobile.ui.join.JoinUserBC_0002.class);
        tap(next, R.id.btn_Confirm);
        // The last screen starts the sign-up with the extra "BC" set to "Y".
        Intent join = shadowOf(next).getNextStartedActivity();
        assertEquals("Y", join.getStringExtra("BC"));
    }

    @Test
    public void bcMerchantNumbersOfTheShopAreListedFromTheLoansPage() throws Exception {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
        // Tile 10903 opens BCCardLoans for saltshop1; its button lists two numbers, and item 1
        // opens with its shop name and number.
        Activity loans = CardSalesJobsTest.tile(home, "10903", com.dranodex.saltmobile.ui.sav.BCCardLoans.class);
        tap(loans, R.id.btn_Contents2_1);
        Activity list = opened(loans, com.dranodex.saltmobile.ui.join.JoinUserBC_0001_L.class);
        ListView rows = (ListView) list.findViewById(R.id.list);
        Host.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(1);
        Activity detail = opened(list, JoinUserBC_0001_R2.class);
        assertEquals("솔트분식 역삼점", text(detail, R.id.tv_Mcht_Name));
        assertEquals("00912345602", text(detail, R.id.tv_MchtNo));
    }

    // CO-14 ---------------------------------------------------------------------------------

    @Test
    public void deliveryEventTakesTheContactNumberInItsForm() throws Exception {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
        Activity apply = CardSalesJobsTest.tile(home, "41540", JOINDELIVERY_0001.class);
        assertEquals("214-86-12345", text(apply, R.id.tv_BizNo));
        // The form is pre-filled with the middle part of the shop's phone; "12" has too few digits
        // and is refused.
        assertEquals("123", text(apply, R.id.et_HpNo2));   // the shop's number, 02-123-4567
        type(apply, R.id.et_HpNo2, "12");
        tap(apply, R.id.btn_ApplyFor);
        // This alert is read as a dialog and dismissed directly, not through Host.alert and
        // Host.press.
        android.app.AlertDialog wrong = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("연락처 번호형식에 맞지 않습니다.", shadowOf(wrong).getMessage().toString());
        wrong.dismiss();

        type(apply, R.id.et_HpNo2, "4321");
        tap(apply, R.id.btn_ApplyFor);
        Activity done = opened(apply, JOINDELIVERY_0002.class);
        // Only the middle part changed, so "4321" combines with the pre-filled "02" and "4567"
        // into "02-4321-4567", which is also the PHONE_NO kept with EVENT_CODE "1001".
        assertEquals("02-4321-4567", text(done, R.id.tv_phoneNo));
        // The left nav button finishes the result screen and starts MainActivity_renew.
        tap(done, R.id.btn_NavLeft);
        assertTrue(done.isFinishing());
        assertNotNull(Host.started(done, MainActivity_renew.class));
        JSONObject kept = StubServer.get().store().find("eventApplications", "USER_ID", "saltshop1");
        assertEquals("02-4321-4567", kept.getString("PHONE_NO"));
        assertEquals("1001", kept.getString("EVENT_CODE"));
    }

    // CO-13 ---------------------------------------------------------------------------------

    /** saltshop1 as a merchant not yet in the sales-management service; opens the sales totals from the menu page. */
    private Activity salesMenuWithoutSbiz() throws Exception {
        // Sets SBIZ_YN "N" and removes the user's SBIZ object; the sales-totals button then asks
        // to join first, and pressing the join button opens the terms.
        JSONObject user = StubServer.get().store().find("users", "USER_ID", "saltshop1");
        user.getJSONObject("FLAGS").put("SBIZ_YN", "N");
        user.remove("SBIZ");
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, "saltshop1", "shop1234!");
        Activity hub = CardSalesJobsTest.tile(home, "41201", Link_0101_JoinSimple.class);
        tap(hub, R.id.btn_Contents1_1_1);
        assertEquals(hub.getString(R.string.stmo_1401_sbiz_confirm_msg), Host.alert());
        Host.press("서비스 가입하기");
        return hub;
    }

    @Test
    public void salesServiceJoinsWithTheShopsCustomerNumberThenTheMenuOpens() throws Exception {
        Activity hub = salesMenuWithoutSbiz();
        Activity terms = opened(hub, STMO_1115.class);
        tap(terms, R.id.tv_1);
        // With only tv_1 ticked Next is still refused; both tv_1 and tv_2 are needed.
        assertEquals("약관에 동의하여 주십시오.", alertAfter(terms, R.id.btn_Next));
        tap(terms, R.id.tv_2);
        tap(terms, R.id.btn_Next);
        // The completion alert comes after the server answers, so the test polls for its text.
        Host.until(() -> "예시상사 가맹점 회원가입이 완료되었습니다.".equals(Host.alert()));
        Host.press("확인");
        assertTrue(terms.isFinishing());
        // Returning the finished terms' result to the hub makes it open the sales totals
        // (Link_0201) it held back.
        Host.returnResult(terms, hub);
        opened(hub, Link_0201.class);
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getSBizYn());
        assertEquals("Y", StubServer.get().store().find("users", "USER_ID", "saltshop1").getJSONObject("FLAGS").getString("SBIZ_YN"));
    }

    @Test
    public void shopWithoutCustomerNumberTypesIt() throws Exception {
        // Blanks MEMBID on the shop row and removes its smtMerchants rows with COMPIDX "1", so
        // accepting the terms leads to STMO_1115A, where the number is typed.
        StubServer.get().store().find("shops", "COMP_NO", "2148612345", "COMP_IDX", "1").put("MEMBID", "");
        StubServer.get().store().delete("smtMerchants", StubServer.get().store().where("smtMerchants", "COMPIDX", "1"));
        Activity hub = salesMenuWithoutSbiz();
        // Keeps the Intent the hub started, because the result is later delivered under this
        // request.
        Intent request = Host.started(hub, STMO_1115.class);
        Activity terms = Host.open(new Intent(request));   // the screen has its own copy of the Intent, as on a phone
        tap(terms, R.id.tv_1);
        tap(terms, R.id.tv_2);
        tap(terms, R.id.btn_Next);
        Activity number = opened(terms, STMO_1115A.class);
        // "M999999" is refused; "M100002" is accepted and joins.
        type(number, R.id.et_CustNo, "M999999");
        assertEquals("고객번호를 다시 확인해 주세요.", alertAfter(number, R.id.btn_Confirm));
        type(number, R.id.et_CustNo, "M100002");
        tap(number, R.id.btn_Confirm);
        // Polls the latest dialog's message directly until the completion text appears.
        Host.until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && "예시상사 가맹점 회원가입이 완료되었습니다.".equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        android.app.AlertDialog done = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
        assertTrue(number.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(number).getResultCode());
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getSBizYn());
        // STMO_1115A answers in the terms screen's place (FLAG_ACTIVITY_FORWARD_RESULT): the menu page gets the result
        // under the request that opened the terms, and opens the sales totals
        shadowOf(hub).receiveResult(request, shadowOf(number).getResultCode(), shadowOf(number).getResultIntent());
        // Resuming the hub lets it act on the delivered result and open the sales totals.
        Host.resume(hub);
        opened(hub, Link_0201.class);
    }
}
