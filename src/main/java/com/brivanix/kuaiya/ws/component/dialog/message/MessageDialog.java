/*
 * Builds an AlertDialog from stored settings. The Builder's setters only record the title,
 * message, buttons and cancelability. show() then creates the dialog, applies those settings,
 * shows it and recolours the positive button. A button is added only when its text resource id is
 * non-zero. Each dialog button click is forwarded to the caller's View listener, with the pressed
 * Button passed as the view.
 */
package com.brivanix.kuaiya.ws.component.dialog.message;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;

/**
 * Title, message and up to two buttons; a button click closes the dialog and runs its listener.
 */
public class MessageDialog extends AlertDialog {

    protected MessageDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        /**
         * 0 means no negative button; show() checks for 0 before adding one, and mPositiveText
         * works the same way.
         */
        private int mNegativeText;
        private View.OnClickListener mNegativeListener;
        private int mPositiveText;
        private DialogButtonStyle mPositiveStyle;
        private View.OnClickListener mPositiveListener;
        /**
         * Stays cancelable unless setCancelable(false) is called; the value is applied to the
         * dialog only in show().
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            mTitle = mContext.getString(resId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage = mContext.getString(resId);
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            mNegativeText = textId;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogButtonStyle style, View.OnClickListener listener) {
            mPositiveText = textId;
            mPositiveStyle = style;
            mPositiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public MessageDialog show() {
            final MessageDialog dialog = new MessageDialog(mContext);
            dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            dialog.setCancelable(mCancelable);
            // The text id is resolved through the builder's context only here, so a setter called
            // with an id does no lookup for the buttons.
            if (mNegativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, mContext.getString(mNegativeText), toDialogListener(dialog, mNegativeListener));
            }
            if (mPositiveText != 0) {
                dialog.setButton(BUTTON_POSITIVE, mContext.getString(mPositiveText), toDialogListener(dialog, mPositiveListener));
            }
            dialog.show();
            // The colour is applied after dialog.show() because AlertDialog creates its Button
            // views only when shown; before that getButton returns null.
            if (mPositiveText != 0 && mPositiveStyle != null) {
                dialog.getButton(BUTTON_POSITIVE).setTextColor(mPositiveStyle.textColor);
            }
            return dialog;
        }

        private static DialogInterface.OnClickListener toDialogListener(final MessageDialog dialog,
                final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    // With no listener, the click does nothing beyond what AlertDialog itself does
                    // on a button press.
                    if (listener != null) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE as registered in show(), so
                        // getButton(which) hands the listener the Button that was tapped.
                        listener.onClick(dialog.getButton(which));
                    }
                }
            };
        }
    }
}
