/*
 * Lists the completed downloads and offers actions on each one: play, rename, delete, save to the
 * camera album, share and move to another folder. It also imports a video picked in another
 * screen. Every list load runs the query on a worker thread and hands the result to the handler as
 * message COMPLETE, which swaps the shared downloadEntries list, builds or refills the adapter and
 * picks the list or the empty view. A broadcast receiver is registered in initialize and
 * unregistered in onDestroy. The data watcher is attached only between onResume and onPause. The
 * rating and share prompts are chosen from the completed count and from flags kept in
 * SharedConfig.
 */
package com.allenex.videodownloader.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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
import com.allenex.videodownloader.activity.DisclaimerActivity;
import com.allenex.videodownloader.activity.ImportVideoActivity;
import com.allenex.videodownloader.activity.OtherFolderActivity;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.activity.VideoLocalPlayActivity;
import com.allenex.videodownloader.base.DefaultBaseFragment;
import com.allenex.videodownloader.dialog.CommenDialog;
import com.allenex.videodownloader.recycler.decoretion.DividerItemDecoration;
import com.allenex.videodownloader.utils.AdapterUtils;
import com.allenex.videodownloader.utils.BitmapUtils;
import com.allenex.videodownloader.utils.CommandAppUtil;
import com.allenex.videodownloader.utils.FileUtils;
import com.allenex.videodownloader.utils.LogUtils;
import com.allenex.videodownloader.utils.ShareUtils;
import com.allenex.videodownloader.utils.SharedConfig;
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

