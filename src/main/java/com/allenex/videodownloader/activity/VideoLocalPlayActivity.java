/*
 * Plays the video at the URL passed in the intent with JCVideoPlayer as soon as the screen opens,
 * and shows an ad below the player. Back presses go to the player first, and every player is
 * released when the activity pauses.
 */
package com.allenex.videodownloader.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseAppCompatActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoLocalPlayActivity extends DefaultBaseAppCompatActivity {

    private String url;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_video_local_play);
        url = getIntent().getStringExtra(AppConstant.KEY.URL);
    }

    @Override
    protected void initView() {
        JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        // Starts playback immediately, so the video begins as the screen opens.
        jcVideoPlayerStandard.setUp(url, 0, "");
        jcVideoPlayerStandard.startVideo();
        jcVideoPlayerStandard.backButton.setVisibility(View.VISIBLE);
        jcVideoPlayerStandard.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These are static fields, so the orientations apply to any player in the app from now on,
        // not only this one.
        JCVideoPlayerStandard.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JCVideoPlayerStandard.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        /*播放页广告*/
        AdView adView = new AdView(this);
        // A medium rectangle ad is built in code and added to the ad_linear container, not
        // declared in the layout.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        LinearLayout ad_linear = (LinearLayout) findViewById(R.id.ad_linear);
        ad_linear.addView(adView);
    }

    @Override
    public void onBackPressed() {
        // When the player reports it handled the press, the activity stays open; otherwise the
        // normal back action finishes it.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all players whenever the activity leaves the foreground, so playback stops on
        // pause rather than on destroy.
        JCVideoPlayer.releaseAllVideos();
    }
}
