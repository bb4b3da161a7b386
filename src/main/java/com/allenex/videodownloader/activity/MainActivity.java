/*
 * Hosts the main screen and its start-up work. initialize prepares the app's folders, makes sure
 * the default video folder row exists, and may stack a password screen and the splash on top
 * before the tabs are built. initView then shows the downloaded tab. Later tab taps swap the
 * fragment in R.id.tab_content, and the header buttons open other screens. The password screen
 * answers through onActivityResult, which closes this activity unless the answer is RESULT_OK.
 */
package com.allenex.videodownloader.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.MyApplication;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseAppCompatActivity;
import com.allenex.videodownloader.fragment.FragmentVideoDownloaded;
import com.allenex.videodownloader.fragment.FragmentVideoDownloading;
import com.allenex.videodownloader.utils.SharedConfig;
import com.norvevex.downloader.db.dao.VideoFolderDao;
import com.norvevex.downloader.entities.VideoFolderEntry;

/**
 * The launcher: the downloaded and downloading tabs, and the way to settings, apps and tips.
 */
public class MainActivity extends DefaultBaseAppCompatActivity implements View.OnClickListener {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_main);
        // Called before the folder table is touched and before any tab is built.
        MyApplication.getInstance().initDir();
        VideoFolderDao videoFolderDao = new VideoFolderDao(context);
        String defaultFolder = getString(R.string.default_folder);
        // Checked before adding, so a second start does not add another row under the default
        // name.
        if (!videoFolderDao.isFolderNameExist(defaultFolder)) {
            videoFolderDao.add(new VideoFolderEntry(defaultFolder));
        }
        // The lock applies only when PASS_SWICH was stored as true; with no stored value it is
        // off.
        if (SharedConfig.getInstance(context).readBoolean(AppConstant.KEY.PASS_SWICH, false)) {
            // Started for a result so that a cancelled entry can close this screen; see
            // onActivityResult.
            startActivityForResult(new Intent(activity, PasswordActivity.class), AppConstant.REQUEST_CODE.INPUT_PASSWORD);
        }
        // the splash covers the first start of the process
        if (MyApplication.mAppStatus == -1) {
            startActivity(new Intent(activity, LaunchActivity.class));
            // No animation, so the splash appears at once over the main screen.
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_apps).setOnClickListener(this);
        findViewById(R.id.btn_tips).setOnClickListener(this);
        findViewById(R.id.tab_downloaded).setOnClickListener(this);
        findViewById(R.id.tab_downloading).setOnClickListener(this);
        // The downloaded tab is the one shown first.
        showTab(R.id.tab_downloaded, new FragmentVideoDownloaded());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.btn_apps:
                startActivity(new Intent(activity, AppsActivity.class));
                break;
            case R.id.btn_tips:
                startActivity(new Intent(activity, UserTipsActivity.class));
                break;
            case R.id.tab_downloaded:
                showTab(R.id.tab_downloaded, new FragmentVideoDownloaded());
                break;
            case R.id.tab_downloading:
                showTab(R.id.tab_downloading, new FragmentVideoDownloading());
                break;
        }
    }

    /**
     * Each pick builds its tab afresh, so the tab lists what is there now.
     */
    private void showTab(int tabId, Fragment tab) {
        // At most one tab is marked selected, the one matching tabId; any other id clears both.
        findViewById(R.id.tab_downloaded).setSelected(tabId == R.id.tab_downloaded);
        findViewById(R.id.tab_downloading).setSelected(tabId == R.id.tab_downloading);
        // replace drops whatever fragment was in tab_content, so only one tab's fragment lives
        // there at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, tab).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // backing out of the password closes the app
        if (requestCode == AppConstant.REQUEST_CODE.INPUT_PASSWORD && resultCode != RESULT_OK) {
            finish();
        }
    }
}
