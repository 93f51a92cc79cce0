/*
 * Builds a title-less dialog whose content is made in code: a horizontal row holding a spinner and
 * the message text. The Builder records the message and cancelability, and show() constructs,
 * configures and shows the dialog in one call.
 */
package com.brivanix.kuaiya.ws.component.dialog.progress;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message.
 */
public class DmProgressDialog extends AppCompatDialog {

    private DmProgressDialog(Context context, CharSequence message) {
        super(context);
        // Window features must be requested before setContentView, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // 24dp converted to pixels: at density 2.0 this is 48 px, used around the row and as the
        // gap between spinner and text.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        content.addView(text);
        setContentView(content);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mMessage;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(int resId) {
            mMessage = mContext.getString(resId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public DmProgressDialog show() {
            DmProgressDialog dialog = new DmProgressDialog(mContext, mMessage);
            dialog.setCancelable(mCancelable);
            dialog.show();
            return dialog;
        }
    }
}
