/*
 * Splash screen that resets MyApplication.mAppStatus to 0 and closes itself 1.5 seconds after its
 * window first gets focus.
 */
package com.allenex.videodownloader.activity;

import android.os.Handler;

import com.allenex.videodownloader.MyApplication;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;

public class LaunchActivity extends DefaultBaseActivity {

    private final int delayedTime = 1500;

    @Override
    protected void onBefore() {
        // Set before super.onBefore so the base class sees the reset value.
        MyApplication.mAppStatus = 0;
        super.onBefore();
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_launch);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The countdown starts on focus, not on creation, so the delay begins once the screen
            // is actually shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish(false);
                    // Both transitions are no_anim, so the screen closes without animation.
                    overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                }
            }, delayedTime);
        }
        super.onWindowFocusChanged(hasFocus);
    }





}
