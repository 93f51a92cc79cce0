/*
 * A ScrollView adding nothing but the constructor that layout inflation uses.
 */
package com.brivanix.kuaiya.zproj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
