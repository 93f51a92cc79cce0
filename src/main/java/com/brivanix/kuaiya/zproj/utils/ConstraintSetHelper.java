package com.brivanix.kuaiya.zproj.utils;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;

/**
 * Changes a ConstraintLayout's children through a ConstraintSet cloned from it. Every direct child
 * needs an id for the clone.
 */
public class ConstraintSetHelper {
    /**
     * Visibility value that collapses the view (View.GONE), so the views chained to it close up:
     * the compact title drops the alert icon. View.VISIBLE, INVISIBLE and GONE are taken as they are.
     */
    public static final int COLLAPSED = 1;

    private ConstraintLayout layout;

    public ConstraintSetHelper(ConstraintLayout layout) {
        this.layout = layout;
    }

    public Builder getBuilder() {
        return new Builder();
    }

    public class Builder {
        private ConstraintSet constraintSet = new ConstraintSet();

        Builder() {
            constraintSet.clone(layout);
        }

        public Builder setVisibilityOf(int viewId, int vis) {
            constraintSet.setVisibility(viewId, vis == COLLAPSED ? View.GONE : vis);
            return this;
        }

        public Builder setMarginStart(int viewId, int px) {
            constraintSet.setMargin(viewId, ConstraintSet.START, px);
            return this;
        }

        public void apply() {
            constraintSet.applyTo(layout);
        }
    }
}
