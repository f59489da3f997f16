/*
 * Robolectric tests that open two advertising hubs from their home tiles and follow each through
 * its screens to the call or share intent it ends with. setUp starts the Host, prepares a device
 * and keeps the home screen. tap and calls are the shared helpers, and calls empties an activity's
 * queue of started intents until it meets an ACTION_CALL. The media player shadow gets a fixed
 * 3000 ms info for every source because the sample screen plays sounds, and without it the shadow
 * has no info for those sources.
 */
package com.dranodex.saltmobile.ui.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.Host;
import com.dranodex.saltmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Ring-back advertising and SAM promotion texts (JOBS.md AS-11, AS-12), from their home tiles on. */
@RunWith(RobolectricTestRunner.class)
public class PromoJobsTest {

    private Activity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.device();
        home = Host.home();
        // the phone plays the raw ring sounds (3 s each)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Clicks the view with this id, then gives Host.until a condition that holds from the start,
     * so the wait lasts only as long as one check takes.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.until(() -> true);
    }

    /** The call the screen asked the phone for, or null (other screens it started are passed over). */
    static Intent calls(Activity activity) {
        // Each getNextStartedActivity call removes the intent from the shadow's queue, so any
        // non-call intents before the call are dropped and a later calls on the same activity sees
        // only intents started after this one.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) return i;
        }
        // Null once the queue runs dry without a call; the SAM test relies on this to show that
        // cancelling started nothing.
        return null;
    }

    // AS-11 ---------------------------------------------------------------------------------

    @Test
    public void ringoShowsItsServicesPlaysASampleAndCalls() {
        Activity hub = ClipJobsTest.tile(home, "20401");
        assertTrue(hub instanceof Ringo);

        // Both sub-screens are opened from the same hub, and Host.next(hub) yields whichever
        // screen the hub started last.
        tap(hub, R.id.btn_1);
        Activity info = Host.next(hub);
        assertTrue(info instanceof Ringo_10000);
        assertTrue(Host.screen(info).contains("KT 링고 비즈플러스 서비스"));
        // Switching to the third tab must show its container and hide the first tab's container.
        tap(info, R.id.iv_tab3);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_Tab3Container).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_Tab1Container).getVisibility());
        tap(info, R.id.btn_Ok);
        assertEquals("tel:0000-0003", calls(info).getDataString());

        tap(hub, R.id.btn_2);
        Activity samples = Host.next(hub);
        assertTrue(samples instanceof Ringo_20000);
        ToggleButton first = (ToggleButton) samples.findViewById(R.id.btn_play1);
        // Two taps on the same toggle: the first checks it and starts the sample, and the second
        // unchecks it again.
        tap(samples, R.id.btn_play1);
        assertTrue(first.isChecked());
        tap(samples, R.id.btn_play1);
        assertFalse(first.isChecked());
        tap(samples, R.id.btn_call);
        Intent call = calls(samples);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-0000-0004", call.getDataString());
    }

    // AS-12 ---------------------------------------------------------------------------------

    @Test
    public void samCallsTheCentreAndSharesThePromotionPictureAfterConfirming() {
        Activity hub = ClipJobsTest.tile(home, "10703");
        assertTrue(hub instanceof SAM);
        // The first confirmation is cancelled and calls returns null, so no call was started; the
        // second is confirmed and dials the number named in the prompt.
        tap(hub, R.id.btn_Contents1_1);
        Activity info = Host.next(hub);
        assertTrue(info instanceof SAM_10000);
        tap(info, R.id.btn_Ok);
        assertEquals("고객센터(1500-0000) 로 연결하시겠습니까?", Host.alert());
        Host.press("취소");
        assertEquals(null, calls(info));
        tap(info, R.id.btn_Ok);
        Host.press("확인");
        assertEquals("tel:1500-0000", calls(info).getDataString());

        tap(hub, R.id.btn_Contents2_1);
        assertEquals("메시지를 보내겠습니까?", Host.alert());
        Host.press("확인");
        Intent send = null;
        // Unlike calls, this drains the hub's whole queue and keeps the last ACTION_SEND rather
        // than the first.
        for (Intent i; (i = shadowOf(hub).getNextStartedActivity()) != null; ) if (Intent.ACTION_SEND.equals(i.getAction())) send = i;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream is a resource URI that ends in the drawable type and name of the
        // promotion picture.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/drawable/mms_img"));
    }
}
