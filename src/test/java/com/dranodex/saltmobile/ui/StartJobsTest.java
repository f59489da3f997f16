/*
 * Exercises the launch path and the account basics. These are the version check against the
 * appVersions row in StubServer's store, the runtime permission request, the home screen's content
 * and popups, login with its error alerts, saved auto-login, logout and idle logout. Each test
 * starts with Host.start and Host.device. It then either launches the intro screen and answers its
 * alerts and permission prompts one by one, or goes straight to the home screen with Host.home.
 * Results are checked on the screens, in alert texts, and in values stored through
 * MemoryPreferenceDelegator and PreferenceDelegator.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.util.Convert;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of the start path (JOBS.md TP-01, TP-02, TP-03, TP-05, CO-01), from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void appVersions(String latest, String min) throws Exception {
        // Edits the first appVersions row in place, so it must be called before Host.launch, when
        // the intro screen makes its version check.
        JSONObject row = StubServer.get().store().table("appVersions").getJSONObject(0);
        row.put("LATEST_VERSION", latest);
        row.put("MIN_VERSION", min);
    }

    /** Logs in on the login screen the drawer opens, and hands its result back home. */
    private static Activity login(Activity home, String user, String password) {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        // The logIn result is ignored; callers check a failure through the alert and a success
        // through the stored login flag.
        Host.logIn(login, home, user, password);
        // The login screen is returned even on failure, so a test can assert that it stayed open.
        return login;
    }

    // TP-01 ---------------------------------------------------------------------------------

    @Test
    public void currentVersionAndAllowedPermissionsOpenTheHomeScreen() {
        Activity home = Host.home();
        assertTrue(home instanceof MainActivity_renew);
        // With the seeded versions the installed version counts as current, and UPDATE_TYPE reads
        // 0.
        assertEquals("0", MemoryPreferenceDelegator.getInstance().get("UPDATE_TYPE"));
    }

    @Test
    public void offeredUpdateShowsItsMessageAndLetsTheUserGoOn() throws Exception {
        // Latest 9.0.0 and minimum 4.0.0. The installed 4.5.12 shown on the home screen is at
        // least the minimum but below the latest, so the update is only offered. The forced-update
        // tests raise the minimum to 9.0.0 as well.
        appVersions("9.0.0", "4.0.0");
        Activity intro = Host.launch();
        // The version check answers asynchronously, so the test waits until an alert is shown.
        Host.until(() -> Host.alert() != null);
        assertEquals("새 버전이 출시되었습니다. 업데이트 후 이용해 주세요.", Host.alert());
        Host.press("다음에 만날꺼요");
        // Passing on the offer leads to the permission prompt, answered here with a grant, and
        // only then does the intro start the home screen.
        Host.answerPermissions(intro, true);
        assertTrue(Host.next(intro) instanceof MainActivity_renew);
    }

    @Test
    public void forcedUpdateSendsTheUserToLogin() throws Exception {
        appVersions("9.0.0", "9.0.0");
        // All four permissions are granted in advance, so the cancel alone decides the next
        // screen. The following test grants them only after the cancel.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Activity intro = Host.launch();
        Host.until(() -> Host.alert() != null);
        assertEquals("더 이상 지원하지 않는 버전입니다. 최신 버전으로 업데이트해 주세요.", Host.alert());
        Host.press("취소");
        assertTrue(Host.next(intro) instanceof Login_0101);
        // The forced update leaves STOP_LOGIN set to Y in the in-memory preferences.
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().get("STOP_LOGIN"));
    }

    @Test
    public void forcedUpdateSendsTheUserToLoginOnceThePermissionsAreGranted() throws Exception {
        appVersions("9.0.0", "9.0.0");
        Activity intro = Host.launch();
        Host.until(() -> Host.alert() != null);
        Host.press("취소");
        Host.answerPermissions(intro, true);
        assertTrue(Host.next(intro) instanceof Login_0101);
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().get("STOP_LOGIN"));
    }

    @Test
    public void refusedPermissionsStopTheApp() {
        Activity intro = Host.launch();
        // With the current version no update alert comes first, so the wait is for the permission
        // request itself.
        Host.until(() -> Host.askedPermissions(intro));
        Host.answerPermissions(intro, false);
        assertEquals("전체 권한 동의를 하셔야 앱이 실행됩니다. 다시 실행시켜 주세요.", Host.alert());
        Host.press("확인");
        assertTrue(intro.isFinishing());
        // A null from Host.started shows the home screen was never started.
        assertNull(Host.started(intro, MainActivity_renew.class));
    }

    // TP-02 ---------------------------------------------------------------------------------

    @Test
    public void homeScreenShowsBannersAppsBadgesAndTheImportantNotice() throws Exception {
        // notices count as new from the day before the app was installed
        JSONObject today = new JSONObject(StubServer.get().store().find("notices", "ID_NO", "202").toString());
        // The stored row 202 is copied through toString, so it stays unchanged. The new row 299,
        // dated today, is the one the home badge must count, and the badge later reads 1.
        today.put("ID_NO", "299");
        today.put("ID_DATE", Convert.ComDate.today());
        StubServer.get().store().table("notices").put(today);
        Activity home = Host.home();
        String screen = Host.screen(home);
        assertTrue(screen, screen.contains("신규 가맹점 카드수수료 할인 이벤트"));
        assertTrue(screen, screen.contains("매장음악"));
        // The version label reads 4.5.12, the installed version the update tests compare against.
        assertEquals("Ver 4.5.12", text(home, R.id.tv_Version));

        // The home screen starts the important-notice popup by itself; Host.started finds its
        // Intent so the test can open it.
        Intent notice = Host.started(home, MainNotice_Popup.class);
        assertNotNull(notice);
        Activity popup = Host.open(notice);
        assertTrue(Host.screen(popup).contains("[필독] 서비스 정기 점검 안내"));
        popup.findViewById(R.id.btnStop).performClick();
        assertTrue(popup.isFinishing());
        // The stop date is written to the PreferenceDelegator preferences, not the in-memory ones,
        // and is set to today's date.
        assertEquals(Convert.ComDate.today(), PreferenceDelegator.getInstance(popup).get("POPUP_NOTI_DATE"));
        // The badge is checked after home resumes from the closed popup.
        Host.resume(home);
        assertEquals("1", text(home, R.id.tv_NotiNew));
    }

    // TP-05 ---------------------------------------------------------------------------------

    @Test
    public void permissionNoticeNeedsTheRequiredTickThenStaysAway() {
        Activity home = Host.home();
        Activity popup = Host.open(Host.started(home, MainAuthority_Popup.class));
        Button confirm = (Button) popup.findViewById(R.id.btnConfirm);
        // Confirm stays disabled until the required box is ticked. The optional box is never
        // ticked, as the later check of the permissions view expects.
        assertFalse(confirm.isEnabled());
        popup.findViewById(R.id.cb_require).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(popup.isFinishing());
        assertEquals("Y", PreferenceDelegator.getInstance(popup).get("POPUP_AUTHORITY"));

        // A second home screen, opened with POPUP_AUTHORITY stored as Y, does not start the popup
        // again.
        Activity again = Host.home();
        assertNull(Host.started(again, MainAuthority_Popup.class));
        // the drawer's permissions row shows what was agreed to
        Activity view = Host.tapRow(again, R.id.fl_appAuthority);
        assertTrue(view instanceof MainAuthority);
        assertTrue(((CheckBox) view.findViewById(R.id.cb_require)).isChecked());
        assertFalse(((CheckBox) view.findViewById(R.id.cb_selection)).isChecked());
    }

    // CO-01 ---------------------------------------------------------------------------------

    @Test
    public void loginChecksTheIdAndPasswordAndShowsTheUser() {
        Activity home = Host.home();
        // An empty id is refused with its own alert.
        login(home, "", "shop1234!");
        assertEquals("아이디를 입력해 주십시오.", Host.alert());
        Host.press("확인");

        Activity wrong = login(home, "saltshop1", "wrong");
        // A wrong password keeps the login screen open and shows the mismatch alert.
        assertFalse(wrong.isFinishing());
        assertEquals("아이디 또는 비밀번호를 다시 확인하세요.", Host.alert());
        Host.press("확인");

        login(home, "saltshop1", "shop1234!");
        // A success sets the in-memory login flag and writes the user's name on the home screen.
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getIsLogin());
        assertEquals("김솔트 님", text(home, R.id.tv_UserName));
    }

    // TP-03 ---------------------------------------------------------------------------------

    @Test
    public void savedLoginSignsInAtStartAndLogoutSignsOut() {
        PreferenceDelegator prefs = PreferenceDelegator.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("AUTO_LOGIN_YN", "Y");
        // The PASSWORD key is given the device's ANDROID_ID, and the password itself goes under
        // AUTO_LOGIN.
        prefs.put("PASSWORD", Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        prefs.put("ID", "saltshop1");
        prefs.put("AUTO_LOGIN", "shop1234!");
        Activity home = Host.home();
        // The saved login finishes asynchronously, so the test waits for the name instead of
        // checking it at once.
        Host.until(() -> text(home, R.id.tv_UserName).equals("김솔트 님"));

        home.findViewById(R.id.btn_Logout).performClick();
        assertEquals("로그아웃 하시겠습니까?", Host.alert());
        Host.press("확인");
        // Confirming the logout alert sets the in-memory login flag to N.
        assertEquals("N", MemoryPreferenceDelegator.getInstance().getIsLogin());
    }

    @Test
    public void idleTimeLogsOut() {
        Activity home = Host.home();
        login(home, "saltshop1", "shop1234!");
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getIsLogin());
        // Setting the static BizConf.LAST_TRAN_TIME to 2000 is enough for the idle check to log
        // the user out, and the wait ends once the flag reads N. The field is static, and this
        // test does not restore it.
        BizConf.LAST_TRAN_TIME = 2000;
        Host.until(() -> "N".equals(MemoryPreferenceDelegator.getInstance().getIsLogin()));
    }
}
