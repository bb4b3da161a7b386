/*
 * Shows four tip images in an auto-rotating banner that changes image every 3 seconds, with an OK
 * button that closes the screen. Images are loaded through Glide, and automatic rotation runs only
 * between onStart and onStop.
 */
package com.allenex.videodownloader.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserTipsActivity extends DefaultBaseActivity {
    private Banner banner;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_user_tips);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Drawable resource ids, passed as the path objects that GlideImageLoader receives.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.tips1);
        images.add(R.drawable.tips3);
        images.add(R.drawable.tips4);
        images.add(R.drawable.tips6);

        banner = (Banner) findViewById(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置图片集合
        banner.setImages(images);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // banner must already be set by initView; rotation resumes each time the screen becomes
        // visible.
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the rotation timer while the screen is not visible.
        banner.stopAutoPlay();
    }

    /**
     * Adapter the banner uses to draw each page: it hands the path object, here an Integer
     * drawable id, to Glide to load into the page's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }

    }
}
