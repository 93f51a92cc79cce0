/*
 * A ProgressBar built from layout attributes that is always switched to indeterminate mode, so it
 * only spins.
 */
package com.brivanix.kuaiya.ws.component.progresswheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate spinner.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
