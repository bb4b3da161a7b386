/*
 * Lists the download manager's downloading entries with progress, speed and a pause/resume
 * control, and offers a delete mode in which rows are checked and then deleted. initData loads the
 * entries into mDownloadEntries, which the inner Adapter reads directly, so reassigning that field
 * changes what the list shows on the next notifyDataSetChanged. A DataWatcher added in onResume
 * and removed in onPause redraws the list on status updates. A connectivity receiver, registered
 * in initialize and unregistered in onDestroy, calls recoverAll on wifi or NETWORK_TYPE_ERROR. The
 * title action toggles delete mode, and the bottom bar's select-all and delete controls keep the
 * checked count and its label in step.
 */
package com.allenex.videodownloader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.allenex.videodownloader.utils.NetworkUtil;
import com.allenex.videodownloader.utils.ToastFactory;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.notify.DataWatcher;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadManageActivity extends DefaultBaseActivity implements
        View.OnClickListener {
    /**
     * delete_count shows the number of checked rows as "(n)", and text_delete is the label beside
     * it; both are dimmed with white04 when the count is zero.
     */
    private TextView delete_count, text_delete;
    private Adapter adapter;
    private ListView listview;
    private Button btn_all_select;
    /**
     * Shared by the activity, the watcher and Adapter; it is reassigned in initData, in the
     * watcher and after a delete, and the adapter reads the field on every call, so it always
     * shows the latest assignment.
     */
    private ArrayList<DownloadEntry> mDownloadEntries = new ArrayList<>();
    private LinearLayout bottom;
    private RelativeLayout delete_rela;
    private DownloadManager mDownloadManager;
    private MaterialDialog dialog;

    @Override
    protected void initialize() {
        // Obtained before anything else here, because the receiver, the lifecycle hooks and the
        // adapter's click handlers all use this manager.
        mDownloadManager = DownloadManager.getInstance(this);
        setContentView(R.layout.activity_download_manage);
        // The receiver is unregistered only in onDestroy, so it stays active while the screen is
        // paused.
        registerReceiver();
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.download_quene));
        titleAction.setText(getResources().getString(R.string.delete));
        titleAction.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        btn_all_select = (Button) findViewById(R.id.btn_all_select);
        btn_all_select.setOnClickListener(this);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        delete_rela = (RelativeLayout) findViewById(R.id.delete_rela);
        delete_rela.setOnClickListener(this);
        text_delete = (TextView) findViewById(R.id.delete);
        delete_count = (TextView) findViewById(R.id.delete_count);
    }

    @Override
    protected void initData() {
        super.initData();
        // Replaces the empty list set at field initialisation with the manager's current
        // downloading entries.
        mDownloadEntries = DownloadManager.getInstance(context).queryAllDownloadingEntries();
        LogUtils.i("记录："+"==="+mDownloadEntries.size());
        if (mDownloadEntries != null && mDownloadEntries.size() != 0) {
            // Swaps each entry for the manager's own instance with the same id. A remove followed
            // by an add at i keeps the index, order and size, so the loop bounds stay valid;
            // entries with no match stay as they were queried.
            for (int i = 0; i < mDownloadEntries.size(); i++) {
                DownloadEntry entry = mDownloadEntries.get(i);
                DownloadEntry realEntry = mDownloadManager
                        .queryDownloadEntry(entry.id);
                if (realEntry != null) {
                    mDownloadEntries.remove(i);
                    mDownloadEntries.add(i, realEntry);
                }
            }
            // The adapter and the delete action are created only when there is at least one entry;
            // otherwise adapter stays null, which the watcher, the receiver and the title-action
            // click check for.
            adapter = new Adapter();
            listview.setAdapter(adapter);
            titleAction.setVisibility(View.VISIBLE);
        } else {
            titleAction.setVisibility(View.GONE);
        }
    }

    // 在onPause中调用，从下载观察者列表中移除观察者
    @Override
    protected void onPause() {
        super.onPause();
        mDownloadManager.removeObserver(watcher);
    }

    // 在onResume中调用，在下载观察者列表中加入观察者
    @Override
    protected void onResume() {
        super.onResume();
        mDownloadManager.addObserver(watcher);
        // Redraws on resume because the watcher was removed while paused, so updates from that
        // time were not delivered to this screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initialize.
        unregisterReceiver(receiver);
    }

    // 下载观察者。DownloadEntry状态更新时会通知观察者
    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void notifyUpdate(DownloadEntry data) {

            // 这里也可对下载完成的任务的对数据进行处理
            if (data.status == DownloadEntry.DownloadStatus.completed) {
                // A completed download leaves the downloading query, so the whole list is reloaded
                // rather than patched in place; when none remain, the delete action is hidden.
                mDownloadEntries = DownloadManager.getInstance(context).queryAllDownloadingEntries();
                if (mDownloadEntries == null || mDownloadEntries.size() == 0) {
                    titleAction.setVisibility(View.GONE);
                }
            }else if(data.status== DownloadEntry.DownloadStatus.no_memory){
                // no_memory only shows a toast; the list is still redrawn below.
                ToastFactory.showLongToast(context,getResources().getString(R.string.nomemery));
        }else if(data.status == DownloadEntry.DownloadStatus.error){
                if(data.status!= DownloadEntry.DownloadStatus.waiting)
                {
                    // An entry that reports error is handed back to resume, so a failed download
                    // is retried on each error update.
                    DownloadManager.getInstance(context).resume(data);
                }

            }
        // Every update, whatever its status, redraws the visible rows so progress and speed
        // advance; this is skipped while no adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    ;
};

