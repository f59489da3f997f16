package com.dranodex.saltmobile;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.dranodex.saltmobile.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host part (README, "Start"): launches the app under Robolectric from its
 * launcher Intent against the server stand-in, allows the permissions it asks for, runs its main
 * looper until the home screen shows and prints it. With -Dsalt.user and -Dsalt.password it then
 * logs in on the login screen, as a user would, and prints the home screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + Host.start());
        Host.device();
        Activity home = Host.home();
        System.out.println("== home screen ==\n" + Host.screen(home));

        String user = System.getProperty("salt.user");
        if (user != null) {
            Activity login = Host.tapRow(home, R.id.fl_Login);
            if (Host.logIn(login, home, user, System.getProperty("salt.password", ""))) {
                System.out.println("== home screen, logged in ==\n" + Host.screen(home));
            } else {
                System.out.println("== login screen ==\n" + Host.screen(login));
            }
        }
        StubServer.stop();
    }
}
