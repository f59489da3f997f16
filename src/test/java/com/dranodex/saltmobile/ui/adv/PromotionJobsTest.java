/*
 * Robolectric tests that log a member in, open the commercial-area and card-instalment hubs from
 * home tiles, and follow each screen through to a call intent, a receipt screen or a stored
 * record. setUp keeps the stub server base URL that Host.start returns, so the photo test can
 * point uploads at it. The static helpers tile, tap, text and opened drive the screens. tile
 * clicks the home view tagged with a code, while opened polls until a screen has started a given
 * class and then opens it. application checks what the screens saved by reading the stub store's
 * cardMarketing row for the shop member and a marketing code.
 */
package com.dranodex.saltmobile.ui.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.stub.StubStore;
import com.dranodex.saltmobile.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Commercial-area analysis and the card companies' interest-free instalments (JOBS.md AS-01..AS-04), from the home tiles on. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

    /**
     * Base URL from Host.start, reused to build the upload address and to check the stored image
     * path.
     */
    private String base;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        base = Host.start();
        Host.device();
        home = Host.home();
    }

    /**
     * The tag is "x/" plus the code, so 34101 looks for x/34101; if no view carries that tag,
     * findViewWithTag returns null and the click throws.
     */
    static Activity tile(Activity home, String code) {
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        // Host.newIntent is given home and the intent home just started, and Host.next(home) then
        // yields the hub.
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        return Host.next(home);
    }

    /**
     * Clicks the view, then gives Host.until a condition that is already true, so only one check
     * is waited for.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.until(() -> true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the activity opens next, once its requests have answered. */
    static Activity opened(Activity from, Class<?> screen) {
        // A one-element array lets the lambda hand back the matching intent, because a lambda may
        // only capture effectively final locals; the condition both stores the intent and tests
        // it.
        Intent[] found = new Intent[1];
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }

    /**
     * Asserts that Host.logIn succeeded, so a failed login stops the test here and not on a later
     * screen.
     */
    private void logIn(String user, String password) {
        Activity login = Host.tapRow(home, R.id.fl_Login);
        assertTrue(Host.logIn(login, home, user, password));
    }

    /**
     * Looks the row up by USER_ID and MARKETING_CODE; the tests below show that the area-analysis
     * form saves AB3 and the instalment form AB1.
     */
    private static JSONObject application(String code) throws Exception {
        return StubServer.get().store().find("cardMarketing", "USER_ID", "saltshop1", "MARKETING_CODE", code);
    }

    // AS-01 ---------------------------------------------------------------------------------

    @Test
    public void areaAnalysisInfoThenApplicationThenAlreadyApplied() throws Exception {
        // Logs in first, because the form prefills the shop name and business number from the
        // member.
        logIn("saltshop1", "shop1234!");
        Activity hub = tile(home, "34101");
        assertTrue(hub instanceof BusinessReport);

        tap(hub, R.id.btn_Contents1_1);
        Activity info = Host.next(hub);
        assertTrue(info instanceof BusinessReport_10000);
        tap(info, R.id.iv_tab4);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_Tab4Content).getVisibility());
        // This reads the info screen's queue with no filtering, so the call must be the first
        // activity that screen started.
        tap(info, R.id.btn_Call2);
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1500-0001", call.getDataString());

        tap(hub, R.id.btn_Contents1_2);
        Activity form = opened(hub, BusinessReport_21000.class);
        assertEquals("솔트분식", text(form, R.id.tv_CsName));
        assertEquals("214-86-12345", text(form, R.id.tv_CompNo));
        ((EditText) form.findViewById(R.id.et_Email)).setText("");
        tap(form, R.id.btn_Next);
        assertEquals("정보 변경에 동의하여 주십시오.", Host.alert());
        Host.press("확인");
        tap(form, R.id.chk_1);
        tap(form, R.id.btn_Next);
        assertEquals("이메일을 입력해 주십시오.", Host.alert());
        Host.press("확인");
        ((EditText) form.findViewById(R.id.et_Email)).setText("report@example.com");
        tap(form, R.id.btn_Next);

        Activity receipt = opened(form, BusinessReport_22000.class);
        assertEquals("상권분석 신청", text(receipt, R.id.tv_ServiceNm));
        assertEquals("report@example.com", text(receipt, R.id.tv_Email));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.ll_Desc_ok).getVisibility());
        // The business number is stored without hyphens: 214-86-12345 becomes 2148612345.
        JSONObject kept = application("AB3");
        assertEquals("report@example.com", kept.getString("EMAIL"));
        assertEquals("2148612345", kept.getString("COMPNO"));

        // A second application from the hub goes straight to the receipt in its already-applied
        // state, and the form is never started.
        tap(hub, R.id.btn_Contents1_2);
        Activity again = opened(hub, BusinessReport_22000.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_Desc_already).getVisibility());
        assertEquals("솔트분식", text(again, R.id.tv_MembNm));
        assertNull("the form opens no more", Host.started(hub, BusinessReport_21000.class));
    }

    @Test
    public void loginAskedByTheApplicationThenOpensTheForm() {
        // With no login, the application button opens the login screen first, and the hub goes on
        // to the form once login succeeds.
        Activity hub = tile(home, "34101");
        tap(hub, R.id.btn_Contents1_2);
        Activity login = Host.next(hub);
        assertTrue(Host.logIn(login, hub, "saltshop1", "shop1234!"));
        Activity form = opened(hub, BusinessReport_21000.class);
        assertEquals("솔트분식", text(form, R.id.tv_CsName));
    }

    // AS-02 ---------------------------------------------------------------------------------

    @Test
    public void thisMonthsReportOpensForAReadyMerchantOnly() {
        logIn("saltshop1", "shop1234!");
        Activity hub = tile(home, "34101");
        tap(hub, R.id.btn_Contents2_1);
        Activity report = Host.next(hub);
        assertTrue(report instanceof BusinessReport_23000);
        ListView list = (ListView) report.findViewById(R.id.list);
        Host.until(() -> list.getAdapter() != null);
        // The ready merchant has two report rows; row 1 is not ready and raises a notice, while
        // row 0 loads its page into the web view.
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Host.until(() -> Host.alert() != null);
        assertTrue(Host.alert().startsWith("(안내) 상권분석 보고서 준비 중"));
        Host.press("확인");

        list.performItemClick(null, 0, 0);
        WebView web = (WebView) report.findViewById(R.id.wv_Main);
        Host.until(() -> web.getVisibility() == View.VISIBLE);
        assertEquals("http://m2.bccard.com/app/merapp/mmap.do?HC=H7F3A9C2E01", shadowOf(web).getLastLoadedUrl());
        // Back while the report page is shown returns to the list content instead of leaving the
        // screen.
        report.onBackPressed();
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void aMemberWithNoBcMerchantGetsNoReport() {
        // This member has no card merchant, so the report screen shows the no-results alert and
        // finishes once it is confirmed.
        logIn("saltuser1", "user1234!");
        Activity hub = tile(home, "34101");
        tap(hub, R.id.btn_Contents2_1);
        Activity report = Host.next(hub);
        Host.until(() -> Host.alert() != null);
        assertEquals("조회 결과가 없습니다.", Host.alert());
        Host.press("확인");
        assertTrue(report.isFinishing());
    }

    // AS-03 ---------------------------------------------------------------------------------

    @Test
    public void instalmentApplicationNeedsACategoryAndEndsAtItsReceipt() throws Exception {
        logIn("saltshop1", "shop1234!");
        Activity hub = tile(home, "34201");
        assertTrue(hub instanceof CardCorpMarketting);
        tap(hub, R.id.btn_Contents1_1);
        Activity info = Host.next(hub);
        tap(info, R.id.iv_tab2);
        tap(info, R.id.btn_Call1);
        assertEquals("tel:1588-4000", shadowOf(info).getNextStartedActivity().getDataString());

        tap(hub, R.id.btn_Contents2_1);
        Activity form = opened(hub, CardCorpMarketting_21000.class);
        // The first part of the business number is prefilled: 214 of 214-86-12345.
        assertEquals("214", text(form, R.id.et_CompNo1));
        // With no category the form stops at an alert; the category and the last phone part are
        // filled in next, and the phone part is checked later as the end of HP_NO.
        tap(form, R.id.btn_Next);
        assertEquals("업종을 입력해 주십시오.", Host.alert());
        Host.press("확인");
        ((EditText) form.findViewById(R.id.et_Category)).setText("분식");
        ((EditText) form.findViewById(R.id.et_HpNo3)).setText("9999");
        tap(form, R.id.btn_Next);

        Activity receipt = opened(form, CardCorpMarketting_22000.class);
        assertEquals("무이자 할부 신청", text(receipt, R.id.tv_ServiceNm));
        assertEquals("솔트분식", text(receipt, R.id.tv_MembNm));
        JSONObject kept = application("AB1");
        assertEquals("분식", kept.getString("CATEGORY"));
        assertTrue(kept.getString("HP_NO").endsWith("9999"));

        // the receipt of an earlier application shows a shop name with quotes as it is
        kept.put("SHOP_NAME", "솔트분식 \"본점\"");
        tap(hub, R.id.btn_Contents2_1);
        Activity again = opened(hub, CardCorpMarketting_22000.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_Desc_already).getVisibility());
        assertEquals("솔트분식 \"본점\"", text(again, R.id.tv_MembNm));
    }

    // AS-04 ---------------------------------------------------------------------------------

    @Test
    public void noticePhotoNeedsAnApplicationFirst() {
        // The member has no AB1 application yet, so the photo screen offers the application form,
        // then starts it and finishes itself.
        logIn("saltshop1", "shop1234!");
        Activity hub = tile(home, "34201");
        tap(hub, R.id.btn_Contents1_2);
        Activity photo = Host.next(hub);
        assertTrue(photo instanceof CardCorpMarketting_31000);
        Host.until(() -> Host.alert() != null);
        assertEquals("무이자 할부 신청후 사용할 수 있습니다.\n신청 메뉴로 이동 하시겠습니까?", Host.alert());
        Host.press("신청하기");
        assertNotNull(Host.started(photo, CardCorpMarketting_21000.class));
        assertTrue(photo.isFinishing());
    }

    @Test
    public void noticePhotoIsTakenUploadedAndShownNextTime() throws Exception {
        // Uploads go to the stub server's upload path; this is a static field, so the setting
        // stays in place for later tests in the same JVM.
        BizConf.IMG_UPLOAD_URL = base + StubServer.UPLOAD_PATH;
        // An AB1 application from two days back with empty image fields, inserted before login so
        // that the photo screen opens without the apply prompt.
        JSONObject applied = new JSONObject();
        applied.put("USER_ID", "saltshop1");
        applied.put("MARKETING_CODE", "AB1");
        applied.put("RECEIVE_DATE", StubStore.day(-2));
        applied.put("IMG_SRC", "");
        applied.put("IMG_NAME", "");
        StubServer.get().store().insert("cardMarketing", applied);
        logIn("saltshop1", "shop1234!");
        Activity hub = tile(home, "34201");
        tap(hub, R.id.btn_Contents1_2);
        Activity photo = Host.next(hub);
        assertTrue(photo instanceof CardCorpMarketting_31000);

        tap(photo, R.id.btn_RetakePhoto);
        // Retake starts the camera for a result, and its EXTRA_OUTPUT names the file the screen
        // will read back.
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40x30 yellow JPEG at that path in place of a real camera, creating the
        // directory first.
        File file = new File(out.getPath());
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        try (FileOutputStream jpeg = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        // Delivering RESULT_OK for the same intent makes the screen take the file as the photo
        // just taken.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the screen turns the photo after half a second
        Host.until(() -> ((ImageView) photo.findViewById(R.id.iv_userPhoto)).getDrawable() != null);

        tap(photo, R.id.btn_Register);
        // Confirm appears once the upload is done; the stored row then holds a path under the base
        // URL's files and the uploaded file name.
        Host.until(() -> photo.findViewById(R.id.btn_Confirm).getVisibility() == View.VISIBLE);
        JSONObject kept = application("AB1");
        assertTrue(kept.getString("IMG_SRC"), kept.getString("IMG_SRC").startsWith(base + "/files/SALT_CardCorpMarketing"));
        assertTrue(kept.getString("IMG_NAME").endsWith("clipshop_main.jpg"));

        // On reopening, the saved picture leads the screen to hide Register and show Confirm.
        tap(hub, R.id.btn_Contents1_2);
        Activity again = Host.next(hub);
        Host.until(() -> again.findViewById(R.id.btn_Register).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_Confirm).getVisibility());
    }
}
