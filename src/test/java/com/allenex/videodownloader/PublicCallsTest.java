/*
 * Checks the small public helpers directly: the nickname length and validity rules of
 * NickNameUtils, Base64Utils round trips, how ActivityManager tracks DefaultBaseActivity instances
 * through their lifecycle, and how EasyProgressView switches between its spinner, failure and
 * empty views.
 */
package com.allenex.videodownloader;

import android.view.View;

import com.allenex.videodownloader.activity.DisclaimerActivity;
import com.allenex.videodownloader.activity.SettingActivity;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.ActivityManager;
import com.allenex.videodownloader.utils.Base64Utils;
import com.allenex.videodownloader.utils.NickNameUtils;
import com.allenex.videodownloader.view.EasyProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The public helpers. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void nickNames() {
        assertEquals(0, NickNameUtils.getNickNameLength(null));
        assertEquals(0, NickNameUtils.getNickNameLength(""));
        assertEquals(5, NickNameUtils.getNickNameLength("Allen"));
        // Five characters give 7, so each of the two CJK characters counts as 2 and each Latin
        // letter as 1.
        assertEquals(7, NickNameUtils.getNickNameLength("视频abc"));

        assertTrue(NickNameUtils.checkNickName("Allen_2024"));
        // Letters, digits, underscore, hyphen and CJK characters are accepted.
        assertTrue(NickNameUtils.checkNickName("小明-x"));
        for (String bad : new String[]{"", "2024", "Allen Ex", "a\tb", "a@b", "hi!", "a/b", "x,y", "q?", "a[b", "a]b"}) {
            // The bad name is the assertion message, so a failure names the input that passed;
            // these cover empty, all-digit, whitespace and each listed punctuation mark.
            assertFalse(bad, NickNameUtils.checkNickName(bad));
        }
    }

    @Test
    public void base64() {
        // Plain Base64 with padding: five bytes encode to eight characters.
        assertEquals("aGVsbG8=", Base64Utils.encode("hello"));
        assertEquals("hello", Base64Utils.decode("aGVsbG8="));
        // long enough for the encoder to break lines
        String text = new String(new char[100]).replace('\0', 'v') + " downloader";
        // 111 characters encode to 148 Base64 characters; decode must undo any line breaks that
        // encode inserts.
        assertEquals(text, Base64Utils.decode(Base64Utils.encode(text)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void activityManagerTracksBaseActivities() throws Exception {
        Field field = ActivityManager.class.getDeclaredField("activities");
        // The tracked list is private, so reflection reads the singleton's live list.
        field.setAccessible(true);
        List<DefaultBaseActivity> tracked = (List<DefaultBaseActivity>) field.get(ActivityManager.getInstance());
        // Cleared so that activities left from earlier tests are not counted.
        tracked.clear();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ActivityController<DisclaimerActivity> disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup();
        // Both activities add themselves during setup.
        assertEquals(2, tracked.size());
        // Destroying an activity removes it from the list.
        disclaimer.pause().stop().destroy();
        assertEquals(1, tracked.size());
        assertTrue(tracked.contains(settings));

        // clean finishes every tracked activity; the list is cleared afterwards so the singleton
        // does not hold the finished activity.
        ActivityManager.getInstance().clean();
        assertTrue(settings.isFinishing());
        tracked.clear();
    }

    @Test
    public void progressViewStates() {
        EasyProgressView view = new EasyProgressView(RuntimeEnvironment.getApplication());
        // The test relies on child order: 0 is the empty text, 1 the failure view and 2 the
        // spinner.
        View emptyText = view.getChildAt(0);
        View failure = view.getChildAt(1);
        View spinner = view.getChildAt(2);

        view.start();
        assertTrue(view.isProgressing());
        assertShown(spinner, emptyText, failure, spinner);
        view.error();
        assertFalse(view.isProgressing());
        assertShown(failure, emptyText, failure, spinner);
        view.empty();
        assertShown(emptyText, emptyText, failure, spinner);
        // Hiding makes the whole view GONE and all three parts GONE.
        view.hide();
        assertEquals(View.GONE, view.getVisibility());
        assertShown(null, emptyText, failure, spinner);
        view.start();
        // start has no effect while the view is hidden; show must come first.
        assertFalse(view.isProgressing());
        assertShown(null, emptyText, failure, spinner);

        // Shows the view and puts it in the failure state so the failure view is visible and
        // clickable.
        view.show();
        view.error();
        final int[] reloads = {0};
        view.setReLoadingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloads[0]++;
            }
        });
        // A click on the failure view reaches the reload listener exactly once.
        failure.performClick();
        assertEquals(1, reloads[0]);
    }

    /**
     * Exactly the given part must be VISIBLE and the rest GONE; passing null expects every part
     * GONE.
     */
    private static void assertShown(View shown, View... parts) {
        for (View part : parts) {
            assertEquals(part == shown ? View.VISIBLE : View.GONE, part.getVisibility());
        }
    }
}
