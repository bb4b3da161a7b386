/*
 * Keeps one shared, eagerly created registry of the app's base activities. Activities are meant to
 * register through addActivity and leave through delActivity. exit() finishes every registered
 * activity and then ends the process, while clean() only finishes them and leaves the process
 * running.
 */
package com.allenex.videodownloader.utils;

import android.app.Activity;

import com.allenex.videodownloader.base.DefaultBaseActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity manager
 */

public class ActivityManager {
    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static ActivityManager instance = new ActivityManager();
    /**
     * Keeps registration order and allows duplicates; List.remove drops only the first matching
     * entry.
     */
    private List<DefaultBaseActivity> activities;

    private ActivityManager() {
        activities = new LinkedList<>();
    }

    /**
     * Single instance
     *
     * @return instance
     */
    public static ActivityManager getInstance() {
        return instance;
    }

    /**
     * Add activity
     *
     * @param activity activity
     */
    public void addActivity(DefaultBaseActivity activity) {
        activities.add(activity);
    }

    /**
     * Delete activity object
     *
     * @param activity activity
     */
    public void delActivity(DefaultBaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Exit application
     */
    public void exit() {
        for (DefaultBaseActivity activity : activities) {
            activity.finish(false);
        }
        // Runs only after the loop, and terminates the process with status 0, so no code after
        // exit() runs.
        System.exit(0);
    }

    /**
     * Clean up activity
     */
    public void clean() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
