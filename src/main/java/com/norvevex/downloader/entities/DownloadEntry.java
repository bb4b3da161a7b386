/*
 * Carries one download's state between the database, DataChanger's live entries and the download
 * tasks, which read and write its public fields directly. Identity is the id alone, so two objects
 * with the same id count as the same download in lists, queues and maps.
 */
package com.norvevex.downloader.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One download, also one row of the DownloadEntry table. The id is the key everywhere: the
 * database, the live entries in DataChanger and the running tasks.
 */
@DatabaseTable(tableName = "DownloadEntry")
public class DownloadEntry {

    public enum DownloadStatus {
        idle, waiting, downloading, paused, cancelled, completed, error, no_memory
    }

    /**
     * The primary key, used by DBController.newOrUpdate to decide between an insert and an update.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String url;
    // File name inside the download folder, see DownloadConfig.getDownloadFile
    @DatabaseField
    public String name;
    @DatabaseField
    public DownloadStatus status = DownloadStatus.idle;
    // Bytes already written to the file
    @DatabaseField
    public int currentLength;
    // Full size in bytes, 0 while unknown
    @DatabaseField
    public int totalLength;
    // Selected for deletion in the downloading list
    @DatabaseField
    public boolean isChecked;
    @DatabaseField
    public boolean isSupportRange;
    /**
     * foreignAutoRefresh makes ORMLite load the folder's fields, not just its id, whenever the
     * entry is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public VideoFolderEntry videoFolderEntry;

    // For ORMLite
    public DownloadEntry() {
    }

    public DownloadEntry(String url, String id, String name, boolean isChecked, boolean isSupportRange) {
        this.url = url;
        this.id = id;
        this.name = name;
        this.isChecked = isChecked;
        this.isSupportRange = isSupportRange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadEntry)) {
            return false;
        }
        String otherId = ((DownloadEntry) o).id;
        // Two entries without an id are equal to each other, which matches hashCode returning 0
        // for a null id.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
