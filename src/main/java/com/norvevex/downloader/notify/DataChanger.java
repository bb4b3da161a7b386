/*
 * Keeps one process-wide map of download entries. The first getInstance loads every saved row,
 * reads are served from the map, and writes go to both the map and DBController. Every newOrUpdate
 * reaches each registered DataWatcher on the main thread, whichever thread called it. Entries are
 * handed out uncopied, so all callers share the same objects.
 */
package com.norvevex.downloader.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.DownloadEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the live download entries by id, saves every change and tells the watchers.
 */
public class DataChanger {

    private static DataChanger instance;

    private final Context context;
    // Live entries in insertion order; guarded by itself
    private final LinkedHashMap<String, DownloadEntry> entries = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<DataWatcher> watchers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DataChanger(Context context) {
        // Only the application context is kept, so the lasting instance holds no Activity.
        this.context = context.getApplicationContext();
        // Entries from an earlier run, oldest first
        for (DownloadEntry entry : DBController.getInstance(this.context).queryAll()) {
            entries.put(entry.id, entry);
        }
    }

    public static synchronized DataChanger getInstance(Context context) {
        if (instance == null) {
            instance = new DataChanger(context);
        }
        return instance;
    }

    /**
     * Makes the entry the live one for its id, saves it and tells every watcher.
     */
    public void newOrUpdate(final DownloadEntry entry) {
        // The lock covers only the map, so a reader may see the new entry before its row is saved
        // or any watcher is told.
        synchronized (entries) {
            entries.put(entry.id, entry);
        }
        DBController.getInstance(context).newOrUpdate(entry);
        // On the main thread, watchers hear the change before this returns. From a worker thread
        // the call is queued and may arrive later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyWatchers(entry);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the shared entry when it runs, so watchers see its fields
                    // at that moment, not as they were at posting.
                    notifyWatchers(entry);
                }
            });
        }
    }

    private void notifyWatchers(DownloadEntry entry) {
        // The copy-on-write list is walked as a snapshot, so a watcher may unregister from inside
        // notifyUpdate.
        for (DataWatcher watcher : watchers) {
            watcher.notifyUpdate(entry);
        }
    }

    public void addObserver(DataWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void deleteObserver(DataWatcher watcher) {
        watchers.remove(watcher);
    }

    /**
     * The live entry, or null.
     */
    public DownloadEntry queryDownloadEntryById(String id) {
        synchronized (entries) {
            return entries.get(id);
        }
    }

    /**
     * A copy of all live entries, oldest first.
     */
    public ArrayList<DownloadEntry> queryAll() {
        synchronized (entries) {
            return new ArrayList<>(entries.values());
        }
    }

    /**
     * Entries that were interrupted: waiting, downloading or failed.
     */
    public ArrayList<DownloadEntry> queryAllRecoverableEntries() {
        ArrayList<DownloadEntry> result = new ArrayList<>();
        for (DownloadEntry entry : queryAll()) {
            if (entry.status == DownloadEntry.DownloadStatus.waiting
                    || entry.status == DownloadEntry.DownloadStatus.downloading
                    || entry.status == DownloadEntry.DownloadStatus.error) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Removes the live entry and its row.
     */
    public void deleteDownloadEntry(String id) {
        synchronized (entries) {
            entries.remove(id);
        }
        // No watcher is told of the removal.
        DBController.getInstance(context).delete(id);
    }
}
