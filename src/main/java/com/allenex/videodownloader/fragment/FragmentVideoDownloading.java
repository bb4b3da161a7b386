/*
 * Shows the download manager's unfinished downloads in a list, lets the user start, pause or
 * resume each one, and offers a delete mode with a check box per row for removing several at once.
 * The fragment and its inner Adapter share mDownloadEntries, and the Adapter reads that field on
 * every call, so after a reload only notifyDataSetChanged is needed to show the new list. A
 * DataWatcher registered between onResume and onPause redraws rows as entries change. A
 * connectivity receiver, registered in initialize and unregistered in onDestroy, calls recoverAll
 * when the network type turns wifi or error. The trash icon switches delete mode, then all-select
 * and per-row check boxes keep checkedCount and each entry's isChecked in step before the delete
 * button calls the manager's deleteEntryByChecked.
 */
package com.allenex.videodownloader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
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
import com.allenex.videodownloader.base.DefaultBaseFragment;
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

public class FragmentVideoDownloading extends DefaultBaseFragment implements View.OnClickListener {

    private ListView listview;
    /**
     * Replaced as a whole by each reload from the manager; because the Adapter reads this field
     * rather than a copy, a reload shows up at the next notifyDataSetChanged.
     */
    private ArrayList<DownloadEntry> mDownloadEntries = new ArrayList<>();
    /**
     * Stays null when initData finds no entries, which is why the watcher, the receiver, onResume
     * and the trash-icon click all check it before use.
     */
    private Adapter adapter;
    private LinearLayout bottom;
    private Button btn_all_select;
    private RelativeLayout delete_rela;
    private TextView delete_count;
    private TextView text_delete;
    private DownloadManager mDownloadManager;

    private MaterialDialog dialog;
    private ImageView img_dowbload_delete;

