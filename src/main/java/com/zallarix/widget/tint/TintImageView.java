/*
 * Applies a color filter to an ImageView that follows a ColorStateList, read from styled attribute
 * index 0 or set with setColorFilter(ColorStateList). The filter is picked for the current
 * drawable state and chosen again on state changes when the list is stateful. Without a list, the
 * filter is cleared.
 */
package com.zallarix.widget.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrovel.res.ResourceIds;

public class TintImageView extends ImageView {
    private ColorStateList tintColors;

    /**
     * Reads no attributes, so the view has no tint list until setColorFilter(ColorStateList) is
     * called.
     */
    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadTintAttributes(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadTintAttributes(context, attrs, defStyleAttr);
    }

    private void applyTint() {
        // Goes through ImageView.setColorFilter(int), which ends in setColorFilter(ColorFilter),
        // so subclasses overriding that see every tint change. No list clears the filter.
        if (null == tintColors) {
            clearColorFilter();
        } else {
            setColorFilter(getCurrentTintColor());
        }
    }

    private void loadTintAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.TintImageView, defStyleAttr, 0);

        // Null when the attribute is absent, and applyTint then clears the filter.
        tintColors = a.getColorStateList(0);

        a.recycle();

        applyTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a stateful list can change color with state, so other lists skip the refilter.
        if (null != tintColors && tintColors.isStateful()) {
            applyTint();
        }
    }

    /**
     * get current tint color
     *
     * @return current tint color
     */
    public int getCurrentTintColor() {
        // Needs a non-null tint list; returns 0 when no entry matches the current drawable state.
        return tintColors.getColorForState(getDrawableState(), 0);
    }

    /**
     * set multi-state color filter
     *
     * @param colors multi-state color filter
     */
    public void setColorFilter(ColorStateList colors) {
        tintColors = colors;
        applyTint();
    }


}
