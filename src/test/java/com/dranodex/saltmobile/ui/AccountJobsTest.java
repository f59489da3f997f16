/*
 * Runs the account tasks from the home screen's drawer under Robolectric against the stub server:
 * finding an id or password, changing the password or mobile number, notification settings,
 * favourite menus, agency and customer-centre calls, editing the member's information with an
 * address lookup and licence photo, and withdrawing. Each test gets a fresh server and home
 * screen, logs in through the drawer when it needs to, drives the screens and dialogs by id, reads
 * alerts through Host, and then checks both the screen and the rows the stub store holds. Small
 * static helpers read and type text, find the dialog on screen, tap and wait, and look up stored
 * users and issued codes. Some are package-visible or public, and the class exposes the dialog
 * finder for other tests.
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
import android.content.Intent;
import android.view.View;
import android.app.AlertDialog;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.link.Link_0701;
import com.dranodex.saltmobile.ui.link.Link_0801_tab0_userInfo_10000;
import com.dranodex.saltmobile.ui.link.Link_0801_tab0_userInfo_11000;
import com.dranodex.saltmobile.ui.link.Link_0801_tab0_userInfo_12000;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (JOBS.md TP-12 … TP-18, TP-21, LA-11, LA-12), from the home screen's drawer on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The home screen from setUp; the drawer rows are tapped on it.
     */
    private Activity home;

    /**
     * The stub server, the device and the home screen are built again before every test, so
     * changes one test makes to the store do not carry into the next.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /**
     * Reads a TextView's text as a String; the cast fails if the id belongs to another kind of
     * view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * setText sets the field directly, without per-key input.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /** The dialog of this class on screen (a progress spinner may be above it). */
    public static Dialog shown(Class<? extends Dialog> type) {
        // Matching by class skips any progress dialog shown above the target. Dialogs that were
        // closed are skipped through isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return d;
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    /** Taps a view and lets the app's requests answer. */
    static void tap(View v) {
        // The click is followed by a wait whose condition is already true, which gives the app's
        // requests time to answer before the test goes on.
        v.performClick();
        Host.until(() -> true);
    }

    /**
     * Reads the user's current row from the stub store's "users" table, so a test can check what a
     * screen saved.
     */
    static JSONObject user(String id) throws Exception {
        return StubServer.get().store().find("users", "USER_ID", id);
    }

    private void login(String user, String password) {
        // Asserts the login succeeded, so a test that depends on being logged in stops at once if
        // it fails.
        assertTrue(Host.logIn(Host.tapRow(home, R.id.fl_Login), home, user, password));
    }

    /** A fresh login screen, as the drawer opens it; true when the login went through. */
    private boolean logsIn(String user, String password) {
        // Opens Login_0101 directly instead of through the drawer, and can be called after a
        // drawer login has already been used.
        Activity login = Host.open(new Intent(home, Login_0101.class));
        boolean ok = Host.logIn(login, home, user, password);
        // A failed login leaves an alert on screen, and pressing "확인" closes it before the next
        // step.
        if (!ok) Host.press("확인");
        return ok;
    }

    // TP-12 ---------------------------------------------------------------------------------

    @Test
    public void findIdShowsOneIdOrSeveralRows() {
        Activity search = Host.tapRow(home, R.id.fl_SearchID);
        assertTrue(search instanceof MainSearchID);
        // Phone digits without a name make the name alert come first.
        type(search, R.id.et_HpNo2, "1234");
        type(search, R.id.et_HpNo3, "5678");
        tap(search.findViewById(R.id.btn_IdOk));
        assertEquals("성명을 입력해 주십시오.", Host.alert());
        Host.press("확인");

        type(search, R.id.et_UserNm, "김솔트");
        tap(search.findViewById(R.id.btn_IdOk));
        Host.until(() -> ((LinearLayout) search.findViewById(R.id.ll_IdList)).getChildCount() > 0);
        String screen = Host.screen(search);
        // One name and phone number match two ids, listed one per line in order.
        assertTrue(screen, screen.contains("saltshop1\nsaltshop2"));

        type(search, R.id.et_UserNm, "이보통");
        type(search, R.id.et_HpNo2, "9876");
        type(search, R.id.et_HpNo3, "5432");
        tap(search.findViewById(R.id.btn_IdOk));
        Host.until(() -> text(search, R.id.tv_SearchResultId).length() > 0);
        // A single match is shown as a sentence rather than as a list.
        assertEquals("사용자 ID는 saltuser1입니다.", text(search, R.id.tv_SearchResultId));
    }

    /**
     * Typing the last digit sends the search by itself, and the button then sends it again. Having
     * still two rows afterwards shows that the second reply replaces the list instead of adding to
     * it.
     */
    @Test
    public void findIdSentOnTheLastDigitThenByTheButtonShowsEachIdOnce() {
        Activity search = Host.tapRow(home, R.id.fl_SearchID);
        type(search, R.id.et_UserNm, "김솔트");
        type(search, R.id.et_HpNo2, "1234");
        type(search, R.id.et_HpNo3, "5678");
        LinearLayout ids = (LinearLayout) search.findViewById(R.id.ll_IdList);
        // The wait comes before the tap, so the rows from typing are already there when the button
        // sends again.
        Host.until(() -> ids.getChildCount() > 0);
        tap(search.findViewById(R.id.btn_IdOk));
        String screen = Host.screen(search);
        assertTrue(screen, screen.contains("saltshop1\nsaltshop2"));
        assertEquals(screen, 2, ids.getChildCount());
    }

    // TP-13 ---------------------------------------------------------------------------------

    @Test
    public void findPasswordSendsATemporaryOneThatMustBeChanged() throws Exception {
        Activity search = Host.tapRow(home, R.id.fl_SearchPW);
        assertTrue(search instanceof MainSearchPW);
        type(search, R.id.et_UserNm2, "이보통");
        // A name without an id gives the id alert first.
        tap(search.findViewById(R.id.btn_PwdOk));
        assertEquals("아이디를 입력해 주십시오.", Host.alert());
        Host.press("확인");

        type(search, R.id.et_UserId, "saltuser1");
        // rBtn_2 is selected before sending, and the result then names the user's email.
        tap(search.findViewById(R.id.rBtn_2));
        tap(search.findViewById(R.id.btn_PwdOk));
        Host.until(() -> text(search, R.id.tvResult).contains("임시 비밀번호"));
        assertTrue(text(search, R.id.tvResult).contains("이메일 saltuser1@example.com"));
        // The stub store marks the user PW_EXPIRED, and the old password no longer logs in.
        assertEquals("PW_EXPIRED", user("saltuser1").getString("STATUS"));
        assertFalse(logsIn("saltuser1", "user1234!"));
    }

    // TP-14 ---------------------------------------------------------------------------------

    @Test
    public void changePasswordFromMyInformationThenLogInWithTheNewOne() throws Exception {
        login("saltshop1", "shop1234!");
        Activity edit = Host.tapRow(home, R.id.fl_ChangePW);
        assertTrue(edit instanceof Link_0801_tab0_userInfo_12000);
        tap(edit.findViewById(R.id.btn_ChangePwd));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MainChangePW);
        assertEquals("saltshop1", text(dialog, R.id.tv_UserId));

        // Nothing has been typed yet, so the empty current password gives the first alert.
        tap(dialog.findViewById(R.id.btnSearch));
        assertEquals("기존비밀번호를 입력해 주십시오.", Host.alert());
        Host.press("확인");
        type(dialog, R.id.et_CurrPwd, "shop1234!");
        // "abc12345" holds sequential runs such as "abc" and "123", so the sequence rule rejects
        // it.
        type(dialog, R.id.et_NewPwd1, "abc12345");
        tap(dialog.findViewById(R.id.btnSearch));
        assertEquals("신규비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다.", Host.alert());
        Host.press("확인");

        type(dialog, R.id.et_NewPwd1, "Kimgo729!");
        type(dialog, R.id.et_NewPwd2, "Kimgo729!");
        tap(dialog.findViewById(R.id.btnSearch));
        // The test waits until the app's remembered password is the new one before it checks the
        // server's row.
        Host.until(() -> "Kimgo729!".equals(MemoryPreferenceDelegator.getInstance().getPwd()));
        assertEquals("Kimgo729!", user("saltshop1").getString("PASSWD"));
        // The old password is refused and the new one is accepted, each on a fresh login screen.
        assertFalse(logsIn("saltshop1", "shop1234!"));
        assertTrue(logsIn("saltshop1", "Kimgo729!"));
    }

    // TP-15 ---------------------------------------------------------------------------------

    @Test
    public void changeMobileNumberNeedsTheCheckedCodeThenShowsInMyInformation() throws Exception {
        login("saltshop1", "shop1234!");
        Activity edit = Host.tapRow(home, R.id.fl_ChangePW);
        tap(edit.findViewById(R.id.btn_ChangeHP));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MainChangeHPNO_Dlg);
        // "55" is too short for the middle part, so the number check fails before any code is
        // asked for.
        type(dialog, R.id.et_HpNo2, "55");
        type(dialog, R.id.et_HpNo3, "6666");
        tap(dialog.findViewById(R.id.btn_ReqAuthNo));
        assertEquals("휴대폰 번호를 확인해 주세요.", Host.alert());
        Host.press("확인");

        type(dialog, R.id.et_HpNo2, "5555");
        tap(dialog.findViewById(R.id.btn_ReqAuthNo));
        // Both the stored code and the running timer show that the request was answered.
        Host.until(() -> issued("01055556666") != null && text(dialog, R.id.tv_timer).length() > 0);
        String code = issued("01055556666").getString("CODE");
        // Confirming before the code is checked gives the check alert.
        tap(dialog.findViewById(R.id.btn_OK));
        assertEquals("인증번호 확인을 진행해 주세요.", Host.alert());
        Host.press("확인");
        // Builds a wrong code by keeping the first five digits and raising the sixth by one,
        // modulo 10: "123459" becomes "123450". This needs a code of at least six digits.
        type(dialog, R.id.et_AuthNo, code.substring(0, 5) + ((code.charAt(5) - '0' + 1) % 10));
        tap(dialog.findViewById(R.id.btn_AuthCheck));
        Host.until(() -> Host.alert() != null);
        assertEquals("인증번호가 일치하지 않습니다.", Host.alert());
        Host.press("확인");
        type(dialog, R.id.et_AuthNo, code);
        tap(dialog.findViewById(R.id.btn_AuthCheck));
        // btn_AuthConfirm becoming visible marks a code that passed the check.
        Host.until(() -> dialog.findViewById(R.id.btn_AuthConfirm).getVisibility() == View.VISIBLE);
        tap(dialog.findViewById(R.id.btn_OK));
        Host.until(() -> Host.alert() != null);
        assertEquals("휴대폰번호 변경이 완료되었습니다", Host.alert());
        Host.press("확인");
        // The edit screen, the server row and My Information all show the new number in its dashed
        // form.
        assertEquals("010-5555-6666", text(edit, R.id.tv_HpNo));
        assertEquals("010-5555-6666", user("saltshop1").getJSONObject("INFO").getString("ID_MOBILE"));

        Activity mine = Host.tapRow(home, R.id.fl_MyPage);
        assertEquals("010-5555-6666", text(mine, R.id.tv_HpNo));
    }

    @Test
    public void mobileNumberEditedAfterTheCheckNeedsTheCheckAgain() throws Exception {
        login("saltshop1", "shop1234!");
        Activity edit = Host.tapRow(home, R.id.fl_ChangePW);
        tap(edit.findViewById(R.id.btn_ChangeHP));
        Dialog dialog = shown(MainChangeHPNO_Dlg.class);
        type(dialog, R.id.et_HpNo2, "5555");
        type(dialog, R.id.et_HpNo3, "6666");
        tap(dialog.findViewById(R.id.btn_ReqAuthNo));
        Host.until(() -> issued("01055556666") != null);
        type(dialog, R.id.et_AuthNo, issued("01055556666").getString("CODE"));
        tap(dialog.findViewById(R.id.btn_AuthCheck));
        Host.until(() -> dialog.findViewById(R.id.btn_AuthConfirm).getVisibility() == View.VISIBLE);
        // Editing the number after a passed check makes the check required again, so the confirm
        // is refused.
        type(dialog, R.id.et_HpNo3, "7777");
        tap(dialog.findViewById(R.id.btn_OK));
        assertEquals("인증번호 확인을 진행해 주세요.", Host.alert());
        // The server keeps the seeded number, because nothing was saved.
        assertEquals("010-1234-5678", user("saltshop1").getJSONObject("INFO").getString("ID_MOBILE"));
    }

    /**
     * Wraps the store's checked exception, so callers, including the Host.until conditions above,
     * do not have to handle one.
     */
    static JSONObject issued(String phone) {
        try {
            return StubServer.get().store().find("authCodes", "PHONE_NO", phone);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // TP-16 ---------------------------------------------------------------------------------

    @Test
    public void notificationSettingsAreSavedAndSummed() throws Exception {
        login("saltshop1", "shop1234!");
        Activity settings = Host.tapRow(home, R.id.fl_AllowMMS);
        assertTrue(settings instanceof MainUserSettings);
        // Both notifications are seeded on.
        assertEquals("켜짐", text(settings, R.id.tv_push));
        assertEquals("켜짐", text(settings, R.id.tv_sms));
        tap(settings.findViewById(R.id.rbtn_push_off));
        assertEquals("꺼짐", text(settings, R.id.tv_push));
        tap(settings.findViewById(R.id.btn_OK));
        // The summary dialog appears after the save reply, so the test waits for it.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof MainUserSettings_Dlg);
        Dialog summary = ShadowDialog.getLatestDialog();
        String content = text(summary, R.id.tv_content);
        assertTrue(content, content.startsWith("1. 전송자 : 김솔트\n"));
        // The summary reports each setting, not just the one that changed.
        assertTrue(content, content.contains("3. 처리내용 : 앱푸쉬 알림 수신거부 처리 완료 SMS 알림 수신처리 완료"));
        JSONObject info = user("saltshop1").getJSONObject("INFO");
        assertEquals("N", info.getString("PUSH_YN"));
        assertEquals("Y", info.getString("SMS_YN"));
        tap(summary.findViewById(R.id.btnConfirm));
        // Confirming the summary closes the settings screen, and opening it again reads the saved
        // value back from the server.
        assertTrue(settings.isFinishing());

        Activity again = Host.tapRow(home, R.id.fl_AllowMMS);
        assertEquals("꺼짐", text(again, R.id.tv_push));
    }

    // TP-17 ---------------------------------------------------------------------------------

    private static ToggleButton toggle(Activity favorite, String code) {
        // A menu item is found by its "MenuItem/<code>" tag inside the full menu, and then its
        // toggle by id.
        return (ToggleButton) favorite.findViewById(R.id.fl_full_menu).findViewWithTag("MenuItem/" + code).findViewById(R.id.tg_MenuItem);
    }

    @Test
    public void favouriteMenusAreChosenThenShownOnTheHomeScreen() throws Exception {
        login("saltshop1", "shop1234!");
        Activity favorite = Host.tapRow(home, R.id.fl_favorite_menu);
        assertTrue(favorite instanceof MainFavorite);
        // 41515 and 41517 start as favourites and 41201 does not; the clicks below turn 41517 off
        // and 41201 on.
        assertTrue(toggle(favorite, "41515").isChecked());
        assertTrue(toggle(favorite, "41517").isChecked());
        assertFalse(toggle(favorite, "41201").isChecked());
        toggle(favorite, "41517").performClick();
        toggle(favorite, "41201").performClick();
        tap(favorite.findViewById(R.id.btn_OK));
        Host.until(favorite::isFinishing);
        assertEquals("즐겨찾기 메뉴가 설정 되었습니다.", ShadowToast.getTextOfLatestToast());
        // The favourites screen's result is passed back to home, which then redraws its favourite
        // tiles.
        Host.returnResult(favorite, home);

        View tiles = home.findViewById(R.id.fl_favorite_menu_tab);
        assertNotNull(tiles.findViewWithTag("MenuItem/41201"));
        assertNotNull(tiles.findViewWithTag("MenuItem/41515"));
        assertNull(tiles.findViewWithTag("MenuItem/41517"));
        StringBuilder saved = new StringBuilder();
        for (JSONObject row : StubServer.get().store().where("favorites", "USER_ID", "saltshop1")) {
            saved.append(row.getString("MENU_CODE")).append(' ');
        }
        // Saved in the order the store holds them, with one space after each code; 41520, which is
        // not on this screen, stays saved.
        assertEquals("41515 41520 41201 ", saved.toString());
    }

    // TP-18 ---------------------------------------------------------------------------------

    @Test
    public void agencyCallRowsAskThenCall() {
        login("saltshop1", "shop1234!");
        // The home tile is found by its tag, and the Intent it starts goes back to home through
        // Host.newIntent before Host.next opens the agency-call screen.
        home.getWindow().getDecorView().findViewWithTag("x/41536").performClick();
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        Activity calls = Host.next(home);
        assertTrue(calls instanceof MainAgencyCall);
        String screen = Host.screen(calls);
        assertTrue(screen, screen.contains("1500-0000"));
        assertTrue(screen, screen.contains("대리점\n02-000-0000"));

        tap(calls.findViewById(R.id.btn_CallCsCenter));
        assertEquals("고객센터(1500-0000) 로 연결하시겠습니까?", Host.alert());
        // After "취소" either nothing was started or what was started is not a call;
        // peekNextStartedActivity leaves the Intent in place.
        Host.press("취소");
        Intent none = shadowOf(calls).peekNextStartedActivity();
        assertFalse(none != null && Intent.ACTION_CALL.equals(none.getAction()));

        LinearLayout rows = (LinearLayout) calls.findViewById(R.id.ll_List);
        // Child 1 of the list is the agency row.
        tap(rows.getChildAt(1));
        assertEquals("대리점(02-000-0000) 로 연결하시겠습니까?", Host.alert());
        Host.press("확인");
        Intent call = shadowOf(calls).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02-000-0000", call.getDataString());
    }

    // LA-11 ---------------------------------------------------------------------------------

    @Test
    public void customerCentreScreenCallsTheManagingAgencyOrSaysItHasNone() {
        login("saltshop1", "shop1234!");
        Activity centre = Host.tapRow(home, R.id.fl_AgencyCall);
        assertTrue(centre instanceof Link_0701);
        // The branch number comes with a reply, so the test waits for it before tapping.
        Host.until(() -> text(centre, R.id.tv_CallBranch).length() > 0);
        assertEquals("02-1234-5678", text(centre, R.id.tv_CallBranch));
        tap(centre.findViewById(R.id.btn_CallBranch));
        assertEquals("관리대리점(02-1234-5678) 로 연결하시겠습니까?", Host.alert());
        Host.press("확인");
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02-1234-5678", call.getDataString());
    }

    @Test
    public void memberWithoutAgencyGetsTheNoNumberAlert() {
        login("saltuser1", "user1234!");
        Activity centre = Host.tapRow(home, R.id.fl_AgencyCall);
        // A click listener appears only after the reply, so the test waits for it before tapping.
        Host.until(() -> centre.findViewById(R.id.btn_CallBranch).hasOnClickListeners());
        tap(centre.findViewById(R.id.btn_CallBranch));
        // saltuser1 has no managing agency, so the tap shows the no-number alert with the fallback
        // number.
        assertEquals("관리대리점 번호가 등록되어 있지 않습니다.\n문의 1600-0000", Host.alert());
    }

    // TP-21, LA-12 --------------------------------------------------------------------------

    @Test
    public void editMyInformationWithAnAddressFromTheLookupAndTheLicence() throws Exception {
        login("saltshop1", "shop1234!");
        Activity mine = Host.tapRow(home, R.id.fl_MyPage);
        assertTrue(mine instanceof Link_0801_tab0_userInfo_10000);
        assertEquals("214-86-12345", text(mine, R.id.tv_CompNo));
        assertEquals("솔트분식", text(mine, R.id.tv_CompNm));
        tap(mine.findViewById(R.id.btn_ModifyInfo));
        Activity edit = Host.next(mine);
        assertTrue(edit instanceof Link_0801_tab0_userInfo_12000);

        tap(edit.findViewById(R.id.btnSearchAddress));
        Dialog lookup = shown(AddressSearch_Dlg.class);
        Spinner districts = (Spinner) lookup.findViewById(R.id.spinner2_1);
        // The district spinner is filled by a request, so the test waits for its three entries.
        Host.until(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 3);
        tap(lookup.findViewById(R.id.btnSearch));
        assertEquals("도로명을 입력해주세요.", Host.alert());
        Host.press("확인");
        // Choosing district 2 with a road name and building number gives two results.
        districts.setSelection(2);
        type(lookup, R.id.etSearch1, "세종대로");
        type(lookup, R.id.etSearch1_1, "110");
        tap(lookup.findViewById(R.id.btnSearch));
        ListView found = (ListView) lookup.findViewById(R.id.listAddress);
        Host.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        // getView builds a fresh row for result 1, and clicking its address sends that address to
        // the edit screen.
        found.getAdapter().getView(1, null, found).findViewById(R.id.tvAddress1).performClick();
        assertEquals("04525", text(edit, R.id.tvZipCd));
        assertEquals("서울특별시 중구 세종대로 110-2", text(edit, R.id.tvAddress1));

        type(edit, R.id.et_CompNm, "솔트분식 시청점");
        tap(edit.findViewById(R.id.btn_Confirm));
        // Changing the shop name without a licence attached is refused.
        assertEquals("매장 정보 변경시에는 사업자 등록증을 첨부해야 합니다.", Host.alert());
        Host.press("확인");

        // the licence photo comes from the gallery
        File photo = licencePhoto();
        tap(edit.findViewById(R.id.btn_AttachBiz));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        tap(edit.findViewById(R.id.btn_Confirm));
        Host.until(() -> Host.alert() != null);
        assertEquals("정보 수정이 완료되었습니다", Host.alert());
        JSONObject info = user("saltshop1").getJSONObject("INFO");
        assertEquals("솔트분식 시청점", info.getString("ID_DESC"));
        assertEquals("서울특별시 중구 세종대로 110-2", info.getString("ID_ADDR1"));
        assertEquals("04525", info.getString("ID_ZIPC"));
        assertEquals("Y", info.getString("FILE_YN"));
        Host.press("확인");
        // Confirming the last alert closes the edit screen, and resuming My Information reloads
        // the new name and the licence state.
        assertTrue(edit.isFinishing());
        Host.resume(mine);
        assertEquals("솔트분식 시청점", text(mine, R.id.tv_CompNm));
        assertEquals("등록", text(mine, R.id.tv_bizLicense));
    }

    /** A small JPEG in the gallery's folder, as a user would pick it. */
    static File licencePhoto() throws Exception {
        // The folder sits under the app's cache directory. The result of mkdirs is not checked.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, "licence.jpg");
        // A 40 × 30 RGB image, written as JPEG by ImageIO.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", photo);
        return photo;
    }

    @Test
    public void withdrawingEndsTheMembership() throws Exception {
        login("saltuser1", "user1234!");
        Activity mine = Host.tapRow(home, R.id.fl_MyPage);
        tap(mine.findViewById(R.id.btn_MemberLeave));
        Activity leave = Host.next(mine);
        assertTrue(leave instanceof Link_0801_tab0_userInfo_11000);
        type(leave, R.id.et_BreakReason, "가게를 정리했습니다.");
        // The 11 characters typed plus the 189 shown add up to 200.
        assertEquals("189자", text(leave, R.id.tv_textCounter));
        tap(leave.findViewById(R.id.btn_Break));
        assertEquals("회원 탈퇴를 하시겠습니까?", Host.alert());
        Host.press("확인");
        Host.until(() -> "회원 탈퇴가 완료되었습니다".equals(Host.alert()));
        Host.press("확인");
        // After the final alert the screen starts an Intent with LOGOUT set to "MENU_BAR". Feeding
        // it to home through newIntent is what logs the member out.
        Intent back = shadowOf(leave).getNextStartedActivity();
        assertEquals("MENU_BAR", back.getStringExtra("LOGOUT"));
        Host.newIntent(home, back);
        assertEquals("N", MemoryPreferenceDelegator.getInstance().getIsLogin());
        assertEquals("가게를 정리했습니다.", StubServer.get().store().find("withdrawals", "USER_ID", "saltuser1").getString("BREAK_MEMO"));
        // The withdrawn member can no longer log in.
        assertFalse(logsIn("saltuser1", "user1234!"));
    }

    @Test
    public void passwordRulesRejectEachWeakPasswordWithItsReason() {
        login("saltshop1", "shop1234!");
        Activity edit = Host.tapRow(home, R.id.fl_ChangePW);
        tap(edit.findViewById(R.id.btn_ChangePwd));
        Dialog dialog = shown(MainChangePW.class);
        type(dialog, R.id.et_CurrPwd, "shop1234!");
        // One password for each rule, in the order the rules are checked: too short, no digit, a
        // repeated "ab1", three 7s in a row, the run "987", the keyboard run "asd", and "hop" from
        // the id saltshop1.
        String[][] cases = {
                {"", "신규비밀번호를 입력해 주십시오."},
                {"a1b2c3", "신규비밀번호는 7자리 이상입니다."},
                {"kimgoyang", "신규비밀번호는 문자와 숫자를 포함해야 합니다."},
                {"ab1xab1y", "신규비밀번호는 3자 이상이 반복되는 문자 및 숫자는 사용하실 수 없습니다."},
                {"ka777mi9", "신규비밀번호는 3자 이상의 연속으로 동일한 문자 및 숫자는 사용할 수 없습니다."},
                {"Kim987go", "신규비밀번호는 3자 이상의 연속된 문자 및 숫자는 사용할 수 없습니다."},
                {"Kiasd7m9", "신규비밀번호는 3자 이상의 키보드 배열에 연속된 문자 및 숫자는 사용할 수 없습니다."},
                {"xhop5k7m", "신규비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다."},
        };
        for (String[] c : cases) {
            type(dialog, R.id.et_NewPwd1, c[0]);
            tap(dialog.findViewById(R.id.btnSearch));
            // The password is the failure message, so the case that broke is named.
            assertEquals(c[0], c[1], Host.alert());
            Host.press("확인");
        }
        type(dialog, R.id.et_NewPwd1, "Kimgo729!");
        // The two entries differ only in their last character, so every other rule passes and only
        // the match check fails.
        type(dialog, R.id.et_NewPwd2, "Kimgo729?");
        tap(dialog.findViewById(R.id.btnSearch));
        assertEquals("신규비밀번호와 비밀번호확인이 일치 하지 않습니다.", Host.alert());
    }

    @Test
    public void addressLookupByLotReturnsASingleHitAtOnceAndSaysWhenNoneIsFound() throws Exception {
        login("saltshop1", "shop1234!");
        Activity edit = Host.tapRow(home, R.id.fl_ChangePW);
        tap(edit.findViewById(R.id.btnSearchAddress));
        Dialog lookup = shown(AddressSearch_Dlg.class);
        Spinner districts = (Spinner) lookup.findViewById(R.id.spinner2_1);
        Host.until(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 3);
        districts.setSelection(2);
        // rBtn2 switches the lookup to search by lot number.
        tap(lookup.findViewById(R.id.rBtn2));
        type(lookup, R.id.etSearch1, "명동");
        type(lookup, R.id.etSearch1_1, "99");
        tap(lookup.findViewById(R.id.btnSearch));
        Host.until(() -> Host.alert() != null);
        // Lot 99 finds nothing and gives an alert.
        assertEquals("검색결과가 없습니다.", Host.alert());
        Host.press("확인");

        type(lookup, R.id.etSearch1_1, "83");
        tap(lookup.findViewById(R.id.btnSearch));
        // Lot 83 has a single hit, which fills the edit screen at once without a list to pick
        // from.
        Host.until(() -> text(edit, R.id.tvAddress1).contains("명동"));
        assertEquals("서울특별시 중구 명동2가 83-5", text(edit, R.id.tvAddress1));
        assertEquals("04538", text(edit, R.id.tvZipCd));
    }
}
