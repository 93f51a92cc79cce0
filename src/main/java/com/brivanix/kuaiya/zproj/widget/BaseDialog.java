/*
 * Builds a title-less dialog from a subclass's layout, sizes its window width from the screen,
 * then lets the subclass wire its views; showing and dismissing play the subclass's animators when
 * it gives them. onCreate calls getContentViewId, getWidthRatio and setupViews in that order, so
 * setupViews can find views in the inflated layout.
 */
package com.brivanix.kuaiya.zproj.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog of one content layout, as wide as the screen times getWidthRatio(). Subclasses may
 * return animators for showing and dismissing, or null for none.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract AnimatorSet getShowAnimator();

    protected abstract AnimatorSet getDismissAnimator();

    protected abstract float getWidthRatio();

    protected abstract int getContentViewId();

    protected abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewId());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A screen 1080 px wide with a ratio of 0.85 gives a window 918 px wide; the height is
        // left as it was.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * getWidthRatio());
        getWindow().setAttributes(params);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnimatorSet showAnimator = getShowAnimator();
        if (showAnimator != null) {
            showAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        AnimatorSet dismissAnimator = getDismissAnimator();
        if (dismissAnimator == null) {
            super.dismiss();
            return;
        }
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // BaseDialog.super reaches Dialog.dismiss; calling dismiss() here would re-enter
                // this override and start the animation again.
                BaseDialog.super.dismiss();
            }
        });
        dismissAnimator.start();
    }
}
