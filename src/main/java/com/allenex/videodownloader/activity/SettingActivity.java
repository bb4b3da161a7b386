/*
 * Settings menu whose title back button and five rows all share one click handler that switches on
 * the clicked view's id. Rows open the password settings, the disclaimer, an email composer for
 * feedback, or CommandAppUtil.command with this app's package name.
 */
package com.allenex.videodownloader.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.CommandAppUtil;
import com.allenex.videodownloader.utils.ToastFactory;

public class SettingActivity extends DefaultBaseActivity implements View.OnClickListener {
    @Override
    protected void initialize() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.setting));
        titleAction.setVisibility(View.GONE);

        findViewById(R.id.page_passcode).setOnClickListener(this);
        findViewById(R.id.page_feedback).setOnClickListener(this);
        findViewById(R.id.rate_us).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.disclaimer_of_liability).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed here is ignored.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.page_passcode:
                startActivity(new Intent(activity, PasswordHomeActivity.class));
                break;
            case R.id.page_feedback:
                //联系我
                try {
                    // ACTION_SENDTO uses the address from the myemail string resource as its data
                    // URI, so only apps that handle that URI are offered.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse(getString(R.string.myemail)));
                    data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_submit_app));
                    startActivity(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastFactory.showLongToast(context, getString(R.string.you_have_not_yet_installed_mailbox_client));
                }
                break;
            case R.id.check_update:
                // Update check and rating run the same call with the package name, so both rows
                // behave the same.
                CommandAppUtil.command(context, getPackageName());
                break;
            case R.id.rate_us:
                CommandAppUtil.command(context, getPackageName());
                break;
            case R.id.disclaimer_of_liability:
                startActivity(new Intent(activity, DisclaimerActivity.class));
                break;
        }
    }
}
