package com.brivanix.kuaiya.ws.component.view.wsbutton;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The app's button, also the call-to-action of the native ads.
 */
public class WsButton extends AppCompatButton {

    public WsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBg(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /**
     * Left and right padding, in dp.
     */
    public void setPaddingHorizontal(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        setPadding(px, getPaddingTop(), px, getPaddingBottom());
    }
}
