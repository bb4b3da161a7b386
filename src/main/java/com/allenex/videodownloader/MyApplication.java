/*
 * Application subclass that Android creates once per process. onCreate stores the instance in a
 * static field, sets up logging, caches the screen size and the VM heap limit, and starts the
 * mobile ads SDK. onCreate does not set the storage paths. Until a caller runs initDir, the BASE,
 * APP, VIDEO and DOWNLOAD path getters return null. Other code reads this shared state through
 * getInstance, which returns null until onCreate has run.
 */
package com.allenex.videodownloader;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.allenex.videodownloader.utils.DeviceInfoUtils;
import com.allenex.videodownloader.utils.DirectoryUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.norvevex.downloader.DownloadConfig;

import java.io.File;

/**
 *
 * 应用入口
 */

public class MyApplication extends Application {
    public static int mAppStatus = -1;
    private static MyApplication instance;
    //获取最大可用内存大小
    private long maxMemory;
    private int screenWidth,screenHeight;
    //设备外部文件可用根目录
    private String BASE_PATH;
    //应用目录文件
    private String APP_PATH;
    private String DOWNLOAD_PATH;
    //视频缓存目录
    private String VIDEO_PATH;
    private boolean isDownLoading = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the remaining setup steps, so getInstance is non-null for everything that
        // runs after this line.
        instance = this;
        LogUtils.init(this, AppConfig.Tag, AppConfig.Debug);
        // Measured once here and never refreshed on its own. The values change later only through
        // the setters.
        screenWidth = DeviceInfoUtils.getScreenWidth(this);
        screenHeight = DeviceInfoUtils.getScreenHeight(this);
        initMemorySize();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 配置当前设备应用路径
     */
    public void initDir() {
        // Builds BASE/VideoDownloader and its video and download subfolders. For example, a base
        // of /storage/emulated/0 gives /storage/emulated/0/VideoDownloader/video.
        BASE_PATH  = DirectoryUtils.getDefaultStoragePath(this);
        APP_PATH = BASE_PATH + File.separator + AppConfig.NewVideoPathName;
        LogUtils.i("应用存储根目录:" + APP_PATH);
        VIDEO_PATH = APP_PATH + File.separator + AppConfig.VideoPathName;
        DOWNLOAD_PATH = APP_PATH + File.separator + AppConfig.DownloadPathName;

        // mkdirs also creates any missing parent folders, and its boolean result is ignored, so a
        // folder that could not be created is not reported here.
        File base = new File(APP_PATH);
        if (!base.exists()) {
            base.mkdirs();
        }
        File video = new File(VIDEO_PATH);
        if (!video.exists()) {
            video.mkdirs();
        }

        File download = new File(DOWNLOAD_PATH);
        if (!download.exists()) {
            download.mkdirs();
        }

        // Points the download library's output folder at VIDEO_PATH, not DOWNLOAD_PATH, so
        // downloaded files are saved in the video folder.
        DownloadConfig.getConfig().setDownloadDir(new File(VIDEO_PATH));
    }

    /**
     * 初始化当前应用可以使用最大内存
     */
    private void initMemorySize() {
        // maxMemory is the heap limit in bytes. For example, 268435456 / (1024*1024) logs "256MB",
        // and any remainder is dropped by integer division.
        maxMemory = Runtime.getRuntime().maxMemory();
        LogUtils.i("最大申请内存:" + Long.toString(maxMemory / (1024 * 1024)) + "MB");
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public String getBASE_PATH() {
        return BASE_PATH;
    }

    public void setBASE_PATH(String BASE_PATH) {
        this.BASE_PATH = BASE_PATH;
    }

    public String getAPP_PATH() {
        return APP_PATH;
    }

    public void setAPP_PATH(String APP_PATH) {
        this.APP_PATH = APP_PATH;
    }

    public String getDOWNLOAD_PATH() {
        return DOWNLOAD_PATH;
    }

    public void setDOWNLOAD_PATH(String DOWNLOAD_PATH) {
        this.DOWNLOAD_PATH = DOWNLOAD_PATH;
    }

    public String getVIDEO_PATH() {
        return VIDEO_PATH;
    }

    public void setVIDEO_PATH(String VIDEO_PATH) {
        this.VIDEO_PATH = VIDEO_PATH;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean downLoading) {
        isDownLoading = downLoading;
    }

    public Context getContext() {
        // Returns the same static instance as getInstance, which is the application context.
        return instance;
    }
}
