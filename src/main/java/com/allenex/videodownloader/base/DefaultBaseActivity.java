/*
 * Gives the plain activities a fixed start-up sequence and shared title-bar handles. onCreate sets
 * context and activity to this, registers with ActivityManager, then calls the four hooks. As a
 * result, every hook can use context, and initialize must set the content view before initView
 * looks up views. Back presses go to onPressBack first, and onDestroy unregisters the activity.
 */
package com.allenex.videodownloader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.ActivityManager;

/**
 * Base of the plain activities. onCreate runs onBefore, initialize, initView and initData in that
 * order; the activity is tracked by ActivityManager from create to destroy.
 */
public abstract class DefaultBaseActivity extends Activity {
    /**
     * Both point at this activity and are set in onCreate before any hook runs.
     */
    protected Context context;
    protected Activity activity;
    /**
     * Null until getTitleBar or getImgTitleBar runs after setContentView; only getTitleBar fills
     * titleAction.
     */
    protected View titleBack;
    protected TextView titleText;
    protected TextView titleAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Registered before the hooks run, so the activity is tracked even if a hook calls finish.
        ActivityManager.getInstance().addActivity(this);
        onBefore();
        initialize();
        initView();
        initData();
    }

    /**
     * Runs before the layout exists, which makes it the place to read intent extras.
     */
    protected void onBefore() {
    }

    /**
     * Sets the content view.
     */
    protected abstract void initialize();

    protected abstract void initView();

    protected void initData() {
    }

    /**
     * Finds the title bar with a text action (layout_title_bar).
     */
    protected void getTitleBar() {
        getImgTitleBar();
        titleAction = (TextView) findViewById(R.id.title_action);
    }

    /**
     * Finds the title bar whose action is an image (layout_img_title_bar).
     */
    protected void getImgTitleBar() {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
    }

    /**
     * Closes the screen, with the window's transition or with none.
     */
    public void finish(boolean isAnim) {
        finish();
        if (!isAnim) {
            // Zero for both animations means no enter or exit animation; this call follows finish
            // so that it applies to the close.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * @return true when the back press was handled here
     */
    protected boolean onPressBack() {
        // Subclasses override this and return true to swallow the press; the default lets the
        // system finish the activity.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onPressBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().delActivity(this);
        super.onDestroy();
    }
}
