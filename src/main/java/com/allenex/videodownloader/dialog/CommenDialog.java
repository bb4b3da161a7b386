/*
 * Builds a styled prompt in two stages. Builder collects the image, texts, cancel flags and
 * listener, and create inflates dialog_commen, fills it from those values and wires both buttons
 * to the listener. The buttons do not dismiss the dialog on their own: the listener receives the
 * dialog and decides. Builder values are read only inside create, so setters called afterwards do
 * not change a dialog already built.
 */
package com.allenex.videodownloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.videodownloader.R;

/**
 * A prompt with an image, a title, a message, a confirm button and a close button.
 */
public class CommenDialog extends Dialog {

    public CommenDialog(Context context) {
        // BottomDialogStyle is the theme applied to every instance.
        super(context, R.style.BottomDialogStyle);
    }

    /**
     * Both callbacks receive the dialog so the caller can dismiss it.
     */
    public interface CommentListner {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static class Builder {
        private Context context;
        private int resourceId;
        private String title;
        private String message;
        private String buttonText;
        /**
         * Both default to true, so back and an outside tap close the dialog unless they are turned
         * off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * create wires both buttons to this listener, so it must be set before the buttons are
         * tapped.
         */
        private CommentListner listner;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOncommentListner(CommentListner listner) {
            this.listner = listner;
            return this;
        }

        public CommenDialog create() {
            // Declared final so the click listeners below can pass this same dialog to the
            // callbacks.
            final CommenDialog dialog = new CommenDialog(context);
            // Inflated with no parent; the view gets its layout params when setContentView adds
            // it.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_commen, null);
            ((ImageView) view.findViewById(R.id.img_dialog)).setImageResource(resourceId);
            ((TextView) view.findViewById(R.id.text_title)).setText(title);
            ((TextView) view.findViewById(R.id.text_message)).setText(message);
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            // A null text keeps the label from the layout.
            if (buttonText != null) {
                btnConfirm.setText(buttonText);
            }
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listner.onConfirm(dialog);
                }
            });
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listner.onCancel(dialog);
                }
            });
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
