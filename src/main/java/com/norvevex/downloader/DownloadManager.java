/*
 * Controls the download tasks for entries. add, resume, pause and delete change the running map
 * and the waiting queue under the manager's lock, then report the new status through DataChanger
 * once the lock is released. Each running entry gets a DownloadTask on a pool thread, which
 * streams the HTTP body into the entry's file and updates the entry's lengths as it goes. When a
 * task ends, is paused or is deleted, startWaiting moves queued entries into the freed slots in
 * queue order. Entry objects are shared between caller threads and task threads, so their fields
 * change while tasks run.
 */
package com.norvevex.downloader;

import android.content.Context;
import android.content.Intent;

import com.allenex.videodownloader.AppConstant;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.DownloadEntry.DownloadStatus;
import com.norvevex.downloader.notify.DataChanger;
import com.norvevex.downloader.notify.DataWatcher;
import com.norvevex.downloader.utilities.Trace;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the downloads: at most DownloadConfig.getMaxDownloadTasks() at once, the rest wait in
 * order. Every status change goes through DataChanger, which saves it and tells the watchers.
 * <p>
 * Locks: a task's own lock may be held while taking the manager's lock, never the other way
 * round, and DataChanger is never called with the manager's lock held.
 */
public class DownloadManager {

    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects; a read that stalls longer
     * than this throws and ends the task as error.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    // Progress reaches the watchers at most this often (ms)
    private static final long NOTIFY_INTERVAL = 1000;

    private static DownloadManager instance;

    private final Context context;
    private final DataChanger dataChanger;
    private final ExecutorService executor;
    // Guarded by this
    private final HashMap<String, DownloadTask> runningTasks = new HashMap<>();
    /**
     * Entries in the order they will start, also guarded by this; lookups and removals match by id
     * through DownloadEntry.equals.
     */
    private final LinkedList<DownloadEntry> waitingQueue = new LinkedList<>();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        dataChanger = DataChanger.getInstance(this.context);
        // The pool has no size limit of its own; the number of concurrent downloads is capped by
        // comparing runningTasks with getMaxDownloadTasks.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "download-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Starts the entry from byte 0; it becomes the live entry for its id.
     */
    public void add(DownloadEntry entry) {
        // Unlike resume, this also restarts a completed entry; an entry that is already running or
        // queued is left as it is.
        start(entry, true);
    }

    /**
     * Goes on from the live entry's currentLength; completed entries are left alone.
     */
    public void resume(DownloadEntry entry) {
        // Works on the live entry for the id when one exists, so the task updates that object
        // rather than the caller's copy.
        start(live(entry), false);
    }

    /**
     * Stops the download and keeps what was written; status paused.
     */
    public void pause(DownloadEntry entry) {
        DownloadEntry live = live(entry);
        boolean wasWaiting;
        DownloadTask task;
        synchronized (this) {
            // Both removals happen in one lock hold, so startWaiting cannot promote this entry in
            // between.
            wasWaiting = waitingQueue.remove(live);
            task = runningTasks.remove(live.id);
        }
        boolean halted;
        if (task != null) {
            // False when the task finished first: its own status stands
            halted = task.stop();
        } else {
            // Also pauses an entry left downloading or waiting by an earlier run
            halted = wasWaiting || live.status == DownloadStatus.downloading
                    || live.status == DownloadStatus.waiting;
        }
        // Example: an entry queued behind three running tasks is taken out of the queue,
        // wasWaiting is true, and it is saved as paused without ever having run.
        if (halted) {
            live.status = DownloadStatus.paused;
            dataChanger.newOrUpdate(live);
        }
        startWaiting();
    }

    /**
     * Resumes every entry left waiting, downloading or failed (by an earlier run, a lost
     * connection or an error) that is not already running or queued. Paused entries stay paused.
     */
    public void recoverAll() {
        // Each resume reads the live entry again and skips entries that are already running,
        // queued or completed.
        for (DownloadEntry entry : dataChanger.queryAllRecoverableEntries()) {
            resume(entry);
        }
    }

    public void addObserver(DataWatcher watcher) {
        dataChanger.addObserver(watcher);
    }

    public void removeObserver(DataWatcher watcher) {
        dataChanger.deleteObserver(watcher);
    }

    /**
     * The live entry with this id, or null.
     */
    public DownloadEntry queryDownloadEntry(String id) {
        return dataChanger.queryDownloadEntryById(id);
    }