/**
 * Filters on CONNECTIVITY_ACTION so that network changes can restart downloads.
 */
private void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);// 过滤条件
    registerReceiver(receiver, intentFilter);
}

BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An empty type does nothing; wifi and NETWORK_TYPE_ERROR both call recoverAll and redraw,
        // but only once the adapter exists.
        String netType = NetworkUtil.getNetType(context);
        if (TextUtils.isEmpty(netType)) {
        } else {
            if (netType.equals(NetworkUtil.NETWORK_TYPE_MOBILE)) {
                // 移动网络下不恢复下载

            } else if (netType.equals(NetworkUtil.NETWORK_TYPE_ERROR)) {
                if (adapter != null) {
                    DownloadManager.getInstance(context).recoverAll();
                    adapter.notifyDataSetChanged();
                }

            } else if (netType.equals(NetworkUtil.NETWORK_TYPE_WIFI)) {
                if (adapter != null) {
                    DownloadManager.getInstance(context).recoverAll();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
};


/**
 * Rows for mDownloadEntries in one of two modes. UNDELETING shows each row's download control, and
 * DELETING hides it and shows a checkbox instead. checkedCount and each entry's isChecked flag
 * hold the selection, and the checkboxes bound in delete mode are collected so that select-all can
 * update every one of them.
 */
class Adapter extends BaseAdapter {
    public static final int UNDELETING = 0;// 非删除状态
    public static final int DELETING = 1;// 是删除状态
    private int status = UNDELETING;// 默认为非删除状态
    private int checkedCount = 0;// 选中要删除的个数
    private boolean isAllSelect = false;
    /**
     * A copy-on-write set lets onClick remove boxes while iterating over it, because the loop
     * walks a snapshot instead of throwing ConcurrentModificationException.
     */
    private CopyOnWriteArraySet<CheckBox> checkBoxes = new CopyOnWriteArraySet<CheckBox>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    /**
     * Sets isChecked on every entry in the current list; the caller sets checkedCount separately,
     * as onClick does.
     */
    public void setAllSelect(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
        if (isAllSelect) {
            for (DownloadEntry entry : mDownloadEntries) {
                entry.isChecked = true;
            }
        } else {
            for (DownloadEntry entry : mDownloadEntries) {
                entry.isChecked = false;
            }
        }
    }

    public Set<CheckBox> getCheckBoxes() {
        return checkBoxes;
    }

    @Override
    public int getCount() {
        return mDownloadEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return mDownloadEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. Every view is looked up and rebound below
        // on each call, so a reused row keeps nothing from its previous entry except what the
        // speed calculation deliberately reads.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_download_manage_item, null);
        }
        final CheckBox checkBox1 = AdapterUtils.getAdapterView(convertView, R.id.checkBox1);
        TextView text_name = AdapterUtils.getAdapterView(convertView, R.id.text_name);
        ProgressBar progressBar = AdapterUtils.getAdapterView(convertView, R.id.progressBar);
        final TextView text_progress = AdapterUtils.getAdapterView(convertView, R.id.text_progress);
        final TextView text_speed = AdapterUtils.getAdapterView(convertView, R.id.text_speed);
        final ImageView btn_download_control = AdapterUtils.getAdapterView(convertView, R.id.btn_download_control);


        final DownloadEntry entry = mDownloadEntries.get(position);
        // The check mark is drawn from entry.isChecked through the selected state, so it follows
        // the entry when rows are reused.
        if (entry.isChecked) {
            checkBox1.setSelected(true);
        } else {
            checkBox1.setSelected(false);
        }
        if (status == UNDELETING) {
            btn_download_control.setVisibility(View.VISIBLE);
            checkBox1.setVisibility(View.GONE);
        } else {
            btn_download_control.setVisibility(View.GONE);
            // A set ignores duplicates, so a reused box is stored only once; boxes from rows bound
            // only in UNDELETING are never added.
            if (!checkBoxes.contains(checkBox1)) {
                checkBoxes.add(checkBox1);
            }
            checkBox1.setVisibility(View.VISIBLE);
            checkBox1
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            // The toggle follows entry.isChecked rather than the isChecked
                            // argument, and updates the flag, the box's selected state and
                            // checkedCount together. For example, with 2 checked, unchecking one
                            // shows "(1)" in white, and reaching 0 dims both labels with white04.
                            if (entry.isChecked) {
                                checkBox1.setSelected(false);
                                entry.isChecked = false;
                                checkedCount--;
                            } else {
                                checkBox1.setSelected(true);
                                entry.isChecked = true;
                                checkedCount++;
                            }

                            delete_count.setText("(" + checkedCount + ")");
                            if (checkedCount == 0) {
                                delete_count.setTextColor(getResources().getColor(R.color.white04));
                                text_delete.setTextColor(getResources().getColor(R.color.white04));

                            } else {
                                delete_count.setTextColor(getResources().getColor(R.color.white));
                                text_delete.setTextColor(getResources().getColor(R.color.white));
                            }

                        }
                    });

        }

        // The selected state marks rows whose control will resume the download when tapped (paused
        // or error).
        if (entry.status == DownloadEntry.DownloadStatus.paused || entry.status == DownloadEntry.DownloadStatus.error) {
            btn_download_control.setSelected(true);
        } else {
            btn_download_control.setSelected(false);
        }

        // Runs before setProgress, while the bar still holds the length from the previous bind.
        // The speed is the difference from the current length over the time since the bar's tag:
        // a bar at 1,000,000 two seconds ago with currentLength 1,500,000 shows 250,000 bytes as
        // "/s". A row that showed another entry (the speed's tag) shows zero. Moving this after
        // setProgress would always give 0.
        long now = SystemClock.elapsedRealtime();
        if (progressBar.getProgress() == 0 || entry.status == DownloadEntry.DownloadStatus.paused
                || !entry.id.equals(text_speed.getTag()) || entry.currentLength < progressBar.getProgress()) {
            text_speed.setText("0KB/s");
            progressBar.setTag(now);
        } else if (entry.currentLength > progressBar.getProgress()) {
            text_speed
                    .setText(Formatter
                            .formatShortFileSize(
                                    context,
                                    (entry.currentLength - progressBar
                                            .getProgress()) * 1000L / Math.max(1, now - (Long) progressBar.getTag())) + "/s");
            progressBar.setTag(now);
        }
        // Tags the row with this entry's id so the next bind can tell whether it still shows the
        // same download.
        text_speed.setTag(entry.id);
        text_name.setText(entry.name);
        // Max is set before progress so the new value is not clamped against the previous entry's
        // total.
        progressBar.setMax(entry.totalLength);
        progressBar.setProgress(entry.currentLength);
        // This local shadows the adapter's status field for the rest of getView.
        String status = "";
        if (entry.status == DownloadEntry.DownloadStatus.paused) {
            status = getResources().getString(R.string.status_paused);
        } else if (entry.status == DownloadEntry.DownloadStatus.waiting) {
            status = getResources().getString(R.string.status_waiting);
        } else if (entry.status == DownloadEntry.DownloadStatus.error) {
            status = getResources().getString(R.string.status_error);
        } else {
            status = getResources().getString(R.string.status_downloading);
        }
        // For example, a paused entry at 1.5 MB of 10 MB reads as the paused string, then "1.5
        // MB/10 MB", with the sizes formatted by formatShortFileSize.
        text_progress.setText(status
                + " "
                + Formatter.formatShortFileSize(
                getApplicationContext(), entry.currentLength)
                + "/"
                + Formatter.formatShortFileSize(
                getApplicationContext(), entry.totalLength));
        btn_download_control.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action depends on the entry's status at click time. Idle or cancelled
                // entries are added again, downloading or waiting ones are paused, and paused or
                // error ones are resumed. The button's selected state changes at once, before the
                // watcher redraws, except for error, which leaves it unchanged.
                if (entry.status == DownloadEntry.DownloadStatus.idle
                        || entry.status == DownloadEntry.DownloadStatus.cancelled) {
                    mDownloadManager.add(entry);
                    btn_download_control.setSelected(false);
                } else if (entry.status == DownloadEntry.DownloadStatus.downloading
                        || entry.status == DownloadEntry.DownloadStatus.waiting) {
                    mDownloadManager.pause(entry);
                    btn_download_control.setSelected(true);
                } else if (entry.status == DownloadEntry.DownloadStatus.paused) {
                    mDownloadManager.resume(entry);
                    btn_download_control.setSelected(false);
                } else if (entry.status == DownloadEntry.DownloadStatus.error) {
                    mDownloadManager.resume(entry);

                }
            }
        });
        return convertView;
    }

}

