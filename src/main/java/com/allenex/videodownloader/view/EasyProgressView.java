/*
 * Provides a full-size RelativeLayout overlay with three states: a rotating refresh image while
 * loading, a failed image with retry text, and an empty-data prompt. start(), error() and empty()
 * each show one state and hide the other two, but they act only while the overlay itself is
 * VISIBLE. A caller therefore has to call show() before them. hide() clears every state and also
 * hides the overlay. isProgressing records whether the loading state is the current one.
 */
package com.allenex.videodownloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.StringUtils;
import com.allenex.videodownloader.utils.SystemUtils;

/**
 * Progress bar
 */
public class EasyProgressView extends RelativeLayout {

    /**
     * Text for the empty state; it comes from the emptyPrompt XML attribute, or from the default
     * string resource when that attribute is missing or empty.
     */
    private String emptyPrompt;
    private ImageView progressBar;
    private TextView textView;
    private LinearLayout linearLayout;
    private Animation anim;
    /**
     * Starts as true, so isProgressing() reports true right after construction, even before
     * start() shows anything.
     */
    private boolean isProgressing = true;

    public EasyProgressView(Context context) {
        super(context);
        initView(context);
    }

    public EasyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EasyProgressView);
        // Read before initView, so a value set in XML overrides the default prompt.
        emptyPrompt = typedArray.getString(R.styleable.EasyProgressView_emptyPrompt);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // The one-argument constructor never sets this field, so views built in code always use
        // the default text.
        if (StringUtils.isEmpty(emptyPrompt)) {
            emptyPrompt = context.getString(R.string.sorry_no_data_for_the_time_being);
        }
        anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // Replaces the animation's interpolator so the rotation runs at a constant rate.
        anim.setInterpolator(new LinearInterpolator());
        setBackgroundColor(context.getResources().getColor(R.color.white));
        // A clickable overlay consumes touches, so views underneath it get no clicks while it is
        // visible.
        setClickable(true);
        // One wrap-content, centered params object is shared by all four children.
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar = new ImageView(context);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setImageResource(R.drawable.img_refresh);
        progressBar.setVisibility(GONE);

        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setVisibility(View.GONE);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.img_failed);
        imageView.setLayoutParams(layoutParams);
        linearLayout.addView(imageView);
        TextView text = new TextView(context);
        text.setLayoutParams(layoutParams);
        text.setText(R.string.failed_to_load_and_click_retry);
        text.setTextColor(context.getResources().getColor(R.color.Gray6));
        text.setTextSize(SystemUtils.dp2sp(context, 13));
        text.setPadding(0, SystemUtils.dp2px(context, 8), 0, 0);
        linearLayout.addView(text);

        textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setText(emptyPrompt);
        textView.setTextColor(context.getResources().getColor(R.color.Gray6));
        textView.setTextSize(SystemUtils.dp2sp(context, 14));
        textView.setVisibility(View.GONE);

        // The add order sets the drawing order: the progress image is added last, so it is drawn
        // on top.
        addView(textView);
        addView(linearLayout);
        addView(progressBar);
    }

    /**
     * Changes only the shown text; the emptyPrompt field keeps its earlier value.
     */
    public void setEmptyPrompt(String emptyPrompt) {
        textView.setText(emptyPrompt);
    }

    public boolean isProgressing() {
        return isProgressing;
    }

    public void start() {
        // Does nothing while the overlay is hidden, for example after hide(), until show() is
        // called.
        if (getVisibility() == VISIBLE) {
            isProgressing = true;
            textView.setVisibility(GONE);
            linearLayout.setVisibility(View.GONE);
            progressBar.setVisibility(VISIBLE);
            progressBar.startAnimation(anim);
        }
    }

    public void hide() {
        isProgressing = false;
        textView.setVisibility(GONE);
        linearLayout.setVisibility(View.GONE);
        // The animation is cleared before the image is hidden, so the rotation does not keep
        // running.
        progressBar.clearAnimation();
        progressBar.setVisibility(GONE);
        // Unlike error() and empty(), this hides the whole overlay, so later state calls do
        // nothing until show().
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void error() {
        if (getVisibility() == VISIBLE) {
            isProgressing = false;
            textView.setVisibility(GONE);
            linearLayout.setVisibility(View.VISIBLE);
            progressBar.clearAnimation();
            progressBar.setVisibility(GONE);
        }
    }

    public void empty() {
        if (getVisibility() == VISIBLE) {
            isProgressing = false;
            textView.setVisibility(VISIBLE);
            linearLayout.setVisibility(View.GONE);
            progressBar.clearAnimation();
            progressBar.setVisibility(GONE);
        }
    }

    public void setReLoadingListener(OnClickListener listener) {
        // The listener is attached to the error group, so it fires only while the error state is
        // visible.
        linearLayout.setOnClickListener(listener);
    }
}