    /**
     * Added in onResume and removed in onPause, so it is called only while the fragment is
     * resumed.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry data) {
            // On completion the list is reloaded from the manager's downloading query, and the
            // trash icon is hidden when that query returns null or an empty list.
            if (data.status == DownloadEntry.DownloadStatus.completed) {
                mDownloadEntries = DownloadManager.getInstance(context).queryAllDownloadingEntries();
                if (mDownloadEntries == null || mDownloadEntries.size() == 0) {
                    img_dowbload_delete.setVisibility(View.GONE);
                }
            } else if (data.status == DownloadEntry.DownloadStatus.no_memory) {
                ToastFactory.showLongToast(context, getResources().getString(R.string.nomemery));
            } else if (data.status == DownloadEntry.DownloadStatus.error) {
                // An entry reporting an error is handed straight back to the manager's resume.
                if (data.status != DownloadEntry.DownloadStatus.waiting)
                    DownloadManager.getInstance(context).resume(data);
            }
            // Every status, including those not matched above, ends in a redraw once the adapter
            // exists.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void initialize() {
        // The manager is fetched before the layout is inflated and the receiver registered, and it
        // is used later by initData, onResume, onPause and the row buttons.
        mDownloadManager = DownloadManager.getInstance(activity);
        initLayout(R.layout.activity_download_manage);
        registerReceiver();
    }

    @Override
    protected void initView() {
        img_dowbload_delete = findView(R.id.img_dowbload_delete);
        img_dowbload_delete.setOnClickListener(this);
        listview = findView(R.id.listview);
        btn_all_select = findView(R.id.btn_all_select);
        btn_all_select.setOnClickListener(this);
        bottom = findView(R.id.bottom);
        delete_rela = findView(R.id.delete_rela);
        delete_rela.setOnClickListener(this);
        text_delete = findView(R.id.delete);
        delete_count = findView(R.id.delete_count);
    }

    @Override
    protected void initData() {
        super.initData();
        // The null check below covers a null result for the visibility choice.
        mDownloadEntries = DownloadManager.getInstance(context).queryAllDownloadingEntries();

        LogUtils.i("记录：===" + mDownloadEntries.size());
        if (mDownloadEntries == null || mDownloadEntries.size() == 0) {
            img_dowbload_delete.setVisibility(View.GONE);
        } else {
            // Each listed entry is swapped for the object queryDownloadEntry returns for its id;
            // removing and then adding at index i keeps the order and the size unchanged, so i
            // still visits every position.
            for (int i = 0; i < mDownloadEntries.size(); i++) {
                DownloadEntry entry = mDownloadEntries.get(i);
                DownloadEntry realEntry = mDownloadManager.queryDownloadEntry(entry.id);
                if (realEntry != null) {
                    mDownloadEntries.remove(i);
                    mDownloadEntries.add(i, realEntry);
                }
            }
            // The adapter is created only on this non-empty path, so it stays null when there was
            // nothing to show.
            adapter = new Adapter();
            listview.setAdapter(adapter);
        }
    }


    /**
     * Reacts to connectivity broadcasts by reading the current network type; the mobile branch
     * deliberately leaves downloads untouched.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String netType = NetworkUtil.getNetType(context);
            // An empty type means no usable network information, so nothing is changed.
            if (TextUtils.isEmpty(netType)) {
                return;
            } else if (netType.equals(NetworkUtil.NETWORK_TYPE_MOBILE)) {
                // on mobile data the downloads are left as they are
            } else if (netType.equals(NetworkUtil.NETWORK_TYPE_ERROR)) {
                // recoverAll runs only when the adapter exists, that is when initData found
                // entries to show.
                if (adapter != null) {
                    DownloadManager.getInstance(context).recoverAll();
                    adapter.notifyDataSetChanged();
                }

            } else if (netType.equals(NetworkUtil.NETWORK_TYPE_WIFI)) { // 切换到wifi了
                if (adapter != null) {
                    DownloadManager.getInstance(context).recoverAll();
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the hosting activity, so it must be unregistered there too, as onDestroy
        // does.
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDownloadManager.addObserver(watcher);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mDownloadManager.removeObserver(watcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_dowbload_delete:
                if (adapter != null) {
                    // The icon switches between the two adapter modes; INVISIBLE keeps the bottom
                    // bar's space in the layout, and the icon's selected state marks delete mode.
                    if (adapter.getStatus() == Adapter.DELETING) {
                        adapter.setStatus(Adapter.UNDELETING);
                        bottom.setVisibility(View.INVISIBLE);
                        img_dowbload_delete.setSelected(false);
                    } else {
                        adapter.setStatus(Adapter.DELETING);
                        bottom.setVisibility(View.VISIBLE);
                        img_dowbload_delete.setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_all_select:
                // All-select is a toggle. Example: with 3 entries and nothing selected,
                // setAllSelect(true) marks all 3 entries, checkedCount becomes 3 and the label
                // reads "(3)" in white; pressing again clears them all back to "(0)".
                if (adapter.isAllSelect) {
                    adapter.setAllSelect(false);
                    adapter.setCheckedCount(0);
                    // setSelected only changes the drawable state of boxes already collected by
                    // getView in delete mode; rows drawn later take their look from
                    // entry.isChecked.
                    for (CheckBox checkBox : adapter.getCheckBoxes()) {
                        checkBox.setSelected(false);
                    }
                } else {
                    adapter.setAllSelect(true);
                    adapter.setCheckedCount(adapter.getCount());
                    for (CheckBox checkBox : adapter.getCheckBoxes()) {
                        checkBox.setSelected(true);
                    }
                }
                if (!adapter.isAllSelect()) {
                    btn_all_select.setText(getResources().getString(R.string.all_select));
                    delete_count.setText("(0)");
                    delete_count.setTextColor(getResources().getColor(R.color.white04));
                    text_delete.setTextColor(getResources().getColor(R.color.white04));
                } else {
                    btn_all_select.setText(getResources().getString(R.string.cancel_all_select));
                    delete_count.setText("(" + adapter.getCount() + ")");
                    delete_count.setTextColor(getResources().getColor(R.color.white));
                    text_delete.setTextColor(getResources().getColor(R.color.white));
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete_rela:
                // Pressing delete with no checked row does nothing.
                if (adapter.getCheckedCount() > 0) {
                    DownloadManager.getInstance(context).deleteEntryByChecked();
                    // CopyOnWriteArraySet iterates over a snapshot, so removing from the set
                    // inside this loop does not throw ConcurrentModificationException.
                    for (CheckBox checkBox : adapter.getCheckBoxes()) {
                        if (checkBox.isChecked()) {
                            adapter.getCheckBoxes().remove(checkBox);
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
                    // The list is reloaded after deletion, and setAllSelect(false) then clears
                    // isChecked on the reloaded entries along with the all-select flag.
                    mDownloadEntries = DownloadManager.getInstance(context).queryAllDownloadingEntries();
                    adapter.setAllSelect(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds each entry of mDownloadEntries to a row, showing either the download control button or
     * a check box depending on status, and counts checked rows in checkedCount for the delete
     * label.
     */
    class Adapter extends BaseAdapter {
        public final static int DELETING = 1;
        public final static int UNDELETING = 0;
        /**
         * Holds DELETING or UNDELETING, and getView reads it on every bind to choose which control
         * a row shows.
         */
        private int status = UNDELETING;
        /**
         * Raised and lowered by the row check box listener, and set to 0 or to getCount by the
         * fragment's click handler.
         */
        private int checkedCount = 0;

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

