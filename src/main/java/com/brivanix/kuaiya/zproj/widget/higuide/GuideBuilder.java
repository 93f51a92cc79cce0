/*
 * Builds a sequence of guide steps and shows them one at a time as a GuideView over the activity's
 * decor view. The constructor seeds the list with an initial step, which setCancelable and
 * addHighlight configure; addStep appends further prepared steps. show() displays the head of the
 * list and registers a remove callback. If more than one step remained, that callback drops the
 * head and calls show() again.
 */
package com.brivanix.kuaiya.zproj.widget.higuide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.zproj.applockz.R;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    private ViewGroup parentView;
    private boolean hasNextStep = false;
    private List<GuideStep> steps;
    private GuideStep currentStep;
    private GuideView guideView;
    private Context context;

    public GuideBuilder(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        parentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        steps = new ArrayList<>();
        // The builder's own step is always the first one shown, ahead of any added with addStep.
        currentStep = new GuideStep();
        steps.add(currentStep);
    }

    public GuideBuilder setCancelable(boolean cancelable) {
        currentStep.setCancelable(cancelable);
        return this;
    }

    /**
     * @param view highlight the view
     * @param offsets [x, y], if null, then x:0, y:0
     * @param shape the highlight's shape
     * @param tips info of tips view
     *
     */
    public GuideBuilder addHighlight(View view, int[] offsets, int shape, GuideStep.TipsInfo tips) {
        currentStep.addHighlight(view, offsets, shape, tips);
        return this;
    }

    /**
     * add next step.
     */
    public GuideBuilder addStep(GuideStep step) {
        steps.add(step);
        return this;
    }

    public void show() {

        // Recomputed on every call, so with three steps it is true for the first two displays and
        // false for the last.
        hasNextStep = steps.size() > 1;
        GuideStep currentStep = steps.get(0);
        guideView = new GuideView(context, currentStep);
        guideView.setId(R.id.guide_view);

        // A FrameLayout decor view stacks its children, so adding at the child count places the
        // full-size guide above all existing content.
        if (parentView instanceof FrameLayout) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(guideView, parentView.getChildCount(), params);
        } else {
            // Otherwise the decor view is reparented into a new FrameLayout, which takes its place
            // and layout params in the grandparent.
            FrameLayout parent = new FrameLayout(context);
            ViewGroup grandpa = (ViewGroup) parentView.getParent();
            grandpa.removeView(parentView);
            grandpa.addView(parent, parentView.getLayoutParams());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(parentView, params);
        }

        guideView.addTipsViews();
            // Once the guide view is removed, the next step (if any) is shown
            guideView.setRemoveCallback(new GuideView.RemoveCallback() {
                @Override
                public void onRemoved() {
                    // Removing index 0 before calling show() again makes the following step the
                    // head of the list.
                    guideView = null;
                    if (hasNextStep) {
                        steps.remove(0);
                        show();
                    }
                }
            });
    }
}
