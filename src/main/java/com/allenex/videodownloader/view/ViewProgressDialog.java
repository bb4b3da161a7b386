/*
 * Shows a bottom-anchored dialog that fills the screen width and is 120dp tall. myShow sets the
 * window size, inflates the content and displays the dialog in one call. Tapping btn_look closes
 * the dialog and then passes it to the supplied callback.
 */
package com.allenex.videodownloader.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allenex.videodownloader.MyApplication;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.utils.SystemUtils;

public class ViewProgressDialog extends Dialog {

    private Context context;
    private OnclickListener onclickListener;

    public ViewProgressDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public void myShow(final OnclickListener onclickListener) {
        // Show the dialog at the bottom of the window
        android.view.Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        // Set width and height of dialog
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from the app-wide screen width, and the height is 120dp converted to
        // pixels.
        params.width = MyApplication.getInstance().getScreenWidth();
        params.height = SystemUtils.dp2px(context, 120);
        window.setAttributes(params);

        // Set can cancel
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Inflated with a null parent, so the root view's layout params are dropped; the minimum
        // sizes set below make the content still fill the window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_progress, null);
        view.setMinimumWidth(params.width);
        view.setMinimumHeight(params.height);
        TextView btn_look = (TextView) view.findViewById(R.id.btn_look);
        btn_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback receives a
                // dialog that is already closed.
                dismiss();
                // The listener is called without a null check, so myShow needs a non-null
                // listener.
                onclickListener.Onclick(ViewProgressDialog.this);
            }
        });
        setContentView(view);
        // Shown only after the window attributes and content are set, so the dialog first appears
        // with the final size and position.
        show();
    }

    public interface OnclickListener {
        void Onclick(Dialog dialog);
    }
}
