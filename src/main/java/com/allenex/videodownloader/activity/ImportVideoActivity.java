/*
 * Builds a one-shot picker of local videos. initView sets up the title bar and a vertical list
 * with dividers. initData, which the base class runs after initView, scans three public folders,
 * keeps the entries whose names pass the video test, and hands the list to an adapter. A tap reads
 * the file back out of the adapter's data, returns its absolute path and name to the caller, and
 * closes the screen. Only the top level of each folder is scanned, because only entries for which
 * isFile is true are kept.
 */
package com.allenex.videodownloader.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.AppConfig;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.recycler.decoretion.DividerItemDecoration;
import com.allenex.videodownloader.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the video files in the public DCIM/Camera, Movies and Download folders and returns the
 * tapped one as the "PATH" and "FILE_NAME" extras with RESULT_OK.
 */
public class ImportVideoActivity extends DefaultBaseActivity {
    /**
     * Filled in initView; initData depends on that order when it sets the adapter and the click
     * listener.
     */
    private RecyclerView mRecyclerView;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_other_folder);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(R.string.import_video_title);
        titleAction.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The decoration draws this drawable under every row and reserves the drawable's height
        // below each row.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_recycler_linear_devider)));
    }

    @Override
    protected void initData() {
        super.initData();
        // Camera is a subfolder of DCIM, while Movies and Download are scanned as they are.
        File[] folders = {
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)};
        List<File> videos = new ArrayList<>();
        for (File folder : folders) {
            // listFiles returns null when the folder is missing or cannot be read, so that folder
            // is skipped and the scan goes on.
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // isVideo gets the bare file name, not the path. A name such as clip.MP4 passes
                // the case-insensitive extension test, and a name that fails it can still match
                // one of the AppConfig.REGEXVIDEOS patterns.
                if (file.isFile() && FileUtils.isVideo(file.getName(), AppConfig.REGEXVIDEOS)) {
                    videos.add(file);
                }
            }
        }
        // Rows follow folder order, then the order listFiles returns; an empty list gives an empty
        // screen.
        mRecyclerView.setAdapter(new Adapter(R.layout.adapter_other_folder_item, videos));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is the videos list built above.
                File file = ((Adapter) adapter).getData().get(position);
                setResult(RESULT_OK, new Intent().putExtra(AppConstant.KEY.PATH, file.getAbsolutePath())
                        .putExtra(AppConstant.KEY.FILE_NAME, file.getName()));
                finish();
            }
        });
    }

    /**
     * Row adapter that shows each file's name in R.id.text.
     */
    class Adapter extends BaseQuickAdapter<File, BaseViewHolder> {
        public Adapter(int layoutResId, List<File> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, File item) {
            helper.setText(R.id.text, item.getName());
        }
    }
}
