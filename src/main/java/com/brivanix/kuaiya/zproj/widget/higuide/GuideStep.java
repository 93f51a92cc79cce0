/*
 * Holds one guide step: highlighted views, the screen rectangles derived from them, a fixed
 * translucent black mask color, a cancelable flag that defaults to true, and optional next and
 * skip click listeners. Each addHighlight builds a Highlight that measures its view's on-screen
 * position at that moment and appends a matching RectF, so highlights and rects stay
 * index-aligned. Highlight grows the view bounds by the offsets on every side and keeps half the
 * larger side as a radius, which shape 33 uses to narrow its rectangle.
 */
package com.brivanix.kuaiya.zproj.widget.higuide;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideStep {
    private boolean cancelable;

    /**
     * #a0000000 is black with alpha 0xa0 (160 of 255), about 63% opaque.
     */
    private int maskColor = Color.parseColor("#a0000000");
    private List<Highlight> highlights;
    private List<RectF> rects;
    private View.OnClickListener nextListener;
    private View.OnClickListener skipListener;

    public GuideStep() {
        highlights = new ArrayList<Highlight>();
        maskColor = Color.parseColor("#a0000000");
        cancelable = true;
        rects = new ArrayList<RectF>();
    }

    public GuideStep setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * @param view highlight the view
     * @param offsets [x, y], if null, then x:0, y:0
     * @param shape the highlight's shape
     * @param tips info of tips view
     *
     */
    public GuideStep addHighlight(View view, int[] offsets, int shape, TipsInfo tips) {
        // The position is captured now, so the view should already be laid out on screen; later
        // moves or scrolls are not reflected.
        Highlight hl = new Highlight(view, offsets, shape, tips);
        highlights.add(hl);
        addRect(hl);
        return this;
    }

    private void addRect(Highlight hl) {
        RectF rectF = hl.getRect();

        // Shape 33 uses a band of the radius' height around the vertical center
        if (hl.getShape() != 33) {
            rects.add(rectF);
        } else {
            // Example: a 200x50 rect with top 100 has radius 100 and centerY 125, giving a band
            // from 25 to 225 across the same left and right.
            rects.add(new RectF(rectF.left, rectF.centerY() - hl.getRadius(), rectF.right, rectF.centerY() + hl.getRadius()));
        }
    }

    public GuideStep setSkipListener(View.OnClickListener skipListener) {
        this.skipListener = skipListener;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public GuideStep setNextListener(View.OnClickListener nextListener) {
        this.nextListener = nextListener;
        return this;
    }

    /**
     * Returns the field itself, so callers share the step's list.
     */
    public List<RectF> getRects() {
        return rects;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public View.OnClickListener getNextListener() {
        return nextListener;
    }

    public View.OnClickListener getSkipListener() {
        return skipListener;
    }

    public static class TipsInfo {

        /**
         * -1 is the field default, but the constructor always overwrites it with its argument.
         */
        public int layoutId = -1;
        public int offsetX;
        public int offsetY;
        public Margins margins;

        public TipsInfo(int layoutId, int offsetX, int offsetY, Margins margins) {
            this.layoutId = layoutId;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.margins = margins;
        }

        public static class Margins {
            public int left;
            public int top;
            public int right;
            public int bottom;

            public Margins(int left, int top, int right, int bottom) {
                this.left = left;
                this.top = top;
                this.right = right;
                this.bottom = bottom;
            }
        }
    }



    public static class Highlight {
        private int shape;
        private TipsInfo tips;
        private RectF rect;
        private float radius;
        private View view;

        Highlight(View view, int[] offsets, int shape, TipsInfo tips) {
            this.view = view;
            this.shape = shape;
            this.rect = new RectF();
            int[] location = {0, 0};
            // GuideUtils.getViewSize supplies the [width, height] that is combined with the
            // on-screen location below.
            int[] size = GuideUtils.getViewSize(this.view);
            view.getLocationOnScreen(location);
            // A null offsets array becomes [0, 0], so the rectangle matches the view's bounds
            // exactly.
            if (offsets == null) {
                offsets = new int[2];
            }

            if (view.getClass().equals(AppCompatCheckBox.class)) {
                Rect visibleRect = new Rect();
                view.getGlobalVisibleRect(visibleRect);
                visibleRect.left = location[0] - offsets[0];
            }

            // Offsets grow the rect on both sides: location (40, 100), size 80x30 and offsets [10,
            // 5] give left 30, top 95, right 130, bottom 135.
            rect.left = location[0] - offsets[0];
            rect.top = location[1] - offsets[1];
            rect.right = location[0] + size[0] + offsets[0];
            rect.bottom = location[1] + size[1] + offsets[1];

            // Half the larger side; for the example above the rect is 100x40, so the radius is
            // max(50, 20) = 50.
            this.radius = Math.max((rect.right - rect.left) / 2f, (rect.bottom - rect.top) / 2f);
            this.tips = tips;
        }

        public TipsInfo getTips() {
            return tips;
        }

        public float getRadius() {
            return radius;
        }



        public RectF getRect() {
            return rect;
        }

        public int getShape() {
            return shape;
        }
    }
}
