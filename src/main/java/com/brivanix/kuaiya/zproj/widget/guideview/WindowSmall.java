/*
 * Small draggable guide overlay: dragging moves its window by rewriting the WindowManager layout
 * params, and a tap with no movement replaces it with the big guide window through
 * AccessibilityHelper. setParams must be given the params the window was added with before any
 * drag, since freshSmallWindow writes into them. Vertical raw coordinates are shifted up by the
 * status bar height, which is cached in a static field after the first successful lookup.
 */
package com.brivanix.kuaiya.zproj.widget.guideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.service.AccessibilityHelper;

import java.lang.reflect.Field;

public class WindowSmall extends LinearLayout {

    /**
     * Declared layout-param width and height of small_window_layout, overwritten on each
     * construction and exposed statically.
     */
    public static int viewWidth;
    public static int viewHeight;
    private static int barHeight;

    private WindowManager.LayoutParams mParams;
    private WindowManager windowManager;

    private float viewX;
    private float viewY;
    private float firstX;
    private float firstY;
    private float currentX;
    private float currentY;

    public WindowSmall(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.activity_guide_access_setting, this);
        View view = findViewById(R.id.small_window_layout);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger inside the view; subtracting it from the raw position
                // during a move keeps the same point of the view under the finger.
                viewX = event.getX();
                viewY = event.getY();
                firstX = event.getRawX();
                firstY = event.getRawY() - getBarHeight();
                currentX = event.getRawX();
                currentY = event.getRawY() - getBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                currentY = event.getRawY() - getBarHeight();
                freshSmallWindow();
                break;
            case MotionEvent.ACTION_UP:
                // Any difference between the down position and the last move position counts as a
                // drag and is swallowed. Only an exact match opens the big window, for example
                // down and up both at (120, 400) with no change in between.
                if (firstX != currentX || firstY != currentY) {
                    return true;
                } else {
                    startBigWindow(getContext());
                }
                break;
        }
        return true;
    }

    // Reads the system status bar height through the internal dimension resources
    private int getBarHeight() {
        // Zero means the value was not read yet or the lookup failed, so a failure is retried on
        // the next call and 0 is returned meanwhile.
        if (barHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int statusBarHeightResId = (Integer) field.get(obj);
                barHeight = getResources().getDimensionPixelSize(statusBarHeightResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return barHeight;
    }

    private void freshSmallWindow() {
            // Example: a raw point (500, 900) with a 60 px bar gives currentY 840; a press 20, 30
            // inside the view then puts the window at x = 480, y = 810. mParams must have been set
            // through setParams, or this throws NullPointerException.
            mParams.x = (int) (currentX - viewX);
            mParams.y = (int) (currentY - viewY);
            windowManager.updateViewLayout(this, mParams);
    }

    private void startBigWindow(Context context) {
        AccessibilityHelper.removeSmallWindow(getContext());
        AccessibilityHelper.createBigWindow(getContext());
    }
}
