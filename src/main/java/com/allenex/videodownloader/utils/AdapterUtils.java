/*
 * Caches child-view lookups on the row view itself, keeping a SparseArray from view id to view in
 * the row's tag.
 */
package com.allenex.videodownloader.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds views of a list row, caching them on the row so a recycled row is not searched again.
 */
public class AdapterUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getAdapterView(View convertView, int id) {
        // The row's tag must hold nothing else, since any other tag object fails this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id not found in the row stores null and is searched for again on the next call.
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
