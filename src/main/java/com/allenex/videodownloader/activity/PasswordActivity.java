/*
 * One screen serves two modes, chosen by the SET_PASSWORD extra that onBefore reads before the
 * layout is built. In setting mode it stores the typed text as PASS_WORD and marks IS_SET_PASS; in
 * checking mode it compares the text with the stored PASS_WORD. An empty entry only shows a toast
 * in either mode. Leaving through the back arrow or the back key sets no result, which callers
 * read as RESULT_CANCELED.
 */
package com.allenex.videodownloader.activity;

import android.view.View;
import android.widget.EditText;

import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;
import com.allenex.videodownloader.utils.SharedConfig;
import com.allenex.videodownloader.utils.StringUtils;
import com.allenex.videodownloader.utils.ToastFactory;

/**
 * With SET_PASSWORD it stores a new password; otherwise it asks for the stored one and answers
 * RESULT_OK when it is right. Backing out answers RESULT_CANCELED.
 */
public class PasswordActivity extends DefaultBaseActivity {
    private EditText editPassword;
    private boolean isSetPassword;
    private SharedConfig sharedConfig;

    @Override
    protected void onBefore() {
        super.onBefore();
        // Read in onBefore so the title chosen in initView already knows the mode; without the
        // extra the screen checks.
        isSetPassword = getIntent().getBooleanExtra(AppConstant.KEY.SET_PASSWORD, false);
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_password);
        sharedConfig = SharedConfig.getInstance(activity);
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
        titleText.setText(getString(isSetPassword ? R.string.set_password : R.string.input_password));
        titleAction.setVisibility(View.GONE);
        editPassword = (EditText) findViewById(R.id.edit_password);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = editPassword.getText().toString();
                if (StringUtils.isEmpty(password)) {
                    ToastFactory.showToast(context, getString(R.string.password_empty));
                } else if (isSetPassword) {
                    // Setting mode finishes without calling setResult, so the caller receives
                    // RESULT_CANCELED even after a save.
                    sharedConfig.writeData(AppConstant.KEY.PASS_WORD, password);
                    sharedConfig.writeData(AppConstant.KEY.IS_SET_PASS, true);
                    finish();
                } else if (password.equals(sharedConfig.readString(AppConstant.KEY.PASS_WORD, ""))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A wrong entry keeps the screen open for another try.
                    ToastFactory.showToast(context, getString(R.string.password_wrong));
                }
            }
        });
    }
}
