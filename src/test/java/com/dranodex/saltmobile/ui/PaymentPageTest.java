/*
 * Checks the payment screen PgPayment on its own: after a login on the home screen, opening it
 * with an Intent built by pay must leave the app's session cookie in the WebView cookie store.
 * Both its goBack call and its left navigation button must start the class given as PG_PACKAGE and
 * finish the page. Host supplies the running app, the device and the login steps, and
 * PostingWebView is installed as a shadow.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.PostingWebView;
import com.dranodex.saltmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The payment page's own rules (TP-20; its whole path runs in GroupBuyJobsTest): the app's session goes with the
 * page, and every way back without a payment returns to the screen that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class PaymentPageTest {

    /**
     * Passed as both PG_PACKAGE and PG_REQ_PACKAGE, so whichever of the two the page returns to,
     * the assertions compare against this one value.
     */
    private static final String BACK = "com.dranodex.saltmobile.ui.link.Link_GroupBuy";

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
    }

    private static PgPayment pay(Activity home, String param) {
        Intent intent = new Intent(home, PgPayment.class);
        intent.putExtra("PG_TITLE", "모바일 결재");
        intent.putExtra("PG_URL", "https://mobile.example:443/SALT_GROUPBUY_002.vt");
        intent.putExtra("PG_PARAM", param);
        intent.putExtra("PG_PACKAGE", BACK);
        intent.putExtra("PG_REQ_PACKAGE", BACK);
        intent.putExtra("PG_PACKAGE_SUCCESS", "com.dranodex.saltmobile.ui.link.Link_GroupBuy_Complete");
        // Host.open starts the screen from the Intent; the cast fails with ClassCastException if
        // the result is some other activity.
        return (PgPayment) Host.open(intent);
    }

    @Test
    public void thePageGetsTheSessionAndEveryUnpaidWayLeadsBack() {
        Activity home = Host.home();
        Activity login = Host.tapRow(home, R.id.fl_Login);
        assertTrue(Host.logIn(login, home, "saltshop1", "shop1234!"));

        PgPayment page = pay(home, "{\"OID\":\"G1\"}");
        // The login must come first. The cookie is read for the app's own host, not for the host
        // of the payment URL.
        assertTrue(CookieManager.getInstance().getCookie("app.example:443").contains("SALTSESSION="));
        page.goBack("1003");
        assertEquals(BACK, shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // The first page has finished, so the back button case needs a fresh page, here with
        // another order id.
        PgPayment back = pay(home, "{\"OID\":\"G2\"}");
        back.findViewById(R.id.btn_NavLeft).performClick();
        assertEquals(BACK, shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }
}
