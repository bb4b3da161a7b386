/*
 * Shows a fixed disclaimer screen: initialize sets the layout, and initView wires the shared title
 * bar so that its back arrow closes the screen and its text action is hidden.
 */
package com.allenex.videodownloader.activity;

import android.view.View;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseActivity;

/**
 * Shows the disclaimer text.
 */
public class DisclaimerActivity extends DefaultBaseActivity {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_disclaimer);
    }

    @Override
    protected void initView() {
        // Must run before the title views are used, because it fills titleBack, titleText and
        // titleAction and they are null until then.
        getTitleBar();
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getString(R.string.disclaimer_of_liability));
        titleAction.setVisibility(View.GONE);
    }
}
