/*
 * Runs the same hook order as DefaultBaseActivity for AppCompat screens, with context and activity
 * set to this first, but it finds no title bar and does not register with ActivityManager.
 */
package com.allenex.videodownloader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the AppCompat activities: onCreate runs onBefore, initialize, initView and initData.
 */
public abstract class DefaultBaseAppCompatActivity extends AppCompatActivity {
    protected Context context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        onBefore();
        initialize();
        initView();
        initData();
    }

    protected void onBefore() {
    }

    /**
     * Must call setContentView, since initView runs next and looks up views in it.
     */
    protected abstract void initialize();

    protected abstract void initView();

    protected void initData() {
    }
}
