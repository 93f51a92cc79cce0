/*
 * Draws 60 short ticks around the view's edge and turns them 2 degrees every 20 ms, a full turn in
 * 180 frames or about 3.6 s. Turning starts when the view is attached and stops when it is
 * detached. stop() also sets a flag that keeps later attaches from restarting it.
 */
package com.brivanix.kuaiya.zproj.widget.radarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of ticks that turns from the moment it is shown until stop() is called.
 */
public class RaderWheelView extends View {
    private static final int FRAME_DELAY = 20;
    private static final int TICKS = 60;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean stopped;
    private int angle;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            angle = (angle + 2) % 360;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public RaderWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(0x88FFFFFF);
    }

    public void stop() {
        stopped = true;
        removeCallbacks(frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stopped) {
            postDelayed(frame, FRAME_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        tickPaint.setStrokeWidth(Math.max(radius / 60, 1));
        canvas.save();
        canvas.rotate(angle, cx, cy);
        // Each tick runs inward from the edge to 92% of the radius, one every 6 degrees, and its
        // stroke is never thinner than 1 px. The rotations inside the loop add up, and restore()
        // undoes them all at once.
        for (int i = 0; i < TICKS; i++) {
            canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.92f, tickPaint);
            canvas.rotate(360f / TICKS, cx, cy);
        }
        canvas.restore();
    }
}
