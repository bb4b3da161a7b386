/*
 * Lists the videos the download manager reports as completed, and lets the user play, rename,
 * delete, share or import them. initData queries on a background thread and posts the result to
 * the main-thread handler as message COMPLETE, which swaps in a new downloadEntries list and shows
 * either the rows or the empty layout. Delete, rename, move and import all end by calling initData
 * again, so every change is a full reload rather than an in-place edit. The adapter is built on
 * the first non-empty load and fed each later list. A DataWatcher attached between onResume and
 * onPause redraws all rows on any download update.
 */
package com.allenex.videodownloader.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.MyApplication;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.recycler.decoretion.DividerItemDecoration;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.FileUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.allenex.videodownloader.utils.StringUtils;
import com.allenex.videodownloader.utils.ToastFactory;
import com.allenex.videodownloader.view.ActionSheetDialog;
import com.allenex.videodownloader.view.EasyProgressView;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.db.dao.VideoFolderDao;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.notify.DataWatcher;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频主要界面
 */

public class VideoFolderActivity extends DefaultBaseActivity implements View.OnClickListener {

    /**
     * The list the rows show. Each COMPLETE message replaces it with a new object rather than
     * filling it, so callbacks that index it by position read whichever list is current when they
     * run.
     */
    private List<DownloadEntry> downloadEntries = new ArrayList<>();
    /**
     * Used for moving an entry between folders in onActivityResult; the import thread creates its
     * own instance instead of using this one.
     */
    private VideoFolderDao videoFolderDao;
    private EasyProgressView progressView;
    /**
     * Shared manager instance, obtained in initialize; onResume and onPause attach and detach the
     * watcher on it.
     */
    private DownloadManager mDownloadManager;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until a load returns at least one entry, which is why the watcher checks it
     * before notifying.
     */
    private Adapter adapter;
    /**
     * Read by the MOVE_FOLDER_NAME branch of onActivityResult; while null that result does
     * nothing.
     */
    private DownloadEntry moveEntry;
    /**
     * Holds the import progress dialog so the IMPORTED branch of the handler can check it and
     * dismiss it.
     */
    private MaterialDialog dialog;
    private RelativeLayout emptyLayout;
    private String now_folder;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_video_folder);
        videoFolderDao = new VideoFolderDao(context);
        // Replaces the list created at the declaration; the adapter is not built yet, so nothing
        // still holds the old one.
        downloadEntries = new ArrayList<>();
        Window window = activity.getWindow();
        // Clearing the translucent-status flag and asking the window to draw system bar
        // backgrounds is what lets the status bar color below be applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(this.getResources().getColor(R.color.drawer_background));
        }
        mDownloadManager = DownloadManager.getInstance(this);
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeObserver in onPause, so updates reach this screen only while it is in
        // the foreground.
        mDownloadManager.addObserver(watcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDownloadManager.removeObserver(watcher);
    }

    private void initReceiver() {
    }

    /**
     * Ignores which entry changed and redraws every row. Before the first non-empty load there is
     * no adapter, so the update is dropped.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry data) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }

    };

    @Override
    protected void initView() {
        // titleBack and titleText are used right after this call.
        getImgTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.default_folder));
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical and not reversed, so row order is exactly the order of downloadEntries.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_recycler_linear_devider)));
        progressView = (EasyProgressView) findViewById(R.id.progressView);
        // These three views and the title back button all send clicks to onClick below, which
        // tells them apart by view id.
        findViewById(R.id.text_disclaimer_of_liability_rela).setOnClickListener(this);
        findViewById(R.id.add_video).setOnClickListener(this);
        findViewById(R.id.import_video).setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        // The base class's initData runs first, then this override resets the views and starts a
        // new load.
        super.initData();
        emptyLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
        // Both the list and the empty view are hidden while the spinner runs; message COMPLETE from the
        // loading thread decides which one appears.
        now_folder = getString(R.string.default_folder);
        // A new thread starts on every call, so two quick reloads can each post COMPLETE; the
        // handler applies whichever arrives last.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so it only builds the list and reverses it; message COMPLETE
                // hands it to the handler, which replaces the field and changes the views. Rows
                // appear in the reverse of the query's order.
                List<DownloadEntry> entries = DownloadManager.getInstance(context).queryAllCompletedEntries();
                Collections.reverse(entries);
                LogUtils.i("文件个数===" + entries.size());
                // The list travels as msg.obj. The handler was created on the main thread without
                // a looper argument, so it is bound to the main looper and handleMessage runs
                // there.
                handler.obtainMessage(AppConstant.WHAT.COMPLETE, entries).sendToTarget();
            }
        }).start();
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AppConstant.WHAT.COMPLETE:
                    // Unchecked cast of the list posted by the loading thread in initData; this is
                    // the only place the field takes a loaded list.
                    downloadEntries = (List<DownloadEntry>) msg.obj;
                    progressView.hide();
                    // Swaps each entry for the manager's own record with the same id, where one
                    // exists. remove then add at the same index keeps size and order: with [a, b,
                    // c] and a record a2 for a.id, the list becomes [a2, b, c]. Entries with no
                    // record are kept as queried.
                    for (int i = 0; i < downloadEntries.size(); i++) {
                        DownloadEntry entry = downloadEntries.get(i);
                        DownloadEntry realEntry = mDownloadManager.queryDownloadEntry(entry.id);
                        if (realEntry != null) {
                            downloadEntries.remove(i);
                            downloadEntries.add(i, realEntry);
                        }
                    }
                    // For an empty result only the empty layout is shown. The recycler stays
                    // hidden from initData, and an existing adapter keeps its old data behind it.
                    if (downloadEntries.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (adapter == null) {
                            adapter = new Adapter(R.layout.layout_video_item);
                            // The more button on a row opens an action sheet with rename, delete
                            // and share. The position comes from the adapter at tap time.
                            adapter.setMoreClickLitener(new OnMoreClickLitener() {
                                @Override
                                public void onClick(View view, final int position) {
                                    new ActionSheetDialog(activity)
                                            .builder()
                                            .setTitle(getResources().getString(R.string.more_operation))
                                            .setCancelable(true)
                                            .setCanceledOnTouchOutside(true)
                                            .addSheetItem(getResources().getString(R.string.rename), ActionSheetDialog.SheetItemColor.GRAY,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            // The entry is looked up when the sheet item is
                                                            // tapped, in whatever list the field holds at that
                                                            // moment.
                                                            showRenameDialog(downloadEntries.get(position));
                                                        }
                                                    })
                                            .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    showDeleteDialog(downloadEntries.get(position));
                                                }
                                            }).addSheetItem(getString(R.string.share), ActionSheetDialog.SheetItemColor.GRAY, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Resolves the file by entry name, the same lookup the
                                            // row binding and rename dialog use.
                                            File file = DownloadConfig.getConfig().getDownloadFile(downloadEntries.get(position).name);
                                            try {
                                                // The authority is the package name plus
                                                // ".fileprovider". FileProvider throws
                                                // IllegalArgumentException when no provider matches
                                                // the authority or the file lies outside its
                                                // configured paths. The catch below ends the share
                                                // with no message in that case.
                                                Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file);
                                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                                // Lets whichever app receives the intent read the
                                                // content URI, which it could not open otherwise.
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                intent.putExtra(Intent.EXTRA_REFERRER_NAME, getResources().getString(R.string.app_name));
                                                // The MIME type is fixed as video/mp4 whatever the
                                                // file's real format.
                                                intent.setType("video/mp4");
                                                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                            }
                                        }
                                    })
                                            .show();
                                }
                            });
                            // Setting the adapter on the first load is what makes rows appear;
                            // later loads take the setNewData branch instead.
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            // The adapter was built around the list object that existed at that
                            // time. Message COMPLETE assigns a new list on each load, so later loads must
                            // hand that list over here or the rows keep showing the old one.
                            adapter.setNewData(downloadEntries);
                        }
                        // Reached only on the non-empty path, so the list and the empty layout are
                        // never shown together by one load.
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case AppConstant.WHAT.DELETED:
                    // Any DELETED message reloads the whole list from the manager.
                    initData();
                    break;
                case AppConstant.WHAT.IMPORTED:
                    // Message IMPORTED comes from the import thread. The reload runs only while the
                    // import dialog is still showing, and the dialog is dismissed first so it does
                    // not stay up over the refreshed list.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        initData();
                    }
                    break;
            }
        }
    };

    /**
     * Carries a tap on a row's more button from the adapter to the activity, with the row's layout
     * position.
     */
    public interface OnMoreClickLitener {
        void onClick(View view, int position);
    }

    /**
     * Binds one completed entry per row: thumbnail, name and size, plus tap to play, long press to
     * delete and the more button.
     */
    class Adapter extends BaseQuickAdapter<DownloadEntry, BaseViewHolder> {

        private OnMoreClickLitener onMoreClickLitener;

        public Adapter(int layoutResId) {
            super(layoutResId, downloadEntries);
        }

        public void setMoreClickLitener(OnMoreClickLitener onMoreClickLitener) {
            this.onMoreClickLitener = onMoreClickLitener;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final DownloadEntry entry) {
            RelativeLayout root = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.root);
            ImageView img = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img);
            ImageView img_video_more = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img_video_more);
            TextView video_name = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.video_name);
            TextView video_size = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.video_size);
            // Path comes from DownloadConfig by entry name, so it is only correct while entry.name
            // matches the file on disk; rename updates both together.
            final File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only completed entries open. Tapping any other status does nothing. The
                    // player gets a FileProvider URI with a read grant, not a file path.
                    if (entry.status == DownloadEntry.DownloadStatus.completed) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file), "video/mp4");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                }
            });
            // Returning true consumes the long press, so the row's click listener does not also
            // fire and start playback.
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(entry);
                    return true;
                }
            });
            // Glide decodes the file at this path as a bitmap for the row's thumbnail.
            Glide.with(context).load(file.getPath()).asBitmap().into(img);
            // The size shown is the stored totalLength, not a fresh read of the file, so it
            // reflects whatever was saved with the entry.
            video_size.setText(Formatter.formatShortFileSize(context, entry.totalLength));
            video_name.setText(entry.name);
            img_video_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("posiion===" + helper.getLayoutPosition());
                    // getLayoutPosition is read at tap time, not bind time, so it matches the
                    // row's current place in the list. The listener set right after the adapter is
                    // built in the handler receives it.
                    onMoreClickLitener.onClick(v, helper.getLayoutPosition());
                }
            });
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loading spinner so it does not keep running after the screen is gone.
        progressView.hide();
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // receiver was never registered
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.text_disclaimer_of_liability_rela:
                startActivity(new Intent(activity, DisclaimerActivity.class));
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.add_video:
                // REQUECT_CODE_SDCARD must match the @PermissionGrant and @PermissionDenied
                // annotations below and the switch in the proxy class; changing one without the
                // others sends the result nowhere.
                MPermissions.requestPermissions(activity, AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.import_video:
                // The chosen file comes back through onActivityResult under GET_VIDEO.
                startActivityForResult(new Intent(activity, ImportVideoActivity.class), AppConstant.REQUEST_CODE.GET_VIDEO);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions forwards the result to the generated proxy, which calls
        // requestSdcardSuccess or requestSdcardFailed for the storage request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD)
    public void requestSdcardSuccess() {
        // Runs only once write access has been granted, so SearchActivity opens with storage
        // available.
        startActivity(new Intent(activity, SearchActivity.class));
    }

    @PermissionDenied(AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD)
    public void requestSdcardFailed() {
        // Denial only shows a warning toast; the user has to tap add again to be asked again.
        ToastFactory.showToast(context, getString(R.string.requestSdcard_warning));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            // MOVE_FOLDER_NAME moves moveEntry into the folder named by the FOLDER_NAME extra; nothing
            // happens while moveEntry is null.
            if (requestCode == AppConstant.REQUEST_CODE.MOVE_FOLDER_NAME) {
                String new_folder_name = data.getStringExtra(AppConstant.KEY.FOLDER_NAME);
                if (moveEntry != null) {
                    // Moves moveEntry into the folder named by the returned extra, then reloads
                    // the whole list.
                    videoFolderDao.moveToFolder(new_folder_name, moveEntry);
                    initData();
                }
            }
            // GET_VIDEO imports a file: it is copied from the PATH extra into the video directory
            // under FILE_NAME, then recorded as a completed entry so it is listed with downloaded
            // videos.
            if (requestCode == AppConstant.REQUEST_CODE.GET_VIDEO) {
                final String path = data.getStringExtra(AppConstant.KEY.PATH);
                final String file_name = data.getStringExtra(AppConstant.KEY.FILE_NAME);
                // Kept in the field so message IMPORTED can dismiss it; it cannot be cancelled, so it
                // stays up until the copy thread reports back.
                dialog = new MaterialDialog.Builder(context)
                        .title(R.string.importing)
                        .content(R.string.please_wait)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The copy always lands in the app's video directory under the name
                        // returned by ImportVideoActivity.
                        File file = new File(MyApplication.getInstance().getVIDEO_PATH() + File.separator + file_name);
                        // Copies from the PATH extra to the new location; the entry below is built
                        // from the copy, not the source.
                        FileUtils.copyFile(path, file.getAbsolutePath());
                        // Built from the copy's absolute path and name, with an empty string as
                        // the first argument, and marked completed with both lengths set to the
                        // file size, so it lists like a finished download.
                        DownloadEntry entry = new DownloadEntry("", file.getAbsolutePath(), file.getName(), false, false);
                        entry.status = DownloadEntry.DownloadStatus.completed;
                        entry.isChecked = false;
                        // The long length is cast to int, so only sizes up to 2,147,483,647 bytes
                        // (about 2 GB) fit; larger values keep just the low 32 bits.
                        entry.totalLength = (int) file.length();
                        entry.currentLength = (int) file.length();
                        // Attaches the imported entry to the first folder VideoFolderDao.queryAll
                        // returns.
                        entry.videoFolderEntry = new VideoFolderDao(context).queryAll().get(0);
                        DownloadManager.getInstance(context).newOrUpdate(entry);
                        // Posts IMPORTED to the main-thread handler, which dismisses the dialog
                        // and reloads.
                        handler.sendEmptyMessage(AppConstant.WHAT.IMPORTED);
                    }
                }).start();
            }
        }
    }

    private void showRenameDialog(final DownloadEntry entry) {
        // Resolved before the dialog opens, so the rename works on the file as it was named when
        // the dialog was shown.
        final File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
        new MaterialDialog.Builder(activity)
                .backgroundColor(context.getResources().getColor(R.color.white))
                .title(R.string.rename)
                .titleColor(context.getResources().getColor(R.color.darkGray))
                .inputType(
                        InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                                | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .contentColor(context.getResources().getColor(R.color.darkGray))
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Text as typed. ".mp4" is appended below, so the user types the name
                        // without an extension.
                        String fileName = dialog.getInputEditText().getText().toString();
                        // Compares against the full file name, extension included. Typing "clip"
                        // for "clip.mp4" passes this check, builds ".../clip.mp4", finds it exists
                        // and shows the already-exists toast.
                        if (!StringUtils.isEmpty(fileName) && !fileName.equals(file.getName())) {
                            // The new file always goes in the app's video directory with ".mp4"
                            // appended, whatever the old file's extension.
                            String newFileName = MyApplication.getInstance().getVIDEO_PATH() + File.separator + fileName + ".mp4";
                            File newFile = new File(newFileName);
                            if (newFile.exists()) {
                                ToastFactory.showLongToast(context, context.getString(R.string.file_already_exist));
                            } else if (file.renameTo(newFile)) {
                                // The entry is updated and saved only after the file rename
                                // succeeds, so the stored name and the file on disk change
                                // together.
                                entry.name = fileName + ".mp4";
                                DownloadManager.getInstance(context).newOrUpdate(entry);
                                initData();
                            }
                        }
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .alwaysCallInputCallback()
                .input(R.string.input, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // With alwaysCallInputCallback this runs on every edit, keeping confirm
                        // disabled while the field is empty.
                        if (TextUtils.isEmpty(input)) {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        } else {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                        }
                    }
                }).show();
    }

    private void showDeleteDialog(final DownloadEntry entry) {
        new MaterialDialog.Builder(activity)
                .title(R.string.prompt)
                .content(R.string.are_you_sure_you_want_to_delete_this_video)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Removes the entry by id and name through the manager, then reloads the
                        // list so the row disappears.
                        DownloadManager.getInstance(context).deleteDownloadEntry(true, entry.id, entry.name);
                        initData();
                    }
                })
                .negativeText(R.string.cancel)
                .show();
    }


}