        /**
         * Flipped only through setAllSelect, which keeps it matched to every entry's isChecked.
         */
        private boolean isAllSelect = false;

        public boolean isAllSelect() {
            return isAllSelect;
        }

        /**
         * Sets isChecked on each entry of the list held at call time, so entries loaded later keep
         * whatever flag they carry.
         */
        public void setAllSelect(boolean allSelect) {
            isAllSelect = allSelect;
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

        /**
         * Because views are recycled, one box may serve several rows; the set keeps a single
         * reference per view and gets boxes only in delete mode.
         */
        private CopyOnWriteArraySet<CheckBox> checkBoxes = new CopyOnWriteArraySet<>();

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

            // Ids are positions, so they change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only a missing view is inflated, without a
            // parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_download_manage_item, null);
            }
            final CheckBox checkBox1 = AdapterUtils.getAdapterView(convertView, R.id.checkBox1);
            TextView text_name = AdapterUtils.getAdapterView(convertView, R.id.text_name);
            ProgressBar progressBar = AdapterUtils.getAdapterView(convertView, R.id.progressBar);
            TextView text_progress = AdapterUtils.getAdapterView(convertView, R.id.text_progress);
            TextView text_speed = AdapterUtils.getAdapterView(convertView, R.id.text_speed);
            final ImageView btn_download_control = AdapterUtils.getAdapterView(convertView, R.id.btn_download_control);

            final DownloadEntry entry = mDownloadEntries.get(position);


            // The row's mark comes from the selected state, not the checked state, and follows
            // entry.isChecked on each bind.
            if (entry.isChecked) {
                checkBox1.setSelected(true);
            } else {
                checkBox1.setSelected(false);
            }

