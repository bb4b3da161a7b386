// Stand-in for the com.chad.library adapter library: a small working replacement written for
// this app; only the members the app calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder with chainable setters that look up a child view of the row by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Sets the text of the TextView with the given id in this row.
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView textView = (TextView) itemView.findViewById(viewId);
        textView.setText(value);
        return this;
    }

    /**
     * Sets the drawable resource of the ImageView with the given id in this row.
     */
    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView imageView = (ImageView) itemView.findViewById(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }

    /**
     * Returns the row view this holder was created for.
     */
    public View getConvertView() {
        return itemView;
    }
}
