/*
 * Drives push notifications from arrival to the screen they open, and checks the home screen's web
 * pages. push sends a GCM RECEIVE broadcast, checks that exactly one start of GcmIntentService
 * follows, runs that service by hand and returns the single posted notification. tap replays the
 * notification's saved Intent into the home activity held in the home field. result builds the
 * JSON payload whose MOVE_PAGE and ID_NO choose the screen and item the tap leads to, while a
 * plain string message gives a notification without that routing. The last three tests open the
 * introduction, the home page and the blog, then check their URLs and exit confirmations.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.gcm.GcmIntentService;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.link.Link_0802;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push opening its content (TP-24), and the blog, home page and introduction (TP-23). */
@RunWith(RobolectricTestRunner.class)
public class PushAndPagesJobsTest {

    /**
     * Set fresh in setUp for each test; tap delivers notification Intents to this activity, and
     * the routed screens are looked for among what it starts.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /** A GCM message reaches the phone: the one receiver hands it to the service, which posts one notification. */
    private static Notification push(String msg) {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to receivers in the app's own package.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        message.putExtra("msg", msg);
        app.sendBroadcast(message);
        // The condition is true at once; it is used so that queued work can run before the started
        // service is looked up.
        Host.until(() -> true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // getNextStartedService removes what it returns, so a second start caused by the same
        // broadcast would show up here as a non-null Intent.
        assertNull("one push starts the service once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Robolectric does not run started services by itself. The IntentService is built from the
        // captured Intent, and handleIntent runs its work on the spot.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of 1 means the service posted exactly one notification. It is then read back by
        // the id GcmIntentService declares.
        assertEquals(1, shadowOf(nm).size());
        return shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    /** The user taps the notification: its Intent comes to the running home screen. */
    private void tap(Notification notification) {
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification always opens MainActivity_renew. Moving on to the notice or news screen
        // happens only after the home activity receives this Intent.
        assertEquals(MainActivity_renew.class.getName(), open.getComponent().getClassName());
        Host.newIntent(home, open);
    }

    private static String result(String type, String movePage, String idNo) throws Exception {
        JSONObject result = new JSONObject();
        result.put("PUSH_TYPE", type);
        result.put("TICKER", "SALT 알림");
        result.put("CONTENT_TITLE", "새 공지가 있습니다");
        result.put("CONTENT_TEXT", "카드 단말기 점검 일정 안내");
        result.put("BIG_CONTENT_TITLE", "카드 단말기 점검");
        result.put("BIG_TEXT", "지역별 점검 일정을 확인하세요.");
        result.put("SUMMARY_TEXT", "SALT");
        result.put("BIG_PICTURE_URL", StubServer.get().baseUrl() + "/img/push_205.png");
        result.put("MOVE_PAGE", movePage);
        result.put("ID_NO", idNo);
        // The fields sit inside a result object, and the whole payload is sent as a string in the
        // msg extra, the same extra the plain-text push uses.
        return new JSONObject().put("result", result).toString();
    }

    // TP-24 ---------------------------------------------------------------------------------

    @Test
    public void aTextPushOpensItsNoticeThroughTheMenu() throws Exception {
        // The title comes from CONTENT_TITLE and the expanded text from BIG_TEXT. The tap then
        // passes through the notice list to the item with ID_NO 205.
        Notification n = push(result("TEXT", "41515", "205"));
        assertEquals("새 공지가 있습니다", shadowOf(n).getContentTitle().toString());
        assertEquals("지역별 점검 일정을 확인하세요.", shadowOf(n).getBigText().toString());
        tap(n);
        // PartnerJobsTest.opened follows each screen the previous one starts, so both hops, list
        // and detail, are checked.
        Activity notices = PartnerJobsTest.opened(home, MainNotice.class);
        Activity detail = PartnerJobsTest.opened(notices, Link_0802.class);
        assertEquals("카드 단말기 점검 일정 안내", ((TextView) detail.findViewById(R.id.tv_Subject)).getText().toString());
    }

    @Test
    public void anImagePushCarriesItsPictureAndOpensTheNews() throws Exception {
        Notification n = push(result("IMAGE", "41516", "402"));
        // An IMAGE push must have its picture from BIG_PICTURE_URL attached to the notification.
        assertNotNull(shadowOf(n).getBigPicture());
        tap(n);
        Activity news = PartnerJobsTest.opened(home, MainNews.class);
        Activity detail = PartnerJobsTest.opened(news, Link_0802.class);
        assertEquals("배달 앱 수수료 비교 정리", ((TextView) detail.findViewById(R.id.tv_Subject)).getText().toString());
    }

    @Test
    public void aPlainTextPushOnlyOpensTheHomeScreen() {
        // A message that is not the JSON payload still posts a notification, titled with the app
        // name and showing the raw text.
        Notification n = push("오늘 매출 마감이 완료되었습니다.");
        assertEquals(home.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals("오늘 매출 마감이 완료되었습니다.", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The saved Intent has no STR_JSON_PARAM extra. This test does not tap the notification.
        assertFalse(open.hasExtra("STR_JSON_PARAM"));
    }

    // TP-23 ---------------------------------------------------------------------------------

    @Test
    public void introductionOpensTheServiceSiteInTheBrowser() {
        Activity intro = Host.tapRow(home, R.id.fl_Introduce);
        assertTrue(intro instanceof STMO_1010);
        intro.findViewById(R.id.btn_Introduce).performClick();
        Intent browser = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://service.example", browser.getDataString());
    }

    @Test
    public void homePageTileShowsTheSiteAndBackAsksFirst() {
        // Home tiles are found by a view tag made of x/ plus a code. The Intent home starts is
        // handed back to it through Host.newIntent before the page is opened.
        home.getWindow().getDecorView().findViewWithTag("x/41528").performClick();
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        Activity site = Host.next(home);
        assertTrue(site instanceof MainSaltHomePage);
        assertEquals("https://homepage.example", shadowOf((WebView) site.findViewById(R.id.wv_Main)).getLastLoadedUrl());
        site.onBackPressed();
        assertEquals("SALT 홈페이지를 종료 하시겠습니까?", Host.alert());
        // Back only raises the confirmation, and the page stays open until it is answered. The
        // blog test goes on to press the confirm button.
        assertFalse(site.isFinishing());
    }

    @Test
    public void blogOpensFromAPushAndClosesOnConfirm() throws Exception {
        // An empty ID_NO is enough here, because the blog page needs no item.
        tap(push(result("TEXT", "41524", "")));
        Activity blog = Host.next(home);
        assertTrue(blog instanceof MainSaltBlog);
        assertEquals("http://blog.example/notice", shadowOf((WebView) blog.findViewById(R.id.wv_Main)).getLastLoadedUrl());
        blog.onBackPressed();
        assertEquals("SALT 블로그를 종료 하시겠습니까?", Host.alert());
        Host.press("확인");
        assertTrue(blog.isFinishing());
        // A null alert after the press means the confirm dialog was closed and nothing replaced
        // it.
        assertNull(Host.alert());
    }
}
