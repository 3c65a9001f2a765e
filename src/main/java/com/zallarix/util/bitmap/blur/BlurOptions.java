package com.zallarix.util.bitmap.blur;

import android.graphics.Color;

/** Settings of one blur: output size (0 keeps the input's), blur radius in pixels, tint drawn on top. */
public class BlurOptions {
    public int width;
    public int height;
    public int radius = 8;
    public int tintColor = Color.TRANSPARENT;
}
