package com.dranodex.saltmobile.ui.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.PostingWebView;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.MainActivity_renew;


/** What the supply-area tests share: the home tiles, the login, texts and the page a WebView is posted. */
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

    /** Taps a view and runs the looper once (a server answer may need Host.until). */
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

    /** What the screen's WebView wv_Main was posted. */
    static PostingWebView page(Activity activity) {
        return PostingWebView.of((WebView) activity.findViewById(R.id.wv_Main));
    }
}
