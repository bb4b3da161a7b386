/*
 * Robolectric tests of the download queue, against a local VideoServer. The queue is seen both on
 * DownloadManageActivity and on the downloading tab of MainActivity. The tests cover pause and
 * resume with a Range request, recovery when Wi-Fi connects, an automatic retry, running out of
 * space, the per-row speed, and deleting checked rows with their files. Helpers idle the main
 * looper, so posted watcher calls and broadcasts have run before each assertion.
 */
package com.allenex.videodownloader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.videodownloader.activity.DownloadManageActivity;
import com.allenex.videodownloader.activity.MainActivity;
import com.allenex.videodownloader.fragment.FragmentVideoDownloading;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.DownloadEntry.DownloadStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download queue and deleting from it, on DownloadManageActivity and on
 * FragmentVideoDownloading, MainActivity's second tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    private MyApplication app;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.initDir();
        manager = DownloadManager.getInstance(app);
    }

    /** Saves an entry in this state, with partial bytes in its file, before a screen opens. */
    private DownloadEntry saved(String url, String name, DownloadStatus status) throws Exception {
        DownloadEntry entry = new DownloadEntry(url, name, name, false, true);
        entry.status = status;
        // The 1000 saved bytes match the 1000-byte file prefix written below, so a resume must ask
        // for bytes=1000- and append the rest of BODY.
        entry.currentLength = 1000;
        entry.totalLength = VideoServer.BODY.length;
        Files.write(file(entry).toPath(), Arrays.copyOf(VideoServer.BODY, 1000));
        // It is saved before any screen is built, so the screen finds it on its first load. Tests
        // change the returned object's fields directly and rely on the screens showing that same
        // object.
        manager.newOrUpdate(entry);
        return entry;
    }

    private static File file(DownloadEntry entry) {
        // This is the same DownloadConfig path the engine writes to, keyed by the entry's name.
        return DownloadConfig.getConfig().getDownloadFile(entry.name);
    }

    /** The row at this position after the list is laid out again. */
    private static View row(View root, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) root.findViewById(R.id.listview);
        // Robolectric does not lay the list out by itself. populateItems creates its children from
        // the adapter, so getChildAt has rows to return.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View downloadingTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_downloading).performClick();
        // Idling lets the tab switch take effect before the fragment is looked up. get() throws if
        // no FragmentVideoDownloading is attached.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof FragmentVideoDownloading).findFirst().get().getView();
    }

    private void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast followed by idling lets any receiver for connectivity changes react before
        // the caller's next assertion.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowButtonPausesAndResumesWithARangeRequest() throws Exception {
        try (VideoServer server = new VideoServer()) {
            // While the latch is closed, the test expects the transfer to stop at
            // VideoServer.HALF, which the wait below relies on.
            server.hold = new CountDownLatch(1);
            DownloadEntry entry = new DownloadEntry(server.url("/clip.mp4"), "clip", "clip.mp4", false, false);
            manager.add(entry);
            DownloadManageActivity screen = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
            View root = screen.getWindow().getDecorView();
            TestSupport.idleUntil(() -> entry.currentLength == VideoServer.HALF);

            View row = row(root, 0);
            assertEquals("clip.mp4", text(row, R.id.text_name));
            assertTrue(text(row, R.id.text_progress).startsWith(app.getString(R.string.status_downloading)));
            // The row button on a downloading entry pauses it at once; the status is checked
            // without idling.
            row.findViewById(R.id.btn_download_control).performClick();
            assertEquals(DownloadStatus.paused, entry.status);
            assertTrue(text(row(root, 0), R.id.text_progress).startsWith(app.getString(R.string.status_paused)));
            // The latch opens only after the pause, so the first transfer cannot run past HALF
            // before it is paused.
            server.hold.countDown();

            row(root, 0).findViewById(R.id.btn_download_control).performClick();
            // a finished download leaves the queue
            ListView list = (ListView) root.findViewById(R.id.listview);
            TestSupport.idleUntil(() -> list.getAdapter().getCount() == 0);
            assertEquals(DownloadStatus.completed, entry.status);
            // The last request must resume at HALF. The full-file comparison shows the first half
            // was kept and the rest appended.
            assertEquals("bytes=" + VideoServer.HALF + "-", server.ranges.get(server.ranges.size() - 1));
            assertArrayEquals(VideoServer.BODY, Files.readAllBytes(file(entry).toPath()));
        }
    }

    @Test
    public void queueReactsToErrorsNoSpaceAndNetworkChanges() throws Exception {
        try (VideoServer server = new VideoServer()) {
            DownloadEntry broken = saved(server.url("/a.mp4"), "a.mp4", DownloadStatus.error);
            DownloadEntry paused = saved(server.url("/b.mp4"), "b.mp4", DownloadStatus.paused);
            View tab = downloadingTab();
            assertTrue(text(row(tab, 0), R.id.text_progress).startsWith(app.getString(R.string.status_error)));

            // A mobile connection must not restart the failed entry: its status stays error and
            // the server receives no request at all.
            connect(ConnectivityManager.TYPE_MOBILE);
            assertEquals(DownloadStatus.error, broken.status);
            assertTrue(server.ranges.isEmpty());

            // wifi recovers the failed download, a paused one stays paused
            connect(ConnectivityManager.TYPE_WIFI);
            TestSupport.idleUntil(() -> broken.status == DownloadStatus.completed);
            // Exactly one request, resuming after the 1000 bytes written by saved().
            assertEquals("[bytes=1000-]", server.ranges.toString());
            assertArrayEquals(VideoServer.BODY, Files.readAllBytes(file(broken).toPath()));
            assertEquals(DownloadStatus.paused, paused.status);

            // a server error is retried by itself
            server.failures.set(1);
            DownloadEntry retried = new DownloadEntry(server.url("/c.mp4"), "c", "c.mp4", false, false);
            int before = server.ranges.size();
            manager.add(retried);
            TestSupport.idleUntil(() -> retried.status == DownloadStatus.completed);
            // There are two new requests for one download: the one the server fails, and the
            // automatic retry that completes it.
            assertEquals(before + 2, server.ranges.size());

            // The test expects /huge.mp4 to be refused for lack of space: the R.string.nomemery
            // toast appears and the entry is stored as no_memory.
            manager.add(new DownloadEntry(server.url("/huge.mp4"), "d", "d.mp4", false, false));
            TestSupport.idleUntil(() -> app.getString(R.string.nomemery).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(DownloadStatus.no_memory, manager.queryDownloadEntry("d").status);
        }
    }

    @Test
    public void speedIsBytesPerSecondOfTheRowsOwnEntry() throws Exception {
        DownloadEntry a = saved("http://127.0.0.1/a.mp4", "a.mp4", DownloadStatus.downloading);
        // b is raised to 5000 on the registered object itself, so the adapter, holding the same
        // instance, sees a length unlike a's 1000.
        saved("http://127.0.0.1/b.mp4", "b.mp4", DownloadStatus.downloading).currentLength = 5000;
        View screen = Robolectric.buildActivity(DownloadManageActivity.class).setup().get().getWindow().getDecorView();
        for (View root : new View[]{screen, downloadingTab()}) {
            ListView list = (ListView) root.findViewById(R.id.listview);
            // the same row view bound to another entry has no earlier length of that entry
            View row = list.getAdapter().getView(1, null, list);
            // Rebinding b's row view to a must give 0KB/s, not a speed worked out from b's 5000
            // bytes.
            assertEquals("0KB/s", text(list.getAdapter().getView(0, row, list), R.id.text_speed));
            // Advancing the clock two seconds and adding 100000 bytes to a gives 100000 / 2 =
            // 50000 bytes a second. This is formatted by formatShortFileSize with /s appended.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            a.currentLength += 100000;
            row = list.getAdapter().getView(0, row, list);
            assertEquals(Formatter.formatShortFileSize(app, 50000) + "/s", text(row, R.id.text_speed));
            // Resetting a to 1000 lets the second screen, the downloading tab, start from the same
            // length.
            a.currentLength = 1000;
        }
    }

    @Test
    public void checkedRowsAreDeletedWithTheirFiles() throws Exception {
        DownloadEntry a = saved("http://127.0.0.1/a.mp4", "a.mp4", DownloadStatus.paused);
        DownloadEntry b = saved("http://127.0.0.1/b.mp4", "b.mp4", DownloadStatus.paused);
        DownloadEntry c = saved("http://127.0.0.1/c.mp4", "c.mp4", DownloadStatus.paused);
        View tab = downloadingTab();
        TextView count = (TextView) tab.findViewById(R.id.delete_count);
        int white = app.getResources().getColor(R.color.white);
        int dim = app.getResources().getColor(R.color.white04);

        // The delete icon turns on checking mode: the bottom bar shows and each row's control
        // button is hidden.
        tab.findViewById(R.id.img_dowbload_delete).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.btn_download_control).getVisibility());
        row(tab, 0).findViewById(R.id.checkBox1).performClick();
        // The count shows the checked rows as (n). It is white while n is above zero and white04
        // at zero.
        assertEquals("(1)", count.getText().toString());
        assertEquals(white, count.getCurrentTextColor());

        View all = tab.findViewById(R.id.btn_all_select);
        all.performClick();
        assertEquals("(3)", count.getText().toString());
        // The checked flag lives on the entries themselves, so select-all sets it on a, b and c.
        assertTrue(a.isChecked && b.isChecked && c.isChecked);
        assertEquals(app.getString(R.string.cancel_all_select), text(tab, R.id.btn_all_select));
        all.performClick();
        assertEquals("(0)", count.getText().toString());
        assertEquals(dim, count.getCurrentTextColor());
        assertEquals(app.getString(R.string.all_select), text(tab, R.id.btn_all_select));

        row(tab, 0).findViewById(R.id.checkBox1).performClick();
        row(tab, 2).findViewById(R.id.checkBox1).performClick();
        assertEquals("(2)", count.getText().toString());
        // Deleting removes a and c from the list, from DownloadManager, from the database and from
        // disk. It keeps b and its file, and resets the count.
        tab.findViewById(R.id.delete_rela).performClick();

        assertEquals("(0)", count.getText().toString());
        assertEquals(dim, count.getCurrentTextColor());
        assertEquals(1, ((ListView) tab.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("b.mp4", text(row(tab, 0), R.id.text_name));
        assertNull(manager.queryDownloadEntry("a.mp4"));
        assertNull(DBController.getInstance(app).queryById("c.mp4"));
        assertFalse(file(a).exists() || file(c).exists());
        assertTrue(file(b).exists());
    }
}
