/*
 * Builds a fragment's view through hooks. onCreateView saves the inflater and container, takes
 * context and activity from the host, runs onBefore, initialize, initView and initData, and
 * returns rootView. initialize must call initLayout, because rootView stays null until then, and
 * findView and both title-bar lookups search it.
 */
package com.allenex.videodownloader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.videodownloader.R;

/**
 * Base of the fragments: onCreateView runs onBefore, initialize (which calls initLayout),
 * initView and initData, and returns the layout.
 */
public abstract class DefaultBaseFragment extends Fragment {
    protected Context context;
    protected Activity activity;
    protected View titleBack;
    protected TextView titleText;
    protected TextView titleAction;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept only so that initLayout can inflate during initialize.
        this.inflater = inflater;
        this.container = container;
        activity = getActivity();
        context = activity;
        onBefore();
        initialize();
        initView();
        initData();
        return rootView;
    }

    protected void onBefore() {
    }

    protected abstract void initialize();

    protected abstract void initView();

    protected void initData() {
    }

    protected void initLayout(int layoutId) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    protected void getTitleBar() {
        getImgTitleBar();
        titleAction = findView(R.id.title_action);
    }

    protected void getImgTitleBar() {
        titleBack = findView(R.id.title_back);
        titleText = findView(R.id.title_text);
    }
}
