/*
 * Drops process-wide singletons of the app and the downloader library by nulling their static
 * fields through reflection, and drives Robolectric's main looper until a condition holds. Tests
 * call resetSingletons from their setup before building any activity, so no state or Application
 * from an earlier test carries over.
 */
package com.allenex.videodownloader;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.allenex.videodownloader.utils.SharedConfig;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.notify.DataChanger;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: each Robolectric test has a new Application, so the app's singletons, which
 * outlive a test in the JVM, are dropped before it.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        clear(DBController.class, "instance");
        clear(DataChanger.class, "instance");
        clear(DownloadManager.class, "instance");
        clear(DownloadConfig.class, "config");
        clear(SharedConfig.class, "instance");
        // FileProvider keeps the folders it resolved, and each test has a folder of its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // Cleared in place rather than nulled like the fields above; get(null) works because the
        // field is static.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // A static flag of the app that also outlives a test, reset along with the singletons.
        MyApplication.mAppStatus = -1;
    }

    /**
     * Works for any static field whatever its access; a renamed or removed field makes
     * getDeclaredField throw NoSuchFieldException, which fails setup before the test runs.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Checked before any idling, so a condition that already holds returns at once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Each round gives background threads 20 ms of real time, then moves the main looper's
            // clock 100 ms and runs what falls due; the 10 s limit is wall-clock time, not looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
