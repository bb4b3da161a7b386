/*
 * Shows a vertical list of apps loaded from DataAppsUtil.getApps, each row with an image, a title
 * and a message. Tapping a row or its button passes that app's package name to
 * CommandAppUtil.command. The list is fetched in onBefore and handed to the adapter in initView,
 * so the view set-up relies on that fetch having already run. The title bar's back view closes the
 * screen, and its action view is hidden.
 */
package com.allenex.videodownloader.activity;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.bean.DataApps;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.CommandAppUtil;
import com.allenex.videodownloader.utils.DataAppsUtil;

import java.util.List;

public class AppsActivity extends DefaultBaseActivity {
    private RecyclerView mRecyclerView;
    private List<DataApps> dataAppsList;

    @Override
    protected void onBefore() {
        super.onBefore();
        // Kept in a field so initView can hand this same list to the adapter; a null result goes
        // straight into BaseQuickAdapter, whose data parameter is marked @Nullable.
        dataAppsList = DataAppsUtil.getApps();
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_apps);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppsActivity.this.finish();
            }
        });
        titleText.setText("Great Apps");
        titleAction.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        final Adapter adapter = new Adapter(R.layout.apps_item, dataAppsList);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Binds each DataApps to an R.layout.apps_item row; convert runs on every bind, including when
     * a recycled row is reused for a different item.
     */
    class Adapter extends BaseQuickAdapter<DataApps, BaseViewHolder> {
        public Adapter(@LayoutRes int layoutResId, @Nullable List<DataApps> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final DataApps item) {
            helper.setImageResource(R.id.img, item.getDrawable())
                    .setText(R.id.title, item.getTitle())
                    .setText(R.id.message, item.getMessage());
            RelativeLayout root = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.root);
            Button btn_install = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.btn_get);
            // Both listeners are set again on every bind, so a reused row acts on the item it now
            // shows rather than the one it showed before; the row and the button trigger the same
            // command.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommandAppUtil.command(context,item.getPackgeName());
                }
            });
            btn_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommandAppUtil.command(context,item.getPackgeName());
                }
            });
        }
    }

}
