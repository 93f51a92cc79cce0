package com.brivanix.kuaiya.zproj.widget.higuide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One guide step over the screen: the mask with a hole for each highlight, and beside each
 * highlight the tip layout its TipsInfo names. A tap on a highlight runs the step's next listener,
 * a tap outside runs its skip listener when the step is cancelable; either removes the view.
 */
public class GuideView extends FrameLayout {

    public interface RemoveCallback {
        void onRemoved();
    }

    private GuideStep step;
    private RemoveCallback removeCallback;
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path maskPath = new Path();
    private float corner;

    public GuideView(Context context, GuideStep step) {
        super(context);
        this.step = step;
        maskPaint.setColor(step.getMaskColor());
        corner = ScreenUtils.dpToPx(context, 8);
    }

    public void setRemoveCallback(RemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    /**
     * Inflates the tip layouts; onLayout places each one beside its highlight.
     */
    public void addTipsViews() {
        for (GuideStep.Highlight highlight : step.getHighlights()) {
            GuideStep.TipsInfo tips = highlight.getTips();
            if (tips != null) {
                View tipView = LayoutInflater.from(getContext()).inflate(tips.layoutId, this, false);
                tipView.setTag(highlight);
                addView(tipView);
            }
        }
    }

    /**
     * The highlight's rect in this view's coordinates (the step measures it on screen).
     */
    private RectF localRect(RectF screenRect) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF rect = new RectF(screenRect);
        rect.offset(-location[0], -location[1]);
        return rect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View tipView = getChildAt(i);
            GuideStep.Highlight highlight = (GuideStep.Highlight) tipView.getTag();
            GuideStep.TipsInfo tips = highlight.getTips();
            RectF rect = localRect(highlight.getRect());
            int width = tipView.getMeasuredWidth();
            int height = tipView.getMeasuredHeight();
            int offsetX = (int) ScreenUtils.dpToPx(getContext(), tips.offsetX);
            int offsetY = (int) ScreenUtils.dpToPx(getContext(), tips.offsetY);
            // Left-aligned with a highlight in the left half, right-aligned in the right half; below
            // a highlight in the upper half, above one in the lower half.
            int x = rect.centerX() < getWidth() / 2f ? (int) rect.left + offsetX : (int) rect.right - width - offsetX;
            int y = rect.centerY() < getHeight() / 2f ? (int) rect.bottom + offsetY : (int) rect.top - height - offsetY;
            if (tips.margins != null) {
                x += tips.margins.left - tips.margins.right;
                y += tips.margins.top - tips.margins.bottom;
            }
            x = Math.max(0, Math.min(x, getWidth() - width));
            tipView.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        for (RectF rect : step.getRects()) {
            maskPath.addRoundRect(localRect(rect), corner, corner, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        boolean onHighlight = false;
        for (RectF rect : step.getRects()) {
            if (localRect(rect).contains(event.getX(), event.getY())) {
                onHighlight = true;
            }
        }
        if (onHighlight) {
            if (step.getNextListener() != null) {
                step.getNextListener().onClick(this);
            }
        } else if (step.isCancelable()) {
            if (step.getSkipListener() != null) {
                step.getSkipListener().onClick(this);
            }
        } else {
            return true;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (removeCallback != null) {
            removeCallback.onRemoved();
        }
        return true;
    }
}
