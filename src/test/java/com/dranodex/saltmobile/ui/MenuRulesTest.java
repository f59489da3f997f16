/*
 * Drives the home screen under Robolectric with MOVE_PAGE requests and checks the menu rules
 * behind them. A login-level menu shows Login_0101 before its screen, and a code can pass through
 * a hub screen on the way to its menu. A sales menu is held back with an alert when the user's
 * SBIZ_YN flag is N, and a menu entry opens only while its c_view_type is "0". Each test starts
 * from the home activity that setUp builds, and tests that need a session log in through the login
 * row first. Started screens are read back in order with Host.next, and Host.started returning
 * null is the proof that a screen was not started.
 */
package com.dranodex.saltmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.ui.adv.Ringo;
import com.dranodex.saltmobile.ui.adv.Ringo_10000;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.link.Link_0101_JoinSimple;
import com.dranodex.saltmobile.ui.link.Link_0201;
import com.dranodex.saltmobile.ui.link.Link_0701;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu rules the jobs rest on: the login and sales-service gates, view types, MOVE_PAGE walks. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

    /**
     * The home activity of the current test, replaced in setUp before each test; movePage and
     * login both act on it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
    }

    /** Asks the home screen for a menu by its code, as a push or banner does. */
    private static void movePage(Activity activity, String code) {
        // The Intent targets the activity's own class and is handed to that same activity through
        // Host.newIntent, so the running screen receives the request.
        Intent intent = new Intent(activity, activity.getClass());
        // The JSON is built by concatenation, so the code must contain no quote or backslash; code
        // 41534 gives {"MOVE_PAGE":"41534"}.
        intent.putExtra("STR_JSON_PARAM", "{\"MOVE_PAGE\":\"" + code + "\"}");
        Host.newIntent(activity, intent);
    }

    private void login(String user, String password) {
        // Taps the home screen's fl_Login row and completes the login screen that tap returns,
        // with home as the screen to come back to.
        Host.logIn(Host.tapRow(home, R.id.fl_Login), home, user, password);
    }

    @Test
    public void loginLevelMenuAsksForLoginThenOpens() {
        // No login has happened yet, so this code is expected to start Login_0101 first; only
        // after logIn does home go on to Link_0701.
        movePage(home, "41534");
        Activity login = Host.next(home);
        assertTrue(login instanceof Login_0101);
        Host.logIn(login, home, "saltshop1", "shop1234!");
        assertTrue(Host.next(home) instanceof Link_0701);
        // the menu's use is recorded at the server for the user
        Host.until(() -> used("saltshop1", "41534"));
    }

    private static boolean used(String user, String code) {
        try {
            // Scans the stub server's history table for a row whose USER_ID and DATA.MENU_CODE
            // both match, and returns false if none does. A missing key or wrong type raises a
            // JSON exception, which is rethrown unchecked so the method can be called inside the
            // Host.until lambda.
            JSONArray history = StubServer.get().store().table("history");
            for (int i = 0; i < history.length(); i++) {
                JSONObject row = history.getJSONObject(i);
                if (user.equals(row.getString("USER_ID")) && code.equals(row.getJSONObject("DATA").getString("MENU_CODE"))) return true;
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void moveDownWalksThroughTheHubToTheMenu() {
        // The user logs in first, so code 41202 clears any login gate and the test sees only the
        // hub step.
        login("saltshop1", "shop1234!");
        movePage(home, "41202");
        Activity hub = Host.next(home);
        // Code 41202 lands on the Link_0101_JoinSimple hub, and the hub itself then starts
        // Link_0201.
        assertTrue(hub instanceof Link_0101_JoinSimple);
        assertTrue(Host.next(hub) instanceof Link_0201);
    }

    @Test
    public void backingOutOfTheMenuLeavesTheUserOnTheHub() {
        movePage(home, "20404");
        Activity hub = Host.next(home);
        // Without a login, code 20404 opens the Ringo hub, which starts Ringo_10000.
        assertTrue(hub instanceof Ringo);
        // the menu gets its own copy of the Intent, as Android hands it over
        Activity menu = Host.open(new Intent(Host.started(hub, Ringo_10000.class)));
        menu.finish();
        // After the menu has finished and the hub is resumed, the hub must not start Ringo_10000 a
        // second time.
        Host.resume(hub);
        assertNull(Host.started(hub, Ringo_10000.class));
    }

    @Test
    public void salesMenusNeedTheSalesService() throws Exception {
        // The flag is changed in the stub's user row before logging in, so that login reads
        // SBIZ_YN as N.
        StubServer.get().store().find("users", "USER_ID", "saltshop1").getJSONObject("FLAGS").put("SBIZ_YN", "N");
        login("saltshop1", "shop1234!");
        movePage(home, "41202");
        Activity hub = Host.next(home);
        // The hub shows the sbiz confirm message instead of opening Link_0201.
        assertEquals(hub.getString(R.string.stmo_1401_sbiz_confirm_msg), Host.alert());
        assertNull(Host.started(hub, Link_0201.class));
    }

    @Test
    public void onlyViewTypeZeroOpensAScreen() throws Exception {
        login("saltshop1", "shop1234!");
        // Reads home's private mJSONMenuInfo field, declared in GateViewActivity, by reflection.
        // Link_0701's entry is then edited in place, so the next MOVE_PAGE sees the changed
        // c_view_type without a reload.
        Field menus = GateViewActivity.class.getDeclaredField("mJSONMenuInfo");
        menus.setAccessible(true);
        JSONObject link0701 = ((JSONObject) menus.get(home)).getJSONObject("Link_0701");
        // With c_view_type "1", the same code that opens Link_0701 in the first test starts
        // nothing.
        link0701.put("c_view_type", "1");
        movePage(home, "41534");
        assertNull(Host.started(home, Link_0701.class));

        // Setting "0" on the same object opens the screen, which shows that this value alone made
        // the difference.
        link0701.put("c_view_type", "0");
        movePage(home, "41534");
        assertTrue(Host.next(home) instanceof Link_0701);
    }
}
