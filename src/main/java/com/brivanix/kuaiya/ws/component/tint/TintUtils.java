package com.brivanix.kuaiya.ws.component.tint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

public class TintUtils {

    /**
     * A copy of the drawable (vector ones too) painted in the colour; the resource's own
     * drawable stays as it is.
     */
    public static Drawable getTintedDrawable(int drawableRes, int colorRes) {
        Context context = ActivityTracker.getApplication();
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}
