/*
 * Checks the tips screen's banner timing on the main looper's virtual clock. The banner stays on
 * the first tip until exactly 3 s, then advances every 3 s and wraps around. It stands still while
 * the screen is paused and stopped and restarts its full delay on resume. The test also checks
 * that the first image loads and that OK closes the screen.
 */
package com.allenex.videodownloader;

import android.os.Looper;
import android.widget.ImageView;

import com.allenex.videodownloader.activity.UserTipsActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tips banner moves on every 3 s while the screen shows; OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class UserTipsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void bannerTurnsEveryThreeSecondsWhileShown() throws Exception {
        ActivityController<UserTipsActivity> controller = Robolectric.buildActivity(UserTipsActivity.class).setup();
        UserTipsActivity tips = controller.get();
        Banner banner = tips.findViewById(R.id.banner);
        // Four pages, which the wrap-around checked below depends on.
        assertEquals(4, banner.getChildCount());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 2900 ms stops just short of the 3 s delay, so the index must still be 0; the next 100 ms
        // reaches exactly 3 s and moves it to 1.
        looper.idleFor(Duration.ofMillis(2900));
        assertEquals(0, banner.getCurrentItem());
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(1, banner.getCurrentItem());
        // From 1 the next three steps are 2, 3 and then 0, since with four pages the index after 3
        // wraps as (3 + 1) % 4 = 0.
        for (int item : new int[]{2, 3, 0}) {
            looper.idleFor(Duration.ofSeconds(3));
            assertEquals(item, banner.getCurrentItem());
        }

        controller.pause().stop();
        // Two full delays pass while the screen is stopped and the index stays 0, so pausing must
        // have cancelled the pending advance, not just delayed it.
        looper.idleFor(Duration.ofSeconds(6));
        assertEquals(0, banner.getCurrentItem());
        controller.start().resume();
        // One full 3 s delay after resume moves to 1, so the wait starts over from the resume
        // rather than counting time from before the pause.
        looper.idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());

        // the first tip's image is loaded into its view
        TestSupport.idleUntil(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        // performClick runs the OK handler at once, so the screen is already finishing without
        // idling the looper.
        tips.findViewById(R.id.btn_OK).performClick();
        assertTrue(tips.isFinishing());
    }
}
