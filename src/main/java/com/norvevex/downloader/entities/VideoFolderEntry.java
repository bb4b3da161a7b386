/*
 * Maps the VideoFolderEntry table: an id the database generates, a folder name, and a collection
 * of the download entries linked to it.
 */
package com.norvevex.downloader.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A video folder. Its videos are the DownloadEntry rows whose videoFolderEntry points here.
 */
@DatabaseTable(tableName = "VideoFolderEntry")
public class VideoFolderEntry {

    /**
     * Assigned by the database on insert; it is 0 on an object that has not been saved yet.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String folder_name;
    // Loaded lazily from the DownloadEntry table
    @ForeignCollectionField(eager = false)
    public ForeignCollection<DownloadEntry> downloadEntries;

    // For ORMLite
    public VideoFolderEntry() {
    }

    public VideoFolderEntry(String folder_name) {
        this.folder_name = folder_name;
    }
}
