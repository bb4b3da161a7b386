/*
 * Drives the path from a typed address to a saved video under Robolectric. SearchActivity starts
 * GetVideoActivity for a result, and GetVideoActivity loads the page in a WebView. It returns the
 * first usable video address it sees, from a resource load or from the JavaScript interface named
 * "local_obj". The second test feeds such a result back into SearchActivity and follows the
 * download from a local VideoServer until the completion broadcast, then checks observer
 * callbacks, the stored entry, the database row and the bytes on disk.
 */
package com.allenex.videodownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.allenex.videodownloader.activity.DownloadManageActivity;
import com.allenex.videodownloader.activity.GetVideoActivity;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.view.ViewProgressDialog;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.DownloadEntry.DownloadStatus;
import com.norvevex.downloader.notify.DataWatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding the video on a page and downloading it, from SearchActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FindAndDownloadTest {

    /**
     * A loopback address that the first test never fetches; it is only compared with what the
     * WebView was asked to load and with the URL extra.
     */
    private static final String PAGE = "http://127.0.0.1/page.html";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state TestSupport.resetSingletons
        // leaves rather than from shared instances touched by an earlier test.
        TestSupport.resetSingletons();
    }

    /** Types the address into SearchActivity, presses search and returns the request it makes. */
    private static IntentForResult search(SearchActivity search, String address) {
        ((EditText) search.findViewById(R.id.edit_url)).setText(address);
        search.findViewById(R.id.btn_search).performClick();
        // Returns null when the click started nothing, which the blank-address case below relies
        // on.
        return shadowOf(search).getNextStartedActivityForResult();
    }

    private static GetVideoActivity openPage(IntentForResult request) {
        // Each call builds a fresh activity from the same intent, so each scenario starts with no
        // video taken yet.
        return Robolectric.buildActivity(GetVideoActivity.class, request.intent).setup().get();
    }

    @Test
    public void searchOpensThePageAndReturnsTheFirstVideoFound() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Two spaces count as empty: no activity is started and the url_empty toast is shown
        // instead.
        assertNull(search(search, "  "));
        assertEquals(search.getString(R.string.url_empty), ShadowToast.getTextOfLatestToast());

        IntentForResult request = search(search, PAGE);
        assertEquals(GetVideoActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(PAGE, request.intent.getStringExtra(AppConstant.KEY.URL));

        // the page loads resources: the first video address wins, a later probe answer is ignored
        GetVideoActivity page = openPage(request);
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // A stylesheet load is not taken as a video, so the page must stay open.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, "http://127.0.0.1/style.css");
        assertFalse(page.isFinishing());
        // An .mp4 address with a query string is accepted, and the query is kept in the returned
        // address.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, "http://127.0.0.1/v/clip.mp4?t=1");
        // The probe answers after the result is already set, and its address must not replace the
        // first one: the result still carries clip.mp4.
        probe(page).showSource("http://127.0.0.1/other.mp4");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("http://127.0.0.1/v/clip.mp4?t=1", shadowOf(page).getResultIntent().getStringExtra("URL"));

        // the page's JS probe: playlists and empty answers are passed over
        page = openPage(request);
        GetVideoActivity.JavaScriptLocalObj localObj = probe(page);
        // An m3u8 playlist and an empty string are both passed over, so the page stays open after
        // them.
        localObj.showSource("http://127.0.0.1/live.m3u8");
        localObj.showSource("");
        assertFalse(page.isFinishing());
        // A non-empty, non-playlist answer from the probe is accepted even without a video file
        // extension.
        localObj.showSource("http://127.0.0.1/blob-video");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("http://127.0.0.1/blob-video", shadowOf(page).getResultIntent().getStringExtra("URL"));

        page = openPage(request);
        // Leaving without a found address finishes the page with RESULT_CANCELED.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    private static GetVideoActivity.JavaScriptLocalObj probe(GetVideoActivity page) {
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The cast fails if something other than the activity's probe object is registered under
        // "local_obj".
        return (GetVideoActivity.JavaScriptLocalObj) shadowOf(webView).getJavascriptInterface("local_obj");
    }

    @Test
    public void returnedVideoIsDownloadedIntoTheVideoFolder() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Creates the app's folders before the download starts so that the file has a directory to
        // land in.
        app.initDir();
        // try-with-resources stops the server even when an assertion fails midway.
        try (VideoServer server = new VideoServer()) {
            String video = server.url("/clip.mp4");
            List<DownloadStatus> heard = new ArrayList<>();
            // The observer is added before the download starts, so the early downloading update is
            // not missed.
            DownloadManager.getInstance(app).addObserver(new DataWatcher() {
                @Override
                public void notifyUpdate(DownloadEntry data) {
                    // Updates must reach observers on the main thread; a failure here is thrown
                    // from inside the callback.
                    assertTrue(Looper.myLooper() == Looper.getMainLooper());
                    heard.add(data.status);
                }
            });

            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            IntentForResult request = search(search, server.url("/page.html"));
            // Hands SearchActivity the result as if GetVideoActivity had returned the address
            // under "URL", skipping the WebView.
            shadowOf(search).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("URL", video));

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ViewProgressDialog && dialog.isShowing());
            // The dialog's look button both closes the dialog and opens DownloadManageActivity.
            dialog.findViewById(R.id.btn_look).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(DownloadManageActivity.class.getName(),
                    shadowOf(search).getNextStartedActivity().getComponent().getClassName());

            // The status is later read off this same object, so the check relies on the manager
            // updating the instance it returned.
            DownloadEntry entry = DownloadManager.getInstance(app).queryDownloadEntry(video);
            // The download runs off the main thread; the test waits until the completion broadcast
            // has been sent.
            TestSupport.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(sent -> "com.funny.tools.video.DOWNLOAD_COMPLETE".equals(sent.getAction())));
            // Drains the main looper so that queued observer updates reach heard before it is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(DownloadStatus.completed, entry.status);
            assertTrue(heard.contains(DownloadStatus.downloading) && heard.contains(DownloadStatus.completed));
            File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
            // The file is placed directly in the app's video folder, not in a subfolder.
            assertEquals(new File(app.getVIDEO_PATH()), file.getParentFile());
            assertArrayEquals(VideoServer.BODY, Files.readAllBytes(file.toPath()));
            // The database row, keyed by the video URL, must also record completed.
            assertEquals(DownloadStatus.completed, DBController.getInstance(app).queryById(video).status);
        }
    }
}
