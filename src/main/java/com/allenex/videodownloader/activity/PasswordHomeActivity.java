/*
 * Settings screen for the app lock: a checkbox mirrors the stored PASS_SWICH flag and a "modify
 * password" link appears once IS_SET_PASS is true. Both values are read from SharedConfig each
 * time the screen resumes, so changes made in PasswordActivity show up when the user returns.
 * Turning the switch on with no password saved opens PasswordActivity in set-password mode instead
 * of writing the flag.
 */
package com.allenex.videodownloader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.SharedConfig;
import com.allenex.videodownloader.utils.ToastFactory;

public class PasswordHomeActivity extends DefaultBaseActivity {
    private CheckBox passCheck;
    private TextView modifyPass;

    /**
     * Persistent key-value store shared with PasswordActivity through the PASS_SWICH and
     * IS_SET_PASS keys.
     */
    private SharedConfig sharedConfig;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_password_home);
        sharedConfig = SharedConfig.getInstance(activity);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(getString(R.string.password_settting));
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
        titleAction.setVisibility(View.GONE);
        passCheck = (CheckBox) findViewById(R.id.checkbox_password);
        modifyPass = (TextView) findViewById(R.id.text_modify_password);
        modifyPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PasswordActivity.class);
                intent.putExtra(AppConstant.KEY.SET_PASSWORD, true);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is detached while the stored state is restored, so setChecked does not run
        // the handler, which could open PasswordActivity again or write the flag.
        passCheck.setOnCheckedChangeListener(null);
        passCheck.setChecked(sharedConfig.readBoolean(AppConstant.KEY.PASS_SWICH, false));
        passCheck.setOnCheckedChangeListener(checkedChangeListener);
        if (sharedConfig.readBoolean(AppConstant.KEY.IS_SET_PASS, false)) {
            modifyPass.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the link's space in the layout, so the rest of the screen does not
            // shift when it appears.
            modifyPass.setVisibility(View.INVISIBLE);
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // With no password stored, the flag is left unwritten; when this screen resumes,
                // the checkbox shows whatever PASS_SWICH holds by then.
                if (!sharedConfig.readBoolean(AppConstant.KEY.IS_SET_PASS, false)) {
                    Intent intent = new Intent(activity, PasswordActivity.class);
                    intent.putExtra(AppConstant.KEY.SET_PASSWORD, true);
                    activity.startActivity(intent);
                } else {
                    sharedConfig.writeData(AppConstant.KEY.PASS_SWICH, true);
                    ToastFactory.showLongToast(activity,getResources().getString(R.string.passwording));
                }
            } else {
                // Turning the lock off only clears the switch; the saved password and IS_SET_PASS
                // stay as they are.
                sharedConfig.writeData(AppConstant.KEY.PASS_SWICH, false);
            }
        }
    };
}
