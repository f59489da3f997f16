package com.dranodex.saltmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.conf.biz.BizConf;
import com.dranodex.saltmobile.stub.StubServer;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.MainAuthority_Popup;
import com.dranodex.saltmobile.ui.MainNotice_Popup;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What this host does for the app that a phone would, shared by the start class and the tests: the
 * server stand-in with its seed data and the app pointed at it, the launcher Intent, the user's
 * answer to a permission request, the next screen started, the main looper run until the app's
 * background requests have answered, and what a screen shows.
 */
public class Host {

    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /** The app's background tasks (its requests among them) not yet ended; they run one after another, as AsyncTask runs them. */
    private static final AtomicInteger requests = new AtomicInteger();
    private static final Executor COUNTED = task -> {
        requests.incrementAndGet();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                requests.decrementAndGet();
            }
        });
    };

    /** Starts (or resets) the stand-in and points the gate at it, with no session or login left over. */
    public static String start() throws Exception {
        String base = StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(COUNTED);
        settle();
        StubServer.reset();
        BizConf.GATE_URL = base + "/";
        BizConf.PG_URI_LIST_URL = base + "/pg/vmUriString.jsp";   // the gateway's pages are not played: 404
        BizConf.PG_ISP_CONFIRM_URL = base + "/pg/payISPConfirm_UX";
        BizConf.FILE_URL = base + "/";
        BizConf.LAST_TRAN_TIME = BizConf.AUTO_LOGOUT_TIME;
        MemoryPreferenceDelegator.getInstance().removeAll();
        screens.clear();
        ComTran.mHttpclient = null;
        ComTran.mCookies = null;
        return base;
    }

    /**
     * Lets the previous test's leftovers end before the next test begins, as they would with the
     * app closed: the timers of its screens stop, its requests still on their way or at the server
     * are answered, and what those hand back to the UI thread runs and its dialogs close. A test
     * class may also call it after each test, so nothing of a test is left to run in the next.
     */
    public static void settle() throws Exception {
        stopTimers();
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requests.get() == 0 && StubServer.get().busy() == 0 ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    /** Gives the device an ANDROID_ID, as a phone has one, and the app the install time of now. */
    public static void device() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).firstInstallTime = System.currentTimeMillis();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a17c0ffee5a17c0");
    }

    /** Starts the app as Android does: its launcher Intent. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return open(intent);
    }

    /**
     * Launches the app, allows the permissions it asks for (if it still needs them) and runs it until the home screen has
     * loaded its banners, notices and partner apps; returns the home screen.
     */
    public static Activity home() {
        Activity intro = launch();
        until(() -> askedPermissions(intro) || intro.isFinishing());
        if (!intro.isFinishing()) answerPermissions(intro, true);
        Activity home = next(intro);
        until(() -> {
            ViewPager apps = (ViewPager) home.findViewById(R.id.pg_Apps);
            return apps.getAdapter() != null && apps.getAdapter().getCount() > 0;
        });
        return home;
    }

    /** Taps a drawer row (the rows act on the touch's end) and opens the screen it starts. */
    public static Activity tapRow(Activity activity, int id) {
        View row = activity.findViewById(id);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        until(() -> true);
        return next(activity);
    }

    /**
     * Types the user and password on the login screen and taps its login button, as a user would;
     * once the login has finished, its result goes back to the screen that opened it. Returns false
     * when the login screen stays with an alert instead.
     */
    public static boolean logIn(Activity login, Activity opener, String user, String password) {
        ((EditText) login.findViewById(R.id.et_UserNm)).setText(user);
        ((EditText) login.findViewById(R.id.et_UserPwd)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        until(() -> login.isFinishing() || alert() != null);
        if (!login.isFinishing()) return false;
        returnResult(login, opener);
        return true;
    }

    /** Opens the screen an Intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the next screen the activity started, or returns null when it started none. Robolectric keeps one list of
     * started screens for the whole app, so the home screen's notice and permission popups, which it opens by itself
     * whenever its notices arrive, are passed over for any other screen.
     */
    public static Activity next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !(activity instanceof MainActivity_renew) && intent.getComponent() != null
                && (MainNotice_Popup.class.getName().equals(intent.getComponent().getClassName())
                || MainAuthority_Popup.class.getName().equals(intent.getComponent().getClassName())));
        return intent == null ? null : open(intent);
    }

    /** Hands a running screen a new Intent (as a push, a banner or its own tiles do), then resumes it. */
    public static void newIntent(Activity activity, Intent intent) {
        screens.get(activity).newIntent(intent);
        resume(activity);
    }

    /** The screen comes back to the front when the one above it has closed. */
    public static void resume(Activity activity) {
        screens.get(activity).pause().resume();
        until(() -> true);
    }

    /** Hands a finished screen's result back to the screen that started it, which comes back to the front. */
    public static void returnResult(Activity finished, Activity to) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        resume(to);
    }

    /** True once the activity has asked for permissions. */
    public static boolean askedPermissions(Activity activity) {
        return shadowOf(activity).getLastRequestedPermission() != null;
    }

    /** The user answers the activity's pending permission request: allow or deny each. */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // the system's permission screen closes with the answer, so it is not left among the started screens
        Intent asked = shadowOf(activity).peekNextStartedActivity();
        if (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Runs the main looper, as the app's UI thread, until the condition holds and none of the app's requests is
     * under way (10 s at most): a user goes on once the progress dialog has gone, and what the answer hands to the UI
     * thread has run.
     */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            boolean answered = requests.get() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (answered && requests.get() == 0 && done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What a screen shows: its visible texts in order, buttons in brackets, menu tiles with their tags. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        print(activity.getWindow().getDecorView(), out);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.append("-- dialog --\n");
                print(d.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view.getId() == R.id.main_menu_item) {
            out.append("tile ").append(view.getTag()).append(": ");
            StringBuilder title = new StringBuilder();
            print(view, title, false);
            out.append(title.toString().trim().replace('\n', ' ')).append('\n');
            return;
        }
        print(view, out, true);
    }

    private static void print(View view, StringBuilder out, boolean lines) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().trim();
            out.append(view instanceof Button ? "[" + text + "]" : text).append(lines ? "\n" : " ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (lines) print(child, out);
                else print(child, out, false);
            }
        }
    }

    /** Taps the button with this text on the common dialog on screen. */
    public static void press(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BizDialogComm && d.isShowing()) {
                for (int id : new int[]{R.id.btn_Neutral, R.id.btn_Cancel, R.id.btn_Confirm}) {
                    Button b = (Button) d.findViewById(id);
                    if (b != null && b.isShown() && text.equals(b.getText().toString())) {
                        b.performClick();
                        until(() -> true);
                        return;
                    }
                }
            }
        }
        fail("no button " + text);
    }

    /** The started screens the activity asked for, most recent first, up to one of this class. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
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

    /**
     * A phone ends a closed app's process with its timers; this JVM outlives each test, so the timer threads the last
     * test's screens started (e.g. the home screen's idle-logout countdown, which would log the next test out) are
     * cancelled here.
     */
    private static void stopTimers() {
        for (Activity activity : screens.keySet()) {
            for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (!java.util.Timer.class.isAssignableFrom(f.getType())) continue;
                    try {
                        f.setAccessible(true);
                        java.util.Timer timer = (java.util.Timer) f.get(activity);
                        if (timer != null) timer.cancel();
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
