/*
 * Builds a fixed catalogue of related apps to show to the user. Each call returns a new ArrayList
 * of seven DataApps entries, in the order they are added, so a caller can change its copy without
 * affecting later calls. Each entry carries a drawable resource, a title, a description, a
 * store-listing URL and a package name.
 */
package com.allenex.videodownloader.utils;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.bean.DataApps;

import java.util.ArrayList;
import java.util.List;

public class DataAppsUtil {

    /**
     * Rebuilds every entry on each call instead of caching, so a returned list is never shared
     * between callers.
     */
    public static List<DataApps> getApps() {
        List<DataApps> dataAppsList = new ArrayList<>();

        // Every block follows the same pattern: create a fresh DataApps, fill all five fields,
        // then add it before the next block starts.
        DataApps dataApps = new DataApps();
        dataApps.setDrawable(R.drawable.photoeditor);
        dataApps.setTitle("Photo Editor");
        dataApps.setMessage("Photo Editor is dedicated to making photos more fun. It has a basic image editing tool");
        // Each URL's id query value matches the package name set on the next line, so both
        // identify the same app.
        dataApps.setUrl("https://play.google.com/store/apps/details?id=com.allenex.photoeditor");
        // The package name is stored separately from the URL, so code that needs only the package
        // does not have to parse the URL.
        dataApps.setPackgeName("com.allenex.photoeditor");
        // Added right after its fields are set; the later blocks use their own variables, so this
        // entry is not changed again.
        dataAppsList.add(dataApps);


        DataApps dataApps1 = new DataApps();
        dataApps1.setDrawable(R.drawable.twitter);
        dataApps1.setTitle("Video Downloader for Twitter");
        dataApps1.setMessage("Video Downloader for Twitter is simplest and most intelligent download Online videos software");
        dataApps1.setUrl("https://play.google.com/store/apps/details?id=com.allenex.twittervideodownloader");
        dataApps1.setPackgeName("com.allenex.twittervideodownloader");
        dataAppsList.add(dataApps1);

        DataApps dataApps2 = new DataApps();
        dataApps2.setDrawable(R.drawable.vimeo);
        dataApps2.setTitle("Video downloader for Vimeo");
        dataApps2.setMessage("Video downloader for Vimeo can bulk download vimeo video. Easy to use");
        dataApps2.setUrl("https://play.google.com/store/apps/details?id=com.allenex.vimeovideodownloader");
        dataApps2.setPackgeName("com.allenex.vimeovideodownloader");
        dataAppsList.add(dataApps2);

        DataApps dataApps3 = new DataApps();
        dataApps3.setDrawable(R.drawable.facebook);
        dataApps3.setTitle("Video Downloader For Facebook");
        dataApps3.setMessage("Video Downloader for Facebook allows you to browse through your Facebook account, your news feed and your friends/pages walls using a built-in browser that allows you to select the video you want to download and save them so you can watch it later and share it with your friends via different apps.");
        dataApps3.setUrl("https://play.google.com/store/apps/details?id=com.allenex.videodownloaderforfb");
        dataApps3.setPackgeName("com.allenex.videodownloaderforfb");
        dataAppsList.add(dataApps3);

        DataApps dataApps4 = new DataApps();
        dataApps4.setDrawable(R.drawable.instagram);
        dataApps4.setTitle("Video Downloader For Instagram");
        dataApps4.setMessage("Video Downloader For Instagram can Batch download your favorite video from instagram. you can download completely in video downloader for instagram inside everything. It is less than 5M");
        dataApps4.setUrl("https://play.google.com/store/apps/details?id=com.allenex.videodownloaderforInstagram");
        dataApps4.setPackgeName("com.allenex.videodownloaderforInstagram");
        dataAppsList.add(dataApps4);

        DataApps dataApps5 = new DataApps();
        dataApps5.setDrawable(R.drawable.tumblr);
        dataApps5.setTitle("Video downloader for Tumblr");
        dataApps5.setMessage("Video downloader for Tumblr batch download videos from Tumblr and easiest to use");
        dataApps5.setUrl("https://play.google.com/store/apps/details?id=com.allenex.videodownloaderforTumblr");
        dataApps5.setPackgeName("com.allenex.videodownloaderforTumblr");
        dataAppsList.add(dataApps5);

        DataApps dataApps6 = new DataApps();
        dataApps6.setDrawable(R.drawable.fipagram);
        dataApps6.setTitle("Video downloader for Fipagram");
        dataApps6.setMessage("Video downloader for Fipagram can batch download videos in the application");
        dataApps6.setUrl("https://play.google.com/store/apps/details?id=com.allenex.videodownloaderforFlipagram");
        dataApps6.setPackgeName("com.allenex.videodownloaderforFlipagram");
        dataAppsList.add(dataApps6);

        // Returns seven entries; adding a block means creating, filling and adding one more
        // DataApps here.
        return dataAppsList;
    }
}
