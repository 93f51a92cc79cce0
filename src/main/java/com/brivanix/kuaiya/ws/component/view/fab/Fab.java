/*
 * A floating action button built from layout attributes, whose setIcon simply swaps the shown
 * image.
 */
package com.brivanix.kuaiya.ws.component.view.fab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * A round floating action button.
 */
public class Fab extends FloatingActionButton {

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
    }
}
