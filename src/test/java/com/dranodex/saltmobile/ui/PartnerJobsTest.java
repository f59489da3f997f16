package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.dranodex.saltmobile.ui.link.LinkMeatBoxService;
import com.dranodex.saltmobile.ui.link.LinkMeatBoxService_10000;
import com.dranodex.saltmobile.ui.link.LinkMeatBoxService_31000;
import com.dranodex.saltmobile.ui.link.LinkMeatBoxService_32000;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The partner services of issue 15 (JOBS.md LA-01, LA-02), from their home tiles on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PartnerJobsTest.PostingWebView.class)
public class PartnerJobsTest {

    /** A WebView that keeps what the app posts to a page (the page itself belongs to its host). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /** Taps the home grid's tile with this menu code and opens the screen it leads to. */
    static Activity tile(Activity home, String code) {
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        Host.newIntent(home, shadowOf(home).getNextStartedActivity());
        return Host.next(home);
    }

    /** Waits until the screen has started one of this class (other screens it started, such as a notice popup, are passed over) and opens it. */
    static Activity opened(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        Host.until(() -> (found[0] = Host.started(from, screen)) != null);
        return Host.open(found[0]);
    }

    static PostingWebView posted(Activity activity) {
        return Shadow.extract(activity.findViewById(R.id.webView));
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.until(() -> true);
    }

    // LA-01 ---------------------------------------------------------------------------------

    @Test
    public void meatBoxShowsItsInfoThenPostsTheJoinFormOfTheLoggedInMerchant() {
        Activity hub = tile(home, "30901");
        assertTrue(hub instanceof LinkMeatBoxService);

        tap(hub, R.id.btn_Contents1_1);
        Activity info = Host.next(hub);
        assertTrue(info instanceof LinkMeatBoxService_10000);
        tap(info, R.id.iv_tab2);
        assertEquals(View.GONE, info.findViewById(R.id.ll_Tab1Container).getVisibility());
        tap(info, R.id.btn_Play2);
        assertEquals("https://www.youtube.com/embed/cjjgQ3t2aLQ", shadowOf(info).getNextStartedActivity().getDataString());
        tap(info, R.id.iv_tab1);
        tap(info, R.id.btn_Call1);
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-0000", call.getDataString());

        // joining needs a login; after it the membership check (none) opens the partner's join form once
        tap(hub, R.id.btn_Contents2_1);
        Activity login = Host.next(hub);
        assertTrue(login instanceof Login_0101);
        Host.logIn(login, hub, "saltshop1", "shop1234!");
        Activity form = opened(hub, LinkMeatBoxService_31000.class);
        assertNull("the form opens once", Host.started(hub, LinkMeatBoxService_31000.class));
        PostingWebView web = posted(form);
        assertEquals("https://m.partner.example/m/login/bussJoinForm.do", web.postedUrl);
        assertEquals("joinType=salt&cell_no1=010&cell_no2=1234&cell_no3=5678&co_name=솔트분식"
                + "&buss_reg_no=2148612345&user_id=saltshop1", web.postedData);
    }

    @Test
    public void meatBoxMemberGetsTheAlreadyJoinedPageAndGoesBackToTheMenu() {
        Activity hub = tile(home, "30901");
        tap(hub, R.id.btn_Contents2_1);
        Host.logIn(Host.next(hub), hub, "saltuser1", "user1234!");
        Activity joined = opened(hub, LinkMeatBoxService_32000.class);
        tap(joined, R.id.btn_Ok);
        Intent back = shadowOf(joined).getNextStartedActivity();
        assertEquals(LinkMeatBoxService.class.getName(), back.getComponent().getClassName());
        assertTrue(joined.isFinishing());
    }
}
