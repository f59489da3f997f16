package com.dranodex.saltmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the server stand-in with its seed data and the app pointed at it, the main
 * looper run until the app's background requests have answered, and the common alert on screen.
 */
public class StubRun {

    /** Starts (or resets) the stand-in and points the gate at it, with no session left over. */
    public static String start() throws Exception {
        String base = StubServer.start();
        StubServer.reset();
        BizConf.GATE_URL = base + "/";
        BizConf.LAST_TRAN_TIME = BizConf.AUTO_LOGOUT_TIME;
        ComTran.mHttpclient = null;
        ComTran.mCookies = null;
        return base;
    }

    /** Runs the main looper, as the app's UI thread, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The message of the common dialog (BizDialogComm) on screen, or null. */
    public static String alert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BizDialogComm && d.isShowing()) {
                return ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
            }
        }
        return null;
    }
}
