/*
 * Holds app-wide settings as static fields: browser user-agent strings for HTTP requests, the log
 * tag and debug switch, file extensions, folder names used to build storage paths, page sizes for
 * list loading, and the bitmap pixel format. Fields without final, such as VIMEO_UA, JPEG,
 * FeedLoadNum and REGEXVIDEOS, can be reassigned by any caller, and the change is seen
 * process-wide.
 */
package com.allenex.videodownloader;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static final String COMMEN_NEW_UA = "mozilla/5.0 (iphone; cpu iphone os 9_1 like mac os x) applewebkit/601.1.46 (khtml, like gecko) version/9.0 mobile/13b143 safari/601.1";
    public static final String COMMEN_UA = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.4 (KHTML, like Gecko) Version/9.0 Mobile/13b143 Safari/601.1  (iPhone; CPU iPhone OS 8_0 like Mac OS X; zh-CN) AppleWebKit/537.51.1 (KHTML, like Gecko) Mobile/12A365 Mobile";
    public static String VIMEO_UA = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36";
    public static final String DAILIMOTION_UA = "Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>";
    public static final String OkHttpTag = "okhttp";
    /**
     * Passed with Tag to LogUtils.init when the application starts.
     */
    public static final boolean Debug = false;
    public static final String COMMITINDEX = "COMMITINDEX";
    public static final String VERSIONCODE = "VERSIONCODE";
    public static String JPEG = ".jpeg";
    public static String pic_format_jpeg = ".jpeg";
    public static String VIDEO = "video";
    public static final String AVATAR = "avatar";
    public static final String MP4 = ".mp4";
    public static final String Tag = "VideoDownloader";
    public static final String AppPathName = "VideoDownloader";
    public static final String DownloadPathName = "download";
    public static final String VideoPathName = "video";
    public static final String CachePathName = "cache";
    public static String TEMP_PATH_NAME = "temp";
    public static int FeedLoadNum = 20;
    public static final int FansListLoadNum = 20;
    public static final int FollowListLoadNum = 20;
    /**
     * Starts empty, and any caller can change this one shared list instance.
     */
    public static List<String> REGEXVIDEOS = new ArrayList();
    public static String CACHE_PATH_NAME = "cache";
    /**
     * MyApplication.initDir names the app root folder with this value and puts the VideoPathName
     * and DownloadPathName folders under it.
     */
    public static final String NewVideoPathName = "VideoDownloader";
    public static final String DefaultVideoPathName = "default";
    /**
     * ARGB_8888 takes 4 bytes per pixel, so a 1080x1920 bitmap needs 1080*1920*4 = 8,294,400
     * bytes, about 8 MB.
     */
    public static final Bitmap.Config BitmapConfig = Bitmap.Config.ARGB_8888;

}
