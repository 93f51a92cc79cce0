/*
 * Shows a permission prompt dialog with a tip message, an optional title, a confirm button and a
 * cancel button that can be hidden. It supplies the BaseDialog hooks: no show or dismiss
 * animators, a 0.9 width ratio, its layout, and setupViews for binding. Each button dismisses the
 * dialog first and then reports 1 for confirm or 2 for cancel through PermissionListener.
 */
package com.brivanix.kuaiya.zproj.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;

public class DialogPermission extends BaseDialog{

    private TextView permissionButton, tipText, cancelButton;
    private PermissionListener listener;
    private String tipMessage;
    private boolean showCancel;
    private String title;
    private String permissionText;
    private String cancelText;
    private TextView titleView;

    public interface PermissionListener {
        /**
         * 结果回调：
         * 1:确定
         * 2:取消
         */
        void onResult(int result);
    }

    /**
     * The strings are only stored here and are applied in setupViews. They must be non-null,
     * because setupViews calls length() on them; an empty string keeps the layout's own text, as
     * when DialogSearch passes "" for all three.
     */
    public DialogPermission(Context context, String tipMessage, boolean showCancel, String title, String permissionText, String cancelText) {
        super(context);
        this.tipMessage = tipMessage;
        this.showCancel = showCancel;
        this.title = title;
        this.permissionText = permissionText;
        this.cancelText = cancelText;
    }

    @Override
    protected AnimatorSet getDismissAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet getShowAnimator() {
        return null;
    }

    @Override
    protected float getWidthRatio() {
        return 0.9f;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_permission;
    }

    @Override
    protected void setupViews() {
        permissionButton = this.findViewById(R.id.btn_permission);
        tipText = this.findViewById(R.id.applock_tip_message);
        tipText.setText(tipMessage);
        titleView = this.findViewById(R.id.title_text);
        permissionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing, not even dismiss. Dismissing before
                // the callback lets the listener open another screen or dialog on top.
                if (listener != null) {
                    dismiss();
                    listener.onResult(1);
                }
            }

        });

        cancelButton = this.findViewById(R.id.btn_cancle);
        // INVISIBLE keeps the button's space in the layout, so the confirm button does not move
        // when cancel is hidden.
        cancelButton.setVisibility(showCancel? View.VISIBLE: View.INVISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onResult(2);
                }

            }

        });

        if(title.length() > 0){
            titleView.setText(title);
        }
        if(permissionText.length() > 0){
            permissionButton.setText(permissionText);
        }

        if(cancelText.length() > 0){
            cancelButton.setText(cancelText);
        }

        // Touching outside closes the dialog without calling onResult, so the listener gets no
        // result in that case.
        setCanceledOnTouchOutside(true);

    }
    /**
     * This can be set after show, as DialogSearch does, because the click handlers read the field
     * at click time.
     */
    public void setOnClickListener(PermissionListener listener){
        this.listener = listener;
    }


}