            // The control button is shown and the check box is hidden.
            if (status == UNDELETING) {
                // Outside delete mode the check box is hidden and its listener from an earlier
                // bind stays attached.
                btn_download_control.setVisibility(View.VISIBLE);
                checkBox1.setVisibility(View.GONE);
            } else {
                btn_download_control.setVisibility(View.GONE);
                // Only boxes shown in delete mode are collected, so all-select and delete act on
                // these views.
                if (!checkBoxes.contains(checkBox1)) {
                    checkBoxes.add(checkBox1);
                }
                checkBox1.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind, so it always points at the entry this
                // view now shows.
                checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The toggle follows entry.isChecked rather than the isChecked argument.
                        // Example: an unchecked entry with checkedCount 2 becomes checked, the
                        // count rises to 3 and the label shows "(3)" in white.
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
                        // A count of zero dims both delete labels with white04; any other count
                        // shows them white.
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

            // set data to view
            if (entry.status == DownloadEntry.DownloadStatus.paused
                    || entry.status == DownloadEntry.DownloadStatus.error) {
                // The selected look marks a paused or failed download, whose button then offers to
                // resume.
                btn_download_control.setSelected(true);
            } else {
                btn_download_control.setSelected(false);
            }
            // A bar at zero has no earlier value to subtract from, so a freshly inflated row, a row
            // that showed another entry (the speed's tag) or a paused entry shows a fixed zero speed.
            long now = SystemClock.elapsedRealtime();
            if (progressBar.getProgress() == 0 || entry.status == DownloadEntry.DownloadStatus.paused
                    || !entry.id.equals(text_speed.getTag()) || entry.currentLength < progressBar.getProgress()) {
                text_speed.setText("0KB/s");
                // The timestamp restarts here, so the next bind measures speed from this moment.
                progressBar.setTag(now);
            } else if (entry.currentLength > progressBar.getProgress()) {
                // Bytes since the length the bar still holds, over the time since the bar's tag,
                // so it must run before setProgress below. Example: bar at 1,000,000 two seconds
                // ago and currentLength 1,500,000 shows about 250,000 bytes formatted plus "/s".
                text_speed.setText(Formatter.formatShortFileSize(context, (entry.currentLength - progressBar.getProgress())
                        * 1000L / Math.max(1, now - (Long) progressBar.getTag())) + "/s");
                // The timestamp moves forward only when the length grew; with no growth the last
                // speed text and timestamp are kept.
                progressBar.setTag(now);
            }
            // Tagging with the entry id lets the next bind see whether this view still shows the
            // same download.
            text_speed.setTag(entry.id);

            text_name.setText(entry.name);
            progressBar.setMax(entry.totalLength);
            progressBar.setProgress(entry.currentLength);
            String status;
            // Only paused, waiting and error have their own labels; every other status shows the
            // downloading label.
            if (entry.status == DownloadEntry.DownloadStatus.paused) {
                status = getResources().getString(R.string.status_paused);
            } else if (entry.status == DownloadEntry.DownloadStatus.waiting) {
                status = getResources().getString(R.string.status_waiting);
            } else if (entry.status == DownloadEntry.DownloadStatus.error) {
                status = getResources().getString(R.string.status_error);
            } else {
                status = getResources().getString(R.string.status_downloading);
            }
            // Example: a waiting entry at 1,500,000 of 3,000,000 bytes shows the waiting label, a
            // space, then both lengths in short form joined by "/".
            text_progress.setText(status + " " + android.text.format.Formatter.formatShortFileSize(activity.getApplicationContext(), entry.currentLength)
                    + "/" + Formatter.formatShortFileSize(activity.getApplicationContext(), entry.totalLength));

            // The button acts on the entry's status when tapped, not at bind time, and sets its
            // selected look to match the action.
            btn_download_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entry.status == DownloadEntry.DownloadStatus.idle || entry.status == DownloadEntry.DownloadStatus.cancelled) {// 刚开始或删除后
                        mDownloadManager.add(entry);
                        btn_download_control.setSelected(false);
                    } else if (entry.status == DownloadEntry.DownloadStatus.downloading || entry.status == DownloadEntry.DownloadStatus.waiting) {// 正在下载中或等待状态
                        mDownloadManager.pause(entry);
                        btn_download_control.setSelected(true);
                    } else if (entry.status == DownloadEntry.DownloadStatus.paused) {// 暂停状态
                        mDownloadManager.resume(entry);
                        btn_download_control.setSelected(false);
                    } else if (entry.status == DownloadEntry.DownloadStatus.error) {
                        // For an error only resume is called; the button's look is left until the
                        // row is next bound, when it follows entry.status again.
                        mDownloadManager.resume(entry);
                    }
                }
            });

            return convertView;
        }
    }
}
