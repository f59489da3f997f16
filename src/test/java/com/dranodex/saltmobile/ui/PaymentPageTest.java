package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.PostingWebView;
import com.dranodex.saltmobile.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

/** The payment page (TP-20) and its answers: the gateway's page answers unpaid; only this test plays a paid answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class PaymentPageTest {

    private static final String DONE = "com.dranodex.saltmobile.ui.link.Link_GroupBuy_Complete";
    private static final String BACK = "com.dranodex.saltmobile.ui.link.Link_GroupBuy";

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
    }

    private static Activity home() {
        Activity home = Host.home();
        Activity login = Host.tapRow(home, R.id.fl_Login);
        assertTrue(Host.logIn(login, home, "saltshop1", "shop1234!"));
        return home;
    }

    private static Activity pay(Activity home, String param) {
        Intent intent = new Intent(home, PgPayment.class);
        intent.putExtra("PG_TITLE", "모바일 결재");
        intent.putExtra("PG_URL", "https://mobile.example:443/SALT_GROUPBUY_002.vt");
        intent.putExtra("PG_PARAM", param);
        intent.putExtra("PG_PACKAGE", BACK);
        intent.putExtra("PG_REQ_PACKAGE", BACK);
        intent.putExtra("PG_PACKAGE_SUCCESS", DONE);
        return Host.open(intent);
    }

    @Test
    public void postsTheRequestWithTheSessionCookieAndGoesBackUnpaid() throws Exception {
        PgPayment page = (PgPayment) pay(home(), "{\"OID\":\"G1\",\"AMT\":\"15000\"}");
        PostingWebView web = PostingWebView.of((WebView) page.findViewById(R.id.webView));
        assertEquals("https://mobile.example:443/SALT_GROUPBUY_002.vt", web.postedUrl());
        assertTrue(web.postedText().startsWith("reqdata="));
        JSONObject sent = new JSONObject(URLDecoder.decode(web.postedText().substring(8), "utf-8"));
        assertEquals("G1", sent.getString("OID"));
        assertEquals("AND", sent.getString("OS_TYPE"));
        assertTrue(CookieManager.getInstance().getCookie("app.example:443").contains("SALTSESSION="));

        page.goBack("1002");
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(BACK, back.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void paidAnswerOpensTheCompletionWithTheRequestAndBackReturnsToTheRequester() {
        Activity home = home();
        PgPayment page = (PgPayment) pay(home, "{\"OID\":\"G2\"}");
        page.goBack("1001");
        Intent done = shadowOf(page).getNextStartedActivity();
        assertEquals(DONE, done.getComponent().getClassName());
        assertEquals("{\"OID\":\"G2\"}", done.getStringExtra("jReqData"));

        PgPayment again = (PgPayment) pay(home, "{\"OID\":\"G3\"}");
        again.onBackPressed();
        assertEquals(BACK, shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
