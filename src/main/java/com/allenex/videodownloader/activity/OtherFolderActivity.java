/*
 * Shows every saved video folder in a list and returns the tapped folder's name to the caller.
 * initialize creates the DAO, initView sets up the title from the TITLE_TEXT extra and the
 * RecyclerView, and initData loads all rows from VideoFolderDao into the adapter. A tap sets
 * RESULT_OK with the folder name in the FOLDER_NAME extra and finishes.
 */
package com.allenex.videodownloader.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.recycler.decoretion.DividerItemDecoration;
import com.norvevex.downloader.db.dao.VideoFolderDao;
import com.norvevex.downloader.entities.VideoFolderEntry;

import java.util.ArrayList;
import java.util.List;

public class OtherFolderActivity extends DefaultBaseActivity {
    private RecyclerView mRecyclerView;
    private Adapter adapter;

    /**
     * Starts as an empty list and is replaced by the query result in initData.
     */
    private List<VideoFolderEntry> videoFolderEntryList;

    private VideoFolderDao videoFolderDao;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_other_folder);
        videoFolderDao = new VideoFolderDao(context);
        videoFolderEntryList = new ArrayList<>();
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
        titleText.setText(getIntent().getStringExtra(AppConstant.KEY.TITLE_TEXT));
        titleAction.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        //设置分隔线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_recycler_linear_devider)));
    }

    @Override
    protected void initData() {
        super.initData();
        // Every folder row is loaded at once; initData needs mRecyclerView from initView, so
        // initView must have run first.
        videoFolderEntryList = videoFolderDao.queryAll();
        adapter = new Adapter(R.layout.adapter_other_folder_item, videoFolderEntryList);
        mRecyclerView.setAdapter(adapter);
        // The listener is attached to the RecyclerView as a touch listener, not set on the
        // adapter.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Reads the entry through the adapter's own data list, so position indexes the
                // same list that is displayed.
                intent.putExtra(AppConstant.KEY.FOLDER_NAME, ((Adapter) adapter).getData().get(position).folder_name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Binds each VideoFolderEntry to the single text view of adapter_other_folder_item, showing
     * only its folder_name.
     */
    class Adapter extends BaseQuickAdapter<VideoFolderEntry, BaseViewHolder> {
        public Adapter(int layoutResId, List<VideoFolderEntry> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoFolderEntry item) {
            helper.setText(R.id.text, item.folder_name);
        }
    }
}
