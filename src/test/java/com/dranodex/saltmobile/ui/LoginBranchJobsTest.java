/*
 * Drives the app's login branches end to end under Robolectric against a stub server: the dormant
 * account, the integrated terms, pending terms, the temporary member, the expired password, the
 * terms pages, the phone identity check, and verification codes taken from SMS and MMS. Each test
 * starts from the home screen prepared in setUp. It works the screens through the static helpers
 * of AccountJobsTest and Host, and checks the outcome in the stub server's store and the login
 * preference. The PDU builder, the SMS helper and the in-memory MMS provider feed codes to the
 * app's receivers without a radio.
 */
package com.dranodex.saltmobile.ui;

import static com.dranodex.saltmobile.ui.AccountJobsTest.tap;
import static com.dranodex.saltmobile.ui.AccountJobsTest.text;
import static com.dranodex.saltmobile.ui.AccountJobsTest.type;
import static com.dranodex.saltmobile.ui.AccountJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.MmsReceiver;
import com.dranodex.saltmobile.RedirectActivity;
import com.dranodex.saltmobile.SmsReceiver;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.app.PreferenceDelegator;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.join.JoinSBIZUser_11111_R2;
import com.dranodex.saltmobile.ui.join.STMO_0000;
import com.dranodex.saltmobile.ui.join.STMO_0000_R2;
import com.dranodex.saltmobile.ui.lgn.JoinTempUser_11111_R3;
import com.dranodex.saltmobile.ui.lgn.JoinTempUser_11114_R2;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.lgn.Login_0301;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login branches (JOBS.md CO-02 … CO-06, CO-15, TP-19), from the drawer's login row on. */
@RunWith(RobolectricTestRunner.class)
public class LoginBranchJobsTest {

    /**
     * The home screen each test starts from; it is made again before every test, so no screen
     * state is carried between tests.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /** Types the user and password on the login screen and taps login, leaving the answer to the caller. */
    static void submit(Activity login, String user, String password) {
        type(login, R.id.et_UserNm, user);
        type(login, R.id.et_UserPwd, password);
        tap(login.findViewById(R.id.btn_Login));
    }

    /** Waits for the screen to start a screen of this class and opens it. */
    static Activity opened(Activity from, Class<?> screen) {
        // A one-element array lets the lambda both record and test the started intent, so the
        // intent found by the last successful check is the one opened.
        Intent[] found = new Intent[1];
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }

    static String agreed(String user, String termsNo) throws Exception {
        // Looks up the stored agreement row by user and terms number; with no row this returns an
        // empty string, so an assertion on "Y" or "N" fails on the value instead of throwing.
        JSONObject row = StubServer.get().store().find("termsAgreed", "USER_ID", user, "TERMS_NO", termsNo);
        return row == null ? "" : row.getString("TERMS_FLAG");
    }

    private boolean logsIn(String user, String password) {
        // Opens a new login screen each time rather than reusing one, so a failed attempt cannot
        // leave the next one on a finished screen.
        Activity login = Host.open(new Intent(home, Login_0101.class));
        boolean ok = Host.logIn(login, home, user, password);
        // A failed login leaves an alert open; pressing its button here lets the next call start
        // with no alert showing.
        if (!ok) Host.press("확인");
        return ok;
    }

    // CO-02 ---------------------------------------------------------------------------------

