/*
 * A colored strip that stays hidden until showMessage puts text in it and makes it visible; the
 * two-argument constructor is the one used when the view is inflated from layout XML.
 */
package com.allenex.videodownloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.SystemUtils;

/**
 * A strip that shows one line of advice above the page.
 */
public class MessageView extends LinearLayout {
    private TextView textView;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        int padding = SystemUtils.dp2px(context, 8);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.white));
        addView(textView);
        // Hidden from the start, so it takes no space until there is a message.
        setVisibility(GONE);
    }

    public void showMessage(String message) {
        // Each call replaces the previous text.
        textView.setText(message);
        setVisibility(VISIBLE);
    }
}
