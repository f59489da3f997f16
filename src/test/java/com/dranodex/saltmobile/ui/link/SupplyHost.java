package com.dranodex.saltmobile.ui.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.MainActivity_renew;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** What the supply-area tests share: the home tiles, the login, texts and the page a WebView posts to. */
final class SupplyHost {

    private SupplyHost() {
    }

    /** Taps the home screen's full-menu tile of this menu code and opens the screen it leads to. */
    static Activity tile(Activity home, String code) {
        home.getWindow().getDecorView().findViewWithTag("x/" + code).performClick();
        Host.newIntent(home, Host.started(home, MainActivity_renew.class));
        return Host.next(home);
    }

    /** Logs in from the home screen's drawer. */
    static void login(Activity home, String user, String password) {
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, user, password);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a view and runs the looper until the server's answer has arrived. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.until(() -> true);
    }

    /** Waits until the activity has started a screen of this class (a server answer may come first) and opens it. */
    static Activity opened(Activity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        Host.until(() -> (started[0] = Host.started(activity, screen)) != null);
        return Host.open(started[0]);
    }

    static PostingWebView page(Activity activity) {
        return Shadow.extract(activity.findViewById(R.id.wv_Main));
    }

    /** The WebView records the address and form data a page is posted with, as the page's host would get them. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        public String postedUrl;
        public String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData);
        }
    }
}