public class FragmentVideoDownloaded extends DefaultBaseFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private Adapter adapter;
    private EasyProgressView progressView;
    /**
     * Shared by the handler, the adapter and every item action. The actions look up an entry by
     * its adapter position in this list, so it must hold the same entries in the same order as the
     * adapter's data. commentAndGuideShare also assigns it the unreversed query result, which
     * stays here until the next message COMPLETE.
     */
    private List<DownloadEntry> downloadEntries = new ArrayList<>();
    private DownloadManager mDownloadManager;
    private String now_folder; //当前查看的文件夹
    /**
     * The import progress dialog. Message IMPORTED dismisses it and starts a reload only while it
     * is still showing.
     */
    private MaterialDialog dialog;
    /**
     * The progress dialog for saving to the album. It is created before the copy thread starts and
     * dismissed when message SAVE_ALUM arrives.
     */
    private MaterialDialog dialogtemp;
    private RelativeLayout emptyLayout;
    private VideoFolderDao videoFolderDao;
    /**
     * Keeps the entry chosen for a move across the round trip to OtherFolderActivity, because the
     * result brings back only a folder name. It is never cleared, so a later MOVE_FOLDER_NAME
     * result would reuse the last entry picked.
     */
    private DownloadEntry moveEntry;

    @Override
    protected void initialize() {
        // Builds the layout, the folder DAO, an empty list, the status bar colour and the download
        // manager, then registers the completion receiver. That receiver must stay paired with the
        // unregister call in onDestroy.
        initLayout(R.layout.activity_video_folder);
        videoFolderDao = new VideoFolderDao(context);
        downloadEntries = new ArrayList<>();
        Window window = activity.getWindow();
        // Clearing translucency and asking the window to draw the system bar backgrounds is needed
        // before setStatusBarColor has any visible effect. That call exists only from API 21,
        // hence the version guard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.drawer_background));
        }
        mDownloadManager = DownloadManager.getInstance(activity);
        initReceiver();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The watcher is attached only while the fragment is resumed, so progress updates never
        // refresh a list that is off screen. onPause must remove the same instance.
        mDownloadManager.addObserver(watcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDownloadManager.removeObserver(watcher);
    }


    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter(AppConstant.ACTION.DOWNLOAD_COMPLETE);
        intentFilter.addAction(AppConstant.ACTION.DOWNLOAD_COMPLETE);
        // Registered on the activity, not the fragment, so onDestroy must unregister it from that
        // same activity. Otherwise the receiver, and the fragment it holds, leak.
        activity.registerReceiver(receiver, intentFilter);
    }

    /**
     * 下载数据变化的监听
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry data) {
            // adapter stays null until the first message COMPLETE that has entries, so updates
            // that come earlier are dropped. The next load shows the current state anyway.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };



    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Each completion broadcast triggers a full reload through initData, so a finished
            // download appears without any user action.
            if (AppConstant.ACTION.DOWNLOAD_COMPLETE.equals(action)) {
                initData();
            }
        }
    };

    @Override
    protected void initView() {
        getImgTitleBar();
        emptyLayout = findView(R.id.empty_layout);
        mRecyclerView = findView(R.id.recyclerView);
        // A vertical, non-reversed linear layout, so rows appear in list order. initData reverses
        // that order.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getResources().getDrawable(R.drawable.shape_recycler_linear_devider)));
        progressView = findView(R.id.progressView);
        findView(R.id.text_disclaimer_of_liability_rela).setOnClickListener(this);
        findView(R.id.add_video).setOnClickListener(this);
        findView(R.id.import_video).setOnClickListener(this);
        // Unlike initData, this queries the completed entries synchronously on the calling thread
        // before it decides whether to show a prompt.
        commentAndGuideShare();
    }

    /**
     * Shows at most one prompt once three or more downloads are complete. If the rating has not
     * been confirmed, the rating dialog appears once, and never again after it was shown. Once it
     * is confirmed, guideShare runs instead. Example: with 5 entries, ISCOMMITER false and
     * COMMENT_SHOWN false, the dialog shows. If the user cancels, COMMENT_SHOWN is true and
     * ISCOMMITER is still false, so neither the rating dialog nor guideShare appears on later
     * calls.
     */
    private void commentAndGuideShare() {
        downloadEntries = DownloadManager.getInstance(context).queryAllCompletedEntries();
        //下载完成视频不少于3个时候执行评论
        if (downloadEntries.size() >= 3) {
            boolean isCommit = SharedConfig.getInstance(activity).readBoolean(AppConstant.KEY.ISCOMMITER, false);
            //是否已经评论
            if (!isCommit) {
                //是否已弹过框
                Boolean is_comment_show = SharedConfig.getInstance(context).readBoolean(AppConstant.KEY.COMMENT_SHOWN, false);
                if (!is_comment_show) {
                    //设置已显示过
                    SharedConfig.getInstance(context).writeData(AppConstant.KEY.COMMENT_SHOWN, true);
                    new CommenDialog.Builder(context).setResourceId(R.drawable.img_rate).setCancelable(false)
                            .setCanceledOnTouchOutside(false).setTitle("Amazing!")
                            .setMessage("This App works well!! You have already downloaded many videos. Is this worth a Five stars rating?")
                            .setOncommentListner(new CommenDialog.CommentListner() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    dialog.dismiss();
                                    CommandAppUtil.command(context, activity.getPackageName());
                                    // Only confirming sets ISCOMMITER, and that flag is what makes
                                    // later calls go to guideShare.
                                    SharedConfig.getInstance(activity).writeData(AppConstant.KEY.ISCOMMITER, true);

                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            } else {
                // Runs only once the rating has been confirmed. Below the rating threshold of
                // three it is never reached.
                guideShare();
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Both content views are hidden so that every reload starts from the spinner alone. The
        // COMPLETE branch then decides which view to reveal.
        emptyLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.start();

        // Reset to the default folder name on each load.
        now_folder = getString(R.string.default_folder);
        // The query runs off the main thread. Message COMPLETE hands the result back to the handler,
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new list is built here and handed over with message COMPLETE, so the field is only
                // replaced on the main thread and the adapter must be given it again there.
                List<DownloadEntry> entries = DownloadManager.getInstance(context).queryAllCompletedEntries();
                //反转列表顺序
                Collections.reverse(entries);
                // Logs only the count. The list itself goes to the handler unchanged.
                LogUtils.i("文件个数===" + entries.size());
                // The list travels as msg.obj. Once it is sent, this thread no longer touches it,
                // so the main thread can own it.
                handler.obtainMessage(AppConstant.WHAT.COMPLETE, entries).sendToTarget();
            }
        }).start();

    }

    /*
    指导分享
     */
    private void guideShare() {
        // A local list that shadows the field, from its own synchronous query. Only its size is
        // used.
        List<DownloadEntry> downloadEntries = DownloadManager.getInstance(context).queryAllCompletedEntries();
        int entry_size = downloadEntries.size();
        //不少于10个才去分享
        if (entry_size >= 10 && entry_size < 20) {
            //是否已弹过框
            int share_count = SharedConfig.getInstance(context).readInt(AppConstant.KEY.SHARE_COUNT, 0);
            // Any stored value other than 10 shows this prompt. If deletions bring 25 entries down
            // to 15 while SHARE_COUNT is 20, the band-10 prompt shows again and stores 10.
            if (share_count != 10) {
                new CommenDialog.Builder(context).setResourceId(R.drawable.img_rate).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setButtonText("Tell friend now!").setTitle("Amazing!")
                        .setMessage("You have already downloaded more than ten videos. ")
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                // The shared text carries a store link built from this app's
                                // package name, so the link follows whatever package the app is
                                // built under.
                                ShareUtils.shareText(activity, "This App is Amazing! It Can download many popular sites of high-definition videos!! " +
                                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 10);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 10);
                            }
                        }).create().show();
            }

        } else if (entry_size >= 20 && entry_size < 30) {
            //是否已弹过框
            int share_count = SharedConfig.getInstance(context).readInt(AppConstant.KEY.SHARE_COUNT, 0);
            // Same rule as the first band, with floor 20. Both buttons write 20.
            if (share_count != 20) {
                new CommenDialog.Builder(context).setResourceId(R.drawable.img_rate).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setButtonText("Tell friend now!").setTitle("Amazing!")
                        .setMessage("You have already downloaded more than twenty videos. ")
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity, "This App is Amazing! It Can download many popular sites of high-definition videos!! " +
                                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 20);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 20);
                            }
                        }).create().show();
            }
        } else if (entry_size >= 30 && entry_size < 50) {
            //是否已弹过框
            int share_count = SharedConfig.getInstance(context).readInt(AppConstant.KEY.SHARE_COUNT, 0);
            // Floor 30, and this band runs up to 49. Both buttons write 30.
            if (share_count != 30) {
                new CommenDialog.Builder(context).setResourceId(R.drawable.img_rate).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setButtonText("Tell friend now!").setTitle("Amazing!")
                        .setMessage("You have already downloaded more than thirty videos. ")
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity, "This App is Amazing! It Can download many popular sites of high-definition videos!! " +
                                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 30);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 30);
                            }
                        }).create().show();
            }
        } else if (entry_size >= 50 && entry_size < 70) {
            //是否已弹过框
            int share_count = SharedConfig.getInstance(context).readInt(AppConstant.KEY.SHARE_COUNT, 0);

            // Floor 50, and this band runs up to 69.
            if (share_count != 50) {
                new CommenDialog.Builder(context).setResourceId(R.drawable.img_rate).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setButtonText("Tell friend now!").setTitle("Amazing!")
                        .setMessage("You have already downloaded more than fifty videos. ")
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity, "This App is Amazing! It Can download many popular sites of high-definition videos!! " +
                                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 50);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 50);
                            }
                        }).create().show();
            }
        } else if (entry_size >= 70 && entry_size < 100) {
            //是否已弹过框
            int share_count = SharedConfig.getInstance(context).readInt(AppConstant.KEY.SHARE_COUNT, 0);
            // Floor 70, and this band runs up to 99.
            if (share_count != 70) {
                new CommenDialog.Builder(context).setResourceId(R.drawable.img_rate).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setButtonText("Tell friend now!").setTitle("Amazing!")
                        .setMessage("So Amazing!! You have already downloaded more than seventy videos. ")
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity, "This App is Amazing! It Can download many popular sites of high-definition videos!! " +
                                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 70);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 70);
                            }
                        }).create().show();
            }

        } else if (entry_size >= 100) {
            //是否已弹过框
            int share_count = SharedConfig.getInstance(context).readInt(AppConstant.KEY.SHARE_COUNT, 0);
            // The top band has no upper bound. After 100 is stored, no further share prompt
            // appears unless the count drops into a lower band.
            if (share_count != 100) {
                new CommenDialog.Builder(context).setResourceId(R.drawable.img_rate).setCancelable(false)
                        .setCanceledOnTouchOutside(false).setButtonText("Tell friend now!").setTitle("Amazing!")
                        .setMessage("Oh My god!!! You have already downloaded more than one hundred videos. Share this App to your friends?")
                        .setOncommentListner(new CommenDialog.CommentListner() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                ShareUtils.shareText(activity, "This App is Amazing! It Can download many popular sites of high-definition videos!! " +
                                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 100);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                //设置已显示过
                                SharedConfig.getInstance(context).writeData(AppConstant.KEY.SHARE_COUNT, 100);
                            }
                        }).create().show();
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the worker threads' messages for COMPLETE, IMPORTED and SAVE_ALUM are handled there, where
     * views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message COMPLETE: the background load has finished.
                case AppConstant.WHAT.COMPLETE:
                    // Takes over the list the worker built. Every later position lookup in the
                    // item actions reads this list.
                    downloadEntries = (List<DownloadEntry>) msg.obj;
                    progressView.hide();
                    // Each entry is swapped in place, at the same index, for the record the
                    // manager returns by id, so the order stays the reversed query order. When the
                    // lookup returns null, the entry from the query stays. These lookups run on
                    // the main thread, one per entry.
                    for (int i = 0; i < downloadEntries.size(); i++) {
                        DownloadEntry entry = downloadEntries.get(i);
                        DownloadEntry realEntry = mDownloadManager.queryDownloadEntry(entry.id);
                        if (realEntry != null) {
                            downloadEntries.remove(i);
                            downloadEntries.add(i, realEntry);
                        }
                    }
                    // With no entries, only the empty view is shown. The list stays hidden from
                    // initData, and an existing adapter keeps its previous data.
                    if (downloadEntries.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The adapter is built on the first load that has entries. Its constructor
                        // takes whatever list downloadEntries holds at that moment. Later loads go
                        // through setNewData instead.
                        if (adapter == null) {
                            adapter = new Adapter(R.layout.layout_video_item);
                            // The click listener must be set before the adapter is attached,
                            // because a row's more button calls it without a null check.
                            adapter.setMoreClickLitener(new OnMoreClickLitener() {
                                @Override
                                public void onClick(View view, final int position) {
                                    // position comes from the row's layout position at the moment
                                    // it is clicked. Each sheet action reads
                                    // downloadEntries.get(position) only when it is tapped, so a
                                    // reload in between can point it at a different entry.
                                    new ActionSheetDialog(activity).builder().setTitle(getResources().getString(R.string.more_operation)).setCancelable(true).setCanceledOnTouchOutside(true)
                                            .addSheetItem(getResources().getString(R.string.rename), ActionSheetDialog.SheetItemColor.GRAY,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            showRenameDialog(downloadEntries.get(position));
                                                        }
                                                    })
                                            .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            showDeleteDialog(downloadEntries.get(position));
                                                        }
                                                    })

                                            .addSheetItem(getString(R.string.save_to_alum), ActionSheetDialog.SheetItemColor.GRAY,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            // Created here on the main thread before the worker
                                                            // starts, because message SAVE_ALUM dismisses it
                                                            // without a null check.
                                                            dialogtemp = new MaterialDialog.Builder(context).title("Saving").content(R.string.please_wait).progress(true, 0).cancelable(false).canceledOnTouchOutside(false).progressIndeterminateStyle(false).show();
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The target is the Camera folder under the public
                                                                    // DCIM directory, created first if it is missing, so
                                                                    // that the copy has a directory to write into.
                                                                    String pic_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+ File.separator+"Camera";
                                                                    File pic_file=new File(pic_path);
                                                                    if(!pic_file.exists()){
                                                                        pic_file.mkdirs();
                                                                    }
                                                                    // The copy is named by the current time in
                                                                    // milliseconds plus .mp4, so it never takes the
                                                                    // downloaded file's own name.
                                                                    String path=pic_path + File.separator +System.currentTimeMillis() + ".mp4";
                                                                    // The copy and the updateResources call run on the
                                                                    // worker thread. Message SAVE_ALUM then returns to the main
                                                                    // thread to show the toast.
                                                                    FileUtils.copyFile(DownloadConfig.getConfig().getDownloadFile(downloadEntries.get(position).name).getAbsolutePath(), path);
                                                                    BitmapUtils.updateResources(context, path);
                                                                    handler.sendEmptyMessage(AppConstant.WHAT.SAVE_ALUM);
                                                                }
                                                            }).start();

                                                        }
                                                    })

                                            .addSheetItem(getString(R.string.share), ActionSheetDialog.SheetItemColor.GRAY,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            // The file is resolved from the entry name at tap
                                                            // time, through the same download directory the
                                                            // adapter uses for thumbnails.
                                                            final File file = DownloadConfig.getConfig().getDownloadFile(downloadEntries.get(position).name);
                                                            try {
                                                                // A content: URI from the manifest's FileProvider, readable by the receiving app.
                                                                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                                                                Intent intent = new Intent(Intent.ACTION_SEND);
                                                                // Without this flag, the receiving app could not
                                                                // open the content URI placed in EXTRA_STREAM.
                                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                                intent.putExtra(Intent.EXTRA_REFERRER_NAME, getResources().getString(R.string.app_name));
                                                                intent.setType("video/mp4");
                                                                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
                                                                // The intent is started directly, with no chooser.
                                                                // Any exception, such as a file outside the
                                                                // provider's configured paths, ends the action
                                                                // silently.
                                                                startActivity(intent);
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    })
                                            .addSheetItem(getString(R.string.move_to_folder), ActionSheetDialog.SheetItemColor.GRAY,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            // Saved before leaving, because onActivityResult
                                                            // gets only the folder name back from
                                                            // OtherFolderActivity.
                                                            moveEntry = downloadEntries.get(position);
                                                            // The result comes back to onActivityResult under
                                                            // MOVE_FOLDER_NAME and is acted on only with
                                                            // RESULT_OK.
                                                            startActivityForResult(new Intent(activity, OtherFolderActivity.class)
                                                                    .putExtra(AppConstant.KEY.TITLE_TEXT, getString(R.string.move_to_folder)), AppConstant.REQUEST_CODE.MOVE_FOLDER_NAME);
                                                        }
                                                    })
                                            .show();
                                }
                            });
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            // Reloads after the first one hand the adapter the new list, so the
                            // adapter and downloadEntries refer to the same list again.
                            adapter.setNewData(downloadEntries);
                        }
                        // Revealed only here, after the adapter has data, so an empty list is
                        // never shown next to the spinner.
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }


                    break;
                // Message DELETED only reloads; no code in this class sends it.
                case AppConstant.WHAT.DELETED:
                    initData();
                    break;
                // Message IMPORTED ends an import. The reload happens only if the import dialog is still
                // showing.
                case AppConstant.WHAT.IMPORTED:
                    // The dialog cannot be cancelled, so normally it is still showing here. If it
                    // is not, the copied entry stays stored but the list is not reloaded.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        initData();
                    }
                    break;
                // Message SAVE_ALUM follows the album copy. dialogtemp is set before that copy starts, so
                // it is non-null here.
                case AppConstant.WHAT.SAVE_ALUM:
                    ToastFactory.showToast(context, getResources().getString(R.string.saved_to_alum));
                    // Relies on dialogtemp having been set by the save action before its copy
                    // thread sent this message.
                    dialogtemp.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the spinner in case a load is still in progress, so its animation does not outlive
        // the view.
        progressView.hide();
        // Pairs with initReceiver. Calling it a second time without registering again would throw
        // IllegalArgumentException.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_disclaimer_of_liability_rela:
                startActivity(new Intent(activity, DisclaimerActivity.class));
                break;
            // Opens the search screen directly. The granted-permission callback for REQUECT_CODE_SDCARD
            // opens the same screen.
            case R.id.add_video:
                startActivity(new Intent(activity, SearchActivity.class));
                break;
            case R.id.import_video:
                // The chosen file comes back under GET_VIDEO and is copied in by onActivityResult.
                startActivityForResult(new Intent(activity, ImportVideoActivity.class), AppConstant.REQUEST_CODE.GET_VIDEO);
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so it reads the fragment's current downloadEntries only when it is
     * constructed. Clicks from rows go to the fragment's dialogs and activities.
     */
    class Adapter extends BaseQuickAdapter<DownloadEntry, BaseViewHolder> {
        private OnMoreClickLitener onMoreClickLitener;

        public Adapter(int layoutResId) {
            // The base adapter gets the list itself as its data, so the adapter and
            // downloadEntries refer to the same list from construction on.
            super(layoutResId, downloadEntries);
        }

        public void setMoreClickLitener(OnMoreClickLitener onMoreClickLitener) {
            this.onMoreClickLitener = onMoreClickLitener;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final DownloadEntry entry) {
            // Each row's views are looked up on every bind and the listeners are set again, so a
            // recycled row never keeps a previous entry's handlers.
            RelativeLayout root = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.root);
            ImageView img = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img);
            ImageView img_video_more = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img_video_more);
            TextView video_name = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.video_name);
            TextView video_size = AdapterUtils.getAdapterView(helper.getConvertView(), R.id.video_size);

            // The file is found from the entry's name in the configured download directory.
            // Renaming an entry changes which file this resolves to.
            final File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only completed entries play. Taps on any other status are ignored. The
                    // absolute file path is passed under KEY.URL.
                    if (entry.status == DownloadEntry.DownloadStatus.completed) {
                        Intent intent = new Intent(activity, VideoLocalPlayActivity.class);
                        intent.putExtra(AppConstant.KEY.URL, file.getAbsolutePath());
                        startActivity(intent);
                    }
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true, so the long press is consumed and lifting the finger is no tap.
                    showDeleteDialog(entry);
                    return true;
                }
            });
            // Glide loads the local file by path as a bitmap into the thumbnail view.
            Glide.with(context).load(file.getPath()).asBitmap().into(img);
            // totalLength is formatted as a short human-readable size using the device's locale
            // and unit rules.
            video_size.setText(Formatter.formatShortFileSize(context, entry.totalLength));
            video_name.setText(entry.name);

            img_video_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("posiion===" + helper.getLayoutPosition());
                    // The position is read when the button is clicked, not when the row is bound,
                    // so it reflects the row's current place in the list.
                    onMoreClickLitener.onClick(v, helper.getLayoutPosition());
                }
            });
        }
    }

    public interface OnMoreClickLitener {
        public void onClick(View view, int position);
    }

    /**
     * 转发权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to MPermissions so the methods annotated with REQUECT_CODE_SDCARD receive the
        // result.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Forwarded after MPermissions has dispatched to the annotated methods, so the base class
        // still gets the callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * REQUECT_CODE_SDCARD must match the code used in the permission request and in the proxy's switch.
     */
    @PermissionGrant(AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD)
    public void requestSdcardSuccess() {
        // On a grant, the same search screen opens that the add_video button opens directly.
        startActivity(new Intent(activity, SearchActivity.class));
    }

    @PermissionDenied(AppConstant.REQUEST_CODE.REQUECT_CODE_SDCARD)
    public void requestSdcardFailed() {
        // On a denial, only a warning toast shows and nothing is opened.
        ToastFactory.showToast(context, getString(R.string.requestSdcard_warning));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and for GET_VIDEO and MOVE_FOLDER_NAME data is then
        // read without a null check.
        if (resultCode == activity.RESULT_OK) {
            // Moves the remembered entry through the folder DAO and reloads. If no entry was
            // remembered, the result is ignored.
            if (requestCode == AppConstant.REQUEST_CODE.MOVE_FOLDER_NAME) {
                String new_folder_name = data.getStringExtra(AppConstant.KEY.FOLDER_NAME);
                if (moveEntry != null) {
                    videoFolderDao.moveToFolder(new_folder_name, moveEntry);
                    initData();
                }
            }
            if (requestCode == AppConstant.REQUEST_CODE.GET_VIDEO) {
                // Reads the source path and the file name that ImportVideoActivity returned.
                final String path = data.getStringExtra(AppConstant.KEY.PATH);
                final String file_name = data.getStringExtra(AppConstant.KEY.FILE_NAME);
                // The import dialog is stored in the field so that message IMPORTED can dismiss it and
                // trigger the reload.
                dialog = new MaterialDialog.Builder(context).title(R.string.importing).content(R.string.please_wait).canceledOnTouchOutside(false).cancelable(false).progress(true, 0).progressIndeterminateStyle(false).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The copy goes into the app's video directory under the name it was
                        // picked with, which is the same directory rename uses.
                        File file = new File(MyApplication.getInstance().getVIDEO_PATH() + File.separator + file_name);
                        FileUtils.copyFile(path, file.getAbsolutePath());
                        // Builds the record for the copied file and marks it completed, so it
                        // passes the completed-entries query and the adapter's play check.
                        DownloadEntry entry = new DownloadEntry("", file.getAbsolutePath(), file.getName(), false, false);
                        entry.status = DownloadEntry.DownloadStatus.completed;
                        entry.isChecked = false;
                        // Lengths are narrowed to int. Above 2147483647 bytes they wrap, so
                        // 3000000000 becomes -1294967296.
                        entry.totalLength = (int) file.length();
                        entry.currentLength = (int) file.length();
                        // The first folder the DAO returns becomes the entry's folder. At least
                        // one folder must exist, or get(0) throws on this worker thread.
                        entry.videoFolderEntry = new VideoFolderDao(context).queryAll().get(0);
                        DownloadManager.getInstance(context).newOrUpdate(entry);
                        // The entry is stored before message IMPORTED is sent, so the reload triggered by
                        // message IMPORTED includes it.
                        handler.sendEmptyMessage(AppConstant.WHAT.IMPORTED);
                    }
                }).start();
            }
        }
    }



    private void showRenameDialog(final DownloadEntry entry) {
        // The current file is resolved before the dialog opens, so the rename uses the entry's
        // name as it was at that moment.
        final File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
        new MaterialDialog.Builder(activity)
                .backgroundColor(context.getResources().getColor(R.color.white))
                .title(R.string.rename)
                .titleColor(context.getResources().getColor(R.color.darkGray))
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .contentColor(context.getResources().getColor(R.color.darkGray))
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String fileName = dialog.getInputEditText().getText().toString();
                        // The input has no extension, but file.getName() has one. So for a current
                        // file named clip.mp4, typing clip passes this check, builds clip.mp4,
                        // finds that it exists, and shows the already-exists toast.
                        if (!StringUtils.isEmpty(fileName) && !fileName.equals(file.getName())) {
                            // The new file always goes into the app's video directory with .mp4
                            // appended, whatever the input contains.
                            String newFileName = MyApplication.getInstance().getVIDEO_PATH() + File.separator
                                    + fileName + ".mp4";
                            File newFile = new File(newFileName);
                            if (newFile.exists()) {
                                ToastFactory.showLongToast(context, context.getString(R.string.file_already_exist));
                            } else if (file.renameTo(newFile)) {
                                // The stored name is changed only after the file on disk has been
                                // renamed, so the name and the file stay in step.
                                entry.name = fileName + ".mp4";
                                DownloadManager.getInstance(context).newOrUpdate(entry);
                                initData();
                            }
                        }
                    }
                }).negativeText(R.string.cancel)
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
                        // alwaysCallInputCallback makes this run on every edit, so the confirm
                        // button is enabled only while the text is non-empty.
                        if (TextUtils.isEmpty(input)) {
                            dialog.getActionButton(DialogAction.POSITIVE)
                                    .setEnabled(false);
                        } else {
                            dialog.getActionButton(DialogAction.POSITIVE)
                                    .setEnabled(true);
                        }
                    }
                })
                .show();
    }


    private void showDeleteDialog(final DownloadEntry entry) {
        new MaterialDialog.Builder(activity)
                .title(R.string.prompt)
                .content(R.string.are_you_sure_you_want_to_delete_this_video)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // 删除并刷新列表
                        DownloadManager.getInstance(context)
                                .deleteDownloadEntry(true, entry.id, entry.name);
                        // The list reloads right after the delete call. This runs on the main
                        // thread, with nothing that waits for the delete beyond the call itself.
                        initData();
                    }
                })
                .negativeText(R.string.cancel)
                .show();
    }

}
