package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;

/**
 * The round progress view for a list footer: the same circle, drawn flat (no elevation) so it
 * sits in the row.
 */
public class FlatCircleImageView extends CircleImageView {
    public FlatCircleImageView(Context context, int color, float radius) {
        super(context, color, radius);
        setElevation(0f);
    }
}
