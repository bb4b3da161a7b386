/*
 * Wraps the ORMLite DAOs for the DownloadEntry and VideoFolderEntry tables behind one lazily
 * created instance. The download methods catch SQLException, log it through Trace and return a
 * fallback value, so callers never see a database error and cannot tell a failed read from an
 * empty one. getVideoFolderDao instead passes the exception on to its caller.
 */
package com.norvevex.downloader.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.VideoFolderEntry;
import com.norvevex.downloader.utilities.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Database access for the engine: one OrmDBHelper for the whole application.
 */
public class DBController {

    private static DBController instance;

    private final OrmDBHelper helper;

    private DBController(Context context) {
        // Holds the application context, since the instance lives as long as the process.
        helper = new OrmDBHelper(context.getApplicationContext());
    }

    public static synchronized DBController getInstance(Context context) {
        if (instance == null) {
            instance = new DBController(context);
        }
        return instance;
    }

    public Dao<VideoFolderEntry, Integer> getVideoFolderDao() throws SQLException {
        return helper.getDao(VideoFolderEntry.class);
    }

    private Dao<DownloadEntry, String> getDownloadDao() throws SQLException {
        return helper.getDao(DownloadEntry.class);
    }

    /**
     * Inserts the entry, or updates the row with the same id.
     */
    public void newOrUpdate(DownloadEntry entry) {
        try {
            // Matches on the id column, so saving an entry twice updates one row instead of adding
            // a second.
            getDownloadDao().createOrUpdate(entry);
        } catch (SQLException e) {
            Trace.e("newOrUpdate " + entry.id + ": " + e.getMessage());
        }
    }

    /**
     * Every row in table order; an empty list when the query fails.
     */
    public List<DownloadEntry> queryAll() {
        try {
            return getDownloadDao().queryForAll();
        } catch (SQLException e) {
            Trace.e("queryAll: " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * The row with this id, or null.
     */
    public DownloadEntry queryById(String id) {
        try {
            // ORMLite returns null when no row has this id, which is the same result as a failed
            // query.
            return getDownloadDao().queryForId(id);
        } catch (SQLException e) {
            Trace.e("queryById " + id + ": " + e.getMessage());
        }
        return null;
    }

    public void delete(String id) {
        try {
            // Deleting an id that has no row changes nothing.
            getDownloadDao().deleteById(id);
        } catch (SQLException e) {
            Trace.e("delete " + id + ": " + e.getMessage());
        }
    }
}
