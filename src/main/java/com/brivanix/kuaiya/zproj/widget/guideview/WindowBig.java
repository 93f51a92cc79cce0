/*
 * Full-size guide overlay that shows two localized instruction images and swaps itself back for
 * the small floating window when a press starts outside its layout bounds. The constructor
 * inflates the layout and picks Chinese or English drawables through LocaleChecker. It also stores
 * the layout's declared width and height in static fields, which onTouchEvent later uses as its
 * bounds test. Touch handling records coordinates on down and move, but acts only on up.
 */
package com.brivanix.kuaiya.zproj.widget.guideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.ws.base.util.LocaleChecker;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.service.AccessibilityHelper;

public class WindowBig extends RelativeLayout {

    /**
     * Declared layout-param width and height of big_window_layout, overwritten by each new
     * instance and used as the hit-test bounds on ACTION_UP.
     */
    public static int bigViewWidth;
    public static int bigViewHeight;
    private static int screenWidth;
    private static int screenHeight;

    private WindowManager.LayoutParams mParams;
    private WindowManager windowManager;

    private float viewX;
    private float viewY;
    private float firstX;
    private float firstY;
    private float currentX;
    private float currentY;

    private String strViewX;
    private String strfirstX;
    private int deltaX;
    private int deltaY;
    private ImageView guideImg1;
    private ImageView guideImg2;

    public WindowBig(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.activity_guide_button_access, this);

        guideImg1 = findViewById(R.id.view1);
        guideImg2 = findViewById(R.id.view3);

        // Any of the three Chinese locale checks selects guide1 and guide2; every other locale
        // gets the _en variants.
        if (LocaleChecker.isSimplifiedChinese() || LocaleChecker.isTaiwanChinese() || LocaleChecker.isHongKongChinese()) {
            guideImg1.setImageDrawable(context.getResources().getDrawable(R.drawable.guide1));
            guideImg2.setImageDrawable(context.getResources().getDrawable(R.drawable.guide2));
        } else {
            guideImg1.setImageDrawable(context.getResources().getDrawable(R.drawable.guide1_en));
            guideImg2.setImageDrawable(context.getResources().getDrawable(R.drawable.guide2_en));
        }

        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        View view = findViewById(R.id.big_window_layout);
        bigViewWidth = view.getLayoutParams().width;
        bigViewHeight = view.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to this view, so the up handler can test whether the
                // press began inside the layout's declared bounds.
                viewX = event.getX();
                viewY = event.getY();
                firstX = event.getRawX();
                firstY = event.getRawY();
                currentX = event.getRawX();
                currentY = event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                currentY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A touch that started outside the big window switches back to the small one
                if (viewX < 0 || viewX > bigViewWidth || viewY < 0 || viewY > bigViewHeight) {
                    // Example: with bigViewWidth 300, a press at viewX = -5 swaps to the small
                    // window, while one at viewX = 10 and a viewY inside the height leaves the big
                    // window shown.
                    AccessibilityHelper.removeBigWindow(getContext());
                    AccessibilityHelper.createSmallWindow(getContext());
                }
                break;
        }
        // Returning true for every action keeps this view receiving the move and up events of the
        // same gesture.
        return true;
    }
}
