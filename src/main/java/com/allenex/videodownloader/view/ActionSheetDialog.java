/*
 * Builds a bottom sheet dialog from the view_action_sheet layout and fills it with rows the user
 * can tap. Callers must call builder() first, because it creates the dialog and finds the title
 * and row container that every setter, addSheetItem and show use. After that, they add rows and
 * call show(). Rows are numbered in the order they were added and report that number to their own
 * listener.
 */
package com.allenex.videodownloader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.SystemUtils;

/**
 * A menu that rises from the bottom: a title, one row per sheet item and a cancel row.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only dismisses the dialog; no listener is told about it.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Anchors the window to the bottom edge at full width, with its height following the
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Adds a row; a tap closes the sheet and calls the listener with the row's index, from 1.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number comes from the rows already added: the first row gets 1 and the third gets 3.
        // It is fixed here and never changes later.
        final int index = lLayout_content.getChildCount() + 1;
        TextView textView = new TextView(context);
        textView.setText(strItem);
        // The unit is sp, TextView's default, so the row text follows the user's font scale.
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor(color.getName()));
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SystemUtils.dp2px(context, 48)));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener may open
                // another dialog.
                dialog.dismiss();
                listener.onClick(index);
            }
        });
        lLayout_content.addView(textView);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        GRAY("#555555"), Red("#E53935");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        /**
         * Returns the color string given to the constant, not the constant's name.
         */
        public String getName() {
            return name;
        }
    }
}
