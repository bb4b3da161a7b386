/*
 * Two file helpers. isVideo tests a name or address for a video, first by extension and then by
 * the caller's patterns. copyFile streams one file into another, and on any IO error it logs and
 * returns false.
 */
package com.allenex.videodownloader.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Pattern;

public class FileUtils {
    /**
     * The extension must come right after a dot at the very end; CASE_INSENSITIVE lets MOVIE.MKV
     * match.
     */
    private static final Pattern VIDEO_FILE = Pattern.compile(".*\\.(mp4|3gp|webm|mkv|flv|m4v|mov)$", Pattern.CASE_INSENSITIVE);

    /**
     * True when the address, without its query, names a video file, or when it matches one of the
     * given regular expressions.
     */
    public static boolean isVideo(String url, List<String> regexVideos) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Drops everything from the first ? or #, so video.mp4?token=1 is tested as video.mp4.
        String path = url.split("[?#]")[0];
        if (VIDEO_FILE.matcher(path).matches()) {
            return true;
        }
        for (String regex : regexVideos) {
            // Each pattern is compiled on every call and searched with find across the whole url,
            // query included, so it can match any part of it.
            if (Pattern.compile(regex).matcher(url).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies a file; an existing target is overwritten.
     *
     * @return whether the copy succeeded
     */
    public static boolean copyFile(String from, String to) {
        // try-with-resources closes both streams, even when reading or writing fails.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file, and only the bytes read are written, so a 10000-byte
            // file goes out as 8192 bytes and then 1808.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("copyFile===" + e.getMessage());
            return false;
        }
    }
}
