/*
 * Inflates a title bar and routes clicks on its left and right buttons to one OnTitleViewListener.
 * Until a listener is set, clicks are ignored. Setting it also decides, by reflection, whether the
 * right button shows.
 */
package com.brivanix.kuaiya.ws.component.view.titleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.R;

/**
 * A screen's title bar: a back button with an optional text, the title (the layout's
 * android:text) and a right button, shown when the listener handles onRightClick.
 */
public class TitleView extends LinearLayout implements View.OnClickListener {
    private final TextView leftText;
    private final TextView titleText;
    private final View rightButton;
    private OnTitleViewListener listener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_titleview, this);
        findViewById(R.id.titleview_left_button).setOnClickListener(this);
        leftText = findViewById(R.id.titleview_left_text);
        titleText = findViewById(R.id.titleview_title_text);
        rightButton = findViewById(R.id.titleview_right_button);
        rightButton.setOnClickListener(this);

        // The array asks for one attribute, so index 0 is android:text; when the layout leaves it
        // out, getText returns null and the title stays empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleText.setText(array.getText(0));
        array.recycle();
    }

    public void setOnTitleViewListener(OnTitleViewListener listener) {
        this.listener = listener;
        rightButton.setVisibility(handlesRightClick(listener) ? VISIBLE : GONE);
    }

    public void setLeftButtonText(int resId) {
        leftText.setText(resId);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Only the left and right buttons get this click listener, so any view that is not the
        // right button is taken as the left one.
        if (v == rightButton) {
            listener.onRightClick();
        } else {
            listener.onLeftClick();
        }
    }

    /**
     * getMethod finds the public onRightClick as the listener's class resolves it. Its declaring
     * class is OnTitleViewListener only when no subclass overrides it. For example, an anonymous
     * listener overriding just onLeftClick gives false, so the right button is GONE.
     */
    private static boolean handlesRightClick(OnTitleViewListener listener) {
        try {
            return listener != null && listener.getClass().getMethod("onRightClick").getDeclaringClass()
                    != OnTitleViewListener.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