    @Test
    public void dormantMemberRestoresTheAccountThenLogsIn() throws Exception {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        // The dormant account is refused first; the alert that follows offers the restore, and
        // pressing it sets the stored status back to NORMAL before the same credentials succeed.
        assertFalse(Host.logIn(login, home, "sleepy1", "sleep123!"));
        assertEquals("장기간 로그인하지 않아 휴면 상태인 회원입니다.\n회원 복원 후 이용해 주세요.", Host.alert());
        Host.press("회원복원");
        Host.until(() -> "휴면회원이 복원 되었습니다. 로그인 하여 주시기 바랍니다.".equals(Host.alert()));
        Host.press("로그인");
        assertEquals("NORMAL", user("sleepy1").getString("STATUS"));
        assertTrue(Host.logIn(login, home, "sleepy1", "sleep123!"));
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getIsLogin());
    }

    // CO-03 ---------------------------------------------------------------------------------

    @Test
    public void memberOutsideSaltAcceptsTheIntegratedTermsAndIsLoggedIn() throws Exception {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        submit(login, "newsalt1", "new1234!");
        Activity terms = opened(login, JoinSBIZUser_11111_R2.class);
        // Ticking only the first box is not enough: Next then raises the terms alert, and the
        // screen finishes only once the second box is ticked as well.
        tap(terms.findViewById(R.id.tv_1));
        tap(terms.findViewById(R.id.btn_Next));
        assertEquals("약관에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        tap(terms.findViewById(R.id.tv_2));
        tap(terms.findViewById(R.id.btn_Next));
        assertTrue(terms.isFinishing());
        // The terms screen's result must be handed back to the login screen by hand; only then
        // does the login go on and finish.
        Host.returnResult(terms, login);
        Host.until(login::isFinishing);
        assertEquals("Y", user("newsalt1").getJSONObject("FLAGS").getString("SALT_YN"));
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getIsLogin());
    }

    // CO-04 ---------------------------------------------------------------------------------

    @Test
    public void pendingTermsAreAnsweredBeforeTheLoginEnds() throws Exception {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        submit(login, "pending1", "pend1234!");
        Activity terms = opened(login, JoinTempUser_11111_R3.class);
        ViewGroup required = (ViewGroup) terms.findViewById(R.id.ll_TermsListReq);
        ViewGroup optional = (ViewGroup) terms.findViewById(R.id.ll_TermsListOpt);
        // The terms rows load asynchronously, so the test waits for the two required rows before
        // counting the single optional row.
        Host.until(() -> required.getChildCount() == 2);
        assertEquals(1, optional.getChildCount());
        String screen = Host.screen(terms);
        assertTrue(screen, screen.contains("서비스 이용약관") && screen.contains("마케팅 정보 수신 동의"));

        tap(required.getChildAt(0).findViewById(R.id.btn_Detail));
        Intent detail = Host.started(terms, STMO_0000_R2.class);
        assertTrue(detail.getStringExtra("URL").endsWith("/terms/1.html"));

        // Ticking only the first required row still raises the alert; the all-required toggle then
        // ticks both, while the optional row stays off. This gives terms 1 and 2 the value Y and
        // terms 3 the value N below.
        tap(required.getChildAt(0).findViewById(R.id.tb_Checked));
        tap(terms.findViewById(R.id.btn_Next));
        assertEquals("약관에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        tap(terms.findViewById(R.id.ll_1_All));
        tap(terms.findViewById(R.id.btn_Next));
        Host.until(terms::isFinishing);
        Host.returnResult(terms, login);
        Host.until(login::isFinishing);
        assertEquals("Y", agreed("pending1", "1"));
        assertEquals("Y", agreed("pending1", "2"));
        assertEquals("N", agreed("pending1", "3"));
        assertEquals("Y", MemoryPreferenceDelegator.getInstance().getIsLogin());
    }

    @Test
    public void automaticLoginGoesOnAfterThePendingTerms() throws Exception {
        // The saved ID, the auto-login flag and the password are written before a new home screen
        // is made, so that this home screen starts the automatic login itself and reaches the
        // pending terms without the login screen.
        PreferenceDelegator prefs = PreferenceDelegator.getInstance(home);
        prefs.put("ID", "pending1");
        prefs.put("AUTO_LOGIN_YN", "Y");
        prefs.put("AUTO_LOGIN", "pend1234!");
        prefs.put("PASSWORD", "5a9b26e52808d20c");
        Activity again = Host.home();
        Activity terms = opened(again, JoinTempUser_11111_R3.class);
        Host.until(() -> ((ViewGroup) terms.findViewById(R.id.ll_TermsListReq)).getChildCount() == 2);
        tap(terms.findViewById(R.id.ll_1_All));
        tap(terms.findViewById(R.id.btn_Next));
        Host.until(terms::isFinishing);
        Host.returnResult(terms, again);
        // the chain goes on to the favourites, as after a login without pending terms
        Host.until(() -> MemoryPreferenceDelegator.getInstance().get("FAVORITE_MENU").contains("\"USER_ID\":\"pending1\""));
        assertTrue(text(again, R.id.tv_UserName).contains("윤약관"));
        assertEquals("Y", agreed("pending1", "2"));
    }

    // CO-05, TP-25 ----------------------------------------------------------------------

    @Test
    public void temporaryMemberAgreesChecksTheAgencyPhoneAndSetsAPassword() throws Exception {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        submit(login, "tempshop1", "temp1234");
        Activity terms = opened(login, JoinTempUser_11111_R3.class);
        Host.until(() -> ((ViewGroup) terms.findViewById(R.id.ll_TermsListReq)).getChildCount() == 2);
        tap(terms.findViewById(R.id.ll_1_All));
        // Unlike the pending-terms case, the optional toggle is tapped too, which is why terms 3
        // is stored as Y at the end of this test.
        tap(terms.findViewById(R.id.ll_2_All));
        tap(terms.findViewById(R.id.btn_Next));
        Activity phone = opened(terms, JoinTempUser_11114_R2.class);
        assertEquals("010-6666-8888", text(phone, R.id.tv_HpNo));
        // Next is refused until the code has been checked, so the alert comes before any code is
        // requested.
        tap(phone.findViewById(R.id.btn_Next));
        assertEquals("인증번호 확인을 진행해 주세요.", Host.alert());
        Host.press("확인");
        tap(phone.findViewById(R.id.btn_ReqAuthNo));
        // Waits until the stub has issued a code for the number shown on screen and the countdown
        // has appeared, since both follow the request asynchronously.
        Host.until(() -> AccountJobsTest.issued("01066668888") != null && text(phone, R.id.tv_timer).length() > 0);
        String code = AccountJobsTest.issued("01066668888").getString("CODE");
        // the code comes by SMS and fills the screen on top
        Activity redirect = Host.open(sms(phone, "16660000", "[SALT] 인증번호 [" + code + "]를 입력해 주세요."));
        // The redirect starts the phone screen again; delivering that intent to the existing
        // screen is what puts the code into its code field.
        Host.newIntent(phone, Host.started(redirect, JoinTempUser_11114_R2.class));
        assertEquals(code, text(phone, R.id.et_AuthNo));
        tap(phone.findViewById(R.id.btn_AuthCheck));
        Host.until(() -> phone.findViewById(R.id.btn_AuthConfirm).getVisibility() == View.VISIBLE);
        tap(phone.findViewById(R.id.btn_Next));

        Activity password = opened(phone, Login_0301.class);
        assertEquals("tempshop1", text(password, R.id.tv_UserId));
        // The old temporary password goes in the first field and the new one twice, after which
        // the account turns NORMAL and only the new password logs in.
        type(password, R.id.et_Pwd1, "temp1234");
        type(password, R.id.et_Pwd2, "Jung5820!");
        type(password, R.id.et_Pwd3, "Jung5820!");
        tap(password.findViewById(R.id.btn_SaveOk));
        Host.until(() -> "비밀번호가 변경되었습니다.".equals(Host.alert()));
        Host.press("확인");
        assertNotNull(Host.started(password, Login_0101.class));
        assertEquals("NORMAL", user("tempshop1").getString("STATUS"));
        assertEquals("Y", agreed("tempshop1", "3"));
        assertTrue(logsIn("tempshop1", "Jung5820!"));
    }

    // CO-06 ---------------------------------------------------------------------------------

    @Test
    public void expiredPasswordMustBeChangedBeforeTheLogin() throws Exception {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        assertFalse(Host.logIn(login, home, "oldpass1", "old1234!"));
        assertEquals("비밀번호를 변경한 지 오래되었습니다. 비밀번호를 변경해 주세요.", Host.alert());
        Host.press("확인");
        Activity password = opened(login, Login_0301.class);
        assertEquals("oldpass1", text(password, R.id.tv_UserId));
        type(password, R.id.et_Pwd1, "old1234!");
        tap(password.findViewById(R.id.btn_SaveOk));
        // Saving with only the current password filled raises the empty-password alert before any
        // other rule is checked.
        assertEquals("비밀번호를 입력해 주십시오.", Host.alert());
        Host.press("확인");
        // This candidate shares runs of three or more characters with the ID, for example "oldpa"
        // from "oldpass1", so the save is refused with the ID-characters alert.
        type(password, R.id.et_Pwd2, "xoldpa9z");
        tap(password.findViewById(R.id.btn_SaveOk));
        assertEquals("비밀번호는 3자 이상의 아이디에 포한된 문자 및 숫자는 사용할 수 없습니다.", Host.alert());
        Host.press("확인");
        type(password, R.id.et_Pwd2, "Choi4826!");
        type(password, R.id.et_Pwd3, "Choi4826!");
        tap(password.findViewById(R.id.btn_SaveOk));
        Host.until(() -> "비밀번호가 변경되었습니다.".equals(Host.alert()));
        Host.press("확인");
        assertNotNull(Host.started(password, Login_0101.class));
        // After the change the old password must fail and the new one must succeed, so both are
        // tried through fresh login screens.
        assertFalse(logsIn("oldpass1", "old1234!"));
        assertTrue(logsIn("oldpass1", "Choi4826!"));
    }

    // CO-15 ---------------------------------------------------------------------------------

    @Test
    public void termsPagesOpenByType() {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        // The login screen's terms button and the identity screen's second button both open the
        // same web terms screen; the tests tell them apart only by the URL each WebView last
        // loaded.
        tap(login.findViewById(R.id.btn_Terms));
        Activity privacy = Host.open(Host.started(login, STMO_0000.class));
        assertEquals("http://www.vendor.example/privacy-policy",
                shadowOf((WebView) privacy.findViewById(R.id.wv_Terms)).getLastLoadedUrl());

        Activity kmc = Host.open(new Intent(home, KMCInfo.class));
        tap(kmc.findViewById(R.id.btn_2));
        Activity consent = Host.open(Host.started(kmc, STMO_0000.class));
        assertEquals("http://www.kmcert.com/kmcis/mobile/kmcisHpDiscrAgreePop_noiframe.html",
                shadowOf((WebView) consent.findViewById(R.id.wv_Terms)).getLastLoadedUrl());
    }

    // TP-19 ---------------------------------------------------------------------------------

    @Test
    public void identityCheckByPhoneNeedsTheConsentsAndTheLastCode() throws Exception {
        Activity info = Host.open(new Intent(home, KMCInfo.class));
        type(info, R.id.et_Name, "김솔트");
        type(info, R.id.et_HpNo2, "1234");
        type(info, R.id.et_HpNo3, "5678");
        // The second radio button picks the carrier that the stub later stores on the certificate
        // row.
        tap(info.findViewById(R.id.rBtn_2));
        tap(info.findViewById(R.id.btn_ReqAuthNo));
        // Requesting a code before all four consents are ticked raises the terms alert; the loop
        // then ticks each consent once before the request is made again.
        assertEquals("약관에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        for (int id : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4}) tap(info.findViewById(id));
        tap(info.findViewById(R.id.btn_ReqAuthNo));
        Activity auth = opened(info, KMCAuth.class);
        // The certificate row is found by the digits typed into the two number fields, with the
        // first part of the number supplied by the screen.
        JSONObject cert = StubServer.get().store().find("kmcCerts", "phoneNo", "01012345678");
        assertEquals("KTF", cert.getString("phoneCorp"));
        assertEquals("김솔트", cert.getString("name"));

        tap(auth.findViewById(R.id.btn_Next));
        assertEquals("인증번호를 확인해 주십시오.", Host.alert());
        Host.press("확인");
        // The first code is kept, then a new one is requested. If the request left the code
        // unchanged, "000000" is typed; otherwise the stale first code is typed. Either way the
        // entry must not match, and the mismatch alert is expected.
        String first = cert.getString("CODE");
        tap(auth.findViewById(R.id.btn_Request));
        Host.until(() -> auth.findViewById(R.id.btn_Next).getVisibility() == View.VISIBLE);
        type(auth, R.id.et_AuthNo, first.equals(cert.getString("CODE")) ? "000000" : first);
        tap(auth.findViewById(R.id.btn_Next));
        Host.until(() -> Host.alert() != null);
        assertEquals("인증번호가 일치하지 않습니다.", Host.alert());
        Host.press("확인");
        // The code is read again from the same row object, so this relies on the stub having
        // updated that row for the new request.
        type(auth, R.id.et_AuthNo, cert.getString("CODE"));
        tap(auth.findViewById(R.id.btn_Next));
        Host.until(auth::isFinishing);
        assertEquals("Y", shadowOf(auth).getResultIntent().getStringExtra(KMCInfo.KMC_AUTH_RESULT));
        // The identity screen finishes as soon as the check's result is handed to it, and it
        // passes the same Y result on to its own caller.
        Host.returnResult(auth, info);
        assertTrue(info.isFinishing());
        assertEquals("Y", shadowOf(info).getResultIntent().getStringExtra(KMCInfo.KMC_AUTH_RESULT));
    }

    // TP-25 ---------------------------------------------------------------------------------

    /** An SMS-DELIVER PDU from the sender with the text (UCS-2), as the phone's radio hands it over. */
    static byte[] pdu(String from, String text) {
        // ByteArrayOutputStream.write(int) keeps only the low byte, so each length written here
        // must fit in one byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                 // no service centre
        out.write(0x04);                 // SMS-DELIVER
        // The address length counts digits, not bytes: it is 8 for "16660000".
        out.write(from.length());
        out.write(0x81);
        // An odd-length number is padded with F so the digits pair up; "123" becomes "123F".
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair of digits is written with its two digits swapped. For example, "16660000"
            // is written as the bytes 0x61, 0x66, 0x00 and 0x00, and the padded pair "3F" is
            // written as 0xF3.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);                 // protocol
        out.write(0x08);                 // UCS-2
        byte[] stamp = {0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x23};
        out.write(stamp, 0, stamp.length);
        // In UCS-2 the user data length counts bytes, so a three-character text is written with
        // the length 6.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** The phone hands an SMS to the app's receiver; returns the redirect it asked for, or null. */
    static Intent sms(Activity top, String from, String text) {
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[]{pdu(from, text)});
        // The receiver is called directly on this thread, so any redirect it starts can be checked
        // right after the call returns.
        new SmsReceiver().onReceive(RuntimeEnvironment.getApplication(), received);
        return Host.started(top, RedirectActivity.class);
    }

    /** The phone's MMS store with one message. */
    public static class MmsStore extends ContentProvider {
        /**
         * The sender and the text are static so the test can set them before the receiver queries
         * the provider instance that Robolectric created.
         */
        static String from;
        static String text;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The path picks the table. A path ending in /addr returns the sender, /part returns
            // the message parts, and any other path returns the single message ID 7 that the parts
            // refer to through mid.
            String path = uri.getPath() == null ? "" : uri.getPath();
            MatrixCursor c;
            if (path.endsWith("/addr")) {
                c = new MatrixCursor(new String[]{"address"});
                c.addRow(new Object[]{from});
            } else if (path.equals("/part")) {
                c = new MatrixCursor(new String[]{"mid", "_id", "ct", "_data", "text"});
                // A SMIL part comes before the text/plain part, so a reader must choose the part
                // by its content type rather than by its position.
                c.addRow(new Object[]{"7", "70", "application/smil", null, "<smil/>"});
                c.addRow(new Object[]{"7", "71", "text/plain", null, text});
            } else {
                c = new MatrixCursor(new String[]{"_id"});
                c.addRow(new Object[]{"7"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void codesAreTakenOnlyFromTheVerificationSendersWhileACheckIsOnTop() throws Exception {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        // no verification screen on top: nothing is taken
        assertNull(sms(login, "16660000", "인증번호 [123456]"));

        Activity phone = Host.open(new Intent(home, JoinTempUser_11114_R2.class).putExtra("VMS_PHONE_NO", "010-6666-8888"));
        // On the verification screen, an SMS from an ordinary mobile number and a message with no
        // bracketed code are both ignored. A bracketed code from 0200000000 is passed on under
        // AUTH_NO.
        assertNull(sms(phone, "01012345678", "인증번호 [123456]"));
        assertNull(sms(phone, "16660000", "SALT 가입을 환영합니다 1234"));
        Intent fromSms = sms(phone, "0200000000", "[SALT] 인증번호 [246801]");
        assertEquals("246801", fromSms.getStringExtra("AUTH_NO"));

        // an MMS is read from the phone's store five seconds after it arrives
        Robolectric.setupContentProvider(MmsStore.class, "mms");
        MmsStore.from = "16660000";
        MmsStore.text = "[SALT] 인증번호 [135790]";
        new MmsReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED"));
        // Advancing the main looper by five seconds runs the delayed read of the MMS store, which
        // then starts the redirect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity redirect = Host.open(Host.started(phone, RedirectActivity.class));
        // The redirect screen finishes as soon as it has started the verification screen again,
        // and the code reaches the open screen through the new intent.
        assertTrue(redirect.isFinishing());
        Host.newIntent(phone, Host.started(redirect, JoinTempUser_11114_R2.class));
        assertEquals("135790", text(phone, R.id.et_AuthNo));
    }
}
