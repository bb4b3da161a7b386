/*
 * Starts the app from its launch intent, lets the splash screen close, then checks the folders and
 * the default video folder, the Downloaded tab and a download shown under Downloading. It also
 * draws the screen to a PNG. Native graphics make view.draw produce real pixels. The qualifiers
 * fix a 360×640 dp screen at xhdpi, so the saved image is 720×1280 pixels. The second half reuses
 * the search flow against a local VideoServer before switching tabs.
 */
package com.allenex.videodownloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.videodownloader.activity.LaunchActivity;
import com.allenex.videodownloader.activity.MainActivity;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.fragment.FragmentVideoDownloaded;
import com.allenex.videodownloader.fragment.FragmentVideoDownloading;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.db.dao.VideoFolderDao;
import com.norvevex.downloader.entities.DownloadEntry;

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
import java.util.List;
import java.util.concurrent.CountDownLatch;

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
        // The launch intent comes from the app's manifest, so the next check confirms MainActivity
        // is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(MainActivity.class, launcher);
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // the splash covers the first start and closes itself after 1.5 s
        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        // On first start MainActivity opens LaunchActivity over itself.
        assertEquals(LaunchActivity.class.getName(), splashIntent.getComponent().getClassName());
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, splashIntent).setup();
        // Gives the splash window focus before time moves on, as a device would.
        splash.windowFocusChanged(true);
        assertEquals(0, MyApplication.mAppStatus);
        assertFalse(splash.get().isFinishing());
        // 1600 ms moves past the 1.5 s splash delay with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.get().isFinishing());

        File videoDir = new File(app.getVIDEO_PATH());
        assertTrue(videoDir.isDirectory());
        assertTrue(new File(app.getDOWNLOAD_PATH()).isDirectory());
        // The download library's directory is the app's video folder.
        assertEquals(videoDir, DownloadConfig.getConfig().getDownloadDir());
        // The default folder name has a row in the folder table after start.
        assertTrue(new VideoFolderDao(app).isFolderNameExist(app.getString(R.string.default_folder)));

        // the Downloaded tab shows first
        assertTrue(main.findViewById(R.id.tab_downloaded).isSelected());
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Only the visible tab's fragment exists; the Downloading fragment is not created until
        // its tab is picked.
        assertEquals(1, tabs.size());
        assertTrue(tabs.get(0) instanceof FragmentVideoDownloaded && tabs.get(0).getView().isShown());
        saveScreen(main.getWindow().getDecorView(), new File("target/screenshots/main.png"));

        // a download started after the app opened is listed when the Downloading tab is picked
        try (VideoServer server = new VideoServer()) {
            // The server gets a latch this test never counts down; the checks below find the entry
            // still listed under Downloading.
            server.hold = new CountDownLatch(1);
            tabs.get(0).getView().findViewById(R.id.add_video).performClick();
            Intent searchIntent = shadowOf(main).getNextStartedActivity();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
            ((EditText) search.findViewById(R.id.edit_url)).setText(server.url("/page.html"));
            search.findViewById(R.id.btn_search).performClick();
            // Returns the clip address to SearchActivity as if the page search had found it, which
            // starts the download.
            shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("URL", server.url("/clip.mp4")));

            main.findViewById(R.id.tab_downloading).performClick();
            // Runs the pending fragment transaction so that the Downloading tab replaces the
            // Downloaded one.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.findViewById(R.id.tab_downloading).isSelected());
            // Still a single fragment, now the Downloading one.
            Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
            assertTrue(tab instanceof FragmentVideoDownloading);
            ListView list = (ListView) tab.getView().findViewById(R.id.listview);
            // Lays out the rows so that getChildAt returns a row view.
            shadowOf(list).populateItems();
            assertEquals(1, list.getAdapter().getCount());
            DownloadEntry entry = (DownloadEntry) list.getAdapter().getItem(0);
            assertEquals(server.url("/clip.mp4"), entry.url);
            // The row shows the entry's file name.
            assertEquals(entry.name, ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        }
    }
    private static void saveScreen(View view, File file) throws Exception {
        // The bitmap takes the laid-out decor view's size, which the qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the screenshots folder under the working directory if needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the saved image keeps the drawn pixels exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