    /**
     * Every live entry that is not completed, oldest first.
     */
    public ArrayList<DownloadEntry> queryAllDownloadingEntries() {
        // Paused, error, no_memory and idle entries are all included, not only the ones actively
        // downloading.
        ArrayList<DownloadEntry> result = new ArrayList<>();
        for (DownloadEntry entry : dataChanger.queryAll()) {
            if (entry.status != DownloadStatus.completed) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * A new list of the completed entries, oldest first. Safe on any thread.
     */
    public List<DownloadEntry> queryAllCompletedEntries() {
        List<DownloadEntry> result = new ArrayList<>();
        for (DownloadEntry entry : dataChanger.queryAll()) {
            if (entry.status == DownloadStatus.completed) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Deletes every unfinished entry marked isChecked, with its partial file. Completed entries
     * are left alone even when marked.
     */
    public void deleteEntryByChecked() {
        for (DownloadEntry entry : dataChanger.queryAll()) {
            if (entry.isChecked && entry.status != DownloadStatus.completed) {
                // Each deletion also calls startWaiting, so freed slots are filled as the loop
                // goes.
                deleteDownloadEntry(true, entry.id, entry.name);
            }
        }
    }

    /**
     * Stops the entry's download and removes it; with deleteFile also removes its file.
     */
    public void deleteDownloadEntry(boolean deleteFile, String id, String name) {
        DownloadTask task;
        synchronized (this) {
            for (Iterator<DownloadEntry> it = waitingQueue.iterator(); it.hasNext(); ) {
                if (it.next().id.equals(id)) {
                    it.remove();
                }
            }
            task = runningTasks.remove(id);
        }
        if (task != null) {
            // After this the task writes nothing more
            task.stop();
        }
        dataChanger.deleteDownloadEntry(id);
        if (deleteFile) {
            // The path is built from the name argument, not from the stored entry, so callers must
            // pass the entry's own name.
            File file = DownloadConfig.getConfig().getDownloadFile(name);
            if (file.exists() && !file.delete()) {
                Trace.e("could not delete " + file);
            }
        }
        startWaiting();
    }

    public void newOrUpdate(DownloadEntry entry) {
        dataChanger.newOrUpdate(entry);
    }

    private DownloadEntry live(DownloadEntry entry) {
        DownloadEntry live = dataChanger.queryDownloadEntryById(entry.id);
        return live != null ? live : entry;
    }

    /**
     * Runs the entry now if a slot is free, otherwise queues it as waiting. Does nothing when it
     * is already running or queued.
     */
    private void start(DownloadEntry entry, boolean fromZero) {
        DownloadTask task = null;
        synchronized (this) {
            // Matching is by id, so a different object with the same id also counts as already
            // queued.
            if (runningTasks.containsKey(entry.id) || waitingQueue.contains(entry)
                    || (!fromZero && entry.status == DownloadStatus.completed)) {
                return;
            }
            if (fromZero) {
                // add always starts over: with the lengths back at 0, the task's start offset is 0
                // and the file is cut to nothing.
                entry.currentLength = 0;
                entry.totalLength = 0;
            }
            // Example: with a limit of 3 and three tasks running, a fourth entry is saved as
            // waiting and goes to the end of the queue.
            if (runningTasks.size() < DownloadConfig.getConfig().getMaxDownloadTasks()) {
                task = new DownloadTask(entry);
                runningTasks.put(entry.id, task);
                entry.status = DownloadStatus.downloading;
            } else {
                entry.status = DownloadStatus.waiting;
                waitingQueue.add(entry);
            }
        }
        dataChanger.newOrUpdate(entry);
        if (task != null) {
            // The task is submitted only after the status is saved, so watchers see downloading
            // before any progress arrives.
            executor.execute(task);
        }
    }

    /**
     * Fills the free slots from the waiting queue.
     */
    private void startWaiting() {
        // Tasks are picked under the lock but reported and submitted after it, because DataChanger
        // must not be called while the manager's lock is held.
        List<DownloadTask> started = new ArrayList<>();
        synchronized (this) {
            while (runningTasks.size() < DownloadConfig.getConfig().getMaxDownloadTasks()
                    && !waitingQueue.isEmpty()) {
                DownloadTask task = new DownloadTask(waitingQueue.poll());
                runningTasks.put(task.entry.id, task);
                task.entry.status = DownloadStatus.downloading;
                started.add(task);
            }
        }
        for (DownloadTask task : started) {
            dataChanger.newOrUpdate(task.entry);
            executor.execute(task);
        }
    }

    private synchronized void taskEnded(DownloadTask task) {
        // Removes only this exact task: after a pause and a resume, the map may hold a newer task
        // for the same id, and that one must stay.
        if (runningTasks.get(task.entry.id) == task) {
            runningTasks.remove(task.entry.id);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
        }
    }

    /**
     * Downloads one entry into DownloadConfig.getDownloadFile(entry.name). Once stopped (by
     * pause, delete or its own end) it no longer touches the entry or the file.
     */
    private class DownloadTask implements Runnable {

        /**
         * The object that start or startWaiting registered; the task writes its status and
         * lengths.
         */
        final DownloadEntry entry;
        // Guarded by this
        private boolean stopped;
        // So the first bytes are announced at once
        private long lastNotify = System.nanoTime() / 1000000 - NOTIFY_INTERVAL;

        DownloadTask(DownloadEntry entry) {
            this.entry = entry;
        }

        /**
         * Returns false when the task had already ended.
         */
        synchronized boolean stop() {
            // Once stopped is set, by stop or by finish, it stays true; whichever caller sets it
            // owns the final status.
            if (stopped) {
                return false;
            }
            stopped = true;
            return true;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream in = null;
            RandomAccessFile out = null;
            // A task stopped before the executor ran it opens no connection at all.
            synchronized (this) {
                if (stopped) {
                    return;
                }
            }
            try {
                File dir = DownloadConfig.getConfig().getDownloadDir();
                // Creates the folder when it is missing; without setDownloadDir the entry ends as
                // error before any request is made.
                if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                    Trace.e("no download folder: " + dir);
                    finish(DownloadStatus.error);
                    return;
                }
                File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
                // Never past what the file really holds
                int start = (int) Math.max(0, Math.min(entry.currentLength, file.length()));
                // The file already has every byte: for example, a totalLength of 1000 and a
                // 1000-byte file finish as completed without a request.
                if (entry.totalLength > 0 && start >= entry.totalLength) {
                    finish(DownloadStatus.completed);
                    return;
                }

                connection = (HttpURLConnection) new URL(entry.url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                // Example: with 3000 bytes on disk the request carries Range bytes=3000-, asking
                // only for the rest.
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                // Network calls run outside the task's lock, so a stop() from pause never waits on
                // the connection.
                int code = connection.getResponseCode();
                int length = connection.getContentLength();
                synchronized (this) {
                    // A stop that came during the request wins, and the entry keeps whatever pause
                    // or delete set.
                    if (stopped) {
                        return;
                    }
                    if (code == HttpURLConnection.HTTP_PARTIAL) {
                        entry.isSupportRange = true;
                        if (entry.totalLength <= 0 && length > 0) {
                            // The body length covers only the rest: 3000 bytes already written
                            // plus a 7000-byte body give a total of 10000.
                            entry.totalLength = start + length;
                        }
                    } else if (code == HttpURLConnection.HTTP_OK) {
                        // The whole file again: start over
                        start = 0;
                        entry.isSupportRange = "bytes".equalsIgnoreCase(
                                connection.getHeaderField("Accept-Ranges"));
                        entry.totalLength = Math.max(length, 0);
                    } else {
                        Trace.e("HTTP " + code + " for " + entry.url);
                    }
                    // For a 200 answer this resets progress to 0, matching the truncation below.
                    entry.currentLength = start;
                }
                if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                    finish(DownloadStatus.error);
                    return;
                }
                // What is left to write: the body length of a 200 or a 206 answer
                long remaining = connection.getContentLengthLong();
                // An unknown length (-1) never exceeds the free space, so the download goes ahead.
                if (remaining > dir.getUsableSpace()) {
                    finish(DownloadStatus.no_memory);
                    return;
                }

                in = connection.getInputStream();
                out = new RandomAccessFile(file, "rw");
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    // Cuts off everything past start, such as a stale tail left by an earlier
                    // attempt, or the whole file after a 200.
                    out.setLength(start);
                    out.seek(start);
                }
                byte[] buffer = new byte[8192];
                int read;
                // The blocking read stays outside the lock, while writing, counting and reporting
                // happen inside it, so once stop() returns no further byte reaches the file or the
                // entry.
                while ((read = in.read(buffer)) != -1) {
                    synchronized (this) {
                        if (stopped) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        entry.currentLength += read;
                        long now = System.nanoTime() / 1000000;
                        // Progress is reported at most once per NOTIFY_INTERVAL; finish saves the
                        // final counts.
                        if (now - lastNotify >= NOTIFY_INTERVAL) {
                            lastNotify = now;
                            dataChanger.newOrUpdate(entry);
                        }
                    }
                }
                // A known total that was not reached means the server closed early; with an
                // unknown total, any clean end of stream counts as complete.
                if (entry.totalLength > 0 && entry.currentLength < entry.totalLength) {
                    Trace.e("connection closed early: " + entry.currentLength + "/" + entry.totalLength);
                    finish(DownloadStatus.error);
                    return;
                }
                finish(DownloadStatus.completed);
            } catch (IOException | RuntimeException e) {
                Trace.e("download " + entry.id + " failed: " + e);
                finish(DownloadStatus.error);
            } finally {
                closeQuietly(in);
                closeQuietly(out);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Ends the task with this status unless it was stopped.
         */
        private void finish(DownloadStatus status) {
            synchronized (this) {
                if (stopped) {
                    return;
                }
                // Setting stopped here makes any later stop() return false, so pause leaves this
                // status in place.
                stopped = true;
                // Frees the slot before the watchers hear, so one may resume the entry at once
                taskEnded(this);
                if (status == DownloadStatus.completed) {
                    // A completed entry always shows full lengths: a known total fills
                    // currentLength, and an unknown total takes the number of bytes written.
                    if (entry.totalLength > 0) {
                        entry.currentLength = entry.totalLength;
                    } else {
                        entry.totalLength = entry.currentLength;
                    }
                }
                entry.status = status;
                dataChanger.newOrUpdate(entry);
            }
            Trace.d("download " + entry.id + ": " + status);
            if (status == DownloadStatus.completed) {
                context.sendBroadcast(new Intent(AppConstant.ACTION.DOWNLOAD_COMPLETE));
            }
            // Runs outside every lock and starts the next queued entries in the slot taskEnded
            // freed.
            startWaiting();
        }
    }
}
