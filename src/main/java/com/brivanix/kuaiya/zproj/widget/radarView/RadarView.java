/*
 * Draws a radar: three evenly spaced rings, a score arc that starts at twelve o'clock, and a
 * gradient sweep that a self-reposting runnable turns by 4 degrees every 20 ms. start() posts the
 * first frame, each frame posts the next, and stop() or detaching removes the pending one. All of
 * these run on the UI thread and share angle. With setStopRotate(true), each frame wraps the sweep
 * back to zero once it passes codeAngle.
 */
package com.brivanix.kuaiya.zproj.widget.radarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar drawn on a canvas: rings, a sweep that turns while started, and an arc of codeangel
 * degrees for the score. Once setStopRotate(true), the sweep only runs over the score arc.
 */
public class RadarView extends View {
    private static final int FRAME_DELAY = 20;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean running;
    private boolean stopRotate;
    private int angle;
    private int codeAngle;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // At 4 degrees per 20 ms frame, a full turn takes 90 frames, about 1.8 s. With
            // stopRotate set and codeAngle 90, angle goes 88, then 92, and is reset to 0, so the
            // sweep stays inside the score arc.
            angle = (angle + 4) % 360;
            if (stopRotate && angle > codeAngle) {
                angle = 0;
            }
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x66FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    public void start() {
        if (!running) {
            running = true;
            postDelayed(frame, FRAME_DELAY);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
        invalidate();
    }

    /**
     * Angle in degrees where the sweep stands.
     */
    public void setStart(int start) {
        angle = start;
        invalidate();
    }

    public void setStopRotate(boolean stopRotate) {
        // Nothing is redrawn here; the next frame applies the new wrap rule.
        this.stopRotate = stopRotate;
    }

    /**
     * The score arc in degrees (score × 360 / 100).
     */
    public void setCodeAngle(int codeAngle) {
        this.codeAngle = codeAngle;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs clockwise from transparent at the 3 o'clock seam to translucent white
        // just before it. onDraw rotates it by angle − 90, so the bright edge sits at the sweep
        // angle and fades out behind it. The gradient needs the view's centre, so it is built here
        // rather than in the constructor.
        sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, 0x88FFFFFF));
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
        // For a 600×600 view: stroke 10, radius 300 − 10 = 290, rings at about 96.7, 193.3 and 290
        // with a line width of about 3.3. Insetting by the stroke keeps the 10 px arc within the
        // view's edge.
        float stroke = Math.max(getWidth(), 1) / 60f;
        float radius = Math.min(cx, cy) - stroke;
        ringPaint.setStrokeWidth(stroke / 3);
        arcPaint.setStrokeWidth(stroke);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, ringPaint);
        }
        if (codeAngle > 0) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(arcRect, -90, codeAngle, false, arcPaint);
        }
        if (running) {
            canvas.save();
            canvas.rotate(angle - 90, cx, cy);
            canvas.drawCircle(cx, cy, radius, sweepPaint);
            canvas.restore();
        }
    }
}
