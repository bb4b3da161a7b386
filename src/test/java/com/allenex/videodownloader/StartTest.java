package com.allenex.videodownloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allenex.videodownloader.activity.LaunchActivity;
import com.allenex.videodownloader.activity.MainActivity;
import com.allenex.videodownloader.fragment.FragmentVideoDownloaded;
import com.allenex.videodownloader.fragment.FragmentVideoDownloading;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.db.dao.VideoFolderDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and saves what the screen shows to
 * target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void launcherShowsSplashThenBothTabs() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(MainActivity.class, launcher);
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // the splash covers the first start and closes itself after 1.5 s
        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), splashIntent.getComponent().getClassName());
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, splashIntent).setup();
        splash.windowFocusChanged(true);
        assertEquals(0, MyApplication.mAppStatus);
        assertFalse(splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.get().isFinishing());

        File videoDir = new File(app.getVIDEO_PATH());
        assertTrue(videoDir.isDirectory());
        assertTrue(new File(app.getDOWNLOAD_PATH()).isDirectory());
        assertEquals(videoDir, DownloadConfig.getConfig().getDownloadDir());
        assertTrue(new VideoFolderDao(app).isFolderNameExist(app.getString(R.string.default_folder)));

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.tab_downloading), pager.getAdapter().getPageTitle(1));
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertTrue(fragment.getView().isShown() || fragment instanceof FragmentVideoDownloading);
            shown.add(fragment.getClass());
        }
        assertTrue(shown.contains(FragmentVideoDownloaded.class));
        assertTrue(shown.contains(FragmentVideoDownloading.class));

        saveScreen(main.getWindow().getDecorView(), new File("target/screenshots/main.png"));
    }

    private static void saveScreen(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
