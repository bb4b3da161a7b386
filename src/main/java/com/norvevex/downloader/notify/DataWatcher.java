/*
 * Subclasses register through DataChanger.addObserver and receive the changed entry object itself.
 */
package com.norvevex.downloader.notify;

import com.norvevex.downloader.entities.DownloadEntry;

/**
 * Hears every change of a download entry, always on the main thread.
 */
public abstract class DataWatcher {

    public abstract void notifyUpdate(DownloadEntry data);
}
