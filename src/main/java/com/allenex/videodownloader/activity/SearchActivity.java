/*
 * Turns a typed page address into a queued download in two steps. The search button sends the
 * trimmed address to GetVideoActivity for a result. onActivityResult then takes the URL that comes
 * back, queues it with DownloadManager and shows a progress dialog, whose click opens
 * DownloadManageActivity. Empty input stops at a toast and starts nothing.
 */
package com.allenex.videodownloader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.allenex.videodownloader.AppConfig;
import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.StringUtils;
import com.allenex.videodownloader.utils.ToastFactory;
import com.allenex.videodownloader.view.ViewProgressDialog;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.entities.DownloadEntry;

/**
 * Takes a page address, has GetVideoActivity find the video on it and downloads what it returns.
 */
public class SearchActivity extends DefaultBaseActivity {
    private EditText editUrl;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_search);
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
        titleText.setText(getString(R.string.add_video));
        titleAction.setVisibility(View.GONE);
        editUrl = (EditText) findViewById(R.id.edit_url);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an address made only of spaces counts as empty.
                String url = editUrl.getText().toString().trim();
                if (StringUtils.isEmpty(url)) {
                    ToastFactory.showToast(context, getString(R.string.url_empty));
                    return;
                }
                Intent intent = new Intent(activity, GetVideoActivity.class);
                intent.putExtra(AppConstant.KEY.URL, url);
                startActivityForResult(intent, AppConstant.REQUEST_CODE.GET_VIDEO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of GetVideoActivity, queues
        // nothing.
        if (requestCode == AppConstant.REQUEST_CODE.GET_VIDEO && resultCode == RESULT_OK) {
            String url = data.getStringExtra(AppConstant.KEY.URL);
            // The returned URL fills the first two arguments. The name is the current time in
            // milliseconds plus AppConfig.MP4, so a result at 12345 ms gets 12345 followed by that
            // suffix. Both flags are passed as false.
            DownloadEntry entry = new DownloadEntry(url, url, System.currentTimeMillis() + AppConfig.MP4, false, false);
            DownloadManager.getInstance(context).add(entry);
            // Shown once the entry has been handed to DownloadManager; its callback opens the
            // download list screen.
            new ViewProgressDialog(activity).myShow(new ViewProgressDialog.OnclickListener() {
                @Override
                public void Onclick(Dialog dialog) {
                    startActivity(new Intent(activity, DownloadManageActivity.class));
                }
            });
        }
    }
}
