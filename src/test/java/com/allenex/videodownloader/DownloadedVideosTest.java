/*
 * Robolectric tests of FragmentVideoDownloaded, the first tab of MainActivity, and of the screens
 * its rows lead to: play, disclaimer, folder screen, rename, delete, save to album, share, move to
 * folder and import. Each test writes real files into the DownloadConfig directory and completed
 * entries through DownloadManager. It then sends the download-complete broadcast so the list
 * reloads. Row actions go through the bottom sheet opened by the more icon, and dialogs are found
 * as Robolectric's latest dialog, so each step acts on the one opened last.
 */
package com.allenex.videodownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allenex.videodownloader.activity.DisclaimerActivity;
import com.allenex.videodownloader.activity.ImportVideoActivity;
import com.allenex.videodownloader.activity.MainActivity;
import com.allenex.videodownloader.activity.OtherFolderActivity;
import com.allenex.videodownloader.activity.VideoFolderActivity;
import com.allenex.videodownloader.activity.VideoLocalPlayActivity;
import com.allenex.videodownloader.fragment.FragmentVideoDownloaded;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.db.dao.VideoFolderDao;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.VideoFolderEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The downloaded list (first tab), its row actions and import.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedVideosTest {

    private MainActivity main;
    private FragmentVideoDownloaded fragment;
    private RecyclerView list;
    private View empty;
    private File dir;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If several fragments match, the last one wins. With none, fragment stays null and the
        // next line fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentVideoDownloaded) {
                fragment = (FragmentVideoDownloaded) f;
            }
        }
        list = fragment.getView().findViewById(R.id.recyclerView);
        empty = fragment.getView().findViewById(R.id.empty_layout);
        dir = DownloadConfig.getConfig().getDownloadDir();
        // Waiting for the empty layout means each test starts with no rows shown.
        TestSupport.idleUntil(() -> empty.isShown());
    }

    @Test
    public void listShowsCompletedNewestFirstAndOpensThem() throws Exception {
        completed("older.mp4", 1500);
        completed("newer.mp4", 3000);
        File older = new File(dir, "older.mp4");
        // A downloading entry is saved too; reload(2) proves it stays out of this list.
        DownloadEntry running = new DownloadEntry("http://127.0.0.1/x", "run", "run.mp4", false, false);
        running.status = DownloadEntry.DownloadStatus.downloading;
        DownloadManager.getInstance(main).newOrUpdate(running);
        reload(2);
        assertFalse(empty.isShown());
        // newer.mp4, saved second, must come first.
        assertEquals("newer.mp4", name(0));
        assertEquals("older.mp4", name(1));
        // The size shown is formatShortFileSize of the 1500 bytes written by completed.
        assertEquals(Formatter.formatShortFileSize(main, 1500),
                ((TextView) list.getChildAt(1).findViewById(R.id.video_size)).getText().toString());

        list.getChildAt(1).findViewById(R.id.root).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoLocalPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the file's absolute path in the URL extra.
        assertEquals(older.getAbsolutePath(), play.getStringExtra("URL"));

        fragment.getView().findViewById(R.id.text_disclaimer_of_liability_rela).performClick();
        assertEquals(DisclaimerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the folder screen lists the same rows, but a tap hands the file to another player
        VideoFolderActivity folder = Robolectric.buildActivity(VideoFolderActivity.class).setup().get();
        RecyclerView folderList = folder.findViewById(R.id.recyclerView);
        // This screen fills its own list, so the test waits for both rows there too.
        TestSupport.idleUntil(() -> folderList.isShown() && folderList.getChildCount() == 2);
        folderList.getChildAt(1).findViewById(R.id.root).performClick();
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // Here a tap starts ACTION_VIEW of video/mp4 with a content: URI, instead of
        // VideoLocalPlayActivity.
        assertReadable(view, view.getData(), older);

        // its share hands the same readable file on
        folderList.getChildAt(1).findViewById(R.id.img_video_more).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(2).performClick();
        // Item 2 of this screen's sheet is share, unlike the first tab's sheet, where item 2 saves
        // to the album.
        Intent send = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), older);
    }

    /** The other app gets a content: URI that it may read and that gives the file's bytes. */
    private void assertReadable(Intent intent, Uri uri, File file) throws Exception {
        assertEquals("content", uri.getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void renameChecksInputAndExistingNames() throws Exception {
        DownloadEntry entry = completed("old.mp4", 10);
        File old = new File(dir, "old.mp4");
        // taken.mp4 exists only on disk, so the name clash must be found among files, not only in
        // the database.
        Files.write(new File(dir, "taken.mp4").toPath(), new byte[1]);
        reload(1);

        menu(0, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View confirm = dialog.getActionButton(DialogAction.POSITIVE);
        // The field passes through a non-empty value to an empty one. An empty name must leave
        // confirm disabled.
        dialog.getInputEditText().setText("x");
        dialog.getInputEditText().setText("");
        assertFalse(confirm.isEnabled());
        // A name typed without extension is compared with taken.mp4, so .mp4 is added to the
        // input.
        dialog.getInputEditText().setText("taken");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(main.getString(R.string.file_already_exist), ShadowToast.getTextOfLatestToast());
        // A refused rename leaves both the file and the stored name unchanged.
        assertTrue(old.exists());
        assertEquals("old.mp4", DBController.getInstance(main).queryById(entry.id).name);

        menu(0, 0);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("clip");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleUntil(() -> list.isShown() && list.getChildCount() == 1 && "clip.mp4".equals(name(0)));
        assertFalse(old.exists());
        // The file is moved, not rewritten: clip.mp4 keeps the 10 bytes, and the entry keeps its
        // id under the new name.
        assertEquals(10, new File(dir, "clip.mp4").length());
        assertEquals("clip.mp4", DBController.getInstance(main).queryById(entry.id).name);
    }

    @Test
    public void deleteAsksFirstThenRemovesRowAndFile() throws Exception {
        File a = new File(dir, "a.mp4");
        File b = new File(dir, "b.mp4");
        completed("a.mp4", 10);
        completed("b.mp4", 10);
        reload(2);

        // long press, then cancel: nothing goes, and lifting the finger opens no player
        View row = list.getChildAt(0).findViewById(R.id.root);
        // Peeking does not consume the queue, so the same object afterwards means the release
        // started no activity.
        Intent lastStarted = shadowOf(main).peekNextStartedActivity();
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for a second passes the long-press timeout before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(lastStarted, shadowOf(main).peekNextStartedActivity());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Cancelling the confirm dialog deletes nothing. b.mp4, which is row 0 as the newer file,
        // still exists and both entries remain.
        assertTrue(b.exists());
        assertEquals(2, DownloadManager.getInstance(main).queryAllCompletedEntries().size());

        // This time performLongClick opens the same confirm dialog, and the positive button
        // deletes b.
        list.getChildAt(0).findViewById(R.id.root).performLongClick();
        confirm();
        waitRows(1);
        assertFalse(b.exists());
        assertEquals("a.mp4", name(0));

        // Item 1 of the more sheet also deletes, again only after confirming.
        menu(0, 1);
        confirm();
        TestSupport.idleUntil(() -> empty.isShown());
        assertFalse(a.exists());
        // The database has no rows left at all.
        assertTrue(DBController.getInstance(main).queryAll().isEmpty());
    }

    @Test
    public void saveToAlbumCopiesToCameraAndScans() throws Exception {
        completed("v.mp4", 100);
        reload(1);
        // Item 2 saves to the album: a copy goes into DCIM/Camera.
        menu(0, 2);
        TestSupport.idleUntil(() -> main.getString(R.string.saved_to_alum).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        // The copy's name is thirteen digits followed by .mp4, and its path is handed to the media
        // scanner.
        assertTrue(saved[0].getName().matches("\\d{13}\\.mp4"));
        assertArrayEquals(Files.readAllBytes(new File(dir, "v.mp4").toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        // The sheet is closed once saving has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsTheFileAsVideo() throws Exception {
        completed("v.mp4", 10);
        reload(1);
        // Item 3 shares the file.
        menu(0, 3);
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), new File(dir, "v.mp4"));
    }

    @Test
    public void moveToFolderPicksAFolderAndSavesIt() throws Exception {
        VideoFolderEntry other = new VideoFolderEntry("Other");
        new VideoFolderDao(main).add(other);
        DownloadEntry entry = completed("v.mp4", 10);
        reload(1);

        // a result without a chosen entry moves nothing
        fragment.onActivityResult(32, Activity.RESULT_OK, new Intent().putExtra("FOLDER_NAME", "Other"));
        assertNull(DBController.getInstance(main).queryById(entry.id).videoFolderEntry);

        menu(0, 4);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The support FragmentActivity puts a fragment index above the low 16 bits of the request
        // code, so only those bits are compared with 32.
        assertEquals(32, pick.requestCode & 0xffff);
        assertEquals(main.getString(R.string.move_to_folder), pick.intent.getStringExtra("TITLE_TEXT"));

        // The picker is built from the intent the fragment sent, so it sees the same TITLE_TEXT.
        OtherFolderActivity picker = Robolectric.buildActivity(OtherFolderActivity.class, pick.intent).setup().get();
        RecyclerView folders = picker.findViewById(R.id.recyclerView);
        // The picker shows two folders; position 1 is the one named Other, as its result shows.
        TestSupport.idleUntil(() -> folders.getChildCount() == 2);
        tap(folders, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Other", result.getStringExtra("FOLDER_NAME"));

        // receiveResult hands the picked folder back to main, which passes it to the fragment
        // through the same request code.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, result);
        waitRows(1);
        // The folder is stored on the entry's row and matched by id with the one added above.
        assertEquals(other.id, DBController.getInstance(main).queryById(entry.id).videoFolderEntry.id);
    }

    @Test
    public void importListsPublicVideosAndCopiesThePickedOne() throws Exception {
        new VideoFolderDao(main).add(new VideoFolderEntry("Other"));
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        camera.mkdirs();
        downloads.mkdirs();
        byte[] bytes = "some video bytes".getBytes();
        Files.write(new File(camera, "cam.mp4").toPath(), bytes);
        // notes.txt must not be listed, unlike the .mp4 and .mkv files.
        Files.write(new File(downloads, "dl.mkv").toPath(), new byte[3]);
        Files.write(new File(downloads, "notes.txt").toPath(), new byte[3]);

        fragment.getView().findViewById(R.id.import_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImportVideoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Compared on the low 16 bits, as with the folder picker.
        assertEquals(30, pick.requestCode & 0xffff);

        // back answers nothing
        ImportVideoActivity picker = Robolectric.buildActivity(ImportVideoActivity.class, pick.intent).setup().get();
        // Leaving by the back button finishes with RESULT_CANCELED and no choice.
        picker.findViewById(R.id.title_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // A second picker is built for the actual choice, since the first one has finished.
        picker = Robolectric.buildActivity(ImportVideoActivity.class, pick.intent).setup().get();
        RecyclerView files = picker.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> files.getChildCount() == 2);
        // cam.mp4 from DCIM/Camera is listed before dl.mkv from Downloads.
        assertEquals("cam.mp4", ((TextView) files.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("dl.mkv", ((TextView) files.getChildAt(1).findViewById(R.id.text)).getText().toString());
        tap(files, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitRows(1);
        // No dialog is left showing after the import.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("cam.mp4", name(0));
        File copy = new File(dir, "cam.mp4");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        // The imported entry's id is the copy's absolute path. Its status is completed, its length
        // is the copied length, and its folder is the default folder.
        DownloadEntry entry = DBController.getInstance(main).queryById(copy.getAbsolutePath());
        assertEquals(DownloadEntry.DownloadStatus.completed, entry.status);
        assertEquals(bytes.length, entry.totalLength);
        assertEquals(main.getString(R.string.default_folder), entry.videoFolderEntry.folder_name);
    }

    /** Taps a RecyclerView row as a finger does. */
    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The events go to the RecyclerView at the row's centre, as a finger's would, so handlers
        // watching the list's touches see the tap.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release follows the press by 50 ms, well under the long-press timeout, so this
        // counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private DownloadEntry completed(String name, int size) throws Exception {
        File file = DownloadConfig.getConfig().getDownloadFile(name);
        byte[] bytes = new byte[size];
        // Every byte equals the name's length, so names of different length give different
        // contents; for v.mp4 each byte is 5.
        Arrays.fill(bytes, (byte) name.length());
        Files.write(file.toPath(), bytes);
        DownloadEntry entry = new DownloadEntry("http://127.0.0.1/" + name, name, name, false, false);
        entry.status = DownloadEntry.DownloadStatus.completed;
        // totalLength and currentLength are equal, the state of a finished download.
        entry.totalLength = entry.currentLength = size;
        // Saved through DownloadManager, so the entry exists for the later reload to find.
        DownloadManager.getInstance(main).newOrUpdate(entry);
        return entry;
    }

    /**
     * Reloads the list as a finished download does.
     */
    private void reload(int rows) throws Exception {
        main.sendBroadcast(new Intent(AppConstant.ACTION.DOWNLOAD_COMPLETE));
        // Idling runs the broadcast receiver before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        waitRows(rows);
    }

    private void waitRows(int rows) throws Exception {
        // The list must be shown and hold exactly this many children; a missing or extra row keeps
        // it waiting.
        TestSupport.idleUntil(() -> list.isShown() && list.getChildCount() == rows);
    }

    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.video_name)).getText().toString();
    }

    /**
     * Taps the row's more icon and the given item of the sheet it opens.
     */
    private void menu(int row, int item) {
        // Sheet items used here are 0 rename, 1 delete, 2 save to album, 3 share and 4 move to
        // folder; the folder screen's sheet differs.
        list.getChildAt(row).findViewById(R.id.img_video_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(item).performClick();
    }

    /**
     * Presses the positive button of the latest dialog, which is the confirm dialog in the delete
     * steps.
     */
    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }
}
