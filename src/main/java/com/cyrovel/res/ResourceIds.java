package com.cyrovel.res;

import com.cyrovel.kxzd.R;

/**
 * Styleable attribute sets of the tint views, read by index.
 */
public final class ResourceIds {

    public static final class StyleableIds {
        /** index 0: tintColor */
        public static final int[] TintImageView = R.styleable.TintImageView;
        /** index 0: fillColor */
        public static final int[] ShapedTintImageView = R.styleable.ShapedTintImageView;
    }
}
