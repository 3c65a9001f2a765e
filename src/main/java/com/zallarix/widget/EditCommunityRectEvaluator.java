/*
 * TypeEvaluator for animating EditCommunityView.LayoutBounds. For each fraction it builds a new
 * LayoutBounds whose four edges are linear blends of the start and end edges.
 */
package com.zallarix.widget;

import android.animation.TypeEvaluator;

class EditCommunityRectEvaluator implements TypeEvaluator {
    final EditCommunityView owner;

    EditCommunityRectEvaluator(EditCommunityView view) {
        this.owner = view;
    }

    public EditCommunityView.LayoutBounds interpolate(float progress, EditCommunityView.LayoutBounds startValue, EditCommunityView.LayoutBounds endValue) {
        // A new object is created for every frame, so a value handed to a listener is never
        // overwritten by the next frame.
        EditCommunityView.LayoutBounds bounds = owner.new LayoutBounds();
        // All four lines compute start + (end - start) * progress, written in different forms. For
        // example, left 0 to 100 at 0.25 gives 25, and right 1080 to 880 gives 1080 - 200 * 0.25 =
        // 1030. The int cast truncates toward zero.
        bounds.left = (int) (startValue.left + (endValue.left - startValue.left) * progress);
        bounds.right = (int) (startValue.right - (startValue.right - endValue.right) * progress);
        bounds.top = (int) (((endValue.top - startValue.top) * progress) + startValue.top);
        bounds.bottom = (int) (startValue.bottom - ((startValue.bottom - endValue.bottom) * progress));
        return bounds;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // The raw TypeEvaluator interface passes Object values, so both start and end must be
        // LayoutBounds or the casts throw.
        return interpolate(fraction, (EditCommunityView.LayoutBounds) startValue, (EditCommunityView.LayoutBounds) endValue);
    }
}
