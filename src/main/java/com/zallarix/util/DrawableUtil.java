/*
 * Builds state-aware drawables and color lists for image tint, backgrounds, progress bars and text
 * color. Each family has short overloads that pass null for the states they omit and end in one
 * full method. Those full methods add the states in a fixed order: disabled, pressed, selected,
 * then a normal entry with an empty state set. Android picks the first entry that matches, so
 * disabled wins over pressed, and the catch-all normal entry must come last. A null color leaves
 * that state out, and if every color is null nothing is tinted.
 */
package com.zallarix.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.widget.tint.TintImageView;

import java.util.ArrayList;
import java.util.List;

public class DrawableUtil {
    /**
     * Multiplies red, green and blue by darkenFactor and caps each at 0xFF, so a factor above 1
     * lightens. For example, 0xFF806040 at 0.5 becomes 0xFF403020.
     */
    public static int darkenColor(int color, float darkenFactor) {
        // The arithmetic shift sign-extends the alpha, but shifting it back by 24 drops the extra
        // bits, so alpha is kept exactly.
        final int a = color >> 24;
        final int r = Math.min((int) (((color >> 16) & 0xFF) * darkenFactor), 0xFF);
        final int g = Math.min((int) (((color >> 8) & 0xFF) * darkenFactor), 0xFF);
        final int b = Math.min((int) ((color & 0xFF) * darkenFactor), 0xFF);
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * The two-color form adds no disabled or selected state. The chain passes null for those
     * states and ends in setImageTintWithMode with SRC_ATOP.
     */
    public static void setImageTint(Context context, ImageView view, @DrawableRes
            int imgRes, @ColorInt Integer normalColor, @ColorInt Integer pressedColor) {
        setImageTintWithPressed(context, view, imgRes, normalColor, pressedColor, null);
    }

    public static void setImageTintWithPressed(Context context, ImageView view, @DrawableRes
            int imgRes, @ColorInt Integer normalColor, @ColorInt Integer pressedColor, @ColorInt Integer disableColor) {
        setImageTintWithSelected(context, view, imgRes, normalColor, pressedColor, disableColor, null);
    }

    public static void setImageTintWithSelected(Context context, ImageView view, @DrawableRes
            int imgRes, @ColorInt Integer normalColor, @ColorInt Integer pressedColor, @ColorInt Integer disableColor,
            @ColorInt Integer selectColor) {
        setImageTintWithMode(context, view, imgRes, normalColor, pressedColor, disableColor, selectColor, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setImageTintWithMode(Context context, ImageView view, @DrawableRes
            int imgRes, @ColorInt Integer normalColor, @ColorInt Integer pressedColor, @ColorInt Integer disableColor,
            @ColorInt Integer selectColor, PorterDuff.Mode tintMode) {
        Drawable drawable = ContextCompat.getDrawable(context, imgRes);
        List<int[]> statesList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        // The order of these blocks sets the matching priority: disabled, then pressed, then
        // selected, with normal as the fallback.
        if (disableColor != null) {
            int[] state = new int[1];
            // A negated state attribute matches when the view is not enabled.
            state[0] = -android.R.attr.state_enabled;
            statesList.add(state);
            colorList.add(disableColor);
        }
        if (pressedColor != null) {
            int[] state = new int[1];
            state[0] = android.R.attr.state_pressed;
            statesList.add(state);
            colorList.add(pressedColor);
        }
        if (selectColor != null) {
            int[] state = new int[1];
            state[0] = android.R.attr.state_selected;
            statesList.add(state);
            colorList.add(selectColor);
        }
        // An empty state array matches any state, so this entry must be added last or it would
        // hide the ones before it.
        if (normalColor != null) {
            statesList.add(new int[0]);
            colorList.add(normalColor);
        }

        // With no colors at all, the plain resource drawable is set untinted.
        if (!colorList.isEmpty()) {
            int size = colorList.size();
            int[][] states = new int[size][];
            statesList.toArray(states);
            int[] colors = new int[size];
            for (int i = 0; i < size; i++) {
                colors[i] = colorList.get(i);
            }

            ColorStateList csl = new ColorStateList(states, colors);
            StateListDrawable stateDrawable = new StateListDrawable();
            Drawable targetDrawable = stateDrawable;

            for (int i = 0; i < size; i++) {
                // Every state shows the same image; only the tint list below makes them look
                // different.
                stateDrawable.addState(states[i], drawable);
            }

            // A fresh drawable from the constant state, followed by wrap and mutate, gives this
            // view its own tint state, so tinting it does not change other users of the same
            // resource drawable.
            Drawable.ConstantState state = stateDrawable.getConstantState();
            if (state != null) {
                targetDrawable = state.newDrawable();
            }
            targetDrawable = DrawableCompat.wrap(targetDrawable).mutate();
            DrawableCompat.setTintMode(targetDrawable, tintMode);
            // TintImageView takes the color list through setColorFilter; other ImageViews get it
            // as the drawable's tint list.
            if (view instanceof TintImageView) {
                ((TintImageView) view).setColorFilter(csl);
            } else {
                DrawableCompat.setTintList(targetDrawable, csl);
            }
            drawable = targetDrawable;
        }
        view.setImageDrawable(drawable);
    }

    public static void setBackgroundColors(View view, int cornerRadius,
                                           @ColorInt Integer normalColor, @ColorInt Integer pressedColor) {
        setBackgroundColorsWithDisabled(view, cornerRadius, normalColor, pressedColor, null);
    }

    public static void setBackgroundColorsWithDisabled(View view, int cornerRadius, @ColorInt
            Integer normalColor, @ColorInt Integer pressedColor, @Nullable @ColorInt Integer disabledColor) {
        setBackgroundColorsFull(view, cornerRadius, normalColor, pressedColor, disabledColor, null);
    }

    /**
     * 设置背景色, 支持禁用(disabled)、按下(pressed)、选中(selected)以及正常(normal) 4 种状态
     */
    public static void setBackgroundColorsFull(View view, int cornerRadius, @ColorInt Integer
            normalColor, @ColorInt Integer pressedColor, @Nullable @ColorInt Integer disabledColor, @Nullable @ColorInt Integer selectedColor) {
        // Each state gets its own GradientDrawable with the same corner radius. If every color is
        // null, an empty StateListDrawable is set and the background draws nothing.
        int[] state;
        StateListDrawable stateList = new StateListDrawable();
        if (disabledColor != null) {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(cornerRadius);
            d.setColor(disabledColor);
            state = new int[1];
            state[0] = -android.R.attr.state_enabled;
            stateList.addState(state, d);
        }
        if (pressedColor != null) {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(cornerRadius);
            d.setColor(pressedColor);
            state = new int[1];
            state[0] = android.R.attr.state_pressed;
            stateList.addState(state, d);
        }
        if (selectedColor != null) {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(cornerRadius);
            d.setColor(selectedColor);
            state = new int[1];
            state[0] = android.R.attr.state_selected;
            stateList.addState(state, d);
        }
        if (normalColor != null) {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(cornerRadius);
            d.setColor(normalColor);
            // The normal state uses an empty set so it matches anything. It stays last because
            // StateListDrawable uses the first matching entry.
            state = new int[0];
            stateList.addState(state, d);
        }
        view.setBackground(stateList);
    }

    public static void setProgressColors(ProgressBar view, int cornerRadius,
                                         @ColorInt Integer progressColor, @ColorInt Integer backColor) {

        setProgressColorsFull(view, cornerRadius, progressColor, backColor, null);
    }

    public static void setProgressColorsFull(ProgressBar view, int cornerRadius,
                                             @ColorInt Integer progressColor, @ColorInt Integer backColor, @ColorInt Integer secondProgColor) {
        // The bar's progress drawable must already be a LayerDrawable with the standard
        // background, secondaryProgress and progress ids; otherwise the cast throws. A null color
        // leaves that layer as it was.
        LayerDrawable layerDrawable = (LayerDrawable) view.getProgressDrawable();
        if (backColor != null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(backColor);
            bg.setCornerRadius(cornerRadius);
            layerDrawable.setDrawableByLayerId(android.R.id.background, bg);
        }

        if (secondProgColor != null) {
            GradientDrawable d2 = new GradientDrawable();
            d2.setCornerRadius(cornerRadius);
            d2.setColor(secondProgColor);
            // The progress layers are wrapped in a ClipDrawable that clips horizontally from the
            // start, so the bar's level reveals only the filled part.
            ClipDrawable clipDrawable2 = new ClipDrawable(d2, Gravity.START, ClipDrawable.HORIZONTAL);
            layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, clipDrawable2);
        }

        if (progressColor != null) {
            GradientDrawable d1 = new GradientDrawable();
            d1.setCornerRadius(cornerRadius);
            d1.setColor(progressColor);
            ClipDrawable clipDrawable = new ClipDrawable(d1, Gravity.START, ClipDrawable.HORIZONTAL);
            layerDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
        }
        // The modified layer drawable is set back on the bar so it picks up the replaced layers.
        view.setProgressDrawable(layerDrawable);

    }

    public static void setTextColors(TextView view, @ColorInt Integer textColor, @ColorInt Integer pressedColor) {
        setTextColorsWithPressed(view, textColor, pressedColor, null);
    }

    public static void setTextColorsWithPressed(TextView view, @ColorInt Integer textColor, @ColorInt Integer pressedColor, @Nullable @ColorInt
            Integer disabledColor) {
        setTextColorsFull(view, textColor, pressedColor, disabledColor, null);
    }

    /**
     * Uses the same state order as the image tint. When every color is null, the text color is
     * left unchanged.
     */
    public static void setTextColorsFull(TextView view, @ColorInt Integer textColor, @ColorInt Integer pressedColor, @Nullable
    @ColorInt Integer disabledColor, @ColorInt Integer selectColor) {

        List<int[]> statesList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        if (disabledColor != null) {
            int[] state = new int[1];
            state[0] = -android.R.attr.state_enabled;
            statesList.add(state);
            colorList.add(disabledColor);
        }
        if (pressedColor != null) {
            int[] state = new int[1];
            state[0] = android.R.attr.state_pressed;
            statesList.add(state);
            colorList.add(pressedColor);
        }

        if (selectColor != null) {
            int[] state = new int[1];
            state[0] = android.R.attr.state_selected;
            statesList.add(state);
            colorList.add(selectColor);
        }
        if (textColor != null) {
            statesList.add(new int[0]);
            colorList.add(textColor);
        }

        if (!colorList.isEmpty()) {
            int size = colorList.size();
            int[][] states = new int[size][];
            statesList.toArray(states);
            int[] colors = new int[size];
            for (int i = 0; i < size; i++) {
                colors[i] = colorList.get(i);
            }
            ColorStateList csl = new ColorStateList(states, colors);
            view.setTextColor(csl);
        }
    }
}
