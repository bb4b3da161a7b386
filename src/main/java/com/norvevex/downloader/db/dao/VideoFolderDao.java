/*
 * Wraps the OrmLite DAO for video folders, fetched from DBController on every call, to add, delete
 * and look up folders by their folder_name column, and to move a download entry into a folder.
 * Name lookups use the first matching row when several rows share a name. SQL failures are printed
 * or logged instead of thrown, so callers get a fallback value: null for lists and lookups, true
 * for the name check.
 */
package com.norvevex.downloader.db.dao;

import android.content.Context;

import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.VideoFolderEntry;
import com.norvevex.downloader.notify.DataChanger;
import com.norvevex.downloader.utilities.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义收藏夹操作类
 */
public class VideoFolderDao {

    private Context context;

    public VideoFolderDao(Context context) {
        this.context = context;
    }


    /**
     * createOrUpdate inserts the folder, or updates the existing row with the same id.
     */
    public void add(VideoFolderEntry folderEntry) {
        try {
            DBController.getInstance(context).getVideoFolderDao().createOrUpdate(folderEntry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(VideoFolderEntry entry) {
        try {
            DBController.getInstance(context).getVideoFolderDao().delete(entry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed query returns true, so a name counts as taken whenever the lookup cannot complete.
     */
    public boolean isFolderNameExist(String name) {
        try {
            List<VideoFolderEntry> folderEntries = DBController.getInstance(context).
                    getVideoFolderDao().queryForEq("folder_name", name);
            if (folderEntries == null || folderEntries.size() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 通过收藏夹的名字查询收藏夹内的视频
     */
    public List<DownloadEntry> getDownloadEntryByFolderName(String folder_name) {
        List<VideoFolderEntry> folderEntries = null;
        try {
            folderEntries = DBController.getInstance(context).
                    getVideoFolderDao().queryForEq("folder_name", folder_name);
            if (folderEntries == null) {
                return null;
            } else if (folderEntries.size() == 0) {
                return null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        // Returns a new ArrayList holding the entries of the first matching folder, so callers can
        // change the list without touching the folder's own collection.
        return new ArrayList<DownloadEntry>(folderEntries.get(0).downloadEntries);
    }
    /**
     * 通过收藏夹的名字查询收藏夹
     */
    public VideoFolderEntry getVideoFolderEntryByName(String folder_name) {
        List<VideoFolderEntry> folderEntries = null;
        try {
            folderEntries = DBController.getInstance(context).
                    getVideoFolderDao().queryForEq("folder_name", folder_name);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Covers both no match and a failed query, since the exception leaves folderEntries null.
        if (folderEntries == null || folderEntries.size() == 0) {
            return null;
        }
        return folderEntries.get(0);
    }

    /**
     * 查询全部收藏夹
     */
    public List<VideoFolderEntry> queryAll() {
        List<VideoFolderEntry> list = null;
        try {
            list = DBController.getInstance(context).getVideoFolderDao().queryForAll();
        } catch (SQLException e) {
            Trace.e(e.getMessage());
        }
        // Null when the query throws; the message goes to Trace.e.
        return list;


    }

    /**
     * 移动视频到收藏夹
     *
     * @param new_folder_name 移动到新的收藏夹
     * @param moveEntry       要移动的视频
     */
    public void moveToFolder(String new_folder_name, DownloadEntry moveEntry) {
        try {
            // The target folder must exist. An empty query result makes get(0) throw
            // IndexOutOfBoundsException, which this catch does not handle. The changed folder
            // reference is then passed to DataChanger.newOrUpdate.
            moveEntry.videoFolderEntry = DBController.getInstance(context).
                    getVideoFolderDao().queryForEq("folder_name", new_folder_name).get(0);
            DataChanger.getInstance(context).newOrUpdate(moveEntry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
