package com.cyrovel.base.res;

import com.cyrovel.kxzd.R;

/**
 * Styleable attribute sets read by index.
 */
public final class StyleableIds {
    /** 0 horizontalSpacing, 1 verticalSpacing, 2 stretchMode, 3 columnWidth, 4 numColumns */
    public static final int[] ExpandableGridView = R.styleable.ExpandableGridView;
}
