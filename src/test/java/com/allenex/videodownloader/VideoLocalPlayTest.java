/*
 * Checks the local player screen. The file path from the "URL" extra reaches the
 * JCVideoPlayerStandard, which becomes the manager's current player in the preparing state, and an
 * AdView sits first in the ad container. Pausing must release the player, and both the system back
 * press and the player's own back button must finish the screen. The back button is tried on a
 * second activity because the first is already finishing.
 */
package com.allenex.videodownloader;

import android.content.Intent;
import android.view.ViewGroup;

import com.allenex.videodownloader.activity.VideoLocalPlayActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The local player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLocalPlayTest {

    /**
     * The test reads the path back from the player's url field and checks its state, never that
     * the file plays.
     */
    private static final String URL = "/storage/VideoDownloader/video/clip.mp4";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void playsTheUrlReleasesOnPauseAndCloses() {
        ActivityController<VideoLocalPlayActivity> controller = start();
        VideoLocalPlayActivity activity = controller.get();
        JCVideoPlayerStandard player = activity.findViewById(R.id.videoplayer);
        assertEquals(URL, player.url);
        // assertSame, so the manager must hold this very view and not merely some player.
        assertSame(player, JCVideoPlayerManager.getCurrentJcvd());
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // Only the container's first child is checked, and only that it is an AdView.
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_linear)).getChildAt(0) instanceof AdView);

        controller.pause();
        // After pause the manager holds no player and the view is back in its normal state,
        // showing that pausing released playback rather than just pausing it.
        assertNull(JCVideoPlayerManager.getCurrentJcvd());
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
        // Resumed again so the back press below reaches a running screen.
        controller.resume();

        // not in full screen, so the player leaves the back press to the screen
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A fresh activity, because the first one is already finishing; start() builds it with the
        // same extra but resets no singletons.
        VideoLocalPlayActivity second = start().get();
        JCVideoPlayerStandard secondPlayer = second.findViewById(R.id.videoplayer);
        assertFalse(second.isFinishing());
        // The player's own back button, not the system back key, must also finish the screen.
        secondPlayer.backButton.performClick();
        assertTrue(second.isFinishing());
    }

    private static ActivityController<VideoLocalPlayActivity> start() {
        // setup() carries the activity through create, start and resume, so the player and ad
        // views exist when start() returns.
        return Robolectric.buildActivity(VideoLocalPlayActivity.class, new Intent().putExtra("URL", URL)).setup();
    }
}