@Override
public void onClick(View v) {
    switch (v.getId()) {

        case R.id.title_back:
            finish();
            break;
        case R.id.title_action:
            if (adapter != null) {
                // Each tap flips the mode, shows or hides the bottom bar and swaps the action's
                // label between delete and cancel; the redraw makes getView show either checkboxes
                // or controls.
                if (adapter.getStatus() == Adapter.DELETING) {
                    adapter.setStatus(Adapter.UNDELETING);
                    bottom.setVisibility(View.GONE);
                    titleAction.setText(getResources().getString(R.string.delete));
                } else {
                    adapter.setStatus(Adapter.DELETING);
                    bottom.setVisibility(View.VISIBLE);
                    titleAction.setText(getResources().getString(R.string.cancel));
                }
                adapter.notifyDataSetChanged();
            }
            break;
        case R.id.btn_all_select:
            // Select-all sets every entry's flag, sets checkedCount to 0 or to the full count, and
            // updates every collected checkbox; rows not yet bound pick up the state from
            // isChecked when they are bound.
            if (adapter.isAllSelect) {
                adapter.setAllSelect(false);
                adapter.setCheckedCount(0);
                for (CheckBox checkbox : adapter.getCheckBoxes()) {
                    checkbox.setSelected(false);
                }
            } else {
                adapter.setAllSelect(true);
                adapter.setCheckedCount(adapter.getCount());
                for (CheckBox checkbox : adapter.getCheckBoxes()) {
                    checkbox.setSelected(true);
                }
            }
            // The labels follow the new state: with everything selected they show "(n)" with n =
            // getCount, e.g. "(3)" for three entries, in white; when cleared they show "(0)",
            // dimmed.
            if (!adapter.isAllSelect()) {
                btn_all_select.setText(getResources().getString(
                        R.string.all_select));
                delete_count.setText("(0)");
                delete_count.setTextColor(getResources().getColor(R.color.white04));
                text_delete.setTextColor(getResources().getColor(R.color.white04));
            } else {
                btn_all_select.setText(getResources().getString(
                        R.string.cancel_all_select));
                delete_count.setText("(" + adapter.getCount() + ")");
                delete_count.setTextColor(getResources().getColor(R.color.white));
                text_delete.setTextColor(getResources().getColor(R.color.white));
            }
            adapter.notifyDataSetChanged();
            break;

        case R.id.delete_rela:
            // Deletion is left to the manager's deleteEntryByChecked. Afterwards the count and
            // labels are reset and the list is reloaded from the manager, so it shows whatever
            // entries the manager still reports.
            if (adapter.getCheckedCount() > 0) {// 有选中
                // 删除选中的条目
                DownloadManager.getInstance(context).deleteEntryByChecked();
                // Boxes whose checked state is set are dropped from the collection that select-all
                // updates.
                for (CheckBox checkbox : adapter.getCheckBoxes()) {
                    if (checkbox.isChecked()) {
                        adapter.getCheckBoxes().remove(checkbox);
                    }
                }
                adapter.setCheckedCount(0);
                delete_count.setText("(0)");
                if (adapter.getCheckedCount() == 0) {
                    delete_count.setTextColor(getResources().getColor(R.color.white04));
                    text_delete.setTextColor(getResources().getColor(R.color.white04));
                } else {
                    delete_count.setTextColor(getResources().getColor(R.color.white));
                    text_delete.setTextColor(getResources().getColor(R.color.white));
                }
                mDownloadEntries = DownloadManager.getInstance(context)
                        .queryAllDownloadingEntries();
                // Clears isChecked on the reloaded entries so none of them start out marked.
                adapter.setAllSelect(false);
                adapter.notifyDataSetChanged();
            }
            break;

    }
}

}
