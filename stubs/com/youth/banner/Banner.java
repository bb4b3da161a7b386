// Stand-in for the com.youth.banner library: a small working replacement written for this app;
// only the members the app calls, plus getCurrentItem for the app's tests.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one child ImageView per image, filled through the ImageLoader, with only the
 * current one visible. While auto play runs, a main-looper Handler moves to the next image every
 * delay time and wraps around after the last.
 */
public class Banner extends FrameLayout {
    private static final int DEFAULT_DELAY_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();
    private ImageLoader imageLoader;
    private int delayTime = DEFAULT_DELAY_MS;
    private int currentItem;
    private boolean autoPlaying;

    private final Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            if (!autoPlaying) {
                return;
            }
            if (imageViews.size() > 1) {
                showItem((currentItem + 1) % imageViews.size());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Sets how long each image shows during auto play, in milliseconds.
     */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageList) {
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
        return this;
    }

    /**
     * Builds one ImageView per image, fills each through the loader and shows the first.
     */
    public Banner start() {
        removeAllViews();
        imageViews.clear();
        for (Object path : images) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), path, imageView);
            }
            imageViews.add(imageView);
            addView(imageView);
        }
        // Does not start auto play in this stub, unlike the library's start, which starts it when
        // auto play is on, as it is by default.
        showItem(0);
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(advanceTask);
        autoPlaying = true;
        handler.postDelayed(advanceTask, delayTime);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(advanceTask);
    }

    /**
     * Index of the image that currently shows.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    private void showItem(int index) {
        currentItem = index;
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
