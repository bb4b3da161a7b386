/*
 * One shared settings object, created lazily: the folder must be set before any task runs, and the
 * limit on concurrent tasks is fixed at 3 here.
 */
package com.norvevex.downloader;

import java.io.File;

/**
 * Where downloads are written and how many run at once.
 */
public class DownloadConfig {

    private static DownloadConfig config;

    private File downloadDir;
    private int maxDownloadTasks = 3;

    private DownloadConfig() {
    }

    public static synchronized DownloadConfig getConfig() {
        if (config == null) {
            config = new DownloadConfig();
        }
        return config;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    /**
     * Null until setDownloadDir has been called.
     */
    public File getDownloadDir() {
        return downloadDir;
    }

    public File getDownloadFile(String name) {
        // With no folder set, the parent is null and the result is just the name, as a relative
        // path.
        return new File(downloadDir, name);
    }

    public int getMaxDownloadTasks() {
        return maxDownloadTasks;
    }
}
