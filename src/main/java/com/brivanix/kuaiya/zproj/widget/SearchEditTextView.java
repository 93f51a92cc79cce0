package com.brivanix.kuaiya.zproj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search field whose start drawable (the search icon) sits centred with the hint while the field
 * is empty, and at the start once there is text (setIconSeat). Without a drawable the hint alone
 * is centred.
 */
public class SearchEditTextView extends EditText {
    private boolean iconAtStart;

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconSeat(boolean hasText) {
        iconAtStart = hasText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        if (!iconAtStart) {
            CharSequence hint = getHint();
            float contentWidth = (icon == null ? 0 : icon.getIntrinsicWidth() + getCompoundDrawablePadding())
                    + (hint == null ? 0 : getPaint().measureText(hint.toString()));
            float freeWidth = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            canvas.save();
            canvas.translate(freeWidth / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
