/*
 * Creates and upgrades the SQLite database through OrmLite, with one table for download entries
 * and one for video folders. The framework calls onCreate for a new database and onUpgrade when
 * DB_VERSION is higher than the stored version. onUpgrade changes the download-entry table first,
 * then reuses onCreate so that any missing table is added.
 */
package com.norvevex.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.norvevex.downloader.db.utils.DatabaseUtil;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.VideoFolderEntry;

import java.sql.SQLException;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "DB_NAME";

    public static final int DB_VERSION = 2;//数据库版本号

    private Context context;

    public OrmDBHelper(Context context, String databaseName,
                       SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    public OrmDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DownloadEntry.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoFolderEntry.class);
        } catch (SQLException exception) {
            LogUtils.i("SQLException===" + exception.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        /**
         * 当版本小于2时
         * 给数据库表增加新的属性
         */
        if (oldVersion < 2) {
            DatabaseUtil.upgradeTable(database, connectionSource, DownloadEntry.class, DatabaseUtil.OPERATION_TYPE.ADD);
        }
        // Runs after the column changes so that any table missing from the old schema gets
        // created. For example, going from 1 to 2 adds columns to the download-entry table, then
        // creates the folder table only if it is absent.
        onCreate(database, connectionSource);
    }
}
