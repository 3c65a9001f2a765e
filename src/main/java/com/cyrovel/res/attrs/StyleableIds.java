package com.cyrovel.res.attrs;

import com.cyrovel.kxzd.R;

/**
 * Styleable attribute sets read by index.
 */
public final class StyleableIds {
    /** index 0: layoutId */
    public static final int[] SendView = R.styleable.SendView;
}
