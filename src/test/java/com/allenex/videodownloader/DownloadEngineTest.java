/*
 * Robolectric tests of the engine with no screen involved. A transfer to a closed port must end as
 * error, and a schema-version-1 database must be upgraded in place with its rows kept. Every test
 * starts with TestSupport.resetSingletons.
 */
package com.allenex.videodownloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.db.OrmDBHelper;
import com.norvevex.downloader.db.dao.VideoFolderDao;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.DownloadEntry.DownloadStatus;
import com.norvevex.downloader.entities.VideoFolderEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Engine rules that downloading rests on and that the screen tests do not reach.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void failedConnectionEndsInErrorAndIsSaved() throws Exception {
        app.initDir();
        String url;
        // The server is opened only to get a URL on a local port and is closed when this block
        // ends, so the download finds nothing listening there.
        try (VideoServer server = new VideoServer()) {
            url = server.url("/gone.mp4");
        }
        // nothing listens on that port any more
        DownloadEntry entry = new DownloadEntry(url, "gone", "gone.mp4", false, false);
        DownloadManager.getInstance(app).add(entry);
        TestSupport.idleUntil(() -> DBController.getInstance(app).queryById("gone").status == DownloadStatus.error);
        // The status is also checked on the object passed to add, so the engine must update that
        // same instance as well as the row.
        assertEquals(DownloadStatus.error, entry.status);
    }

    @Test
    public void versionOneDatabaseGainsTheNewColumnsAndKeepsItsRows() {
        // The raw file is written and closed before DBController is first opened, so that first
        // open finds this old file instead of creating a fresh one.
        SQLiteDatabase old = app.openOrCreateDatabase(OrmDBHelper.DB_NAME, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE `DownloadEntry` (`id` VARCHAR, `url` VARCHAR, `name` VARCHAR, `status` VARCHAR,"
                + " `currentLength` INTEGER, `totalLength` INTEGER, PRIMARY KEY (`id`))");
        old.execSQL("INSERT INTO `DownloadEntry` VALUES ('old', 'http://127.0.0.1/old.mp4', 'old.mp4', 'paused', 10, 20)");
        // Version 1 marks the file as older than the current schema, which the upgrade path must
        // act on.
        old.setVersion(1);
        old.close();

        DBController db = DBController.getInstance(app);
        DownloadEntry kept = db.queryById("old");
        assertEquals(DownloadStatus.paused, kept.status);
        assertEquals(10, kept.currentLength);
        // Writing these two fields and reading them back works only if the upgrade added their
        // columns.
        kept.isChecked = true;
        kept.isSupportRange = true;
        db.newOrUpdate(kept);
        DownloadEntry saved = db.queryById("old");
        assertTrue(saved.isChecked && saved.isSupportRange);

        // the folder table, which version 1 lacked, is there as well
        VideoFolderDao folders = new VideoFolderDao(app);
        folders.add(new VideoFolderEntry("Movies"));
        assertTrue(folders.isFolderNameExist("Movies"));
    }
}
