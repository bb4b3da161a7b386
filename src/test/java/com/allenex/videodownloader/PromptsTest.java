/*
 * Checks the prompts MainActivity shows at start, based on how many completed downloads
 * DownloadManager holds. With three or more and no earlier rating prompt, the rating prompt
 * appears once. After rating, a share prompt appears once per tier of ten. SharedConfig remembers
 * COMMENT_SHOWN, ISCOMMITER and SHARE_COUNT between starts. complete() grows the set of completed
 * entries step by step, and start() builds a fresh MainActivity and reports whether it showed a
 * new dialog.
 */
package com.allenex.videodownloader;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.allenex.videodownloader.activity.MainActivity;
import com.allenex.videodownloader.dialog.CommenDialog;
import com.allenex.videodownloader.utils.SharedConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.entities.DownloadEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt and the share prompts of the Downloaded tab. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts entries added so far in this test; complete only adds the difference, so totals
     * passed to it must grow.
     */
    private int completed;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Every start() in a test builds MainActivity with this status in place.
        MyApplication.mAppStatus = 0;
    }

    private void complete(int total) {
        while (completed < total) {
            // Each entry's URL, id and file name come from the running count, so no two entries
            // collide.
            DownloadEntry entry = new DownloadEntry("http://127.0.0.1/" + completed, "id" + completed,
                    "video" + completed + ".mp4", false, false);
            entry.status = DownloadEntry.DownloadStatus.completed;
            // For example, complete(3) after complete(2) stores only the entry with index 2.
            DownloadManager.getInstance(app).newOrUpdate(entry);
            completed++;
        }
    }

    /** Starts the app and returns the prompt it shows, or null. */
    private Dialog start() {
        // Comparing the shown-dialog count before and after tells a new prompt from one left by an
        // earlier start.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        return ShadowDialog.getShownDialogs().size() == shown ? null : ShadowDialog.getLatestDialog();
    }

    private SharedConfig config() {
        return SharedConfig.getInstance(app);
    }

    @Test
    public void ratingOnceThenShareByTier() {
        complete(2);
        // Two completed downloads are not enough for the rating prompt.
        assertEquals(null, start());
        complete(3);
        Dialog rating = start();
        assertTrue(rating instanceof CommenDialog);
        assertTrue(rating.isShowing());
        // COMMENT_SHOWN is written as soon as the prompt appears, before any button is pressed.
        assertTrue(config().readBoolean(AppConstant.KEY.COMMENT_SHOWN, false));
        // Confirming closes the prompt, opens this app's store page and marks the user as having
        // rated.
        rating.findViewById(R.id.btn_confirm).performClick();
        assertFalse(rating.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.allenex.videodownloader", store.getDataString());
        assertTrue(config().readBoolean(AppConstant.KEY.ISCOMMITER, false));
        // Once rated, the rating prompt does not come back.
        assertEquals(null, start());

        complete(10);
        // Ten completed downloads after rating bring the share prompt.
        Dialog share = start();
        assertTrue(share instanceof CommenDialog);
        share.findViewById(R.id.btn_confirm).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.allenex.videodownloader"));
        // SHARE_COUNT records the tier reached, here 10, so the next start at ten shows nothing.
        assertEquals(10, config().readInt(AppConstant.KEY.SHARE_COUNT, 0));
        assertEquals(null, start());
    }

    @Test
    public void cancelledRatingNeverReturnsAndEachTierPromptsOnce() {
        complete(3);
        start().findViewById(R.id.btn_cancel).performClick();
        // Cancelling leaves ISCOMMITER false.
        assertFalse(config().readBoolean(AppConstant.KEY.ISCOMMITER, false));
        complete(12);
        // With 12 completed and no rating, neither prompt shows: the rating prompt was already
        // shown once, and share prompts need a rating first.
        assertEquals(null, start());

        // rated: a closed prompt also counts as shown for its tier
        config().writeData(AppConstant.KEY.ISCOMMITER, true);
        config().writeData(AppConstant.KEY.SHARE_COUNT, 10);
        // Rated with tier 10 already recorded and 12 completed: nothing new.
        assertEquals(null, start());
        complete(21);
        start().findViewById(R.id.btn_cancel).performClick();
        // At 21 completed the tier is 20, and a cancelled prompt still records it.
        assertEquals(20, config().readInt(AppConstant.KEY.SHARE_COUNT, 0));
        assertEquals(null, start());
    }
}
