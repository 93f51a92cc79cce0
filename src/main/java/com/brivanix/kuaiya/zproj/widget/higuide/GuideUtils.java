package com.brivanix.kuaiya.zproj.widget.higuide;

import android.view.View;

public class GuideUtils {

    /**
     * @return {width, height} of the laid-out view
     */
    public static int[] getViewSize(View view) {
        return new int[]{view.getWidth(), view.getHeight()};
    }
}
