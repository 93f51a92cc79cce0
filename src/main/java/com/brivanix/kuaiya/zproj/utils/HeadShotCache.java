/*
 * toHeadShot draws a drawable into a bitmap and returns it as PNG bytes; getDrawable decodes such
 * bytes back, reusing a decoded bitmap from an LruCache of up to 200 entries, shared through the
 * singleton.
 */
package com.brivanix.kuaiya.zproj.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Turns app icons into PNG bytes for the lock table and back, keeping decoded icons in memory.
 */
public class HeadShotCache {
    private static HeadShotCache instance;
    /**
     * Keyed by the bytes' content, so rows read again from the database hit the same entry.
     */
    private final LruCache<ByteBuffer, Bitmap> cache = new LruCache<ByteBuffer, Bitmap>(200);

    public static synchronized HeadShotCache getInstance() {
        if (instance == null) {
            instance = new HeadShotCache();
        }
        return instance;
    }

    public byte[] toHeadShot(Drawable drawable) {
        // Drawables with no intrinsic size report -1; clamping to 1 avoids createBitmap's failure
        // on sizes below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public Drawable getDrawable(byte[] bytes) {
        ByteBuffer key = ByteBuffer.wrap(bytes);
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            cache.put(key, bitmap);
        }
        // Each call wraps the shared cached bitmap in a new drawable, at the system resources'
        // density.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
